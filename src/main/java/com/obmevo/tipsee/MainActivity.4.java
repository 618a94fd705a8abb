package com.obmevo.tipsee;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends AppCompatActivity implements OnDataPass, AppController.ForceUpdateChecker.OnUpdateNeededListener {

    public LinearLayout subnav;
    PubOperations pubops;
    public DrawerLayout mDrawerLayout;

    public int select_bg_id;
    public Fragment previous_page_selected;
    public Boolean pressed_exit;
    Menu glob_menu;
    public int[] fragmentnums;
    int[] temp_fragment_nums;
    TextView date_set;
    boolean backb, startup, has_changed_fragment, putextra, hasthree, hasjobshift, j2_setup;
    SQLiteDatabase database;
    Fragment f;
    int currpos;
    public String is_wss_enabled;
    public SharedPreferences global_spfm;
    public String IS_WSS_ENABLED_KEY;

    /* Show the "Free with Ads" info dialog */
    void diloagFreeWithPopup(Context sourceactivity) {
        if (!isFinishing()) {
            AlertDialog.Builder bbuilder = new AlertDialog.Builder(sourceactivity, AlertDialog.THEME_HOLO_DARK);
            LayoutInflater inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView2 = inflater2.inflate(R.layout.dialog_free_with_popup, null);
            TextView sub_desc = dialogView2.findViewById(R.id.sub_desc);
            sub_desc.setText(Html.fromHtml("Just select <b>\"Free with Ads\"</b> in the <b>Unlock Pro Features page.</b>"));
            Button btnClose = dialogView2.findViewById(R.id.btnCloseDiaglog);
            Button btnFree = dialogView2.findViewById(R.id.btnTryNow);
            bbuilder.setView(dialogView2);

            final AlertDialog alertDialogp = bbuilder.create();
            if (!isFinishing() && !alertDialogp.isShowing()) {
                alertDialogp.show();
            }

            btnClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    alertDialogp.dismiss();
                }
            });

            btnFree.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    alertDialogp.dismiss();
                    pubops.customgotofragment(new LockFeatureFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                }
            });
        }
    }

    /* Check if Activity is running or not */
    @Override
    public boolean isFinishing() {
        return super.isFinishing();
    }

    /* Get the date shown in the top nav bar in "MMM dd yyyy" format */
    public String getHeaderDate() {
        try {
            SimpleDateFormat df_getdate = new SimpleDateFormat("MMMM dd,yyyy");
            Date date_get = df_getdate.parse(date_set.getText().toString());

            Calendar cal = Calendar.getInstance();
            cal.setTime(date_get);

            //set new dateformat
            SimpleDateFormat df_selected = new SimpleDateFormat("MMM dd yyyy");
            String date_selected = df_selected.format(cal.getTime());
            return date_selected;
        } catch (Exception e) {
            return "";
        }
    }

    /* Show default prefered page when starting the app */
    public void initializestartup() {
        subnav.setVisibility(View.VISIBLE);
        Log.d("INITTTT", "1");
        if (has_changed_fragment == false) {
            //check if unlock redirection
            SharedPreferences spf_redirect = getSharedPreferences("TIPSEE", 0);
            String is_unlock_redirect = spf_redirect.getString("redirect_to_unlock_page", "");
            String _redirect = spf_redirect.getString("redirect_to_page", ""); //private page redirection
            String is_regis_redirect = spf_redirect.getString("redirect_to_registration_page", "false");

            SharedPreferences.Editor spfre = spf_redirect.edit();
            if (is_unlock_redirect.equalsIgnoreCase("true")) {
                Log.d("INITTTT", "3");
                spfre.putString("redirect_to_unlock_page", "false");
                spfre.commit();

                LockFeatureFragment restore = new LockFeatureFragment();
                getFragmentManager().beginTransaction().replace(R.id.content_frame, restore).commit();
            } else if (is_regis_redirect.equalsIgnoreCase("true")) {
                spfre.putString("redirect_to_registration_page", "false");
                spfre.commit();

                RegistrationFragment noteEntry = new RegistrationFragment();
                getFragmentManager().beginTransaction().replace(R.id.content_frame, noteEntry).commit();
            } else if (_redirect.equalsIgnoreCase("tips_page")) {
                spfre.putString("redirect_to_page", ""); //reset, done
                spfre.commit();
                SimpleEntryFragment noteEntry = new SimpleEntryFragment();
                getFragmentManager().beginTransaction().replace(R.id.content_frame, noteEntry).commit();
            } else if (_redirect.equalsIgnoreCase("setup_wages")) {
                spfre.putString("redirect_to_page", ""); //reset, done
                spfre.commit();
                WageAndJobSetup wageandjo = new WageAndJobSetup();
                getFragmentManager().beginTransaction().replace(R.id.content_frame, wageandjo).commit();
            } else if (_redirect.equalsIgnoreCase("feedback_page")) {
                spfre.putString("redirect_to_page", ""); //reset, done
                spfre.commit();
                FeedbackFragment feedback = new FeedbackFragment();
                getFragmentManager().beginTransaction().replace(R.id.content_frame, feedback).commit();
            } else if (_redirect.equalsIgnoreCase("unlock_features")) {
                spfre.putString("redirect_to_page", ""); //reset, done
                spfre.commit();
                LockFeatureFragment restore = new LockFeatureFragment();
                getFragmentManager().beginTransaction().replace(R.id.content_frame, restore).commit();
            } else if (_redirect.equalsIgnoreCase("icons_page")) {
                spfre.putString("redirect_to_page", ""); //reset, done
                spfre.commit();
                IconsPage icons = new IconsPage();
                getFragmentManager().beginTransaction().replace(R.id.content_frame, icons).commit();
            } else if (_redirect.equalsIgnoreCase("calculate_tips")) {
                spfre.putString("redirect_to_page", ""); //reset, done
                spfre.commit();
                CalculateTipsFragment calculate = new CalculateTipsFragment();
                getFragmentManager().beginTransaction().replace(R.id.content_frame, calculate).commit();
            } else {
                Log.d("INITTTT", "4");
                //startup page
                //continue stuff here, no redirection
                if (getIntent().hasExtra("juststarted")) {
                    pubops.wagefirst();
                    SimpleEntryFragment summaryentry = new SimpleEntryFragment();
                    getFragmentManager().beginTransaction().replace(R.id.content_frame, summaryentry).commit();
                } else {
                    //check for history
                    if (getIntent().hasExtra("history") == false) {
                        int get_startpage = pubops.get_startpage();
                        hasthree = false;
                        hasjobshift = true;
                        currpos = get_startpage;
                        Fragment selectedFragment = new SimpleEntryFragment();
                        switch (get_startpage) {
                            case 1:
                                selectedFragment = new SimpleEntryFragment();
                                hasthree = false;
                                hasjobshift = true;
                                break;
                            case 2:
                                selectedFragment = new CalendarFragment();
                                hasthree = false;
                                hasjobshift = true;
                                break;
                            case 3:
                                SummaryFragment summaryf = new SummaryFragment();
                                hasthree = false;
                                hasjobshift = true;
                            case 4:
                                selectedFragment = new EntryFragment();
                                hasthree = false;
                                hasjobshift = true;
                                break;
                            case 5:
                                selectedFragment = new StartupPage();
                                hasthree = false;
                                hasjobshift = true;
                                break;

                            case 6: //WSS WORK SCHEDULER
                                selectedFragment = new WorkSchedulerFragment();
                                hasthree = false;
                                hasjobshift = true;
                                break;
                            default:
                                break;
                        }
                        Fragment startfragment = selectedFragment;
                        if (getIntent().hasExtra("no_startup_page")) {
                            if (is_wss_enabled.equalsIgnoreCase("true")) {
                                startfragment = new SignInOutFragment();
                            } else {
                                startfragment = new StartupPage();
                            }
                        }
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, startfragment).commit();
                        fragmentnums = new int[]{get_startpage};
                    } else {
                        putextra = true;
                        int[] historyarray = getIntent().getIntArrayExtra("history");
                        if (historyarray != null) {
                            fragmentnums = new int[historyarray.length];
                            for (int i = 0; i < historyarray.length; i++) {
                                fragmentnums[i] = historyarray[i];
                            }
                            temp_fragment_nums = new int[historyarray.length];
                            if (fragmentnums[fragmentnums.length - 1] != 0) {
                                SelectItem(fragmentnums[fragmentnums.length - 1]);
                            }
                        }
                    }
                }

            }
        }
    }

    /* Rearrange array in history */
    public void rearrangearray(boolean type, int key) {

        //true for adding, false (else) for removing
        if (type) {
            temp_fragment_nums = new int[fragmentnums.length + 1];
            for (int i = 0; i < fragmentnums.length + 1; i++) {
                if (i < fragmentnums.length) {
                    temp_fragment_nums[i] = fragmentnums[i];
                } else {
                    temp_fragment_nums[i] = key;
                }
            }
        } else {
            if (fragmentnums.length > 1) {
                temp_fragment_nums = new int[fragmentnums.length - 1];
                for (int i = 0; i < fragmentnums.length - 1; i++) {
                    try {
                        temp_fragment_nums[i] = fragmentnums[i];
                    } catch (NegativeArraySizeException ex) {

                    }
                }
            } else {
                temp_fragment_nums = new int[]{0};
            }
        }
        //copy temp fragments
        fragmentnums = new int[temp_fragment_nums.length];
        System.arraycopy(temp_fragment_nums, 0, fragmentnums, 0, temp_fragment_nums.length);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        glob_menu = menu;
        startup = false;
        backb = false;
        hideCalendarNavigator();
        pubops.recheckjob(hasthree, glob_menu, !hasjobshift);
        return true;
    }

    /* Search fragment based on given number of page */
    public Fragment searchfrag(int page_num) {
        subnav.setVisibility(View.VISIBLE);
        hasjobshift = false;
        j2_setup = false;
        is_wss_enabled = global_spfm.getString(IS_WSS_ENABLED_KEY, "false");
        switch (page_num) {
            case 0:
                //schedule
                if (is_wss_enabled.equalsIgnoreCase("false")) {
                    f = new WorkSchedulerFragment();
                    hasthree = false;
                    hasjobshift = true;
                } else {
                    pubops.is_remove_ads(MainActivity.this);
                    f = new TipTrackerFragment();
                    hasthree = false;
                    hasjobshift = true;
                }
                break;
            //list
            case 126:
                f = new ListFragment();
                hasthree = false;
                hasjobshift = true;
                break;

            case 2:
                is_wss_enabled = global_spfm.getString(IS_WSS_ENABLED_KEY, "false");
                //startup page
                f = new StartupPage();
                if (is_wss_enabled.equalsIgnoreCase("true")) {
                    f = new SignInOutFragment();
                }
                hasthree = false;
                hasjobshift = true;
                break;
            case 3:

                //summary
                is_wss_enabled = global_spfm.getString(IS_WSS_ENABLED_KEY, "false");
                f = new SimpleEntryFragment();
                if (is_wss_enabled.equalsIgnoreCase("true")) {
                    f = new SummaryWssFragment();
                }
                hasthree = false;
                hasjobshift = true;
                break;
            case 4:
                //calendar
                hasthree = true;
                j2_setup = true;
                f = new CalendarFragment();
                if (is_wss_enabled.equalsIgnoreCase("true")) {
                    f = new CalendarWssFragment();
                }
                hasjobshift = true;

                break;
            case 5:
                //job2
                j2_setup = true;
                f = new SummaryFragment();
                if (is_wss_enabled.equalsIgnoreCase("true")) {
                    f = new SchedulerWssFragment();
                }
                hasjobshift = true;
                hasthree = true;
                break;
            case 6:
                //entry enabled for job 1, disabled the rest
                f = new EntryFragment();
                if (is_wss_enabled.equalsIgnoreCase("true")) {
                    f = new SetupScheduleWssFragment();

                    hasthree = false;
                    hasjobshift = true;
                } else {
                    pubops.recheckjob(false, glob_menu, true);
                }

                break;
            case 8:
                //backup and restore
                f = new BackUpFragment();
                if (is_wss_enabled.equalsIgnoreCase("true")) {
                    f = new WageAndJobSetup();
                    hasthree = false;
                    hasjobshift = true;
                }
                break;
            case 9:
                //backup and restore wca server
                f = new BackupDataWcaServer();
                if (is_wss_enabled.equalsIgnoreCase("true")) {
                    f = new NotificationReminderWssFragment();
                    hasthree = false;
                    hasjobshift = true;
                }
                break;
            case 10:
                //Feedback fragment
                f = new FeedbackFragment();
                if (is_wss_enabled.equalsIgnoreCase("true")) {
                    f = new DefaultEmailFragment();
                    hasthree = false;
                    hasjobshift = true;
                }
                break;
            case 12:
                //open the store page
                String STORE_URL = "https://play.google.com/store/apps/details?id=com.obmevo.tipsee";
                pubops.custgotourl(STORE_URL);
                break;
            case 13:
                //return to welcome screen
                f = null;
                DbHelper dbhelper_db = new DbHelper(this);
                database = dbhelper_db.getWritableDatabase();
                //delete
                database.delete("tblsetting", "setting_name='wscreen'", null);
                Intent changescreen = new Intent(MainActivity.this, WelcomeScreen.class);
                startActivity(changescreen);
                finish();
                break;
            case 14:
                //exit
                f = null;
                pressed_exit = true;
                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;

            case 16: //unlock
                hasthree = false;
                j2_setup = false;
                f = new LockFeatureFragment();

                hasjobshift = false;
                break;
            case 17:
                if (!pubops.is_feature_payed()) {
                    dialog_info(R.layout.dialog_info_weekly);
                }
                j2_setup = true;
                f = new WeeklyIncome();
                hideCalendarNavigator();
                hasthree = true;
                hasjobshift = true;
                break;
            case 18:
                if (!pubops.is_feature_payed()) {
                    dialog_info(R.layout.dialog_graph);
                }
                j2_setup = true;
                f = new GraphFragment();
                hasthree = true;
                hasjobshift = true;
                break;
            case 19:
                if (!pubops.is_feature_payed()) {
                    dialog_info(R.layout.dialog_search_notes);
                }
                j2_setup = true;
                f = new SearchNotesFragment();
                hasthree = true;
                hasjobshift = true;
                break;
            case 20:
                if (!pubops.is_feature_payed()) {
                    dialog_info(R.layout.dialog_tip_report);
                }
                hasthree = true;
                j2_setup = true;
                f = new RangeFragment();
                hasthree = true;
                hasjobshift = true;
                break;
            case 21:
                if (!pubops.is_feature_payed()) {
                    dialog_info(R.layout.dialog_wages);
                }
                f = new WageAndJobSetup();
                break;
            case 22:
                if (!pubops.is_feature_payed()) {
                    dialog_info(R.layout.dialog_optional_item);
                }
                f = new OptTrack();
                break;
            case 23:
                if (!pubops.is_feature_payed()) {
                    dialog_info(R.layout.dialog_tip_outs);
                }
                f = new TipOuts();
                break;

            default:
                break;
        }
        if (previous_page_selected == null) {
            previous_page_selected = f;
        }
        return f;
    }

    /* Info dialog for pro pages, with a link to the unlock page */
    private void dialog_info(int layout_code) {

        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(layout_code);
        TextView btnSubscribe = dialog.findViewById(R.id.btnSubscribe);
        TextView btnCancel = dialog.findViewById(R.id.btnCancel);
        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pubops.customgotofragment(new LockFeatureFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        if (!isFinishing()) {
            try {
                if (!dialog.isShowing())
                    dialog.show();
            } catch (WindowManager.BadTokenException e) {
            }
        }

    }


    /* Select secondary option background
     * Camera
     * Photo Library
     * Remove background
     * */
    public void promptbackgroundoptions(final int job_num) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] options = {"Take Photo", "Select From Gallery", "Remove Background", "Cancel"};
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String selected_job_pressed = options[which];
                boolean capcam = false;
                boolean rembac = false;
                if (selected_job_pressed.equals("Take Photo")) {
                    capcam = true;
                }
                if (selected_job_pressed.equals("Select From Gallery")) {
                    capcam = false;
                }
                if (selected_job_pressed.equals("Remove Background")) {
                    capcam = false;
                    rembac = true;

                    String this_code = "background" + select_bg_id;
                    if (this_code.equals("")) {
                        dialog.cancel();
                    } else {
                        pubops.changesettings(this_code, "default"); //delete path here
                    }
                }
                if (selected_job_pressed.equals("Cancel")) {
                    dialog.cancel();
                } else {
                    Intent capturecam = new Intent(MainActivity.this, SetBackground.class);
                    capturecam.putExtra("jobnum", "" + String.valueOf(select_bg_id));
                    capturecam.putExtra("capcam", capcam);
                    capturecam.putExtra("remback", rembac);
                    startActivity(capturecam);
                }
            }
        });
        builder.show();
    }

    /* show fragment */
    public void customAdShowFragment(Bundle params) {
        try {
            Class fragmentClass = CustomAdFragment.class;
            Fragment fragment = (Fragment) fragmentClass.newInstance();
            // Get the sequence from SharedPreferencess
            if (params != null) {
                SharedPreferences preferences = this.getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);
                int adSequence = preferences.getInt("custom_ad_sequence", 1);
                Bundle arguments = params;
                arguments.putInt("sequence", adSequence);
                String redirection_page = params.getString("redirection_page");
                arguments.putString("redirection_page", redirection_page);
                fragment.setArguments(arguments);
            }
            // to avoid java.lang.IllegalStateException: Can not perform this action after onSaveInstanceState
            FragmentManager fragmentManager = getFragmentManager();
            if (!isFinishing()) {
                mDrawerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                subnav.setVisibility(View.GONE);
                getSupportActionBar().hide();
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
