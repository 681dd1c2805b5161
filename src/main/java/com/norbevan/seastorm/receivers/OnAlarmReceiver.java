package com.norbevan.seastorm.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.norbevan.seastorm.util.Logger;
import com.norbevan.seastorm.util.Network;
import com.norbevan.seastorm.services.Notify;

/**
 * When this broadcast receiver's alarm is triggered and the network is connected,
 * the Notify service is started to check for storms worth a notification.
 */
public class OnAlarmReceiver extends BroadcastReceiver {

  private final static String tag = OnAlarmReceiver.class.getSimpleName();

  @Override
  public void onReceive(Context context, Intent intent) {
    // With no connection the check is skipped until the next alarm fires.
    if (Network.isConnected()) {
      Logger.logMessage(tag, "Network Connected - sending wakeful work");
      // Starts Notify as wakeful work so the device stays awake while the storm check runs.
      WakefulIntentService.sendWakefulWork(context, Notify.class);
    } else {
      Logger.logMessage(tag, "Network NOT Connected");
    }

  }
}
