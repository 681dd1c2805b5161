package android.support.v4.b;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the support library's TaskStackBuilder under its minified name, built on the
 * framework TaskStackBuilder.
 */
public class bb {

    private final TaskStackBuilder builder;

    private bb(TaskStackBuilder builder) {
        this.builder = builder;
    }

    /** create */
    public static bb a(Context context) {
        return new bb(TaskStackBuilder.create(context));
    }

    /** addParentStack */
    public bb a(Class<?> activityClass) {
        builder.addParentStack(activityClass);
        return this;
    }

    /** addNextIntent */
    public bb a(Intent intent) {
        builder.addNextIntent(intent);
        return this;
    }

    /** getPendingIntent */
    public PendingIntent a(int requestCode, int flags) {
        return builder.getPendingIntent(requestCode, flags);
    }
}
