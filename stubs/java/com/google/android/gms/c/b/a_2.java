// Stand-in for part of the Google Maps library: a bitmap descriptor (a marker icon).
package com.google.android.gms.c.b;

public final class a_2 {

    private final com.google.android.gms.a.c a;

    public a_2(com.google.android.gms.a.c icon) {
        this.a = com.google.android.gms.b.e.a(icon);
    }

    /** The wrapped icon: a Bitmap or a drawable resource id (Integer) in the in-process map. */
    public com.google.android.gms.a.c a() {
        return a;
    }
}
