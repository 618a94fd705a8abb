/*
 * Keeps the app's shared operations on its SQLite database and on the device behind one object
 * bound to a Context: settings as name/value rows, job selection, tips housekeeping, sync flags,
 * time-clock state, week schedules, reminders and backup files. Nearly every database call goes
 * through the lazily opened db() and the small query helpers, which log failures and hand back a
 * default, null or false instead of throwing. Writes to tables that sync usually set is_sync to 0,
 * and the sync methods set it back to 1 with the server id and timestamp. Job choice falls from
 * the active-job setup row to the default-job row to the lowest job id that is not terminated. The
 * navigation methods need an Activity and a FragmentManager and do nothing without them.
 */
package com.obmevo.tipsee;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TableRow;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obmevo.tipsee.modules.AccumulatedPausedTime;
import com.obmevo.tipsee.modules.DayDetails;
import com.obmevo.tipsee.modules.DefaultScheduler;
import com.obmevo.tipsee.modules.JobCheckInOut;
import com.obmevo.tipsee.modules.JobShiftDetail;
import com.obmevo.tipsee.modules.JobShiftReminder;
import com.obmevo.tipsee.modules.Reminder;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shared operations of the app: settings (tblsetting), jobs (tbljhistory and the job setup tables),
 * date helpers, navigation between fragments, licence checks, sync bookkeeping, the Work &amp; Shift
 * Scheduler tables and backup file handling.
 */
public class PubOperations {

    /**
     * Log tag shared by every error this class reports; failures are logged and swallowed rather
     * than thrown.
     */
    private static final String TAG = "PubOperations";
    /**
     * Static, so the job creation and the job removal below are serialized across all instances,
     * not just within one object.
     */
    private static final Object JOB_LOCK = new Object();

    // Defaults of the per-job values copied into tblsetting (same strings the screens write)
    private static final String DEFAULT_OPTTRACKS = "0|Cash Tips|0|Tips Paid By Credit Card|0|Tips From Other Department";
    /**
     * Three pipe-separated fields; split_setting falls back to this when the stored value has
     * fewer than 3.
     */
    private static final String DEFAULT_OPTTRACKS2 = "0|1|8";
    /**
     * Six pipe-separated fields in amount/label pairs, like the optional-tracks default.
     */
    private static final String DEFAULT_TIPOUTS = "0|Tip-Outs Bar Tender|0|Tip-Outs to Food Runner|0|Tip-Outs to Busser";
    /**
     * Two fields: one amount and its label.
     */
    private static final String DEFAULT_TIPOUTS2 = "0|New Tip Out Option";
    /**
     * Four pipe-separated percentages, all zero; used for both tip-out percentage settings.
     */
    private static final String DEFAULT_PERCENTAGES = "0|0|0|0";
    /**
     * Colour given to an auto-created job and returned by getJobColor when the stored code is
     * missing or not a #RRGGBB / #AARRGGBB value.
     */
    private static final String DEFAULT_JOB_COLOR = "#FBF1DB";

    // tblsetting keys of values that have no table of their own
    private static final String KEY_AUTO_JOB = "auto_generated_job";
    /**
     * Holds the id of the job created by setUpJobForNewUser; removeAutoGeneratedJobs reads it to
     * decide whether that job may be deleted.
     */
    private static final String KEY_SIGNIN_STATUS = "wss_signin_status";
    /**
     * Stored as "true"/"false" text; getSignInStatus compares it case-insensitively.
     */
    private static final String KEY_SIGNIN_TIME = "wss_signin_time";
    /**
     * Sign-in moment in milliseconds, stored as text and read back through toLong.
     */
    private static final String KEY_PAUSE_STATUS = "wss_pause_status";
    /**
     * Same "true"/"false" convention as the sign-in status.
     */
    private static final String KEY_PAUSE_TIME = "wss_pause_time";
    /**
     * Moment the pause began, in milliseconds as text.
     */
    private static final String KEY_DEDUCT_MINS = "wss_deduct_mins";
    /**
     * Whole minutes, read back with the int overload of getsettings.
     */
    private static final String KEY_PAUSED_OPT = "wss_paused_opt";
    /**
     * Either "auto" or "manual"; getPausedOpt returns "auto" when the row is absent.
     */
    private static final String KEY_REPORT_MAIL = "wss_report_sent_to_mail";
    /**
     * Address the time report goes to; empty when none is stored.
     */
    private static final String KEY_MAIL_APP_ACTIVITY = "wss_email_app_activity";
    /**
     * This key and the one above are only written here, never read in this class.
     */
    private static final String KEY_MAIL_APP_PACKAGE = "wss_email_app_package";

    // Backup file encryption
    private static final String ENC_PREFIX = "enc_";
    /**
     * Hashed with SHA-256 in backupKey to give the AES key; the same key is derived on every run,
     * so any encrypted backup can be read back by decryptFileOnly.
     */
    private static final String BACKUP_PASSPHRASE = "com.obmevo.tipsee/backup";

    /** The 15 job colours offered by the job setup screens (swatches color1..color15). */
    public String[] colors = {
            "#D9D2E9", "#F4C7C3", "#FCE8B2", "#B7E1CD", "#C9DAF8",
            "#FBF1DB", "#F9CB9C", "#A2C4C9", "#EAD1DC", "#B6D7A8",
            "#FFE599", "#9FC5E8", "#D5A6BD", "#CFE2F3", "#E6B8AF"
    };

    /** Billing public key, stored in pieces; no key is shipped, only this placeholder. */
    public String PROP_SEQUENCE = "BILLING|PUBLIC|KEY|NOT|SET";

    /**
     * Used for the database, resources, system services and preferences; it may or may not be an
     * Activity.
     */
    private final Context ctx;
    /**
     * Null when the instance was built from a plain Context; the navigation, exit and URL methods
     * check for this.
     */
    private final Activity act;
    /**
     * Null whenever act is null in the one-argument constructor; showFragment then returns without
     * doing anything.
     */
    private final FragmentManager fm;
    /**
     * Created on first use by db(), so building this object does not open the database.
     */
    private DbHelper dbhelper;

    /**
     * For a non-Activity context act and fm stay null, which silently disables fragment navigation
     * and exitapplication.
     */
    public PubOperations(Context context) {
        this.ctx = context;
        this.act = (context instanceof Activity) ? (Activity) context : null;
        this.fm = (act != null) ? act.getFragmentManager() : null;
    }

    /**
     * A null FragmentManager falls back to the activity's own manager, so callers may pass null
     * when they have no child manager.
     */
    public PubOperations(Activity activity, FragmentManager fragmentManager) {
        this.ctx = activity;
        this.act = activity;
        this.fm = (fragmentManager != null) ? fragmentManager
                : (activity != null ? activity.getFragmentManager() : null);
    }

    // ------------------------------------------------------------------ database helpers

    private synchronized SQLiteDatabase db() {
        // The helper is opened once per instance; the method is synchronized so two threads cannot
        // create two helpers for the same object.
        if (dbhelper == null) {
            dbhelper = new DbHelper(ctx);
        }
        // Each call asks the helper for the writable database again; the helper hands back the one
        // it already opened rather than opening a new one.
        return dbhelper.getWritableDatabase();
    }

