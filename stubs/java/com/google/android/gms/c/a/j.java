// Stand-in for part of the Google Maps library: the creator of map delegates and factories.
package com.google.android.gms.c.a;

import android.os.RemoteException;

public interface j {
    a_2 a() throws RemoteException;

    com.google.android.gms.c.b.a.a b() throws RemoteException;

    /** A map fragment delegate for the wrapped activity. */
    d b(com.google.android.gms.a.c activity) throws RemoteException;
}
