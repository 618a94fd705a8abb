/*
 * Robolectric tests of the database helpers: DbHelper's schema, seeded settings and alarm rows on
 * a fresh install, and the older DataHelper path for medicines.
 */
package com.obmevo.tipsee;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obmevo.tipsee.database.DataHelper;
import com.obmevo.tipsee.database.QueryBuilder;
import com.obmevo.tipsee.modules.Medicine;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    /**
     * Joins the first two columns of each row with "=", e.g. "weekstart=1" or, for alarms,
     * "Daily=1|21:00".
     */
    private static List<String> rows(SQLiteDatabase db, String sql) {
        List<String> out = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                out.add(c.getString(0) + "=" + c.getString(1));
            }
        }
        return out;
    }

    @Test
    public void freshInstallCreatesSchemaAndSeedsSettingsAndAlarms() {
        SQLiteDatabase db = new DbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The database file name contains a space.
        assertEquals("TipDbDouble .db", new java.io.File(db.getPath()).getName());

        List<String> settings = rows(db, "select setting_name, setting_value from tblsetting order by id");
        // Nine seeded settings, seven of them checked by value below.
        assertEquals(9, settings.size());
        for (String s : new String[]{"background=default", "autobackupon=on", "weekstart=1", "changedate=0",
                "jobselected=1", "firstopen=yes", "activated=yes"}) {
            assertEquals(s, true, settings.contains(s));
        }

        List<String> alarms = rows(db, "select alarmday, alarmtime from tblalarms");
        assertEquals(8, alarms.size());
        // Rows in insertion order: Daily first, then one row per weekday, so index 3 is Tuesday
        // and index 7 is Saturday.
        assertEquals("Daily=1|21:00", alarms.get(0));
        assertEquals("Tuesday=0|00:00", alarms.get(3));
        assertEquals("Saturday=1|21:00", alarms.get(7));
        // Upgrading from 77 to 78 must not insert the alarm rows again; the count stays 8.
        new DbHelper(RuntimeEnvironment.getApplication()).onUpgrade(db, 77, 78);    // an app update adds no second set
        assertEquals(8, rows(db, "select alarmday, alarmtime from tblalarms").size());

        // every synced table carries the sync bookkeeping columns
        for (String t : new String[]{"tbltips", "tbljhistory", "TjobCheckInOutDetail", "TAccumulatedPausedTime"}) {
            // rawQuery fails if any of the three columns is missing, so the loop checks each
            // table's schema.
            try (Cursor c = db.rawQuery("select server_id, is_sync, sync_timestamp from " + t, null)) {
                assertEquals(3, c.getColumnCount());
            }
        }
    }

    /** The older schema (database/SQLitHelper) keeps what DataHelper copies into it. */
    @Test
    public void olderSchemaKeepsAMedicineThatDataHelperCopies() {
        DataHelper dh = new DataHelper(RuntimeEnvironment.getApplication());
        Medicine m = new Medicine();
        m.name = "aspirin";
        dh.open();
        // The medicine is written between open and close; getMedicine is then read from the first
        // row.
        dh.copyMedicine(m);
        dh.close();
        assertEquals("aspirin", dh.getMedicine(QueryBuilder.getAllMedicine()).get(0).name);
    }
}
