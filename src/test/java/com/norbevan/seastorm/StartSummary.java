/*
 * Drives the summary screen under Robolectric with native graphics. It accepts the licence, builds
 * the activity, polls the static busy flags until the downloads settle, then prints the visible
 * text tree and renders the window to a PNG. The same wait, print and render steps repeat after
 * the Eastern Pacific menu item is clicked.
 */
package com.norbevan.seastorm;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbevan.seastorm.ui.activities.SummaryActivity;
import com.norbevan.seastorm.util.EulaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start command's runner (start.sh), not a test: opens the summary screen against the server
 * that seastorm.baseUrl names, waits for its downloads, prints the visible text of the cards of
 * both basins and writes target/summary.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartSummary {

    @Test
    public void start() throws Exception {
        EulaUtils.acceptEula();
        // setup() takes the activity through create, start and resume, so the screen is running
        // before the wait begins.
        SummaryActivity activity = Robolectric.buildActivity(SummaryActivity.class).setup().get();
        waitForDownloads();
        System.out.println("== " + activity.getTitle() + " / Atlantic");
        print(activity.getWindow().getDecorView());
        draw(activity, "target/summary.png");

        shadowOf(activity).clickMenuItem(R.id.region_easternpacific);
        waitForDownloads();
        System.out.println("== Eastern Pacific");
        print(activity.getWindow().getDecorView());
        draw(activity, "target/summary-easternpacific.png");
    }

    /**
     * Polls for up to 600 rounds of 50 ms, about 30 seconds, and returns without failing even if a
     * flag is still set.
     */
    static void waitForDownloads() throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            if (!(SummaryActivity.atIndexBusy || SummaryActivity.atMapBusy || SummaryActivity.atOutlookBusy
                    || SummaryActivity.epIndexBusy || SummaryActivity.epMapBusy || SummaryActivity.epOutlookBusy
                    || SummaryActivity.atcfBusy)) {
                break;
            }
            Thread.sleep(50);
        }
        // One last idle runs callbacks posted as the final flag cleared, so the views hold the
        // results before printing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void print(View view) {
        // A hidden view skips its whole subtree, whether it is INVISIBLE or GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static void draw(SummaryActivity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // An exact 480 by 1600 measure and layout gives the picture a fixed size; draw uses these
        // bounds, so it must come after them.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        Bitmap bitmap = Bitmap.createBitmap(480, 1600, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window picture: " + path);
    }
}
