/*
 * Pairs a view with a checked flag that starts false until setChecked runs.
 */
package com.norbevan.seastorm.net;

import android.view.View;

public class SelectableItem
{
    private View mLayout;
    private boolean mIsChecked;

    public View getLayout()
    {
        return this.mLayout;
    }
    public void setLayout(View layout)
    {
        this.mLayout = layout;
    }
    public boolean isChecked()
    {
        return this.mIsChecked;
    }
    public void setChecked(boolean isChecked)
    {
        this.mIsChecked = isChecked;
    }
}
