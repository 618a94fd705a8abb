/*
 * Supplies the week-day name cells of a grid, one per list entry, in the order of the list given.
 * The cells are disabled, so they can't be clicked or selected, and recycled views are reused.
 */
package com.obmevo.tipsee.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmevo.tipsee.R;

import java.util.List;

/**
 * Header row of the month grid in CalendarWssFragment: one cell per week-day name,
 * in the order the caller gives (starting at the week-start day).
 */
public class MonthNameAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Shown in list order; its size is the number of cells.
     */
    private final List<String> dayNames;

    public MonthNameAdapter(Context context, List<String> dayNames) {
        this.mContext = context;
        this.dayNames = dayNames;
    }

    @Override
    public int getCount() {
        return dayNames.size();
    }

    @Override
    public Object getItem(int position) {
        return dayNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Titles only
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused and only its text is replaced.
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.calendar_day_name_cell, parent, false);
        }
        TextView nameView = (TextView) v.findViewById(R.id.textViewDayName);
        nameView.setText(dayNames.get(position));
        return v;
    }
}
