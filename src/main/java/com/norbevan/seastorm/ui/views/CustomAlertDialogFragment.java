package com.norbevan.seastorm.ui.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.b.p;
import android.support.v7.app.d;
import android.view.View;
import android.widget.Button;

/**
 * This alert dialog fragment allows complete customization of the dialog.
 * It is best to use the @{link AlertDialogFragment#createDialog} method instead of this class
 * directly.
 */
public class CustomAlertDialogFragment extends p {
    /**
     * titleId is handed to the builder only when it is not -1.
     */
    private int titleId;
    private String title;
    private String message;
    private String positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private boolean positiveEnabled;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private boolean negativeEnabled;
    private String neutralText;
    private DialogInterface.OnClickListener neutralListener;
    private boolean neutralEnabled;
    private String[] items;
    private DialogInterface.OnClickListener itemsListener;
    private boolean cancelable;
    private View customView;

    @Override
    public Dialog c(Bundle savedInstanceState) {
        // Every dialog comes from buildDialog, so the fields must be set before c runs.
        return buildDialog(savedInstanceState);
    }

    /**
     * If buttons are enabled settings, this ensures that these new changes take effect.
     */
    @Override
    public void e() {
        super.e();

        // The dialog may be null here. Buttons are looked up only for non-null texts, because
        // buildDialog adds a button only when its text is set.
        d dialog = (d)b();
        if (dialog != null) {
            if (positiveText != null) {
                Button positiveButton = dialog.a(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setEnabled(positiveEnabled);
            }

            if (negativeText != null) {
                Button negativeButton = dialog.a(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setEnabled(negativeEnabled);
            }

            if (neutralText != null) {
                Button neutralButton = dialog.a(DialogInterface.BUTTON_NEUTRAL);
                neutralButton.setEnabled(neutralEnabled);
            }
        }
    }

    /**
     * Clears the dialog's dismiss message before the view goes away.
     */
    @Override
    public void g() {
        // The dismiss message is cleared only when b() gives a dialog and n() is true, and always
        // before super.g() runs.
        if (b() != null && n()) {
            b().setDismissMessage(null);
        }

        super.g();
    }

    public d buildDialog(Bundle savedInstanceState) {
        d.a_2 builder = new  d.a_2(j());

        // Only -1 skips the title resource. Any other value, 0 included, is passed to the builder.
        if (titleId != -1) {
            builder.c(titleId);
        }

        // A null title falls back to the platform's default alert title string.
        if (title != null) {
            builder.a(title);
        }
        else {
            builder.a(android.R.string.dialog_alert_title);
        }

        if (message != null) {
            builder.b(message);
        }

        // Message and custom view are independent. Each is passed when non-null, so both can be
        // set together.
        if (customView != null) {
            builder.b(customView);
        }

        // A button is added only when its text is non-null. A null listener still adds the button,
        // with no click handler.
        if (positiveText != null) {
            if (positiveListener != null) {
                builder.a(positiveText, positiveListener);
            }
            else {
                builder.a(positiveText, null);
            }
        }

        if (negativeText != null) {
            if (negativeListener != null) {
                builder.b(negativeText, negativeListener);
            }
            else {
                builder.b(negativeText, null);
            }
        }

        if (neutralText != null) {
            if (neutralListener != null) {
                builder.c(neutralText, neutralListener);
            }
            else {
                builder.c(neutralText, null);
            }
        }

        // Items are shown only for a non-null array. The listener may be null.
        if (items != null) {
            if (itemsListener != null) {
                builder.a(items, itemsListener);
            }
            else {
                builder.a(items, null);
            }
        }

        d dialog = builder.b();
        // cancelable only affects touches outside the dialog. It is applied after the builder
        // creates the dialog.
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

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

    public void setItems(String[] items) {
        this.items = items;
    }

    public void setItemsListener(DialogInterface.OnClickListener itemsListener) {
        this.itemsListener = itemsListener;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
}