    /**
     * Returns the first column of the first row as text, or null when there is no row, the value
     * is SQL NULL or the query throws; the cursor is closed in every case.
     */
    private String queryString(String sql, String[] args) {
        Cursor c = null;
        try {
            c = db().rawQuery(sql, args);
            // The null check keeps a SQL NULL, such as MAX() over no rows, from reaching getString
            // and makes it look like "no value".
            if (c.moveToFirst() && !c.isNull(0)) {
                return c.getString(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "query failed: " + sql, e);
        } finally {
            if (c != null) c.close();
        }
        return null;
    }

    /**
     * Parses through double so stored values such as "3.0" work; the cast drops the fraction, so
     * "2.9" gives 2; no row, NULL or text that is not a number gives def.
     */
    private int queryInt(String sql, String[] args, int def) {
        String s = queryString(sql, args);
        if (s == null) return def;
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Same lookup as queryInt without the truncation; AVG or SUM over no rows comes back as NULL
     * and so yields def.
     */
    private double queryDouble(String sql, String[] args, double def) {
        String s = queryString(sql, args);
        if (s == null) return def;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * True when the query returns at least one row; a failed query counts as no row and returns
     * false.
     */
    private boolean exists(String sql, String[] args) {
        Cursor c = null;
        try {
            c = db().rawQuery(sql, args);
            return c.moveToFirst();
        } catch (Exception e) {
            Log.e(TAG, "query failed: " + sql, e);
            return false;
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Null, blank or text that is not a number gives 0; parsing through double accepts " 12.7 "
     * and yields 12.
     */
    private static long toLong(String s) {
        if (s == null) return 0;
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Narrowing cast, so a value beyond int range wraps instead of clamping.
     */
    private static int toInt(String s) {
        return (int) toLong(s);
    }

    /**
     * A column the cursor does not have (index -1) gives null instead of throwing, so readers work
     * with older table layouts.
     */
    private static String colString(Cursor c, String col) {
        int idx = c.getColumnIndex(col);
        return (idx < 0 || c.isNull(idx)) ? null : c.getString(idx);
    }

    /**
     * Missing columns, NULLs and text that is not a number all become 0.
     */
    private static long colLong(Cursor c, String col) {
        return toLong(colString(c, col));
    }

    // ------------------------------------------------------------------ settings (tblsetting)

    public String getsettings(String name, String def) {
        // Reads the row with the highest rowid, so if duplicates exist the most recently inserted
        // one wins; fixDuplicateSettings keeps that same row.
        String v = queryString("SELECT setting_value FROM tblsetting WHERE setting_name = ? ORDER BY rowid DESC LIMIT 1",
                new String[]{name});
        return v == null ? def : v;
    }

    /**
     * The cast to String picks the text overload, which returns null when the row is missing;
     * "5.0" parses to 5, while text that is not a number falls back to def.
     */
    public int getsettings(String name, int def) {
        String v = getsettings(name, (String) null);
        if (v == null) return def;
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Updates every row with this name when one exists, otherwise inserts; either way is_sync goes
     * to 0 so the setting is uploaded again. Returns false when nothing was written or the call
     * failed.
     */
    public boolean changesettings(String name, String value) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("setting_value", value);
            cv.put("is_sync", 0);
            if (is_setting(name)) {
                return db().update("tblsetting", cv, "setting_name = ?", new String[]{name}) > 0;
            }
            cv.put("setting_name", name);
            return db().insert("tblsetting", null, cv) != -1;
        } catch (Exception e) {
            Log.e(TAG, "changesettings " + name, e);
            return false;
        }
    }

    /**
     * Only checks that a row exists; a stored NULL or empty value still counts as present.
     */
    public boolean is_setting(String name) {
        return exists("SELECT 1 FROM tblsetting WHERE setting_name = ?", new String[]{name});
    }

    /** Keeps only the newest row of a setting that was inserted more than once. */
    public void fixDuplicateSettings(String name) {
        // MAX(rowid) over no rows is NULL, which queryInt turns into -1, so nothing is deleted
        // when the setting is absent.
        try {
            int keep = queryInt("SELECT MAX(rowid) FROM tblsetting WHERE setting_name = ?", new String[]{name}, -1);
            if (keep != -1) {
                db().delete("tblsetting", "setting_name = ? AND rowid <> ?", new String[]{name, String.valueOf(keep)});
            }
        } catch (Exception e) {
            Log.e(TAG, "fixDuplicateSettings " + name, e);
        }
    }

    /**
     * Accepts several truthy spellings: "yes", "true" and "on" in any case, or "1"; anything else,
     * including no row, means off.
     */
    public boolean client_track() {
        String v = getsettings("clienttrack", "no").trim();
        return v.equalsIgnoreCase("yes") || v.equals("1") || v.equalsIgnoreCase("true") || v.equalsIgnoreCase("on");
    }

    /** "jobs" or "shifts": how the user calls a job. */
    public String job_or_shift() {
        // Whatever is stored comes back unchecked; autoJobName only tests it for "shifts".
        return getsettings("joborshift", "jobs");
    }

    /** Start page 1..6 (set:startpage); the row is created with 5 (Startup page) when missing. */
    public int get_startpage() {
        // Creating the row here means the next call reads it; a stored value outside 1..6 also
        // yields 5 but is left as it is in the table.
        if (!is_setting("startpage")) {
            changesettings("startpage", "5");
            return 5;
        }
        int page = getsettings("startpage", 5);
        return (page < 1 || page > 6) ? 5 : page;
    }

    /**
     * A value is kept only when splitting on "|" gives at least parts fields; limit -1 keeps
     * trailing empty fields, so "0|1|" counts as 3. Shorter or missing values return def.
     */
    private String split_setting(String name, String def, int parts) {
        String v = getsettings(name, def);
        if (v == null || v.split("\\|", -1).length < parts) {
            return def;
        }
        return v;
    }

    /**
     * Needs six fields; a stored "0|Cash Tips" has two and so returns the full default.
     */
    public String pullopttracks() {
        return split_setting("optionaltracks", DEFAULT_OPTTRACKS, 6);
    }

    public String pullopttracks2() {
        return split_setting("optionaltracks2", DEFAULT_OPTTRACKS2, 3);
    }

    public String pulltipoutops() {
        return split_setting("tipoutvals", DEFAULT_TIPOUTS, 6);
    }

    public String pulltipoutops2() {
        return split_setting("extratipout", DEFAULT_TIPOUTS2, 2);
    }

    public String pulltipout_percentages() {
        return split_setting("to_percentages", DEFAULT_PERCENTAGES, 4);
    }

    public String pulltipout_percentages_sales() {
        return split_setting("to_percentages_sales", DEFAULT_PERCENTAGES, 4);
    }

    // ------------------------------------------------------------------ jobs

    public int getActiveJobId() {
        // INNER JOIN drops setup rows that point at a deleted job; when none is left, the default
        // job is tried and then the lowest non-terminated job id, and 0 means there is no job at
        // all.
        int id = queryInt("SELECT a.jhistory_id FROM tblactivejobsetup a INNER JOIN tbljhistory j ON j.id = a.jhistory_id " +
                "ORDER BY a.id DESC LIMIT 1", null, 0);
        if (id > 0) return id;
        int def = getDefaultJobId();
        if (def > 0) return def;
        return queryInt("SELECT id FROM tbljhistory WHERE id NOT IN (SELECT jhistory_id FROM tblterminatedjobs WHERE jhistory_id IS NOT NULL) " +
                "ORDER BY id ASC LIMIT 1", null, 0);
    }

    /**
     * Replaces the single row of tblactivejobsetup rather than adding one.
     */
    public void setActiveJobId(int jobId) {
        setJobSetup("tblactivejobsetup", jobId);
    }

    /** The active job: its id in tbljhistory (the value tips are stored with in jobno). */
    public int get_active_job() {
        // Same lookup as getActiveJobId, including its fallbacks.
        return getActiveJobId();
    }

    /**
     * Like the active lookup but with no fallback: 0 when there is no default row or its job was
     * deleted.
     */
    public int getDefaultJobId() {
        return queryInt("SELECT d.jhistory_id FROM tbldefaultjobsetup d INNER JOIN tbljhistory j ON j.id = d.jhistory_id " +
                "ORDER BY d.id DESC LIMIT 1", null, 0);
    }

    /**
     * Stored the same way as the active job, in a table of its own.
     */
    public void setDefaultJobId(int jobId) {
        setJobSetup("tbldefaultjobsetup", jobId);
    }

    /**
     * False also when the default row points at a job that no longer exists, because of the join.
     */
    public boolean hasDefaultJob() {
        return getDefaultJobId() > 0;
    }

    /**
     * Keeps one row per setup table: the newest row (highest id) is repointed at jobId and all
     * older rows are deleted; an empty table gets a fresh row. Example: rows 3 and 7 → row 7 now
     * holds jobId and row 3 is removed.
     */
    private void setJobSetup(String table, int jobId) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("jhistory_id", jobId);
            cv.put("is_sync", 0);
            // MAX(id) over an empty table is NULL, which turns into -1 and leads to the insert
            // branch.
            int keep = queryInt("SELECT MAX(id) FROM " + table, null, -1);
            if (keep > 0) {
                db().update(table, cv, "id = " + keep, null);
                db().delete(table, "id <> " + keep, null);
            } else {
                db().insert(table, null, cv);
            }
        } catch (Exception e) {
            Log.e(TAG, "setJobSetup " + table, e);
        }
    }

    /**
     * Empty string, never null, when the job is missing, so callers can test length directly.
     */
    public String getActiveJobName(int jobId) {
        String name = queryString("SELECT company FROM tbljhistory WHERE id = ?", new String[]{String.valueOf(jobId)});
        return name == null ? "" : name;
    }

    /**
     * Trims and checks the stored code; "#FBF1DB" and "#80FBF1DB" pass, while "FBF1DB" or "#FFF"
     * fall back to the default.
     */
    public String getJobColor(int jobId) {
        String color = queryString("SELECT colorcode FROM tbljhistory WHERE id = ?", new String[]{String.valueOf(jobId)});
        if (color == null || !color.trim().matches("#([0-9A-Fa-f]{6}|[0-9A-Fa-f]{8})")) {
            return DEFAULT_JOB_COLOR;
        }
        return color.trim();
    }

    /**
     * Compares names without regard to case or surrounding spaces, so " Bar " matches "bar".
     */
    public boolean checkIfJobNameExist(String company) {
        return exists("SELECT id FROM tbljhistory WHERE LOWER(TRIM(company)) = LOWER(TRIM(?))", new String[]{company});
    }

    /** Id the next job row will get (used as its jobno). */
    public int getLastJobId() {
        // sqlite_sequence keeps the highest id AUTOINCREMENT ever used, even after deletes, while
        // MAX(id) covers a table without that row; with seq 7 and MAX(id) 5 the next id is taken
        // to be 8.
        int seq = queryInt("SELECT seq FROM sqlite_sequence WHERE name = 'tbljhistory'", null, 0);
        int max = queryInt("SELECT MAX(id) FROM tbljhistory", null, 0);
        return Math.max(seq, max) + 1;
    }

    /**
     * The newest termination row wins; "" means the job was never terminated.
     */
    public String getJobTerminiationDate(int jobId) {
        String d = queryString("SELECT termination_date FROM tblterminatedjobs WHERE jhistory_id = ? ORDER BY id DESC LIMIT 1",
                new String[]{String.valueOf(jobId)});
        return d == null ? "" : d;
    }

    /**
     * Checks both tips tables, because which one holds entries depends on the client-track
     * setting.
     */
    public boolean checkIfJobHasTips(int jobId) {
        String[] a = {String.valueOf(jobId)};
        return exists("SELECT id FROM tbltips WHERE jobno = ? LIMIT 1", a)
                || exists("SELECT id FROM tblclienttips WHERE jobno = ? LIMIT 1", a);
    }

    /**
     * The checkbox value is read as a number, so "1", "1.0" and 1 all count as ticked.
     */
    public boolean checkIfJobCommissionPay(int jobId) {
        return queryDouble("SELECT commission_pay_chkbox FROM tbljhistory WHERE id = ?",
                new String[]{String.valueOf(jobId)}, 0) == 1;
    }

    /**
     * Boxed on return; a missing job or NULL commission gives 0.0.
     */
    public Double getJobCommissionPay(int jobId) {
        return queryDouble("SELECT commission_pay FROM tbljhistory WHERE id = ?", new String[]{String.valueOf(jobId)}, 0);
    }

    /** Commission percentage over all current jobs that pay commission (their average). */
    public Double getTotalJobCommissionPay() {
        // IFNULL counts a NULL commission as 0 in the average; with no qualifying jobs AVG returns
        // NULL and the method returns 0.
        return queryDouble("SELECT AVG(IFNULL(commission_pay,0)) FROM tbljhistory WHERE commission_pay_chkbox = 1 " +
                "AND id NOT IN (SELECT jhistory_id FROM tblterminatedjobs WHERE jhistory_id IS NOT NULL)", null, 0);
    }

    /** Hourly base pay of the active job. */
    public double gethourlywage() {
        // Uses the active job with its fallbacks, so it gives 0 only when no job exists or the job
        // has no base pay.
        return gethourlywage(getActiveJobId());
    }

    /**
     * Plain base pay lookup; 0 when the job or value is missing.
     */
    public double gethourlywage(int jobId) {
        return queryDouble("SELECT basepay FROM tbljhistory WHERE id = ?", new String[]{String.valueOf(jobId)}, 0);
    }

    /** Average hourly base pay over the current jobs that are paid by the hour. */
    public double gethourlywageAllJob() {
        // Same shape as the commission average: terminated jobs are left out, NULL pay counts as
        // 0, and no jobs gives 0.
        return queryDouble("SELECT AVG(IFNULL(basepay,0)) FROM tbljhistory WHERE basepay_chkbox = 1 " +
                "AND id NOT IN (SELECT jhistory_id FROM tblterminatedjobs WHERE jhistory_id IS NOT NULL)", null, 0);
    }

    /** Runs a query that selects jobno values and returns the average hourly pay of those jobs. */
    public double getCorrectHourWageForAllJob(String sql) {
        // Looks each row's job up again and averages per row, not per job, so a job that appears
        // in several rows weighs more: rows for jobs 1, 1, 2 with pay 10, 10, 16 give 12.
        Cursor c = null;
        double total = 0;
        int count = 0;
        try {
            c = db().rawQuery(sql, null);
            if (c.moveToFirst()) {
                // Takes the column named jobno when the query has one, otherwise the first column.
                int idx = c.getColumnIndex("jobno");
                if (idx < 0) idx = 0;
                do {
                    // Each call runs a separate query while this cursor is still open.
                    total += gethourlywage(c.getInt(idx));
                    count++;
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "getCorrectHourWageForAllJob", e);
        } finally {
            if (c != null) c.close();
        }
        // No rows, or a failed query, gives 0 instead of dividing by zero.
        return count == 0 ? 0 : total / count;
    }

    /** Runs a caller-built sum query and returns its hours column (hrsworked). */
    public double getTotalHours(String sql) {
        // Reads just the first row of a query the caller built; any later rows are ignored.
        Cursor c = null;
        try {
            c = db().rawQuery(sql, null);
            if (c.moveToFirst()) {
                // Tries three spellings of the hours column and then the first column, so queries
                // built with different aliases all work.
                int idx = c.getColumnIndex("hrsworked");
                if (idx < 0) idx = c.getColumnIndex("hrworked");
                if (idx < 0) idx = c.getColumnIndex("hoursworked");
                if (idx < 0) idx = 0;
                return c.isNull(idx) ? 0 : c.getDouble(idx);
            }
        } catch (Exception e) {
            Log.e(TAG, "getTotalHours", e);
        } finally {
            if (c != null) c.close();
        }
        return 0;
    }

    /** The wage an entry of the given day gets when none is typed: the job's hourly base pay. */
    public double return_initialwage(String date, int jobId) {
        // The date is not consulted; the result is the job's current base pay.
        return gethourlywage(jobId);
    }

    /** Default hours of a job as text for the hours box ("" when none). */
    public String pulldefaulthoursnew(String date, int jobId) {
        // Whole numbers drop the decimal part: 8.0 gives "8", 7.5 gives "7.5", and 0 or less gives
        // "" so the hours box stays empty.
        double h = queryDouble("SELECT defaulthours FROM tbljhistory WHERE id = ?", new String[]{String.valueOf(jobId)}, 0);
        if (h <= 0) return "";
        if (h == Math.floor(h)) return String.valueOf((long) h);
        return String.valueOf(h);
    }

    /** Sum of this year's tips. */
    public double getYearEarnedTip() {
        // Dates are stored as "yyyy/MM/dd", so a LIKE on "yyyy/%" matches every day of the current
        // year.
        String year = new SimpleDateFormat("yyyy", Locale.US).format(new Date());
        // Sums the table that matches the client-track setting, the same table the rest of the app
        // records tips in.
        String table = client_track() ? "tblclienttips" : "tbltips";
        return queryDouble("SELECT SUM(IFNULL(tipamt,0)) FROM " + table + " WHERE tipdate LIKE ?",
                new String[]{year + "/%"}, 0);
    }

    /** Stores the job's base pay as the wage of entries that have none (only those when onlyMissing). */
    public void refactor_wages(boolean onlyMissing) {
        // With onlyMissing, only rows whose wage is NULL or 0 are touched, so wages typed by the
        // user survive.
        String cond = onlyMissing ? " AND (wageselected IS NULL OR wageselected = 0)" : "";
        for (String t : new String[]{"tbltips", "tblclienttips"}) {
            try {
                // A correlated subquery copies each row's job base pay; rows of jobs without
                // positive base pay are skipped, and is_sync 0 makes changed rows upload again.
                // Each table runs in its own try so a failure on one does not stop the other.
                db().execSQL("UPDATE " + t + " SET is_sync = 0, wageselected = " +
                        "(SELECT IFNULL(basepay,0) FROM tbljhistory WHERE tbljhistory.id = " + t + ".jobno) " +
                        "WHERE jobno IN (SELECT id FROM tbljhistory WHERE IFNULL(basepay,0) > 0)" + cond);
            } catch (Exception e) {
                Log.e(TAG, "refactor_wages " + t, e);
            }
        }
    }

    /** On the first start: give old entries without a wage the wage of their job (once). */
    public void wagefirst() {
        // The "refactored" flag makes this a one-time step; it is set even if the update failed
        // and was only logged.
        if (!getsettings("refactored", "no").equalsIgnoreCase("yes")) {
            refactor_wages(true);
            changesettings("refactored", "yes");
        }
    }

    /** Ensures there is a job to record tips for: creates "Job 1" (or "Shift 1") for a new user. */
    public void setUpJobForNewUser() {
        // Holding the lock keeps a concurrent removeAutoGeneratedJobs from deleting the job while
        // it is created and selected here.
        synchronized (JOB_LOCK) {
            try {
                // Runs only when tbljhistory is completely empty; jobs that exist, even terminated
                // ones, block creation.
                if (!exists("SELECT id FROM tbljhistory LIMIT 1", null)) {
                    String name = autoJobName();
                    ContentValues cv = new ContentValues();
                    cv.put("company", name);
                    cv.put("startdate", new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date()));
                    cv.put("enddate", "");
                    cv.put("basepay", 0);
                    cv.put("basepay_chkbox", 0);
                    cv.put("commission_pay", 0);
                    cv.put("commission_pay_chkbox", 0);
                    cv.put("colorcode", DEFAULT_JOB_COLOR);
                    cv.put("defaulthours", 0);
                    cv.put("non_paid_minutes", 0);
                    long id = db().insert("tbljhistory", null, cv);
                    if (id != -1) {
                        ContentValues jn = new ContentValues();
                        // jobno is set to the new row id, matching the rule fixJobNoWithZeroValue
                        // applies to older rows.
                        jn.put("jobno", id);
                        db().update("tbljhistory", jn, "id = " + id, null);
                        // The new job becomes both the active and the default job, so
                        // getActiveJobId finds it without any fallback.
                        setActiveJobId((int) id);
                        setDefaultJobId((int) id);
                        // Records the id so removeAutoGeneratedJobs can later recognise this job
                        // as the generated one.
                        changesettings(KEY_AUTO_JOB, String.valueOf(id));
                    }
                } else if (queryInt("SELECT COUNT(*) FROM tblactivejobsetup a INNER JOIN tbljhistory j ON j.id = a.jhistory_id",
                        null, 0) == 0) {
                    // Jobs exist but no active row points at one: the job picked by the fallback
                    // chain is written down as the active one.
                    setActiveJobId(getActiveJobId());
                }
            } catch (Exception e) {
                Log.e(TAG, "setUpJobForNewUser", e);
            }
        }
    }

    /**
     * "Shift 1" when the user calls jobs shifts, otherwise "Job 1"; removeAutoGeneratedJobs looks
     * for these exact names.
     */
    private String autoJobName() {
        return (job_or_shift().equalsIgnoreCase("shifts") ? "Shift" : "Job") + " 1";
    }

    /** Removes the job setUpJobForNewUser made once the user has a job of his own and never used it. */
    public void removeAutoGeneratedJobs() {
        // Shares the lock with setUpJobForNewUser so creation and removal never overlap.
        synchronized (JOB_LOCK) {
            try {
                String marker = getsettings(KEY_AUTO_JOB, "");
                // Nothing happens when the marker is missing or not numeric.
                if (!isNumber(marker)) return;
                int autoId = (int) Double.parseDouble(marker);
                String company = queryString("SELECT company FROM tbljhistory WHERE id = ?", new String[]{String.valueOf(autoId)});
                String a = String.valueOf(autoId);
                // The job counts as used when it is gone, was renamed, or has tips, shifts or
                // schedules; in that case only the marker is dropped and the job stays.
                boolean used = company == null
                        || !(company.equals("Job 1") || company.equals("Shift 1"))
                        || checkIfJobHasTips(autoId)
                        || exists("SELECT id FROM TjobCheckInOutDetail WHERE job_id = ? LIMIT 1", new String[]{a})
                        || exists("SELECT id FROM TDefaultScheduler WHERE job_id = ? LIMIT 1", new String[]{a});
                if (used) {
                    // it is a real job now (or gone): stop tracking it
                    db().delete("tblsetting", "setting_name = ?", new String[]{KEY_AUTO_JOB});
                    return;
                }
                // Looks for another job that is not terminated to take the generated job's place;
                // without one the generated job is kept so the user still has something to record
                // against.
                int other = queryInt("SELECT id FROM tbljhistory WHERE id <> ? AND id NOT IN (SELECT jhistory_id FROM tblterminatedjobs WHERE jhistory_id IS NOT NULL) " +
                        "ORDER BY id ASC LIMIT 1", new String[]{a}, 0);
                if (other <= 0) return; // still the only job
                // Both flags are read before the delete, because afterwards the lookups would
                // already fall back to another job.
                boolean wasActive = getActiveJobId() == autoId;
                boolean wasDefault = getDefaultJobId() == autoId;
                // Removes the job row and its per-job tip-out, optional-track and tip-target rows.
                db().delete("tbljhistory", "id = ?", new String[]{a});
                db().delete("tbljobtipouts", "jhistory_id = ?", new String[]{a});
                db().delete("tbljobopttrack", "jhistory_id = ?", new String[]{a});
                db().delete("tbljobtiptarget", "jhistory_id = ?", new String[]{a});
                // Only the setup rows that named the deleted job are moved to the replacement.
                if (wasActive) setActiveJobId(other);
                if (wasDefault) setDefaultJobId(other);
                db().delete("tblsetting", "setting_name = ?", new String[]{KEY_AUTO_JOB});
            } catch (Exception e) {
                Log.e(TAG, "removeAutoGeneratedJobs", e);
            }
        }
    }

    /** Jobs without a job number get their id; tips without a job go to the default job. */
    public void fixJobNoWithZeroValue(Context context) {
        try {
            // Jobs with no number get their own id, the same rule setUpJobForNewUser uses.
            db().execSQL("UPDATE tbljhistory SET jobno = id WHERE jobno IS NULL OR jobno = 0");
            int job = getDefaultJobId();
            if (job <= 0) job = getActiveJobId();
            if (job > 0) {
                // Tips without a job go to the default job, or to the active job when there is no
                // default; when no job exists they are left alone.
                db().execSQL("UPDATE tbltips SET jobno = " + job + ", is_sync = 0 WHERE jobno IS NULL OR jobno = 0");
                db().execSQL("UPDATE tblclienttips SET jobno = " + job + ", is_sync = 0 WHERE jobno IS NULL OR jobno = 0");
            }
        } catch (Exception e) {
            Log.e(TAG, "fixJobNoWithZeroValue", e);
        }
    }

    /**
     * Rewrites NULL commission fields as 0 so the numeric checks and averages above see a value.
     */
    public void fixCommissionPayCheckBoxNull() {
        try {
            db().execSQL("UPDATE tbljhistory SET commission_pay_chkbox = 0 WHERE commission_pay_chkbox IS NULL");
            db().execSQL("UPDATE tbljhistory SET commission_pay = 0 WHERE commission_pay IS NULL");
        } catch (Exception e) {
            Log.e(TAG, "fixCommissionPayCheckBoxNull", e);
        }
    }

    /**
     * True when at least one optional-track row exists for the job.
     */
    public boolean checkIfJobOptTrackExist(int jobId) {
        return exists("SELECT id FROM tbljobopttrack WHERE jhistory_id = ?", new String[]{String.valueOf(jobId)});
    }

    /** The job's optional tracks row, positioned on the first row; null when the job has none. */
    public Cursor getJobOptTrackData(int jobId) {
        // The newest row is returned; firstRowOrNull leaves the caller owning and closing the
        // cursor.
        return firstRowOrNull("SELECT * FROM tbljobopttrack WHERE jhistory_id = ? ORDER BY id DESC LIMIT 1", jobId);
    }

    /**
     * True when at least one tip-out row exists for the job.
     */
    public boolean checkIfJobTipOutsExist(int jobId) {
        return exists("SELECT id FROM tbljobtipouts WHERE jhistory_id = ?", new String[]{String.valueOf(jobId)});
    }

    /** The job's tip-out row, positioned on the first row; null when the job has none. */
    public Cursor getJobTipOutsData(int jobId) {
        // Newest row first; the caller must close the cursor it receives.
        return firstRowOrNull("SELECT * FROM tbljobtipouts WHERE jhistory_id = ? ORDER BY id DESC LIMIT 1", jobId);
    }

    /**
     * Returns an open cursor on its first row or null; on no rows or an error nothing is left open
     * here, so a non-null result is the caller's to close.
     */
    private Cursor firstRowOrNull(String sql, int jobId) {
        try {
            Cursor c = db().rawQuery(sql, new String[]{String.valueOf(jobId)});
            if (c.moveToFirst()) return c;
            c.close();
        } catch (Exception e) {
            Log.e(TAG, sql, e);
        }
        return null;
    }

    /**
     * Fills the detail object from one tbljhistory row; null when the id matches nothing or the
     * read fails.
     */
    public JobShiftDetail selectJobDetail(String jobId) {
        Cursor c = null;
        try {
            c = db().rawQuery("SELECT * FROM tbljhistory WHERE id = ?", new String[]{jobId});
            if (c.moveToFirst()) {
                JobShiftDetail d = new JobShiftDetail();
                d.job_id = c.getInt(c.getColumnIndex("id"));
                d.name = colString(c, "company");
                // Dates stored as "yyyy/MM/dd" become milliseconds at local midnight; blank or
                // unparsable dates become 0.
                d.starting_date = sqlDateToMillis(colString(c, "startdate"));
                d.ending_date = sqlDateToMillis(colString(c, "enddate"));
                // A start time may be "HH:mm" or milliseconds, see timeToMillis.
                d.starting_time = timeToMillis(colString(c, "default_start_time"));
                d.defaul_time = colLong(c, "defaulthours");
                d.non_paid_minutes = colLong(c, "non_paid_minutes");
                // Both flags come from the setup tables, each through a separate query.
                d.default_job = (getDefaultJobId() == d.job_id) ? "1" : "0";
                d.isselected = (getActiveJobId() == d.job_id) ? 1 : 0;
                return d;
            }
        } catch (Exception e) {
            Log.e(TAG, "selectJobDetail", e);
        } finally {
            if (c != null) c.close();
        }
        return null;
    }

    /**
     * Parsed in the device's time zone; null, blank or unparsable text gives 0.
     */
    private static long sqlDateToMillis(String d) {
        if (d == null || d.trim().isEmpty()) return 0;
        try {
            return new SimpleDateFormat("yyyy/MM/dd", Locale.US).parse(d.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** A stored start time: milliseconds, or "HH:mm". */
    private static long timeToMillis(String t) {
        // Null or blank gives 0.
        if (t == null || t.trim().isEmpty()) return 0;
        t = t.trim();
        if (t.contains(":")) {
            try {
                // A time with no date parses to that time on the epoch day in the device's time
                // zone, and that instant is returned.
                Date d = new SimpleDateFormat("HH:mm", Locale.US).parse(t);
                return d.getTime();
            } catch (ParseException e) {
                return 0;
            }
        }
        // Text without a colon is taken as a millisecond count.
        return toLong(t);
    }

    /** Shows or hides the job switcher of the toolbar menu and names the active job on it. */
    public void recheckjob(boolean hasthree, Menu menu, boolean hidejobs) {
        // A null menu or a menu without the job toggle leaves the call with no effect.
        if (menu == null) return;
        MenuItem jobtoggle = menu.findItem(R.id.jobtoggle);
        if (jobtoggle == null) return;
        jobtoggle.setVisible(!hidejobs);
        if (!hidejobs) {
            String name = getActiveJobName(getActiveJobId());
            // An empty name leaves the previous title on the item.
            if (name.length() > 0) {
                jobtoggle.setTitle(name);
            }
        }
    }

    // ------------------------------------------------------------------ dates and numbers

    public boolean isNumber(String s) {
        // Null or blank is not a number.
        if (s == null) return false;
        s = s.trim();
        if (s.isEmpty()) return false;
        try {
            double d = Double.parseDouble(s);
            // Double.parseDouble also accepts "NaN" and "Infinity", which this excludes.
            return !Double.isNaN(d) && !Double.isInfinite(d);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** True for a value that names something: not empty, not 0/-1/null. */
    public boolean isData(String s) {
        // " 0 ", "-1", "NULL" and "" all count as no data; "5" or "abc" counts as data.
        if (s == null) return false;
        s = s.trim();
        return !(s.isEmpty() || s.equals("0") || s.equals("-1") || s.equalsIgnoreCase("null"));
    }

    /**
     * Index 0 is January; short names are the first three letters.
     */
    private static final String[] MONTHS_LONG = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};

    /** "01".."12" → month name, short ("Jan") when short_name. */
    public String get_monthname_equivalent(String month, boolean short_name) {
        // "03" and "3" both give month 3; anything outside 1..12, including text, gives "".
        int m = toInt(month);
        if (m < 1 || m > 12) return "";
        String name = MONTHS_LONG[m - 1];
        return short_name ? name.substring(0, 3) : name;
    }

    /** Month name (full or short) or number → two-digit month "01".."12". */
    public String getnum_month(String month) {
        // Null, and any value it cannot read, gives "01".
        if (month == null) return "01";
        String m = month.trim();
        // A numeric value is used when it is 1..12: "3" becomes "03".
        if (isNumber(m)) {
            int n = toInt(m);
            if (n >= 1 && n <= 12) return String.format(Locale.US, "%02d", n);
        }
        // Names are matched on their first three letters in any case, so "march", "MAR" and "Mar."
        // all give "03"; "13" fails both tests and gives "01".
        if (m.length() >= 3) {
            String prefix = m.substring(0, 3);
            for (int i = 0; i < 12; i++) {
                if (MONTHS_LONG[i].substring(0, 3).equalsIgnoreCase(prefix)) {
                    return String.format(Locale.US, "%02d", i + 1);
                }
            }
        }
        return "01";
    }

    /**
     * Formats a "yyyy/MM/dd" date. monthname: "January{sep}05{sep}2024" (short "Jan" when shortmonth),
     * otherwise "01{sep}05{sep}2024"; nozeros drops leading zeros of day (and month number).
     */
    public String convertsqldate(String sqldate, String sep, boolean monthname, boolean shortmonth, boolean nozeros) {
        // Null gives "" rather than throwing.
        if (sqldate == null) return "";
        // Accepts "/" or "-" between parts; the year is passed through as written.
        String[] p = sqldate.trim().split("[/\\-]");
        // Text that does not split into three parts is returned as it came in.
        if (p.length < 3) return sqldate;
        String year = p[0];
        int mon = toInt(p[1]);
        int day = toInt(p[2]);
        String dd = nozeros ? String.valueOf(day) : String.format(Locale.US, "%02d", day);
        if (monthname) {
            String name = get_monthname_equivalent(String.valueOf(mon), shortmonth);
            return name + sep + dd + sep + year;
        }
        String mm = nozeros ? String.valueOf(mon) : String.format(Locale.US, "%02d", mon);
        return mm + sep + dd + sep + year;
    }

    /** Decimal hours → "H:MM hrs". */
    public String convert_regulartime(double hours) {
        // Rounds to whole minutes first, so 8.5 gives "8:30 hrs", 8.999 gives "9:00 hrs" and -1.25
        // gives "-1:15 hrs".
        boolean neg = hours < 0;
        long totalMinutes = Math.round(Math.abs(hours) * 60);
        return (neg ? "-" : "") + (totalMinutes / 60) + ":" + String.format(Locale.US, "%02d", totalMinutes % 60) + " hrs";
    }

    /** "H:MM" → decimal hours as text ("8:30" → "8.5"). */
    public String convert_regulartime(String hhmm) {
        // Null gives "0".
        if (hhmm == null) return "0";
        String[] p = hhmm.trim().split(":");
        // Parts that are not numeric count as 0; "8" alone gives "8.0".
        double h = isNumber(p[0]) ? Double.parseDouble(p[0]) : 0;
        double m = (p.length > 1 && isNumber(p[1])) ? Double.parseDouble(p[1]) : 0;
        double total = h + m / 60.0;
        // Rounded to two decimals: "7:20" is 7.333… and gives "7.33".
        total = Math.round(total * 100) / 100.0;
        return String.valueOf(total);
    }

    /**
     * Uses the device's time zone, so the result is local midnight of that day.
     */
    public Date setTimeToMidnight(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** Hours and minutes → milliseconds (how WSS stores durations). */
    public long getMiliSecondFromHour(int hour, int minute) {
        // Widened to long before multiplying so large hour counts cannot overflow int; 1 h 30 min
        // gives 5,400,000.
        return ((long) hour * 60 + minute) * 60 * 1000;
    }

    /** Whole hours of a duration stored in milliseconds. */
    public long getHourFromSecond(long millis) {
        // Despite its name the argument is milliseconds; 5,400,000 gives 1.
        return millis / (60 * 60 * 1000);
    }

    /** Minutes past the whole hours of a duration stored in milliseconds. */
    public long getMiniFromSecond(long millis) {
        // Minutes left after the whole hours: 5,400,000 ms is 90 minutes, which gives 30.
        return (millis / (60 * 1000)) % 60;
    }

    /** Seconds → "HH:MM". */
    public String convertSecondToHHMM(long seconds) {
        // Negative input becomes "00:00"; seconds are dropped, so 3725 gives "01:02". Hours are
        // not limited to 24.
        if (seconds < 0) seconds = 0;
        return String.format(Locale.US, "%02d:%02d", seconds / 3600, (seconds % 3600) / 60);
    }

    /** Colour of the calendar dialog header. */
    public int getHeader24() {
        // Reads the app's primary colour from resources.
        return ctx.getResources().getColor(R.color.colorPrimary);
    }

    /** First day of the week (Calendar.SUNDAY=1 .. SATURDAY=7): set:weekstart, set:weekstart2 for job 2. */
    public int get_startofweek(int job) {
        // Defaults to 1 (Sunday) when the setting is missing; only the value 2 of job reads the
        // second setting, and only if it exists.
        int ws = getsettings("weekstart", 1);
        if (job == 2 && is_setting("weekstart2")) {
            ws = getsettings("weekstart2", ws);
        }
        // Values outside 1..7 fall back to Sunday.
        return (ws < 1 || ws > 7) ? 1 : ws;
    }

    /** First day of the week as 0 (Sunday) .. 6 (Saturday). */
    public int getMonthFirsDayOfWeek() {
        // Shifts the 1..7 Calendar constant down to 0..6.
        return get_startofweek(getActiveJobId()) - 1;
    }

    /** "Sun".."Sat" (or full names) → 1..7. */
    public int getintdayofweek(String day) {
        // Null or one-letter input gives 1 (Sunday).
        if (day == null || day.trim().length() < 2) return 1;
        String d = day.trim().toLowerCase(Locale.US);
        String[] days = {"su", "mo", "tu", "we", "th", "fr", "sa"};
        for (int i = 0; i < days.length; i++) {
            // Matches on the first two letters, which tell the seven English day names apart:
            // "Thursday" gives 5 and "tue" gives 3.
            if (d.startsWith(days[i])) return i + 1;
        }
        return 1;
    }

    /** Column (1..7) of the given week day in a week that starts on the configured first day. */
    public int rotatedays(String day) {
        // The week start is looked up for the active job.
        int start = get_startofweek(getActiveJobId());
        // With the week starting Monday (2), Monday lands in column 1 and Sunday in column 7: ((1
        // − 2 + 7) % 7) + 1 = 7.
        return ((getintdayofweek(day) - start + 7) % 7) + 1;
    }

    /** After the week start changed: renumbers the week of every tip. */
    public void rotateweekday() {
        // Recomputes every row of both tips tables.
        renumberWeeks(false);
    }

    /** Fills in week and day numbers of tips that have none. */
    public void fixWeekNo() {
        // Touches only rows whose week or day number is NULL or 0.
        renumberWeeks(true);
    }

    /**
     * Recomputes week of year and day of week from each tip's date with the configured week start,
     * writing only rows whose stored numbers differ.
     */
    private void renumberWeeks(boolean onlyMissing) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        // Both week starts are read once, before the loop.
        int ws1 = get_startofweek(1), ws2 = get_startofweek(2);
        for (String t : new String[]{"tbltips", "tblclienttips"}) {
            Cursor c = null;
            try {
                // When onlyMissing is false, no WHERE clause is added and every row is read.
                String where = onlyMissing ? " WHERE weekno IS NULL OR weekno = 0 OR dayno IS NULL OR dayno = 0" : "";
                c = db().rawQuery("SELECT id, tipdate, jobno, weekno, dayno FROM " + t + where, null);
                // An empty table skips straight to the next table; the finally block still closes
                // the cursor.
                if (!c.moveToFirst()) continue;
                // All updates of one table go through one transaction, so they are committed
                // together.
                db().beginTransaction();
                try {
                    do {
                        String tipdate = c.getString(1);
                        // Inside do-while, continue jumps to the moveToNext() test, so rows with
                        // no or unparsable dates are skipped without ending the loop.
                        if (tipdate == null) continue;
                        Date d;
                        try {
                            d = sdf.parse(tipdate);
                        } catch (ParseException e) {
                            continue;
                        }
                        Calendar cal = Calendar.getInstance();
                        // Rows of job 2 use the second week start, all others the first.
                        cal.setFirstDayOfWeek(c.getInt(2) == 2 ? ws2 : ws1);
                        // With at least four days required, week 1 is the first week that has four
                        // or more days of the new year.
                        cal.setMinimalDaysInFirstWeek(4);
                        cal.setTime(d);
                        int weekno = cal.get(Calendar.WEEK_OF_YEAR);
                        int dayno = cal.get(Calendar.DAY_OF_WEEK);
                        // Unchanged rows are not written, so their sync flag stays as it is.
                        if (c.getInt(3) != weekno || c.getInt(4) != dayno) {
                            ContentValues cv = new ContentValues();
                            cv.put("weekno", weekno);
                            cv.put("dayno", dayno);
                            cv.put("is_sync", 0);
                            db().update(t, cv, "id = " + c.getInt(0), null);
                        }
                    } while (c.moveToNext());
                    db().setTransactionSuccessful();
                } finally {
                    // Without setTransactionSuccessful, reached only when the loop ends normally,
                    // ending the transaction rolls back this table's updates.
                    db().endTransaction();
                }
            } catch (Exception e) {
                Log.e(TAG, "renumberWeeks " + t, e);
            } finally {
                if (c != null) c.close();
            }
        }
    }

    // ------------------------------------------------------------------ navigation

    /** Shows the fragment in MainActivity's content frame, keeping the previous page on the back stack. */
    public void gotofragment(Fragment fragment, String[] keys, String[] values, String[] intKeys, int[] intValues) {
        // Pressing Back returns to the page that was shown before.
        showFragment(fragment, keys, values, intKeys, intValues, true);
    }

    /** Shows the fragment in MainActivity's content frame in place of the current page. */
    public void customgotofragment(Fragment fragment, String[] keys, String[] values, String[] intKeys, int[] intValues) {
        // The page is replaced without a back stack entry.
        showFragment(fragment, keys, values, intKeys, intValues, false);
    }

    /**
     * Builds the arguments from parallel key/value arrays and replaces the content frame with the
     * fragment.
     */
    private void showFragment(Fragment fragment, String[] keys, String[] values, String[] intKeys, int[] intValues,
                              boolean backstack) {
        // Without a fragment or a FragmentManager, nothing happens.
        if (fragment == null || fm == null) return;
        // No transaction is started for an activity that is closing.
        if (act != null && act.isFinishing()) return;
        Bundle args = new Bundle();
        if (keys != null && values != null) {
            // Only as many pairs as the shorter array are copied; extra keys or values are
            // ignored.
            for (int i = 0; i < Math.min(keys.length, values.length); i++) {
                args.putString(keys[i], values[i]);
            }
        }
        if (intKeys != null && intValues != null) {
            for (int i = 0; i < Math.min(intKeys.length, intValues.length); i++) {
                args.putInt(intKeys[i], intValues[i]);
            }
        }
        // Arguments are set only when there are some, so a fragment keeps any arguments it already
        // had when none are passed.
        if (!args.isEmpty()) {
            fragment.setArguments(args);
        }
        try {
            android.app.FragmentTransaction ft = fm.beginTransaction().replace(R.id.content_frame, fragment);
            if (backstack) {
                ft.addToBackStack(null);
            }
            // commitAllowingStateLoss lets the change go through even after the activity saved its
            // state, where commit() would throw.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.e(TAG, "fragment transaction", e);
        }
    }

    /** Opens the address in a browser. */
    public void custgotourl(String url) {
        // Null or empty addresses are ignored.
        if (url == null || url.isEmpty()) return;
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (act == null) {
            // Starting an activity from a context that is not an Activity requires a new task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no browser for " + url, e);
        }
    }

    /**
     * Does nothing without an activity or without a focused view, since the window token comes
     * from the focused view.
     */
    public void hideSoftKeyboard(Activity activity) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Closes the app (all of its activities). */
    public void exitapplication() {
        if (act != null) {
            // Finishes this activity and the ones below it in the task that share its affinity;
            // from a plain Context nothing happens.
            act.finishAffinity();
        }
    }

    /**
     * True only when an active network reports it is connected; no ConnectivityManager means
     * offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /** Shows the advert row; tapping it opens the advertised page. */
    public void advert(TableRow adtable, final String url) {
        // A null row is ignored; the listener keeps the url it was given.
        if (adtable == null) return;
        adtable.setVisibility(View.VISIBLE);
        adtable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                custgotourl(url);
            }
        });
    }

    /** Shows the banner area and requests an ad for it (the caller's AdListener handles the result). */
    public void displayad(TableRow adtable, Activity activity, View view, AdView adView) {
        // Shows the row even when there is no AdView; the activity and view arguments are not used
        // here.
        if (adtable != null) adtable.setVisibility(View.VISIBLE);
        if (adView == null) return;
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Manufacturer "abc" with model "abc X1" gives "Abc X1"; with model "X1" it gives "Abc X1" by
     * joining the capitalised manufacturer and the model.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        // The case-insensitive prefix test keeps the manufacturer from appearing twice.
        if (model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US))) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    /**
     * Only the first character is upper-cased; the rest stays as it is.
     */
    private static String capitalize(String s) {
        if (s == null || s.isEmpty()) return "";
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    // ------------------------------------------------------------------ users

    private String loginId(Context context) {
        // Falls back to this object's context when none is passed.
        Context c = context != null ? context : ctx;
        SharedPreferences sp = c.getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);
        // An empty id, which is also the default, means nobody has logged in.
        return sp.getString("login_response_id", "");
    }

    /** Not logged in and no tips recorded yet. */
    public boolean isNewUser(Context context) {
        // Checks both tips tables; a single entry in either makes the user no longer new.
        return loginId(context).isEmpty() && !has_records("tbltips") && !has_records("tblclienttips");
    }

    /** Not logged in but already has tips recorded. */
    public boolean isOldUserNotLoggedIn(Context context) {
        // The counterpart of isNewUser: logged out but with data on the device.
        return loginId(context).isEmpty() && (has_records("tbltips") || has_records("tblclienttips"));
    }

    /**
     * The table name goes into the SQL as given, so callers pass one of the app's own table names.
     */
    public boolean has_records(String table) {
        return exists("SELECT 1 FROM " + table + " LIMIT 1", null);
    }

    /**
     * Matches the version text exactly.
     */
    public boolean has_version_history(String version) {
        return exists("SELECT id FROM tblapphistory WHERE version = ?", new String[]{version});
    }

    /** The app versions this install has run, oldest first. */
    public String get_version_history() {
        // Joins versions with ", "; no rows or a failed query gives "".
        Cursor c = null;
        StringBuilder sb = new StringBuilder();
        try {
            c = db().rawQuery("SELECT version FROM tblapphistory ORDER BY id ASC", null);
            while (c.moveToNext()) {
                if (sb.length() > 0) sb.append(", ");
                sb.append(c.getString(0));
            }
        } catch (Exception e) {
            Log.e(TAG, "get_version_history", e);
        } finally {
            if (c != null) c.close();
        }
        return sb.toString();
    }

    /**
     * Records that an announcement is about to be shown. Returns the log rows when it must not be shown
     * (already shown optionnum times, or last shown less than enddate days ago); empty when it may be shown.
     */
    public ArrayList<HashMap<String, String>> insertannouncementlogs(int announcementId, int enddate, int optionnum) {
        // Decides from the log row whether to show: a missing row means first showing, a row over
        // the view limit or inside the waiting period means not now, otherwise the row is bumped
        // and showing is allowed.
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        Cursor c = null;
        try {
            c = db().rawQuery("SELECT id, announcementid, timestamp, timesviewed FROM announcement_logs WHERE announcementid = ?",
                    new String[]{String.valueOf(announcementId)});
            int logId = -1;
            int viewed = 0;
            long last = 0;
            // If several log rows exist for the announcement, all are returned but the count and
            // time of the last row read are used.
            while (c.moveToNext()) {
                HashMap<String, String> m = new HashMap<>();
                m.put("id", c.getString(0));
                m.put("announcementid", c.getString(1));
                m.put("timestamp", c.getString(2));
                m.put("timesviewed", c.getString(3));
                rows.add(m);
                // Remembered so the update below targets this row.
                logId = c.getInt(0);
                viewed = c.getInt(3);
                last = toLong(c.getString(2));
            }
            // Closed early and set to null so the finally block does not close it again.
            c.close();
            c = null;
            long now = System.currentTimeMillis();
            // First time: a log row is written with one view and an empty list tells the caller to
            // show it.
            if (logId == -1) {
                ContentValues cv = new ContentValues();
                cv.put("announcementid", announcementId);
                cv.put("timestamp", String.valueOf(now));
                cv.put("timesviewed", 1);
                db().insert("announcement_logs", null, cv);
                return new ArrayList<>();
            }
            // A limit of 0 or less is treated as 1, so the announcement is then shown only once.
            int limit = Math.max(optionnum, 1);
            // Days become milliseconds in long arithmetic; negative days count as no wait.
            long waitMillis = Math.max(enddate, 0) * 24L * 60 * 60 * 1000;
            // With a limit of 3 and 2 days' wait, a row viewed once and last shown a day ago is
            // blocked; one shown three days ago passes.
            if (viewed >= limit || now - last < waitMillis) {
                return rows;
            }
            // Allowed: the view count goes up and the time is reset, so the waiting period
            // restarts from now.
            ContentValues cv = new ContentValues();
            cv.put("timestamp", String.valueOf(now));
            cv.put("timesviewed", viewed + 1);
            db().update("announcement_logs", cv, "id = " + logId, null);
            return new ArrayList<>();
        } catch (Exception e) {
            Log.e(TAG, "insertannouncementlogs", e);
            return rows;
        } finally {
            if (c != null) c.close();
        }
    }

    // ------------------------------------------------------------------ licence

    private static final String[][] PACKAGES = {
            {"4.99", "pro_features_monthly"},
            {"24.99", "pro_features_yearly"},
            {"0.95", "wages_only_features_monthly"},
            {"4.95", "wages_only_features_yearly"},
            {"1.95", "wages_report_features_monthly"},
            {"9.95", "wages_report_features_yearly"},
    };

    /**
     * Any row in either purchase table counts as a bought plan.
     */
    private boolean has_purchase() {
        return exists("SELECT 1 FROM tblfeatures LIMIT 1", null)
                || exists("SELECT 1 FROM tblfeaturesInApp LIMIT 1", null);
    }

    /** Pro features unlocked: a subscription bought (tblfeatures / tblfeaturesInApp) or the rewarded-video plan. */
    public boolean is_feature_payed() {
        // The interstitial plan unlocks the features but, unlike a purchase, does not hide ads.
        return has_purchase() || is_interstitial_subscriber();
    }

    /** Ads are hidden only for a bought subscription. */
    public boolean is_remove_ads(Activity activity) {
        // The activity is not consulted.
        return has_purchase();
    }

    /** Name of the bought plan (pro/wages_only/wages_report _features_ monthly/yearly), "" when none. */
    public String getFeatures() {
        // The stored value may be a price or a product name; both are mapped to the product name.
        String pkg = queryString("SELECT substype FROM tblfeaturesInApp ORDER BY id DESC LIMIT 1", null);
        if (pkg == null) return "";
        for (String[] p : PACKAGES) {
            // Matches the price exactly or the name without regard to case; unknown values give
            // "".
            if (p[0].equals(pkg.trim()) || p[1].equalsIgnoreCase(pkg.trim())) return p[1];
        }
        return "";
    }

    /** True when the bought plan is the top one (Pro yearly): nothing left to upgrade to. */
    public boolean getYearlyFeatures(String userId) {
        // The user id is not consulted; only the stored plan decides.
        return getFeatures().equals("pro_features_yearly");
    }

    /** Records the bought subscription package ("4.99", "24.99", ...) reported by Play Billing. */
    public void saveFeature(String subPackage) {
        // Null or blank packages are ignored and the stored plan is left as it is.
        if (subPackage == null || subPackage.trim().isEmpty()) return;
        try {
            // The table is emptied first so it holds a single plan, the one just reported.
            db().delete("tblfeaturesInApp", null, null);
            ContentValues cv = new ContentValues();
            cv.put("subsdate", new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date()));
            cv.put("substype", subPackage.trim());
            db().insert("tblfeaturesInApp", null, cv);
        } catch (Exception e) {
            Log.e(TAG, "saveFeature", e);
        }
    }

    /** Play Billing reports no subscription: forget the purchase. */
    public void deleteFeatures() {
        // Clears both purchase tables, so has_purchase returns false afterwards.
        try {
            db().delete("tblfeaturesInApp", null, null);
            db().delete("tblfeatures", null, null);
        } catch (Exception e) {
            Log.e(TAG, "deleteFeatures", e);
        }
    }

    /** On the "free with rewarded video / popup ads" plan. */
    public boolean is_interstitial_subscriber() {
        // Any row in the table means the user is on this plan.
        return exists("SELECT 1 FROM tblinterstitial LIMIT 1", null);
    }

    /**
     * Inserts a row only when none exists, so repeated calls keep the first subscription date.
     */
    public void saveInterstitial() {
        try {
            if (!is_interstitial_subscriber()) {
                ContentValues cv = new ContentValues();
                cv.put("subscription_date", new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date()));
                db().insert("tblinterstitial", null, cv);
            }
        } catch (Exception e) {
            Log.e(TAG, "saveInterstitial", e);
        }
    }

    /**
     * Removes every row, ending the plan.
     */
    public void cancelInterstitial() {
        try {
            db().delete("tblinterstitial", null, null);
        } catch (Exception e) {
            Log.e(TAG, "cancelInterstitial", e);
        }
    }

    /** Reassembles the billing public key from its stored pieces. */
    public String pubkey(String sequence) {
        // Removes every "|" and so joins the pieces; null gives "".
        if (sequence == null) return "";
        return sequence.replace("|", "");
    }

    // ------------------------------------------------------------------ sync bookkeeping

    /** Forgets the sync state of every row (server id, synced flag, timestamp) so all rows upload again. */
    public void clearData(String table) {
        // Rows of the table will look never uploaded to the sync code afterwards.
        try {
            // The table name is placed into the SQL as given; a table without these columns makes
            // the statement fail, which is logged.
            db().execSQL("UPDATE " + table + " SET server_id = 0, is_sync = 0, sync_timestamp = NULL");
        } catch (Exception e) {
            Log.e(TAG, "clearData " + table, e);
        }
    }

    /** Deletes every row of the table. */
    public void deleteData(String table) {
        // Null for the where clause deletes every row.
        try {
            db().delete(table, null, null);
        } catch (Exception e) {
            Log.e(TAG, "deleteData " + table, e);
        }
    }

    /**
     * Marks one local row as synced and stores the server's id and timestamp for it.
     */
    public void updateSyncStatus(String table, int id, String syncTimestamp, String serverId) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("is_sync", 1);
            cv.put("sync_timestamp", syncTimestamp);
            cv.put("server_id", serverId);
            db().update(table, cv, "id = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            Log.e(TAG, "updateSyncStatus " + table, e);
        }
    }

