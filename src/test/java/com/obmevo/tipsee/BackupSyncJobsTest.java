/*
 * End-to-end Robolectric tests that drive MainActivity through its left drawer, as a user would,
 * against a server that AppDriver starts before each test and stops after it. Each test seeds tips
 * straight into the app database and launches the activity. It then taps drawer rows by position
 * and asserts on toasts, dialogs, the rows and files the server recorded, and the backup files
 * under the app's Documents folder. Services the app asks to start do not run on their own:
 * runStartedServices drains Robolectric's queue, and a single SyncService instance is kept across
 * starts. The shadow below restores fragment back-stack popping on Back.
 */
package com.obmevo.tipsee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmevo.server.TipSeeServer;
import com.obmevo.tipsee.modules.AutoBackupScheduler;
import com.obmevo.tipsee.services.ServiceWcaServerBackup;
import com.obmevo.tipsee.services.SyncService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** J32-J36: local, remote, automatic and Dropbox backups, and online sync, run from the drawer as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackupSyncJobsTest.ShadowBackStackActivity.class)
public class BackupSyncJobsTest {
    /** Activity.onBackPressed as Android has it: pops the (framework) fragment back stack before finishing;
     *  Robolectric's ShadowActivity only finishes. */
    @Implements(Activity.class)
    public static class ShadowBackStackActivity extends ShadowActivity {
        /**
         * The real Activity behind the shadow; its framework FragmentManager holds the back stack
         * to pop.
         */
        @RealObject Activity activity;

        @Implementation
        protected void onBackPressed() {
            android.app.FragmentManager fm = activity.getFragmentManager();
            // The pop is skipped once state is saved, because popBackStackImmediate throws after
            // that point; an empty back stack returns false, so Back falls through to finish().
            if (!fm.isStateSaved() && fm.popBackStackImmediate()) return;
            activity.finish();
        }
    }

    /**
     * Computed once when the class loads, so addTip turns a month/day such as "01/05" into a full
     * yyyy/MM/dd date in the current year.
     */
    static final String YEAR = new SimpleDateFormat("yyyy", Locale.US).format(new Date());
    AppDriver app;
    ActivityController<MainActivity> controller;
    MainActivity ma;
    Application ctx;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server; tearDown stops it, so recorded backups, mails and sync
        // rows never carry over between tests.
        app = new AppDriver().startServer();
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    // ------------------------------------------------------------------ helpers

    private void launch(Intent intent) {
        // setup() runs create, start and resume, so the drawer and the first fragment exist before
        // any helper looks for views.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ma = controller.get();
        // The driver receives the activity, and its currentFragment and idle then act on this
        // instance; j35 relaunches, so this is set again on every launch.
        app.activity = ma;
        app.idle(2000);
    }

    /** As LoginFragment stores a successful login. */
    private String login(String email) {
        // The account is created on the server first. The same uid and email are then written to
        // the two preference keys the app reads, so it sees a logged-in user without opening the
        // login page.
        String uid = app.server.createAccount(email, "secret12", true);
        ctx.getSharedPreferences("TIPSEE", 0).edit().putString("login_response_id", uid)
                .putString("login_response_email", email).commit();
        return uid;
    }

    /**
     * Inserts directly into tbltips, bypassing the UI; jobno 1 matches the jobselected=1 setting
     * that DbHelper seeds.
     */
    private void addTip(double amount, String monthDay, String note) {
        ContentValues cv = new ContentValues();
        cv.put("tipamt", amount);
        cv.put("tipdate", YEAR + "/" + monthDay);
        cv.put("tipnotes", note);
        cv.put("jobno", 1);
        new DbHelper(ctx).getWritableDatabase().insert("tbltips", null, cv);
    }

    private List<String> tips() {
        List<String> out = new ArrayList<>();
        // Ordering by tipdate makes the result a fixed string to compare, e.g. "[10.0 a, 20.0 b]";
        // getDouble renders 10 as "10.0".
        Cursor c = new DbHelper(ctx).getReadableDatabase().rawQuery("SELECT tipamt, tipnotes FROM tbltips ORDER BY tipdate", null);
        while (c.moveToNext()) out.add(c.getDouble(0) + " " + c.getString(1));
        c.close();
        return out;
    }

