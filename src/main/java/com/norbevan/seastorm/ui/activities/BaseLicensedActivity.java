package com.norbevan.seastorm.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.app.Activity;
import android.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.l;
import com.norbevan.seastorm.AppConstants;
import com.norbevan.seastorm.R;
import com.norbevan.seastorm.billing.iab.BillingHelper;
import com.norbevan.seastorm.billing.iab.BillingResult;
import com.norbevan.seastorm.billing.iab.Inventory;
import com.norbevan.seastorm.urls.RawBytes;
import com.norbevan.seastorm.model.AlertLevel;
import com.norbevan.seastorm.model.MapProvider;
import com.norbevan.seastorm.ui.views.AlertDialogFragment;
import com.norbevan.seastorm.util.EulaUtils;
import com.norbevan.seastorm.util.Logger;
import com.norbevan.seastorm.util.Prefs;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Base activity that, for the Google provider only, starts the license check and the billing
 * setup, then sets the layout and toolbar, and offers shared dialogs and theme helpers.
 */
public abstract class BaseLicensedActivity extends Activity {
    /**
 * Unique tag for logging.
 */
    protected final String logTag=getClass().getSimpleName();

    /**
 * Handler used to post requests back to the UI thread.
 */
    private Handler handler;

    /**
 * True while the activity is resumed.
 */
    protected boolean resumed;

    /**
 * Shared layout inflater.
 */
    protected LayoutInflater layoutInflater;

    /**
 * Toolbar used as the action bar, if the layout has one.
 */
    protected Toolbar toolbar;

    /**
 * Used to validate licensing.
 */
    private static LicenseChecker licenseChecker;

    /**
 * Used to query purchased add-ons.
 */
    protected BillingHelper billingHelper;

    /**
 * Called when the in-app billing setup finishes.
 */
    private BillingHelper.OnSetupFinishedListener setupListener=new BillingHelper.OnSetupFinishedListener() {

        /**
 * Called to notify that setup is complete.
 * @param result the result of the setup process
 */
        @Override public void onSetupFinished(final BillingResult result) {
            // The helper is null once onDestroy has disposed it, so a late setup callback does not
            // start a query.
            if (result.isSuccess() && billingHelper!=null) {
                billingHelper.queryInventory(inventoryListener);
            }
        }
    };

    /**
 * Called when an in-app billing query finishes.
 */
    protected BillingHelper.OnInventoryListener inventoryListener=new BillingHelper.OnInventoryListener() {

        /**
 * Called to notify that an inventory query operation completed.
 * @param result the result of the operation
 * @param inventory the operation results
 */
        @Override public void onInventoryQueried(final BillingResult result, final Inventory inventory) {
            // Only "addon_modelviewer" is checked; on success subclasses always receive a set,
            // possibly empty, and on failure onAddonsChecked is not called.
            if (result.isSuccess()) {
                final Set<String> addons=new HashSet<String>();
                if (inventory.hasPurchase("addon_modelviewer")) {
                    addons.add("addon_modelviewer");
                }
                onAddonsChecked(addons);
            }
        }
    };

    /**
 * Starts the license and billing checks, then sets the content view and the toolbar.
 * @param savedInstanceState savedInstanceState previously saved state
 */
    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logMessage(logTag,"onCreate");
        layoutInflater=getLayoutInflater();
        // The license and billing checks run only when the provider is Google; for other providers
        // handler stays null and no license callbacks arrive.
        if (AppConstants.provider==MapProvider.Google) {
            handler=new Handler();
            final String androidId=Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
            final l policy=new l(this,new AESObfuscator(RawBytes.bytes,getPackageName(),androidId));
            licenseChecker=new LicenseChecker(this,policy,"YOUR_BASE64_PUBLIC_KEY");
            licenseChecker.checkAccess(new LicenseCallback());
            billingHelper=new BillingHelper(this,"YOUR_BASE64_PUBLIC_KEY");
            billingHelper.startSetup(setupListener);
        }
        // The layout is set only after the checks are started; subclasses supply it through
        // getLayoutId.
        setContentView(getLayoutId());
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        if (toolbar!=null) {
            // The toolbar becomes the action bar only when the layout contains R.id.toolbar;
            // toolbar stays null otherwise.
            setActionBar(toolbar);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        resumed=true;
        Logger.logMessage(logTag,"onResume");
    }

