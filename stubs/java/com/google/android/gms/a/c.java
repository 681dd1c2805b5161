// Stand-in for part of the Google Play services library: an opaque handle to an object passed across the delegate boundary.
package com.google.android.gms.a;

public interface c {
}
