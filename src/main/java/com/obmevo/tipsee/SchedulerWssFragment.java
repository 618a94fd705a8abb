/*
 * Edits one shift row for a job, together with the reminders attached to it. loadShift reads the
 * string arguments, loads the saved row or works out defaults for a new shift, and reduces start
 * and end to hour and minute fields. The pickers and the previous/next buttons change shiftDate
 * and those fields, and each change redraws through showShift and showTotal. saveShift validates,
 * rebuilds full millisecond values, updates or inserts the row, replaces its reminders through
 * saveReminders and opens CalendarWssFragment. Whether the shift is worked or planned decides how
 * its times are stored and whether reminders are kept.
 */
package com.obmevo.tipsee;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obmevo.tipsee.modules.Conversation;
import com.obmevo.tipsee.modules.DayDetails;
import com.obmevo.tipsee.modules.JobCheckInOut;
import com.obmevo.tipsee.modules.JobShiftDetail;
import com.obmevo.tipsee.modules.JobShiftReminder;
import com.obmevo.tipsee.modules.ReminderHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * WSS scheduler: plans a shift of a date, or edits a saved one, in TjobCheckInOutDetail, with the
 * reminders of a planned shift (TReminderSignInOut, armed through ReminderHelper).
 * Optional string arguments: JobCheckInOutId (the shift to edit; none or -1 = a new shift),
 * selectDate (millis of the day; none = today), selectJobId (job of a new shift; none or -2 = the active job).
 * Planned shifts store their times as times of day (like the week schedules, Conversation.getMili_from_ampm),
 * worked shifts (signed in/out, or entered for a past day) as full date-times, like SignInOutFragment.
 */
public class SchedulerWssFragment extends Fragment implements View.OnClickListener {
    View view;
    PubOperations pubops;
    DbHelper dbhelper;

    private TextView tvSchedulerJobName, tvSchedulerKind, tvSchedulerDate;
    private TextView tvSchedulerStartTime, tvSchedulerEndTime, tvSchedulerTotal;
    private EditText edtSchedulerMinutesNotPaid, edtSchedulerNote;
    private LinearLayout llSchedulerRemindersSection, llSchedulerReminders;

    /**
     * Set only when loadShift finds a row for a positive JobCheckInOutId; saveShift then updates
     * instead of inserting.
     */
    private JobCheckInOut jobCheckInOut; // the shift being edited, null for a new one
    private JobShiftDetail jobShiftDetail;
    /**
     * Stays at midnight: date changes move it by whole days, and saveShift uses it as the start
     * date and, for a worked shift, as the base of the start time.
     */
    private Calendar shiftDate; // midnight of the shift's day
    /**
     * Only hours and minutes are kept; the date and seconds of stored times are dropped on load
     * and rebuilt on save.
     */
    private int startHour, startMinute, endHour, endMinute;

    SimpleDateFormat actionbarDateFormate = new SimpleDateFormat("MMMM dd, yyyy");
    SimpleDateFormat dayName = new SimpleDateFormat("EEEE");

