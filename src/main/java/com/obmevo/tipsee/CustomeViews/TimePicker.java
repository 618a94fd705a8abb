/*
 * Composite time view that inflates three NumberPickers (hour, minute and AM/PM) and keeps a
 * shared Calendar in step with them. setDate pushes a Date into the calendar and then into each
 * picker. A wheel change flows back through onValueChange into the calendar, and the registered
 * OnDateChangedListener then receives hour (0-11), minute and AM/PM, all read from that calendar.
 * The styling setters apply the same value to all three pickers and return this so calls can be
 * chained.
 */
package com.obmevo.tipsee.CustomeViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obmevo.tipsee.R;

import java.util.Calendar;
import java.util.Date;

public class TimePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

    /**
     * Single source of truth for the selected time; the getters and the listener callback read
     * from it rather than from the pickers.
     */
    private Calendar mCalendar;
    private NumberPicker mHourPicker;
    private NumberPicker mMinutePicker;
    private NumberPicker mAmPmPicker;
    private OnDateChangedListener mOnDateChangedListener;
    private LayoutInflater mLayoutInflater;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be set before init(), which inflates the layout with it.
        this.mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    private void init() {
        // Inflates into this view with attachToRoot true, so the findViewById calls below find the
        // three pickers as children.
        mLayoutInflater.inflate(R.layout.time_picker_layout, this, true);
        this.mHourPicker = (NumberPicker) findViewById(R.id.hour_picker);
        this.mMinutePicker = (NumberPicker) findViewById(R.id.minute_picker);
        this.mAmPmPicker = (NumberPicker) findViewById(R.id.AmPm_picker);
        this.mHourPicker.setOnValueChangeListener(this);
        this.mMinutePicker.setOnValueChangeListener(this);
        this.mAmPmPicker.setOnValueChangeListener(this);

        // Outside the CN and TW regions the AM/PM wheel gets its labels from the time_name string
        // array; in those two regions this call is skipped.
        if (!(getResources().getConfiguration().locale.getCountry().equals("CN")
                || getResources().getConfiguration().locale.getCountry().equals("TW"))){
            String[] mTexts = getResources().getStringArray(R.array.time_name);
            this.mAmPmPicker.setCustomTextArray(mTexts);
        }

        // Starts at the current time, so the pickers show now until setDate is called.
        this.mCalendar = Calendar.getInstance();
        setDate(this.mCalendar.getTime());
    }

    public TimePicker setDate(Date date) {
        this.mCalendar.setTime(date);
        // The end of the minute range comes from the calendar's actual maximum, which is 59 for a
        // Gregorian calendar.
        this.mMinutePicker.setEndNumber(this.mCalendar.getActualMaximum(Calendar.MINUTE));
        // Calendar.HOUR runs 0-11, but the wheel shows 12-hour clock labels, so 0 is shown as 12;
        // for example 12:30 PM has HOUR 0 and the hour wheel shows 12.
        if (mCalendar.get(Calendar.HOUR) == 0) {
            mHourPicker.setCurrentNumber(12);
        } else {
            mHourPicker.setCurrentNumber(mCalendar.get(Calendar.HOUR));
        }
        this.mMinutePicker.setCurrentNumber(this.mCalendar.get(Calendar.MINUTE));
        this.mAmPmPicker.setCurrentNumber(this.mCalendar.get(Calendar.AM_PM));
        return this;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == mHourPicker) {
            // Maps the wheel value back to Calendar.HOUR: 12 % 12 gives 0, while 1-11 pass through
            // unchanged. The minute range is refreshed after an hour or AM/PM change.
            this.mCalendar.set(Calendar.HOUR, newVal % 12);
            this.mMinutePicker.setEndNumber(this.mCalendar.getActualMaximum(Calendar.MINUTE));
        } else if (picker == mAmPmPicker) {
            this.mCalendar.set(Calendar.AM_PM, newVal);
            this.mMinutePicker.setEndNumber(this.mCalendar.getActualMaximum(Calendar.MINUTE));
        } else if (picker == mMinutePicker) {
            this.mCalendar.set(Calendar.MINUTE, newVal);
        }
        // Every wheel change notifies the listener, including minute-only changes.
        notifyDateChanged();
    }

    public TimePicker setOnDateChangedListener(OnDateChangedListener onDateChangedListener) {
        this.mOnDateChangedListener = onDateChangedListener;
        return this;
    }

    private void notifyDateChanged() {
        if (this.mOnDateChangedListener != null) {
            // Values come from the calendar after it was updated, so hour is 0-11 here, not the 12
            // the wheel may show.
            this.mOnDateChangedListener.onDateChanged(this, getHour(), getMinute(), getAmPm());
        }
    }

    public int getHour() {
        return this.mCalendar.get(Calendar.HOUR);
    }

    public int getMinute() {
        return this.mCalendar.get(Calendar.MINUTE);
    }

    public int getAmPm(){
        return this.mCalendar.get(Calendar.AM_PM);
    }

    public TimePicker setRowNumber(int rowNumber) {
        this.mHourPicker.setRowNumber(rowNumber);
        this.mMinutePicker.setRowNumber(rowNumber);
        this.mAmPmPicker.setRowNumber(rowNumber);
        return this;
    }

    public TimePicker setTextSize(float textSize) {
        this.mHourPicker.setTextSize(textSize);
        this.mMinutePicker.setTextSize(textSize);
        this.mAmPmPicker.setTextSize(textSize);
        return this;
    }

    public TimePicker setFlagTextSize(float flagTextSize) {
        this.mHourPicker.setFlagTextSize(flagTextSize);
        this.mMinutePicker.setFlagTextSize(flagTextSize);
        this.mAmPmPicker.setFlagTextSize(flagTextSize);
        return this;
    }

    public TimePicker setTextColor(int textColor) {
        this.mHourPicker.setTextColor(textColor);
        this.mMinutePicker.setTextColor(textColor);
        this.mAmPmPicker.setTextColor(textColor);
        return this;
    }

    public TimePicker setFlagTextColor(int flagTextColor) {
        this.mHourPicker.setFlagTextColor(flagTextColor);
        this.mMinutePicker.setFlagTextColor(flagTextColor);
        this.mAmPmPicker.setFlagTextColor(flagTextColor);
        return this;
    }

    /**
     * Sets this container's background color and passes the same color to each picker's
     * setBackground.
     */
    public TimePicker setBackground(int color) {
        super.setBackgroundColor(color);
        this.mHourPicker.setBackground(color);
        this.mMinutePicker.setBackground(color);
        this.mAmPmPicker.setBackground(color);
        return this;
    }

    public interface OnDateChangedListener {
        /**
         * Called upon a time change.
         *
         * @param view The view associated with this listener.
         * @param hour The hour (Calendar.HOUR, 0-11) that was set.
         * @param minute The minute that was set.
         * @param amPm The AM/PM value (Calendar.AM_PM) that was set.
         */
        public void onDateChanged(TimePicker view, int hour,
                                  int minute, int amPm);
    }
}
