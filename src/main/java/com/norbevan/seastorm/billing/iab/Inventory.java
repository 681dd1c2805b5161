package com.norbevan.seastorm.billing.iab;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The add-ons owned when the inventory was queried.
 */
public class Inventory
{
    private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

    public Inventory(Set<String> ownedSkus)
    {
        // An empty set leaves nothing owned; a null set throws here because it is iterated.
        for (String sku : ownedSkus)
        {
            mPurchases.put(sku, new Purchase(sku));
        }
    }

    /**
     * @param sku add-on id
     * @return true when the add-on is owned
     */
    public boolean hasPurchase(String sku)
    {
        return mPurchases.containsKey(sku);
    }
}
