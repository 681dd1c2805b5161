/*
 * Sends debug messages, and exceptions with their stack traces, to the Android log, using a fixed
 * tag when the caller gives none.
 */
package com.norbevan.seastorm.util;

import android.util.Log;

/**
 * Writes messages and exceptions to the Android log.
 */
public class Logger {

    private static final String DEFAULT_TAG = "SeaStorm";

    public static void logMessage(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logException(String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public static void logException(Exception e) {
        logException(DEFAULT_TAG, e);
    }
}