    private void drawer(int row) {
        ListView list = ma.findViewById(R.id.left_drawer);
        // Building the row view and passing it to performItemClick fires the drawer's item
        // listener the way a tap does; rows are adapter positions, e.g. 8 Local Backup, 9 remote
        // backup, 14 Exit, 27 sync.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        app.idle(1000);
    }

    private View view(int id) {
        // Ids are looked up under the current fragment's view only, so a view with the same id in
        // a dialog is not found here.
        return app.currentFragment().getView().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        app.idle(300);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private File docs(String folder) {
        // The app-specific external Documents directory; the tests use its manual, auto and
        // auto_db subfolders.
        return new File(ctx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), folder);
    }

    /** The running SyncService: as on a phone, every start goes to the one instance and its one worker thread. */
    private SyncService syncService;

    /** Starts the services the app asked for, as the system would; returns the intents seen. */
    private List<Intent> runStartedServices() {
        List<Intent> seen = new ArrayList<>();
        Intent svc;
        // Drains every startService call Robolectric has recorded since the last drain, so tests
        // call this after any action that starts a service.
        while ((svc = shadowOf(ctx).getNextStartedService()) != null) {
            seen.add(svc);
            if (svc.getComponent().getClassName().equals(SyncService.class.getName())) {
                // Built once and reused, so later starts share its state; j35 resets it to null to
                // act as a new install.
                if (syncService == null) syncService = Robolectric.buildService(SyncService.class, svc).create().get();
                // The startId is the number of intents seen so far in this drain, so it goes 1, 2,
                // 3 within one call.
                syncService.onStartCommand(svc, 0, seen.size());
            } else if (svc.getComponent().getClassName().equals(ServiceWcaServerBackup.class.getName())) {
                // Only the service's creation is driven here; onStartCommand is not called for it.
                Robolectric.buildService(ServiceWcaServerBackup.class, svc).create();
            }
        }
        return seen;
    }

    private boolean syncIdle() {
        // Sync counts as idle unless the preference is exactly "yes"; a missing key reads as ""
        // and counts as idle.
        return !"yes".equals(ctx.getSharedPreferences("TIPSEE", 0).getString("is_syncing", ""));
    }

    private void tapRow(RecyclerView rv, int position) {
        View root = ma.getWindow().getDecorView();
        // Robolectric does not lay out views on its own, so the decor view is measured and laid
        // out at 1080x1920 to give the rows real bounds for the touch.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // getChildAt takes a child index, so position means the n-th row laid out, not an adapter
        // position.
        View row = rv.getChildAt(position);
        float x = row.getLeft() + 10, y = row.getTop() + 10;
        long t = SystemClock.uptimeMillis();
        // A DOWN and then an UP at the same point 50 ms later, 10 px inside the row's top-left
        // corner, which the list's touch handling reads as a tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        app.idle(100);
    }

    private static boolean isSqlite(File f) throws Exception {
        byte[] head = new byte[15];
        try (FileInputStream in = new FileInputStream(f)) {
            // Compares the first 15 bytes with the SQLite header text "SQLite format 3"; a shorter
            // file or a short read gives false.
            return in.read(head) == 15 && new String(head, "US-ASCII").equals("SQLite format 3");
        }
    }

    private void offline() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app's connectivity checks see no network.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void j32_localBackupNowThenRestoreIt() throws Exception {
        // Two tips go in before the backup; the tip added after it must be gone once the backup is
        // restored.
        addTip(10, "01/05", "lunch");
        addTip(20, "01/06", "dinner");
        launch(new Intent());
        drawer(8);
        assertTrue(app.currentFragment() instanceof BackUpFragment);
        click(R.id.lb_backup_now);
        assertEquals("Backup saved", toast());
        addTip(30, "01/07", "after the backup");

