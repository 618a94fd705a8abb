/*
 * Builds a tip-earnings summary screen from a local SQLite database: net tips, hours, tips per
 * hour and an estimated wage for a chosen day, week, month and year, a per-weekday breakdown, and
 * the year's best and worst entries. onCreateView reads settings into fields (the tip-out SQL
 * fragments subtract_query1-4, pull_opt_tracks, hourwage and the selected dates), runs each
 * summary method once, and attaches listeners that open either the shared radio list layoptions or
 * the mini calendar. A choice updates the shared date fields (decyear, incrweek, singlestatmonth,
 * globday, statmonth, decstatyear) and reruns the same query methods, with xtype telling the
 * single list listener which picker filled the list. The host activity is cast to MainActivity
 * throughout, and its show_all_records flag decides whether queries cover all jobs or only
 * active_job_id. The rest of onCreateView shows a login reminder, a one-time guide, ad banners and
 * a fallback banner that a background thread rotates.
 */
package com.obmevo.tipsee;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SummaryFragment extends Fragment {

    /**
     * Root view inflated in onCreateView. Every later lookup goes through it, including those in
     * listeners, gendailysummary and gendays, so these methods need onCreateView to have run
     * first.
     */
    View mv;
    SQLiteDatabase database;
    CurrencyListings cl;
    /**
     * Hourly wage used in the wage totals. onCreateView seeds it for all jobs or for the active
     * job, but the summary methods overwrite it from getCorrectHourWageForAllJob
     * (get_yearsummary(String) does so in both job modes), so its value at any moment is whatever
     * the last refresh left.
     */
    double hourwage;
    /**
     * Week number shown in the week tile. It is set from the calendar at startup and from the week
     * picker, and it is read by get_weeksummary and by generateweekoptions to pre-check the
     * matching button.
     */
    int incrweek;
    /**
     * decyear is the year for the day, week, month and year tiles and for the high/low figures.
     * decstatyear is the separate year of the weekday breakdown. active_job_id filters the queries
     * when not showing all jobs.
     */
    int decyear, decstatyear, active_job_id = 0;
    RadioGroup layoptions;
    ScrollView selectoptions, optcalendar;
    TextView closeopt, closecal, sum_headday, sum_daytotal, sum_dayhourstotal, sum_dayavg, sum_daywagetotal, tile_1_1, tile_1_2, tile_2_1, tile_2_2,
            tile_3_1, tile_3_2, tile_4_1, tile_4_2, hourlywages,
            sum_weekhourstotal, sum_headweek, sum_weektotal, sum_weekavg,
            sum_weekwagetotal, sum_headmonth, sum_monthtotal, sum_yearwagetotal,
            sum_monthhourstotal, sum_monthavg, sum_monthwagetotal, minicalmonth,
            minicalyear, minicalday, plusday, minusday, plusmonth, minusmonth, plusyear, minusyear, sum_yeartotal, sum_yearhourstotal, sum_yearavg,
            optiontext, sum_headyear, sum_headdailymonth, sum_headdailyyear, chev_dailymonth, chev_dailyyear, highamt, highdate, lowamt, lowdate, highhramt, highhrdate, lowhramt, lowhrdate;
    Button gotodate;
    /**
     * subtract_query1-4 each hold either an empty string or a " -ifnull(tipoutoptN,0) " fragment
     * that is appended after the tip sum in nearly every query. xtype is "week", "month", "year",
     * "dmonth" or "dyear". singlestatmonth and statmonth are two-digit months for the main tiles
     * and for the breakdown, and globday is the two-digit day.
     */
    String timeformat, subtract_query1, subtract_query2, subtract_query3, subtract_query4, tipoutoptions, tipoutoptions2, singlestatmonth, statmonth, dispdateformat, xtype, globday;
    /**
     * Pipe-separated option setting. The query builders parse fields 2 and 4 as integers to decide
     * whether secondopt and thirdopt join the tip sum, so it needs at least five fields.
     */
    String tipoutopt1, tipoutopt2, tipoutopt3, tipoutopt4, pull_opt_tracks = "";
    /**
     * Set true whenever an option list is built, and false after a choice is handled.
     */
    boolean popstatus;
    PubOperations pubops;
    /**
     * Static, so it outlives this instance. onCreateView assigns the activity to it and onStop
     * reads it.
     */
    static Context ctx;
    ScrollView mainsummary;
    TableRow wagerow;
    TableRow adtable;
    ImageView zipBannerAd;
    Button btnTrend;


    /**
     * Short month labels for the mini calendar, indexed by minictrmonth - 1.
     */
    String[] minimonths = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Mini calendar counters. The month wraps within 1..12, the day wraps within 1..31 whatever
     * the month length, and the year has no bound. They affect the summaries only when gotodate
     * copies them into decyear, singlestatmonth and globday.
     */
    int minictryear, minictrmonth, minictrday, yearnow;

    /**
     * Filled by requestNewInterstitial on a successful load and set to null on failure.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Background loop that swaps the fallback banner image. onDetach interrupts it.
     */
    private Thread adThread;

    /**
     * Becomes true once an interstitial has been shown.
     */
    Boolean ad_loaded = false;

    /**
     * Reads the stored usage count (kept as a string) and the days registered. Its only effect is
     * a debug log when both fall in range, and it relies on the static ctx that onCreateView sets.
     */
    @Override
    public void onStop() {


        final SharedPreferences sharedpreferences =
                ctx.getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);

        String times_app_used = sharedpreferences.getString("times_app_used", "0");
        long days_registered = sharedpreferences.getLong("days_registered", 0);

        // parseInt throws NumberFormatException if the stored count is not an integer. The "0"
        // default covers a missing key.
        int tmsused = Integer.parseInt(times_app_used);


        // Logs only when the app has been used at least ten times and the registration age is
        // between 10 and 20 inclusive. Nothing else happens here before super.onStop.
        if (tmsused >= 10) {
            if (days_registered >= 10 && days_registered <= 20) {
                Log.d("days", "redirect");
            }
        }

        super.onStop();
    }

    /**
     * Builds the screen in a fixed order: job selection, login notice, settings and SQL fragments,
     * then each tile's first query and its listeners, then ads, then a final refresh from the mini
     * calendar counters. The SQL fragments and pull_opt_tracks must be set before any summary
     * method runs, because every query string reads them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mv = inflater.inflate(R.layout.summary_fragment, container, false);

        pubops = new PubOperations(getActivity(), getFragmentManager());
        ctx = getActivity();

        // The job id and the option-tracking string are read once per view creation and reused by
        // every query below.
        active_job_id = pubops.get_active_job();

        pull_opt_tracks = pubops.pullopttracks();

        zipBannerAd = mv.findViewById(R.id.zipBannerAd);


        TextView m_selected_job = mv.findViewById(R.id.lbl_selected_job);
        m_selected_job.setText("Selected Job: " + "All Jobs");

        ((MainActivity) getActivity()).show_all_records = true;

        // show_all_records defaults to true just above. selected_others is a one-shot flag from
        // the activity and is cleared here, so the next creation falls back to All Jobs unless the
        // flag is set again.
        if (((MainActivity) getActivity()).selected_others) {
            ((MainActivity) getActivity()).show_all_records = false;
            ((MainActivity) getActivity()).selected_others = false;
            m_selected_job.setText("Selected Job: " + pubops.getActiveJobName(pubops.getActiveJobId()));
        }


        // Dismisses any dialog the activity left open. The show_dialog_again flag is read before
        // it is reset to false below.
        if (((MainActivity) getActivity()).global_dialog != null) {
            ((MainActivity) getActivity()).global_dialog.dismiss();

            boolean show_dialog = ((MainActivity) getActivity()).show_dialog_again;
        }

        ((MainActivity) getActivity()).show_dialog_again = false;


        ((MainActivity) getActivity()).hideCalendarNavigator();


        btnTrend = mv.findViewById(R.id.btnTrend);
        mainsummary = (ScrollView) mv.findViewById(R.id.mainsummary);

        LinearLayout totalContainer = (LinearLayout) mv.findViewById(R.id.totalContainer);

        // Every preference in this class lives in the private "TIPSEE" store.
        final SharedPreferences sharedpreferences =
                getActivity().getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);

        String login_response_id = sharedpreferences.getString("login_response_id", "");
        String notice_date = sharedpreferences.getString("notice_date", "");
        Log.d("QWQWQW", notice_date + " == " + pubops.isOldUserNotLoggedIn(ctx));

        // Login reminder for older users without a login response id. The first visit stores a
        // deadline 30 days ahead, and later visits either block the screen once the deadline has
        // passed or show how many days remain.
        if (pubops.isOldUserNotLoggedIn(ctx) && login_response_id.equalsIgnoreCase("")) {

            Calendar cTodayDate = Calendar.getInstance();
            cTodayDate.add(Calendar.DATE, 30);

            if (notice_date.equalsIgnoreCase("")) {
                // Calendar.MONTH is zero-based, hence the + 1. The stored string is not
                // zero-padded (month 3 is written as "3"). The later parse with "yyyy-MM-dd" still
                // reads it, because SimpleDateFormat accepts fewer digits for numeric fields
                // separated by delimiters.
                int currentMonth = cTodayDate.get(Calendar.MONTH) + 1;

                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("notice_date", (cTodayDate.get(Calendar.YEAR) + "-" + currentMonth + "-" + cTodayDate.get(Calendar.DATE)));
                editor.commit();
            } else {
                // cTodayDate2 holds the current moment for the comparison. cNewExpiredDate
                // receives the parsed deadline.
                Calendar cTodayDate2 = Calendar.getInstance();
                Calendar cNewExpiredDate = Calendar.getInstance();
                notice_date.split("-");

                SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                Date date_now = null;
                try {
                    date_now = inputDateFormat.parse(notice_date);
                    long time2 = date_now.getTime();
                    cNewExpiredDate.setTimeInMillis(time2);

                    // The deadline parses to midnight of its day, so it counts as passed as soon
                    // as the current moment is later than that midnight.
                    if (cNewExpiredDate.before(cTodayDate2)) {
                        Log.d("QWQWQW", "expired");
                        // The dialog cannot be cancelled. Its only exits are the Register and
                        // Login buttons, and each one dismisses it and hands a new fragment to
                        // pubops.gotofragment.
                        final Dialog dNotLoggedin = new Dialog(getActivity());
                        dNotLoggedin.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dNotLoggedin.setContentView(R.layout.dialog_not_logged_in);
                        dNotLoggedin.setCancelable(false);

                        TextView btnRegister = dNotLoggedin.findViewById(R.id.btnRegister);
                        TextView btnLogin = dNotLoggedin.findViewById(R.id.btnLogin);

                        btnRegister.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dNotLoggedin.dismiss();
                                Fragment fr = new RegistrationFragment();
                                pubops.gotofragment(fr, new String[]{},
                                        new String[]{},
                                        new String[]{},
                                        new int[]{});
                            }
                        });

                        btnLogin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dNotLoggedin.dismiss();
                                Fragment fr = new LoginFragment();
                                pubops.gotofragment(fr, new String[]{},
                                        new String[]{},
                                        new String[]{},
                                        new int[]{});
                            }
                        });

                        // Shows the dialog only while the activity is not finishing.
                        // BadTokenException, raised when the window token is no longer valid, is
                        // swallowed.
                        if  (!getActivity().isFinishing()) {
                            try {
                                if(!dNotLoggedin.isShowing()) {
                                    dNotLoggedin.show();
                                }
                            } catch (WindowManager.BadTokenException ex) {

                            }
                        }
                    } else {
                        Log.d("QWQWQW", "not expired");
                        long difference_in_time = cNewExpiredDate.getTimeInMillis() - cTodayDate2.getTimeInMillis();
                        // Whole days left, truncated and then increased by one, so any partial day
                        // counts as a full day: 36 hours left gives 1 + 1 = 2 days. The divisor
                        // 1000 * 60 * 60 * 24 = 86,400,000 fits in an int.
                        long difference_in_days = (difference_in_time / (1000 * 60 * 60 * 24)) + 1;
                        long difference_in_hours = (difference_in_time / (1000 * 60 * 60));
                        long difference_in_minutes = (difference_in_time / (1000 * 60));
                        long difference_in_seconds = (difference_in_time / (1000));

                        Toast.makeText(getActivity(), "You will be required to login your account to view this page in " + difference_in_days + " days", Toast.LENGTH_LONG).show();

                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        // Logs one SELECT_CONTENT analytics event each time the view is created.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "12");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Summary Page");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "summary_page");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // "decimal" is the default. Any other value switches the hours fields to
        // pubops.convert_regulartime.
        timeformat = pubops.getsettings("timeformat", "decimal");
        DbHelper myDb = new DbHelper(getActivity());
        // The database handle stays in a field and is shared by every query method in this class.
        database = myDb.getWritableDatabase();
        cl = new CurrencyListings(getActivity());


        tipoutoptions = pubops.pulltipoutops();
        tipoutoptions2 = pubops.pulltipoutops2();

        // The pipe must be escaped because split takes a regular expression. Only fields 0, 2 and
        // 4 of the first string and field 0 of the second are used as flags, so the first string
        // needs at least five fields.
        String[] parts = tipoutoptions.split("\\|");
        String[] parts2 = tipoutoptions2.split("\\|");
        tipoutopt1 = parts[0];
        tipoutopt2 = parts[2];
        tipoutopt3 = parts[4];
        tipoutopt4 = parts2[0];


        // The starting wage comes from all jobs or from the active job. The summary methods may
        // replace it later.
        if (((MainActivity) getActivity()).show_all_records) {
            hourwage = pubops.gethourlywageAllJob();
        } else {
            hourwage = pubops.gethourlywage();
        }


        // Reset on every view creation, so a flag turned off since the last visit drops out of the
        // queries.
        subtract_query1 = "";
        subtract_query2 = "";
        subtract_query3 = "";
        subtract_query4 = "";


        // A flag of 1 adds the matching fragment. Only the third flag is guarded against
        // non-numeric text; the other three throw NumberFormatException if the stored value is not
        // a number.
        if (Integer.parseInt(tipoutopt1) == 1) {
            // The leading minus subtracts the tip-out column. ifnull turns a NULL tip-out into 0,
            // so that row's expression does not become NULL and drop out of the sum.
            subtract_query1 = " -ifnull(tipoutopt1,0) ";
        }

        if (Integer.parseInt(tipoutopt2) == 1) {
            subtract_query2 = " -ifnull(tipoutopt2,0) ";
        }

        try {
            if (Integer.parseInt(tipoutopt3) == 1) {
                subtract_query3 = " -ifnull(tipoutopt3,0) ";
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (Integer.parseInt(tipoutopt4) == 1) {
            subtract_query4 = " -ifnull(tipoutopt4,0) ";
        }


        hourlywages = (TextView) mv.findViewById(R.id.hourlywages);
        // hourwage is a double concatenated without formatting, so a wage of 12 shows as "12.0".
        hourlywages.setText("Hourly Wage: " + cl.getcurrency() + hourwage + "/hr");


        // Today's date is formatted and parsed back into a Calendar. The Calendar then gets the
        // week-start setting and ISO-style minimal days (4), so the WEEK_OF_YEAR read below
        // follows the same rule that generateweekoptions uses.
        String selectedDateFormat = "yyyy/MM/dd";

        Calendar calForDate2 = Calendar.getInstance();
        SimpleDateFormat fmtOfDate1 = new SimpleDateFormat(selectedDateFormat);
        String fdate1 = fmtOfDate1.format(calForDate2.getTime());

        String[] account_transfer_date1 = fdate1.split("/");

        Calendar account_transfer_date1_cal = Calendar.getInstance();
        account_transfer_date1_cal.set(Calendar.YEAR, Integer.parseInt(account_transfer_date1[0]));
        account_transfer_date1_cal.set(Calendar.MONTH, Integer.parseInt(account_transfer_date1[1]) - 1);
        account_transfer_date1_cal.set(Calendar.DATE, Integer.parseInt(account_transfer_date1[2]));
        account_transfer_date1_cal.setFirstDayOfWeek(pubops.get_startofweek(1));
        account_transfer_date1_cal.setMinimalDaysInFirstWeek(4);
        //SS-YEAR SEGMENT
        sum_yeartotal = (TextView) mv.findViewById(R.id.sum_yeartotal);
        sum_yearhourstotal = (TextView) mv.findViewById(R.id.sum_yearhourstotal);
        sum_yearavg = (TextView) mv.findViewById(R.id.sum_yearavg);


        layoptions = (RadioGroup) mv.findViewById(R.id.layoptions);

        selectoptions = (ScrollView) mv.findViewById(R.id.selectoptions);
        optcalendar = (ScrollView) mv.findViewById(R.id.optcalendar);


        selectoptions.setVisibility(View.GONE);
        optcalendar.setVisibility(View.GONE);
        optiontext = (TextView) mv.findViewById(R.id.optiontext);
        // Both yearnow and decyear start at the current year.
        SimpleDateFormat objSDF = new SimpleDateFormat("yyyy");
        String strCurrentYear = objSDF.format(account_transfer_date1_cal.getTime());
        yearnow = Integer.parseInt(strCurrentYear);
        decyear = Integer.parseInt(strCurrentYear);


        closeopt = (TextView) mv.findViewById(R.id.closeopt);
        // The touch listeners return false, so the event is not consumed. Hiding on every touch
        // event of a gesture has the same effect as hiding once.
        closeopt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                selectoptions.setVisibility(View.GONE);

                return false;
            }
        });

        closecal = (TextView) mv.findViewById(R.id.closecal);
        closecal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                optcalendar.setVisibility(View.GONE);

                return false;
            }
        });

        //DAILY

        String selectedGivenDate = "yyyy/MM/dd";
        // "yyyy/MM/dd" matches the stored tipdate strings, which get_daysummary compares by
        // equality. The MM/dd/yyyy form is only for display.
        SimpleDateFormat fmtOfGivenDate = new SimpleDateFormat(selectedGivenDate);
        String gdate = fmtOfGivenDate.format(account_transfer_date1_cal.getTime());

        String selectedDateFormatDisplay = "MM/dd/yyyy";
        SimpleDateFormat fmtOfGivenDateDisplay = new SimpleDateFormat(selectedDateFormatDisplay);


        String gdateDisplay = fmtOfGivenDateDisplay.format(account_transfer_date1_cal.getTime());


        sum_headday = (TextView) mv.findViewById(R.id.sum_headday);
        // globday keeps the zero-padded day, so date strings later built by concatenation keep the
        // yyyy/MM/dd shape.
        SimpleDateFormat day = new SimpleDateFormat("dd");
        String decday = day.format(account_transfer_date1_cal.getTime());
        globday = decday;
        dispdateformat = gdateDisplay;
        sum_headday.setText(gdateDisplay);

        sum_daytotal = (TextView) mv.findViewById(R.id.sum_daytotal);
        sum_dayhourstotal = (TextView) mv.findViewById(R.id.sum_dayhourstotal);
        sum_dayavg = (TextView) mv.findViewById(R.id.sum_dayavg);
        sum_daywagetotal = (TextView) mv.findViewById(R.id.sum_daywagetotal);

        tile_1_1 = (TextView) mv.findViewById(R.id.tile_1_1);
        tile_1_2 = (TextView) mv.findViewById(R.id.tile_1_2);

        // Needs the day TextViews found just above and the SQL fragments built earlier.
        get_daysummary(gdate);


        //WS-WEEK SEGMENT
        int numweek = account_transfer_date1_cal.get(Calendar.WEEK_OF_YEAR);

        // Week number under the week-start setting with minimal days of 4.
        incrweek = numweek;


        sum_headyear = (TextView) mv.findViewById(R.id.sum_headyear);
        tile_4_1 = (TextView) mv.findViewById(R.id.tile_4_1);
        tile_4_2 = (TextView) mv.findViewById(R.id.tile_4_2);

        sum_headweek = (TextView) mv.findViewById(R.id.sum_headweek);
        sum_headweek.setText("Week " + numweek);
        sum_weektotal = (TextView) mv.findViewById(R.id.sum_weektotal);
        sum_weekhourstotal = (TextView) mv.findViewById(R.id.sum_weekhourstotal);

        sum_weekavg = (TextView) mv.findViewById(R.id.sum_weekavg);
        sum_weekwagetotal = (TextView) mv.findViewById(R.id.sum_weekwagetotal);


        tile_2_1 = (TextView) mv.findViewById(R.id.tile_2_1);
        tile_2_2 = (TextView) mv.findViewById(R.id.tile_2_2);


        get_weeksummary();

        // Every week tile opens the same week picker. generateweekoptions rebuilds the list on
        // each tap, so the totals reflect the current data.
        sum_headweek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateweekoptions();
                selectoptions.setVisibility(View.VISIBLE);

            }
        });
        tile_2_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateweekoptions();
                selectoptions.setVisibility(View.VISIBLE);

            }
        });
        tile_2_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateweekoptions();
                selectoptions.setVisibility(View.VISIBLE);

            }
        });
        sum_weektotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateweekoptions();
                selectoptions.setVisibility(View.VISIBLE);

            }
        });
        sum_weekavg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateweekoptions();
                selectoptions.setVisibility(View.VISIBLE);

            }
        });
        sum_weekwagetotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateweekoptions();
                selectoptions.setVisibility(View.VISIBLE);

            }
        });
        sum_weekhourstotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateweekoptions();
                selectoptions.setVisibility(View.VISIBLE);

            }
        });

        //MS-MONTH SEGMENT
        String selectedGivenDate2 = "yyyy/MM/";
        // "yyyy/MM/" with its trailing slash is used as a LIKE prefix, so it matches every day of
        // the month.
        SimpleDateFormat fmtOfGivenDate2 = new SimpleDateFormat(selectedGivenDate2);
        String gdate2 = fmtOfGivenDate2.format(account_transfer_date1_cal.getTime());

        String selectedGivenDate3 = "MM";
        SimpleDateFormat fmtOfGivenDate4 = new SimpleDateFormat(selectedGivenDate3);
        singlestatmonth = fmtOfGivenDate4.format(account_transfer_date1_cal.getTime());
        statmonth = singlestatmonth;

        String selectedGivenDate5 = "MMMM";
        SimpleDateFormat fmtOfGivenDate5 = new SimpleDateFormat(selectedGivenDate5);
        String gdate5 = fmtOfGivenDate5.format(account_transfer_date1_cal.getTime());

        sum_headmonth = (TextView) mv.findViewById(R.id.sum_headmonth);
        sum_headmonth.setText(gdate5);

        sum_monthtotal = (TextView) mv.findViewById(R.id.sum_monthtotal);

        sum_monthhourstotal = (TextView) mv.findViewById(R.id.sum_monthhourstotal);

        sum_monthavg = (TextView) mv.findViewById(R.id.sum_monthavg);
        sum_monthwagetotal = (TextView) mv.findViewById(R.id.sum_monthwagetotal);


        tile_3_1 = (TextView) mv.findViewById(R.id.tile_3_1);
        tile_3_2 = (TextView) mv.findViewById(R.id.tile_3_2);
        get_monthsummary(gdate2);

        // Month tiles use touch listeners rather than click listeners. onTouch runs for each
        // motion event, so one tap may rebuild the month list more than once before the panel
        // shows.
        sum_headmonth.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                generatemonthoptions(true);
                selectoptions.setVisibility(View.VISIBLE);


                return false;
            }
        });

        tile_3_1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                generatemonthoptions(true);
                selectoptions.setVisibility(View.VISIBLE);


                return false;
            }
        });

        tile_3_2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                generatemonthoptions(true);
                selectoptions.setVisibility(View.VISIBLE);


                return false;
            }
        });

        sum_monthtotal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                generatemonthoptions(true);
                selectoptions.setVisibility(View.VISIBLE);


                return false;
            }
        });

        sum_monthavg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                generatemonthoptions(true);
                selectoptions.setVisibility(View.VISIBLE);


                return false;
            }
        });

        sum_monthwagetotal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                generatemonthoptions(true);
                selectoptions.setVisibility(View.VISIBLE);


                return false;
            }
        });

        sum_monthhourstotal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                generatemonthoptions(true);
                selectoptions.setVisibility(View.VISIBLE);


                return false;
            }
        });

        //OPTIONS - MONTH

        minicalmonth = (TextView) mv.findViewById(R.id.monthval);
        // Controls of the mini calendar inside the optcalendar panel.
        minicalyear = (TextView) mv.findViewById(R.id.yearval);
        minicalday = (TextView) mv.findViewById(R.id.dayval);

        sum_headdailymonth = (TextView) mv.findViewById(R.id.sum_headdailymonth);

        plusday = (TextView) mv.findViewById(R.id.dayplus);
        minusday = (TextView) mv.findViewById(R.id.dayminus);
        plusmonth = (TextView) mv.findViewById(R.id.monthplus);
        minusmonth = (TextView) mv.findViewById(R.id.monthminus);
        plusyear = (TextView) mv.findViewById(R.id.yearplus);
        minusyear = (TextView) mv.findViewById(R.id.yearminus);


        // The counters start at today's year, month and day, taken from the strings computed
        // above.
        minictryear = decyear;
        minictrmonth = Integer.parseInt(singlestatmonth);
        minictrday = Integer.parseInt(globday);

        // Writes the starting values into the mini calendar labels.
        generatedailyoptions();

        // The day tiles only open the mini calendar. Nothing is queried until gotodate is pressed.
        sum_headday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optcalendar.setVisibility(View.VISIBLE);
            }
        });
        tile_1_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optcalendar.setVisibility(View.VISIBLE);
            }
        });
        tile_1_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optcalendar.setVisibility(View.VISIBLE);
            }
        });
        sum_daytotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optcalendar.setVisibility(View.VISIBLE);
            }
        });
        sum_dayavg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optcalendar.setVisibility(View.VISIBLE);
            }
        });
        sum_dayhourstotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optcalendar.setVisibility(View.VISIBLE);
            }
        });
        sum_daywagetotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optcalendar.setVisibility(View.VISIBLE);
            }
        });


        // Wraps 12 back to 1, so the minimonths index stays within 0..11.
        plusmonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minictrmonth += 1;

                if (minictrmonth == 13) {
                    minictrmonth = 1;
                }

                minicalmonth.setText(minimonths[(minictrmonth - 1)]);
            }
        });

        minusmonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minictrmonth -= 1;
                if (minictrmonth == 0) {
                    minictrmonth = 12;
                }

                minicalmonth.setText(minimonths[(minictrmonth - 1)]);
            }
        });

        // The day wraps from 31 to 1 without looking at the chosen month, so any day from 1 to 31
        // can be combined with any month.
        plusday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minictrday += 1;

                if (minictrday == 32) {
                    minictrday = 1;
                }
                // Zero-pads single-digit days so the label matches the stored dates: 7 becomes
                // "07".
                String dayXx = (minictrday < 10) ? "0" + minictrday : minictrday + "";

                minicalday.setText("" + dayXx);

            }
        });

        minusday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minictrday -= 1;

                if (minictrday == 0) {
                    minictrday = 31;
                }

                String dayXx = (minictrday < 10) ? "0" + minictrday : minictrday + "";

                minicalday.setText("" + dayXx);
            }
        });


        // The year counter has no upper or lower bound.
        plusyear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minictryear += 1;

                minicalyear.setText("" + minictryear);

            }
        });

        minusyear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minictryear -= 1;

                minicalyear.setText("" + minictryear);
            }
        });


        sum_yearwagetotal = (TextView) mv.findViewById(R.id.sum_yearwagetotal);

        gotodate = (Button) mv.findViewById(R.id.gotodate);
        // Applies the mini calendar. It copies the counters into decyear, singlestatmonth and
        // globday with zero padding, then refreshes the day, month and year tiles and the high/low
        // figures. The week tile is not refreshed here.
        gotodate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decyear = minictryear;
                singlestatmonth = (minictrmonth < 10) ? "0" + minictrmonth : minictrmonth + "";
                globday = (minictrday < 10) ? "0" + minictrday : minictrday + "";

                // gdate2 is the query form yyyy/MM/dd, and gdate is the display form MM/dd/yyyy.
                String gdate2 = decyear + "/" + singlestatmonth + "/" + globday;
                String gdate = singlestatmonth + "/" + globday + "/" + decyear;

                get_daysummary(gdate2);

                sum_headday.setText(gdate);

                // There is no trailing slash here, so the month LIKE prefix becomes "yyyy/MM%".
                String gdate3 = decyear + "/" + singlestatmonth;
                get_monthsummary(gdate3);
                // The no-argument overload reads decyear directly.
                get_yearsummary();

                String gdate5 = pubops.get_monthname_equivalent(singlestatmonth, false);


                sum_headmonth.setText(gdate5);
                sum_headyear.setText(decyear + "");

                optcalendar.setVisibility(View.GONE);

                // The high/low figures depend on decyear, so they are recomputed after a year
                // change.
                gethrhighlow(highhramt, highhrdate, "max");
                gethrhighlow(lowhramt, lowhrdate, "min");
                gethighlow(highamt, highdate, lowamt, lowdate);

            }
        });

        // Year prefix "yyyy/" for the LIKE match in get_yearsummary.
        String selectedGivenDate2yr = decyear + "/";

        sum_headyear.setText(decyear + "");
        // The breakdown year starts equal to the main year and changes independently afterwards.
        decstatyear = decyear;

        get_yearsummary(selectedGivenDate2yr);

        // The year tiles open the year picker in "year" mode. The breakdown headers further down
        // use the same builder in "dyear" mode.
        sum_headyear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                generateyearoptions(true);
                selectoptions.setVisibility(View.VISIBLE);


                return false;
            }
        });

        tile_4_1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                generateyearoptions(true);
                selectoptions.setVisibility(View.VISIBLE);


                return false;
            }
        });

        tile_4_2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                generateyearoptions(true);
                selectoptions.setVisibility(View.VISIBLE);


                return false;
            }
        });

        sum_yeartotal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                generateyearoptions(true);
                selectoptions.setVisibility(View.VISIBLE);


                return false;
            }
        });

        sum_yearavg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                generateyearoptions(true);
                selectoptions.setVisibility(View.VISIBLE);


                return false;
            }
        });

        sum_yearwagetotal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                generateyearoptions(true);
                selectoptions.setVisibility(View.VISIBLE);


                return false;
            }
        });

        sum_yearhourstotal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                generateyearoptions(true);
                selectoptions.setVisibility(View.VISIBLE);


                return false;
            }
        });

//DAILY SUMMARY
        gendailysummary(decstatyear + "/", statmonth);


        // The breakdown month header shows the current month's full name, matching the statmonth
        // set earlier.
        final String selectedGivenDate33 = "MMMM";
        SimpleDateFormat fmtOfGivenDate55 = new SimpleDateFormat(selectedGivenDate33);
        String gdate55 = fmtOfGivenDate55.format(account_transfer_date1_cal.getTime());

        sum_headdailymonth.setText(gdate55);

        sum_headdailymonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generatemonthoptions(false);
                selectoptions.setVisibility(View.VISIBLE);
            }
        });

        // Header for the breakdown's own year, which changes only through the "dyear" picker.
        sum_headdailyyear = (TextView) mv.findViewById(R.id.sum_headdailyyear);
        sum_headdailyyear.setText(decyear + "");


        sum_headdailyyear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateyearoptions(false);
                selectoptions.setVisibility(View.VISIBLE);
            }
        });

        chev_dailymonth = (TextView) mv.findViewById(R.id.daystatmonthchev);

        // Builds the month and year lists once at setup without showing them. Because
        // generateyearoptions runs last, xtype is "dyear" until the user opens a picker.
        generatemonthoptions(false);

        chev_dailymonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generatemonthoptions(false);
                selectoptions.setVisibility(View.VISIBLE);
            }
        });

        chev_dailyyear = (TextView) mv.findViewById(R.id.daystatyearchev);

        generateyearoptions(false);

        chev_dailyyear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateyearoptions(false);
                selectoptions.setVisibility(View.VISIBLE);
            }
        });

        // Yearly best and worst figures. highamt and lowamt hold the largest and smallest net tip
        // entries; highhramt and lowhramt hold the best and worst tips per hour.
        highamt = (TextView) mv.findViewById(R.id.highamount);
        highdate = (TextView) mv.findViewById(R.id.highdate);
        lowamt = (TextView) mv.findViewById(R.id.lowamount);
        lowdate = (TextView) mv.findViewById(R.id.lowdate);

        highhramt = (TextView) mv.findViewById(R.id.highhramount);
        highhrdate = (TextView) mv.findViewById(R.id.highhrdate);
        lowhramt = (TextView) mv.findViewById(R.id.lowhramount);
        lowhrdate = (TextView) mv.findViewById(R.id.lowhrdate);

        // Single handler for every picker. It parses the text of the checked radio button, and
        // xtype decides which fields change and which summaries rerun. Radio buttons added to a
        // RadioGroup without an id get a generated one, which is what lets mv.findViewById find
        // them.
        layoptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String selectedtext = ((TextView) mv.findViewById(group.getCheckedRadioButtonId())).getText().toString();

                //WS-WEEK

                if (xtype.compareTo("week") == 0) {
                    // Week labels look like "Week 12 ($340)", so token 1 is the week number.
                    String[] parts = selectedtext.split(" ");
                    incrweek = Integer.parseInt(parts[1]);
                    get_weeksummary();
                    sum_headweek.setText("Week " + incrweek);
                    gethrhighlow(highhramt, highhrdate, "max");
                    gethrhighlow(lowhramt, lowhrdate, "min");
                    gethighlow(highamt, highdate, lowamt, lowdate);
                }

                //SS
                if (xtype.compareTo("month") == 0) {
                    // Month labels start with the full month name, which getnum_month turns into a
                    // month number for the yyyy/MM prefix. The year used is decyear.
                    String[] parts = selectedtext.split(" ");
                    String ChrMonthConverter = pubops.getnum_month(parts[0]);

                    String gdate3 = decyear + "/" + ChrMonthConverter;
                    get_monthsummary(gdate3);
                    sum_headmonth.setText(parts[0]);
                    gethrhighlow(highhramt, highhrdate, "max");
                    gethrhighlow(lowhramt, lowhrdate, "min");
                    gethighlow(highamt, highdate, lowamt, lowdate);
                }

                //YS
                if (xtype.compareTo("year") == 0) {
                    // Year labels start with the year. A new main year reruns the year, day, month
                    // and week summaries with the current month and day.
                    String[] parts = selectedtext.split(" ");
                    decyear = Integer.parseInt(parts[0]);

                    String selectedGivenDate2yr = decyear + "/";
                    get_yearsummary(selectedGivenDate2yr);

                    // The day string reuses singlestatmonth and globday, so it keeps yyyy/MM/dd
                    // with zero padding.
                    String selectedGivenDate2 = decyear + "/" + singlestatmonth + "/" + globday;
                    get_daysummary(selectedGivenDate2);

                    String selectedGivenDate3 = decyear + "/" + singlestatmonth;
                    get_monthsummary(selectedGivenDate3);

                    get_weeksummary();

                    gethrhighlow(highhramt, highhrdate, "max");
                    gethrhighlow(lowhramt, lowhrdate, "min");
                    gethighlow(highamt, highdate, lowamt, lowdate);


                    sum_headday.setText(pubops.convertsqldate(selectedGivenDate2, "/", false, false, false));
                    sum_headyear.setText(decyear + "");


                    // The month header is set to the current month's name from a fresh Calendar,
                    // not from singlestatmonth.
                    String selectedGivenDate2x = "MMMM";
                    SimpleDateFormat fmtOfGivenDate2x = new SimpleDateFormat(selectedGivenDate2x);

                    Calendar calForDatex = Calendar.getInstance();
                    String gdate2x = fmtOfGivenDate2x.format(calForDatex.getTime());

                    sum_headmonth.setText(gdate2x);


                }

                // Breakdown month: updates statmonth and reruns the weekday breakdown for
                // decstatyear.
                if (xtype.compareTo("dmonth") == 0) {
                    String[] parts = selectedtext.split(" ");
                    String ChrMonthConverter = pubops.getnum_month(parts[0]);

                    statmonth = ChrMonthConverter;
                    sum_headdailymonth.setText(parts[0]);

                    gendailysummary(decstatyear + "/", statmonth);

                    gethrhighlow(highhramt, highhrdate, "max");
                    gethrhighlow(lowhramt, lowhrdate, "min");
                    gethighlow(highamt, highdate, lowamt, lowdate);

                }

                // Breakdown year: the month number is recovered from the header text, and the year
                // is passed without a slash. gendailysummary inserts the slash when it builds the
                // month prefix.
                if (xtype.compareTo("dyear") == 0) {
                    String[] parts = selectedtext.split(" ");
                    decstatyear = Integer.parseInt(parts[0]);

                    sum_headdailyyear.setText(decstatyear + "");

                    statmonth = pubops.getnum_month(sum_headdailymonth.getText().toString());

                    gendailysummary(decstatyear + "", statmonth);

                    gethrhighlow(highhramt, highhrdate, "max");
                    gethrhighlow(lowhramt, lowhrdate, "min");
                    gethighlow(highamt, highdate, lowamt, lowdate);

                }

                // Both panels are hidden after any choice, whichever picker produced it.
                popstatus = false;
                selectoptions.setVisibility(View.GONE);
                optcalendar.setVisibility(View.GONE);
            }
        });

        //HIGH - LOW
        gethrhighlow(highhramt, highhrdate, "max");
        gethrhighlow(lowhramt, lowhrdate, "min");
        gethighlow(highamt, highdate, lowamt, lowdate);

        // The wage row is forced visible. The four wage fields are then blanked and filled again
        // by the refresh block further down.
        wagerow = (TableRow) mv.findViewById(R.id.wagerow);
        wagerow.setVisibility(View.VISIBLE);

        sum_daywagetotal.setText("");
        sum_weekwagetotal.setText("");
        sum_yearwagetotal.setText("");
        sum_monthwagetotal.setText("");

        // Banner view from the Google Mobile Ads SDK, and the table row that holds it.
        AdView mAdView = (AdView) mv.findViewById(R.id.adView);
        adtable = (TableRow) mv.findViewById(R.id.adtable);

        JSONObject consentObject = new JSONObject();
        try {
            consentObject.put("gdpr_consent_available", true);
            consentObject.put("gdpr", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ImageView clBannerAd = (ImageView) mv.findViewById(R.id.clBannerAd);
        // A loaded or displayed InMobi banner hides the fallback image. A failed load hides it
        // only when the paid feature is active, so other users keep seeing the rotating fallback.
        BannerAdEventListener bannerAdEventListener = new BannerAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiBanner inMobiBanner, AdMetaInfo adMetaInfo) {
                super.onAdLoadSucceeded(inMobiBanner, adMetaInfo);
                clBannerAd.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onAdLoadFailed(inMobiBanner, inMobiAdRequestStatus);
                Log.d("INMOBI", inMobiAdRequestStatus.getMessage());

                if (pubops.is_feature_payed()) {
                    clBannerAd.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdFetchFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onAdFetchFailed(inMobiBanner, inMobiAdRequestStatus);
            }

            @Override
            public void onAdDisplayed(InMobiBanner inMobiBanner) {
                super.onAdDisplayed(inMobiBanner);
                clBannerAd.setVisibility(View.GONE);
            }

            @Override
            public void onAdDismissed(InMobiBanner inMobiBanner) {
                super.onAdDismissed(inMobiBanner);
                clBannerAd.setVisibility(View.GONE);
            }

            @Override
            public void onUserLeftApplication(InMobiBanner inMobiBanner) {
                super.onUserLeftApplication(inMobiBanner);
            }

            @Override
            public void onRewardsUnlocked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                super.onRewardsUnlocked(inMobiBanner, map);
            }
        };



        // Tapping the fallback image opens a fixed promotional page through pubops.custgotourl.
        clBannerAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pubops.custgotourl("https://promo.example/trt-introduction/");
            }
        });

        // Cycles the fallback banner image every five seconds
        final int[] bannercounter = {1};
        // bannercounter is a one-element array so the anonymous Runnable can change its value
        // while the variable stays effectively final. It cycles 1, 2, 3, 4 and back to 1.
        adThread = new Thread() {
            @Override
            public void run() {
                try {
                    // An interrupt during sleep throws InterruptedException, which ends the loop.
                    while (!isInterrupted()) {
                        Thread.sleep(5000);

                        // Views may only be changed on the UI thread, so each swap is posted
                        // there. A null activity means the fragment is detached, and that tick is
                        // skipped.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Checked again on the UI thread because the interrupt may
                                    // arrive after the Runnable was posted.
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

                                }
                            });
                        }
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        // Follows the same rule as the InMobi listener: a loaded banner hides the fallback, and a
        // failure hides it only for paid users.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                clBannerAd.setVisibility(View.GONE);
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {

                if (pubops.is_feature_payed()) {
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

        // Users who removed ads get every ad view hidden. Other users get the banner through
        // pubops.displayad.
        if (!pubops.is_remove_ads(getActivity())) {
            pubops.displayad(adtable, getActivity(), mv, mAdView);
        } else {
            mAdView.setVisibility(View.GONE);
            adtable.setVisibility(View.GONE);
            zipBannerAd.setVisibility(View.GONE);
        }


        zipBannerAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pubops.custgotourl("https://promo.example/zipcode-vitals/");
            }
        });


        // Final refresh. The counters still hold today's date, so these calls recompute the day,
        // month, year and week tiles and fill the wage fields blanked above.
        decyear = minictryear;
        singlestatmonth = (minictrmonth < 10) ? "0" + minictrmonth : minictrmonth + "";
        globday = (minictrday < 10) ? "0" + minictrday : minictrday + "";

        String selectedDate = decyear + "/" + singlestatmonth + "/" + globday;
        String selectedDateDisplay = singlestatmonth + "/" + globday + "/" + decyear;


        get_daysummary(selectedDate);

        sum_headday.setText(selectedDateDisplay);


        String gdate3 = decyear + "/" + singlestatmonth;
        get_monthsummary(gdate3);
        get_yearsummary();

        String selectedMonthName = pubops.get_monthname_equivalent(singlestatmonth, false);


        sum_headmonth.setText(selectedMonthName);
        sum_headyear.setText(decyear + "");


        get_weeksummary();
        // Makes the week wage visible after get_weeksummary has filled it.
        sum_weekwagetotal.setVisibility(View.VISIBLE);

        //GRAPH
        btnTrend.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String jobId;

                // Position "0" means all jobs and is sent as "All"; otherwise the active job id is
                // sent. The graph takes its year from the header text, so it follows the last year
                // shown.
                if (((MainActivity) getActivity()).temp_selected_job_pos.equalsIgnoreCase("0")) {
                    Log.d("YEAR", sum_headyear.getText().toString() + " == " + "ALL");
                    jobId = "All";
                } else {
                    Log.d("YEAR", sum_headyear.getText().toString() + " == " + pubops.getActiveJobId());
                    jobId = pubops.getActiveJobId() + "";
                }

                Fragment fr = new GraphFragment();
                pubops.gotofragment(fr, new String[]{"year", "jobid"},
                        new String[]{sum_headyear.getText().toString(), jobId},
                        new String[]{},
                        new int[]{});
            }
        }));


        // When the fragment is opened with an "open_weekly_tips" argument, the week picker appears
        // at once.
        Bundle arguments = getArguments();

        if (arguments != null) {
            if (arguments.containsKey("open_weekly_tips")) {
                // bundle contains data
                generateweekoptions();
                selectoptions.setVisibility(View.VISIBLE);
            }
        }


        ((MainActivity) getActivity()).show_view_all = true;
        ((MainActivity) getActivity()).selected_page = "summary";
        ((MainActivity) getActivity()).global_cxt = getActivity();

        // The toolbar spinner mirrors the "is_syncing" preference and is visible only for "yes".
        SharedPreferences spPref = getActivity().getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);
        String sis = spPref.getString("is_syncing", "");

        if (sis.equalsIgnoreCase("yes")) {
            ((MainActivity) getActivity()).toolbar_syncing_progress.setVisibility(View.VISIBLE);
        } else {
            ((MainActivity) getActivity()).toolbar_syncing_progress.setVisibility(View.GONE);
        }


        // The guide shows on every visit until its preference is written.
        String dialog_summary_guide = spPref.getString("dialog_summary_guide", "");
        if (dialog_summary_guide.equalsIgnoreCase("")) {
            showGuide();
        }


        return mv;
    }

    /**
     * Shows the summary guide dialog. The checkbox writes "done" on any change, so even unticking
     * it marks the guide as seen.
     */
    public void showGuide() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_summary_guide);

        TextView btn_close = dialog.findViewById(R.id.btn_close);

        CheckBox checkBoxGotit = dialog.findViewById(R.id.checkBoxGotit);

        final SharedPreferences sharedpreferences =
                getActivity().getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);

        checkBoxGotit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("dialog_summary_guide", "done");
                editor.commit();
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Uses the same guard as the login notice: show only while the activity is not finishing,
        // and ignore a stale window token.
        if  (!getActivity().isFinishing()) {
            try {
                if(!dialog.isShowing()){
                    dialog.show();
                }
            }catch(WindowManager.BadTokenException ex){

            }
        }
    }


    /**
     * Interrupts the banner thread so its loop stops posting to a detached fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (adThread.isAlive()) {
            adThread.interrupt();
        }
    }

    /**
     * Loads an interstitial ad and shows it as soon as it loads, but only for interstitial
     * subscribers.
     */
    private void requestNewInterstitial() {
        Log.d("Requesting", "ads");
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getActivity(), getString(R.string.ad_id_interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                if (pubops.is_interstitial_subscriber()) {
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(getActivity());
                        ad_loaded = true;
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Fills the day tile for a yyyy/MM/dd date with net tips, hours, tips per hour and wage. It
     * runs an aggregate query, then the per-row commission, then the base-pay hours, and then
     * picks the wage formula by job mode.
     */
    protected void get_daysummary(String date) {
        String thistab = "tbltips";

        // Client tracking switches every query in this method to tblclienttips.
        if (pubops.client_track()) {
            thistab = "tblclienttips";
        }

        // Single-job filter, dropped when showing all jobs. In both modes the job must also exist
        // in tbljhistory.
        String whereclause_1 = " and " + thistab + ".jobno=" + active_job_id;
        Boolean abc = ((MainActivity) getActivity()).show_all_records;


        if (abc) {
            whereclause_1 = "";
        }

        whereclause_1 = whereclause_1 + " and " + thistab + ".jobno IN (SELECT id from tbljhistory)";

        String tipaddon1 = "", tipaddon2 = "";
        String QUERY;


        // Fields 2 and 4 of pull_opt_tracks turn secondopt and thirdopt on.
        String[] parts = pull_opt_tracks.split("\\|");
        int opt2 = Integer.parseInt(parts[2]);
        int opt3 = Integer.parseInt(parts[4]);


        if (opt2 == 1) {
            tipaddon1 = " + ifnull(secondopt,0) ";
        }

        if (opt3 == 1) {
            tipaddon2 = " + ifnull(thirdopt,0) ";
        }


        // Net tip per row is (tipamt + secondopt + thirdopt) minus the enabled tip-outs, then
        // summed: tipamt 50, secondopt 10 and tipoutopt1 5 give 55. weekno and tipdate come from
        // an arbitrary matching row and only feed the log.
        QUERY = "SELECT weekno, tipdate, sum((tipamt" + tipaddon1 + tipaddon2 + ")" +
                subtract_query1 + subtract_query2 + subtract_query3 + subtract_query4 +
                ") as tipam, sum(totaldailysales) as gtotaldailysales, sum(hoursworked) as hrworked from " +
                thistab + " where tipdate = '" + date + "' " +
                whereclause_1;

        // The cursor stays open until the end of the method.
        Cursor c = database.rawQuery(QUERY, null);
        double amttot = 0, hrstot = 0;
        String amttotAVE = "";
        DecimalFormat formatter = new DecimalFormat("#,###");

        Double gtotaldailysales = 0.0;


        // An aggregate without GROUP BY always returns one row. With no matches the sums are NULL,
        // and getDouble reads them as 0.
        if (c.moveToFirst()) {
            amttot = c.getDouble(c.getColumnIndex("tipam"));
            hrstot = c.getDouble(c.getColumnIndex("hrworked"));
            Log.d("AWAWAWA", c.getInt(c.getColumnIndex("weekno")) + " D " + c.getString(c.getColumnIndex("tipdate")));

            // Zero hours would divide by zero, so the divisor becomes 1 and the average equals the
            // total.
            double divisorval = (hrstot == 0) ? 1 : hrstot;

            gtotaldailysales = c.getDouble(c.getColumnIndex("gtotaldailysales"));

            // "#,###" rounds to whole units with grouping: 1234.6 becomes "1,235".
            amttotAVE = formatter.format(amttot / divisorval) + "/hr";
        }

        Double jobCompay = Double.valueOf(0.0);

        Log.d("COMPAY2", " LOADED ");

        // Commission per row is the sales times that row's job commission percent / 100, with
        // negative percents clamped to 0. Sales of 400 at 5% add 20.
        Cursor c2 = database.rawQuery("SELECT totaldailysales, jobno from " + thistab + " where tipdate = '" + date + "' " +
                whereclause_1, null);

        if (c2.moveToFirst() && c2.getCount() > 0) {
            Log.d("CURSOR", "xxx");
            do {
                int gjobId = c2.getInt(c2.getColumnIndex("jobno"));
                double gCompPercentage = pubops.getJobCommissionPay(gjobId);

                if (gCompPercentage <= 0) {
                    gCompPercentage = 0;
                }

                gCompPercentage = gCompPercentage / 100;

                double gDailyJobSales = c2.getDouble(c2.getColumnIndex("totaldailysales"));
                gDailyJobSales = gDailyJobSales * gCompPercentage;
                jobCompay += gDailyJobSales;

            } while (c2.moveToNext());
        }
        c2.close();

        // Paid hours come only from jobs with basepay_chkbox = 1. The query is handed to
        // pubops.getTotalHours.
        QUERY = "SELECT sum((tipamt" + tipaddon1 + tipaddon2 + ")" + subtract_query1 + subtract_query2 + subtract_query3 + subtract_query4 +
                ") as tipam, sum(totaldailysales) as gtotaldailysales, sum(hoursworked) as hrsworked from " +
                thistab + " left join tbljhistory on tbljhistory.id = " + thistab + ".jobno where tbljhistory.basepay_chkbox = 1 and  tipdate = '" + date + "' " + whereclause_1;

        double totalhours = pubops.getTotalHours(QUERY);


        // In all-jobs mode, hourwage is replaced by pubops.getCorrectHourWageForAllJob, which
        // receives the distinct base-pay job numbers for that day.
        String QUERYDSALES = "SELECT " + thistab + ".jobno from " + thistab + " left join tbljhistory on tbljhistory.id = " + thistab + ".jobno where tbljhistory.basepay_chkbox = 1 and tipdate = '" + date + "' " + whereclause_1 + " group by " + thistab + ".jobno";
        if (((MainActivity) getActivity()).show_all_records) {
            hourwage = pubops.getCorrectHourWageForAllJob(QUERYDSALES);
            Log.d("HWAGE", hourwage + " hwage");

        }


        sum_daytotal.setText(cl.getcurrency() + formatter.format(amttot));


        int showcompay = active_job_id;
        Double compayPercentDouble = 0.0;

        // For a single job with commission pay, the per-row total is replaced by total sales times
        // that job's percent. In all-jobs mode the percent is only computed, and the per-row total
        // stays.
        if (((MainActivity) getActivity()).show_all_records) {
            compayPercentDouble = pubops.getTotalJobCommissionPay();
        } else {

            if (pubops.checkIfJobCommissionPay(showcompay)) {
                Double single_compay = pubops.getJobCommissionPay(showcompay);
                compayPercentDouble = (single_compay <= 0) ? 0 : single_compay;

                compayPercentDouble = compayPercentDouble / 100;

                jobCompay = ((gtotaldailysales) * compayPercentDouble);
            }
        }

        // For any job id other than 9999, the wage is commission plus hourwage × hours: 20 + 15 ×
        // 6 = 110. For 9999 the wage comes from wageifalljobs in day mode.
        if (active_job_id != 9999) {

            Log.d("hourwageeehehe", "Hourly Wage: " + cl.getcurrency() + hourwage + "/hr " + totalhours + " + compay=" + jobCompay);

            sum_daywagetotal.setText(cl.getcurrency() + formatter.format(jobCompay + (hourwage * totalhours)));
        } else {
            sum_daywagetotal.setText(cl.getcurrency() + formatter.format(wageifalljobs(date, 1, 0)));
        }


        // Decimal mode shows the hours of every matching row. The other mode formats totalhours,
        // the base-pay hours.
        String hrsPart = formatter.format(hrstot) + " hrs";
        if (!timeformat.equals("decimal")) {
            hrsPart = pubops.convert_regulartime(totalhours);
        }

        sum_dayhourstotal.setText(hrsPart);
        sum_dayavg.setText(cl.getcurrency() + amttotAVE);

        c.close();
    }

    /**
     * Week tile for week incrweek of decyear, matched on the stored weekno column plus a year
     * prefix. At the last week of the year the match reaches into next January. The "#.##" format
     * keeps amounts to two decimals.
     */
    protected void get_weeksummary() {
        String thistab = "tbltips";

        if (pubops.client_track()) {
            thistab = "tblclienttips";
        }

        String whereclause_1b = " and jobno=" + active_job_id;

        Boolean abc = ((MainActivity) getActivity()).show_all_records;

        // The qualified column name matters because later queries join tbljhistory, so it replaces
        // the unqualified form assigned just above.
        if (!abc) {
            whereclause_1b = " and " + thistab + ".jobno=" + active_job_id;
        }

        if (abc) {
            whereclause_1b = "";
        }

        // Same job-existence check as the day tile.
        whereclause_1b = whereclause_1b + " and " + thistab + ".jobno IN (SELECT id from tbljhistory)";

        String tipaddon1 = "", tipaddon2 = "";
        String QUERY;


        String[] parts = pull_opt_tracks.split("\\|");
        int opt2 = Integer.parseInt(parts[2]);
        int opt3 = Integer.parseInt(parts[4]);


        if (opt2 == 1) {
            tipaddon1 = " + ifnull(secondopt,0) ";
        }

        if (opt3 == 1) {
            tipaddon2 = " + ifnull(thirdopt,0) ";
        }


        Log.d("WWWWW", incrweek + "");


        String endtablecond = "";
        String opttbl = "";


        pubops.get_startofweek(1);
        Calendar cal;
        // Week number of the last week: Dec 31 of decyear, moved back to the calendar's first day
        // of week and counted with minimal days 7, so only a full week can be week 1.
        cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, decyear);
        cal.set(cal.MONTH, cal.DECEMBER);
        cal.set(cal.DAY_OF_MONTH, 31);

        cal.setMinimalDaysInFirstWeek(7);
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());

        int maxwkYear = cal.get(Calendar.WEEK_OF_YEAR);

        // The last week of the year also takes in January rows of the next year
        if (incrweek == maxwkYear) {
            // Example: if the last week is 52, the filter becomes weekno 52 and not in Y/01,
            // within Y/ or (Y+1)/01. Next January's rows numbered 52 count, and this January's do
            // not.
            endtablecond = " or tipdate like '" + (decyear + 1) + "/01%' ";
            opttbl = " and tipdate not like '" + decyear + "/01%' ";
        }


        // GROUP BY weekno returns no row when nothing matches, which leaves the defaults,
        // including "0.00/hr".
        QUERY = "SELECT SUM((tipamt" + tipaddon1 + tipaddon2 + ")" + subtract_query1 + subtract_query2 + subtract_query3 + subtract_query4 +
                ") as tipam, SUM(totaldailysales) as gtotaldailysales, SUM(hoursworked) as hrsworked from " +
                thistab + " where (weekno = " + incrweek + " " + opttbl + " ) and (tipdate like '" + decyear + "/%'" + endtablecond + ")" +
                whereclause_1b + " group by weekno";

        Cursor c = database.rawQuery(QUERY, null);
        double amttot = 0, hrstot = 0, totaldailysales = 0;
        // "#.##" keeps up to two decimals without grouping: 1234.567 becomes "1234.57".
        DecimalFormat formatter = new DecimalFormat("#.##");
        String amttotAVE = "0.00/hr";

        Double summary_commission = 0.0;

        if (c.moveToFirst()) {
            amttot = c.getDouble(c.getColumnIndex("tipam"));
            hrstot = c.getDouble(c.getColumnIndex("hrsworked"));
            totaldailysales = c.getDouble(c.getColumnIndex("gtotaldailysales"));
            double divisorval = (hrstot == 0) ? 1 : hrstot;

            amttotAVE = formatter.format(amttot / divisorval) + "/hr";

        }
        c.close();



        Double jobCompay2 = Double.valueOf(0.0);

        Log.d("COMPAY2", " LOADED ");

        // Same per-row commission as the day tile, over the same week rows.
        Cursor c2 = database.rawQuery("SELECT totaldailysales, jobno from " + thistab + " where (weekno = " + incrweek + " " + opttbl + " ) and (tipdate like '" + decyear + "/%'" + endtablecond + ")" +
                whereclause_1b + " ", null);

        if (c2.moveToFirst() && c2.getCount() > 0) {
            Log.d("CURSOR", "xxx");
            do {
                int gjobId = c2.getInt(c2.getColumnIndex("jobno"));
                double gCompPercentage = pubops.getJobCommissionPay(gjobId);

                if (gCompPercentage <= 0) {
                    gCompPercentage = 0;
                }

                gCompPercentage = gCompPercentage / 100;

                double gDailyJobSales = c2.getDouble(c2.getColumnIndex("totaldailysales"));
                gDailyJobSales = gDailyJobSales * gCompPercentage;
                jobCompay2 += gDailyJobSales;

            } while (c2.moveToNext());
        }
        c2.close();

        // Paid hours here exclude jobs with commission_pay_chkbox = 1, unlike the day tile, which
        // requires basepay_chkbox = 1.
        QUERY = "SELECT SUM((tipamt" + tipaddon1 + tipaddon2 + ")" + subtract_query1 + subtract_query2 + subtract_query3 + subtract_query4 +
                ") as tipam, SUM(totaldailysales) as gtotaldailysales, SUM(hoursworked) as hrsworked from " +
                thistab + " left join tbljhistory on tbljhistory.id = " + thistab + ".jobno where tbljhistory.commission_pay_chkbox != 1 and  (weekno = " + incrweek + " " + opttbl + " ) and (tipdate like '" + decyear + "/%'" + endtablecond + ")" +
                whereclause_1b + " group by weekno";

        double totalhours = pubops.getTotalHours(QUERY);

        // Distinct non-commission jobs of the week, passed on for the all-jobs wage.
        String QUERYDSALES = "SELECT " + thistab + ".jobno from " + thistab + " left join tbljhistory on tbljhistory.id = " + thistab + ".jobno where tbljhistory.commission_pay_chkbox != 1 and  (weekno = " + incrweek + " " + opttbl + " ) and (tipdate like '" + decyear + "/%'" + endtablecond + ")" +
                whereclause_1b + " group by " + thistab + ".jobno";


        if (((MainActivity) getActivity()).show_all_records) {
            hourwage = pubops.getCorrectHourWageForAllJob(QUERYDSALES);
        }

        summary_commission = jobCompay2;

        int showcompay_1 = active_job_id;

        Double compayPercentDouble = 0.0;

        // All-jobs mode keeps the per-row commission. Single-job mode with commission pay replaces
        // it by week sales times that job's percent.
        if (((MainActivity) getActivity()).show_all_records) {
            Double xcompayPercentDouble_1 = pubops.getTotalJobCommissionPay();

            if (xcompayPercentDouble_1 <= 0) {
                xcompayPercentDouble_1 = 0.0;
            }

            compayPercentDouble = xcompayPercentDouble_1 / 100;

        } else {
            Log.d("COMPAYSS", "HUEHUE");
            if (pubops.checkIfJobCommissionPay(showcompay_1)) {
                Log.d("COMPAYSS", "HUEHUE2");
                Double xjobCompay_1 = pubops.getJobCommissionPay(showcompay_1);

                if (xjobCompay_1 <= 0) {
                    xjobCompay_1 = 0.0;
                }

                compayPercentDouble = xjobCompay_1 / 100;

                summary_commission = totaldailysales * compayPercentDouble;
                Log.d("COMPAYSS", totaldailysales + " * " + compayPercentDouble + " xx= " + summary_commission);
            }
        }

        Log.d("COMPAYWEEK", " xx= " + summary_commission + " = == = " + hourwage + " * " + totalhours);

        sum_weektotal.setText(cl.getcurrency() + formatter.format(amttot));

        // Decimal mode shows all hours of the week, while the other mode converts the paid hours.
        String hrsPart = formatter.format(hrstot) + " hrs";
        if (!timeformat.equals("decimal")) {
            hrsPart = pubops.convert_regulartime(totalhours);
        }

        sum_weekhourstotal.setText(hrsPart);

        // For job ids other than 9999, the wage is hourwage × totalhours + summary_commission: 12
        // × 30 + 45 = 405.
        if (active_job_id != 9999) {


            Log.d("hourwage", String.valueOf(hourwage));
            if (hourwage <= 0) {
                double hourWageCalc = ((hourwage) * totalhours) + summary_commission;

                sum_weekwagetotal.setText(cl.getcurrency() + formatter.format(hourWageCalc));
            } else {
                double hourWageCalc = ((hourwage) * totalhours) + summary_commission;

                sum_weekwagetotal.setText(cl.getcurrency() + formatter.format(hourWageCalc));
            }

        } else {
            // For job 9999 only hours times hourwage are used, with no commission.
            sum_weekwagetotal.setText(cl.getcurrency() + formatter.format(totalhours * hourwage));
        }

        sum_weekavg.setText(cl.getcurrency() + amttotAVE);
    }


    /**
     * Computes the same week figures from a date range instead of the weekno column. Weeks start
     * on Sunday with minimal days 7 and run from the week's first day to six days later.
     */
    protected void get_weeksummaryXX() {
        String thistab = "tbltips";

        if (pubops.client_track()) {
            thistab = "tblclienttips";
        }

        int showcompay;

        String whereclause_1b = " AND " + thistab + ".jobno=" + active_job_id;

        Boolean abc = ((MainActivity) getActivity()).show_all_records;

        // In all-jobs mode only the tbljhistory existence check remains.
        if (abc) {
            whereclause_1b = "";
        }

        //Append the job condition
        whereclause_1b = whereclause_1b + " AND " + thistab + ".jobno IN (SELECT id FROM tbljhistory)";

        String tipaddon1 = "", tipaddon2 = "";
        String QUERY;

        // Get option settings
        String[] parts = pull_opt_tracks.split("\\|");
        int opt2 = Integer.parseInt(parts[2]);
        int opt3 = Integer.parseInt(parts[4]);
        if (opt2 == 1) tipaddon1 = " + ifnull(secondopt,0) ";
        if (opt3 == 1) tipaddon2 = " + ifnull(thirdopt,0) ";

        Object[] endDateArray = new Object[3];
        Object[] startDateArray = new Object[3];

        Calendar calStart = Calendar.getInstance();
        calStart.setFirstDayOfWeek(Calendar.SUNDAY);                       // weeks start on Sunday
        calStart.setMinimalDaysInFirstWeek(7);                             // sets minimal days required in first week of year
        calStart.set(Calendar.YEAR, decyear);
        // Setting WEEK_OF_YEAR and then DAY_OF_WEEK lets Calendar resolve the first day of that
        // week when a field is next read.
        calStart.set(Calendar.WEEK_OF_YEAR, incrweek);
        calStart.set(Calendar.DAY_OF_WEEK, calStart.getFirstDayOfWeek());
        // Format start date
        startDateArray[0] = calStart.get(Calendar.YEAR);
        startDateArray[1] = calStart.get(Calendar.MONTH) + 1;
        startDateArray[2] = calStart.get(Calendar.DAY_OF_MONTH);
        // "%04d/%02d/%02d" matches the stored tipdate format. Because these strings are
        // zero-padded, BETWEEN compares them correctly as text, including weeks that run into
        // January.
        String startDate = (String.format("%04d/%02d/%02d", startDateArray));
        calStart.add(Calendar.DAY_OF_MONTH, 6);                            // adds six days to calendar
        // Format end date
        endDateArray[0] = calStart.get(Calendar.YEAR);
        endDateArray[1] = calStart.get(Calendar.MONTH) + 1;
        endDateArray[2] = calStart.get(Calendar.DAY_OF_MONTH);
        String endDate = (String.format("%04d/%02d/%02d", endDateArray));

        DecimalFormat formatter = new DecimalFormat("#.##");

        // Main query for the week summary
        QUERY = "SELECT SUM((tipamt" + tipaddon1 + tipaddon2 + ")" + subtract_query1 + subtract_query2 + subtract_query3 + subtract_query4 +
                ") AS tipam, SUM(totaldailysales) AS gtotaldailysales, SUM(hoursworked) AS hrsworked FROM " +
                thistab + " WHERE tipdate BETWEEN '" + startDate + "' AND '" + endDate + "' " +
                whereclause_1b;

        // Aggregate row: sums read as 0 when no row matches.
        Cursor c = database.rawQuery(QUERY, null);
        double amttot = 0, hrstot = 0, totaldailysales = 0;
        String amttotAVE = "0.00/hr";

        Double summary_commission = 0.0;

        if (c.moveToFirst()) {
            amttot = c.getDouble(c.getColumnIndex("tipam"));
            hrstot = c.getDouble(c.getColumnIndex("hrsworked"));
            totaldailysales = c.getDouble(c.getColumnIndex("gtotaldailysales"));
            double divisorval = (hrstot == 0) ? 1 : hrstot;

            amttotAVE = formatter.format(amttot / divisorval) + "/hr";
        }
        c.close();

        // Query for job-specific commission
        Double jobCompay2 = 0.0;
        // Per-row commission over the same date range.
        QUERY = "SELECT totaldailysales, jobno FROM " + thistab + " WHERE tipdate BETWEEN '" + startDate + "' AND '" + endDate + "' " +
                whereclause_1b;

        Cursor c2 = database.rawQuery(QUERY, null);
        if (c2.moveToFirst() && c2.getCount() > 0) {
            do {
                int gjobId = c2.getInt(c2.getColumnIndex("jobno"));
                double gCompPercentage = pubops.getJobCommissionPay(gjobId);

                if (gCompPercentage <= 0) gCompPercentage = 0;
                gCompPercentage = gCompPercentage / 100;

                double gDailyJobSales = c2.getDouble(c2.getColumnIndex("totaldailysales"));
                gDailyJobSales = gDailyJobSales * gCompPercentage;
                jobCompay2 += gDailyJobSales;
            } while (c2.moveToNext());
        }
        c2.close();

        // Total hours worked on jobs without commission pay
        QUERY = "SELECT SUM(hoursworked) AS hrsworked FROM " +
                thistab + " LEFT JOIN tbljhistory ON tbljhistory.id = " + thistab + ".jobno " +
                " WHERE tbljhistory.commission_pay_chkbox != 1 " +
                " AND tipdate BETWEEN '" + startDate + "' AND '" + endDate + "'" +
                whereclause_1b;
        // Paid hours exclude commission-flagged jobs.
        double totalhours = pubops.getTotalHours(QUERY);


        // This job list has no whereclause_1b, so it takes every non-commission job in the range.
        String QUERYDSALES = "SELECT "+thistab+ ".jobno FROM " +
                thistab + " LEFT JOIN tbljhistory ON tbljhistory.id = " + thistab + ".jobno " +
                " WHERE tbljhistory.commission_pay_chkbox != 1" +
                " AND tipdate BETWEEN '" + startDate + "' AND '" + endDate + "'" +
                " GROUP BY " + thistab + ".jobno";



        if (abc) {
            hourwage = pubops.getCorrectHourWageForAllJob(QUERYDSALES);
        }

        summary_commission = jobCompay2;
        showcompay = active_job_id;
        // Single-job commission: week sales × percent, so 900 at 5% gives 45.
        if (!abc && pubops.checkIfJobCommissionPay(showcompay)) {
            Double xjobCompay = pubops.getJobCommissionPay(showcompay);
            if (xjobCompay <= 0) xjobCompay = 0.0;
            summary_commission = totaldailysales * (xjobCompay / 100);
        }

        // Update views
        sum_weektotal.setText(cl.getcurrency() + formatter.format(amttot));
        // Decimal mode shows all hours; the other mode converts the paid hours.
        sum_weekhourstotal.setText(timeformat.equals("decimal") ? formatter.format(hrstot) + " hrs" : pubops.convert_regulartime(totalhours));

        double hourWageCalc = ((hourwage) * totalhours) + summary_commission;
        sum_weekwagetotal.setText(cl.getcurrency() + formatter.format(hourWageCalc));

        sum_weekavg.setText(cl.getcurrency() + amttotAVE);
    }





    /**
     * Fills layoptions with one radio button per week of decyear. Each button is labelled with the
     * week's net tip total and highlighted when it reaches the weekly target.
     */
    protected void generateweekoptions() {
        int fwdt = pubops.get_startofweek(active_job_id);

        // Finds the number of the last week of the year that is not counted as week 1 of the next year
        int getsofar = 0;
        // Steps back from Dec 31 while the day falls in week 1 of the next year. If Dec 29–31 are
        // week 1, Dec 28 ends the loop, and its number, such as 52, becomes completeweeks.
        int getsedday = 31;
        int completeweeks = 1;
        while (getsofar == 0) {
            Calendar cal;
            SimpleDateFormat fmt;

            // Formatting the date and parsing it back yields the same day. The fresh Calendar then
            // gets the job's week start and minimal days of 4.
            fmt = new SimpleDateFormat("yyyy/MM/dd");
            cal = Calendar.getInstance();

            cal.set(Calendar.YEAR, decyear);
            cal.set(Calendar.MONTH, Calendar.DECEMBER);
            cal.set(Calendar.DAY_OF_MONTH, getsedday);

            String account_transfer_date1 = fmt.format(cal.getTime());

            String[] account_transfer_date1_ex = account_transfer_date1.split("/");

            Calendar account_transfer_date1_cal = Calendar.getInstance();
            account_transfer_date1_cal.set(Calendar.YEAR, Integer.parseInt(account_transfer_date1_ex[0]));
            account_transfer_date1_cal.set(Calendar.MONTH, Integer.parseInt(account_transfer_date1_ex[1]) - 1);
            account_transfer_date1_cal.set(Calendar.DATE, Integer.parseInt(account_transfer_date1_ex[2]));

            account_transfer_date1_cal.setFirstDayOfWeek(fwdt);
            account_transfer_date1_cal.setMinimalDaysInFirstWeek(4);


            int numweek = account_transfer_date1_cal.get(Calendar.WEEK_OF_YEAR);
            if (numweek == 1) {
                getsedday--;
            } else {
                getsofar = 1;
                completeweeks = numweek;
            }
        }


        // xtype must be set before a choice reaches the picker listener, which branches on it.
        xtype = "week";
        popstatus = true;
        layoptions.removeAllViews();
        optiontext.setText("View Week");
        // One button per week. Index i - 1 holds week i.
        final RadioButton[] rb = new RadioButton[completeweeks];

        // Weekly target from the first field of "tipweeklysettings". Non-numeric text becomes 0,
        // and 0 turns highlighting off.
        String getHTC = pubops.getsettings("tipweeklysettings", "0|0");
        String[] SplitHTC = getHTC.split("\\|");
        String DHTC = SplitHTC[0];
        DHTC = pubops.isNumber(DHTC) ? DHTC : "0";
        int MoneyTist = Integer.parseInt(DHTC);

        for (int i = 1; i <= completeweeks; i++) {
            rb[i - 1] = new RadioButton(getActivity());
            // getweek_total runs again just below for the comparison, so each week costs two
            // rounds of queries.
            rb[i - 1].setText("Week " + i + " (" + cl.getcurrency() + getweek_total(i) + ")");

            rb[i - 1].setButtonDrawable(R.drawable.tipradiobutton);

            String c_total_weektotal;
            // Removes the grouping commas, non-breaking spaces and spaces the formatter may
            // insert, so "1,234" parses as 1234.
            c_total_weektotal = getweek_total(i).replace(",", "");
            c_total_weektotal = c_total_weektotal.replace("\u00A0","");
            c_total_weektotal = c_total_weektotal.replace(" ","");
            c_total_weektotal = c_total_weektotal.trim();

            Double d_total_weektotal2 = Double.parseDouble(c_total_weektotal);

            // Weeks at or above the target get the yellow colour: a total of 500 against a target
            // of 400 is highlighted.
            if (MoneyTist != 0 && d_total_weektotal2 >= MoneyTist) {
                rb[i - 1].setTextColor(Color.parseColor("#FFEC8B"));
            } else {
                rb[i - 1].setTextColor(Color.WHITE);
            }

            rb[i - 1].setWidth(1000);

            layoptions.addView(rb[i - 1]);

            // Pre-checks the week currently shown in the tile.
            if (i == incrweek) {
                rb[i - 1].setChecked(true);
            } else {
                rb[i - 1].setChecked(false);
            }
        }

    }

    /**
     * Net tip total for one week number of decyear, as a "#,###" string or "0.00" when empty. Week
     * 1 also takes rows numbered 1 from the previous December, and the last week takes rows from
     * next January.
     */
    protected String getweek_total(int wkno) {
        String WEEKNUM = wkno + "";
        // The unqualified jobno works because this query reads a single table. There is no
        // tbljhistory check here.
        String whereclause_1 = " and jobno=" + active_job_id;
        Boolean abc = ((MainActivity) getActivity()).show_all_records;
        if (abc) {
            whereclause_1 = "";
        }
        DecimalFormat formatter = new DecimalFormat("#,###");

        String tipaddon1 = "", tipaddon2 = "";
        String QUERY;

        String[] parts = pull_opt_tracks.split("\\|");
        int opt2 = Integer.parseInt(parts[2]);
        int opt3 = Integer.parseInt(parts[4]);

        if (opt2 == 1) {
            tipaddon1 = " + ifnull(secondopt,0) ";
        }

        if (opt3 == 1) {
            tipaddon2 = " + ifnull(thirdopt,0) ";
        }

        String endtablecond = "";

        int wth = pubops.client_track() ? 0 : 1;

        String thistab = (wth == 0) ? "tblclienttips" : "tbltips";
        String opttbl = "";

        // For week 1, rows in (Y-1)/12 numbered 1 count. Rows in Y/12 numbered 1, which belong to
        // next year's week 1, are excluded.
        if (wkno == 1) {
            endtablecond = " or tipdate like '" + (decyear - 1) + "/12%' ";
            opttbl = " and tipdate not like '" + decyear + "/12%' ";
        }

        // Repeats the last-week search of generateweekoptions on one reused Calendar, with minimal
        // days 4.
        int fwdt = pubops.get_startofweek(active_job_id);
        Calendar cal;
        cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, decyear);
        cal.set(cal.MONTH, cal.DECEMBER);
        int getsedday = 31;

        int getsofar = 0;

        int completeweeks = 0;
        while (getsofar == 0) {
            cal.set(cal.DAY_OF_MONTH, getsedday);
            cal.setFirstDayOfWeek(fwdt);
            cal.setMinimalDaysInFirstWeek(4);

            int numweek = cal.get(Calendar.WEEK_OF_YEAR);

            if (numweek == 1) {
                getsedday--;
            } else {
                getsofar = 1;
                completeweeks = numweek;
            }
        }

        if (wkno == completeweeks) {
            endtablecond = " or tipdate like '" + (decyear + 1) + "/01%' ";
            opttbl = " and tipdate not like '" + decyear + "/01%' ";
        }

        QUERY = "select sum((tipamt" + tipaddon1 + tipaddon2 + ")" + subtract_query1 + subtract_query2 + subtract_query3 + subtract_query4 +
                ") as tipam from " + thistab + " where (tipdate like '" + decyear + "/%'" + endtablecond + " ) and (weekno = " + WEEKNUM + opttbl + ")" + whereclause_1;


        Log.d("LUHH", QUERY);

        Cursor c = database.rawQuery(QUERY, null);
        String amty1 = "0.00";
        if (c.moveToFirst()) {
            String getyearval = c.getString(c.getColumnIndex("tipam"));
            // A NULL sum, meaning no rows, keeps "0.00".
            if (getyearval != null) {
                amty1 = formatter.format(Double.parseDouble(getyearval));
            }

        }
        c.close();
        // Strips spaces from the formatted number so callers can parse it.
        amty1 = amty1.replace(" ", "");
        return amty1;
    }


    /**
     * Fills the month tile for a "yyyy/MM" or "yyyy/MM/" prefix with net tips, hours, average, and
     * wage including commission.
     */
    protected void get_monthsummary(String date) {
        String thistab = "tbltips";

        if (pubops.client_track()) {
            thistab = "tblclienttips";
        }

        Double jobCompay;


        // Qualified jobno, because later queries join tbljhistory.
        String whereclause_1 = " and " + thistab + ".jobno = " + active_job_id;

        Boolean abc = ((MainActivity) getActivity()).show_all_records;

        if (abc) {
            whereclause_1 = "";
        }

        whereclause_1 = whereclause_1 + " and " + thistab + ".jobno IN (SELECT id from tbljhistory)";

        String tipaddon1 = "", tipaddon2 = "";
        String QUERY;


        String[] parts = pull_opt_tracks.split("\\|");
        int opt2 = Integer.parseInt(parts[2]);
        int opt3 = Integer.parseInt(parts[4]);

        if (opt2 == 1) {
            tipaddon1 = " + ifnull(secondopt,0) ";
        }

        if (opt3 == 1) {
            tipaddon2 = " + ifnull(thirdopt,0) ";
        }

        // LIKE 'prefix%' matches every day of the month because dates are stored as yyyy/MM/dd.
        QUERY = "SELECT sum((tipamt" + tipaddon1 + tipaddon2 + ")" + subtract_query1 + subtract_query2 + subtract_query3 + subtract_query4 +
                ") as tipam, SUM(totaldailysales) as gtotaldailysales, sum(hoursworked) as hrsworked from " +
                thistab + " where tipdate like '" + date + "%' " +
                whereclause_1;

        Cursor c = database.rawQuery(QUERY, null);
        double amttot = 0, hrstot = 0, totaldailysales = 0;
        DecimalFormat formatter = new DecimalFormat("#,###");
        String amttotAVE = "";

        if (c.moveToFirst()) {
            amttot = c.getDouble(c.getColumnIndex("tipam"));
            hrstot = c.getDouble(c.getColumnIndex("hrsworked"));
            totaldailysales = c.getDouble(c.getColumnIndex("gtotaldailysales"));

            double divisorval = (hrstot == 0) ? 1 : hrstot;

            amttotAVE = formatter.format(amttot / divisorval) + "/hr";

        }
        c.close();


        Double jobCompay2 = Double.valueOf(0);

        Log.d("COMPAY2", " LOADED ");

        Cursor c2 = database.rawQuery("SELECT totaldailysales, jobno  from " + thistab + " where tipdate like '" + date + "%' " +
                whereclause_1, null);

        // Unlike the day and week loops, only rows whose job passes checkIfJobCommissionPay add
        // commission.
        if (c2.moveToFirst() && c2.getCount() > 0) {
            Log.d("CURSOR", "xxx");
            do {
                int gjobId = c2.getInt(c2.getColumnIndex("jobno"));

                if (pubops.checkIfJobCommissionPay(gjobId)) {
                    double gCompPercentage = pubops.getJobCommissionPay(gjobId);

                    if (gCompPercentage <= 0) {
                        gCompPercentage = 0;
                    }

                    gCompPercentage = gCompPercentage / 100;

                    double gDailyJobSales = c2.getDouble(c2.getColumnIndex("totaldailysales"));
                    gDailyJobSales = gDailyJobSales * gCompPercentage;
                    jobCompay2 += gDailyJobSales;
                }
            } while (c2.moveToNext());
        }
        c2.close();


        // Paid hours exclude commission-flagged jobs.
        QUERY = "SELECT sum((tipamt" + tipaddon1 + tipaddon2 + ")" + subtract_query1 + subtract_query2 + subtract_query3 + subtract_query4 +
                ") as tipam, SUM(totaldailysales) as gtotaldailysales, sum(hoursworked) as hrsworked from " + thistab + " left join tbljhistory on tbljhistory.id = " + thistab + ".jobno where tbljhistory.commission_pay_chkbox != 1 and  tipdate like '" + date + "%' " + whereclause_1;

        double totalhours = pubops.getTotalHours(QUERY);

        jobCompay = jobCompay2;

        int showcompay_1 = active_job_id;
        Double compayPercentDouble = 0.0;

        // All-jobs mode keeps the per-row commission. Single-job commission pay replaces it with
        // month sales × percent.
        if (abc) {
            Double xcompayPercentDouble_1 = pubops.getTotalJobCommissionPay();

            if (xcompayPercentDouble_1 <= 0) {
                xcompayPercentDouble_1 = 0.0;
            }

            compayPercentDouble = xcompayPercentDouble_1 / 100;

        } else {
            if (pubops.checkIfJobCommissionPay(showcompay_1)) {
                Double xjobCompay_1 = pubops.getJobCommissionPay(showcompay_1);

                if (xjobCompay_1 <= 0) {
                    xjobCompay_1 = 0.0;
                }

                compayPercentDouble = xjobCompay_1 / 100;

                jobCompay = (totaldailysales * compayPercentDouble);
            }
        }

        Log.d("Monthlywage", jobCompay + "=" + totaldailysales + "*" + compayPercentDouble);

        // Expected salary: for each job of the month (GROUP BY jobno), the month's rows are
        // scanned again, that job's hours are summed, and hours × that job's wage is added. 20 h
        // at 10 plus 5 h at 8 gives 240. The result goes to the log.
        String tmpHourwage = "SELECT * from "+thistab+" where tipdate like '" + date + "%' "+
                whereclause_1 + " GROUP BY jobno";

        double ExpectedSalaryXx = Double.valueOf(0);
        Cursor cCC = database.rawQuery(tmpHourwage, null);
        if (cCC.moveToFirst() && cCC.getCount() > 0) {
            do {
                double tipot_wg_xc = pubops.gethourlywage(cCC.getInt(cCC.getColumnIndex("jobno")));

                int iw_xc = cCC.getInt(cCC.getColumnIndex("jobno"));
                Log.d("DDDDDDD", cCC.getInt(cCC.getColumnIndex("jobno"))+" // "+tipot_wg_xc +"  * "+ cCC.getDouble(cCC.getColumnIndex("hoursworked"))
                );



                Cursor c4 = database.rawQuery("SELECT * from "+thistab+" where tipdate like '" + date + "%' "+
                                whereclause_1,
                        null);
                double get_hours = 0.0;
                if (c4.moveToFirst() && c4.getCount() > 0) {
                    do {

                        int ijobno = c4.getInt(c4.getColumnIndex("jobno"));

                        // Only rows of the current outer job count toward its hours.
                        if(iw_xc == ijobno) {
                            double tipot_hw_xc = c4.getDouble(c4.getColumnIndex("hoursworked"));

                            get_hours += tipot_hw_xc;
                        }
                    }
                    while (c4.moveToNext());
                }
                c4.close();


                Log.d("DDDDDDD", tipot_wg_xc+" /= "+get_hours+" ====");

                ExpectedSalaryXx += (get_hours*tipot_wg_xc);

            }
            while (cCC.moveToNext());
        }
        cCC.close();

        String sdaily = "SELECT "+thistab+ ".jobno from " + thistab + " left join tbljhistory on tbljhistory.id = " + thistab + ".jobno where tbljhistory.commission_pay_chkbox != 1 and  tipdate like '" +
                date + "%' " + whereclause_1+" group by "+thistab+".jobno";


        // In all-jobs mode, hourwage comes from the month's non-commission jobs.
        if (abc) {
            hourwage = pubops.getCorrectHourWageForAllJob(sdaily);
        }


        sum_monthtotal.setText(cl.getcurrency() + formatter.format(amttot));


        String hrsPart = formatter.format(hrstot) + " hrs";

        if (!timeformat.equals("decimal")) {
            hrsPart = pubops.convert_regulartime(totalhours);
        }

        //TIMECONV
        sum_monthhourstotal.setText(hrsPart);


        // The wage is hourwage × totalhours + commission. Job id 9999 uses wageifalljobs in month
        // mode with decyear.
        if (active_job_id != 9999) {
            Log.d("hourwage * hrs", hourwage+"*"+totalhours+" ==="+ExpectedSalaryXx);

            double hourWageCalc = ((hourwage) * totalhours) + jobCompay;

            sum_monthwagetotal.setText(cl.getcurrency() + formatter.format(hourWageCalc));
        } else {
            sum_monthwagetotal.setText(cl.getcurrency() + formatter.format(wageifalljobs(date, 3, decyear)));
        }


        sum_monthavg.setText(cl.getcurrency() + amttotAVE);

    }

    /**
     * Fills layoptions with the twelve months and their totals. true serves the month tile
     * ("month") and checks singlestatmonth; false serves the breakdown ("dmonth") and checks
     * statmonth.
     */
    protected void generatemonthoptions(Boolean status) {

        layoptions.removeAllViews();
        // xtype is set before the loop because getmonth_total reads it to choose between decyear
        // and decstatyear.
        if (status) {
            xtype = "month";
        } else {
            xtype = "dmonth";
        }
        popstatus = true;

        String idvalxx = "";

        // Monthly target from "tipmonthlysettings", with the same rules as the weekly target.
        String getHTC = pubops.getsettings("tipmonthlysettings", "0|0");
        String[] SplitHTC = getHTC.split("\\|");
        String DHTC = SplitHTC[0];
        DHTC = pubops.isNumber(DHTC) ? DHTC : "0";
        int MoneyTist = Integer.parseInt(DHTC);

        for (int incr = 0; incr < 12; incr++) {
            String[] mnames = {"January", "February", "March", "April", "May", "June", "July", "August",
                    "September", "October", "November", "December"};

            String month_name1 = mnames[incr];
            int montharraynow = incr + 1;

            idvalxx = (montharraynow < 10) ? "0" + montharraynow : montharraynow + "";


            RadioButton tmprb = new RadioButton(getActivity());
            // getmonth_total is called up to three times per month, and each call runs the query.
            tmprb.setText(month_name1 + " (" + cl.getcurrency() + getmonth_total(montharraynow) + ")");

            tmprb.setButtonDrawable(R.drawable.tipradiobutton);

            Double d_total_weektotal2 = Double.valueOf(0);
            if (!getmonth_total(montharraynow).equalsIgnoreCase("")) {
                String c_total_weektotal = getmonth_total(montharraynow);

                if (!c_total_weektotal.equalsIgnoreCase("")) {
                    String c_total_weektotal_frmtchk = "";
                    // Totals containing a dot, such as "0.00", go through Float. Others drop
                    // commas and spaces and go through parseInt, so "1,234" becomes 1234. A parse
                    // failure leaves 0.
                    if (c_total_weektotal.contains(".")) {
                        c_total_weektotal_frmtchk = c_total_weektotal.replace(" ", "");
                        c_total_weektotal_frmtchk = c_total_weektotal_frmtchk.trim();
                        c_total_weektotal_frmtchk = c_total_weektotal_frmtchk.replace(",", "");

                        Float Carthage = Float.valueOf(c_total_weektotal_frmtchk);
                        d_total_weektotal2 = Double.parseDouble(String.valueOf(Carthage));
                    } else {

                        c_total_weektotal = c_total_weektotal.replace(",", "");
                        c_total_weektotal = c_total_weektotal.replace(" ", "");
                        c_total_weektotal = c_total_weektotal.trim();

                        try {
                            int haduken = Integer.parseInt(c_total_weektotal);
                            d_total_weektotal2 = Double.parseDouble(String.valueOf(haduken));
                        } catch (NumberFormatException e) {

                        }
                    }
                }
            }





            // Highlights the month only when a non-zero target is reached.
            if (MoneyTist != 0 && d_total_weektotal2 >= MoneyTist) {
                tmprb.setTextColor(Color.parseColor("#FFEC8B"));
            } else {
                tmprb.setTextColor(Color.WHITE);
            }

            tmprb.setWidth(1000);


            layoptions.addView(tmprb);
            // idvalxx is zero-padded like the month fields: the third month gives "03".
            if (idvalxx.compareTo((status) ? singlestatmonth : statmonth) == 0) {
                tmprb.setChecked(true);
            } else {
                tmprb.setChecked(false);
            }
        }
        optiontext.setText("View Month");
    }


    /**
     * Month total for month number monthno, as a "#,###" string. The year depends on xtype.
     */
    protected String getmonth_total(int monthno) {

        // An aggregate query always returns a row, so a NULL sum leaves "0" rather than reaching
        // the "0.00" branch.
        String mcr = "0";
        String month_no;
        month_no = (monthno < 10) ? "0" + monthno : monthno + "";
        String whereclause_1 = " and jobno=" + active_job_id;
        Boolean abc = ((MainActivity) getActivity()).show_all_records;
        if (abc) {
            whereclause_1 = "";
        }
        whereclause_1 = whereclause_1 + " and jobno IN (SELECT id from tbljhistory)";

        DecimalFormat formatter = new DecimalFormat("#,###");

        String tipaddon1 = "", tipaddon2 = "";
        String QUERY;

        String[] parts = pull_opt_tracks.split("\\|");
        int opt2 = Integer.parseInt(parts[2]);
        int opt3 = Integer.parseInt(parts[4]);

        if (opt2 == 1) {
            tipaddon1 = " + ifnull(secondopt,0) ";
        }

        if (opt3 == 1) {
            tipaddon2 = " + ifnull(thirdopt,0) ";
        }

        int wth = pubops.client_track() ? 0 : 1;

        String thistab = (wth == 0) ? "tblclienttips" : "tbltips";

        // In "dmonth" mode the breakdown year decstatyear is used; otherwise decyear.
        String fyear = decyear + "";
        fyear = (xtype.compareTo("dmonth") == 0) ? decstatyear + "" : fyear;

        // The prefix "yyyy/MM/" limits the sum to that month.
        QUERY = "select sum((tipamt " + tipaddon1 + tipaddon2 + ")" + subtract_query1 + subtract_query2 + subtract_query3 + subtract_query4 +
                ") as tipam from " + thistab + " where tipdate like'" + fyear + "/" + month_no + "/%' " + whereclause_1;


        Cursor c = database.rawQuery(QUERY, null);
        if (c.moveToFirst()) {
            String getmonthval = c.getString(c.getColumnIndex("tipam"));
            if (getmonthval != null) {
                mcr = formatter.format(Double.parseDouble(getmonthval));
            }


        } else {
            mcr = "0.00";
        }
        c.close();
        return mcr;

    }

    /**
     * Writes decyear, the short name of singlestatmonth and globday into the mini calendar labels.
     */
    protected void generatedailyoptions() {
        minicalyear.setText(decyear + "");
        String one = pubops.get_monthname_equivalent(singlestatmonth, true);

        minicalmonth.setText(one);

        minicalday.setText(globday);

    }

    /**
     * Fills the year tile for a "yyyy/" prefix. This overload replaces hourwage from the year's
     * non-commission jobs in both job modes.
     */
    protected void get_yearsummary(String date) {
        String thistab = "tbltips";

        if (pubops.client_track()) {
            thistab = "tblclienttips";
        }

        String whereclause_1 = " and " + thistab + ".jobno=" + active_job_id;

        Boolean abc = ((MainActivity) getActivity()).show_all_records;

        if (abc) {
            whereclause_1 = "";
        }

        whereclause_1 = whereclause_1 + " and " + thistab + ".jobno IN (SELECT id from tbljhistory)";

        String tipaddon1 = "", tipaddon2 = "";
        String QUERY;


        String[] parts = pull_opt_tracks.split("\\|");
        int opt2 = Integer.parseInt(parts[2]);
        int opt3 = Integer.parseInt(parts[4]);

        if (opt2 == 1) {
            tipaddon1 = " + ifnull(secondopt,0) ";
        }

        if (opt3 == 1) {
            tipaddon2 = " + ifnull(thirdopt,0) ";
        }

        // Same query shape as get_monthsummary, with a year prefix.
        QUERY = "SELECT sum((tipamt" + tipaddon1 + tipaddon2 + ")" + subtract_query1 + subtract_query2 + subtract_query3 + subtract_query4 +
                ") as tipam, sum(totaldailysales) as gtotaldailysales, sum(hoursworked) as hrsworked from " + thistab + " where tipdate like '" + date + "%'" +
                whereclause_1;

        Log.d("WWOWOWO", QUERY);


        Cursor c = database.rawQuery(QUERY, null);
        double amttot = 0, hrstot = 0, totaldailysales = 0;
        DecimalFormat formatter = new DecimalFormat("#,###");
        String amttotAVE = "";

        if (c.moveToFirst()) {
            amttot = c.getDouble(c.getColumnIndex("tipam"));
            hrstot = c.getDouble(c.getColumnIndex("hrsworked"));
            totaldailysales = c.getDouble(c.getColumnIndex("gtotaldailysales"));
            double divisorval = (hrstot == 0) ? 1 : hrstot;

            amttotAVE = formatter.format(amttot / divisorval) + "/hr";

        }

        Double jobCompay2 = Double.valueOf(0);

        Log.d("COMPAY2", " LOADED ");

        Cursor c2 = database.rawQuery("SELECT totaldailysales, jobno from " + thistab + " where tipdate like '" + date + "%'" +
                whereclause_1, null);

        if (c2.moveToFirst() && c2.getCount() > 0) {
            Log.d("CURSOR", "xxx");
            do {
                int gjobId = c2.getInt(c2.getColumnIndex("jobno"));

                if (pubops.checkIfJobCommissionPay(gjobId)) {
                    double gCompPercentage = pubops.getJobCommissionPay(gjobId);

                    if (gCompPercentage <= 0) {
                        gCompPercentage = 0;
                    }

                    gCompPercentage = gCompPercentage / 100;

                    double gDailyJobSales = c2.getDouble(c2.getColumnIndex("totaldailysales"));
                    gDailyJobSales = gDailyJobSales * gCompPercentage;
                    jobCompay2 += gDailyJobSales;
                }
            } while (c2.moveToNext());
        }
        c2.close();


        // The first cursor stays open through the commission loop and is closed only now.
        c.close();


        QUERY = "SELECT sum((tipamt" + tipaddon1 + tipaddon2 + ")" + subtract_query1 + subtract_query2 + subtract_query3 + subtract_query4 +
                ") as tipam, sum(totaldailysales) as gtotaldailysales, sum(hoursworked) as hrsworked from " + thistab + " left join tbljhistory on tbljhistory.id = " + thistab + ".jobno where tbljhistory.commission_pay_chkbox != 1 and  tipdate like '" + date + "%'" +
                whereclause_1;


        double totalhours = pubops.getTotalHours(QUERY);


        String QUERYDSALES = "SELECT " + thistab + ".jobno from " + thistab + " left join tbljhistory on tbljhistory.id = " + thistab + ".jobno where tbljhistory.commission_pay_chkbox != 1 and  tipdate like '" +
                date + "%' " + whereclause_1+" group by "+thistab+".jobno";

        // hourwage is replaced whatever show_all_records holds.
        hourwage = pubops.getCorrectHourWageForAllJob(QUERYDSALES);






        int showcompay_1 = active_job_id;
        Boolean abcx = ((MainActivity) getActivity()).show_all_records;
        Double compayPercentDouble = 0.0;

        // All-jobs mode keeps the per-row commission. Single-job commission pay replaces it with
        // year sales × percent.
        if (abcx) {
            Double xcompayPercentDouble_1 = pubops.getTotalJobCommissionPay();

            if (xcompayPercentDouble_1 <= 0) {
                xcompayPercentDouble_1 = 0.0;
            }

            compayPercentDouble = xcompayPercentDouble_1 / 100;

        } else {
            if (pubops.checkIfJobCommissionPay(showcompay_1)) {
                Double xjobCompay_1 = pubops.getJobCommissionPay(showcompay_1);

                if (xjobCompay_1 <= 0) {
                    xjobCompay_1 = 0.0;
                }

                compayPercentDouble = xjobCompay_1 / 100;

                jobCompay2 = Double.valueOf((totaldailysales * compayPercentDouble));
            }
        }


        sum_yeartotal.setText(cl.getcurrency() + formatter.format(amttot));

        String hrsPart = formatter.format(hrstot) + " hrs";

        if (!timeformat.equals("decimal")) {
            hrsPart = pubops.convert_regulartime(totalhours);
        }

        //TIME CONV
        sum_yearhourstotal.setText(hrsPart);


        // The wage is commission + hourwage × totalhours: 300 + 12 × 1000 = 12,300.
        if (active_job_id != 9999) {
            Log.d("YEARTOTAL", jobCompay2+"+("+hourwage+"*"+totalhours+")");

            double hourWageCalc = ((hourwage) * totalhours);

            sum_yearwagetotal.setText(cl.getcurrency() + formatter.format(jobCompay2 + hourWageCalc));
        } else {
            // Strips the trailing slash from "yyyy/" to pass the year to wageifalljobs as an int.
            sum_yearwagetotal.setText(cl.getcurrency() + formatter.format(wageifalljobs(decyear + "/", 4, Integer.parseInt((decyear + "/").substring(0, (decyear + "/").length() - 1)))));
        }

        sum_yearavg.setText(cl.getcurrency() + amttotAVE);
    }


    /**
     * Year tile for decyear. Unlike the overload, it changes hourwage only in all-jobs mode, and
     * its commission and hours queries use the year prefix without a slash.
     */
    protected void get_yearsummary() {
        String thistab = "tbltips";

        if (pubops.client_track()) {
            thistab = "tblclienttips";
        }


        String QUERY;

        String whereclause_1 = " and " + thistab + ".jobno=" + active_job_id;

        Boolean abc = ((MainActivity) getActivity()).show_all_records;

        if (abc) {
            whereclause_1 = "";
        }

        whereclause_1 = whereclause_1 + " and " + thistab + ".jobno IN (SELECT id from tbljhistory)";

        String tipaddon1 = "", tipaddon2 = "";

        String[] parts = pull_opt_tracks.split("\\|");
        int opt2 = Integer.parseInt(parts[2]);
        int opt3 = Integer.parseInt(parts[4]);

        if (opt2 == 1) {
            tipaddon1 = " + ifnull(secondopt,0) ";
        }

        if (opt3 == 1) {
            tipaddon2 = " + ifnull(thirdopt,0) ";
        }


        QUERY = "SELECT sum((tipamt" + tipaddon1 + tipaddon2 + ")" + subtract_query1 + subtract_query2 + subtract_query3 + subtract_query4 +
                ") as tipam, sum(totaldailysales) as gtotaldailysales, sum(hoursworked) as hrsworked from " + thistab + " where tipdate like '" + decyear + "/%'" +
                whereclause_1;


        Cursor c = database.rawQuery(QUERY, null);
        double amttot = 0, hrstot = 0, totaldailysales = 0;
        DecimalFormat formatter = new DecimalFormat("#,###");
        String amttotAVE = "";

        if (c.moveToFirst()) {
            amttot = c.getDouble(c.getColumnIndex("tipam"));
            hrstot = c.getDouble(c.getColumnIndex("hrsworked"));
            totaldailysales = c.getDouble(c.getColumnIndex("gtotaldailysales"));
            double divisorval = (hrstot == 0) ? 1 : hrstot;

            amttotAVE = formatter.format(amttot / divisorval) + "/hr";

        }

        Double jobCompay2 = Double.valueOf(0);

        Log.d("COMPAY2", " LOADED ");

        // 'yyyy%' here has no slash after the year.
        Cursor c2 = database.rawQuery("SELECT totaldailysales, jobno from " + thistab + " where tipdate like '" + decyear + "%'" +
                whereclause_1, null);

        if (c2.moveToFirst() && c2.getCount() > 0) {
            Log.d("CURSOR", "xxx");
            do {
                int gjobId = c2.getInt(c2.getColumnIndex("jobno"));

                if (pubops.checkIfJobCommissionPay(gjobId)) {
                    double gCompPercentage = pubops.getJobCommissionPay(gjobId);

                    if (gCompPercentage <= 0) {
                        gCompPercentage = 0;
                    }

                    gCompPercentage = gCompPercentage / 100;

                    double gDailyJobSales = c2.getDouble(c2.getColumnIndex("totaldailysales"));
                    gDailyJobSales = gDailyJobSales * gCompPercentage;
                    jobCompay2 += gDailyJobSales;
                }
            } while (c2.moveToNext());
        }
        c2.close();


        c.close();

        QUERY = "SELECT sum((tipamt" + tipaddon1 + tipaddon2 + ")" + subtract_query1 + subtract_query2 + subtract_query3 + subtract_query4 +
                ") as tipam, sum(totaldailysales) as gtotaldailysales, sum(hoursworked) as hrsworked from " + thistab + " left join tbljhistory on tbljhistory.id = " + thistab + ".jobno where tbljhistory.commission_pay_chkbox != 1 and  tipdate like '" + decyear + "%'" +
                whereclause_1;


        double totalhours = pubops.getTotalHours(QUERY);

        String QUERYDSALES = "SELECT " + thistab + ".jobno from " + thistab + " left join tbljhistory on tbljhistory.id = " + thistab + ".jobno where tbljhistory.commission_pay_chkbox != 1 and  tipdate like '" +
                decyear + "%' " + whereclause_1+" group by "+thistab+".jobno";


        if (((MainActivity) getActivity()).show_all_records) {
            hourwage = pubops.getCorrectHourWageForAllJob(QUERYDSALES);
        }


        int showcompay_1 = active_job_id;
        Boolean abcx = ((MainActivity) getActivity()).show_all_records;
        Double compayPercentDouble = 0.0;

        if (abcx) {
            Double xcompayPercentDouble_1 = pubops.getTotalJobCommissionPay();

            if (xcompayPercentDouble_1 <= 0) {
                xcompayPercentDouble_1 = 0.0;
            }

            compayPercentDouble = xcompayPercentDouble_1 / 100;
        } else {
            if (pubops.checkIfJobCommissionPay(showcompay_1)) {
                Double xjobCompay_1 = pubops.getJobCommissionPay(showcompay_1);

                if (xjobCompay_1 <= 0) {
                    xjobCompay_1 = 0.0;
                }

                compayPercentDouble = xjobCompay_1 / 100;

                jobCompay2 = Double.valueOf((totaldailysales * compayPercentDouble));
            }
        }


        sum_yeartotal.setText(cl.getcurrency() + formatter.format(amttot));

        String hrsPart = formatter.format(hrstot) + " hrs";

        if (!timeformat.equals("decimal")) {
            hrsPart = pubops.convert_regulartime(totalhours);
        }

        //TIME CONV
        sum_yearhourstotal.setText(hrsPart);


        // Same wage rule as the overload: commission plus hourwage × paid hours, or wageifalljobs
        // for job 9999.
        if (active_job_id != 9999) {
            sum_yearwagetotal.setText(cl.getcurrency() + formatter.format(jobCompay2 + (hourwage * totalhours)));
        } else {
            sum_yearwagetotal.setText(cl.getcurrency() + formatter.format(wageifalljobs(decyear + "/", 4, Integer.parseInt((decyear + "/").substring(0, (decyear + "/").length() - 1)))));
        }

        sum_yearavg.setText(cl.getcurrency() + amttotAVE);
    }

    /**
     * Lists the years from the current calendar year down to 2013, each with its total. true
     * serves the year tile ("year"); false serves the breakdown ("dyear").
     */
    protected void generateyearoptions(Boolean status) {

        Calendar account_transfer_date1_cal = Calendar.getInstance();
        String selectedDateFormat = "yyyy";
        SimpleDateFormat fmtOfDate1 = new SimpleDateFormat(selectedDateFormat);
        String yearformat = fmtOfDate1.format(account_transfer_date1_cal.getTime());

        int decyr = Integer.parseInt(yearformat);
        int incr = decyr;

        if(status){
            xtype = "year";
        } else {
            xtype = "dyear";
        }

        popstatus = true;

        layoptions.removeAllViews();

        // One slot per year from 2013 to the current year, so a current year of 2013 gives one
        // slot. The current year must be at least 2013, or the size is negative and the allocation
        // throws NegativeArraySizeException.
        final RadioButton[] rb = new RadioButton[incr - 2012];

        int allrbtn = 0;
        for (int i = decyr; i >= 2013; i--) {
            rb[allrbtn] = new RadioButton(getActivity());
            rb[allrbtn].setButtonDrawable(R.drawable.tipradiobutton);
            rb[allrbtn].setText(i + " (" + cl.getcurrency() + getyear_total(i) + ")");
            rb[allrbtn].setTextColor(Color.WHITE);
            rb[allrbtn].setWidth(1000);



            layoptions.addView(rb[allrbtn]);
            // Checks decyear for the tile picker or decstatyear for the breakdown picker.
            if (i == ((status) ? decyear : decstatyear)) {
                rb[allrbtn].setChecked(true);
            } else {
                rb[allrbtn].setChecked(false);
            }
            allrbtn++;
        }


        optiontext.setText("View Year");
    }

    /**
     * Net tip total for one year as "#,###", or "0.00" when no rows match.
     */
    protected String getyear_total(int yearno) {
        String whereclause_1 = " and jobno=" + active_job_id;
        Boolean abc = ((MainActivity) getActivity()).show_all_records;
        if (abc) {
            whereclause_1 = "";
        }
        whereclause_1 = whereclause_1 + " and jobno IN (SELECT id from tbljhistory)";

        DecimalFormat formatter = new DecimalFormat("#,###");

        String tipaddon1 = "", tipaddon2 = "";
        String QUERY;

        String[] parts = pull_opt_tracks.split("\\|");
        int opt2 = Integer.parseInt(parts[2]);
        int opt3 = Integer.parseInt(parts[4]);

        if (opt2 == 1) {
            tipaddon1 = " + ifnull(secondopt,0) ";
        }

        if (opt3 == 1) {
            tipaddon2 = " + ifnull(thirdopt,0) ";
        }

        int wth = pubops.client_track() ? 0 : 1;

        String thistab = (wth == 0) ? "tblclienttips" : "tbltips";

        QUERY = "select sum((tipamt" + tipaddon1 + tipaddon2 + ")" + subtract_query1 + subtract_query2 + subtract_query3 + subtract_query4 +
                ") as tipam from " + thistab + " where tipdate like '" + yearno + "/%'" +
                whereclause_1;

        Cursor c = database.rawQuery(QUERY, null);
        String amty1 = "0.00";
        if (c.moveToFirst()) {
            String getyearval = c.getString(c.getColumnIndex("tipam"));
            if (getyearval != null) {
                amty1 = formatter.format(Double.parseDouble(getyearval));
            }
        }
        c.close();
        return amty1;
    }

    /**
     * Fills the weekday breakdown. Seven month rows cover the "yyyy/MM" period and seven year rows
     * cover yearz, each showing the total and the tips per hour for one weekday.
     */
    protected void gendailysummary(String yearz, String monthval) {
        String[] dayinegweek = {"1", "2", "3", "4", "5", "6", "7"};

        // The dayno list is rotated by the same amount as the labels, so row i queries the weekday
        // shown in row i. A week start of 2 rotates by 1 to {"2",…,"7","1"}, so row 1 queries
        // dayno 2.
        rotateArray(dayinegweek, gendays());

        //for monthly
        for (int incr = 1; incr <= 7; incr++) {
            String monthtotalcombo;

            monthtotalcombo = "sum_" + incr + "monthtotal";
            String sumept1 = monthtotalcombo;

            monthtotalcombo = "sum_" + incr + "monthhourstotal";
            String monthhourstotalcombo = monthtotalcombo;


            // View ids are looked up by name, such as "sum_3monthtotal" for incr 3.
            final int sep = getResources().getIdentifier(sumept1, "id", getActivity().getPackageName());
            final int spdm = getResources().getIdentifier(monthhourstotalcombo, "id", getActivity().getPackageName());

            final TextView sum_xdegmonth = (TextView) mv.findViewById(sep);
            final TextView sum_xdegmonthhrs = (TextView) mv.findViewById(spdm);

            String tmpet = yearz + monthval;
            // "yyyy/" + "MM" already contains a slash and is used as is. "yyyy" + "MM", from the
            // dyear picker, is rebuilt as "yyyy/MM".
            String gdate2 = (tmpet.contains("/")) ? tmpet : yearz + "/" + monthval;
            get_overalldaily_summary(gdate2, Integer.parseInt(dayinegweek[incr - 1]), sum_xdegmonth, sum_xdegmonthhrs);
        }

        //for yearly
        for (int incr = 1; incr <= 7; incr++) {
            String monthtotalcombo;

            monthtotalcombo = "sum_" + incr + "yeartotal";
            String sumept1 = monthtotalcombo;

            monthtotalcombo = "sum_" + incr + "yearhourstotal";
            String monthhourstotalcombo = monthtotalcombo;


            final int sep = getResources().getIdentifier(sumept1, "id", getActivity().getPackageName());
            final int spdm = getResources().getIdentifier(monthhourstotalcombo, "id", getActivity().getPackageName());

            final TextView sum_xdegmonth = (TextView) mv.findViewById(sep);
            final TextView sum_xdegmonthhrs = (TextView) mv.findViewById(spdm);

            // The year rows pass yearz as given, with or without a trailing slash.
            get_overalldaily_summary(yearz, Integer.parseInt(dayinegweek[incr - 1]), sum_xdegmonth, sum_xdegmonthhrs);
        }
    }

    /**
     * Reads the week-start setting (1 when absent) and rotates the weekday labels so that day
     * comes first. It writes them to ds_day1..ds_day7 and returns the rotation.
     */
    public int gendays() {
        String[] dayofwkz = {"  Sundays", "  Mondays", "  Tuesdays", "  Wednesdays", "  Thursdays", "  Fridays", "  Saturdays"};
        String q = "SELECT setting_value from tblsetting where setting_name='weekstart'";
        Cursor c = database.rawQuery(q, null);

        int starting_day = 1;

        if (c.moveToFirst()) {
            starting_day = c.getInt(c.getColumnIndex("setting_value"));
        }
        c.close();

        // A starting_day of n rotates by n - 1, so 3 puts Tuesday first.
        if (starting_day == 2) {
            rotateArray(dayofwkz, 1);
        }
        if (starting_day == 3) {
            rotateArray(dayofwkz, 2);
        }
        if (starting_day == 4) {
            rotateArray(dayofwkz, 3);
        }
        if (starting_day == 5) {
            rotateArray(dayofwkz, 4);
        }
        if (starting_day == 6) {
            rotateArray(dayofwkz, 5);
        }
        if (starting_day == 7) {
            rotateArray(dayofwkz, 6);
        }

        for (int incr = 1; incr <= 7; incr++) {
            String daytotalcombo = "ds_day" + incr;

            final int mdc = getResources().getIdentifier(daytotalcombo, "id", getActivity().getPackageName());
            final TextView sum_xdegday = (TextView) mv.findViewById(mdc);

            sum_xdegday.setText(dayofwkz[incr - 1]);
        }

        // Returns starting_day - 1, the shift gendailysummary applies to the dayno list. A value
        // of 1 gives 0, which rotateArray handles as a plain copy.
        return starting_day - 1;
    }

    // Rotates the array in place to the left by the given number of positions
    public void rotateArray(Object[] arr, int rotation) {
        // Left rotation through a temporary array: [A,B,C,D] rotated by 1 gives [B,C,D,A].
        // rotation must lie within 0..length, or arraycopy throws. A String[] can be passed as
        // Object[], and copying back succeeds because every element is a String.
        Object[] temp = new Object[arr.length];
        System.arraycopy(arr, rotation, temp, 0, arr.length - rotation);
        System.arraycopy(arr, 0, temp, arr.length - rotation, rotation);
        System.arraycopy(temp, 0, arr, 0, arr.length);
    }

    /**
     * Net tips and tips per hour for rows whose dayno equals the weekno argument (a weekday
     * number) and whose tipdate contains date. The second view receives the average, not hours.
     */
    protected void get_overalldaily_summary(String date, int weekno, TextView totview, TextView hrview) {
        String thistab = "tbltips";

        if (pubops.client_track()) {
            thistab = "tblclienttips";
        }


        String whereclause_1 = " and jobno=" + active_job_id;
        Boolean abc = ((MainActivity) getActivity()).show_all_records;


        if (abc) {
            whereclause_1 = "";
        }

        whereclause_1 = whereclause_1 + " and jobno IN (SELECT id from tbljhistory)";

        String tipaddon1 = "", tipaddon2 = "";
        String QUERY;

        String[] parts = pull_opt_tracks.split("\\|");
        int opt2 = Integer.parseInt(parts[2]);
        int opt3 = Integer.parseInt(parts[4]);

        if (opt2 == 1) {
            tipaddon1 = " + ifnull(secondopt,0) ";
        }

        if (opt3 == 1) {
            tipaddon2 = " + ifnull(thirdopt,0) ";
        }


        // LIKE '%date%' matches the text anywhere in the date string.
        QUERY = "SELECT sum((tipamt" + tipaddon1 + tipaddon2 + ")" + subtract_query1 + subtract_query2 + subtract_query3 + subtract_query4 +
                ") as tipam, sum(hoursworked) as hrsworked from " +
                thistab + " where tipdate like '%" + date + "%' and dayno = " + weekno + " " + whereclause_1;
        Cursor c = database.rawQuery(QUERY, null);
        double amttot = 0, hrstot = 0;
        String amttotAVE = "";
        DecimalFormat formatter = new DecimalFormat("#,###");

        // The aggregate always yields one row, so an empty period shows 0 and "0/hr.".
        if (c.moveToFirst() && c.getCount() > 0) {
            amttot = c.getDouble(c.getColumnIndex("tipam"));
            hrstot = c.getDouble(c.getColumnIndex("hrsworked"));

            //TIMECONV
            double divisorval = (hrstot == 0) ? 1 : hrstot;

            amttotAVE = formatter.format(amttot / divisorval) + "/hr.";

        }

        totview.setText(cl.getcurrency() + formatter.format(amttot));
        hrview.setText(cl.getcurrency() + amttotAVE);

        c.close();
    }


    /**
     * Finds the entry of decyear with the highest ("max") or lowest ("min") tips per hour and
     * shows its rate and date. maxmin is spliced into the SQL as the function name.
     */
    private void gethrhighlow(final TextView mview, final TextView dview, String maxmin) {


        final String whereclause_1_sub;

        String whereclause_1 = " and jobno=" + active_job_id + " ";

        // A single space stands in for the job filter when showing all jobs.
        whereclause_1_sub = (((MainActivity) getActivity()).show_all_records) ? " " : whereclause_1;

        String tipaddon1 = "", tipaddon2 = "";

        String[] parts = pull_opt_tracks.split("\\|");
        int opt2 = Integer.parseInt(parts[2]);
        int opt3 = Integer.parseInt(parts[4]);

        String name = "", tiptotal = "";
        String thistab = "tbltips";

        if (opt2 == 1) {
            tipaddon1 = " + ifnull(secondopt,0) ";
        }

        if (opt3 == 1) {
            tipaddon2 = " + ifnull(thirdopt,0) ";
        }


        if (pubops.client_track()) {
            thistab = "tblclienttips";
        }

        // Rows with zero tips or zero hours are excluded, so the division by hoursworked never
        // sees zero. The outer WHERE uses the select alias tipave, which SQLite allows. On a tie
        // the first returned row wins. For example, 120 over 8 hours gives 15.
        String combQ = "select (((tipamt" + tipaddon1 + tipaddon2 + ")" + subtract_query1 + subtract_query2 + subtract_query3 + subtract_query4 +
                ")/hoursworked) as tipave, tipdate from " + thistab + " where tipave=(select " + maxmin + "(((tipamt" + tipaddon1 + tipaddon2 + ")" + subtract_query1 + subtract_query2 + subtract_query3 + subtract_query4 +
                ")/hoursworked) from " + thistab + " where  (tipamt<>0 and hoursworked<>0) and (tipdate like '%" + decyear + "/%') " + whereclause_1_sub + ") and " +
                " (tipamt<>0 and hoursworked<>0) " +
                " and " +
                " (tipamt<>0 and hoursworked<>0) and (tipdate like '%" + decyear + "/%') " + whereclause_1_sub;

        Log.d("sqlquery", combQ);

        Cursor c = database.rawQuery(combQ, null);
        DecimalFormat formatter = new DecimalFormat("#,###");

        // With no matching rows, both views are set to empty strings.
        if (c.moveToFirst() && c.getCount() > 0) {
            double tipave = c.getDouble(c.getColumnIndex("tipave"));

            tiptotal = cl.getcurrency() + formatter.format(tipave);
            String getyearval = c.getString(c.getColumnIndex("tipdate"));

            // "yyyy/MM/dd" becomes "MM dd yyyy".
            String[] datexx = getyearval.split("/");
            String datenow = datexx[1] + " " + datexx[2] + " " + datexx[0];

            name = datenow;

        }

        mview.setText(tiptotal);
        dview.setText(name);

        c.close();
    }

    /**
     * Fills the largest and the smallest single net tip entries of decyear.
     */
    private void gethighlow(TextView h_amt, TextView h_date, TextView l_amt, TextView l_date) {
        gethigh(h_amt, h_date);
        getlow(l_amt, l_date);
    }

    /**
     * Finds the largest net tip entry of decyear and its date. With client tracking, amounts are
     * first summed per date and the largest daily sum is used.
     */
    private void gethigh(final TextView amttount, final TextView datounty) {
        String tipaddon1 = "", tipaddon2 = "";
        String z_jobsnos = " jobno=" + active_job_id;
        Boolean abc = ((MainActivity) getActivity()).show_all_records;

        // " 1 " is an always-true condition, so the SQL stays valid without a job filter.
        if (abc) {
            z_jobsnos = " 1 ";
        }

        z_jobsnos = z_jobsnos + " and jobno IN (SELECT id from tbljhistory)";
        String[] parts = pull_opt_tracks.split("\\|");
        int opt2 = Integer.parseInt(parts[2]);
        int opt3 = Integer.parseInt(parts[4]);


        if (opt2 == 1) {
            tipaddon1 = " + ifnull(secondopt,0) ";
        }

        if (opt3 == 1) {
            tipaddon2 = " + ifnull(thirdopt,0) ";
        }


        // QUERY1 finds the maximum. QUERY2 ends with "= " so the maximum's text can be appended to
        // find a date with that amount. Both read tbltips.
        String QUERY1 = "select max((tipamt" + tipaddon1 + tipaddon2 + ")" + subtract_query1 + subtract_query2 + subtract_query3 + subtract_query4 +
                ") as maxtipamt from tbltips where  (tipamt<>0 and hoursworked<>0) and " +
                " (tipdate like '%" + decyear + "/%')" +
                " and " + z_jobsnos,
                QUERY2 = "select tipdate from tbltips where (tipamt<>0 and hoursworked<>0) and" +
                        " (tipdate like '%" + decyear + "/%')" +
                        " and  ((tipamt " + tipaddon1 + tipaddon2 + ")" + subtract_query1 + subtract_query2 + subtract_query3 + subtract_query4 +
                        ") = ";

        if (pubops.client_track()) {
            QUERY1 = "select max(sumamt) as maxtipamt, tipdate from (select sum((tipamt" + tipaddon1 + tipaddon2 + ")" + subtract_query1 + subtract_query2 + subtract_query3 + subtract_query4 +
                    ") as sumamt, tipdate from tblclienttips" +
                    " where (tipamt<>0 and hoursworked<>0) and (tipdate like '%" + decyear + "/%') and " + z_jobsnos + " group by tipdate)";
            QUERY2 = "select sumamt, tipdate from (select sum((tipamt" + tipaddon1 + tipaddon2 + ")" + subtract_query1 + subtract_query2 + subtract_query3 + subtract_query4 +
                    ") as sumamt, tipdate from tblclienttips " +
                    "where (tipamt<>0 and hoursworked<>0) and (tipdate like '%" + decyear + "/%') and " + z_jobsnos + " group by tipdate) where sumamt=";
        }

        Cursor c = database.rawQuery(QUERY1, null);
        if (c.moveToFirst()) {
            // The raw SQLite text of the maximum is shown without the formatter, for example
            // "55.0".
            String getyearval = c.getString(c.getColumnIndex("maxtipamt"));

            if (getyearval != null) {
                amttount.setText(cl.getcurrency() + getyearval);

                if (pubops.client_track()) {
                    System.out.println(QUERY2 + getyearval);
                }
                // Appending the value's text, such as "55.0", makes the equality compare
                // numerically in SQL. The first matching date is used.
                Cursor c1 = database.rawQuery(QUERY2 + getyearval, null);
                if (c1.moveToFirst()) {

                    String getperiod = c1.getString(c1.getColumnIndex("tipdate"));


                    // "yyyy/MM/dd" is rearranged to "MM dd yyyy".
                    String[] datexx = getperiod.split("/");
                    String datenow = datexx[1] + " " + datexx[2] + " " + datexx[0];

                    datounty.setText(datenow);
                }
                c1.close();

            } else {
                // Reached when no row qualifies: shows 0.00 and clears the date.
                amttount.setText(cl.getcurrency() + "0.00");
                datounty.setText("");
            }
        }

        c.close();
    }


    /**
     * Mirror of gethigh using min: the smallest net tip entry of decyear and its date.
     */
    private void getlow(final TextView endamt, final TextView enddate) {
        String whereclause_1 = " jobno=" + active_job_id;
        Boolean abc = ((MainActivity) getActivity()).show_all_records;
        String tipaddon1, tipaddon2;

        // " 1 " replaces the job filter in all-jobs mode.
        whereclause_1 = (abc) ? " 1 " : whereclause_1;
        whereclause_1 = whereclause_1 + " and jobno IN (SELECT id from tbljhistory)";
        String[] parts = pull_opt_tracks.split("\\|");
        int opt2 = Integer.parseInt(parts[2]);
        int opt3 = Integer.parseInt(parts[4]);


        tipaddon1 = (opt2 == 1) ? " + ifnull(secondopt,0) " : "";
        tipaddon2 = (opt3 == 1) ? " + ifnull(thirdopt,0) " : "";

        String QUERY1 = "select min((tipamt" + tipaddon1 + tipaddon2 + ")" + subtract_query1 + subtract_query2 + subtract_query3 + subtract_query4 +
                ") as mintipamt from tbltips where (tipamt<>0 and hoursworked<>0)and (tipdate like '%" + decyear + "/%') and " + whereclause_1;

        String QUERY2 = "select tipdate from tbltips where (tipamt<>0 and hoursworked<>0) and (tipdate like '%" + decyear + "/%')" +
                " and  ((tipamt " + tipaddon1 + tipaddon2 + ")" + subtract_query1 + subtract_query2 + subtract_query3 + subtract_query4 +
                ") = ";


        // With client tracking, the smallest daily sum is used instead of the smallest entry.
        if (pubops.client_track()) {
            QUERY1 = "select min(sumamt) as mintipamt, tipdate from (select sum((tipamt" + tipaddon1 + tipaddon2 + ")" + subtract_query1 + subtract_query2 + subtract_query3 + subtract_query4 +
                    ") as sumamt, tipdate from tblclienttips" +
                    " where (tipamt<>0 and hoursworked<>0) and (tipdate like '%" + decyear + "/%') and " + whereclause_1 + " group by tipdate)";
            System.out.println(QUERY1);

            QUERY2 = "select sumamt, tipdate from (select sum((tipamt" + tipaddon1 + tipaddon2 + ")" + subtract_query1 + subtract_query2 + subtract_query3 +
                    subtract_query4 + ") as sumamt, tipdate from tblclienttips where (tipamt<>0 and hoursworked<>0) " +
                    "and (tipdate like '%" + decyear + "/%') and " + whereclause_1 + " group by tipdate) where sumamt=";
        }

        Cursor c = database.rawQuery(QUERY1, null);
        if (c.moveToFirst()) {
            String getyearval = c.getString(c.getColumnIndex("mintipamt"));

            if (getyearval != null) {
                endamt.setText(cl.getcurrency() + getyearval);
                // Looks up a date whose amount equals the minimum's text. The first match is
                // shown.
                Cursor c1 = database.rawQuery(QUERY2 + getyearval, null);
                if (c1.moveToFirst()) {

                    String getperiod = c1.getString(c1.getColumnIndex("tipdate"));

                    String[] datexx = getperiod.split("/");
                    String datenow = datexx[1] + " " + datexx[2] + " " + datexx[0];

                    enddate.setText(datenow);
                }
                c1.close();
            } else {
                endamt.setText(cl.getcurrency() + "0.00");
                enddate.setText("");

            }
        }

        c.close();
    }

    // Wage total from the hours of jobs 1 and 2 at their hourly wages
    protected double wageifalljobs(String date, int status, int yearxx) {
        // Reads the hourly wages of jobs 1 and 2, sums each job's hours for the period and returns
        // the total pay. 10 h at 12 plus 4 h at 9 gives 156.
        double totalobhour1 = pubops.gethourlywage(1);
        double totalobhour2 = pubops.gethourlywage(2);

        String whereclause_1;
        String thisthismonth = "";


        int opcnt = 2;
        String thistab = (pubops.client_track()) ? "tblclienttips" : "tbltips";

        double h1 = 0, h2 = 0;
        for (int op = 0; op < opcnt; op++) {
            int wth = op + 1;
            whereclause_1 = " and jobno=" + wth;

            // status picks the period: 1 an exact date, 2 a week number passed in date within year
            // yearxx, and 3 and 4 a date prefix for a month or a year.
            switch (status) {
                case 1:
                    thisthismonth = "SELECT sum(hoursworked) as hrsworked from " + thistab + " where tipdate = '" + date + "'" + whereclause_1;

                    break;
                case 2:
                    // With GROUP BY, a week with no rows returns no row, so that job's hours stay
                    // 0.
                    thisthismonth = "SELECT sum(hoursworked) as hrsworked from " + thistab + " where weekno = " + date + " and tipdate like '" + yearxx + "%'" + whereclause_1 + " group by weekno";

                    break;
                case 3:
                    thisthismonth = "SELECT sum(hoursworked) as hrsworked from " + thistab + " where tipdate like '" + date + "%'" + whereclause_1;

                    break;
                case 4:
                    thisthismonth = "SELECT sum(hoursworked) as hrsworked from " + thistab + " where tipdate like '" + date + "%'" + whereclause_1;

                    break;
            }

            // A NULL sum reads as 0 through getDouble.
            Cursor c = database.rawQuery(thisthismonth, null);
            if (c.moveToFirst() && c.getCount() > 0) {
                if (op == 0)
                    h1 = c.getDouble(c.getColumnIndex("hrsworked"));

                if (op == 1)
                    h2 = c.getDouble(c.getColumnIndex("hrsworked"));

            }
            c.close();
        }

        return (h1 * totalobhour1) + (h2 * totalobhour2);

    }


}