    /** For tables that may lack an id column: marks the row with this server id, else the first unsynced row. */
    public void updateSyncStatusNoPrimaryId(String table, String syncTimestamp, String serverId) {
        // Used after an upload when the local row cannot be found by id.
        try {
            ContentValues cv = new ContentValues();
            cv.put("is_sync", 1);
            cv.put("sync_timestamp", syncTimestamp);
            cv.put("server_id", serverId);
            int n = 0;
            // A real server id is tried first; isData treats "", "0", "-1" and "null" as no id.
            if (isData(serverId)) {
                n = db().update(table, cv, "server_id = ?", new String[]{serverId});
            }
            // Otherwise the oldest unsynced row, by rowid, gets the server's id.
            if (n == 0) {
                db().update(table, cv, "rowid = (SELECT rowid FROM " + table + " WHERE is_sync = 0 OR is_sync IS NULL " +
                        "ORDER BY rowid ASC LIMIT 1)", null);
            }
        } catch (Exception e) {
            Log.e(TAG, "updateSyncStatusNoPrimaryId " + table, e);
        }
    }

    /** Whether a row with this server id is on the device. */
    public boolean checkIfDataExist(String table, String serverId) {
        // Compares server_id as given; no match, or a failed query, gives false.
        return exists("SELECT 1 FROM " + table + " WHERE server_id = ? LIMIT 1", new String[]{serverId});
    }

