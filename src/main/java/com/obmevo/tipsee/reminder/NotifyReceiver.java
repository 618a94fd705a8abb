/*
 * Handles reminder alarms. A reminder_type extra of "dailyReminder" makes it check whether today's
 * weekday is enabled in the stored settings and, if so, post a daily notification showing the
 * stored hour and minute. Any other type makes it look up the job-shift reminder and its
 * check-in/out record by id. When both exist, a reminder of type Notification posts a fixed
 * notification, type email asks the server to email the logged-in user, and the alarm is then
 * cancelled; when either is missing, the alarm is cancelled by id. The context and the looked-up
 * records are kept in fields that the later private steps read.
 */
package com.obmevo.tipsee.reminder;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.PowerManager;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obmevo.tipsee.AppController;
import com.obmevo.tipsee.DbHelper;
import com.obmevo.tipsee.MainActivity;
import com.obmevo.tipsee.PubOperations;
import com.obmevo.tipsee.R;
import com.obmevo.tipsee.modules.BaseDeserializer;
import com.obmevo.tipsee.modules.BaseHttpRequest;
import com.obmevo.tipsee.modules.JobCheckInOut;
import com.obmevo.tipsee.modules.JobShiftReminder;
import com.obmevo.tipsee.modules.ReminderHelper;
import com.obmevo.tipsee.modules.ResponseData;
import com.obmevo.tipsee.utils.ConstSetting;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

public class NotifyReceiver extends BroadcastReceiver {

    private Context context;
    private JobCheckInOut jobCheckInOut;
    private JobShiftReminder jobShiftReminder;
    PubOperations pubops;
    DbHelper dbhelper;
    static String TAG ="TIPSEE";

    public void onReceive(Context context, Intent intent) {
        this.context = context;
        pubops = new PubOperations(context);
        dbhelper = new DbHelper(context);

        // The extra must be present: getStringExtra returns null when it is absent, and
        // equalsIgnoreCase below would then throw NullPointerException.
        String reminderType = intent.getStringExtra("reminder_type");

        if(reminderType.equalsIgnoreCase("dailyReminder")){
            processToCheckAndNotifyForDailyReminder();
        }else{
            showNotification(context,intent);
        }

    }

    private void processToCheckAndNotifyForDailyReminder(){

        //Compare today's day with the daily reminder day settings

        Calendar cal11 = Calendar.getInstance();
        long ts = cal11.getTimeInMillis();

        // Locale.US keeps English day names, so the comparisons below match whatever the device
        // locale is.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE", Locale.US);
        String dayOfTheWeek = simpleDateFormat.format(cal11.getTime());

        boolean shouldSet = false;
        if(dayOfTheWeek.equalsIgnoreCase("sunday") && pubops.getNRSun() == 1){
            shouldSet = true;
        }else if(dayOfTheWeek.equalsIgnoreCase("monday") && pubops.getNRMon() == 1){
            shouldSet = true;
        }else if(dayOfTheWeek.equalsIgnoreCase("tuesday") && pubops.getNRTue() == 1){
            shouldSet = true;
        }else if(dayOfTheWeek.equalsIgnoreCase("wednesday") && pubops.getNRWed() == 1){
            shouldSet = true;
        }
        else if(dayOfTheWeek.equalsIgnoreCase("thursday") && pubops.getNRthu() == 1){
            shouldSet = true;
        }
        else if(dayOfTheWeek.equalsIgnoreCase("friday") && pubops.getNRFri() == 1){
            shouldSet = true;
        }
        else if(dayOfTheWeek.equalsIgnoreCase("saturday") && pubops.getNRSat() == 1){
            shouldSet = true;
        }

        // A notification is posted only when today's weekday flag equals 1; any other value posts
        // nothing.
        if(shouldSet){
            Intent intentNew = new Intent(context, MainActivity.class);
            // A new random id each run, used as both request code and notification id, so a new
            // daily notification normally does not replace an earlier one.
            int  pId = new Random().nextInt();

            Calendar cal1 = Calendar.getInstance();
            cal1.clear();
            long notifyReminderTS = pubops.getNRTime();
            cal1.setTimeInMillis(notifyReminderTS);
            int hourTime = cal1.get(Calendar.HOUR_OF_DAY);
            int minuteTime = cal1.get(Calendar.MINUTE);

            // Only the hour and minute of the stored time are copied onto today's calendar, and
            // seconds stay from now, e.g. a stored 08:30 gives today at 08:30 plus the current
            // seconds.
            cal11.set(Calendar.HOUR_OF_DAY, hourTime);
            cal11.set(Calendar.MINUTE, minuteTime);

            String contentStr = "Daily Reminder For "+cal11.getTime().toString();
            PendingIntent pi = PendingIntent.getActivity(context, pId, intentNew,PendingIntent.FLAG_IMMUTABLE);

            createNotification("Daily Reminder",contentStr,intentNew,pi,pId);
        }

    }

