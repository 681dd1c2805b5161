/*
 * Runs as a background WorkManager job that downloads active-storm feeds and posts a notification
 * when a storm is new or has changed category. doWork chooses which basins to check from the
 * notification scope and default region preferences. For each basin, collectNewStorms downloads
 * and parses the feed, compares it with per-basin storm lists kept in Preferences, and rewrites
 * the stored notify list; showNotification then turns the resulting messages into one notification
 * per basin. The summary-view lists read here and the static source fields set on SummaryActivity
 * are state shared with the rest of the app.
 */
package com.norbevan.seastorm.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.norbevan.seastorm.R;
import com.norbevan.seastorm.domainobjects.Storm;
import com.norbevan.seastorm.ui.activities.SummaryActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.ParserConfigurationException;

import constants.Feeds;
import model.Region;

import org.json.JSONException;
import org.xml.sax.SAXException;

import source.SourceRequest;
import util.Downloader;
import util.EventTracker;
import util.ListSerializer;
import util.LogUtil;
import util.Network;
import util.NotificationHelper;
import util.Preferences;
import util.ResourceHelper;
import util.StormProcessor;

public class NotifyWorker extends Worker {
    private static final String logTag = "NotifyWorker";
    /**
     * Kept for string lookups, for building the notification and pending intent, and for fetching
     * the notification service.
     */
    private final Context context;

    public NotifyWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            LogUtil.info(logTag, "NotifyWorker doWork()");

            // Returns before any preference is read or any stored list is rewritten, so an offline
            // run leaves comparison state untouched.
            if (!Network.isConnected()) {
                LogUtil.info(logTag, "Network NOT Connected");
                return ListenableWorker.Result.b();
            }

            String notificationScope = Preferences.getString(
                    "notification_scope",
                    ResourceHelper.getArrayItem(0, R.array.preference_notificationScope_array_vals));

            String region = Preferences.getString(
                    "region_default",
                    ResourceHelper.getArrayItem(0, R.array.availableregions_array_vals));

