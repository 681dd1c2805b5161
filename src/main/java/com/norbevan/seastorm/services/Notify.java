/*
 * Runs as a wakeful background job that, for the basin or basins picked in preferences, downloads
 * the storm index feed, works out which active storms are new or have strengthened, and posts one
 * notification per basin listing them. doWakefulWork chooses the basins and, for each one, passes
 * the result of collectNewStorms to showNotification. collectNewStorms compares the live feed with
 * two lists kept in Prefs, the storms saved on the previous run and the storms recorded as viewed,
 * both as "classification name" strings, then overwrites the saved list with the live feed. It
 * also stores the downloaded file path in static fields of SummaryActivity.
 */
package com.norbevan.seastorm.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.app.TaskStackBuilder;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.norbevan.seastorm.R;
import com.norbevan.seastorm.model.Region;
import com.norbevan.seastorm.net.StormInfo;
import com.norbevan.seastorm.urls.NhcConfig;
import com.norbevan.seastorm.download.FileFetcher;
import com.norbevan.seastorm.util.ArrayResources;
import com.norbevan.seastorm.util.FileUtils;
import com.norbevan.seastorm.util.JsonLists;
import com.norbevan.seastorm.util.Logger;
import com.norbevan.seastorm.util.Prefs;
import com.norbevan.seastorm.util.StormFeedParser;
import com.norbevan.seastorm.ui.activities.SummaryActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;

/**
 * Checks for any new storms that have appeared, or strengthened in conditions,
 * and provides notification.
 **/
public class Notify extends WakefulIntentService {

  private final static String logTag = Notify.class.getSimpleName();

  public Notify() {
    super("Notify");
  }

  /**
   * Called by WakefulIntentService on its worker thread while it holds a wake lock, so the network
   * download below runs off the main thread.
   */
  @Override
  protected void doWakefulWork(Intent intent) {
    // One try covers every basin: if the Atlantic check throws in both-basin mode, the Eastern
    // Pacific check is skipped for this run.
    try {
      // the scope value at index 1 checks both basins, otherwise only the default region is checked
      String scope = Prefs.getString("notification_scope", ArrayResources.getStringAt(0, R.array.preference_notificationScope_array_vals));
      // Compared below against index 0 (Atlantic) and index 1 (Eastern Pacific) of the same array;
      // a value matching neither checks no basin at all.
      String regionDefault = Prefs.getString("region_default", ArrayResources.getStringAt(0, R.array.availableregions_array_vals));
      // both basins
      if (scope.equalsIgnoreCase(ArrayResources.getStringAt(1, R.array.preference_notificationScope_array_vals))) {
        // Each basin is collected and then notified before the next one starts, so the two
        // notifications are built independently.
        TreeSet<String> newAtStorms = collectNewStorms(Region.Atlantic);
        showNotification(Region.Atlantic, newAtStorms);
        TreeSet<String> newEpStorms = collectNewStorms(Region.EasternPacific);
        showNotification(Region.EasternPacific, newEpStorms);

        // just the atlantic basin
      } else if (regionDefault.equalsIgnoreCase(ArrayResources.getStringAt(0, R.array.availableregions_array_vals))) {
        TreeSet<String> newAtStorms = collectNewStorms(Region.Atlantic);
        showNotification(Region.Atlantic, newAtStorms);

        // just the easternPacific basin
      } else if (regionDefault.equalsIgnoreCase(ArrayResources.getStringAt(1, R.array.availableregions_array_vals))) {
        TreeSet<String> newEpStorms = collectNewStorms(Region.EasternPacific);
        showNotification(Region.EasternPacific, newEpStorms);
      }

    } catch (Exception e) {
      // Network, parse and JSON failures all end up here; they are logged and swallowed, so the
      // service still finishes normally.
      Logger.logException(logTag, e);
    }
  }