    /**
     * Inserts a row from the server; the local id is used as given when it is free.
     */
    public boolean saveDataFromServer(String table, ContentValues values) {
        try {
            long id = db().insert(table, null, values);
            // insert returns -1 on a constraint failure such as a taken id; a second try without
            // the id lets SQLite pick a new one.
            if (id == -1 && values.containsKey("id")) {
                // the server's primary key is taken on this device: let the device choose one
                ContentValues v = new ContentValues(values);
                v.remove("id");
                id = db().insert(table, null, v);
            }
            return id != -1;
        } catch (Exception e) {
            Log.e(TAG, "saveDataFromServer " + table, e);
            return false;
        }
    }

    /** Copies the server row's fields into the local row with that server id. */
    public void updateDataFromServer(JSONObject json, String table, String serverId, String syncTimestamp) {
        // Updates the local row that has the given server id with the matching fields from the
        // server JSON.
        Cursor c = null;
        try {
            ContentValues cv = new ContentValues();
            // table_info lists the table's columns, so only fields the local table has are copied.
            c = db().rawQuery("PRAGMA table_info(" + table + ")", null);
            int nameIdx = c.getColumnIndex("name");
            while (c.moveToNext()) {
                String col = c.getString(nameIdx);
                // The local key and the sync columns are never taken from the server copy.
                if (col.equals("id") || col.equals("server_id") || col.equals("is_sync") || col.equals("sync_timestamp")) {
                    continue;
                }
                // Missing or null JSON fields leave the local value untouched; values are stored
                // as text.
                if (json.has(col) && !json.isNull(col)) {
                    cv.put(col, json.optString(col));
                }
            }
            // Marks the row synced with the server's timestamp.
            cv.put("is_sync", 1);
            cv.put("sync_timestamp", syncTimestamp);
            db().update(table, cv, "server_id = ?", new String[]{serverId});
        } catch (Exception e) {
            Log.e(TAG, "updateDataFromServer " + table, e);
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Deletes the row that has this server id.
     */
    public void deleteDataFromServer(String table, String serverId) {
        try {
            db().delete(table, "server_id = ?", new String[]{serverId});
        } catch (Exception e) {
            Log.e(TAG, "deleteDataFromServer " + table, e);
        }
    }

    /**
     * 0 when the row does not exist or has no server id.
     */
    public int getServerId(String table, String id) {
        return queryInt("SELECT server_id FROM " + table + " WHERE id = ?", new String[]{id}, 0);
    }

    // ------------------------------------------------------------------ time clock (WSS sign in/out)

    public boolean getSignInStatus() {
        // Only the text "true", in any case, counts as signed in; a missing row counts as signed
        // out.
        return getsettings(KEY_SIGNIN_STATUS, "false").equalsIgnoreCase("true");
    }

    /**
     * Stored as "true" or "false", the form getSignInStatus reads.
     */
    public void setSignInStatus(boolean status) {
        changesettings(KEY_SIGNIN_STATUS, String.valueOf(status));
    }

    /**
     * 0 when no sign-in time was stored.
     */
    public long getSignInTime() {
        return toLong(getsettings(KEY_SIGNIN_TIME, "0"));
    }

    /**
     * Stored as the millisecond count in text.
     */
    public void setSignInTime(long millis) {
        changesettings(KEY_SIGNIN_TIME, String.valueOf(millis));
    }

    /**
     * Same convention as the sign-in flag.
     */
    public boolean getPauseStatus() {
        return getsettings(KEY_PAUSE_STATUS, "false").equalsIgnoreCase("true");
    }

    public void setPauseStatus(boolean status) {
        changesettings(KEY_PAUSE_STATUS, String.valueOf(status));
    }

    /**
     * 0 when no pause time was stored.
     */
    public long getPauseTime() {
        return toLong(getsettings(KEY_PAUSE_TIME, "0"));
    }

    public void setPauseTime(long millis) {
        changesettings(KEY_PAUSE_TIME, String.valueOf(millis));
    }

    /**
     * Text that is not a number, or no row, gives 0.
     */
    public int getDeductMins() {
        return getsettings(KEY_DEDUCT_MINS, 0);
    }

    public void setDeductMins(int minutes) {
        changesettings(KEY_DEDUCT_MINS, String.valueOf(minutes));
    }

    /** "auto" (minutes not worked = time paused) or "manual". */
    public String getPausedOpt() {
        // With no row the automatic mode is assumed.
        return getsettings(KEY_PAUSED_OPT, "auto");
    }

    public void setPausedOpt(String opt) {
        changesettings(KEY_PAUSED_OPT, opt);
    }

    /**
     * "" when no address is stored.
     */
    public String getReportSentToMail() {
        return getsettings(KEY_REPORT_MAIL, "");
    }

    public void setReportSentToMail(String email) {
        changesettings(KEY_REPORT_MAIL, email);
    }

    /**
     * Stored as text under its own key; nothing in this class reads it back.
     */
    public void setEmailSendingAppActivity(String activityName) {
        changesettings(KEY_MAIL_APP_ACTIVITY, activityName);
    }

    public void setEmailSendingAppPackage(String packageName) {
        changesettings(KEY_MAIL_APP_PACKAGE, packageName);
    }

    // ------------------------------------------------------------------ paused time (TAccumulatedPausedTime)

    private static final SimpleDateFormat PAUSE_DATE = new SimpleDateFormat("MM-dd-yy", Locale.US);

    /**
     * Maps one row; pause_minutes goes through toLong, so NULL or text that is not a number
     * becomes 0.
     */
    private static AccumulatedPausedTime readPaused(Cursor c) {
        AccumulatedPausedTime a = new AccumulatedPausedTime();
        a.id = c.getInt(c.getColumnIndex("id"));
        a.job_id = c.getInt(c.getColumnIndex("job_id"));
        a.pause_date = colString(c, "pause_date");
        a.pause_minutes = colLong(c, "pause_minutes");
        return a;
    }

    /**
     * The row for one job and one day, where the date must match the stored text exactly; the
     * newest wins if there are several.
     */
    public AccumulatedPausedTime getAccumulatedPausedTime(int jobId, String date) {
        Cursor c = null;
        try {
            // Returns null when no row matches.
            c = db().rawQuery("SELECT * FROM TAccumulatedPausedTime WHERE job_id = ? AND pause_date = ? ORDER BY id DESC LIMIT 1",
                    new String[]{String.valueOf(jobId), date});
            if (c.moveToFirst()) return readPaused(c);
        } catch (Exception e) {
            Log.e(TAG, "getAccumulatedPausedTime", e);
        } finally {
            if (c != null) c.close();
        }
        return null;
    }

    /** Paused times of the job on the given day and before it, newest first. */
    public List<AccumulatedPausedTime> getPastAccumulatedPausedTime(int jobId, String date) {
        // Filters in Java because "MM-dd-yy" text does not sort by date in SQL: a December day of
        // one year sorts after a January day of the next.
        List<AccumulatedPausedTime> list = new ArrayList<>();
        Cursor c = null;
        try {
            // A date that cannot be parsed gives a null limit, and then no row is dropped for
            // being too late.
            Date limit = parsePauseDate(date);
            // Reads every row of the job and filters afterwards.
            c = db().rawQuery("SELECT * FROM TAccumulatedPausedTime WHERE job_id = ?", new String[]{String.valueOf(jobId)});
            while (c.moveToNext()) {
                AccumulatedPausedTime a = readPaused(c);
                Date d = parsePauseDate(a.pause_date);
                // Rows whose own date cannot be parsed are dropped, so the comparator below only
                // meets dates it can parse.
                if (d != null && (limit == null || !d.after(limit))) {
                    list.add(a);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getPastAccumulatedPausedTime", e);
        } finally {
            if (c != null) c.close();
        }
        // Sorts by parsed date, newest first.
        java.util.Collections.sort(list, new java.util.Comparator<AccumulatedPausedTime>() {
            @Override
            public int compare(AccumulatedPausedTime a, AccumulatedPausedTime b) {
                Date da = parsePauseDate(a.pause_date), dbb = parsePauseDate(b.pause_date);
                // b before a gives descending order.
                return dbb.compareTo(da);
            }
        });
        return list;
    }

    /**
     * Null or unparsable text gives null.
     */
    private static Date parsePauseDate(String s) {
        if (s == null) return null;
        // The shared static SimpleDateFormat is not thread-safe, so parsing is done under its
        // lock.
        synchronized (PAUSE_DATE) {
            try {
                return PAUSE_DATE.parse(s);
            } catch (ParseException e) {
                return null;
            }
        }
    }

    /**
     * Same exact-text date match as getAccumulatedPausedTime.
     */
    public boolean is_paused_date_time_exist(int jobId, String date) {
        return getAccumulatedPausedTime(jobId, date) != null;
    }

    /**
     * Minutes are stored as text, and the new row id is written back into the object.
     */
    public void insertAccumulatedPausedTimer(AccumulatedPausedTime apt) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("job_id", apt.job_id);
            cv.put("pause_date", apt.pause_date);
            cv.put("pause_minutes", String.valueOf(apt.pause_minutes));
            cv.put("is_sync", 0);
            long id = db().insert("TAccumulatedPausedTime", null, cv);
            // On failure the object's id is not changed.
            if (id != -1) apt.id = (int) id;
        } catch (Exception e) {
            Log.e(TAG, "insertAccumulatedPausedTimer", e);
        }
    }

    /**
     * Writes only the minutes and clears the sync flag.
     */
    public void updateAccumulatedPausedTimer(AccumulatedPausedTime apt) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("pause_minutes", String.valueOf(apt.pause_minutes));
            cv.put("is_sync", 0);
            // With a known id that row is updated; otherwise every row for the job and day is.
            if (apt.id > 0) {
                db().update("TAccumulatedPausedTime", cv, "id = " + apt.id, null);
            } else {
                db().update("TAccumulatedPausedTime", cv, "job_id = ? AND pause_date = ?",
                        new String[]{String.valueOf(apt.job_id), apt.pause_date});
            }
        } catch (Exception e) {
            Log.e(TAG, "updateAccumulatedPausedTimer", e);
        }
    }

