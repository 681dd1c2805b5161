package com.norbevan.seastorm.util;

import android.content.res.Resources;

import com.norbevan.seastorm.MainApplication;

import java.util.Arrays;

/**
 * Reads string arrays from the application resources. Several arrays run in parallel (values,
 * display labels, URLs), so an index in one names the matching entry of the others.
 */
public class ArrayResources {

    private static Resources getResources() {
        return MainApplication.getInstance().getResources();
    }

    public static String[] getStringArray(int arrayId) {
        return getResources().getStringArray(arrayId);
    }

    public static String getStringAt(int index, int arrayId) {
        return getStringArray(arrayId)[index];
    }

    /**
     * Returns the entry of toArrayId at the index value has in fromArrayId, or "" when value is
     * not in fromArrayId.
     */
    public static String translateString(String value, int fromArrayId, int toArrayId) {
        // indexOf compares with equals, so a null value or an absent one gives -1. When the value
        // appears twice, the first match wins.
        int index = Arrays.asList(getStringArray(fromArrayId)).indexOf(value);
        if (index < 0) {
            return "";
        }
        // toArrayId must have at least as many entries as fromArrayId, or this throws
        // ArrayIndexOutOfBoundsException.
        return getStringArray(toArrayId)[index];
    }
}
