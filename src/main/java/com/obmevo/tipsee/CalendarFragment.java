/*
 * Shows one month of tip records as a six-by-seven day grid, plus a list of that month's entries
 * and year-to-date gross and net pay, all read from the local SQLite tables. onCreateView wires
 * the views and runs a login-notice check, then reads the requested month from the arguments
 * through pull_vars and calls gencal. gencal builds the grid cell by cell and ends by calling
 * gen_month_data for the list. For each day gencal calls getrecords and checkrange, which leave
 * their results in shared instance fields such as presentflag, dhoursworked, dnotes, the disp_
 * totals, rangecolor, rcid, grossornet and targetreached; gencal reads those fields right after
 * each call, so that order must stay. Moving to another month never redraws in place:
 * prepare_datechange and the pickers open a new CalendarFragment carrying passmonth and passyear
 * arguments.
 */
package com.obmevo.tipsee;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.obmevo.tipsee.IAB5.BillingClientHelper;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid state lives in instance fields, and many of them are the output of one helper read by the
 * next, so they only mean something right after the call that sets them.
 */
public class CalendarFragment  extends Fragment {
    TableLayout monthList;
    TableLayout caltable;
    ScrollView scroll;

    View mv;
    OnDataPass dataPasser;
    /**
     * Job colour for the day being drawn; checkrange sets it when the day falls inside a
     * tbljhistory range, and gencal resets it to white between steps.
     */
    String rangecolor;
    String rangestart;
    /**
     * pull_date, pull_month and pull_id are captured when goedit opens a day's note overlay, and
     * the overlay's edit button reads them back.
     */
    String pull_date;
    /**
     * Running month totals; they start at zero in each new fragment and grow once for every drawn
     * current-month day that has records.
     */
    double total_tips_month = 0;
    double total_tips_plus_wages_month = 0;

    /**
     * Year-to-date sums; gencal zeroes them before its query adds every row again.
     */
    double total_ytd_gross_pay_month = 0;
    double total_ytd_net_pay_month = 0;
    /**
     * Colour string for the current day; getrecords sets it to the job colour of the first
     * matching row, and gencal may replace it with a tbljhistory colour.
     */
    String colorcode = "#FFFFFF";
    TextView set_date;
    ImageButton forward_date,backward_date;
    Calendar calendar, tempcalendar;
    SQLiteDatabase database;
    SimpleDateFormat sdf_dateform, standardsqlformat;
    RelativeLayout tcalendar;
    String currentyear,date_today;
    int currentmonth,pullmonth,pull_month;
    TextView total_tips,total_tips_plus_wages,total_ytd_gross_pay,total_ytd_net_pay;

    TextView lbl_selected_job;
    CurrencyListings cl;

    ScrollView caloptcalendar;
    TextView calclosecal,calyearminus,calmonthminus,calyearval,calmonthval,
            calmonthplus,calyearplus;
    Button calgotodate;
    /**
     * True when the last row read by getrecords has a positive gross or net pay; it makes
     * colorequiv pick the "gn" drawables.
     */
    boolean grossornet;
    TableRow minicalopts,adtable;
    /**
     * Set by pulloutcoding; it is true only when the record has no value in any of the extra
     * option columns.
     */
    boolean normalcase;
    Thread thrd;
    ScrollView noteview;
    TableLayout notetable,tbldata;
    TableRow noterow;
    TextView notemain,notedate,closenote;
    DecimalFormat localDecimalFormat;
    TextView editnote;
    /**
     * rcid holds the id of the last row getrecords read for the current day, and gencal resets it
     * to 0 after each grid cell.
     */
    int pull_id,rcid;
    Context ctx;
    /**
     * Per-day flags written by getrecords: presentflag means at least one row exists for the date,
     * tipoutpresent that an enabled tip-out column holds a positive amount, and wageflag that the
     * last row earns wage or commission.
     */
    boolean presentflag,tipoutpresent,wageflag;
    /**
     * Per-day amounts from getrecords; for example disp_totaltips is tips minus tip-outs, and
     * disp_tiprate is that value divided by the hours.
     */
    double disp_tipandwage,disp_tipandwagerate,disp_totaltips,disp_tiprate;
    /**
     * Tip amount of the last row getrecords read; when hours are zero it decides whether a day
     * reads "DAY OFF".
     */
    double chktipamt;
    String evaluation_answer;
    double dhoursworked;
    String dnotes;
    /**
     * Job id of the first tbljhistory row checkrange found; it stays 1 until a range is found.
     */
    int last_job_id = 1;
    /**
     * First flag of pullopttracks2, stored by checkopttracks and read later by pulloutcoding, so
     * checkopttracks has to run first.
     */
    int fourthoption;
    ProgressDialog progressDialog;
    InterstitialAd mInterstitialAd;

    public boolean isPaused = false;
    PubOperations pubops;

    ImageView zipBannerAd;
    private Thread adThread;
    Boolean ad_loadebd=false;


    /**
     * Default for the "tiptargetsettings" setting, in the form tips|hours; each part falls back to
     * 0 when it is not numeric.
     */
    String target = "0|0";
    /**
     * getrecords sets this when the day's tips per hour exceed targettips, and gencal then paints
     * the cell yellow.
     */
    boolean targetreached = false;
    boolean ad_loaded = false;
    double targettips = 0;
    double targethours = 0;

    /**
     * Pipe-separated tip-out option flags, loaded once in onCreateView. Positions 0, 2 and 4 of
     * the first string and position 0 of the second are read as 1/0 switches for tipoutopt1 to
     * tipoutopt4.
     */
    String pull_tip_out_ops = "", pull_tip_out_ops2 = "";

    /**
     * Inflates the layout, runs the one-time checks and setup, then draws the requested month. The
     * order matters: pull_vars needs calendar plus the scroll and table views, and gencal needs
     * the database, currency listing, tip-out options and targets prepared before it.
     */
    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
       // attachToRoot is false because the fragment manager adds the returned view itself.
       View v = inflater.inflate(R.layout.calendar_frag, container, false);
        mv = v;
        ctx = getActivity();
        Locale localeBR = new Locale("en", "US");
        // Changing the default locale affects every SimpleDateFormat created afterwards without an
        // explicit locale. "MMM" and "E" therefore yield English names such as "Apr" and "Mon",
        // and gencal passes those to the pubops day-of-week helpers.
        Locale.setDefault(Locale.ENGLISH);
        ((MainActivity) getActivity()).showCalendarNavigator();
        total_tips = (TextView)v.findViewById(R.id.total_tips_label);
        total_tips_plus_wages = (TextView)v.findViewById(R.id.total_tips_plus_wage);
        total_ytd_gross_pay = (TextView)v.findViewById(R.id.total_ytd_gross_pay);
        total_ytd_net_pay = (TextView)v.findViewById(R.id.total_ytd_net_pay);
        scroll = (ScrollView) v.findViewById(R.id.scroll);
        caltable = (TableLayout) v.findViewById(R.id.caltable);
        monthList = (TableLayout) v.findViewById(R.id.monthList);
        pubops = new PubOperations(getActivity(),getFragmentManager());
        // A NullPointerException from hiding the keyboard is swallowed so view creation continues.
        try{
            pubops.hideSoftKeyboard(getActivity());
        }catch(NullPointerException n){

        }

        // Billing is set up only when pubops reports the device online.
        if(pubops.isOnline()){
            BillingClientHelper billingClientHelper = new BillingClientHelper();
            billingClientHelper.initialize(getActivity(), null, null);
        }



