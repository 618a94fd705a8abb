/*
 * Reads and writes the app's SQLite tables (settings, users, medicines, scheduled doses, tests,
 * notes, meal times) and maps rows to model objects. It also schedules or cancels dose reminders.
 * Most public methods call open(), run one query or insert, and call close() in a finally block.
 * Exceptions are caught and mostly dropped, so failures come back as empty lists, defaults or
 * false. The copy methods and getScheduleAllId never open the database themselves: they use the
 * shared sqLiteDatabase handle, so a caller can run many of them between one open() and one
 * close(). getSetting and getConfigSetting also copy values into ConfigSetting's static fields,
 * and copyScheduleTable reads ConfigSetting.id when it builds a reminder.
 */
package com.obmevo.tipsee.database;

import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obmevo.tipsee.ConfigSetting;
import com.obmevo.tipsee.modules.Medicine;
import com.obmevo.tipsee.modules.Notes;
import com.obmevo.tipsee.modules.ScheduledMeds;
import com.obmevo.tipsee.modules.Setting;
import com.obmevo.tipsee.modules.Test;
import com.obmevo.tipsee.reminder.AddReminder;
import com.obmevo.tipsee.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DataHelper {

    /**
     * Created once per DataHelper. Every open() asks it for a writable database.
     */
    SQLitHelper sqLitHelper;
    /**
     * The handle that all methods share. Each open() replaces it and close() closes it. Methods
     * that do not call open() need it to be open already.
     */
    SQLiteDatabase sqLiteDatabase;
    Context context;

    public DataHelper(Context con) {
        sqLitHelper = new SQLitHelper(con);
        context = con;
    }

    public ArrayList<Setting> getSetting() {
        Cursor cursor = null;
        ArrayList<Setting> list = new ArrayList<Setting>();
        try {
            open();
            String query = QueryBuilder.setting_query();
            cursor = sqLiteDatabase.rawQuery(query, null);
            // This checks the column count, not the row count. An empty Config table simply skips
            // the loop and returns an empty list.
            if (cursor.getColumnCount() > 0) {
                while (cursor.moveToNext()) {
                    Setting setting = new Setting();
                    // Each row rewrites "color2" in the "TIPSEE" preferences, and commit() writes
                    // it synchronously. With several Config rows, the last row's value is the one
                    // kept.
                    SharedPreferences.Editor settingEditor = context.getSharedPreferences("TIPSEE", Context.MODE_PRIVATE).edit();
                    settingEditor.putString("color2", cursor.getString(cursor.getColumnIndex("color2")));
                    settingEditor.commit();
                    setting.id = cursor.getInt(cursor.getColumnIndex("id"));
                    setting.color1 = cursor.getString(cursor.getColumnIndex("color1"));
                    setting.color2 = cursor.getString(cursor.getColumnIndex("color2"));
                    // The static copy is also overwritten per row, so it ends up holding the last
                    // row's color2, the same as the stored preference.
                    ConfigSetting.color2 = cursor.getString(cursor.getColumnIndex("color2"));
                    setting.input_method = cursor.getString(cursor.getColumnIndex("input_method"));
                    setting.start_page = cursor.getString(cursor.getColumnIndex("start_page"));
                    setting.inapp = cursor.getString(cursor.getColumnIndex("inapp"));
                    setting.reminder = cursor.getString(cursor.getColumnIndex("reminder"));
                    setting.week_start = cursor.getString(cursor.getColumnIndex("week_start"));
                    setting.email_id = cursor.getString(cursor.getColumnIndex("email_id"));
                    setting.storage = cursor.getString(cursor.getColumnIndex("storage"));
                    setting.Extra1 = cursor.getString(cursor.getColumnIndex("Extra1"));
                    setting.Extra2 = cursor.getString(cursor.getColumnIndex("Extra2"));
                    setting.Extra3 = cursor.getString(cursor.getColumnIndex("Extra3"));
                    setting.Extra4 = cursor.getString(cursor.getColumnIndex("Extra4"));
                    setting.Extra5 = cursor.getString(cursor.getColumnIndex("Extra5"));
                    setting.Extra6 = cursor.getString(cursor.getColumnIndex("Extra6"));
                    setting.Extra7 = cursor.getString(cursor.getColumnIndex("Extra7"));
                    list.add(setting);
                }
            }

        } catch (Exception ex) {

        } finally {
            close();
            // The cursor stays null if open() or the query threw. The null check stops the finally
            // block from failing in that case.
            if (cursor != null && cursor.isClosed() != true)
                cursor.close();
        }
        return list;
    }

    /**
     * Returns true only when the first Config row's Extra1 equals "TRUE", ignoring case. Any other
     * value gives false.
     */
    public boolean getUserLogedStatus() {
        boolean status = false;
        try {
            open();
            Cursor cursor = null;
            cursor = sqLiteDatabase.rawQuery("Select * from Config", null);
            if (cursor.getColumnCount() > 0) {
                // On an empty table moveToNext() returns false, the getString below throws, and
                // the catch leaves status false. A null Extra1 ends up the same way.
                cursor.moveToNext();

                if (cursor.getString(cursor.getColumnIndex("Extra1")).equalsIgnoreCase("TRUE")) {
                    status = true;
                } else {
                    status = false;
                }
            }
            cursor.close();

        } catch (Exception e) {
        } finally {
            close();
        }
        return status;
    }

    /**
     * A failure here is swallowed and the previous handle (possibly null) stays in place. The
     * caller's first query then throws, and its own catch absorbs the error.
     */
    public void open() {
        try {
            sqLiteDatabase = sqLitHelper.getWritableDatabase();
        } catch (Exception ex) {

        }
    }

    /**
     * Errors are ignored, including a null handle when open() never succeeded.
     */
    public void close() {
        try {
            sqLiteDatabase.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Returns "" when no User row has this id. If several rows matched, the last row read would
     * win.
     */
    public String getUserName(int id) {
        String userName = "";
        Cursor cursor = null;
        try {
            open();
            // The id is an int, so the concatenated SQL can only contain digits here.
            cursor = sqLiteDatabase.rawQuery("select user_name from User where id=" + id, null);
            if (cursor.getColumnCount() > 0) {
                while (cursor.moveToNext()) {
                    userName = cursor.getString(cursor.getColumnIndex("user_name"));
                }
            }


        } catch (Exception ex) {

        } finally {
            close();
            if (cursor != null && cursor.isClosed() != true)
                cursor.close();
        }
        return userName;
    }

    /**
     * Same pattern as getUserName for a Schedule row. Returns 0 when no row matches or the query
     * fails.
     */
    public int getUid(long id) {
        int uid = 0;
        Cursor cursor = null;
        try {
            open();
            cursor = sqLiteDatabase.rawQuery("select uid from Schedule where id=" + id, null);
            if (cursor.getColumnCount() > 0) {
                while (cursor.moveToNext()) {
                    uid = cursor.getInt(cursor.getColumnIndex("uid"));
                }
            }


        } catch (Exception ex) {

        } finally {
            close();
            if (cursor != null && cursor.isClosed() != true)
                cursor.close();
        }
        return uid;
    }

    /**
     * The caller supplies the full SQL, which must return every column read below. Each row is
     * mapped by column name. If an exception occurs partway, the loop stops and the rows already
     * mapped are returned.
     */
    public ArrayList<Medicine> getMedicine(String query) {
        Cursor cursor = null;
        ArrayList<Medicine> list = new ArrayList<Medicine>();
        try {
            open();
            cursor = sqLiteDatabase.rawQuery(query, null);
            if (cursor.getColumnCount() > 0) {
                while (cursor.moveToNext()) {
                    Medicine med = new Medicine();
                    med.id = cursor.getInt(cursor.getColumnIndex("id"));
                    med.uid = cursor.getInt(cursor.getColumnIndex("uid"));
                    med.name = cursor.getString(cursor.getColumnIndex("name"));
                    med.does_amount = cursor.getString(cursor.getColumnIndex("does_amount"));
                    med.does_per_day = cursor.getString(cursor.getColumnIndex("does_per_day"));
                    med.stop = cursor.getInt(cursor.getColumnIndex("stop"));
                    med.note = cursor.getString(cursor.getColumnIndex("note"));
                    med.w_insurance = cursor.getString(cursor.getColumnIndex("w_insurance"));
                    med.wo_insurance = cursor.getString(cursor.getColumnIndex("wo_insurance"));
                    med.start_time = cursor.getString(cursor.getColumnIndex("start_time"));
                    med.at = cursor.getString(cursor.getColumnIndex("at"));
                    med.schedule = cursor.getString(cursor.getColumnIndex("schedule"));
                    med.status = cursor.getString(cursor.getColumnIndex("status"));
                    med.created_date = cursor.getString(cursor.getColumnIndex("created_date"));
                    med.Extra = cursor.getString(cursor.getColumnIndex("Extra"));
                    list.add(med);
                }
            }


        } catch (Exception ex) {

        } finally {
            close();
            if (cursor != null && cursor.isClosed() != true)
                cursor.close();
        }
        return list;
    }

    /**
     * Builds ScheduledMeds from the caller's query and attaches each dose's Medicine row by
     * looking it up through getMedicine.
     */
    public ArrayList<ScheduledMeds> getScheduleForToday(String query) {
        Cursor cursor = null;
        ArrayList<ScheduledMeds> list = new ArrayList<ScheduledMeds>();
        try {
            open();
            cursor = sqLiteDatabase.rawQuery(query, null);
            if (cursor.getColumnCount() > 0) {
                while (cursor.moveToNext()) {
                    ScheduledMeds meds = new ScheduledMeds();
                    meds.id = cursor.getInt(cursor.getColumnIndex("id"));
                    meds.mid = cursor.getInt(cursor.getColumnIndex("mid"));
                    meds.uid = cursor.getInt(cursor.getColumnIndex("uid"));
                    meds.date = cursor.getString(cursor.getColumnIndex("date"));
                    meds.dose_qty = cursor.getString(cursor.getColumnIndex("dose_qty"));
                    meds.time = cursor.getString(cursor.getColumnIndex("time"));
                    meds.status = cursor.getString(cursor.getColumnIndex("status"));
                    meds.taken_time = cursor.getString(cursor.getColumnIndex("taken_time"));
                    meds.timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
                    String medQuery = "SELECT * FROM Medicine WHERE id=" + meds.mid;
                    // getMedicine calls open() and close() on the shared handle once for every
                    // schedule row, while this method's cursor is still being read.
                    ArrayList<Medicine> subList = getMedicine(medQuery);
                    // If no Medicine row matches mid, get(0) throws. The outer catch then ends the
                    // loop, and only the doses collected so far are returned.
                    meds.medicine = subList.get(0);
                    list.add(meds);
                }
            }

        } catch (Exception ex) {

        } finally {
            close();
            if (cursor != null && cursor.isClosed() != true)
                cursor.close();
        }
        return list;
    }

    /**
     * Loads the active user (isActive 'T') into ConfigSetting. If no user is active, ConfigSetting
     * keeps its previous values. If several are active, the last row read wins.
     */
    public void getConfigSetting() {
        Cursor cursor = null;
        try {
            open();
            cursor = sqLiteDatabase.rawQuery("select * from User where isActive='T'", null);

            if (cursor.getColumnCount() > 0) {


                while (cursor.moveToNext()) {
                    ConfigSetting.id = cursor.getInt(cursor.getColumnIndex("id"));
                    ConfigSetting.user_name = cursor.getString(cursor.getColumnIndex("user_name"));


                }
            }


        } catch (Exception ex) {

        } finally {
            close();
            if (cursor != null && cursor.isClosed() != true)
                cursor.close();
        }
    }


    /**
     * Stores the flag that getUserLogedStatus reads back. That method treats only "TRUE" (any
     * case) as logged in.
     */
    public void insertUserLogedStatus(String value) {
        ContentValues values = new ContentValues();
        try {
            values.put("Extra1", value);
            open();
            // A null where clause updates every Config row, not just the first.
            sqLiteDatabase.update("Config", values, null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
    }

    // Expects the database to be opened by the caller.
    public ArrayList<String> getScheduleAllId() {
        Cursor cursor = null;
        ArrayList<String> scheduleId = new ArrayList<String>();

        try {
            cursor = sqLiteDatabase.rawQuery("Select * from Schedule", null);
            if (cursor.getColumnCount() > 0) {

                while (cursor.moveToNext()) {
                    // Ids are collected as strings. cancelAllSchedulesNotification parses them
                    // back to long.
                    scheduleId.add(String.valueOf(cursor.getInt(cursor.getColumnIndex("id"))));
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Only the cursor is closed. The database stays open for the caller to close.
            if (cursor != null && cursor.isClosed() != true)
                cursor.close();
        }
        return scheduleId;
    }

    public void cancelAllSchedulesNotification() {
        try {

            // This open() is required because getScheduleAllId uses the shared handle without
            // opening it.
            open();
            ArrayList<String> deletedIdList = new ArrayList<String>();
            deletedIdList = getScheduleAllId();
            for (int i = 0; i < deletedIdList.size(); i++) {
                // Reminders are keyed by Schedule row id, the same id copyScheduleTable passes
                // when it schedules them.
                AddReminder.cancel(Long.parseLong(deletedIdList.get(i)), context);
            }
            close();

        } catch (Exception ex) {
            ex.printStackTrace();
            // There is no finally block, so the error path must close the database itself.
            close();
        }
    }

    public void deleteAllData() {

        // Cancels every reminder keyed on a Schedule id. That call opens and closes the database
        // on its own.
        cancelAllSchedulesNotification();
        try {
            open();
        } catch (Exception ex) {
        } finally {
            close();
        }
    }

    /**
     * Needs the database already open. insert() returns the new row id, or -1 on failure. Any id
     * above zero counts as success.
     */
    public boolean copyUser(String user_name, String isA) {
        long result = -1;
        try {

            ContentValues medicineValue = new ContentValues();
            medicineValue.put("user_name", user_name);
            medicineValue.put("isActive", isA);
            result = sqLiteDatabase.insert("User", null, medicineValue);

        } catch (Exception ex) {
            // A thrown exception also returns false. No row is written in that case.
            return false;
        } finally {

        }

        return result > 0;
    }

    /**
     * Parses a string of the form "year-month-day hour:minute…" into epoch milliseconds in the
     * device's default time zone. The part before the first space is split on "-" and the part
     * after it is split on ":". Only the first two time fields are used, and seconds are forced to
     * 0.
     */
    private long showTimeConversion(String date) {
        String ss = date;

        String timeAndDateSeparator[] = ss.split(" ");
        for (int count = 0; count < timeAndDateSeparator.length; count++) {
            // Prints each space-separated part to standard output. It has no effect on the result.
            System.out.println("date :" + timeAndDateSeparator[count]);
        }


        String yearSeparator[] = timeAndDateSeparator[0].split("-");
        int year = Integer.parseInt(yearSeparator[0]);
        int month = Integer.parseInt(yearSeparator[1]);
        int date1 = Integer.parseInt(yearSeparator[2]);

        // If there is no space, index 1 does not exist and this throws. The exception propagates
        // to copyScheduleTable, which catches it.
        String timeSeparator[] = timeAndDateSeparator[1].split(":");

        int hr = Integer.parseInt(timeSeparator[0]);
        int min = Integer.parseInt(timeSeparator[1]);

        // The calendar starts at the current instant and MILLISECOND is never set. The current
        // sub-second milliseconds therefore carry into the result.
        Calendar calendar = new GregorianCalendar();

        calendar.set(Calendar.YEAR, year);
        // Calendar months are zero-based
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, date1);

        calendar.set(Calendar.HOUR_OF_DAY, hr);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * Uses the same parsing as showTimeConversion, here for the current time string built in
     * copyScheduleTable. Both values go through identical steps so their difference compares like
     * with like.
     */
    private long showCurrentTimeConversion(String date) {
        String ss = date;

        String timeAndDateSeparator[] = ss.split(" ");
        for (int count = 0; count < timeAndDateSeparator.length; count++) {
            System.out.println("date :" + timeAndDateSeparator[count]);
        }


        String yearSeparator[] = timeAndDateSeparator[0].split("-");
        int year = Integer.parseInt(yearSeparator[0]);
        int month = Integer.parseInt(yearSeparator[1]);
        int date1 = Integer.parseInt(yearSeparator[2]);

        String timeSeparator[] = timeAndDateSeparator[1].split(":");

        int hr = Integer.parseInt(timeSeparator[0]);
        int min = Integer.parseInt(timeSeparator[1]);

        Calendar calendar = new GregorianCalendar();

        calendar.set(Calendar.YEAR, year);
        // Calendar months are zero-based
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, date1);

        calendar.set(Calendar.HOUR_OF_DAY, hr);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);

        return calendar.getTimeInMillis();
    }


    /**
     * Needs the database already open. Inserts one Schedule row, then schedules a reminder for it
     * unless its timestamp has already passed.
     */
    public void copyScheduleTable(int mid, int uid, String date, String taken_date, String dose_qty, String time, String status, String timestamp, String taken_time, String taken_timestamp, String extra) {
        long insertedId;
        try {
            ContentValues inse = new ContentValues();
            inse.put("mid", mid);
            inse.put("uid", uid);
            inse.put("date", date);
            inse.put("taken_date", taken_date);
            inse.put("dose_qty", dose_qty);
            inse.put("time", time);
            inse.put("timestamp", timestamp);
            inse.put("status", status);
            inse.put("taken_time", taken_time);
            inse.put("taken_timestamp", taken_timestamp);
            inse.put("Extra", extra);

            // The new row id, or -1 if the insert failed. It becomes the notification id, so
            // cancelAllSchedulesNotification can cancel it later.
            insertedId = sqLiteDatabase.insert("Schedule", null, inse);
            Calendar d = Calendar.getInstance();

            // Formats "now" with the same DateUtil pattern as stored timestamps so that both
            // strings parse identically. The conversion then drops seconds, leaving both values on
            // whole minutes.
            String todays = new SimpleDateFormat(DateUtil.getTimeStampFormat()).format(d.getTime());
            long nowDate = showCurrentTimeConversion(todays);
            long nowSet = showTimeConversion(timestamp);
            // Milliseconds from now until the dose. For example, a dose at 14:30 with the clock
            // reading 14:10 gives 20 minutes, so the delay is 1,200,000.
            long delay = nowSet - nowDate;
            // Only schedule reminders that are not in the past
            if (nowSet >= nowDate) {
                // The notification carries whatever ConfigSetting.id holds at this moment, so it
                // is tied to the user loaded most recently by getConfigSetting.
                Notification notification = AddReminder.getNotification(ConfigSetting.id, insertedId, "Please Take the Medicine..Your Medicine Taken Shedule time is..", context, nowSet);
                AddReminder.scheduleNotification(notification, delay, insertedId, context);
            }

        } catch (Exception ex) {
        } finally {

        }
    }

    /**
     * Returns true whenever no exception is thrown. The row id returned by insert() is not
     * checked.
     */
    public boolean insertTest(Test tes) {
        try {
            open();
            ContentValues values = new ContentValues();
            values.put("uid", tes.uid);
            values.put("test", tes.test);
            values.put("result", tes.result);
            values.put("date", tes.date);
            values.put("time", tes.time);
            values.put("timestamp", tes.timestamp);
            sqLiteDatabase.insert("Test", null, values);

        } catch (Exception ex) {
            return false;
        } finally {
            close();
        }
        return true;
    }


    /**
     * Needs the database already open. Copies every Medicine field except id. Exceptions are
     * dropped silently.
     */
    public void copyMedicine(Medicine medicine) {
        try {
            ContentValues medicineValue = new ContentValues();
            medicineValue.put("uid", medicine.uid);
            medicineValue.put("name", medicine.name);
            medicineValue.put("does_amount", medicine.does_amount);
            medicineValue.put("does_per_day", medicine.does_per_day);
            medicineValue.put("note", medicine.note);
            medicineValue.put("w_insurance", medicine.w_insurance);
            medicineValue.put("wo_insurance", medicine.wo_insurance);
            medicineValue.put("start_time", medicine.start_time);
            medicineValue.put("at", medicine.at);
            medicineValue.put("schedule", medicine.schedule);
            medicineValue.put("status", medicine.status);
            medicineValue.put("created_date", medicine.created_date);
            medicineValue.put("Extra", medicine.Extra);
            medicineValue.put("stop", medicine.stop);
            sqLiteDatabase.insert("Medicine", null, medicineValue);

        } catch (Exception ex) {
        } finally {

        }

    }

    /**
     * Unlike the copy methods, this opens and closes the database itself. Each call adds another
     * DefineMealTime row.
     */
    public void insertDefineMealTimeRestoreData(String breakfast, String lunch, String dinner, String bedtime) {
        ContentValues values = new ContentValues();
        try {
            values.put("breakfast", breakfast);
            values.put("lunch", lunch);
            values.put("dinner", dinner);
            values.put("bedtime", bedtime);
            open();

            sqLiteDatabase.insert("DefineMealTime", null, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Needs the database already open. Inserts one Notes row and ignores any failure.
     */
    public void copyNotes(Notes note) {
        try {
            ContentValues val = new ContentValues();
            val.put("notes", note.notes);
            val.put("uid", note.uid);
            val.put("date", note.date);
            val.put("Extra", note.Extra);
            sqLiteDatabase.insert("Notes", null, val);

        } catch (Exception ex) {
        } finally {

        }

    }

    /**
     * Needs the database already open. Adds a new Config row rather than updating one. getSetting
     * returns every Config row, and insertUserLogedStatus updates them all.
     */
    public void copyConfig(String color1, String color2, String input_method, String start_page,
                           String reminder, String inapp, String week_start, String email_id, String storage, String Extra1,
                           String Extra2, String Extra3, String Extra4, String Extra5, String Extra6, String Extra7) {
        try {
            ContentValues configValue = new ContentValues();
            configValue.put("color1", color1);
            configValue.put("color2", color2);
            configValue.put("input_method", input_method);
            configValue.put("start_page", start_page);
            configValue.put("reminder", reminder);
            configValue.put("inapp", inapp);
            configValue.put("week_start", week_start);
            configValue.put("email_id", email_id);
            configValue.put("storage", storage);
            configValue.put("Extra1", Extra1);
            configValue.put("Extra2", Extra2);
            configValue.put("Extra3", Extra3);
            configValue.put("Extra4", Extra4);
            configValue.put("Extra5", Extra5);
            configValue.put("Extra6", Extra6);
            configValue.put("Extra7", Extra7);
            sqLiteDatabase.insert("Config", null, configValue);
        } catch (Exception ex) {
        } finally {

        }

    }
}
