// Stand-in for part of the Google Maps library: a camera position (target and zoom).
package com.google.android.gms.c.b;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

public final class c implements Parcelable {

    public static final Parcelable.Creator<c> CREATOR = new Parcelable.Creator<c>() {
        @Override
        public c createFromParcel(Parcel parcel) {
            return new c(new i(parcel.readDouble(), parcel.readDouble()), parcel.readFloat());
        }

        @Override
        public c[] newArray(int size) {
            return new c[size];
        }
    };

    public final i target;
    public final float zoom;

    public c(i target, float zoom) {
        // A null target is accepted here; the library throws.
        this.target = target;
        this.zoom = zoom;
    }

    /** The camera given in layout attributes: always null, as the stand-in's MapAttrs carry none. */
    public static c a(Context context, AttributeSet attributes) {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeDouble(target.latitude);
        parcel.writeDouble(target.longitude);
        parcel.writeFloat(zoom);
    }
}
