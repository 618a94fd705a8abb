/*
 * Builds and drives a settings screen that reads and writes app preferences in a local SQLite
 * database: first day of the week, reminder alarms for each weekday plus a daily default, the
 * landing page, job-or-shift wording, currency, tip targets and the time display format.
 * onCreateView inflates the layout, looks up every widget, loads the stored values into them and
 * attaches listeners that show or hide option panels and write changes back. Reminder edits are
 * held in the fields remindtimes, remindswitches, overallremind and alarmon, and reach the
 * tblalarms table only when the save button runs. Other settings go through PubOperations helpers
 * or direct updates to tblsetting. Keys in the fragment's argument bundle can open a panel as soon
 * as the view is built.
 */
package com.obmevo.tipsee;

import android.app.AlarmManager;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

/**
 * A simple {@link Fragment} subclass.
 */
public class SettingFragment extends Fragment {

    /**
     * Helper used for navigation, settings reads and writes, adverts and job names. It is created
     * at the start of onCreateView, before any other call that needs it.
     */
    PubOperations pubops;
    CurrencyListings currencyListing;
    TextView startweek, startweek_val, startpageval, openstartday;
    TextView timeformat, timeformatval, closetimeformat;
    RadioGroup timeformat_rg;
    ScrollView wrapper_timeformat;
    String time_format;
    TableRow startofweeks, adtable;
    ScrollView startdayopts, startpageopts, remindoptions, optremindhours;
    TextView startdayclose, startpageclose, remindclose, closecal;
    TableRow startdayrow;
    RadioGroup weekchange, remindswitch, rgcurrency,rdstartpage;
    RadioButton startsun, startmon, startsat, starttue, startwed, startthu, startfri, remindyes, remindno, rbhome, rbsummary, rbcalendar, rbedit, rbstartup, rbsigninout;
    TextView remindenter, remindswitchval, plushour, minushour, hourval, remindtime, butremindtime;
    /**
     * Time of the Daily reminder row as "HH:mm". is_alarm replaces it with the stored value when
     * that row exists, and the hour picker replaces it when whichday is -1.
     */
    String overallremind = "21:00";
    String remindval, reminddayval;
    /**
     * Writable database opened in onCreateView. Every direct query, update and insert in this
     * class goes through it, so it must be set before initializeweekradio, is_alarm or
     * extract_alarmday run.
     */
    SQLiteDatabase database;
    /**
     * Parallel arrays indexed by weekday, Sunday at 0 through Saturday at 6. remindhours and
     * remindchecks hold view id names that are resolved at runtime with getIdentifier. reminddays
     * holds the alarmday keys of tblalarms rows.
     */
    String [] remindhours ={"sunday_remindhour","monday_remindhour","tuesday_remindhour","wednesday_remindhour","thursday_remindhour","friday_remindhour","saturday_remindhour"};
    String [] remindchecks ={"remind1","remind2","remind3","remind4","remind5","remind6","remind7"};
    String [] reminddays ={"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
    /**
     * Time for each day as "HH:mm", held until save. onCreateView overwrites every entry with the
     * stored value before the user can edit it.
     */
    String [] remindtimes ={"21:00","21:00","21:00","21:00","21:00","21:00","21:00"};
    /**
     * On/off flag for each day (1 or 0), held until save. onCreateView resets each entry to 0 and
     * then sets it to 1 only when the stored flag is 1, so these starting values are replaced.
     */
    int [] remindswitches ={1,1,0,1,0,0,1};
    boolean alarmon;
    /**
     * remindhour is the hour (0 to 23) shown in the hour picker. whichday is the weekday index the
     * picker edits, or -1 for the daily default. startpage holds a page code from 1 to 6.
     * formerstartpage keeps the value as first read.
     */
    int remindhour,startpage,formerstartpage,closeopenflag,whichday=0;
    Button gototime, poptable, saveremind, savestartpage;
    TextView closecurr,currencybut, currencyval, closetiptarget;
    TextView dailytiptarget,dtiptargetval;
    ScrollView currencyarea, wrapper_tiptarget;
    Button savetarget_items;
    TextView target_tip_curr,target_tip_currx,target_tip_currxx;
    TextView joborshifbut, joborshiftval;
    RadioButton jobs, shifts;
    TableRow jobshiftoptions;
    View mv;
    TableRow j2_target_row,j2_target_row2; //tip
    TextView tip_targetjob,tip_targetjob2;   //tip
    EditText txt_monthlytarget,txt_weeklytarget,txt_targettips,txt_targettips2; //tip
    TextView target_tip_curr2; //tip
    /**
     * Tip settings stored as "value|flag" strings. The "0|0" defaults are passed to getsettings as
     * fallbacks, and only the part before "|" is shown or edited.
     */
    String tip_targetsettings="0|0",tip_targetsettings2="0|0",tip_weeklysettings="0|0",tip_monthlysettings="0|0"; //tip


    public SettingFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mv = inflater.inflate(R.layout.settings_fragment, container, false);
        // PubOperations and the database must exist before the advert check, the job-name lookups
        // and the settings reads below.
        pubops = new PubOperations(getActivity(),getFragmentManager());
        database = new DbHelper(getActivity()).getWritableDatabase();

        currencyListing = new CurrencyListings(getActivity());

        startweek = (TextView)mv.findViewById(R.id.startweek);
        startweek_val = (TextView)mv.findViewById(R.id.startweek_val);

        startofweeks = (TableRow)mv.findViewById(R.id.startofweeks);

        adtable = (TableRow)mv.findViewById(R.id.adtable);

        // Shows the advert row unless ads have been removed, and collapses the row otherwise.
        if(!pubops.is_remove_ads(getActivity()))
        {
            pubops.advert(adtable,"https://vendor.example/");
        }
        else
        {
            adtable.setVisibility(View.GONE);
        }

        // The label receives the active job name twice below, but it is hidden at the end of this
        // block, so its text never appears on this screen.
        final TextView lbl_selected_job = (TextView)mv.findViewById(R.id.lbl_selected_job);
        lbl_selected_job.setText("Selected Job: "+pubops.getActiveJobName(pubops.getActiveJobId()));

        ((MainActivity) getActivity()).show_all_records = true;
        // show_all_records on the activity is first set to true. If selected_others was set,
        // show_all_records becomes false and selected_others is cleared, so that request is
        // consumed only once.
        if (((MainActivity) getActivity()).selected_others) {
            ((MainActivity) getActivity()).show_all_records = false;
            ((MainActivity) getActivity()).selected_others = false;
            lbl_selected_job.setText("Selected Job: "+pubops.getActiveJobName(pubops.getActiveJobId()));
        }

        lbl_selected_job.setVisibility(View.GONE);

        TextView fotgotpassword = (TextView)mv.findViewById(R.id.forgotpw);
        fotgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // gotofragment receives empty argument arrays, so the target fragment opens with
                // no extras.
                pubops.gotofragment(new ForgotPasswordFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
            }
        });

        TextView changepw = (TextView)mv.findViewById(R.id.changepw);
        changepw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pubops.gotofragment(new ChangePasswordFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
            }
        });

        ////this is about startday///-------------------------------------------


        startdayopts = (ScrollView)mv.findViewById(R.id.startdayopts);
        startdayrow = (TableRow)mv.findViewById(R.id.startdayrow);
        // The week-start options start hidden; the touch listener on startweek shows them.
        startofweeks.setVisibility(View.GONE);

        weekchange = (RadioGroup)mv.findViewById(R.id.weekchangegroup);
        startsun = (RadioButton)mv.findViewById(R.id.startsun);
        startmon = (RadioButton)mv.findViewById(R.id.startmon);
        starttue = (RadioButton)mv.findViewById(R.id.starttue);
        startwed = (RadioButton)mv.findViewById(R.id.startwed);
        startthu = (RadioButton)mv.findViewById(R.id.startthu);
        startfri = (RadioButton)mv.findViewById(R.id.startfri);
        startsat = (RadioButton)mv.findViewById(R.id.startsat);

        // Checks the button that matches the stored weekstart before the change listener is
        // attached. Attaching the listener later means this first check does not trigger a
        // database write or the jump to the calendar.
        initializeweekradio(startsun, startmon, starttue, startwed, startthu, startfri, startsat, startweek_val);

        // Any new selection collapses the panel and passes the chosen button's visible label to
        // updatestartofweek, which maps the label text to the stored code.
        weekchange.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                startdayrow.setVisibility(View.GONE);
                startdayopts.setVisibility(View.GONE);
                // Finds the checked button by the group's checked id inside the inflated root and
                // reads its label.
                TextView rb = (TextView)mv.findViewById(group.getCheckedRadioButtonId());
                String selectedrb  = rb.getText().toString();
                updatestartofweek(selectedrb, startweek_val);
            }
        });

        //this is about remind me
        remindenter = (TextView)mv.findViewById(R.id.remindenter);
        remindswitchval = (TextView)mv.findViewById(R.id.remindswitchval);
        remindoptions = (ScrollView)mv.findViewById(R.id.remindoptions);
        remindoptions.setVisibility(View.GONE);
        remindclose = (TextView)mv.findViewById(R.id.remindclose);

        remindenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindoptions.setVisibility(View.VISIBLE);
            }
        });
        remindclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindoptions.setVisibility(View.GONE);
            }
        });

        remindswitch = (RadioGroup)mv.findViewById(R.id.remindswitch);
        // Installs a listener on the on/off group that records the chosen label in remindval as
        // "on" or "off".
        remind_radiobuttonops(remindswitch,"switch");

        optremindhours = (ScrollView)mv.findViewById(R.id.optremindhours);

        hourval = (TextView)mv.findViewById(R.id.hourval);
        closecal = (TextView)mv.findViewById(R.id.closecal);
        closecal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optremindhours.setVisibility(View.GONE);
            }
        });

        remindtime = (TextView)mv.findViewById(R.id.remindtime);
        remindyes = (RadioButton)mv.findViewById(R.id.remindyes);
        remindno = (RadioButton)mv.findViewById(R.id.remindno);

        //initialize alarm
        alarmon = is_alarm();

        // is_alarm also loads overallremind from the Daily row, so the time label below shows the
        // stored time. If no Daily row exists, it returns false and the field default is used.
        if(alarmon)
        {
            remindyes.setChecked(true);
            remindno.setChecked(false);
            remindswitchval.setText("on");
        }
        else
        {
            remindyes.setChecked(false);
            remindno.setChecked(true);
            remindswitchval.setText("off");
        }

        // The yes and no buttons only change alarmon in memory. Nothing is written until
        // saveremind is pressed.
        remindyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(remindyes.isChecked())
                {
                    alarmon = true;
                }
            }
        });

        remindno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(remindno.isChecked())
                {
                    alarmon = false;
                }
            }
        });

        // Turns overallremind from "HH:mm" into a 12-hour label. The variable minute receives the
        // hour field, not the minutes.
        String [] timebreak = overallremind.split(":");
        int minute = Integer.parseInt(timebreak[0]);

        String startme = "";
        // Hour 0 becomes "12", hours 1 to 9 get a leading zero, and hours 10 and 11 stay as they
        // are. From 12 upward, 12 is subtracted and a zero is added below 10. Example "21:00": 21
        // minus 12 is 9, giving "09", then ":00", then "pm", for "09:00pm".
        if(minute<12)
        {
            if(minute<10)
            {
                if(minute==0)
                {
                    startme = "12";
                }
                else
                    startme = "0"+minute;
            }
            else
            {
                startme = minute+"";
            }
        }
        else
        {
            int kp = minute - 12;
            if(kp<10)
            {
                startme = "0"+kp;
            }
            else
            {
                startme = kp + "";
            }
        }

        startme+=":"+timebreak[1];
        // The suffix depends on the original 24-hour value: under 12 gives am, 12 and over gives
        // pm.
        if(minute<12)    //am
        {
            startme+="am";
        }
        else  //pm
        {
            startme+="pm";
        }

        // Underlines the whole label; the span runs from index 0 to the end of the text.
        SpannableString content = new SpannableString(startme);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        remindtime.setText(content);

        // For each weekday, resolves the time label and checkbox by name, loads the stored
        // "flag|HH:mm" value, and fills both the views and the in-memory arrays.
        for(int i=0; i<remindhours.length; i++)
        {
            // getIdentifier looks up an id by its resource name in this app's package and returns
            // 0 when no such id exists.
            int rid = getResources().getIdentifier(remindhours[i], "id", getActivity().getPackageName());
            final TextView remhour = (TextView)mv.findViewById(rid);

            int rhid = getResources().getIdentifier(remindchecks[i], "id", getActivity().getPackageName());
            final CheckBox checksetter = (CheckBox)mv.findViewById(rhid);

            // extract_alarmday returns "0|00:00" when the day has no row. That leaves the box
            // unchecked and the label at "12:00am", because hour 0 is shown as "12".
            String desh = extract_alarmday(reminddays[i]);
            String [] tt = desh.split("\\|");

            ///set to no previous value
            checksetter.setChecked(false);
            // Clears the checkbox and flag first, so only a stored flag of 1 turns them on and any
            // other value leaves them off.
            remindswitches[i] = 0;
            if(Integer.parseInt(tt[0])==1) //checked
            {
                checksetter.setChecked(true);
                remindswitches[i]=1;
            }

            // Applies the same 12-hour formatting as the daily label to this day's hour, reusing
            // the minute and startme variables.
            String [] hmin = tt[1].split(":");


            minute = Integer.parseInt(hmin[0]);

            startme = "";
            if(minute<12)
            {
                if(minute<10)
                {
                    if(minute==0)
                    {
                        startme = "12";
                    }
                    else
                        startme = "0"+minute;
                }
                else
                    startme = minute+"";
            }
            else
            {
                int kp = minute - 12;
                if(kp<10)
                {
                    startme = "0"+kp;
                }
                else
                {
                    startme = kp + "";
                }
            }

            startme+=":"+hmin[1];
            if(minute<12)    //am
            {
                startme+="am";
            }
            else  //pm
            {
                startme+="pm";
            }

            SpannableString sdf = new SpannableString(startme);
            sdf.setSpan(new UnderlineSpan(), 0, sdf.length(), 0);

            // k is a final copy of the loop index, so each listener built in this pass refers to
            // its own weekday.
            final int k = i;
            remhour.setText(sdf);
            // Stores the time as read, so later picker edits start from it and save writes it back
            // unchanged if it is not edited.
            remindtimes[k] = tt[1];

            // Opens the hour picker for this day: whichday becomes k, and remindhour is taken from
            // the stored hour. The label shows 0 as "12am", 1 to 11 as "Nam", 12 as "12pm" and 13
            // to 23 as the hour minus 12 plus "pm". For example 15 becomes "3pm".
            remhour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    whichday = k;
                    String [] tt = remindtimes[k].split(":");
                    remindhour = Integer.parseInt(tt[0]);
                    String startend = remindhour!=0?(remindhour<12?remindhour+"am":remindhour==12?remindhour+"pm":(remindhour-12)+"pm"):"12am";
                    hourval.setText(startend);
                    optremindhours.setVisibility(View.VISIBLE);
                }
            });

            // A checkbox click only updates the stored flag for that day; the table is written
            // when saveremind runs.
            checksetter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remindswitches[k] = checksetter.isChecked()?1:0;
                }
            });
        }

        butremindtime = (TextView)mv.findViewById(R.id.butremindtime);
        // whichday -1 tells the gototime handler to apply the picked hour to the daily default
        // rather than to a weekday. remindhour starts from the hour of overallremind.
        butremindtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whichday=-1;
                String [] tt = overallremind.split(":");
                remindhour = Integer.parseInt(tt[0]);

                optremindhours.setVisibility(View.VISIBLE);
                String startend = remindhour!=0?(remindhour<12?remindhour+"am":remindhour==12?remindhour+"pm":(remindhour-12)+"pm"):"12am";
                hourval.setText(startend);
            }
        });

        // Tapping the daily time label behaves the same as the butremindtime button: it edits the
        // daily default starting from its current hour.
        remindtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whichday=-1;
                String [] tt = overallremind.split(":");
                remindhour = Integer.parseInt(tt[0]);

                optremindhours.setVisibility(View.VISIBLE);
                String startend = remindhour!=0?(remindhour<12?remindhour+"am":remindhour==12?remindhour+"pm":(remindhour-12)+"pm"):"12am";
                hourval.setText(startend);
            }
        });

        poptable = (Button)mv.findViewById(R.id.poptable);
        // Copies the daily default time to all seven days and checks every day, both in the arrays
        // and in the views. Nothing is saved until saveremind runs.
        poptable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(int i=0; i<remindhours.length; i++) {

                    int rid = getResources().getIdentifier(remindhours[i], "id", getActivity().getPackageName());
                    final TextView remhour = (TextView)mv.findViewById(rid);

                    String [] tt = overallremind.split(":");
                    remindhour = Integer.parseInt(tt[0]);

                    remindtimes[i] = overallremind;
                    // The label always shows ":00", whatever minutes overallremind holds.
                    // Examples: hour 21 gives "9:00pm", hour 12 gives "12:00pm", and hour 0 gives
                    // "12:00am".
                    remhour.setText(remindhour!=0?(remindhour<12||remindhour==12?remindhour:(remindhour-12))+":00"+(remindhour<12?"am":"pm"):"12"+":00"+(remindhour<12?"am":"pm"));

                    //auto selection
                    int rhid = getResources().getIdentifier(remindchecks[i], "id", getActivity().getPackageName());
                    final CheckBox checksetter = (CheckBox)mv.findViewById(rhid);
                    checksetter.setChecked(true);
                    remindswitches[i] = 1;
                }
            }
        });

        gototime = (Button)mv.findViewById(R.id.gototime);
        // Applies the picked hour either to overallremind or to the chosen day's stored time,
        // depending on whichday, and then closes the picker.
        gototime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(whichday==-1) {
                    // Hours under 12 get a "0" prefix and the minutes are always "00". So 9
                    // becomes "09:00", 0 becomes "00:00" and 21 becomes "21:00", which keeps the
                    // two-digit form that the label code splits on.
                    overallremind = (remindhour < 12 ? "0" + remindhour : remindhour + "") + ":00";

                    // Builds the label the same way as the "apply to all days" handler.
                    remindtime.setText(remindhour != 0 ? (remindhour < 12 ? remindhour : remindhour == 12?remindhour:(remindhour-12)) + ":00" + (remindhour < 12 ? "am" : "pm") : "12" + ":00" + (remindhour < 12 ? "am" : "pm"));
                }
                else
                {
                    int rid = getResources().getIdentifier(remindhours[whichday], "id", getActivity().getPackageName());
                    final TextView remhour = (TextView)mv.findViewById(rid);

                    // Stores the same "HH:00" form for the day at index whichday.
                    remindtimes[whichday] = (remindhour < 12 ? "0" + remindhour : remindhour + "") + ":00";

                    remhour.setText(remindhour!=0?(remindhour<12||remindhour==12?remindhour:(remindhour-12))+":00"+(remindhour<12?"am":"pm"):"12"+":00"+(remindhour<12?"am":"pm"));
                }

                optremindhours.setVisibility(View.GONE);
            }
        });

        saveremind = (Button)mv.findViewById(R.id.saveremind);
        // Writes each day's "flag|HH:mm" to its tblalarms row, then writes the Daily row from
        // alarmon and overallremind, then asks MainActivity to reschedule. Updates match on
        // alarmday, so they only change rows that already exist; no row is inserted.
        saveremind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentValues tt = new ContentValues();
                for(int i=0; i<remindtimes.length; i++)
                {
                    // For example, flag 1 and time "21:00" are stored as "1|21:00".
                    String desh = remindswitches[i]+"|"+remindtimes[i];
                    tt.put("alarmtime",desh);
                    String wcc = "alarmday='"+reminddays[i]+"'";
                    database.update("tblalarms",tt,wcc,null);
                    // The same ContentValues object is reused, so it is emptied after each day and
                    // again holds only the Daily value for the last update.
                    tt.clear();
                }

                // The Daily row keeps the master switch as its flag; for example, alarm off with
                // "07:00" is stored as "0|07:00".
                String desh = (alarmon?"1":"0")+"|"+overallremind;

                remindswitchval.setText(alarmon?"On":"Off");
                tt.put("alarmtime",desh);
                database.update("tblalarms",tt,"alarmday='Daily'",null);
                ((MainActivity)getActivity()).startAlarm(true,0);
                remindoptions.setVisibility(View.GONE);
            }
        });

        // The first picker text is the raw hour number. Each handler that opens the picker
        // replaces it with the am/pm form.
        hourval.setText(""+ remindhour);
        TextView fplus = (TextView)mv.findViewById(R.id.hourplus);
        TextView fminus = (TextView)mv.findViewById(R.id.hourminus);

        // Steps the picked hour forward and wraps 23 to 0. The label uses the same am/pm mapping
        // as when the picker opens.
        fplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindhour++;
                if(remindhour==24)
                {
                    remindhour = 0;
                }
                String startkh = remindhour!=0?(remindhour<12?remindhour+"am":remindhour==12?remindhour+"pm":(remindhour-12)+"pm"):"12am";
                hourval.setText(startkh);
            }
        });

        // Steps the picked hour back and wraps 0 to 23.
        fminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindhour--;
                if(remindhour==-1)
                {
                    remindhour=23;
                }
                String startkh = remindhour!=0?(remindhour<12?remindhour+"am":remindhour==12?remindhour+"pm":(remindhour-12)+"pm"):"12am";
                hourval.setText(startkh);
            }
        });


        // Any touch opens the week-start panel and sets closeopenflag to 0. Returning false lets
        // the touch continue to the view's other handling.
        startweek.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                startdayopts.setVisibility(View.VISIBLE);
                startdayrow.setVisibility(View.VISIBLE);
                startofweeks.setVisibility(View.VISIBLE);
                closeopenflag = 0;
                return false;
            }
        });

        startdayrow.setVisibility(View.GONE);


        //this is about start page
        startpageclose = (TextView)mv.findViewById(R.id.startpageclose);
        startpageopts = (ScrollView)mv.findViewById(R.id.startpageopts);
        startpageopts.setVisibility(View.GONE);
        startpageclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startpageopts.setVisibility(View.GONE);
            }
        });

        // Reads the stored landing-page code. A stored 0 is shown and selected as 5 (Startup),
        // while formerstartpage keeps the 0.
        startpage = pubops.get_startpage();

        rdstartpage = (RadioGroup)mv.findViewById(R.id.rdstartpage);
        rbhome = (RadioButton)mv.findViewById(R.id.rbhome);
        rbsummary = (RadioButton)mv.findViewById(R.id.rbsummary);
        rbcalendar = (RadioButton)mv.findViewById(R.id.rbcalendar);
        rbedit = (RadioButton)mv.findViewById(R.id.rbedit);
        rbstartup = (RadioButton)mv.findViewById(R.id.rbstartup);
        rbsigninout = (RadioButton)mv.findViewById(R.id.rbsigninout);

        formerstartpage = startpage;
        if(formerstartpage==0)
        {
            startpage=5;
        }

        // Each code from 1 to 6 checks one button. Codes outside 0 to 6 leave every button as the
        // layout defines it.
        if(startpage==1)
        {
            rbhome.setChecked(true);
        }
        if(startpage==2)
        {
            rbcalendar.setChecked(true);
        }
        if(startpage==3)
        {
            rbsummary.setChecked(true);
        }
        if(startpage==4)
        {
            rbedit.setChecked(true);
        }
        if(startpage==5)
        {
            rbstartup.setChecked(true);
        }
        if(startpage==6)
        {
            rbsigninout.setChecked(true);
        }

        startpageval = (TextView)mv.findViewById(R.id.startpageval);
        // pullstart_name maps the code to the label text.
        startpageval.setText(pullstart_name(startpage));

        // Maps the checked button's label to a page code. Only an exact match against these six
        // strings changes startpage; any other label keeps the previous code.
        rdstartpage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                TextView rb = (TextView)mv.findViewById(group.getCheckedRadioButtonId());
                String selected = rb.getText().toString();

                if(selected.compareTo("Add Today's Tip")==0)
                {
                    startpage = 1;
                }
                if(selected.compareTo("Calendar")==0)
                {
                    startpage = 2;
                }
                if(selected.compareTo("Tip Summary")==0)
                {
                    startpage = 3;
                }
                if(selected.compareTo("Edit Page")==0)
                {
                    startpage = 4;
                }
                if(selected.compareTo("Startup")==0)
                {
                    startpage = 5;
                }
                if(selected.compareTo("Sign In/Sign Out")==0)
                {
                    startpage = 6;
                }
            }
        });

        savestartpage = (Button)mv.findViewById(R.id.savestartpage);
        // Saves startpage to the startpage row of tblsetting with is_sync set to 0, then updates
        // the label and closes the panel. The value returned by get_startpage here is not used.
        savestartpage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pubops.get_startpage();

                ContentValues startval = new ContentValues();
                startval.put("setting_value",startpage);
                startval.put("is_sync",0);
                database.update("tblsetting",startval,"setting_name='startpage'",null);

                // The label falls back to "Startup" when startpage is outside 1 to 6.
                String pullname = "Startup";

                if(startpage == 1)
                {
                    pullname="Add Today's Tip";
                }

                if(startpage == 2)
                {
                    pullname="Calendar";
                }

                if(startpage == 3)
                {
                    pullname="Tip Summary";
                }

                if(startpage == 4)
                {
                    pullname="Edit Page";
                }

                if(startpage == 5)
                {
                    pullname="Startup";
                }

                if(startpage == 6)
                {
                    pullname="Sign In/Sign Out";
                }

                startpageval.setText(pullname);
                startpageopts.setVisibility(View.GONE);
            }
        });

        openstartday = (TextView)mv.findViewById(R.id.openstartday);
        openstartday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startpageopts.setVisibility(View.VISIBLE);
            }
        });

        startdayclose = (TextView)mv.findViewById(R.id.startdayclose);
        startdayclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startdayopts.setVisibility(View.GONE);
            }
        });

        jobshiftoptions = (TableRow)mv.findViewById(R.id.jobshiftoptions);
        jobshiftoptions.setVisibility(View.GONE);

        jobs = (RadioButton)mv.findViewById(R.id.jobs);
        shifts = (RadioButton)mv.findViewById(R.id.shifts);
        joborshifbut = (TextView)mv.findViewById(R.id.joborshifbut);

        // Toggles the job/shift panel only when is_feature_payed returns true. Otherwise it opens
        // LockFeatureFragment with no arguments.
        joborshifbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check if paid
                if (pubops.is_feature_payed()) {

                    if (jobshiftoptions.getVisibility() == View.GONE) {
                        jobshiftoptions.setVisibility(View.VISIBLE);
                    } else {
                        jobshiftoptions.setVisibility(View.GONE);
                    }
                }
                else {
                    pubops.gotofragment(new LockFeatureFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                }
            }
        });

        joborshiftval = (TextView)mv.findViewById(R.id.joborshiftval);

        jobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean from changesettings decides the outcome: either the panel closes and
                // the label reads Job, or an error toast is shown and the panel stays open.
                boolean done = pubops.changesettings("joborshift","jobs");
                if(done)
                {
                    jobshiftoptions.setVisibility(View.GONE);
                    joborshiftval.setText("Job");
                }
                else
                {
                    Toast.makeText(getActivity(),"An Error Occurred Pls Report this To the Developer",Toast.LENGTH_SHORT).show();
                }
            }
        });

        shifts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the jobs handler, storing "shifts" and showing "Shift".
                boolean done = pubops.changesettings("joborshift","shifts");
                if(done)
                {
                    jobshiftoptions.setVisibility(View.GONE);
                    joborshiftval.setText("Shift");
                }
                else
                {
                    Toast.makeText(getActivity(),"An Error Occurred Pls Report this To the Developer",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Any stored value other than "shifts", including an unknown one, is shown as Job. The
        // else branch is reached only for "shifts".
        if(pubops.job_or_shift().equals("jobs") || !pubops.job_or_shift().equals("shifts"))
        {
            jobs.setChecked(true);
            shifts.setChecked(false);
            joborshiftval.setText("Job");
        }
        else
        {
            if(pubops.job_or_shift().equals("shifts"))
            {
                jobs.setChecked(false);
                shifts.setChecked(true);
                joborshiftval.setText("Shift");
            }
        }

        //this is for currency
        currencybut = (TextView)mv.findViewById(R.id.currencybut);
        currencyval = (TextView)mv.findViewById(R.id.currencyval);

        // The stored currency index selects an entry of countrycodes. The text after its last "("
        // is shown with ")" removed. For an entry "Name (ABC)", the split gives ["Name ", "ABC)"],
        // which produces "ABC". An entry with no "(" is shown whole.
        int selcurr =  pubops.getsettings("currency",0);
        String [] tt = currencyListing.countrycodes[selcurr].split("\\(");

        currencyval.setText(tt[tt.length-1].replace(")",""));
        currencyarea = (ScrollView)mv.findViewById(R.id.currencyarea);

        closecurr = (TextView)mv.findViewById(R.id.closecurr);
        rgcurrency = (RadioGroup)mv.findViewById(R.id.rgcurrency);

        currencybut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                currencyarea.setVisibility(View.VISIBLE);

                // listall receives the radio group, its scroll wrapper and the value label, and
                // fills the list each time the area is opened.
                currencyListing.listall(rgcurrency,currencyarea,currencyval);
            }
        });

        closecurr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currencyarea.setVisibility(View.GONE);
            }
        });


        /////CURRENCY END


        //tip
        dailytiptarget = (TextView)mv.findViewById(R.id.dailytiptarget);
        dtiptargetval = (TextView)mv.findViewById(R.id.dtiptargetval);

        wrapper_tiptarget = (ScrollView)mv.findViewById(R.id.wrapper_tiptarget);
        closetiptarget = (TextView)mv.findViewById(R.id.closetiptarget);
        tip_targetjob = (TextView)mv.findViewById(R.id.tip_targetjob1);

        target_tip_curr = (TextView)mv.findViewById(R.id.target_tip_curr);
        target_tip_currx = (TextView)mv.findViewById(R.id.target_tip_currx);
        target_tip_currxx = (TextView)mv.findViewById(R.id.target_tip_currxx);

        txt_targettips = (EditText)mv.findViewById(R.id.txt_targettips);
        txt_weeklytarget = (EditText)mv.findViewById(R.id.txt_weeklytarget);
        txt_monthlytarget = (EditText)mv.findViewById(R.id.txt_monthlytarget);
        j2_target_row = (TableRow)mv.findViewById(R.id.j2_target_row);
        j2_target_row2 = (TableRow)mv.findViewById(R.id.j2_target_row2);
        tip_targetjob2 = (TextView)mv.findViewById(R.id.tip_targetjob2);
        target_tip_curr2 = (TextView)mv.findViewById(R.id.target_tip_curr2);
        txt_targettips2 = (EditText)mv.findViewById(R.id.txt_targettips2);
        savetarget_items = (Button)mv.findViewById(R.id.savetarget_items);
        // Each target field clears itself on focus while it still holds "0", so typing starts from
        // an empty box.
        emptybox(txt_targettips, "0");
        emptybox(txt_weeklytarget, "0");
        emptybox(txt_monthlytarget, "0");
        emptybox(txt_targettips2, "0");

        //daily tip
        tip_targetsettings = pubops.getsettings("tiptargetsettings", tip_targetsettings);
        // Only the value part before "|" is used; for example "150|0" gives "150".
        String[] target_stat = tip_targetsettings.split("\\|");

        //weekly
        tip_weeklysettings = pubops.getsettings("tipweeklysettings", tip_weeklysettings);
        //monthly
        tip_monthlysettings = pubops.getsettings("tipmonthlysettings", tip_monthlysettings);
        //job 2
        tip_targetsettings2 = pubops.getsettings("tiptargetsettings2", tip_targetsettings2);

        // Summary label reads "job name:daily target".
        dtiptargetval.setText(pubops.getActiveJobName(pubops.getActiveJobId())+":"+target_stat[0]);

        // Each time the panel opens, reloads all four target settings, passing the last loaded
        // string as the fallback. Stored values that are not numbers are shown as "0". Both job-2
        // rows are hidden, but the job-2 field is still filled.
        dailytiptarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrapper_tiptarget.setVisibility(View.VISIBLE);

                tip_targetjob.setText(pubops.getActiveJobName(pubops.getActiveJobId()));  //tip
                // Reads "Job 2" when the mode is "jobs" and "Shift 2" otherwise.
                tip_targetjob2.setText((pubops.job_or_shift().equals("jobs")?"Job ":"Shift ").concat("2"));
                target_tip_curr.setText(currencyListing.getcurrency());
                target_tip_currx.setText(currencyListing.getcurrency());
                target_tip_currxx.setText(currencyListing.getcurrency());
                target_tip_curr2.setText(currencyListing.getcurrency());

                //daily tip
                tip_targetsettings = pubops.getsettings("tiptargetsettings", tip_targetsettings);
                String [] target_stat = tip_targetsettings.split("\\|");

                //weekly
                tip_weeklysettings = pubops.getsettings("tipweeklysettings", tip_weeklysettings);
                String [] target_statweek = tip_weeklysettings.split("\\|");
                //monthly
                tip_monthlysettings = pubops.getsettings("tipmonthlysettings", tip_monthlysettings);
                String [] target_statmth = tip_monthlysettings.split("\\|");
                //job 2
                tip_targetsettings2 = pubops.getsettings("tiptargetsettings2", tip_targetsettings2);
                String [] target_stat2 = tip_targetsettings2.split("\\|");

                txt_targettips.setText(pubops.isNumber(target_stat[0])?target_stat[0]:"0");
                txt_weeklytarget.setText(pubops.isNumber(target_statweek[0])?target_statweek[0]:"0");
                txt_monthlytarget.setText(pubops.isNumber(target_statmth[0])?target_statmth[0]:"0");

                j2_target_row.setVisibility(View.GONE);
                j2_target_row2.setVisibility(View.GONE);
                txt_targettips2.setText(pubops.isNumber(target_stat2[0])?target_stat2[0]:"0");
            }
        });

        // Each of the four blocks checks its field with isNumber and replaces a non-number with
        // "0". If is_setting finds the row, it updates the row with "value|0" and is_sync 0.
        // Otherwise it inserts a row holding only setting_name and setting_value.
        savetarget_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //daily
                String dailytarget;
                {
                    // A new ContentValues is made in each block, so the insert branch never
                    // carries is_sync from another block.
                    ContentValues settingx = new ContentValues();
                    String tipsstr = txt_targettips.getText().toString();
                    dailytarget = pubops.isNumber(tipsstr) ? tipsstr : "0";

                    if (pubops.is_setting("tiptargetsettings")) {
                        settingx.put("setting_value", dailytarget + "|" + "0");
                        settingx.put("is_sync", 0);
                        database.update("tblsetting", settingx, "setting_name='tiptargetsettings'", null);
                    } else {
                        settingx.put("setting_name", "tiptargetsettings");
                        settingx.put("setting_value", dailytarget + "|" + "0");
                        database.insert("tblsetting", null, settingx);
                    }
                }

                //weekly
                {
                    ContentValues settingx = new ContentValues();
                    String tipsstr = txt_weeklytarget.getText().toString();
                    String target = pubops.isNumber(tipsstr) ? tipsstr : "0";

                    if (pubops.is_setting("tipweeklysettings")) {
                        settingx.put("setting_value", target + "|" + "0");
                        settingx.put("is_sync", 0);
                        database.update("tblsetting", settingx, "setting_name='tipweeklysettings'", null);
                    } else {
                        settingx.put("setting_name", "tipweeklysettings");
                        settingx.put("setting_value", target + "|" + "0");
                        database.insert("tblsetting", null, settingx);
                    }
                }

                //monthly
                {
                    ContentValues settingx = new ContentValues();
                    String tipsstr = txt_monthlytarget.getText().toString();
                    String target = pubops.isNumber(tipsstr) ? tipsstr : "0";

                    if (pubops.is_setting("tipmonthlysettings")) {
                        settingx.put("setting_value", target + "|" + "0");
                        settingx.put("is_sync", 0);
                        database.update("tblsetting", settingx, "setting_name='tipmonthlysettings'", null);
                    } else {
                        settingx.put("setting_name", "tipmonthlysettings");
                        settingx.put("setting_value", target + "|" + "0");
                        database.insert("tblsetting", null, settingx);
                    }
                }

                //job 2
                {
                    ContentValues settingx = new ContentValues();
                    String tipsstr = txt_targettips2.getText().toString();
                    String target = pubops.isNumber(tipsstr) ? tipsstr : "0";
                    // The result of this isNumber call is discarded.
                    pubops.isNumber("0");

                    if (pubops.is_setting("tiptargetsettings2")) {
                        settingx.put("setting_value", target + "|" + "0");
                        settingx.put("is_sync", 0);
                        database.update("tblsetting", settingx, "setting_name='tiptargetsettings2'", null);
                    } else {
                        settingx.put("setting_name", "tiptargetsettings2");
                        settingx.put("setting_value", target + "|" + "0");
                        database.insert("tblsetting", null, settingx);
                    }
                }

                wrapper_tiptarget.setVisibility(View.GONE);
                // The summary label uses the daily value just saved, which is "0" if the entry was
                // not a number.
                dtiptargetval.setText(pubops.getActiveJobName(pubops.getActiveJobId())+":"+dailytarget);
            }
        });

        closetiptarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrapper_tiptarget.setVisibility(View.GONE);
            }
        });

        //time format
        timeformat = (TextView)mv.findViewById(R.id.timeformat);
        timeformatval = (TextView)mv.findViewById(R.id.timeformatval);

        // time_format falls back to "decimal". The label shows "hh.m" for decimal and "hh:mm" for
        // any other stored value.
        time_format = pubops.getsettings("timeformat","decimal");
        timeformatval.setText(time_format.equals("decimal")?"hh.m":"hh:mm");

        wrapper_timeformat = (ScrollView)mv.findViewById(R.id.wrapper_timeformat);
        closetimeformat = (TextView)mv.findViewById(R.id.closetimeformat);
        timeformat_rg = (RadioGroup)mv.findViewById(R.id.timeformat_rg);



        timeformat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrapper_timeformat.setVisibility(View.VISIBLE);
                // Rebuilds the format radio group each time the panel opens, so its checked state
                // follows time_format.
                initialize_timeformat();
            }
        });

        closetimeformat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrapper_timeformat.setVisibility(View.GONE);
            }
        });

        //time format end


        Bundle get_args = getArguments();

        //if tip target directive for the bar graph
        if (get_args != null) {
            // Keys in the arguments can open panels straight away. "open_goal_target" opens the
            // tip-target panel and fills it the same way as the dailytiptarget click does. The
            // other two keys open the reminder and start-page panels. Each key is checked on its
            // own, so several panels can open together.
            if (get_args.containsKey("open_goal_target")) {
                //populate dailytiptarget, weeklytarget, monthlytarget, job2settings
                wrapper_tiptarget.setVisibility(View.VISIBLE);

                tip_targetjob.setText(pubops.getActiveJobName(pubops.getActiveJobId()));  //tip
                tip_targetjob2.setText((pubops.job_or_shift().equals("jobs")?"Job ":"Shift ").concat("2"));
                target_tip_curr.setText(currencyListing.getcurrency());
                target_tip_currx.setText(currencyListing.getcurrency());
                target_tip_currxx.setText(currencyListing.getcurrency());
                target_tip_curr2.setText(currencyListing.getcurrency());

                //daily tip
                tip_targetsettings = pubops.getsettings("tiptargetsettings", tip_targetsettings);
                String[] target_stat_args = tip_targetsettings.split("\\|");

                //weekly
                tip_weeklysettings = pubops.getsettings("tipweeklysettings", tip_weeklysettings);
                String[] target_statweek = tip_weeklysettings.split("\\|");
                //monthly
                tip_monthlysettings = pubops.getsettings("tipmonthlysettings", tip_monthlysettings);
                String[] target_statmth = tip_monthlysettings.split("\\|");
                //job 2
                tip_targetsettings2 = pubops.getsettings("tiptargetsettings2", tip_targetsettings2);
                String[] target_stat2 = tip_targetsettings2.split("\\|");

                txt_targettips.setText(pubops.isNumber(target_stat_args[0]) ? target_stat_args[0] : "0");
                txt_weeklytarget.setText(pubops.isNumber(target_statweek[0]) ? target_statweek[0] : "0");
                txt_monthlytarget.setText(pubops.isNumber(target_statmth[0]) ? target_statmth[0] : "0");

                j2_target_row.setVisibility(View.GONE);
                j2_target_row2.setVisibility(View.GONE);
                txt_targettips2.setText(pubops.isNumber(target_stat2[0]) ? target_stat2[0] : "0");

            }

            //if request to open toggle for reminder tip
            if (get_args.containsKey("open_reminder_tips")) {

                remindoptions.setVisibility(View.VISIBLE);
            }

            if (get_args.containsKey("open_start_page"))
            {

                startpageopts.setVisibility(View.VISIBLE);
            }
        }

        return mv;
    }

    /**
     * Rebuilds the two format buttons with fixed ids. The listener is removed before the views are
     * cleared and re-added, so the initial setChecked does not save a setting or close the panel.
     * It is attached again only after both buttons exist.
     */
    public void initialize_timeformat() {
        // r starts at 1250 and is incremented before each use, so the ids are 1251 for decimal and
        // 1252 for regular.
        int r = 1250;
        timeformat_rg.removeAllViews();
        timeformat_rg.setOnCheckedChangeListener(null);

        String [] dis = {"Decimal hh.mm","Regular hh:mm"};
        for ( int n=0; n<2;n++ )
        {
            r++;
            // new radiobutton for each item
            RadioButton rb = new RadioButton(getActivity());
            rb.setText(dis[n]);
            rb.setTextSize(14);
            rb.setTextColor(Color.BLACK);
            rb.setId(r);
            rb.setButtonDrawable(R.drawable.tipradiobutton);
            rb.setPadding(0, 0, 0, 15);
            // Checks the button for the current format. If time_format is neither "decimal" nor
            // "regular", no button is checked.
            if(r==1251 && time_format.equals("decimal"))
                rb.setChecked(true);
            if(r==1252 && time_format.equals("regular"))
                rb.setChecked(true);

            timeformat_rg.addView(rb);
        }

        timeformat_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // chosen starts as "decimal", so any checked id other than 1252 saves decimal.
                // After saving, the panel closes.
                String chosen = "decimal";

                if(checkedId==1251) {
                    time_format = "decimal";
                    timeformatval.setText("hh.m");
                }
                if(checkedId==1252) {
                    chosen = "regular";
                    time_format = "regular";
                    timeformatval.setText("hh:mm");
                }
                pubops.changesettings("timeformat",chosen);
                wrapper_timeformat.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Reads the weekstart code, where 1 is Sunday and so on up to 7 for Saturday. It checks the
     * matching button, clears the other six and writes the day name into tv. With no row, or a
     * code outside 1 to 7, no button is changed and tv gets an empty string.
     */
    public void initializeweekradio(RadioButton startsun, RadioButton startmon, RadioButton starttue,RadioButton startwed,RadioButton startthu,RadioButton startfri,RadioButton startsat, TextView tv)
    {
        Cursor weekcurs = database.rawQuery("select setting_value from tblsetting where setting_name = 'weekstart'",null);
        String pushtext="";
        if(weekcurs.moveToFirst())
        {
            // The query selects only setting_value, so that is the column read here as an integer.
            int ident=weekcurs.getInt(weekcurs.getColumnIndex("setting_value"));

            if(ident==1)
            {
                startsun.setChecked(true);
                startmon.setChecked(false);
                starttue.setChecked(false);
                startwed.setChecked(false);
                startthu.setChecked(false);
                startfri.setChecked(false);
                startsat.setChecked(false);
                pushtext="Sunday";
            }
            if(ident==2)
            {
                startsun.setChecked(false);
                startmon.setChecked(true);
                starttue.setChecked(false);
                startwed.setChecked(false);
                startthu.setChecked(false);
                startfri.setChecked(false);
                startsat.setChecked(false);
                pushtext="Monday";
            }
            if(ident==3)
            {
                startsun.setChecked(false);
                startmon.setChecked(false);
                starttue.setChecked(true);
                startwed.setChecked(false);
                startthu.setChecked(false);
                startfri.setChecked(false);
                startsat.setChecked(false);
                pushtext="Tuesday";
            }
            if(ident==4)
            {
                startsun.setChecked(false);
                startmon.setChecked(false);
                starttue.setChecked(false);
                startwed.setChecked(true);
                startthu.setChecked(false);
                startfri.setChecked(false);
                startsat.setChecked(false);
                pushtext="Wednesday";
            }
            if(ident==5)
            {
                startsun.setChecked(false);
                startmon.setChecked(false);
                starttue.setChecked(false);
                startwed.setChecked(false);
                startthu.setChecked(true);
                startfri.setChecked(false);
                startsat.setChecked(false);
                pushtext="Thursday";
            }
            if(ident==6)
            {
                startsun.setChecked(false);
                startmon.setChecked(false);
                starttue.setChecked(false);
                startwed.setChecked(false);
                startthu.setChecked(false);
                startfri.setChecked(true);
                startsat.setChecked(false);
                pushtext="Friday";
            }
            if(ident==7)
            {
                startsun.setChecked(false);
                startmon.setChecked(false);
                starttue.setChecked(false);
                startwed.setChecked(false);
                startthu.setChecked(false);
                startfri.setChecked(false);
                startsat.setChecked(true);
                pushtext="Saturday";
            }
        }
        tv.setText(pushtext);
        weekcurs.close();
    }

    /**
     * Maps a plural label such as "Mondays" to code 2 and a display text with three leading
     * spaces. The first if/else assigns Sunday's values in both branches, so a label that matches
     * none of the checks keeps code "1" and "   Sundays". The code is then written to the
     * weekstart row.
     */
    public void updatestartofweek(String selectedweek, TextView tv)
    {
        ContentValues cc = new ContentValues();

        String gt = "";
        String gx = "";

        if(selectedweek.compareTo("Sundays")==0)
        {
            gt = "1";
            gx = "   Sundays";
        }
        else
        {
            gt = "1";
            gx = "   Sundays";
        }

        if(selectedweek.compareTo("Mondays")==0)
        {
            gt = "2";
            gx = "   Mondays";
        }

        if(selectedweek.compareTo("Tuesdays")==0)
        {
            gt = "3";
            gx = "   Tuesdays";
        }

        if(selectedweek.compareTo("Wednesdays")==0)
        {
            gt = "4";
            gx = "   Wednesdays";
        }

        if(selectedweek.compareTo("Thursdays")==0)
        {
            gt = "5";
            gx = "   Thursdays";
        }
        if(selectedweek.compareTo("Fridays")==0)
        {
            gt = "6";
            gx = "   Fridays";
        }
        if(selectedweek.compareTo("Saturdays")==0)
        {
            gt = "7";
            gx = "   Saturdays";
        }

        cc.put("setting_value",gt);
        cc.put("is_sync",0);

        // update returns the number of rows it changed. On the success branch, rotateweekday is
        // posted to the UI thread, the label is set and the app moves to CalendarFragment.
        long update = database.update("tblsetting",cc,"setting_name = 'weekstart'",null);

        if(update != -1)
        {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pubops.rotateweekday();
                }
            });
            tv.setText(gx);
            pubops.gotofragment(new CalendarFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
        }
        else
        {
            Toast.makeText(getActivity(),"Update Failed",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * For type "switch", remindval gets "off" when the label is "off" and "on" for any other
     * label. For type "day", reminddayval gets the label without its last character unless the
     * label is "Everyday". For example "Mondays" becomes "Monday".
     */
    public void remind_radiobuttonops(RadioGroup radgroup, final String type)
    {
        radgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button is looked up in the fragment's root view, so it must belong
                // to that layout.
                TextView rb = (TextView)mv.findViewById(group.getCheckedRadioButtonId());
                String selectedrb  = rb.getText().toString();
                if(type.compareTo("switch")==0)
                {
                    if(selectedrb.compareTo("off")==0)
                    {
                        remindval = selectedrb;
                    }
                    else
                    {
                        remindval = "on";
                    }
                }

                if(type.compareTo("day")==0)
                {
                    if(selectedrb.compareTo("Everyday")!=0)
                    {
                        reminddayval = extractlast(selectedrb);
                    }
                    else
                    {
                        reminddayval = selectedrb;
                    }
                }

            }
        });
    }

    /**
     * Reads the Daily row, shaped "flag|HH:mm". It copies the time into overallremind and returns
     * true when the flag is not 0. With no Daily row it returns false and leaves overallremind
     * unchanged.
     */
    public boolean is_alarm()
    {
        boolean exists = false;
        Cursor cursor = database.rawQuery("select alarmtime from tblalarms where alarmday='Daily'",null);
        if(cursor.moveToFirst())
        {
            int index = cursor.getColumnIndex("alarmtime");
            if(cursor.getCount()>0)
            {
                String value = cursor.getString(index);
                String [] tt = value.split("\\|");
                overallremind = tt[1];
                if(Integer.parseInt(tt[0])==0)
                {
                    exists = false;
                }
                else
                {
                    exists = true;
                }
            }
        }
        return exists;
    }

    /**
     * Returns the stored "flag|HH:mm" string for the named day, or "0|00:00" when that day has no
     * row.
     */
    public String extract_alarmday(String day)
    {
        String desh = "select alarmtime from tblalarms where alarmday='"+day+"'";
        Cursor cursor = database.rawQuery(desh,null);

        String pushval = "0|00:00";
        if(cursor.moveToFirst())
        {
            int index = cursor.getColumnIndex("alarmtime");
            if(cursor.getCount()>0)
            {
                pushval = cursor.getString(index);
            }
        }
        cursor.close();
        return pushval;
    }


    /**
     * Runs only when is_alarm_on is true. It walks the days from Sunday to Saturday, and for the
     * first enabled day whose reminder time is still ahead, sets one RTC_WAKEUP alarm that starts
     * NotificationService, then returns. The minutes of the stored time are replaced by 0.
     */
    private void startAlarm(boolean isNotification, int lih) {

        boolean flag = pubops.is_alarm_on();
        AlarmManager manager;
        PendingIntent pendingIntent;
        long now = Calendar.getInstance().getTimeInMillis();

        if (flag) {
            for (int i = 0; i < reminddays.length; i++) {
                String desh = "select * from tblalarms where alarmday = '" + reminddays[i] + "'";
                Cursor cursor = database.rawQuery(desh, null);

                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex("alarmtime");

                    if (cursor.getCount() > 0) {
                        String value = cursor.getString(index);

                        String[] tt = value.split("\\|");
                        String[] tts = tt[1].split(":");

                        // Only rows whose flag is exactly 1 are considered; the hour comes from
                        // the text before ":".
                        if (Integer.parseInt(tt[0]) == 1) {
                            int dd = 0;
                            // When both isNotification is true and lih is 1, the target moves one
                            // week later, so a reminder for today that was just fired is not
                            // picked again.
                            if (isNotification && lih == 1) {
                                dd = 1;
                            }

                            Calendar calendar = Calendar.getInstance();
                            // DAY_OF_WEEK i + 1 matches Calendar's Sunday = 1 through Saturday =
                            // 7, so index order follows reminddays. The day is set within the
                            // current calendar week.
                            calendar.set(Calendar.DAY_OF_WEEK, i + 1);
                            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tts[0]));
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                            calendar.add(Calendar.WEEK_OF_YEAR, dd);

                            //schedule only the first reminder still ahead
                            boolean kl = now - calendar.getTimeInMillis() < 0;
                            if (kl) {
                                System.out.println(isNotification + "" + lih);
                                manager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                                Intent alarmIntent = new Intent(getActivity(), NotificationService.class);
                                // Request code 0 and the same service intent are used each time,
                                // so the PendingIntent matches any earlier one, and setting it
                                // replaces the alarm already scheduled with it.
                                pendingIntent = PendingIntent.getService(getActivity(), 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
                                manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                                return;
                            }
                        }
                    }
                }
                cursor.close();
            }

        }
    }

    /**
     * Maps a page code to its label, falling back to "Add Today's Tips" for codes outside 1 to 6.
     */
    public String pullstart_name(int id)
    {
        String pullname = "Add Today's Tips";

        if(id == 1)
        {
            pullname="Add Today's Tips";
        }

        if(id == 2)
        {
            pullname="Calendar";
        }

        if(id == 3)
        {
            pullname="Tip Summary";
        }

        if(id == 4)
        {
            pullname="Edit Page";
        }

        if(id == 5)
        {
            pullname="Startup";
        }

        if(id == 6)
        {
            pullname="Sign In/Sign Out";
        }

        return pullname;
    }

    /**
     * On focus, clears the field only if its current text equals string exactly. Text that
     * differs, or losing focus, leaves the field unchanged.
     */
    public void emptybox(final EditText et, final String string) {

        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && et.getText().toString().compareTo(string) == 0) {
                    et.setText("");
                }
            }
        });
    }

    /**
     * Returns str without its last character, or "" for an empty string. For example "Fridays"
     * becomes "Friday".
     */
    public String extractlast(String str)
    {
        String g = "";
        if(str.length()>0)
        {
            g = str.substring(0,str.length()-1);
        }
        return g;
    }

}
