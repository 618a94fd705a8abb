/*
 * Drives the app under Robolectric through job and wage setup, the job picker, optional tracking
 * items, tip-outs, client tracking, settings, reminders, the tip calculator, the icons page and
 * the home-screen widget. Each test starts a fresh AppDriver and server, opens MainActivity, moves
 * through drawer rows and toolbar menu items, and types into and clicks views on the current
 * fragment. Pro pages are first shown locked, then bought with buyPro, which approves one test
 * purchase on the unlock page. Outcomes are read from toasts, alert dialogs, view texts, the app's
 * SQLite tables and tblsetting rows, scheduled alarms, posted notifications and widget views.
 */
package com.obmevo.tipsee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;
import com.obmevo.tipsee.services.NotificationReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** J17-J26: jobs and wages, job picker, optional tracks, tip-outs, client tracking, setup, reminders, calculator, icons, widget. */
@RunWith(RobolectricTestRunner.class)
public class TipSetupJobsTest {
    private AppDriver app;
    private MainActivity main;

    /**
     * The default zone is captured when the test instance is built, so tearDown can undo the
     * change j23 may make.
     */
    final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().startServer();
    }

    @After
    public void tearDown() {
        app.stop();
        // Restores the zone so the next test sees the original default.
        TimeZone.setDefault(zone);
    }

    // ------------------------------------------------------------------ helpers

    private MainActivity startMain() {
        main = app.launch(MainActivity.class, new Intent());
        // Unlike the other test class, this launch does not drain started intents, so tests here
        // read the activity queue directly.
        app.idle(500);
        return main;
    }

    private void drawerRow(int position) {
        ListView list = main.findViewById(R.id.left_drawer);
        // Taps the drawer row at that adapter position with the position as id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        app.idle(300);
        // Every navigation must leave a page that fills the content frame.
        app.assertPageCoversFrame();
    }

    /** Buys Pro monthly through the app's own unlock page (drawer "Unlock Pro Features"). */
    private void buyPro() {
        // Row 16 is the unlock page; buyPro is called from any page.
        drawerRow(16);
        assertTrue(app.currentFragment() instanceof LockFeatureFragment);
        // Only the next purchase is approved, so each buyPro covers one purchase.
        BillingClient.approveNextPurchaseForTests();
        view(R.id.monthly_sub).performClick();
        app.idle(500);
        // Fails at once if the purchase did not mark Pro as paid.
        assertTrue(new PubOperations(main).is_feature_payed());
    }

    private Fragment page() {
        return app.currentFragment();
    }

    private View view(int id) {
        View v = page().getView().findViewById(id);
        // The message names the missing view by its resource entry name.
        assertNotNull("view " + main.getResources().getResourceEntryName(id), v);
        return v;
    }

    private void click(int id) {
        view(id).performClick();
        app.idle(300);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void clickText(String text) {
        View v = AppDriver.findByText(page().getView(), text);
        assertNotNull(text, v);
        v.performClick();
        app.idle(300);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private SQLiteDatabase db() {
        return new DbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
    }

    private String one(String sql) {
        Cursor c = db().rawQuery(sql, null);
        try {
            // Returns the first column of the first row as text, or null when the query returns no
            // rows.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private String setting(String name) {
        // The setting name is pasted into the SQL, so it must not contain a quote.
        return one("select setting_value from tblsetting where setting_name='" + name + "'");
    }

    /** The first visible TextView under root whose text starts with the prefix. */
    private static TextView startingWith(View root, String prefix) {
        // A view that is not VISIBLE hides its whole subtree, so hidden matches are skipped.
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix)) return (TextView) root;
        // Depth-first in child order, so the first match in layout order wins.
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = startingWith(g.getChildAt(i), prefix);
                if (t != null) return t;
            }
        }
        return null;
    }

    private void addJob(String name, String wage) {
        click(R.id.wj_add);
        type(R.id.wj_name, name);
        type(R.id.wj_wage, wage);
        click(R.id.wj_save);
    }

    /** "End Job" on the job's row, confirmed. */
    private void endJob(String company) {
        // The job's row is the parent of its name text, which must be a ViewGroup.
        ViewGroup row = (ViewGroup) startingWith(page().getView(), company).getParent();
        // Child index 2 of that row is taken as the End Job button, so a change in the row's
        // layout order breaks this helper.
        row.getChildAt(2).performClick();
        // The positive button confirms ending the job.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.idle(300);
    }

    private AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void menu(int id) {
        Toolbar bar = main.findViewById(R.id.toolbar);
        // Runs the toolbar item as if it were tapped, without opening the menu.
        bar.getMenu().performIdentifierAction(id, 0);
        app.idle(300);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void j17_wageAndJobSetupAddsEndsAndReactivatesJobs() {
        startMain();
        // Without Pro, row 21 lands on the unlock page instead of the job setup.
        drawerRow(21);
        assertTrue(page() instanceof LockFeatureFragment);
        buyPro();
        drawerRow(21);
        assertTrue(page() instanceof WageAndJobSetup);
        addJob("Cafe Luna", "12.5");
        assertEquals("Job Added", toast());
        // A non-numeric wage is rejected and the form keeps the name, so only the wage is typed
        // again.
        addJob("Bar Nine", "abc");
        assertEquals("Wage, Commission and Default Hours Must be a Number", toast());
        type(R.id.wj_wage, "10");
        click(R.id.wj_save);
        // Besides the two added jobs, the table holds the default "Job 1" with a 0.0 base pay;
        // "12.5" and "10" are stored as 12.5 and 10.0.
        assertEquals("Job 1:0.0,Cafe Luna:12.5,Bar Nine:10.0", one("select group_concat(company||':'||basepay) from tbljhistory"));
        String bar = one("select id from tbljhistory where company='Bar Nine'");

        // end "Bar Nine": it leaves the list for the terminated jobs
        endJob("Bar Nine");
        assertEquals("Job Ended", toast());
        // Ending a job adds a tblterminatedjobs row pointing at its tbljhistory id, not a
        // deletion.
        assertEquals(bar, one("select jhistory_id from tblterminatedjobs"));
        assertEquals(null, startingWith(page().getView(), "Bar Nine"));

        click(R.id.wj_terminated);
        assertTrue(page() instanceof WageAndJobEnded);
        assertTrue(AppDriver.visibleTexts(page().getView()).contains("Bar Nine"));
        // tapping the end date offers re-activation; the old wage screen hands over to the jobs list
        startingWith(page().getView(), new SimpleDateFormat("MMM ").format(new Date())).performClick();
        // The negative button is the one that reactivates the job.
        alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        app.idle(300);
        assertEquals("0", one("select count(*) from tblterminatedjobs"));
        assertTrue(page() instanceof WageAndJobSetup);
        assertNotNull(startingWith(page().getView(), "Bar Nine"));
    }

    @Test
    public void j18_jobPickerSwitchesTheActiveJobAndOpensAdd() {
        startMain();
        // The job toggle is also Pro-gated.
        menu(R.id.jobtoggle);
        assertTrue(page() instanceof LockFeatureFragment);
        buyPro();
        drawerRow(21);
        addJob("Cafe Luna", "12.5");
        addJob("Bar Nine", "10");
        endJob("Bar Nine");
        int cafe = Integer.parseInt(one("select id from tbljhistory where company='Cafe Luna'"));
        drawerRow(4);
        Fragment calendar = page();
        assertTrue(calendar instanceof CalendarFragment);

        menu(R.id.jobtoggle);
        // Picker items: "All", then the active jobs ("Job 1", "Cafe Luna"), then "+ Add"; the
        // ended "Bar Nine" is missing.
        ListView items = alert().getListView();
        assertEquals("All", items.getAdapter().getItem(0));
        assertEquals("Job 1", items.getAdapter().getItem(1));
        assertEquals("Cafe Luna", items.getAdapter().getItem(2));
        assertEquals("+ Add", items.getAdapter().getItem(3));
        // Position 2 is Cafe Luna, which becomes the active job.
        items.performItemClick(null, 2, 2);
        app.idle(300);
        assertEquals(cafe, new PubOperations(main).getActiveJobId());
        assertTrue(page() instanceof CalendarFragment);
        // Switching jobs replaces the calendar with a new CalendarFragment instance.
        assertTrue(page() != calendar);

        // the "Terminated Jobs" title switches the picker to the ended jobs
        menu(R.id.jobtoggle);
        AppDriver.findByText(alert().getWindow().getDecorView(), "Terminated Jobs").performClick();
        app.idle(300);
        menu(R.id.jobtoggle);
        // In terminated mode the ended job is at position 1.
        assertEquals("Bar Nine", alert().getListView().getAdapter().getItem(1).toString().trim());
        // The "Select Job" title switches the picker back to the active jobs.
        AppDriver.findByText(alert().getWindow().getDecorView(), "Select Job").performClick();
        app.idle(300);

        menu(R.id.jobtoggle);
        // Position 3 is "+ Add", which opens the job setup with its add form showing.
        alert().getListView().performItemClick(null, 3, 3);
        app.idle(300);
        assertTrue(page() instanceof WageAndJobSetup);
        assertEquals(View.VISIBLE, view(R.id.wj_form).getVisibility());
        assertEquals("Add Job", text(R.id.wj_form_title));
    }

    @Test
    public void j19_optionalItemsToTrackAreSavedForTheJob() {
        startMain();
        // Row 22, the optional tracking items, is Pro-gated.
        drawerRow(22);
        assertTrue(page() instanceof LockFeatureFragment);
        buyPro();
        drawerRow(22);
        assertTrue(page() instanceof OptTrack);
        assertEquals("Selected Job: Job 1", text(R.id.lbl_selected_job));
        // Ticks the department tips item, which appears as the trailing "1|Tips From Other
        // Department" pair below.
        click(R.id.cbdept);
        type(R.id.txtcashtips, "Cash");
        // An empty credit-card label is saved as its default label.
        type(R.id.txtcc, "");
        type(R.id.txttaxestimation, "150");
        click(R.id.saveoptitems);
        // A tax estimate of 150 is rejected, and the page stays open with nothing saved.
        assertEquals("Tax Estimation Should Be A 2 Digit Number", toast());
        assertTrue(page() instanceof OptTrack);
        assertFalse(one("select optionaltracks2 from tbljobopttrack").endsWith("|150"));

        // 8.5 passes, so a decimal under 100 counts as valid.
        type(R.id.txttaxestimation, "8.5");
        click(R.id.saveoptitems);
        assertEquals("Optional Track Items Saved", toast());
        assertTrue(page() instanceof CalendarFragment);
        // Flag and label pairs in order: cash relabeled "Cash" on, credit card on with its default
        // label, department on.
        assertEquals("1|Cash|1|Tips Paid By Credit Card|0|Tips From Other Department", setting("optionaltracks"));
        assertEquals("1|1|8.5", setting("optionaltracks2"));
        // The same values are kept per job, keyed by jhistory_id 1 for the default job.
        assertEquals("1:1|Cash|1|Tips Paid By Credit Card|0|Tips From Other Department:1|1|8.5",
                one("select jhistory_id||':'||optionaltracks||':'||optionaltracks2 from tbljobopttrack"));

        // a renamed sales line is still there when the page is opened again
        drawerRow(22);
        // The sales label rename must survive a save and reopen.
        type(R.id.txttotaldailysales, "Net Sales");
        click(R.id.saveoptitems);
        drawerRow(22);
        assertEquals("Net Sales", text(R.id.txttotaldailysales));
    }

    @Test
    public void j20_tipOutsAreSavedForTheJob() {
        startMain();
        drawerRow(23);
        assertTrue(page() instanceof LockFeatureFragment);
        buyPro();
        drawerRow(23);
        assertTrue(page() instanceof TipOuts);
        click(R.id.to_bartender);
        type(R.id.to_bartenderperc, "10");
        click(R.id.to_busser);
        type(R.id.to_busserlabel, "Host");
        // A non-numeric busser percentage is saved as 0.
        type(R.id.to_busserperc, "abc");
        type(R.id.to_busserpercsales, "2");
        click(R.id.tipout_setting_cb_checked);
        click(R.id.save_to_items);
        assertEquals("Tip Out Settings Saved", toast());
        assertTrue(page() instanceof CalendarFragment);
        // Flag and label pairs: bartender on, food runner off, busser on under the label "Host".
        assertEquals("1|Bartender|0|Food Runner|1|Host", setting("tipoutvals"));
        // Tip percentages by slot: bartender 10, the busser's "abc" as 0.
        assertEquals("10|0|0|0", setting("to_percentages"));
        // Sales percentages by slot: the busser's 2 is in the third slot.
        assertEquals("0|0|2|0", setting("to_percentages_sales"));
        assertEquals("true", setting("tipout_setting_cb"));
        // The per-job row also stores the unused extra tip-out with its default label.
        assertEquals("1:1|Bartender|0|Food Runner|1|Host:0|New Tip Out Option",
                one("select jhistory_id||':'||tipoutvals||':'||extratipout from tbljobtipouts"));

        // reopened, the page shows the job's saved tip-outs
        drawerRow(23);
        assertTrue(((CheckBox) view(R.id.to_busser)).isChecked());
        assertEquals("Host", text(R.id.to_busserlabel));
        assertEquals("10", text(R.id.to_bartenderperc));

        // an empty last label opens again too
        type(R.id.to_busserlabel, "");
        click(R.id.save_to_items);
        drawerRow(23);
        assertEquals("", text(R.id.to_busserlabel));
    }

    private String drawerLabel(int position) {
        ListView list = main.findViewById(R.id.left_drawer);
        // Drawer item names are trimmed before comparing, since they may carry padding.
        return ((DrawerItem) list.getAdapter().getItem(position)).getItemName().trim();
    }

    @Test
    public void j21_clientTrackingRowTogglesAndTipsGoToTheClientTable() {
        startMain();
        drawerRow(24);
        assertTrue(page() instanceof LockFeatureFragment);
        // The row label reflects the clienttrack setting even while locked.
        assertEquals("Tip Tracking By Client-Off", drawerLabel(24));
        buyPro();
        // With Pro, clicking the row flips clienttrack on instead of opening a page.
        drawerRow(24);
        assertEquals("yes", setting("clienttrack"));
        assertEquals("Tip Tracking By Client-On", drawerLabel(24));

        drawerRow(6);
        assertTrue(page() instanceof EntryFragment);
        // With client tracking on, the entry form shows a client name field.
        assertEquals(View.VISIBLE, view(R.id.entry_clientname).getVisibility());
        type(R.id.entry_clientname, "Mr Smith");
        type(R.id.entry_amount, "20");
        type(R.id.entry_hours, "1");
        type(R.id.entry_notes, "regular");
        click(R.id.entry_save);
        assertEquals("Record Inserted", toast());
        click(R.id.entry_new);
        type(R.id.entry_clientname, "Ms Lee");
        type(R.id.entry_amount, "15");
        type(R.id.entry_hours, "2");
        click(R.id.entry_save);
        assertEquals("Mr Smith:20.0,Ms Lee:15.0", one("select group_concat(clientname||':'||tipamt) from tblclienttips"));
        // Client entries go only to tblclienttips; tbltips gets no row.
        assertEquals("0", one("select count(*) from tbltips"));

        // the calendar reads the client table; the day's note leads to the list of that day's clients
        drawerRow(4);
        // The day's calendar cell shows $35.00, the sum of 20 and 15.
        startingWith(page().getView(), "$35.00").performClick();
        app.idle(300);
        click(R.id.editnote);
        assertTrue(page() instanceof ListFragment);
        // The summary counts both clients, tips 20+15=35 and hours 1+2=3.
        assertNotNull(startingWith(page().getView(), "2 client(s)   Tips: $35   Hours: 3"));
        assertNotNull(startingWith(page().getView(), "Ms Lee  -  $15   2 hrs"));

        // A second click turns client tracking off again.
        drawerRow(24);
        assertEquals("no", setting("clienttrack"));
        assertEquals("Tip Tracking By Client-Off", drawerLabel(24));
    }

    // ------------------------------------------------------------------ setup, reminders, calculator, icons, widget

    @Test
    public void j22_setupSavesWeekStartStartPageTargetsAndTimeFormat() {
        startMain();
        drawerRow(26);
        assertTrue(page() instanceof SettingFragment);
        // Starting the week on Monday stores 2 and returns to the calendar.
        click(R.id.startmon);
        assertEquals("2", setting("weekstart"));
        assertTrue(page() instanceof CalendarFragment);

        drawerRow(26);
        click(R.id.openstartday);
        click(R.id.rbcalendar);
        click(R.id.savestartpage);
        assertEquals("2", setting("startpage"));
        assertEquals("Calendar", text(R.id.startpageval));

        click(R.id.dailytiptarget);
        type(R.id.txt_targettips, "120");
        // A non-numeric weekly target is saved as 0 in the "value|flag" setting.
        type(R.id.txt_weeklytarget, "abc");
        type(R.id.txt_monthlytarget, "2500");
        click(R.id.savetarget_items);
        assertEquals("120|0", setting("tiptargetsettings"));
        assertEquals("0|0", setting("tipweeklysettings"));
        assertEquals("2500|0", setting("tipmonthlysettings"));
        // The target label is prefixed with the active job's name.
        assertEquals("Job 1:120", text(R.id.dtiptargetval));

        click(R.id.timeformat);
        ((RadioGroup) view(R.id.timeformat_rg)).getChildAt(1).performClick();
        assertEquals("regular", setting("timeformat"));
        assertEquals("hh:mm", text(R.id.timeformatval));

        click(R.id.currencybut);
        startingWith(view(R.id.rgcurrency), "United Kingdom Pound(GBP)").performClick();
        app.idle(100);
        assertEquals("GBP", text(R.id.currencyval));
        // CurrencyListings reads the symbol for the chosen currency code.
        assertEquals("£", new CurrencyListings(main).getcurrency());

        // jobs or shifts is a Pro setting
        click(R.id.joborshifbut);
        // The jobs-or-shifts setting is Pro-gated.
        assertTrue(page() instanceof LockFeatureFragment);

        // the next start opens the chosen start page
        startMain();
        assertTrue(page() instanceof CalendarFragment);
    }

    private AlarmManager alarms() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    private NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void j23_savedRemindersScheduleAnAlarmWhoseBroadcastPostsTheReminder() {
        // Granting notification permission lets the reminder be posted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Calendar now = Calendar.getInstance();
        // Only a Saturday in its 23rd hour is affected; tearDown puts the saved zone back.
        if (now.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY && now.get(Calendar.HOUR_OF_DAY) == 23) {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-02:00"));   // the app arms only days still ahead this week
        }
        startMain();
        drawerRow(26);
        click(R.id.remindenter);
        // every day at 11pm
        click(R.id.butremindtime);
        // The time picker starts at the default 21:00 (see the reminder-off test), so two hour
        // steps give 23:00.
        click(R.id.hourplus);
        click(R.id.hourplus);
        click(R.id.gototime);
        click(R.id.poptable);
        // Turns the reminder on before saving.
        click(R.id.remindyes);
        click(R.id.saveremind);
        // Saving writes a Daily row plus one row per weekday, each stored as flag 1 and time
        // 23:00.
        assertEquals("Daily=1|23:00,Sunday=1|23:00,Monday=1|23:00,Tuesday=1|23:00,Wednesday=1|23:00,Thursday=1|23:00,"
                + "Friday=1|23:00,Saturday=1|23:00", one("select group_concat(alarmday||'='||alarmtime) from tblalarms"));
        // Saving must have armed at least one alarm; firing it sends its broadcast.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms()).peekNextScheduledAlarm();
        assertNotNull(alarm);
        shadowOf(alarms()).fireAlarm(alarm);
        app.idle(300);
        List<Notification> posted = shadowOf(notifications()).getAllNotifications();
        // Firing the alarm must post exactly one notification.
        assertEquals(1, posted.size());
        assertEquals("TipSee Reminder", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Reminder to Enter Your Tips", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void j24_calculateTipsListsTenToTwentyFivePercent() {
        startMain();
        drawerRow(29);
        assertTrue(page() instanceof CalculateTipsFragment);
        type(R.id.txtBillAmount, "100");
        type(R.id.txtTaxAmount, "8");
        type(R.id.txtSplitBy, "2");
        app.idle(100);
        ListView list = (ListView) view(R.id.mylist);
        // One row per whole percent from 10 to 25 inclusive gives 16 rows.
        assertEquals(16, list.getAdapter().getCount());
        // Row 0 at 10%: bill 100, tip 10, bill+tip 110, plus tax 8 gives 118, split by 2 gives 59.
        assertEquals("[10, $10, $110, $118, $59]", rowTexts(list, 0));
        // Row 15 at 25%: 100+25=125, +8=133, /2=66.5, shown as $66 because whole-dollar mode shows
        // no decimals.
        assertEquals("[25, $25, $125, $133, $66]", rowTexts(list, 15));
        // The button toggles to two decimals and then reads "Round off".
        click(R.id.btnRoundOff);
        assertEquals("Round off", text(R.id.btnRoundOff));
        // Row 5 is 15%: 15.00, 115.00, 123.00 and 123/2=61.50.
        assertEquals("[15, $15.00, $115.00, $123.00, $61.50]", rowTexts(list, 5));
        // a bill that is not a number counts as nothing
        type(R.id.txtBillAmount, "1O0");
        app.idle(100);
        // "1O0" holds a letter O, so the bill counts as 0 and only the tax is left: 8.00, split by
        // 2 gives 4.00.
        assertEquals("[10, $0.00, $0.00, $8.00, $4.00]", rowTexts(list, 0));
        // split by 0 (the field's default) counts as one payer
        type(R.id.txtSplitBy, "0");
        app.idle(100);
        // A split of 0 is treated as 1, so the whole 8.00 falls on one payer.
        assertEquals("[10, $0.00, $0.00, $8.00, $8.00]", rowTexts(list, 0));
    }

    private String rowTexts(ListView list, int position) {
        // Builds the row's view from the adapter and lists its visible texts.
        return AppDriver.visibleTexts(list.getAdapter().getView(position, null, list)).toString();
    }

    @Test
    public void j25_iconsPageTilesOpenTheirScreens() {
        startMain();
        drawerRow(30);
        assertTrue(page() instanceof IconsPage);
        click(R.id.rlCalendar);
        assertTrue(page() instanceof CalendarFragment);

        drawerRow(30);
        click(R.id.rlGoalTargets);
        assertTrue(page() instanceof SettingFragment);
        // The goal targets tile opens the settings page with its tip-target section expanded.
        assertEquals(View.VISIBLE, view(R.id.wrapper_tiptarget).getVisibility());

        drawerRow(30);
        click(R.id.rlTipOuts);
        // The tip-outs and job-wages tiles are Pro-gated like their drawer rows.
        assertTrue(page() instanceof LockFeatureFragment);

        drawerRow(30);
        click(R.id.rlJobWages);
        assertTrue(page() instanceof LockFeatureFragment);
    }

    @Test
    public void j26_widgetUpdateAndRefreshShowTheWeekMonthAndYearTotals() {
        startMain();
        drawerRow(3);
        type(R.id.txtamt, "50");
        type(R.id.txthours, "4");
        // Row 3 is the simple entry page; both entries fall on the same day.
        click(R.id.adbutton);
        drawerRow(3);
        type(R.id.txtamt, "30");
        type(R.id.txthours, "2");
        click(R.id.adbutton);
        // The second entry adds to the day's row, so one tbltips row holds 50+30 tips and 4+2
        // hours.
        assertEquals("80.0:6.0", one("select tipamt||':'||hoursworked from tbltips"));

        // the launcher adds the widget: the system binds it and sends the update broadcast
        Context ctx = RuntimeEnvironment.getApplication();
        AppWidgetManager awm = AppWidgetManager.getInstance(ctx);
        // Binds widget id 7 to the homewidget provider, as the launcher would when placing it.
        shadowOf(awm).bindAppWidgetId(7, new ComponentName(ctx, homewidget.class));
        // The update broadcast names the provider and the bound id, so homewidget fills id 7.
        ctx.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(ctx, homewidget.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{7}));
        app.idle(300);
        View widget = shadowOf(awm).getViewFor(7);
        // The texts after the first give week, month and year, each with $80 and a rate of
        // 80/6=13.33, shown as 13/hr.
        assertEquals(Arrays.asList("Current Week:" + week(), "$80", "13/hr", month(), "$80", "13/hr", year(), "$80", "13/hr"),
                AppDriver.visibleTexts(widget).subList(1, 10));

        // tapping the totals opens the app
        widget.findViewById(R.id.sum_weektotal).performClick();
        // The week total's click intent opens MainActivity.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // the refresh button's broadcast reaches widgetreciever, which recomputes (amounts without the currency sign)
        widget.findViewById(R.id.refresh).performClick();
        app.idle(300);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The refresh click sends the "updatewidge" broadcast, the last one sent.
        Intent refresh = sent.get(sent.size() - 1);
        assertEquals("updatewidge", refresh.getAction());
        widgetreciever receiver = new widgetreciever();
        // The test delivers the broadcast itself and reads the receiver's remoteViews field.
        receiver.onReceive(ctx, refresh);
        // Applying the remote views builds real views whose texts can be read.
        View refreshed = receiver.remoteViews.apply(ctx, null);
        assertEquals(Arrays.asList("Current Week:" + week(), "80", "13/hr", month(), "80", "13/hr", year(), "80", "13/hr"),
                AppDriver.visibleTexts(refreshed).subList(1, 10));
    }

    private static String week() {
        Calendar c = Calendar.getInstance();
        // Sunday-first weeks with at least four days in the first week; the widget's week number
        // must use the same rule to match.
        c.setFirstDayOfWeek(Calendar.SUNDAY);
        c.setMinimalDaysInFirstWeek(4);
        return String.valueOf(c.get(Calendar.WEEK_OF_YEAR));
    }

    private static String month() {
        // Full month name in the default locale, as the widget shows it.
        return new SimpleDateFormat("MMMM").format(new Date());
    }

    private static String year() {
        return new SimpleDateFormat("yyyy").format(new Date());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void softGateDialogOffersTheUnlockPage() {
        startMain();
        // Without Pro, row 21 shows an info dialog first.
        drawerRow(21);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        // Subscribe dismisses the dialog and opens the unlock page.
        info.findViewById(R.id.btnSubscribe).performClick();
        app.idle(300);
        assertFalse(info.isShowing());
        assertTrue(page() instanceof LockFeatureFragment);
    }

    @Test
    public void jobFormRejectsEmptyAndDuplicateNamesAndKeepsOneActiveJob() {
        startMain();
        buyPro();
        drawerRow(21);
        // An empty job name is rejected first.
        addJob("", "10");
        assertEquals("Enter the name of the job", toast());
        // "Job 1" already exists as the default job, so the name is a duplicate.
        addJob("Job 1", "10");
        assertEquals("Job name already exists", toast());
        assertEquals("1", one("select count(*) from tbljhistory"));
        // Cancels the form so the End Job button on the only job row is visible.
        click(R.id.wj_cancel);
        startingWith(page().getView(), "End Job").performClick();
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.idle(300);
        // Ending the only active job is refused, and no terminated row is written.
        assertEquals("At least one active job is needed. Add another one first.", toast());
        assertEquals("0", one("select count(*) from tblterminatedjobs"));
    }

    @Test
    public void endedJobIsDeletedOnlyWhenItHasNoTips() {
        startMain();
        buyPro();
        drawerRow(21);
        addJob("Cafe Luna", "12");
        addJob("Bar Nine", "10");
        endJob("Cafe Luna");
        endJob("Bar Nine");
        // a tip for Cafe Luna
        new PubOperations(main).setActiveJobId(Integer.parseInt(one("select id from tbljhistory where company='Cafe Luna'")));
        drawerRow(3);
        type(R.id.txtamt, "40");
        type(R.id.txthours, "3");
        click(R.id.adbutton);

        drawerRow(21);
        click(R.id.wj_terminated);
        // an ended job can still be edited there
        clickText("Bar Nine");
        // Base pay shows as 10 in the edit form, though it is stored with more fields after a "|".
        assertEquals("10", text(R.id.txtbasepay));
        type(R.id.txtbasepay, "11");
        click(R.id.savejh);
        assertEquals("Record Inserted", toast());
        assertTrue(one("select basepay from tbljhistory where company='Bar Nine'").startsWith("11|"));
        // Cafe Luna has a tip, so its deletion is refused.
        deleteEndedJob("Cafe Luna");
        assertEquals("Unable to delete job that has tips data.", toast());
        deleteEndedJob("Bar Nine");
        // Bar Nine has no tips, so it is removed from tbljhistory and the page returns to the job
        // setup.
        assertEquals("Job 1,Cafe Luna", one("select group_concat(company) from tbljhistory"));
        assertTrue(page() instanceof WageAndJobSetup);
    }

    private void deleteEndedJob(String company) {
        clickText(company);
        click(R.id.delJob);
        // On this dialog the negative button is the one that deletes.
        alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        app.idle(300);
    }

    @Test
    public void reminderBroadcastPostsNothingWhenTheDailyReminderIsOff() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        startMain();
        // The alarm armed at startup, if any, is kept to fire after the reminder is turned off.
        ShadowAlarmManager.ScheduledAlarm armed = shadowOf(alarms()).peekNextScheduledAlarm();
        drawerRow(26);
        click(R.id.remindenter);
        click(R.id.remindno);
        click(R.id.saveremind);
        // Off keeps the default time and stores flag 0.
        assertEquals("0|21:00", one("select alarmtime from tblalarms where alarmday='Daily'"));
        assertEquals("Off", text(R.id.remindswitchval));
        // Both the earlier alarm and a direct broadcast to NotificationReceiver must now post
        // nothing.
        if (armed != null) {
            shadowOf(alarms()).fireAlarm(armed);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(),
                NotificationReceiver.class));
        app.idle(300);
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }

    @Test
    public void tipOutPercentagesWarnAboveFiftyPercentOfTipsAndTwentyOfSales() {
        startMain();
        buyPro();
        drawerRow(23);
        // 30+25=55 goes over 50% for tips, so a warning alert appears while typing.
        type(R.id.to_bartenderperc, "30");
        type(R.id.to_foodrunnerperc, "25");
        assertEquals("Warning: The total of all percentages for Tips exceed 50%", shadowOf(alert()).getMessage().toString());
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A 21% sales share goes over the 20% limit for sales.
        type(R.id.to_busserpercsales, "21");
        assertEquals("Warning: The total of all percentages for Sales exceed 20%", shadowOf(alert()).getMessage().toString());
    }
}
