// Stand-in for part of the Google Maps library: a polyline on the map.
package com.google.android.gms.c.b;

public final class r {

    private final com.google.android.gms.c.b.a.f a;

    public r(com.google.android.gms.c.b.a.f delegate) {
        this.a = com.google.android.gms.b.e.a(delegate);
    }
}
