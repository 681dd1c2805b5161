package com.norbevan.seastorm.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/*
 * Helper for displaying Toast messages
 */
public class ToastHelper {

  /**
   * Only one toast is tracked at a time, so a new message is dropped while the previous toast is
   * still on screen.
   */
  private static Toast currentToast;
  private final static String tag = ToastHelper.class.getSimpleName();

  public static void showToast(Context context, String message) {
    showToast(context, message, Color.WHITE, Toast.LENGTH_SHORT);
  }

  /**
   * Color is an ARGB int applied to the toast text; lengthToDisplay is passed straight to
   * Toast.makeText.
   */
  public static void showToast(Context context, String message, int color, int lengthToDisplay) {
      Logger.logMessage(tag, message);
      // A message arriving while the current toast window is visible is logged but never shown;
      // a toast without a view (a text toast on current platforms) cannot tell, so it never blocks.
      if (currentToast == null || currentToast.getView() == null || currentToast.getView().getWindowVisibility() != View.VISIBLE) {
        currentToast = Toast.makeText(context,  message, lengthToDisplay);

        // apply the requested text colour where the toast has a view
        if (currentToast.getView() != null) {
          TextView toastText = (TextView) currentToast.getView().findViewById(android.R.id.message);
          toastText.setTextColor(color);
        }
        currentToast.show(); //show the current message
      }
  }
}
