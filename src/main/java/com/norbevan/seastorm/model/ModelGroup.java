/*
 * Six model group choices whose toString returns the localized label from a string resource,
 * looked up through the application instance on each call.
 */
package com.norbevan.seastorm.model;

import android.content.res.Resources;

import com.norbevan.seastorm.MainApplication;
import com.norbevan.seastorm.R;

public enum ModelGroup
{
    Default(R.string.forecastmodels_modelgroup_default),
    All(R.string.forecastmodels_modelgroup_all),
    EarlyCycle(R.string.forecastmodels_modelgroup_earlycycle),
    LateCycle(R.string.forecastmodels_modelgroup_latecycle),
    Custom(R.string.forecastmodels_modelgroup_custom),
    None(R.string.forecastmodels_modelgroup_none);

    private int labelResId;

    private ModelGroup(int labelResId)
    {
        this.labelResId = labelResId;
    }

    @Override
    public String toString()
    {
        Resources resources = MainApplication.getInstance().getResources();
        // toString yields translated text, so persist or switch on name() or the constant itself.
        return -1 != this.labelResId ? resources.getString(labelResId) : toString();
    }
}
