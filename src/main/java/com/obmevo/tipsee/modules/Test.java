/*
 * Plain data holder for one test record's ids, result and date/time strings.
 */
package com.obmevo.tipsee.modules;

public class Test {
    public int id;
    public int uid;
    public String test;
    public String result;
    public String date;
    public String time;
    public String timestamp;

    public Test(){

    }

}
