// Stand-in for part of the Google Play services library: its styleable resource ids.
package com.google.android.gms.a_2;

import java.util.Arrays;

public final class b_2 {

    /**
     * Map attributes, read by index 0..13 (map type, camera, ui flags, lifecycle, z-order). The
     * stand-in has no attribute resources of its own, so these are framework attributes that a
     * &lt;fragment&gt; tag does not carry: nothing is read and every option stays unset.
     */
    public static final int[] MapAttrs = {
            android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle,
            android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.textColorLink,
            android.R.attr.gravity, android.R.attr.ellipsize, android.R.attr.maxLines,
            android.R.attr.lines, android.R.attr.minLines, android.R.attr.maxEms,
            android.R.attr.ems, android.R.attr.hint
    };

    static {
        // Attribute arrays are looked up in ascending id order.
        Arrays.sort(MapAttrs);
    }
}
