package com.norbevan.seastorm.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.b.a_2;
import android.support.v4.g.i;
import android.support.v7.app.e;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to help with activity transitions
 **/
public class TransitionHelper {

  public static void startActivity(Context context, Intent intent) {
    a_2.a(context, intent, null);
  }

  public static void startActivityWithTransition(Context context, Intent intent, View sharedElement) {
    // The context must be an instance of e, or this cast throws ClassCastException.
    Bundle bundle = createTransitionBundle((e) context, sharedElement);
    a_2.a(context, intent, bundle);
  }

  /**
   * Returns null below Lollipop, and the intent then starts with no transition options.
   */
  private static Bundle createTransitionBundle(e activity, View sharedElement) {
    // scene transitions are only built on Lollipop and later
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Bundle bundle = null;
      Window window = activity.getWindow();
      View decor = window.getDecorView();

      // Either bar background may be absent on some devices, hence the null checks before pairing.
      View statusBar = decor.findViewById(android.R.id.statusBarBackground);
      View navBar = decor.findViewById(android.R.id.navigationBarBackground);

      // The navigation bar is paired first so it stays in place while the shared element animates.
      List<i> pairs = new ArrayList<>();
      if (navBar != null) {
        // share the navigation bar background between both activities
        pairs.add(i.a(navBar, "android:navigation:background"));
      }
      if (statusBar != null) {
        pairs.add(i.a(statusBar, "android:status:background"));
      }
      if (sharedElement != null) {
        // The shared element pairs under its own transition name, so the target activity must use
        // the same name.
        pairs.add(i.a(sharedElement, sharedElement.getTransitionName()));
      }
      if (pairs.size() > 0) {
        bundle = android.support.v4.b.e.a(activity, pairs.toArray(new i[pairs.size()])).a();
      } else {
        // With nothing to share, a plain scene transition bundle is still built so the transition
        // animation runs.
        bundle = android.support.v4.b.e.a(activity).a();
      }

      return bundle;
    }

    return null;
  }
}
