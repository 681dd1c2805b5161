package com.norbevan.seastorm.util;

import android.content.Context;

/**
 * Conversions between density-independent pixels and screen pixels.
 */
public class DensityUtils {

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel, e.g. 3 dp at density 1.5 is 4.5, giving 5 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
