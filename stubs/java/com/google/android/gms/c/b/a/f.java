// Stand-in for part of the Google Maps library: the polyline delegate (the app calls nothing on it).
package com.google.android.gms.c.b.a;

public interface f {
}
