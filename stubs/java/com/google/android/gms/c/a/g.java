// Stand-in for part of the Google Maps library: the ui settings delegate.
package com.google.android.gms.c.a;

import android.os.RemoteException;

public interface g {
    /** first ui control switch (the plain map draws no controls) */
    void a(boolean enabled) throws RemoteException;

    /** second ui control switch (the plain map draws no controls) */
    void b(boolean enabled) throws RemoteException;
}
