/*
 * Restores reminder alarms when its broadcast arrives. It first rebuilds the daily reminder from
 * the time stored in PubOperations, then re-registers each default check-in/out reminder through
 * ReminderHelper.
 */
package com.obmevo.tipsee.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obmevo.tipsee.DbHelper;
import com.obmevo.tipsee.PubOperations;
import com.obmevo.tipsee.modules.JobShiftReminder;
import com.obmevo.tipsee.modules.ReminderHelper;

import java.util.Calendar;
import java.util.List;

public class AlarmBootReceiver extends BroadcastReceiver {


    DbHelper dbhelper;
    PubOperations pubops;

    @Override
    public void onReceive(Context context, Intent intent) {

        ReminderHelper reminderHelper = new ReminderHelper(context.getApplicationContext());
        pubops = new PubOperations(context);

        Calendar cal = Calendar.getInstance();
        cal.clear();
        // clear() followed by setTimeInMillis loads exactly the stored timestamp, with no fields
        // left over from the current time.
        cal.setTimeInMillis(pubops.getNRTime());

        reminderHelper.setDailyReminder(cal, true);

        dbhelper = new DbHelper(context);
        List<JobShiftReminder> listCheckinOuts = pubops.getDefaultReminderListCheckInOut();

        intent.getAction().equals("android.intent.action.BOOT_COMPLETED");
        // Each stored default reminder is scheduled again, in list order; an empty list schedules
        // only the daily reminder.
        for (int k = 0; k < listCheckinOuts.size(); k++) {

            JobShiftReminder jobShiftReminder = listCheckinOuts.get(k);
            reminderHelper.setReminder(jobShiftReminder);
        }


    }
}
