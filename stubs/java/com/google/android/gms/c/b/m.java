// Stand-in for part of the Google Maps library: a marker on the map.
package com.google.android.gms.c.b;

import android.os.RemoteException;

public final class m {

    private final com.google.android.gms.c.b.a.e a;

    public m(com.google.android.gms.c.b.a.e delegate) {
        this.a = com.google.android.gms.b.e.a(delegate);
    }

    /** The title text given in the marker options. */
    public String a() {
        try {
            return a.a();
        } catch (RemoteException e) {
            throw new u(e);
        }
    }
}
