/*
 * Exercises the storm detail screen end to end. Each test starts the summary, taps its first storm
 * row and opens DetailActivity with the intent that tap produced, sometimes after editing its
 * extras. DetailActivity keeps its load state in static fields, so setUp resets them and accepts
 * the EULA, and every open waits until all six disabled flags clear before reading views. Tests
 * that start NhcServer see storm Alpha, while the test without a server gets the demo card. The
 * cases cover maps and texts, copy, pull to refresh, share and home, a missing advisory file, the
 * floater dialog's saved choice, and the demo content.
 */
package com.norbevan.seastorm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norbevan.seastorm.NhcServer;
import com.norbevan.seastorm.R;
import com.norbevan.seastorm.model.DownloadStatus;
import com.norbevan.seastorm.util.EulaUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Before
    public void setUp() throws Exception {
        // Both classes are reset because the row comes from SummaryActivity's statics and the
        // checks read DetailActivity's, so no value left by an earlier test feeds the flags and
        // fields read below.
        NhcServer.resetStatics(SummaryActivity.class);
        NhcServer.resetStatics(DetailActivity.class);
        EulaUtils.acceptEula();
    }

    @After
    public void tearDown() {
        // The server is stopped after each test so the next test decides for itself whether one
        // runs.
        NhcServer.stop();
    }

    /** Taps the first row of the summary's storm card and returns the intent it starts. */
    private static Intent firstStormRow() throws Exception {
        // Only the index flag is awaited: the click on child 0 needs the storm list, which that
        // download fills, to have a row.
        SummaryActivity summary = Robolectric.buildActivity(SummaryActivity.class).setup().get();
        NhcServer.waitFor(() -> !SummaryActivity.atIndexBusy);
        ((LinearLayout) summary.findViewById(R.id.card_storms_listcontainer)).getChildAt(0).performClick();
        // In Robolectric the tap starts nothing real; the shadow records the intent so a test can
        // edit its extras before opening the detail screen with it.
        return shadowOf(summary).getNextStartedActivity();
    }

    private static DetailActivity open(Intent intent) throws Exception {
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        waitForDownloads();
        return activity;
    }

    private static void waitForDownloads() throws Exception {
        // The wait ends only when none of the six flags, one per map or text card, is set; the
        // same wait is reused after a refresh.
        NhcServer.waitFor(() -> !(DetailActivity.trackMapDisabled || DetailActivity.windMapDisabled
                || DetailActivity.surgeMapDisabled || DetailActivity.floaterMapDisabled
                || DetailActivity.publicAdvisoryDisabled || DetailActivity.discussionDisabled));
    }

    private static String text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertMapShown(DetailActivity activity, int id) {
        ImageButton map = activity.findViewById(id);
        // A shown map needs both a visible button and a decoded drawable, since visibility alone
        // would also pass for an empty image.
        assertEquals(View.VISIBLE, map.getVisibility());
        assertNotNull(map.getDrawable());
    }

    @Test
    public void stormRowOpensItsMapsAndTextsAndRefreshesSharesAndLeaves() throws Exception {
        NhcServer.start();
        DetailActivity activity = open(firstStormRow());

        // The summary row reads Hurricane Alpha, but the detail title is the bare storm name.
        assertEquals("Alpha", activity.getActionBar().getTitle());
        assertMapShown(activity, R.id.ImageButton_DetailView_Map_Track);
        assertMapShown(activity, R.id.ImageButton_DetailView_Map_Wind);
        assertMapShown(activity, R.id.ImageButton_DetailView_Map_Surge);
        assertMapShown(activity, R.id.ImageButton_DetailView_Map_Floater);
        assertTrue(text(activity, R.id.TextView_DetailView_Text_PublicAdvisory_Content).contains("HURRICANE ALPHA ADVISORY NUMBER"));
        assertTrue(text(activity, R.id.TextView_DetailView_Text_Discussion_Content).contains("HURRICANE ALPHA DISCUSSION NUMBER"));

        // the advisory's copy button puts its text on the clipboard and says so
        activity.findViewById(R.id.button_publicadvisorytext_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("HURRICANE ALPHA ADVISORY NUMBER"));
        assertEquals("Text copied to clipboard", ShadowToast.getTextOfLatestToast());

        // a pull on the refresh layout fetches the maps again (the cached copies are young)
        View refresh = activity.findViewById(R.id.swipe_refresh);
        // A down at y 50 followed 50 ms later by a move to y 400, a 350-pixel drag sharing one
        // down time, makes a single gesture that the swipe refresh layout takes as a pull.
        long now = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        waitForDownloads();
        // The maps were fetched moments before, so the refetch keeps the previous file and reports
        // PreviousDueToYoungFile while the button still shows the map.
        assertEquals(DownloadStatus.PreviousDueToYoungFile, DetailActivity.trackMapState);
        assertMapShown(activity, R.id.ImageButton_DetailView_Map_Track);

        // Storage is reported mounted before the share click, whose started intent must be a
        // chooser.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(activity).clickMenuItem(R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // The home item finishes the activity rather than starting another screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingAdvisoryFileShowsTheDownloadErrorNotTheText() throws Exception {
        NhcServer.start();
        Intent intent = firstStormRow();
        // Only the advisory extra is replaced, with a file on the same seastorm.baseUrl base, so
        // only that download fails; the discussion assert below shows the failure does not spread
        // to the other card.
        intent.putExtra("publicAdvisoryTextSrc", System.getProperty("seastorm.baseUrl") + "/xml/TCPAT9.xml");
        DetailActivity activity = open(intent);

        // With no cached copy the content view is gone, and the subtitle and error lines carry the
        // nocache download error instead.
        assertEquals(View.GONE, activity.findViewById(R.id.TextView_DetailView_Text_PublicAdvisory_Content).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_publicadvisorytext_subtitle).getVisibility());
        assertEquals(activity.getString(R.string.textview_downloaderror), text(activity, R.id.card_publicadvisorytext_subtitle));
        assertEquals(activity.getString(R.string.textview_alert_downloaderror_nocache), text(activity, R.id.card_publicadvisorytext_error));
        assertTrue(text(activity, R.id.TextView_DetailView_Text_Discussion_Content).contains("DISCUSSION NUMBER"));
    }

    @Test
    public void floaterDialogChoiceIsSavedAndReloadsTheFloaterMap() throws Exception {
        NhcServer.start();
        DetailActivity activity = open(firstStormRow());

        // Item 1 of the type spinner with latitude lines switched on gives the vis-lalo floater
        // asserted below, labelled visible in the subtitle.
        activity.findViewById(R.id.button_floatermap_config).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.Spinner_Dialog_DetailView_MapPicker_GOESfloater_Type)).setSelection(1);
        ((CompoundButton) dialog.findViewById(R.id.Switch_Dialog_DetailView_MapPicker_GOESfloater_LatLines)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The loaded name must end with the asserted URL's path with its slashes, dot and dash
        // removed; the download wait that follows lets the reload finish.
        NhcServer.waitFor(() -> DetailActivity.floaterMapLoadedUrl != null && DetailActivity.floaterMapLoadedUrl.endsWith("floaters01Lvislalogif"));
        waitForDownloads();

        // floaterMapUrl is static, so it can still be read here after the dialog has closed.
        assertEquals(System.getProperty("seastorm.baseUrl") + "/floaters/01L/vis-lalo.gif", DetailActivity.floaterMapUrl);
        assertMapShown(activity, R.id.ImageButton_DetailView_Map_Floater);
        assertEquals("GOES floater: visible", text(activity, R.id.card_floatermap_subtitle));

        // the choice outlives the screen: a new detail screen loads the same floater
        Robolectric.buildActivity(DetailActivity.class, firstStormRow()).setup();
        assertEquals(System.getProperty("seastorm.baseUrl") + "/floaters/01L/vis-lalo.gif", DetailActivity.floaterMapUrl);
        waitForDownloads();

        // a storm with no floater id shows no floater, not the last storm's
        Intent noFloater = firstStormRow();
        // Removing the storm id extra must blank the floater even though floaterMapUrl still held
        // Alpha's vis-lalo URL a moment before.
        noFloater.removeExtra("floaterMapStormId");
        DetailActivity other = open(noFloater);
        assertEquals(View.GONE, other.findViewById(R.id.ImageButton_DetailView_Map_Floater).getVisibility());
        assertEquals(activity.getString(R.string.textview_nomap), text(other, R.id.card_floatermap_subtitle));
    }

    @Test
    public void demoCardOpensTheDemoContentWithoutSurgeMapOrLoop() throws Exception {
        // with no server the summary offers its demo card
        DetailActivity activity = open(firstStormRow());

        // The title is the demo header string; the demo has track and wind maps but no surge map,
        // which shows as the no-map subtitle.
        assertEquals(activity.getString(R.string.textview_demo_header), activity.getActionBar().getTitle());
        assertMapShown(activity, R.id.ImageButton_DetailView_Map_Track);
        assertMapShown(activity, R.id.ImageButton_DetailView_Map_Wind);
        assertEquals(View.GONE, activity.findViewById(R.id.ImageButton_DetailView_Map_Surge).getVisibility());
        assertEquals(activity.getString(R.string.textview_nomap), text(activity, R.id.card_surgemap_subtitle));
        assertTrue(text(activity, R.id.TextView_DetailView_Text_PublicAdvisory_Content).contains("DEMONSTRATION ONLY"));
        assertTrue(text(activity, R.id.TextView_DetailView_Text_Discussion_Content).contains("DEMONSTRATION ONLY"));

        assertMapShown(activity, R.id.ImageButton_DetailView_Map_Floater);
        // Tapping the floater starts the zoom screen; loop_available is read with a true default,
        // so a missing extra would fail the false check.
        activity.findViewById(R.id.ImageButton_DetailView_Map_Floater).performClick();
        Intent zoom = shadowOf(activity).getNextStartedActivity();
        assertEquals(7, zoom.getIntExtra("map_type", 0));
        assertFalse(zoom.getBooleanExtra("loop_available", true));
    }
}
