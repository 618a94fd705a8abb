package com.obmevo.tipsee.modules;

/**
 * One row of the Notes table of the older database schema (database/SQLitHelper),
 * written by DataHelper.copyNotes().
 */
public class Notes {
    public String notes;
    public int uid;
    public String date;
    public String Extra;

    public Notes() {

    }

}
