package com.obmevo.tipsee.modules;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.obmevo.tipsee.PubOperations;
import com.obmevo.tipsee.reminder.NotifyReceiver;

import java.util.Calendar;

/**
 * Arms and cancels the AlarmManager alarms handled by reminder.NotifyReceiver:
 * <ul>
 * <li>the daily reminder (extra reminder_type = "dailyReminder"); NotifyReceiver checks the
 * reminder days when it fires;</li>
 * <li>shift reminders (TReminderSignInOut rows, JobShiftReminder), fired reminder_time minutes
 * before the start of their check-in/out shift, with extras reminder_type, reminder_id and
 * checkinout_id; the request code of their PendingIntent is the reminder id.</li>
 * </ul>
 */
public class ReminderHelper {

    private static final String TAG = "ReminderHelper";

    private static final String ACTION_DAILY_REMINDER = "com.obmevo.tipsee.action.DAILY_REMINDER";
    private static final String ACTION_SHIFT_REMINDER = "com.obmevo.tipsee.action.SHIFT_REMINDER";
    private static final int DAILY_REMINDER_REQUEST_CODE = 7301;

    private final Context context;
    private final AlarmManager alarmManager;

    public ReminderHelper(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Arms the daily reminder at the time of day of {@code time}: the next such moment from now.
     *
     * @param repeat true to fire every day at that time, false to fire once
     */
    public void setDailyReminder(Calendar time, boolean repeat) {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        next.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (!next.after(Calendar.getInstance())) {
            next.add(Calendar.DATE, 1);
        }

        Intent intent = new Intent(context, NotifyReceiver.class);
        intent.setAction(ACTION_DAILY_REMINDER);
        intent.putExtra("reminder_type", "dailyReminder");
        PendingIntent pi = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (repeat) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
        } else {
            setAlarm(next.getTimeInMillis(), pi);
        }
        Log.d(TAG, "daily reminder set for " + next.getTime() + (repeat ? ", every day" : ""));
    }

    /**
     * Arms the alarm of a shift reminder. Nothing is set if its shift no longer exists or
     * the reminder time has already passed.
     */
    public void setReminder(JobShiftReminder reminder) {
        JobCheckInOut shift = new PubOperations(context).selectCheckInOut(String.valueOf(reminder.checkinout_id));
        if (shift == null) {
            Log.d(TAG, "no shift " + reminder.checkinout_id + " for reminder " + reminder.reminder_id);
            return;
        }
        long shiftStart = shiftStart(shift);
        long triggerAt = shiftStart - minutesBefore(reminder) * 60000L;
        if (triggerAt <= System.currentTimeMillis()) {
            Log.d(TAG, "reminder " + reminder.reminder_id + " lies in the past, not set");
            return;
        }

        Intent intent = shiftIntent();
        intent.putExtra("reminder_type", reminder.reminder_type != null ? reminder.reminder_type : "shiftReminder");
        intent.putExtra("reminder_id", String.valueOf(reminder.reminder_id));
        intent.putExtra("checkinout_id", String.valueOf(reminder.checkinout_id));
        PendingIntent pi = PendingIntent.getBroadcast(context, reminder.reminder_id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        setAlarm(triggerAt, pi);
        Log.d(TAG, "reminder " + reminder.reminder_id + " set for " + new java.util.Date(triggerAt));
    }

    /**
     * Start of a shift: its day (job_start_date) at the local time of day of job_start_time. Planned shifts
     * keep that time on Jan 1, 1970 (local), worked ones as a full date-time, so the two are not simply added.
     */
    public static long shiftStart(JobCheckInOut shift) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(shift.job_start_time);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(shift.job_start_date);
        start.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        start.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start.getTimeInMillis();
    }

    public void cancelReminder(JobShiftReminder reminder) {
        cancelReminderById(reminder.reminder_id);
    }

    public void cancelReminderById(int reminderId) {
        PendingIntent pi = PendingIntent.getBroadcast(context, reminderId, shiftIntent(),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pi != null) {
            alarmManager.cancel(pi);
            pi.cancel();
            Log.d(TAG, "reminder " + reminderId + " cancelled");
        }
    }

    private Intent shiftIntent() {
        Intent intent = new Intent(context, NotifyReceiver.class);
        intent.setAction(ACTION_SHIFT_REMINDER);
        return intent;
    }

    /** reminder_time holds the minutes before the shift start. */
    private static long minutesBefore(JobShiftReminder reminder) {
        if (reminder.reminder_time == null) {
            return 0;
        }
        try {
            return Long.parseLong(reminder.reminder_time.trim());
        } catch (NumberFormatException e) {
            Log.w(TAG, "reminder " + reminder.reminder_id + " has no minute count: " + reminder.reminder_time);
            return 0;
        }
    }

    private void setAlarm(long triggerAt, PendingIntent pi) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pi);
        }
    }
}
