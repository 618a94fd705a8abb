/*
 * Builds the home-screen widget that shows tip totals and tips per hour for the current week,
 * month and year, read from the app's SQLite tip table. onUpdate turns the tip-out flags into SQL
 * fragments. Then, for each widget id, it creates a fresh RemoteViews, fills it through
 * updatevals, changeclickables and updatedate, and hands it to the AppWidgetManager. The three
 * summary queries share the tip, hoursworked and average fields, and each call overwrites them. So
 * updatevals writes a period's texts right after its query and before the next one runs. Large
 * totals are shortened by format, so 15000 shows as 15k.
 */
package com.obmevo.tipsee;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.RemoteViews;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * Implementation of App Widget functionality.
 */
public class homewidget extends AppWidgetProvider {
    /**
     * Layout for the widget id in progress. onUpdate replaces it for each id, and every fill
     * method writes into it, so it must be set before they run.
     */
    RemoteViews remoteViews;
    PubOperations pubops;
    SQLiteDatabase database;
    CurrencyListings cl;
    Context context;
    String lastupdated;
    int week;
    int year;
    int month;
    /**
     * Written by each get_*summary call and read by updatevals straight after; each call
     * overwrites the previous period's values.
     */
    double tip;
    double divby;
    double hoursworked;
    double average;
    /**
     * Tip-out flags parsed from pulltipoutops; only a value of 1 turns on the matching
     * subtraction.
     */
    Integer tip_out_opt1;
    Integer tip_out_opt2;
    Integer tip_out_opt3;
    /**
     * SQL fragments appended after the summed tip amount. Empty leaves that tip-out column out; a
     * set flag turns the fragment into a subtraction such as - ifnull(tipoutopt1,0).
     */
    String tipout_query1="";
    String tipout_query2="";
    String tipout_query3="";
    String datetoday;
    /**
     * Thresholds for format, keyed by divisor. floorEntry picks the largest key not above the
     * value, so 2500000 maps to 1000000 and M.
     */
    private static final NavigableMap<Long, String> suffixes = new TreeMap<> ();

    static {
        suffixes.put(1000L, "k");
        suffixes.put(1000000L, "M");
        suffixes.put(1000000000L, "G");
        suffixes.put(1000000000000L, "T");
        suffixes.put(1000000000000000L, "P");
        suffixes.put(1000000000000000000L, "E");
    }

