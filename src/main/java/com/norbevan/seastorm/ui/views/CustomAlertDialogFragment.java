package com.norbevan.seastorm.ui.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.app.DialogFragment;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

/**
 * This alert dialog fragment allows complete customization of the dialog.
 * It is best to use the @{link AlertDialogFragment#createDialog} method instead of this class
 * directly.
 */
public class CustomAlertDialogFragment extends DialogFragment {
    /**
     * iconId is handed to the builder only when it is not -1.
     */
    private int iconId;
    private String title;
    private String message;
    private String positiveText;
    private DialogInterface.OnClickListener positiveListener;
    /**
     * The enabled flags default to false, so a button whose text is set is disabled in onStart
     * unless its flag is set to true.
     */
    private boolean positiveEnabled;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private boolean negativeEnabled;
    private String neutralText;
    private DialogInterface.OnClickListener neutralListener;
    private boolean neutralEnabled;
    private String[] items;
    private DialogInterface.OnClickListener itemsListener;
    /**
     * Defaults to false, so touches outside leave the dialog open unless this is set to true.
     */
    private boolean canceledOnTouchOutside;
    private View customView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Every dialog comes from buildDialog, so the fields must be set before onCreateDialog runs.
        return buildDialog(savedInstanceState);
    }

    /**
     * If buttons are enabled settings, this ensures that these new changes take effect.
     */
    @Override
    public void onStart() {
        // super.onStart shows the dialog, and its buttons exist only after that, so they are
        // looked up after this call.
        super.onStart();

        // The dialog may be null here. Buttons are looked up only for non-null texts, because
        // buildDialog adds a button only when its text is set.
        AlertDialog dialog = (AlertDialog)getDialog();
        if (dialog != null) {
            if (positiveText != null) {
                Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setEnabled(positiveEnabled);
            }

            if (negativeText != null) {
                Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setEnabled(negativeEnabled);
            }

            if (neutralText != null) {
                Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                neutralButton.setEnabled(neutralEnabled);
            }
        }
    }

    /**
     * Clears the dialog's dismiss message before the view goes away.
     */
    @Override
    public void onDestroyView() {
        // The dismiss message is cleared only when getDialog() gives a dialog and getRetainInstance()
        // is true, and always before super.onDestroyView() runs.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }

        super.onDestroyView();
    }

    /**
     * Builds a new dialog from the fields on each call; savedInstanceState is not read.
     * getActivity() supplies the context, so the fragment must be attached.
     */
    public AlertDialog buildDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new  AlertDialog.Builder(getActivity());

        // Only -1 skips the icon resource. Any other value, 0 included, is passed to the builder.
        if (iconId != -1) {
            builder.setIcon(iconId);
        }

        // A null title falls back to the platform's default alert title string.
        if (title != null) {
            builder.setTitle(title);
        }
        else {
            builder.setTitle(android.R.string.dialog_alert_title);
        }

        if (message != null) {
            builder.setMessage(message);
        }

        // Message and custom view are independent. Each is passed when non-null, so both can be
        // set together.
        if (customView != null) {
            builder.setView(customView);
        }

        // A button is added only when its text is non-null. A null listener still adds the button,
        // with no click handler.
        if (positiveText != null) {
            if (positiveListener != null) {
                builder.setPositiveButton(positiveText, positiveListener);
            }
            else {
                builder.setPositiveButton(positiveText, null);
            }
        }

        if (negativeText != null) {
            if (negativeListener != null) {
                builder.setNegativeButton(negativeText, negativeListener);
            }
            else {
                builder.setNegativeButton(negativeText, null);
            }
        }

        if (neutralText != null) {
            if (neutralListener != null) {
                builder.setNeutralButton(neutralText, neutralListener);
            }
            else {
                builder.setNeutralButton(neutralText, null);
            }
        }

        // Items are shown only for a non-null array. The listener may be null.
        if (items != null) {
            if (itemsListener != null) {
                builder.setItems(items, itemsListener);
            }
            else {
                builder.setItems(items, null);
            }
        }

        AlertDialog dialog = builder.create();
        // canceledOnTouchOutside only affects touches outside the dialog. It is applied after the builder
        // creates the dialog.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    /**
     * Only -1 skips the icon. The field defaults to 0, so a fragment that never calls this still
     * passes 0 to setIcon.
     */
    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A null text leaves the button out; an empty string is non-null and still adds one.
     */
    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    /**
     * The enabled flags are read in onStart, so a change shows when the fragment next starts; the
     * other setters take effect only when buildDialog runs.
     */
    public void setPositiveEnabled(boolean positiveEnabled) {
        this.positiveEnabled = positiveEnabled;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setNegativeEnabled(boolean negativeEnabled) {
        this.negativeEnabled = negativeEnabled;
    }

    public void setNeutralText(String neutralText) {
        this.neutralText = neutralText;
    }

    public void setNeutralListener(DialogInterface.OnClickListener neutralListener) {
        this.neutralListener = neutralListener;
    }

    public void setNeutralEnabled(boolean neutralEnabled) {
        this.neutralEnabled = neutralEnabled;
    }

    /**
     * Null shows no list; an empty array is non-null and is still passed to the builder.
     */
    public void setItems(String[] items) {
        this.items = items;
    }

    public void setItemsListener(DialogInterface.OnClickListener itemsListener) {
        this.itemsListener = itemsListener;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }
}
