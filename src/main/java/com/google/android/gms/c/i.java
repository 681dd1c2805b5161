/*
 * Writes d's fields 1 to 11 in the same order and with the same ids as e.a. d.writeToParcel uses
 * this writer when x.a() is true and e.a otherwise, and e reads the output either way.
 */
package com.google.android.gms.c;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.b_2;

public class i {
    static void a(d options, Parcel parcel, int flags) {
        int start = b_2.a(parcel);
        b_2.a(parcel, 1, options.a());
        b_2.a(parcel, 2, options.b());
        b_2.a(parcel, 3, options.c());
        b_2.a(parcel, 4, options.j());
        b_2.a(parcel, 5, options.k(), flags, false);
        b_2.a(parcel, 6, options.d());
        b_2.a(parcel, 7, options.e());
        b_2.a(parcel, 8, options.f());
        b_2.a(parcel, 9, options.g());
        b_2.a(parcel, 10, options.h());
        b_2.a(parcel, 11, options.i());
        b_2.a(parcel, start);
    }
}
