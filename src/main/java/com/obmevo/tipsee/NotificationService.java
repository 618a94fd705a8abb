/*
 * Runs briefly on each start: it checks whether reminders are on, posts the tip reminder if they
 * are, and then stops itself. Because it returns START_NOT_STICKY, the system does not restart it
 * after a kill, so each reminder needs a new start.
 */
package com.obmevo.tipsee;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/**
 * Tip-entry reminder started by the AlarmManager (PendingIntent.getService):
 * posts the "Reminder to Enter Your Tips" notification when reminders are on.
 * Tapping the notification opens {@link IntentPasser}, which stops this service
 * and shows MainActivity.
 */
public class NotificationService extends Service {

    /**
     * The same id is used to create the channel and to build the notification, so the two must
     * match.
     */
    private static final String CHANNEL_ID = "TipSeeChannel";
    /**
     * A fixed id means each new reminder replaces the previous one instead of stacking.
     */
    private static final int NOTIFICATION_ID = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PubOperations pubops = new PubOperations(this);
        if (pubops.is_alarm_on()) {
            showReminder();
        }
        // stopSelf(startId) stops the service only if no newer start request has arrived
        // meanwhile.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void showReminder() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel is created before every post. Creating a channel whose id already exists
        // does not reset the user's settings for it.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "TipSee", NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("Reminder to Enter Your Tips");
        notificationManager.createNotificationChannel(channel);

        Intent passer = new Intent(this, IntentPasser.class);
        // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP reuses an
        // existing IntentPasser instead of stacking another.
        passer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE states the PendingIntent's mutability, which newer Android versions
        // require.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, passer, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText("Reminder to Enter Your Tips");
        bigTextStyle.setBigContentTitle("TipSee Reminder");
        bigTextStyle.setSummaryText("Notification");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setContentTitle("TipSee Reminder")
                .setStyle(bigTextStyle)
                .setContentText("Reminder to Enter Your Tips")
                .setContentIntent(contentIntent)
                .setColor(Color.argb(0, 12, 0, 72))
                .setShowWhen(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.drawable.noticon)
                .setAutoCancel(true);

        // Auto-cancel removes the notification once the user taps it.
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
