// Stand-in for part of the Google Maps library: the map delegate.
package com.google.android.gms.c.a;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.c.b.n;
import com.google.android.gms.c.b.s;

public interface b_2 extends IInterface {
    /** addMarker */
    com.google.android.gms.c.b.a.e a(n options) throws RemoteException;

    /** addPolyline */
    com.google.android.gms.c.b.a.f a(s options) throws RemoteException;

    /** moveCamera, with a handle from the camera update factory */
    void a(com.google.android.gms.a.c update) throws RemoteException;

    /** animateCamera, with a handle from the camera update factory */
    void b(com.google.android.gms.a.c update) throws RemoteException;

    /** clear: removes every marker and polyline */
    void e() throws RemoteException;

    /** ui settings */
    g k() throws RemoteException;

    /** setInfoWindowAdapter; null restores the default window */
    void a(k adapter) throws RemoteException;

    /** setMapType: 1 normal, 2 satellite, 3 terrain, 4 hybrid */
    void a(int type) throws RemoteException;

    /** snapshot; the bitmap handle (may be null) is a Bitmap to draw into */
    void a(u callback, com.google.android.gms.a.c bitmap) throws RemoteException;
}
