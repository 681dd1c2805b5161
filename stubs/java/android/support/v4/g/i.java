package android.support.v4.g;

import android.util.Pair;
import android.view.View;

/**
 * Stand-in for the support library's Pair under its minified name: a shared element and its
 * transition name.
 */
public class i extends Pair<View, String> {

    private i(View view, String name) {
        super(view, name);
    }

    /** create */
    public static i a(View view, String name) {
        return new i(view, name);
    }
}
