/*
 * Four map display types, each holding a string resource id that toString resolves to localized
 * text, so the label follows the device language and needs the application instance to be
 * available.
 */
package com.norbevan.seastorm.model;

import android.content.res.Resources;

import com.norbevan.seastorm.MainApplication;
import com.norbevan.seastorm.R;

public enum MapType
{
    Normal(R.string.forecastmodels_maptype_normal),
    Satellite(R.string.forecastmodels_maptype_satellite),
    Hybrid(R.string.forecastmodels_maptype_hybrid),
    Terrain(R.string.forecastmodels_maptype_terrain);

    private int labelResId;

    private MapType(int labelResId)
    {
        this.labelResId = labelResId;
    }

    @Override
    public String toString()
    {
        // Resolved on every call rather than cached, so the text tracks the current resources.
        Resources resources = MainApplication.getInstance().getResources();
        return -1 != this.labelResId ? resources.getString(labelResId) : toString();
    }
}
