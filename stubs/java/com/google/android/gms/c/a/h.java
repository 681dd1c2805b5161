// Stand-in for part of the Google Maps library: Boolean options as parcel bytes.
package com.google.android.gms.c.a;

public final class h {

    /** 1 true, 0 false, anything else unset (null). */
    public static Boolean a(byte value) {
        return value == 1 ? Boolean.TRUE : value == 0 ? Boolean.FALSE : null;
    }

    public static byte a(Boolean value) {
        return value == null ? (byte) -1 : value ? (byte) 1 : (byte) 0;
    }
}
