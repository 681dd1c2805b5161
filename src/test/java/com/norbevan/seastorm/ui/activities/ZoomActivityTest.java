/*
 * Opens ZoomActivity from the summary's GOES map tap, with GOES saved as the atlantic map type and
 * NhcServer running. The first test checks four things: the map is fitted to the view height, a
 * drag pans it, the loop menu plays downloaded frames until pressed again, and home finishes the
 * screen. The second test stops the server before looping, so the frame listing fails and an error
 * dialog appears. The shown file is identified through the decode path kept by the legacy shadow
 * bitmaps.
 */
package com.norbevan.seastorm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.norbevan.seastorm.NhcServer;
import com.norbevan.seastorm.R;
import com.norbevan.seastorm.ui.fragments.ZoomFragment;
import com.norbevan.seastorm.util.EulaUtils;
import com.norbevan.seastorm.util.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY) // the shown bitmap tells the file it was decoded from
public class ZoomActivityTest {

    @Before
    public void setUp() throws Exception {
        NhcServer.resetStatics(SummaryActivity.class);
        EulaUtils.acceptEula();
        NhcServer.start();
    }

    @After
    public void tearDown() {
        NhcServer.stop();
    }

    /** Taps the summary's GOES map (goes/tatl/rb.jpg) and returns the intent it starts. */
    private static Intent summaryGoesMap() throws Exception {
        // The preference is written before the summary is built, so its first map download is
        // already the GOES image.
        Prefs.setString("summaryMapAtlanticType", SummaryActivity.mapTypeGoes);
        SummaryActivity summary = Robolectric.buildActivity(SummaryActivity.class).setup().get();
        NhcServer.waitFor(() -> !SummaryActivity.atMapBusy);
        summary.findViewById(R.id.card_summarymap_image).performClick();
        return shadowOf(summary).getNextStartedActivity();
    }

    private static String shownFile(ImageView image) {
        // Reads the decode path that the shadow bitmap kept, which tells which downloaded file is
        // on screen.
        return shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath();
    }

    private static float[] matrix(ImageView image) {
        // Nine values in row-major order, indexed by Matrix's MSCALE and MTRANS constants.
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void summaryGoesMapOpensFittedPansAndLoopsItsFrames() throws Exception {
        ZoomActivity zoom = Robolectric.buildActivity(ZoomActivity.class, summaryGoesMap()).setup().get();
        ZoomFragment fragment = (ZoomFragment) zoom.getFragmentManager().findFragmentById(R.id.zoom_fragment);
        ImageView image = zoom.findViewById(R.id.bitmap);

        assertTrue(shownFile(image).endsWith("goestatlrbjpg"));
        // the 240x180 sample is scaled to fill the view's height
        assertEquals(image.getHeight(), matrix(image)[Matrix.MSCALE_Y] * 180, 0.5);
        long now = SystemClock.uptimeMillis();
        // A drag from x 200 to x 150 at a constant y must leave the x translation at -50, a
        // 50-pixel pan to the left.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 200, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 150, 200, 0));
        assertEquals(-50, matrix(image)[Matrix.MTRANS_X], 0.5);

        assertTrue(shadowOf(zoom).getOptionsMenu().findItem(R.id.loop).isVisible());
        // The first press starts the loop; the fragment reports loading while frames play, and the
        // second press below stops it and brings back rb.jpg.
        shadowOf(zoom).clickMenuItem(R.id.loop);
        // frame 3 is shown only once the listing and all frames are in and the loop plays
        NhcServer.waitFor(() -> shownFile(image).endsWith("goestatlf3jpg"));
        assertTrue(shownFile(image).endsWith("goestatlf3jpg"));
        assertTrue(fragment.isLoading());

        shadowOf(zoom).clickMenuItem(R.id.loop);
        NhcServer.waitFor(() -> !fragment.isLoading());
        assertFalse(fragment.isLoading());
        assertTrue(shownFile(image).endsWith("goestatlrbjpg"));
        shadowOf(zoom).clickMenuItem(android.R.id.home);
        assertTrue(zoom.isFinishing());
    }

    @Test
    public void failedFrameListingShowsDialog105() throws Exception {
        Intent intent = summaryGoesMap();
        // The intent is captured while the server runs, and the server is then stopped so that
        // only the frame listing fails.
        NhcServer.stop();
        ZoomActivity zoom = Robolectric.buildActivity(ZoomActivity.class, intent).setup().get();
        ZoomFragment fragment = (ZoomFragment) zoom.getFragmentManager().findFragmentById(R.id.zoom_fragment);

        shadowOf(zoom).clickMenuItem(R.id.loop);
        // The test waits both for a dialog and for loading to end, so the asserts see the settled
        // state.
        NhcServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && !fragment.isLoading());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's title must be the frame download error string.
        assertEquals(zoom.getString(R.string.dialog_bitmapview_framedownloaderror_title), shadowOf(dialog).getTitle());
        assertFalse(fragment.isLoading());
    }
}
