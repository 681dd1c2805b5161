/*
 * Checks the EULA and licence dialogs that SummaryActivity shows in a DialogFragment tagged ALERT.
 * No server is started, so the summary's downloads fail and start() only has to wait for its busy
 * flags before idling the looper. One test refuses, then accepts, then restarts, showing that the
 * EULA returns until it is accepted and not after. The other test moves the stored first-refusal
 * time back past a day, which brings up the unlicensed dialog; its Buy button opens the store page
 * and closes the screen.
 */
package com.norbevan.seastorm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;

import com.norbevan.seastorm.NhcServer;
import com.norbevan.seastorm.util.EulaUtils;
import com.norbevan.seastorm.util.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EulaAndLicenceTest {

    /**
     * Kept as a field so that a test can drive the most recently started activity through pause
     * and resume after start() returns.
     */
    private ActivityController<SummaryActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Only the summary's statics are reset here, since each test decides for itself whether
        // the EULA is accepted.
        NhcServer.resetStatics(SummaryActivity.class);
    }

    /** Starts the summary (no server: its downloads fail) and lets the licence answer arrive. */
    private SummaryActivity start() throws Exception {
        controller = Robolectric.buildActivity(SummaryActivity.class).setup();
        SummaryActivity activity = controller.get();
        NhcServer.waitFor(() -> !(SummaryActivity.atIndexBusy || SummaryActivity.atMapBusy
                || SummaryActivity.atOutlookBusy || SummaryActivity.atcfBusy));
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The dialog of the "ALERT" fragment, or null. */
    private static AlertDialog alert(SummaryActivity activity) {
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag("ALERT");
        // Returns null when no fragment with that tag exists, which the first test's last assert
        // relies on after acceptance.
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling after the click lets whatever the button triggers finish before the asserts run.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void eulaShowsUntilAcceptedAndRefusingCloses() throws Exception {
        SummaryActivity refused = start();
        AlertDialog eula = alert(refused);
        assertEquals("Refuse", eula.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(eula, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(refused.isFinishing());
        assertFalse(EulaUtils.isEulaAccepted());

        SummaryActivity accepted = start();
        click(alert(accepted), DialogInterface.BUTTON_POSITIVE);
        assertTrue(EulaUtils.isEulaAccepted());
        assertFalse(accepted.isFinishing());

        // A third start after acceptance finds no ALERT fragment at all.
        assertNull(alert(start()));
    }

    @Test
    public void firstRefusalIsRememberedAndOneADayLaterShowsTheUnlicensedDialog() throws Exception {
        // The EULA is never accepted: the first start shows it, and no unlicensed dialog yet.
        assertEquals("Refuse", alert(start()).getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // flcts holds the first refusal as a millisecond count in a string, so the 0 default would
        // mean no refusal had been stored.
        long firstRefusal = Long.parseLong(Prefs.getString("flcts", "0"));
        assertNotEquals(0, firstRefusal);

        // 25 * 60 * 60 * 1000 is 90,000,000 ms, or 25 hours, which moves the first refusal back
        // more than one day.
        Prefs.setString("flcts", String.valueOf(firstRefusal - 25 * 60 * 60 * 1000L));
        SummaryActivity activity = start();
        // Home and back: the EULA does not take the unlicensed dialog's place.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        AlertDialog unlicensed = alert(activity);
        assertEquals("Buy", unlicensed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(unlicensed, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The Buy intent targets the market details page for this app's package, and the screen
        // finishes behind it.
        assertEquals("market://details?id=com.norbevan.seastorm", store.getDataString());
        assertTrue(activity.isFinishing());
    }
}
