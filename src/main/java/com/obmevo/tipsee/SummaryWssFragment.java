/*
 * Builds a week view for the active job from pubops queries. initComponent reads the job, wage and
 * view references once, sets weekStart to the current week, and wires the two arrows and the week
 * label. Every way of moving (arrows, date picker) changes weekStart and then calls showWeek.
 * showWeek rebuilds the seven day rows and the totals from scratch. Each row carries its own click
 * handler, which opens SchedulerWssFragment for that day.
 */
package com.obmevo.tipsee;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obmevo.tipsee.modules.AccumulatedPausedTime;
import com.obmevo.tipsee.modules.Conversation;
import com.obmevo.tipsee.modules.JobCheckInOut;
import com.obmevo.tipsee.modules.JobShiftDetail;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * WSS summary: the hours worked (signed in/out shifts of TjobCheckInOutDetail, less their unpaid
 * minutes), the time paused (TAccumulatedPausedTime) and the pay at the job's hourly wage, per day
 * of a week and for the whole week, for the active job. Tapping a day opens it in the scheduler.
 */
public class SummaryWssFragment extends Fragment {
    View view;
    PubOperations pubops;
    CurrencyListings cl;

    private TextView tvSummaryWssJobName, tvSummaryWssWage, tvSummaryWssWeek;
    private TextView tvSummaryWssWeekHours, tvSummaryWssWeekPaused, tvSummaryWssWeekPay, tvSummaryWssWeekScheduled;
    private LinearLayout llSummaryWssDays;

    /**
     * Shared by the arrow handlers, the date picker and showWeek. It always holds midnight of a
     * first weekday, and the arrows shift it in place by seven days.
     */
    private Calendar weekStart;
    private int jobId;
    /**
     * Read once in initComponent. A wage changed elsewhere shows up only when the fragment is
     * created again.
     */
    private double hourWage;

