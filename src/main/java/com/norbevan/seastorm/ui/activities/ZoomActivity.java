package com.norbevan.seastorm.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.norbevan.seastorm.R;
import com.norbevan.seastorm.ui.fragments.ZoomFragment;
import com.norbevan.seastorm.util.Logger;
import com.norbevan.seastorm.util.ScreenshotSaver;

/**
 * Zoom screen that hosts a ZoomFragment and reports its loop state, progress text and load errors
 * through the toolbar, the options menu and a dialog.
 */
public class ZoomActivity extends BaseLicensedActivity implements ZoomFragment.ZoomFragmentListener {
    /**
 * ZoomFragment instance managed by this activity.
 */
    private ZoomFragment zoomFragment;

    /**
 * True if a loop for the selected map is available.
 */
    private boolean loopAvailable;

    /**
 * Reference to the dialog shown to the user.
 */
    private AlertDialog dialog;

    /**
     * Routes the managed-dialog callback to createDialog, so
     * showDialog(DIALOG_FRAME_DOWNLOAD_ERROR) ends up in createFrameErrorDialog.
     */
    @Override protected Dialog onCreateDialog(final int id) {
        return createDialog(id);
    }

    /**
 * Gets the layout ID of the activity.
 * @return the layout ID of the activity
 */
    @Override protected int getLayoutId() {
        return R.layout.zoom_activity;
    }

    /**
 * Called when the activity is starting - all views are initialized here.
 * @param savedInstanceState if the activity is being re-initialized, this 
 * Bundle contains the data most recently supplied in onSaveInstanceState, 
 * otherwise it is null 
 */
    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent=getIntent();
        startPostponedEnterTransition();
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.toolbar_bg_zoom_partial));
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);
        // Falls back to map type 1 when the intent has no "map_type" extra; the other extras are
        // null when absent.
        final int type=intent.getIntExtra("map_type",1);
        final String url=intent.getStringExtra("bitmap_path");
        final String stormId=intent.getStringExtra("storm_id");
        // Read on every creation because onPrepareOptionsMenu uses it to show or hide the loop
        // item.
        loopAvailable=intent.getBooleanExtra("loop_available",false);
        zoomFragment=(ZoomFragment)getFragmentManager().findFragmentById(R.id.zoom_fragment);
        // The fragment is initialized only on first creation; after recreation it is expected to
        // restore its own state, so it is not reset to the intent's values.
        if (savedInstanceState==null) {
            zoomFragment.setRetainInstance(true);
            zoomFragment.setImageSource(type,url,stormId,this);
        }
    }

    /**
 * Called by the fragment when the loop state changes.
 */
    @Override public void onLoopStateChanged() {
        // Asks for the options menu to be rebuilt so the loop item's icon and title follow the
        // fragment's loading state.
        invalidateOptionsMenu();
    }

    /**
 * Shows the given lines as the toolbar title and subtitle.
 * @param primaryLine text line 1
 * @param secondaryLine text line 2
 */
    @Override public void showProgress(final String primaryLine, final String secondaryLine) {
        toolbar.setTitle(primaryLine);
        toolbar.setSubtitle(secondaryLine);
        // The partial toolbar background is used only when both lines are empty; any text switches
        // to the full background so the title stays readable over the map.
        if (TextUtils.isEmpty(primaryLine) && TextUtils.isEmpty(secondaryLine)) {
            getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.toolbar_bg_zoom_partial));
        }
        else {
            getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.toolbar_bg_zoom_full));
        }
    }

    @Override public void onLoadError() {
        showDialog(DIALOG_FRAME_DOWNLOAD_ERROR);
    }

    /**
 * Creates a dialog according to the specified ID.
 * @param id id
 * @return Dialog created
 */
    protected AlertDialog createDialog(final int id) {
        // Only DIALOG_FRAME_DOWNLOAD_ERROR yields a dialog; any other ID stores and returns null
        // in the dialog field.
        switch (id) {
            case ZoomActivity.DIALOG_FRAME_DOWNLOAD_ERROR:
                dialog=createFrameErrorDialog(id);
                break;
            default:
                dialog=null;
                break;
        }
        return dialog;
    }

    /**
 * Initializes the options menu.
 * @param menu menu to inflate
 * @return true if menu was created
 */
    @Override public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_zoomactivity,menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
 * Prepares the menu before it is shown.
 * @param menu menu that will be shown
 */
    @Override public boolean onPrepareOptionsMenu(final Menu menu) {
        // The loop item comes from R.menu.menu_zoomactivity, inflated in onCreateOptionsMenu.
        final MenuItem loopItem=menu.findItem(R.id.loop);
        if (loopAvailable) {
            loopItem.setVisible(true);
            // While the fragment is loading, the item offers "stop"; otherwise it offers "start".
            if (!zoomFragment.isLoading()) {
                loopItem.setIcon(R.drawable.ic_play_arrow_white_48dp);
                loopItem.setTitle(R.string.menu_startloop_label);
            }
            else {
                loopItem.setIcon(R.drawable.ic_stop_white_48dp);
                loopItem.setTitle(R.string.menu_stoploop_label);
            }
        }
        else {
            // Hidden when no loop exists; the title is still set so the item carries a label.
            loopItem.setVisible(false);
            loopItem.setTitle(R.string.menu_noloop_label);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
 * Handles options menu selections.
 * @param item selected item
 * @return true if item handled
 */
    @Override public boolean onOptionsItemSelected(final MenuItem item) {
        // True marks the item as handled; unknown items fall through to the superclass result.
        boolean handled=true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finishAfterTransition();
                break;
            case R.id.share:
                try {
                    // A false return is treated as storage being unavailable. Any exception is
                    // logged and shown as a share error instead of escaping the menu callback.
                    if (!ScreenshotSaver.saveScreenshot(this,"SeaStorm_Hurricane_Tracker.jpg",90)) {
                        showMediaNotMountedDialog();
                    }
                }
                catch (final Exception exception) {
                    Logger.logException(exception);
                    showShareErrorDialog();
                }
                break;
            case R.id.loop:
                // Toggles the loop: refresh starts it when idle, and showImage stops it while
                // loading.
                if (!zoomFragment.isLoading()) {
                    zoomFragment.refresh();
                }
                else {
                    zoomFragment.showImage();
                }
                break;
            default:
                handled=super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
 * Creates the dialog shown when a frame cannot be downloaded from the frame's URL.
 * @param id dialog id
 * @return Dialog created
 */
    private AlertDialog createFrameErrorDialog(final int id) {
        AlertDialog dialog=null;
        // Stores the built dialog in the field as well as returning it, so both createDialog and
        // this method leave the field pointing at the current dialog.
        if (id==ZoomActivity.DIALOG_FRAME_DOWNLOAD_ERROR) {
            final AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle(R.string.dialog_bitmapview_framedownloaderror_title).setMessage(R.string.dialog_bitmapview_framedownloaderror_body).setCancelable(true).setPositiveButton(R.string.dialog_button_ok,null);
            this.dialog=builder.create();
            dialog=this.dialog;
        }
        return dialog;
    }

    /**
 * ID of the dialog shown when a frame download fails.
 */
    private static final int DIALOG_FRAME_DOWNLOAD_ERROR=105;
}
