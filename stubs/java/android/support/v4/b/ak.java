package android.support.v4.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for the support library's NotificationCompat under its minified name; its builder d
 * is built on Notification.Builder.
 */
public class ak {

    public static class d {

        private final Notification.Builder builder;

        public d(Context context) {
            builder = new Notification.Builder(context);
        }

        /** setSmallIcon */
        public d a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** setContentTitle */
        public d a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** setContentText */
        public d b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** setAutoCancel */
        public d a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** setColor */
        public d c(int color) {
            builder.setColor(color);
            return this;
        }

        /** setPriority */
        public d d(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** setVisibility */
        public d b(int visibility) {
            builder.setVisibility(visibility);
            return this;
        }

        /** setSound */
        public d a(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        /** setVibrate */
        public d a(long[] pattern) {
            builder.setVibrate(pattern);
            return this;
        }

        /** setContentIntent */
        public d a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** build */
        public Notification a() {
            return builder.build();
        }
    }
}
