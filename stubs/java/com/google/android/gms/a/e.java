// Stand-in for part of the Google Play services library: told when a lifecycle delegate has been created.
package com.google.android.gms.a;

public interface e<T extends a_2> {
    void a(T delegate);
}