            // Item 1 of the scope values selects all basins, checked one after another with a
            // separate notification each; any other scope checks only the default region. For
            // example, a region equal to item 2 checks just the Central Pacific, and a region
            // matching no item checks nothing yet still reaches the final return.
            if (notificationScope.equalsIgnoreCase(ResourceHelper.getArrayItem(1, R.array.preference_notificationScope_array_vals))) {
                showNotification(Region.Atlantic, collectNewStorms(Region.Atlantic));
                showNotification(Region.EasternPacific, collectNewStorms(Region.EasternPacific));
                showNotification(Region.CentralPacific, collectNewStorms(Region.CentralPacific));
            } else {
                if (region.equalsIgnoreCase(ResourceHelper.getArrayItem(0, R.array.availableregions_array_vals))) {
                    Region regionAtl = Region.Atlantic;
                    showNotification(regionAtl, collectNewStorms(regionAtl));
                } else if (region.equalsIgnoreCase(ResourceHelper.getArrayItem(1, R.array.availableregions_array_vals))) {
                    showNotification(Region.EasternPacific, collectNewStorms(Region.EasternPacific));
                } else if (region.equalsIgnoreCase(ResourceHelper.getArrayItem(2, R.array.availableregions_array_vals))) {
                    showNotification(Region.CentralPacific, collectNewStorms(Region.CentralPacific));
                }
            }
        } catch (Exception e) {
            // Because the basins run in sequence inside one try, an exception in one basin skips
            // every basin after it for this run.
            LogUtil.logException(logTag, e);
            return ListenableWorker.Result.b();
        }

        return ListenableWorker.Result.c();
    }

    /**
     * Takes the messages from collectNewStorms and does nothing but log when the set is empty.
     */
    void showNotification(Region region, TreeSet<String> newStorms) {
        if (!newStorms.isEmpty()) {
            LogUtil.info(logTag, "triggering new notification");

            String title = context
                    .getString(R.string.notification_title);
            String notificationScope = Preferences.getString(
                    "notification_scope",
                    ResourceHelper.getArrayItem(0, R.array.preference_notificationScope_array_vals));

            // The region name is appended only in all-basins scope, where up to three
            // notifications can be posted; for the Atlantic the title becomes the
            // notification_title string, then ": ", then item 0 of availableregions_array.
            if (notificationScope
                    .equalsIgnoreCase(
                            ResourceHelper.getArrayItem(1, R.array.preference_notificationScope_array_vals))) {
                if (region == Region.Atlantic) {
                    title += (": " + ResourceHelper.getArrayItem(0, R.array.availableregions_array));
                } else if (region == Region.EasternPacific) {
                    title += (": " + ResourceHelper.getArrayItem(1, R.array.availableregions_array));
                } else if (region == Region.CentralPacific) {
                    title += (": " + ResourceHelper.getArrayItem(2, R.array.availableregions_array));
                }
            }

            // Joins the sorted messages with ", " and then drops the trailing separator, which is
            // only valid because the set is known to be non-empty here. Example: {"Hurricane Ana",
            // "Tropical Storm Bob"} gives "Hurricane Ana, Tropical Storm Bob".
            StringBuilder chunk = new StringBuilder();
            for (String notification : newStorms) {
                chunk.append(notification).append(", ");
            }
            chunk.delete(chunk.length() - 2, chunk.length());

            String text = chunk.toString();

            String channelId = "storm_alerts";
            NotificationHelper.prepare();

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder( context, channelId )
                    .setSmallIcon(R.drawable.ic_stat_notify)
                    .setContentTitle(title)
                    .setContentText(text)
                    .e(true)
                    .r( 1 )
                    .l( 1 );

            int sdkVersion = Build.VERSION.SDK_INT;
            
            if (sdkVersion < Build.VERSION_CODES.O ) {
                // on older devices, add ringtone, if any
                // beyond this, the ringtone is set (or not) in the channel settings
                notificationBuilder.setSound(Uri.parse(Preferences.getString("notification_ringtone", "")));
                if (Preferences.getBoolean("notification_vibrate", false)) {
                    notificationBuilder.setVibrate(NotificationHelper.getVibrationPattern());
                }
            }

            Intent intent = new Intent(context, SummaryActivity.class);
            // The extras tell SummaryActivity which basin to open and that it should reload its
            // data.
            intent.putExtra("region", region);
            intent.putExtra("refresh", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pending;
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(SummaryActivity.class);
            stackBuilder.d(intent);
            // From Android 12 a PendingIntent must declare its mutability, hence FLAG_IMMUTABLE.
            // The per-region request code keeps the intents apart, so FLAG_UPDATE_CURRENT replaces
            // only that basin's extras.
            if (sdkVersion >= Build.VERSION_CODES.S) {
                pending = stackBuilder.getPendingIntent(region.getIndex(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pending = stackBuilder.getPendingIntent(region.getIndex(), PendingIntent.FLAG_UPDATE_CURRENT);
            }

            notificationBuilder.setContentIntent(pending);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (null != notificationManager) {
                // The id is per region, so a later alert for the same basin replaces the earlier
                // one instead of stacking beside it.
                notificationManager.notify(region.getNotificationId(), notificationBuilder.build());
            } else {
                LogUtil.info(logTag, "notificationManager is null");
            }

            // Tracked even when the notification manager was null and nothing was shown.
            EventTracker.track("Shown (" + region  + ")");
        } else {
            LogUtil.info(logTag, "nothing to notify about");
        }
    }

    /**
     * Returns a sorted, duplicate-free set of messages. Each entry is either "category name" for a
     * storm not seen before or "name is now a category" for a changed storm. Also overwrites the
     * stored notify list for the basin as a side effect.
     */
    private TreeSet<String> collectNewStorms(Region region)
            throws IOException, ParserConfigurationException, JSONException, SAXException {
        TreeSet<String> notifications = new TreeSet<>();

        List<Storm> storms;

        String jsonResponse = null;
        if (region == Region.Atlantic) {
            LogUtil.info(logTag, "processing Atlantic basin");
            // The assignment inside the argument stores the resolved source on SummaryActivity as
            // it downloads. For a region outside the three, jsonResponse stays null and is still
            // passed to StormProcessor.
            jsonResponse = Downloader.download(SummaryActivity.atlanticSource = SourceRequest.create(Feeds.ATLANTIC, true).resolve());
        } else if (region == Region.EasternPacific) {
            LogUtil.info(logTag, "processing Eastern Pacific basin");
            jsonResponse = Downloader.download(SummaryActivity.easternPacificSource = SourceRequest.create(Feeds.EASTERN_PACIFIC, true).resolve());
        } else if (region == Region.CentralPacific) {
            LogUtil.info(logTag, "processing Central Pacific basin");
            jsonResponse = Downloader.download(SummaryActivity.centralPacificSource = SourceRequest.create(Feeds.CENTRAL_PACIFIC, true).resolve());
        }
        StormProcessor stormProcessor = StormProcessor.create(region, jsonResponse);
        storms = stormProcessor.getStorms();

        if (!storms.isEmpty()) {

            // Keyed by storm name, so two storms sharing a name keep only the last one for
            // comparison, while the save loop further down still writes both.
            Hashtable<String, Storm> hashStormsFromDownload = new Hashtable<>();

            for (Storm storm : storms) {
                String name = storm.getName();
                hashStormsFromDownload.put(name, storm);
                LogUtil.info(logTag, "from live download: " + name + " = " + storm.getCategory());
            }

            ArrayList<String> preferenceStoredNotifyStorms = null;
            ArrayList<String> preferenceStoredViewedStorms = null;

            if (region == Region.Atlantic) {
                preferenceStoredNotifyStorms = ListSerializer.parse(Preferences
                        .getString("atlantic_stormList_notify", ""));
                preferenceStoredViewedStorms = ListSerializer.parse(Preferences
                        .getString("atlantic_stormList_summaryView", ""));
            } else if (region == Region.EasternPacific) {
                preferenceStoredNotifyStorms = ListSerializer.parse(Preferences
                        .getString("easternPacific_stormList_notify", ""));
                preferenceStoredViewedStorms = ListSerializer.parse(Preferences
                        .getString("easternPacific_stormList_summaryView", ""));
            } else if (region == Region.CentralPacific) {
                preferenceStoredNotifyStorms = ListSerializer.parse(Preferences
                        .getString("centralPacific_stormList_notify", ""));
                preferenceStoredViewedStorms = ListSerializer.parse(Preferences
                        .getString("centralPacific_stormList_summaryView", ""));
            }

            if (preferenceStoredNotifyStorms != null && !preferenceStoredNotifyStorms.isEmpty()) {

                Hashtable<String, String> hashStoredNotifyStorms = new Hashtable<>();

                // we've got preference stored data and can compare
                for (String storedStorm : preferenceStoredNotifyStorms) {
                    // Stored entries are "category name": the last word is taken as the name and
                    // every earlier word is rejoined as the category. Example: "Tropical Storm
                    // Ana" gives name "Ana" and category "Tropical Storm"; a one-word entry sets
                    // both to that word.
                    String[] split = storedStorm.split(" ");
                    String name = split[split.length - 1];
                    String category = split[0];
                    if (split.length > 2) {
                        for (int i = 1; i < split.length - 1; i++) {
                            category += (" " + split[i]);
                        }
                    }
                    hashStoredNotifyStorms.put(name, category);
                    LogUtil.info(logTag, "from notify stored prefs: " + name + " = " + category);
                }

                Set<String> downloadMapKeySet = hashStormsFromDownload.keySet();
                for (String storm : downloadMapKeySet) {
                    LogUtil.info( logTag, "running comparison on " + storm);
                    String category = hashStormsFromDownload.get(storm).getCategory();
                    // A storm missing from the notify list is announced only if its exact
                    // "category name" string is not already in the summary-view list, so storms
                    // the user has already viewed stay silent.
                    if (!hashStoredNotifyStorms.containsKey(storm)) {
                        if (!preferenceStoredViewedStorms.contains(category + " " + storm)) {
                            notifications.add(category + " " + storm);
                            LogUtil.info( logTag, category + " " + storm + " is a new storm - add to notification");
                        } else {
                            LogUtil.info( logTag, category + " " + storm + " is a new storm, but has already been viewed");
                        }

                    } else {
                        // The category comparison ignores case; a change yields a message such as
                        // "Ana is now a Hurricane".
                        if (category.equalsIgnoreCase(hashStoredNotifyStorms.get(storm))) {
                            LogUtil.info(logTag, storm + " is still a " + category);
                        } else {
                            notifications.add(storm + " is now a " + category);
                        }
                    }
                }
            } else { // no storms are stored in notifications from preferences - maybe first time
                // alerting for new storms. we use viewed storms as the prefs structure for comparison
                if (preferenceStoredViewedStorms != null) {
                    Set<String> downloadMapKeySet = hashStormsFromDownload.keySet();
                    for (String storm : downloadMapKeySet) {
                        String category = hashStormsFromDownload.get(storm).getCategory();

                        if (!preferenceStoredViewedStorms.contains(category + " " + storm)) {
                            notifications.add(category + " " + storm);
                            LogUtil.info( logTag, category + " " + storm + " is a new storm - add to notification");
                        } else {
                            LogUtil.info( logTag, category + " " + storm + " is a new storm, but has already been viewed");
                        }
                    }
                }
            }

            // The full current download is always saved, so the next run compares against this
            // one, and storms that have left the feed drop out of the stored list.
            ArrayList<String> saveAll = new ArrayList<>();
            for (Storm storm : storms) {
                saveAll.add(storm.getCategory() + " " + storm.getName());
            }
            String preferenceUpdate = ListSerializer.join(saveAll);
            if (region == Region.Atlantic) {
                Preferences
                        .putString("atlantic_stormList_notify", preferenceUpdate);
            } else if (region == Region.EasternPacific) {
                Preferences
                        .putString("easternPacific_stormList_notify", preferenceUpdate);
            } else if (region == Region.CentralPacific){
                Preferences
                        .putString("centralPacific_stormList_notify", preferenceUpdate);
            }
        } else {
            LogUtil.info(logTag, "no active storms ");
            // Clearing the list on an empty feed means a storm that reappears later is treated as
            // new again, subject to the viewed-list check.
            if (region == Region.Atlantic) {
                Preferences.putString("atlantic_stormList_notify", "");
            } else if (region == Region.EasternPacific) {
                Preferences.putString("easternPacific_stormList_notify", "");
            } else if (region == Region.CentralPacific){
                Preferences.putString("centralPacific_stormList_notify", "");
            }
        }

        return notifications;
    }
}
