// Stand-in for part of the Google Maps library: the bitmap descriptor factory delegate.
package com.google.android.gms.c.b.a;

import android.graphics.Bitmap;
import android.os.RemoteException;

public interface a {
    com.google.android.gms.a.c a(Bitmap bitmap) throws RemoteException;

    com.google.android.gms.a.c a(int resourceId) throws RemoteException;
}
