/*
 * Broadcast receiver that posts a high-priority reminder notification, but only when is_alarm_on
 * reports true; tapping the notification opens the main activity. On each broadcast it builds a
 * fresh PubOperations and opens a writable database, then registers the channel and builds and
 * shows the notification under a fixed ID.
 */
package com.obmevo.tipsee.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.obmevo.tipsee.DbHelper;
import com.obmevo.tipsee.MainActivity;
import com.obmevo.tipsee.PubOperations;
import com.obmevo.tipsee.R;

public class NotificationReceiver extends BroadcastReceiver {

    SQLiteDatabase database ;
    PubOperations pubops;
    public String channelID = "TipSeeChannel";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("ALARRRM","here i am");
        pubops = new PubOperations(context);
        DbHelper dbhelper = new DbHelper(context);
        database = dbhelper.getWritableDatabase();

        if (pubops.is_alarm_on()) {

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose ID already exists keeps that channel, so the importance and
            // name given here take effect only the first time; NotificationChannel needs API 26 or
            // later.
            NotificationChannel mChannel = new NotificationChannel(channelID, "TipSee", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("Reminder to Enter Your Tips");

            notificationManager.createNotificationChannel(mChannel);

            // Main Notification
            Intent startActivityIntent = new Intent(context, MainActivity.class);
            // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TOP brings an
            // existing MainActivity forward and drops the activities above it.
            startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Android 12 and later require a mutability flag on PendingIntents.
            PendingIntent startActivityPendingIntent = PendingIntent.getActivity(context,
                    0, startActivityIntent, PendingIntent.FLAG_IMMUTABLE);


            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText("Reminder to Enter Your Tips");
            bigTextStyle.setBigContentTitle("TipSee Reminder");
            bigTextStyle.setSummaryText("Notification");


            NotificationCompat.Builder mbuilder = new NotificationCompat.Builder(context.getApplicationContext(),channelID)
                    .setContentTitle("TipSee Reminder")
                    .setStyle(bigTextStyle)
                    .setContentText("Reminder to Enter Your Tips")
                    .setAutoCancel(true);

            mbuilder.setContentIntent(startActivityPendingIntent);
            mbuilder.setColor(Color.argb(0, 12, 0, 72));

            mbuilder.setShowWhen(true);
            mbuilder.setDefaults(Notification.DEFAULT_ALL);
            // Priority applies on devices before API 26; from API 26 on, the channel importance
            // set above governs instead.
            mbuilder.setPriority(Notification.PRIORITY_MAX);
            mbuilder.setSmallIcon(R.drawable.noticon);

            // A fixed ID of 0 makes each new reminder replace the previous one instead of
            // stacking.
            notificationManager.notify(0, mbuilder.build());
        }

    }
}
