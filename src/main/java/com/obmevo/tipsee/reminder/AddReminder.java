/*
 * Schedules, cancels and builds reminder notifications. scheduleNotification wraps a ready
 * Notification and its id in a broadcast to NotificationPublisher and sets a one-shot wake-up
 * alarm. cancel rebuilds a PendingIntent with the same component and request code to remove that
 * alarm. getNotification returns a Notification of the kind scheduleNotification takes: it first
 * fills the shared ConfigSetting.user_name from the database when that is empty, then points the
 * tap action at MainActivity.
 */
package com.obmevo.tipsee.reminder;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.obmevo.tipsee.ConfigSetting;
import com.obmevo.tipsee.MainActivity;
import com.obmevo.tipsee.NotificationPublisher;
import com.obmevo.tipsee.R;
import com.obmevo.tipsee.database.DataHelper;

public class AddReminder {

    public static void scheduleNotification(Notification notification, long delay, long id, Context context) {

        Intent notificationIntent = new Intent(context, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, id);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);

        // The request code is the id cast to int, so only the low 32 bits count; cancel must use
        // the same cast to find this PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) id, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // The alarm fires two minutes (120000 ms) before the requested delay, e.g. a delay of
        // 600000 ms gives an alarm 480000 ms from now; a delay under two minutes gives a past
        // time, which AlarmManager fires at once.
        long futureInMillis = System.currentTimeMillis() + delay - (120000);    //Reduce 2 mins for notification
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP measures wall-clock time and wakes the device for this single alarm.
        alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);

        Log.e("Shedule Notification", "Shedule Notification : " + id + "  AND  " + delay);

    }

    public static void cancel(long id, Context context) {

        try {

            Intent notificationIntent = new Intent(context, NotificationPublisher.class);

            // This matches the scheduled PendingIntent because the component and request code
            // match; extras are not part of PendingIntent matching, so they are not needed here.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) id, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static Notification getNotification(int id, long mid, String content, Context ctx, long newTime) {

        // ConfigSetting.user_name acts as a shared cache; only when it is empty is it loaded by
        // going from mid to uid to user name in the database.
        if (ConfigSetting.user_name.equalsIgnoreCase("")) {
            DataHelper dataHelper = new DataHelper(ctx);
            dataHelper.getConfigSetting();

            int uid = dataHelper.getUid(mid);
            String u_name = dataHelper.getUserName(uid);

            ConfigSetting.user_name = u_name;

        }
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        Intent reminderIntent = new Intent(ctx, MainActivity.class);
        // A distinct action per user and mid makes each Intent differ under Intent.filterEquals,
        // so with request code 0 the PendingIntents of different reminders are not merged into
        // one.
        reminderIntent.setAction(ConfigSetting.user_name + "=" + mid);
        reminderIntent.putExtra("user", ConfigSetting.user_name);
        reminderIntent.putExtra("mid", mid);
        // CLEAR_TOP reuses an existing MainActivity in the task and drops activities above it;
        // NEW_TASK allows starting from a non-activity context.
        reminderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent remIntent = PendingIntent.getActivity(ctx, 0, reminderIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder mBuilder;

        // The vibration pattern waits 0 ms, vibrates 100 ms, pauses 200 ms, then vibrates 300 ms.
        mBuilder = new NotificationCompat.Builder(ctx)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("Medicine Scheduled Notification")
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(content))
                .setContentText(content)
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setColor(Color.argb(0, 12, 0, 72))
                .setLights(Color.GREEN, 300, 1000)
                .setVibrate(new long[]{0L, 100L, 200L, 300L});

        mBuilder.setContentIntent(remIntent);
        mBuilder.setColor(Color.argb(0, 12, 0, 72));
        // The timestamp is set to 0 (the epoch) rather than the build time.
        mBuilder.setWhen(0);
        Notification noti = mBuilder.build();
        return noti;
    }
}