    @Override protected void onPause() {
        super.onPause();
        resumed=false;
        Logger.logMessage(logTag,"onPause");
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        Logger.logMessage(logTag,"onDestroy");
        // Each cleanup step has its own try block, so a failure in one is logged without skipping
        // the other.
        if (AppConstants.provider==MapProvider.Google) {
            try {
                licenseChecker.onDestroy();
            }
            catch (final Exception exception) {
                Logger.logException(logTag,exception);
            }
            try {
                if (billingHelper!=null) {
                    billingHelper.dispose();
                    // Cleared so a billing setup callback that arrives after disposal finds null
                    // and does nothing.
                    billingHelper=null;
                }
            }
            catch (final Exception exception) {
                Logger.logException(logTag,exception);
            }
        }
    }

    /**
 * Returns the layout ID of the activity.
 * @return layout ID of the activity
 */
    protected abstract int getLayoutId();

    /**
 * Displays the EULA dialog and quits the app on refusal.
 */
    protected void showEulaDialog() {
        // Refusal finishes the activity; acceptance is recorded through EulaUtils. The cancelable
        // flags are false, so the user must pick a button.
        showAlertDialog(-1,getString(R.string.dialog_eula_title),EulaUtils.readEulaText().toString(),getString(R.string.dialog_eula_button_accept),new DialogInterface.OnClickListener() {

            /**
 * Records that the EULA was accepted.
 * @param dialog dialog from where the event is fired
 * @param id ID of the button pressed
 */
            @Override public void onClick(final DialogInterface dialog, final int id) {
                EulaUtils.acceptEula();
            }
        },true,getString(R.string.dialog_eula_button_refuse),new DialogInterface.OnClickListener() {

            /**
 * Finishes the activity.
 * @param dialog dialog from where the event is fired
 * @param id ID of the button pressed
 */
            @Override public void onClick(final DialogInterface dialog, final int id) {
                finish();
            }
        },true,null,null,false,false,false);
    }

    /**
 * Displays the "About" dialog.
 */
    protected void showAboutDialog() {
        final String version=" v"+getAppVersion();
        // The current year is formatted into the about text when the dialog is shown.
        final int year=Calendar.getInstance().get(Calendar.YEAR);
        showAlertDialog(R.mipmap.ic_launcher,getString(R.string.app_name)+version,String.format(getString(R.string.dialog_about_content),year),getString(R.string.dialog_button_ok),null,true,null,null,true,null,null,false,false,false);
    }

