// Stand-in for part of the Google Play services library: a Parcelable written in the field-id format of a_2/b_2.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

public interface SafeParcelable extends Parcelable {
}
