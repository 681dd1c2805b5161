/*
 * Drives the addons screen under Robolectric, with BillingStore cleared before and after each test
 * so that ownership marked in one test never reaches the next. The first test checks that a user
 * who owns nothing sees the model viewer as the only addon for sale. It also checks that pressing
 * buy leaves the button, the screen and the forecastmodels_enable preference unchanged. The second
 * test marks the addon owned at the store, then confirms the restore menu's dialog and expects the
 * addon to show as bought.
 */
package com.norbevan.seastorm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.vending.billing.BillingStore;
import com.norbevan.seastorm.R;
import com.norbevan.seastorm.util.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AddonsActivityTest {

    @Before
    public void setUp() {
        BillingStore.reset();
    }

    @After
    public void tearDown() {
        BillingStore.reset();
    }

    /**
     * Builds the activity through create, start and resume, then idles the main looper so that
     * work posted to the main thread during setup has run before any view is read.
     */
    private static AddonsActivity start() {
        AddonsActivity activity = Robolectric.buildActivity(AddonsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void unpaidUserSeesTheModelViewerForSaleAndBuyingChangesNothing() {
        AddonsActivity activity = start();

        Spinner addons = activity.findViewById(R.id.Spinner_AddonsView_Items);
        assertEquals(1, addons.getAdapter().getCount());
        assertEquals(activity.getString(R.string.addons_item_modelviewer), addons.getSelectedItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RelativeLayout_AddonsView_Description_Container).getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.Addon_Description_Graphic)).getDrawable());
        assertEquals(activity.getString(R.string.addons_description_modelviewer_body),
                ((TextView) activity.findViewById(R.id.Addon_Description_BodyText)).getText().toString());
        Button buy = activity.findViewById(R.id.Button_AddonsView_Buy);
        assertTrue(buy.isEnabled());

        // The looper is idled after the click so that anything the click posted has run; with
        // nothing owned, the button keeps its enabled buy label and no preference flips.
        buy.performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(buy.isEnabled());
        assertEquals(activity.getString(R.string.addons_button_buy), buy.getText().toString());
        assertFalse(activity.isFinishing());
        assertFalse(Prefs.getBoolean("forecastmodels_enable", false));
    }

    @Test
    public void restoreShowsAnAddonOwnedAtTheStoreAsBought() {
        AddonsActivity activity = start();
        Button buy = activity.findViewById(R.id.Button_AddonsView_Buy);
        assertTrue(buy.isEnabled());

        // Ownership is marked only after start, so the enabled button asserted above proves the
        // screen first drew the addon as unowned and the bought state comes from the restore path
        // alone.
        BillingStore.markOwned("addon_modelviewer");
        shadowOf(activity).clickMenuItem(R.id.restore);
        AlertDialog restore = (AlertDialog) ShadowDialog.getLatestDialog();
        restore.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(buy.isEnabled());
        assertEquals(activity.getString(R.string.addons_button_bought), buy.getText().toString());
    }
}
