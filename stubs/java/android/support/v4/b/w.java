package android.support.v4.b;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * Stand-in for the support library's FragmentManager, the type an activity's h() returns; it wraps
 * the framework FragmentManager.
 */
public class w {

    final FragmentManager a;

    public w(FragmentManager manager) {
        this.a = manager;
    }

    /** findFragmentById */
    public Fragment a(int id) {
        return a.findFragmentById(id);
    }

    /** findFragmentByTag */
    public Fragment a(String tag) {
        return a.findFragmentByTag(tag);
    }
}