    // ------------------------------------------------------------------ shifts (TjobCheckInOutDetail)

    private ContentValues checkInOutValues(JobCheckInOut c) {
        // Every numeric field is stored as text; the readers and queries below parse it or CAST it
        // back.
        ContentValues cv = new ContentValues();
        cv.put("job_id", c.job_id);
        cv.put("job_start_date", String.valueOf(c.job_start_date));
        cv.put("job_start_time", String.valueOf(c.job_start_time));
        cv.put("job_ending_date", String.valueOf(c.job_ending_date));
        cv.put("job_ending_time", String.valueOf(c.job_ending_time));
        cv.put("non_paid_minutes", String.valueOf(c.non_paid_minutes));
        cv.put("note", c.note == null ? "" : c.note);
        cv.put("is_actual_schedule", String.valueOf(c.is_actual_schedule));
        cv.put("created_date", String.valueOf(c.created_date));
        cv.put("is_sync", 0);
        return cv;
    }

    /**
     * Returns the new row id, or -1 on failure; on success the id is also set on the object.
     */
    public long insertCheckInOut(JobCheckInOut checkInOut) {
        try {
            long id = db().insert("TjobCheckInOutDetail", null, checkInOutValues(checkInOut));
            // Writing the id back lets the caller update the same row later.
            if (id != -1) checkInOut.checkinout_id = (int) id;
            return id;
        } catch (Exception e) {
            Log.e(TAG, "insertCheckInOut", e);
            return -1;
        }
    }

