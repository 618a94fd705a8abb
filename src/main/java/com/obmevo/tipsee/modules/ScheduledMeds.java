package com.obmevo.tipsee.modules;

/**
 * One row of the Schedule table of the older database schema (database/SQLitHelper)
 * with the Medicine it belongs to, read by DataHelper.getScheduleForToday().
 */
public class ScheduledMeds {
    public int id;
    public int mid;
    public int uid;
    public String date;
    public String dose_qty;
    public String time;
    public String status;
    public String taken_time;
    public String timestamp;
    public Medicine medicine;

    public ScheduledMeds() {

    }

}
