/*
 * Defines and opens the app's SQLite database through SQLiteOpenHelper, which calls onCreate when
 * the database file does not exist yet and onUpgrade when its stored schema version is lower than
 * Version. onCreate builds eight tables and seeds default rows, while onUpgrade only adds the
 * announcement_logs table. The table names are public constants, so other code can query the same
 * names.
 */
package com.obmevo.tipsee.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obmevo.tipsee.log.Logger;

public class SQLitHelper extends SQLiteOpenHelper {
	
	/**
	 * Raising this makes existing installs run onUpgrade with their old number as oldVersion; a
	 * fresh install runs only onCreate.
	 */
	public static final int Version = 2;

    public static final String DataBase_Name = "TipDbDouble .db";

    public static final String TblUser = "User";

    public static final String TblConfig = "Config";

    public  static final String TblSchedule = "Schedule";

    public static final String TblMedicine = "Medicine";

    public static final String TblTest = "Test";

    public static final String TblDefineMealTime = "DefineMealTime";

    public static final String TblNotes = "Notes";

    public static final String TblAnnouncementLogs = "announcement_logs";
    
    final String TAG="SQLitHelper";
   
	public SQLitHelper(Context context) {
		super(context, DataBase_Name, null, Version);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL("Create table " + TblUser + "(id INTEGER PRIMARY KEY,user_name TEXT,isActive TEXT,Extra TEXT)");
        db.execSQL("Create table " + TblConfig + "(id INTEGER PRIMARY KEY,color1 TEXT,color2 TEXT,input_method TEXT,start_page TEXT,inapp TEXT,reminder TEXT,week_start TEXT,email_id TEXT,storage TEXT,Extra1 TEXT,Extra2 TEXT,Extra3 TEXT,Extra4 TEXT,Extra5 TEXT,Extra6 TEXT,Extra7 TEXT)");
        db.execSQL("Create table " + TblDefineMealTime + "(id INTEGER PRIMARY KEY,breakfast TEXT,lunch TEXT,dinner TEXT,bedtime TEXT)");
        // Same columns as the statement in onUpgrade, so fresh and upgraded databases get an
        // identical announcement_logs table.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+TblAnnouncementLogs+"(id INTEGER PRIMARY KEY,announcementid INTEGER,timestamp TEXT,timesviewed INTEGER)");
        db.execSQL("Create table " + TblSchedule + "(id INTEGER PRIMARY KEY,mid INTEGER,uid INTEGER,date TEXT,taken_date TEXT,dose_qty TEXT,time TEXT,timestamp TEXT,status TEXT,taken_time TEXT,taken_timestamp TEXT,Extra TEXT)");
        db.execSQL("Create table " + TblMedicine + "(id INTEGER PRIMARY KEY,uid INTEGER,name TEXT,does_amount TEXT,does_per_day TEXT,stop INTEGER,note TEXT,w_insurance TEXT,wo_insurance TEXT,start_time TEXT,at TEXT,schedule TEXT,status TEXT,created_date TEXT,Extra TEXT)");
        db.execSQL("Create table " + TblTest + "(id INTEGER PRIMARY KEY,uid INTEGER,test TEXT,result TEXT,date TEXT,time TEXT,timestamp TEXT)");
        db.execSQL("Create table " + TblNotes + "(id INTEGER PRIMARY KEY,notes TEXT,uid INTEGER,date TEXT,Extra TEXT)");
        // Seeds 'All Users' as inactive ('F') and 'Me' as active ('T'); in the new empty table
        // they get ids 1 and 2.
        db.execSQL("INSERT INTO " + TblUser+ "(user_name,isActive) VALUES ('All Users','F')");
        db.execSQL("INSERT INTO " + TblUser+ "(user_name,isActive) VALUES ('Me','T')");
        // Single default row of meal times stored as 12-hour text.
        db.execSQL("INSERT INTO " + TblDefineMealTime+ "(breakfast,lunch,dinner,bedtime) VALUES ('08:00 am','12:00 pm','06:00 pm','10:00 pm')");
        // Single default configuration row; columns left out here, such as start_page and storage,
        // stay NULL.
        db.execSQL("INSERT INTO " + TblConfig + "(color1,color2,input_method,week_start,inapp,reminder,Extra1) VALUES ('#0C0048','#C00000','K','Sunday','N','on','FALSE')");
		Logger.infoLog(TAG,"Table Created");
		
	}

	@Override
	 public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // For a version 1 database opened with Version 2, this branch runs and adds the table the old
    // schema lacked.
    if(newVersion > oldVersion)
    {
        Log.d("onUpgrade","onUpgrade onUpgrade onUpgrade onUpgrade: ");
        // Existing tables and their rows are left as they are, and IF NOT EXISTS skips creation if
        // the table is already present.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+TblAnnouncementLogs+"(id INTEGER PRIMARY KEY,announcementid INTEGER,timestamp TEXT,timesviewed INTEGER)");
        
    }
    
	}
	
}
