/*
 * Reads the bundled licence text into a StringBuilder as UTF-8, and keeps acceptance as one
 * boolean preference that acceptEula sets and isEulaAccepted reads. Read failures are logged,
 * never thrown.
 */
package com.norbevan.seastorm.util;

import com.norbevan.seastorm.MainApplication;
import com.norbevan.seastorm.R;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The end user licence agreement: its text (res/raw/eula.txt) and whether it was accepted.
 */
public class EulaUtils {

    private static final String TAG = EulaUtils.class.getSimpleName();
    private static final String PREF_EULA_ACCEPTED = "eula_accepted";

    /**
     * The EULA text; empty when the resource cannot be read.
     */
    public static StringBuilder readEulaText() {
        StringBuilder text = new StringBuilder();
        // Declared outside the try so the finally block can close it whichever step fails.
        Reader reader = null;
        try {
            InputStream in = MainApplication.getInstance().getResources().openRawResource(R.raw.eula);
            reader = new InputStreamReader(in, "UTF-8");
            char[] buffer = new char[4096];
            int count;
            // A read may fill only part of the buffer, so just count chars are appended; -1 marks
            // the end of the resource.
            while ((count = reader.read(buffer)) != -1) {
                text.append(buffer, 0, count);
            }
        } catch (Exception e) {
            // If reading stops midway, the text gathered so far is still returned.
            Logger.logException(TAG, e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
        }
        return text;
    }

    public static void acceptEula() {
        Prefs.setBoolean(PREF_EULA_ACCEPTED, true);
    }

    public static boolean isEulaAccepted() {
        return Prefs.getBoolean(PREF_EULA_ACCEPTED, false);
    }
}
