// Stand-in for part of the Google Maps library: puts a Parcelable into a Bundle.
package com.google.android.gms.c.a;

import android.os.Bundle;
import android.os.Parcelable;

public final class v {
    public static void a(Bundle bundle, String key, Parcelable value) {
        bundle.putParcelable(key, value);
    }
}
