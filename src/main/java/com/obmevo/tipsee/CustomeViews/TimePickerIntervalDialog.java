/*
 * Platform TimePickerDialog whose minute spinner steps in TIME_PICKER_INTERVAL-minute increments.
 * The minute spinner holds an index (0-11) rather than a minute. The value is divided by the
 * interval on the way in (constructor, updateTime) and multiplied by it on the way out (positive
 * click). The caller's listener is kept here and the base dialog gets null, so onClick is where
 * the selection is reported.
 */
package com.obmevo.tipsee.CustomeViews;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

public class TimePickerIntervalDialog extends TimePickerDialog {


    private final OnTimeSetListener mTimeSetListener;
    private android.widget.TimePicker mTimePicker;

    private static final int TIME_PICKER_INTERVAL = 5;

    public TimePickerIntervalDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        // The minute is passed as an index; for example 47 / 5 = 9, which the relabelled spinner
        // shows as 45.
        super(context, THEME_HOLO_LIGHT, null, hourOfDay, minute/TIME_PICKER_INTERVAL, is24HourView);
        mTimeSetListener = listener;
    }

    @Override
    public void updateTime(int hourOfDay, int minuteOfHour) {
        mTimePicker.setCurrentHour(hourOfDay);
        mTimePicker.setCurrentMinute(minuteOfHour / TIME_PICKER_INTERVAL);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (which){
            // Reports the index times the interval, so index 7 gives minute 35. This is skipped if
            // the lookup in onAttachedToWindow did not set mTimePicker.
            case BUTTON_POSITIVE:
                if (mTimeSetListener != null && mTimePicker != null)
                    mTimeSetListener.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute() * TIME_PICKER_INTERVAL);
                break;
            case BUTTON_NEGATIVE:
                cancel();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // The minute spinner's values become indexes into the interval steps
            mTimePicker = (android.widget.TimePicker) findViewById(Resources.getSystem().getIdentifier("timePicker", "id", "android"));

            // Looks up the platform's internal minute spinner by its system id name.
            android.widget.NumberPicker mTimePickerminute = (android.widget.NumberPicker) mTimePicker.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
            mTimePickerminute.setMinValue(0);
            // With an interval of 5 the range is 0-11, and the labels are 00, 05, ..., 55, one per
            // index.
            mTimePickerminute.setMaxValue((60 / TIME_PICKER_INTERVAL) - 1);
            List<String> displayedValues = new ArrayList<String>();
            for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
                displayedValues.add(String.format("%02d", i));
            }
            mTimePickerminute.setDisplayedValues(displayedValues
                    .toArray(new String[displayedValues.size()]));
        } catch (Exception e){
            // Any failure in the lookups or setup is only logged; steps after the failing one are
            // not applied.
            e.printStackTrace();
        }
    }

}
