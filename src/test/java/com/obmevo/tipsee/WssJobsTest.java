/*
 * Robolectric tests that drive the app's work and shift scheduling mode the way a user would, by
 * tapping drawer rows, bottom-bar buttons, dialogs and list items, then check the result. The
 * checks read toasts, the current fragment, SQLite rows through DbHelper, shared preferences and
 * settings, the alarms armed with AlarmManager, and posted notifications. Each test gets a fresh
 * AppDriver from setUp, and tearDown stops it. Most tests call startWss first, because the page
 * helpers look up views inside whatever fragment is current. Every interaction helper idles the
 * driver afterwards, so later steps see the dialogs, toasts and fragment changes it caused.
 */
package com.obmevo.tipsee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmevo.tipsee.calendar.CalendarAdapter;
import com.obmevo.tipsee.reminder.NotifyReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** J49-J56: the Work & Shift Scheduler (WSS) mode, driven from the drawer and the bottom bar as a user does. */
@RunWith(RobolectricTestRunner.class)
public class WssJobsTest {
    /**
     * Positions in the left_drawer adapter while in WSS mode; ROW_SWITCH toggles between the two
     * modes, and drawer() skips the frame check only for that row.
     */
    static final int ROW_SWITCH = 0, ROW_SCHEDULER = 5, ROW_SETUP_HEADER = 6, ROW_SETUP = 7, ROW_REMINDERS = 9, ROW_EMAIL = 10;

