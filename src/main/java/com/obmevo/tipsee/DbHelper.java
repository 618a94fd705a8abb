/*
 * Creates and migrates the SQLite database behind this package through Android's SQLiteOpenHelper.
 * The framework calls onCreate on a brand-new database file and onUpgrade when the stored version
 * is below DATABASE_VERSION. onCreate builds every table in its current shape, most of them ending
 * in the server_id, is_sync and sync_timestamp triple, then seeds tblsetting and tblalarms with
 * starting rows. onUpgrade never reads the version numbers it receives. It replays the whole
 * migration each time: it adds columns through addcolumns, which swallows SQL errors, and creates
 * tables with CREATE TABLE IF NOT EXISTS, so steps that already took effect fail quietly or do
 * nothing. runNewColumns, existsColumnInTable and checkevaluation act on a database handle the
 * caller supplies.
 */
package com.obmevo.tipsee;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns no state beyond what SQLiteOpenHelper keeps. Every method works on the SQLiteDatabase it is
 * handed, so the framework's callbacks and external callers share the same helpers for table
 * creation and column migration.
 */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * The file name includes a space before ".db". It names the on-device file, so changing even
     * that space makes the helper open or create a different, empty database and leaves existing
     * rows behind in the old file.
     */
    private static final String DATABASE_NAME = "TipDbDouble .db";
    /**
     * When an installed database carries a smaller number, SQLiteOpenHelper calls onUpgrade on the
     * next open, so any schema change must be raised here and replayed in onUpgrade. A smaller
     * number than the installed one leads to onDowngrade, which by default throws.
     */
    private static final int DATABASE_VERSION = 78;

    /**
     * The database file is not opened here. SQLiteOpenHelper opens or creates it lazily on the
     * first getReadableDatabase or getWritableDatabase call, and that first open is when onCreate
     * or onUpgrade runs. The null factory means the default cursor type is used.
     */
    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once, when the database file does not yet exist. It is the only place that builds
     * tables in their final form with sync columns, and the only place that seeds tblsetting.
     * Every statement uses IF NOT EXISTS, but there is no try/catch here, so a failing statement
     * aborts creation and SQLiteOpenHelper does not record the version.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // tbltips holds one row per entry, with amounts as REAL. Columns with DEFAULT 0 read back
        // as 0 when an insert omits them, so rows written before a column existed still sum
        // cleanly. Keep this list matched with tblclienttips and with the addcolumns calls in
        // onUpgrade.
        String CREATE_TIPS_TABLE = ("CREATE TABLE IF NOT EXISTS tbltips(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "tipamt REAL, " +
                "tipdate TEXT, " +
                " tipnotes TEXT,"+
                "hoursworked REAL, " +
                "weekno INTEGER, " +
                "dayno INTEGER, " +
                "jobno INTEGER, " +
                "secondopt REAL, "  +
                "thirdopt REAL, "  +
                "clientname TEXT, " +
                "totaldailysales REAL DEFAULT 0, "  +
                "taxestimation REAL DEFAULT 0, "  +
                "tipoutopt1 REAL DEFAULT 0," +
                "tipoutopt2 REAL DEFAULT 0," +
                "tipoutopt3 REAL DEFAULT 0," +
                "tipoutopt4 REAL DEFAULT 0," +
                "grosspay REAL DEFAULT 0," +
                "netpay REAL DEFAULT 0, " +
                "wageselected REAL DEFAULT 0, " +
                "number_of_customers REAL DEFAULT 0, " +
                "tipoutopt1_chkbox REAL DEFAULT 0, " +
                "tipoutopt2_chkbox REAL DEFAULT 0, " +
                "tipoutopt3_chkbox REAL DEFAULT 0, " +
                "tipoutopt4_chkbox REAL DEFAULT 0, " +
                "server_id INT DEFAULT 0, " +
                "is_sync INT DEFAULT 0, " +
                "sync_timestamp TEXT DEFAULT NULL" +
                ");");
        // tbltips must be created before anything else runs because nothing later depends on order
        // except tblsetting, whose inserts come after all creates.
        db.execSQL(CREATE_TIPS_TABLE);
        // Settings are name/value rows stored as TEXT. setting_name has no UNIQUE constraint, so
        // lookups by name may see duplicates if anything inserts a second row with the same name.
        String CREATE_SETTING_TABLE = ("CREATE TABLE IF NOT EXISTS tblsetting(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "setting_name TEXT, " +
                "setting_value TEXT, " +
                "server_id INT DEFAULT 0, " +
                "is_sync INT DEFAULT 0, " +
                "sync_timestamp TEXT DEFAULT NULL)");
        // Must run before the seed inserts further down, because db.insert into a missing table
        // returns -1 instead of throwing, and the settings would be lost silently.
        db.execSQL(CREATE_SETTING_TABLE);
        // Creates tbljhistory through the shared method so its column list lives in one place.
        createTableJobHistory(db);
        // Dates, times and non_paid_minutes are all stored as TEXT, so ordering or arithmetic on
        // them needs the caller to parse values. job_id is a plain INTEGER with no foreign key, so
        // the schema does not stop rows pointing at a missing job.
        String CREATE_TJOB_CHKIN_CHKOUT_TAB_TABLE = ("CREATE TABLE IF NOT EXISTS TjobCheckInOutDetail(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "job_start_date TEXT, " +
                "job_start_time TEXT, " +
                "job_ending_date TEXT, " +
                "job_ending_time TEXT, " +
                "non_paid_minutes TEXT, " +
                "note TEXT, " +
                "job_id INTEGER, " +
                "is_actual_schedule TEXT, " +
                "created_date TEXT, " +
                "server_id INT DEFAULT 0, " +
                "is_sync INT DEFAULT 0, " +
                "sync_timestamp TEXT DEFAULT NULL)");
        db.execSQL(CREATE_TJOB_CHKIN_CHKOUT_TAB_TABLE);

        // Linked from TReminderDayDetails and TReminder through scheduler_id, which holds this
        // table's id by value only.
        String CREATE_TDefaultScheduler_TABLE = ("CREATE TABLE IF NOT EXISTS TDefaultScheduler(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "job_id INTEGER, " +
                "start_time TEXT, " +
                "start_date TEXT, " +
                "number_of_hour TEXT, " +
                "repeat_for_week TEXT, " +
                "from_date TEXT, " +
                "to_date TEXT, " +
                "server_id INT DEFAULT 0, " +
                "is_sync INT DEFAULT 0, " +
                "sync_timestamp TEXT DEFAULT NULL)");
        db.execSQL(CREATE_TDefaultScheduler_TABLE);

        // One row per day entry of a scheduler. day_Status keeps its mixed-case spelling, and
        // SQLite matches column names case-insensitively.
        String CREATE_TReminderDayDetails_TABLE = ("CREATE TABLE IF NOT EXISTS TReminderDayDetails(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "scheduler_id INTEGER, " +
                "start_time TEXT, " +
                "total_hour TEXT, " +
                "day_name TEXT, " +
                "day_Status TEXT, " +
                "server_id INT DEFAULT 0, " +
                "is_sync INT DEFAULT 0, " +
                "sync_timestamp TEXT DEFAULT NULL)");
        db.execSQL(CREATE_TReminderDayDetails_TABLE);

        // reminder_time's leading space in the SQL text is only whitespace between tokens, so the
        // column is named reminder_time.
        String CREATE_TReminder_TABLE = ("CREATE TABLE IF NOT EXISTS TReminder(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "scheduler_id INTEGER, " +
                "reminder_type TEXT, " +
                "reminder_before_type TEXT, " +
                " reminder_time TEXT, " +
                "server_id INT DEFAULT 0, " +
                "is_sync INT DEFAULT 0, " +
                "sync_timestamp TEXT DEFAULT NULL)");
        db.execSQL(CREATE_TReminder_TABLE);

        // Same columns as TReminder, but keyed by checkinout_id, which holds a
        // TjobCheckInOutDetail id by value.
        String CREATE_TLR_TABLE = ("CREATE TABLE IF NOT EXISTS TReminderSignInOut(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "checkinout_id INTEGER, " +
                "reminder_type TEXT, " +
                "reminder_before_type TEXT, " +
                " reminder_time TEXT, " +
                "server_id INT DEFAULT 0, " +
                "is_sync INT DEFAULT 0, " +
                "sync_timestamp TEXT DEFAULT NULL)");
        db.execSQL(CREATE_TLR_TABLE);

        // pause_minutes is TEXT, so totals across rows need a CAST or parsing in the caller.
        String TAccumulatedPausedTime = ("CREATE TABLE IF NOT EXISTS TAccumulatedPausedTime(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "pause_date TEXT, " +
                "pause_minutes TEXT, " +
                "job_id INTEGER, " +
                "server_id INT DEFAULT 0, " +
                "is_sync INT DEFAULT 0, " +
                "sync_timestamp TEXT DEFAULT NULL)");
        db.execSQL(TAccumulatedPausedTime);

        // Created here already in full shape; onUpgrade creates it identically, so no addcolumns
        // calls follow for this table.
        String CREATE_TBL_IN_APP_FEATURES_TABLE = ("CREATE TABLE IF NOT EXISTS tblfeaturesInApp(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "subsdate TEXT, " +
                "substype TEXT, " +
                "server_id INT DEFAULT 0, " +
                "is_sync INT DEFAULT 0, " +
                "sync_timestamp TEXT DEFAULT NULL);");
        db.execSQL(CREATE_TBL_IN_APP_FEATURES_TABLE);
        // Mirrors tbltips column for column. Any column added to one should be added to the other
        // here and in onUpgrade, where the two are migrated in pairs.
        String CREATE_CLIENTTIPS_TABLE = ("CREATE TABLE IF NOT EXISTS tblclienttips(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "tipamt REAL, " +
                "tipdate TEXT, " +
                " tipnotes TEXT,"+
                "hoursworked REAL, " +
                "weekno INTEGER, " +
                "dayno INTEGER, " +
                "jobno INTEGER, " +
                "secondopt REAL, "   +
                "thirdopt REAL, "  +
                "clientname TEXT, " +
                "totaldailysales REAL DEFAULT 0, "  +
                "taxestimation REAL DEFAULT 0, "  +
                "tipoutopt1 REAL DEFAULT 0," +
                "tipoutopt2 REAL DEFAULT 0," +
                "tipoutopt3 REAL DEFAULT 0," +
                "tipoutopt4 REAL DEFAULT 0," +
                "grosspay REAL DEFAULT 0," +
                "netpay REAL DEFAULT 0, " +
                "wageselected REAL DEFAULT 0, " +
                "number_of_customers REAL DEFAULT 0, " +
                "tipoutopt1_chkbox REAL DEFAULT 0, " +
                "tipoutopt2_chkbox REAL DEFAULT 0, " +
                "tipoutopt3_chkbox REAL DEFAULT 0, " +
                "tipoutopt4_chkbox REAL DEFAULT 0, " +
                "server_id INT DEFAULT 0, " +
                "is_sync INT DEFAULT 0, " +
                "sync_timestamp TEXT DEFAULT NULL" +
                ");");
        db.execSQL(CREATE_CLIENTTIPS_TABLE);

        // Holds only setname plus id and sync columns. onUpgrade may create an older one-column
        // form and then tries to extend it.
        String CREATE_TIPTARGET_TABLE = ("CREATE TABLE IF NOT EXISTS tblchksettings(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "setname TEXT, " +
                "server_id INT DEFAULT 0, " +
                "is_sync INT DEFAULT 0, " +
                "sync_timestamp TEXT DEFAULT NULL" +
                ");");
        db.execSQL(CREATE_TIPTARGET_TABLE);

        // Full shape for fresh installs. onUpgrade's variant has only subsdate.
        String CREATE_EIGHTEEN_TABLE = ("CREATE TABLE IF NOT EXISTS tblfeatures(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "subsdate TEXT, " +
                "server_id INT DEFAULT 0, " +
                "is_sync INT DEFAULT 0, " +
                "sync_timestamp TEXT DEFAULT NULL);");
        db.execSQL(CREATE_EIGHTEEN_TABLE);

        // Has no id and no sync columns, so rows can be told apart only by rowid or by value.
        String CREATE_NINETEEN_TABLE = ("CREATE TABLE IF NOT EXISTS tblmonthlyfeatures(" +
                "subsdate TEXT);");
        db.execSQL(CREATE_NINETEEN_TABLE);

        // Fresh installs get an id column. The upgrade path creates this table with
        // subscription_date alone.
        String CREATE_INTERSTITIAL_TABLE = ("CREATE TABLE IF NOT EXISTS tblinterstitial(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "subscription_date TEXT);");
        db.execSQL(CREATE_INTERSTITIAL_TABLE);

        // jhistory_id holds a tbljhistory id by value, with no foreign key. The same holds for the
        // next several job tables.
        String CREATE_TBLACTIVEJOBSETUP_TABLE = ("CREATE TABLE IF NOT EXISTS tblactivejobsetup(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "jhistory_id INTEGER, " +
                "server_id INT DEFAULT 0, " +
                "is_sync INT DEFAULT 0, " +
                "sync_timestamp TEXT DEFAULT NULL);");
        db.execSQL(CREATE_TBLACTIVEJOBSETUP_TABLE);

        String CREATE_TBLTERMINATEDJOBS_TABLE = ("CREATE TABLE IF NOT EXISTS tblterminatedjobs(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "jhistory_id INTEGER, " +
                "termination_date TEXT, " +
                "server_id INT DEFAULT 0, " +
                "is_sync INT DEFAULT 0, " +
                "sync_timestamp TEXT DEFAULT NULL);");
        db.execSQL(CREATE_TBLTERMINATEDJOBS_TABLE);

        String CREATE_TBLDEFAULTJOBSETUP_TABLE = ("CREATE TABLE IF NOT EXISTS tbldefaultjobsetup(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "jhistory_id INTEGER, " +
                "server_id INT DEFAULT 0, " +
                "is_sync INT DEFAULT 0, " +
                "sync_timestamp TEXT DEFAULT NULL);");
        db.execSQL(CREATE_TBLDEFAULTJOBSETUP_TABLE);

        // tipoutvals, extratipout and the two percentage columns are TEXT, so any lists or numbers
        // in them are encoded by the code that writes them.
        String CREATE_TBLJOBTIPOUTS_TABLE = ("CREATE TABLE IF NOT EXISTS tbljobtipouts(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "jhistory_id INTEGER, " +
                "tipoutvals TEXT, " +
                "extratipout TEXT, " +
                "to_percentages TEXT, " +
                "to_percentages_sales TEXT, " +
                "server_id INT DEFAULT 0, " +
                "is_sync INT DEFAULT 0, " +
                "sync_timestamp TEXT DEFAULT NULL);");
        db.execSQL(CREATE_TBLJOBTIPOUTS_TABLE);

        String CREATE_TBLJOBOPTTRACK_TABLE = ("CREATE TABLE IF NOT EXISTS tbljobopttrack(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "jhistory_id INTEGER, " +
                "optionaltracks TEXT, " +
                "optionaltracks2 TEXT, " +
                "tx_extension TEXT, " +
                "server_id INT DEFAULT 0, " +
                "is_sync INT DEFAULT 0, " +
                "sync_timestamp TEXT DEFAULT NULL);");
        db.execSQL(CREATE_TBLJOBOPTTRACK_TABLE);

        String CREATE_TBLJOBTIPTARGET_TABLE = ("CREATE TABLE IF NOT EXISTS tbljobtiptarget(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "jhistory_id INTEGER, " +
                "tiptargetsettings TEXT, " +
                "server_id INT DEFAULT 0, " +
                "is_sync INT DEFAULT 0, " +
                "sync_timestamp TEXT DEFAULT NULL);");
        db.execSQL(CREATE_TBLJOBTIPTARGET_TABLE);

        // version is TEXT, so comparing stored versions needs parsing by the caller.
        String CREATE_THIRTYONE_TABLE = ("CREATE TABLE IF NOT EXISTS tblapphistory(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "version TEXT, " +
                "server_id INT DEFAULT 0, " +
                "is_sync INT DEFAULT 0, " +
                "sync_timestamp TEXT DEFAULT NULL);");
        db.execSQL(CREATE_THIRTYONE_TABLE);
        // Nine starting settings, every value a string even when numeric, such as weekstart "1".
        // Readers find them by setting_name.
        ContentValues contentvalue = new ContentValues();
        contentvalue.put("setting_name", "background");
        contentvalue.put("setting_value", "default");
        ContentValues contentvalue1 = new ContentValues();
        contentvalue1.put("setting_name", "autobackupon");
        contentvalue1.put("setting_value", "on");
        ContentValues contentvalue2 = new ContentValues();
        contentvalue2.put("setting_name", "weekstart");
        contentvalue2.put("setting_value", "1");
        ContentValues contentvalue3 = new ContentValues();
        contentvalue3.put("setting_name", "changedate");
        contentvalue3.put("setting_value", "0");
        ContentValues contentvalue4 = new ContentValues();
        contentvalue4.put("setting_name", "jobselected");
        contentvalue4.put("setting_value", "1");
        ContentValues contentvalue5 = new ContentValues();
        contentvalue5.put("setting_name", "background2");
        contentvalue5.put("setting_value", "default");
        ContentValues contentvalue6 = new ContentValues();
        contentvalue6.put("setting_name", "firstopen");
        contentvalue6.put("setting_value", "yes");
        ContentValues contentvalue7 = new ContentValues();
        contentvalue7.put("setting_name", "activated");
        contentvalue7.put("setting_value", "yes");
        ContentValues contentvalue8 = new ContentValues();
        contentvalue8.put("setting_name", "evalans");
        // Stored verbatim as a pipe-separated pair. checkevaluation writes the same string when it
        // resets this setting.
        contentvalue8.put("setting_value", "no|1");
        // Inserts run only after tblsetting exists. Each insert returns the new row id or -1, and
        // the results are ignored.
        db.insert("tblsetting", null, contentvalue);
        db.insert("tblsetting", null, contentvalue1);
        db.insert("tblsetting", null, contentvalue2);
        db.insert("tblsetting", null, contentvalue3);
        db.insert("tblsetting", null, contentvalue4);
        db.insert("tblsetting", null, contentvalue5);
        db.insert("tblsetting", null, contentvalue6);
        db.insert("tblsetting", null, contentvalue7);
        db.insert("tblsetting", null, contentvalue8);

        // id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid and SQLite may
        // reuse the highest id after that row is deleted.
        String CREATE_ANNOUNCEMENT_LOGS_TABLE = ("CREATE TABLE IF NOT EXISTS announcement_logs("+
                "id INTEGER PRIMARY KEY,"+
                "announcementid INTEGER,"+
                "timestamp TEXT,"+
                "timesviewed INTEGER)");
        db.execSQL(CREATE_ANNOUNCEMENT_LOGS_TABLE);
        // Creates tblalarms and inserts its eight rows. This is safe here because a fresh database
        // cannot already hold them.
        addalarms(db);
    }

    /**
     * Runs the full migration on every version bump, whatever oldVersion and newVersion are. Each
     * step is idempotent by construction: addcolumns swallows the duplicate-column error, and each
     * CREATE TABLE uses IF NOT EXISTS inside its own try. The order matters in one way: addcolumns
     * on a table that does not exist yet fails quietly, so a column added before its table is
     * created here is only picked up on a later upgrade or by runNewColumns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // tbljhistory is never created in onUpgrade, so these five take effect only on a database
        // where it already exists.
        addcolumns(db,"tbljhistory","basepay_chkbox","REAL"," DEFAULT 0 ");
        addcolumns(db,"tbljhistory","commission_pay","REAL"," DEFAULT 0 ");
        addcolumns(db,"tbljhistory","commission_pay_chkbox","REAL"," DEFAULT 0 ");
        addcolumns(db,"tbljhistory","non_paid_minutes","REAL"," DEFAULT 0 ");
        addcolumns(db,"tbljhistory","default_start_time","REAL"," DEFAULT NULL ");
        // tbltips and tblclienttips are migrated in pairs, so the two tables keep the same column
        // set on upgraded installs.
        addcolumns(db, "tbltips", "wageselected", "REAL" , " DEFAULT 0 ");
        addcolumns(db, "tblclienttips", "wageselected", "REAL" , " DEFAULT 0 ");
        addcolumns(db, "tbltips", "tipoutopt4", "REAL" , "DEFAULT 0");
        addcolumns(db, "tblclienttips", "tipoutopt4", "REAL" , " DEFAULT 0 ");
        addcolumns(db, "tbltips", "grosspay", "REAL" , "DEFAULT 0");
        addcolumns(db, "tblclienttips", "grosspay", "REAL" , " DEFAULT 0 ");
        addcolumns(db, "tbltips", "netpay", "REAL" , "DEFAULT 0");
        addcolumns(db, "tblclienttips", "netpay", "REAL" , " DEFAULT 0 ");
        addcolumns(db, "tbltips", "secondopt", "REAL" , "DEFAULT 0");
        addcolumns(db, "tblclienttips", "secondopt", "REAL" , "DEFAULT 0");
        addcolumns(db, "tbltips", "thirdopt", "REAL" , "DEFAULT 0");
        addcolumns(db, "tblclienttips", "thirdopt", "REAL" , "DEFAULT 0");
        // A trailing space in a column name is harmless. It becomes plain whitespace in "ALTER
        // TABLE tbltips ADD COLUMN totaldailysales  REAL DEFAULT 0 ", so the column is still named
        // totaldailysales.
        addcolumns(db, "tbltips", "totaldailysales ", "REAL" , "DEFAULT 0");
        addcolumns(db, "tblclienttips", "totaldailysales ", "REAL" , "DEFAULT 0");
        addcolumns(db, "tbltips", "taxestimation ", "REAL" , "DEFAULT 0");
        addcolumns(db, "tblclienttips", "taxestimation ", "REAL" , "DEFAULT 0");
        addcolumns(db, "tbltips", "tipoutopt1 ", "REAL" , "DEFAULT 0");
        addcolumns(db, "tblclienttips", "tipoutopt1 ", "REAL" , "DEFAULT 0");
        addcolumns(db, "tbltips", "tipoutopt2 ", "REAL" , "DEFAULT 0");
        addcolumns(db, "tblclienttips", "tipoutopt2 ", "REAL" , "DEFAULT 0");
        addcolumns(db, "tbltips", "tipoutopt3 ", "REAL" , "DEFAULT 0");
        addcolumns(db, "tblclienttips", "tipoutopt3 ", "REAL" , "DEFAULT 0");
        addcolumns(db, "tbltips", "tipoutopt4 ", "REAL" , "DEFAULT 0");
        addcolumns(db, "tblclienttips", "tipoutopt4 ", "REAL" , "DEFAULT 0");
        addcolumns(db, "tbltips", "clientname ", "REAL" , "DEFAULT 0");
        addcolumns(db, "tblclienttips", "clientname ", "REAL" , "DEFAULT 0");

        // number_of_customers and the four checkbox columns also appear in runNewColumns, which
        // adds them only after checking they are missing.
        addcolumns(db,"tbltips","number_of_customers","REAL"," DEFAULT 0 ");
        addcolumns(db,"tblclienttips","number_of_customers","REAL"," DEFAULT 0 ");

        addcolumns(db,"tbltips","tipoutopt1_chkbox","REAL", " DEFAULT 0 ");
        addcolumns(db,"tbltips","tipoutopt2_chkbox","REAL"," DEFAULT 0 ");
        addcolumns(db,"tbltips","tipoutopt3_chkbox","REAL"," DEFAULT 0 ");
        addcolumns(db,"tbltips","tipoutopt4_chkbox","REAL"," DEFAULT 0 ");

        // tbltips gets its sync columns here. tblclienttips gets them later, after its CREATE
        // below, since it may not exist yet at this point.
        addcolumns(db,"tbltips","server_id","INT"," DEFAULT 0 ");
        addcolumns(db,"tbltips","is_sync","INT"," DEFAULT 0 ");
        addcolumns(db,"tbltips","sync_timestamp","TEXT"," DEFAULT NULL");

        addcolumns(db,"tblclienttips","tipoutopt1_chkbox","REAL", " DEFAULT 0 ");
        addcolumns(db,"tblclienttips","tipoutopt2_chkbox","REAL"," DEFAULT 0 ");
        addcolumns(db,"tblclienttips","tipoutopt3_chkbox","REAL"," DEFAULT 0 ");
        addcolumns(db,"tblclienttips","tipoutopt4_chkbox","REAL"," DEFAULT 0 ");

        addcolumns(db, "tbljhistory", "defaulthours ", "REAL" , "DEFAULT 0");
        addcolumns(db, "tbljhistory", "jobbackground ", "TEXT" , "DEFAULT NULL");

        // Each CREATE gets its own try so that one failure does not skip the rest. IF NOT EXISTS
        // leaves an existing table untouched even when its shape differs from the one written
        // here.
        try{
            // Has no id column, unlike the onCreate version, so on upgraded installs rows here can
            // be told apart only by rowid.
            String CREATE_ONE_TABLE = ("CREATE TABLE IF NOT EXISTS tblinterstitial(" +
                    "subscription_date TEXT);");
            db.execSQL(CREATE_ONE_TABLE);
        }catch(SQLException e) {}

        // These creates use the older shapes without sync columns. The addcolumns block at the end
        // of onUpgrade adds server_id, is_sync and sync_timestamp to each.
        try{
            String CREATE_FOURTEEN_TABLE = ("CREATE TABLE IF NOT EXISTS tblactivejobsetup(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "jhistory_id INTEGER);");
            db.execSQL(CREATE_FOURTEEN_TABLE);
        }catch(SQLException e) {}

        try{
            String CREATE_FIFTEEN_TABLE = ("CREATE TABLE IF NOT EXISTS tbldefaultjobsetup(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "jhistory_id INTEGER);");
            db.execSQL(CREATE_FIFTEEN_TABLE);
        }catch(SQLException e) {}

        try{
            String CREATE_SIXTEEN_TABLE = ("CREATE TABLE IF NOT EXISTS tblterminatedjobs(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "jhistory_id INTEGER, " +
                    "termination_date TEXT);");
            db.execSQL(CREATE_SIXTEEN_TABLE);
        }catch(SQLException e) {}

        try{
            String CREATE_SEVENTEEN_TABLE = ("CREATE TABLE IF NOT EXISTS tbljobtipouts(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "jhistory_id INTEGER, " +
                    "tipoutvals TEXT, " +
                    "extratipout TEXT, " +
                    "to_percentages TEXT, " +
                    "to_percentages_sales TEXT);");
            db.execSQL(CREATE_SEVENTEEN_TABLE);
        }catch(SQLException e) {}

        try{
            String CREATE_SEVENTEEN_TABLE_A = ("CREATE TABLE IF NOT EXISTS tbljobopttrack(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "jhistory_id INTEGER, " +
                    "optionaltracks TEXT, " +
                    "optionaltracks2 TEXT, " +
                    "tx_extension TEXT);");
            db.execSQL(CREATE_SEVENTEEN_TABLE_A);
        }catch(SQLException e) {}

        try{
            String CREATE_SEVENTEEN_TABLE_B = ("CREATE TABLE IF NOT EXISTS tbljobtiptarget(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "jhistory_id INTEGER, " +
                    "tiptargetsettings TEXT);");
            db.execSQL(CREATE_SEVENTEEN_TABLE_B);
        }catch(SQLException e) {}

        try{
            String CREATE_SEVENTEEN_TABLE_C = ("CREATE TABLE IF NOT EXISTS tblapphistory(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "version TEXT);");
            db.execSQL(CREATE_SEVENTEEN_TABLE_C);
        }catch(SQLException e) {}

        // Single-column form. The id and sync addcolumns further down apply to it.
        try{
            String CREATE_EIGHTEEN_TABLE = ("CREATE TABLE IF NOT EXISTS tblfeatures(" +
                    "subsdate TEXT);");
            db.execSQL(CREATE_EIGHTEEN_TABLE);
        }catch(SQLException e) {}

        try{
            String CREATE_NINETEEN_TABLE = ("CREATE TABLE IF NOT EXISTS tblmonthlyfeatures(" +
                    "subsdate TEXT);");
            db.execSQL(CREATE_NINETEEN_TABLE);
        }catch(SQLException e) {}

        // tblalarms is checked by name in sqlite_master instead of relying on IF NOT EXISTS,
        // because addalarms inserts its eight rows on every call. Running it against an existing
        // table would append a second set of alarm rows.
        try{
            Cursor alarmsTable = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='tblalarms'", null);
            // moveToFirst is true only if a row named tblalarms exists, so the boolean captures
            // existence before the cursor is closed.
            boolean hasAlarmsTable = alarmsTable.moveToFirst();
            alarmsTable.close();
            if (!hasAlarmsTable) {
                addalarms(db);
            }
        }catch(SQLException e) {}

        // Older shape with no number_of_customers, checkbox or sync columns. The sync columns are
        // added below. The other columns come from the earlier addcolumns calls only if the table
        // already existed when those ran, and runNewColumns checks for them otherwise.
        try{
            String CREATE_FOURTEENA_TABLE = ("CREATE TABLE IF NOT EXISTS tblclienttips(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "tipamt REAL, " +
                    "tipdate TEXT, " +
                    " tipnotes TEXT,"+
                    "hoursworked REAL, " +
                    "weekno INTEGER, " +
                    "dayno INTEGER, " +
                    "jobno INTEGER, " +
                    "secondopt REAL, " +
                    "thirdopt REAL, " +
                    "clientname TEXT, " +
                    "totaldailysales REAL DEFAULT 0, " +
                    "taxestimation REAL DEFAULT 0, " +
                    "tipoutopt1 REAL DEFAULT 0," +
                    "tipoutopt2 REAL DEFAULT 0," +
                    "tipoutopt3 REAL DEFAULT 0," +
                    "tipoutopt4 REAL DEFAULT 0," +
                    "grosspay REAL DEFAULT 0," +
                    "netpay REAL DEFAULT 0, " +
                    "wageselected REAL DEFAULT 0);");
            db.execSQL(CREATE_FOURTEENA_TABLE);
        }catch(SQLException e) {}

        // Single-column form. The id and sync columns are attempted afterwards through addcolumns.
        try{
            String CREATE_TIPTARGET_TABLE = ("CREATE TABLE IF NOT EXISTS tblchksettings(" +
                    "setname TEXT);");
            db.execSQL(CREATE_TIPTARGET_TABLE);
        }catch(SQLException e) {}

        // Created without sync columns. They are added further down with the other
        // TjobCheckInOutDetail addcolumns calls.
        try {
            String CREATE_TJOB_CHKIN_CHKOUT_TAB_TABLE = ("CREATE TABLE IF NOT EXISTS TjobCheckInOutDetail(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "job_start_date TEXT, " +
                    "job_start_time TEXT, " +
                    "job_ending_date TEXT, " +
                    "job_ending_time TEXT, " +
                    "non_paid_minutes TEXT, " +
                    "note TEXT, " +
                    "job_id INTEGER, " +
                    "is_actual_schedule TEXT, " +
                    "created_date TEXT)");
            db.execSQL(CREATE_TJOB_CHKIN_CHKOUT_TAB_TABLE);
        } catch (SQLException e) { }

        // Unlike its neighbours, this is created with sync columns already, matching onCreate.
        try{
            String CREATE_EIGHTEEN_A_TABLE = ("CREATE TABLE IF NOT EXISTS tblfeaturesInApp(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "subsdate TEXT, " +
                    "substype TEXT, " +
                    "server_id INT DEFAULT 0, " +
                    "is_sync INT DEFAULT 0, " +
                    "sync_timestamp TEXT DEFAULT NULL);");
            db.execSQL(CREATE_EIGHTEEN_A_TABLE);

        }catch(SQLException e) {}

        // All six creates share one try, so a failure in any of them skips every create after it
        // in this block, including announcement_logs. Keep that in mind when reordering or adding
        // statements here.
        try {
            String CREATE_TDefaultScheduler_TABLE = ("CREATE TABLE IF NOT EXISTS TDefaultScheduler(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "job_id INTEGER, " +
                    "start_time TEXT, " +
                    "start_date TEXT, " +
                    "number_of_hour TEXT, " +
                    "repeat_for_week TEXT, " +
                    "from_date TEXT, " +
                    "to_date TEXT)");
            db.execSQL(CREATE_TDefaultScheduler_TABLE);

            String CREATE_TReminderDayDetails_TABLE = ("CREATE TABLE IF NOT EXISTS TReminderDayDetails(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "scheduler_id INTEGER, " +
                    "start_time TEXT, " +
                    "total_hour TEXT, " +
                    "day_name TEXT, " +
                    "day_Status TEXT)");
            db.execSQL(CREATE_TReminderDayDetails_TABLE);

            String CREATE_TReminder_TABLE = ("CREATE TABLE IF NOT EXISTS TReminder(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "scheduler_id INTEGER, " +
                    "reminder_type TEXT, " +
                    "reminder_before_type TEXT, " +
                    " reminder_time TEXT)");
            db.execSQL(CREATE_TReminder_TABLE);

            String CREATE_TLR_TABLE = ("CREATE TABLE IF NOT EXISTS TReminderSignInOut(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "checkinout_id INTEGER, " +
                    "reminder_type TEXT, " +
                    "reminder_before_type TEXT, " +
                    " reminder_time TEXT)");
            db.execSQL(CREATE_TLR_TABLE);

            String TAccumulatedPausedTime = ("CREATE TABLE IF NOT EXISTS TAccumulatedPausedTime(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "pause_date TEXT, " +
                    "pause_minutes TEXT, " +
                    "job_id INTEGER)");
            db.execSQL(TAccumulatedPausedTime);


            // Same definition as in onCreate, so installs that predate this table end up with the
            // same shape.
            String CREATE_Announcement_Logs_TABLE= "CREATE TABLE IF NOT EXISTS announcement_logs("+
                    "id INTEGER PRIMARY KEY,"+
                    "announcementid INTEGER,"+
                    "timestamp TEXT,"+
                    "timesviewed INTEGER"+
                    ")";
            db.execSQL(CREATE_Announcement_Logs_TABLE);

        } catch (SQLException e) { }

        // Like every addcolumns call, any SQLException from this ALTER is swallowed and onUpgrade
        // continues with the table as it was.
        addcolumns(db,"tblfeatures","id","INTEGER"," PRIMARY KEY AUTOINCREMENT ");
        addcolumns(db,"tblchksettings","id","INTEGER"," PRIMARY KEY AUTOINCREMENT ");

        // From here every synced table is brought to the server_id, is_sync and sync_timestamp
        // triple. Tables created above in their older shapes gain the columns now. Tables that
        // already have them raise a duplicate-column error, which addcolumns ignores.
        addcolumns(db,"tblclienttips","server_id","INT"," DEFAULT 0 ");
        addcolumns(db,"tblclienttips","is_sync","INT"," DEFAULT 0 ");
        addcolumns(db,"tblclienttips","sync_timestamp","TEXT"," DEFAULT NULL");

        addcolumns(db,"tblsetting","server_id","INT"," DEFAULT 0 ");
        addcolumns(db,"tblsetting","is_sync","INT"," DEFAULT 0 ");
        addcolumns(db,"tblsetting","sync_timestamp","TEXT"," DEFAULT NULL");

        addcolumns(db,"tbljhistory","server_id","INT"," DEFAULT 0 ");
        addcolumns(db,"tbljhistory","is_sync","INT"," DEFAULT 0 ");
        addcolumns(db,"tbljhistory","sync_timestamp","TEXT"," DEFAULT NULL");

        addcolumns(db,"TjobCheckInOutDetail","server_id","INT"," DEFAULT 0 ");
        addcolumns(db,"TjobCheckInOutDetail","is_sync","INT"," DEFAULT 0 ");
        addcolumns(db,"TjobCheckInOutDetail","sync_timestamp","TEXT"," DEFAULT NULL");

        addcolumns(db,"TDefaultScheduler","server_id","INT"," DEFAULT 0 ");
        addcolumns(db,"TDefaultScheduler","is_sync","INT"," DEFAULT 0 ");
        addcolumns(db,"TDefaultScheduler","sync_timestamp","TEXT"," DEFAULT NULL");

        addcolumns(db,"TReminderDayDetails","server_id","INT"," DEFAULT 0 ");
        addcolumns(db,"TReminderDayDetails","is_sync","INT"," DEFAULT 0 ");
        addcolumns(db,"TReminderDayDetails","sync_timestamp","TEXT"," DEFAULT NULL");

        addcolumns(db,"TReminder","server_id","INT"," DEFAULT 0 ");
        addcolumns(db,"TReminder","is_sync","INT"," DEFAULT 0 ");
        addcolumns(db,"TReminder","sync_timestamp","TEXT"," DEFAULT NULL");

        addcolumns(db,"TReminderSignInOut","server_id","INT"," DEFAULT 0 ");
        addcolumns(db,"TReminderSignInOut","is_sync","INT"," DEFAULT 0 ");
        addcolumns(db,"TReminderSignInOut","sync_timestamp","TEXT"," DEFAULT NULL");

        addcolumns(db,"TAccumulatedPausedTime","server_id","INT"," DEFAULT 0 ");
        addcolumns(db,"TAccumulatedPausedTime","is_sync","INT"," DEFAULT 0 ");
        addcolumns(db,"TAccumulatedPausedTime","sync_timestamp","TEXT"," DEFAULT NULL");

        addcolumns(db,"tblchksettings","server_id","INT"," DEFAULT 0 ");
        addcolumns(db,"tblchksettings","is_sync","INT"," DEFAULT 0 ");
        addcolumns(db,"tblchksettings","sync_timestamp","TEXT"," DEFAULT NULL");

        addcolumns(db,"tblfeatures","server_id","INT"," DEFAULT 0 ");
        addcolumns(db,"tblfeatures","is_sync","INT"," DEFAULT 0 ");
        addcolumns(db,"tblfeatures","sync_timestamp","TEXT"," DEFAULT NULL");

        // The job setup, tip-out, option-track, tip-target and app-history tables were created
        // above without sync columns on the upgrade path, so these calls complete them.
        addcolumns(db,"tblactivejobsetup","server_id","INT"," DEFAULT 0 ");
        addcolumns(db,"tblactivejobsetup","is_sync","INT"," DEFAULT 0 ");
        addcolumns(db,"tblactivejobsetup","sync_timestamp","TEXT"," DEFAULT NULL");

        addcolumns(db,"tblterminatedjobs","server_id","INT"," DEFAULT 0 ");
        addcolumns(db,"tblterminatedjobs","is_sync","INT"," DEFAULT 0 ");
        addcolumns(db,"tblterminatedjobs","sync_timestamp","TEXT"," DEFAULT NULL");

        addcolumns(db,"tbldefaultjobsetup","server_id","INT"," DEFAULT 0 ");
        addcolumns(db,"tbldefaultjobsetup","is_sync","INT"," DEFAULT 0 ");
        addcolumns(db,"tbldefaultjobsetup","sync_timestamp","TEXT"," DEFAULT NULL");

        addcolumns(db,"tbljobtipouts","server_id","INT"," DEFAULT 0 ");
        addcolumns(db,"tbljobtipouts","is_sync","INT"," DEFAULT 0 ");
        addcolumns(db,"tbljobtipouts","sync_timestamp","TEXT"," DEFAULT NULL");

        addcolumns(db,"tbljobopttrack","server_id","INT"," DEFAULT 0 ");
        addcolumns(db,"tbljobopttrack","is_sync","INT"," DEFAULT 0 ");
        addcolumns(db,"tbljobopttrack","sync_timestamp","TEXT"," DEFAULT NULL");

        addcolumns(db,"tbljobtiptarget","server_id","INT"," DEFAULT 0 ");
        addcolumns(db,"tbljobtiptarget","is_sync","INT"," DEFAULT 0 ");
        addcolumns(db,"tbljobtiptarget","sync_timestamp","TEXT"," DEFAULT NULL");

        addcolumns(db,"tblapphistory","server_id","INT"," DEFAULT 0 ");
        addcolumns(db,"tblapphistory","is_sync","INT"," DEFAULT 0 ");
        addcolumns(db,"tblapphistory","sync_timestamp","TEXT"," DEFAULT NULL");

    }

    /**
     * Creates tblalarms, which has no id column, and always inserts eight rows. Callers must know
     * the table is new or empty: onCreate runs it on a fresh file, and onUpgrade checks
     * sqlite_master first.
     */
    public void addalarms(SQLiteDatabase db){
        String CREATE_ALARMS_TABLE = ("CREATE TABLE IF NOT EXISTS tblalarms(" +
                "alarmday TEXT, " +
                "alarmtime TEXT)");
        db.execSQL(CREATE_ALARMS_TABLE);

        // Index 0 is "Daily" and indexes 1 to 7 run Sunday to Saturday. The conditions below
        // select days by these indexes.
        String[] days = {"Daily","Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
        // The bound 8 equals days.length. Adding or removing a day needs both changed, or the loop
        // skips entries or throws ArrayIndexOutOfBoundsException.
        for(int ctr = 0; ctr < 8; ctr++){
            ContentValues cv = new ContentValues();
            cv.put("alarmday",days[ctr]);
            // "enabled|HH:mm": some days start switched on at 21:00, the rest off
            if(ctr == 0 || ctr == 1 || ctr == 2 || ctr == 4 || ctr == 7) {
                // Taken for ctr 0, 1, 2, 4 and 7, which are Daily, Sunday, Monday, Wednesday and
                // Saturday.
                cv.put("alarmtime", "1|21:00");
            }else{
                // Reached for ctr 3, 5 and 6, which are Tuesday, Thursday and Friday.
                cv.put("alarmtime", "0|00:00");
            }
            db.insert("tblalarms",null,cv);
            // A new ContentValues is built on every pass, so clear only empties this one after its
            // insert.
            cv.clear();
        }

    }

    /**
     * Whatever tblsetting held before, the end state is exactly one evalans row with value "no|1".
     * With no existing row, the outer else inserts one. With one or more rows, moveToFirst
     * succeeds and the delete-then-insert path replaces them all.
     */
    public void checkevaluation(SQLiteDatabase db){
        Cursor c = db.rawQuery("select setting_value from tblsetting where setting_name='evalans'",null);
        ContentValues cv = new ContentValues();
        if(c.moveToFirst()){
            if(c.getCount() == 0) {
                cv.put("setting_name","evalans");
                cv.put("setting_value","no|1");
                db.insert("tblsetting",null,cv);
            }else{
                // The delete matches every row with that name. For example, two leftover evalans
                // rows are both removed and then a single "no|1" row is inserted, so duplicates
                // collapse to one.
                db.delete("tblsetting","setting_name='evalans'",null);
                cv.put("setting_name","evalans");
                cv.put("setting_value","no|1");
                db.insert("tblsetting",null,cv);
            }
        }else{
            cv.put("setting_name","evalans");
            cv.put("setting_value","no|1");
            db.insert("tblsetting",null,cv);
        }
    }

    /**
     * Current shape of tbljhistory, used by onCreate. Columns listed here also appear in
     * onUpgrade's and runNewColumns' addcolumns calls for older installs.
     */
    public void createTableJobHistory(SQLiteDatabase db){
        String CREATE_JOBHISTORY_TABLE = ("CREATE TABLE IF NOT EXISTS tbljhistory("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "company TEXT, "
                + "startdate TEXT, "
                + "enddate TEXT, "
                + "basepay REAL, "
                + "colorcode TEXT, "
                + "jobno INTEGER, "
                + "basepay_chkbox REAL," +
                "commission_pay REAL," +
                "defaulthours REAL, " +
                "default_start_time TEXT, " +
                "non_paid_minutes REAL, " +
                "commission_pay_chkbox REAL,"+
                "server_id INT DEFAULT 0, " +
                "is_sync INT DEFAULT 0, " +
                "sync_timestamp TEXT DEFAULT NULL"+
                ")");
        db.execSQL(CREATE_JOBHISTORY_TABLE);
    }

    // Failures (e.g. the column already exists) are ignored
    public void addcolumns(SQLiteDatabase db, String tblname, String columnname,String datatype, String defaultval){
        // Table name, column name, type and default are concatenated into the SQL rather than
        // bound, so callers must pass fixed identifiers. For example, ("tbltips","is_sync","INT","
        // DEFAULT 0 ") yields "ALTER TABLE tbltips ADD COLUMN is_sync INT  DEFAULT 0  ", and the
        // extra spaces are harmless.
        try {
            db.execSQL("ALTER TABLE " + tblname + " ADD COLUMN " + columnname + " " + datatype + " "+defaultval+" ");
        }catch(SQLException e){}
    }

    /**
     * The check-first variant of the column migration. Each column costs one existsColumnInTable
     * query, and addcolumns runs only when that query reports the column missing. If a table
     * itself is missing, the check returns false and the add then fails quietly.
     */
    public void runNewColumns(SQLiteDatabase db) {
        if (!existsColumnInTable(db, "tbltips", "number_of_customers")) {
            addcolumns(db, "tbltips", "number_of_customers", "REAL"," DEFAULT 0 ");
        }
        if (!existsColumnInTable(db, "tblclienttips", "number_of_customers")) {
            addcolumns(db, "tblclienttips", "number_of_customers", "REAL"," DEFAULT 0 ");
        }
        if (!existsColumnInTable(db, "tbltips", "tipoutopt1_chkbox")) {
            addcolumns(db, "tbltips", "tipoutopt1_chkbox", "REAL"," DEFAULT 0 ");
        }
        if (!existsColumnInTable(db, "tbltips", "tipoutopt2_chkbox")) {
            addcolumns(db, "tbltips", "tipoutopt2_chkbox", "REAL"," DEFAULT 0 ");
        }
        if (!existsColumnInTable(db, "tbltips", "tipoutopt3_chkbox")) {
            addcolumns(db, "tbltips", "tipoutopt3_chkbox", "REAL"," DEFAULT 0 ");
        }
        if (!existsColumnInTable(db, "tbltips", "tipoutopt4_chkbox")) {
            addcolumns(db, "tbltips", "tipoutopt4_chkbox", "REAL"," DEFAULT 0 ");
        }
        if (!existsColumnInTable(db, "tblclienttips", "tipoutopt1_chkbox")) {
            addcolumns(db, "tblclienttips", "tipoutopt1_chkbox", "REAL"," DEFAULT 0 ");
        }
        if (!existsColumnInTable(db, "tblclienttips", "tipoutopt2_chkbox")) {
            addcolumns(db, "tblclienttips", "tipoutopt2_chkbox", "REAL"," DEFAULT 0 ");
        }
        if (!existsColumnInTable(db, "tblclienttips", "tipoutopt3_chkbox")) {
            addcolumns(db, "tblclienttips", "tipoutopt3_chkbox", "REAL"," DEFAULT 0 ");
        }
        if (!existsColumnInTable(db, "tblclienttips", "tipoutopt4_chkbox")) {
            addcolumns(db, "tblclienttips", "tipoutopt4_chkbox", "REAL"," DEFAULT 0 ");
        }
        if (!existsColumnInTable(db, "tbljhistory", "basepay_chkbox")) {
            addcolumns(db, "tbljhistory", "basepay_chkbox", "REAL"," DEFAULT 0 ");
        }
        if (!existsColumnInTable(db, "tbljhistory", "commission_pay")) {
            addcolumns(db, "tbljhistory", "commission_pay", "REAL"," DEFAULT 0 ");
        }
        if (!existsColumnInTable(db, "tbljhistory", "commission_pay_chkbox")) {
            addcolumns(db, "tbljhistory", "commission_pay_chkbox", "REAL"," DEFAULT 0 ");
        }
        // Adds jobno as REAL when it is missing, while createTableJobHistory declares it INTEGER.
        // SQLite stores values by affinity, so integer values still read back through getInt.
        if (!existsColumnInTable(db, "tbljhistory", "jobno")) {
            addcolumns(db, "tbljhistory", "jobno", "REAL"," DEFAULT 0 ");
        }
        if (!existsColumnInTable(db, "tblsetting", "is_sync")) {
            addcolumns(db, "tblsetting", "is_sync", "INT"," DEFAULT 0 ");
        }
    }

    /**
     * Returns true only when the query succeeds and the column appears in its result. Any
     * exception, such as a missing table, is swallowed and yields false.
     */
    private boolean existsColumnInTable(SQLiteDatabase db, String tableName, String columnToCheck) {
        Cursor cursor = null;
        try {
            // LIMIT 0 fetches no rows, only the column names
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            int columnIndex = cursor.getColumnIndex(columnToCheck);
            // getColumnIndex returns -1 for a name not in the result set.
            if (columnIndex != -1) {
                return true;
            }
        } catch (Exception e) {

        } finally {
            // Closed on every path, including the early return and the swallowed exception,
            // because finally runs in each case.
            if (cursor != null)
                cursor.close();
        }
        // Reached both when the column is absent and when the query threw, so callers cannot tell
        // the two cases apart.
        return false;
    }
}
