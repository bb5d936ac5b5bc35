/*
 * Posting goes through the static showNotification: start() asks the system to start the service,
 * onStartCommand posts once and stops itself, and the job service calls showNotification directly
 * without starting the service. Each post sets up the channel where needed, wraps the app's launch
 * intent in a PendingIntent and notifies under one fixed ID.
 */
package com.sytenia.camerahd.function.main.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.sytenia.camerahd.R;

/**
 * The camera reminder notification ("preference_notification_push"): posted by this service
 * when started (before Android 5) and by NotificationJobService on its schedule; a tap opens
 * the app.
 */
public class NotificationService extends Service {
    /**
     * One fixed ID means each post replaces the reminder still showing instead of adding another.
     */
    static final int NOTIFICATION_ID = 1;
    static final String CHANNEL_ID = "camera_reminder";

    public static void start(Context context) {
        context.startService(new Intent(context, NotificationService.class));
    }

    /**
     * Posts the reminder notification.
     */
    static void showNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android 8. There, a notification on a channel that was never created
        // is not shown, so the channel is made before each post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent tap = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_camera)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_reminder))
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showNotification(this);
        // Passing startId stops the service only if no later start has arrived meanwhile.
        // START_NOT_STICKY keeps the system from restarting it after a kill.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
