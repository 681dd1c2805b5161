/*
 * Starts activities either plainly or with a scene-transition bundle that shares the window's
 * status bar and navigation bar backgrounds and, optionally, one given view with the next
 * activity.
 */
package com.norbevan.seastorm.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to help with activity transitions
 **/
public class TransitionHelper {

  /**
   * Null options start the activity with no transition.
   */
  public static void startActivity(Context context, Intent intent) {
    context.startActivity(intent, null);
  }

  /**
   * Before Lollipop the bundle is null, so this then behaves like startActivity.
   */
  public static void startActivityWithTransition(Context context, Intent intent, View sharedElement) {
    // The context must be an instance of Activity, or this cast throws ClassCastException.
    Bundle bundle = createTransitionBundle((Activity) context, sharedElement);
    context.startActivity(intent, bundle);
  }

  private static Bundle createTransitionBundle(Activity activity, View sharedElement) {
    // scene transitions are only built on Lollipop and later
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Bundle bundle = null;
      Window window = activity.getWindow();
      View decor = window.getDecorView();

      // Either background view may be absent, for example on a window without a navigation bar,
      // and only the views found are shared.
      View statusBar = decor.findViewById(android.R.id.statusBarBackground);
      View navBar = decor.findViewById(android.R.id.navigationBarBackground);

      List<Pair<View, String>> pairs = new ArrayList<>();
      if (navBar != null) {
        // share the navigation bar background between both activities
        pairs.add(Pair.create(navBar, "android:navigation:background"));
      }
      if (statusBar != null) {
        pairs.add(Pair.create(statusBar, "android:status:background"));
      }
      if (sharedElement != null) {
        // The view is shared under its own transition name, which the started activity must give
        // its matching view.
        pairs.add(Pair.create(sharedElement, sharedElement.getTransitionName()));
      }
      // With nothing to share, the activity still gets a scene transition, just without shared
      // elements.
      if (pairs.size() > 0) {
        bundle = ActivityOptions.makeSceneTransitionAnimation(activity, pairs.toArray(new Pair[pairs.size()])).toBundle();
      } else {
        bundle = ActivityOptions.makeSceneTransitionAnimation(activity).toBundle();
      }

      return bundle;
    }

    return null;
  }
}
