package com.norbevan.seastorm.billing.iab;

/**
 * An owned add-on, named by its sku.
 */
public class Purchase
{
    /**
     * Only the sku is kept; nothing else identifies the purchase.
     */
    private final String mSku;

    public Purchase(String sku)
    {
        this.mSku = sku;
    }

    public String getSku()
    {
        return mSku;
    }
}
