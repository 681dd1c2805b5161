/*
 * Builds SettingsActivity and checks two things: list choices show their entry label as the
 * summary, and unchecking notification_enable disables the scope, ringtone and vibrate options.
 */
package com.norbevan.seastorm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void choicesShowTheirLabelsAndNotificationsOffDisablesTheirOptions() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListPreference region = (ListPreference) activity.findPreference("region_default");
        ListPreference scope = (ListPreference) activity.findPreference("notification_scope");
        CheckBoxPreference enable = (CheckBoxPreference) activity.findPreference("notification_enable");
        Preference ringtone = activity.findPreference("notification_ringtone");
        Preference vibrate = activity.findPreference("notification_vibrate");
        // Before any change, the region reads Atlantic and all three notification options are
        // enabled.
        assertEquals("Atlantic", region.getSummary());
        assertTrue(scope.isEnabled() && ringtone.isEnabled() && vibrate.isEnabled());

        // What the list dialogs and the checkbox do on a choice.
        region.setValue("easternpacific");
        scope.setValue("all");
        enable.setChecked(false);

        // Summaries show the entry label, not the stored value: easternpacific reads Eastern
        // Pacific and all reads Both basins.
        assertEquals("Eastern Pacific", region.getSummary());
        assertEquals("Both basins", scope.getSummary());
        // Unchecking the enable box turns off all three of its dependents together.
        assertFalse(scope.isEnabled());
        assertFalse(ringtone.isEnabled());
        assertFalse(vibrate.isEnabled());
    }
}
