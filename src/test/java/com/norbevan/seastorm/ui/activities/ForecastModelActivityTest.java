/*
 * Opens ForecastModelActivity the way a model run on the summary does, with a theme, a display
 * name and an aid file name in the intent, against the NhcServer started in setUp. With the addon
 * owned, the screen draws the latest run's early-cycle models on a PlainMapView, which the test
 * finds by walking the window's view tree. Without the addon the screen finishes. An unreadable or
 * absent file leaves the models button disabled behind an error dialog.
 */
package com.norbevan.seastorm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import com.android.vending.billing.BillingStore;
import com.google.android.gms.c.a.PlainMapView;
import com.norbevan.seastorm.NhcServer;
import com.norbevan.seastorm.R;
import com.norbevan.seastorm.model.AlertLevel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ForecastModelActivityTest {

    @Before
    public void setUp() throws Exception {
        // Billing is reset before the server starts and again on teardown, so each test begins
        // unowned unless it calls markOwned first.
        BillingStore.reset();
        NhcServer.resetStatics(ForecastModelActivity.class);
        NhcServer.start();
    }

    @After
    public void tearDown() {
        BillingStore.reset();
        NhcServer.stop();
    }

    /** Starts the screen as a model run of the summary does. */
    private static ForecastModelActivity start(String fileName) {
        Intent intent = new Intent()
                .putExtra("threat_theme", AlertLevel.Green)
                .putExtra("display_name", "ALPHA (01L)")
                .putExtra("file_name", fileName);
        // No wait happens here; the outcome arrives later, and each test waits for the effect it
        // expects.
        return Robolectric.buildActivity(ForecastModelActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search from the given view that returns the first PlainMapView it reaches, or
     * null if the tree holds none.
     */
    private static PlainMapView findMap(View view) {
        if (view instanceof PlainMapView) {
            return (PlainMapView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PlainMapView map = findMap(((ViewGroup) view).getChildAt(i));
                if (map != null) {
                    return map;
                }
            }
        }
        return null;
    }

    @Test
    public void ownedAddonDrawsTheEarlyCycleModelsOfTheLatestRunWithTheStormTitle() throws Exception {
        BillingStore.markOwned("addon_modelviewer");
        ForecastModelActivity activity = start("aal012026.dat.gz");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The title and the enabled models button are awaited together so that the stats and the
        // map are read only after drawing.
        NhcServer.waitFor(() -> "ALPHA".equals(String.valueOf(toolbar.getTitle()))
                && activity.findViewById(R.id.button_models).isEnabled());

        assertFalse(activity.isFinishing());
        assertEquals("Hurricane", toolbar.getSubtitle());
        String stats = ((TextView) activity.findViewById(R.id.textview_overlay_stats)).getText().toString();
        // The stats text, used as the failure message, must open with the run time and the
        // 120-hour span.
        assertTrue(stats, stats.startsWith("2026-09-06 @ 18:00 Z\n+ 120 hours"));
        PlainMapView map = findMap(activity.getWindow().getDecorView());
        // Five polylines match the five models checked below; OFCL appears in no marker title, so
        // it is not drawn.
        assertEquals(5, map.getPolylineCount());
        String markers = map.getMarkerTitles().toString();
        for (String model : new String[] {"AEMI", "AVNI", "BAMD", "BAMM", "BAMS"}) {
            assertTrue(model, markers.contains("\"mModelName\":\"" + model + "\",\"mModelForecastPeriod\":\"120\""));
        }
        assertFalse(markers.contains("OFCL"));
        // The storm's own marker must describe it as a Category 2 hurricane.
        assertTrue(markers, markers.contains("\"mContentType\":\"Storm\",\"mStormType\":\"Category 2 Hurricane\""));
    }

    @Test
    public void unpaidUsersScreenCloses() throws Exception {
        ForecastModelActivity activity = start("aal012026.dat.gz");
        NhcServer.waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
    }

    /** The message of the first alert dialog other than the progress dialog to show. */
    private static String errorDialogMessage(String fileName) throws Exception {
        // Recorded dialogs are cleared so the wait cannot match an alert from the previous file;
        // ProgressDialog extends AlertDialog, hence the second check in the wait.
        ShadowDialog.reset();
        ForecastModelActivity activity = start(fileName);
        NhcServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A failed load keeps the models button disabled.
        assertFalse(activity.findViewById(R.id.button_models).isEnabled());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void unreadableAidFileShowsTheParseErrorAndAMissingOneTheDownloadError() throws Exception {
        BillingStore.markOwned("addon_modelviewer");
        // The expected messages are the app's own string resources, read through the Robolectric
        // application.
        Context context = RuntimeEnvironment.getApplication();

        // aal992026.dat.gz is a gzip file whose text is not an aid file (dialog 106).
        assertEquals(context.getString(R.string.dialog_modelparsingerror_body), errorDialogMessage("aal992026.dat.gz"));
        // No such file on the server (dialog 105).
        assertEquals(context.getString(R.string.dialog_modeldownloaderror_body), errorDialogMessage("aal092026.dat.gz"));
    }
}
