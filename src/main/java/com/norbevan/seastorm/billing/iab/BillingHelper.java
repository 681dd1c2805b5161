package com.norbevan.seastorm.billing.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.BillingStore;

/**
 * Talks to the in-app billing store. Every answer is delivered asynchronously on the main thread,
 * and none is delivered once the helper has been disposed.
 */
public class BillingHelper
{
    /**
     * Called when setup finishes.
     */
    public interface OnSetupFinishedListener
    {
        void onSetupFinished(BillingResult result);
    }

    /**
     * Called when an inventory query finishes; the inventory is null unless the result is a success.
     */
    public interface OnInventoryListener
    {
        void onInventoryQueried(BillingResult result, Inventory inventory);
    }

    /**
     * Called when a purchase finishes; the purchase is null unless the result is a success.
     */
    public interface PurchaseListener
    {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    private final Context mContext;
    private final String mBase64Key;
    /**
     * Posting to the main looper delivers every answer on the main thread, whichever thread made
     * the call.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set to true only inside the posted setup answer, so queryInventory and launchPurchase throw
     * until that answer has run.
     */
    private boolean mSetupDone;
    private boolean mDisposed;

    public BillingHelper(Context context, String base64Key)
    {
        // Keeps the application context, so holding the helper does not hold an activity.
        this.mContext = context.getApplicationContext();
        this.mBase64Key = base64Key;
    }

    /**
     * Connects to the store; the listener is told on the main thread that setup succeeded.
     */
    public void startSetup(final OnSetupFinishedListener listener)
    {
        // Only disposal is checked, so a second call posts setup again.
        checkNotDisposed();
        post(new Runnable()
        {
            @Override
            public void run()
            {
                mSetupDone = true;
                listener.onSetupFinished(new BillingResult(BillingResult.RESPONSE_OK));
            }
        });
    }

    /**
     * Asks the store which add-ons are owned; the listener gets a successful result and the
     * inventory on the main thread.
     * @throws IllegalStateException when disposed or not set up
     */
    public void queryInventory(final OnInventoryListener listener)
    {
        checkSetupDone();
        post(new Runnable()
        {
            @Override
            public void run()
            {
                Inventory inventory = new Inventory(BillingStore.getOwnedSkus());
                listener.onInventoryQueried(new BillingResult(BillingResult.RESPONSE_OK), inventory);
            }
        });
    }

    /**
     * Asks the store to buy an add-on; the listener gets the store's answer on the main thread,
     * with a purchase only on success.
     * @param activity activity the purchase is made from
     * @param sku add-on to buy
     * @param requestCode request code for the purchase screen
     * @throws IllegalStateException when disposed or not set up
     */
    public void launchPurchase(Activity activity, final String sku, int requestCode, final PurchaseListener listener)
    {
        checkSetupDone();
        // The store is asked at once on the calling thread; only the answer is posted.
        final int response = BillingStore.buy(sku);
        post(new Runnable()
        {
            @Override
            public void run()
            {
                // Any response other than RESPONSE_OK gives a null purchase.
                Purchase purchase = response == BillingResult.RESPONSE_OK ? new Purchase(sku) : null;
                listener.onPurchaseFinished(new BillingResult(response), purchase);
            }
        });
    }

    /**
     * Handles the result of a purchase screen. The store answers purchases without starting a
     * screen, so no activity result is the helper's.
     * @return true when the result was handled here
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }

    /**
     * Releases the helper; answers not yet delivered are dropped.
     */
    public void dispose()
    {
        mDisposed = true;
        // checkSetupDone tests disposal first, so later calls report disposal rather than missing
        // setup.
        mSetupDone = false;
        // A null token removes every pending runnable of this handler, which only this helper
        // posts to.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void post(final Runnable answer)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Checked again at delivery, so an answer that dispose did not remove is still
                // dropped.
                if (!mDisposed)
                {
                    answer.run();
                }
            }
        });
    }

    private void checkNotDisposed()
    {
        if (mDisposed)
        {
            throw new IllegalStateException("BillingHelper was disposed of");
        }
    }

    private void checkSetupDone()
    {
        checkNotDisposed();
        if (!mSetupDone)
        {
            throw new IllegalStateException("BillingHelper is not set up");
        }
    }
}
