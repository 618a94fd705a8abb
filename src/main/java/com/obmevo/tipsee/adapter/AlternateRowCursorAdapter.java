/*
 * Leaves the row binding to SimpleAdapter and only colors each row by its position, so
 * neighbouring rows differ.
 */
package com.obmevo.tipsee.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * SimpleAdapter whose rows alternate between two background shades, for the
 * tip table of CalculateTipsFragment.
 */
public class AlternateRowCursorAdapter extends SimpleAdapter {

    /**
     * Position 0 gets #EEEEEE, position 1 #DDDDDD, and so on.
     */
    private static final int[] ROW_COLORS = {
            Color.parseColor("#EEEEEE"),
            Color.parseColor("#DDDDDD")
    };

    public AlternateRowCursorAdapter(Context context, List<? extends Map<String, ?>> data,
                                     int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Set on every call, because a recycled view still has the color of the position it showed
        // before.
        view.setBackgroundColor(ROW_COLORS[position % ROW_COLORS.length]);
        return view;
    }
}
