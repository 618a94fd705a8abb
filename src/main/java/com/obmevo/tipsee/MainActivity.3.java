package com.obmevo.tipsee;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.obmevo.tipsee.modules.InterstitialPage;
import com.obmevo.tipsee.services.UpdateNotificationPublisher;
import com.obmevo.tipsee.util.Api;
import com.obmevo.tipsee.utils.MultipartUtility;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity extends AppCompatActivity implements OnDataPass, AppController.ForceUpdateChecker.OnUpdateNeededListener {
    public Context global_cxt;
    public Boolean is_video_ad_dialog_showing;
    PubOperations pubops;
    public DrawerLayout mDrawerLayout;
    Thread thrd;
    public InterstitialAd mInterstitialAd;
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
                okhttp3.MultipartBody.FORM, descriptionString);
    }




    void saveRegisteredSubsPageOrigin(String userid,String origin,String package_name){
        try{ // Try connecting to the webpage

            URL url = new URL("https://www.backend-host.example/tipsee/custscripts/userlist.php?subsregistered=yes" +
                    "&userid="+userid +
                    "&pageorigin="+origin +
                    "&subpackage="+package_name );
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(10000);
            con.setConnectTimeout(15000);
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.connect();

            int response = con.getResponseCode();
            Log.d("222331","The response is: " + response);


            con.getInputStream();

        } catch (ProtocolException e) {
            e.printStackTrace();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void uploadFile2(){
        Log.d("AUTOBACKUP", "uploadFile2 ");
        SharedPreferences sharedPref  = getSharedPreferences("TIPSEE", 0);
        String user_id = sharedPref.getString("login_response_id","");
        final String email_address = sharedPref.getString("login_response_email","");
        String backup_path = "";
        String backup_time = "";
        if(!user_id.equalsIgnoreCase("")){

            try{

                backup_path = BackupInternalManualDb2("");
                Log.d("AUTOBACKUP", backup_path);
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                String datestring = sdf.format(cal.getTime());
                backup_time = datestring;


            }catch (Exception e){
                e.printStackTrace();
            }

            Retrofit.Builder builder = new Retrofit.Builder().baseUrl("https://www.backend-host.example/")
                    .addConverterFactory(GsonConverterFactory.create());
            Retrofit retrofit = builder.build();
            Api fileService = retrofit.create(Api.class);
            File originalFile = new File(backup_path);
            if (originalFile.isFile()) {

                Uri selectedImageUri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".com.obmevo.tipsee.provider", originalFile);

                RequestBody userID = createPartFromString(user_id);
                RequestBody backupTime = createPartFromString(backup_time);
                RequestBody backup_text = createPartFromString(originalFile.getName());
                RequestBody devos = createPartFromString("Android");
                RequestBody backupBit = createPartFromString("1");
                RequestBody backup_type = createPartFromString("Auto");
                RequestBody new_method = createPartFromString("true");


                HashMap<String, RequestBody> map = new HashMap<>();
                map.put("user_id",userID);
                map.put("timestamp",backupTime);
                map.put("backuptext",backup_text);
                map.put("devos",devos);
                map.put("backupbit",backupBit);
                map.put("backup_type",backup_type);
                map.put("new_method",new_method);


                RequestBody fileBody = RequestBody.create(MediaType.parse(this.getContentResolver().getType(selectedImageUri)), originalFile);

                MultipartBody.Part file = MultipartBody.Part.createFormData("backup_file", originalFile.getName(), fileBody);
                final ArrayList<MultipartBody.Part> parts = new ArrayList<>();
                parts.add(file);

                Call<ResponseBody> call =  fileService.uploadFile(map,file);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                        Log.d("AUTOBACKUP", String.valueOf(response));


                        if (response.message().equalsIgnoreCase("OK")) {

                            try {
                                Log.d("AUTOBACKUP", response.body().string());

                            } catch (IOException e) {
                                Log.d("AUTOBACKUP", "failed response");
                            }
                        } else {
                            Log.d("AUTOBACKUP", "false");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
            }
        }

    }


    private String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    public void initAdmob() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("MyAppMAINACT", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }
            }
        });

    }
    Boolean isAppClose;
    @Override
    public void onResume() {
        super.onResume();
        isAppClose = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isAppClose = true;
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        if((thrd != null) && (thrd.isAlive())) {
            thrd.interrupt();
        }

    }

    public void copyOldFiles(){

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/" + "com.obmevo.tipsee" +
                "";
        File directory = new File(path);
        boolean exists = directory.exists();
        if(exists){
            File[] files_and_folders = directory.listFiles();
            if (files_and_folders != null) {
                int numberOfFiles = files_and_folders.length;
                if (numberOfFiles > 0) {
                    Log.e("COPY_FOLDER: ", "numberOfFiles: " + numberOfFiles);
                    for (File file : files_and_folders) {
                        Log.d("COPY_FOLDER",file.getName());
                        if(file.isDirectory()){
                            File s_directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                                    "/" + "com.obmevo.tipsee" +
                                    "/"+ file.getName());
                            File[] files1 = s_directory.listFiles();
                            if (files1 != null && files1.length > 0) {
                                for(File files22 : files1){
                                    Log.d("COPY_FOLDER",files22.getName());

                                    File destination = new File(MainActivity.this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "/"+
                                            file.getName()+"/"+files22.getName());

                                    File source = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                                            "/" + "com.obmevo.tipsee" +
                                            "/"+file.getName()+"/"+files22.getName());


                                    try {
                                        pubops.copy(source,destination);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public String getVersionName(){
        String myVersionName = "1.10.65"; // fallback when the package info is unavailable
        try {
            myVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return String.valueOf(myVersionName);
    }

    public void checkForAnnouncement(){
        SharedPreferences pref = getSharedPreferences("TIPSEE", 0); // 0 - for private mode

        String c_user_id = pref.getString("login_response_id","");
        try {
            MultipartUtility multipart = new MultipartUtility("https://www.backend-host.example/announcements/public.php?", "UTF-8");
            multipart.addFormField("action", "getannouncements");
            multipart.addFormField("appname", "tipsee");
            multipart.addFormField("device", "android");

            multipart.addFormField("null","asdf");
            JSONObject json_result=multipart.finish();
            Log.d("json_result", String.valueOf(json_result));
            if(json_result != null) {
                if ((json_result.has("success")) && (json_result.has("data")) && !c_user_id.equalsIgnoreCase("")) {
                    String successResult = json_result.getString("success");
                    if (successResult.equalsIgnoreCase("true")) {
                        JSONArray jArr = json_result.getJSONArray("data");
                        if (jArr.length() > 0) {
                            Log.d("jArr:", String.valueOf(jArr));
                            int enddate = 1;
                            if (!jArr.getJSONObject(0).has("enddate")) {
                                enddate = Integer.parseInt(jArr.getJSONObject(0).getString("enddate"));
                            }
                            int announcement_id = Integer.parseInt(jArr.getJSONObject(0).getString("id"));
                            int optionnum = Integer.parseInt(jArr.getJSONObject(0).getString("optionnum"));
                            ArrayList<HashMap<String, String>> plist = pubops.insertannouncementlogs(announcement_id, enddate, optionnum);
                            if (plist.size() == 0) {
                                announcementDialog(json_result);
                            }
                        }
                    }
                } else {
                    announcementDialog(json_result);
                }
            }
        } catch (IOException | JSONException e) {

            e.printStackTrace();
        }
    }

    public void submitServerUserCount(){
        Log.d("submitServerUserCount", "submitServerUserCount");

        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH);
        ++month;
        Log.d("submitServerUserCount",
                cal.get(Calendar.YEAR)+"-"+((month<=9)?("0"+month):(month))+"-"+cal.get(Calendar.DAY_OF_MONTH)
        );
    }

    public void announcementCallback(String c_id){
        new execAnnouncementCallback().execute(c_id);
    }

    private void announcementDialog(JSONObject json_result){
        if(json_result == null) return;

        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_announcement);
        LinearLayout layout_holder = (LinearLayout) dialog.findViewById(R.id.announcement_container);
        layout_holder.removeAllViews();

        TextView close_text_box = (TextView) dialog.findViewById(R.id.close);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            JSONArray jArr = json_result.getJSONArray("data");
            for (int i = 0; i < jArr.length(); i++) {
                View list_template = inflater.inflate(R.layout.list_announcement_details, null);

                TextView a_date = (TextView) list_template.findViewById(R.id.a_date);
                TextView a_message = (TextView) list_template.findViewById(R.id.a_message);
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date mDate = sdf.parse(jArr.getJSONObject(i).getString("startdate"));
                    String formattedDate = "";
                    Calendar mCal = Calendar.getInstance();
                    mCal.setTime(mDate);
                    SimpleDateFormat date_format_str = new SimpleDateFormat("MMM dd, yyyy");
                    formattedDate = date_format_str.format(mCal.getTime());
                    a_date.setText(formattedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                a_message.setText(jArr.getJSONObject(i).getString("announcement"));
                announcementCallback(jArr.getJSONObject(i).getString("id"));
                layout_holder.addView(list_template);
            }

        }catch(JSONException e) {

        }
        close_text_box.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                dialog.dismiss();

            }
        });
        Log.d("WWWWWWAA","asd");
        if(!((Activity) global_cxt).isFinishing())
        {
            //show dialog
            try{
                if(!dialog.isShowing()) {
                    Log.d("WWWWWWAA","555");
                    dialog.show();
                }
            }
            catch(WindowManager.BadTokenException e){
                // activity is probably finishing.
                Log.d("WWWWWWAA","xxx");

            }
        }

    }
    private void updateVersionDialog(){
        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_update_version);
        TextView updateText = (TextView) dialog.findViewById(R.id.update);
        TextView noText = (TextView) dialog.findViewById(R.id.no);


        updateText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.obmevo.tipsee"));
                startActivity(browserIntent);

            }
        });

        noText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }



    private void videoAdDialog(){
        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.video_ad_dialog);
        TextView updateText = (TextView) dialog.findViewById(R.id.update);
        TextView noText = (TextView) dialog.findViewById(R.id.no);


        updateText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                is_video_ad_dialog_showing = false;
                dialog.dismiss();
                pubops.cancelInterstitial();
                Intent registpage = new Intent(MainActivity.this, InterstitialPage.class);
                startActivity(registpage);
                finish();

            }
        });

        noText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                is_video_ad_dialog_showing = false;
                dialog.dismiss();

            }
        });

        if(!MainActivity.this.isFinishing())
        {
            //show dialog
            try{
                if(!dialog.isShowing()) {
                    dialog.show();
                }
            }
            catch(WindowManager.BadTokenException e){
                // activity is probably finishing.
            }
        }
    }

    @Override
    public void onUpdateNeeded(final String updateUrl) {
        new AlertDialog.Builder(this)
                .setTitle("New version available")
                .setMessage("Your version is not up to date. Please update to a new version.")
                .setPositiveButton("Update",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                redirectStore(updateUrl);
                            }
                        }).setNegativeButton("No, thanks",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create().show();
    }

    private void redirectStore(String updateUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    void createUpdateNotif(){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
            Calendar calendar = Calendar.getInstance();
            for(int x = 0; x < 3; x++){
                calendar.add(Calendar.HOUR, 3);
                String myDate = sdf.format(calendar.getTime());
                Log.d("myDate", myDate);
                Date date = sdf.parse(myDate);
                long millis = date.getTime();
                Intent notificationIntent = new Intent(MainActivity.this, UpdateNotificationPublisher.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, x, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, millis, pendingIntent);
            }

        }catch(Exception e){
            Log.e("ERROR", e.toString());
        }
    }

    public void openCloseDrawer(TextView open_drawer){
        open_drawer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if(mDrawerLayout.isDrawerOpen(Gravity.LEFT))
                    mDrawerLayout.closeDrawers();
                else
                    mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });
    }

    public void requestNewInterstitial() {
        Log.d("Requesting.Main","ads");
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getString(R.string.ad_id_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.show(MainActivity.this);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }


    @Override
    public void onStop(){
        super.onStop();
    }
}
