/*
 * Drives the app's entry paths as a user would, one test per path. The paths are: launcher splash
 * to router, onboarding slides or video to the upgrade page, the welcome walkthrough, the main
 * screen's toolbar, drawer and start page, leaving by drawer or double back press, the permission
 * page, and a reminder notification. setUp starts the driver's server and tearDown stops it.
 * Navigation is followed by taking the next started intent from the application shadow and
 * launching that activity through the driver, so each hop checks the target class before moving
 * on. State between steps passes through the TIPSEE shared preferences and the settings table read
 * with PubOperations.
 */
package com.obmevo.tipsee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.obmevo.tipsee.modules.InterstitialPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J01-J07: launch and routing, onboarding, welcome walkthrough, main screen start-up, exit, relaunch. */
@RunWith(RobolectricTestRunner.class)
public class EntryJobsTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // startServer returns an AppDriver, which is kept as this test's driver.
        app = new AppDriver().startServer();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Preferences file holding the routing flags (login_response_id, onboarding_page,
     * page_origin); mode 0 is private.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("TIPSEE", 0);
    }

    private Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Pops the next recorded activity start, so each call consumes one intent and a later call
     * sees the following one or null.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Null when nothing was started or when the intent names no explicit component.
     */
    private String nextStartedClass() {
        Intent next = nextStarted();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    /** Launcher splash, then the router: the activity the router starts after its 3 s wait. */
    private String routeFromLauncher() {
        // The splash must start the welcome activity within 3.1 s; that activity is then launched
        // and idled again, so its routing decision is recorded.
        app.launch(OnboardIntroActivity.class, launcher());
        app.idle(3100);
        Intent welcome = nextStarted();
        assertEquals(OnboardWelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        app.launch(OnboardWelcomeActivity.class, welcome);
        app.idle(3100);
        return nextStartedClass();
    }

    private MainActivity startMain(Intent intent) {
        // Half a second of idle lets the first fragment be placed before callers check it.
        MainActivity main = app.launch(MainActivity.class, intent);
        app.idle(500);
        return main;
    }

    /**
     * Position counts every row, section headers included; the row view is built from the adapter
     * because performItemClick needs one.
     */
    private static void clickDrawerRow(Activity main, int position) {
        ListView list = main.findViewById(R.id.left_drawer);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Sends only the key-down event, then runs pending main-looper work, so toasts, dialogs and
     * finishing caused by the press are visible to the next assertion.
     */
    private static void pressBack(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private String setting(String name) {
        // Passes "" as the second argument, so the assertions compare plain strings.
        return new PubOperations(RuntimeEnvironment.getApplication()).getsettings(name, "");
    }

    @Test
    public void j01_launchRoutesFreshUserToOnboardingAndLoggedInUserToMain() {
        String first = routeFromLauncher();
        // A fresh user may be sent to either the video or the slide onboarding, so both are
        // accepted.
        assertTrue(first, first.equals(OnboardVideoActivity.class.getName())
                || first.equals(OnboardIntroductionActivity.class.getName()));

        // logged in (LoginFragment keeps the server's user id under login_response_id)
        prefs().edit().putString("login_response_id", "41").commit();
        assertEquals(MainActivity.class.getName(), routeFromLauncher());
        assertEquals("default", prefs().getString("page_origin", ""));
    }

    @Test
    public void returningFreeUserGoesToUpgradePageAndPaidUserToMain() throws Exception {
        // onboarding_page true with no login id and no purchase sends the router to the upgrade
        // page.
        prefs().edit().putString("onboarding_page", "true").commit();
        assertEquals(InterstitialPage.class.getName(), routeFromLauncher());
        assertEquals("default", prefs().getString("page_origin", ""));

        // buy Pro monthly through the app's own unlock page
        MainActivity main = startMain(new Intent());
        // Position 16 is Unlock Pro Features in the list j05 checks.
        clickDrawerRow(main, 16);
        app.idle(500);
        assertTrue(app.currentFragment() instanceof LockFeatureFragment);
        BillingClient.approveNextPurchaseForTests();
        click(main, R.id.monthly_sub);
        app.idle(500);
        // After the monthly purchase, the paid flag is set, and that flag sends the next launch
        // straight to the main screen.
        assertTrue(new PubOperations(main).is_feature_payed());

        // page_origin is cleared, so the assertion below proves the router writes default again.
        prefs().edit().putString("page_origin", "").commit();
        assertEquals(MainActivity.class.getName(), routeFromLauncher());
        assertEquals("default", prefs().getString("page_origin", ""));
    }

    @Test
    public void j02_onboardingSlidesEndOnTheUpgradePage() {
        Activity a = app.launch(OnboardIntroductionActivity.class, new Intent());
        // The introduction leads to the second step first and then the first step, in the order
        // this array lists; each hop is checked, then launched from its own intent.
        Class<?>[] slides = {OnboardSecondStepActivity.class, OnboardFirstStepActivity.class,
                OnboardThirdStepActivity.class, OnboardFourthStepActivity.class, OnboardFifthStepActivity.class};
        for (Class<?> slide : slides) {
            // On the first-step slide, two answers and the check-all control are clicked before
            // Continue.
            if (a instanceof OnboardFirstStepActivity) {
                click(a, R.id.ans1);
                click(a, R.id.ans4);
                click(a, R.id.checkAll);
            }
            click(a, R.id.btnContinue);
            Intent next = nextStarted();
            assertEquals(slide.getName(), next.getComponent().getClassName());
            a = app.launch(slide.asSubclass(Activity.class), next);
        }
        // Continue on the fifth slide finishes it, opens the upgrade page, and records onboarding
        // as seen with origin slide.
        click(a, R.id.btnContinue);
        Intent upgrade = nextStarted();
        assertEquals(InterstitialPage.class.getName(), upgrade.getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals("true", prefs().getString("onboarding_page", ""));
        assertEquals("slide", prefs().getString("page_origin", ""));

        // "Unlock Pro Features" opens the unlock page in the main screen
        click(app.launch(InterstitialPage.class, upgrade), R.id.btnUnlockProFeatures);
        startMain(nextStarted());
        assertTrue(app.currentFragment() instanceof LockFeatureFragment);
    }

    @Test
    public void j03_onboardingVideoContinuesToTheUpgradePage() {
        Activity a = app.launch(OnboardVideoActivity.class, new Intent());
        // Video onboarding skips the slides; Continue goes directly to the upgrade page with
        // origin video.
        click(a, R.id.btnContinue);
        Intent next = nextStarted();
        assertEquals(InterstitialPage.class.getName(), next.getComponent().getClassName());
        assertEquals("true", prefs().getString("onboarding_page", ""));
        assertEquals("video", prefs().getString("page_origin", ""));

        // the free version goes on to the main screen
        Activity upgrade = app.launch(InterstitialPage.class, next);
        // Continuing free starts the main screen directly.
        click(upgrade, R.id.btnContinueFree);
        assertEquals(MainActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void j04_welcomeWalkthroughFromDrawerEndsOnAddTip() {
        MainActivity main = startMain(new Intent());
        // Position 13 is the WELCOME row; choosing it finishes the main screen and starts the
        // walkthrough.
        clickDrawerRow(main, 13);
        assertTrue(main.isFinishing());
        Intent welcome = nextStarted();
        assertEquals(WelcomeScreen.class.getName(), welcome.getComponent().getClassName());

        Activity w = app.launch(WelcomeScreen.class, welcome);
        app.idle(100);
        TextView next = w.findViewById(R.id.welcome_next);
        // Six Next clicks move from page 1 to page 7, the last page, where Next reads PROCEED and
        // Skip is hidden.
        for (int page = 2; page <= 7; page++) {
            next.performClick();
        }
        assertEquals("PROCEED", next.getText().toString());
        assertEquals(View.GONE, w.findViewById(R.id.welcome_skip).getVisibility());
        next.performClick();
        Intent toMain = nextStarted();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // Finishing the walkthrough stores three named tip sources, each preceded by 1, plus a
        // second setting of 1|1|8.
        assertEquals("1|Cash Tips|1|Tips Paid By Credit Card|1|Tips From Other Department", setting("optionaltracks"));
        assertEquals("1|1|8", setting("optionaltracks2"));

        startMain(toMain);
        // After the walkthrough, the main screen opens on the simple tip entry page.
        assertTrue(app.currentFragment() instanceof SimpleEntryFragment);
    }

    @Test
    public void j05_freshMainScreenShowsToolbarBottomBarDrawerAndStartPage() {
        MainActivity main = startMain(new Intent());
        assertEquals("TipSee", ((TextView) main.findViewById(R.id.nav_tipsee_header)).getText().toString());
        assertEquals("☰", ((TextView) main.findViewById(R.id.nav_togle)).getText().toString());
        assertEquals(Arrays.asList("Add Tips", "Summary", "Calendar", "Add/Edit"), Arrays.asList(
                text(main, R.id.btnTips), text(main, R.id.btnSummary), text(main, R.id.btnCalendar), text(main, R.id.btnAddEdit)));

        ListView list = main.findViewById(R.id.left_drawer);
        List<String> rows = new ArrayList<>();
        // Each row is shown by its title when it has one, otherwise by its trimmed item name.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            DrawerItem d = (DrawerItem) list.getAdapter().getItem(i);
            rows.add(d.getTitle() != null ? d.getTitle() : d.getItemName().trim());
        }
        // This list fixes the positions other tests click: 1 PAGES, 13 WELCOME, 14 Exit, 16 Unlock
        // Pro Features. Recommend to a Friend appears twice, and the version row includes
        // getVersion().
        assertEquals(Arrays.asList("Go to Work & Shift Scheduler, WSS", "PAGES", "Home", "Add Tip", "Calendar View",
                "Summary View", "Edit", "GENERAL", "Local Backup", "Remote Backup", "Help Center/Give Feedback",
                "About Us", "Check for Updates", "WELCOME", "Exit", "Pro Features", "Unlock Pro Features",
                "Weekly Income", "Graph", "Search Notes", "Tip Report/Advanced Search", "Wage and Job Setup",
                "Optional Items To Track", "Tip-Outs", "Tip Tracking By Client-Off", "SETTINGS", "Setup",
                "Sync Data Online", "OTHER", "Calculate Tips", "ICONS", "Questionnaire", "Version " + main.getVersion(),
                "Recommend to a Friend", "Recommend to a Friend", "OTHER APPS", "Tip Tracker Basic", "Expense Tracker",
                "Performance Evaluation Manager", "Task and Reward Tracker", "Medicine Schedule and Tracker",
                "Caregiver Assistant"), rows);

        // a new install starts on the Home dashboard (start page 5), which has its own tiles instead of the bar
        assertEquals("5", setting("startpage"));
        assertTrue(app.currentFragment() instanceof StartupPage);
        assertEquals(View.GONE, main.findViewById(R.id.mainButtons).getVisibility());
    }

    @Test
    public void startPageChosenInHelpPopupOpensSummaryWithBottomBar() {
        MainActivity main = startMain(new Intent());
        // header rows are not selectable
        clickDrawerRow(main, 1);
        app.idle(100);
        assertTrue(app.currentFragment() instanceof StartupPage);

        // The calendar menu item opens a help popup; Learn more, then the Summary choice, stores
        // start page 3.
        shadowOf(main).clickMenuItem(R.id.calmenu);
        ShadowDialog.getLatestDialog().findViewById(R.id.learnMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cbSummary).performClick();
        app.idle(100);
        assertEquals("3", setting("startpage"));

        // A new main screen reads startpage 3, opens Summary, and shows the bottom bar that the
        // Home dashboard hides.
        main = startMain(new Intent());
        assertTrue(String.valueOf(app.currentFragment()), app.currentFragment() instanceof SummaryFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainButtons).getVisibility());
    }

    @Test
    public void j06_exitFromDrawerWritesTheAutomaticBackups() {
        MainActivity main = startMain(new Intent());
        // Both backup folders sit under the app's external documents directory: auto holds
        // spreadsheets and auto_db holds database copies.
        File auto = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "auto");
        File autoDb = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "auto_db");
        for (File f : auto.listFiles()) f.delete();   // the copy made at start-up
        // Position 14 is Exit; leaving this way writes one spreadsheet named auto, then eight
        // digits, then backup.xls, plus one database copy.
        clickDrawerRow(main, 14);
        app.idle(100);
        assertTrue(main.isFinishing());
        String[] xls = auto.list();
        assertEquals(1, xls.length);
        assertTrue(xls[0], xls[0].matches("auto\\d{8}backup\\.xls"));
        String[] db = autoDb.list();
        assertEquals(1, db.length);
        // The copy must have the same length as the live database file.
        assertEquals(main.getDatabasePath("TipDbDouble .db").length(), new File(autoDb, db[0]).length());
    }

    @Test
    public void backNeedsASecondPressWithinTwoSecondsToExit() {
        MainActivity main = startMain(new Intent());
        File autoDb = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "auto_db");
        // The toast count is recorded, so the non-back keys can be shown to add none.
        int toasts = ShadowToast.shownToastCount();
        for (int i = 0; i < 2; i++) {                // other keys neither ask nor exit
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        }
        assertFalse(main.isFinishing());
        assertEquals(toasts, ShadowToast.shownToastCount());
        // The first back press shows a toast and an exit-choice dialog; Cancel dismisses the
        // dialog without leaving.
        pressBack(main);
        assertFalse(main.isFinishing());
        assertEquals("Please Click BACK again to exit", ShadowToast.getTextOfLatestToast());
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        assertEquals("Exit", text(choice, R.id.btnExit));
        choice.findViewById(R.id.btnCancel).performClick();
        assertFalse(choice.isShowing());

        // Idling 2.1 s passes the two-second window, so this press is treated as a first press.
        app.idle(2100);             // too late: counts as a first press again
        pressBack(main);
        assertFalse(main.isFinishing());
        // File.list returns null here because the auto_db folder has not been created yet.
        assertNull(autoDb.list());

        // A second press inside the window finishes the activity and writes one database copy.
        pressBack(main);
        assertTrue(main.isFinishing());
        assertEquals(1, autoDb.list().length);
    }

    @Test
    public void welcomeSkipWithoutStoragePermissionGoesThroughPermissionPage() throws Exception {
        Activity w = app.launch(WelcomeScreen.class, new Intent());
        app.idle(100);
        w.findViewById(R.id.welcome_skip).performClick();
        // One-element array, so the lambda can hand back the intent it found.
        Intent[] next = new Intent[1];
        // (the first start is the storage permission request the screen makes when it opens)
        app.waitFor(() -> (next[0] = nextStarted()) != null && next[0].getComponent() != null, 5000);
        assertEquals(PermissionPage.class.getName(), next[0].getComponent().getClassName());
        assertTrue(w.isFinishing());

        Activity permission = app.launch(PermissionPage.class, next[0]);
        permission.findViewById(R.id.txtPermissionNotNow).performClick();
        Intent toMain = nextStarted();
        // Not now on the permission page starts the main screen with juststarted true, which opens
        // the simple entry page.
        assertTrue(toMain.getBooleanExtra("juststarted", false));
        startMain(toMain);
        assertTrue(app.currentFragment() instanceof SimpleEntryFragment);
    }

    @Test
    public void j07_reminderNotificationRelaunchesTheMainScreen() {
        // Creating the service and delivering one start command posts the reminder notification.
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(nm).getAllNotifications().get(0);
        // The notification's content intent targets IntentPasser, not the main screen.
        Intent passer = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(IntentPasser.class.getName(), passer.getComponent().getClassName());

        // IntentPasser stops the notification service and starts the main screen, which opens on
        // the Home start page.
        app.launch(IntentPasser.class, passer);
        assertEquals(NotificationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        startMain(next);
        assertTrue(app.currentFragment() instanceof StartupPage);
    }
}
