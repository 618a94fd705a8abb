/*
 * Stand-in for com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog (the
 * florent37 picker's dialog). Builder.display() shows an android.app.AlertDialog titled as asked,
 * holding a SingleDateAndTimePicker set to the wheels asked for; the display listener gets the picker
 * once the dialog shows, and OK hands the chosen Date to the Listener (Cancel hands nothing).
 * mainColor tints the dialog buttons; curved() has no counterpart on Android's own pickers.
 */
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;

import java.util.Date;

public class SingleDateAndTimePickerDialog {

    public interface Listener {
        void onDateSelected(Date date);
    }

    public interface DisplayListener {
        void onDisplayed(SingleDateAndTimePicker picker);
    }

    private SingleDateAndTimePickerDialog() {
    }

    public static class Builder {
        private final Context context;
        private String title;
        private Integer mainColor;
        private Listener listener;
        private DisplayListener displayListener;
        private boolean displayYears = false;
        private boolean displayMonth = false;
        private boolean displayDaysOfMonth = false;
        private boolean displayDays = true;
        private boolean displayHours = true;
        private boolean displayMinutes = true;

        public Builder(Context context) {
            this.context = context;
        }

        /** The original draws its wheels curved; Android's pickers cannot, so this changes nothing. */
        public Builder curved() {
            return this;
        }

        public Builder displayYears(boolean display) {
            displayYears = display;
            return this;
        }

        public Builder displayMonth(boolean display) {
            displayMonth = display;
            return this;
        }

        public Builder displayDaysOfMonth(boolean display) {
            displayDaysOfMonth = display;
            return this;
        }

        public Builder displayDays(boolean display) {
            displayDays = display;
            return this;
        }

        public Builder displayHours(boolean display) {
            displayHours = display;
            return this;
        }

        public Builder displayMinutes(boolean display) {
            displayMinutes = display;
            return this;
        }

        public Builder mainColor(int color) {
            mainColor = color;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder displayListener(DisplayListener displayListener) {
            this.displayListener = displayListener;
            return this;
        }

        public void display() {
            final SingleDateAndTimePicker picker = new SingleDateAndTimePicker(context);
            picker.setDisplayYears(displayYears);
            picker.setDisplayMonths(displayMonth);
            picker.setDisplayDaysOfMonth(displayDaysOfMonth);
            picker.setDisplayDays(displayDays);
            picker.setDisplayHours(displayHours);
            picker.setDisplayMinutes(displayMinutes);

            // A centred AlertDialog with OK and Cancel buttons is shown here. The real library
            // shows its own picker sheet at the bottom of the screen.
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(picker)
                    .setPositiveButton(android.R.string.ok, (d, which) -> {
                        if (listener != null) listener.onDateSelected(picker.getDate());
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            dialog.show();
            // Here mainColor only colours the text of the two buttons. In the real dialog it also
            // colours the header and the selected values of the wheels.
            if (mainColor != null) {
                Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button cancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (ok != null) ok.setTextColor(mainColor);
                if (cancel != null) cancel.setTextColor(mainColor);
            }
            if (displayListener != null) displayListener.onDisplayed(picker);
        }
    }
}
