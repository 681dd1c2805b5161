/*
 * Runs SummaryActivity with the EULA accepted and its statics reset, and start() waits until every
 * download flag for both basins has cleared. Against NhcServer, the atlantic cards list two
 * storms, the outlook text, a summary map and a forecast model row. The east pacific menu item
 * switches to a basin with no storms. The map picker saves its choice and loads that map, and with
 * no server the storms card shows the download error and the demo row.
 */
package com.norbevan.seastorm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norbevan.seastorm.NhcServer;
import com.norbevan.seastorm.R;
import com.norbevan.seastorm.model.DownloadStatus;
import com.norbevan.seastorm.util.Prefs;
import com.norbevan.seastorm.util.EulaUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SummaryActivityTest {

    @Before
    public void setUp() throws Exception {
        // Statics are reset so that flags and paths left by another test cannot pass the waits
        // early, and the EULA is accepted so these tests read the cards rather than the licence
        // flow.
        NhcServer.resetStatics(SummaryActivity.class);
        EulaUtils.acceptEula();
    }

    @After
    public void tearDown() {
        NhcServer.stop();
    }

    private SummaryActivity start() throws Exception {
        SummaryActivity activity = Robolectric.buildActivity(SummaryActivity.class).setup().get();
        // All seven flags, covering both basins plus atcf, are awaited, so no summary download is
        // still running when the asserts start.
        NhcServer.waitFor(() -> !(SummaryActivity.atIndexBusy || SummaryActivity.atMapBusy
                || SummaryActivity.atOutlookBusy || SummaryActivity.epIndexBusy || SummaryActivity.epMapBusy
                || SummaryActivity.epOutlookBusy || SummaryActivity.atcfBusy));
        return activity;
    }

    private static String rowTitle(SummaryActivity activity, int container, int index) {
        LinearLayout list = activity.findViewById(container);
        // A row's title is the TextView with id title inside the container's child at that index.
        return ((TextView) list.getChildAt(index).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void showsTheBasinCardsFromTheServerAndSwitchesBasin() throws Exception {
        NhcServer.start();
        SummaryActivity activity = start();

        LinearLayout storms = activity.findViewById(R.id.card_storms_listcontainer);
        assertEquals(2, storms.getChildCount());
        assertEquals("Hurricane Alpha", rowTitle(activity, R.id.card_storms_listcontainer, 0));
        assertEquals("Tropical Storm Bravo", rowTitle(activity, R.id.card_storms_listcontainer, 1));
        TextView outlook = activity.findViewById(R.id.card_outlooktext_text);
        assertEquals(View.VISIBLE, outlook.getVisibility());
        assertTrue(outlook.getText().toString().contains("Tropical Weather Outlook"));
        ImageButton map = activity.findViewById(R.id.card_summarymap_image);
        assertEquals(View.VISIBLE, map.getVisibility());
        assertNotNull(map.getDrawable());
        // The model row's title matches the display_name that ForecastModelActivityTest passes to
        // the model screen.
        assertEquals("ALPHA (01L)", rowTitle(activity, R.id.card_forecastmodels_listcontainer, 0));

        shadowOf(activity).clickMenuItem(R.id.region_easternpacific);
        // Only the east pacific flags are awaited after the switch; with no storms there, the list
        // holds just the demo row and the marquee is shown.
        NhcServer.waitFor(() -> !(SummaryActivity.epIndexBusy || SummaryActivity.epMapBusy || SummaryActivity.epOutlookBusy));
        assertEquals(activity.getString(R.string.textview_nostorms),
                ((TextView) activity.findViewById(R.id.card_storms_subtitle)).getText().toString());
        assertEquals(activity.getString(R.string.textview_demo_description), rowTitle(activity, R.id.card_storms_listcontainer, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.marquee_container).getVisibility());
    }

    @Test
    public void mapPickerSavesTheChoiceAndLoadsThatMap() throws Exception {
        NhcServer.start();
        SummaryActivity activity = start();

        activity.findViewById(R.id.card_summarymap_button_config).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.Spinner_Dialog_SummaryView_MapPicker_Category)).setSelection(2);
        ShadowLooper.idleMainLooper();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NhcServer.waitFor(() -> !SummaryActivity.atMapBusy);

        // The choice is stored under summaryMapAtlanticType, and the download that follows reports
        // Updated with a path ending in the GOES file name.
        assertEquals(SummaryActivity.mapTypeGoes, Prefs.getString("summaryMapAtlanticType", ""));
        assertEquals(DownloadStatus.Updated, SummaryActivity.atMapStatus);
        assertTrue(SummaryActivity.atMapPath.endsWith("goestatlrbjpg"));
    }

    @Test
    public void serverDownShowsTheDownloadErrorAndTheDemoCard() throws Exception {
        // No server is started here, so every download fails and the demo row fills the list under
        // the error subtitle.
        SummaryActivity activity = start();

        TextView subtitle = activity.findViewById(R.id.card_storms_subtitle);
        assertEquals(View.VISIBLE, subtitle.getVisibility());
        assertEquals(activity.getString(R.string.textview_downloaderror), subtitle.getText().toString());
        assertEquals(activity.getString(R.string.textview_demo_description), rowTitle(activity, R.id.card_storms_listcontainer, 0));
    }
}
