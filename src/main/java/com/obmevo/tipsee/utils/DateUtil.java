/*
 * Converts date strings in fixed patterns to Calendar values, counts days between two dates, and
 * shifts dates by days, months or years. Each method builds its own SimpleDateFormat from a
 * pattern getter, so no formatter is shared between calls. Parsing uses the default locale and
 * time zone, which decide the month names that MMM accepts. The add methods return their input
 * unchanged on any failure.
 */
package com.obmevo.tipsee.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtil {

    public static String getDateFormat() {
        return "MMM dd yyyy";
    }

    public static String getTimeSCFormat() {
        return "HH:mm aa";
    }

    public static String getTimeStampFormat() {
        return "yyyy-MM-dd HH:mm:ss";
    }

    public static String getBackupDateFormat() {
        return "MM-dd-yyyy hh:mm aa";
    }

    public static String getTimeFormat() {
        return "hh:mm aa";
    }

    /**
     * Parses a MMM dd yyyy string, e.g. "Mar 05 2021", to local midnight of that day. On a
     * ParseException convertedDate stays null, and setTime then throws NullPointerException
     * instead of returning a calendar.
     */
    public static Calendar stringToCalendar(String strDate) {
        SimpleDateFormat sdfDate = new SimpleDateFormat(DateUtil.getDateFormat());
        Date convertedDate = null;
        try {
            convertedDate = sdfDate.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(convertedDate);
        return calendar;
    }

    /**
     * Counts days from strDate1 to strDate2, negative if the second date is earlier. The
     * millisecond gap is truncated to whole days, then c1 is moved by that count and compared with
     * c2. Example: "Jan 01 2020" to "Jan 03 2020" is 172800000 ms, which is 2 days, and c1 lands
     * exactly on c2.
     */
    public static int daysBetween(String strDate1, String strDate2) {
        Calendar c1 = DateUtil.stringToCalendar(strDate1);
        Calendar c2 = DateUtil.stringToCalendar(strDate2);

        long milis1 = c1.getTimeInMillis();
        long milis2 = c2.getTimeInMillis();

        long diff = milis2 - milis1;
        int diffDays = (int) TimeUnit.MILLISECONDS.toDays(diff);
        // Move c1 forward by the whole days counted, then correct for leftovers
        c1.add(Calendar.DAY_OF_MONTH, diffDays);

        // Catches a short count: a 47-hour gap across a daylight saving change truncates to 1, c1
        // stops before c2, and the count becomes 2.
        if (c1.before(c2)) {
            c1.add(Calendar.DAY_OF_MONTH, 1);
            diffDays++;
        }

        // Truncation toward zero undercounts negative gaps: -47 hours gives -1, c1 stays after c2,
        // and the count becomes -2.
        if (c1.after(c2)) {
            diffDays--;
        }
        return diffDays;
    }

    /**
     * Same parsing for dd-MM-yyyy strings such as "05-03-2021", with the same exception on bad
     * input.
     */
    public static Calendar stringToCalendarDDMMYYYY(String strDate) {
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");
        Date convertedDate = null;
        try {
            convertedDate = sdfDate.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(convertedDate);
        return calendar;
    }

    /**
     * This overload counts days between two dd-MM-yyyy strings using the same steps as
     * daysBetween.
     */
    public static int stringToCalendarDDMMYYYY(String strDate1, String strDate2) {
        Calendar c1 = DateUtil.stringToCalendarDDMMYYYY(strDate1);
        Calendar c2 = DateUtil.stringToCalendarDDMMYYYY(strDate2);

        long milis1 = c1.getTimeInMillis();
        long milis2 = c2.getTimeInMillis();

        long diff = milis2 - milis1;
        int diffDays = (int) TimeUnit.MILLISECONDS.toDays(diff);
        // Move c1 forward by the whole days counted, then correct for leftovers
        c1.add(Calendar.DAY_OF_MONTH, diffDays);

        if (c1.before(c2)) {
            c1.add(Calendar.DAY_OF_MONTH, 1);
            diffDays++;
        }

        if (c1.after(c2)) {
            diffDays--;
        }
        return diffDays;
    }

    /**
     * Shifts a MMM dd yyyy date by days, possibly negative, and formats it back in the same
     * pattern; Calendar carries into the next month or year, so 1 day on "Dec 31 2020" gives "Jan
     * 01 2021".
     */
    public static String addDay(int days, String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(getDateFormat());
            Date d = sdf.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            c.add(Calendar.DAY_OF_YEAR, days);
            return sdf.format(c.getTime());
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * Day shift for yyyy-MM-dd HH:mm:ss strings; the time of day is kept.
     */
    public static String addDayTimeStamp(int days, String date) {

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DateUtil.getTimeStampFormat());
            Date d = sdf.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            c.add(Calendar.DAY_OF_YEAR, days);
            return sdf.format(c.getTime());
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * A target month that is too short clamps the day: 1 month on "Jan 31 2020" gives "Feb 29
     * 2020".
     */
    public static String addMonth(int month, String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(getDateFormat());
            Date d = sdf.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            c.add(Calendar.MONTH, month);
            return sdf.format(c.getTime());
        } catch (Exception e) {
            return date;
        }
    }

    public static String addMonthTimeStamp(int month, String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DateUtil.getTimeStampFormat());
            Date d = sdf.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            c.add(Calendar.MONTH, month);
            return sdf.format(c.getTime());
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * One year on "Feb 29 2020" is clamped to "Feb 28 2021".
     */
    public static String addYear(int year, String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(getDateFormat());
            Date d = sdf.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            c.add(Calendar.YEAR, year);
            return sdf.format(c.getTime());
        } catch (Exception e) {
            return date;
        }
    }

    public static String addYearTimeStamp(int year, String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DateUtil.getTimeStampFormat());
            Date d = sdf.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            c.add(Calendar.YEAR, year);
            return sdf.format(c.getTime());
        } catch (Exception e) {
            return date;
        }
    }
}