  /**
   * Collect storms that should be notified by location.
   * This method will run through the latest downloaded feed and determine which
   * storms need to be notified based on storm name, classification, and if they've already
   * been previously viewed.
   *
   * @param region basin to check
   * @return storms to report, as "classification name"
   */
  private TreeSet<String> collectNewStorms(Region region) throws IOException, ParserConfigurationException, JSONException, SAXException {

    // download xml
    TreeSet<String> stormsToNotify = new TreeSet<>();
    // Filled by whichever region branch matches below.
    String xml = null;
    if (region == Region.Atlantic) {
      Logger.logMessage(logTag, "processing Atlantic basin");
      // The downloaded file's path is kept in a static field of SummaryActivity, state shared
      // between this service and that activity, before the file's text is read.
      SummaryActivity.atIndexPath = FileFetcher.fetchCached(NhcConfig.atIndexUrl, true).getPath();
      xml = FileUtils.readFileText(SummaryActivity.atIndexPath);
    } else if (region == Region.EasternPacific) {
      Logger.logMessage(logTag, "processing Eastern Pacific basin");
      // Same steps for the Eastern Pacific feed, with its own URL and path field.
      SummaryActivity.epIndexPath = FileFetcher.fetchCached(NhcConfig.epIndexUrl, true).getPath();
      xml = FileUtils.readFileText(SummaryActivity.epIndexPath);
    }
    // parse xml
    List<StormInfo> latestStorms = StormFeedParser.parseFeed(xml).getSortedStorms();

    // active storms
    if (!latestStorms.isEmpty()) {
      // create hashtable of latest storms
      Hashtable<String, String> latestStormsHash = new Hashtable<String, String>();
      // Keyed by name, so when two live storms share a name the later one's classification wins.
      for (StormInfo stormInfo : latestStorms) {
        String name = stormInfo.getName();
        String classification = stormInfo.getClassification();
        latestStormsHash.put(name, classification);
        Logger.logMessage(logTag, "from live download: " + name + " = " + classification);
      }

      // retrieve previous storms
      ArrayList<String> prevNotifyStorms = null;
      ArrayList<String> prevSummaryStorms = null;
      if (region == Region.Atlantic) {
        // These hold JSON lists of "classification name" strings; the notify list is the one
        // written at the end of this method on the previous run.
        prevNotifyStorms = JsonLists.jsonToList(Prefs.getString("atlantic_stormList_notify", ""));
        // The viewed list must use the same string form, since the checks below look up exact
        // "classification name" strings in it.
        prevSummaryStorms = JsonLists.jsonToList(Prefs.getString("atlantic_stormList_summaryView", ""));
      } else if (region == Region.EasternPacific) {
        prevNotifyStorms = JsonLists.jsonToList(Prefs.getString("easternPacific_stormList_notify", ""));
        prevSummaryStorms = JsonLists.jsonToList(Prefs.getString("easternPacific_stormList_summaryView", ""));
      }

      // previous notified storms exist
      if (prevNotifyStorms != null && !prevNotifyStorms.isEmpty()) {
        // create hashtable of previous storms
        Hashtable<String, String> prevStormsHash = new Hashtable<String, String>();
        for (String formattedStormInfo : prevNotifyStorms) {
          // Splits a stored string on spaces: the last word is the name and the rest is the
          // classification, e.g. "Tropical Storm Alex" gives name "Alex" and classification
          // "Tropical Storm", and "Hurricane Bob" gives "Bob" and "Hurricane". Only the last word
          // is taken as the name.
          String[] stormInfosArray = formattedStormInfo.split(" ");
          String stormName = stormInfosArray[stormInfosArray.length - 1];
          String stormClassification = stormInfosArray[0];
          // handle subtropical and tropical(depression/storm)
          if (stormInfosArray.length > 2) {
            // Rejoins the words between the first and the last; with only two words this loop body
            // does not run.
            for (int i = 1; i < stormInfosArray.length - 1; i++) {
              stormClassification += " " + stormInfosArray[i];
            }
          }
          // A name stored twice keeps the classification of its later entry.
          prevStormsHash.put(stormName, stormClassification);
          Logger.logMessage(logTag, "from notify stored prefs: " + stormName + " = " + stormClassification);
        }

        // run comparison between prev and latest storms
        for (String name : latestStormsHash.keySet()) {

          Logger.logMessage(logTag, "running comparison on " + name);
          String latestClassification = latestStormsHash.get(name);

          // match found
          if (prevStormsHash.containsKey(name)) {
            // The same classification, compared ignoring case, means no change and no
            // notification.
            if (latestClassification.equalsIgnoreCase(prevStormsHash.get(name))) {
              Logger.logMessage(logTag, name + " is still a " + latestClassification);
            } else if (prevStormsHash.get(name).equalsIgnoreCase("tropical depression") || prevStormsHash.get(name).equalsIgnoreCase("subtropical depression")) {

              // previous was depression, current is storm or hurricane - check if new
              if (latestClassification.equalsIgnoreCase("tropical storm") || latestClassification.equalsIgnoreCase("subtropical storm") || latestClassification.equalsIgnoreCase("hurricane")) {

                // has storm been previously viewed?
                if (!prevSummaryStorms.contains(latestClassification + " " + name)) {
                  // Added in the same "classification name" form as both Prefs lists; the TreeSet
                  // drops duplicates and keeps the strings sorted for the notification text.
                  stormsToNotify.add(latestClassification + " " + name);
                  Logger.logMessage(logTag, name + " has intensified to a " + latestClassification + " - add to notification");
                } else {
                  Logger.logMessage(logTag, name + " has intensified to a " + latestClassification + ", but has already been viewed");
                }
              }
              // previous was storm, current is hurricane - check if new
            } else if (prevStormsHash.get(name).equalsIgnoreCase("tropical storm") || prevStormsHash.get(name).equalsIgnoreCase("subtropical storm")) {
              // From a storm only a hurricane counts as strengthening; any other change from a
              // storm, such as back to a depression, is neither notified nor logged.
              if (latestClassification.equalsIgnoreCase("hurricane")) {
                // has storm been previously viewed?
                if (!prevSummaryStorms.contains(latestClassification + " " + name)) {
                  stormsToNotify.add(latestClassification + " " + name);
                  Logger.logMessage(logTag, name + " has intensified to a " + latestClassification + " - add to notification");
                } else {
                  Logger.logMessage(logTag, name + " has intensified to a " + latestClassification + ", but has already been viewed");
                }
              }
            } else {
              // Reached when the previous classification was anything other than a depression or
              // storm, for example a hurricane, and the live one differs; it is only logged.
              Logger.logMessage(logTag, name + " has weakened to a " + latestClassification);
            }

            // no match found - check if new
          } else {
            // A name missing from the previous run's list is reported unless the viewed list
            // already holds its exact current string.
            if (!prevSummaryStorms.contains(latestClassification + " " + name)) {
              stormsToNotify.add(latestClassification + " " + name);
              Logger.logMessage(logTag, latestClassification + " " + name + " is a new storm - add to notification");
            } else {
              Logger.logMessage(logTag, latestClassification + " " + name + " is a new storm, but has already been viewed");
            }
          }
        }

        // no previous notified storms
      } else if (prevSummaryStorms != null) {
        // With no saved notify list, every live storm whose current string is not in the viewed
        // list is reported.
        for (String name : latestStormsHash.keySet()) {
          if (!prevSummaryStorms.contains(latestStormsHash.get(name) + " " + name)) {
            stormsToNotify.add(latestStormsHash.get(name) + " " + name);

            Logger.logMessage(logTag, latestStormsHash.get(name) + " " + name + " is a new storm - add to notification");
          } else {
            Logger.logMessage(logTag, latestStormsHash.get(name) + " " + name + " is a new storm, but has already been viewed");
          }
        }
      }

      // format latest storms and store in preferences for notifications
      ArrayList<String> latestNotifyStormStrings = new ArrayList<String>();
      // The saved list is rebuilt from the whole live feed, not just the reported storms, so the
      // next run compares against the current state and storms gone from the feed drop out.
      for (StormInfo storm : latestStorms) {
        final String infoString = storm.getClassification() + " " + storm.getName();
        latestNotifyStormStrings.add(infoString);
      }
      String stormsAfterNotify = JsonLists.listToJson(latestNotifyStormStrings);
      if (region == Region.Atlantic) {
        Prefs.setString("atlantic_stormList_notify", stormsAfterNotify);
      } else if (region == Region.EasternPacific) {
        Prefs.setString("easternPacific_stormList_notify", stormsAfterNotify);
      }

      // no active storms
    } else {
      Logger.logMessage(logTag, "no active storms ");
      if (region == Region.Atlantic) {
        Prefs.setString("atlantic_stormList_notify", "");
      } else if (region == Region.EasternPacific) {
        Prefs.setString("easternPacific_stormList_notify", "");
      }
    }
    // An empty set means nothing to report, and showNotification then posts nothing.
    return stormsToNotify;
  }