        ListView list = (ListView) view(R.id.lb_list);
        int xls = -1, db = -1;
        // The adapter's items are File objects; the loop finds the manual .xls and .db that
        // "backup now" just wrote.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String name = ((File) list.getAdapter().getItem(i)).getName();
            if (name.startsWith("manual") && name.endsWith(".xls")) xls = i;
            if (name.startsWith("manual") && name.endsWith(".db")) db = i;
        }
        assertTrue("a database copy and a spreadsheet are listed", xls >= 0 && db >= 0);
        list.performItemClick(list.getAdapter().getView(xls, null, list), xls, xls);      // the spreadsheet: not restorable
        app.idle(200);
        assertEquals("This is a spreadsheet copy of your tips; choose a .db backup to restore.", toast());

        list.performItemClick(list.getAdapter().getView(db, null, list), db, db);
        app.idle(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The restore confirmation dialog's positive button starts the restore.
        app.idle(500);
        assertEquals("You have successfully restored the backup.", toast());
        // A successful restore finishes the activity, and the app then starts it again as a new
        // activity.
        assertTrue(ma.isFinishing());
        // Only the two tips in the backup remain; the third one, 30, is gone.
        assertEquals(2, tips().size());

        launch(shadowOf(ctx).getNextStartedActivity());                                    // the app restarts itself
        // $30.00 is the total of the restored tips, 10 + 20, and not the deleted tip of 30.
        assertTrue(AppDriver.visibleTexts(ma.getWindow().getDecorView()).contains("$30.00"));
    }

    @Test
    public void j33_remoteBackupThenImportIt() throws Exception {
        String uid = login("ann@example.com");
        addTip(10, "02/01", "a");
        addTip(20, "02/02", "b");
        launch(new Intent());
        drawer(9);
        assertTrue(app.currentFragment() instanceof BackupDataWcaServer);
        // The page shows the stored login email.
        assertEquals("Logged in as ann@example.com", ((TextView) view(R.id.rb_account)).getText().toString());
        app.waitFor(() -> !app.server.getBackupFiles(uid).isEmpty(), 10000);              // the start's upload
        // A waitFor whose condition is always false simply idles for the full second, so the other
        // uploads from startup settle before the count is taken.
        app.waitFor(() -> false, 1000);
        int before = app.server.getBackupFiles(uid).size();
        click(R.id.rb_backup_now);
        app.waitFor(() -> app.server.getBackupFiles(uid).size() > before, 10000);
        // The first listed file is taken as the upload just made.
        File uploaded = app.server.getBackupFiles(uid).get(0);
        assertTrue(uploaded.getName().matches("manual\\d+backup\\.db") && isSqlite(uploaded));
        app.waitFor(() -> ((TextView) view(R.id.rb_status)).getText().toString().startsWith("Last backup uploaded"), 5000);
        assertEquals("Successfully uploaded your backup to the server", toast());
        // The server records each add_backup.php request's parameters; this upload must carry
        // backup_type Manual.
        assertTrue(app.server.getRecorded("add_backup.php").stream().anyMatch(r -> "Manual".equals(r.get("backup_type"))));

        // Added after the upload, so importing that upload must drop it.
        addTip(30, "02/03", "not in the backup");
        click(R.id.rb_import);
        RecyclerView rv = (RecyclerView) view(R.id.recycler);
        app.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0, 10000);
        List<String> shown = AppDriver.visibleTexts(rv);
        // Each row's text ends in "/" plus a file name, so the uploaded .db must be listed.
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.endsWith("/" + uploaded.getName())));
        assertTrue("spreadsheets are not offered", shown.stream().noneMatch(s -> s.endsWith(".xls")));
        // Tapping the first row imports it, which finishes the activity just as a restore does.
        tapRow(rv, 0);
        app.waitFor(() -> ma.isFinishing(), 10000);
        assertEquals("You have successfully imported backup database.", toast());
        assertEquals(2, tips().size());
        launch(shadowOf(ctx).getNextStartedActivity());
        // Again 10 + 20 shows as $30.00 after the restart.
        assertTrue(AppDriver.visibleTexts(ma.getWindow().getDecorView()).contains("$30.00"));
    }

    @Test
    public void j34_backupsOnStartMonthlyMailAndOnExit() throws Exception {
        String uid = login("bea@example.com");
        addTip(10, "03/01", "a");
        addTip(20, "03/02", "b");
        new PubOperations(ctx).changesettings("emailadd", "bea@example.com");
        // auto_send_backup holds the next due date as yyyy-MM-dd; a date in the past makes the
        // monthly mail due at this launch.
        ctx.getSharedPreferences("TIPSEE", 0).edit().putString("auto_send_backup", "2020-01-01").commit();  // a month has passed
        launch(new Intent());
        // Waits for at least two add_backup requests and one mail.
        app.waitFor(() -> app.server.getRecorded("add_backup.php").size() >= 2 && !app.server.getMails().isEmpty(), 10000);
        // (b) the monthly spreadsheet goes to the user's e-mail address; the next one is due in 30 days
        TipSeeServer.Mail mail = app.server.getMails().get(0);
        assertEquals("bea@example.com", mail.to);
        assertTrue(mail.attachment.getName().matches("auto\\d{8}backup\\.xls"));
        // The expected new due date is today plus 30 days, in the same yyyy-MM-dd format.
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DATE, 30);
        // The preference is rewritten asynchronously, so the test waits until it changes before
        // comparing.
        app.waitFor(() -> !"2020-01-01".equals(ctx.getSharedPreferences("TIPSEE", 0).getString("auto_send_backup", "")), 5000);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(due.getTime()),
                ctx.getSharedPreferences("TIPSEE", 0).getString("auto_send_backup", ""));
        // (a) a copy of the database is uploaded on start
        assertTrue(app.server.getBackupFiles(uid).stream().anyMatch(f -> f.getName().matches("manual\\d+backup\\.db")));

        // (c) Exit from the drawer (on a page): a copy in Documents/auto_db, uploaded by ServiceWcaServerBackup
        drawer(8);
        // Exit, tapped while a page is open, writes a database copy to auto_db and starts
        // ServiceWcaServerBackup before showing its dialog.
        drawer(14);
        File[] autoDb = docs("auto_db").listFiles();
        assertTrue(autoDb != null && autoDb.length == 1 && isSqlite(autoDb[0]));
        // The upload service only runs once it is drained here.
        assertTrue(runStartedServices().stream().anyMatch(i -> i.getComponent().getClassName().equals(ServiceWcaServerBackup.class.getName())));
        app.waitFor(() -> "Successfully Uploaded WCA Server".equals(toast()), 10000);
        assertTrue(app.server.getRecorded("add_backup.php").stream().anyMatch(            // the start's uploads may land later
                r -> "Auto".equals(r.get("backup_type")) && r.get("file_name").matches("auto\\d+backup\\.db")));
        assertTrue(isSqlite(app.server.getBackupFiles(uid).get(0)));
        assertEquals(0, docs("auto_db").listFiles().length);                               // the service clears auto_db
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btnExit)).performClick();
        // The dialog's Exit button finishes the activity.
        assertTrue(ma.isFinishing());
    }

    @Test
    public void j35_syncUploadsTipsPullsThemIntoASecondInstallThenDisables() throws Exception {
        String uid = login("cy@example.com");
        addTip(10, "04/01", "a");
        addTip(20, "04/02", "b");
        launch(new Intent());
        // The sync page; the one-second idle lets it load its state before Enable is tapped.
        drawer(27);
        app.waitFor(() -> false, 1000);
        click(R.id.btnEnable);
        app.waitFor(() -> ShadowToast.showedToast("Syncing Data Enabled"), 5000);
        assertTrue(ShadowToast.showedToast("Syncing Data Enabled"));
        assertEquals(View.VISIBLE, view(R.id.btnDisable).getVisibility());
        // Runs the SyncService starts that enabling queued; that is where the upload happens.
        runStartedServices();
        // Both tips must reach the server and the is_syncing flag must clear before the check.
        app.waitFor(() -> app.server.getSyncRows(uid, "tips").size() == 2 && syncIdle(), 15000);
        assertEquals(2, app.server.getSyncRows(uid, "tips").size());
        // Each local tip must be marked as synced and hold the id the server gave it.
        Cursor c = new DbHelper(ctx).getReadableDatabase().rawQuery("SELECT COUNT(*) FROM tbltips WHERE is_sync = 1 AND server_id > 0", null);
        c.moveToFirst();
        assertEquals(2, c.getInt(0));
        c.close();

        // a second install: no database, no backups, the same user logs in
        controller.pause().stop().destroy();
        // The next SyncService start builds a new instance, as on a new install.
        syncService = null;
        // The database file name contains a space, the name DbHelperTest asserts.
        ctx.deleteDatabase("TipDbDouble .db");
        // Clearing all preferences also drops the login, which is written back below.
        ctx.getSharedPreferences("TIPSEE", 0).edit().clear().commit();
        // Backup files are removed, so the start cannot refill the empty database from a
        // spreadsheet (see the last test).
        for (String folder : new String[]{"manual", "auto", "auto_db"}) {
            File[] files = docs(folder).listFiles();
            if (files != null) for (File f : files) f.delete();
        }
        ctx.getSharedPreferences("TIPSEE", 0).edit().putString("login_response_id", uid)
                .putString("login_response_email", "cy@example.com").commit();
        launch(new Intent());
        // Runs whatever services the fresh launch started, before the check that the table is
        // empty.
        runStartedServices();
        assertEquals(0, tips().size());
        drawer(27);
        // The second button container appears because the server already holds this user's data.
        app.waitFor(() -> view(R.id.btnContainer2).getVisibility() == View.VISIBLE, 5000);
        click(R.id.btEnable2);                                                             // "data already exists online"
        // Agreeing pulls the server copy into the empty local database.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAgree).performClick();
        app.idle(300);
        runStartedServices();
        app.waitFor(() -> tips().size() == 2 && syncIdle(), 15000);
        // The pulled tips match the first install's, in date order.
        assertEquals("[10.0 a, 20.0 b]", tips().toString());

        // disable: the server copy is cleared
        drawer(27);
        // The page is reopened and must now offer Disable.
        app.waitFor(() -> view(R.id.btnDisable).getVisibility() == View.VISIBLE, 5000);
        click(R.id.btnDisable);
        // This is the confirmation dialog's own btnDisable, not the page button clicked just
        // above.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDisable).performClick();
        app.idle(300);
        assertEquals("Syncing Data disabled. All your data on server are deleted.", toast());
        runStartedServices();
        // Disabling marks the server rows archived (is_archived "1") rather than removing them.
        app.waitFor(() -> app.server.getSyncRows(uid, "tips").stream().allMatch(r -> "1".equals(r.get("is_archived"))) && syncIdle(), 10000);
        assertTrue(app.server.getSyncRows(uid, "tips").stream().allMatch(r -> "1".equals(r.get("is_archived"))));
        // The enable_sync setting is stored as "disabled".
        assertEquals("disabled", new PubOperations(ctx).getsettings("enable_sync", ""));
    }

    /** Nothing in the app opens BackupDataDropBox (or either CloudBackupFragment): reached here from Local Backup. */
    @Test
    public void j36_dropboxBackupThroughTheStandIn() throws Exception {
        addTip(10, "05/01", "a");
        addTip(20, "05/02", "b");
        launch(new Intent());
        drawer(8);
        // The Dropbox page is opened directly through gotofragment, with empty argument arrays, on
        // top of Local Backup.
        new PubOperations(ma, ma.getFragmentManager()).gotofragment(new BackupDataDropBox(), new String[0], new String[0], new String[0], new int[0]);
        app.idle(500);
        click(R.id.txt_backup);
        // Pausing and resuming replays the return from sign-in, when the page picks up its access
        // key and uploads.
        controller.pause().resume();                                                       // back from the Dropbox sign-in
        app.waitFor(() -> "Backup successfully uploaded to Dropbox".equals(toast()), 10000);
        // The access key is saved in the "prefs" preferences.
        assertTrue(ma.getSharedPreferences("prefs", 0).getString("ACCESS_KEY", "").startsWith("standin-"));
        // Uploads land in a folder under the app's files directory named after the package.
        File[] inDropbox = new File(ctx.getFilesDir(), "dropbox-standin/com.obmevo.tipsee").listFiles();
        assertTrue(inDropbox != null && inDropbox.length == 1 && inDropbox[0].getName().matches("manual\\d+\\.db"));
        assertTrue(isSqlite(inDropbox[0]));
        // Back returns to Local Backup, the page the Dropbox page was opened over.
        click(R.id.back_btn);
        assertTrue(app.currentFragment() instanceof BackUpFragment);
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void remoteBackupAndSyncSendLoggedOutUsersToLogin() throws Exception {
        addTip(10, "08/01", "kept on this phone");                                          // not a new user
        launch(new Intent());
        // With no login stored, both the remote backup row and the sync row open LoginFragment.
        drawer(9);
        assertTrue(app.currentFragment() instanceof LoginFragment);
        drawer(27);
        assertTrue(app.currentFragment() instanceof LoginFragment);
    }

    @Test
    public void restoreAndImportAreRefusedWhileSyncIsOn() throws Exception {
        String uid = login("dee@example.com");
        addTip(10, "06/01", "a");
        launch(new Intent());
        app.waitFor(() -> app.server.getBackupFiles(uid).stream().anyMatch(f -> f.getName().endsWith(".db")), 10000); // the start's .db upload; spreadsheets are not listed
        // Sync is switched on through the settings table, without using the sync page.
        new PubOperations(ctx).changesettings("enable_sync", "enabled");
        drawer(9);
        click(R.id.rb_import);
        RecyclerView rv = (RecyclerView) view(R.id.recycler);
        app.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0, 10000);
        tapRow(rv, 0);
        assertEquals("Import is disabled while Syncing Data Online is active.", toast());
        // The activity keeps running, so no import took place.
        assertTrue(!ma.isFinishing());

        drawer(8);
        // Makes sure a manual .db exists in the list to tap.
        click(R.id.lb_backup_now);
        ListView list = (ListView) view(R.id.lb_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((File) list.getAdapter().getItem(i)).getName().endsWith(".db")) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                break;
            }
        }
        app.idle(200);
        // Tapping a .db backup is refused in the same way as the import.
        assertEquals("Restore is disabled while Syncing Data Online is active.", toast());
    }

    @Test
    public void offlineUploadAndSyncAreRefused() throws Exception {
        String uid = login("eve@example.com");
        launch(new Intent());
        app.waitFor(() -> !app.server.getBackupFiles(uid).isEmpty(), 10000);              // the start's upload
        app.waitFor(() -> false, 1000);                                                    // and the rest settle
        int backups = app.server.getBackupFiles(uid).size();
        // From here on, every connectivity check sees no network.
        offline();
        drawer(9);
        click(R.id.rb_backup_now);
        assertEquals("Check Your Internet Connection", toast());
        drawer(27);
        click(R.id.btnEnable);
        assertEquals("Internet is required", toast());
        // Nothing new was uploaded while offline.
        assertEquals(backups, app.server.getBackupFiles(uid).size());
        // The default "disabled" makes a missing setting count as disabled as well.
        assertEquals("disabled", new PubOperations(ctx).getsettings("enable_sync", "disabled"));
        new PubOperations(ctx).changesettings("enable_sync", "enabled");                 // no answer leaves sync on
        drawer(27);
        // Opening the sync page offline leaves the setting as it was.
        assertEquals("enabled", new PubOperations(ctx).getsettings("enable_sync", ""));
    }

    @Test
    public void leavingTheSyncPageBeforeTheServerAnswersStillEnablesSync() throws Exception {
        login("fay@example.com");
        launch(new Intent());
        drawer(27);
        app.waitFor(() -> false, 1000);
        // The click is not followed by idling, so the activity goes back before the server has
        // answered.
        view(R.id.btnEnable).performClick();
        // This goes through ShadowBackStackActivity, which pops the sync page off the back stack
        // instead of finishing.
        ma.onBackPressed();
        app.waitFor(() -> ShadowToast.showedToast("Syncing Data Enabled"), 5000);
        assertEquals("enabled", new PubOperations(ctx).getsettings("enable_sync", ""));
    }

    /** The scheduled backup (AutoBackupScheduler, fired as AlarmManager would) uploads once a day. */
    @Test
    public void scheduledBackupUploadsOnlyWhenNoneIsLoggedToday() throws Exception {
        String uid = login("fay@example.com");
        addTip(10, "07/01", "a");
        // Sets the scheduled_auto_backup flag and registers an alarm with AlarmManager.
        new AutoBackupScheduler(ctx).setBackupSchedule();
        assertTrue(ctx.getSharedPreferences("TIPSEE", 0).getBoolean("scheduled_auto_backup", false));
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(am).peekNextScheduledAlarm();
        // The alarm must fire more than 58 minutes from now.
        assertTrue(scheduled.triggerAtTime > System.currentTimeMillis() + 58 * 60 * 1000L);
        android.app.PendingIntent alarm = scheduled.operation;

        // Sending the PendingIntent delivers what AlarmManager would deliver when the alarm fires.
        alarm.send();
        app.waitFor(() -> app.server.getBackupFiles(uid).size() == 1, 10000);
        assertTrue(isSqlite(app.server.getBackupFiles(uid).get(0)));
        assertEquals("Auto", app.server.getRecorded("add_backup.php").get(0).get("backup_type"));
        // The flag is cleared once the scheduled backup has run.
        assertTrue(!ctx.getSharedPreferences("TIPSEE", 0).getBoolean("scheduled_auto_backup", true));

        alarm.send();                                                                      // same day: check_backup_log_today = 1
        // A two-second idle gives a second upload time to appear if one were made.
        app.waitFor(() -> false, 2000);
        assertEquals(1, app.server.getRecorded("add_backup.php").size());
    }

    /** MainActivity.copyfile on start: an empty database gets the tips of the newest spreadsheet; ten spreadsheets are kept. */
    @Test
    public void startRestoresTipsFromTheNewestSpreadsheetAndKeepsTen() throws Exception {
        addTip(10, "09/01", "a");
        addTip(20, "09/02", "b");
        launch(new Intent());
        // Destroying the activity makes the next launch a fresh start.
        controller.pause().stop().destroy();
        // The first start wrote exactly one spreadsheet, today's.
        File[] today = docs("auto").listFiles();
        assertEquals(1, today.length);
        for (int day = 1; day <= 10; day++) {                                              // older copies, oldest = day 10
            // Names run from auto20190101 to auto20190110, and each file's mtime is set that many
            // days back, so day 10 is the oldest.
            File old = new File(docs("auto"), "auto201901" + String.format(Locale.US, "%02d", day) + "backup.xls");
            java.nio.file.Files.copy(today[0].toPath(), old.toPath());
            old.setLastModified(System.currentTimeMillis() - day * 86400000L);
        }
        // With the database deleted, the next start finds it empty and restores from a
        // spreadsheet.
        ctx.deleteDatabase("TipDbDouble .db");

        launch(new Intent());
        // The tips come from today's spreadsheet, the newest by mtime.
        assertTrue(ShadowToast.showedToast("2 tip entries restored from backup " + today[0].getName()));
        assertEquals("[10.0 a, 20.0 b]", tips().toString());
        // 1 + 10 = 11 spreadsheets; pruning to ten removes one, the oldest.
        assertEquals(10, docs("auto").listFiles().length);
        assertTrue(!new File(docs("auto"), "auto20190110backup.xls").exists());
    }
}
