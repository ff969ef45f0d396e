/*
 * Builds auto-cancelling notifications with the app icon, big-text style and a tap PendingIntent,
 * using the context supplied through PROVIDER.
 */
package app.settings;

import app.core.ContextProvider;
import com.eldebex.smsparser.parser.R;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public final class NotificationHelper {
    public static final ContextProvider<NotificationHelper> PROVIDER = new ContextProvider<>(NotificationFactory.FACTORY);
    public Context context;

    public final Notification buildNotification(String title, String messages, String channel, boolean restore, PendingIntent pendingIntent) {
        NotificationCompat.Builder notificationBuilder;
        int PRIORITY_LOW = -1;
        int PRIORITY_DEFAULT = 0;
        // From Android O, notifications need a channel id, so it goes to the builder; earlier
        // versions take a priority instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(context, channel);
        } else {
            notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder.setPriority(PRIORITY_DEFAULT);
            // Only the last setPriority counts, so low priority (-1) is the one in effect.
            notificationBuilder.setPriority(PRIORITY_LOW);
        }

        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setTicker("");
        notificationBuilder.setSmallIcon(R.drawable.notification_icon);
        notificationBuilder.setLargeIcon((Bitmap) null);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(messages);
        notificationBuilder.setContentIntent(pendingIntent);
        // The restore flag only decides whether the timestamp is shown.
        notificationBuilder.setShowWhen(restore);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        notificationBuilder.setStyle(style);

        return notificationBuilder.build();
    }
}
