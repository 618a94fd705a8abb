package com.obmevo.tipsee.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmevo.tipsee.PubOperations;
import com.obmevo.tipsee.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Day cells of the month grid in CalendarWssFragment: whole weeks covering the month
 * shown by the caller's {@code month} calendar, each week starting on the week-start
 * day of the settings (the same order as the day-name row of {@link MonthNameAdapter}).
 * {@link #dayString} holds the date ("yyyy-MM-dd") of every cell, in grid order.
 */
public class CalendarAdapter extends BaseAdapter {

    /** Date ("yyyy-MM-dd") of each grid cell, by position. */
    public static List<String> dayString = new ArrayList<String>();

    private static final int COLOR_DAY = Color.parseColor("#333333");
    private static final int COLOR_OTHER_MONTH = Color.parseColor("#BBBBBB");
    private static final int COLOR_TODAY_BACKGROUND = Color.parseColor("#D6EAF8");

    private final Context mContext;
    private final GregorianCalendar month;
    private final PubOperations pubops;
    private final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private String currentDateString;
    private int currentMonth;

    /**
     * @param month   calendar of the month to show; the caller moves it between months
     *                and calls {@link #refreshDays()}. It is set to the 1st of its month
     *                so that moving by one month never rolls over (e.g. from Jan 31st).
     * @param signIn  kept for the caller's signature; the shifts of the month are listed
     * @param signOut by CalendarWssFragment itself under the grid
     */
    public CalendarAdapter(Context c, GregorianCalendar month, String signIn, String signOut) {
        this.mContext = c;
        this.month = month;
        this.pubops = new PubOperations(c);
        month.set(GregorianCalendar.DAY_OF_MONTH, 1);
        refreshDays();
    }

    /** Recomputes the cells for the month the calendar currently points at. */
    public void refreshDays() {
        dayString.clear();
        currentDateString = df.format(Calendar.getInstance().getTime());

        GregorianCalendar first = (GregorianCalendar) month.clone();
        first.set(GregorianCalendar.DAY_OF_MONTH, 1);
        currentMonth = first.get(GregorianCalendar.MONTH);

        // 0 = Sunday ... 6 = Saturday, as for the day-name row
        int weekStart = pubops.getMonthFirsDayOfWeek();
        int leadingDays = (first.get(GregorianCalendar.DAY_OF_WEEK) - 1 - weekStart + 7) % 7;
        int daysInMonth = first.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
        int cells = ((leadingDays + daysInMonth + 6) / 7) * 7;

        GregorianCalendar day = (GregorianCalendar) first.clone();
        day.add(GregorianCalendar.DATE, -leadingDays);
        for (int i = 0; i < cells; i++) {
            dayString.add(df.format(day.getTime()));
            day.add(GregorianCalendar.DATE, 1);
        }
    }

    @Override
    public int getCount() {
        return dayString.size();
    }

    @Override
    public Object getItem(int position) {
        return dayString.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.calendar_day_cell, parent, false);
        }
        TextView dayView = (TextView) v.findViewById(R.id.textViewDayNumber);

        String date = dayString.get(position);
        String[] parts = date.split("-");
        int cellMonth = Integer.parseInt(parts[1]) - 1;
        dayView.setText(String.valueOf(Integer.parseInt(parts[2])));

        // Days of the previous/next month fill the first and last week
        dayView.setTextColor(cellMonth == currentMonth ? COLOR_DAY : COLOR_OTHER_MONTH);

        if (date.equals(currentDateString)) {
            v.setBackgroundColor(COLOR_TODAY_BACKGROUND);
            dayView.setTypeface(null, Typeface.BOLD);
        } else {
            v.setBackgroundColor(Color.TRANSPARENT);
            dayView.setTypeface(null, Typeface.NORMAL);
        }
        return v;
    }
}
