/*
 * Builds an ongoing, low-importance notification and uses it to put a given service in the
 * foreground. The title also serves as the channel's visible name, and the fixed channel and
 * notification ids tie every call to the same channel and the same notification slot.
 */
package com.melsaro.smartboardapp.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Keeps a service in the foreground with one notification, which each call updates.
 */
public class NotificationUtil extends ContextWrapper {

    private static final String CHANNEL_ID = "lock_guard";
    private static final int NOTIFICATION_ID = 1;

    public static NotificationUtil with(Context context) {
        return new NotificationUtil(context);
    }

    private NotificationUtil(Context base) {
        super(base);
    }

    public void showNotificationForeground(Service service, String title, String text, int smallIcon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Channels are required from Android O on; creating one again with the same id only
            // updates its name, here the title passed in.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(smallIcon)
                .setOngoing(true);
        // Reusing the one id makes each call replace the shown notification instead of adding
        // another.
        service.startForeground(NOTIFICATION_ID, builder.build());
    }
}