    SimpleDateFormat weekFormat = new SimpleDateFormat("MMM dd, yyyy");
    SimpleDateFormat dayFormat = new SimpleDateFormat("EEE MMM dd");
    DecimalFormat formatter = new DecimalFormat("#,##0.00");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_summary_wss, container, false);
        pubops = new PubOperations(getActivity(), getFragmentManager());
        cl = new CurrencyListings(getActivity());
        initComponent();

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "5");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "WSS Summary");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "wss_summary_page");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        ((MainActivity) getActivity()).show_view_all = true;
        ((MainActivity) getActivity()).selected_page = "summary_wss";
        return view;
    }

    private void initComponent() {
        tvSummaryWssJobName = (TextView) view.findViewById(R.id.tvSummaryWssJobName);
        tvSummaryWssWage = (TextView) view.findViewById(R.id.tvSummaryWssWage);
        tvSummaryWssWeek = (TextView) view.findViewById(R.id.tvSummaryWssWeek);
        tvSummaryWssWeekHours = (TextView) view.findViewById(R.id.tvSummaryWssWeekHours);
        tvSummaryWssWeekPaused = (TextView) view.findViewById(R.id.tvSummaryWssWeekPaused);
        tvSummaryWssWeekPay = (TextView) view.findViewById(R.id.tvSummaryWssWeekPay);
        tvSummaryWssWeekScheduled = (TextView) view.findViewById(R.id.tvSummaryWssWeekScheduled);
        llSummaryWssDays = (LinearLayout) view.findViewById(R.id.llSummaryWssDays);
        ImageView imageSummaryWssPrevWeek = (ImageView) view.findViewById(R.id.imageSummaryWssPrevWeek);
        ImageView imageSummaryWssNextWeek = (ImageView) view.findViewById(R.id.imageSummaryWssNextWeek);

        // If no job detail is found, the job name is left blank rather than failing.
        jobId = pubops.getActiveJobId();
        JobShiftDetail job = pubops.selectJobDetail(String.valueOf(jobId));
        hourWage = pubops.gethourlywage(jobId);
        tvSummaryWssJobName.setText("Job: " + (job != null ? job.name : ""));
        tvSummaryWssWage.setText("Hourly Wage: " + cl.getcurrency() + formatter.format(hourWage) + "/hr");

        weekStart = startOfWeek(Calendar.getInstance());

        imageSummaryWssPrevWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekStart.add(Calendar.DATE, -7);
                showWeek();
            }
        });
        imageSummaryWssNextWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekStart.add(Calendar.DATE, 7);
                showWeek();
            }
        });
        tvSummaryWssWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        showWeek();
    }

    /** Midnight of the first day of the week (set:weekstart) that holds the date. */
    private Calendar startOfWeek(Calendar date) {
        Calendar cal = Calendar.getInstance();
        // Starting from midnight makes the result the very start of the day, whatever time the
        // input carried.
        cal.setTime(pubops.setTimeToMidnight(date.getTime()));
        // Converts the stored setting to Calendar's numbering, so a stored 0 becomes
        // Calendar.SUNDAY and 1 becomes Calendar.MONDAY.
        int firstDay = pubops.getMonthFirsDayOfWeek() + 1; // Calendar.SUNDAY == 1
        // Steps back at most six days. For example, a Wednesday in a week that starts on Monday
        // steps back twice.
        while (cal.get(Calendar.DAY_OF_WEEK) != firstDay) {
            cal.add(Calendar.DATE, -1);
        }
        return cal;
    }

    private void showDatePicker() {
        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Calendar picked = Calendar.getInstance();
                // picked keeps the current time of day. startOfWeek then drops it to midnight of
                // the week's first day.
                picked.set(year, month, day);
                weekStart = startOfWeek(picked);
                showWeek();
            }
        }, weekStart.get(Calendar.YEAR), weekStart.get(Calendar.MONTH), weekStart.get(Calendar.DATE));
        datePicker.show();
    }

    private void showWeek() {
        // A clone, so adding six days does not move weekStart itself.
        Calendar weekEnd = (Calendar) weekStart.clone();
        weekEnd.add(Calendar.DATE, 6);
        tvSummaryWssWeek.setText(weekFormat.format(weekStart.getTime()) + " - " + weekFormat.format(weekEnd.getTime()));

        // Rows are rebuilt on every call, so previous weeks' rows never pile up.
        llSummaryWssDays.removeAllViews();
        long weekWorked = 0, weekPaused = 0, weekScheduled = 0;
        // Compared with each day's midnight to pick the row to highlight.
        long today = pubops.setTimeToMidnight(Calendar.getInstance().getTime()).getTime();
        Calendar day = (Calendar) weekStart.clone();
        for (int i = 0; i < 7; i++) {
            long from = day.getTimeInMillis();
            Calendar endOfDay = (Calendar) day.clone();
            // The range runs from midnight to 23:59:59 of the same day. Both ends are passed to
            // the queries as decimal strings.
            endOfDay.set(Calendar.HOUR_OF_DAY, 23);
            endOfDay.set(Calendar.MINUTE, 59);
            endOfDay.set(Calendar.SECOND, 59);
            long to = endOfDay.getTimeInMillis();

            List<JobCheckInOut> worked = pubops.getTodaysCheckInOutList(from + "", to + "", jobId + "");
            // Planned shifts only add to the weekly scheduled total. No day row shows them.
            List<JobCheckInOut> planned = pubops.getTodaysCheckInOutScheduleList(from + "", to + "", jobId + "");
            long workedMillis = totalMillis(worked);
            weekScheduled += totalMillis(planned);

            long pausedMinutes = 0;
            // The paused record is looked up by the day's date in MMDDYY form. A day with no
            // record counts as 0 minutes.
            AccumulatedPausedTime apt = pubops.getAccumulatedPausedTime(jobId, Conversation.getMMDDYY_From_milisecond(from));
            if (apt != null) {
                pausedMinutes = apt.pause_minutes;
            }
            weekWorked += workedMillis;
            weekPaused += pausedMinutes;

            addDayRow(day, workedMillis, pausedMinutes, worked, from == today);
            // Adding by DATE keeps the midnight time of day as the loop moves to the next day.
            day.add(Calendar.DATE, 1);
        }

        // Integer division drops leftover milliseconds before the totals are formatted as hours
        // and minutes.
        tvSummaryWssWeekHours.setText(pubops.convertSecondToHHMM(weekWorked / 1000));
        tvSummaryWssWeekPaused.setText(weekPaused + " min");
        tvSummaryWssWeekPay.setText(cl.getcurrency() + formatter.format(pay(weekWorked)));
        tvSummaryWssWeekScheduled.setText("Scheduled this week: " + pubops.convertSecondToHHMM(weekScheduled / 1000) + " HRS");
    }

    /** Paid time of the shifts: end - start - unpaid minutes (all in milliseconds). */
    private long totalMillis(List<JobCheckInOut> list) {
        long total = 0;
        for (JobCheckInOut shift : list) {
            // A negative difference means the shift crossed midnight, so one day is added. For
            // example, -20 hours becomes 4 hours.
            long time = shift.job_ending_time - shift.job_start_time;
            if (time < 0) {
                time += (24 * 60 * 60 * 1000); // ended after midnight
            }
            time -= shift.non_paid_minutes;
            // A shift whose unpaid deduction is larger than its length adds nothing, rather than
            // lowering the total.
            if (time > 0) {
                total += time;
            }
        }
        return total;
    }

    private double pay(long millis) {
        // Wage times hours. For example, a wage of 15 and 9,000,000 ms (2.5 hours) gives 37.5.
        return hourWage * millis / (1000.0 * 60 * 60);
    }

    private void addDayRow(Calendar day, long workedMillis, long pausedMinutes, List<JobCheckInOut> worked, boolean isToday) {
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.item_summary_wss_day, llSummaryWssDays, false);
        TextView tvDay = (TextView) row.findViewById(R.id.tvSummaryWssDay);
        TextView tvHours = (TextView) row.findViewById(R.id.tvSummaryWssHours);
        TextView tvPaused = (TextView) row.findViewById(R.id.tvSummaryWssPaused);
        TextView tvPay = (TextView) row.findViewById(R.id.tvSummaryWssPay);

        tvDay.setText(dayFormat.format(day.getTime()));
        tvHours.setText(pubops.convertSecondToHHMM(workedMillis / 1000));
        tvPaused.setText(pausedMinutes + " min");
        tvPay.setText(cl.getcurrency() + formatter.format(pay(workedMillis)));
        if (isToday) {
            // Only today's row is tinted and shown in bold.
            row.setBackgroundColor(getActivity().getResources().getColor(R.color.blue_light));
            tvDay.setTypeface(null, Typeface.BOLD);
        }

        // The day's midnight in milliseconds, which the scheduler receives as selectDate.
        final String selectDate = String.valueOf(day.getTimeInMillis());
        // Only the first worked shift of the day is linked. With no shifts, the tap opens the
        // scheduler on that date for this job instead.
        final String checkInOutId = worked.isEmpty() ? "" : String.valueOf(worked.get(0).checkinout_id);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInOutId.length() > 0) {
                    pubops.customgotofragment(new SchedulerWssFragment(), new String[]{"JobCheckInOutId", "selectDate"}, new String[]{checkInOutId, selectDate}, new String[]{}, new int[]{});
                } else {
                    pubops.customgotofragment(new SchedulerWssFragment(), new String[]{"selectDate", "selectJobId"}, new String[]{selectDate, String.valueOf(jobId)}, new String[]{}, new int[]{});
                }
            }
        });
        llSummaryWssDays.addView(row);
    }
}
