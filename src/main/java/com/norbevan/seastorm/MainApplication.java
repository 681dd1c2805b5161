package com.norbevan.seastorm;

import android.app.Application;

/**
 * The application object. Code without a Context of its own (preferences, resources, the cache
 * directory, connectivity) reaches the application through getInstance().
 */
public class MainApplication extends Application {

    /**
     * Set only in onCreate; one application object lives per process, so the field keeps it until
     * the process ends.
     */
    private static MainApplication instance;

    /**
     * Returns the running application; null until onCreate has run.
     */
    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
