package android.support.v4.b;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Bundle;
import android.support.v4.g.i;

/**
 * Stand-in for the support library's ActivityOptionsCompat under its minified name, built on
 * ActivityOptions.
 */
public class e {

    private final ActivityOptions options;

    private e(ActivityOptions options) {
        this.options = options;
    }

    /** makeSceneTransitionAnimation with the given shared elements */
    public static e a(Activity activity, i... sharedElements) {
        return new e(ActivityOptions.makeSceneTransitionAnimation(activity, sharedElements));
    }

    /** toBundle */
    public Bundle a() {
        return options.toBundle();
    }
}
