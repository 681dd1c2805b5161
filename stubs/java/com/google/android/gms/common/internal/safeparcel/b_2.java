// Stand-in for part of the Google Play services library: the safe-parcel writer.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes an object as a header (object id, then its length) followed by fields. Each field is an
 * int header (length in the high 16 bits, field id in the low 16 bits) followed by its data.
 */
public final class b_2 {

    /** Id of an object header. */
    static final int OBJECT_ID = 20293;

    /** Starts an object and returns where its data begins, for a(Parcel, int). */
    public static int a(Parcel parcel) {
        parcel.writeInt(0xFFFF0000 | OBJECT_ID);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Ends the object started at start by filling in its length. */
    public static void a(Parcel parcel, int start) {
        finishField(parcel, start);
    }

    public static void a(Parcel parcel, int id, int value) {
        parcel.writeInt((4 << 16) | id);
        parcel.writeInt(value);
    }

    /** A byte takes a whole int in a parcel. */
    public static void a(Parcel parcel, int id, byte value) {
        parcel.writeInt((4 << 16) | id);
        parcel.writeInt(value);
    }

    /** A null value is written as an empty field only when writeNull is set, else left out. */
    public static void a(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                parcel.writeInt(id);
            }
            return;
        }
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        int start = parcel.dataPosition();
        value.writeToParcel(parcel, flags);
        finishField(parcel, start);
    }

    private static void finishField(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
