/*
 * Static helpers that convert between epoch milliseconds and date or time strings, using
 * SimpleDateFormat in the default locale and time zone. The parsers return 0 when the text does
 * not match their pattern. Time-only patterns parse onto 1 Jan 1970, so getMili_from_24 and
 * getMili_from_ampm give that time of day on that date in the local zone, not a full date.
 * getMili_from_24 first rewrites its input in 12-hour form with convert24ToAM_PM and then parses
 * that form.
 */
package com.obmevo.tipsee.modules;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Conversation {

    /**
     * For example, "13:30" becomes "01:30 PM", which is 13.5 h × 3,600,000 = 48,600,000 ms when
     * the default zone is UTC.
     */
    public static long  getMili_from_24(String time){
        String stime=convert24ToAM_PM(time);
        return   getMili_from_ampm( stime);
    }

    public static long  getMili_from_ampm(String dtStart){
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
        Date date = null;
        try {
            date = format.parse(dtStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(date!=null){
            date.getTime();
            return date.getTime();
        }
        return 0;
    }

    /**
     * Keeps only the time of day: 48,600,000 ms in UTC gives "01:30 PM", and the date part is
     * dropped.
     */
    public static String getAMPM_From_milisecond(long date){

        SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
        return format.format(new Date(date));
    }
    public static String getMMDDYYYY_From_milisecond(long date){

        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
        return format.format(new Date(date));
    }

    /**
     * Expects a month abbreviation, day, year and 12-hour time, such as "Mar 15, 2021 01:30 PM";
     * month names are matched in the default locale.
     */
    public static long  getMili_from_ampm_with_date(String dtStart){
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
        Date date = null;
        try {
            date = format.parse(dtStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(date!=null){
            date.getTime();
            return date.getTime();
        }
        return 0;
    }
    public static String getMMDDYYYYhhmm_From_milisecond(long date){

        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy HH:mm a");
        return format.format(new Date(date));
    }
    /**
     * A date-only parse, such as "Mar 15, 2021", yields local midnight of that day.
     */
    public static long  getMili_from_mmmddyy(String dtStart){
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
        Date date = null;
        try {
            date = format.parse(dtStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(date!=null){
            date.getTime();
            return date.getTime();
        }
        return 0;
    }
    /**
     * Two-digit year, for example "03-15-21".
     */
    public static String getMMDDYY_From_milisecond(long date){

        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yy");
        return format.format(new Date(date));
    }
    /**
     * Reads a four-digit year, as in "03-15-2021", the same pattern that
     * getMMDDYYYY_From_milisecond writes.
     */
    public static long  getMili_from_mmddyy(String dtStart){
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
        Date date = null;
        try {
            date = format.parse(dtStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(date!=null){
            date.getTime();
            return date.getTime();
        }
        return 0;
    }
    /**
     * Takes the full month name, as in "March 15, 2021", the same form that
     * getMMMM_DD_YYYY_From_milisecond writes.
     */
    public static long  getMili_from_mmmm_dd_yy(String dtStart){
        SimpleDateFormat format = new SimpleDateFormat("MMMM dd, yyyy");
        Date date = null;
        try {
            date = format.parse(dtStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(date!=null){
            date.getTime();
            return date.getTime();
        }
        return 0;
    }
    public static String getMMMM_DD_YYYY_From_milisecond(long date){
        SimpleDateFormat format = new SimpleDateFormat("MMMM dd, yyyy");
        return format.format(new Date(date));
    }
    public static String getMMM_DD_YYYY_From_milisecond(long date){
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
        return format.format(new Date(date));
    }
    /**
     * Writes the 24-hour "HH:mm" form that convert24ToAM_PM reads.
     */
    public static String get24_from_milisecond(long date){
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(date));
    }

    /**
     * Joins hour and minute with a colon before parsing, so "9" and "5" become "9:5", which is
     * written out as "09:05 AM".
     */
    public static String convert24ToAM_PM(String hour,String min){
        String dtStart=hour+":"+min;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        SimpleDateFormat format2 = new SimpleDateFormat("hh:mm a");
        Date date = null;
        try {
            date = format.parse(dtStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return format2.format(date);
    }
    public static String convert24ToAM_PM(String hour_min){
        String dtStart=hour_min;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        SimpleDateFormat format2 = new SimpleDateFormat("hh:mm a");
        Date date = null;
        try {
            date = format.parse(dtStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return format2.format(date);
    }
}
