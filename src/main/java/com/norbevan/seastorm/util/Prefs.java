/*
 * Stores and reads key-value settings in the application's default SharedPreferences, reached
 * through the MainApplication singleton. Each setter opens its own editor and commits at once, so
 * one call persists one key; getters return the supplied default when the key is absent.
 */
package com.norbevan.seastorm.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norbevan.seastorm.MainApplication;

public class Prefs {

    /**
     * Looked up on every call rather than kept in a field.
     */
    private static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance());
    }

    public static void setBoolean(final String reference, final boolean status) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(reference, status);
        // commit writes synchronously on the calling thread, and its success result is not
        // checked.
        editor.commit();
    }

    public static void setInt(final String reference, final int value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(reference, value);
        editor.commit();
    }

    public static void setString(final String reference, final String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(reference, value);
        editor.commit();
    }
    
    /**
     * Removes every key in the default preferences, not only keys written through this class.
     */
    public static void clear() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Returns a boxed Boolean built from a primitive, so it is never null.
     */
    public static Boolean getBoolean(final String reference, final boolean defaultValue) {
        return getPrefs().getBoolean(reference, defaultValue);
    }

    public static String getString(final String reference, final String defaultValue) {
        return getPrefs().getString(reference, defaultValue);
    }

    public static int getInt(final String reference, final int defaultValue) {
        return getPrefs().getInt(reference, defaultValue);
    }
}
