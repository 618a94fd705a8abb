package com.obmevo.tipsee.modules;

/**
 * One row of the Config table of the older database schema (database/SQLitHelper),
 * as read by DataHelper.getSetting().
 */
public class Setting {
    public int id;
    public String color1;
    public String color2;
    public String input_method;
    public String start_page;
    public String inapp;
    public String reminder;
    public String week_start;
    public String email_id;
    public String storage;
    public String Extra1;
    public String Extra2;
    public String Extra3;
    public String Extra4;
    public String Extra5;
    public String Extra6;
    public String Extra7;

    public Setting() {

    }

}
