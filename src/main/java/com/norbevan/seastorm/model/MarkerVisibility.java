/*
 * Four marker visibility choices, from showing everything to hiding everything, each labelled by a
 * string resource resolved in toString through the application's resources.
 */
package com.norbevan.seastorm.model;

import android.content.res.Resources;

import com.norbevan.seastorm.MainApplication;
import com.norbevan.seastorm.R;

public enum MarkerVisibility
{
    Show(R.string.forecastmodels_visiblemarkers_showall),
    ShowPoints(R.string.forecastmodels_visiblemarkers_pointsonly),
    ShowLabels(R.string.forecastmodels_visiblemarkers_labelsonly),
    Hide(R.string.forecastmodels_visiblemarkers_hideall);

    private int labelResId;

    private MarkerVisibility(int labelResId)
    {
        this.labelResId = labelResId;
    }

    @Override
    public String toString()
    {
        Resources resources = MainApplication.getInstance().getResources();
        // Because toString returns display text, name() is the stable identifier to store or
        // compare.
        return -1 != this.labelResId ? resources.getString(labelResId) : toString();
    }
}
