/*
 * Helpers that turn HTML into plain text and copy text to the system clipboard, picking the
 * clipboard API by platform version.
 */
package com.norbevan.seastorm.util;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.Html;

import com.norbevan.seastorm.MainApplication;

public class ClipboardUtil {
    
    public static String stripHtml(final String html) {
        // Html.fromHtml renders tags and entities, and toString drops the styling, so <b>a &amp;
        // b</b> becomes a & b.
        return Html.fromHtml(html).toString();
    }

    // older platforms only have the deprecated text clipboard
    public static void copyToClipboard(final String scanString, final String label) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) MainApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(scanString);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) MainApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            // The label only describes the clip; the older text clipboard path has no place for
            // it.
            ClipData clip = ClipData.newPlainText(label, scanString);
            clipboard.setPrimaryClip(clip);
        }
    }
}
