package com.android.vending.billing;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Play Store's in-app billing service (IInAppBillingService). It answers as for an
 * unpaid user: nothing is owned, and a purchase never completes (it answers "user cancelled").
 * Only a test's own call to markOwned makes an add-on owned.
 */
public class BillingStore {

    /** Response code: the user cancelled the purchase. */
    public static final int RESULT_USER_CANCELED = 1;

    /** Response code: the item is already owned. */
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;

    private static final Set<String> owned = new HashSet<String>();

    /**
     * @return the skus owned, a copy
     */
    public static synchronized Set<String> getOwnedSkus() {
        return new HashSet<String>(owned);
    }

    /**
     * Asks to buy an add-on. The purchase never completes.
     * @param sku the add-on asked for
     * @return RESULT_ITEM_ALREADY_OWNED when owned, otherwise RESULT_USER_CANCELED
     */
    public static synchronized int buy(String sku) {
        return owned.contains(sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_USER_CANCELED;
    }

    /**
     * For tests only: marks an add-on as owned.
     * @param sku the add-on
     */
    public static synchronized void markOwned(String sku) {
        owned.add(sku);
    }

    /**
     * For tests only: forgets every owned add-on.
     */
    public static synchronized void reset() {
        owned.clear();
    }
}
