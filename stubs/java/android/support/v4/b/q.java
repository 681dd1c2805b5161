package android.support.v4.b;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.e;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's Fragment under its minified name, built on the framework
 * Fragment. Each shortened lifecycle method is called from the framework callback it stands for and
 * calls that callback's super implementation, so subclasses keep the super.x() pattern.
 */
public class q extends Fragment {

    /** onAttach */
    public void a(Activity activity) {
        super.onAttach(activity);
    }

    /** onInflate, when the fragment comes from a layout */
    public void a(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
    }

    /** onCreate */
    public void a(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** onCreateView */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /** onActivityCreated */
    public void d(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /** onSaveInstanceState */
    public void e(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /** onDestroyView */
    public void g() {
        super.onDestroyView();
    }

    /** onResume */
    public void p() {
        super.onResume();
    }

    /** onPause */
    public void q() {
        super.onPause();
    }

    /** onDestroy */
    public void r() {
        super.onDestroy();
    }

    /** getArguments */
    public final Bundle i() {
        return getArguments();
    }

    /** getActivity */
    public final e j() {
        return (e) getActivity();
    }

    /** setRetainInstance: keeps the fragment across recreation of its activity */
    public final void d(boolean retain) {
        setRetainInstance(retain);
    }

    /** getString */
    public final String a(int resId) {
        return getString(resId);
    }

    @Override
    public void onAttach(Activity activity) {
        a(activity);
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        a(activity, attrs, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        a(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        d(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        e(outState);
    }

    @Override
    public void onDestroyView() {
        g();
    }

    @Override
    public void onResume() {
        p();
    }

    @Override
    public void onPause() {
        q();
    }

    @Override
    public void onDestroy() {
        r();
    }
}
