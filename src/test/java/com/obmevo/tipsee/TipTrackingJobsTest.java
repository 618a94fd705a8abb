/*
 * Runs the tip-tracking jobs as Robolectric tests: each test launches MainActivity through
 * AppDriver, drives it with drawer rows, bottom-bar buttons, tiles and typed fields, then checks
 * the shown text, toasts, dialogs, started intents and the tbltips table. The expected figures
 * come from the fixed tips table, filtered by date through tipsWhere, sum and bestWeek. The
 * drawer, click and touch helpers idle the driver after acting, so queued UI work runs before the
 * next assertion. Database checks read through DbHelper with count and row.
 */
package com.obmevo.tipsee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.obmevo.tipsee.modules.InterstitialPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import jxl.Sheet;
import jxl.Workbook;

/**
 * Tip-tracking jobs J08-J16 run as an unpaid user does: MainActivity from a fresh install, pages opened
 * through the drawer, the bottom bar and the tiles, tips typed into the real fields. The tips are put on
 * today, a neighbouring day and a day a week earlier, so totals are worked out here from those dates.
 */
@RunWith(RobolectricTestRunner.class)
public class TipTrackingJobsTest {
    /**
     * Built afresh in setUp and stopped in tearDown, so no app state carries from one test to the
     * next.
     */
    private AppDriver app;
    private MainActivity main;

    /**
     * JUnit creates a new instance for each test, so the dates are taken when that test starts.
     */
    private final LocalDate today = LocalDate.now();
    // the neighbouring day stays in this month: yesterday, or tomorrow on the 1st
    private final boolean back = today.getDayOfMonth() > 1;
    private final LocalDate near = back ? today.minusDays(1) : today.plusDays(1);
    /**
     * In the first seven days of a month this falls in the previous month, and in the first seven
     * days of January in the previous year, which changes the month and year totals.
     */
    private final LocalDate weekAgo = today.minusDays(7);
    /** What recordTips() puts in: date, tips, hours. */
    private final Object[][] tips = {{today, 26.0, 6.0}, {near, 40.0, 5.0}, {weekAgo, 12.0, 2.0}};

