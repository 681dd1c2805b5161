// Stand-in for part of the Google Maps library: the map fragment delegate.
package com.google.android.gms.c.a;

import android.os.Bundle;
import android.os.RemoteException;

public interface d {
    /** getMap */
    b_2 a() throws RemoteException;

    /** onInflate, with the activity handle and the options from the layout (may be null) */
    void a(com.google.android.gms.a.c activity, com.google.android.gms.c.d options, Bundle savedInstanceState)
            throws RemoteException;

    /** onCreate; the bundle may carry "MapOptions" */
    void a(Bundle savedInstanceState) throws RemoteException;

    /** onCreateView, with inflater and container handles; returns a handle to the map View */
    com.google.android.gms.a.c a(com.google.android.gms.a.c inflater, com.google.android.gms.a.c container,
            Bundle savedInstanceState) throws RemoteException;

    /** onResume */
    void b() throws RemoteException;

    /** onSaveInstanceState */
    void b(Bundle outState) throws RemoteException;

    /** onPause */
    void c() throws RemoteException;

    /** onDestroyView */
    void d() throws RemoteException;

    /** onDestroy */
    void e() throws RemoteException;

    /** onLowMemory */
    void f() throws RemoteException;
}
