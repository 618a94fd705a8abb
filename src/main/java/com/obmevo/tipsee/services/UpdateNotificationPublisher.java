/*
 * Checks whether a newer app version is published and, if so, posts an update notification. Each
 * broadcast stores its context and intent in fields, then starts a background task that fetches
 * the package's store listing page with jsoup and pulls out a version string. Back on the main
 * thread, that string is compared with the installed versionName, and Notify() runs only when the
 * installed one is lower. Notify() builds a channel and a notification from the sound, vibration,
 * light, channel-ID and ringtone values in the "MST" preferences. The notification opens
 * MainActivity when tapped and has an Update action that broadcasts to ActionReceiver.
 */
package com.obmevo.tipsee.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.obmevo.tipsee.MainActivity;
import com.obmevo.tipsee.R;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class UpdateNotificationPublisher extends BroadcastReceiver {
    Context context;
    Intent intent;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context=context;
        this.intent=intent;
        // AsyncTask runs the network fetch off the main thread, and onReceive returns at once.
        new checkVersion().execute();
    }
    void Notify() {
            Log.d("update","notification here");
            SharedPreferences ss =context.getSharedPreferences("MST", Context.MODE_PRIVATE);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Each feature is switched off only by the exact value "off" in any case, so a missing
            // key ("") leaves it on.
            String sound_notif=ss.getString("sound_notif","");
            String vibrate_notif=ss.getString("vibrate_notif","");
            String light_notif=ss.getString("light_notif","");
            String channelID=ss.getString("channelID","");
            String ringtone_uri=ss.getString("ringtone_uri","");
            // The system keeps a channel's original sound, vibration and light settings once it
            // exists, so the setup below takes effect only when a channel with this ID is first
            // created.
            NotificationChannel channel = new NotificationChannel(channelID, "Reminder",NotificationManager.IMPORTANCE_DEFAULT);

            if(!sound_notif.equalsIgnoreCase("off")){
                // A stored ringtone URI is used only if it is longer than one character; otherwise
                // the channel keeps its default sound.
                if(ringtone_uri.length()>1){
                    AudioAttributes attributes = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build();
                    channel.setSound(Uri.parse(ringtone_uri), attributes);
                }
            }else{
                channel.setSound(null,null);
            }
            if(!vibrate_notif.equalsIgnoreCase("off")){
                channel.enableVibration(true);
                channel.shouldVibrate();
            }else{
                channel.enableVibration(false);
            }
            if(!light_notif.equalsIgnoreCase("off")){

                channel.setLightColor(Color.GREEN);
                channel.enableLights(true);
                channel.shouldShowLights();

            }else{
                channel.enableLights(false);
            }
            manager.createNotificationChannel(channel);

        // These repeat the channel settings at the level of the individual notification; where
        // channels exist, the channel's settings decide how it behaves.
        String sound_notif1=ss.getString("sound_notif","");
        String vibrate_notif1=ss.getString("vibrate_notif","");
        String light_notif1=ss.getString("light_notif","");
        String channelID1=ss.getString("channelID","");
        String ringtone_uri1=ss.getString("ringtone_uri","");
        // Pattern values alternate off and on durations in milliseconds: no delay, vibrate 100,
        // pause 200, vibrate 300.
        long[] pattern = {0, 100, 200, 300};
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if(ringtone_uri1.length()>1){
            notification=Uri.parse(ringtone_uri1);
        }

                Intent i = new Intent(context, MainActivity.class);
                // Tapping opens MainActivity in a new task, or brings an existing one forward and
                // clears the activities above it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent p = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.BigTextStyle bigtextrw = new NotificationCompat.BigTextStyle();
        bigtextrw.bigText("Your version is not up to date. Please update to a new version");
        bigtextrw.setBigContentTitle("TipSee New version Available");
        bigtextrw.setSummaryText("Notification");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(),channelID1)
                .setContentTitle("TipSee Update Notification")
                .setStyle(bigtextrw)
                .setContentText("Your version is not up to date. Please update to a new version")
                .setAutoCancel(true)
                .setColor(Color.argb(0, 12, 0, 72));
        builder.setContentIntent(p);
        builder.setColor(Color.argb(0, 12, 0, 72));
        builder.setShowWhen(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setSmallIcon(R.drawable.tiplogo);
        builder.setAutoCancel(true);
        Intent updateIntent=new Intent(context, ActionReceiver.class);
        // The ID 5 passed with the Update action matches the ID given to manager.notify() below.
        updateIntent.putExtra(ActionReceiver.NOTIFICATION_ID, 5);
        updateIntent.setAction("UPDATE_ACTION");
        PendingIntent updatePendingIntent=PendingIntent.getBroadcast(context, 123459,updateIntent,PendingIntent.FLAG_IMMUTABLE);
        builder.addAction(R.drawable.ic_check_update,"Update",updatePendingIntent);
        //set tone
        if(!sound_notif1.equalsIgnoreCase("off")){
            builder.setSound(notification);
        }else{
            builder.setSound(null);
        }

        // Vibration
        if(!vibrate_notif1.equalsIgnoreCase("off")){
            builder. setVibrate(pattern);
        }else{
            builder. setVibrate(null);
        }
        // light
        if(!light_notif1.equalsIgnoreCase("off")){
            builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
            builder.setLights(Color.GREEN, 300, 1000);
        }
            // The fixed ID 5 makes a repeated update notice replace the earlier one instead of
            // stacking.
            manager.notify(5, builder.build());
        }

    public String getVersionName() {
        String version="";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = String.valueOf(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package can't be found, a fixed version string is returned instead.
            version="1.10.65";
        }
        return version;
    }
    /**
     * Each dot-separated part has its non-digits and leading zeros removed, and a missing part
     * counts as "". Parts are then compared by length first and text second, which orders them
     * numerically without parsing. Example: "1.10.65" against "1.9.70" matches on "1", then "10"
     * is longer than "9", so the result is 1. "1.2" against "1.2.0" gives 0. Only the sign of the
     * result matters.
     */
    private int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
            String y = i < pb.length ? pb[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
            if (x.length() != y.length()) return x.length() < y.length() ? -1 : 1;
            int c = x.compareTo(y);
            if (c != 0) return c;
        }
        return 0;
    }
    class checkVersion extends AsyncTask<Void,String,String> {
        @Override
        protected String doInBackground(Void... voids) {
            String newVersion = null;
            try {
                // The page request times out after 30 seconds; an IOException leaves newVersion
                // null.
                Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (document != null) {
                    // Every element whose own text contains "Current Version" is checked, and the
                    // text of its last sibling is kept, so the last match overrides earlier ones.
                    // No match leaves the result null.
                    Elements element = document.getElementsContainingOwnText("Current Version");
                    for (Element ele : element) {
                        if (ele.siblingElements() != null) {
                            Elements sibElemets = ele.siblingElements();
                            for (Element sibElemet : sibElemets) {
                                newVersion = sibElemet.text();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
                String currentVersion=getVersionName();
            // A null or empty online version skips the comparison, so no notification is posted.
            if(onlineVersion != null && !onlineVersion.isEmpty()) {
                Log.d("currentVersion",currentVersion);
                Log.d("onlineVersion",onlineVersion);
                // A notification is posted only when the installed version is strictly lower;
                // equal or newer versions just log "Else".
                if (compareVersions(currentVersion, onlineVersion) < 0) {
                    //new version available
                    Log.d("Version","If");
                    Notify();
                }else{
                    Log.d("Version","Else");
                }
            }
            Log.d("update","Current version "+currentVersion+"playstore version "+onlineVersion);
        }
    }
}
