/*
 * Runs a seven-page onboarding walkthrough at startup and then hands off to MainActivity. onCreate
 * either forwards at once or seeds default optional-track settings into SQLite and wires up the
 * pages. It forwards at once when it gets a redirect_to_unlock_page extra or when
 * pubops.is_setting("wscreen") is true. The Next button and the left/right swipes on every
 * container share the page field and move one page at a time, showing a single container and its
 * dots drawable; reaching page 8 opens MainActivity. The Skip view checks the storage permission
 * off the main thread and routes to PermissionPage or MainActivity, while a storage permission
 * request is also fired from an AsyncTask when the screen is created.
 */
package com.obmevo.tipsee;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WelcomeScreen extends Activity {

    /**
     * The seven walkthrough pages, in order; at most one is made visible at a time by the Next
     * handler and onSwipeFunction.
     */
    RelativeLayout container1,container2,container3,container4,container5,container6,container7;
    TextView welcome_next, dots, welcome_skip;
    /**
     * Current walkthrough page, 1 to 7 while shown; set to 1 only on the walkthrough path of
     * onCreate. Next and a left swipe raise it, a right swipe lowers it, 0 is pushed back to 1,
     * and 8 leaves for MainActivity.
     */
    int page;
    PubOperations pubops;
    Thread thrd2;
    DbHelper dbhelper;
    ImageView iv;
    /**
     * Writable database opened once in onCreate and used by the settings-seeding runnable r2.
     */
    SQLiteDatabase database;

    Animation a_fadein, a_fadeout;
    RelativeLayout main_layout;
    /**
     * Request code sent with both requestPermissions calls in askPermission.
     */
    private static final int PERMISSION_REQUEST = 100;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.welcomescreen);
        pubops = new PubOperations(WelcomeScreen.this);
        dbhelper = new DbHelper(WelcomeScreen.this);
        // Opened before r2 is posted, because r2 reads and writes tblsetting and tbljobopttrack
        // through this handle.
        database = dbhelper.getWritableDatabase();

        welcome_next = (TextView) findViewById(R.id.welcome_next);
        welcome_skip = (TextView) findViewById(R.id.welcome_skip);

        container1 = (RelativeLayout) findViewById(R.id.container1);
        container2 = (RelativeLayout) findViewById(R.id.container2);
        container3 = (RelativeLayout) findViewById(R.id.container3);
        container4 = (RelativeLayout) findViewById(R.id.container4);
        container5 = (RelativeLayout) findViewById(R.id.container5);
        container6 = (RelativeLayout) findViewById(R.id.container6);
        container7 = (RelativeLayout) findViewById(R.id.container7);
        dots = (TextView) findViewById(R.id.dots);

        main_layout = findViewById(R.id.welcomebg);

        // Starts the storage permission request on creation, whichever branch below runs,
        // including the redirect that finishes this activity.
        new asyncAskPermission().execute();

        // Each of the seven containers gets the same listener: a left swipe advances with
        // onSwipeFunction(false) and a right swipe goes back with onSwipeFunction(true), after the
        // super call runs.
        container1.setOnTouchListener(new OnSwipeTouchListener(WelcomeScreen.this) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                onSwipeFunction(false);
            }

            public void onSwipeRight(){
                super.onSwipeRight();
                onSwipeFunction(true);
            }
        });

        container2.setOnTouchListener(new OnSwipeTouchListener(WelcomeScreen.this) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                onSwipeFunction(false);
            }

            public void onSwipeRight(){
                super.onSwipeRight();
                onSwipeFunction(true);
            }
        });

        container3.setOnTouchListener(new OnSwipeTouchListener(WelcomeScreen.this) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                onSwipeFunction(false);
            }

            public void onSwipeRight(){
                super.onSwipeRight();
                onSwipeFunction(true);
            }
        });

        container4.setOnTouchListener(new OnSwipeTouchListener(WelcomeScreen.this) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                onSwipeFunction(false);
            }

            public void onSwipeRight(){
                super.onSwipeRight();
                onSwipeFunction(true);
            }
        });

        container5.setOnTouchListener(new OnSwipeTouchListener(WelcomeScreen.this) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                onSwipeFunction(false);
            }

            public void onSwipeRight(){
                super.onSwipeRight();
                onSwipeFunction(true);
            }
        });

        container6.setOnTouchListener(new OnSwipeTouchListener(WelcomeScreen.this) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                onSwipeFunction(false);
            }

            public void onSwipeRight(){
                super.onSwipeRight();
                onSwipeFunction(true);
            }
        });

        container7.setOnTouchListener(new OnSwipeTouchListener(WelcomeScreen.this) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                onSwipeFunction(false);
            }

            public void onSwipeRight(){
                super.onSwipeRight();
                onSwipeFunction(true);
            }
        });

        SharedPreferences prefs = getSharedPreferences(
                "TIPSEE", MODE_PRIVATE);

        // A redirect_to_unlock_page extra skips the walkthrough: the flag is stored as the string
        // "true" in the TIPSEE preferences before MainActivity opens. commit writes synchronously.
        // The return keeps the seeding and page setup below from running on this finishing
        // activity.
        if (getIntent().hasExtra("redirect_to_unlock_page")) {
            Log.d("INITTTT", "0");
            SharedPreferences.Editor editor = getSharedPreferences(
                    "TIPSEE", MODE_PRIVATE).edit();
            editor.putString("redirect_to_unlock_page", "true");
            editor.commit();

            Intent intent1 = new Intent(this, MainActivity.class);
            startActivity(intent1);
            finish();
            return;
        }



        //if wscreen will show up
        if(!pubops.is_setting("wscreen")){


            //check if first login
            if(pubops.getsettings("wscreen", "yes").equals("yes")){
                // Only logs; the setup below runs whether or not the wscreen setting reads "yes",
                // its default here.
                System.out.println("Starting tipsee");
            }

                // Created on the main thread in onCreate, so r2 runs on the UI thread after
                // onCreate returns, not inline.
                Handler handler = new Handler();
                Runnable r2 = new Runnable() {
                    public void run() {
                        // append_str becomes a pipe-delimited string alternating the value 1 with
                        // a label, three pairs in all. The same string is reused for the per-job
                        // row below, so changing it changes both tables.
                        String append_str = "";

                        //set the default optional tracks
                        Cursor c_opt = database.rawQuery("select setting_value from tblsetting where setting_name='optionaltracks'", null);
                        ContentValues cv_opt = new ContentValues();
                        append_str = "1|Cash Tips" + "|1|Tips Paid By Credit Card" + "|1" + "|Tips From Other Department" ;
                        cv_opt.put("setting_value", append_str);
                        // Upsert: when a row for optionaltracks is found it is updated; otherwise
                        // setting_name is added to the values and a new row is inserted.
                        if (c_opt.moveToFirst()) {
                            if(c_opt.getCount() > 0){
                                database.update("tblsetting", cv_opt, " setting_name='optionaltracks'", null);
                            }
                            else{
                                cv_opt.put("setting_name", "optionaltracks");
                                database.insert("tblsetting", null, cv_opt);
                            }
                        }
                        else{
                            cv_opt.put("setting_name", "optionaltracks");
                            database.insert("tblsetting", null, cv_opt);
                        }

                        // Same update-or-insert for optionaltracks2, with the fixed value "1|1|8".
                        Cursor c_opt2 = database.rawQuery("select setting_value from tblsetting where setting_name='optionaltracks2'", null);
                        ContentValues cv_opt2 = new ContentValues();
                        cv_opt2.put("setting_value", "1|1|8");
                        if (c_opt2.moveToFirst()) {
                            if(c_opt2.getCount() > 0){
                                database.update("tblsetting", cv_opt2, "setting_name='optionaltracks2'", null);
                            }
                            else{
                                cv_opt2.put("setting_name", "optionaltracks2");
                                database.insert("tblsetting", null, cv_opt2);
                            }
                        }
                        else{
                            cv_opt2.put("setting_name", "optionaltracks2");
                            database.insert("tblsetting", null, cv_opt2);
                        }
                        c_opt2.close();


                        // Copies both defaults plus a tx_extension label into the tbljobopttrack
                        // row for the job from pubops.getActiveJobId(). The row is updated when
                        // pubops reports it exists and inserted otherwise.
                        ContentValues cv_jobopt = new ContentValues();
                        cv_jobopt.put("jhistory_id", pubops.getActiveJobId());
                        cv_jobopt.put("optionaltracks", append_str);
                        cv_jobopt.put("optionaltracks2", "1|1|8");
                        cv_jobopt.put("tx_extension", "Total Daily Sales");

                        if(pubops.checkIfJobOptTrackExist(pubops.getActiveJobId())){
                            // The job id is concatenated into the where clause; for id 5 it reads
                            // jhistory_id=5.
                            database.update("tbljobopttrack", cv_jobopt,"jhistory_id=" + pubops.getActiveJobId() , null);
                        }
                        else{
                            database.insert("tbljobopttrack", null, cv_jobopt);
                        }

                    }
                };
                // The same runnable is queued twice; because of the select-then-update-or-insert
                // above, a repeat run rewrites the tblsetting rows it created instead of adding
                // new ones.
                handler.postAtTime(r2, System.currentTimeMillis()+1);
                handler.postDelayed(r2, 1);

                a_fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
                a_fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);

                // Page 1 corresponds to container1; later pages are reached only through the Next
                // button or swipes.
                page = 1;

                pubops.getsettings("new_user", "yes").equalsIgnoreCase("yes");

                // Next only moves forward, so unlike onSwipeFunction it has no case for page 0 or
                // 1.
                welcome_next.setOnClickListener(new View.OnClickListener() {
                    // Hides all seven pages so the switch below can show exactly one.
                    void hideContainers(){
                        Log.e("onSwipeLeft :", "onSwipeLeft");
                        container1.setVisibility(View.GONE);
                        container2.setVisibility(View.GONE);
                        container3.setVisibility(View.GONE);
                        container4.setVisibility(View.GONE);
                        container5.setVisibility(View.GONE);
                        container6.setVisibility(View.GONE);
                        container7.setVisibility(View.GONE);
                    }
                    @Override
                    public void onClick(View arg0) {
                        page++;

                        // page is incremented before the switch. For example, a click on page 7
                        // gives 8 and opens MainActivity with show_interstitial and juststarted
                        // set to true.
                        switch(page){
                            case 8:
                                Log.d("5555", "56666");
                                Intent intent = new Intent(WelcomeScreen.this, MainActivity.class);
                                intent.putExtra("show_interstitial", true);
                                intent.putExtra("juststarted", true);
                                startActivity(intent);
                                finish();
                                break;
                            case 2:
                                hideContainers();
                                dots.setBackground(getResources().getDrawable(R.drawable.dot_2_of_7));
                                container2.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                hideContainers();
                                dots.setBackground(getResources().getDrawable(R.drawable.dot_3_of_7));
                                container3.setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                hideContainers();
                                dots.setBackground(getResources().getDrawable(R.drawable.dot_4_of_7));
                                container4.setVisibility(View.VISIBLE);
                                break;
                            case 5:
                                hideContainers();
                                dots.setBackground(getResources().getDrawable(R.drawable.dot_5_of_7));
                                container5.setVisibility(View.VISIBLE);
                                break;
                            case 6:
                                hideContainers();
                                dots.setBackground(getResources().getDrawable(R.drawable.dot_6_of_7));
                                container6.setVisibility(View.VISIBLE);
                                break;
                            // On the last page Next is relabelled PROCEED and Skip is hidden, so
                            // the only way on is the step to 8.
                            case 7:
                                hideContainers();
                                dots.setBackground(getResources().getDrawable(R.drawable.dot_7_of_7));
                                container7.setVisibility(View.VISIBLE);
                                welcome_next.setText("PROCEED");
                                welcome_skip.setVisibility(View.GONE);
                                break;
                        }

                    }
                });

                // The Skip view's click goes through newAskPermission instead of opening
                // MainActivity directly.
                proceedtomain(welcome_skip);
        }
        else{
            // When pubops.is_setting("wscreen") is true, seeding and the walkthrough are skipped.
            // MainActivity then opens without the extras that the walkthrough's exit passes.
            Intent intent1 = new Intent(this, MainActivity.class);
            startActivity(intent1);
            finish();
        }


    }


    // TOUCH SWIPE FUNCTION
    public void onSwipeFunction(boolean right){
        // All pages are hidden first so the matching case can show a single container; case 8
        // shows none before finishing.
        container1.setVisibility(View.GONE);
        container2.setVisibility(View.GONE);
        container3.setVisibility(View.GONE);
        container4.setVisibility(View.GONE);
        container5.setVisibility(View.GONE);
        container6.setVisibility(View.GONE);
        container7.setVisibility(View.GONE);

        Log.e("rightrightrightrightright", "" + String.valueOf(right));
        Log.e("pagepagepagepagepagepage", "" + String.valueOf(page));

        // right is true for a right swipe, which moves back one page; a left swipe moves forward
        // one.
        if(right){
            page--;
        }else{

            // INCREMENT PAGE
            page = page + 1;
        }
        Log.e("222222222", "" + String.valueOf(page));
        // Example: on page 1, a right swipe gives 0, so container1 is shown again and page returns
        // to 1. On page 7, a left swipe gives 8 and MainActivity opens with the same extras as
        // Next.
        switch(page){

            case 0:
                // swiped back past the first page: stay on page 1
                dots.setBackground(getResources().getDrawable(R.drawable.dot_1_of_7));
                container1.setVisibility(View.VISIBLE);
                page++;
                break;
            case 1:
                dots.setBackground(getResources().getDrawable(R.drawable.dot_1_of_7));
                container1.setVisibility(View.VISIBLE);

                break;
            case 8:
                Log.d("5555", "56666");
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("show_interstitial", true);
                intent.putExtra("juststarted", true);
                startActivity(intent);
                finish();
                break;
            case 2:
                dots.setBackground(getResources().getDrawable(R.drawable.dot_2_of_7));
                container2.setVisibility(View.VISIBLE);
                break;
            case 3:
                dots.setBackground(getResources().getDrawable(R.drawable.dot_3_of_7));
                container3.setVisibility(View.VISIBLE);
                break;
            case 4:
                dots.setBackground(getResources().getDrawable(R.drawable.dot_4_of_7));
                container4.setVisibility(View.VISIBLE);
                break;
            case 5:
                dots.setBackground(getResources().getDrawable(R.drawable.dot_5_of_7));
                container5.setVisibility(View.VISIBLE);
                break;
            case 6:
                dots.setBackground(getResources().getDrawable(R.drawable.dot_6_of_7));
                container6.setVisibility(View.VISIBLE);
                break;
            // Same last-page changes as the Next button's case 7: PROCEED label and hidden Skip.
            case 7:
                dots.setBackground(getResources().getDrawable(R.drawable.dot_7_of_7));
                container7.setVisibility(View.VISIBLE);
                welcome_next.setText("PROCEED");
                welcome_skip.setVisibility(View.GONE);
                break;

        }
    }

    /********
     * PROCEED TO THE MAIN PAGE
     ***********/
    public void proceedtomain( View v){

        // Only registers the listener; nothing happens until the view is clicked, and it is used
        // for the Skip view.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newAskPermission();
            }
        });
    }

    /**
     * Checks the storage permission on a new single-thread executor and posts the result to a
     * main-looper handler, so the activity changes run on the UI thread. A missing permission
     * opens PermissionPage with NEW_TASK, CLEAR_TASK and CLEAR_TOP, dropping the current task. If
     * skip_ask_permission is true in TIPSEE, nothing starts and this screen stays open. A granted
     * permission opens MainActivity with show_interstitial and juststarted.
     */
    public void newAskPermission() {
        // Run on background thread
        ExecutorService executor = Executors.newSingleThreadExecutor();

        // Queue for running on the main thread
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Run the code on the background thread
                final boolean hasPermission = hasPermission();

                // Run code on the main thread
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!hasPermission) {

                            SharedPreferences prefs2 = getSharedPreferences(
                                    "TIPSEE", MODE_PRIVATE);

                            if (!prefs2.getBoolean("skip_ask_permission", false)) {
                                Intent intent = new Intent(WelcomeScreen.this, PermissionPage.class);
                                intent.setFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        }
                        else{
                            Intent intent = new Intent(WelcomeScreen.this, MainActivity.class);
                            intent.putExtra("show_interstitial", true);
                            intent.putExtra("juststarted", true);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }
        });


    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is granted to this app; it checks but never
     * prompts.
     */
    public boolean hasPermission() {
        Log.d("hasPermission", "Home here");
        boolean granted = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        return granted;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home and Back both call pubops.exitapplication(), and the key event is still passed on
        // to super afterwards.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                pubops.exitapplication();

                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE with PERMISSION_REQUEST when it is not granted. Both
     * rationale branches make the same request, so the rationale check only changes the log line.
     * If already granted, nothing is requested.
     */
    public void askPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (shouldShowRequestPermissionRationale(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                Log.d("HERE1", "!1");
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST);
            } else {

                // Permission is missing and must be requested.
                Log.d("HERE2", "!2");
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST);
            }
        }else{
            Log.d("HERE3", "!3");
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        // Only logs the result for the first requested permission; an empty grantResults array is
        // passed over.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("WOW2", "111");
            } else {

                Log.d("NOPE2", "111");
            }

        }
    }

    /**
     * Calls askPermission from doInBackground and always returns true; onPreExecute does nothing
     * and onPostExecute only logs.
     */
    private class asyncAskPermission extends AsyncTask<String, Void, Boolean> {

        public asyncAskPermission() {

        }

        @Override
        protected void onPostExecute(final Boolean success){

            Log.d("DONE PERMISION", "TEST");
        }

        @Override
        protected void onPreExecute() {

        }
        @Override
        protected Boolean doInBackground(String... args) {
            askPermission();

            return true;
        }

    }

}
