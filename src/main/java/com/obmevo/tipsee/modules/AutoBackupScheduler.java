/*
 * Schedules a one-shot exact alarm that broadcasts to AutoBackupPublisher 59 minutes ahead, but
 * only when a non-empty login id is stored in the TIPSEE preferences. setBackupSchedule first
 * clears any earlier alarm through cancelSchedule, then sets the scheduled_auto_backup flag, then
 * registers the new alarm. Both methods build the PendingIntent with the same target class and
 * request code 1000, which is how the cancel step finds the alarm that an earlier call set.
 */
package com.obmevo.tipsee.modules;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.obmevo.tipsee.reminder.AutoBackupPublisher;

import java.util.Calendar;

public class AutoBackupScheduler {
    public Context context;
    public AutoBackupScheduler(Context context){
        this.context=context;
    }
    public void setBackupSchedule() {
        // SCHEDULED AUTO BACKUP ON CALENDAR
        SharedPreferences prefs = context.getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);
        prefs.getBoolean("scheduled_auto_backup", false);

        String login_id = prefs.getString("login_response_id", "");
        Log.d("AUTOBACKUP","setBackupSchedule");
        // An empty login id, which is also the default when none is stored, means no preference is
        // changed and no alarm is set.
        if (!(login_id.equalsIgnoreCase(""))) {
            Log.d("AUTOBACKUP","start");
            // Cancelling first removes any pending alarm with the same request code, so repeated
            // calls leave only one pending backup.
            cancelSchedule();

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("scheduled_auto_backup", true);
            // commit writes synchronously, so the flag is stored before the alarm is registered.
            editor.commit();

            Intent intent = new Intent(context, AutoBackupPublisher.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1000, intent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // Fire the next backup 59 minutes from now
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE,59);

            if (alarmManager != null) {
                // The alarm fires once, even while the device is idle, and does not repeat.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        }
    }
    // Method to cancel the scheduled auto backup alarm
    public void cancelSchedule() {
        try {
            Intent intent = new Intent(context, AutoBackupPublisher.class);
            AlarmManager alarmManager = (AlarmManager)(context.getSystemService(Context.ALARM_SERVICE));
            PendingIntent pIntent = PendingIntent.getBroadcast(context, 1000, intent, PendingIntent.FLAG_IMMUTABLE);


            // Both the alarm and the PendingIntent itself are cancelled. Any exception, including
            // the one from a null AlarmManager, is caught and only printed.
            alarmManager.cancel(pIntent);
            pIntent.cancel();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
