/*
 * Parcelable creator for d that reads and writes it as id-tagged fields. Reading loops over field
 * headers until an end offset and dispatches on the field id, so fields may come in any order.
 * Fields absent from the parcel stay 0 or null and are passed to d's constructor that way.
 */
package com.google.android.gms.c;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.a_2;
import com.google.android.gms.common.internal.safeparcel.b_2;

public class e implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return a(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return a(size);
    }

    public d a(Parcel parcel) {
        // end is the offset where this object's fields stop; the loop must land exactly on it.
        int end = a_2.b(parcel);
        int versionCode = 0;
        byte flag11 = 0;
        byte flag10 = 0;
        int mapType = 0;
        com.google.android.gms.c.b.c camera = null;
        byte flag9 = 0;
        byte flag8 = 0;
        byte flag7 = 0;
        byte flag6 = 0;
        byte flag3 = 0;
        byte flag2 = 0;

        while (parcel.dataPosition() < end) {
            // Each header carries a field id, taken out by a_2.a(header), and the matching reader
            // consumes that field.
            int header = a_2.a(parcel);
            switch (a_2.a(header)) {
                case 1:
                    versionCode = a_2.e(parcel, header);
                    break;
                case 2:
                    flag2 = a_2.d(parcel, header);
                    break;
                case 3:
                    flag3 = a_2.d(parcel, header);
                    break;
                case 4:
                    mapType = a_2.e(parcel, header);
                    break;
                case 5:
                    camera = a_2.a(parcel, header, com.google.android.gms.c.b.c.CREATOR);
                    break;
                case 6:
                    flag6 = a_2.d(parcel, header);
                    break;
                case 7:
                    flag7 = a_2.d(parcel, header);
                    break;
                case 8:
                    flag8 = a_2.d(parcel, header);
                    break;
                case 9:
                    flag9 = a_2.d(parcel, header);
                    break;
                case 10:
                    flag10 = a_2.d(parcel, header);
                    break;
                case 11:
                    flag11 = a_2.d(parcel, header);
                    break;
                default:
                    // Ids outside 1 to 11 are handed to a_2.b instead of being stored.
                    a_2.b(parcel, header);
            }
        }

        // Any final position other than end, such as reading past it, throws a_2.a_3 with the end
        // offset in the message.
        if (parcel.dataPosition() != end) {
            throw new a_2.a_3("Overread allowed size end=" + end, parcel);
        } else {
            return new d(versionCode, flag2, flag3, mapType, camera, flag6, flag7, flag8, flag9, flag10,
                    flag11);
        }
    }

    public d[] a(int size) {
        return new d[size];
    }

    /**
     * Writes fields 1 to 11 in id order between the start marker and the closing b_2.a(parcel,
     * start) call. These are the same ids a(Parcel) reads, and the camera is written with the
     * caller's flags.
     */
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
