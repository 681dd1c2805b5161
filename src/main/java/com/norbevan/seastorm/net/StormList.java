/*
 * Bundles a storm list with its file date and an active flag; getSortedStorms sorts the stored
 * list in place by StormInfo name and returns that same list, so the caller's list is reordered as
 * well.
 */
package com.norbevan.seastorm.net;

import java.util.Collections;
import java.util.List;

public class StormList
{
    private String mFilePubDate;
    private boolean mActiveStorms;
    private List<StormInfo> mStorms;

    public StormList(String filePubDate, boolean activeStorms, List<StormInfo> storms)
    {
        this.mFilePubDate = filePubDate;
        this.mActiveStorms = activeStorms;
        this.mStorms = storms;
    }

    public boolean isActiveStorms()
    {
        return this.mActiveStorms;
    }

    public List<StormInfo> getSortedStorms()
    {
        // Mutates the list passed to the constructor; a null list throws NullPointerException.
        Collections.sort(mStorms);
        return this.mStorms;
    }
}
