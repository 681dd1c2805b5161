/*
 * Outcomes of a download attempt: an update, the previous copy kept for a stated reason, or no
 * copy with a stated reason.
 */
package com.norbevan.seastorm.model;

public enum DownloadStatus
{
    Undefined,
    Updated,
    PreviousDueToNoUpdateRequested,
    PreviousDueToYoungFile,
    PreviousDueToRemoteUnchanged,
    PreviousDueToDisabledNetwork,
    PreviousDueToDownloadError,
    UnavailableDueToNoUpdateRequested,
    UnavailableDueToDisabledNetwork,
    UnavailableDueToDownloadError;
}
