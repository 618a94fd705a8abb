/*
 * Drives MainActivity under Robolectric against a test server started by AppDriver, working each
 * account screen as a user would: drawer rows, typed fields and button clicks. Each test then
 * checks toasts, field errors, the current fragment, saved preferences, the mails the server
 * recorded and the restored tip database. Accounts and backups are put on the server directly
 * before launch(). launch() must run before any screen helper, because those helpers read ma and
 * the current fragment. Server round trips are awaited through submit(), while checks that fail
 * locally use plain click().
 */
package com.obmevo.tipsee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obmevo.server.TipSeeServer;
import com.obmevo.tipsee.modules.InterstitialPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/** J27-J31: the account screens (log in with restore, register, forgot password, resend verification, change password). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Positions in MainActivity's drawer list, passed to drawer(). While logged out, rows 9 and 27
     * both show the login screen, and row 26 shows a screen with the change-password and
     * forgot-password links.
     */
    static final int ROW_REMOTE_BACKUP = 9, ROW_SETUP = 26, ROW_SYNC = 27;

    /**
     * A new driver for each test, holding the server, the launched activities and the idling
     * helpers.
     */
    AppDriver app;
    /**
     * Set by launch(). drawer() reads its private list, and the restore test waits for it to
     * finish.
     */
    MainActivity ma;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own started server and creates the accounts it needs itself.
        app = new AppDriver().startServer();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when a test fails, so the server is stopped either way.
        app.stop();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void j27_loginRestoresLatestServerBackup() throws Exception {
        String ann = app.server.createAccount("ann@example.com", "secret12", true);
        String bob = app.server.createAccount("bob@example.com", "secret34", true);
        // The uploads are interleaved: ann's 10.0 backup, then bob's 99.0, then ann's 42.5. The
        // backup to restore is therefore ann's last upload, and bob's must not be picked even
        // though it is newer than ann's first.
        uploadFromOldPhone(ann, "manual2024311709000000000backup.db", 10.0, "ann older");
        uploadFromOldPhone(bob, "manual2024321709100000000backup.db", 99.0, "bob");
        uploadFromOldPhone(ann, "manual2024331709200000000backup.db", 42.5, "ann latest");
        launch();
        // Remote Backup while logged out shows the login screen; login() asserts that before
        // typing.
        login(ROW_REMOTE_BACKUP, "ann@example.com", "secret12");
        // A restore restarts the app, so success shows as this activity finishing rather than as a
        // new fragment.
        app.waitFor(() -> ma.isFinishing(), 10000);

        assertTrue(ShadowToast.showedToast("Login Successfully"));
        assertTrue("the app restarts on the restored database", ma.isFinishing());
        app.followStarts(3, 3000);
        assertTrue(app.currentFragment() instanceof StartupPage);
        // Every uploaded database held exactly one tip. A single row reading 42.5 therefore proves
        // that only ann's latest backup was restored, and the start page formats it as $42.50.
        assertTrue(texts().contains("$42.50"));
        assertEquals(listOf("42.5 ann latest"), tips());
        assertEquals(ann, prefs().getString("login_response_id", ""));
        assertEquals("ann@example.com", prefs().getString("login_response_email", ""));
        // The uploaded database had enable_sync set to enabled. After the restore the setting
        // reads disabled.
        assertEquals("disabled", new PubOperations(app.activity, null).getsettings("enable_sync", ""));
    }

    @Test
    public void j27_loginWithoutBackupOpensAddTipAfterWrongPasswordAndUnknownEmail() throws Exception {
        String ann = app.server.createAccount("ann@example.com", "secret12", true);
        launch();
        // A wrong password for a known account and then an unknown email must produce the same
        // toast. No user id is saved, and the login screen stays.
        login(ROW_SYNC, "ann@example.com", "wrongpass");
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        type(R.id.email_address, "nobody@example.com");
        type(R.id.login_password, "secret12");
        submit(R.id.forgot_btn);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("login_response_id", ""));
        assertTrue(app.currentFragment() instanceof LoginFragment);

        // Only the email is retyped. The password field still holds the correct password typed for
        // the unknown-email attempt, so this login succeeds.
        type(R.id.email_address, "ann@example.com");
        submit(R.id.forgot_btn);
        // This account has no backup on the server, so the login opens the entry screen instead of
        // restarting the app.
        app.waitFor(() -> app.currentFragment() instanceof SimpleEntryFragment, 10000);
        assertTrue(app.currentFragment() instanceof SimpleEntryFragment);
        assertTrue(ShadowToast.showedToast("Login Successfully"));
        assertEquals(ann, prefs().getString("login_response_id", ""));
    }

    @Test
    public void j28_registerThenVerifyThenLogin() throws Exception {
        // A pre-existing account makes the first registration below a duplicate.
        app.server.createAccount("taken@example.com", "secret12", true);
        launch();
        drawer(ROW_REMOTE_BACKUP);
        click(R.id.create_account);
        assertTrue(app.currentFragment() instanceof RegistrationFragment);

        register("taken@example.com", "newpass1", "newpass1");
        assertEquals("This email address is already registered.", ShadowToast.getTextOfLatestToast());
        assertTrue(app.currentFragment() instanceof RegistrationFragment);

        register("cara@example.com", "newpass1", "newpass1");
        // A successful registration goes back to the login screen rather than logging in.
        app.waitFor(() -> app.currentFragment() instanceof LoginFragment, 10000);
        assertTrue(app.currentFragment() instanceof LoginFragment);
        assertTrue(app.server.getUserId("cara@example.com") != null);
        // last() takes the newest mail the server recorded; here that is the verification mail of
        // the new account.
        TipSeeServer.Mail mail = last(app.server.getMails());
        assertEquals("cara@example.com", mail.to);
        assertTrue(mail.body.contains("verify_email.php?code="));

        app.server.verifyAccount("cara@example.com");      // the user follows the link in the mail
        type(R.id.email_address, "cara@example.com");
        type(R.id.login_password, "newpass1");
        submit(R.id.forgot_btn);
        // The login is tried only after verification, and the saved id must match the one the
        // server assigned at registration.
        app.waitFor(() -> app.currentFragment() instanceof SimpleEntryFragment, 10000);
        assertEquals(app.server.getUserId("cara@example.com"), prefs().getString("login_response_id", ""));
    }

    @Test
    public void j29_forgotPasswordMailsVerifiedAccountsAndExplainsTheOthers() throws Exception {
        app.server.createAccount("ann@example.com", "secret12", true);
        // One verified and one unverified account, together with an unknown email, cover the three
        // answers of the forgot-password form.
        app.server.createAccount("dan@example.com", "secret56", false);
        launch();
        drawer(ROW_SETUP);
        click(R.id.forgotpw);
        assertTrue(app.currentFragment() instanceof ForgotPasswordFragment);

        forgot("nobody@example.com");
        // An unknown email is answered by showing the create-account block, not by a toast.
        app.waitFor(() -> visible(R.id.ll_notregistered), 10000);
        assertTrue("create-account offer", visible(R.id.ll_notregistered));

        forgot("dan@example.com");
        app.waitFor(() -> visible(R.id.message_cont), 10000);
        assertTrue(text(R.id.message_cont).startsWith("Sorry but your email address has not been verified."));
        // Neither the unknown-email nor the unverified request made the server send any mail.
        assertTrue(app.server.getMails().isEmpty());

        forgot("ann@example.com");
        app.waitFor(() -> app.currentFragment() instanceof LoginFragment, 10000);
        assertTrue(app.currentFragment() instanceof LoginFragment);
        assertTrue(ShadowToast.showedToast("An email has been sent with your account details."));
        TipSeeServer.Mail mail = last(app.server.getMails());
        assertEquals("ann@example.com", mail.to);
        // The reset mail carries the stored password itself; the test checks the body for it.
        assertTrue(mail.body.contains("Password: secret12"));
    }

    @Test
    public void j30_resendVerificationMailsUnverifiedAccount() throws Exception {
        app.server.createAccount("dan@example.com", "secret56", false);
        app.server.createAccount("ann@example.com", "secret12", true);
        launch();
        drawer(ROW_REMOTE_BACKUP);
        click(R.id.resend_verification);
        assertTrue(app.currentFragment() instanceof ResendVerificationFragment);

        resend("nobody@example.com");
        assertEquals("This email address is not registered.", ShadowToast.getTextOfLatestToast());
        resend("ann@example.com");
        assertEquals("This account is already verified.", ShadowToast.getTextOfLatestToast());
        // Both refusals happen without any mail being sent.
        assertTrue(app.server.getMails().isEmpty());

        resend("dan@example.com");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Email verification has been resent."));
        TipSeeServer.Mail mail = last(app.server.getMails());
        assertEquals("dan@example.com", mail.to);
        assertTrue(mail.subject.contains("Verify"));
    }

    @Test
    public void j31_changePasswordThenLoginWithTheNewOne() throws Exception {
        app.server.createAccount("ann@example.com", "secret12", true);
        launch();
        login(ROW_REMOTE_BACKUP, "ann@example.com", "secret12");
        // With no backup on the server, the login ends on the entry screen, and the test continues
        // there.
        app.waitFor(() -> app.currentFragment() instanceof SimpleEntryFragment, 10000);

        drawer(ROW_SETUP);
        click(R.id.changepw);
        assertTrue(app.currentFragment() instanceof ChangePasswordFragment);
        // Drops the login toasts so that the next assertion reads only the change result.
        ShadowToast.reset();
        changePassword("wrongold", "newpass9", "newpass9");
        assertEquals("a refused change says why", "The old password is incorrect.", ShadowToast.getTextOfLatestToast());
        changePassword("secret12", "newpass9", "newpass9");
        assertEquals("Password changed successfully.", ShadowToast.getTextOfLatestToast());

        drawer(ROW_SETUP);                                   // Setup > Forgot password > back to login
        click(R.id.forgotpw);
        click(R.id.back_to_login);
        // The value -1 is passed because back_to_login has already brought up the login screen.
        login(-1, "ann@example.com", "secret12");
        // After the change, the server refuses the old password and accepts only the new one.
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        login(-1, "ann@example.com", "newpass9");
        assertTrue(ShadowToast.showedToast("Login Successfully"));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void formsCheckTheirFieldsAndNewUsersAreKeptOnLogin() throws Exception {
        // The whole test runs logged out. It exercises field checks and local refusals, and no
        // server account is created.
        launch();
        drawer(ROW_SETUP);
        click(R.id.changepw);
        type(R.id.old_pw, "secret12");
        type(R.id.new_pw, "newpass1");
        type(R.id.confirm_new_pw, "newpass2");
        click(R.id.change_btn);
        // A mismatched confirmation is flagged on the new-password field, not on the confirmation
        // field.
        assertEquals("New password did not match.", error(R.id.new_pw));
        type(R.id.confirm_new_pw, "newpass1");
        click(R.id.change_btn);
        // With the fields matching, the form still refuses because nobody is logged in.
        assertEquals("Please login first.", ShadowToast.getTextOfLatestToast());

        drawer(ROW_REMOTE_BACKUP);
        type(R.id.email_address, "not-an-email");
        type(R.id.login_password, "secret12");
        // Plain click() rather than submit(), since these inputs are rejected by field checks and
        // there is no progress dialog or toast to wait for.
        click(R.id.forgot_btn);
        assertEquals("Invalid Email", error(R.id.email_address));
        type(R.id.email_address, "ann@example.com");
        // A 5-character password is rejected as invalid.
        type(R.id.login_password, "12345");
        click(R.id.forgot_btn);
        assertEquals("Invalid Password", error(R.id.login_password));
        // A 21-character password is rejected as too long.
        type(R.id.login_password, "123456789012345678901");
        click(R.id.forgot_btn);
        assertEquals("Password should be less than 20 characters", error(R.id.login_password));

        click(R.id.create_account);
        type(R.id.reg_email, "cara@example.com");
        type(R.id.reg_password, "newpass1");
        type(R.id.reg_confirm_password, "newpass2");
        click(R.id.btn_register);
        assertEquals("Passwords did not match", error(R.id.reg_confirm_password));
        // A null id shows that the rejected form never reached the server.
        assertNull(app.server.getUserId("cara@example.com"));

        ShadowToast.reset();                                 // a new user leaving the account screens is sent back
        drawer(ROW_SETUP);
        click(R.id.changepw);
        // The same Setup path that opened the change form at the start of this test now lands on
        // the login screen instead.
        assertTrue(app.currentFragment() instanceof LoginFragment);
        assertEquals("Make sure to login before using Tipsee", ShadowToast.getTextOfLatestToast());
        drawer(ROW_SYNC);                                    // Sync, then Remote Backup again, from the login screen
        drawer(ROW_REMOTE_BACKUP);
        // Neither drawer row moves the user off the login screen.
        assertTrue(app.currentFragment() instanceof LoginFragment);
    }

    @Test
    public void unverifiedNewAccountIsToldAndShownTheUpgradePage() throws Exception {
        app.server.createAccount("dan@example.com", "secret56", false);
        launch();
        login(ROW_REMOTE_BACKUP, "dan@example.com", "secret56");
        // Logging in to an unverified account first raises a dialog, so the wait is for that
        // dialog and not for a toast.
        app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your account is not verified", shadowOf(dialog).getTitle().toString());
        // Confirming the dialog completes the login; idling the main looper runs the work that the
        // click posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("Login Successfully"));
        Intent next = shadowOf(ma).getNextStartedActivity();
        // The next screen is InterstitialPage, started as a separate activity while MainActivity
        // finishes.
        assertEquals(InterstitialPage.class.getName(), next.getComponent().getClassName());
        assertTrue(ma.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private void launch() {
        // The activity is started as from the launcher, and idling for up to 3 s lets its first
        // fragment appear before any helper reads it.
        ma = app.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        app.idle(3000);
    }

    private void drawer(int row) throws Exception {
        // mDrawerList is private in MainActivity, so it is read by reflection.
        java.lang.reflect.Field f = MainActivity.class.getDeclaredField("mDrawerList");
        f.setAccessible(true);
        ListView list = (ListView) f.get(ma);
        // performItemClick needs a row view, so the adapter builds one for that position. The
        // position is also passed as the id, and the idle lets the fragment change settle.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        app.idle(500);
    }

    /** Opens the login screen from a drawer row (-1: it is showing already) and logs in. */
    private void login(int row, String email, String password) throws Exception {
        // A negative row skips the drawer, for callers already on the login screen.
        if (row >= 0) drawer(row);
        assertTrue(app.currentFragment() instanceof LoginFragment);
        type(R.id.email_address, email);
        type(R.id.login_password, password);
        // The login screen's submit button has the id forgot_btn.
        submit(R.id.forgot_btn);
    }

    private void register(String email, String password, String confirm) throws Exception {
        type(R.id.reg_email, email);
        type(R.id.reg_password, password);
        type(R.id.reg_confirm_password, confirm);
        // submit(), because a valid registration goes to the server.
        submit(R.id.btn_register);
    }

    private void forgot(String email) throws Exception {
        type(R.id.email_address, email);
        submit(R.id.forgot_btn);
    }

    private void resend(String email) throws Exception {
        type(R.id.email_address, email);
        submit(R.id.resend_verification);
    }

    private void changePassword(String old, String pw, String confirm) throws Exception {
        type(R.id.old_pw, old);
        type(R.id.new_pw, pw);
        type(R.id.confirm_new_pw, confirm);
        submit(R.id.change_btn);
    }

    /** Presses a button that asks the server and waits until the answer is handled (its progress dialog closes). */
    private void submit(int id) throws Exception {
        // Clearing toasts makes the wait below end only on a toast shown after this click. If no
        // progress dialog is showing once the click has idled, the wait ends at once, which is
        // what happens for locally rejected input.
        ShadowToast.reset();
        click(id);
        app.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || !progressShowing(), 10000);
        // A short idle after the wait lets navigation posted with the answer finish.
        app.idle(300);
    }

    private boolean progressShowing() {
        // Only the latest dialog is checked, so an older progress dialog left open behind a newer
        // dialog is not seen.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d instanceof android.app.ProgressDialog && d.isShowing();
    }

    private View view(int id) {
        // Ids are looked up in whichever fragment is current, so after navigation the same id
        // resolves against the new screen.
        return app.currentFragment().getView().findViewById(id);
    }

    /**
     * Sets the text directly, without key events; validation runs only when a button is clicked.
     */
    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void click(int id) {
        view(id).performClick();
        // The idle gives the click handler and any fragment change time to run before the next
        // step.
        app.idle(300);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String error(int id) {
        // The result is null when no error is set, so a passing field compares as null.
        CharSequence e = ((EditText) view(id)).getError();
        return e == null ? null : e.toString();
    }

    private boolean visible(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private List<String> texts() {
        return AppDriver.visibleTexts(app.currentFragment().getView());
    }

    private SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; the app keeps its login id and email in the TIPSEE preferences.
        return RuntimeEnvironment.getApplication().getSharedPreferences("TIPSEE", 0);
    }

    private List<String> tips() {
        List<String> out = new ArrayList<>();
        SQLiteDatabase db = new DbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // Each row reads as amount and note, ordered by id; a restored REAL 42.5 reads back as
        // "42.5 ann latest".
        try (Cursor c = db.rawQuery("select tipamt, tipnotes from tbltips order by id", null)) {
            while (c.moveToNext()) out.add(c.getString(0) + " " + c.getString(1));
        }
        return out;
    }

    private static List<String> listOf(String... s) {
        return java.util.Arrays.asList(s);
    }

    private static <T> T last(List<T> list) {
        // An empty list throws IndexOutOfBoundsException, which fails the test, so callers reach
        // this only after a mail is expected.
        return list.get(list.size() - 1);
    }

    /**
     * The user's old phone: its TipSee database (made by the app's DbHelper) holding one tip of today and sync on, uploaded to
     * add_backup.php as the app's backup upload sends it. The database is then removed, as on a new phone.
     */
    private void uploadFromOldPhone(String userId, String fileName, double amount, String note) throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new DbHelper(ctx).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("tipamt", amount);
        // The tip is dated today in yyyy/MM/dd form, so it lands on the current day after the
        // restore.
        cv.put("tipdate", new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date()));
        cv.put("tipnotes", note);
        cv.put("jobno", 1);
        db.insert("tbltips", null, cv);
        ContentValues sync = new ContentValues();                // online sync was on there
        sync.put("setting_name", "enable_sync");
        sync.put("setting_value", "enabled");
        db.insert("tblsetting", null, sync);
        String path = db.getPath();
        // The database is closed before its file is read so that all writes are in the file.
        db.close();
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        // The database is deleted so that the next upload builds a fresh one holding only its own
        // tip, and the app later launches with no local data.
        ctx.deleteDatabase("TipDbDouble .db");
        // The form fields mirror the app's backup upload, with the database file sent as raw bytes
        // under backup_file.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("user_id", userId).addFormDataPart("backupbit", "1")
                .addFormDataPart("backup_type", "Manual").addFormDataPart("devos", "Android")
                .addFormDataPart("backup_file", fileName, RequestBody.create(MediaType.parse("application/octet-stream"), bytes))
                .build();
        // The response is closed without being checked, so a failed upload surfaces only in the
        // assertions made after the restore.
        new OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(app.server.getBaseUrl() + "/tipsee/webservices/add_backup.php").post(body).build()).execute().close();
    }
}
