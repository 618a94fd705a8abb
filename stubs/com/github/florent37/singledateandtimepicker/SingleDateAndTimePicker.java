/*
 * Stand-in for com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker (the florent37
 * "SingleDateAndTimePicker" wheel widget). Built here from Android's own DatePicker (spinner style)
 * and TimePicker (device default style) in a vertical LinearLayout: the date part shows when years,
 * months, days of month or days are displayed (its day column is hidden when neither days nor days
 * of month are), the time part when hours or minutes are. getDate() returns the chosen moment.
 */
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class SingleDateAndTimePicker extends LinearLayout {
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private boolean displayYears = true;
    private boolean displayMonths = true;
    private boolean displayDaysOfMonth = true;
    private boolean displayDays = true;
    private boolean displayHours = true;
    private boolean displayMinutes = true;

    public SingleDateAndTimePicker(Context context) {
        super(context);
        setOrientation(VERTICAL);
        datePicker = new DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(android.text.format.DateFormat.is24HourFormat(context));
        addView(datePicker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(timePicker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        updateParts();
    }

    public void setDisplayYears(boolean display) {
        displayYears = display;
        updateParts();
    }

    public void setDisplayMonths(boolean display) {
        displayMonths = display;
        updateParts();
    }

    public void setDisplayDaysOfMonth(boolean display) {
        displayDaysOfMonth = display;
        updateParts();
    }

    public void setDisplayDays(boolean display) {
        displayDays = display;
        updateParts();
    }

    public void setDisplayHours(boolean display) {
        displayHours = display;
        updateParts();
    }

    public void setDisplayMinutes(boolean display) {
        displayMinutes = display;
        updateParts();
    }

    public Date getDate() {
        Calendar c = Calendar.getInstance();
        if (datePicker.getVisibility() == VISIBLE) {
            c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
        if (timePicker.getVisibility() == VISIBLE) {
            c.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
            c.set(Calendar.MINUTE, timePicker.getMinute());
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return c.getTime();
    }

    private void updateParts() {
        boolean date = displayYears || displayMonths || displayDaysOfMonth || displayDays;
        datePicker.setVisibility(date ? VISIBLE : GONE);
        timePicker.setVisibility(displayHours || displayMinutes ? VISIBLE : GONE);
        // The spinner DatePicker names its day column "day"; hide it when no day wheel is wanted.
        int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
        View day = dayId == 0 ? null : datePicker.findViewById(dayId);
        if (day != null) day.setVisibility(displayDaysOfMonth || displayDays ? VISIBLE : GONE);
    }
}
