package android.support.v7.app;

import android.app.Activity;
import android.support.v4.b.w;
import android.support.v7.widget.Toolbar;

/**
 * Stand-in for the support library's AppCompatActivity under its minified name, built on the
 * framework Activity; the Toolbar becomes the framework action bar, so layouts use a theme without
 * an action bar.
 */
public class e extends Activity {

    /** setSupportActionBar */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** getSupportFragmentManager */
    public w h() {
        return new w(getFragmentManager());
    }

    /** getSupportActionBar */
    public a i() {
        return getSupportActionBar();
    }

    public a getSupportActionBar() {
        return getActionBar() == null ? null : new a(getActionBar());
    }

    /** supportFinishAfterTransition: leaves the screen, reversing its shared-element transition */
    public void a_() {
        finishAfterTransition();
    }

    /** supportStartPostponedEnterTransition */
    public void b_() {
        startPostponedEnterTransition();
    }

    /** supportInvalidateOptionsMenu */
    public void c() {
        invalidateOptionsMenu();
    }

    /** invalidateOptionsMenu, as the fragments call it */
    public void f() {
        invalidateOptionsMenu();
    }
}
