/*
 * Runs one data-sync request at a time on a dedicated background looper thread, for callers that
 * either start it or bind to it. onStartCommand copies the intent extras into fields and then
 * posts the single shared worker runnable, which reads those fields only when it runs. The worker
 * goes ahead only when a network is connected, sync is enabled or a clear-data request came in,
 * and the persisted "is_syncing" flag is not "yes". It then sets the flag, picks a SyncData
 * operation by type, clears the flag in a finally block, and calls stopSelf(); onDestroy then ends
 * the looper thread.
 */
package com.obmevo.tipsee.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.obmevo.tipsee.PubOperations;
import com.obmevo.tipsee.R;
import com.obmevo.tipsee.modules.SyncData;

public class SyncService  extends Service {
    SQLiteDatabase database;
    PubOperations pubops;
    String login_id;
    Context context;
    String type="";
    boolean notify=false;
    boolean re_enabled=false;
    boolean delete_all_first=false;
    String action="";
    String global_id="";
    Runnable worker;

    /**
     * Both are created in onCreate, which the system always calls before onStartCommand, so
     * postRunnable can rely on mHandler being set.
     */
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * Hands bound clients in the same process the service instance itself; binding alone never
     * posts the worker.
     */
    private final IBinder mBinder = new MyLocalBinder();
    public class MyLocalBinder extends Binder {
        public SyncService getService() {
            return SyncService.this;
        }
    }
    /**
     * Runnables posted here run one after another on mHandlerThread, in the order they were
     * posted, never on the main thread.
     */
    public void postRunnable(Runnable runnable) {
        mHandler.post(runnable);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    @Override
    public int onStartCommand(Intent intent1, int flags, int startId) {
        context=this;
        // A null intent can arrive when the system restarts the service after killing it; the
        // fields then keep their initial values and the worker still runs.
        if(intent1!=null){
            if(intent1.getExtras()!=null){
                Bundle ext=intent1.getExtras();
                // A later start request overwrites these fields, so a worker still waiting in the
                // queue reads the newest values, not the ones sent with its own request.
                this.type=ext.getString("type");
                this.action=ext.getString("action");
                this.notify=ext.getBoolean("notify");
                this.re_enabled=ext.getBoolean("re_enabled");
                this.delete_all_first=ext.getBoolean("delete_all_first");
                this.global_id=ext.getString("id");
            }
        }
        postRunnable(worker); // run after the extras above are read
        return super.onStartCommand(intent1, flags, startId);
    }
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                                    = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("SYNCSERVICE","started");
        pubops=new PubOperations(this);
        // The thread must be started before getLooper() is called, because the looper is prepared
        // on that thread; getLooper() then waits until the looper is ready.
        mHandlerThread = new HandlerThread("LocalServiceThread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        worker = (new Runnable() {  // This will happen in a background thread, posted by onStartCommand
                @Override
                public void run() {
                    //sync only when online, enabled and not already running
                    if(SyncService.this.isNetworkAvailable()){
                        String enable_sync = pubops.getsettings("enable_sync", "");
                        Log.d("SYNCSERVICE",enable_sync);
                        SharedPreferences share=getSharedPreferences("TIPSEE",MODE_PRIVATE);
                        // The flag lives in shared preferences rather than a field, so it also
                        // blocks a run in a service instance created while the flag is still
                        // "yes".
                        String is_syncing=share.getString("is_syncing","");
                        // Example: enable_sync "disabled", type "clear_data" and is_syncing ""
                        // lets the run proceed; enable_sync "enabled" with is_syncing "yes" skips
                        // straight to stopSelf().
                        if((enable_sync.equalsIgnoreCase("enabled") || "clear_data".equalsIgnoreCase(type)) && !is_syncing.equalsIgnoreCase("yes")){ // Disable sets "disabled" before the clear runs
                            SharedPreferences.Editor edit=share.edit();
                            edit.putString("is_syncing","yes");
                            // commit() writes synchronously, so the flag is stored before any sync
                            // work begins.
                            edit.commit();
                            try {
                            Log.d("SYNCSERVICE","starting");
                            //start syncing here
                            notifyUser("Sync started. Please don't close the app until it finished.");
                            SyncData sync=new SyncData(SyncService.this);
                            // Types are matched ignoring case, and any type not listed here,
                            // including the empty default, takes the upload path in the else
                            // branch.
                            if(type.equalsIgnoreCase("delete")){
                                sync.startDeleteSyncing(global_id,action);
                            }else if(type.equalsIgnoreCase("sync_from_server")){
                                sync.startSyncingFromServer();
                            }else if(type.equalsIgnoreCase("clear_data")){
                                sync.startClearingData();
                                // Setting "disabled" after clearing makes later requests other
                                // than clear_data fail the check above.
                                pubops.changesettings("enable_sync","disabled");
                            }else{
                                if(re_enabled){
                                    // Wiping these local tables only happens when the request both
                                    // re-enables sync and asks for delete_all_first;
                                    // reEnableSyncing() runs after the wipe.
                                    if(delete_all_first){
                                        //delete all data
                                        pubops.deleteData("tbltips");
                                        pubops.deleteData("tblclienttips");
                                        pubops.deleteData("tblsetting");
                                        pubops.deleteData("tbljhistory");
                                        pubops.deleteData("TjobCheckInOutDetail");
                                        pubops.deleteData("TDefaultScheduler");
                                        pubops.deleteData("TReminderDayDetails");
                                        pubops.deleteData("TReminder");
                                        pubops.deleteData("TReminderSignInOut");
                                        pubops.deleteData("TAccumulatedPausedTime");
                                        pubops.deleteData("tblchksettings");
                                        pubops.deleteData("tblfeatures");
                                        pubops.deleteData("tblactivejobsetup");
                                        pubops.deleteData("tblterminatedjobs");
                                        pubops.deleteData("tbldefaultjobsetup");
                                        pubops.deleteData("tbljobtipouts");
                                        pubops.deleteData("tbljobopttrack");
                                        pubops.deleteData("tbljobtiptarget");
                                        pubops.deleteData("tblapphistory");
                                    }
                                    sync.reEnableSyncing();
                                }
                                Log.d("SYNCSERVICE",action +" ===");
                                // Only the action "overall", in any case, passes true as the
                                // second argument; every other action passes false.
                                if(action.equalsIgnoreCase("overall")) {
                                    sync.startSyncing(action,true);
                                }else{
                                    sync.startSyncing(action,false);
                                }
                                // Local changes are pushed first and server data is pulled
                                // afterwards, in this fixed order.
                                sync.startSyncingFromServer();
                            }
                            notifyUser("Syncing data finished.");
                            } finally {
                            edit.putString("is_syncing","");
                            edit.commit();
                            }
                        }
                    }
                    // Reached whether or not sync ran, so a request made while offline or disabled
                    // still ends the service.
                    SyncService.this.stopSelf();
                }
        });
    }
    @Override
    public void onDestroy() {
        // quitSafely() lets messages already due finish, then ends the looper; messages posted
        // after this are not run.
        mHandlerThread.quitSafely();
        super.onDestroy();
    }
    void notifyUser(String message){
        int check = ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);
        if (check == PackageManager.PERMISSION_GRANTED && notify) {
            // Permission granted, proceed with showing notifications
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Create NotificationChannel
            NotificationChannel channel = new NotificationChannel("tpseeNotifID", "TipSee", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(message);
            manager.createNotificationChannel(channel);

            // Create NotificationCompat builder
            NotificationCompat.BigTextStyle bigtextrw = new NotificationCompat.BigTextStyle();
            bigtextrw.bigText(message);
            bigtextrw.setBigContentTitle("TipSee Sync Data");
            bigtextrw.setSummaryText("Notification");

            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(),"tpseeNotifID")
                    .setContentTitle("TipSee Sync Data")
                    .setStyle(bigtextrw)
                    .setContentText(message)
                    .setAutoCancel(true);
            builder.setColor(Color.argb(0, 12, 0, 72));
            builder.setShowWhen(true);
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setSmallIcon(R.drawable.tiplogo);
            // Notify using NotificationManager
            manager.notify(0, builder.build());
        }
    }
}