    @Before
    public void setUp() throws Exception {
        // The driver's server is started before the activity is launched.
        app = new AppDriver().startServer();
        main = app.launch(MainActivity.class, new Intent());
        // The home timer test counts on this first second of idling.
        app.idle(1000);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void j08_homeShowsThisYearsTipsAndItsTilesOpenThePages() throws Exception {
        // A fresh install has no tips, and Home pads the amount to two integer digits.
        assertEquals(StartupPage.class, page().getClass());
        assertEquals("$00.00", text(R.id.lbl_amount));
        recordTips();
        // Row 2 returns to Home from the Add Tip pages that recordTips leaves open.
        drawer(2);
        assertEquals(StartupPage.class, page().getClass());
        // Example: if weekAgo is in this year, 26 + 40 + 12 = 78 gives "$78.00"; in the first week
        // of January weekAgo is last year and the result is "$66.00".
        assertEquals("$" + new DecimalFormat("00.00").format(sum(d -> d.getYear() == today.getYear())), text(R.id.lbl_amount));
        assertFalse("the bottom bar is hidden on Home", main.findViewById(R.id.mainButtons).isShown());

        // Each tile leaves Home, so drawer(2) reopens Home before the next tile is pressed.
        click(R.id.ll_summary_view);
        assertEquals(SummaryFragment.class, page().getClass());
        assertTrue("leaving Home brings the bottom bar back", main.findViewById(R.id.btnTips).isShown());
        drawer(2);
        click(R.id.printReport);
        assertEquals(RangeFragment.class, page().getClass());
        drawer(2);
        click(R.id.ll_add_edit);
        assertEquals(EntryFragment.class, page().getClass());
        drawer(2);
        click(R.id.upgradeBtn);                      // unpaid: the upsell page
        app.idle(600);
        // The upsell screen is a separate activity, so it is checked through the next started
        // intent, not through page().
        assertEquals(InterstitialPage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j09_addTipFromTheBottomBarLandsInTbltipsAndMergesTheSameDate() throws Exception {
        click(R.id.add_tips);                        // Home tile: Home goes, the bottom bar shows
        closeDialog();
        assertTrue(main.findViewById(R.id.btnTips).isShown());
        // 4 hours plus 30 minutes is stored as 4.5 hours.
        addTip(0, "20", "4", "30", "busy lunch");
        // The toast text ends with a space and must match exactly.
        assertEquals("Record Inserted ", ShadowToast.getTextOfLatestToast());
        assertEquals(CalendarFragment.class, page().getClass());
        addTip(0, "6", "1", "30", "late table");     // same date and job: added onto that record
        // A positive day count presses the back arrow and a negative one the forward arrow, so
        // this lands on near in both cases.
        addTip(back ? 1 : -1, "40", "5", "", "wedding party");

        // The merge leaves one row for today and one for near.
        assertEquals(2, count("select * from tbltips"));
        // Amounts add up (20 + 6 = 26), hours add with minutes as fractions (4.5 + 1.5 = 6.0), and
        // the newer note is put in front of the older one.
        assertEquals("26.0|6.0|late table busy lunch|" + sql(today), row("select tipamt, hoursworked, tipnotes, tipdate from tbltips where tipdate = '" + sql(today) + "'"));
        assertEquals("40.0|5.0|wedding party", row("select tipamt, hoursworked, tipnotes from tbltips where tipdate = '" + sql(near) + "'"));

        // harmless mistakes: nothing is saved, the page stays and says why
        addTip(0, "abc", "2", "", "");
        // Non-numeric input is refused with this toast.
        assertEquals("Enter Valid Numeric Values for tip amount and hours", ShadowToast.getTextOfLatestToast());
        addTip(0, "10", "", "", "");
        // Empty hours and empty minutes give zero time, which is refused.
        assertEquals("You must enter amount greater than 0 for hours.", ShadowToast.getTextOfLatestToast());
        // After a refused save the Add Tip page stays open.
        assertEquals(SimpleEntryFragment.class, page().getClass());
        assertEquals(2, count("select * from tbltips"));
    }

    @Test
    public void j10_editPageAddsEditsAndDeletesRecords() throws Exception {
        // The Edit button sits on the activity's bottom bar, not in the page view, so it is looked
        // up on main.
        main.findViewById(R.id.btnAddEdit).performClick();
        app.idle(300);
        assertEquals(EntryFragment.class, page().getClass());
        // Today has no record yet, so the form opens empty.
        assertEquals("New Record", text(R.id.entry_form_title));
        // An empty amount gives the same numeric-value toast as text does.
        save("", "4", "Enter Valid Numeric Values for tip amount and hours");
        save("30", "5", "Record Inserted");
        click(R.id.entry_prev_day);
        save("18", "3", "Record Inserted");
        click(R.id.entry_next_day);                  // back on today: its record opens in the form
        assertEquals("Edit Record", text(R.id.entry_form_title));
        assertEquals("30", text(R.id.entry_amount));
        // Saving over an existing record updates it and does not add a second row.
        save("35", "5", "Record Updated");
        // The page lists the record as dollars and whole hours, with three spaces between them.
        assertTrue(texts().contains("$35   5 hrs"));

        click(R.id.entry_prev_day);
        assertEquals("18", text(R.id.entry_amount));
        // Delete asks first; the positive button of the newest dialog confirms it.
        click(R.id.entry_delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.idle(200);
        assertEquals("Record Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("No tips recorded for this date.", text(R.id.entry_no_records));
        // Only today's updated record is left, with tipamt 35.0 and hoursworked 5.0.
        assertEquals(1, count("select * from tbltips"));
        assertEquals("35.0|5.0|" + sql(today), row("select tipamt, hoursworked, tipdate from tbltips"));
    }

    @Test
    public void j11_calendarShowsDaysWithTipsAndTappingADayOpensItsRecord() throws Exception {
        recordTips();
        main.findViewById(R.id.btnCalendar).performClick();
        app.idle(300);
        closeDialog();
        // Only tips in the shown month count: e.g. on the 15th all three give "$78.00", on the 5th
        // weekAgo is last month and gives "$66.00".
        assertEquals("Total Tips: $" + new DecimalFormat("00.00").format(sum(this::thisMonth)), text(R.id.total_tips_label));
        TextView cell = dayCell(today.getDayOfMonth());
        // The rate is tips divided by hours: 26 / 6 = 4.333 gives "$04.33/hr"; 40 / 5 gives
        // "$08.00/hr".
        assertEquals("$26.00\n$04.33/hr", text(cellDesc(cell)));
        assertEquals("$40.00\n$08.00/hr", text(cellDesc(dayCell(near.getDayOfMonth()))));

        cell.performClick();                         // a day with notes: the notes popup
        app.idle(200);
        assertEquals(View.VISIBLE, v(R.id.noteview).getVisibility());
        // The popup shows the merged notes, newer first.
        assertEquals("late table busy lunch", text(R.id.notemain).trim());
        click(R.id.editnote);
        assertEquals(EntryFragment.class, page().getClass());
        assertEquals("Edit Record", text(R.id.entry_form_title));
        // The editor shows the amount without decimals.
        assertEquals("26", text(R.id.entry_amount));
    }

    @Test
    public void j12_summaryShowsDayWeekMonthAndYearTotals() throws Exception {
        recordTips();
        // Drawer row 5 opens the Summary page.
        drawer(5);
        closeDialog();
        assertEquals(SummaryFragment.class, page().getClass());
        int week = weekNo(today);
        assertEquals("Week " + week, text(R.id.sum_headweek));
        // Day figures are shown as whole numbers.
        assertEquals("$26", text(R.id.sum_daytotal));
        assertEquals("6 hrs", text(R.id.sum_dayhourstotal));
        // in early January a week numbered 52 or 53 is taken as this year's last week, which the app counts from December only
        boolean lastWeekOfLastYear = today.getMonthValue() == 1 && week > 50;
        // Example: if today is Wednesday and near Tuesday, both are in the same Sunday-based week
        // and the total is "$66"; if today is Sunday and near is Saturday, the weeks differ and it
        // is "$26".
        assertEquals("$" + (long) sum(d -> weekNo(d) == week && d.getYear() == today.getYear() && !lastWeekOfLastYear), text(R.id.sum_weektotal));
        // Casting to long drops any fraction; all amounts here are whole.
        assertEquals("$" + (long) sum(this::thisMonth), text(R.id.sum_monthtotal));
        assertEquals("$" + (long) sum(d -> d.getYear() == today.getYear()), text(R.id.sum_yeartotal));
    }

    @Test
    public void j13_weeklyIncomeListsEachWeeksTipsBehindItsInfoDialog() throws Exception {
        recordTips();
        // Drawer row 17 opens Weekly Income, which for an unpaid user first shows the info dialog.
        drawer(17);
        passSoftGate("Weekly Income");
        assertEquals(WeeklyIncome.class, page().getClass());
        double year = sum(d -> d.getYear() == today.getYear());
        // The year total uses the two-decimal format without padding, e.g. "78.00"; more text
        // follows, hence startsWith.
        assertTrue(text(R.id.weekly_totals).startsWith("Year " + today.getYear() + ":  Tips $" + money(year)));
        LinearLayout rows = (LinearLayout) v(R.id.weekly_rows);
        double listed = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each week row holds its amount in the second child; the leading "$" is cut off
            // before parsing.
            listed += Double.parseDouble(text(((LinearLayout) rows.getChildAt(i)).getChildAt(1)).substring(1));
        }
        // The week rows must add up to the year total, within 0.001.
        assertEquals(year, listed, 0.001);
        // weekAgo is seven days from today, so it never shares today's week.
        assertTrue(rows.getChildCount() >= (weekAgo.getYear() == today.getYear() ? 2 : 1));   // a week ago is another week
    }

    @Test
    public void j14_graphFromTheDrawerAndFromSummarysTrendButton() throws Exception {
        recordTips();
        // Drawer row 18 opens the Graph page.
        drawer(18);
        passSoftGate("Graph");
        assertEquals(GraphFragment.class, page().getClass());
        String total = "Total " + today.getYear() + ": $" + money(sum(d -> d.getYear() == today.getYear()));
        assertTrue(text(R.id.graph_total).startsWith(total));

        main.findViewById(R.id.btnSummary).performClick();
        app.idle(300);
        closeDialog();
        // Summary's trend button opens the same graph, set to the current year.
        click(R.id.btnTrend);
        assertEquals(GraphFragment.class, page().getClass());
        assertEquals(String.valueOf(today.getYear()), text(R.id.graph_year));
        assertTrue(text(R.id.graph_total).startsWith(total));
    }

    @Test
    public void j15_searchNotesFindsTheTipAndOpensItForEditing() throws Exception {
        recordTips();
        // Drawer row 19 opens Search Notes.
        drawer(19);
        passSoftGate("Search Notes");
        click(R.id.btnSearch);                       // nothing typed
        assertEquals("No record found.", ShadowToast.getTextOfLatestToast());

        ((EditText) v(R.id.search_notes)).setText("wedding");
        click(R.id.btnSearch);
        ListView list = (ListView) v(R.id.mylist);
        // Only "wedding party" contains the search word.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("wedding party", text(row.findViewById(R.id.tipnotes)));
        // The result shows its date as month/day/year, each part zero-padded.
        assertEquals(String.format("%02d/%02d/%04d", near.getMonthValue(), near.getDayOfMonth(), near.getYear()), text(row.findViewById(R.id.tipdate)));
        // Tapping a result opens that record in the editor.
        list.performItemClick(row, 0, 0);
        app.idle(300);
        assertEquals(EntryFragment.class, page().getClass());
        assertEquals("40", text(R.id.entry_amount));
        assertEquals("wedding party", text(R.id.entry_notes));
    }

    @Test
    public void j16_tipReportForThisYearIsMailedAsAnExcelFile() throws Exception {
        recordTips();
        // Drawer row 20 opens the Tip Report.
        drawer(20);
        passSoftGate("Tip Report / Advanced Search");
        assertEquals(RangeFragment.class, page().getClass());
        // The This Year preset fills the range from the start of this year up to today.
        click(R.id.thisyear);
        // Tips after today drop out: on the 1st near is the 2nd, so e.g. on March 1 only 26 + 12 =
        // 38 counts and "$38.00(100%)" is shown.
        Predicate<LocalDate> inRange = d -> d.getYear() == today.getYear() && !d.isAfter(today);
        String total = "$" + money(sum(inRange));
        assertEquals(total + "(100%)", text(R.id.range_totalvalue));
        // Each recorded tip is on its own date, so the number of days equals the number of
        // matching tips.
        assertEquals(String.valueOf(tipsWhere(inRange).size()), text(R.id.range_days_value));
        assertEquals(bestWeek(inRange), text(R.id.range_maxtipweek_value));

        // The send button shows the e-mail box.
        click(R.id.sendbut);
        assertEquals(View.VISIBLE, v(R.id.emailcont).getVisibility());
        ((EditText) v(R.id.emailad)).setText("boss@example.com");
        // Sending opens a chooser that wraps a SEND intent carrying the spreadsheet.
        click(R.id.sendstats);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Tip Search Statistics", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("boss@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Uri xls = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.obmevo.tipsee.com.obmevo.tipsee.provider", xls.getAuthority());
        assertTrue(xls.getLastPathSegment().startsWith("tip_statistics_") && xls.getLastPathSegment().endsWith(".xls"));

        Map<String, String> sheet = new HashMap<>();
        // The attachment is read back with JXL from the app's external Documents folder, under the
        // file name the URI ends with.
        Sheet s = Workbook.getWorkbook(new File(main.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), xls.getLastPathSegment())).getSheet(0);
        // Maps column A labels to column B values of the first sheet.
        for (int r = 0; r < s.getRows(); r++) sheet.put(s.getCell(0, r).getContents(), s.getCell(1, r).getContents());
        assertEquals(total + "(100%)", sheet.get("Total Tips"));
        assertEquals(String.valueOf(tipsWhere(inRange).size()), sheet.get("# of Days"));
    }

    // ---------------------------------------------------------------- rules and branches

    @Test
    public void softGate_unlockButtonLeadsToTheUnlockPage_andAPaidUserGoesStraightIn() throws Exception {
        // An unpaid user opening Search Notes meets the gate dialog.
        drawer(19);
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        // The Subscribe button closes the gate and opens the unlock page.
        gate.findViewById(R.id.btnSubscribe).performClick();
        app.idle(500);
        assertFalse(gate.isShowing());
        assertEquals(LockFeatureFragment.class, page().getClass());

        BillingClient.approveNextPurchaseForTests();  // the app's own purchase flow, answered by the stand-in
        click(R.id.monthly_sub);
        // The purchase finishes asynchronously, so the test waits up to five seconds for the paid
        // flag.
        app.waitFor(() -> new PubOperations(main).is_feature_payed(), 5000);
        assertTrue(new PubOperations(main).is_feature_payed());
        // The dialog count before opening the pro page; a paid user must not add to it.
        int dialogs = ShadowDialog.getShownDialogs().size();
        drawer(18);
        assertEquals(GraphFragment.class, page().getClass());
        assertEquals("no info dialog for a paid user", dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void home_unpaidUserStayingThreeMinutesIsOfferedTheAdFreeUpgrade() throws Exception {
        // Counted before the wait so that any new dialog can be detected.
        int dialogs = ShadowDialog.getShownDialogs().size();
        app.idle(170_000);                           // the page has been up ~1 s already
        // At about 171 seconds the offer must not have appeared yet.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // By about 181 seconds it must have, so the timer fires close to three minutes.
        app.idle(10_000);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertTrue(AppDriver.visibleTexts(offer.getWindow().getDecorView()).contains("Go ad free"));
        // Upgrade leads to the same unlock page as the gate's Subscribe button.
        offer.findViewById(R.id.btnUpgrade).performClick();
        app.idle(500);
        assertEquals(LockFeatureFragment.class, page().getClass());
    }

    @Test
    public void calendar_aDayWithoutNotesOrTipsOpensTheEditorOnThatDate() throws Exception {
        // Drawer row 3 opens Add Tip directly.
        drawer(3);
        enterTip(0, "15", "3", "", "");              // no notes: no popup, straight to its record
        main.findViewById(R.id.btnCalendar).performClick();
        app.idle(300);
        closeDialog();
        dayCell(today.getDayOfMonth()).performClick();
        app.idle(300);
        assertEquals(EntryFragment.class, page().getClass());
        assertEquals("15", text(R.id.entry_amount));

        // near has no tips in this test, so its cell opens a blank form for that date.
        main.findViewById(R.id.btnCalendar).performClick();
        app.idle(300);
        dayCell(near.getDayOfMonth()).performClick();
        app.idle(300);
        assertEquals(EntryFragment.class, page().getClass());
        assertEquals("New Record", text(R.id.entry_form_title));
        // The date label ends with the day number and a four-digit year; the regex keeps only the
        // day.
        assertEquals(near.getDayOfMonth(), Integer.parseInt(text(R.id.entry_date).replaceAll(".* (\\d+) \\d{4}$", "$1")));
    }

    @Test
    public void tipReport_customRangeEndingBeforeItStartsIsRefused() throws Exception {
        drawer(20);
        passSoftGate("Tip Report / Advanced Search");
        click(R.id.fromchange);                      // from: a year later than "to"
        // From is moved one year past To.
        click(R.id.yearplus);
        click(R.id.gotodate);
        // Search refuses a range whose start lies after its end.
        click(R.id.searchbut);
        assertEquals("Invalid Date From should be Earlier than To", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- driving the app

    /** Puts the tips of {@link #tips} in through Add Tip (drawer row, then the bottom bar), as a user types them. */
    private void recordTips() {
        // The drawer row already shows Add Tip, so the first tip is typed straight in; later ones
        // reopen the page from the bottom bar.
        drawer(3);
        enterTip(0, "20", "4", "30", "busy lunch");
        addTip(0, "6", "1", "30", "late table");
        addTip(back ? 1 : -1, "40", "5", "", "wedding party");
        // Seven back-arrow presses put this tip on weekAgo.
        addTip(7, "12", "2", "", "");
    }

    private void addTip(int daysBack, String amt, String hours, String minutes, String notes) {
        main.findViewById(R.id.btnTips).performClick();
        app.idle(300);
        enterTip(daysBack, amt, hours, minutes, notes);
    }

    /** On Add Tip: steps the date back (or forward) with the arrows, types the tip and saves it. */
    private void enterTip(int daysBack, String amt, String hours, String minutes, String notes) {
        // A first-visit guide may cover the page, so it is closed before typing.
        closeDialog();
        // The date arrows get a press and release each; zero presses leaves the date on today.
        for (int i = 0; i < Math.abs(daysBack); i++) touch(daysBack > 0 ? R.id.backward_date : R.id.forward_date);
        type(R.id.txtamt, amt);
        type(R.id.txthours, hours);
        type(R.id.txtminutes, minutes);
        type(R.id.txtnotes, notes);
        click(R.id.adbutton);
        // The page reached after saving may show its own guide.
        closeDialog();
    }

    private void save(String amt, String hours, String toast) {
        type(R.id.entry_amount, amt);
        type(R.id.entry_hours, hours);
        click(R.id.entry_save);
        // The toast must match exactly, with no trailing text.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private void drawer(int row) {
        ListView d = main.findViewById(R.id.left_drawer);
        // The row's view is built from the adapter and passed with the row as both position and
        // id.
        d.performItemClick(d.getAdapter().getView(row, null, d), row, row);
        app.idle(500);
        // The driver checks that the newly shown page fills the frame.
        app.assertPageCoversFrame();
    }

    /** The unpaid user's info dialog of a pro page: checks it and presses "Not now". */
    private void passSoftGate(String title) {
        Dialog gate = ShadowDialog.getLatestDialog();
        assertNotNull(gate);
        assertTrue(gate.isShowing());
        List<String> said = AppDriver.visibleTexts(gate.getWindow().getDecorView());
        // The dialog's first visible text is its title.
        assertEquals(title, said.get(0));
        assertTrue(said.contains("This is a Pro feature. Unlock the Pro features to use it without limits."));
        gate.findViewById(R.id.btnCancel).performClick();
        app.idle(200);
        assertFalse(gate.isShowing());
    }

    /** Closes a first-visit guide dialog if one is showing. */
    private void closeDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only dialogs with a close button count as guides, so gate dialogs stay open for
        // passSoftGate.
        if (d != null && d.isShowing() && d.findViewById(R.id.btn_close) != null) {
            d.findViewById(R.id.btn_close).performClick();
            app.idle(100);
        }
    }

    private Fragment page() {
        return app.currentFragment();
    }

    private View v(int id) {
        // Looks only inside the current page's view; bottom-bar buttons are found on main.
        return page().getView().findViewById(id);
    }

    private String text(int id) {
        return text(v(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private List<String> texts() {
        return AppDriver.visibleTexts(page().getView());
    }

    private void click(int id) {
        v(id).performClick();
        app.idle(300);
    }

    /**
     * Setting text does not idle the driver, since nothing is run until a click follows.
     */
    private void type(int id, String s) {
        ((EditText) v(id)).setText(s);
    }

    private void touch(int id) {
        View b = v(id);
        // Press and release at one point, dispatched straight to the view.
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        app.idle(50);
    }

    /** The calendar cell of a day of the shown month (the grid also shows days of the months around it). */
    private TextView dayCell(int day) {
        // Set once day 1 of the shown month has been passed.
        boolean inMonth = false;
        for (int r = 1; r <= 6; r++) {
            for (int c = 1; c <= 7; c++) {
                // The grid cells are named rNcM for six rows and seven columns and are looked up
                // by name.
                TextView cell = (TextView) v(main.getResources().getIdentifier("r" + r + "c" + c, "id", main.getPackageName()));
                String t = text(cell).trim();
                // A word followed by " 1" marks the first day of a month; the second such cell
                // starts the next month, so the search stops with null.
                if (t.matches("[A-Za-z]+ 1")) {
                    if (inMonth) return null;
                    inMonth = true;
                }
                // The leading word is removed so that the number alone is compared with the day.
                if (inMonth && t.replaceAll("^[A-Za-z]+ ", "").equals(String.valueOf(day))) return cell;
            }
        }
        return null;
    }

    private TextView cellDesc(TextView cell) {
        // The description view has the cell's name followed by "_desc", e.g. r2c3 gives r2c3_desc.
        String name = main.getResources().getResourceEntryName(cell.getId());
        return (TextView) v(main.getResources().getIdentifier(name + "_desc", "id", main.getPackageName()));
    }

    // ---------------------------------------------------------------- what the user should see

    private List<Object[]> tipsWhere(Predicate<LocalDate> p) {
        List<Object[]> out = new ArrayList<>();
        // Filters the rows of tips by their date, keeping their order.
        for (Object[] t : tips) if (p.test((LocalDate) t[0])) out.add(t);
        return out;
    }

    private double sum(Predicate<LocalDate> p) {
        double s = 0;
        // Adds the amounts, the second column, of the matching rows.
        for (Object[] t : tipsWhere(p)) s += (Double) t[1];
        return s;
    }

    private boolean thisMonth(LocalDate d) {
        return d.getYear() == today.getYear() && d.getMonth() == today.getMonth();
    }

    /** Week number as the app stores it: weeks start on Sunday (set:weekstart=1), at least 4 days in week 1. */
    private static int weekNo(LocalDate d) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.SUNDAY);
        c.setMinimalDaysInFirstWeek(4);
        // The date is taken at local midnight in the system zone before the week is read.
        c.setTime(Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        // Example: if January 1 is a Friday, its Sunday-to-Saturday week holds only two days of
        // the new year, fewer than 4, so those days get the last week number of the old year.
        return c.get(Calendar.WEEK_OF_YEAR);
    }

    /** "Max nTip-Week" of the report: the best week's tips and its number. */
    private String bestWeek(Predicate<LocalDate> p) {
        Map<Integer, Double> weeks = new HashMap<>();
        // Tips of the same week number are added together.
        for (Object[] t : tipsWhere(p)) weeks.merge(weekNo((LocalDate) t[0]), (Double) t[1], Double::sum);
        Map.Entry<Integer, Double> best = null;
        // Keeps the largest weekly sum; on a tie the first entry met in HashMap order stays. At
        // least one tip must match, or best stays null.
        for (Map.Entry<Integer, Double> e : weeks.entrySet()) if (best == null || e.getValue() > best.getValue()) best = e;
        // Example: today and near in one week give "$66.00 Week" followed by the week number, with
        // no space between them.
        return "$" + money(best.getValue()) + " Week" + best.getKey();
    }

    private static String money(double d) {
        // Two decimals with no padding of the integer part: 78 gives "78.00", 4.5 gives "4.50".
        return new DecimalFormat("0.00").format(d);
    }

    private static String sql(LocalDate d) {
        // Year, month and day joined by slashes and zero-padded, the form tipdate is compared with
        // in the queries.
        return String.format("%04d/%02d/%02d", d.getYear(), d.getMonthValue(), d.getDayOfMonth());
    }

    private SQLiteDatabase db() {
        return new DbHelper(main).getReadableDatabase();
    }

    private int count(String q) {
        // The cursor is closed when the block ends.
        try (Cursor c = db().rawQuery(q, null)) {
            return c.getCount();
        }
    }

    private String row(String q) {
        try (Cursor c = db().rawQuery(q, null)) {
            // Fails with the query as the message when no row comes back.
            assertTrue(q, c.moveToFirst());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                // REAL columns are read as doubles, so 26 is written as "26.0"; other columns are
                // read as strings.
                sb.append(i > 0 ? "|" : "").append(c.getType(i) == Cursor.FIELD_TYPE_FLOAT ? String.valueOf(c.getDouble(i)) : c.getString(i));
            }
            return sb.toString();
        }
    }
}
