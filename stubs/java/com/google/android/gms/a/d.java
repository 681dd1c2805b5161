// Stand-in for part of the Google Play services library: wraps an object into a handle and back (in process, no binder).
package com.google.android.gms.a;

public final class d implements c {

    private final Object a;

    private d(Object object) {
        this.a = object;
    }

    public static c a(Object object) {
        return new d(object);
    }

    /** The wrapped object, or null for a null handle. */
    public static Object a(c handle) {
        return handle == null ? null : ((d) handle).a;
    }
}
