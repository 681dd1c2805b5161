// Stand-in for part of the Google Maps library: a RemoteException rethrown unchecked.
package com.google.android.gms.c.b;

import android.os.RemoteException;

public final class u extends RuntimeException {
    public u(RemoteException cause) {
        super(cause);
    }
}
