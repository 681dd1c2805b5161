/*
 * Four wind speed units, each labelled by a string resource that toString resolves through the
 * application instance on every call.
 */
package com.norbevan.seastorm.model;

import android.content.res.Resources;

import com.norbevan.seastorm.MainApplication;
import com.norbevan.seastorm.R;

public enum WindSpeedUnit
{
    kts(R.string.forecastmodels_windspeed_kts),
    mph(R.string.forecastmodels_windspeed_mph),
    kmh(R.string.forecastmodels_windspeed_kmh),
    ms(R.string.forecastmodels_windspeed_ms);

    private int labelResId;

    private WindSpeedUnit(int labelResId)
    {
        this.labelResId = labelResId;
    }

    @Override
    public String toString()
    {
        Resources resources = MainApplication.getInstance().getResources();
        // Localized output, so name() is the value to persist.
        return -1 != this.labelResId ? resources.getString(labelResId) : toString();
    }
}
