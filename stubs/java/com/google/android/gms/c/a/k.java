// Stand-in for part of the Google Maps library: the info window adapter delegate.
package com.google.android.gms.c.a;

import android.os.RemoteException;

public interface k {
    /** The whole window View (wrapped) for the marker, or a handle to null for the default frame. */
    com.google.android.gms.a.c a(com.google.android.gms.c.b.a.e marker) throws RemoteException;

    /** The contents View (wrapped) shown inside the default frame, or a handle to null. */
    com.google.android.gms.a.c b(com.google.android.gms.c.b.a.e marker) throws RemoteException;

    /** Base for an adapter written on the app side. */
    abstract class a_2 implements k {
    }
}