    AppDriver app;
    /**
     * The default zone is captured when the test instance is built, before any test replaces it,
     * so tearDown can put it back.
     */
    final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // A new driver, with its server started, for every test, so no UI or database state
        // carries over between tests.
        app = new AppDriver().startServer();
    }

    @After
    public void tearDown() {
        app.stop();
        // Restoring the zone after each test keeps later calls to tomorrowAt and hhmm in the
        // original zone after the New York test has run.
        TimeZone.setDefault(zone);
    }

    @Test
    public void j49_drawerRowZeroSwitchesToWssAndBack() throws Exception {
        startWss();
        assertEquals("true", prefs("is_wss_enabled"));
        assertTrue(app.currentFragment() instanceof SignInOutFragment);
        assertEquals("Sign in/out", ((TextView) app.activity.findViewById(R.id.btnTips)).getText().toString());
        assertEquals("Scheduler", ((TextView) app.activity.findViewById(R.id.btnAddEdit)).getText().toString());
        // Selecting a header row must leave the Sign in/out page in place.
        drawer(ROW_SETUP_HEADER);                         // a header: nothing opens
        assertTrue(app.currentFragment() instanceof SignInOutFragment);

        drawer(ROW_SWITCH);                               // "Go to TipSee"
        // Row 0 starts the other mode's activity, so the driver follows the new starts before the
        // preference and fragment are checked.
        app.followStarts(3, 1500);
        assertEquals("false", prefs("is_wss_enabled"));
        assertTrue(app.currentFragment() instanceof StartupPage);
    }

    @Test
    public void j50_signInPauseResumeSignOutSavesShiftLessPausedMinutes() throws Exception {
        startWss();
        // Saving before any sign-in is refused with a toast and stores nothing.
        click(R.id.tvSignInOutSave);
        assertEquals("Not Checkin", ShadowToast.getTextOfLatestToast());
        click(R.id.btnSignInOutSignIn);
        click(R.id.pauseTimerBtn);
        assertEquals("Timer paused", ShadowToast.getTextOfLatestToast());
        click(R.id.resumeTimerBtn);
        assertEquals("Timer resumed", ShadowToast.getTextOfLatestToast());
        // One pause and resume cycle leaves exactly one TAccumulatedPausedTime row.
        assertEquals("1", query("select count(*) from TAccumulatedPausedTime"));
        click(R.id.tvSignInOutSave);
        assertEquals("Checkout first", ShadowToast.getTextOfLatestToast());
        click(R.id.btnSignInOutSignOut);
        setShiftTimes(9, 0, 17, 30);
        // 09:00 to 17:30 is 8 h 30 min, and the display shows 08 and 30 because no paused minutes
        // have been entered yet.
        assertEquals(Arrays.asList("08", "30"), Arrays.asList(text(R.id.lcdtvHour), text(R.id.lcdtvMinitue)));

        click(R.id.modifyPausedTimeToday);                // the 30 minutes paused today
        // The tap opens a dialog, and the paused amount is typed into it and saved before the
        // shift itself is saved.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.time_paused_amount)).setText("30");
        d.findViewById(R.id.btSave).performClick();
        click(R.id.tvSignInOutSave);

        assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("30", query("select pause_minutes from TAccumulatedPausedTime"));
        // Row 1 is the only shift, and its unpaid time is stored in milliseconds: 30 min × 60 000
        // = 1 800 000; the trailing 1 marks a worked shift.
        assertEquals("09:00 AM|05:30 PM|1800000|1", shift(1));
    }

    @Test
    public void j51_summaryShowsTodaysShiftsLessTheirUnpaidMinutes() throws Exception {
        startWss();
        // Two shifts on the same day: 3 h with nothing unpaid, and 4 h 30 min less 30 unpaid
        // minutes, which is 4 h, so the day and the week both come to 07:00.
        workShift(9, 0, 12, 0, "0");
        workShift(13, 0, 17, 30, "30");
        app.activity.findViewById(R.id.btnSummary).performClick();
        app.idle(1000);
        assertTrue(app.currentFragment() instanceof SummaryWssFragment);
        List<String> texts = texts();
        // The day label is formatted in the default locale, matching the row the summary shows for
        // today.
        String today = new SimpleDateFormat("EEE MMM dd").format(new java.util.Date());
        // Visible texts come in layout order, so the value right after a label is the total shown
        // beside it.
        assertEquals("07:00", texts.get(texts.indexOf(today) + 1));
        assertEquals("07:00", texts.get(texts.indexOf("Week total") + 1));

        ((View) AppDriver.findByText(app.currentFragment().getView(), today).getParent()).performClick();
        app.idle(500);
        assertTrue(app.currentFragment() instanceof SchedulerWssFragment);
        assertTrue(texts().containsAll(Arrays.asList("Worked shift", "09:00 AM", "12:00 PM")));
    }

    @Test
    public void j52_calendarListsTheDaysShiftsAndOpensThemInTheScheduler() throws Exception {
        startWss();
        workShift(9, 0, 12, 0, "0");
        workShift(13, 0, 17, 30, "30");
        app.activity.findViewById(R.id.btnCalendar).performClick();
        app.idle(1000);
        assertTrue(app.currentFragment() instanceof CalendarWssFragment);
        // Each calendar row pairs a start with its paid length: 09:00 AM with 03:00, and 01:00 PM
        // with 04:00 (4 h 30 min less 30).
        assertTrue(texts().containsAll(Arrays.asList("09:00 AM", "03:00", "01:00 PM", "04:00")));

        ViewGroup list = (ViewGroup) v(R.id.calendarSummery);
        // Only the row that shows the afternoon shift is tapped, so the scheduler should open with
        // that shift's end time and unpaid minutes.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("01:00 PM")) list.getChildAt(i).performClick();
        }
        app.idle(500);
        assertTrue(app.currentFragment() instanceof SchedulerWssFragment);
        assertTrue(texts().containsAll(Arrays.asList("Worked shift", "01:00 PM", "05:30 PM", "30")));

        app.activity.findViewById(R.id.btnCalendar).performClick();   // tap the last day of the grid
        app.idle(1000);
        // dayString holds one yyyy-MM-dd string per grid cell, and the last cell can belong to the
        // following month.
        int last = CalendarAdapter.dayString.size() - 1;
        String day = CalendarAdapter.dayString.get(last);
        tapGrid(last);
        assertTrue(app.currentFragment() instanceof SchedulerWssFragment);
        // The scheduler heading shows the tapped cell's date, reformatted from yyyy-MM-dd to MMMM
        // dd, yyyy.
        assertEquals(new SimpleDateFormat("MMMM dd, yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(day)), text(R.id.tvSchedulerDate));
    }

    @Test
    public void j53_schedulerPlansTomorrowsShiftWithTwoReminders() throws Exception {
        startWss();
        app.activity.findViewById(R.id.btnAddEdit).performClick();    // bottom bar: today's new shift
        app.idle(500);
        assertTrue(texts().contains("New planned shift"));
        drawer(ROW_SCHEDULER);
        click(R.id.imageSchedulerNextDate);
        click(R.id.tvSchedulerStartTime);
        pickTime(9, 0);
        click(R.id.tvSchedulerEndTime);
        pickTime(17, 0);
        click(R.id.imageSchedulerAddReminder);
        // A reminder row left at "Select" blocks the save: no shift row is written, and the
        // minutes field carries the error.
        click(R.id.tvSchedulerSave);                      // reminder left at "Select"
        assertEquals("0", query("select count(*) from TjobCheckInOutDetail"));
        assertEquals("Select Notification Time", ((TextView) reminderRow(0).findViewById(R.id.spinnerMin)).getError().toString());

        setReminder(0, "1 hour", "Notification");
        click(R.id.imageSchedulerAddReminder);
        setReminder(1, "30 Minutes", "Email");
        click(R.id.tvSchedulerSave);

        assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(app.currentFragment() instanceof CalendarWssFragment);
        // A planned shift has no unpaid time and is_actual_schedule 0, unlike a signed shift.
        assertEquals("09:00 AM|05:00 PM|0|0", shift(1));
        // TReminderSignInOut keeps the lead time in minutes, so "1 hour" is stored as 60.
        assertEquals("Notification 60,Email 30", query("select group_concat(reminder_type || ' ' || reminder_time) from TReminderSignInOut"));
        // Both reminder types arm NotifyReceiver alarms: a 09:00 start less 60 minutes gives
        // 08:00, and less 30 gives 08:30, listed in ascending order.
        assertEquals(Arrays.asList(tomorrowAt(8, 0), tomorrowAt(8, 30)), reminderAlarmTimes());
    }

    @Test
    public void j54_setupWorkSchedulesFromDrawerRow7SavesTheWeekAndOpensTheCalendar() throws Exception {
        startWss();
        drawer(ROW_SETUP);
        assertTrue(app.currentFragment() instanceof SetupScheduleWssFragment);
        click(R.id.tvDSStartTime);
        pickTime(8, 0);
        click(R.id.edtDSNumberOfHour);
        // The shift length is chosen with a time picker, so 6:00 is stored as 6 × 3 600 000 = 21
        // 600 000 ms.
        pickTime(6, 0);
        click(R.id.tvPopulateTable);
        ViewGroup days = (ViewGroup) v(R.id.tableLayoutDays);
        // The table's child 0 is not a day, so children 1 to 7 run Sunday to Saturday; a click
        // unticks the box.
        days.getChildAt(1).findViewById(R.id.checkBoxDayStatus).performClick();   // Sunday off
        days.getChildAt(7).findViewById(R.id.checkBoxDayStatus).performClick();   // Saturday off
        ((EditText) v(R.id.edtDScheduleRepeatWeek)).setText("");
        click(R.id.tvSave);
        assertEquals("Enter valid repeat number", ShadowToast.getTextOfLatestToast());
        assertEquals("0", query("select count(*) from TDefaultScheduler"));

        ((EditText) v(R.id.edtDScheduleRepeatWeek)).setText("2");
        click(R.id.imageAddReminder);
        v(R.id.spinnerMin).performClick();
        pickFromList("30 Minutes");
        v(R.id.tvspinnerNotification).performClick();
        pickFromList("Email");
        click(R.id.tvSave);
        app.followStarts(3, 1500);                        // MainActivity restarts with open=calendar

        assertTrue(app.currentFragment() instanceof CalendarWssFragment);
        assertEquals("08:00 AM|21600000|2", hhmm(query("select start_time from TDefaultScheduler")) + "|"
                + query("select number_of_hour || '|' || repeat_for_week from TDefaultScheduler"));
        assertEquals("Monday,Tuesday,Wednesday,Thursday,Friday", query("select group_concat(day_name) from TReminderDayDetails where day_Status = 1"));
        // TReminder keeps the chosen label text ("30 Minutes"), not a minute count.
        assertEquals("Email|30 Minutes", query("select reminder_type || '|' || reminder_before_type from TReminder"));

        // Days planned from the week come prefilled: an 08:00 start plus 6 h gives 02:00 PM.
        tapGrid(nextWeekdayInGrid());                     // a coming weekday opens prefilled from the week
        assertTrue(app.currentFragment() instanceof SchedulerWssFragment);
        assertTrue(texts().containsAll(Arrays.asList("New planned shift", "08:00 AM", "02:00 PM")));
    }

    @Test
    public void j55_remindersFireAsNotificationsAndAreArmedAgainAfterBoot() throws Exception {
        startWss();
        drawer(ROW_REMINDERS);
        click(R.id.tvNRTime);
        pickTime(7, 15);
        ((View) v(R.id.cbNREveryDay)).performClick();
        click(R.id.tvNRSave);
        // The confirmation toast echoes the picked time in 12-hour form.
        assertEquals("Daily reminder set for 07:15 AM", ShadowToast.getTextOfLatestToast());
        planTomorrowsShift("1 hour", "Notification");
        List<Long> armed = reminderAlarmTimes();
        // The daily reminder falls at the next 07:15, which is at most tomorrow 07:15 and so
        // always earlier than the shift reminder at tomorrow 08:00; the sorted order is therefore
        // fixed.
        assertEquals(Arrays.asList(nextAt(7, 15), tomorrowAt(8, 0)), armed);

        // Every NotifyReceiver alarm is fired, so both reminders should post notifications.
        for (ScheduledAlarm a : reminderAlarms()) shadowOf(alarms()).fireAlarm(a);
        app.idle(500);
        List<String> posted = new ArrayList<>();
        NotificationManager nm = (NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            posted.add(n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getString(Notification.EXTRA_TEXT));
            // Each notification must carry a channel id, and that channel must be registered with
            // the manager.
            assertNotNull("posted on a channel (Android 8+ drops it otherwise)", n.getChannelId());
            assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        }
        assertEquals(2, posted.size());
        // After sorting, "Daily Reminder" comes before "TipSee" because D precedes T.
        Collections.sort(posted);                         // the shadow keeps notifications in no set order
        assertTrue(posted.get(0).startsWith("Daily Reminder: Daily Reminder For"));
        assertEquals("TipSee: Reminder to Schedule your job/shift ", posted.get(1));

        // Cancelling every scheduled alarm stands for the reboot; the boot broadcast then has to
        // arm the same trigger times again.
        for (ScheduledAlarm a : shadowOf(alarms()).getScheduledAlarms()) alarms().cancel(a.operation);   // reboot
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        app.idle(500);
        assertEquals(armed, reminderAlarmTimes());
    }

    @Test
    public void j56_defaultEmailSettingKeepsAValidAddressAndTheChosenMailApp() throws Exception {
        // Two mail apps are registered for ACTION_SEND with text/plain, so the picker should list
        // exactly two entries, in this order.
        for (String[] mailApp : new String[][]{{"com.google.android.gm", "Gmail"}, {"com.example.mail", "K Mail"}}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = mailApp[0];
            info.activityInfo.name = mailApp[0] + ".Compose";
            info.nonLocalizedLabel = mailApp[1];
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
        }
        startWss();
        drawer(ROW_EMAIL);
        assertTrue(app.currentFragment() instanceof DefaultEmailFragment);
        EditText email = (EditText) v(R.id.edtEmailAddress);
        // Each change of the text is validated: a malformed address shows an error and leaves the
        // setting at its empty default.
        email.setText("boss@example");
        assertEquals("invalid email", email.getError().toString());
        assertEquals("", setting("wss_report_sent_to_mail"));
        email.setText("boss@example.com");
        // A valid address is saved as it is typed, with no separate save tap.
        assertEquals("boss@example.com", setting("wss_report_sent_to_mail"));

        click(R.id.btnBackUpSend);
        ListView apps = ShadowDialog.getLatestDialog().findViewById(R.id.listViewApplicationList);
        assertEquals(2, apps.getAdapter().getCount());
        // Position 1 is the second registered app, K Mail; its package is what gets stored as the
        // setting.
        apps.performItemClick(apps.getAdapter().getView(1, null, apps), 1, 1);
        app.idle(300);
        assertEquals("K Mail is set as default mail sending app", ShadowToast.getTextOfLatestToast());
        assertEquals("com.example.mail", setting("wss_email_app_package"));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void unpaidMinutesLongerThanTheShiftAreRefused() throws Exception {
        startWss();
        // 90 unpaid minutes on a 60-minute shift are refused, and no row is saved.
        workShift(9, 0, 10, 0, "90");
        assertEquals("Minute not work should not be more than work time", ShadowToast.getTextOfLatestToast());
        assertEquals("0", query("select count(*) from TjobCheckInOutDetail"));
        // Unpaid minutes are accepted as a decimal value.
        workShift(9, 0, 10, 0, "7.5");                 // minutes with a decimal are saved
        assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("1", query("select count(*) from TjobCheckInOutDetail"));
    }

    @Test
    public void leavingAfterSignOutAsksToSaveAndDiscardStillLetsTheUserGoToTipSee() throws Exception {
        startWss();
        click(R.id.btnSignInOutSignIn);
        click(R.id.btnSignInOutSignOut);
        app.activity.findViewById(R.id.btnSummary).performClick();
        app.idle(500);
        // Leaving the page after signing out asks to save or discard before it goes.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Save your changes or discard them?", shadowOf(d).getMessage().toString());
        // The neutral button discards, so no shift row is written.
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();      // Discard
        app.idle(300);
        assertEquals("0", query("select count(*) from TjobCheckInOutDetail"));

        drawer(ROW_SWITCH);
        app.followStarts(3, 1500);
        assertEquals("false", prefs("is_wss_enabled"));
        assertTrue(app.currentFragment() instanceof StartupPage);
    }

    @Test
    public void shiftRemindersKeepLocalTimeOutsideUtcAndEmailTheStartTime() throws Exception {
        // A zone away from UTC shows whether reminder and email times are kept in local time.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        // The test server gets the account the login form will use.
        app.server.createAccount("ann@example.com", "secret12", true);
        app.launch(MainActivity.class, new Intent());
        app.idle(2000);
        drawer(27);                                       // TipSee "Sync Data Online" asks to log in first
        ((EditText) v(R.id.email_address)).setText("ann@example.com");
        ((EditText) v(R.id.login_password)).setText("secret12");
        click(R.id.forgot_btn);
        // The login has completed once the app stores a response email in its preferences.
        app.waitFor(() -> !"".equals(prefs("login_response_email")), 10000);
        drawer(ROW_SWITCH);
        app.followStarts(3, 1500);

        planTomorrowsShift("1 hour", "Email");
        // Only the one reminder is armed, at tomorrow 08:00 local time, one hour before the 09:00
        // start.
        assertEquals(Arrays.asList(tomorrowAt(8, 0)), reminderAlarmTimes());
        shadowOf(alarms()).fireAlarm(reminderAlarms().get(0));
        // The email reminder reaches the server asynchronously, so the test waits until the
        // request is recorded.
        app.waitFor(() -> !app.server.getRecorded("send_email_reminder.php").isEmpty(), 10000);
        // r_time must be the shift start in local time, formatted MM-dd-yyyy followed by 09:00 AM.
        String start = new SimpleDateFormat("MM-dd-yyyy").format(tomorrowAt(9, 0)) + " 09:00 AM";
        assertEquals(start, app.server.getRecorded("send_email_reminder.php").get(0).get("r_time"));
    }

    @Test
    public void dailyReminderStaysSilentOnADaySwitchedOff() throws Exception {
        startWss();
        drawer(ROW_REMINDERS);
        // DAY_OF_WEEK runs from 1 to 7, so today − 1 indexes the boxes array, which starts at
        // Sunday.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);   // SUNDAY == 1
        int[] boxes = {R.id.cbNRSunday, R.id.cbNRMonday, R.id.cbNRTuesday, R.id.cbNRWednesday,
                R.id.cbNRThursday, R.id.cbNRFriday, R.id.cbNRSaturday};
        ((android.widget.CheckBox) v(boxes[today - 1])).setChecked(false);
        click(R.id.tvNRSave);
        // The earliest NotifyReceiver alarm is fired; with today unticked it must post nothing.
        shadowOf(alarms()).fireAlarm(reminderAlarms().get(0));
        app.idle(300);
        NotificationManager nm = (NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    // ------------------------------------------------------------------ helpers

    private void startWss() throws Exception {
        // The app launches in its TipSee mode, and drawer row 0 then switches it to WSS.
        app.launch(MainActivity.class, new Intent());
        app.idle(2000);
        drawer(ROW_SWITCH);                               // "Go to Work & Shift Scheduler, WSS"
        app.followStarts(3, 1500);
    }

    /** Signs in and out on the Sign in/out page, sets the times and saves with manual unpaid minutes. */
    private void workShift(int inH, int inM, int outH, int outM, String unpaidMinutes) {
        click(R.id.btnSignInOutSignIn);
        click(R.id.btnSignInOutSignOut);
        setShiftTimes(inH, inM, outH, outM);
        click(R.id.rbManualMinsNotWorked);
        ((EditText) v(R.id.edtSignInOutMinuteNotWorked)).setText(unpaidMinutes);
        click(R.id.tvSignInOutSave);
    }

    /**
     * Each time field opens a TimePickerDialog, which pickTime answers.
     */
    private void setShiftTimes(int inH, int inM, int outH, int outM) {
        click(R.id.tvSignInOutSignInTime);
        pickTime(inH, inM);
        click(R.id.tvSignInOutSignOutTime);
        pickTime(outH, outM);
    }

    /**
     * The same flow as j53's successful save, with a single reminder on row 0 for the next day's
     * 09:00 to 17:00 shift.
     */
    private void planTomorrowsShift(String before, String type) {
        drawer(ROW_SCHEDULER);
        click(R.id.imageSchedulerNextDate);
        click(R.id.tvSchedulerStartTime);
        pickTime(9, 0);
        click(R.id.tvSchedulerEndTime);
        pickTime(17, 0);
        click(R.id.imageSchedulerAddReminder);
        setReminder(0, before, type);
        click(R.id.tvSchedulerSave);
    }

    private View reminderRow(int i) {
        // Reminder rows are children of llSchedulerReminders, in the order they were added.
        return ((ViewGroup) v(R.id.llSchedulerReminders)).getChildAt(i);
    }

    private void setReminder(int row, String before, String type) {
        reminderRow(row).findViewById(R.id.spinnerMin).performClick();
        pickFromList(before);
        reminderRow(row).findViewById(R.id.tvspinnerNotification).performClick();
        pickFromList(type);
    }

    private void drawer(int row) {
        ListView d = app.activity.findViewById(R.id.left_drawer);
        // The adapter builds a fresh view for the row, and the row index serves as both position
        // and id.
        d.performItemClick(d.getAdapter().getView(row, null, d), row, row);
        app.idle(1500);
        if (row != ROW_SWITCH) app.assertPageCoversFrame();                   // row 0 starts the other mode
    }

    private View v(int id) {
        // Only the current fragment's view is searched; bottom-bar buttons are found through the
        // activity instead.
        return app.currentFragment().getView().findViewById(id);
    }

    private void click(int id) {
        v(id).performClick();
        // Idling after every tap lets the resulting dialogs, toasts and fragment changes appear
        // before the next step.
        app.idle(500);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private List<String> texts() {
        return texts(app.currentFragment().getView());
    }

    private static List<String> texts(View v) {
        return AppDriver.visibleTexts(v);
    }

    private void pickTime(int h, int m) {
        // The latest dialog must be a TimePickerDialog, so a click that opens one has to come
        // right before this call.
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(h, m);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle(300);
    }

    private void pickFromList(String item) {
        ListView l = ShadowDialog.getLatestDialog().findViewById(R.id.lineaseCustomeSpinner);
        int i = 0;
        while (!item.equals(l.getAdapter().getItem(i))) i++;
        l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
        app.idle(300);
    }

    private void tapGrid(int position) {
        GridView g = (GridView) v(R.id.gridViewCalender);
        // Grid cells line up with dayString indexes, so a dayString index can be passed as the
        // position.
        g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
        app.idle(500);
    }

    /** Grid position of the first Monday-Friday after today (turns to the next month if this one has none left). */
    private int nextWeekdayInGrid() throws Exception {
        // For example, from a Friday it steps past Saturday and Sunday to Monday.
        Calendar c = Calendar.getInstance();
        do {
            c.add(Calendar.DATE, 1);
        } while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
        // If that day is not in the grid, the calendar moves to the next month; indexOf returns −1
        // if the day is still missing.
        if (!CalendarAdapter.dayString.contains(day)) click(R.id.imageButtonNext);
        return CalendarAdapter.dayString.indexOf(day);
    }

    private AlarmManager alarms() {
        return (AlarmManager) app.activity.getSystemService(Context.ALARM_SERVICE);
    }

    private List<ScheduledAlarm> reminderAlarms() {
        List<ScheduledAlarm> out = new ArrayList<>();
        // Only alarms whose saved intent targets NotifyReceiver count as reminders.
        for (ScheduledAlarm a : shadowOf(alarms()).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent() != null && i.getComponent().getClassName().equals(NotifyReceiver.class.getName())) out.add(a);
        }
        // Sorting by trigger time makes the list independent of the order in which the alarms were
        // set.
        out.sort((a, b) -> Long.compare(a.triggerAtTime, b.triggerAtTime));
        return out;
    }

    private List<Long> reminderAlarmTimes() {
        List<Long> out = new ArrayList<>();
        for (ScheduledAlarm a : reminderAlarms()) out.add(a.triggerAtTime);
        return out;
    }

    private static long tomorrowAt(int h, int m) {
        // Calendar works in the default zone, so "tomorrow" and the hour follow the zone a test
        // has set.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        c.set(Calendar.HOUR_OF_DAY, h);
        c.set(Calendar.MINUTE, m);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The coming h:m, today or tomorrow. */
    private static long nextAt(int h, int m) {
        // For example, at 06:00 this gives today 07:15, and at 08:00 it gives tomorrow 07:15.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(tomorrowAt(h, m));
        c.add(Calendar.DATE, -1);
        return c.getTimeInMillis() > System.currentTimeMillis() ? c.getTimeInMillis() : tomorrowAt(h, m);
    }

    private static String hhmm(String millis) {
        // Formatted in the default zone and locale, to match the app's 12-hour labels.
        return new SimpleDateFormat("hh:mm a").format(new java.util.Date(Long.parseLong(millis)));
    }

    /** Start and end (local time of day), unpaid millis and is_actual_schedule of a TjobCheckInOutDetail row. */
    private String shift(int id) {
        // The four columns are joined with commas in one query and split apart again; the start
        // and end times are millisecond values.
        String[] r = query("select job_start_time || ',' || job_ending_time || ',' || non_paid_minutes || ',' || is_actual_schedule "
                + "from TjobCheckInOutDetail where id = " + id).split(",");
        return hhmm(r[0]) + "|" + hhmm(r[1]) + "|" + r[2] + "|" + r[3];
    }

    private String query(String sql) {
        // Returns the first column of the first row as a string, read through a new DbHelper on
        // each call.
        SQLiteDatabase db = new DbHelper(app.activity).getReadableDatabase();
        return DatabaseUtils.stringForQuery(db, sql, null);
    }

    private String setting(String name) {
        return new PubOperations(app.activity).getsettings(name, "");
    }

    private String prefs(String key) {
        // Reads the TIPSEE preferences file, giving an empty string for a missing key.
        return app.activity.getSharedPreferences("TIPSEE", Context.MODE_PRIVATE).getString(key, "");
    }
}
