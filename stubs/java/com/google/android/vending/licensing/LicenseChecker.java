package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the licensing library's LicenseChecker, i.e. the licence server. It always refuses:
 * every checkAccess answers the callback's b(561) (not licensed), whatever the key, policy, setting
 * or date. The answer is posted on the main looper, as a reply from the server arrives later than
 * the call.
 */
public class LicenseChecker {

    /** Reason code for "not licensed". */
    private static final int NOT_LICENSED = 561;

    private final Context context;
    private final l policy;
    private final String publicKey;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Unlike the library, an invalid public key is not rejected here.
     */
    public LicenseChecker(Context context, l policy, String publicKey) {
        this.context = context;
        this.policy = policy;
        this.publicKey = publicKey;
    }

    /**
     * Asks for the licence; the callback is answered with b(561) on the main thread.
     * @param callback receives the answer
     */
    public void checkAccess(final LicenseCheckerCallback callback) {
        handler.post(new Runnable() {
            @Override public void run() {
                callback.b(NOT_LICENSED);
            }
        });
    }

    /**
     * Drops any answer of this checker not yet delivered.
     */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
