package com.norbevan.seastorm.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.norbevan.seastorm.R;

/**
 * Builds the dialogs that activities show by id.
 */
public class DialogFactory {

    /**
     * 110: the warning that notifications may not work while the app is installed on external
     * storage. Other ids give null.
     */
    public static Dialog createDialog(Context context, int id) {
        Dialog dialog = null;
        switch (id) {
            case 110:
                // The OK button has no listener, and AlertDialog still closes on its tap, so the
                // dialog only informs. Each call builds a new dialog.
                dialog = new AlertDialog.Builder(context)
                        .setTitle(R.string.dialog_externalstorage_title)
                        .setMessage(R.string.dialog_externalstorage_body)
                        .setPositiveButton(R.string.dialog_button_ok, null)
                        .create();
                break;
            default:
                dialog = null;
        }
        return dialog;
    }
}
