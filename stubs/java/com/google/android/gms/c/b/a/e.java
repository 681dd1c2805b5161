// Stand-in for part of the Google Maps library: the marker delegate.
package com.google.android.gms.c.b.a;

import android.os.RemoteException;

public interface e {
    /** The marker's title text, or null. */
    String a() throws RemoteException;
}