  /**
   * Show the device notification, but only if there is something that needs reporting
   */
  void showNotification(Region region, TreeSet<String> stormsToReport) {

    // An empty set leaves any notification already shown for this basin as it is.
    if (!stormsToReport.isEmpty()) {

      Logger.logMessage(logTag, "triggering new notification");
      String title = getString(R.string.notification_title);
      // only label the title with the basin when both basins are checked
      if (Prefs.getString("notification_scope", ArrayResources.getStringAt(0, R.array.preference_notificationScope_array_vals)).equalsIgnoreCase(ArrayResources.getStringAt(1, R.array.preference_notificationScope_array_vals))) {
        // The display-name array is read in the same index order as the value array in
        // doWakefulWork: 0 for the Atlantic, 1 for the Eastern Pacific.
        if (region == Region.Atlantic) {
          title += ": " + ArrayResources.getStringAt(0, R.array.availableregions_array);
        } else if (region == Region.EasternPacific) {
          title += ": " + ArrayResources.getStringAt(1, R.array.availableregions_array);
        }
      }
      StringBuilder details = new StringBuilder();
      String delimiter = ", ";
      // Joins the sorted set with ", " and then drops the trailing one, e.g. {"Tropical Storm
      // Alex", "Hurricane Bob"} becomes "Hurricane Bob, Tropical Storm Alex". The set is non-empty
      // here, so the delete stays within the builder.
      for (String storm : stormsToReport) {
        details.append(storm).append(delimiter);
      }
      // remove last delimiter
      details.delete(details.length() - delimiter.length(), details.length());
      String summary = details.toString();

      // Auto cancel removes the notification once it is tapped; the sound comes from the ringtone
      // preference.
      Notification.Builder builder = new Notification.Builder(this)
              .setSmallIcon(R.drawable.ic_stat_notify)
              .setContentTitle(title)
              .setContentText(summary)
              .setAutoCancel(true)
              .setColor(getResources().getColor(R.color.primary))
              .setPriority(Notification.PRIORITY_HIGH)
              .setVisibility(Notification.VISIBILITY_PUBLIC)
              .setSound(Uri.parse(Prefs.getString("notification_ringtone", "")));
      if (Prefs.getBoolean("notification_vibrate", false)) {
        // Alternating off and on durations in milliseconds: no initial delay, then three 100 ms
        // pulses separated by 150 ms pauses.
        builder.setVibrate(new long[]{0, 100, 150, 100, 150, 100});
      }

      // Opens the summary screen for this basin with a refresh flag; CLEAR_TOP clears any
      // activities above an existing SummaryActivity in the task instead of stacking another one.
      Intent notifyClickIntent = new Intent(this, SummaryActivity.class);
      notifyClickIntent.putExtra("region", region);
      notifyClickIntent.putExtra("refresh", true);
      notifyClickIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // Adds the parent activities declared for SummaryActivity, so Back from the opened screen
      // leads up to them rather than straight out of the app.
      TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
      stackBuilder.addParentStack(SummaryActivity.class);
      stackBuilder.addNextIntent(notifyClickIntent);
      // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent. The region index is
      // the request code, so each basin's notification keeps its own region.
      PendingIntent notifyPendingIntent = stackBuilder.getPendingIntent(region.getIndex(), PendingIntent.FLAG_UPDATE_CURRENT);
      builder.setContentIntent(notifyPendingIntent);
      NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      // The region index is the notification id, so a new notification for a basin replaces that
      // basin's earlier one while the two basins show separately.
      manager.notify(region.getIndex(), builder.build());
    } else {
      Logger.logMessage(logTag, "nothing to notify about");
    }

  }
}
