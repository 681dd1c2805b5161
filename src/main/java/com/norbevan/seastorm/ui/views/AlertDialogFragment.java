package com.norbevan.seastorm.ui.views;

import android.content.DialogInterface;
import android.app.DialogFragment;

import java.util.List;

/**
 * This is a generic alert dialog class that allows for easy creation of a dialogs.
 */
public class AlertDialogFragment {
    /**
     * Creates a custom alert dialog window.
     * @param iconId Icon resource ID handed to the dialog builder, unless it is -1.
     * @param title The dialogs title; the default alert title is used when null.
     * @param message The dialogs message text.
     * @param positiveText The positive button text.
     * @param positiveListener The positive button listener.
     * @param positiveEnabled If the positive button is enabled initially.
     * @param negativeText The negative button text.
     * @param negativeListener The negative button listener.
     * @param negativeEnabled If the negative button is enabled initially.
     * @param neutralText The neutral button text.
     * @param neutralListener The neutral button listener.
     * @param neutralEnabled If the neutral button is enabled initially.
     * @param items The items to display in the dialog.
     * @param itemsListener The listener of all the items clicked.
     * @param cancelable Flag set on the fragment through {@code setCancelable(boolean)}.
     * @param canceledOnTouchOutside If touching outside the dialog cancels it.
     * @return The new alert dialog.
     */
    public static DialogFragment createDialog(int iconId, String title, String message, String positiveText,
                                        DialogInterface.OnClickListener positiveListener, boolean positiveEnabled, String negativeText,
                                        DialogInterface.OnClickListener negativeListener, boolean negativeEnabled, String neutralText,
                                        DialogInterface.OnClickListener neutralListener, boolean neutralEnabled,
                                        List<String> items, DialogInterface.OnClickListener itemsListener, boolean cancelable, boolean canceledOnTouchOutside) {
        // The fragment keeps these values and builds its dialog from them in buildDialog. The
        // enabled flags are applied to the buttons in onStart().
        CustomAlertDialogFragment alertDialog = new CustomAlertDialogFragment();
        alertDialog.setIconId(iconId);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveText(positiveText);
        alertDialog.setPositiveListener(positiveListener);
        alertDialog.setPositiveEnabled(positiveEnabled);
        alertDialog.setNegativeText(negativeText);
        alertDialog.setNegativeListener(negativeListener);
        alertDialog.setNegativeEnabled(negativeEnabled);
        alertDialog.setNeutralText(neutralText);
        alertDialog.setNeutralListener(neutralListener);
        alertDialog.setNeutralEnabled(neutralEnabled);

        // A null list leaves both items and itemsListener unset, so itemsListener has no effect
        // without items. The list is copied into a new array, so later changes to the list do not
        // reach the dialog.
        if (items != null) {
            alertDialog.setItems(items.toArray(new String[items.size()]));
            alertDialog.setItemsListener(itemsListener);
        }

        // cancelable goes to the fragment's setCancelable(boolean). canceledOnTouchOutside reaches
        // setCanceledOnTouchOutside in buildDialog.
        alertDialog.setCancelable(cancelable);
        alertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // setRetainInstance(true) is applied to every fragment this method returns, whatever the arguments.
        alertDialog.setRetainInstance(true);
        return alertDialog;
    }
}
