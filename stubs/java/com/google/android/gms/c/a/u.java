// Stand-in for part of the Google Maps library: the snapshot callback delegate.
package com.google.android.gms.c.a;

import android.graphics.Bitmap;

public interface u {
    void a(Bitmap snapshot);

    /** Base for a callback written on the app side. */
    abstract class a_2 implements u {
    }
}
