package com.norbevan.seastorm.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Memory limits of the device.
 */
public class MemoryUtils {

    /**
     * The approximate per-application memory limit, in megabytes.
     */
    public static int getMemoryClass(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // This is heap megabytes per app, not free memory. The model parser's test sets it to 16
        // to make the parser keep only the last 1 MiB of a file.
        return activityManager.getMemoryClass();
    }
}
