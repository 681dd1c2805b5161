/*
 * Exercises the Notify service end to end against the sample server. The boot receiver schedules
 * an alarm, and the test delivers that alarm's saved intent to OnAlarmReceiver, runs the service
 * it queues and waits until the service's wake lock is released, then inspects the posted
 * notifications. The tests cover the Atlantic alone, both basins with the Eastern Pacific feed
 * aliased to the Atlantic sample, and filtering by the stored notify and summary lists.
 */
package com.norbevan.seastorm.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import org.robolectric.RuntimeEnvironment;

import com.norbevan.seastorm.NhcServer;
import com.norbevan.seastorm.model.Region;
import com.norbevan.seastorm.receivers.OnAlarmReceiver;
import com.norbevan.seastorm.receivers.OnBootReceiver;
import com.norbevan.seastorm.ui.activities.SummaryActivity;
import com.norbevan.seastorm.util.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifyTest {

    private Application app;
    private NotificationManager notificationManager;

    @Before
    public void setUp() throws Exception {
        // Resets the wakeful library class's non-final statics to null or false first, so state
        // left by an earlier test's run cannot carry into this one.
        NhcServer.resetStatics(com.commonsware.cwac.wakeful.WakefulIntentService.class);
        NhcServer.start();
        app = RuntimeEnvironment.getApplication();
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        NhcServer.stop();
    }

    /** Fires the alarm set at boot and runs the service it starts, until its wakeful work has ended. */
    private void alarm() throws Exception {
        new OnBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The scheduled alarm's PendingIntent carries the intent that would be broadcast when it
        // fires; delivering it directly replaces waiting for the alarm time.
        Intent fired = shadowOf(shadowOf(alarmManager).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(OnAlarmReceiver.class.getName(), fired.getComponent().getClassName());
        new OnAlarmReceiver().onReceive(app, fired);
        // Takes the service intent the alarm receiver queued; Robolectric only records it, so the
        // service is built and started by hand below.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Notify.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(Notify.class, started).create().startCommand(0, 1);
        // The most recently created wake lock is taken to be the one held for this work; waiting
        // until it is released, for at most 30 seconds, lets the work finish.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        NhcServer.waitFor(() -> !lock.isHeld());
    }

    private List<Notification> posted() {
        return shadowOf(notificationManager).getAllNotifications();
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void alarmNotifiesTheNewStormsOnceAndTheTapOpensTheBasin() throws Exception {
        alarm();

        assertEquals(1, posted().size());
        Notification notification = posted().get(0);
        assertEquals("Hurricane Alpha, Tropical Storm Bravo", text(notification));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SummaryActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(Region.Atlantic, tap.getSerializableExtra("region"));
        assertTrue(tap.getBooleanExtra("refresh", false));

        // Clearing the recorded notifications means an empty list after the second alarm shows the
        // same storms are not notified again.
        notificationManager.cancelAll();
        alarm();
        assertTrue(posted().isEmpty());
    }

    @Test
    public void eachBasinsNotificationOpensItsOwnBasin() throws Exception {
        // The all scope, together with the alias below, lets both basins post.
        Prefs.setString("notification_scope", "all");
        // the Eastern Pacific feed gets the Atlantic sample's storms, so both basins notify
        NhcServer.alias("/index-ep.xml", "/index-at.xml");
        alarm();

        assertEquals(2, posted().size());
        for (Region region : new Region[]{Region.Atlantic, Region.EasternPacific}) {
            // Each basin's notification is looked up by its region index as the notification id.
            Notification notification = shadowOf(notificationManager).getNotification(region.getIndex());
            assertEquals(region, shadowOf(notification.contentIntent).getSavedIntent().getSerializableExtra("region"));
        }
    }

    @Test
    public void notifiesOnlyStormsNewOrStrengthenedAndNotSeenOnTheSummary() throws Exception {
        // Alpha notified and unchanged, Bravo new but already seen on the summary: nothing.
        Prefs.setString("atlantic_stormList_notify", "[\"Hurricane Alpha\"]");
        Prefs.setString("atlantic_stormList_summaryView", "[\"Tropical Storm Bravo\"]");
        alarm();
        assertTrue(posted().isEmpty());

        // Bravo was notified as a depression and is now a storm.
        Prefs.setString("atlantic_stormList_notify", "[\"Hurricane Alpha\",\"Tropical Depression Bravo\"]");
        // An empty summary list leaves only the notify list deciding; Bravo moved from depression
        // to storm, while Alpha is unchanged.
        Prefs.setString("atlantic_stormList_summaryView", "");
        alarm();
        assertEquals(1, posted().size());
        assertEquals("Tropical Storm Bravo", text(posted().get(0)));
    }
}
