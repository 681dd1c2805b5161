// Stand-in for part of the Google Maps library: the camera update factory delegate.
package com.google.android.gms.c.a;

import android.os.RemoteException;

import com.google.android.gms.c.b.i;
import com.google.android.gms.c.b.j;

public interface a_2 {
    /** Camera centred on target at zoom. */
    com.google.android.gms.a.c a(i target, float zoom) throws RemoteException;

    /** Camera fitting bounds, keeping padding pixels free at each edge. */
    com.google.android.gms.a.c a(j bounds, int padding) throws RemoteException;
}
