package com.obmevo.tipsee;
import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import com.obmevo.tipsee.services.NotificationReceiver;
import com.obmevo.tipsee.services.ServiceWcaServerBackup;
import com.obmevo.tipsee.util.Api;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.crypto.NoSuchPaddingException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity extends AppCompatActivity implements
        OnDataPass,
        AppController.ForceUpdateChecker.OnUpdateNeededListener
{

    public DrawerLayout mDrawerLayout;
    SQLiteDatabase database;
    PubOperations pubops;
    Menu glob_menu;
    public Fragment previous_page_selected;

    BackupOps bo;

    Boolean show_eval = true;
    String evaluation_answer;

    public Boolean show_cal;
    public Boolean pressed_exit;
    int currpos;

    public static boolean checkFragment = false;


    public void hideCalendarNavigator() {

        show_cal = false;

        runOnUiThread(new Runnable() {
            public void run() {
                if (glob_menu != null) {
                    glob_menu.findItem(R.id.caldropbtn).setIcon(R.drawable.ic_icons_new_ns2);

                }
            }
        });
    }

    public void showCalendarNavigator() {
        show_cal = true;

        runOnUiThread(new Runnable() {
            public void run() {
                if (glob_menu != null) {
                    glob_menu.findItem(R.id.caldropbtn).setIcon(R.drawable.arrowdown);

                }
            }
        });
    }

    boolean doubleBackToExitPressedOnce;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        if (event.getKeyCode() != KeyEvent.KEYCODE_DEL) {


            if (doubleBackToExitPressedOnce || pressed_exit) {

                super.onBackPressed();

                pressed_exit = false;


                Calendar c = Calendar.getInstance();

                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                String formattedDate = df.format(c.getTime());

                String backuname = "auto" + formattedDate + "backup.xls";

                bo.initbackup(backuname, true);
                bo.enlistanddelete(10, "auto");

                BackupInternalAutoDb();


                SharedPreferences sp = this.getSharedPreferences("TIPSEE", 0);
                sp.getString("makeDefault", "");

                try {

                    pubops.encrypt("auto");
                    pubops.encrypt("manual");

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                }


                if (!this.isFinishing()) {
                    Intent i = new Intent(this, ServiceWcaServerBackup.class);

                    startService(i);

                    mDrawerLayout.closeDrawers();

                }

            }

            backButtonDialog();

            if(checkFragment == true) {
                checkFragment = false;
            }


            doubleBackToExitPressedOnce = true;


            mDrawerLayout.closeDrawers();
            if (!this.isFinishing()) {
                Toast.makeText(this, "Please Click BACK again to exit", Toast.LENGTH_SHORT).show();
            }

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;

                }
            }, 2000);

        }

        return super.onKeyLongPress(keyCode, event);
    }

    public void feedbackDialog() {

        Dialog dialog = new Dialog(this);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.feedback_dialog);

        Button yesBtn = (Button) dialog.findViewById(R.id.yesBtn);
        Button noBtn = (Button) dialog.findViewById(R.id.noBtn);
        Button notNowBtn = (Button) dialog.findViewById(R.id.notNowBtn);

        yesBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                pubops.custgotourl("https://play.google.com/store/apps/details?id=com.obmevo.tipsee");
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                Fragment feedbackFragment = new FeedbackFragment();
                pubops.gotofragment(feedbackFragment, new String[]{}, new String[]{}, new String[]{}, new int[]{});
            }
        });

        notNowBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });


        if (!this.isFinishing()) {
            try {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } catch (WindowManager.BadTokenException e) {
            }
        }
    }

    public void backButtonDialog() {

        Dialog dialog = new Dialog(this);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.back_button_dialog);

        TextView btnExit = (TextView) dialog.findViewById(R.id.btnExit);
        TextView btnContinue = (TextView) dialog.findViewById(R.id.btnContinue);
        TextView btnExitRate = (TextView) dialog.findViewById(R.id.btnExitRate);
        TextView btnCancel = (TextView) dialog.findViewById(R.id.btnCancel);
        MainActivity _this = this;
        final AppCompatActivity a = _this;

        btnExitRate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                pubops.custgotourl("https://play.google.com/store/apps/details?id=com.obmevo.tipsee");
                a.finish();

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                a.finish();
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.d("prev_pg91", ""+previous_page_selected);


                FragmentManager fragmentManager = getFragmentManager();
                Log.d("prev_pg91 count:", ""+fragmentManager.getBackStackEntryCount());

                if (fragmentManager.getBackStackEntryCount() > 0) {
                    Log.i("MainActivity", "popping backstack");
                    fragmentManager.popBackStack();

                } else {
                    Log.i("MainActivity", "nothing on backstack, calling super");
                }

                dialog.dismiss();

            }
        });


        if (!this.isFinishing()) {
            try {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } catch (WindowManager.BadTokenException e) {
            }
        }
    }

    boolean putextra;

    public void prompt_exitapplication() {

        pubops.exitapplication();

    }

    public void copyfile() {

        Calendar c = Calendar.getInstance();

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String formattedDate = df.format(c.getTime());

        String backuname = "auto" + formattedDate + "backup.xls";

        if(!(pubops.has_records("tbltips") || pubops.has_records("tblclienttips"))){
           bo.importonstart();
        }
        bo.initbackup(backuname, true);
        bo.enlistanddelete(10, "auto");


        try {
            pubops.encrypt("auto");
            pubops.encrypt("manual");

        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

    }


    public void copyfileAutoBackup(String email) {


        Log.d("dddAd", "here "+email);

        Calendar c = Calendar.getInstance();

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String formattedDate = df.format(c.getTime());

        String backuname = "auto" + formattedDate + "backup.xls";

        if(!(pubops.has_records("tbltips") || pubops.has_records("tblclienttips"))){
            bo.importonstart();
        }
        File f = bo.initbackup(backuname, true);
        bo.enlistanddelete(10, "auto");

        String userid="";
        String login_response_email="";

        SharedPreferences sp = this.getSharedPreferences("TIPSEE", 0);
        userid = sp.getString("login_response_id", "");
        login_response_email = sp.getString("login_response_email", "");

        String fulldatetime="";
        try{
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            fulldatetime = sdf.format(cal.getTime());
        }catch (Exception e){
           e.printStackTrace();
        }

        Log.d("dddAd", userid+" "+email+" "+f);

        if(f!=null && f.isFile()){

            Log.d("dddAd", "sending here");

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://www.backupserver.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            //creating an instance for our interface
            Api api = retrofit.create(Api.class);

            Uri fileuri = FileProvider.getUriForFile(
                    MainActivity.this,
                    getApplicationContext()
                            .getPackageName() + ".com.obmevo.tipsee.provider", f);

            Log.d("dddAd", fileuri.toString());

            Log.d("dddAd", f.getName());

            RequestBody userid1 = createPartFromString(userid);

            RequestBody fulldatetime1 = createPartFromString(fulldatetime);

            RequestBody filename = createPartFromString(f.getName());

            RequestBody devicename = createPartFromString("Android");

            RequestBody backupbit = createPartFromString("1");

            RequestBody backuptypeasauto = createPartFromString("Auto");

            RequestBody newmethod = createPartFromString("true");

            RequestBody email1 = createPartFromString(email);

            HashMap<String, RequestBody> map = new HashMap<>();
            map.put("user_id", userid1);
            map.put("timestamp", fulldatetime1);
            map.put("backuptext", filename);
            map.put("devos", devicename);
            map.put("backupbit", backupbit);
            map.put("backup_type", backuptypeasauto);
            map.put("new_method", newmethod);
            map.put("send_to_email", email1);

            //parsing the file as multipart
            RequestBody requestFile = RequestBody.create(
                    MediaType.parse(getContentResolver().getType(fileuri)),
                    f
            );

            MultipartBody.Part part = MultipartBody.Part.createFormData("backup_file", f.getName(), requestFile);
            List<MultipartBody.Part> files = new ArrayList<>();
            files.add(part);

            Call<ResponseBody> call = api.uploadFile(map, part);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    Log.d("res233", String.valueOf(response));

                     if (response.message().equalsIgnoreCase("OK")) {

                         try {
                             Log.d("res233", response.body().string());
                         } catch (IOException e) {
                             Log.d("res233", "failed response");
                         }


                         Calendar cal = Calendar.getInstance();
                         cal.add(Calendar.DATE, 30);
                         SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                         String date = null;
                         try {
                             date = sdf.format(cal.getTime());

                             SharedPreferences sp = getSharedPreferences("TIPSEE", 0);
                             SharedPreferences.Editor editor = sp.edit();
                             editor.putString("auto_send_backup", date);
                             editor.commit();

                         } catch (Exception e) {
                         }

                     } else {
                         Log.d("res233", "false");
                     }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }


        try {

            pubops.encrypt("manual");

        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

    }

    public void startAlarm(boolean repeat, int recount){

        boolean alarmOn = pubops.is_alarm_on();

        long currtstamp = Calendar.getInstance().getTimeInMillis();

        Log.d("ALARRRM", "11");

        if(alarmOn) {

            Log.d("ALARRRM33333", "11");

            if (this.reminddays.length > 0) {

                boolean hasalarm = false;

                for (int b = 0; b < this.reminddays.length; b++) {

                    String query = "select * from tblalarms where alarmday = '" + this.reminddays[b] + "'";

                    Cursor c = database.rawQuery(query, null);

                    if (c.moveToFirst()) {
                        if (c != null) {
                            if (c.getCount() > 0) {

                                Log.d("ALARRRM", "xx= "+c.getString(c.getColumnIndex("alarmtime")));
                                String[] timeset = c.getString(c.getColumnIndex("alarmtime")).split("\\|");
                                System.out.println(timeset[0]);
                                String[] hourmin = timeset[1].split(":");


                                if (Integer.parseInt(timeset[0]) == 1) {

                                    Calendar calendarx = Calendar.getInstance();
                                    int cal1alday = b+1;
                                    calendarx.set(Calendar.DAY_OF_WEEK, cal1alday);
                                    calendarx.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourmin[0]));
                                    calendarx.set(Calendar.MINUTE, 0);
                                    calendarx.set(Calendar.SECOND, 0);
                                    calendarx.set(Calendar.MILLISECOND, 0);

                                    long alarmstamp = calendarx.getTimeInMillis();
                                    Calendar calinstance = Calendar.getInstance();

                                    SimpleDateFormat curdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                                    String formattedcurdate = curdf.format(calinstance.getTime());

                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");

                                    long milidiff = (calendarx.getTimeInMillis() - calinstance.getTimeInMillis());

                                    Log.d("ALARRRM3212311", milidiff+" "+sdf.format(calendarx.getTime()));

                                    if (milidiff > 0) {//if alarmstamp is ahead of the current date

                                        Log.d("ALARRRM", "has alarm today " + formattedcurdate );

                                        hasalarm = true;
                                    }

                                    if (hasalarm) {

                                        System.out.println(""+  repeat + recount);
                                        Intent intent = new Intent(this, NotificationReceiver.class);

                                        AlarmManager alarmManagerCancel = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                                        PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(this, cal1alday, intent, PendingIntent.FLAG_IMMUTABLE);
                                        alarmManagerCancel.cancel(pendingIntentCancel);
                                        pendingIntentCancel.cancel();

                                        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, cal1alday, new Intent(this, NotificationReceiver.class), PendingIntent.FLAG_IMMUTABLE);

                                        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                        if (alarmManager != null) {

                                            Log.d("ALARRRM", "scheduled setAndAllowWhileIdle " + calendarx.getTimeInMillis());

                                            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendarx.getTimeInMillis(), pendingIntent);
                                        }

                                        c.close();
                                    }
                                }
                            }
                        }
                    }

                    c.close();
                }

                if (hasalarm) {
                    return;
                }

            }



            if(recount == 0) {

                if (ActivityCompat.checkSelfPermission(MainActivity.this,
                        Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    startAlarm(true, 1);
                }

            }

        }

    }

    @Override
    public void onDataPass(int data) {
        currpos = data;
        putextra = true;
    }



    String currentyear;
    String currentmonth;

    @Override
    public void onDataPass(String data) {

        String[] arrd =data.split("/");
        if(arrd.length==2){
            currentyear = arrd[0];
            currentmonth = arrd[1];
        }
        putextra = true;
    }

    @Override
    public void onDataPass(double data) {
        if(data == 1){
            if(pubops.job_or_shift().equals("jobs")){

            }
        }

        if(data == 2){
            if(pubops.job_or_shift().equals("jobs")){

            }
        }
    }

    String[] reminddays;

    public void reopenQuestionnaire(){

        Calendar c = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        final String now = simpleDateFormat.format(c.getTime());

        Log.d("datenow", now);

        final String last_date = pubops.getsettings("last_questionnaire_date", now);

        Log.d("datenow", last_date);


        int days =0;
        try {
            days = getCountOfDays(now, last_date);
        } catch (ParseException e) {
            e.printStackTrace();
            days = -1;
        }

        days = (days * -1)+1;

        Log.d("questionnairedatenow", "days = "+String.valueOf(days));

        if(days >= 30){
            Log.d("questionnairedatenow", "show = "+now);
            pubops.changesettings("last_questionnaire_date", now);
        }


    }

    public void check_evaluation(boolean show){

        Calendar c = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        String now = simpleDateFormat.format(c.getTime());

        Log.d("datenow", now);

        String last_date = pubops.getsettings("last_eval_date", now);

        int days =0;
        try {
            days = getCountOfDays(now, last_date);
        } catch (ParseException e) {
            e.printStackTrace();
            days = -1;
        }

        days = (days * -1)+1;

        Log.d("datenow", "days = "+String.valueOf(days * -1));

        if(!show){

            evaluation_answer = pubops.getsettings("evalans", "no|0");

        }else{

            evaluation_answer = "no|0";
        }

        String[] eval_ans = evaluation_answer.split("\\|");

        if(eval_ans.length>1){
            if(eval_ans.length==2){

                int counter = 0;
                if(pubops.isNumber(eval_ans[1])){
                    counter = Integer.parseInt(eval_ans[1]);
                }

                counter+=1;

                if( counter >= 15 && days>=15) {

                    show_eval = false;
                    insert_eval_answer(eval_ans[0] + "|0");
                    pubops.changesettings("last_eval_date", now);
                }else{
                    insert_eval_answer(eval_ans[0] + "|"+counter);
                }

            }
        }

    }

}
