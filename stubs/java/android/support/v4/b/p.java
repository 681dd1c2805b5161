package android.support.v4.b;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Stand-in for the support library's DialogFragment under its minified name, built on the
 * framework DialogFragment. The shortened lifecycle methods are called from the framework callbacks
 * they stand for and call those callbacks' super implementations.
 */
public class p extends DialogFragment {

    /** onCreateDialog */
    public Dialog c(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /** onStart: shows the dialog */
    public void e() {
        super.onStart();
    }

    /** onDestroyView */
    public void g() {
        super.onDestroyView();
    }

    /** getDialog */
    public final Dialog b() {
        return getDialog();
    }

    /** getRetainInstance */
    public final boolean n() {
        return getRetainInstance();
    }

    /** getActivity */
    public final Activity j() {
        return getActivity();
    }

    /** setCancelable of the fragment itself, whatever a subclass names setCancelable */
    public final void b(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    /** setRetainInstance */
    public final void d(boolean retain) {
        setRetainInstance(retain);
    }

    /** dismiss */
    public final void a() {
        dismiss();
    }

    /** show */
    public final void a(w manager, String tag) {
        show(manager.a, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return c(savedInstanceState);
    }

    @Override
    public void onStart() {
        e();
    }

    @Override
    public void onDestroyView() {
        g();
    }
}
