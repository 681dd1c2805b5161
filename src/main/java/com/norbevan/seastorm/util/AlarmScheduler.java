package com.norbevan.seastorm.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.norbevan.seastorm.receivers.OnAlarmReceiver;

/**
 * Sets up the repeating alarm that starts the storm checks (receivers.OnAlarmReceiver).
 */
public class AlarmScheduler {

    /**
     * While the "notification_enable" preference is on (the default), sets an inexact repeating
     * alarm that first fires after one interval and wakes the device; while it is off, cancels
     * the alarm.
     */
    public static void scheduleRepeatingAlarm(Context context, int intervalMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, OnAlarmReceiver.class);
        // The same receiver Intent with request code 0 always yields the same PendingIntent.
        // FLAG_UPDATE_CURRENT reuses it, so cancel() below matches an alarm set on an earlier
        // call.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Prefs.getBoolean("notification_enable", true)) {
            // ELAPSED_REALTIME_WAKEUP counts time since boot, so wall-clock changes do not move
            // the schedule. Setting it again replaces the earlier alarm for this PendingIntent.
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + intervalMillis, intervalMillis, pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
        }
    }
}
