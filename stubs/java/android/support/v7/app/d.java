package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

/**
 * Stand-in for the support library's AlertDialog under its minified name d (its builder is d.a_2),
 * built on the framework AlertDialog. The builder methods keep the shortened names the code calls.
 */
public class d extends android.app.AlertDialog {

    protected d(Context context) {
        super(context);
    }

    /** getButton */
    public Button a(int whichButton) {
        return getButton(whichButton);
    }

    public static class a_2 {

        private final Context context;
        private final d dialog;

        public a_2(Context context) {
            this.context = context;
            this.dialog = new d(context);
        }

        /** setTitle */
        public a_2 a(int titleId) {
            dialog.setTitle(titleId);
            return this;
        }

        /** setTitle */
        public a_2 a(String title) {
            dialog.setTitle(title);
            return this;
        }

        /** setMessage */
        public a_2 b(int messageId) {
            dialog.setMessage(context.getString(messageId));
            return this;
        }

        /** setMessage */
        public a_2 b(String message) {
            dialog.setMessage(message);
            return this;
        }

        /** setIcon */
        public a_2 c(int iconId) {
            dialog.setIcon(iconId);
            return this;
        }

        /** setView */
        public a_2 b(View view) {
            dialog.setView(view);
            return this;
        }

        /** setCancelable */
        public a_2 a(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        /** setInverseBackgroundForced, which current platforms ignore */
        public a_2 b(boolean inverse) {
            return this;
        }

        /** setPositiveButton */
        public a_2 a(int textId, DialogInterface.OnClickListener listener) {
            return a(context.getString(textId), listener);
        }

        /** setPositiveButton */
        public a_2 a(String text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        /** setNegativeButton */
        public a_2 b(int textId, DialogInterface.OnClickListener listener) {
            return b(context.getString(textId), listener);
        }

        /** setNegativeButton */
        public a_2 b(String text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        /** setNeutralButton */
        public a_2 c(String text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEUTRAL, text, listener);
            return this;
        }

        /** setItems: a tap on an item reports its index and closes the dialog */
        public a_2 a(String[] items, final DialogInterface.OnClickListener listener) {
            ListView list = new ListView(context);
            list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
            list.setOnItemClickListener((parent, view, position, id) -> {
                if (listener != null) {
                    listener.onClick(dialog, position);
                }
                dialog.dismiss();
            });
            dialog.setView(list);
            return this;
        }

        /** create */
        public d b() {
            return dialog;
        }
    }
}
