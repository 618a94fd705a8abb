/*
 * Receives an alarm broadcast and posts the notification carried in its extras. It posts only when
 * the newest settings row has reminder set to on and either today's weekday or everyday is stored
 * as a preference whose value equals its own key. Any exception on the way is only logged.
 */
package com.obmevo.tipsee;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.obmevo.tipsee.database.DataHelper;
import com.obmevo.tipsee.modules.Setting;

import java.util.ArrayList;
import java.util.Calendar;

public class NotificationPublisher extends BroadcastReceiver {

    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";
    String weekDay = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences("TIPSEE", context.MODE_PRIVATE);
        ArrayList<String> dayArray = new ArrayList<>();
        dayArray.add("sunday");
        dayArray.add("monday");
        dayArray.add("tuesday");
        dayArray.add("wednesday");
        dayArray.add("thursday");
        dayArray.add("friday");
        dayArray.add("saturday");
        // everyday sits at index 7, which intOfDay (0 to 6) never reaches; it is checked through
        // its own preference instead.
        dayArray.add("everyday");
        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK is 1-based starting at Sunday
        int intOfDay = c.get(Calendar.DAY_OF_WEEK) - 1;

        ArrayList<String> arrayList = new ArrayList<>();

        DataHelper db = new DataHelper(context);

        ArrayList<Setting> settings = db.getSetting();

        try {
            // The last settings row decides; an empty list throws inside the try and is only
            // logged.
            if (settings.get(settings.size() - 1).reminder.equalsIgnoreCase("on")) {
                // A day counts when the preference keyed by that day, e.g. monday, holds the value
                // monday, case ignored.
                if (dayArray.get(intOfDay).equalsIgnoreCase(prefs.getString(dayArray.get(intOfDay),"")) || "everyday".equalsIgnoreCase(prefs.getString("everyday", ""))) {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    Notification notification = intent.getParcelableExtra(NOTIFICATION);
                    // The id defaults to 0 when missing; a repeated id replaces the earlier
                    // notification.
                    int id = intent.getIntExtra(NOTIFICATION_ID, 0);
                    notificationManager.notify(id, notification);
                }
            }
        }catch (Exception e)
        {
            Log.e("NotificationPublisher",e.toString());
        }


    }
}
