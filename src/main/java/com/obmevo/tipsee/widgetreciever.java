/*
 * Handles the widget's refresh broadcast by rebuilding the week, month and year totals and
 * per-hour averages from SQLite and pushing them to every home widget instance. onReceive parses
 * the tip-out flags guardedly into SQL fragments. updateWidget then creates the RemoteViews, fills
 * it through updatevals, updatedate and changeclickables, and sends it with
 * homewidget.pushWidgetUpdate. The summary queries share the tip, hoursworked and average fields,
 * so each period's texts are set right after its query. Totals here are plain rounded numbers,
 * without currency or suffix.
 */
package com.obmevo.tipsee;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.RemoteViews;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class widgetreciever extends BroadcastReceiver {
    /**
     * Built in updateWidget; the fill methods write into it, so it must exist before they run.
     */
    RemoteViews remoteViews;
    PubOperations pubops;
    SQLiteDatabase database;
    Context context;
    String lastupdated;
    int week;
    int year;
    int month;
    /**
     * Written by each summary query and read right after by updatevals; the next query overwrites
     * them.
     */
    double tip;
    double divby;
    double hoursworked;
    String datetoday;
    double average;
    /**
     * Tip-out flags, reset to 0 on every receive, so a missing or bad option leaves its tip-out
     * out of the sums.
     */
    int tip_out_opt1=0;
    int tip_out_opt2=0;
    int tip_out_opt3=0;
    /**
     * SQL fragments that subtract enabled tip-out columns from the summed tips; empty leaves that
     * column out.
     */
    String tipout_query1="";
    String tipout_query2="";
    String tipout_query3="";

    @Override
    public void onReceive(Context ctx, Intent intent) {

        context = ctx;
        pubops = new PubOperations(ctx);
        database = new DbHelper(ctx).getWritableDatabase();

        // Update tip outs
        String tipoutopts = pubops.pulltipoutops();
        // Flags sit at positions 0, 2 and 4. Each is read only if the array is long enough and the
        // part is non-empty. A part with non-digits parses as 0, so a short or malformed string
        // disables the tip-out instead of throwing.
        String[] tipoutoptsarr = tipoutopts.split("\\|");
        tip_out_opt1=0;
        if (tipoutoptsarr.length>0 && !tipoutoptsarr[0].equalsIgnoreCase(""))
            tip_out_opt1 = Integer.parseInt(TextUtils.isDigitsOnly(tipoutoptsarr[0])?tipoutoptsarr[0]:"0");
        tip_out_opt2=0;
        if (tipoutoptsarr.length>2 && !tipoutoptsarr[2].equalsIgnoreCase(""))
            tip_out_opt2 = Integer.parseInt(TextUtils.isDigitsOnly(tipoutoptsarr[2])?tipoutoptsarr[2]:"0");
        tip_out_opt3=0;
        if (tipoutoptsarr.length>4 && !tipoutoptsarr[4].equalsIgnoreCase(""))
            tip_out_opt3 = Integer.parseInt(TextUtils.isDigitsOnly(tipoutoptsarr[4])?tipoutoptsarr[4]:"0");

        // Only a flag equal to 1 adds the subtraction.
        if (tip_out_opt1 == 1){
            tipout_query1 = "- ifnull(tipoutopt1,0) ";
        }
        if (tip_out_opt2 == 1){
            tipout_query2 = "- ifnull(tipoutopt2,0) ";
        }
        if (tip_out_opt3 == 1){
            tipout_query3 = "- ifnull(tipoutopt3,0) ";
        }

        updateWidget(context);

    }

    private void updateWidget(Context ctx){
        // One RemoteViews serves all instances because pushWidgetUpdate applies it by component,
        // not by widget id.
        remoteViews = new RemoteViews(ctx.getPackageName(),
                R.layout.widge);

        updatevals();
        updatedate();
        changeclickables();

        // Sent last so that the views carry every text and click handler set above.
        homewidget.pushWidgetUpdate(ctx.getApplicationContext(), remoteViews);
    }

    // week, month and year totals
    public void updatevals(){
        Calendar cal=Calendar.getInstance();
        SimpleDateFormat weeksdf=new SimpleDateFormat("yyyy/MM/dd");
        String dtstr=weeksdf.format(cal.getTime());
        String[] dtarr=dtstr.split("/");

        int get_startofweek = pubops.get_startofweek(1);

        // Today's y/m/d parts from the formatted string are set on a fresh Calendar before the
        // week rules are applied.
        Calendar mcal= Calendar.getInstance();
        mcal.set(Calendar.YEAR, Integer.parseInt(dtarr[0]));
        mcal.set(Calendar.MONTH, Integer.parseInt(dtarr[1])-1);
        mcal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dtarr[2]));

        // The first weekday comes from settings, and the first week needs four days. Both must be
        // set before WEEK_OF_YEAR is read, because they decide the week number queried.
        mcal.setFirstDayOfWeek(get_startofweek);

        mcal.setMinimalDaysInFirstWeek(4);

        SimpleDateFormat yearsdf=new SimpleDateFormat("yyyy");

        SimpleDateFormat monthsdf=new SimpleDateFormat("yyyy/MM");
        SimpleDateFormat monthsdfa=new SimpleDateFormat("MMMM");

        get_weeksummary(mcal.get(Calendar.WEEK_OF_YEAR),yearsdf.format(mcal.getTime()));
        remoteViews.setTextViewText(R.id.sum_weeknum, "Current Week:"+String.valueOf(mcal.get(Calendar.WEEK_OF_YEAR)));
        // Rounded to whole units: 1234.5 shows as 1235.
        remoteViews.setTextViewText(R.id.sum_weektotal,String.valueOf(Math.round(tip)));
        remoteViews.setTextViewText(R.id.sum_weekave,String.valueOf(Math.round(average))+"/hr");


        get_monthsummary(monthsdf.format(mcal.getTime()));
        remoteViews.setTextViewText(R.id.sum_monthnum,monthsdfa.format(mcal.getTime()));
        remoteViews.setTextViewText(R.id.sum_monthtotal,String.valueOf(Math.round(tip)));
        remoteViews.setTextViewText(R.id.sum_monthave,String.valueOf(Math.round(average))+"/hr");

        get_yearsummary(yearsdf.format(mcal.getTime()));

        remoteViews.setTextViewText(R.id.sum_yearnum,yearsdf.format(mcal.getTime()));
        remoteViews.setTextViewText(R.id.sum_yeartotal,String.valueOf(Math.round(tip)));
        remoteViews.setTextViewText(R.id.sum_yearave,String.valueOf(Math.round(average))+"/hr");
    }

    public void updatedate(){
        SimpleDateFormat llist=new SimpleDateFormat("MM dd yyyy hh:mma");
        Calendar cal=Calendar.getInstance();
        lastupdated=llist.format(cal.getTime());
        remoteViews.setTextViewText(R.id.lastupdated,lastupdated);
    }
    // change clickables
    protected void changeclickables(){
        // The picture and every summary text open MainActivity when tapped.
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

        // The refresh button targets this receiver, so each tap runs onReceive again.
        Intent doNewGame=new Intent(context,widgetreciever.class);
        doNewGame.setAction("updatewidge");
        PendingIntent pendingdonewgame=PendingIntent.getBroadcast(context,0,doNewGame,PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.refresh, pendingdonewgame);

    }
    //get week summary
    protected void get_weeksummary(int weeknum,String year){
        // These parts are parsed without guards, so the string needs at least five parts with
        // numeric flags at positions 2 and 4.
        String[] optneededarr=pubops.pullopttracks().split("\\|");
        int opt2 = Integer.parseInt (optneededarr[2]);
        int opt3 = Integer.parseInt (optneededarr[4]);
        String opt2str="";
        String opt3str="";
        if (opt2 == 1){ opt2str = " + ifnull(secondopt,0) "; }
        if (opt3 == 1){ opt3str = " + ifnull(thirdopt,0) "; }

        // Sums tipamt plus the enabled extras, minus the tip-outs, and the hours for one week
        // number within the year. client_track picks tblclienttips. Grouping by the filtered
        // weekno yields at most one row.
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

        // Zero hours would divide by zero; with divisor 1 the average equals the total.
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
        if (opt2 == 1){ opt2str = " + ifnull(secondopt,0) "; }
        if (opt3 == 1){ opt3str = " + ifnull(thirdopt,0) "; }

        // Sums over rows whose tipdate contains the yyyy/MM string; one aggregate row.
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

        // Pads to two integer digits and two decimals: 5.5 becomes 05.50.
        DecimalFormat df = new DecimalFormat("00.00");

        String[] optneededarr=pubops.pullopttracks().split("\\|");
        int opt2=Integer.parseInt (optneededarr[2]);
        int opt3=Integer.parseInt (optneededarr[4]);
        String opt2str="";
        String opt3str="";
        if(opt2==1){ opt2str=" + ifnull(secondopt,0) "; }
        if(opt3==1){ opt3str=" + ifnull(thirdopt,0) "; }

        String qr="SELECT SUM((tipamt"+opt2str+opt3str+")"+tipout_query1+tipout_query2+tipout_query3+") as tipam, " +
                "sum(hoursworked) as hrsworked from "+(pubops.client_track() ? "tblclienttips" : "tbltips") + " where tipdate like '"+year+"%'";




        Cursor rs=database.rawQuery(qr,null);

        double tmp_tip=0.00;
        double tmp_hw=0.00;
        if(rs.moveToFirst()){
            do{
                //tips
                String tmp_tip1a=rs.getString(rs.getColumnIndex("tipam"));
                tmp_hw=tmp_hw+rs.getDouble(rs.getColumnIndex("hrsworked"));
                if(tmp_tip1a!=null){
                    tmp_tip1a=df.format(Double.parseDouble(tmp_tip1a));
                    // strip locale-specific characters, keeping the decimal separator
                    tmp_tip1a=tmp_tip1a.replaceAll("[^A-Za-z0-9.,()\\[\\]]","");
                    // Turns a decimal comma into a dot so the value parses: 1234,57 becomes
                    // 1234.57.
                    tmp_tip1a = tmp_tip1a.replace(",",".");
                    tmp_tip1a = tmp_tip1a.replace("?","");
                    tmp_tip1a = tmp_tip1a.replace("??","");
                    tmp_tip1a = tmp_tip1a.replace("?????","0");

                    // Reset for each row, so the single aggregate row's value remains; an empty
                    // string or a NumberFormatException leaves it at 0.
                    tmp_tip = 0;
                    if (tmp_tip1a != ""){
                        if(tmp_tip1a.length() > 0) {
                            try {
                                tmp_tip = Double.parseDouble(tmp_tip1a);
                            } catch( NumberFormatException nfe) {}
                        }

                    }else{
                        tmp_tip=0;
                    }
                }
            }while(rs.moveToNext());
        }
        rs.close();

        // Zero hours would divide by zero, so 1 is used and the average equals the total.
        average=(tmp_tip)/(tmp_hw==0?1:tmp_hw);
        tip=tmp_tip;
    }

    // Pushes the given views to every instance of the home widget
    public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
        // Applies the views to every placed instance of homewidget, addressed by ComponentName.
        ComponentName myWidget = new ComponentName(context, homewidget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(myWidget, remoteViews);
    }

}