    @Override
    public void onUpdate(Context ctx, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(ctx, appWidgetManager, appWidgetIds);
        // Context and helpers are kept in fields because updatevals and the summary methods read
        // them instead of taking parameters.
        context=ctx;
        cl = new CurrencyListings(context);
        pubops = new PubOperations(ctx);
        database = new DbHelper(ctx).getWritableDatabase();

        // Update tip outs
        String tipoutops=pubops.pulltipoutops();
        // Options come as a pipe-separated string with the flags at positions 0, 2 and 4. The
        // string needs at least five parts and numeric flags, or the indexing or parseInt throws
        // and onUpdate stops.
        String[] tipoutoptsarr=tipoutops.split("\\|");
        tip_out_opt1 = Integer.parseInt(tipoutoptsarr[0]);
        tip_out_opt2 = Integer.parseInt(tipoutoptsarr[2]);
        tip_out_opt3 = Integer.parseInt(tipoutoptsarr[4]);

        if (tip_out_opt1 == 1){
            tipout_query1 = "- ifnull(tipoutopt1,0) ";
        }
        if (tip_out_opt2 == 1){
            tipout_query2 = "- ifnull(tipoutopt2,0) ";
        }
        if (tip_out_opt3 == 1){
            tipout_query3 = "- ifnull(tipoutopt3,0) ";
        }

        for (int appWidgetId : appWidgetIds) {
            // A new RemoteViews per id gives each widget instance its own full set of texts and
            // click handlers.
            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.widge);

            updatevals();
            changeclickables();
            updatedate();
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }

    }
    // week, month and year totals
    public void updatevals(){
        // Today's date is formatted to yyyy/MM/dd and its parts set on a second Calendar, so mcal
        // holds today before the week rules are applied.
        Calendar cal=Calendar.getInstance();
        SimpleDateFormat weeksdf=new SimpleDateFormat("yyyy/MM/dd");
        String dtstr=weeksdf.format(cal.getTime());
        String[] dtarr=dtstr.split("/");

        int get_startofweek = pubops.get_startofweek(1);

        Calendar mcal= Calendar.getInstance();
        mcal.set(Calendar.YEAR, Integer.parseInt(dtarr[0]));
        mcal.set(Calendar.MONTH, Integer.parseInt(dtarr[1])-1);
        mcal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dtarr[2]));

        // The first weekday comes from get_startofweek, and the first week must hold at least four
        // days. Both rules must be set before WEEK_OF_YEAR is read, because they decide the week
        // number passed to the query.
        mcal.setFirstDayOfWeek(get_startofweek);

        mcal.setMinimalDaysInFirstWeek(4);

        SimpleDateFormat yearsdf=new SimpleDateFormat("yyyy");

        SimpleDateFormat monthsdf=new SimpleDateFormat("yyyy/MM");
        SimpleDateFormat monthsdfa=new SimpleDateFormat("MMMM");

        // The texts are written right after this call because the month query below overwrites tip
        // and average.
        get_weeksummary(mcal.get(Calendar.WEEK_OF_YEAR),yearsdf.format(mcal.getTime()));
        remoteViews.setTextViewText(R.id.sum_weeknum, "Current Week:"+String.valueOf(mcal.get(Calendar.WEEK_OF_YEAR)));
        // The total is cast to long, dropping cents, then shortened and prefixed with the currency
        // from CurrencyListings: 1234.75 becomes 1234, then 1.2k.
        remoteViews.setTextViewText(R.id.sum_weektotal,cl.getcurrency()+format((long)tip));
        remoteViews.setTextViewText(R.id.sum_weekave,String.valueOf(Math.round(average))+"/hr");


        get_monthsummary(monthsdf.format(mcal.getTime()));
        remoteViews.setTextViewText(R.id.sum_monthnum,monthsdfa.format(mcal.getTime()));
        remoteViews.setTextViewText(R.id.sum_monthtotal,cl.getcurrency()+format((long)tip));
        remoteViews.setTextViewText(R.id.sum_monthave,String.valueOf(Math.round(average))+"/hr");

        get_yearsummary(yearsdf.format(mcal.getTime()));

        remoteViews.setTextViewText(R.id.sum_yearnum,yearsdf.format(mcal.getTime()));
        remoteViews.setTextViewText(R.id.sum_yeartotal,cl.getcurrency()+format((long)tip));
        remoteViews.setTextViewText(R.id.sum_yearave,String.valueOf(Math.round(average))+"/hr");
    }

    /**
     * Shortens a whole number with a k, M, G, T, P or E suffix and keeps one decimal only below
     * ten units: 1234 gives 1.2k, 2000 gives 2k, 15000 gives 15k. Values under 1000 print
     * unchanged.
     */
    public static String format(long value) {
        // Negating Long.MIN_VALUE overflows, so it is moved up by one before the sign is split
        // off.
        if (value == Long.MIN_VALUE) return format (Long.MIN_VALUE + 1);
        if (value < 0) return "-" + format (-value);
        if (value < 1000) return Long.toString (value); //deal with easy case

        Map.Entry<Long, String> e = suffixes.floorEntry (value);
        Long divideBy = e.getKey ();
        String suffix = e.getValue ();

        // Dividing by a tenth of the unit keeps one digit after the point: 1234 / 100 = 12, read
        // as 1.2.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal shows only when truncated is below 100 and its last digit is non-zero. For 12,
        // 1.2 differs from 1, so it prints 1.2; for 20, 2.0 equals 2, so it prints 2.
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10); //true if a non-zero decimal part should be shown
        return (hasDecimal ? String.valueOf(truncated / 10d) : String.valueOf(truncated / 10)) + suffix;
    }
    public void updatedate(){
        // Refresh time as month, day, year and a 12-hour clock with AM/PM marker.
        SimpleDateFormat llist=new SimpleDateFormat("MM dd yyyy hh:mma");
        Calendar cal=Calendar.getInstance();
        lastupdated=llist.format(cal.getTime());
        remoteViews.setTextViewText(R.id.lastupdated,lastupdated);
    }
    // change clickables
    protected void changeclickables() {
        // Tapping the picture or any summary text opens MainActivity.
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pending = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_IMMUTABLE);
        //Attach an OnClickListener to the icon and the totals
        remoteViews.setOnClickPendingIntent(R.id.picture, pending);
        remoteViews.setOnClickPendingIntent(R.id.sum_weeknum, pending);
        remoteViews.setOnClickPendingIntent(R.id.sum_weekave, pending);
        remoteViews.setOnClickPendingIntent(R.id.sum_weektotal, pending);
        remoteViews.setOnClickPendingIntent(R.id.sum_monthnum, pending);
        remoteViews.setOnClickPendingIntent(R.id.sum_monthave, pending);
        remoteViews.setOnClickPendingIntent(R.id.sum_monthtotal, pending);
        remoteViews.setOnClickPendingIntent(R.id.sum_yearnum, pending);
        remoteViews.setOnClickPendingIntent(R.id.sum_yearave, pending);
        remoteViews.setOnClickPendingIntent(R.id.sum_yeartotal, pending);

        // The refresh view broadcasts action updatewidge to widgetreciever, which rebuilds and
        // pushes the views without waiting for the next onUpdate.
        Intent doNewGame = new Intent(context, widgetreciever.class);
        doNewGame.setAction("updatewidge");
        PendingIntent pendingdonewgame = PendingIntent.getBroadcast(context, 0, doNewGame, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.refresh, pendingdonewgame);

    }
    //get week summary
    protected void get_weeksummary(int weeknum,String year){
        // Same pipe layout as the tip-out options; the flags at positions 2 and 4 decide whether
        // secondopt and thirdopt are added to tipamt.
        String[] optneededarr=pubops.pullopttracks().split("\\|");
        int opt2 = Integer.parseInt (optneededarr[2]);
        int opt3 = Integer.parseInt (optneededarr[4]);
        String opt2str="";
        String opt3str="";
        if (opt2 == 1){ opt2str = " + secondopt "; }
        if (opt3 == 1){ opt3str = " + thirdopt "; }

        // Sums tipamt plus the enabled extra columns, minus the enabled tip-outs, along with the
        // hours, for one week number whose tipdate starts with the year. client_track switches the
        // table to tblclienttips. Grouping by the filtered weekno gives at most one row.
        String qr="SELECT SUM((tipamt" + opt2str + opt3str + ")" + tipout_query1 + tipout_query2 + tipout_query3 + ") as tipam, " +
                "SUM(hoursworked) as hrsworked from "+(pubops.client_track() ? "tblclienttips" : "tbltips") + " " +
                "where weekno = " + String.valueOf(weeknum)+" and tipdate like '"+year+"%' and 1 group by weekno";

        Cursor rs=database.rawQuery(qr,null);

        double tmp_tip=0.00;
        double tmp_hw=0.00;
        if(rs.moveToFirst()){
            do{
                //tips and hours worked...for the average
                tmp_tip=tmp_tip+rs.getDouble(rs.getColumnIndex("tipam"));
                tmp_hw=tmp_hw+rs.getDouble(rs.getColumnIndex("hrsworked"));


            }while(rs.moveToNext());
        }

        // Zero hours would divide by zero, so the divisor becomes 1 and the average equals the
        // total.
        double divisor=tmp_hw;
        if(divisor==0){
            divisor=1;
        }
        //populate values
        tip=tmp_tip;
        hoursworked=tmp_hw;
        average=(tmp_tip)/(divisor);
        rs.close();
    }
    // get monthly summary
    protected void get_monthsummary(String month){

        String[] optneededarr=pubops.pullopttracks().split("\\|");
        int opt2 = Integer.parseInt(optneededarr[2]);
        int opt3 = Integer.parseInt (optneededarr[4]);
        String opt2str="";
        String opt3str="";
        if (opt2 == 1){ opt2str = " + secondopt "; }
        if (opt3 == 1){ opt3str = " + thirdopt "; }

        // Same sum over rows whose tipdate contains the yyyy/MM string; without GROUP BY the
        // aggregate returns one row.
        String qr="SELECT SUM((tipamt" + opt2str + opt3str + ")" + tipout_query1 + tipout_query2 + tipout_query3 + ") as tipam, " +
                "sum(hoursworked) as hrsworked from "+(pubops.client_track() ? "tblclienttips" : "tbltips") + " " +
                "where tipdate like '%"+month+"%' and 1";


        Cursor rs=database.rawQuery(qr,null);

        double tmp_tip=0.00;
        double tmp_hw=0.00;
        if(rs.moveToFirst()){
            do{
                //tips and hours worked...for the average
                tmp_tip=tmp_tip+rs.getDouble(rs.getColumnIndex("tipam"));
                tmp_hw=tmp_hw+rs.getDouble(rs.getColumnIndex("hrsworked"));

            }while(rs.moveToNext());
        }

        double divisor=tmp_hw;
        if(divisor==0){
            divisor=1;
        }

        //populate values
        tip=tmp_tip;
        hoursworked=tmp_hw;
        average=(tmp_tip)/(divisor);
        rs.close();
    }
    //get yearly summary
    protected void get_yearsummary(String year){

        // 00.00 pads to two integer digits and rounds to two decimals: 5.5 becomes 05.50.
        DecimalFormat df = new DecimalFormat("00.00");

        String[] optneededarr=pubops.pullopttracks().split("\\|");
        int opt2=Integer.parseInt (optneededarr[2]);
        int opt3=Integer.parseInt (optneededarr[4]);
        String opt2str="";
        String opt3str="";
        if(opt2==1){ opt2str=" + ifnull(secondopt,0) "; }
        if(opt3==1){ opt3str=" + ifnull(thirdopt,0) "; }

        // Year totals cover rows whose tipdate starts with yyyy; here the extra columns are
        // wrapped in ifnull, so a missing value counts as 0.
        String qr="SELECT SUM((tipamt"+opt2str+opt3str+")"+tipout_query1+tipout_query2+tipout_query3+") as tipam, " +
                "sum(hoursworked) as hrsworked from "+(pubops.client_track() ? "tblclienttips" : "tbltips") + " where tipdate like '"+year+"%'";




        Cursor rs=database.rawQuery(qr,null);

        double tmp_tip=0.00;
        double tmp_hw=0.00;
        String string_tip="0.00";


        if(rs.moveToFirst()){
            do{
                    //tips
                    String tmp_tip1a=rs.getString(rs.getColumnIndex("tipam"));
                    tmp_hw=tmp_hw+rs.getDouble(rs.getColumnIndex("hrsworked"));
                    if(tmp_tip1a!=null){
                        tmp_tip1a=df.format(Double.parseDouble(tmp_tip1a));
                        string_tip=tmp_tip1a;

                    }

            }while(rs.moveToNext());
        }
        rs.close();

        // The formatted text is parsed back only if isNumber accepts it; otherwise the total falls
        // back to 0.
        if (pubops.isNumber(string_tip)) {
            tmp_tip = Double.parseDouble(string_tip);
        } else {
            tmp_tip = 0;
        }
        average=(tmp_tip)/(tmp_hw);
        tip=tmp_tip;
    }

    // Pushes the given views to every instance of this widget
    public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
        // Addressing the provider by ComponentName applies the same views to all placed instances.
        ComponentName myWidget = new ComponentName(context, homewidget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(myWidget, remoteViews);
    }
}
