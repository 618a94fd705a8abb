/*
 * Edits the reminder schedule: seven day boxes, an every-day box and a reminder time, loaded from
 * PubOperations and written back only when Save is pressed. The every-day box and the day boxes
 * update each other, and the updatingBoxes flag stops their listeners from triggering one another
 * in a loop. The time is held as an hour and a minute, and reminderTime() turns them into today's
 * date at that time. On save, that same Calendar is both stored and passed to ReminderHelper to
 * arm the daily alarm. Each time the view is created, an analytics select-content event is logged.
 */
package com.obmevo.tipsee;

import android.app.Fragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obmevo.tipsee.modules.Conversation;
import com.obmevo.tipsee.modules.ReminderHelper;

import java.util.Calendar;

/**
 * WSS notification reminders: the week days on which the daily reminder shows and its time
 * (PubOperations getNR&lt;Day&gt;/getNRTime and their setters). Saving arms the daily alarm through
 * ReminderHelper; reminder.NotifyReceiver checks the day when it fires and
 * reminder.AlarmBootReceiver arms it again after a reboot.
 */
public class NotificationReminderWssFragment extends Fragment {
    View view;
    PubOperations pubops;

    private TextView tvNRTime;
    private CheckBox cbNREveryDay;
    private CheckBox[] dayBoxes; // Sunday .. Saturday
    /**
     * Hour is 0 to 23, matching HOUR_OF_DAY and the time picker's callback.
     */
    private int remindHour, remindMinute;
    /**
     * Raised while code, not the user, changes the boxes, so the listeners can tell the two apart.
     */
    private boolean updatingBoxes = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_notification_reminder_wss, container, false);
        pubops = new PubOperations(getActivity(), getFragmentManager());
        initComponent();

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "9");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "WSS Notification Reminders");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "wss_notification_reminder_page");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        ((MainActivity) getActivity()).show_view_all = false;
        ((MainActivity) getActivity()).selected_page = "notification_reminder_wss";
        return view;
    }

    private void initComponent() {
        tvNRTime = (TextView) view.findViewById(R.id.tvNRTime);
        cbNREveryDay = (CheckBox) view.findViewById(R.id.cbNREveryDay);
        dayBoxes = new CheckBox[]{
                (CheckBox) view.findViewById(R.id.cbNRSunday),
                (CheckBox) view.findViewById(R.id.cbNRMonday),
                (CheckBox) view.findViewById(R.id.cbNRTuesday),
                (CheckBox) view.findViewById(R.id.cbNRWednesday),
                (CheckBox) view.findViewById(R.id.cbNRThursday),
                (CheckBox) view.findViewById(R.id.cbNRFriday),
                (CheckBox) view.findViewById(R.id.cbNRSaturday)};

        // The stored flags are in Sunday to Saturday order to match dayBoxes; 1 means on, and any
        // other value leaves the box unchecked.
        int[] flags = {pubops.getNRSun(), pubops.getNRMon(), pubops.getNRTue(), pubops.getNRWed(),
                pubops.getNRthu(), pubops.getNRFri(), pubops.getNRSat()};
        for (int i = 0; i < dayBoxes.length; i++) {
            // The box is checked before its listener is attached, so loading does not call
            // showEveryDay seven times; the single call below settles the every-day box instead.
            dayBoxes[i].setChecked(flags[i] == 1);
            dayBoxes[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A user tick on any day recomputes the every-day box. This is skipped while
                    // the every-day listener is setting all seven boxes itself.
                    if (!updatingBoxes) {
                        showEveryDay();
                    }
                }
            });
        }
        showEveryDay();
        cbNREveryDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When showEveryDay changes this box, its change is ignored here. For example,
                // with all seven ticked, unticking Monday clears "every day" but leaves the other
                // six ticked.
                if (updatingBoxes) {
                    return;
                }
                // The flag stays up through the loop. Otherwise the first changed day would call
                // showEveryDay, see the other days not yet changed, and flip this box back while
                // the loop is still running.
                updatingBoxes = true;
                for (CheckBox box : dayBoxes) {
                    box.setChecked(isChecked);
                }
                updatingBoxes = false;
            }
        });

        Calendar cal = Calendar.getInstance();
        // Only the hour and minute of the stored millis are used; its date part is ignored.
        cal.setTimeInMillis(pubops.getNRTime());
        remindHour = cal.get(Calendar.HOUR_OF_DAY);
        remindMinute = cal.get(Calendar.MINUTE);
        showTime();
        tvNRTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });

        view.findViewById(R.id.tvNRSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveReminder();
            }
        });
    }

    /** "Every day" is ticked when all seven days are. */
    private void showEveryDay() {
        boolean all = true;
        for (CheckBox box : dayBoxes) {
            all = all && box.isChecked();
        }
        updatingBoxes = true;
        cbNREveryDay.setChecked(all);
        updatingBoxes = false;
    }

    /**
     * Builds today's date at the chosen hour and minute, with seconds and milliseconds zeroed, so
     * the shown and stored times fall on whole minutes.
     */
    private Calendar reminderTime() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, remindHour);
        cal.set(Calendar.MINUTE, remindMinute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    private void showTime() {
        tvNRTime.setText(Conversation.getAMPM_From_milisecond(reminderTime().getTimeInMillis()));
    }

    private void showTimePicker() {
        TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                remindHour = selectedHour;
                remindMinute = selectedMinute;
                showTime();
            }
        }, remindHour, remindMinute, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Nothing is persisted until this runs. Day flags are written first, then the time, and then
     * the alarm is armed with the same Calendar, so the stored time and the alarm match.
     */
    private void saveReminder() {
        pubops.setNRSun(dayBoxes[0].isChecked() ? 1 : 0);
        pubops.setNRMon(dayBoxes[1].isChecked() ? 1 : 0);
        pubops.setNRTue(dayBoxes[2].isChecked() ? 1 : 0);
        pubops.setNRWed(dayBoxes[3].isChecked() ? 1 : 0);
        pubops.setNRthu(dayBoxes[4].isChecked() ? 1 : 0);
        pubops.setNRFri(dayBoxes[5].isChecked() ? 1 : 0);
        pubops.setNRSat(dayBoxes[6].isChecked() ? 1 : 0);
        Calendar cal = reminderTime();
        pubops.setNRTime(cal.getTimeInMillis());

        new ReminderHelper(getActivity()).setDailyReminder(cal, true);
        ((MainActivity) getActivity()).showMessage("Daily reminder set for " + Conversation.getAMPM_From_milisecond(cal.getTimeInMillis()));
    }
}
