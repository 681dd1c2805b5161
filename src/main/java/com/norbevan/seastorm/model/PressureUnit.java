/*
 * Four pressure units whose toString returns a localized label read from string resources through
 * the application instance each time it is called.
 */
package com.norbevan.seastorm.model;

import android.content.res.Resources;

import com.norbevan.seastorm.MainApplication;
import com.norbevan.seastorm.R;

public enum PressureUnit
{
    mb(R.string.forecastmodels_pressure_mb),
    inhg(R.string.forecastmodels_pressure_inhg),
    hpa(R.string.forecastmodels_pressure_hpa),
    kpa(R.string.forecastmodels_pressure_kpa);

    private int labelResId;

    private PressureUnit(int labelResId)
    {
        this.labelResId = labelResId;
    }

    @Override
    public String toString()
    {
        Resources resources = MainApplication.getInstance().getResources();
        // Display text only; use name() for a value that does not change with locale.
        return -1 != this.labelResId ? resources.getString(labelResId) : toString();
    }
}
