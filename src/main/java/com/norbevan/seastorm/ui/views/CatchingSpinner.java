package com.norbevan.seastorm.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.norbevan.seastorm.util.Logger;

/**
 * A Spinner whose setSelection(int) logs an out-of-range position (such as -1 for a value not in
 * the list) instead of failing, and keeps the current selection.
 */
public class CatchingSpinner extends Spinner {

    private static final String TAG = CatchingSpinner.class.getSimpleName();

    public CatchingSpinner(Context context) {
        super(context);
    }

    public CatchingSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position) {
        // Any exception, including one from super.setSelection, is logged and swallowed; the
        // caller never sees it.
        try {
            // The framework only fails later, when the view is laid out, so the range is checked
            // here.
            if (position < 0 || position >= getCount()) {
                // Example: position -1 with 5 entries logs "position -1, count 5"; an empty list
                // rejects every position.
                throw new IndexOutOfBoundsException("position " + position + ", count " + getCount());
            }
            super.setSelection(position);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }
}
