/*
 * Checks three helpers the user-facing jobs depend on, each test running against a fresh activity
 * and a writable database opened through DbHelper. The helpers are spreadsheet backup and restore
 * through BackupOps together with PubOperations settings, multipart posts through MultipartUtility
 * to the server the driver starts, and the error text Validation sets on EditText fields. setUp
 * builds the driver, activity and database before every test, and tearDown stops the driver. The
 * helpers col and tip read and write that database directly, so tests can seed rows and inspect
 * table state without going through any screen.
 */
package com.obmevo.tipsee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.EditText;

import com.obmevo.tipsee.modules.Validation;
import com.obmevo.tipsee.utils.ConstSetting;
import com.obmevo.tipsee.utils.MultipartUtility;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/** Rules of the other written classes the jobs rest on: local spreadsheet backups, the server call helper, field checks. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * Driver for the app under test; only the multipart test starts its server, but tearDown stops
     * the driver after every test.
     */
    private AppDriver app;
    private Activity act;
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        app = new AppDriver();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        db = new DbHelper(act).getWritableDatabase();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Returns column 0 of the first row as a string, or null when the query yields no rows;
     * aggregates such as count(*) yield one row, so assertions compare strings like "2".
     */
    private String col(String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Inserts a tip on job 1 already marked as synced with server id 7, so a restore can be
     * checked for resetting both sync columns to zero.
     */
    private void tip(double amt, String date) {
        ContentValues v = new ContentValues();
        v.put("tipamt", amt);
        v.put("tipdate", date);
        v.put("jobno", 1);
        v.put("server_id", 7);
        v.put("is_sync", 1);
        db.insert("tbltips", null, v);
    }

    @Test
    public void backupOps_initbackupWipeImportonstartAndKeepTen() {
        PubOperations pubops = new PubOperations(act);
        BackupOps bo = new BackupOps(act);
        tip(12.5, "2024/01/05");
        tip(30, "2024/01/06");
        pubops.changesettings("weekstart", "2");
        // The first backup holds both tips and weekstart 2; the steps below prove a restore brings
        // back the rows and the setting.
        File first = bo.initbackup("auto20240105backup.xls", true);   // MainActivity.copyfile
        assertNotNull(first);

        pubops.deleteData("tbltips");                                  // data lost
        pubops.changesettings("weekstart", "1");
        // Restores from the newest backup after the table was emptied and weekstart was changed to
        // 1.
        bo.importonstart();
        assertEquals("2", col("select count(*) from tbltips"));
        // 12.5 + 30 = 42.5; SQLite returns the sum as a real, read here in its string form.
        assertEquals("42.5", col("select sum(tipamt) from tbltips"));
        assertEquals("0", col("select count(*) from tbltips where is_sync<>0 or server_id<>0"));  // restored rows upload again
        // get_startofweek(1) now yields 2, the weekstart value from the backup, not the 1 set just
        // before the restore.
        assertEquals(2, pubops.get_startofweek(1));

        pubops.deleteData("tbltips");                                  // tips deleted on purpose, then backed up
        File empty = bo.initbackup("auto20240106backup.xls", true);
        // A later modification time makes the empty backup the newest, so the next import restores
        // zero rows instead of the two-tip file.
        empty.setLastModified(first.lastModified() + 60000);
        bo.importonstart();
        assertEquals("0", col("select count(*) from tbltips"));

        File dir = first.getParentFile();
        // Eleven backups named for days 1 to 11, each stamped one minute later than the last; the
        // day 5 and day 6 names reuse the earlier files, so the folder holds 11 files before
        // pruning.
        for (int d = 1; d <= 11; d++) {
            File f = bo.initbackup(String.format("auto202401%02dbackup.xls", d), true);
            f.setLastModified(1700000000000L + d * 60000L);
        }
        // Keeps 10 files with the auto prefix: with 11 present, the one with the oldest timestamp
        // (day 1) is deleted, so the sorted listing starts at day 2.
        bo.enlistanddelete(10, "auto");
        String[] left = dir.list();
        Arrays.sort(left);
        assertEquals(10, left.length);
        assertEquals("auto20240102backup.xls", left[0]);               // the oldest one went
    }

    @Test
    public void multipartUtility_jsonAnswerElseNull() throws Exception {
        app.startServer();
        MultipartUtility m = new MultipartUtility(ConstSetting.BASE_URL + "/tipsee/api/sync.php", "UTF-8");
        m.addFormField("user_id", "u1");
        m.addFormField("s_code", "save_sync_setting");
        m.addFormField("null", "null");
        // finish parses the answer as JSON; this endpoint reports success with is_success "1".
        JSONObject answer = m.finish();
        assertEquals("1", answer.getString("is_success"));

        m = new MultipartUtility(ConstSetting.BASE_URL + "/announcements/public.php?", "UTF-8");
        m.addFormField("action", "getannouncements");
        assertNull(m.finish());                                        // empty answer: nothing to show

        m = new MultipartUtility(ConstSetting.BASE_URL + "/tipsee/webservices/verify_email.php", "UTF-8");
        m.addFormField("code", "nope");
        assertNull(m.finish());                                        // an HTML page

        m = new MultipartUtility(ConstSetting.BASE_URL + "/tipsee/none.php", "UTF-8");
        // A null field value is accepted while building the body; the failure expected here comes
        // from the not-found status when finish runs.
        m.addFormField("a", null);
        // A not-found status must surface as IOException rather than null, so a transport failure
        // stays distinct from an unusable answer.
        try {
            m.finish();
            fail("404 must fail");
        } catch (IOException expected) {
            // callers catch IOException
        }
    }

    @Test
    public void validation_emailAndNumberErrors() {
        EditText email = new EditText(act);
        // An empty field with the required flag fails, and the error text "required" is set on the
        // field itself.
        assertFalse(Validation.isEmailAddress(email, true));
        assertEquals("required", String.valueOf(email.getError()));
        // An address whose domain has no dot is rejected.
        email.setText("someone@example");
        assertFalse(Validation.isEmailAddress(email, true));
        assertEquals("invalid email", String.valueOf(email.getError()));
        // Surrounding spaces are tolerated, and a pass clears the earlier error to null.
        email.setText(" someone@example.com ");
        assertTrue(Validation.isEmailAddress(email, true));
        assertNull(email.getError());

        EditText weeks = new EditText(act);                            // SetupScheduleWssFragment's week fields
        // With the required flag false, an empty field passes.
        assertTrue(Validation.isNumber(weeks, false));
        // Letters, a minus sign and a decimal point are each rejected with the same message.
        for (String bad : new String[]{"2a", "-1", "1.5"}) {
            weeks.setText(bad);
            assertFalse(bad, Validation.isNumber(weeks, true));
            assertEquals("invalid number", String.valueOf(weeks.getError()));
        }
        weeks.setText("4");
        assertTrue(Validation.isNumber(weeks, true));
        assertNull(weeks.getError());
    }
}
