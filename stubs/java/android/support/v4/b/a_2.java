package android.support.v4.b;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the support library's ContextCompat under its minified name.
 */
public class a_2 {

    /** startActivity with optional transition options */
    public static void a(Context context, Intent intent, Bundle options) {
        context.startActivity(intent, options);
    }
}
