package com.obmevo.tipsee.modules;

/**
 * One row of the Medicine table of the older database schema (database/SQLitHelper),
 * read by DataHelper.getMedicine() and written by DataHelper.copyMedicine().
 */
public class Medicine {
    public int id;
    public int uid;
    public String name;
    public String does_amount;
    public String does_per_day;
    public int stop;
    public String note;
    public String w_insurance;
    public String wo_insurance;
    public String start_time;
    public String at;
    public String schedule;
    public String status;
    public String created_date;
    public String Extra;

    public Medicine() {

    }

}