    public void showNotification(Context context,Intent intent){

        String reminderId = intent.getStringExtra("reminder_id");
        String checkinOutId = intent.getStringExtra("checkinout_id");

        jobShiftReminder = pubops.getDefaultReminderCheckInOut(reminderId);
        // If checkinout_id is absent, concatenation turns null into the string "null".
        jobCheckInOut = pubops.selectCheckInOut(""+checkinOutId);


        if(jobCheckInOut != null && jobShiftReminder != null) {
            processToVerify(context);
        }else{
            //Reminder or check-in/out no longer found
            //Hence Cancel Alarm
            ReminderHelper reminderHelper = new ReminderHelper(context);
            // parseInt throws NumberFormatException if reminder_id is null or not an integer.
            reminderHelper.cancelReminderById(Integer.parseInt(reminderId));
        }

    }

    /**
     * Only the "Notification" and "email" types (case-insensitive) act, but every type is
     * cancelled afterwards, so each reminder fires once here.
     */
    private void processToVerify(Context ctx){

        //Check if Reminder Type is Notification/Email

        if(jobShiftReminder.reminder_type.equalsIgnoreCase("Notification")){
            Intent result = new Intent(context, MainActivity.class);
            // The fixed id 1252 means a newer job/shift notification replaces the one already
            // shown.
            int  pId = 1252;
            String contentStr = "Reminder to Schedule your job/shift ";
            PendingIntent pi = PendingIntent.getActivity(context, pId, result,PendingIntent.FLAG_IMMUTABLE);
            createNotification("TipSee",contentStr,result,pi,pId);
        }else if(jobShiftReminder.reminder_type.equalsIgnoreCase("email")){
            sendEmailToUser();
        }

        ReminderHelper reminderHelper = new ReminderHelper(ctx);
        reminderHelper.cancelReminder(jobShiftReminder);

    }


    private void sendEmailToUser(){

        String emailAddress = "";
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(context).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                emailAddress = account.name;
            }
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("TIPSEE", 0);
        String userID = sharedPreferences.getString("login_response_id", "");
        String userEmail = sharedPreferences.getString("login_response_email", "");

        // Sends only when a login email is stored; nothing is sent otherwise.
        if(!userEmail.equalsIgnoreCase("")){
            processTOSendEMail(userEmail);
        }

    }

    /**
     * r_time is the shift start formatted in the default locale, e.g. a start at 14:05 gives a
     * time part of "02:05 PM"; the response and any error are ignored.
     */
    private void processTOSendEMail(String to){
        Map params = new HashMap<>();

        long shiftStartDateTime = ReminderHelper.shiftStart(jobCheckInOut);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(shiftStartDateTime);
        java.util.Date jobShiftStartTime = cal.getTime();

        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy hh:mm a");
        String time11 = format.format(jobShiftStartTime);

        String path = ConstSetting.BASE_URL + "/tipsee/webservices/send_email_reminder.php";

        params.put("email",""+to);
        params.put("r_time",""+time11);

        BaseHttpRequest<ResponseData> request = new BaseHttpRequest<>(path, ResponseData.class,params,new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData data) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {

            }
        }, new BaseDeserializer<>(ResponseData.class));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Builds the notification, wakes the screen and posts it under nid on channel TipSeeChannel.
     */
    private void createNotification(String title,String contentStr,Intent intent, PendingIntent pi,int nid){
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "TipSeeChannel").setSmallIcon(R.drawable.tiplogo)
                        .setContentTitle(title)
                        .setContentText(contentStr)
                        .setTicker(title)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(contentStr)).setContentIntent(pi);

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.
                newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        // acquire with a timeout releases the wake lock by itself after 10000 ms, so no release
        // call is needed.
        wakeLock.acquire(10000);

        // Waits 2000 ms, vibrates for 1000 ms, then pauses 2000 ms.
        long[] vibrationPattern = new long[]{2000L, 1000L, 2000L};
        mBuilder.setVibrate(vibrationPattern);
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // createNotificationChannel does nothing if the channel id already exists, so calling it
        // on every post is harmless.
        if (android.os.Build.VERSION.SDK_INT >= 26) // the channel of the app's reminders (services/NotificationReceiver)
            mNotificationManager.createNotificationChannel(new android.app.NotificationChannel("TipSeeChannel", "TipSee", NotificationManager.IMPORTANCE_HIGH));
        // A later notify with the same nid updates the shown notification instead of adding a new
        // one.
        mNotificationManager.notify(nid, mBuilder.build());
    }

}