    /**
     * Rewrites every column of the row identified by checkinout_id.
     */
    public void updateCheckInOutDetail(JobCheckInOut checkInOut) {
        try {
            db().update("TjobCheckInOutDetail", checkInOutValues(checkInOut), "id = " + checkInOut.checkinout_id, null);
        } catch (Exception e) {
            Log.e(TAG, "updateCheckInOutDetail", e);
        }
    }

    /**
     * The LEFT JOIN keeps shifts whose job was deleted; their name and colour are null.
     */
    private static final String CHECKINOUT_SELECT = "SELECT c.*, j.company AS job_name, j.colorcode AS job_color " +
            "FROM TjobCheckInOutDetail c LEFT JOIN tbljhistory j ON j.id = c.job_id ";

    /**
     * Numbers go through colLong, so NULL or text that is not a number becomes 0.
     */
    private static JobCheckInOut readCheckInOut(Cursor c) {
        JobCheckInOut j = new JobCheckInOut();
        j.checkinout_id = c.getInt(c.getColumnIndex("id"));
        j.job_id = (int) colLong(c, "job_id");
        j.job_start_date = colLong(c, "job_start_date");
        j.job_start_time = colLong(c, "job_start_time");
        j.job_ending_date = colLong(c, "job_ending_date");
        j.job_ending_time = colLong(c, "job_ending_time");
        j.non_paid_minutes = colLong(c, "non_paid_minutes");
        j.note = colString(c, "note");
        j.created_date = colLong(c, "created_date");
        j.is_actual_schedule = (int) colLong(c, "is_actual_schedule");
        j.name = colString(c, "job_name");
        j.color_code = colString(c, "job_color");
        return j;
    }

