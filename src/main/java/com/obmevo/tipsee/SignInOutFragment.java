/*
 * Drives a screen for timing one work shift and storing it as a check-in/out record. A sign-in,
 * pause, resume and sign-out flow keeps its state in the shared PubOperations object, so the state
 * outlives this view. A Handler loop redraws the elapsed time once a second. A chosen date in the
 * header sets which day the sign-in, sign-out and pause times fall on. Paused minutes are summed
 * per job and date into AccumulatedPausedTime rows. Saving turns the visible date and time labels
 * back into milliseconds and inserts a JobCheckInOut. onStop asks whether to save or discard a
 * shift that was signed out but not saved.
 */
package com.obmevo.tipsee;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obmevo.tipsee.modules.AccumulatedPausedTime;
import com.obmevo.tipsee.modules.Conversation;
import com.obmevo.tipsee.modules.JobCheckInOut;
import com.obmevo.tipsee.modules.JobShiftDetail;
import com.obmevo.tipsee.services.SyncService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Handles its own button clicks through onClick, switching on the view id. Most other listeners
 * are anonymous classes set up in initComponenet.
 */
public class SignInOutFragment extends Fragment implements View.OnClickListener {
    /**
     * Holds one of three kinds of value. It is -1 at first and after reset, 0 while updateClock
     * shows a signed-in clock, and the sign-out moment in millis after signOut. signOut reads 0 as
     * "Job not started", and any other value while signed out as "Job ended".
     */
    private long jobShiftEndTime = -1;

    private Button btnSignInOutSignIn, btnSignInOutSignOut;
    private TextView lcdtvHour, lcdtvMinitue, lcdtvMid, tvSecond;
    private TextView tvSignInOutSignInTime, tvSignInOutSignOutTime;
    /**
     * When non-null, saveJobShiftDetail and calculteDifference treat the screen as editing this
     * record instead of making a new one. signIn sets it back to null.
     */
    private JobCheckInOut jobCheckInOut;
    private EditText tvNote;
    private TextView tvDefaultJobName;
    private EditText edtSignInOutMinuteNotWorked;
    /**
     * The active job's details loaded in initComponenet. The sign-in button refuses to start
     * without it, and an insert takes its job_id from it.
     */
    private JobShiftDetail defaultJobShiftDetail;
    /**
     * Scratch calendars that the date and time pickers edit. Index 0 of the pickers writes the
     * start calendar and any other index writes the end calendar.
     */
    private Calendar calendarStartDate, calendarEndDate;
    /**
     * Note text for the record. saveJobShiftDetail refreshes it from tvNote before it builds a
     * record.
     */
    private String note;
    private TextView tvSignInOutSignOutDate, tvSignInOutSignInDate;
    private TextView tvSignInOutApply, tvSignInOutSave;
    private TextView tvmMainDate;
    private ImageView imageViewMainNextData;
    private ImageView imageViewMainPreviousDate;
    /**
     * Kept in step with calendarActionBar each time the header date changes, for callers outside
     * this class.
     */
    public Date todaySelected;
    /**
     * The header date. Sign-in, sign-out, pause and resume all take their year, month and day from
     * it and keep the current clock time. getCalendarActionBar hands back this same object, so
     * callers that change it change the header date.
     */
    public Calendar calendarActionBar;
    View view;
    /**
     * Set when a held deduction has taken effect in the clock. It is cleared by reset, by saving,
     * and by switching the paused-time option.
     */
    boolean is_deducted_mins = false;
    /**
     * True from signOut until saveJobShiftDetail runs. onStop uses it to tell that a finished
     * shift was never saved.
     */
    boolean is_signed_out = false;
    boolean is_timer_paused = false;
    /**
     * True only while a finger is held on the deduct view. The clock loop subtracts the deduct
     * minutes only in that window.
     */
    boolean is_deduct_pressed = false;
    /**
     * Static and set in onCreateView. Dialogs, resources and the MainActivity casts all go through
     * it.
     */
    static Context ctx;
    TextView pauseTimerBtn;
    TextView deductMinsNotWorked;
    TextView pause_minutes_value;
    /**
     * Holds the persistent sign-in, pause, deduct and job state, plus the database calls. Most
     * decisions here read it and do not rely on local fields.
     */
    PubOperations pubops;
    /**
     * Tells whether a clock Runnable is still rescheduling itself. The deduct handler checks it so
     * that it does not start a second loop.
     */
    boolean is_clock_running = false;
    RadioButton rbManualMinsNotWorked, rbAutoMinsNotWorked;
    LinearLayout todayPausedContainer, pastContainer;
    TextView resumeTimerBtn;

