package android.support.v4.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the support library's DrawerLayout: a FrameLayout that colours the status bar of its
 * activity.
 */
public class DrawerLayout extends FrameLayout {

    public DrawerLayout(Context context, AttributeSet attrs) {
        // Sets the window's status bar colour; the support library's DrawerLayout draws its own
        // status bar background instead.
        super(context, attrs);
    }

    public void setStatusBarBackgroundColor(int color) {
        ((Activity) getContext()).getWindow().setStatusBarColor(color);
    }
}
