package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for the support library's SwipeRefreshLayout: a FrameLayout around one scrolling child.
 * A downward pull while the child is scrolled to its top calls the refresh listener; a small
 * spinner shows while refreshing.
 */
public class SwipeRefreshLayout extends FrameLayout {

    private OnRefreshListener listener;
    private final ProgressBar spinner;
    private final int pullDistance;
    private float downY;
    private boolean pulled;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 8;
        spinner = new ProgressBar(context);
        spinner.setVisibility(View.GONE);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** The platform spinner takes the theme's colour, so the scheme is not applied. */
    public void setColorSchemeResources(int... colorResIds) {
    }

    public void setRefreshing(boolean refreshing) {
        spinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        spinner.bringToFront();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulled = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !pulled
                && event.getY() - downY > pullDistance && !content().canScrollVertically(-1)) {
            pulled = true;
            if (listener != null) {
                listener.onRefresh();
            }
        }
        // This never takes the gesture, so the child keeps scrolling; the support library's layout
        // intercepts the pull and animates its indicator.
        return false;
    }

    private View content() {
        View child = getChildAt(0);
        return child != spinner ? child : getChildAt(1);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