    /**
     * One shift with its job name and colour, or null.
     */
    public JobCheckInOut selectCheckInOut(String id) {
        Cursor c = null;
        try {
            c = db().rawQuery(CHECKINOUT_SELECT + "WHERE c.id = ?", new String[]{id});
            if (c.moveToFirst()) return readCheckInOut(c);
        } catch (Exception e) {
            Log.e(TAG, "selectCheckInOut", e);
        } finally {
            if (c != null) c.close();
        }
        return null;
    }

    /**
     * Values are compared as integers because they are stored as text, where "9" would sort after
     * "10".
     */
    private List<JobCheckInOut> checkInOutList(String from, String to, String jobId, int actual) {
        List<JobCheckInOut> list = new ArrayList<>();
        Cursor c = null;
        try {
            // from and to go through toLong before entering the SQL, so only numbers reach the
            // statement.
            StringBuilder sql = new StringBuilder(CHECKINOUT_SELECT)
                    .append("WHERE CAST(c.job_start_date AS INTEGER) >= ").append(toLong(from))
                    .append(" AND CAST(c.job_start_date AS INTEGER) <= ").append(toLong(to))
                    .append(" AND CAST(c.is_actual_schedule AS INTEGER) = ").append(actual);
            List<String> args = new ArrayList<>();
            // "", "-2", "0" and text that is not a number give 0 or less and mean all jobs.
            if (toLong(jobId) > 0) {
                sql.append(" AND c.job_id = ?");
                args.add(String.valueOf(toLong(jobId)));
            }
            // Sorted by start time, earliest first.
            sql.append(" ORDER BY CAST(c.job_start_time AS INTEGER) ASC");
            c = db().rawQuery(sql.toString(), args.toArray(new String[0]));
            while (c.moveToNext()) list.add(readCheckInOut(c));
        } catch (Exception e) {
            Log.e(TAG, "checkInOutList", e);
        } finally {
            if (c != null) c.close();
        }
        return list;
    }

    /** Shifts actually worked (signed in/out) that start between the two times; job "-2"/"" = all jobs. */
    public List<JobCheckInOut> getTodaysCheckInOutList(String from, String to, String jobId) {
        // 1 selects shifts actually worked.
        return checkInOutList(from, to, jobId, 1);
    }

    /** Shifts saved from the week schedule (not yet worked) that start between the two times. */
    public List<JobCheckInOut> getTodaysCheckInOutScheduleList(String from, String to, String jobId) {
        // 0 selects shifts that were only scheduled.
        return checkInOutList(from, to, jobId, 0);
    }

    // ------------------------------------------------------------------ week schedules (TDefaultScheduler + details)

    private static DefaultScheduler readScheduler(Cursor c) {
        // Same number handling as the shift reader.
        DefaultScheduler d = new DefaultScheduler();
        d.scheduler_id = c.getInt(c.getColumnIndex("id"));
        d.job_id = (int) colLong(c, "job_id");
        d.start_time = colLong(c, "start_time");
        d.start_date = colLong(c, "start_date");
        d.number_of_hour = colLong(c, "number_of_hour");
        d.repeat_for_week = (int) colLong(c, "repeat_for_week");
        d.from_date = colLong(c, "from_date");
        d.to_date = colLong(c, "to_date");
        return d;
    }

    /**
     * Newest schedule first, which the single-result lookups below rely on.
     */
    private List<DefaultScheduler> schedulers(String where, String[] args) {
        List<DefaultScheduler> list = new ArrayList<>();
        Cursor c = null;
        try {
            // where is placed into the SQL as given; the callers only add their own text, numbers
            // and ? parameters.
            c = db().rawQuery("SELECT * FROM TDefaultScheduler WHERE " + where + " ORDER BY id DESC", args);
            while (c.moveToNext()) list.add(readScheduler(c));
        } catch (Exception e) {
            Log.e(TAG, "schedulers", e);
        } finally {
            if (c != null) c.close();
        }
        return list;
    }

    /** Saves the schedule (updates it when it has an id) and returns its id. */
    public long insertDefaultSchedule(DefaultScheduler ds) {
        // Updates when the object has an id and that row still exists; otherwise inserts, so a
        // stale id produces a new row with a new id.
        try {
            ContentValues cv = new ContentValues();
            cv.put("job_id", ds.job_id);
            cv.put("start_time", String.valueOf(ds.start_time));
            cv.put("start_date", String.valueOf(ds.start_date));
            cv.put("number_of_hour", String.valueOf(ds.number_of_hour));
            cv.put("repeat_for_week", String.valueOf(ds.repeat_for_week));
            cv.put("from_date", String.valueOf(ds.from_date));
            cv.put("to_date", String.valueOf(ds.to_date));
            cv.put("is_sync", 0);
            // update returns 0 when no row has the id, which leads to the insert.
            if (ds.scheduler_id != 0 && db().update("TDefaultScheduler", cv, "id = " + ds.scheduler_id, null) > 0) {
                return ds.scheduler_id;
            }
            long id = db().insert("TDefaultScheduler", null, cv);
            if (id != -1) ds.scheduler_id = (int) id;
            return id;
        } catch (Exception e) {
            Log.e(TAG, "insertDefaultSchedule", e);
            return -1;
        }
    }

    /** The schedule with this id. */
    public DefaultScheduler getDefaultSchedule(String schedulerId) {
        // Null when no schedule has this id.
        List<DefaultScheduler> l = schedulers("id = ?", new String[]{schedulerId});
        return l.isEmpty() ? null : l.get(0);
    }

    /** The job's newest schedule that covers the date. */
    public DefaultScheduler getDefaultSchedule(String jobId, long date) {
        // A schedule covers the date when its range includes it; the newest one is returned.
        List<DefaultScheduler> l = schedulers("job_id = ? AND CAST(from_date AS INTEGER) <= " + date
                + " AND CAST(to_date AS INTEGER) >= " + date, new String[]{jobId});
        return l.isEmpty() ? null : l.get(0);
    }

    /** The job's newest schedule that overlaps the period. */
    public DefaultScheduler getDefaultSchedule(String jobId, long from, long to) {
        // Ranges overlap when a schedule starts no later than to and ends no earlier than from.
        List<DefaultScheduler> l = schedulers("job_id = ? AND CAST(from_date AS INTEGER) <= " + to
                + " AND CAST(to_date AS INTEGER) >= " + from, new String[]{jobId});
        return l.isEmpty() ? null : l.get(0);
    }

    /** Schedules of all jobs that cover the date. */
    public List<DefaultScheduler> getDefaultScheduleList(long date) {
        // All jobs, newest first.
        return schedulers("CAST(from_date AS INTEGER) <= " + date + " AND CAST(to_date AS INTEGER) >= " + date, null);
    }

    /**
     * Same number handling as the other readers.
     */
    private static DayDetails readDay(Cursor c) {
        DayDetails d = new DayDetails();
        d.dayDetails_id = c.getInt(c.getColumnIndex("id"));
        d.scheduler_id = (int) colLong(c, "scheduler_id");
        d.start_time = colLong(c, "start_time");
        d.total_hour = colLong(c, "total_hour");
        d.day_name = colString(c, "day_name");
        d.day_Status = (int) colLong(c, "day_Status");
        return d;
    }

    /** Work days (day name, e.g. "Monday") of the schedules covering the date; job "-2"/"" = all jobs. */
    public List<DayDetails> getFutureSchedule(String dayName, long date, String jobId) {
        // Returns the switched-on days named dayName of schedules whose range covers the date.
        List<DayDetails> list = new ArrayList<>();
        Cursor c = null;
        try {
            // The end of the range is compared with the date's local midnight, so a schedule
            // ending earlier that same day still counts.
            StringBuilder sql = new StringBuilder("SELECT d.* FROM TReminderDayDetails d INNER JOIN TDefaultScheduler s ON s.id = d.scheduler_id ")
                    .append("WHERE LOWER(d.day_name) = LOWER(?) AND CAST(d.day_Status AS INTEGER) = 1 ")
                    .append("AND CAST(s.from_date AS INTEGER) <= ").append(date)
                    .append(" AND CAST(s.to_date AS INTEGER) >= ").append(setTimeToMidnight(new Date(date)).getTime());
            List<String> args = new ArrayList<>(Arrays.asList(dayName));
            // As with shifts, job 0 or less means all jobs.
            if (toLong(jobId) > 0) {
                sql.append(" AND s.job_id = ?");
                args.add(String.valueOf(toLong(jobId)));
            }
            sql.append(" ORDER BY s.id DESC");
            c = db().rawQuery(sql.toString(), args.toArray(new String[0]));
            while (c.moveToNext()) list.add(readDay(c));
        } catch (Exception e) {
            Log.e(TAG, "getFutureSchedule", e);
        } finally {
            if (c != null) c.close();
        }
        return list;
    }

    /**
     * Null lists are ignored; each day becomes one row and gets its id written back.
     */
    public void insertDefaultDayDetails(List<DayDetails> days) {
        if (days == null) return;
        // The try wraps the whole loop, so a failure stops the remaining inserts while earlier
        // ones stay.
        try {
            for (DayDetails d : days) {
                ContentValues cv = new ContentValues();
                cv.put("scheduler_id", d.scheduler_id);
                cv.put("start_time", String.valueOf(d.start_time));
                cv.put("total_hour", String.valueOf(d.total_hour));
                cv.put("day_name", d.day_name);
                cv.put("day_Status", String.valueOf(d.day_Status));
                cv.put("is_sync", 0);
                long id = db().insert("TReminderDayDetails", null, cv);
                if (id != -1) d.dayDetails_id = (int) id;
            }
        } catch (Exception e) {
            Log.e(TAG, "insertDefaultDayDetails", e);
        }
    }