        // Logs a select-content analytics event that identifies this page.
        Bundle params = new Bundle();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "10");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Calendar Page");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "calendar_page");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        SharedPreferences sp = getActivity().getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);
        String login_response_id = sp.getString("login_response_id", "");
        String notice_date = sp.getString("notice_date", "");

        Log.d("QWQWQW", notice_date+" == "+pubops.isOldUserNotLoggedIn(ctx) );

        // The notice flow applies only to users flagged as old and not logged in who have no
        // stored login response id.
        if(pubops.isOldUserNotLoggedIn(ctx) && login_response_id.equalsIgnoreCase("")){
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE,30);
            // On the first visit the deadline is stored as today plus 30 days in year-month-day
            // form without zero padding. Calendar months are 0-based, hence the +1, so January is
            // written as 1.
            if(notice_date.equalsIgnoreCase("")){
                int mnth = cal.get(Calendar.MONTH);
                mnth = mnth+1;
                SharedPreferences.Editor editr = sp.edit();
                editr.putString("notice_date",cal.get(Calendar.YEAR)+"-"+mnth+"-"+cal.get(Calendar.DAY_OF_MONTH));
                editr.commit();

            }else{
                // expiryCal is now and expiryCal2 the stored deadline; the lenient yyyy-MM-dd
                // parser also accepts the unpadded month and day written above.
                Calendar expiryCal = Calendar.getInstance();
                Calendar expiryCal2 = Calendar.getInstance();
                String[] pnotice_date = notice_date.split("-");
                SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    expiryCal2.setTimeInMillis(sdf_date.parse(notice_date).getTime());
                    // Once the deadline has passed, a non-cancelable dialog offers only
                    // registration or login; each button dismisses the dialog and opens the
                    // matching fragment.
                    if(expiryCal2.before(expiryCal)){
                        Log.d("QWQWQW", "expired");
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.setContentView(R.layout.dialog_not_logged_in);
                        dialog.setCancelable(false);
                        TextView btnRegister = (TextView) dialog.findViewById(R.id.btnRegister);
                        TextView btnLogin = (TextView) dialog.findViewById(R.id.btnLogin);
                        btnRegister.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                pubops.gotofragment(new RegistrationFragment(), new String[]{ },
                                        new String[] {  },
                                        new String[] { },
                                        new int[] { });
                            }
                        });
                        btnLogin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                pubops.gotofragment(new LoginFragment(), new String[]{ },
                                        new String[] {  },
                                        new String[] { },
                                        new int[] { });
                            }
                        });
                        // Showing a dialog over a finishing activity, or with a stale window
                        // token, throws BadTokenException; both cases are skipped so the page
                        // still opens.
                        if (!getActivity().isFinishing()) {
                            try {
                                if (!dialog.isShowing())
                                    dialog.show();
                            } catch (WindowManager.BadTokenException e) {
                            }
                        }

                    }else{
                        Log.d("QWQWQW", "not expired");
                        long diff = expiryCal2.getTimeInMillis() - expiryCal.getTimeInMillis(); //result in millis
                        // Whole days left, rounded down and then plus one, so 36 hours remaining
                        // gives 1 + 1 = 2 days in the toast.
                        int days = ((int) (diff / (1000*60*60*24)))+1;
                        long hrs = (diff / (1000*60*60));
                        long minutes = (diff / (1000*60));
                        long seconds = (diff / (1000));
                        Toast.makeText(getActivity(),"You will be required to login your account to view this page in "+days+
                        " days",Toast.LENGTH_LONG).show();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }


        // The label and show_all_records default to all jobs; show_all_records later decides
        // whether each query filters by jobno.
        lbl_selected_job = (TextView) mv.findViewById(R.id.lbl_selected_job);
        lbl_selected_job.setText("Selected Job: All Jobs");
        ((MainActivity) getActivity()).show_all_records = true;

        if(((MainActivity) getActivity()).selected_others){
            ((MainActivity) getActivity()).show_all_records = false;
            lbl_selected_job.setText("Selected Job: " + pubops.getActiveJobName(pubops.getActiveJobId()));
        }

        Log.d("AAAAASASAS", ((MainActivity) getActivity()).selected_others+" fffff");


        // Any dialog the activity left open is closed before this page shows.
        if(((MainActivity) getActivity()).global_dialog != null)
        {
            ((MainActivity) getActivity()).global_dialog.dismiss();
            boolean b = ((MainActivity) getActivity()).show_dialog_again;
        }

        // Loaded once so getrecords and gen_month_data, which run for many days, reuse the same
        // strings.
        pull_tip_out_ops = pubops.pulltipoutops();
        pull_tip_out_ops2 = pubops.pulltipoutops2();

        // Targets are read unless get_active_job returns 99999. The stored value needs both parts
        // around the '|', because ts[1] is indexed directly.
        if(pubops.get_active_job() != 99999){
            target = pubops.getsettings("tiptargetsettings",target);
            String[] ts = target.split("\\|");
            targettips = (pubops.isNumber(ts[0])) ? Double.parseDouble(ts[0]) : 0;
            targethours = (pubops.isNumber(ts[1])) ? Double.parseDouble(ts[1]) : 0;
        }else{
            targetreached = false;
        }

        // This writable database stays open on the fragment and serves checkrange, getrecords,
        // pulloutcoding, pullnotes and gen_month_data.
        DbHelper helper = new DbHelper(getActivity());
        database = helper.getWritableDatabase();

        cl = new CurrencyListings(getActivity());

        minicalopts = (TableRow)mv.findViewById(R.id.minicalopts);

        // At least two digits before the point and exactly two after, so 5.5 prints as 05.50 and
        // 123.456 as 123.46.
        localDecimalFormat = new DecimalFormat("00.00");
        noteview = (ScrollView) mv.findViewById(R.id.noteview);
        notetable = (TableLayout) mv.findViewById(R.id.notetable);
        noterow = (TableRow) mv.findViewById(R.id.noterow);
        tbldata = (TableLayout) mv.findViewById(R.id.tbldata);

        noteview.setVisibility(View.GONE);
        // Any touch on the note overlay closes it; returning true consumes the touch.
        noteview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                noteview.setVisibility(View.GONE);
                return true;
            }
        });

        //defaults here
        standardsqlformat = new SimpleDateFormat("yyyy/MM/dd");
        calendar = Calendar.getInstance();
        sdf_dateform = new SimpleDateFormat("MMMM yyyy");
        currentyear = "" + calendar.get(Calendar.YEAR);
        currentmonth = calendar.get(Calendar.MONTH);
        // date_today is taken before pull_vars moves calendar to the requested month, so it stays
        // the real current date.
        date_today = standardsqlformat.format(calendar.getTime());
        sdf_dateform.format(calendar.getTime());


        // Overrides month and year from the fragment arguments; calendar and the scroll, caltable
        // and monthList views must already be set.
        pull_vars();

        String def_format = (sdf_dateform.format(calendar.getTime()));

        set_date = (TextView) mv.findViewById(R.id.set_date);
        backward_date = (ImageButton) mv.findViewById(R.id.backward_date);
        forward_date = (ImageButton) mv.findViewById(R.id.forward_date);
        set_date.setText(def_format);

        // Reports to the hosting activity through OnDataPass: first the value 2, then the first
        // day of the shown month in yyyy/MM/dd.
        passData(2);
        passData(standardsqlformat.format(calendar.getTime()));

        tcalendar = (RelativeLayout) mv.findViewById(R.id.tcalendar);
        tcalendar.setEnabled(false);
        caloptcalendar = (ScrollView) mv.findViewById(R.id.caloptcalendar);
        calclosecal = (TextView) mv.findViewById(R.id.calclosecal);

        set_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // preparecalendar wires the in-layout month and year chooser; the picker dialog
                // below is a second way to choose and shows only months and years.
                preparecalendar();
                new SingleDateAndTimePickerDialog.Builder(getActivity())
                        .curved()
                        .displayHours(false)
                        .displayMinutes(false)
                        .displayHours(false)
                        .displayDays(false)
                        .displayMonth(true)
                        .displayYears(true)
                        .mainColor(getActivity().getResources().getColor(R.color.colorPrimary))
                        .displayListener(new SingleDateAndTimePickerDialog.DisplayListener() {
                            @Override
                            public void onDisplayed(SingleDateAndTimePicker picker) {
                            }
                        })

                        .title("Select Date")
                        .listener(new SingleDateAndTimePickerDialog.Listener() {
                            @Override
                            public void onDateSelected(Date date) {
                                calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(date.getTime());
                                // tempcalendar refers to the same object as calendar, not a copy.
                                tempcalendar = calendar;
                                SimpleDateFormat sdf_month = new SimpleDateFormat("MMM");
                                SimpleDateFormat sdf_year = new SimpleDateFormat("yyyy");
                                // The month is passed as the 0-based Calendar index, for example
                                // "3" for April, which pull_vars sets back unchanged.
                                pubops.gotofragment(new CalendarFragment(), new String[]{"passmonth", "passyear"},
                                        new String[] { tempcalendar.get(Calendar.MONTH)+"",sdf_year.format(tempcalendar.getTime())},
                                        new String[] { },
                                        new int[] { });
                            }
                        }).display();
            }
        });

        calclosecal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caloptcalendar.setVisibility(View.GONE);
            }
        });

        backward_date.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Down and up swap the arrow drawable for pressed feedback; returning false leaves
                // the event to other handlers.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    backward_date.setBackgroundResource(R.drawable.backward_date_roll);
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    backward_date.setBackgroundResource(R.drawable.backward_date);
                    // On release, moves one month back by opening a new fragment for that month.
                    prepare_datechange(-1);

                }
                return false;
            }
        });

        forward_date.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    forward_date.setBackgroundResource(R.drawable.forward_date_roll);
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    forward_date.setBackgroundResource(R.drawable.forward_date);
                    prepare_datechange(1);
                }
                return false;
            }
        });

        ((MainActivity) getActivity()).calendar_month = currentmonth;
        ((MainActivity) getActivity()).calendar_year = currentyear;
        // Passes the year string so gencal uses it instead of the year taken from lastdaycalendar;
        // passing "now" would keep the computed year.
        gencal(currentmonth, currentyear);
        ((MainActivity) getActivity()).last_job_selected = pubops.getActiveJobId();

        closenote =  (TextView) mv.findViewById(R.id.closenote);
        closenote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noteview.setVisibility(View.GONE);
            }
        });
        editnote = (TextView) mv.findViewById(R.id.editnote);
        // Opens the entry page, or the list page in client-tracking mode, for the record last
        // shown in the note overlay; passmonth goes 1-based here as pull_month plus one.
        editnote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment new_frag = new EntryFragment();
                if(pubops.client_track()){
                    new_frag = new ListFragment();
                }
                pubops.gotofragment(new_frag,new String[]{
                        "passmonth","passdate"},new String[]{(pull_month+1)+"",pull_date
                },new String[]{
                        "recid"
                },new int[]{ pull_id});

            }
        });

        AdView adView = (AdView) mv.findViewById(R.id.adView);
        adtable = (TableRow) mv.findViewById(R.id.adtable);
        zipBannerAd = (ImageView) mv.findViewById(R.id.zipBannerAd);

        boolean gdpr_consent_available = true;
        JSONObject demographicInfo = new JSONObject();
        try
        {
            demographicInfo.put("gdpr_consent_available", gdpr_consent_available);
            demographicInfo.put("gdpr", "0");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        ImageView clBannerAd = (ImageView) mv.findViewById(R.id.clBannerAd);

        // The house banner stays visible until the InMobi banner loads, displays or is dismissed;
        // after a failed load it is hidden only for users with the paid feature.
        BannerAdEventListener bannerADCL = new BannerAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiBanner inMobiBanner, AdMetaInfo adMetaInfo) {

                super.onAdLoadSucceeded(inMobiBanner, adMetaInfo);
                clBannerAd.setVisibility(View.GONE);

                //  Callback that informs that an ad has been successfully loaded.
            }

            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onAdLoadFailed(inMobiBanner, inMobiAdRequestStatus);
                //  Callback that informs of an ad load failure with a reason.
                Log.d("INMOBI1" ,inMobiAdRequestStatus.getMessage()) ;

                if(pubops.is_feature_payed()) {
                    clBannerAd.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAdFetchFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onAdFetchFailed(inMobiBanner, inMobiAdRequestStatus);
                //  Callback that informs of an ad fetch failure with a reason.
            }

            @Override
            public void onAdDisplayed(InMobiBanner inMobiBanner) {
                super.onAdDisplayed(inMobiBanner);
                clBannerAd.setVisibility(View.GONE);
                //  Callback that informs that an ad has been displayed
            }

            @Override
            public void onAdDismissed(InMobiBanner inMobiBanner) {
                super.onAdDismissed(inMobiBanner);
                //  Callback that informs that an ad has been dismissed.
                clBannerAd.setVisibility(View.GONE);
            }

            @Override
            public void onUserLeftApplication(InMobiBanner inMobiBanner) {
                super.onUserLeftApplication(inMobiBanner);
                //  Callback that informs that user is being taken out of the application. This is to be sent when the action is triggered by the Ad.
            }

            @Override
            public void onRewardsUnlocked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                //  Callback that informs that reward has been unlocked.
                super.onRewardsUnlocked(inMobiBanner, map);
            }

        };

        // The house banner opens an external page through pubops.
        clBannerAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pubops.custgotourl("https://vendor.example/trt-introduction/");
            }
        });

        // rotates the house banner images every five seconds
        final int[] bannercounter = {1};
        // Created here; onDetach interrupts it while it is alive.
        adThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Thread.sleep throws InterruptedException when the thread is interrupted
                    // while sleeping, which ends the loop through the catch.
                    while (!isInterrupted()) {
                        Thread.sleep(5000);
                        // getActivity returns null once the fragment is detached, so nothing is
                        // posted then; the inner check skips the image change if an interrupt came
                        // in meanwhile.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                if (!adThread.isInterrupted()) {
                                    switch (bannercounter[0]) {
                                        case 1:
                                            clBannerAd.setImageResource(R.drawable.banner1);
                                            bannercounter[0]++;
                                            break;

                                        case 2:
                                            clBannerAd.setImageResource(R.drawable.banner2);
                                            bannercounter[0]++;
                                            break;

                                        case 3:
                                            clBannerAd.setImageResource(R.drawable.banner3);
                                            bannercounter[0]++;
                                            break;

                                        case 4:
                                            clBannerAd.setImageResource(R.drawable.banner4);
                                            bannercounter[0] = 1;
                                            break;
                                    }
                                }
                            });
                        }
                    }
                } catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
        };

        // Same rule as the InMobi listener: a loaded AdMob banner hides the house banner, and a
        // failed one hides it only for paid users.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                clBannerAd.setVisibility(View.GONE);

                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                if(pubops.is_feature_payed()) {
                    clBannerAd.setVisibility(View.GONE);
                }
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });

        // When ads are removed, the AdMob view, its row and the second house banner are all
        // hidden; otherwise pubops shows the ad inside adtable.
        if(!pubops.is_remove_ads(getActivity())) {
            pubops.displayad(adtable,getActivity(),mv,adView);
        }else{
            adView.setVisibility(View.GONE);
            adtable.setVisibility(View.GONE);
            zipBannerAd.setVisibility(View.GONE);
        }

        zipBannerAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pubops.custgotourl("https://vendor.example/zipcode-vitals/");
            }
        });

        ((MainActivity)getActivity()).show_view_all = true;
        ((MainActivity)getActivity()).selected_page = "calendar";
        ((MainActivity)getActivity()).global_cxt = getActivity();


        // get prefs
        SharedPreferences prefs = getActivity().getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);
        String is_syncing = prefs.getString("is_syncing", "");

        if(is_syncing.equalsIgnoreCase("yes")) {
            ((MainActivity) getActivity()).toolbar_syncing_progress.setVisibility(View.VISIBLE);
        }else{
            ((MainActivity) getActivity()).toolbar_syncing_progress.setVisibility(View.GONE);
        }
        // The guide opens on every visit until its preference holds a value.
        String tracked = prefs.getString("dialog_calendar_guide", "");
        if(tracked.equalsIgnoreCase("")) {
            showCalendarGuide();
        }
        return v;
    }

    /**
     * Shows the first-run guide. Any change to the checkbox, checking or unchecking, stores "done"
     * so the guide stops opening; the close button only dismisses the dialog.
     */
    public void showCalendarGuide(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_calendar_guide);

        TextView btn_close = (TextView)dialog.findViewById(R.id.btn_close);
        CheckBox checkBox = (CheckBox)dialog.findViewById(R.id.checkBoxGotit);


        SharedPreferences prefs = getActivity().getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton e, boolean isChecked) {
                // remember that the guide has been seen
                SharedPreferences.Editor editr = prefs.edit();
                editr.putString("dialog_calendar_guide", "done");
                // commit writes synchronously before it returns.
                editr.commit();
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dialog.dismiss();
            }
        });

        // Same finishing-activity and BadTokenException guard as the login dialog.
        if (!getActivity().isFinishing()) {
            try {
                if (!dialog.isShowing())
                    dialog.show();
            } catch (WindowManager.BadTokenException e) {
            }
        }

    }

    /**
     * Stops the banner rotation when the fragment leaves its activity, so the runnable no longer
     * touches the views; the interrupt also wakes the thread from sleep.
     */
    @Override
    public void onDetach() {

        super.onDetach();
        if(adThread.isAlive()){
            adThread.interrupt();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void requestNewInterstitial() {
        Log.d("Requesting", "ads");
        AdRequest adRequest;
        adRequest = new AdRequest.Builder().build();

    }



    /**
     * Fills the in-layout month and year chooser from calendar and wires its buttons. Because
     * tempcalendar is the same object as calendar, the plus and minus buttons also move calendar
     * itself.
     */
    private void preparecalendar() {
        //defaults here
        tempcalendar = calendar;
        SimpleDateFormat sdf_month = new SimpleDateFormat("MMM");
        SimpleDateFormat sdf_year = new SimpleDateFormat("yyyy");

        calmonthplus = (TextView) mv.findViewById(R.id.calmonthplus);
        calyearplus = (TextView) mv.findViewById(R.id.calyearplus);
        calmonthval = (TextView) mv.findViewById(R.id.calmonthval);
        calyearval = (TextView) mv.findViewById(R.id.calyearval);
        calmonthminus = (TextView) mv.findViewById(R.id.calmonthminus);
        calyearminus = (TextView) mv.findViewById(R.id.calyearminus);
        calgotodate = (Button) mv.findViewById(R.id.calgotodate);

        calyearval.setText(sdf_year.format(tempcalendar.getTime()));
        calmonthval.setText(sdf_month.format(tempcalendar.getTime()));

        //event handlers here
        calmonthplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add keeps the day within the new month, so adding one month to January
                // 31 gives the last day of February; both labels are refreshed because the year
                // can change too.
                tempcalendar.add(Calendar.MONTH, 1);
                calyearval.setText(sdf_year.format(tempcalendar.getTime()));
                calmonthval.setText(sdf_month.format(tempcalendar.getTime()));
            }
        });
        calmonthminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempcalendar.add(Calendar.MONTH, -1);
                calyearval.setText(sdf_year.format(tempcalendar.getTime()));
                calmonthval.setText(sdf_month.format(tempcalendar.getTime()));
            }
        });
        calyearplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempcalendar.add(Calendar.YEAR, 1);
                calyearval.setText(sdf_year.format(tempcalendar.getTime()));
                calmonthval.setText(sdf_month.format(tempcalendar.getTime()));
            }
        });

        calyearminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempcalendar.add(Calendar.YEAR, -1);
                calyearval.setText(sdf_year.format(tempcalendar.getTime()));
                calmonthval.setText(sdf_month.format(tempcalendar.getTime()));
            }
        });

        calgotodate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fresh fragment for the chosen month, with the 0-based month index and
                // the four-digit year.
                pubops.gotofragment(new CalendarFragment(), new String[]{"passmonth", "passyear"},
                        new String[]{tempcalendar.get(Calendar.MONTH)+"", sdf_year.format(tempcalendar.getTime())},
                        new String[]{},
                        new int[]{});
            }
        });
    }

    /**
     * Reads the optional fragment arguments that choose the month, the year and whether the list
     * or the grid is visible.
     */
    private void pull_vars() {
        // Day 1 is set first so a month with fewer days cannot push the resolved date into the
        // next month; day 31 with month index 1 would otherwise resolve to early March.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        Bundle bundle = this.getArguments();

        if(bundle!=null) {
            if (bundle.containsKey("passmonth")) {
                // passmonth is the 0-based month index as a string; a non-numeric value throws
                // NumberFormatException.
                currentmonth = Integer.parseInt(bundle.getString("passmonth"));
                calendar.set(Calendar.MONTH, Integer.parseInt(bundle.getString("passmonth")));
            }
                if (bundle.containsKey("passyear")) {
                    currentyear = bundle.getString("passyear");
                    calendar.set(Calendar.YEAR, Integer.parseInt(bundle.getString("passyear")));
                }

                // Posting to the scroll view defers the visibility switch until the view is
                // attached. Bottom shows the month list and top shows the grid, and the choice is
                // remembered on the activity.
                if(bundle.containsKey("navigate_bottom")) {
                    Log.d("Navigated", "bottom");
                    ((MainActivity) getActivity()).calendar_navigator = "bottom";
                    scroll.post(new Runnable() {
                        @Override
                        public void run() {
                            monthList.setVisibility(View.VISIBLE);
                            caltable.setVisibility(View.GONE);
                        }
                    });
                }

                if(bundle.containsKey("navigate_top")) {
                    Log.d("Navigated", "top");
                    ((MainActivity) getActivity()).calendar_navigator = "top";
                    scroll.post(new Runnable() {
                        @Override
                        public void run() {
                            monthList.setVisibility(View.GONE);
                            caltable.setVisibility(View.VISIBLE);
                        }
                    });
                }

        }
    }

    /**
     * Rotates the array left in place by paramInt through a temporary array, so rotating Sun..Sat
     * by 1 gives Mon..Sat,Sun; paramInt must be between 0 and the array length.
     */
    public void rotateArray(Object[] paramArrayOfObject, int paramInt) {
        Object[] arrayOfObject = new Object[paramArrayOfObject.length];
        System.arraycopy(paramArrayOfObject, paramInt, arrayOfObject, 0, paramArrayOfObject.length - paramInt);
        System.arraycopy(paramArrayOfObject, 0, arrayOfObject, paramArrayOfObject.length - paramInt, paramInt);
        System.arraycopy(arrayOfObject, 0, paramArrayOfObject, 0, paramArrayOfObject.length);
    }

    /**
     * Returns the week start for the active job as a Calendar day constant, where 1 is Sunday and
     * 2 is Monday; an active job of 3 is looked up as job 1.
     */
    public int getsww(){
        int sww = 0;
        int active_job = pubops.get_active_job();
        sww = (active_job == 3) ? 1 : active_job;
        sww = pubops.get_startofweek(sww);
        return sww;
    }

    /**
     * Relabels the weekday header and returns how many columns the week start lies after Sunday.
     */
    public int gendays(){
        int index_to_start = 0;
        String[] sdays = {"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};
        String textday = "";
        String resday = "";

        index_to_start = getsww();

        // Day constant n rotates the labels by n-1, so Monday (2) puts Mon first and Sun last.
        if(index_to_start == 2){rotateArray(sdays, 1);}
        if(index_to_start == 3){rotateArray(sdays, 2);}
        if(index_to_start == 4){rotateArray(sdays, 3);}
        if(index_to_start == 5){rotateArray(sdays, 4);}
        if(index_to_start == 6){rotateArray(sdays, 5);}
        if(index_to_start == 7){rotateArray(sdays, 6);}

        // The header views d1..d7 are relabelled only for a non-Sunday start. For Sunday the
        // layout's own labels stay and 0 is returned; Wednesday (4) returns 3.
        if(index_to_start != 1){
            for(int x = 0; x < 7 ; x++){
                resday = "d"+(x+1);
                textday = sdays[x];
                int resid = getResources().getIdentifier(resday, "id", getActivity().getPackageName());
                TextView tv_t = ((TextView)mv.findViewById(resid));
                tv_t.setText(textday);
            }
            index_to_start = index_to_start -1;
        }else{
            index_to_start = 0;
        }

        return index_to_start;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    /**
     * Draws the 42-cell grid for a 0-based month of currentyear, walking one day counter from the
     * trailing days of the previous month, through the month, into the next. Inside this method
     * the local boolean currentmonth hides the int field of the same name.
     */
    private void gencal(final int month, String setyear) {

        int moreadd = 0;

        //generate weekday layout
        moreadd = gendays();

        // Both ends use the shown year, so the year-to-date range runs from January 1 of that year
        // to today's month and day within that year.
        int start_year = Integer.parseInt(currentyear);
        int end_year = Integer.parseInt(currentyear);

        // year-to-date range: first day of the year up to today's date in that year
        Calendar sdate = Calendar.getInstance();
        sdate.set(Calendar.YEAR, start_year);
        sdate.set(Calendar.DAY_OF_YEAR, 1);
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd");
        String datefrom =  dateformat.format(sdate.getTime());
        Log.d("DATETO","");

        // edate keeps today's month and day; only the year changes.
        Calendar edate = Calendar.getInstance();
        edate.set(Calendar.YEAR, end_year);
        String dateto = dateformat.format(edate.getTime());

        Log.d("DATETO",datefrom);
        // This filter is empty when all jobs are shown; otherwise rows are limited to the active
        // job.
        String additionaltxt = " and jobno="+pubops.get_active_job();
        if(((MainActivity) getActivity()).show_all_records){
            additionaltxt = "";
        }
        additionaltxt = additionaltxt+" ";

        String layer_qry = " select tipamt as tipams, hoursworked as hrworked, tipdate, weekno, secondopt, thirdopt,totaldailysales,tipoutopt1,tipoutopt2,tipoutopt3,tipoutopt4, grosspay, netpay from tbltips " +
                "where tipdate " +
                " <= '"+ dateto+"' " +
                "and tipdate >= " +
                "'"+ datefrom+"' "+additionaltxt+" order by weekno ASC";

        if(pubops.client_track()){
            // In client-tracking mode rows are summed per tipdate, so each date contributes one
            // grosspay and one netpay value.
            layer_qry = "select sum(tipamt) as tipams, sum(hoursworked) as hrworked, tipdate, weekno, secondopt, thirdopt, totaldailysales,tipoutopt1,tipoutopt2,tipoutopt3,tipoutopt4, sum(grosspay) as grosspay, sum(netpay) as netpay from tblclienttips where tipdate <= '"+ dateto+"' and tipdate >= '"+ datefrom+"' "+additionaltxt+" group by tipdate order by weekno ASC";
        }

        Log.d("querystring2", layer_qry);

        total_ytd_gross_pay_month = 0;
        total_ytd_net_pay_month = 0;
        //ytd gross and net pay
        DbHelper helper = new DbHelper(getActivity());
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursr = db.rawQuery(layer_qry, null);
        // Adds every row's gross and net pay; an empty result leaves both totals at 0.
        if (cursr != null && cursr.moveToFirst()) {
            if (cursr.getCount() > 0) {
                do {
                    total_ytd_gross_pay_month += cursr.getDouble(cursr.getColumnIndex("grosspay"));
                    total_ytd_net_pay_month += cursr.getDouble(cursr.getColumnIndex("netpay"));
                } while (cursr.moveToNext());
            }
        }
        cursr.close();
        db.close();

        // The totals are appended as plain doubles, not through localDecimalFormat.
        total_ytd_gross_pay.setText("YTD Gross Pay: " + cl.getcurrency() + total_ytd_gross_pay_month);
        total_ytd_net_pay.setText("YTD Net Pay: " + cl.getcurrency() + total_ytd_net_pay_month);

        Calendar lastdaycalendar = Calendar.getInstance();
        SimpleDateFormat monthguat = new SimpleDateFormat("MMM");
        lastdaycalendar.set(Calendar.YEAR, Integer.parseInt(currentyear));
        // Day 28 is set before the month so the resolved date exists in every month.
        lastdaycalendar.set(Calendar.DAY_OF_MONTH, 28);
        lastdaycalendar.set(Calendar.MONTH, month);
        String month_name_equivalent = monthguat.format(lastdaycalendar.getTime());

        SimpleDateFormat day_format = new SimpleDateFormat("E");
        lastdaycalendar.set(Calendar.DAY_OF_MONTH, 1);

        // Weekday name of the 1st of the month, in English after the default locale change, for
        // example "Wed".
        String dayofweek = day_format.format(lastdaycalendar.getTime());

        SimpleDateFormat dlastimon = new SimpleDateFormat("d");
        // Moves to the month's last day; lastday holds its number, such as "30".
        lastdaycalendar.set(Calendar.DAY_OF_MONTH,lastdaycalendar.getActualMaximum(Calendar.DATE));
        String lastday = dlastimon.format(lastdaycalendar.getTime());

        SimpleDateFormat dyear = new SimpleDateFormat("yyyy");
        String year = dyear.format(lastdaycalendar.getTime());

        // A year given by the caller replaces the computed one unless the caller passed "now".
        if(setyear.compareTo("now") != 0){
            year = setyear;
        }

        // Two-digit form of the shown month, for example "04", used to build yyyy/MM/dd keys.
        SimpleDateFormat dmon = new SimpleDateFormat("MM");
        String mon = dmon.format(lastdaycalendar.getTime());

        Calendar lastmonlastday = Calendar.getInstance();
        SimpleDateFormat dlastimmon = new SimpleDateFormat("d");
        lastmonlastday.set(Calendar.YEAR, Integer.parseInt(currentyear));
        lastmonlastday.set(Calendar.DAY_OF_MONTH,1);
        // For January, month-1 is -1, which the lenient Calendar resolves to December of the
        // previous year, so lastmonlastdatstr becomes "31".
        lastmonlastday.set(Calendar.MONTH,month-1);
        lastmonlastday.set(Calendar.DAY_OF_MONTH,lastmonlastday.getActualMaximum(Calendar.DATE));
        String lastmonlastdatstr = dlastimmon.format(lastmonlastday.getTime());

        //get next month
        SimpleDateFormat dmmx = new SimpleDateFormat("MMM");
        // lastdaycalendar sits on the shown month's last day, so adding a month gives the next
        // month's name; after April 30 it reads "May".
        lastdaycalendar.add(Calendar.MONTH,1);
        String nmon_name_equivalent = dmmx.format(lastdaycalendar.getTime());

        // pubops turns the weekday name of the 1st into a number, and subtracting moreadd shifts
        // it for the job's week start. A result of 0 is mapped to 7, so a startloop of 1 with
        // moreadd 1 ends as 7.
        int startloop = pubops.getintdayofweek(dayofweek);
        int rotateloop = pubops.rotatedays(dayofweek);

        if(moreadd > 0){
            startloop = startloop - moreadd;
            Log.d("DDDD", month+" // "+setyear+" // "+moreadd +" -- "+ startloop);
            if(startloop == 0){startloop = 7;}
        }

        int lastmonlastdate = Integer.parseInt(lastmonlastdatstr);
        // the grid starts with the trailing days of the previous month
        // unless the month begins in the first column
        int credayint = lastmonlastdate - (rotateloop-2);
        String credaytxt = "";

        String color_start;
        String color_start_txt;
        boolean nextmonax = false;

        boolean currentmonth;

        // When the 1st falls in the first column, the counter starts at 1 in current-month
        // colours; otherwise it starts among the previous month's greyed days.
        if(startloop == 1){
            color_start_txt = "#333333";
            color_start = "#ffffff";
            currentmonth = true;
            credayint = 1;
        }else{
            color_start = "#eeeeee";
            currentmonth = false;
            color_start_txt = "#cccccc";
        }

        String rc = "", rc_desc = "", rc2 = "";
        TextView tv_week;

        int active_job = pubops.get_active_job();
        // cellcount numbers the cells 1 to 42 in reading order and decides which out-of-month
        // cells move backward or forward.
        int cellcount = 1;

        for(int x = 1; x <= 6; x++) {
            for (int y = 1; y <= 7; y++) {
                rc = "r" + x + "c" + y;
                rc_desc = "r" + x + "c" + y + "_desc";
                // Cell views are found by name as r{row}c{col} and r{row}c{col}_desc, so the
                // layout must define all 42 pairs.
                int resid = getResources().getIdentifier(rc, "id", getActivity().getPackageName());
                TextView tv_t = ((TextView) mv.findViewById(resid));

                int resid_desc = getResources().getIdentifier(rc_desc, "id", getActivity().getPackageName());
                TextView tv_desc = ((TextView) mv.findViewById(resid_desc));

                tv_t.setTextColor(Color.parseColor(color_start_txt));
                tv_t.setBackgroundColor(Color.parseColor(color_start));
                tv_desc.setBackgroundColor(Color.parseColor(color_start));

                Fragment new_frag = new EntryFragment();

                // Touch listeners are cleared; the click listeners below and in goedit set each
                // cell's behaviour.
                tv_t.setOnTouchListener(null);
                tv_desc.setOnTouchListener(null);

                if (credayint == 1) {
                    credaytxt = month_name_equivalent + " " + credayint;
                } else {
                    credaytxt = "";
                    credaytxt = credaytxt + " " + credayint;
                }
                // beytwoopts records whether this cell belongs to the shown month before the
                // counter switches months later in the same pass.
                boolean beytwoopts = false;

                if (currentmonth) {
                    beytwoopts = true;
                }

                //week number at the start of each row
                if(y==1){
                    // Each row's week-number view is r{row}blank2; substring(1,2) takes the single
                    // row digit.
                    rc2 = "r"+rc.substring(1,2)+"blank2";
                    int resid2 = getResources().getIdentifier(rc2, "id", getActivity().getPackageName());
                    tv_week = ((TextView) mv.findViewById(resid2));
                    final Calendar tempcal2 = Calendar.getInstance();
                    tempcal2.set(Calendar.YEAR, Integer.parseInt(year));

                    // Picks the 0-based month of the row's first cell: mon-1 for the shown month,
                    // mon-2 for the previous month and mon for the next month. For mon "01" the
                    // previous month is -1, which resolves to December of the year before.
                    int forbeytwoopt = 0;
                    if(beytwoopts!=true){
                        if(nextmonax){
                            forbeytwoopt = Integer.parseInt(mon);
                        }else{
                            forbeytwoopt = Integer.parseInt(mon) - 2;
                        }
                    }else{
                        forbeytwoopt = Integer.parseInt(mon) - 1;
                    }
                    tempcal2.set(Calendar.MONTH,forbeytwoopt);
                    tempcal2.set(Calendar.DAY_OF_MONTH, credayint);
                    // The job's week start plus a four-day minimal first week gives ISO-style week
                    // numbers when weeks start on Monday.
                    tempcal2.setFirstDayOfWeek(pubops.get_startofweek(active_job));
                    tempcal2.setMinimalDaysInFirstWeek(4);
                    String tw = tempcal2.get(Calendar.WEEK_OF_YEAR)+"";
                    tv_week.setText(tw);
                }

                // days of the neighbouring months switch to that month
                if (cellcount < 7 && !currentmonth) {
                    tv_t.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            prepare_datechange(-1);
                        }
                    });
                    tv_desc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            prepare_datechange(-1);
                        }
                    });
                }

                if (cellcount > 28 && !currentmonth) {
                    tv_t.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            prepare_datechange(1);
                        }
                    });
                    tv_desc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            prepare_datechange(1);
                        }
                    });
                }

                // Day 1 of either month is labelled with the month name in bold.
                if(credayint==1){
                    credaytxt = "<b>"+month_name_equivalent + "</b> "+credayint;
                }

                //set values here
                if (beytwoopts) {
                    tv_t.setText(Html.fromHtml(credaytxt));

                    String day_number = credayint+"";
                    // Zero padding makes date_here match the yyyy/MM/dd form of date_today and
                    // tipdate; day 5 becomes "05".
                    if(credayint <= 9){
                        day_number = "0"+(credayint);
                    }

                    String date_here = year+"/"+mon+"/"+day_number;

                    boolean dt_today = false;
                    //set background as green
                    if(date_here.compareTo(date_today) == 0){
                        color_start = "#88C888";
                        dt_today = true;
                    }else{
                        color_start = "#FFFFFF";
                    }

                    // Past days and today call checkrange, which also updates last_job_id. Past
                    // days take the range colour as their background, while today keeps its green.
                    if(date_here.compareTo(date_today) <= 0) {
                        checkrange(date_here);
                        if(date_here.compareTo(date_today) < 0){
                            // Normalises the colour string so Color.parseColor gets a form
                            // starting with "#", falling back to color_start when checkrange left
                            // it null.
                            if(rangecolor == null){
                                rangecolor = color_start;
                            }
                            if(!rangecolor.contains("#")){
                                rangecolor = "#"+rangecolor;
                            }
                            if(rangecolor.compareTo("") == 0){
                                rangecolor = "#ffffff";
                            }
                            rangecolor.trim();
                            tv_t.setBackgroundColor(Color.parseColor(rangecolor));
                            tv_desc.setBackgroundColor(Color.parseColor(rangecolor));
                        }

                        if(date_here.equals(date_today)){
                            tv_t.setBackgroundColor(Color.parseColor(color_start));
                            tv_desc.setBackgroundColor(Color.parseColor(color_start));
                        }
                        // Reset so the next cell does not inherit this day's range colour.
                        rangecolor = "#FFFFFF";
                    }else{
                        tv_t.setBackgroundColor(Color.parseColor(color_start));
                        tv_desc.setBackgroundColor(Color.parseColor(color_start));
                    }

                    // getrecords fills the shared per-day fields for date_here and returns tips
                    // plus wages as a string; everything below reads those fields.
                    targetreached = false;
                    String get_getrecord = getrecords(date_here);

                    String additionalt = " and id="+active_job;
                    // Finds job-history rows of the active job that began on or before this day.
                    // For a past day the first row's colorcode paints the cell, and a colour that
                    // cannot be parsed leaves it white.
                    String qry_2 = "select startdate, enddate, colorcode from tbljhistory where startdate <='"+date_here+"'  "+additionalt;
                    //run query here
                    Cursor cs = database.rawQuery(qry_2,null);
                    if(cs.moveToFirst()){
                        int count = cs.getCount();
                        if(count > 0){
                            if(date_here.compareTo(date_today) < 0){
                                colorcode = cs.getString(cs.getColumnIndex("colorcode"));
                                Log.d("COLORCODES",colorcode);
                                if(!colorcode.contains("#")){
                                    colorcode = "#"+colorcode;
                                }
                                if(colorcode.compareTo("") == 0){
                                    colorcode = "#ffffff";
                                }
                                Log.d("COLORCODES2",colorcode);
                                int colorToUse = Color.parseColor("#ffffff");

                                try{
                                    colorToUse = Color.parseColor(colorcode);
                                }catch (IllegalArgumentException e){

                                }

                                tv_t.setBackgroundColor(colorToUse);
                                tv_desc.setBackgroundColor(colorToUse);
                            }
                        }
                    }
                    cs.close();

                    // In all-jobs mode every day except today is drawn on white, overriding the
                    // job colours set above.
                    if(((MainActivity) getActivity()).show_all_records && !(date_here.equals(date_today))){
                        colorcode = "#FFFFFF";
                        tv_t.setBackgroundColor(Color.parseColor(colorcode));
                        tv_desc.setBackgroundColor(Color.parseColor(colorcode));
                    }

                    tv_desc.setText("");
                    boolean notepresent = false;
                    // Only days with at least one record get amounts, markers and target
                    // colouring.
                    if (presentflag) {
                        double get_totaltips = Double.parseDouble(get_getrecord);


                        // Notes count as present unless the joined notes are empty or a single
                        // space.
                        if(!(dnotes.compareTo("")==0 || dnotes.compareTo(" ")==0)){
                            notepresent = true;
                        }

                        // Tips plus wages per hour; with zero hours, double division gives
                        // Infinity or NaN instead of throwing.
                        double disp_tiphr = get_totaltips / dhoursworked;
                        total_tips_month += disp_totaltips;
                        total_tips.setText("Total Tips: " + cl.getcurrency() + localDecimalFormat.format(total_tips_month));

                        String chk1 = "";
                        String chk2 = "";
                        String chk3 = "";
                        chk1 = "<font color=\"#107010\">" + cl.getcurrency() + localDecimalFormat.format(disp_tiphr) + "/hr" + "</font>";

                        // With wages the cell adds a third line showing tips plus wages and its
                        // rate. For example, tips 100, tip-outs 20 and wages 40 over 8 hours show
                        // 80.00, 10.00/hr, 120.00 and 15.00/hr, and the month total grows by 120.
                        if(wageflag){
                            total_tips_plus_wages_month += Double.parseDouble(get_getrecord);
                            total_tips_plus_wages.setText("Total Tips + Wages: " + cl.getcurrency() + localDecimalFormat.format(total_tips_plus_wages_month));
                            chk2 = "<br /><font color=\"#00000\">" + cl.getcurrency() + localDecimalFormat.format(Double.parseDouble(get_getrecord)) + "</font><br />"+chk1;
                        }else{
                            // Without wages, the tips-plus-wages total grows by tips after
                            // tip-outs only.
                            total_tips_plus_wages_month += disp_totaltips;
                            total_tips_plus_wages.setText("Total Tips + Wages: " + cl.getcurrency() + localDecimalFormat.format(total_tips_plus_wages_month));
                        }

                        chk3 = "<font color=\"#00000\">" + cl.getcurrency() + localDecimalFormat.format(disp_totaltips) + "</font><br /><font color=\"#107010\">" + cl.getcurrency() + localDecimalFormat.format(disp_tiprate) + "/hr" + "</font>"+chk2;

                        // Zero hours together with a zero tip amount on the last row replaces the
                        // amounts with "DAY OFF".
                        if(dhoursworked==0 && chktipamt ==0){
                            chk3 = "DAY OFF";
                        }

                        tv_desc.setText(Html.fromHtml(chk3));


                        rangecolor = "#ffffff";
                        checkrange(date_here);
                        if (dt_today) {
                            rangecolor = color_start;
                        }
                        // pulloutcoding looks up this day's last record by rcid and also sets
                        // normalcase.
                        String retrn_value = pulloutcoding(rcid, rangecolor);

                        if (normalcase) {
                        } else {
                            if (!(retrn_value.compareTo("1") == 0)) {
                                int pullcolor = 0;
                                pullcolor = getResources().getIdentifier(retrn_value, "drawable", getActivity().getPackageName());
                            }
                        }

                        // note or tip-out marker
                        if (notepresent || tipoutpresent) {
                            rangecolor = "#ffffff";
                            checkrange(date_here);

                            rangecolor = pubops.getJobColor(last_job_id);

                            boolean msr = ((MainActivity) getActivity()).show_all_records;
                            if(msr){
                                rangecolor = "#ffffff";
                            }

                            if (dt_today) {
                                rangecolor = color_start;
                            }

                            String sd = colorequiv(rangecolor, grossornet);

                            if (!(sd.compareTo("1") == 0)) {
                                int pull4 = 0;
                                pull4 = getResources().getIdentifier(sd, "drawable", getActivity().getPackageName());
                                tv_t.setBackgroundResource(pull4);
                            }
                        }

                        // gross / net pay marker
                        if (grossornet) {
                            rangecolor = "#ffffff";
                            checkrange(date_here);
                            rangecolor = pubops.getJobColor(pubops.getActiveJobId());
                            if (dt_today) {
                                rangecolor = color_start;
                            }

                            String sd4 = colorequiv(rangecolor, true);

                            if (!(sd4.compareTo("1") == 0)) {
                                int pull5 = 0;
                                pull5 = getResources().getIdentifier(sd4, "drawable", getActivity().getPackageName());
                                tv_t.setBackgroundResource(pull5);
                            }
                        }

                        // A day above the tips-per-hour target turns yellow. When a marker
                        // applies, its yellow drawable replaces the plain colour, and the
                        // gross/net version takes precedence.
                        if(targetreached){
                            rangecolor = "#FFEC8B";
                            tv_desc.setBackgroundColor(Color.parseColor("#FFEC8B"));
                            tv_t.setBackgroundColor(Color.parseColor(rangecolor));
                            if(notepresent || tipoutpresent){
                                tv_t.setBackgroundResource(R.drawable.rangeopt);
                            }

                            if (grossornet) {
                                tv_t.setBackgroundResource(R.drawable.gnrangeopt);
                            }

                            rangecolor = "#ffffff";
                        }
                    }

                    if (pubops.client_track()) {
                        new_frag = new ListFragment();
                    }

                    // after the last day of the month the grid continues with the next month
                    if (credayint == Integer.parseInt(lastday)) {
                        color_start_txt = "#cccccc";
                        color_start = "#eeeeee";
                        month_name_equivalent = nmon_name_equivalent;
                        credayint = 0;
                        nextmonax = true;
                        currentmonth = false;
                    }
                    // goedit runs after the month switch but still gets this cell's date_here, so
                    // the last day opens its own date.
                    goedit(tv_desc, new_frag, rcid, notetable, date_here, notepresent,active_job);
                    goedit(tv_t, new_frag, rcid, notetable, date_here, notepresent,active_job);
                    // Cleared so the next cell without records does not reuse this record id.
                    rcid = 0;

                    credayint = credayint + 1;
                } else {
                    tv_t.setText(Html.fromHtml(credaytxt));
                    nmon_name_equivalent.equalsIgnoreCase("Nov");

                    // after the previous month's last day the current month starts
                    if (credayint == lastmonlastdate && nextmonax == false) {
                        color_start_txt = "#333333";
                        color_start = "#ffffff";
                        credayint = 0;
                        currentmonth = true;
                    }
                    credayint = credayint + 1;
                }
                cellcount++;
            }
        }

        // The list below the grid is built only after every cell is drawn.
        gen_month_data();
    }

    /**
     * Lists every record of the shown month below the grid as one coloured row per record, in
     * tipdate order. Each row shows the date, the tip amount, tips after tip-outs plus wages, and
     * the hours; tapping a row opens that record for editing.
     */
    public void gen_month_data(){
        tbldata.removeAllViews();
        Calendar cl = Calendar.getInstance();
        cl.set(Calendar.YEAR, Integer.parseInt(currentyear));
        // Day 1 is set before the month so the range starts on the 1st, even when today's day
        // number is larger than the month's length.
        cl.set(Calendar.DAY_OF_MONTH,1);
        cl.set(Calendar.MONTH, currentmonth);
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd");
        String datefrom =  dateformat.format(cl.getTime());

        Log.d("GMD",datefrom);

        cl = Calendar.getInstance();
        cl.set(Calendar.YEAR, Integer.parseInt(currentyear));
        cl.set(Calendar.DAY_OF_MONTH,1);
        cl.set(Calendar.MONTH, currentmonth);
        // dateto is the last day of the same month, for example 28 or 29 for February depending on
        // the year.
        cl.set(Calendar.DAY_OF_MONTH,cl.getActualMaximum(Calendar.DATE));

        String dateto = dateformat.format(cl.getTime());
        Log.d("GMD",dateto);

        String additionaltxt = " and jobno="+pubops.get_active_job();
        if(((MainActivity) getActivity()).show_all_records){
            additionaltxt = "";
        }
        additionaltxt = additionaltxt+" ";

        String qry_tips = " select * from tbltips where tipdate <= '"+ dateto+"' and tipdate >= '"+ datefrom+"' "+additionaltxt+"  order by tipdate ASC ";

        if(pubops.client_track()){
            qry_tips = " select * from tblclienttips where tipdate <= '"+ dateto+"' and tipdate >= '"+ datefrom+"' "+additionaltxt+"  order by tipdate ASC";
        }

        String currency_here = this.cl.getcurrency();

        String pto = pull_tip_out_ops;
        String pto2 = pull_tip_out_ops2;
        String[] tipout_arg = pto.split("\\|");
        String[] tipout_arg2 = pto2.split("\\|");

        Cursor cs = database.rawQuery(qry_tips, null);
        // An empty result leaves the list empty, because removeAllViews already ran.
        if(cs.moveToFirst()){
            if(cs.getCount() > 0){
                do{
                    TableRow tr = new TableRow(getActivity());
                    int colorcode = Color.parseColor("#ffffff");
                    try{
                        // The row takes its job's colour, and a colour string that cannot be
                        // parsed keeps it white.
                        colorcode = Color.parseColor(pubops.getJobColor(cs.getInt(cs.getColumnIndex("jobno"))));
                    }catch (IllegalArgumentException e){

                    }
                    tr.setBackgroundColor(colorcode);
                    tr.setPadding(0,20,0,20);
                    TextView tv_txt;
                    // tipdate is split on '/', so stored dates must be yyyy/MM/dd; the month part
                    // is 1-based and is converted to Calendar's 0-based index.
                    String[] datepulled = cs.getString(cs.getColumnIndex("tipdate")).split("/");
                    SimpleDateFormat sq = new SimpleDateFormat("EEE MMM d");
                    Calendar tx = Calendar.getInstance();
                    tx.set(Calendar.YEAR, Integer.parseInt(datepulled[0]));
                    tx.set(Calendar.DAY_OF_MONTH, Integer.parseInt(datepulled[2]));
                    tx.set(Calendar.MONTH, (Integer.parseInt(datepulled[1]) - 1));

                    String datetxt = sq.format(tx.getTime());
                    tv_txt = new TextView(getActivity());
                    tv_txt.setText(datetxt);
                    tv_txt.setTextSize(16);
                    tr.addView(tv_txt);

                    tv_txt = new TextView(getActivity());
                    tv_txt.setText(currency_here + cs.getString(cs.getColumnIndex("tipamt")));
                    String txt_getrecord = getrecords(cs.getString(cs.getColumnIndex("tipdate")));
                    tv_txt.setTextSize(16);
                    tr.addView(tv_txt);

                    double totamt = cs.getDouble(cs.getColumnIndex("tipamt"));
                    double ttout = 0;
                    double wagepay = 0;
                    // Tip-outs and wages count only with the paid feature; otherwise the third
                    // column equals the tip amount.
                    if(pubops.is_feature_payed()) {
                        // Each enabled tip-out column that holds a number is subtracted; the
                        // option strings need at least five '|' parts for these positions.
                        if (Integer.parseInt(tipout_arg[0]) == 1) {
                            if (pubops.isNumber(cs.getString(cs.getColumnIndex("tipoutopt1")))) {
                                ttout += Double.parseDouble(cs.getString(cs.getColumnIndex("tipoutopt1")));
                            }

                        }


                        if (Integer.parseInt(tipout_arg[2]) == 1) {
                            if (pubops.isNumber(cs.getString(cs.getColumnIndex("tipoutopt2")))) {
                                ttout += Double.parseDouble(cs.getString(cs.getColumnIndex("tipoutopt2")));
                            }
                        }

                        if (Integer.parseInt(tipout_arg[4]) == 1) {
                            if (pubops.isNumber(cs.getString(cs.getColumnIndex("tipoutopt3")))) {
                                ttout += Double.parseDouble(cs.getString(cs.getColumnIndex("tipoutopt3")));
                            }
                        }


                        if (Integer.parseInt(tipout_arg2[0]) == 1) {
                            if (pubops.isNumber(cs.getString(cs.getColumnIndex("tipoutopt4")))) {
                                ttout += Double.parseDouble(cs.getString(cs.getColumnIndex("tipoutopt4")));

                            }
                        }

                        double ddwage = cs.getDouble(cs.getColumnIndex("wageselected"));
                        wageflag = (ddwage > 0) ? true : false;
                        // Commission jobs earn a percentage of daily sales instead of an hourly
                        // wage, so sales of 500 at 10 give 50; a negative percentage counts as 0.
                        if(pubops.checkIfJobCommissionPay(cs.getInt(cs.getColumnIndex("jobno")))){
                            Double period_multiplier = pubops.getJobCommissionPay(cs.getInt(cs.getColumnIndex("jobno")));
                            period_multiplier = (period_multiplier>0)?period_multiplier:0;
                            Double preturn = period_multiplier / 100;
                            Double calcswages = 0d;
                            calcswages += cs.getDouble(cs.getColumnIndex("totaldailysales")) * preturn;
                            wagepay += calcswages;
                            wageflag = true;
                        }else if(wageflag) {
                            double thrswrked = cs.getDouble(cs.getColumnIndex("hoursworked"));
                            wagepay += (thrswrked * ddwage);
                        }
                    }

                    // For example, a tip of 100, tip-outs of 15 and wages of 72 give 157.0,
                    // printed as a raw double.
                    double ff = totamt - ttout + wagepay;

                    tv_txt = new TextView(getActivity());
                    tv_txt.setText(currency_here + ff);
                    tv_txt.setTextSize(16);
                    tr.addView(tv_txt);

                    tv_txt = new TextView(getActivity());
                    tv_txt.setGravity(Gravity.CENTER_HORIZONTAL);
                    tv_txt.setText("" + cs.getString(cs.getColumnIndex("hoursworked")));
                    tv_txt.setTextSize(16);
                    tr.addView(tv_txt);

                    final String pd = cs.getString(cs.getColumnIndex("tipdate"));
                    // id and jobno are parsed from their string form and captured for the row's
                    // click handler.
                    final int adid = Integer.parseInt(cs.getString(cs.getColumnIndex("id")));
                    final int jobno = Integer.parseInt(cs.getString(cs.getColumnIndex("jobno")));
                    final String toedit = "toedit";
                    tr.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // passmonth here is the 0-based month index, sent with the date and
                            // the record and job ids.
                            pubops.gotofragment(new EntryFragment(), new String[]{
                                            "passmonth", "passdate", "toedit"}, new String[]{currentmonth+"", pd, toedit
                                    },
                                    new String[]{"recid",
                                            "jno"}, new int[]{adid, jobno});
                        }
                    });

                    tbldata.addView(tr);
                }while(cs.moveToNext());
            }
        }
        cs.close();
    }





    //prepare for date change
    public void prepare_datechange(int what_to_do){
        calendar.add(Calendar.MONTH, what_to_do);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        currentyear = ""+calendar.get(Calendar.YEAR);
        currentmonth = calendar.get(Calendar.MONTH);
        ((MainActivity)getActivity()).calendar_month = currentmonth;
        ((MainActivity)getActivity()).calendar_year = currentyear;

        // The page is redrawn by replacing this fragment with a new one that carries the new year
        // and month.
        pubops.customgotofragment(new CalendarFragment(), new String[]{"passyear", "passmonth"},
                new String[]{currentyear,currentmonth+""},
                new String[]{},
                new int[]{});


    }

    /**
     * Returns true when a tbljhistory row covers currdate, an empty enddate counting as still
     * open. On a match it stores the first row's id in last_job_id and its startdate in
     * rangestart, and sets rangecolor to the active job's colour, not the row's.
     */
    public boolean checkrange(String currdate) {
        //get range query here
        String qry_4 = "select * from tbljhistory where startdate<='"+currdate+"' and (enddate >='"+currdate+"' or enddate='')  ";

        int active_jobno = pubops.getActiveJobId();
        // A non-positive active job id is queried as job 1.
        if(active_jobno<=0){active_jobno = 1;}
        String additionaltxt3 = " and jobno="+active_jobno;

        if(((MainActivity) getActivity()).show_all_records){
            additionaltxt3 = "";
        }

        // Keeps only rows whose jobno also appears as an id in tbljhistory; when all jobs are
        // shown this is the only job filter.
        additionaltxt3 = additionaltxt3+" and jobno IN (SELECT id from tbljhistory)";

        qry_4 = qry_4+additionaltxt3;

        boolean inrange = false;
        Cursor cs_4 = database.rawQuery(qry_4, null);
        if (cs_4.moveToFirst()) {
            if (cs_4.getCount() > 0) {
                last_job_id = cs_4.getInt(cs_4.getColumnIndex("id"));
                rangestart = cs_4.getString(cs_4.getColumnIndex("startdate"));
                rangecolor = pubops.getJobColor(pubops.getActiveJobId());

                String tempdttoday = "";

                Calendar cal = Calendar.getInstance();
                SimpleDateFormat ddd = new SimpleDateFormat("yyyy/MM/dd");
                tempdttoday = ddd.format(cal.getTime());

                if (cs_4.getString(cs_4.getColumnIndex("enddate")).compareTo("") == 0) {
                    currdate.compareTo(tempdttoday);
                    cs_4.getString(cs_4.getColumnIndex("enddate")).compareTo(currdate);
                }
                inrange = true;
            }
        }
        cs_4.close();
        return inrange;
    }

    /**
     * Reads every record of one date and leaves the day's results in the shared fields. It returns
     * tips after tip-outs plus wages as a string, or "0.0" when the date has no records.
     */
    public String getrecords(String currdate) {
        // Per-day fields are reset first so a date without records does not keep the previous
        // day's values.
        tipoutpresent = false;

        String pto = pull_tip_out_ops;
        String pto2 = pull_tip_out_ops2;
        String[] tipout_arg = pto.split("\\|");
        String[] tipout_arg2 = pto2.split("\\|");


        presentflag = false;
        dhoursworked = 0;
        dnotes = "";
        String tbl_name = "tbltips";
        grossornet = false;
        if(pubops.client_track()){
            tbl_name = "tblclienttips";
        }

        String additional_query = " and jobno = " + pubops.get_active_job();

        String additionaltxt3 = ((MainActivity) getActivity()).show_all_records ? "" : additional_query;

        additionaltxt3 = additionaltxt3+" and jobno IN (SELECT id from tbljhistory)";
        String get_records_qry = "SELECT id,hoursworked, tipnotes, tipamt, " +
                "secondopt, thirdopt, jobno, tipoutopt1, tipoutopt2, " +
                "tipoutopt3, tipoutopt4, grosspay, netpay, wageselected, totaldailysales FROM "+tbl_name+" WHERE tipdate = '" + currdate + "'"+additionaltxt3;
        // Without the paid feature only the basic columns are selected; the other columns are read
        // only inside is_feature_payed branches.
        if(!pubops.is_feature_payed()){
            get_records_qry = "SELECT id,hoursworked, tipnotes, tipamt, jobno, totaldailysales FROM "+tbl_name+" WHERE tipdate = '" + currdate + "'"+additionaltxt3;
        }

        Cursor cs = database.rawQuery(get_records_qry, null);
        colorcode = "#FFFFFF";

        double tipandwage = 0;
        if (cs.moveToFirst() && cs.getCount() > 0) {
            double hrs_worked = 0;
            double total_tips = 0;
            double ttout = 0;
            double add_tips = 0;
            double wage_part = 0;

            int firsttime = 0;
            do {
                // The day's colour comes from the job of the first row only.
                if(firsttime==0){colorcode = pubops.getJobColor(cs.getInt(cs.getColumnIndex("jobno")));firsttime++;}
                // rcid ends up as the id of the date's last row.
                rcid = cs.getInt(cs.getColumnIndex("id"));
                dhoursworked += cs.getDouble(cs.getColumnIndex("hoursworked"));

                double hrswrked = cs.getDouble(cs.getColumnIndex("hoursworked"));

                int pca_result = cs.getInt(cs.getColumnIndex("jobno"));

                if (pca_result == 1) {
                        double dm = cs.getDouble(cs.getColumnIndex("hoursworked"));
                        hrs_worked += dm;
                }else{
                        double dm = cs.getDouble(cs.getColumnIndex("hoursworked"));
                        hrs_worked += dm;
                }

                total_tips = total_tips + cs.getDouble(cs.getColumnIndex("tipamt"));

                chktipamt = cs.getDouble(cs.getColumnIndex("tipamt"));

                if(pubops.is_feature_payed()) {
                    // checkopttracks returns 123, 12, 13 or 1, and the extra option columns are
                    // added to tips to match; 1 adds none.
                    switch (checkopttracks()) {
                        case 123:
                            total_tips = total_tips + cs.getDouble(cs.getColumnIndex("secondopt"));
                            add_tips = cs.getDouble(cs.getColumnIndex("thirdopt"));
                            total_tips = total_tips + add_tips;
                            break;

                        case 12:
                            add_tips = cs.getDouble(cs.getColumnIndex("secondopt"));
                            total_tips = total_tips + add_tips;
                            break;

                        case 13:
                            add_tips = cs.getDouble(cs.getColumnIndex("thirdopt"));
                            total_tips = total_tips + add_tips;
                            break;
                    }
                }

                String grablimit = ((cs.getString(cs.getColumnIndex("tipnotes")) != null) ?
                        cs.getString(cs.getColumnIndex("tipnotes")) : "");

                //check if tipouts are present
                if(pubops.is_feature_payed()) {
                    // Same tip-out switches as in gen_month_data; tipoutpresent becomes true as
                    // soon as any enabled column holds a positive amount.
                    if (Integer.parseInt(tipout_arg[0]) == 1) {

                        if (pubops.isNumber(cs.getString(cs.getColumnIndex("tipoutopt1")))) {
                            ttout += Double.parseDouble(cs.getString(cs.getColumnIndex("tipoutopt1")));
                            if(Double.parseDouble(cs.getString(cs.getColumnIndex("tipoutopt1")))>0){
                                tipoutpresent = true;
                            }
                        }

                    }


                    if (Integer.parseInt(tipout_arg[2]) == 1) {
                        if (pubops.isNumber(cs.getString(cs.getColumnIndex("tipoutopt2")))) {
                            ttout += Double.parseDouble(cs.getString(cs.getColumnIndex("tipoutopt2")));
                            if(Double.parseDouble(cs.getString(cs.getColumnIndex("tipoutopt2")))>0){
                                tipoutpresent = true;
                            }
                        }
                    }

                    if (Integer.parseInt(tipout_arg[4]) == 1) {
                        if (pubops.isNumber(cs.getString(cs.getColumnIndex("tipoutopt3")))) {
                            ttout += Double.parseDouble(cs.getString(cs.getColumnIndex("tipoutopt3")));
                            if(Double.parseDouble(cs.getString(cs.getColumnIndex("tipoutopt3")))>0){
                                tipoutpresent = true;
                            }
                        }
                    }


                    if (Integer.parseInt(tipout_arg2[0]) == 1) {
                        if (pubops.isNumber(cs.getString(cs.getColumnIndex("tipoutopt4")))) {
                            ttout += Double.parseDouble(cs.getString(cs.getColumnIndex("tipoutopt4")));
                            if(Double.parseDouble(cs.getString(cs.getColumnIndex("tipoutopt4")))>0){
                                tipoutpresent = true;
                            }

                        }
                    }

                    String grosspay_str = "0";
                    // getColumnIndex returns -1 for a missing column, and then the pay counts as
                    // 0.
                    if (cs.getColumnIndex("grosspay") != -1) {
                        grosspay_str = cs.getString(cs.getColumnIndex("grosspay"));
                    }

                    String netpay_str = "0";
                    if (cs.getColumnIndex("netpay") != -1) {
                        netpay_str = cs.getString(cs.getColumnIndex("netpay"));
                    }

                    double grosspay = pubops.isNumber(grosspay_str) ? Double.parseDouble(grosspay_str) : 0;
                    double netpay = pubops.isNumber(netpay_str) ? Double.parseDouble(netpay_str) : 0;

                    // Overwritten on each row, so grossornet, like wageflag, reflects the last row
                    // of the date.
                    grossornet = (grosspay > 0 || netpay > 0);

                    double ddwage = cs.getDouble(cs.getColumnIndex("wageselected"));
                    wageflag = (ddwage > 0) ? true : false;

                    // Commission jobs add daily sales times the percentage, and hourly jobs add
                    // hours times the selected wage.
                    if (pubops.checkIfJobCommissionPay(pca_result)) {
                        Double period_multiplier = pubops.getJobCommissionPay(pca_result);
                        period_multiplier = (period_multiplier > 0) ? period_multiplier : 0;
                        Double preturn = period_multiplier / 100;
                        wage_part += cs.getDouble(cs.getColumnIndex("totaldailysales")) * preturn;
                        wageflag = true;
                    }else if(wageflag) {
                        wage_part += (hrswrked * ddwage);
                    }
                }

                // Notes of all rows are joined with no separator.
                dnotes += (grablimit);
            } while (cs.moveToNext());

            presentflag = true;

            // For example, two rows with tips 60 and 40, tip-outs of 10, hours 5 and 3, and a wage
            // of 10 an hour give disp_totaltips 90, disp_tiprate 11.25, wages 80 and a returned
            // "170.0".
            disp_totaltips = total_tips - ttout;
            disp_tiprate = disp_totaltips / (dhoursworked > 0 ? dhoursworked : 1);
            tipandwage = disp_totaltips + wage_part;
            disp_tipandwage = tipandwage;

            // target compares the tips per hour before tip-outs
            double tips_hrs = total_tips / dhoursworked;

            // A target of 0 means there is no target.
            if (targettips != 0) {
                if (tips_hrs > targettips) {
                    targetreached = true;
                } else {
                    targetreached = false;
                }
            } else {
                targetreached = false;
            }

            disp_tipandwagerate = disp_tipandwage / (dhoursworked > 0 ? dhoursworked : 1);
        }
        cs.close();
        return "" + tipandwage;
    }

    /**
     * Decides whether record id needs an option marker. If the second or third option flag of
     * pullopttracks, or fourthoption, is on, and the record holds a non-zero secondopt, thirdopt
     * or (with fourthoption) daily sales, it returns colorequiv's drawable name for basecolor and
     * sets normalcase to false. Otherwise it returns "1".
     */
    public String pulloutcoding(int id,String basecolor){
        String pto = pubops.pullopttracks();
        String[] tipout_arg = pto.split("\\|");
        int first_opt = Integer.parseInt(tipout_arg[2]);
        int second_opt = Integer.parseInt(tipout_arg[4]);
        String retvalue= ""+1;

        String tbl_name = "tbltips";
        if(pubops.client_track()){
            tbl_name = "tblclienttips";
        }

        String getrecords_qry = "select secondopt, thirdopt, totaldailysales from "+tbl_name+" where id = "+id;
        Cursor cs = database.rawQuery(getrecords_qry, null);
        if(cs.moveToFirst()){
            if(cs.getCount() > 0){
                Double secondopt = cs.getDouble(cs.getColumnIndex("secondopt"));
                Double thirdopt = cs.getDouble(cs.getColumnIndex("thirdopt"));
                Double totaldaily = cs.getDouble(cs.getColumnIndex("totaldailysales"));
                // fourthoption is the value stored by the most recent checkopttracks call.
                if(first_opt==1 || second_opt == 1 || fourthoption == 1){
                    if(secondopt !=0){
                        retvalue = colorequiv(basecolor,grossornet);
                        normalcase = false;

                    }

                    if(thirdopt != 0){
                        retvalue = colorequiv(basecolor,grossornet);
                        normalcase = false;
                    }

                    if(fourthoption == 1){
                        if(totaldaily != 0) {
                            retvalue = colorequiv(basecolor, grossornet);
                            normalcase = false;
                        }
                    }

                    // normalcase becomes true only when every value and fourthoption are zero; in
                    // other cases without a marker it keeps its previous value.
                    if(secondopt==0 && thirdopt == 0 && fourthoption == 0 && totaldaily ==0){
                        normalcase = true;
                    }
                }
            }
        }
        cs.close();
        return retvalue;
    }

    /**
     * Maps a colour string to a drawable name by its position in pubops.colors, so position 2
     * gives "col3opt1", or "gn3opt1" when n_or_g is true. Matching uses exact string equality and
     * the last match wins. An unknown colour gives "whiteopt1", and today's green "#88C888" gives
     * "nowopt1" or "gnopt1".
     */
    public String colorequiv(String basecolor, boolean n_or_g){
        String retvalue = "whiteopt1";
        for(int x = 0; x < pubops.colors.length; x++){
            if(pubops.colors[x].equals(basecolor)){
                String lp = (n_or_g) ? "gn" : "col";
                retvalue = lp+(x+1)+"opt1";
            }
        }
        if(basecolor.compareTo("#88C888") == 0){
            String lp = (n_or_g)?"gn":"now";
            lp = lp+"opt1";
            retvalue = lp;
        }
        return retvalue;
    }

    /**
     * Sets the click action of one grid cell. With a note or tip-out present (val_go) and a jobno
     * other than 9999, the click opens the note overlay for that date. Otherwise it opens the
     * entry page to edit record adid, using the default job in all-jobs mode.
     */
    public void goedit(final TextView tv,final Fragment fragment, final int adid, final TableLayout ttab,
                       final String passdate,final boolean val_go,final int jobno){


        if(val_go && jobno != 9999){
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored so the overlay's edit button can open the same record; pull_month is
                    // the field currentmonth, a 0-based index.
                    pull_date = passdate;
                    pull_month = currentmonth;
                    pull_id = adid;

                    String[] testmnth = passdate.split("/");
                    // passdate is yyyy/MM/dd, so its parts are year, month and day, and the
                    // overlay shows the month name, day and year.
                    String testdisp = pubops.get_monthname_equivalent(testmnth[1],true)+" "+testmnth[2]+" "+testmnth[0];

                    notemain = (TextView)mv.findViewById(R.id.notemain);
                    notedate = (TextView)mv.findViewById(R.id.notedate);

                    if(jobno != 9999){
                        pullnotes(notemain, adid, passdate);
                    }

                    notedate.setText(testdisp);

                    noteview.setVisibility(View.VISIBLE);
                }
            });
        }else{
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int valjob = jobno;
                    if(((MainActivity) getActivity()).show_all_records){
                        valjob = pubops.getDefaultJobId();
                    }

                    pubops.customgotofragment(new EntryFragment(), new String[]{
                                    "passmonth", "passdate", "toedit"}, new String[]{currentmonth+"", passdate, "toedit"
                            },
                            new String[]{"recid",
                                    "jno"}, new int[]{adid, valjob});
                }
            });
        }



    }

    /**
     * Shows all notes for the date, each with a leading space and a trailing newline; a null note
     * is concatenated as the text "null". Each row also makes its job the active one, so the last
     * row's job stays active afterward.
     */
    public void pullnotes(TextView tv, int adid, String pull_date){
        String tbl_name = "tbltips";
        if(pubops.client_track()){
            tbl_name = "tblclienttips";
        }
        String additional_query = " and jobno ="+pubops.get_active_job();
        String additionaltxt3 = ((MainActivity) getActivity()).show_all_records ? "" : additional_query;
        String qry3 = "select tipnotes, jobno from "+tbl_name+" where tipdate = '"+pull_date+"' "+additionaltxt3;
        Log.d("wowowowow",qry3);
        String arg_val = "";
        Cursor cs = database.rawQuery(qry3, null);
        if(cs.moveToFirst()){
            Log.d("wowowowow","sss "+cs.getCount());
            if(cs.getCount() > 0){
                do{
                    arg_val += " "+cs.getString(cs.getColumnIndex("tipnotes"))+" \n";
                    pubops.setActiveJobId(cs.getInt(cs.getColumnIndex("jobno")));
                }while(cs.moveToNext());
            }
        }

        cs.close();

        tv.setText(arg_val);

    }

    /**
     * Encodes the two option flags at positions 2 and 4 of pullopttracks: both on gives 123, only
     * the first gives 12, only the second gives 13, and neither gives 1. It also stores position 0
     * of pullopttracks2 in fourthoption for pulloutcoding.
     */
    public int checkopttracks(){
        String pto = pubops.pullopttracks();
        String[] tipout_arg = pto.split("\\|");
        int first_opt = Integer.parseInt(tipout_arg[2]);
        int second_opt = Integer.parseInt(tipout_arg[4]);
        String pto2 = pubops.pullopttracks2();
        String[] tipout_arg2 = pto2.split("\\|");
        int first_opt2 = Integer.parseInt(tipout_arg2[0]);
        fourthoption = first_opt2;
        int retval = 1;
        if(first_opt==1 && second_opt==1){
            retval = 123;
        }

        if(first_opt==1 && second_opt==0){
            retval = 12;
        }

        if(first_opt==0 && second_opt==1){
            retval = 13;
        }
        return retval;
    }


    /**
     * The host activity must implement OnDataPass, or the cast throws ClassCastException; both
     * passData overloads forward to it.
     */
    @Override
        public void onAttach(Activity a) {
            super.onAttach(a);
            dataPasser = (OnDataPass) a;

        }
        public void passData(int value)
        {
            dataPasser.onDataPass(value);
        }

    public void passData(String data)
    {
        dataPasser.onDataPass(data);
    }


}
