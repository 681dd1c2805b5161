package com.norbevan.seastorm.billing.iab;

/**
 * Outcome of a billing operation, holding the store's response code.
 */
public class BillingResult
{
    /** Response code for success. */
    public static final int RESPONSE_OK = 0;

    /**
     * Any code other than RESPONSE_OK counts as a failure; the code comes from BillingStore.buy or
     * is RESPONSE_OK.
     */
    private final int mResponse;

    public BillingResult(int response)
    {
        this.mResponse = response;
    }

    /**
     * True only for the success response code.
     */
    public boolean isSuccess()
    {
        return mResponse == RESPONSE_OK;
    }
}
