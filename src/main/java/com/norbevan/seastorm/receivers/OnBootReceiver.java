package com.norbevan.seastorm.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norbevan.seastorm.util.AlarmScheduler;

/**
 * When the device has booted (this event is received) the alarm that
 * triggers the storm checks has to be set up again.
 */
public class OnBootReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {

    // The repeating interval, in milliseconds, is one minute.
    final int ONE_MINUTE = 1 * 60 * 1000;
    // Set the alarm here.

    AlarmScheduler.scheduleRepeatingAlarm(context, ONE_MINUTE);
  }
}
