package com.norbevan.seastorm;

import com.norbevan.seastorm.model.MapProvider;

/**
 * Build-wide settings.
 */
public class AppConstants {

    /**
     * The map provider of this build. Google turns on the licence and billing checks.
     */
    public static final MapProvider provider = MapProvider.Google;

    /**
     * Replaces the base URL of every NHC server when not empty (see urls.NhcConfig), so runs and
     * tests can point the app at a server on this machine. Read from the system property
     * "seastorm.baseUrl" when this class is loaded; empty by default.
     */
    public static final String baseUrlOverride = System.getProperty("seastorm.baseUrl", "");
}