    /**
     * notification_time and notification_time_inMin are parallel arrays: the label at an index
     * means the minutes at the same index, so "2 hours" at index 3 is 120, which minutesBefore
     * relies on.
     */
    public String notification_type[] = {"Notification", "Email"};
    public String notification_time[] = {"30 Minutes", "45 Minutes", "1 hour", "2 hours", "3 hours", "4 hours", "12 hours", "1 days"};
    public int notification_time_inMin[] = {30, 45, 60, 120, 180, 240, 720, 1440};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_scheduler_wss, container, false);
        pubops = new PubOperations(getActivity(), getFragmentManager());
        dbhelper = new DbHelper(getActivity());
        initComponent();
        // initComponent must run first, because loadShift writes into the views it looks up.
        loadShift(getArguments());

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "7");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "WSS Scheduler");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "wss_scheduler_page");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        ((MainActivity) getActivity()).show_view_all = false;
        ((MainActivity) getActivity()).selected_page = "scheduler_wss";
        return view;
    }

    private void initComponent() {
        tvSchedulerJobName = (TextView) view.findViewById(R.id.tvSchedulerJobName);
        tvSchedulerKind = (TextView) view.findViewById(R.id.tvSchedulerKind);
        tvSchedulerDate = (TextView) view.findViewById(R.id.tvSchedulerDate);
        tvSchedulerStartTime = (TextView) view.findViewById(R.id.tvSchedulerStartTime);
        tvSchedulerEndTime = (TextView) view.findViewById(R.id.tvSchedulerEndTime);
        tvSchedulerTotal = (TextView) view.findViewById(R.id.tvSchedulerTotal);
        edtSchedulerMinutesNotPaid = (EditText) view.findViewById(R.id.edtSchedulerMinutesNotPaid);
        edtSchedulerNote = (EditText) view.findViewById(R.id.edtSchedulerNote);
        llSchedulerRemindersSection = (LinearLayout) view.findViewById(R.id.llSchedulerRemindersSection);
        llSchedulerReminders = (LinearLayout) view.findViewById(R.id.llSchedulerReminders);

        tvSchedulerDate.setOnClickListener(this);
        tvSchedulerStartTime.setOnClickListener(this);
        tvSchedulerEndTime.setOnClickListener(this);
        view.findViewById(R.id.imageSchedulerPrevDate).setOnClickListener(this);
        view.findViewById(R.id.imageSchedulerNextDate).setOnClickListener(this);
        view.findViewById(R.id.imageSchedulerAddReminder).setOnClickListener(this);
        view.findViewById(R.id.tvSchedulerSave).setOnClickListener(this);

        // Recomputes the total on every edit of the unpaid minutes, so it follows the typing.
        edtSchedulerMinutesNotPaid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showTotal();
            }
        });
    }

    /**
     * Arguments arrive as strings: a missing key or text that is not a whole number gives the
     * default, so " 42 " gives 42 and "abc" gives def.
     */
    private static long argLong(Bundle args, String key, long def) {
        if (args == null || args.getString(key) == null) {
            return def;
        }
        try {
            return Long.parseLong(args.getString(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void loadShift(Bundle args) {
        long checkInOutId = argLong(args, "JobCheckInOutId", -1);
        long selectDate = argLong(args, "selectDate", System.currentTimeMillis());
        long selectJobId = argLong(args, "selectJobId", -2);

        // Only positive ids are looked up, so both -1 and 0 mean a new shift.
        if (checkInOutId > 0) {
            jobCheckInOut = pubops.selectCheckInOut(String.valueOf(checkInOutId));
        }
        shiftDate = Calendar.getInstance();
        // An edited shift takes its day from its stored start date, a new one from selectDate;
        // either is cut to midnight.
        shiftDate.setTime(pubops.setTimeToMidnight(new java.util.Date(jobCheckInOut != null ? jobCheckInOut.job_start_date : selectDate)));

        // An edited shift keeps its own job; a new one uses selectJobId when it is positive and
        // otherwise the active job, which covers the -2 default and 0.
        int jobId = jobCheckInOut != null ? jobCheckInOut.job_id : (selectJobId > 0 ? (int) selectJobId : pubops.getActiveJobId());
        jobShiftDetail = pubops.selectJobDetail(String.valueOf(jobId));
        // jobShiftDetail can be null here; the name is then left blank, and validate stops any
        // save.
        tvSchedulerJobName.setText("Job: " + (jobShiftDetail != null ? jobShiftDetail.name : ""));

        long start, duration;
        long unpaidMinutes = 0;
        if (jobCheckInOut != null) {
            start = jobCheckInOut.job_start_time;
            duration = jobCheckInOut.job_ending_time - jobCheckInOut.job_start_time;
            // A shift row holds non_paid_minutes in milliseconds, so 1,800,000 gives 30 minutes;
            // the job default used below is already in minutes.
            unpaidMinutes = jobCheckInOut.non_paid_minutes / (60 * 1000);
            edtSchedulerNote.setText(jobCheckInOut.note);
            // Adds a reminder row for each stored reminder whose checkinout_id matches this shift.
            for (JobShiftReminder reminder : pubops.getDefaultReminderListCheckInOut()) {
                if (reminder.checkinout_id == jobCheckInOut.checkinout_id) {
                    addReminder(reminder.reminder_before_type, reminder.reminder_type);
                }
            }
        } else {
            // a new shift: from the week schedule of that day, else from the job's defaults
            Calendar endOfDay = (Calendar) shiftDate.clone();
            // The weekday name and the last second of the shift's day, 23:59:59, go to
            // getFutureSchedule; only the first entry it returns is used.
            endOfDay.set(Calendar.HOUR_OF_DAY, 23);
            endOfDay.set(Calendar.MINUTE, 59);
            endOfDay.set(Calendar.SECOND, 59);
            List<DayDetails> week = pubops.getFutureSchedule(dayName.format(shiftDate.getTime()), endOfDay.getTimeInMillis(), String.valueOf(jobId));
            // Fallback order: the weekday's first schedule entry, then the job's start time with
            // its default hours, then the current time with the job's default hours, or a zero
            // length when there is no job.
            if (!week.isEmpty()) {
                start = week.get(0).start_time;
                duration = week.get(0).total_hour;
            } else if (jobShiftDetail != null && jobShiftDetail.starting_time != 0) {
                start = jobShiftDetail.starting_time;
                // defaul_time counts in hours, so 8 gives 28,800,000 ms.
                duration = TimeUnit.HOURS.toMillis(jobShiftDetail.defaul_time);
            } else {
                start = Calendar.getInstance().getTimeInMillis();
                duration = jobShiftDetail != null ? TimeUnit.HOURS.toMillis(jobShiftDetail.defaul_time) : 0;
            }
            if (jobShiftDetail != null) {
                unpaidMinutes = jobShiftDetail.non_paid_minutes;
            }
        }

        // Only the hour and minute are read, so a full date-time and a time of day on Jan 1, 1970
        // load the same way.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(start);
        startHour = cal.get(Calendar.HOUR_OF_DAY);
        startMinute = cal.get(Calendar.MINUTE);
        // The end is the start plus the duration, with a negative duration clamped to 0: 09:00
        // plus 9 h gives 18:00, and 20:00 plus 6 h gives 02:00.
        cal.setTimeInMillis(start + Math.max(duration, 0));
        endHour = cal.get(Calendar.HOUR_OF_DAY);
        endMinute = cal.get(Calendar.MINUTE);
        // Shown in minutes; this sets the text before showShift computes the first total.
        edtSchedulerMinutesNotPaid.setText(unpaidMinutes + "");
        showShift();
    }

    /** A shift counts as worked when it was signed in/out, or, when new, when it lies in the past. */
    private boolean isWorkedShift() {
        // A saved shift's flag decides; a new one counts as worked only when its day is before
        // today, so today and later days are planned.
        if (jobCheckInOut != null) {
            return jobCheckInOut.is_actual_schedule == 1;
        }
        return shiftDate.getTime().before(pubops.setTimeToMidnight(Calendar.getInstance().getTime()));
    }

    /**
     * Called after every change of date or time, since the kind of shift and the reminder section
     * depend on the date.
     */
    private void showShift() {
        tvSchedulerDate.setText(actionbarDateFormate.format(shiftDate.getTime()));
        tvSchedulerStartTime.setText(Conversation.getAMPM_From_milisecond(timeOf(startHour, startMinute)));
        tvSchedulerEndTime.setText(Conversation.getAMPM_From_milisecond(timeOf(endHour, endMinute)));
        boolean worked = isWorkedShift();
        tvSchedulerKind.setText(jobCheckInOut == null ? (worked ? "New worked shift" : "New planned shift")
                : (worked ? "Worked shift" : "Planned shift"));
        // For a worked shift the reminder rows stay in the list, but validate skips them and
        // saveReminders stores none.
        llSchedulerRemindersSection.setVisibility(worked ? View.GONE : View.VISIBLE);
        showTotal();
    }

    /** The time of day as planned shifts store it: that time on Jan 1, 1970. */
    private static long timeOf(int hour, int minute) {
        // clear() drops the current date and seconds, so equal hours and minutes always give equal
        // values that can be compared and subtracted.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        return cal.getTimeInMillis();
    }

    private long shiftMillis() {
        long start = timeOf(startHour, startMinute);
        long end = timeOf(endHour, endMinute);
        // An end at or before the start is read as the next day: 22:00 to 06:00 gives 8 h, and
        // equal times give a full 24 h, which validate rejects.
        if (end <= start) {
            end += (24 * 60 * 60 * 1000); // ends after midnight
        }
        return end - start;
    }

    private long unpaidMinutes() {
        String text = edtSchedulerMinutesNotPaid.getText().toString().trim();
        // Text that isNumber rejects counts as 0; decimals are cut and negatives become 0, so
        // "12.9" gives 12 and "-5" gives 0.
        if (!pubops.isNumber(text)) {
            return 0;
        }
        return Math.max((long) Double.parseDouble(text), 0);
    }

    private void showTotal() {
        // A 9 h shift with 30 unpaid minutes passes 30,600 seconds to convertSecondToHHMM; a
        // negative result shows as zero.
        long paid = shiftMillis() - unpaidMinutes() * 60 * 1000;
        tvSchedulerTotal.setText("Total: " + pubops.convertSecondToHHMM(Math.max(paid, 0) / 1000) + " HRS");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageSchedulerPrevDate:
                // Moving the date can switch a new shift between worked and planned, so showShift
                // relabels it and shows or hides the reminders.
                shiftDate.add(Calendar.DATE, -1);
                showShift();
                break;
            case R.id.imageSchedulerNextDate:
                shiftDate.add(Calendar.DATE, 1);
                showShift();
                break;
            case R.id.tvSchedulerDate:
                showDatePicker();
                break;
            case R.id.tvSchedulerStartTime:
                showTimePicker(true);
                break;
            case R.id.tvSchedulerEndTime:
                showTimePicker(false);
                break;
            case R.id.imageSchedulerAddReminder:
                addReminder(null, null);
                break;
            case R.id.tvSchedulerSave:
                saveShift();
                break;
            default:
                break;
        }
    }

    private void showDatePicker() {
        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // set changes only year, month and day, so shiftDate stays at midnight; the
                // picker's month is 0-based like Calendar's, so it passes straight through.
                shiftDate.set(year, month, day);
                showShift();
            }
        }, shiftDate.get(Calendar.YEAR), shiftDate.get(Calendar.MONTH), shiftDate.get(Calendar.DATE));
        datePicker.show();
    }

    private void showTimePicker(final boolean isStart) {
        // The picker opens on the current start or end and uses a 12-hour AM/PM clock; a chosen
        // time only changes the fields and redraws.
        TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                if (isStart) {
                    startHour = selectedHour;
                    startMinute = selectedMinute;
                } else {
                    endHour = selectedHour;
                    endMinute = selectedMinute;
                }
                showShift();
            }
        }, isStart ? startHour : endHour, isStart ? startMinute : endMinute, false);
        mTimePicker.setTitle(isStart ? "Shift Start Time" : "Shift End Time");
        mTimePicker.show();
    }

    private void addReminder(String beforeType, String type) {
        // Rows added with the button keep the layout's own text; validate rejects a row whose time
        // is not a notification_time label or whose type still reads "Select".
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.notification_item, null);
        final TextView spinnerMin = (TextView) row.findViewById(R.id.spinnerMin);
        final TextView tvspinnerNotification = (TextView) row.findViewById(R.id.tvspinnerNotification);
        if (beforeType != null) {
            spinnerMin.setText(beforeType);
        }
        if (type != null) {
            tvspinnerNotification.setText(type);
        }
        spinnerMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForSpinner(notification_time, v, "Choose Time Before Start For Reminder");
            }
        });
        tvspinnerNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForSpinner(notification_type, v, "Choose Reminder Type");
            }
        });
        ImageView imageDelete = (ImageView) row.findViewById(R.id.imageDelete);
        imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete icon sits two levels inside the row, so its grandparent is the row
                // that gets removed from the list.
                View ll = (View) v.getParent();
                llSchedulerReminders.removeView((View) ll.getParent());
            }
        });
        llSchedulerReminders.addView(row);
    }

    private void showDialogForSpinner(final String item[], final View viewClick, String message) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custome_spinner_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView title = (TextView) dialog.findViewById(R.id.tvCustomeTimePickerTitle);
        title.setText(message);
        ListView listview = (ListView) dialog.findViewById(R.id.lineaseCustomeSpinner);
        listview.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.spinner_textview, item));
        // Tapping an item writes its label into the tapped view and clears any error validate had
        // set; minutesBefore later maps the label back to minutes.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ((TextView) viewClick).setText(item[position]);
                ((TextView) viewClick).setError(null);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Case-insensitive lookup of a label in notification_time; returns the matching minutes, or -1
     * for an unknown label.
     */
    private int minutesBefore(String beforeType) {
        for (int b = 0; b < notification_time.length; b++) {
            if (notification_time[b].equalsIgnoreCase(beforeType)) {
                return notification_time_inMin[b];
            }
        }
        return -1;
    }

    private boolean validate() {
        if (jobShiftDetail == null) {
            ((MainActivity) getActivity()).showMessage("Select job first");
            return false;
        }
        // Equal start and end would otherwise count as a 24 h shift in shiftMillis.
        if (startHour == endHour && startMinute == endMinute) {
            ((MainActivity) getActivity()).showMessage("Select the start and end time");
            return false;
        }
        // Unpaid time must be strictly shorter than the shift, so 480 unpaid minutes on an 8 h
        // shift is rejected.
        if (unpaidMinutes() * 60 * 1000 >= shiftMillis()) {
            ((MainActivity) getActivity()).showMessage("Minute not work should not be more than work time");
            return false;
        }
        // Every reminder row is checked instead of stopping at the first bad one, so all bad
        // fields show errors together.
        boolean isError = false;
        if (!isWorkedShift()) {
            for (int k = 0; k < llSchedulerReminders.getChildCount(); k++) {
                View row = llSchedulerReminders.getChildAt(k);
                TextView spinnerMin = (TextView) row.findViewById(R.id.spinnerMin);
                TextView tvspinnerNotification = (TextView) row.findViewById(R.id.tvspinnerNotification);
                if (minutesBefore(spinnerMin.getText().toString()) < 0) {
                    spinnerMin.setError("Select Notification Time");
                    isError = true;
                }
                if (tvspinnerNotification.getText().toString().equalsIgnoreCase("Select")) {
                    tvspinnerNotification.setError("Select Notification Type");
                    isError = true;
                }
            }
        }
        return !isError;
    }

    private void saveShift() {
        if (!validate()) {
            return;
        }
        boolean worked = isWorkedShift();
        // worked shifts hold date-times, planned ones times of day (see the class comment)
        Calendar start = Calendar.getInstance();
        // A worked start gets the shift's date; a planned start is cleared to Jan 1, 1970, so only
        // the time of day counts, matching timeOf.
        if (worked) {
            start.setTimeInMillis(shiftDate.getTimeInMillis());
        } else {
            start.clear();
        }
        start.set(Calendar.HOUR_OF_DAY, startHour);
        start.set(Calendar.MINUTE, startMinute);
        Calendar end = (Calendar) start.clone();
        end.set(Calendar.HOUR_OF_DAY, endHour);
        end.set(Calendar.MINUTE, endMinute);
        Calendar endDate = (Calendar) shiftDate.clone();
        // An end at or before the start moves one day forward, and so does the end date: 22:00 to
        // 06:00 on the 5th ends at 06:00 on the 6th.
        if (!end.after(start)) {
            end.add(Calendar.DATE, 1);
            endDate.add(Calendar.DATE, 1);
        }

        JobCheckInOut checkInOut = new JobCheckInOut();
        checkInOut.job_id = jobShiftDetail.job_id;
        checkInOut.job_start_date = shiftDate.getTimeInMillis();
        checkInOut.job_ending_date = endDate.getTimeInMillis();
        checkInOut.job_start_time = start.getTimeInMillis();
        checkInOut.job_ending_time = end.getTimeInMillis();
        // Stored in milliseconds, the unit that loadShift divides back out.
        checkInOut.non_paid_minutes = unpaidMinutes() * 60 * 1000;
        checkInOut.note = edtSchedulerNote.getText().toString();
        checkInOut.is_actual_schedule = worked ? 1 : 0;

        // An update keeps the original id and creation time; only the edited fields change.
        if (jobCheckInOut != null) {
            checkInOut.checkinout_id = jobCheckInOut.checkinout_id;
            checkInOut.created_date = jobCheckInOut.created_date;
            pubops.updateCheckInOutDetail(checkInOut);
            ((MainActivity) getActivity()).showMessage("Updated Successfully");
        } else {
            checkInOut.created_date = Calendar.getInstance().getTimeInMillis();
            if (pubops.insertCheckInOut(checkInOut) == -1) {
                ((MainActivity) getActivity()).showMessage("Error");
                return;
            }
            ((MainActivity) getActivity()).showMessage("Save Successfully");
        }
        // Reminders are replaced only after the row is written; for a worked shift this just
        // removes the old ones.
        saveReminders(checkInOut.checkinout_id, worked);

        pubops.customgotofragment(new CalendarWssFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
    }

    /** Replaces the reminders of the shift by the listed ones (none for a worked shift) and arms them. */
    private void saveReminders(int checkInOutId, boolean worked) {
        ReminderHelper reminderHelper = new ReminderHelper(getActivity());
        SQLiteDatabase database = dbhelper.getWritableDatabase();
        // Each old reminder of this shift is cancelled through ReminderHelper before its row is
        // deleted, while its data is still loaded.
        for (JobShiftReminder old : pubops.getDefaultReminderListCheckInOut()) {
            if (old.checkinout_id == checkInOutId) {
                reminderHelper.cancelReminder(old);
                database.delete("TReminderSignInOut", "id = " + old.reminder_id, null);
            }
        }
        // A worked shift is left with no reminders.
        if (worked) {
            return;
        }
        for (int k = 0; k < llSchedulerReminders.getChildCount(); k++) {
            View row = llSchedulerReminders.getChildAt(k);
            String beforeType = ((TextView) row.findViewById(R.id.spinnerMin)).getText().toString();
            String type = ((TextView) row.findViewById(R.id.tvspinnerNotification)).getText().toString();

            ContentValues cv = new ContentValues();
            cv.put("checkinout_id", checkInOutId);
            cv.put("reminder_type", type);
            cv.put("reminder_before_type", beforeType);
            // reminder_time holds the minutes as text, so "1 hour" is saved as "60"; validate has
            // already rejected labels that would give -1.
            cv.put("reminder_time", String.valueOf(minutesBefore(beforeType)));
            cv.put("is_sync", 0);
            long id = database.insert("TReminderSignInOut", null, cv);
            // Each inserted row is read back by its new id and armed; a failed insert is skipped
            // and nothing is armed for it.
            if (id != -1) {
                JobShiftReminder reminder = pubops.getDefaultReminderCheckInOut(String.valueOf(id));
                if (reminder != null) {
                    reminderHelper.setReminder(reminder);
                }
            }
        }
    }
}
