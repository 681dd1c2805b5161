/*
 * Shows the app's preference screen and keeps summaries and enabled states in step with the stored
 * values. Summaries are refreshed directly on resume and then on each change, through a
 * shared-preferences listener that is registered in onResume and removed in onPause. The region
 * and notification-scope summaries are display labels found through parallel value and label
 * arrays, and the ringtone summary is the ringtone's title.
 */
package com.norbevan.seastorm.ui.activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.RingtonePreference;

import com.norbevan.seastorm.R;
import com.norbevan.seastorm.ui.DialogFactory;
import com.norbevan.seastorm.util.Logger;
import com.norbevan.seastorm.util.Prefs;
import com.norbevan.seastorm.util.StorageUtil;
import com.norbevan.seastorm.util.ValueChecks;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	private final static String TAG = SettingsActivity.class.getSimpleName();
	private ListPreference regionPref;
	private CheckBoxPreference notificationEnablePref;
	private ListPreference scopePref;
	private RingtonePreference ringtonePref;
	private CheckBoxPreference vibratePref;
	private Dialog dialog;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.settings_summary_activity);
		// The casts expect these keys to exist in the settings XML with these preference types;
		// the summary methods use the fields directly.
		regionPref = (ListPreference)getPreferenceScreen().findPreference("region_default");
		notificationEnablePref = (CheckBoxPreference)getPreferenceScreen().findPreference("notification_enable");
		scopePref = (ListPreference)getPreferenceScreen().findPreference("notification_scope");
		ringtonePref = (RingtonePreference)getPreferenceScreen().findPreference("notification_ringtone");
		vibratePref = (CheckBoxPreference)getPreferenceScreen().findPreference("notification_vibrate");
	}
	@Override protected void onResume()
	{
		super.onResume();
		updateRegionSummary();
		updateNotificationSummaries();
		// Registered after the direct refresh, so values changed while paused are shown by the
		// calls above rather than by callbacks.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override protected void onPause()
	{
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}


	@Override protected Dialog onCreateDialog(int id)
	{
		switch(id)
		{
			case 110: dialog = DialogFactory.createDialog(this, 110);	break;
			default: dialog = null;
		}
		return dialog;
	}
	@Override public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		if(key.equals("region_default"))
		{
			updateRegionSummary();
		}

		else if(key.equals("notification_enable"))
		{
			// Turning notifications on while the app is installed on external storage shows dialog
			// 110; the notification summaries are refreshed in either case.
			if
			(
				notificationEnablePref.isChecked()
					&& StorageUtil.isInstalledOnExternalStorage(this)
			)
			{
				showDialog(110);
			}

			updateNotificationSummaries();
		}
		else if(key.equals("notification_scope"))
		{
			updateNotificationSummaries();
		}
		else if(key.equals("notification_period"))
		{
			updateNotificationSummaries();
		}
		else if(key.equals("notification_ringtone"))
		{
			updateNotificationSummaries();
		}
	}

	// CUSTOM METHODS ***********************
	private String lookupPreferenceLabel(int type, String summaryValue)
	{
		String match = null;

		String[] oLabels = null;
		String[] oVals = null;

		if(type == 1)
		{
			oLabels = getResources().getStringArray(R.array.availableregions_array);
			oVals = getResources().getStringArray(R.array.availableregions_array_vals);
		}
		else if(type == 3)
		{
			oLabels = getResources().getStringArray(R.array.preference_notificationScope_array);
			oVals = getResources().getStringArray(R.array.preference_notificationScope_array_vals);
		}

		for(int i = 0 ; i < oVals.length; i++)
		{if (oVals[i].equals(summaryValue)) {match = oLabels[i];}}

		return match;
	}
	void updateRegionSummary()
	{
		regionPref.setSummary
			(
				lookupPreferenceLabel
					(
						1,
						Prefs.getString
							(
								"region_default",
								"atlantic"
							)
					)
			);
	}
	void updateNotificationSummaries()
	{
		scopePref.setSummary
			(
				lookupPreferenceLabel
					(
						3,
						Prefs.getString
							(
								"notification_scope",
								"default"
							)
					)
			);

		String notificationSound = Prefs.getString("notification_ringtone", "");
		// A blank stored ringtone, or one that RingtoneManager cannot resolve, falls back to the
		// default summary string.
		if(ValueChecks.isNotBlank(notificationSound))
		{
			Ringtone r = RingtoneManager.getRingtone(this ,Uri.parse(Prefs.getString("notification_ringtone", "")));
			if(r != null)
			{
				String name = r.getTitle(this);
				ringtonePref.setSummary(name);
			}
			else ringtonePref.setSummary(R.string.preference_notificationRingtone_summary);
		}
		else
			ringtonePref.setSummary(R.string.preference_notificationRingtone_summary);

		Logger.logMessage(TAG, Prefs.getString("notification_ringtone", ""));

		// Scope, ringtone and vibrate can be edited only while notifications are enabled.
		if(notificationEnablePref.isChecked())
		{
			scopePref.setEnabled(true);
			ringtonePref.setEnabled(true);
			vibratePref.setEnabled(true);
		}
		else
		{
			scopePref.setEnabled(false);
			ringtonePref.setEnabled(false);
			vibratePref.setEnabled(false);
		}
	}
}
