package com.commonsware.cwac.wakeful;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Stand-in for a wakeful intent service library's WakefulIntentService: an IntentService that holds a partial wake lock from the start request until the subclass has
 * handled the intent. Subclasses implement doWakefulWork(Intent), which runs on the service's worker thread.
 */
public abstract class WakefulIntentService extends IntentService {

    private static final String LOCK_NAME = "com.commonsware.cwac.wakeful.WakefulIntentService:wakelock";

    /** Shared partial wake lock, counted once per start request. */
    private static PowerManager.WakeLock lock;

    public WakefulIntentService(String name) {
        super(name);
    }

    /**
     * Takes the wake lock and starts the service.
     * @param context context used to reach the power manager and start the service
     * @param serviceClass the WakefulIntentService subclass to start
     */
    public static void sendWakefulWork(Context context, Class<?> serviceClass) {
        getLock(context).acquire();
        context.startService(new Intent(context, serviceClass));
    }

    private static synchronized PowerManager.WakeLock getLock(Context context) {
        if (lock == null) {
            PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME);
            lock.setReferenceCounted(true);
        }
        return lock;
    }

    /**
     * Does the work for one intent, off the main thread.
     * @param intent the intent the service was started with
     */
    protected abstract void doWakefulWork(Intent intent);

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            doWakefulWork(intent);
        } finally {
            PowerManager.WakeLock wakeLock = getLock(this);
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }
}
