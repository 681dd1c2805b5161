/*
 * Two basin regions, each carrying a localized label and a fixed index, plus a parser that turns a
 * stored preference value into a region. Matching goes through the localized labels, so the result
 * depends on the resources in effect when it runs.
 */
package com.norbevan.seastorm.model;

import android.content.res.Resources;
import android.text.TextUtils;

import com.norbevan.seastorm.MainApplication;
import com.norbevan.seastorm.R;
import com.norbevan.seastorm.util.ArrayResources;

public enum Region
{
    Atlantic(R.string.region_atlantic, 0),
    EasternPacific(R.string.region_easternpacific, 1);

    private int labelResId;
    /**
     * Atlantic holds 0 and EasternPacific 1, set in the constructor and never changed.
     */
    private int index;

    private Region(int labelResId, int index)
    {
        this.labelResId = labelResId;
        this.index = index;
    }

    @Override
    public String toString()
    {
        Resources resources = MainApplication.getInstance().getResources();
        return -1 != this.labelResId ? resources.getString(labelResId) : toString();
    }

    /**
     * Returns defaultRegion when the preference is null or empty, or when its translation matches
     * neither label; otherwise returns the region whose toString equals the translation.
     */
    public static Region fromPreference(String preferenceRegion, Region defaultRegion)
    {
        Region region = defaultRegion;
        if (!TextUtils.isEmpty(preferenceRegion))
        {
            // The preference is passed through ArrayResources.translateString with the values and
            // labels arrays, and the result is compared with each region's localized label,
            // Atlantic first.
            if (ArrayResources.translateString(preferenceRegion, R.array.availableregions_array_vals, R.array.availableregions_array).equals(Atlantic.toString()))
            {
                region = Atlantic;
            }
    
            else if (ArrayResources.translateString(preferenceRegion, R.array.availableregions_array_vals, R.array.availableregions_array).equals(EasternPacific.toString()))
            {
                region = EasternPacific;
            }
        }

        return region;
    }

    public int getIndex()
    {
        return this.index;
    }
}
