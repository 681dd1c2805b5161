/*
 * Pairs a DownloadStatus with a file path, both settable after construction and each starting
 * non-null.
 */
package com.norbevan.seastorm.net;

import com.norbevan.seastorm.model.DownloadStatus;

public class DownloadEntry
{
    /**
     * Stays Undefined until setStatus is called.
     */
    private DownloadStatus mStatus = DownloadStatus.Undefined;
    private String mPath = "";

    public DownloadStatus getStatus()
    {
        return this.mStatus;
    }

    public void setStatus(DownloadStatus status)
    {
        this.mStatus = status;
    }

    public String getPath()
    {
        return this.mPath;
    }

    public void setPath(String path)
    {
        this.mPath = path;
    }
}
