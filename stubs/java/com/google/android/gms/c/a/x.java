// Stand-in for part of the Google Maps library: which parcel writer map options use.
package com.google.android.gms.c.a;

public final class x {
    /** Both writers emit the same fields; the in-process map always takes the plain one. */
    public static boolean a() {
        return false;
    }
}