    /**
 * Displays a dialog when the app is unlicensed.
 */
    protected void showUnlicensedDialog() {
        showAlertDialog(-1,getString(R.string.dialog_unlicensed_title),getString(R.string.dialog_unlicensed_body),getString(R.string.dialog_unlicensed_button_buy),new DialogInterface.OnClickListener() {

            /**
 * Opens the Play Store listing and quits the app.
 * @param dialog dialog from where the event is fired
 * @param id ID of the button pressed
 */
            @Override public void onClick(final DialogInterface dialog, final int id) {
                // Opens the store listing for this package, then finishes the activity either way.
                final Intent goToMarket=new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+getPackageName()));
                startActivity(goToMarket);
                finish();
            }
        },true,getString(R.string.dialog_unlicensed_button_quit),new DialogInterface.OnClickListener() {

            /**
 * Finishes the activity.
 * @param dialog dialog from where the event is fired
 * @param id ID of the button pressed
 */
            @Override public void onClick(final DialogInterface dialog, final int id) {
                finish();
            }
        },true,null,null,false,false,false);
    }

    /**
 * Displays a dialog indicating the media is not mounted.
 */
    protected void showMediaNotMountedDialog() {
        showAlertDialog(-1,getString(R.string.dialog_medianotmounted_title),getString(R.string.dialog_medianotmounted_body),getString(R.string.dialog_button_ok),null,true,null,null,false,null,null,false,true,true);
    }

    /**
 * Displays a dialog indicating that sharing failed.
 */
    protected void showShareErrorDialog() {
        showAlertDialog(-1,getString(R.string.dialog_shareerror_title),getString(R.string.dialog_shareerror_body),getString(R.string.dialog_button_ok),null,true,null,null,false,null,null,false,true,true);
    }

    /**
 * Displays a new alert dialog, replacing the current one. Skipped while the activity is not resumed.
 * @param imageResId image resource ID
 * @param title title string
 * @param text text string
 * @param positiveText text for the "positive" button
 * @param positiveAction action when the "positive" button is tapped
 * @param positiveDismiss flag for the "positive" button
 * @param neutralText text for the "neutral" button
 * @param neutralAction action when the "neutral" button is tapped
 * @param neutralDismiss flag for the "neutral" button
 * @param negativeText text for the "negative" button
 * @param negativeAction action when the "negative" button is tapped
 * @param negativeDismiss flag for the "negative" button
 * @param cancelable flag passed on to the dialog fragment
 * @param cancelableOnTouchOutside flag passed on to the dialog fragment
 */
    protected void showAlertDialog(final int imageResId, final String title, final String text, final String positiveText, final DialogInterface.OnClickListener positiveAction, final boolean positiveDismiss, final String neutralText, final DialogInterface.OnClickListener neutralAction, final boolean neutralDismiss, final String negativeText, final DialogInterface.OnClickListener negativeAction, final boolean negativeDismiss, final boolean cancelable, final boolean cancelableOnTouchOutside) {
        // Any earlier "ALERT" dialog is dismissed first, so at most one is shown. When the
        // activity is not resumed, the new dialog is dropped and only logged.
        dismissAlertDialog();
        if (resumed) {
            final DialogFragment f=AlertDialogFragment.createDialog(imageResId,title,text,positiveText,positiveAction,positiveDismiss,neutralText,neutralAction,neutralDismiss,negativeText,negativeAction,negativeDismiss,null,null,cancelable,cancelableOnTouchOutside);
            // The fragment tag "ALERT" is the one dismissAlertDialog looks up.
            f.show(getFragmentManager(),"ALERT");
        }
        else {
            Logger.logMessage(logTag,"Activity not available - skipping alert dialog");
        }
    }

    /**
 * Dismisses the current alert dialog.
 */
    protected void dismissAlertDialog() {
        if (resumed) {
            // Looked up only while resumed; when paused, nothing is dismissed.
            final DialogFragment f=(DialogFragment)getFragmentManager().findFragmentByTag("ALERT");
            if (f!=null) {
                f.dismiss();
            }
        }
    }

    /**
 * Returns the app's version.
 * @return version string
 */
    protected String getAppVersion() {
        // Returns null when the package info cannot be read, so the about title would read "
        // vnull".
        String versionString=null;
        try {
            versionString=getPackageManager().getPackageInfo(getPackageName(),0).versionName;
        }
        catch (final Exception exception) {
            Logger.logException(logTag,exception);
        }
        return versionString;
    }

    /**
 * Notifies the activity that the list of available add-ons has been checked.
 * @param addonIds set of available add-ons
 */
    protected void onAddonsChecked(final Set<String> addonIds) {

    }

    /**
 * Changes the theme color according to the specified alert level.
 * @param level alert level
 */
    protected void applyTheme(final AlertLevel level) {
        applyTheme(level,null);
    }

    /**
 * Changes the theme color according to the specified alert level and optional drawer.
 * @param level alert level
 * @param drawerLayout used to apply theme to the status bar when running on Lollipop and over
 */
    protected void applyTheme(final AlertLevel level, final DrawerLayout drawerLayout) {
        final Resources resources=getResources();
        int toolbarColor;
        int statusColor;
        // Levels without a case, null included, fall back to the blue theme.
        if (level==AlertLevel.Yellow) {
            toolbarColor=resources.getColor(R.color.theme_yellow);
            statusColor=resources.getColor(R.color.theme_yellow_dark);
        }
        else if (level==AlertLevel.Red) {
            toolbarColor=resources.getColor(R.color.theme_red);
            statusColor=resources.getColor(R.color.theme_red_dark);
        }
        else if (level==AlertLevel.Gray) {
            toolbarColor=resources.getColor(R.color.theme_gray);
            statusColor=resources.getColor(R.color.theme_gray_dark);
        }
        else if (level==AlertLevel.Green) {
            toolbarColor=resources.getColor(R.color.theme_green);
            statusColor=resources.getColor(R.color.theme_green_dark);
        }
        else {
            toolbarColor=resources.getColor(R.color.theme_blue);
            statusColor=resources.getColor(R.color.theme_blue_dark);
        }
        toolbar.setBackgroundColor(toolbarColor);
        // Status bar color is applied only from API 21. A drawer layout paints it itself, so the
        // color goes there instead of to the window.
        if (android.os.Build.VERSION.SDK_INT>=21) {
            if (drawerLayout!=null) {
                drawerLayout.setStatusBarBackgroundColor(statusColor);
            }
            else {
                getWindow().setStatusBarColor(statusColor);
            }
        }
        // On API 19 only, a translucent status bar is used with the toolbar pushed below it;
        // SummaryActivity is excluded.
        if (android.os.Build.VERSION.SDK_INT==19 && getClass()!=SummaryActivity.class) {
            applyStatusBarPadding();
        }
    }

    /**
 * Makes the status bar translucent and moves the toolbar below it.
 */
    protected void applyStatusBarPadding() {
        // From API 21 the toolbar gets a top margin, and on 19–20 a top padding, each equal to the
        // status bar height, so it is not drawn under the translucent bar.
        if (android.os.Build.VERSION.SDK_INT>=19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT>=21) {
                final RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(toolbar.getLayoutParams());
                params.setMargins(0,getStatusBarHeight(),0,0);
                toolbar.setLayoutParams(params);
            }
            else {
                toolbar.setPadding(0,getStatusBarHeight(),0,0);
            }
        }
    }

    /**
 * Gets the status bar height in pixels.
 * @return height in pixels
 */
    private int getStatusBarHeight() {
        final int resourceId=getResources().getIdentifier("status_bar_height","dimen","android");
        // Uses 0 when the platform does not define status_bar_height.
        return resourceId>0?getResources().getDimensionPixelSize(resourceId):0;
    }

    /**
 * Class used to receive the license check results.
 */
    private class LicenseCallback implements LicenseCheckerCallback {

        @Override public void a(final int reason) {
            // Ignored once the activity is finishing.
            if (isFinishing()) {
                return;
            }
        }

        /**
 * For reason 561, stores the time of the first denial and shows the unlicensed
 * dialog once 24 hours have passed since then.
 */
        @Override public void b(final int reason) {
            if (isFinishing()) {
                return;
            }
            if (reason==561) {
                // The first denial stores the current time under "flcts" (default "0"). Later
                // denials measure whole hours since then: for example, 90,000,000 ms gives 25
                // hours, which is 24 or more, so the dialog is shown.
                final long currentTimestamp=System.currentTimeMillis();
                String lastDeniedTimestamp=Prefs.getString("flcts","0");
                long lastDeniedMillis=Long.parseLong(lastDeniedTimestamp);
                if (lastDeniedMillis==0) {
                    Prefs.setString("flcts",String.valueOf(currentTimestamp));
                }
                else {
                    final int hours=(int)((currentTimestamp-lastDeniedMillis)/(1000*60*60));
                    if (hours>=24) {
                        // The dialog is posted through the handler created in onCreate so it is
                        // shown from the UI thread.
                        handler.post(new Runnable() {

                            @Override public void run() {
                                showUnlicensedDialog();
                            }
                        });
                    }
                }
            }
        }

        @Override public void c(final int errorCode) {
            if (isFinishing()) {
                return;
            }
        }
    }
}
