// Stand-in for part of the Google Maps library: the bitmap descriptor factory.
package com.google.android.gms.c.b;

import android.graphics.Bitmap;
import android.os.RemoteException;

public final class b_2 {

    /** Set by the map initializer; only the first one is kept. */
    private static com.google.android.gms.c.b.a.a a;

    private static com.google.android.gms.c.b.a.a a() {
        return com.google.android.gms.b.e.a(a, "BitmapDescriptorFactory is not initialized");
    }

    public static void a(com.google.android.gms.c.b.a.a factory) {
        if (a == null) {
            a = com.google.android.gms.b.e.a(factory);
        }
    }

    public static a_2 a(Bitmap bitmap) {
        try {
            return new a_2(a().a(bitmap));
        } catch (RemoteException e) {
            throw new u(e);
        }
    }

    public static a_2 a(int resourceId) {
        try {
            return new a_2(a().a(resourceId));
        } catch (RemoteException e) {
            throw new u(e);
        }
    }
}
