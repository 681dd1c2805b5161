// Stand-in for part of the Google Play services library: the lifecycle delegate a deferred fragment forwards to.
package com.google.android.gms.a;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface a_2 {
    /** onInflate */
    void a(Activity activity, Bundle attributes, Bundle savedInstanceState);

    /** onCreate */
    void a(Bundle savedInstanceState);

    /** onCreateView */
    View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** onResume */
    void a();

    /** onSaveInstanceState */
    void b(Bundle outState);

    /** onPause */
    void b();

    /** onDestroyView */
    void c();

    /** onDestroy */
    void d();

    /** onLowMemory */
    void e();
}