    /**
     * Writes the header date as the full month name, a two-digit day and a four-digit year.
     */
    SimpleDateFormat actionbarDateFormate = new SimpleDateFormat("MMMM dd, yyyy");
    //the time the timer was paused, in millis and as text
    long pause_value = 0;
    String pause_value_string = "";
    DbHelper dbhelper;
    TextView modifyPausedTimeToday;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sign_in_out, container, false);
        pubops = new PubOperations(getActivity(), getFragmentManager());
        dbhelper = new DbHelper(getActivity());
        // ctx must be set before initComponenet. Listeners and later lifecycle calls cast it to
        // MainActivity.
        ctx = getActivity();
        calendarStartDate = Calendar.getInstance();
        calendarEndDate = Calendar.getInstance();
        // Must run first: it binds every view and creates calendarActionBar, and the next two
        // calls read both.
        initComponenet();
        // Shows or hides the Apply link for the header date that was just set.
        checkToDisplayApplyToExisting();
        // Restarts the per-second display if PubOperations still holds a signed-in state from
        // before this view was made. Otherwise it shows 00 values.
        updateClock();
        //when returning to this page, sign out
        Bundle bundle = getArguments();
        // onStop's Cancel button reopens this fragment with a "returned" argument. Signing out
        // here gives the clock its sign-out time again.
        if (bundle != null) {
            if (bundle.containsKey("returned")) {
                signOut();
            }
        }

        // Logs a SELECT_CONTENT analytics event that tags this screen with a fixed id, name and
        // content type.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle b = new Bundle();

        b.putString(FirebaseAnalytics.Param.ITEM_ID, "4");
        b.putString(FirebaseAnalytics.Param.ITEM_NAME, "WSS Sign In/Out");
        b.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "wss_signinout_page");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, b);

        ((MainActivity) getActivity()).show_view_all = true;
        ((MainActivity) getActivity()).selected_page = "sign_in_out_wss";


        // Asks SyncService to run an "add" sync of all data without notifying. It is started only
        // while the activity is alive and not finishing.
        Intent intent = new Intent(getActivity(), SyncService.class);
        intent.putExtra("type", "add");
        intent.putExtra("action", "all");
        intent.putExtra("notify", false);
        // startService is skipped when the activity is finishing, so an intent is not sent from a
        // screen that is closing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().startService(intent);
        }

        return view;
    }

    public Calendar getCalendarActionBar() {
        return calendarActionBar;
    }

    /**
     * Copies only the year, month and day from cal and leaves the time of day unchanged.
     * calendarActionBar must already exist, so setActionBarDate has to run first.
     */
    public void setActionBarCalendar(Calendar cal) {
        calendarActionBar.set(Calendar.YEAR, cal.get(Calendar.YEAR));
        calendarActionBar.set(Calendar.MONTH, cal.get(Calendar.MONTH));
        calendarActionBar.set(Calendar.DATE, cal.get(Calendar.DATE));
        todaySelected = calendarActionBar.getTime();
        tvmMainDate.setText(actionbarDateFormate.format(todaySelected));
    }

    /**
     * Binds the header views, starts the header at the current moment, and wires the next,
     * previous and pick-date controls.
     */
    private void setActionBarDate() {
        tvmMainDate = (TextView) view.findViewById(R.id.tvmMainDate);
        imageViewMainNextData = (ImageView) view.findViewById(R.id.imageViewMainNextData);
        imageViewMainPreviousDate = (ImageView) view.findViewById(R.id.imageViewMainPreviousDate);
        calendarActionBar = Calendar.getInstance();
        todaySelected = calendarActionBar.getTime();
        tvmMainDate.setText(actionbarDateFormate.format(todaySelected));
        // Moves the header one day forward. This is blocked while signed in, because reset would
        // clear the running shift.
        imageViewMainNextData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!pubops.getSignInStatus()) {
                    // Clears any stopped shift before the day changes, so old times are not
                    // carried onto the new date.
                    reset();
                    calendarActionBar.add(Calendar.DATE, 1);
                    todaySelected = calendarActionBar.getTime();
                    tvmMainDate.setText(actionbarDateFormate.format(todaySelected));
                    //update wss sign in and out
                    tvSignInOutSignInDate.setText(Conversation.getMMM_DD_YYYY_From_milisecond(calendarActionBar.getTimeInMillis()));
                    tvSignInOutSignOutDate.setText(Conversation.getMMM_DD_YYYY_From_milisecond(calendarActionBar.getTimeInMillis()));
                } else {
                    ((MainActivity) getActivity()).showMessage("You are editing the most recent data on the SignIn/Out page.  Sign Out first, to continue");
                }

            }
        });
        // Same as the next-day handler, but it steps back one day.
        imageViewMainPreviousDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!pubops.getSignInStatus()) {
                    reset();
                    calendarActionBar.add(Calendar.DATE, -1);
                    todaySelected = calendarActionBar.getTime();
                    tvmMainDate.setText(actionbarDateFormate.format(todaySelected));
                    //update wss sign in and out
                    tvSignInOutSignInDate.setText(Conversation.getMMM_DD_YYYY_From_milisecond(calendarActionBar.getTimeInMillis()));
                    tvSignInOutSignOutDate.setText(Conversation.getMMM_DD_YYYY_From_milisecond(calendarActionBar.getTimeInMillis()));
                } else {
                    ((MainActivity) getActivity()).showMessage("You are editing the most recent data on the SignIn/Out page.  Sign Out first, to continue");
                }

            }
        });

        // Tapping the date text opens a full date picker. This is blocked while signed in, for the
        // same reason as the arrows.
        tvmMainDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!pubops.getSignInStatus()) {
                    showDatePicker();
                } else {
                    ((MainActivity) getActivity()).showMessage("You are editing the most recent data on the SignIn/Out page.  Sign Out first, to continue");
                }
            }
        });

    }

    private void showDatePicker() {
        // Clears any unsaved sign-in state before a new header date is chosen.
        reset();
        int year = calendarActionBar.get(Calendar.YEAR);
        int month = calendarActionBar.get(Calendar.MONTH);
        int day = calendarActionBar.get(Calendar.DATE);
        // The picker opens on the current header date. When a date is chosen it replaces the
        // header date and both the sign-in and sign-out date labels.
        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                calendarActionBar.set(Calendar.YEAR, year);
                calendarActionBar.set(Calendar.MONTH, month);
                calendarActionBar.set(Calendar.DATE, day);
                todaySelected = calendarActionBar.getTime();
                tvmMainDate.setText(actionbarDateFormate.format(todaySelected));
                //update wss sign in and out
                tvSignInOutSignInDate.setText(Conversation.getMMM_DD_YYYY_From_milisecond(calendarActionBar.getTimeInMillis()));
                tvSignInOutSignOutDate.setText(Conversation.getMMM_DD_YYYY_From_milisecond(calendarActionBar.getTimeInMillis()));

            }
        }, year, month, day);
        datePicker.show();
    }

    /**
     * Lets the user change the sign-in or sign-out date on its own. The picker opens on the header
     * date, not on the label's current value.
     */
    private void showSignInOutDatePicker(int tvClick) {
        int year = calendarActionBar.get(Calendar.YEAR);
        int month = calendarActionBar.get(Calendar.MONTH);
        int day = calendarActionBar.get(Calendar.DATE);
        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // A tvClick of 0 edits the sign-in date; any other value edits the sign-out date.
                if (tvClick == 0) {

                    calendarStartDate.set(Calendar.YEAR, year);
                    calendarStartDate.set(Calendar.MONTH, month);
                    calendarStartDate.set(Calendar.DATE, day);
                    // While a shift is running, changing the sign-in date also moves the stored
                    // sign-in moment, and the live clock then counts from there.
                    if (pubops.getSignInStatus()) {
                        pubops.setSignInTime(calendarStartDate.getTimeInMillis());
                    }
                    tvSignInOutSignInDate.setText(Conversation.getMMM_DD_YYYY_From_milisecond(calendarStartDate.getTimeInMillis()));
                } else {
                    calendarEndDate.set(Calendar.YEAR, year);
                    calendarEndDate.set(Calendar.MONTH, month);
                    calendarEndDate.set(Calendar.DATE, day);
                    tvSignInOutSignOutDate.setText(Conversation.getMMM_DD_YYYY_From_milisecond(calendarEndDate.getTimeInMillis()));
                }
                // Recomputes the shown duration from the date and time labels after they change.
                calculteDifference();
            }
        }, year, month, day);
        datePicker.show();
    }

    /**
     * Binds views and listeners, loads the active job, restores the paused-time option, and fills
     * today's and past paused minutes. Its order matters: setActionBarDate must run before
     * anything reads getCalendarActionBar.
     */
    private void initComponenet() {
        btnSignInOutSignIn = (Button) view.findViewById(R.id.btnSignInOutSignIn);
        btnSignInOutSignOut = (Button) view.findViewById(R.id.btnSignInOutSignOut);
        lcdtvHour = (TextView) view.findViewById(R.id.lcdtvHour);
        lcdtvMinitue = (TextView) view.findViewById(R.id.lcdtvMinitue);
        lcdtvMid = (TextView) view.findViewById(R.id.lcdtvMid);
        tvSecond = (TextView) view.findViewById(R.id.tvSecond);
        tvSignInOutSignInTime = (TextView) view.findViewById(R.id.tvSignInOutSignInTime);
        tvSignInOutSignOutTime = (TextView) view.findViewById(R.id.tvSignInOutSignOutTime);
        tvSignInOutSignInDate = (TextView) view.findViewById(R.id.tvSignInOutSignInDate);
        tvSignInOutSignOutDate = (TextView) view.findViewById(R.id.tvSignInOutSignOutDate);
        tvSignInOutApply = (TextView) view.findViewById(R.id.tvSignInOutApply);
        tvSignInOutSave = (TextView) view.findViewById(R.id.tvSignInOutSave);
        tvNote = (EditText) view.findViewById(R.id.tvNote);
        modifyPausedTimeToday = (TextView) view.findViewById(R.id.modifyPausedTimeToday);

        TextView icTvSignInOutSave = (TextView) view.findViewById(R.id.icTvSignInOutSave);
        // The save icon forwards its tap to tvSignInOutSave, so both paths reach the onClick save
        // case.
        icTvSignInOutSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvSignInOutSave.performClick();
            }
        });

        tvDefaultJobName = (TextView) view.findViewById(R.id.tvDefaultJobName);
        edtSignInOutMinuteNotWorked = (EditText) view.findViewById(R.id.edtSignInOutMinuteNotWorked);
        deductMinsNotWorked = (TextView) view.findViewById(R.id.deductMinsNotWorked);
        pauseTimerBtn = (TextView) view.findViewById(R.id.pauseTimerBtn);
        resumeTimerBtn = (TextView) view.findViewById(R.id.resumeTimerBtn);
        pause_minutes_value = (TextView) view.findViewById(R.id.pause_minutes_value);
        rbManualMinsNotWorked = (RadioButton) view.findViewById(R.id.rbManualMinsNotWorked);
        rbAutoMinsNotWorked = (RadioButton) view.findViewById(R.id.rbAutoMinsNotWorked);
        todayPausedContainer = (LinearLayout) view.findViewById(R.id.todayPausedContainer);
        pastContainer = (LinearLayout) view.findViewById(R.id.pastContainer);

        pauseTimerBtn.setOnClickListener(this);
        resumeTimerBtn.setOnClickListener(this);

        //Pressing this sets the deduct minutes from the paused or manual value
        deductMinsNotWorked.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN picks the minutes to deduct. In auto mode it uses the paused-minutes
                // label, in manual mode the typed value, and "0" if the chosen one is empty.
                String deduct_menu = "";
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        is_deduct_pressed = true;

                        deduct_menu = "0";
                        if (rbAutoMinsNotWorked.isChecked()) //if auto
                        {
                            if (!pause_minutes_value.getText().toString().equalsIgnoreCase("")) {
                                deduct_menu = pause_minutes_value.getText().toString();
                            }
                        }
                        if (rbManualMinsNotWorked.isChecked()) {
                            if (!edtSignInOutMinuteNotWorked.getText().toString().equalsIgnoreCase("")) {
                                deduct_menu = edtSignInOutMinuteNotWorked.getText().toString();
                            }
                        }
                        // Keeps only the whole part. For example "12.5" splits on the dot and
                        // becomes 12. Text that is not a number before any dot makes parseInt
                        // throw NumberFormatException.
                        int deduct_val = 0;
                        if (deduct_menu.contains(".")) {
                            String[] splitted_string = deduct_menu.split("\\.");
                            deduct_val = Integer.parseInt(splitted_string[0]);
                        } else {
                            deduct_val = Integer.parseInt(deduct_menu);
                        }
                        // Stores the deduction in PubOperations, where the clock loop reads it on
                        // each tick while the finger stays down.
                        pubops.setDeductMins(deduct_val);
                        // If the loop has stopped but the shift is still signed in, this starts it
                        // again so the deduction shows.
                        if (!is_clock_running && pubops.getSignInStatus()) {
                            updateClock();
                        }
                        // Returning true on ACTION_DOWN consumes the gesture, so this listener
                        // also gets the ACTION_UP or ACTION_CANCEL that clears is_deduct_pressed.
                        return true;

                    // Releasing clears the flag. The next clock tick then shows the full elapsed
                    // time again.
                    case MotionEvent.ACTION_UP:
                        is_deduct_pressed = false;
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        is_deduct_pressed = false;
                        break;
                }
                return false;
            }
        });

        // Looks up the active job's details by id. The result decides the job label, the default
        // unpaid minutes and whether sign-in is allowed.
        JobShiftDetail m = pubops.selectJobDetail(String.valueOf(pubops.getActiveJobId()));

        if (m != null) {
            defaultJobShiftDetail = m;
            tvDefaultJobName.setText("Job: " + m.name);
            // Fills the manual minutes field with the job's non_paid_minutes as its default. It
            // falls back to "00" when there is no job.
            edtSignInOutMinuteNotWorked.setText(m.non_paid_minutes + "");
        } else {
            tvDefaultJobName.setText("Job: " + "");
            edtSignInOutMinuteNotWorked.setText("00");
        }

        btnSignInOutSignIn.setOnClickListener(this);
        btnSignInOutSignOut.setOnClickListener(this);

        tvSignInOutApply.setOnClickListener(this);
        tvSignInOutSave.setOnClickListener(this);

        tvSignInOutSignOutTime.setOnClickListener(this);
        tvSignInOutSignInTime.setOnClickListener(this);
        tvSignInOutSignOutDate.setOnClickListener(this);
        tvSignInOutSignInDate.setOnClickListener(this);
        // Creates calendarActionBar, which must happen before the setActionBarCalendar call on the
        // next line.
        setActionBarDate();
        setActionBarCalendar(Calendar.getInstance());

        // This is the shared header calendar, not a copy. Listeners that capture it below always
        // see the current header date.
        final Calendar actionBarCalendar = getCalendarActionBar();
        //set current date first in wss sign in/out
        tvSignInOutSignInDate.setText(Conversation.getMMM_DD_YYYY_From_milisecond(actionBarCalendar.getTimeInMillis()));
        tvSignInOutSignOutDate.setText(Conversation.getMMM_DD_YYYY_From_milisecond(actionBarCalendar.getTimeInMillis()));

        //auto and manual paused time
        rbManualMinsNotWorked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                // Choosing manual stores the option, clears any pending deduction and unchecks
                // auto. The auto listener does the mirror image, so only one of the two stays
                // checked.
                if (ischecked) {
                    pubops.setPausedOpt("manual");
                    pubops.setDeductMins(0);
                    is_deducted_mins = false;
                    rbAutoMinsNotWorked.setChecked(false);
                }
            }
        });
        rbAutoMinsNotWorked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                if (ischecked) {
                    pubops.setPausedOpt("auto");
                    pubops.setDeductMins(0);
                    is_deducted_mins = false;
                    rbManualMinsNotWorked.setChecked(false);
                }
            }
        });
        // Restores the saved option. Any stored value other than "manual", case-insensitive,
        // selects auto.
        if (pubops.getPausedOpt().equalsIgnoreCase("manual")) {
            rbManualMinsNotWorked.setChecked(true);
        } else {
            rbAutoMinsNotWorked.setChecked(true);
        }
        // Shows the minutes already paused today for the active job, keyed by the header date. It
        // shows "0" when there is no row.
        AccumulatedPausedTime apt = pubops.getAccumulatedPausedTime(pubops.getActiveJobId(), Conversation.getMMDDYY_From_milisecond(actionBarCalendar.getTimeInMillis()));
        if (apt != null) {
            pause_minutes_value.setText(apt.pause_minutes + "");

        } else {
            pause_minutes_value.setText("0");
        }


        // Lists past paused-time rows below today's total.
        getPastPausedTimes();
        modifyPausedTimeToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens an editor for the header date's paused minutes. If no row exists yet, it
                // first inserts one with 0 minutes, so the editor always updates an existing row.
                AccumulatedPausedTime apt = pubops.getAccumulatedPausedTime(pubops.getActiveJobId(), Conversation.getMMDDYY_From_milisecond(actionBarCalendar.getTimeInMillis()));
                if (apt != null) {

                    showUpdateTimePaused(apt, pause_minutes_value, false);
                } else {
                    AccumulatedPausedTime apt2 = new AccumulatedPausedTime();
                    apt2.job_id = pubops.getActiveJobId();
                    apt2.pause_date = Conversation.getMMDDYY_From_milisecond(actionBarCalendar.getTimeInMillis());
                    apt2.pause_minutes = 0;
                    pubops.insertAccumulatedPausedTimer(apt2);
                    showUpdateTimePaused(apt2, pause_minutes_value, false);

                }
            }
        });

        TextView deductHelp = (TextView) view.findViewById(R.id.deductHelp);
        deductHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDeductMinsNotWorked();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clears the MainActivity flag that says this screen is showing. onStop's Cancel path
        // checks that flag before it reopens the screen.
        super.onDestroy();
        ((MainActivity) ctx).is_onSignInOutFragment = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs only when a shift was signed out but not saved. Leaving the screen then raises a
        // Save/Cancel/Discard prompt that cannot be cancelled.
        if (is_signed_out) {
            // Sets the signed-in state again because signOut does nothing unless signed in. This
            // lets the Save and Discard buttons call signOut again and refresh the sign-out time.
            pubops.setSignInStatus(true);
            ((MainActivity) ctx).is_saveDiscardDialogShowing = true;
            AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
            dialog.setTitle("");
            dialog.setMessage("Save your changes or discard them?");
            dialog.setCancelable(false);
            // Save signs out again, saves the record, and then moves to TipTrackerFragment if
            // MainActivity marked that as the destination.
            dialog.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    ((MainActivity) ctx).is_saveDiscardDialogShowing = false;
                    signOut();
                    saveJobShiftDetail();
                    arg0.dismiss();
                    // The flag is cleared before the move, so the next onStop does not redirect
                    // again.
                    if (((MainActivity) ctx).is_onTipTrackerFragment) {
                        ((MainActivity) ctx).is_onTipTrackerFragment = false;
                        pubops.customgotofragment(new TipTrackerFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                    }
                }
            });
            // Cancel reopens this screen with a "returned" argument, unless it is already showing.
            // onCreateView then signs out again, which keeps the shift's unsaved data.
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                    ((MainActivity) ctx).is_saveDiscardDialogShowing = false;
                    if (!((MainActivity) ctx).is_onSignInOutFragment) {
                        ((MainActivity) ctx).is_onSignInOutFragment = true;
                        pubops.customgotofragment(new SignInOutFragment(), new String[]{"returned"}, new String[]{"true"}, new String[]{}, new int[]{});
                    }
                }
            });
            // Discard signs out without saving, then follows the same TipTrackerFragment redirect
            // as Save.
            dialog.setNeutralButton("Discard", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    ((MainActivity) ctx).is_saveDiscardDialogShowing = false;
                    signOut();
                    arg0.dismiss();
                    if (((MainActivity) ctx).is_onTipTrackerFragment) {
                        ((MainActivity) ctx).is_onTipTrackerFragment = false;
                        pubops.customgotofragment(new TipTrackerFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        // Sends each bound view's tap to its action, checking sign-in and pause state where the
        // action needs it.
        switch (view.getId()) {

            // Pausing needs a signed-in shift that is not already paused. Tapping pause while
            // signed out also runs reset.
            case R.id.pauseTimerBtn:  //PAUSE TIMER BUTTON
                if (pubops.getSignInStatus()) {
                    if (!pubops.getPauseStatus()) {
                        pauseTime();
                    } else {
                        ((MainActivity) ctx).showMessage("Timer is already paused");
                    }
                } else {
                    reset();
                    ((MainActivity) ctx).showMessage("You are not currently signed in");
                }
                break;
            case R.id.resumeTimerBtn:
                if (pubops.getPauseStatus()) {
                    resumeTime();
                } else {
                    ((MainActivity) ctx).showMessage("Nothing to resume");
                }
                break;
            case R.id.btnSignInOutSignIn:
                // Sign-in needs the job details loaded in initComponenet.
                if (defaultJobShiftDetail != null) {
                    signIn();
                } else {
                    ((MainActivity) ctx).showMessage("Select job first");
                }
                break;
            case R.id.btnSignInOutSignOut:
                signOut();
                break;
            case R.id.tvSignInOutApply:
                displayOldJobDetail();
                break;
            case R.id.tvSignInOutSave:
                saveJobShiftDetail();
                break;
            case R.id.tvSignInOutSignOutTime:
                // The sign-out time can only be edited after signing out, because signOut would
                // overwrite it.
                if (!pubops.getSignInStatus()) {
                    showDatePickerDialog("Change SignOut Time", 1);
                } else {
                    ((MainActivity) ctx).showMessage("SignOut first to set end time");
                }
                break;
            case R.id.tvSignInOutSignInTime:
                // Despite the method's name, both time cases open a TimePickerDialog. The index 0
                // or 1 chooses which label and calendar it edits.
                showDatePickerDialog("Change SignIn Time", 0);
                break;
            case R.id.tvSignInOutSignOutDate:
                showSignInOutDatePicker(1);
                break;
            case R.id.tvSignInOutSignInDate:
                showSignInOutDatePicker(0);
                break;
        }
    }

    /**
     * Shows a help dialog for the deduct view, which is held down rather than tapped.
     */
    void dialogDeductMinsNotWorked() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("Help Guide");
        builder.setMessage("Press and hold to deduct Pause-Time from the total-Time");
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Opens a note dialog filled with the current note and writes the edited text back to note on
     * save. saveJobShiftDetail reads tvNote instead when it saves.
     */
    private void saveNote() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_note);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView tvNoteDialogSave = (TextView) dialog.findViewById(R.id.tvNoteDialogSave);
        final EditText edtNoteDialog = (EditText) dialog.findViewById(R.id.edtNoteDialog);

        edtNoteDialog.setText(note);
        tvNoteDialogSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                note = edtNoteDialog.getText().toString();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Starts a shift unless one is already running. reset clears older state first, then the
     * sign-in moment is stored and the clock loop starts.
     */
    private void signIn() {
        if (!pubops.getSignInStatus()) {
            jobCheckInOut = null;
            reset();
            // The status must be true before updateClock runs, or the clock would only show 00
            // values.
            pubops.setSignInStatus(true);
            Calendar cal = Calendar.getInstance();
            final Calendar actionBarCalendar = getCalendarActionBar();

            // The sign-in moment is the current clock time on the header date. For example,
            // signing in at 9:15 with yesterday shown stores yesterday at 9:15.
            cal.set(Calendar.DATE, actionBarCalendar.get(Calendar.DATE));
            cal.set(Calendar.MONTH, actionBarCalendar.get(Calendar.MONTH));
            cal.set(Calendar.YEAR, actionBarCalendar.get(Calendar.YEAR));
            pubops.setSignInTime(cal.getTimeInMillis());

            updateClock();
        } else {
            ((MainActivity) ctx).showMessage("Already SignIn");
        }
    }



    /**
     * When signed in, it sets the clock colour (red while paused), writes the sign-in time label,
     * and starts a loop that refreshes the elapsed time every 1000 ms. When not signed in it shows
     * zeros.
     */
    private void updateClock() {
        if (pubops.getSignInStatus()) {

            // Hides the deduct view while paused, so no deduction can be applied to a stopped
            // clock.
            if (pubops.getPauseStatus()) {
                deductMinsNotWorked.setVisibility(View.GONE);
                lcdtvHour.setTextColor(getActivity().getResources().getColor(R.color.red, null));
                lcdtvMid.setTextColor(getActivity().getResources().getColor(R.color.red, null));
                lcdtvMinitue.setTextColor(getActivity().getResources().getColor(R.color.red, null));
                tvSecond.setTextColor(getActivity().getResources().getColor(R.color.red, null));
            } else {
                deductMinsNotWorked.setVisibility(View.VISIBLE);
                lcdtvHour.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary, null));
                lcdtvMid.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary, null));
                lcdtvMinitue.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary, null));
                tvSecond.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary, null));
            }

            // Marks the end time as "running, not yet ended" for signOut's messages.
            jobShiftEndTime = 0;
            long timeMilisec = pubops.getSignInTime();
            Calendar calTime = Calendar.getInstance();
            calTime.setTimeInMillis(timeMilisec);
            // Calendar.HOUR runs from 0 to 11, so the hour == 0 branch below shows midnight and
            // noon as 12.
            int hour = calTime.get(Calendar.HOUR);
            int minute = calTime.get(Calendar.MINUTE);

            int ampm = calTime.get(Calendar.AM_PM);
            String amPm = "";
            if (ampm == 0) {
                amPm = "AM";
            } else {
                amPm = "PM";
            }

            if (hour > 12) {
                hour = (hour - 12);
            } else if (hour == 0) {
                hour = (hour + 12);
            }

            String Time = String.format("%02d:%02d", hour, minute);
            tvSignInOutSignInTime.setText(Time + " " + amPm);

            // A running shift has no sign-out time yet, so the label is blanked.
            tvSignInOutSignOutTime.setText("");
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each tick checks that the fragment is still attached to MainActivity. A
                    // detached fragment skips the work and posts no further ticks.
                    if (getActivity() instanceof MainActivity) {
                        Calendar calSignInTime = Calendar.getInstance();
                        calSignInTime.setTimeInMillis(pubops.getSignInTime());
                        Date date1 = calSignInTime.getTime();

                        Calendar calendar2 = Calendar.getInstance();
                        // While the deduct view is held, the deduction is taken off "now". For
                        // example, signed in 2 h ago with 30 deduct minutes shows 01:30:00 until
                        // the finger lifts.
                        if (is_deduct_pressed) //while the deduct button is held
                        {

                            int deduct_mins = pubops.getDeductMins();
                            if (deduct_mins > 0) {
                                is_deducted_mins = true;
                                long mills = Long.parseLong(deduct_mins + "") * 60 * 1000;
                                long diff_signin_date_to_now = calendar2.getTime().getTime() - date1.getTime();
                                // The deduction applies only if it fits within the time already
                                // worked. Otherwise the full elapsed time stays and a message is
                                // shown.
                                if (mills <= diff_signin_date_to_now) {
                                    calendar2.add(Calendar.MINUTE, -deduct_mins);
                                } else {
                                    ((MainActivity) ctx).showMessage("Minute not work should not be more than work time");
                                }
                            }
                        }
                        Date date2 = calendar2.getTime();
                        long diff = date2.getTime() - date1.getTime();
                        // A negative gap, such as a sign-in moment moved into the future, has one
                        // day added so the clock still shows a value.
                        if (diff < 0) {
                            diff += (24 * 60 * 60 * 1000);  // add a day (mili) if it is negative
                        }
                        // Splits the gap into clock parts. For example, 9,150,000 ms becomes 2 h,
                        // 32 min and 30 s, shown as 02:32:30. The hours wrap at 24.
                        long second = (diff / 1000) % 60;
                        long minute = (diff / (1000 * 60)) % 60;
                        long hour = (diff / (1000 * 60 * 60)) % 24;


                        lcdtvHour.setText(String.format("%02d", hour));
                        lcdtvMinitue.setText(String.format("%02d", minute));
                        tvSecond.setText(String.format("%02d", second));

                        // When the display reaches 23:59:59 the shift signs itself out. signOut
                        // clears the status, and the check below then stops the loop.
                        if (hour >= 23 && minute >= 59 && second >= 59) {
                            signOut();
                        }

                        // Schedules the next tick only while signed in and not paused. Pausing or
                        // signing out ends the loop at its next tick.
                        if (pubops.getSignInStatus() && !pubops.getPauseStatus()) {
                            is_clock_running = true;
                            handler.postDelayed(this, 1000);
                        } else {
                            is_clock_running = false;
                        }
                    }
                }
            }, 1000);
        } else {
            lcdtvHour.setText("00");
            lcdtvMinitue.setText("00");
            tvSecond.setText("00");
        }
    }

    /**
     * Ends a running shift at the current clock time on the header date. It fills the sign-out
     * label and marks the shift for onStop's save prompt.
     */
    private void signOut() {
        if (pubops.getSignInStatus()) {
            // Resuming a paused shift first adds its open pause interval to the day's paused
            // minutes. Without this, that pause would not be counted.
            if (pubops.getPauseStatus()) {
                resumeTime();
            }
            // Clearing both statuses stops the clock loop at its next tick.
            pubops.setSignInStatus(false);
            pubops.setPauseStatus(false);
            Calendar cal = Calendar.getInstance();
            final Calendar actionBarCalendar = getCalendarActionBar();

            // The sign-out moment combines the current clock time with the header date, the same
            // way signIn builds its moment.
            cal.set(Calendar.DATE, actionBarCalendar.get(Calendar.DATE));
            cal.set(Calendar.MONTH, actionBarCalendar.get(Calendar.MONTH));
            cal.set(Calendar.YEAR, actionBarCalendar.get(Calendar.YEAR));
            int hour = cal.get(Calendar.HOUR);
            int minute = cal.get(Calendar.MINUTE);
            int ampm = cal.get(Calendar.AM_PM);
            String amPm = "";
            if (ampm == 0) {
                amPm = "AM";
            } else {
                amPm = "PM";
            }

            if (hour > 12) {
                hour = (hour - 12);

            } else if (hour == 0) {
                hour = (hour + 12);
            }
            // Stored for saveJobShiftDetail, which writes it as job_ending_date.
            jobShiftEndTime = cal.getTimeInMillis();
            String Time = String.format("%02d:%02d", hour, minute);
            tvSignInOutSignOutTime.setText(Time + " " + amPm);
            // Marks the shift for onStop, which prompts until saveJobShiftDetail clears this.
            is_signed_out = true;
        } else if (jobShiftEndTime == 0) {
            ((MainActivity) ctx).showMessage("Job not started");
        } else {
            ((MainActivity) ctx).showMessage("Job ended");
        }
    }

    /**
     * Ends a pause. It adds the minutes between the stored pause moment and now (on the header
     * date) to that date's AccumulatedPausedTime row, then restarts the clock.
     */
    private void resumeTime() {
        pubops.setPauseStatus(false);
        lcdtvHour.setTextColor(ctx.getResources().getColor(R.color.colorPrimary));
        lcdtvMid.setTextColor(ctx.getResources().getColor(R.color.colorPrimary));
        lcdtvMinitue.setTextColor(ctx.getResources().getColor(R.color.colorPrimary));
        tvSecond.setTextColor(ctx.getResources().getColor(R.color.colorPrimary));
        Calendar cal = Calendar.getInstance();
        final Calendar actionBarCalendar = getCalendarActionBar();

        // The resume moment uses the header date, so pause and resume fall on the same day and key
        // the same row.
        cal.set(Calendar.DATE, actionBarCalendar.get(Calendar.DATE));
        cal.set(Calendar.MONTH, actionBarCalendar.get(Calendar.MONTH));
        cal.set(Calendar.YEAR, actionBarCalendar.get(Calendar.YEAR));

        deductMinsNotWorked.setVisibility(View.VISIBLE);
        // Checking auto switches the deduction source to the accumulated pause minutes. If it was
        // not already checked, its listener also stores "auto" and clears the deduction.
        rbAutoMinsNotWorked.setChecked(true);
        long paused_time = pubops.getPauseTime();
        long resumed_time = cal.getTimeInMillis();
        Log.d("Resumed", paused_time + "==" + resumed_time);

        // If the pause moment is later than now, one day is added so that pauses crossing midnight
        // still give a positive gap.
        long diff = resumed_time - paused_time;
        if (diff < 0) {
            diff += (24 * 60 * 60 * 1000);  // add a day (mili) if it is negative
        }

        // Turns the gap into whole minutes. For example, 5,430,000 ms is 1.508 h, so hours = 1 and
        // minutes = 30, giving 60 + 30 = 90. Leftover seconds are dropped.
        double diff_decimal = (double) diff / (1000 * 60 * 60);
        int hours = (int) diff_decimal;
        long minutes = (long) ((diff_decimal - hours) * 60);
        hours = hours * 60;

        Log.d("RESUMED", (hours) + "==" + (minutes));

        AccumulatedPausedTime apt = new AccumulatedPausedTime();
        apt.job_id = pubops.getActiveJobId();
        apt.pause_date = Conversation.getMMDDYY_From_milisecond(cal.getTimeInMillis());
        apt.pause_minutes = (hours + minutes);
        // The first pause of the day for this job inserts a row. Later pauses add to the existing
        // row's total.
        if (!pubops.is_paused_date_time_exist(apt.job_id, apt.pause_date)) //insert
        {
            pubops.insertAccumulatedPausedTimer(apt);
            pause_minutes_value.setText(apt.pause_minutes + "");
            Log.d("RESUMED", "inserted");
        } else {
            final Calendar actionBarCalendar2 = getCalendarActionBar();
            // The lookup key comes from the header date. That is the same date the new row's
            // pause_date came from, so it finds the row that was just checked for.
            AccumulatedPausedTime apt_existing = pubops.getAccumulatedPausedTime(apt.job_id, Conversation.getMMDDYY_From_milisecond(actionBarCalendar2.getTimeInMillis())); //get the existing value
            long total_pause_minutes = apt_existing.pause_minutes;
            total_pause_minutes = (total_pause_minutes + apt.pause_minutes);
            apt_existing.pause_minutes = total_pause_minutes;

            pubops.updateAccumulatedPausedTimer(apt_existing);
            pause_minutes_value.setText(apt_existing.pause_minutes + "");
            Log.d("RESUMED", "updated");
        }

        // Shows today's paused-minutes area once at least one pause has been recorded.
        todayPausedContainer.setVisibility(View.VISIBLE);

        ((MainActivity) ctx).showMessage("Timer resumed");
        // Restarts the clock loop, which stopped while paused.
        updateClock();
    }

    /**
     * Marks the shift paused and stores the pause moment (current clock time on the header date).
     * The clock loop stops at its next tick because the paused status is now true.
     */
    private void pauseTime() {
        pubops.setPauseStatus(true);
        Calendar cal = Calendar.getInstance();
        final Calendar actionBarCalendar = getCalendarActionBar();

        cal.set(Calendar.DATE, actionBarCalendar.get(Calendar.DATE));
        cal.set(Calendar.MONTH, actionBarCalendar.get(Calendar.MONTH));
        cal.set(Calendar.YEAR, actionBarCalendar.get(Calendar.YEAR));
        deductMinsNotWorked.setVisibility(View.GONE);
        int hour = cal.get(Calendar.HOUR);
        int minute = cal.get(Calendar.MINUTE);
        int ampm = cal.get(Calendar.AM_PM);
        String amPm = "";
        if (ampm == 0) {
            amPm = "AM";
        } else {
            amPm = "PM";
        }
        if (hour > 12) {
            hour = (hour - 12);
        } else if (hour == 0) {
            hour = (hour + 12);
        }

        // resumeTime reads this stored moment back from PubOperations, not from the field, so the
        // pause length survives this fragment being rebuilt.
        pause_value = cal.getTimeInMillis(); //store the pause value
        pubops.setPauseTime(pause_value);
        pause_value_string = String.format("%02d:%02d", hour, minute) + " " + amPm;

        // Red digits show a paused clock. updateClock and resumeTime switch them back to
        // colorPrimary.
        lcdtvHour.setTextColor(getActivity().getResources().getColor(R.color.red));
        lcdtvMid.setTextColor(getActivity().getResources().getColor(R.color.red));
        lcdtvMinitue.setTextColor(getActivity().getResources().getColor(R.color.red));
        tvSecond.setTextColor(getActivity().getResources().getColor(R.color.red));

        Log.d("PausedTimed", "long=" + pause_value + " == string=" + pause_value_string);
        ((MainActivity) ctx).showMessage("Timer paused");

    }

    /**
     * Rebuilds the past paused-time list. Each row shows a date and its minutes, and tapping the
     * minutes opens an editor that updates that row.
     */
    public void getPastPausedTimes() {
        pastContainer.removeAllViews();
        final Calendar actionBarCalendar = getCalendarActionBar();

        // This moves the shared header calendar back one day to build yesterday's key. The add at
        // the end of the method undoes it.
        actionBarCalendar.add(Calendar.DATE, -1);
        // Passes the active job and yesterday's MMDDYY key, and lists whatever PubOperations
        // returns for them.
        List<AccumulatedPausedTime> apt_list = pubops.getPastAccumulatedPausedTime(pubops.getActiveJobId(), Conversation.getMMDDYY_From_milisecond(actionBarCalendar.getTimeInMillis()));
        if (apt_list.size() > 0) {
            for (int i = 0; i < apt_list.size(); i++) {
                // Each row is inflated from item_past_time and bound to its own record. The click
                // handler edits the correct entry.
                View vc = LayoutInflater.from(getActivity()).inflate(R.layout.item_past_time, null);
                TextView tvPastDate = (TextView) vc.findViewById(R.id.tvPastDate);
                final TextView tvPastMinutes = (TextView) vc.findViewById(R.id.tvPastMinutes);

                final AccumulatedPausedTime apt = apt_list.get(i);
                tvPastDate.setText(apt.pause_date);
                tvPastMinutes.setText(apt.pause_minutes + " minutes");
                tvPastMinutes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (apt != null) {
                            showUpdateTimePaused(apt, tvPastMinutes, true);
                        }
                    }
                });
                pastContainer.addView(vc);
            }
        }

        // Restores the header date. Without this, every call would move the header one day back.
        actionBarCalendar.add(Calendar.DATE, 1);
    }

    /**
     * Opens a dialog to edit one row's pause minutes and write it back through
     * updateAccumulatedPausedTimer. tv is updated to match, with a " minutes" suffix when is_past
     * is true.
     */
    void showUpdateTimePaused(AccumulatedPausedTime apt, TextView tv, boolean is_past) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_modify_paused_time_today, null);
        Button btSave = (Button) view.findViewById(R.id.btSave);
        Button btCancel = (Button) view.findViewById(R.id.btCancel);
        final EditText time_paused_amount = (EditText) view.findViewById(R.id.time_paused_amount);

        // The field starts with the row's current minutes.
        time_paused_amount.setText(apt.pause_minutes + "");

        dialogBuilder.setView(view);
        dialogBuilder.setTitle("Update");
        final AlertDialog alertdialog = dialogBuilder.create();
        if (!alertdialog.isShowing()) {
            alertdialog.show();
        }
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty entry is ignored and the dialog stays open. Text that is not a whole
                // number makes parseLong throw NumberFormatException.
                if (!time_paused_amount.getText().toString().equalsIgnoreCase("")) {
                    apt.pause_minutes = Long.parseLong(time_paused_amount.getText().toString());
                    pubops.updateAccumulatedPausedTimer(apt);
                    ((MainActivity) ctx).showMessage("Updated time paused");
                    alertdialog.dismiss();
                    if (is_past) {
                        tv.setText(apt.pause_minutes + " minutes");
                    } else {
                        tv.setText(apt.pause_minutes + "");
                    }
                }
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertdialog.dismiss();
            }
        });
    }

    /**
     * Clears the stored sign-in, pause and deduct state, restores the default colours and zero
     * labels, and resets both date labels to the header date. The final updateClock then shows
     * zeros, because the sign-in status is now false.
     */
    private void reset() {
        pubops.setSignInTime(0);
        pubops.setDeductMins(0);
        is_deducted_mins = false;
        // Clearing the sign-in status here is why the date-change handlers only call reset while
        // not signed in.
        pubops.setSignInStatus(false);
        pubops.setPauseStatus(false);
        lcdtvHour.setTextColor(ctx.getResources().getColor(R.color.colorPrimary));
        lcdtvMid.setTextColor(ctx.getResources().getColor(R.color.colorPrimary));
        lcdtvMinitue.setTextColor(ctx.getResources().getColor(R.color.colorPrimary));
        tvSecond.setTextColor(ctx.getResources().getColor(R.color.colorPrimary));
        tvSignInOutSignInTime.setText("00:00");
        tvSignInOutSignOutTime.setText("00:00");

        final Calendar actionBarCalendar = getCalendarActionBar();

        tvSignInOutSignInDate.setText(Conversation.getMMM_DD_YYYY_From_milisecond(actionBarCalendar.getTimeInMillis()));
        tvSignInOutSignOutDate.setText(Conversation.getMMM_DD_YYYY_From_milisecond(actionBarCalendar.getTimeInMillis()));
        lcdtvHour.setText("00");
        lcdtvMinitue.setText("00");
        tvSecond.setText("0");
        // Sets the "no shift" marker that signOut reads when choosing its message.
        jobShiftEndTime = -1;
        updateClock();
    }

    /**
     * Shows a 12-hour TimePickerDialog that starts at the current time. The chosen time goes into
     * the start or end calendar and its label, and then the duration is recomputed.
     */
    private void showDatePickerDialog(String title, final int tvClick) {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                int ampm = 0;
                int hour = 0;
                // Converts the picker's 24-hour value into Calendar.HOUR and AM_PM. For example,
                // 15 becomes 3 PM. For 12 it sets HOUR 12 with AM, which a lenient Calendar
                // resolves to noon.
                if (selectedHour > 12) {
                    ampm = 1;
                    hour = selectedHour - 12;
                } else if (selectedHour == 0) {
                    ampm = 0;
                    hour = selectedHour;
                } else {
                    ampm = 0;
                    hour = selectedHour;
                }
                String minutes = "";
                if (selectedMinute < 10) {
                    minutes = "0" + selectedMinute;
                } else {
                    minutes = String.valueOf(selectedMinute);
                }
                Log.d("ssssss", selectedHour + ":" + selectedMinute);
                if (tvClick == 0) {
                    calendarStartDate.set(Calendar.HOUR, hour);
                    calendarStartDate.set(Calendar.MINUTE, selectedMinute);
                    calendarStartDate.set(Calendar.AM_PM, ampm);

                    // While a shift is running, a new sign-in time also moves the stored sign-in
                    // moment, so the live clock counts from it.
                    if (pubops.getSignInStatus()) {
                        pubops.setSignInTime(calendarStartDate.getTimeInMillis()); //update the sign in time
                    }
                    tvSignInOutSignInTime.setText(Conversation.getAMPM_From_milisecond(calendarStartDate.getTimeInMillis()));


                } else {
                    calendarEndDate.set(Calendar.HOUR, hour);
                    calendarEndDate.set(Calendar.MINUTE, selectedMinute);
                    calendarEndDate.set(Calendar.AM_PM, ampm);
                    tvSignInOutSignOutTime.setText(Conversation.getAMPM_From_milisecond(calendarEndDate.getTimeInMillis()));
                }
                // Refreshes the clock digits from the edited labels.
                calculteDifference();
            }
        }, hour, minute, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Shows the span between the sign-in and sign-out labels as hours and minutes, with seconds
     * fixed at 00.
     */
    public void calculteDifference() {
        long endTime = 0;
        long startTime = 0;
        // The base is the open record's dates when one exists. Otherwise both ends use today's
        // midnight, so the base cancels out of endTime - startTime.
        if (jobCheckInOut != null) {
            startTime = jobCheckInOut.job_start_date;
            endTime = jobCheckInOut.job_ending_date;
        } else {

            Calendar cal = Calendar.getInstance();
            cal.setTime(pubops.setTimeToMidnight(cal.getTime()));
            startTime = cal.getTimeInMillis();
            endTime = cal.getTimeInMillis();
        }
        // Rebuilds each end from its date label and time label joined by a space, as Conversation
        // parses them.
        long start = Conversation.getMili_from_ampm_with_date(tvSignInOutSignInDate.getText().toString() + " " + tvSignInOutSignInTime.getText().toString());
        startTime = startTime + start;
        long end = Conversation.getMili_from_ampm_with_date(tvSignInOutSignOutDate.getText().toString() + " " + tvSignInOutSignOutTime.getText().toString());
        endTime = endTime + end;
        long timeDifferenceMilliseconds = endTime - startTime;
        // A sign-out time that is earlier than the sign-in time counts as the next day. For
        // example, 10:00 PM to 02:00 AM gives -20 h, and adding 24 h gives 4 h.
        if (timeDifferenceMilliseconds < 0) {
            timeDifferenceMilliseconds += (24 * 60 * 60 * 1000);  // add a day (mili) if it is negative
        }
        // Splits the span into hours and minutes. For example, 09:00 AM to 05:30 PM is 8.5 h,
        // shown as 08 and 30.
        double diff = (double) timeDifferenceMilliseconds / (1000 * 60 * 60);
        int hours = (int) diff;
        long minutes = (long) ((diff - hours) * 60);

        if (hours >= 0 && minutes >= 0) {
            lcdtvHour.setText(String.format("%02d", hours));
            lcdtvMinitue.setText(String.format("%02d", minutes));
            tvSecond.setText(String.format("%02d", 0));
        }
    }

    /**
     * Only sets the header calendar's hour, minute and second to zero. Because
     * getCalendarActionBar returns the shared calendar, this changes the time of day later readers
     * of the header date see.
     */
    private void displayOldJobDetail() {
        if (getActivity() instanceof MainActivity) {
            final Calendar actionBarCalendar = getCalendarActionBar();

            actionBarCalendar.set(Calendar.HOUR_OF_DAY, 0);
            actionBarCalendar.set(Calendar.MINUTE, 0);
            actionBarCalendar.set(Calendar.SECOND, 0);
        }
    }

    /**
     * Saves the shift shown on screen. It updates the open record when there is one, and otherwise
     * inserts a new record after Validate passes. It turns the labels into times and checks the
     * unpaid minutes against the worked span.
     */
    private void saveJobShiftDetail() {
        // Clearing this first means onStop will not ask to save again once a save has been
        // attempted, even if the checks below reject it.
        is_signed_out = false; //to modify saving behavior onStop
        is_deducted_mins = false;
        pubops.setDeductMins(0);
        note = tvNote.getText().toString();
        // The update path copies the open record's identity and dates and fills in the times and
        // minutes from the screen.
        if (jobCheckInOut != null) // update
        {
            JobCheckInOut checkInOut = new JobCheckInOut();
            checkInOut.job_id = jobCheckInOut.job_id;
            checkInOut.job_start_date = jobCheckInOut.job_start_date;
            checkInOut.job_ending_date = jobCheckInOut.job_ending_date;
            checkInOut.created_date = jobCheckInOut.created_date;
            checkInOut.is_actual_schedule = 1;
            checkInOut.note = note;

            long startTime = Conversation.getMili_from_ampm_with_date(tvSignInOutSignInDate.getText().toString().trim() + " " + tvSignInOutSignInTime.getText().toString().trim());
            long endTime = Conversation.getMili_from_ampm_with_date(tvSignInOutSignOutDate.getText().toString().trim() + " " + tvSignInOutSignOutTime.getText().toString().trim());
            // If the sign-out time is earlier than the sign-in time, 24 h is added. For example,
            // 11:00 PM to 01:00 AM becomes a 2 h span.
            if (startTime > endTime) {
                endTime = endTime + (24 * 3600 * 1000);
            }

            String minuteNotWorked = edtSignInOutMinuteNotWorked.getText().toString().trim();
            if (minuteNotWorked.length() <= 0) {
                minuteNotWorked = "0";
            }

            // In auto mode, the accumulated pause minutes shown on screen replace the typed value,
            // unless that label is empty.
            if (rbAutoMinsNotWorked.isChecked()) {
                if (!pause_minutes_value.getText().toString().equalsIgnoreCase("")) {
                    minuteNotWorked = pause_minutes_value.getText().toString();
                }
            }
            // The cast cuts off the fraction before the multiply. For example, "30.7" stores
            // 1,800,000 ms here, while minuteMILISECOND below keeps the fraction as 1,842,000 ms.
            checkInOut.non_paid_minutes = (long) (Double.parseDouble(minuteNotWorked)) * 60 * 1000;
            Log.d("NYAWIT", checkInOut.non_paid_minutes + " ==");

            double lunch_mins = Double.parseDouble(minuteNotWorked);
            long minuteMILISECOND = (long) (lunch_mins * 60 * 1000);
            // Rejects a save when the unpaid minutes are longer than the worked span. On update an
            // equal value passes; the insert path uses <= and rejects it.
            long dt = Math.abs(startTime - endTime);
            if (dt < minuteMILISECOND) {
                //show message
                ((MainActivity) ctx).showMessage("Minute not work should not be more than work time");
                return;
            } else {
                checkInOut.job_start_time = startTime;
                checkInOut.job_ending_time = endTime;

                checkInOut.checkinout_id = jobCheckInOut.checkinout_id;
                pubops.updateCheckInOutDetail(checkInOut);
                ((MainActivity) ctx).showMessage("Updated Successfully");
            }

        } else { //insert

            // Inserts only when a job exists, a sign-in time is stored, the user has signed out,
            // and the check-in date is not in the future.
            if (Validate()) {

                JobCheckInOut checkInOut = new JobCheckInOut();
                checkInOut.job_id = defaultJobShiftDetail.job_id;
                checkInOut.is_actual_schedule = 1;

                long startTime = Conversation.getMili_from_ampm_with_date(tvSignInOutSignInDate.getText().toString().trim() + " " + tvSignInOutSignInTime.getText().toString().trim());
                long endTime = Conversation.getMili_from_ampm_with_date(tvSignInOutSignOutDate.getText().toString().trim() + " " + tvSignInOutSignOutTime.getText().toString().trim());
                if (startTime > endTime) {
                    endTime = endTime + (24 * 3600 * 1000);
                }

                // The start date is the sign-in day at 00:00:00. The start time keeps the exact
                // moment parsed from the labels.
                Calendar cal2 = Calendar.getInstance();
                cal2.setTimeInMillis(pubops.getSignInTime());
                cal2.set(Calendar.HOUR_OF_DAY, 0);
                cal2.set(Calendar.MINUTE, 0);
                cal2.set(Calendar.SECOND, 0);

                checkInOut.job_start_date = cal2.getTimeInMillis();
                checkInOut.job_start_time = startTime;
                // Comes from signOut, so it holds the sign-out moment that was stored there.
                checkInOut.job_ending_date = jobShiftEndTime;
                checkInOut.job_ending_time = endTime;
                checkInOut.note = note;
                checkInOut.created_date = Calendar.getInstance().getTimeInMillis();


                String minuteNotWorked = edtSignInOutMinuteNotWorked.getText().toString().trim();
                if (minuteNotWorked.length() <= 0) {
                    minuteNotWorked = "0";
                }

                if (rbAutoMinsNotWorked.isChecked()) {
                    if (!pause_minutes_value.getText().toString().equalsIgnoreCase("")) {
                        minuteNotWorked = pause_minutes_value.getText().toString();
                    }
                }
                // Uses the same unpaid-minute rules as the update path: cut to whole minutes, then
                // converted to milliseconds.
                checkInOut.non_paid_minutes = (long) (Double.parseDouble(minuteNotWorked)) * 60 * 1000;

                double lunch_mins = Double.parseDouble(minuteNotWorked);
                long minuteMILISECOND = (long) (lunch_mins * 60 * 1000);
                long dt = Math.abs(startTime - endTime);

                // An unpaid time equal to or longer than the worked span blocks the insert. The
                // early return skips the refresh at the end of the method.
                if (dt <= minuteMILISECOND) {
                    //show message
                    ((MainActivity) ctx).showMessage("Minute not work should not be more than work time");
                    return;
                } else {
                    // PubOperations reports a failed insert as -1. On success, reset clears the
                    // timer for the next shift.
                    long id = pubops.insertCheckInOut(checkInOut);
                    if (id != -1) {
                        ((MainActivity) ctx).showMessage("Save Successfully");
                        reset();
                    } else {
                        ((MainActivity) ctx).showMessage("Error");
                    }
                }
            }
        }
        // Runs after every save that did not return early, to refill the labels from any open
        // record and refresh the Apply link.
        processToSetDataForUpdate();
    }

    /**
     * When editing an existing record, its start and end times, unpaid minutes and note are shown
     * again. The Apply link's visibility is refreshed either way.
     */
    private void processToSetDataForUpdate() {
        if (jobCheckInOut != null) {
            tvSignInOutSignInTime.setText(Conversation.getAMPM_From_milisecond(jobCheckInOut.job_start_time));
            tvSignInOutSignOutTime.setText(Conversation.getAMPM_From_milisecond(jobCheckInOut.job_ending_time));
            // Unpaid time is stored in milliseconds and shown in whole minutes. For example,
            // 1,800,000 / 60,000 shows 30.
            edtSignInOutMinuteNotWorked.setText((jobCheckInOut.non_paid_minutes / (60 * 1000)) + "");
            note = jobCheckInOut.note;
        }
        checkToDisplayApplyToExisting();
    }

    private void checkToDisplayApplyToExisting() {
        final Calendar actionBarCalendar = getCalendarActionBar();
        // The Apply link shows only when more than one default schedule entry exists for the
        // header date's moment.
        if (pubops.getDefaultScheduleList(actionBarCalendar.getTimeInMillis()).size() > 1) {
            tvSignInOutApply.setVisibility(View.VISIBLE);
        } else {
            tvSignInOutApply.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the conditions an insert needs, in order, and shows the first failing condition's
     * message. The checks are: default job data exists, a sign-in time is stored (0 means none),
     * the shift is signed out, and the check-in day is not after today.
     */
    private boolean Validate() {
        if (!pubops.isData(String.valueOf(pubops.getDefaultJobId()))) {
            ((MainActivity) ctx).showMessage("select job first");
            return false;
        } else if (pubops.getSignInTime() == 0) {
            ((MainActivity) ctx).showMessage("Not Checkin");
            return false;
        } else if (pubops.getSignInStatus()) {
            ((MainActivity) ctx).showMessage("Checkout first");
            return false;
        } else {
            // Both days are reduced to midnight, so any time on today's date passes and only a
            // later calendar day fails.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(pubops.getSignInTime());
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            Calendar calNow = Calendar.getInstance();
            Date checkInDate = pubops.setTimeToMidnight(cal.getTime());
            Date now = pubops.setTimeToMidnight(calNow.getTime());

            if (checkInDate.after(now)) {
                ((MainActivity) ctx).showMessage("Can't set schedule for future date");
                return false;
            }
        }
        return true;
    }

}
