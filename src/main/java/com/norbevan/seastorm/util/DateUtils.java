package com.norbevan.seastorm.util;

import android.content.Context;

import java.io.File;

/**
 * Date and time text.
 */
public class DateUtils {

    /**
     * The age of the file as relative text, such as "5 minutes ago".
     */
    public static String getRelativeTime(Context context, String filePath) {
        // lastModified() is 0 for a missing file, so the text then gives the age since 1970
        // instead of failing.
        long modified = new File(filePath).lastModified();
        return android.text.format.DateUtils.getRelativeTimeSpanString(
                modified, System.currentTimeMillis(), android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
