// Stand-in for part of the Google Play services library: the deferred lifecycle helper of a map fragment.
package com.google.android.gms.a;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Asks the subclass for its delegate through a(listener) on the first lifecycle call and forwards
 * each lifecycle call to it. Calls made while there is no delegate yet are dropped.
 */
public abstract class b_2<T extends a_2> {

    private T delegate;
    private boolean requested;

    /** Starts creating the delegate; the subclass hands it to the listener once it can. */
    protected abstract void a(e<T> listener);

    /** The delegate, or null while it has not been created. */
    public T a() {
        return delegate;
    }

    /**
     * Calls made before the delegate arrives are dropped here; the library's helper queues them
     * and replays them once the delegate is created.
     */
    private T delegate() {
        if (!requested) {
            requested = true;
            a(new e<T>() {
                @Override
                public void a(T created) {
                    delegate = created;
                }
            });
        }
        return delegate;
    }

    /** onInflate */
    public void a(Activity activity, Bundle attributes, Bundle savedInstanceState) {
        if (delegate() != null) {
            delegate.a(activity, attributes, savedInstanceState);
        }
    }

    /** onCreate */
    public void a(Bundle savedInstanceState) {
        if (delegate() != null) {
            delegate.a(savedInstanceState);
        }
    }

    /** onCreateView */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return delegate() != null ? delegate.a(inflater, container, savedInstanceState) : null;
    }

    /** onSaveInstanceState */
    public void b(Bundle outState) {
        if (delegate() != null) {
            delegate.b(outState);
        }
    }

    /** onResume */
    public void b() {
        if (delegate() != null) {
            delegate.a();
        }
    }

    /** onPause */
    public void c() {
        if (delegate() != null) {
            delegate.b();
        }
    }

    /** onDestroyView */
    public void d() {
        if (delegate() != null) {
            delegate.c();
        }
    }

    /** onDestroy */
    public void e() {
        if (delegate() != null) {
            delegate.d();
        }
    }

    /** onLowMemory */
    public void f() {
        if (delegate() != null) {
            delegate.e();
        }
    }
}