    /**
     * Days of one schedule in the order they were inserted.
     */
    public List<DayDetails> getDefaultDayDetailsList(String schedulerId) {
        List<DayDetails> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = db().rawQuery("SELECT * FROM TReminderDayDetails WHERE scheduler_id = ? ORDER BY id ASC", new String[]{schedulerId});
            while (c.moveToNext()) list.add(readDay(c));
        } catch (Exception e) {
            Log.e(TAG, "getDefaultDayDetailsList", e);
        } finally {
            if (c != null) c.close();
        }
        return list;
    }

    /**
     * Deletes the schedule's days, for example before saving a new set.
     */
    public void deleteDaysBySchedulerId(String schedulerId) {
        try {
            db().delete("TReminderDayDetails", "scheduler_id = ?", new String[]{schedulerId});
        } catch (Exception e) {
            Log.e(TAG, "deleteDaysBySchedulerId", e);
        }
    }

    /**
     * Stores one reminder of a schedule; the new id is not returned or kept.
     */
    public void insertReminder(Reminder reminder) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("scheduler_id", reminder.scheduler_id);
            cv.put("reminder_type", reminder.reminder_type);
            cv.put("reminder_before_type", reminder.reminder_before_type);
            cv.put("reminder_time", String.valueOf(reminder.reminder_time));
            cv.put("is_sync", 0);
            db().insert("TReminder", null, cv);
        } catch (Exception e) {
            Log.e(TAG, "insertReminder", e);
        }
    }

    /**
     * The reminder's own id is not read into the object.
     */
    public List<Reminder> getDefaultReminderList(String schedulerId) {
        List<Reminder> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = db().rawQuery("SELECT * FROM TReminder WHERE scheduler_id = ? ORDER BY id ASC", new String[]{schedulerId});
            while (c.moveToNext()) {
                Reminder r = new Reminder();
                r.scheduler_id = (int) colLong(c, "scheduler_id");
                r.reminder_type = colString(c, "reminder_type");
                r.reminder_before_type = colString(c, "reminder_before_type");
                r.reminder_time = (int) colLong(c, "reminder_time");
                list.add(r);
            }
        } catch (Exception e) {
            Log.e(TAG, "getDefaultReminderList", e);
        } finally {
            if (c != null) c.close();
        }
        return list;
    }

    /** Deletes the reminders of a schedule. */
    public void deleteRemider(String schedulerId) {
        // Deletes every reminder of the schedule.
        try {
            db().delete("TReminder", "scheduler_id = ?", new String[]{schedulerId});
        } catch (Exception e) {
            Log.e(TAG, "deleteRemider", e);
        }
    }

    /**
     * reminder_time is kept as text here, unlike the schedule reminders, which parse it to int.
     */
    private static JobShiftReminder readShiftReminder(Cursor c) {
        JobShiftReminder r = new JobShiftReminder();
        r.reminder_id = c.getInt(c.getColumnIndex("id"));
        r.checkinout_id = (int) colLong(c, "checkinout_id");
        r.reminder_type = colString(c, "reminder_type");
        r.reminder_before_type = colString(c, "reminder_before_type");
        r.reminder_time = colString(c, "reminder_time");
        return r;
    }

    /**
     * One shift reminder by id, or null.
     */
    public JobShiftReminder getDefaultReminderCheckInOut(String reminderId) {
        Cursor c = null;
        try {
            c = db().rawQuery("SELECT * FROM TReminderSignInOut WHERE id = ?", new String[]{String.valueOf(reminderId)});
            if (c.moveToFirst()) return readShiftReminder(c);
        } catch (Exception e) {
            Log.e(TAG, "getDefaultReminderCheckInOut", e);
        } finally {
            if (c != null) c.close();
        }
        return null;
    }

    /**
     * All shift reminders, oldest first.
     */
    public List<JobShiftReminder> getDefaultReminderListCheckInOut() {
        List<JobShiftReminder> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = db().rawQuery("SELECT * FROM TReminderSignInOut ORDER BY id ASC", null);
            while (c.moveToNext()) list.add(readShiftReminder(c));
        } catch (Exception e) {
            Log.e(TAG, "getDefaultReminderListCheckInOut", e);
        } finally {
            if (c != null) c.close();
        }
        return list;
    }

    // ------------------------------------------------------------------ daily reminder (tblalarms "flag|HH:mm")

    private String alarm(String day) {
        // Values are "flag|HH:mm" text; null when the day has no row.
        return queryString("SELECT alarmtime FROM tblalarms WHERE alarmday = ? LIMIT 1", new String[]{day});
    }

    /**
     * Reads the part before "|"; a missing row, or a flag that is not a number, gives 0.
     */
    private int alarmFlag(String day) {
        String v = alarm(day);
        if (v == null) return 0;
        // A value without "|" is read as the flag alone.
        return toInt(v.split("\\|")[0]);
    }

    /** The daily tip reminder is switched on. */
    public boolean is_alarm_on() {
        // Only a flag of exactly 1 counts as on.
        return alarmFlag("Daily") == 1;
    }

    /**
     * Each week day has its own row, named by its full English name.
     */
    public int getNRSun() {
        return alarmFlag("Sunday");
    }

    public int getNRMon() {
        return alarmFlag("Monday");
    }

    public int getNRTue() {
        return alarmFlag("Tuesday");
    }

    public int getNRWed() {
        return alarmFlag("Wednesday");
    }

    public int getNRthu() {
        return alarmFlag("Thursday");
    }

    public int getNRFri() {
        return alarmFlag("Friday");
    }

    public int getNRSat() {
        return alarmFlag("Saturday");
    }

    /** Today at the daily reminder's time, in milliseconds. */
    public long getNRTime() {
        // 21:00 unless a valid "HH:mm" is stored after the "|".
        int hour = 21, minute = 0;
        String v = alarm("Daily");
        // Values without "|" keep the default time.
        if (v != null && v.contains("|")) {
            String[] hm = v.split("\\|")[1].split(":");
            if (hm.length >= 2 && isNumber(hm[0]) && isNumber(hm[1])) {
                hour = toInt(hm[0]);
                minute = toInt(hm[1]);
            }
        }
        // Today's date with the stored time, in the device's time zone; a time already passed is
        // still returned for today.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Stores 1 for 1 and 0 for any other value.
     */
    public void setNRSun(int flag) {
        setAlarmFlag("Sunday", flag);
    }

    public void setNRMon(int flag) {
        setAlarmFlag("Monday", flag);
    }

    public void setNRTue(int flag) {
        setAlarmFlag("Tuesday", flag);
    }

    public void setNRWed(int flag) {
        setAlarmFlag("Wednesday", flag);
    }

    public void setNRthu(int flag) {
        setAlarmFlag("Thursday", flag);
    }

    public void setNRFri(int flag) {
        setAlarmFlag("Friday", flag);
    }

    public void setNRSat(int flag) {
        setAlarmFlag("Saturday", flag);
    }

    /** Sets the daily reminder's time of day (hour and minute of the millis), keeping its on/off flag. */
    public void setNRTime(long millis) {
        // Only the hour and minute of the millis are used, in the device's time zone.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        String v = alarm("Daily");
        // Keeps the stored flag, or 0 when there is none, so setting the time does not switch the
        // reminder on.
        String flag = (v != null && v.contains("|")) ? v.split("\\|")[0] : "0";
        setAlarm("Daily", flag + "|" + String.format(Locale.US, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
    }

    /** Switches a week day on (1) or off (0), keeping its time. */
    private void setAlarmFlag(String day, int flag) {
        // Counterpart of setNRTime: changes the flag, keeps the time.
        String v = alarm(day);
        // A day without a stored time gets "00:00".
        String time = (v != null && v.contains("|")) ? v.split("\\|")[1] : "00:00";
        setAlarm(day, (flag == 1 ? "1" : "0") + "|" + time);
    }

    /**
     * Updates the day's row, or inserts one when the update touched nothing.
     */
    private void setAlarm(String day, String value) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("alarmtime", value);
            // update returns the number of rows changed, so 0 means the day has no row yet.
            if (db().update("tblalarms", cv, "alarmday = ?", new String[]{day}) == 0) {
                cv.put("alarmday", day);
                db().insert("tblalarms", null, cv);
            }
        } catch (Exception e) {
            Log.e(TAG, "setAlarm " + day, e);
        }
    }

    // ------------------------------------------------------------------ backup files

    private File backupDir(String type) {
        // The app's own Documents folder on external storage, with the type as subfolder.
        return new File(ctx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), type);
    }

    /**
     * The same key every time: the first 16 bytes of the SHA-256 hash of the constant, which makes
     * an AES-128 key.
     */
    private static SecretKeySpec backupKey() throws NoSuchAlgorithmException {
        // Hashing gives a fixed-length key whatever the length of the constant.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(BACKUP_PASSPHRASE.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    /**
     * Encrypts the plain database backups ("*.db") in Documents/&lt;type&gt; (type "auto" or "manual") into
     * "enc_&lt;name&gt;" and removes the plain copies. Spreadsheet backups stay readable.
     */
    public void encrypt(String type) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        // Each file gets its own random IV, written in clear before the ciphertext so
        // decryptFileOnly can read it back.
        File dir = backupDir(type);
        // listFiles returns null when the folder is missing or unreadable; then there is nothing
        // to do.
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName();
            // Skips folders, files already encrypted and anything that is not a .db file, so
            // running this twice encrypts nothing twice.
            if (!f.isFile() || name.startsWith(ENC_PREFIX) || !name.toLowerCase(Locale.US).endsWith(".db")) continue;
            File out = new File(dir, ENC_PREFIX + name);
            // A fresh 16-byte IV per file, the AES block size CBC mode needs.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            try {
                // The parameter exception is rethrown as InvalidKeyException to fit the method's
                // declared exceptions.
                cipher.init(Cipher.ENCRYPT_MODE, backupKey(), new IvParameterSpec(iv));
            } catch (InvalidAlgorithmParameterException e) {
                throw new InvalidKeyException(e);
            }
            InputStream in = new FileInputStream(f);
            try {
                OutputStream os = new FileOutputStream(out);
                try {
                    // The IV goes out in clear first; the cipher stream then writes only
                    // ciphertext.
                    os.write(iv);
                    CipherOutputStream cos = new CipherOutputStream(os, cipher);
                    pipe(in, cos);
                    // Closing the cipher stream writes the last padded block; without it the file
                    // would lack its final block. It also closes os, and the second close in
                    // finally has no further effect.
                    cos.close();
                } finally {
                    os.close();
                }
            } finally {
                in.close();
            }
            // Reached only when writing succeeded; an exception above leaves the plain file in
            // place.
            if (!f.delete()) {
                Log.w(TAG, "could not remove plain backup " + f);
            }
        }
    }

    /** Decrypts one "enc_" backup into the same path without "enc_"; the encrypted file is kept. */
    public void decryptFileOnly(String type, File file) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        // Removes every "enc_" in the path to get the output name.
        File out = new File(file.getPath().replace(ENC_PREFIX, ""));
        InputStream in = new FileInputStream(file);
        try {
            byte[] iv = new byte[16];
            int read = 0;
            // read may return fewer bytes than asked, so it loops until the 16 IV bytes are in.
            while (read < iv.length) {
                int n = in.read(iv, read, iv.length - read);
                // A file shorter than 16 bytes cannot hold an IV and is rejected.
                if (n < 0) throw new IOException("not an encrypted backup: " + file);
                read += n;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            try {
                cipher.init(Cipher.DECRYPT_MODE, backupKey(), new IvParameterSpec(iv));
            } catch (InvalidAlgorithmParameterException e) {
                throw new InvalidKeyException(e);
            }
            // Decrypts what follows the IV; the padding is checked and removed at the end of the
            // stream.
            CipherInputStream cis = new CipherInputStream(in, cipher);
            OutputStream os = new FileOutputStream(out);
            try {
                pipe(cis, os);
            } finally {
                os.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Overwrites the destination when it exists.
     */
    public void copy(File source, File destination) throws IOException {
        File parent = destination.getParentFile();
        // Creates missing parent folders; a failed mkdirs surfaces as the exception from opening
        // the output.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(destination);
            try {
                pipe(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Copies in 8 KiB chunks until read returns -1; neither stream is closed here.
     */
    private static void pipe(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // A read returning 0 also ends the loop; file and cipher streams return -1 at the end.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
