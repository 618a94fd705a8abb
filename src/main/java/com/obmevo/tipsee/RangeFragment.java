/*
 * Builds a tip statistics report for a date range and for the same range one year earlier. It
 * reads shift rows from the local SQLite tables and writes sums, averages, tip outs, wages and
 * percentages into the layout's TextViews. onCreateView binds the views and wires the preset
 * buttons, a day/month/year picker and a search button. Each path sets date1/date2 and
 * prev_date1/prev_date2, then calls getrangevalues, getrangevalues_ly and wages_display in that
 * order, because the wage, commission and tip-target helpers read those fields rather than their
 * arguments. prepare_mail_data copies the shown texts into an .xls workbook that a share intent
 * attaches.
 */
package com.obmevo.tipsee;

import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * The fields below are shared by every method: the date strings select the ranges, the double
 * accumulators hold the last computed totals, and the TextViews are bound once in onCreateView and
 * rewritten on each recalculation.
 */
public class RangeFragment extends Fragment {
	
	/**
	 * Preset read by getopsvalue: 1 current month to date, 2 last seven days, 3 previous month, 4
	 * year to date, 5 last thirty days, 6 previous calendar year.
	 */
	int radiorangeval;
	View mv;
	/**
	 * switcher is 1 while the picker edits the From date and 2 while it edits the To date;
	 * daynumber, monthnumber and yearnumber hold the picker's values and are seeded by
	 * generatedailyoptions.
	 */
	int switcher,job,daynumber,monthnumber,yearnumber;
	SQLiteDatabase database;
	PubOperations pubops;
	/**
	 * date1/date2 bound the current range and prev_date1/prev_date2 the comparison range, all as
	 * yyyy/MM/dd text; queries compare tipdate as strings, so only this fixed-width form keeps
	 * text order equal to date order. tipoutopt1 to tipoutopt4 hold the tip-out flags as text and
	 * are parsed to int wherever they are tested.
	 */
	String date1,date2,prev_date1,prev_date2,mindate,mindate_ly,maxdate,maxdate_ly,tipoutopt1,tipoutopt2,tipoutopt3,tipoutopt4,timeformat;
	Button sendbut,sendstats;
	EditText emailad;
	TextView[] wagelabels={null,null,null,null,null,null,null,null,null,null};
	TextView[] wagesvalues={null,null,null,null,null,null,null,null,null,null};
	TextView sevendays,thirtydays,fromvalue,tovalue,range_totalh_value,
	range_days_value,range_hourave_value,range_dayave_value,range_maxtip_value,range_maxtipweek_value,range_tiptarget_value,range_tiptarget_value_ly,
	range_tiptargetlabel,total_tips_customer_value,total_tips_customer_value_ly,total_sales_customer_value,total_sales_customer_value_ly,
	total_no_customer_value,total_no_customer_value_ly,range_tip_percentage_sales_value,range_tip_percentage_sales_value_ly,
	range_tip_percentage_sales,close_mailprompt,range_mintip_value,range_total,range_totalwages,cr_tipoutopt1,cr_tipoutopt2,
	cr_valtipoutopt1,cr_valtipoutopt2,cr_valtipoutopt3,cr_valtipoutopt4,cr_valtipoutopt1_ly,cr_valtipoutopt2_ly,cr_valtipoutopt3_ly,
	cr_valtipoutopt4_ly,calctipsout1,calctipsout1_value,calctipsout1_value_ly,calctipsout2,calctipsout2_value,calctipsout2_value_ly,
	cr_tipoutopt3,cr_tipoutopt4,cr_tipoutopttotal,cr_valtipoutopttotal,cr_valtipoutopttotal_ly,
	lastmonth,lastyear,thismonth,thisyear,range_totalvalue,range_totalvalue_ly,range_totalh_value_ly,range_days_value_ly,range_mintip_value_ly,
	range_hourave_value_ly,range_dayave_value_ly,range_maxtip_value_ly,range_maxtipweek_value_ly,
	range_totalwages_value,range_totalwages_value_ly,range_totalcash,
	range_totalcashvalue,range_totalcashvalue_ly,range_totalsecond,range_totalsecondvalue,range_totalsecondvalue_ly,range_totalthird,
	range_totalthirdvalue,range_totalthirdvalue_ly,range_totalcommission_value,range_totalcommission_value_ly,
	range_avewagetip_value,range_avewagetip_value_ly,
	range_totalsales,range_totalsales_value,range_totalsales_value_ly,range_totalsalespercent,
	range_totalsalespercent_value,range_totalsalespercent_value_ly,
	range_ntipssales_value,range_ntipssales_value_ly,
	range_grosspay,range_grosspay_value,range_grosspay_value_ly,range_netpay,range_netpay_value,range_netpay_value_ly;
	ScrollView menuview,emailcont;
	/**
	 * Accumulators without _ly belong to the current range and those with _ly to the comparison
	 * range; getrangevalues and getrangevalues_ly each zero their set before querying.
	 */
	double totaltip,totalhrs,aveperhour,aveperday,totaltip_ly,totalhrs_ly,aveperhour_ly,aveperday_ly,
	maxtip,maxtip_ly,mintip,mintip_ly,maxtipweekamt_ly,maxtipweekamt,
	totalwages,totalwages_ly,averages,averages_ly,totalcash,totalcash_ly,totalsecond,totalsecond_ly,
	totalthird,totalthird_ly,totalcommissionpay,totalcommissionpay_ly,
	totalsales,totalsales_ly,totalsales_percentage;
	/**
	 * total_number_of_customers has no _ly twin, so both range methods reset and reuse it, and
	 * after a full refresh it holds the value from whichever of them ran last.
	 */
	double grosspay_val=0,grosspay_val_ly=0,netpay_val=0,netpay_val_ly=0,total_number_of_customers=0;
	double percent_tip=0,percent_tip_ly=0,percent_tipminustipout=0,percent_tipminustipout_ly=0,
	percent_resultpluswage=0,percent_resultpluswage_ly=0,percent_wage=0,percent_wage_ly=0,
	percent_commissionpay_ly=0,percent_commissionpay=0;
	int numdays,numdays_ly,maxtipweek,maxtipweek_ly;
	DecimalFormat df2,df3;
	private InterstitialAd mInterstitialAd;
	boolean menustate;
	
	
	public InterstitialAdEventListener mInmobiInterstitialAdEventListener;
	
    /**
     * Flags and tax percentage from pullopttracks2, kept as text; totalsales_switch goes through
     * Integer.parseInt and taxestimatevalue through Double.parseDouble, so a non-numeric setting
     * throws there.
     */
    String totalsales_switch="0",taxestimateswitch="0",taxestimatevalue="0";
    public InMobiInterstitial inMobiInterstitial;
    double undeducted_total=0;
	
	/**
	 * Inflates the report layout, binds all views, wires the picker, search and email controls,
	 * then fills the report before returning the view. The first fill uses preset 1 through
	 * getopsvalue, and a ranging argument bundle then recomputes both ranges with the caller's
	 * dates.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mv =  inflater.inflate(R.layout.advancesearch_fragment, container, false);
		
		pubops = new PubOperations(getActivity(),getFragmentManager());
		
		// When the feature is not paid, a rewarded interstitial is requested and shown as soon as
		// it loads; the reward callback grants nothing and a load failure is only logged.
		boolean is_settings_payed = pubops.is_feature_payed();
		//Interstitial Ad
		if (!is_settings_payed) {
			RewardedInterstitialAd.load(getActivity(), getString(R.string.ad_id_rewarded_interstitial),
			new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback(){
				@Override
				public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
					// Called when an ad is successfully loaded.
					Log.d("TAG", "Ad was loaded.");
					rewardedInterstitialAd.show(getActivity(), new OnUserEarnedRewardListener() {
						@Override
						public void onUserEarnedReward(RewardItem rewardItem) {
						}
					});
				}
				
				@Override
				public void onAdFailedToLoad(LoadAdError adError) {
					Log.d("TAG", adError.toString());
				}
			  }
			);
			
		}   
		
		// Any value other than "decimal" makes the hours totals go through
		// pubops.convert_regulartime instead of printing the raw double.
		timeformat = pubops.getsettings("timeformat", "decimal");
		
		((MainActivity)getActivity()).updateTipOutsAndOptionalTrack();
		
		((MainActivity)getActivity()).hideCalendarNavigator();
		
		//SELECTED JOB
		TextView lbl_selected_job = (TextView)mv.findViewById(R.id.lbl_selected_job);
		// Defaults to all jobs; the selected_others flag limits the view to the active job and is
		// cleared here, so the next creation falls back to all jobs unless the flag is set again.
		// show_all_records is what every query below reads to decide whether to add a jobno
		// filter.
		lbl_selected_job.setText("Selected Job: All Jobs");
		((MainActivity)getActivity()).show_all_records = true;
		if(((MainActivity)getActivity()).selected_others){
			((MainActivity)getActivity()).show_all_records = false;
			((MainActivity)getActivity()).selected_others = false;
			lbl_selected_job.setText("Selected Job: "+pubops.getActiveJobName(pubops.getActiveJobId()));
		}
		//SELECTED JOB
		
		if(((MainActivity)getActivity()).global_dialog!=null){
			((MainActivity)getActivity()).global_dialog.dismiss();boolean tempx = ((MainActivity)getActivity()).show_dialog_again;
		}
		
		// A writable handle is needed because get_radiovalue and findsavefromdate can insert
		// setting rows and savefromdate updates one.
		DbHelper dbhelper = new DbHelper(getActivity());
		database = dbhelper.getWritableDatabase();		
		cl = new CurrencyListings(getActivity());
		// Both strings are split on a literal pipe, which the regex has to escape. In to2, even
		// positions hold on/off flags and odd positions labels, so "1|A|0|B|1|C" gives flags 1,0,1
		// and labels A,B,C; to supplies the fourth flag and label at positions 0 and 1.
		String[] to2 = pubops.pulltipoutops().split("\\|");
		String[] to = pubops.pulltipoutops2().split("\\|");
		
        total_tips_customer_value = (TextView)mv.findViewById(R.id.total_tips_customer_value); 
        total_tips_customer_value_ly = (TextView)mv.findViewById(R.id.total_tips_customer_value_ly); 
        total_sales_customer_value = (TextView)mv.findViewById(R.id.total_sales_customer_value); 
        total_sales_customer_value_ly = (TextView)mv.findViewById(R.id.total_sales_customer_value_ly); 
        total_no_customer_value = (TextView)mv.findViewById(R.id.total_no_customer_value);
        total_no_customer_value_ly = (TextView)mv.findViewById(R.id.total_no_customer_value_ly); 
        range_total = (TextView)mv.findViewById(R.id.range_total);
        range_totalwages = (TextView)mv.findViewById(R.id.range_totalwages);
        
        //TIPOUTS
        calctipsout1 = (TextView)mv.findViewById(R.id.calctipsout1);
        calctipsout2 = (TextView)mv.findViewById(R.id.calctipsout2);
        cr_tipoutopt1 = (TextView)mv.findViewById(R.id.cr_tipoutopt1);
        cr_valtipoutopt1 = (TextView)mv.findViewById(R.id.cr_valtipoutopt1);
        cr_valtipoutopt1_ly = (TextView)mv.findViewById(R.id.cr_valtipoutopt1_ly);

        cr_tipoutopt2 = (TextView)mv.findViewById(R.id.cr_tipoutopt2);
        cr_valtipoutopt2 = (TextView)mv.findViewById(R.id.cr_valtipoutopt2);
        cr_valtipoutopt2_ly = (TextView)mv.findViewById(R.id.cr_valtipoutopt2_ly);

        cr_tipoutopt3 = (TextView)mv.findViewById(R.id.cr_tipoutopt3);
        cr_valtipoutopt3 = (TextView)mv.findViewById(R.id.cr_valtipoutopt3);
        cr_valtipoutopt3_ly = (TextView)mv.findViewById(R.id.cr_valtipoutopt3_ly);

        cr_tipoutopt4 = (TextView)mv.findViewById(R.id.cr_tipoutopt4);
        cr_valtipoutopt4 = (TextView)mv.findViewById(R.id.cr_valtipoutopt4);
        cr_valtipoutopt4_ly = (TextView)mv.findViewById(R.id.cr_valtipoutopt4_ly);
        
        cr_tipoutopttotal = (TextView)mv.findViewById(R.id.cr_tipoutopttotal);
        cr_valtipoutopttotal = (TextView)mv.findViewById(R.id.cr_valtipoutopttotal);
        cr_valtipoutopttotal_ly = (TextView)mv.findViewById(R.id.cr_valtipoutopttotal_ly);
        
        range_tip_percentage_sales = (TextView)mv.findViewById(R.id.range_tip_percentage_sales);
        range_tip_percentage_sales_value = (TextView)mv.findViewById(R.id.range_tip_percentage_sales_value);
        range_tip_percentage_sales_value_ly = (TextView)mv.findViewById(R.id.range_tip_percentage_sales_value_ly);
        
        // Each flag must be an integer string, since the range methods parse it for every row.
        tipoutopt1 = to2[0]; tipoutopt2 = to2[2]; tipoutopt3 = to2[4]; tipoutopt4 = to[0];
        
        // All tip-out rows are set GONE here and every one is set VISIBLE again below, so each row
        // shows after onCreateView; the flags only decide whether amounts are added into the sums.
        cr_tipoutopt1.setVisibility(View.GONE); cr_valtipoutopt1.setVisibility(View.GONE); cr_valtipoutopt1_ly.setVisibility(View.GONE);
        cr_tipoutopt2.setVisibility(View.GONE); cr_valtipoutopt2.setVisibility(View.GONE); cr_valtipoutopt2_ly.setVisibility(View.GONE);
        cr_tipoutopt3.setVisibility(View.GONE); cr_valtipoutopt3.setVisibility(View.GONE); cr_valtipoutopt3_ly.setVisibility(View.GONE);
        cr_tipoutopt4.setVisibility(View.GONE); cr_valtipoutopt4.setVisibility(View.GONE); cr_valtipoutopt4_ly.setVisibility(View.GONE);
        cr_tipoutopttotal.setVisibility(View.GONE); cr_valtipoutopttotal.setVisibility(View.GONE); cr_valtipoutopttotal_ly.setVisibility(View.GONE);
        
        calctipsout1_value = (TextView)mv.findViewById(R.id.calctipsout1_value);
        calctipsout1_value_ly = (TextView)mv.findViewById(R.id.calctipsout1_value_ly);
        calctipsout2_value = (TextView)mv.findViewById(R.id.calctipsout2_value);
        calctipsout2_value_ly = (TextView)mv.findViewById(R.id.calctipsout2_value_ly);
        
        cr_tipoutopt1.setVisibility(View.VISIBLE); cr_valtipoutopt1.setVisibility(View.VISIBLE); cr_valtipoutopt1_ly.setVisibility(View.VISIBLE);  
        cr_tipoutopt1.setText("  "+to2[1]);
        cr_tipoutopt2.setVisibility(View.VISIBLE); cr_valtipoutopt2.setVisibility(View.VISIBLE); cr_valtipoutopt2_ly.setVisibility(View.VISIBLE);  
        cr_tipoutopt2.setText("  "+to2[3]);
        cr_tipoutopt3.setVisibility(View.VISIBLE); cr_valtipoutopt3.setVisibility(View.VISIBLE); cr_valtipoutopt3_ly.setVisibility(View.VISIBLE);  
        cr_tipoutopt3.setText("  "+to2[5]);
        cr_tipoutopt4.setVisibility(View.VISIBLE); cr_valtipoutopt4.setVisibility(View.VISIBLE); cr_valtipoutopt4_ly.setVisibility(View.VISIBLE);  
        cr_tipoutopt4.setText("  "+to[1]);
       	cr_tipoutopttotal.setVisibility(View.VISIBLE); cr_valtipoutopttotal.setVisibility(View.VISIBLE); cr_valtipoutopttotal_ly.setVisibility(View.VISIBLE);  
        
        range_ntipssales_value    =  (TextView)mv.findViewById(R.id.range_ntipssales_value);
        range_ntipssales_value_ly =  (TextView)mv.findViewById(R.id.range_ntipssales_value_ly); 
        
		range_totalvalue =  (TextView)mv.findViewById(R.id.range_totalvalue);
		range_totalvalue_ly =  (TextView)mv.findViewById(R.id.range_totalvalue_ly);
		range_totalh_value =  (TextView)mv.findViewById(R.id.range_totalh_value);
		range_totalh_value_ly =  (TextView)mv.findViewById(R.id.range_totalh_value_ly); 
		range_days_value =  (TextView)mv.findViewById(R.id.range_days_value);
		range_days_value_ly =  (TextView)mv.findViewById(R.id.range_days_value_ly);
		range_hourave_value =  (TextView)mv.findViewById(R.id.range_hourave_value);
		range_hourave_value_ly =  (TextView)mv.findViewById(R.id.range_hourave_value_ly);
		range_dayave_value =  (TextView)mv.findViewById(R.id.range_dayave_value);
		range_dayave_value_ly =  (TextView)mv.findViewById(R.id.range_dayave_value_ly);
		range_maxtip_value =  (TextView)mv.findViewById(R.id.range_maxtip_value);
		range_maxtip_value_ly =  (TextView)mv.findViewById(R.id.range_maxtip_value_ly);
		range_mintip_value =  (TextView)mv.findViewById(R.id.range_mintip_value);
		range_mintip_value_ly =  (TextView)mv.findViewById(R.id.range_mintip_value_ly);
		range_maxtipweek_value =  (TextView)mv.findViewById(R.id.range_maxtipweek_value);
		range_maxtipweek_value_ly =  (TextView)mv.findViewById(R.id.range_maxtipweek_value_ly);
		range_totalwages_value =  (TextView)mv.findViewById(R.id.range_totalwages_value);
		range_totalwages_value_ly =  (TextView)mv.findViewById(R.id.range_totalwages_value_ly);
		range_totalcommission_value =  (TextView)mv.findViewById(R.id.range_totalcommission_value);
		range_totalcommission_value_ly =  (TextView)mv.findViewById(R.id.range_totalcommission_value_ly);
		range_avewagetip_value =  (TextView)mv.findViewById(R.id.range_avewagetip_value);
		range_avewagetip_value_ly =  (TextView)mv.findViewById(R.id.range_avewagetip_value_ly);
		//cashsection
		range_totalcash =  (TextView)mv.findViewById(R.id.range_totalcash);
		range_totalcashvalue =  (TextView)mv.findViewById(R.id.range_totalcashvalue);
		range_totalcashvalue_ly =  (TextView)mv.findViewById(R.id.range_totalcashvalue_ly);
		range_totalsecond =  (TextView)mv.findViewById(R.id.range_totalsecond);
		range_totalsecondvalue =  (TextView)mv.findViewById(R.id.range_totalsecondvalue);
		range_totalsecondvalue_ly =  (TextView)mv.findViewById(R.id.range_totalsecondvalue_ly);
		range_totalthird =  (TextView)mv.findViewById(R.id.range_totalthird);
		range_totalthirdvalue =  (TextView)mv.findViewById(R.id.range_totalthirdvalue);
		range_totalthirdvalue_ly =  (TextView)mv.findViewById(R.id.range_totalthirdvalue_ly);
		range_totalsales =  (TextView)mv.findViewById(R.id.range_totalsales);
		range_totalsales_value =  (TextView)mv.findViewById(R.id.range_totalsales_value);
		range_totalsales_value_ly =  (TextView)mv.findViewById(R.id.range_totalsales_value_ly);
		range_totalsalespercent =  (TextView)mv.findViewById(R.id.range_totalsalespercent);
		range_totalsalespercent_value =  (TextView)mv.findViewById(R.id.range_totalsalespercent_value);
		range_totalsalespercent_value_ly =  (TextView)mv.findViewById(R.id.range_totalsalespercent_value_ly);
		range_grosspay =  (TextView)mv.findViewById(R.id.range_grosspay);
		range_grosspay_value =  (TextView)mv.findViewById(R.id.range_grosspay_value);
		range_grosspay_value_ly =  (TextView)mv.findViewById(R.id.range_grosspay_value_ly);
		range_netpay =  (TextView)mv.findViewById(R.id.range_netpay);
		range_netpay_value =  (TextView)mv.findViewById(R.id.range_netpay_value);
		range_netpay_value_ly =  (TextView)mv.findViewById(R.id.range_netpay_value_ly);
		// Positions 0, 1 and 2 of the pipe-split setting hold the sales switch, the tax-estimate
		// switch and the tax percentage.
		String[] ops6_ = pubops.pullopttracks2().split("\\|");
        totalsales_switch=ops6_[0];
        taxestimateswitch =ops6_[1];
        taxestimatevalue  =ops6_[2];
	    range_totalsales.setVisibility(View.GONE);
	    range_totalsales_value.setVisibility(View.GONE);
	    range_totalsales_value_ly.setVisibility(View.GONE);
	    range_totalsalespercent.setVisibility(View.GONE);
	    range_totalsalespercent_value.setVisibility(View.GONE);
	    range_totalsalespercent_value_ly.setVisibility(View.GONE);
	    // The sales and tax-estimate rows start hidden and are shown only when the sales switch is
	    // exactly 1.
	    if(Integer.parseInt(totalsales_switch)==1){
	    	range_totalsales.setVisibility(View.VISIBLE);
	    	range_totalsales_value.setVisibility(View.VISIBLE);
	    	range_totalsales_value_ly.setVisibility(View.VISIBLE);
	 	    range_totalsalespercent.setVisibility(View.VISIBLE);
	 	    range_totalsalespercent_value.setVisibility(View.VISIBLE);
	 	    range_totalsalespercent_value_ly.setVisibility(View.VISIBLE);
	    }
	    String total_sales_label =pubops.getsettings("tx_extension", "Total Daily Sales");
	    range_totalsales.setText(total_sales_label);
		//end cash section
		Calendar c = Calendar.getInstance(); Calendar prevcal = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance(); Calendar calendarm = Calendar.getInstance();
		
		// monthdate keeps only year and month with a trailing slash, so appending "01" gives the
		// first day of the month in the same yyyy/MM/dd shape that defaultdate produces.
		SimpleDateFormat monthdate = new SimpleDateFormat("yyyy/MM/");
		SimpleDateFormat defaultdate = new SimpleDateFormat("yyyy/MM/dd"); 
		//last day of the current month
		calendarm.add(Calendar.MONTH,1);
		// With calendarm already one month ahead, setting day 1 and stepping back one day lands on
		// the last day of the current month; from a February day in a leap year it goes to March,
		// then the 1st of March, then the 29th of February.
		calendarm.set(Calendar.DAY_OF_MONTH,1);
		calendarm.add(Calendar.DAY_OF_MONTH,-1);
		String monthdate1 = monthdate.format(c.getTime());
		String dd1 = monthdate1+"01";
		String dd2 = defaultdate.format(calendarm.getTime());
		// The comparison start is the 1st of the same month a year back, but its end is today's
		// day a year back rather than that month's last day.
		c.add(Calendar.YEAR,-1); prevcal.add(Calendar.YEAR,-1);
		
		String prev_monthdate1 = monthdate.format(c.getTime());
		String prev_dd1 = prev_monthdate1+"01";
		String prev_dd2 = defaultdate.format(prevcal.getTime());
		date1 = dd1;date2 = dd2;prev_date1 = prev_dd1;prev_date2 = prev_dd2;
		
		// Reads the stored rangeradio preset, inserting 1 when it is missing; radiorangeval is set
		// to 1 again further down before the first fill.
		radiorangeval = get_radiovalue();
		
		// Snapshot of the default month bounds; the search button compares against it to tell
		// whether custom dates were picked.
		String origdate1 = date1;String origdate2 = date2;
		
		thismonth = (TextView)mv.findViewById(R.id.thismonth);
		sevendays = (TextView)mv.findViewById(R.id.sevendays);
		lastmonth = (TextView)mv.findViewById(R.id.lastmonth);
		thisyear = (TextView)mv.findViewById(R.id.thisyear);
		thirtydays = (TextView)mv.findViewById(R.id.thirtydays);
		lastyear = (TextView)mv.findViewById(R.id.lastyear);
		
		job =  pubops.get_active_job();
		
		fromvalue = (TextView)mv.findViewById(R.id.fromvalue);
		tovalue = (TextView)mv.findViewById(R.id.tovalue);
		final TextView monthval = (TextView)mv.findViewById(R.id.monthval);
		final TextView dayval = (TextView)mv.findViewById(R.id.dayval);
		final TextView yearval = (TextView)mv.findViewById(R.id.yearval);
		TextView dayplus = (TextView)mv.findViewById(R.id.dayplus);
		TextView dayminus = (TextView)mv.findViewById(R.id.dayminus);
		TextView monthplus = (TextView)mv.findViewById(R.id.monthplus);
		TextView monthminus = (TextView)mv.findViewById(R.id.monthminus);
		TextView yearplus = (TextView)mv.findViewById(R.id.yearplus);
		TextView yearminus = (TextView)mv.findViewById(R.id.yearminus);
		
    	range_tiptargetlabel = (TextView)mv.findViewById(R.id.range_tiptargetlabel);
    	range_tiptarget_value = (TextView)mv.findViewById(R.id.range_tiptarget_value);
    	range_tiptarget_value_ly = (TextView)mv.findViewById(R.id.range_tiptarget_value_ly);
    	// An active job id of 9999 hides the three tip-target views.
    	if(pubops.get_active_job()==9999){
    		range_tiptargetlabel.setVisibility(View.GONE); range_tiptarget_value.setVisibility(View.GONE);   range_tiptarget_value_ly.setVisibility(View.GONE);
    	}
    	
    	// Fills the report on preset 1 at once; each listener below sets its preset number and
    	// calls getopsvalue, which recomputes both ranges and the wage rows.
    	radiorangeval  = 1; getopsvalue();
		thismonth.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {radiorangeval  = 1; getopsvalue();
			}
		});
		sevendays.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				radiorangeval  = 2; getopsvalue();
			}	
		});
		lastmonth.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {	radiorangeval  = 3; getopsvalue();
			}
		});
		thisyear.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {radiorangeval  = 4; getopsvalue();
			}
		});
		thirtydays.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {radiorangeval  = 5; getopsvalue();
			}	
		});
		lastyear.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {radiorangeval  = 6; getopsvalue();
			}		
		});
		// The day wraps within 1 to 31 whatever the month, so 31 steps to 1 and 1 steps back to
		// 31. It is shown zero-padded to two digits so the built date keeps its fixed width.
		dayplus.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {daynumber++;
				if(daynumber==32){daynumber=1;}
				dayval.setText(((daynumber<10) ? "0"+daynumber : daynumber+""));
				
			}		
		});
		dayminus.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {daynumber--;
				if(daynumber==0){daynumber=31;}
				dayval.setText(((daynumber<10) ? "0"+daynumber : daynumber+""));
			}		
		});
		final String[] months = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
		// Month numbers wrap within 1 to 12 and index the months array at monthnumber-1; the
		// picker shows the three-letter name, and pubops.getnum_month turns it back into the month
		// part when the date is built.
		monthplus.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {monthnumber++;
				
				if(monthnumber==13){monthnumber=1;}
				monthval.setText(months[monthnumber-1]+"");
			}		
		});
		monthminus.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {monthnumber--;
				if(monthnumber==0){monthnumber=12;}
				if(monthnumber>12){monthnumber=1;}
				if(monthnumber<0){monthnumber=1;}
				monthval.setText(months[monthnumber-1]);
			}		
		});
		// The year has no bounds and is shown as plain digits.
		yearplus.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {yearnumber++;yearval.setText(yearnumber+"");
			}		
		});
		yearminus.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {yearnumber--;yearval.setText(yearnumber+"");
			}		
		});
		final ScrollView optcalendar = (ScrollView)mv.findViewById(R.id.optcalendar);
		TextView gotodate = (TextView)mv.findViewById(R.id.gotodate);
		// Writes the picker value into date1 or date2 depending on switcher, derives the matching
		// comparison date and updates the From or To label; nothing is recomputed until the search
		// button is pressed.
		gotodate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(switcher==1){
					String dayval_1 = dayval.getText().toString();
					String monthval_1 = pubops.getnum_month(monthval.getText().toString());
					String yearval_1 = yearval.getText().toString();
					String scheddate = yearval_1+"/"+monthval_1+"/"+dayval_1;
					date1 = scheddate;
					// The year is reduced on the text, so a 29th of February becomes the 29th of
					// February of the previous year even if that year has no such day; as a text
					// bound it still sorts between the 28th and the 1st of March.
					prev_date1 = (Integer.parseInt(yearval_1)-1)+"/"+monthval_1+"/"+dayval_1;
					fromvalue.setText(pubops.convertsqldate(date1, " ", true,false,false));
				}
				if(switcher==2){
					String dayval_1 = dayval.getText().toString();
					String monthval_1 = pubops.getnum_month(monthval.getText().toString());
					String yearval_1 = yearval.getText().toString();
					String scheddate = yearval_1+"/"+monthval_1+"/"+dayval_1;
					date2 = scheddate;
					prev_date2 = (Integer.parseInt(yearval_1)-1)+"/"+monthval_1+"/"+dayval_1;
					tovalue.setText(pubops.convertsqldate(date2, " ", true,false,false));
				}
				optcalendar.setVisibility(View.GONE);
			}		
		});
		Button searchbut = (Button)mv.findViewById(R.id.searchbut);
		// Validates the chosen range, then either reruns the current preset or computes a custom
		// range.
		searchbut.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// String comparison works as date comparison only because both values put year,
				// month and day in fixed-width order; a From later than To shows a toast and
				// computes nothing.
				if(date1.compareTo(date2)>0){
					Toast.makeText(getActivity(),"Invalid Date From should be Earlier than To",Toast.LENGTH_SHORT).show();
				}
				else if((origdate1.compareTo(date1)==0) && (origdate2.compareTo(date2)==0)){
					getopsvalue();
				}
				else{
					// All preset labels turn black so none appears selected for a custom range.
					thismonth.setTextColor(Color.parseColor("#000000")); sevendays.setTextColor(Color.parseColor("#000000")); 
					lastmonth.setTextColor(Color.parseColor("#000000")); thisyear.setTextColor(Color.parseColor("#000000")); 
					thirtydays.setTextColor(Color.parseColor("#000000")); lastyear.setTextColor(Color.parseColor("#000000")); 
					
					// Order matters: getrangevalues reads the date1/date2 fields, and the prev
					// dates are derived before getrangevalues_ly and wages_display because
					// returnwages_ly, countquotas and the wage rows read them.
					getrangevalues(date1,date2);
					String[] prev1 = date1.split("/"); String[] prev2 = date2.split("/");
					prev_date1 = (Integer.parseInt(prev1[0])-1)+"/"+prev1[1]+"/"+prev1[2];
					prev_date2 = (Integer.parseInt(prev2[0])-1)+"/"+prev2[1]+"/"+prev2[2];
					getrangevalues_ly(prev_date1,prev_date2);
					// Remembers the custom From date in the fromdate setting row.
					savefromdate(date1);
					
					wages_display();
				}
				
			}		
		});
		
		TextView fromchange = (TextView)mv.findViewById(R.id.fromchange);
		TextView tochange = (TextView)mv.findViewById(R.id.tochange);
		// Seeds the picker from the From label text and marks it as editing From (switcher 1);
		// tochange does the same for To with switcher 2.
		fromchange.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				String fromdateval = fromvalue.getText().toString();
				generatedailyoptions(fromdateval,yearval,monthval,dayval); optcalendar.setVisibility(View.VISIBLE);switcher=1;
			}		
		});
		tochange.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				String todateval = tovalue.getText().toString();
				generatedailyoptions(todateval,yearval,monthval,dayval);  optcalendar.setVisibility(View.VISIBLE);switcher=2;
			}		
		});
		final TextView closebut = (TextView)mv.findViewById(R.id.closebut);
		closebut.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				optcalendar.setVisibility(View.GONE);
			}		
		});
		
		//get arguments if ranging
		Bundle bundle = this.getArguments(); boolean ranging=false;
		// A caller can pass "ranging" together with "date1" and "date2"; containsKey only checks
		// the key, so both dates must then be present as yyyy/MM/dd text for the split and parse
		// below to succeed.
		if (bundle!=null){
			ranging = bundle.containsKey("ranging");
		}
		// Replaces the preset-1 result computed above with the caller's range and clears the
		// preset highlight. getrangevalues also writes the From and To labels, so the two setText
		// calls that follow decide what is finally shown.
		if(ranging){
			thismonth.setTextColor(Color.parseColor("#000000")); sevendays.setTextColor(Color.parseColor("#000000")); lastmonth.setTextColor(Color.parseColor("#000000")); 
			thisyear.setTextColor(Color.parseColor("#000000")); thirtydays.setTextColor(Color.parseColor("#000000")); lastyear.setTextColor(Color.parseColor("#000000")); 
			
			date2 = bundle.getString("date2");
			date1 = bundle.getString("date1");
			// Comparison bounds keep month and day and lower the year by one.
			String[] prev1 = date1.split("/"); String[] prev2 = date2.split("/");
			prev_date1 = (Integer.parseInt(prev1[0])-1)+"/"+prev1[1]+"/"+prev1[2];
			prev_date2 = (Integer.parseInt(prev2[0])-1)+"/"+prev2[1]+"/"+prev2[2];
			getrangevalues(date1,date2);
			getrangevalues_ly(prev_date1,prev_date2);
			tovalue.setText(pubops.convertsqldate(date2, " ", true,false,true));
			fromvalue.setText(pubops.convertsqldate(date1, " ", true,false,true));
		}
		
		
		//EMAIL PROMPT RELATED STUFF
		sendbut = (Button)mv.findViewById(R.id.sendbut);
		emailcont = (ScrollView)mv.findViewById(R.id.emailcont);
		close_mailprompt = (TextView)mv.findViewById(R.id.close_mailprompt);
		sendstats = (Button)mv.findViewById(R.id.sendstats);
		emailad= (EditText)mv.findViewById(R.id.emailad);
		// The email field holds the hint text "Email"; emptybox clears it on focus only while the
		// text still equals that hint.
		emptybox(emailad,"Email"); 
		
		// Opening the prompt attaches the send listener each time, and closing it removes the
		// listener, so Send acts only while the prompt is open.
		sendbut.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {  emailcont.setVisibility(View.VISIBLE);
			sendstats.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String emailval_data = emailad.getText().toString();
					File x = prepare_mail_data();
					Uri u1  = null;
					// The authority must equal the FileProvider authority declared for the app, or
					// getUriForFile throws IllegalArgumentException; the file must also sit under
					// a path that provider shares.
					u1  = FileProvider.getUriForFile(getActivity(),getActivity().getApplicationContext().getPackageName() + ".com.obmevo.tipsee.provider",x);
	                Intent sendIntent = new Intent(Intent.ACTION_SEND);
	                sendIntent.setType("text/xml");
	                sendIntent.putExtra(Intent.EXTRA_EMAIL  , new String[]{emailval_data});
	                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Tip Search Statistics");
	                sendIntent.putExtra(Intent.EXTRA_TEXT   , "Tip Statistics"+fromvalue.getText().toString()+"-"+tovalue.getText().toString());
	                sendIntent.putExtra(Intent.EXTRA_STREAM, u1);
	                // Without the read grant, the chosen app could not open the content URI of the
	                // exported workbook.
	                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	                emailcont.setVisibility(View.GONE);
	                startActivity(Intent.createChooser(sendIntent, "Select application"));
				}
		   });
			
		}
		});
		
		// Hides the prompt and detaches the send listener, so a later tap on Send does nothing
		// until the prompt is opened again.
		close_mailprompt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){ emailcont.setVisibility(View.GONE);
				sendstats.setOnClickListener(null);
			}
		});
		
		// Runs after any ranging override so the wage rows match the final date fields.
		wages_display();
		
		((MainActivity)getActivity()).selected_page = "tips_report";
		((MainActivity)getActivity()).show_view_all = true;		
		
		return mv;
	}
	
	//INTERSTITIAL ADS PART
	private void requestNewInterstitial() {
		// Loads a full-screen ad and shows it as soon as it arrives; on failure the held reference
		// is cleared.
		Log.d("Requesting","ads"); AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(getActivity(),getString(R.string.ad_id_interstitial),
		adRequest,new InterstitialAdLoadCallback(){
		@Override
		public void onAdLoaded(InterstitialAd interstitialAd) {
			mInterstitialAd = interstitialAd;
			mInterstitialAd.show(getActivity());
		}
						
		@Override
		public void onAdFailedToLoad(LoadAdError loadAdError) {
		  mInterstitialAd = null;
		}
	  });
    }

	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Clears opt1 when it gains focus while its text still equals the placeholder opt2, so typed
	 * text is not erased.
	 */
	public void emptybox(final EditText opt1,final String opt2){
        opt1.setOnFocusChangeListener(new View.OnFocusChangeListener(){
        	@Override
        	public void onFocusChange(View v, boolean arg1){
        		if(arg1==true){
	        		if(opt1.getText().toString().compareTo(opt2)==0) { 
	        	    	opt1.setText("");
	        		}
        		}
        	}
        });
    }
	
	CurrencyListings cl;
	
	/**
	 * Exports the on-screen report to an .xls file in the app's external Documents folder and
	 * returns that file. It reads values back from the TextViews instead of recomputing them, so
	 * it reflects whatever getrangevalues, getrangevalues_ly and wages_display last wrote.
	 */
	public File prepare_mail_data(){
        // The folder is created on first use.
        File exportDir = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "");
        if (!exportDir.isDirectory()) {
                exportDir.mkdirs();
        }
		
		TextView range_wagelabel1=(TextView)mv.findViewById(R.id.range_wagelabel1);
		TextView range_wagelabel2=(TextView)mv.findViewById(R.id.range_wagelabel2);
		TextView range_wagelabel3=(TextView)mv.findViewById(R.id.range_wagelabel3);
		TextView range_wagelabel4=(TextView)mv.findViewById(R.id.range_wagelabel4);
		TextView range_wagelabel5=(TextView)mv.findViewById(R.id.range_wagelabel5);
		TextView range_wagelabel6=(TextView)mv.findViewById(R.id.range_wagelabel6);
		TextView range_wagelabel7=(TextView)mv.findViewById(R.id.range_wagelabel7);
		TextView range_wagelabel8=(TextView)mv.findViewById(R.id.range_wagelabel8);
		TextView range_wagelabel9=(TextView)mv.findViewById(R.id.range_wagelabel9);
		TextView range_wagelabel10=(TextView)mv.findViewById(R.id.range_wagelabel10);
		
		//VALUES FOR WAGES		
		TextView range_wage1_value=(TextView)mv.findViewById(R.id.range_wage1_value);
		TextView range_wage2_value=(TextView)mv.findViewById(R.id.range_wage2_value);
		TextView range_wage3_value=(TextView)mv.findViewById(R.id.range_wage3_value);
		TextView range_wage4_value=(TextView)mv.findViewById(R.id.range_wage4_value);
		TextView range_wage5_value=(TextView)mv.findViewById(R.id.range_wage5_value);
		TextView range_wage6_value=(TextView)mv.findViewById(R.id.range_wage6_value);
		TextView range_wage7_value=(TextView)mv.findViewById(R.id.range_wage7_value);
		TextView range_wage8_value=(TextView)mv.findViewById(R.id.range_wage8_value);
		TextView range_wage9_value=(TextView)mv.findViewById(R.id.range_wage9_value);
		TextView range_wage10_value=(TextView)mv.findViewById(R.id.range_wage10_value);
		TextView range_wage1_value_ly=(TextView)mv.findViewById(R.id.range_wage1_value_ly);
		TextView range_wage2_value_ly=(TextView)mv.findViewById(R.id.range_wage2_value_ly);
		TextView range_wage3_value_ly=(TextView)mv.findViewById(R.id.range_wage3_value_ly);
		TextView range_wage4_value_ly=(TextView)mv.findViewById(R.id.range_wage4_value_ly);
		TextView range_wage5_value_ly=(TextView)mv.findViewById(R.id.range_wage5_value_ly);
		TextView range_wage6_value_ly=(TextView)mv.findViewById(R.id.range_wage6_value_ly);
		TextView range_wage7_value_ly=(TextView)mv.findViewById(R.id.range_wage7_value_ly);
		TextView range_wage8_value_ly=(TextView)mv.findViewById(R.id.range_wage8_value_ly);
		TextView range_wage9_value_ly=(TextView)mv.findViewById(R.id.range_wage9_value_ly);
		TextView range_wage10_value_ly=(TextView)mv.findViewById(R.id.range_wage10_value_ly);
		
		TableRow wr1=(TableRow)mv.findViewById(R.id.wagerow1);
		TableRow wr2=(TableRow)mv.findViewById(R.id.wagerow2);
		TableRow wr3=(TableRow)mv.findViewById(R.id.wagerow3);
		TableRow wr4=(TableRow)mv.findViewById(R.id.wagerow4);
		TableRow wr5=(TableRow)mv.findViewById(R.id.wagerow5);
		TableRow wr6=(TableRow)mv.findViewById(R.id.wagerow6);
		TableRow wr7=(TableRow)mv.findViewById(R.id.wagerow7);
		TableRow wr8=(TableRow)mv.findViewById(R.id.wagerow8);
		TableRow wr9=(TableRow)mv.findViewById(R.id.wagerow9);
		TableRow wr10=(TableRow)mv.findViewById(R.id.wagerow10);
		
		// Row labels for the sheet in export order; the empty strings give blank spacer rows, and
		// tip-out, second, third and wage labels come from the screen so they carry the user's
		// names.
		String x00 = "Cash Tips", x2a=returntext(range_totalsecond),x3a=returntext(range_totalthird),
	    x4 = "Total Tips", 	x5 = "", x6 = returntext(cr_tipoutopt1),x7 =returntext(cr_tipoutopt2),
	    x8 = returntext(cr_tipoutopt3), x8a = returntext(cr_tipoutopt4),x9 = "TOTAL TipOuts",
	    x10= "", x11 = "nTips = Total Tips-TipOuts",x12="",
	    x13= returntext(range_wagelabel1), x14=returntext(range_wagelabel2),
	    x15= returntext(range_wagelabel3), x16=returntext(range_wagelabel4),
	    x17= returntext(range_wagelabel5), x18=returntext(range_wagelabel6),
	    x19= returntext(range_wagelabel7), x20=returntext(range_wagelabel8),
	    x21= returntext(range_wagelabel9), x22=returntext(range_wagelabel10),
		x23 = "\u00A0\u00A0Commissions",x24 = "Total Wages",
	    x25= "",x26 = "nTips + Wages = Income", x27="",x28="Max nTip:", x29="Min nTip:", x30="Max nTip-Week",
	    x31="", x32="Average nTips/Hr:", x33="Average nTips/Day",
	    x34 = "Ave(Wages+Tips)/hr", x35 ="Total Tips/Customer:", x36 = "Total Sales/Customer:",
	    x37 = "Total No. Customers",x38 = "", x39="Total Hrs:",x40="# of Days",x41="", 
	    x42="Total Sales", x43="Tax Estimation", x44="nTips percentage",  x45="*nTips = Net Tips",
	    x46="", x47="Total Gross Pay", x48="Total Net Pay",
	    x49="Tip Target Days";

		// Current-range values for the same rows, read from the matching TextViews; each y entry
		// pairs with the x entry at the same position.
		String y00 = returntext(range_totalcashvalue), 
		y2a = returntext(range_totalsecondvalue), y3a = returntext(range_totalthirdvalue),
	    y4 = returntext(range_totalvalue), y5 = "",
	    y6 = returntext(cr_valtipoutopt1), y7 = returntext(cr_valtipoutopt2), y8 = returntext(cr_valtipoutopt3), 
	    y8a = returntext(cr_valtipoutopt4),y9 = returntext(cr_valtipoutopttotal),y10 = "",y11 = returntext(calctipsout1_value), y12="",
	    y13=returntext(range_wage1_value), y14=returntext(range_wage2_value), y15=returntext(range_wage3_value), y16=returntext(range_wage4_value),
	    y17=returntext(range_wage5_value), y18=returntext(range_wage6_value), y19=returntext(range_wage7_value), y20=returntext(range_wage8_value), y21=returntext(range_wage9_value), y22=returntext(range_wage10_value),
	    y23=returntext(range_totalcommission_value),y24 = returntext(range_totalwages_value),
	    y25="",y26 = returntext(calctipsout2_value), y27="" , y28 = returntext(range_maxtip_value), y29 = returntext(range_mintip_value),
	    y30 = returntext(range_maxtipweek_value), y31 = "", y32 = returntext(range_hourave_value), y33 = returntext(range_dayave_value),
	    y34 = returntext(range_avewagetip_value), y35= returntext(total_tips_customer_value), y36 = returntext(total_sales_customer_value),
	    y37 = returntext(total_no_customer_value),y38 = "", y39= returntext(range_totalh_value), y40= returntext(range_days_value),
	    y41="", y42= returntext(range_totalsales_value), y43 = returntext(range_totalsalespercent_value), y44 = returntext(range_ntipssales_value) , y45= "", y46 = "",
	    y47 = returntext(range_grosspay_value),y48 = returntext(range_netpay_value),
	    y49 = returntext(range_tiptarget_value);
	    
	    
	    //LAST YEAR
		String z00 = returntext(range_totalcashvalue_ly), 
		z2a = returntext(range_totalsecondvalue_ly), z3a = returntext(range_totalthirdvalue_ly),
	    z4 = returntext(range_totalvalue_ly), z5 = "",
	    z6 = returntext(cr_valtipoutopt1_ly), z7 = returntext(cr_valtipoutopt2_ly), z8 = returntext(cr_valtipoutopt3_ly),  
	    z8a = returntext(cr_valtipoutopt4_ly), z9 = returntext(cr_valtipoutopttotal_ly),z10 = "",z11 = returntext(calctipsout1_value_ly),z12="",
	    z13=returntext(range_wage1_value_ly), z14=returntext(range_wage2_value_ly), z15=returntext(range_wage3_value_ly), z16=returntext(range_wage4_value_ly),
	    z17=returntext(range_wage5_value_ly), z18=returntext(range_wage6_value_ly), z19=returntext(range_wage7_value_ly), z20=returntext(range_wage8_value_ly), z21=returntext(range_wage9_value_ly), z22=returntext(range_wage10_value_ly),
	    z23=returntext(range_totalcommission_value_ly), z24 = returntext(range_totalwages_value_ly),
	    z25="",z26 = returntext(calctipsout2_value_ly), z27= "" , z28 = returntext(range_maxtip_value_ly), z29 = returntext(range_mintip_value_ly),
	    z30 = returntext(range_maxtipweek_value_ly), z31 = "", z32 = returntext(range_hourave_value_ly), z33 = returntext(range_dayave_value_ly),
	    z34 = returntext(range_avewagetip_value_ly), z35= returntext(total_tips_customer_value_ly), z36 = returntext(total_sales_customer_value_ly),
	    z37 = returntext(total_no_customer_value_ly), z38= "", z39= returntext(range_totalh_value_ly), z40= returntext(range_days_value_ly),
	    z41="", z42= returntext(range_totalsales_value_ly), z43 = returntext(range_totalsalespercent_value_ly), z44 = returntext(range_ntipssales_value_ly), z45= "", z46 = "",
	    z47 = returntext(range_grosspay_value_ly),z48 =returntext(range_netpay_value_ly),
	    z49 = returntext(range_tiptarget_value_ly);
		
		
		// Only positions 13 to 22, the ten wage lines, hold a TableRow; those lines are exported
		// only while their row is visible, and every other position is always written.
		TableRow[] twigt = {null,null,null,null,null,null,null,null,null,null,null,null,null,wr1,wr2,wr3,wr4,wr5,wr6,wr7,wr8,wr9,wr10,null,null,null,null,
				null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null};
		
		// The three arrays hold 50 entries each, with index k matching label xk from 9 upward,
		// which is why the loop stops at 50.
		String[] arrlabel = {x00,x2a,x3a,x4,x5,x6,x7,x8,x8a,x9,x10,x11,x12,x13,x14,
				x15,x16,x17,x18,x19,x20,x21,x22,x23,x24,x25,x26,x27,x28,x29,x30,x31,x32,
				x33,x34,x35,x36,x37,x38,x39,x40,x41,x42,x43,x44,x45,x46,x47,x48,x49};
		String[] arrthis = {y00,y2a,y3a,y4,y5,y6,y7,y8,y8a,y9,y10,y11,y12,y13,y14,
				y15,y16,y17,y18,y19,y20,y21,y22,y23,y24,y25,y26,y27,y28,y29,y30,y31,y32,
				y33,y34,y35,y36,y37,y38,y39,y40,y41,y42,y43,y44,y45,y46,y47,y48,y49};
		String[] arrlast = {z00,z2a,z3a,z4,z5,z6,z7,z8,z8a,z9,z10,z11,z12,z13,z14,
				z15,z16,z17,z18,z19,z20,z21,z22,z23,z24,z25,z26,z27,z28,z29,z30,z31,z32,
				z33,z34,z35,z36,z37,z38,z39,z40,z41,z42,z43,z44,z45,z46,z47,z48,z49};
		
		
		
        WritableWorkbook ww;
        // The workbook name joins the shown From and To texts with spaces removed; the return
        // statement rebuilds the same expression, so the two must stay identical.
        try {ww = Workbook.createWorkbook(new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),"tip_statistics_"+fromvalue.getText().toString().replace(" ", "")+"-"+tovalue.getText().toString().replace(" ", "")+".xls"));
			ww.createSheet("Search Statistics", 0);
			WritableSheet s1 = ww.getSheet(0); int k=0;
            // jxl column widths are in characters: 20 for labels and 13 for current values, while
            // the last-year column keeps the default.
            s1.setColumnView(0,20); s1.setColumnView(1,13); 
            Label stats_date    = new Label(0,  0,  "Tip Statistics"+fromvalue.getText().toString()+"-"+tovalue.getText().toString()); 
            Label stats_ThisYear    = new Label(1,  0,  "This Year");
            Label stats_LastYear    = new Label(2,  0,  "Last Year");
            try {
				s1.addCell(stats_date); s1.addCell(stats_ThisYear); s1.addCell(stats_LastYear);
			} catch (RowsExceededException e) {
				e.printStackTrace();
			} catch (WriteException e) {
				e.printStackTrace();
			}
            
            // k walks the 50 entries while l is the next sheet row; row 0 holds the header, and l
            // advances only when a line is written, so hidden wage rows leave no gaps.
            k=0;
            int l=1;
            while(k<50){
            	// blank separator rows get a white background
            	boolean highlight=false;
            	// An entry with an empty label and an empty current value is a spacer, and
            	// highlight makes createFormatCellStatus paint it white instead of grey.
            	if((arrlabel[k].trim().equals("") && arrthis[k].equals(""))){
            		highlight=true;
            	}
            	// Entry 46 is the blank line before the pay totals and is also drawn in the white
            	// style.
            	if(k==46){
            		highlight=true;
            	}
            	// Label cells get the bold black-on-light-grey style and values the
            	// white-on-dark-grey style. trim strips the two plain leading spaces the screen
            	// labels carry but keeps the non-breaking spaces of the commission and wage
            	// labels.
            	if(twigt[k]==null){
            		addLabel(s1,l,0,arrlabel[k].trim(),true,highlight); addLabel(s1,l,1,arrthis[k].trim(),false,highlight); addLabel(s1,l,2,arrlast[k].trim(),false,highlight); l++;
            	}
            	else{
            		if(twigt[k].getVisibility()!=View.GONE){      
            			// Wage values that read exactly "$0.0" or "$0" are written as empty cells,
            			// while the label cell is still written.
            			addLabel(s1,l,0,arrlabel[k].trim(),true,highlight); addLabel(s1,l,1,((!arrthis[k].trim().equals("$0.0") && !arrthis[k].trim().equals("$0")) ? arrthis[k].trim() : ""),false,highlight); addLabel(s1,l,2,((!arrlast[k].trim().equals("$0.0") && !arrlast[k].trim().equals("$0")) ? arrlast[k].trim() : ""),false,highlight); l++;
            		}
            	}
            	k++;
            }
            // write flushes the sheet to disk and close releases the file; exceptions are only
            // printed, and the method returns the path whether or not the file was written.
            try {
				ww.write(); try {ww.close();}catch (WriteException e) {e.printStackTrace();}
			}catch (IOException e) {e.printStackTrace();}
			
        } 
         catch(IOException w){w.printStackTrace();}
        
        return new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),"tip_statistics_"+fromvalue.getText().toString().replace(" ", "")+"-"+tovalue.getText().toString().replace(" ", "")+".xls");
	}
	
	/**
	 * bold_type picks black text on GRAY_25 for labels or white text on GRAY_50 for values, both
	 * bold Arial 10; deft overrides the background to white, and a medium white border on all
	 * sides separates the cells.
	 */
	public WritableCellFormat createFormatCellStatus(boolean bold_type, boolean deft) throws WriteException{
	       WritableFont wfont_cellstatus_white = new WritableFont(WritableFont.createFont("Arial"),10,WritableFont.BOLD,false,UnderlineStyle.NO_UNDERLINE,Colour.WHITE);
	       WritableFont cellstatusFont = (bold_type == true) ?  new WritableFont(WritableFont.createFont("Arial"),10,WritableFont.BOLD,false,UnderlineStyle.NO_UNDERLINE,Colour.BLACK) : wfont_cellstatus_white;
	       WritableCellFormat cellstatusFormat = new WritableCellFormat(cellstatusFont);

	       cellstatusFormat.setBackground((deft) ? Colour.WHITE : (bold_type == true) ? Colour.GRAY_25 : Colour.GRAY_50);
	       cellstatusFormat.setAlignment(Alignment.LEFT);
	       cellstatusFormat.setBorder(Border.ALL, BorderLineStyle.MEDIUM,Colour.WHITE);
	       return cellstatusFormat;
	    }
	   
	    /**
	     * A plain label is built first so that, if building the format throws WriteException, the
	     * cell is still added without styling; add failures are printed and the sheet continues.
	     */
	    public void addLabel(WritableSheet sheet, int row, int col, String s, boolean bold_type, boolean deft){
	       Label label = new Label(col, row, s);
	       try{label = new Label(col, row, s, createFormatCellStatus(bold_type, deft));} catch(WriteException ex){ex.printStackTrace();}
	       try{sheet.addCell(label);} catch(RowsExceededException ex){ex.printStackTrace();}catch(WriteException ex){ex.printStackTrace();}
	    }
	    public String returntext(TextView dd ){
	    	String ddw = dd.getText().toString();
	    	return ddw;
	    }
	
	/**
	 * Expects three space-separated parts: month name, day and year. Day and year must be plain
	 * digits for parseInt, and the month part must have at least three letters for the substring
	 * that the picker shows.
	 */
	protected void generatedailyoptions(String currentdate,TextView yearval,TextView monthval,TextView dayval){
		String[] rdate = currentdate.split(" ");
		daynumber = Integer.parseInt(rdate[1]);
		monthnumber = Integer.parseInt(pubops.getnum_month(rdate[0]));
		yearnumber = Integer.parseInt(rdate[2]);  
		yearval.setText(rdate[2]);
		monthval.setText(rdate[0].substring(0, 3));
		dayval.setText(rdate[1]);
	}
	
	/**
	 * Writes currentdate into the existing fromdate row of tblsetting; update changes no row when
	 * that setting was never inserted.
	 */
	protected void savefromdate(String currentdate){
		ContentValues values = new ContentValues();
		values.put("setting_value",currentdate);  
		database.update("tblsetting",values," setting_name='fromdate'",null);
	}
	
	/**
	 * Returns the stored fromdate setting, or inserts currentdate as that setting and returns it
	 * unchanged when the row is absent.
	 */
	protected String findsavefromdate(String currentdate){
		String query = "select setting_value from tblsetting where setting_name='fromdate'";
		Cursor cursor = database.rawQuery(query,null);
		
		if (cursor.moveToNext()) {
			if(cursor.getCount()>0){
				currentdate = cursor.getString(cursor.getColumnIndex("setting_value"));
			}
			else{ContentValues xv = new ContentValues(); xv.put("setting_name","fromdate"); xv.put("setting_value",currentdate); database.insert("tblsetting",null,xv);
			}
		}
		else{ContentValues xv = new ContentValues(); xv.put("setting_name","fromdate"); xv.put("setting_value",currentdate);  database.insert("tblsetting",null,xv);
		}
		cursor.close();
		return currentdate;
	}
	
	/**
	 * Computes the comparison-range statistics for t1..t2 and writes them to the _ly views. The
	 * wage, commission and tip-target figures come from returnwages_ly,
	 * returntotalcommissionpay_ly and countquotas, which read prev_date1/prev_date2, so callers
	 * must set those fields to the same bounds first.
	 */
	protected void getrangevalues_ly(String t1, String t2){
		// Pipe-split options: positions 2 and 4 are the on/off flags for the second and third
		// amounts, 3 and 5 their labels, and 1 the label of the base amount row.
		String[] ops2 = pubops.pullopttracks().split("\\|");
		int secondopt = Integer.parseInt(ops2[2]);
		int thirdopt = Integer.parseInt(ops2[4]);
		
		int jobn = job;
		String jj = "";
		String addqueryx  =" and jobno="+pubops.get_active_job();
		// The jobno filter is added only when the view is limited to one job; its leading space
		// keeps it apart from the preceding condition.
		String addquery = (((MainActivity)getActivity()).show_all_records) ? "" : addqueryx;
		jj = jj + addquery+" ";
		
		// Bounds are inclusive string comparisons on tipdate; each row of the plain table is one
		// entry, and weekno only orders them.
		String query2 = "select tipamt as tipams, hoursworked as hrworked, tipdate, weekno, secondopt, thirdopt,totaldailysales,tipoutopt1,tipoutopt2,tipoutopt3,tipoutopt4, grosspay, netpay, number_of_customers from tbltips where tipdate <= '"+t2+"' and tipdate >= '"+t1+"' "+jj+" order by weekno ASC";
		// With client tracking, tblclienttips rows are summed per tipdate so each loop step is one
		// day; columns outside sum, such as secondopt and the tip outs, come from one row of that
		// day's group, per SQLite's rule for bare columns.
		if(pubops.client_track()){
			query2 = "select sum(tipamt) as tipams, sum(hoursworked) as hrworked, tipdate, weekno, secondopt, thirdopt, totaldailysales,tipoutopt1,tipoutopt2,tipoutopt3,tipoutopt4, sum(grosspay) as grosspay, sum(netpay) as netpay, number_of_customers from tblclienttips where tipdate <= '"+t2+"' and tipdate >= '"+t1+"' "+jj+" group by tipdate order by weekno ASC";
		}
		Log.d("querystring","LAST YEAR = "+query2);
		Cursor cursor2 = database.rawQuery(query2, null);
		// Every comparison accumulator is reset so a range with no rows shows zeros. This also
		// zeros maxtipweekamt and totalsales of the current range, whose texts getrangevalues has
		// already written in every caller shown.
		totaltip_ly =0; totalhrs_ly = 0; numdays_ly = 0; aveperhour_ly = 0; aveperday_ly = 0; maxtip_ly = 0; mintip_ly = 0; maxtipweek_ly = 0; totalwages_ly = 0;
		totalcommissionpay_ly = 0; averages_ly = 0; maxtipweekamt = 0; maxtipweekamt_ly = 0; totalcash_ly = 0; totalsecond_ly =0; totalthird_ly = 0; 
		maxdate_ly = ""; mindate_ly = "";
		grosspay_val_ly = 0;
		netpay_val_ly = 0;
		total_number_of_customers=0;
		// df2 rounds to whole numbers with grouping for percentages and pay, and df3 keeps two
		// decimals for money; DecimalFormat rounds half-even, so 42.5 shows as 42.
		df2 = new DecimalFormat("#,##0"); df3  =new DecimalFormat("#,##0.00");
		totalsales=0;totalsales_ly=0;
		
		percent_tip_ly=0;percent_tipminustipout_ly=0;percent_resultpluswage_ly=0;percent_wage_ly=0;percent_commissionpay_ly=0;
		
		double jtipoutopt1=0;double jtipoutopt2=0;double jtipoutopt3=0;double jtipoutopt4=0;
		//net tips: total tips minus tip outs
		double ntips_ly=0;
		
		// The loop runs only when the range has rows; otherwise averages and percentages keep
		// their reset zeros.
		if(cursor2.moveToFirst()){
			if(cursor2.getCount()>0){
				int t2k = 1;
				// tipoutoptions sums the enabled tip outs over all rows, so it is declared outside
				// the loop; range net tips is gross tips minus this total.
				double tipoutoptions = 0;
				do{
					// totaltips starts as the row's base amount and becomes the row's net, which
					// drives max and min; totaltip_ly gathers gross tips and totalcash_ly only the
					// base amounts.
					double totaltips = cursor2.getDouble(cursor2.getColumnIndex("tipams"));
					totaltip_ly = totaltip_ly + cursor2.getDouble(cursor2.getColumnIndex("tipams"));
					totalcash_ly = totalcash_ly + cursor2.getDouble(cursor2.getColumnIndex("tipams"));
					double tipp1=0;double tipp2=0;double tipp3=0;double tipp4=0;
					// A tip out counts only when its flag is 1 and the column is not NULL; tipp1
					// to tipp4 keep the row's values for the row net, and jtipoutopt1 to 4 the
					// per-option totals for display.
					if(Integer.parseInt(tipoutopt1)==1){
						if(cursor2.getString(cursor2.getColumnIndex("tipoutopt1"))!=null){
							tipoutoptions += cursor2.getDouble(cursor2.getColumnIndex("tipoutopt1"));
							tipp1 = cursor2.getDouble(cursor2.getColumnIndex("tipoutopt1"));
							jtipoutopt1=jtipoutopt1+cursor2.getDouble(cursor2.getColumnIndex("tipoutopt1"));
						}
					}
					if(Integer.parseInt(tipoutopt2)==1){
						if(cursor2.getString(cursor2.getColumnIndex("tipoutopt2"))!=null){
							tipoutoptions += cursor2.getDouble(cursor2.getColumnIndex("tipoutopt2"));
							tipp2 = cursor2.getDouble(cursor2.getColumnIndex("tipoutopt2"));
							jtipoutopt2=jtipoutopt2+cursor2.getDouble(cursor2.getColumnIndex("tipoutopt2"));
						}
					}
					if(Integer.parseInt(tipoutopt3)==1){
						if(cursor2.getString(cursor2.getColumnIndex("tipoutopt3"))!=null){
							tipoutoptions += cursor2.getDouble(cursor2.getColumnIndex("tipoutopt3"));
							tipp3 = cursor2.getDouble(cursor2.getColumnIndex("tipoutopt3"));
							jtipoutopt3=jtipoutopt3+cursor2.getDouble(cursor2.getColumnIndex("tipoutopt3"));
						}
					}
					if(Integer.parseInt(tipoutopt4)==1){
						if(cursor2.getString(cursor2.getColumnIndex("tipoutopt4"))!=null){
							tipoutoptions += cursor2.getDouble(cursor2.getColumnIndex("tipoutopt4"));
							tipp4 = cursor2.getDouble(cursor2.getColumnIndex("tipoutopt4"));
							jtipoutopt4=jtipoutopt4+cursor2.getDouble(cursor2.getColumnIndex("tipoutopt4"));
						}
					}
					
					if(cursor2.getString(cursor2.getColumnIndex("totaldailysales"))!=null){ 
						totalsales_ly += cursor2.getDouble(cursor2.getColumnIndex("totaldailysales"));
					}
					// When enabled, the second and third amounts add to the range gross, to this
					// row's net and to their own totals.
					if(secondopt==1){
						totaltip_ly = totaltip_ly + cursor2.getDouble(cursor2.getColumnIndex("secondopt"));
						totaltips = totaltips + cursor2.getDouble(cursor2.getColumnIndex("secondopt"));
						totalsecond_ly = totalsecond_ly + cursor2.getDouble(cursor2.getColumnIndex("secondopt"));
					}
					if(thirdopt==1){
						totaltip_ly = totaltip_ly + cursor2.getDouble(cursor2.getColumnIndex("thirdopt"));
						totaltips = totaltips + cursor2.getDouble(cursor2.getColumnIndex("thirdopt"));
						totalthird_ly = totalthird_ly + cursor2.getDouble(cursor2.getColumnIndex("thirdopt"));
					}
					// numdays counts rows, so with client tracking it counts distinct tip dates
					// and without it counts entries.
					totalhrs_ly = totalhrs_ly + cursor2.getDouble(cursor2.getColumnIndex("hrworked"));
					numdays_ly++;
					// Example with the second amount and tip out one enabled: base 100, second 20
					// and tip out 10 give a row net of 110; a row of base 50 with tip out 5 gives
					// 45. Range gross is 170, tip outs 15, net 155, max 110, min 45.
					totaltips = totaltips-(tipp1+tipp2+tipp3+tipp4);
					gettowages(cursor2.getString(cursor2.getColumnIndex("tipdate")),pubops.get_active_job());
					double hrsworked = cursor2.getDouble(cursor2.getColumnIndex("hrworked"));
					// The first row seeds both extremes so the minimum is not held at the initial
					// zero; later rows replace them only on a strictly greater or smaller net, so
					// ties keep the earlier row.
					if(t2k==1){
						mintip_ly = totaltips; maxtip_ly = totaltips; 
						maxdate_ly = df3.format(maxtip_ly)+" "+pubops.convertsqldate(cursor2.getString(cursor2.getColumnIndex("tipdate")), "/", false,false,true); 
						mindate_ly = df3.format(mintip_ly)+" "+pubops.convertsqldate(cursor2.getString(cursor2.getColumnIndex("tipdate")), "/", false,false,true);
						t2k=0;
					}
					// Each extreme is stored as text: the amount with two decimals, a space, then
					// the date from pubops.convertsqldate.
					if(totaltips>maxtip_ly){ maxtip_ly = totaltips;  maxdate_ly = df3.format(maxtip_ly)+" "+pubops.convertsqldate(cursor2.getString(cursor2.getColumnIndex("tipdate")), "/", false,false,true);}
					if(totaltips<mintip_ly){ mintip_ly = totaltips; mindate_ly = df3.format(mintip_ly)+" "+pubops.convertsqldate(cursor2.getString(cursor2.getColumnIndex("tipdate")), "/", false,false,true);}
					
					grosspay_val_ly += cursor2.getDouble(cursor2.getColumnIndex("grosspay"));
					netpay_val_ly   += cursor2.getDouble(cursor2.getColumnIndex("netpay"));
					total_number_of_customers+=cursor2.getDouble(cursor2.getColumnIndex("number_of_customers"));
				}while(cursor2.moveToNext());
			// Net tips for the whole range; with the numbers above, 170 - 15 = 155.
			ntips_ly = totaltip_ly  - tipoutoptions ;
			// Hourly wages are taken first and commission on sales is added next, so totalwages_ly
			// covers both.
			totalwages_ly = returnwages_ly();  
			
				double temptcpay = returntotalcommissionpay_ly();
				totalcommissionpay_ly = temptcpay; 
				totalwages_ly = totalwages_ly + temptcpay;
			
			//PERCENTAGES
			percent_tip_ly =  ((totaltip_ly)/(totalwages_ly+ntips_ly))*100;
			// Shares taking net tips plus wages as the whole: with net tips 155 and wages 245,
			// percent_tip is 170/400*100 = 42.5 and percent_wage 61.25. percent_tip uses gross
			// tips. A zero denominator gives NaN or infinity instead of an exception.
			percent_tipminustipout_ly = ((ntips_ly)/(totalwages_ly+ntips_ly))*100;
			percent_resultpluswage_ly = ((ntips_ly+totalwages_ly)/(totalwages_ly+ntips_ly))*100;
			percent_wage_ly = ((totalwages_ly)/(totalwages_ly+ntips_ly))*100;
			percent_commissionpay_ly = ((temptcpay)/(temptcpay+ntips_ly))*100;
			//PERCENTAGES
			
			
			averages_ly = (totalwages_ly+totaltip_ly)/totalhrs_ly;
			// Hourly figures divide by total hours and the daily one by the row count; zero hours
			// gives infinity or NaN.
			aveperhour_ly = (ntips_ly)/totalhrs_ly;
			aveperday_ly = (ntips_ly)/(numdays_ly);	
			
			}
		}
		
		cursor2.close();
		
		// The best week comes from a separate grouped query after the cursor is closed, compared
		// against the maxtipweekamt_ly zero set above.
		getmaxweektotal_ly(t2, t1);
		
		
		// The second and third rows and their comparison values show only when their flags are 1,
		// with labels from the same options string.
		if(secondopt==1){ range_totalsecond.setVisibility(View.VISIBLE);  range_totalsecondvalue_ly.setVisibility(View.VISIBLE);
		range_totalsecond.setText("  "+ops2[3]); 
		range_totalsecondvalue_ly.setText(cl.getcurrency()+df3.format(totalsecond_ly)); }
						else{  range_totalsecond.setVisibility(View.GONE); range_totalsecondvalue_ly.setVisibility(View.GONE);}
		if(thirdopt==1){  range_totalthird.setVisibility(View.VISIBLE);  range_totalthirdvalue_ly.setVisibility(View.VISIBLE);
		range_totalthird.setText("  "+ops2[5]);	
		range_totalthirdvalue_ly.setText(cl.getcurrency()+df3.format(totalthird_ly)); }
						else{   range_totalthird.setVisibility(View.GONE); range_totalthirdvalue_ly.setVisibility(View.GONE); }
		range_totalcashvalue_ly.setText(cl.getcurrency()+df3.format(totalcash_ly)); range_totalcash.setText("  "+ops2[1]);
		
		range_totalvalue_ly.setText(cl.getcurrency()+df3.format(totaltip_ly)+"("+df2.format(percent_tip_ly)+"%)");
		// With "decimal", hours print as the raw double, so 7.5 hours shows as "7.5".
		range_totalh_value_ly.setText(((timeformat.equals("decimal")) ? totalhrs_ly+"" : pubops.convert_regulartime(totalhrs_ly)));
		range_days_value_ly.setText(numdays_ly+"");range_hourave_value_ly.setText(cl.getcurrency()+df3.format(aveperhour_ly));
		// A max or min of exactly zero prints only the getcurrency prefix, which is also what an
		// empty range shows.
		range_dayave_value_ly.setText(cl.getcurrency()+df3.format(aveperday_ly)); range_maxtip_value_ly.setText(cl.getcurrency()+((maxtip_ly==0) ? "" : maxdate_ly));
		range_mintip_value_ly.setText(cl.getcurrency()+((mintip_ly==0) ? "" : mindate_ly)); 
		// The best week shows as the amount followed by " Week" and the week number.
		range_maxtipweek_value_ly.setText(cl.getcurrency()+((maxtipweekamt_ly==0) ? "" : df3.format(maxtipweekamt_ly)+" Week"+maxtipweek_ly));
		range_totalwages_value_ly.setText(cl.getcurrency()+df3.format(totalwages_ly)+"("+df2.format(percent_wage_ly)+"%)");
		range_totalcommission_value_ly.setText(cl.getcurrency()+df3.format(totalcommissionpay_ly));
		range_avewagetip_value_ly.setText(cl.getcurrency()+df3.format(averages_ly));
		range_totalsales_value_ly.setText(cl.getcurrency()+df3.format(totalsales_ly));
		
		Log.d("SSSS",totaltip_ly+"/"+total_number_of_customers);
		// A zero or negative customer count is replaced by 1, so the per-customer lines show the
		// plain totals and the count line shows "1.0", a double joined to text.
		if(total_number_of_customers<=0){ total_number_of_customers=1; }
		
		total_tips_customer_value_ly.setText(cl.getcurrency()+df3.format(totaltip_ly/(total_number_of_customers)));
		total_sales_customer_value_ly.setText(cl.getcurrency()+df3.format(totalsales_ly/(total_number_of_customers)));
		total_no_customer_value_ly.setText(total_number_of_customers+"");

		// The tax estimate is the configured percentage of sales: 8.5 with sales of 2000 gives
		// 170.00.
		double totalsales_ly_estimation_tax=((Double.parseDouble(taxestimatevalue)/100)*totalsales_ly);
		range_totalsalespercent_value_ly.setText(cl.getcurrency()+df3.format(totalsales_ly_estimation_tax));
		
		cr_valtipoutopt1_ly.setText(cl.getcurrency()+df3.format(jtipoutopt1));
		cr_valtipoutopt2_ly.setText(cl.getcurrency()+df3.format(jtipoutopt2));
		cr_valtipoutopt3_ly.setText(cl.getcurrency()+df3.format(jtipoutopt3));
		cr_valtipoutopt4_ly.setText(cl.getcurrency()+df3.format(jtipoutopt4));
		
		double jtipouttotal=jtipoutopt1+jtipoutopt2+jtipoutopt3+jtipoutopt4;
		// The tip-out share is taken of wages plus gross tips, and a zero sum is replaced by 1 so
		// no tip outs shows 0%. Example: 15 of 245 + 170 = 415 is 3.6%, shown as 4%.
		double totaldenom_ly = ((totalwages_ly+totaltip_ly)==0) ? 1: (totalwages_ly+totaltip_ly);
		cr_valtipoutopttotal_ly.setText(cl.getcurrency()+df3.format(jtipouttotal)+"("+df2.format((jtipouttotal/totaldenom_ly)*100)+"%)");
		
		calctipsout1_value_ly.setText(cl.getcurrency()+df3.format(ntips_ly)+"("+df2.format(percent_tipminustipout_ly)+"%)");	
		calctipsout2_value_ly.setText(cl.getcurrency()+df3.format(ntips_ly+totalwages_ly)); 
		
		// Net tips as a share of sales; without sales, or when that share is zero or negative, the
		// prompt text shows instead.
		double totalsales_ly_abv=((totalsales_ly==0)? 0 : ntips_ly/totalsales_ly)*100;
		if(totalsales_ly_abv>0){
		range_ntipssales_value_ly.setText(df2.format(totalsales_ly_abv)+"%");
		}
		else{
			range_ntipssales_value_ly.setText("Enter Sales Daily");
		}
		// Gross and net pay use the whole-number format, so 1234.56 shows as 1,235 after the
		// prefix.
		range_grosspay_value_ly.setText(cl.getcurrency()+df2.format(grosspay_val_ly));
		range_netpay_value_ly.setText(cl.getcurrency()+df2.format(netpay_val_ly));
		
		// This share uses gross tips: 200 on sales of 2000 shows 10%.
		if(totalsales_ly!=0){ range_tip_percentage_sales_value_ly.setText(df2.format((totaltip_ly/totalsales_ly)*100)+"%"); }
		else{ range_tip_percentage_sales_value_ly.setText("Enter Sales Daily"); }
		
		String[] extra2 = {"ranging","date1","date2"}; 
		// Counts target days over the prev_date fields; every caller shown passes those same
		// values as t1 and t2.
		range_tiptarget_value_ly.setText(countquotas(prev_date1,prev_date2)+"");
		
	}

	/**
	 * Counterpart of getrangevalues_ly for the current range t1..t2, writing the views without _ly
	 * and also the From and To labels. returnwages, returntotalcommissionpay and countquotas read
	 * date1/date2, so those fields must hold the same bounds before the call.
	 */
	protected void getrangevalues(String t1, String t2){ 
		String[] ops2 = pubops.pullopttracks().split("\\|");
		int secondopt = Integer.parseInt(ops2[2]);
		int thirdopt = Integer.parseInt(ops2[4]);
		
		int jobn = job;
		String jj = "";
		String addqueryx  =" and jobno="+pubops.get_active_job();
		String addquery = (((MainActivity)getActivity()).show_all_records) ? "" : addqueryx;
		jj = jj + addquery+" ";
		
		
		// The two columns stay comparable only while this query and the one in getrangevalues_ly
		// select the same rows and columns.
		String query = "select tipamt as tipams, hoursworked as hrworked, tipdate, weekno, secondopt, thirdopt,totaldailysales,tipoutopt1,tipoutopt2,tipoutopt3,tipoutopt4, grosspay, netpay, number_of_customers from tbltips where tipdate <= '"+t2+"' and tipdate >= '"+t1+"' "+jj+" order by weekno ASC";
		if(pubops.client_track()){
			query = "select sum(tipamt) as tipams, sum(hoursworked) as hrworked, tipdate, weekno, secondopt, thirdopt, totaldailysales,tipoutopt1,tipoutopt2,tipoutopt3,tipoutopt4, sum(grosspay) as grosspay, sum(netpay) as netpay, number_of_customers from tblclienttips where tipdate <= '"+t2+"' and tipdate >= '"+t1+"' "+jj+" group by tipdate order by weekno ASC";
		}
		Log.d("querystring","CURRENT YEAR = "+query);
		Cursor cursor = database.rawQuery(query, null);
		// Resets the current-range totals; total_number_of_customers is reset here and again by
		// getrangevalues_ly because both share it.
		totaltip =0; totalhrs = 0; numdays = 0; aveperhour = 0; aveperday = 0; maxtip = 0; mintip = 0; maxtipweek = 0; totalwages = 0; totalcommissionpay = 0;
		averages = 0; maxtipweekamt = 0; totalcash = 0; totalsecond =0; totalthird = 0; maxdate = ""; mindate = "";grosspay_val=0; netpay_val=0; total_number_of_customers=0;
	    df2 = new DecimalFormat("#,##0"); df3 = new DecimalFormat("#,##0.00"); totalsales=0;
	    
	    
	    percent_tip=0;percent_tipminustipout=0;percent_resultpluswage=0;percent_wage=0;percent_commissionpay=0;
		
	    double jtipoutopt1=0;double jtipoutopt2=0;double jtipoutopt3=0;double jtipoutopt4=0;
	    //net tips: total tips minus tip outs
	    double ntips=0;
	    
	    
		// An empty range skips the loop and leaves every figure at its reset zero.
		if(cursor.moveToFirst()){if(cursor.getCount()>0){
				int t2k = 1; double tipoutoptions =0; 
				do{
					// Same per-row scheme as the comparison method: totaltips becomes the row net,
					// totaltip the gross and totalcash the base amount.
					double totaltips = cursor.getDouble(cursor.getColumnIndex("tipams")); totaltip = totaltip + cursor.getDouble(cursor.getColumnIndex("tipams")); totalcash = totalcash + cursor.getDouble(cursor.getColumnIndex("tipams"));
					double tipp1=0; double tipp2=0;double tipp3=0;double tipp4=0;
					if(Integer.parseInt(tipoutopt1)==1){
						if(cursor.getString(cursor.getColumnIndex("tipoutopt1"))!=null){ tipoutoptions += cursor.getDouble(cursor.getColumnIndex("tipoutopt1"));
						tipp1  = cursor.getDouble(cursor.getColumnIndex("tipoutopt1"));
						jtipoutopt1=jtipoutopt1+cursor.getDouble(cursor.getColumnIndex("tipoutopt1"));
						}
					}
					if(Integer.parseInt(tipoutopt2)==1){
						if(cursor.getString(cursor.getColumnIndex("tipoutopt2"))!=null){ tipoutoptions += cursor.getDouble(cursor.getColumnIndex("tipoutopt2"));
						tipp2  = cursor.getDouble(cursor.getColumnIndex("tipoutopt2"));
						jtipoutopt2=jtipoutopt2+cursor.getDouble(cursor.getColumnIndex("tipoutopt2"));
						}
					}
					if(Integer.parseInt(tipoutopt3)==1){
						if(cursor.getString(cursor.getColumnIndex("tipoutopt3"))!=null){ tipoutoptions += cursor.getDouble(cursor.getColumnIndex("tipoutopt3"));
						tipp3  = cursor.getDouble(cursor.getColumnIndex("tipoutopt3"));
						jtipoutopt3=jtipoutopt3+cursor.getDouble(cursor.getColumnIndex("tipoutopt3"));
						}
					}
					if(Integer.parseInt(tipoutopt4)==1){
						if(cursor.getString(cursor.getColumnIndex("tipoutopt4"))!=null){ tipoutoptions += cursor.getDouble(cursor.getColumnIndex("tipoutopt4"));
						tipp4  = cursor.getDouble(cursor.getColumnIndex("tipoutopt4"));
						jtipoutopt4=jtipoutopt4+cursor.getDouble(cursor.getColumnIndex("tipoutopt4"));
						}
					}
					
					if(cursor.getString(cursor.getColumnIndex("totaldailysales"))!=null){ 
						totalsales += cursor.getDouble(cursor.getColumnIndex("totaldailysales"));
					}
                    if(secondopt==1){
 						totaltip = totaltip + cursor.getDouble(cursor.getColumnIndex("secondopt")); totaltips = totaltips + cursor.getDouble(cursor.getColumnIndex("secondopt")); totalsecond = totalsecond + cursor.getDouble(cursor.getColumnIndex("secondopt"));
					}
					if(thirdopt==1){
						totaltip = totaltip + cursor.getDouble(cursor.getColumnIndex("thirdopt")); totaltips = totaltips + cursor.getDouble(cursor.getColumnIndex("thirdopt")); totalthird = totalthird + cursor.getDouble(cursor.getColumnIndex("thirdopt"));
					}
					totalhrs = totalhrs + cursor.getDouble(cursor.getColumnIndex("hrworked")); 
					numdays++; 
					gettowages(cursor.getString(cursor.getColumnIndex("tipdate")),pubops.get_active_job());
					double hrsworked = cursor.getDouble(cursor.getColumnIndex("hrworked"));
					// Tip outs are subtracted after the hours are read here, but the row net
					// equals the one in getrangevalues_ly because nothing in between reads
					// totaltips.
					totaltips = totaltips-(tipp1+tipp2+tipp3+tipp4);
					
					if(t2k==1){
						mintip = totaltips; maxtip = totaltips; 
						maxdate = df3.format(maxtip)+" "+pubops.convertsqldate(cursor.getString(cursor.getColumnIndex("tipdate")), "/", false,false,true); 
						mindate = df3.format(mintip)+" "+pubops.convertsqldate(cursor.getString(cursor.getColumnIndex("tipdate")), "/", false,false,true);
						t2k=0;
					}
					if(totaltips>maxtip){ maxtip = totaltips; maxdate = df3.format(maxtip)+" "+pubops.convertsqldate(cursor.getString(cursor.getColumnIndex("tipdate")), "/", false,false,true); }
					if(totaltips<mintip){ mintip = totaltips; mindate = df3.format(mintip)+" "+pubops.convertsqldate(cursor.getString(cursor.getColumnIndex("tipdate")), "/", false,false,true); }
					
					grosspay_val += cursor.getDouble(cursor.getColumnIndex("grosspay"));
					netpay_val   += cursor.getDouble(cursor.getColumnIndex("netpay"));
					total_number_of_customers+=cursor.getDouble(cursor.getColumnIndex("number_of_customers"));
				}while(cursor.moveToNext());
			// Range net tips: gross minus the enabled tip outs of every row.
			ntips = totaltip  - tipoutoptions;
			// Hourly pay plus commission make up totalwages, the wage part of every percentage
			// below.
			totalwages = returnwages();
			
				double temptcpay = returntotalcommissionpay();
				totalcommissionpay = temptcpay;
				totalwages = totalwages + temptcpay;
			
			//PERCENTAGES
			percent_tip =  ((totaltip)/(totalwages+ntips))*100;
			percent_tipminustipout = ((ntips)/(totalwages+ntips))*100;
			percent_resultpluswage = ((ntips+totalwages)/(totalwages+ntips))*100;
			percent_wage = ((totalwages)/(totalwages+ntips))*100;
			percent_commissionpay = ((temptcpay)/(temptcpay+ntips))*100;
			//PERCENTAGES
			averages = (totalwages+totaltip)/totalhrs;
			// averages spreads wages plus gross tips over the hours; aveperhour and aveperday
			// spread net tips over hours and rows.
			aveperhour = (ntips)/totalhrs;
			aveperday = (ntips)/(numdays);	
			
				
		}
		}
		cursor.close();
		
		// Finds the best week for the same bounds, reading and updating maxtipweekamt and
		// maxtipweek.
		getmaxweektotal(t2, t1);
		
		if(secondopt==1){ range_totalsecond.setVisibility(View.VISIBLE);  range_totalsecondvalue.setVisibility(View.VISIBLE);
		range_totalsecond.setText("  "+ops2[3]); 
		range_totalsecondvalue.setText(cl.getcurrency()+df3.format(totalsecond)); }
				else{  range_totalsecond.setVisibility(View.GONE); range_totalsecondvalue.setVisibility(View.GONE);}
		if(thirdopt==1){  range_totalthird.setVisibility(View.VISIBLE);  range_totalthirdvalue.setVisibility(View.VISIBLE);
		range_totalthird.setText("  "+ops2[5]);	
		range_totalthirdvalue.setText(cl.getcurrency()+df3.format(totalthird)); }
				else{   range_totalthird.setVisibility(View.GONE); range_totalthirdvalue.setVisibility(View.GONE); }
		range_totalcashvalue.setText(cl.getcurrency()+df3.format(totalcash)); range_totalcash.setText("  "+ops2[1]);
		
		range_totalvalue.setText(cl.getcurrency()+df3.format(totaltip)+"("+df2.format(percent_tip)+"%)");
		range_totalh_value.setText(((timeformat.equals("decimal")) ? totalhrs+"" : pubops.convert_regulartime(totalhrs)));
		range_days_value.setText(numdays+"");range_hourave_value.setText(cl.getcurrency()+df3.format(aveperhour));
		range_dayave_value.setText(cl.getcurrency()+df3.format(aveperday)); range_maxtip_value.setText(cl.getcurrency()+((maxtip==0) ? "" : maxdate));
		range_mintip_value.setText(cl.getcurrency()+((mintip==0) ? "" : mindate)); 
		range_maxtipweek_value.setText(cl.getcurrency()+((maxtipweekamt==0) ? "" : df3.format(maxtipweekamt)+" Week"+maxtipweek));
		range_totalwages_value.setText(cl.getcurrency()+df3.format(totalwages)+"("+df2.format(percent_wage)+"%)");
		range_totalcommission_value.setText(cl.getcurrency()+df3.format(totalcommissionpay));
		range_avewagetip_value.setText(cl.getcurrency()+df3.format(averages));
		range_totalsales_value.setText(cl.getcurrency()+df3.format(totalsales));
		
		Log.d("SSSS",totaltip+"/"+total_number_of_customers);
		// The same guard as in the comparison method applies here.
		if(total_number_of_customers<=0){ total_number_of_customers=1; }
		
		total_tips_customer_value.setText(cl.getcurrency()+df3.format(totaltip/(total_number_of_customers)));
		total_sales_customer_value.setText(cl.getcurrency()+df3.format(totalsales/(total_number_of_customers)));
		total_no_customer_value.setText(total_number_of_customers+"");
		
		double totalsales_estimation_tax=((Double.parseDouble(taxestimatevalue)/100)*totalsales);
		
		range_totalsalespercent_value.setText(cl.getcurrency()+df3.format(totalsales_estimation_tax));
		// Writes the From and To labels from the range used, so presets show their dates too; the
		// picker later parses these labels back.
		fromvalue.setText(pubops.convertsqldate(t1, " ",true,false,false)); 
		tovalue.setText(pubops.convertsqldate(t2, " ",true,false,false)); 
		
		cr_valtipoutopt1.setText(cl.getcurrency()+df3.format(jtipoutopt1));
		cr_valtipoutopt2.setText(cl.getcurrency()+df3.format(jtipoutopt2));
		cr_valtipoutopt3.setText(cl.getcurrency()+df3.format(jtipoutopt3));
		cr_valtipoutopt4.setText(cl.getcurrency()+df3.format(jtipoutopt4));
		
		double jtipouttotal=jtipoutopt1+jtipoutopt2+jtipoutopt3+jtipoutopt4;
		double totaldenom = ((totalwages+totaltip)==0) ? 1: (totalwages+totaltip);
		cr_valtipoutopttotal.setText(cl.getcurrency()+df3.format(jtipouttotal)+"("+df2.format((jtipouttotal/totaldenom)*100)+"%)");
		
		calctipsout1_value.setText(cl.getcurrency()+df3.format(ntips)+"("+df2.format(percent_tipminustipout)+"%)");	
		calctipsout2_value.setText(cl.getcurrency()+df3.format(ntips+totalwages)); 
		
		double totalsales_abv=((totalsales==0)? 0 : ntips/totalsales)*100;
		if(totalsales_abv>0){ range_ntipssales_value.setText(df2.format(totalsales_abv)+"%"); }
		else{ range_ntipssales_value.setText("Enter Sales Daily"); }
		
		range_grosspay_value.setText(cl.getcurrency()+df2.format(grosspay_val));
		range_netpay_value.setText(cl.getcurrency()+df2.format(netpay_val));
		
		if(totalsales!=0){ range_tip_percentage_sales_value.setText(df2.format((totaltip/totalsales)*100)+"%"); }
		else{ range_tip_percentage_sales_value.setText("Enter Sales Daily"); }
		
		String[] extra2 = {"ranging","date1","date2"}; 
		// Uses date1/date2, which every caller shown has set to t1 and t2.
		range_tiptarget_value.setText(countquotas(date1,date2)+"");
	}
    
	/**
	 * Sums wageselected times hoursworked over the rows between date1 and date2, with the job
	 * filter when only one job is shown; 8 hours at 12.50 and 6 at 15 give 190.
	 */
	public double returnwages(){
		String jj = "";
		String addqueryx  =" and jobno="+pubops.get_active_job();
		String addquery = (((MainActivity)getActivity()).show_all_records) ? "" : addqueryx;
		jj = jj + addquery ;
		
		// The table follows the client-tracking setting so the total covers the same rows as
		// getrangevalues.
		String query3 = "select wageselected, hoursworked, jobno from "+((pubops.client_track()) ? "tblclienttips" : "tbltips" )+" where tipdate <= '"+date2+"' and tipdate >= '"+date1+"' "+jj+" order by weekno ASC";
		Cursor cursor3 = database.rawQuery(query3, null);
		double totalwagescheck=0;
		if(cursor3.moveToFirst()){
				do{
					totalwagescheck += cursor3.getDouble(cursor3.getColumnIndex("wageselected")) * cursor3.getDouble(cursor3.getColumnIndex("hoursworked"));
				}
	    		while(cursor3.moveToNext());
		}
		cursor3.close();
		return totalwagescheck;
	}
	
	/**
	 * Commission for the current range: for each row whose job pays commission, the job's rate as
	 * a percent of that row's daily sales, with a negative rate treated as zero. A 5 percent rate
	 * on 800 of sales adds 40.
	 */
	public double returntotalcommissionpay(){
		String jj = "";
		String addqueryx  =" and jobno="+pubops.get_active_job();
		String addquery = (((MainActivity)getActivity()).show_all_records) ? "" : addqueryx;
		jj = jj + addquery ;
		
		String query3 = "select wageselected, hoursworked, jobno, totaldailysales from "+((pubops.client_track()) ? "tblclienttips" : "tbltips" )+" where tipdate <= '"+date2+"' and tipdate >= '"+date1+"' "+jj+" order by weekno ASC";
		Cursor cursor3 = database.rawQuery(query3, null);
		double returntotalcommissionpay=0;
		if(cursor3.moveToFirst()){
				do{
					// The rate is looked up by each row's own jobno, so with all jobs shown every
					// job uses its own rate.
					int getjobno = cursor3.getInt(cursor3.getColumnIndex("jobno"));
					if(pubops.checkIfJobCommissionPay(getjobno)){
						Double xx = pubops.getJobCommissionPay(getjobno);
						if(xx<=0){ xx = 0.0; }
						returntotalcommissionpay += ((xx/100) * cursor3.getDouble(cursor3.getColumnIndex("totaldailysales")));
					}
				}
	    		while(cursor3.moveToNext());
		}
		cursor3.close();
		return returntotalcommissionpay;
	}
	
	
	
	
	/**
	 * Same sum as returnwages over prev_date1..prev_date2.
	 */
	public double returnwages_ly(){
		String jj = "";
		// This job filter uses the job field set in onCreateView instead of calling
		// pubops.get_active_job.
		String addqueryx  = " and jobno = "+job;
		String addquery = (((MainActivity)getActivity()).show_all_records) ? "" : addqueryx;
		jj = jj + addquery ;
		String query3 = "select wageselected, hoursworked, jobno from "+((pubops.client_track()) ? "tblclienttips" : "tbltips" )+" where tipdate <= '"+prev_date2+"' and tipdate >= '"+prev_date1+"' "+jj+" order by weekno ASC";
		Cursor cursor3 = database.rawQuery(query3, null);
		double totalwagescheck=0;
		if(cursor3.moveToFirst()){
				do{
					totalwagescheck += cursor3.getDouble(cursor3.getColumnIndex("wageselected")) * cursor3.getDouble(cursor3.getColumnIndex("hoursworked"));
				}
	    		while(cursor3.moveToNext());
		}
		cursor3.close();
		return totalwagescheck;
	}

	/**
	 * Commission for the comparison range, computed as in returntotalcommissionpay over
	 * prev_date1..prev_date2.
	 */
	public double returntotalcommissionpay_ly(){
		String jj = "";
		String addqueryx  = " and jobno = "+job;
		String addquery = (((MainActivity)getActivity()).show_all_records) ? "" : addqueryx;
		jj = jj + addquery ;
		String query3 = "select wageselected, hoursworked, jobno, totaldailysales from "+((pubops.client_track()) ? "tblclienttips" : "tbltips" )+" where tipdate <= '"+prev_date2+"' and tipdate >= '"+prev_date1+"' "+jj+" order by weekno ASC";
		Cursor cursor3 = database.rawQuery(query3, null);
		double returntotalcommissionpay=0;
		if(cursor3.moveToFirst()){
				do{
					int getjobno = cursor3.getInt(cursor3.getColumnIndex("jobno"));
					if(pubops.checkIfJobCommissionPay(getjobno)){
						Double xx = pubops.getJobCommissionPay(getjobno);
						if(xx<=0){ xx = 0.0; }
						returntotalcommissionpay += ((xx/100) * cursor3.getDouble(cursor3.getColumnIndex("totaldailysales")));
					}
				}
	    		while(cursor3.moveToNext());
		}
		cursor3.close();
		
		return returntotalcommissionpay;
	}
	
	
	/**
	 * Returns the basepay of a tbljhistory entry that starts on or before date and whose end is
	 * empty or on or after it, or 0 when none matches. With job 3 no jobno filter applies, and
	 * when several rows match the first one returned is used.
	 */
	public double gettowages(String date,int job){
		double towages=0;
		// An empty enddate marks an entry with no end, which matches every date from its start on.
		String query = "select basepay from tbljhistory where startdate<='"+date+"' and (enddate = '' or enddate>='"+date+"')" + ((job!=3) ? " and jobno="+job : " and 1 ");
		Cursor cursor= database.rawQuery(query, null);
		
		if (cursor.moveToFirst()) {
			if(cursor.getCount()>0){
				towages = cursor.getDouble(cursor.getColumnIndex("basepay"));
			}
		}
		cursor.close();
		return  towages;
	}

	
	
	
	/**
	 * Finds the week with the largest net tip sum in the comparison range and stores its amount
	 * and week number in the _ly fields.
	 */
	public void getmaxweektotal_ly(String t2,String t1){
		int job2 = job; String jj = "";
		String addqueryx  =" and jobno="+job; String addquery = (((MainActivity)getActivity()).show_all_records) ? "" : addqueryx;
		jj = jj + addquery ;
		String[] ops2 = pubops.pullopttracks().split("\\|");
		// The summed expression follows the same flags as the row loop: with the second amount and
		// tip out one enabled it becomes sum(tipamt + secondopt - tipoutopt1 ) per weekno. In SQL
		// a NULL in any listed column makes that row's term NULL, and sum skips it.
		String query = "select sum(tipamt"+( (Integer.parseInt(ops2[2])==1) ? " + secondopt" : "" )+( (Integer.parseInt(ops2[4])==1) ? " + thirdopt" : "" )+( (Integer.parseInt(tipoutopt1)==1) ? " - tipoutopt1 " : "" )+( (Integer.parseInt(tipoutopt2)==1) ? " - tipoutopt2 " : "" )+( (Integer.parseInt(tipoutopt3)==1) ? " - tipoutopt3 " : "" )+( (Integer.parseInt(tipoutopt4)==1) ? " - tipoutopt4 " : "" )+") as tipams, weekno from "+((pubops.client_track()) ? "tblclienttips" : "tbltips" )+" where tipdate <= '"+t2+"' and tipdate >= '"+t1+"' "+jj+" group by weekno";
		Cursor cursor = database.rawQuery(query, null);
		
		// moveToNext from the start position visits every group; only a sum strictly above the
		// stored best replaces it, so ties keep the first group returned and a week with zero or
		// negative net is never chosen.
		while(cursor.moveToNext()){
			if(cursor.getCount()>0){
				double cursorweekamt = cursor.getDouble(cursor.getColumnIndex("tipams"));
				if(cursorweekamt>maxtipweekamt_ly){
					maxtipweekamt_ly = cursorweekamt;
					maxtipweek_ly = cursor.getInt(cursor.getColumnIndex("weekno"));
				}
			}
		}
		cursor.close();
	}
	
	
	/**
	 * Current-range version, updating maxtipweekamt and maxtipweek, which getrangevalues zeros
	 * before calling it.
	 */
	public void getmaxweektotal(String t2,String t1){
		int job2 = job; String jj = "";
		String addqueryx  =" and jobno="+job; String addquery = (((MainActivity)getActivity()).show_all_records) ? "" : addqueryx;
		jj = jj + addquery ; 
		String[] ops2 = pubops.pullopttracks().split("\\|");
		// Built the same way as the comparison query so both columns sum the same parts.
		String query = "select sum(tipamt"+( (Integer.parseInt(ops2[2])==1) ? " + secondopt" : "" )+( (Integer.parseInt(ops2[4])==1) ? " + thirdopt" : "" )+( (Integer.parseInt(tipoutopt1)==1) ? " - tipoutopt1 " : "" )+( (Integer.parseInt(tipoutopt2)==1) ? " - tipoutopt2 " : "" )+( (Integer.parseInt(tipoutopt3)==1) ? " - tipoutopt3 " : "" )+( (Integer.parseInt(tipoutopt4)==1) ? " - tipoutopt4 " : "" )+") as tipams, weekno from "+((pubops.client_track()) ? "tblclienttips" : "tbltips" )+" where tipdate <= '"+t2+"' and tipdate >= '"+t1+"' "+jj+" group by weekno";
		Cursor cursor = database.rawQuery(query, null);
		
		while(cursor.moveToNext()){
			if(cursor.getCount()>0){
				double cursorweekamt = cursor.getDouble(cursor.getColumnIndex("tipams"));
				if(cursorweekamt>maxtipweekamt){
					maxtipweekamt = cursorweekamt;
					maxtipweek = cursor.getInt(cursor.getColumnIndex("weekno"));
				}
			}
		}
		cursor.close();
	}
	
	
	public int getmaxvaluepointer(double a[]){
		for(int x=0; x<a.length; x++){
			if(a[x]>0){
				
			}
		}
		return 0;
	}
	
	
	
	/**
	 * Returns the stored rangeradio preset, or inserts a row with 1 and returns 1 when the setting
	 * is missing.
	 */
	public int get_radiovalue(){
		int rvalue = 1;
		String query4 = "select setting_value from tblsetting where setting_name='rangeradio'";
		Cursor cursor4 = database.rawQuery(query4, null);
		ContentValues initialValues = new ContentValues();
		if(cursor4.moveToFirst()){
			if(cursor4.getCount()>0){
				rvalue = cursor4.getInt(cursor4.getColumnIndex("setting_value"));
			}
			else{
				initialValues.put("setting_value",1);initialValues.put("setting_name","rangeradio");database.insert("tblsetting",null,initialValues);
			}
			}
		else{
			initialValues.put("setting_value",1);initialValues.put("setting_name","rangeradio");database.insert("tblsetting",null,initialValues);
		}
		cursor4.close();
		return rvalue;
	}
	
	/**
	 * Sets both ranges from the current preset, computes them with getrangevalues and
	 * getrangevalues_ly, marks the chosen preset in green and refreshes the wage rows. Each date
	 * field is assigned before the compute call that reads it.
	 */
	public void getopsvalue(){
		SimpleDateFormat defaultdate = new SimpleDateFormat("yyyy/MM/dd"); 
		Calendar calendar = Calendar.getInstance(); 
		Calendar prevcal = Calendar.getInstance();
		
		// A preset outside 1 to 6 changes no dates, and wages_display then runs on the existing
		// bounds.
		switch(radiorangeval){
		case 1:
				
				// Current month to date: today, then day 1 of this month; the comparison end is
				// today a year back and its start the 1st of that month.
				date2 = defaultdate.format(calendar.getTime());calendar.set(Calendar.DAY_OF_MONTH,1);date1 = defaultdate.format(calendar.getTime());
				getrangevalues(date1,date2);prevcal.add(Calendar.YEAR,-1);prev_date2 = defaultdate.format(prevcal.getTime());prevcal.set(Calendar.DAY_OF_MONTH,1);
				prev_date1 = defaultdate.format(prevcal.getTime());getrangevalues_ly(prev_date1,prev_date2);
				thismonth.setTextColor(Color.parseColor("#0f5b03")); sevendays.setTextColor(Color.parseColor("#000000")); lastmonth.setTextColor(Color.parseColor("#000000")); thisyear.setTextColor(Color.parseColor("#000000")); thirtydays.setTextColor(Color.parseColor("#000000")); lastyear.setTextColor(Color.parseColor("#000000")); 
				break;
		case 2:
				
				// Seven days back through today, which spans eight calendar days with inclusive
				// bounds; the comparison span is the same dates a year earlier.
				date2  = defaultdate.format(calendar.getTime()); calendar.add(Calendar.DAY_OF_YEAR, -7); date1  = defaultdate.format(calendar.getTime()); 
				getrangevalues(date1,date2);prevcal.add(Calendar.YEAR,-1);prev_date2 = defaultdate.format(prevcal.getTime());prevcal.add(Calendar.DAY_OF_YEAR, -7); 
				prev_date1 = defaultdate.format(prevcal.getTime());getrangevalues_ly(prev_date1,prev_date2);
				thismonth.setTextColor(Color.parseColor("#000000")); sevendays.setTextColor(Color.parseColor("#0f5b03")); lastmonth.setTextColor(Color.parseColor("#000000")); thisyear.setTextColor(Color.parseColor("#000000")); thirtydays.setTextColor(Color.parseColor("#000000")); lastyear.setTextColor(Color.parseColor("#000000")); 
				break;
		case 3:
			
				// Previous month: moving to the 1st and back one day gives its last day, then day
				// 1 gives its first; in January this rolls into December of the previous year.
				calendar.set(Calendar.DAY_OF_MONTH, 1); calendar.add(Calendar.DAY_OF_MONTH, -1); date2= defaultdate.format(calendar.getTime()); calendar.set(Calendar.DAY_OF_MONTH, 1);  date1 = defaultdate.format(calendar.getTime()); 
				// For the comparison, the 1st of the current month is moved back one year and then
				// one day, giving the last day of the previous month a year earlier.
				getrangevalues(date1,date2);prevcal.set(Calendar.DAY_OF_MONTH, 1); prevcal.add(Calendar.YEAR,-1); prevcal.add(Calendar.DAY_OF_MONTH, -1); prev_date2 = defaultdate.format(prevcal.getTime());
				prevcal.set(Calendar.DAY_OF_MONTH, 1);  prev_date1 = defaultdate.format(prevcal.getTime());	getrangevalues_ly(prev_date1,prev_date2);
				thismonth.setTextColor(Color.parseColor("#000000")); sevendays.setTextColor(Color.parseColor("#000000")); lastmonth.setTextColor(Color.parseColor("#0f5b03")); thisyear.setTextColor(Color.parseColor("#000000")); thirtydays.setTextColor(Color.parseColor("#000000")); lastyear.setTextColor(Color.parseColor("#000000")); 
				break;
		case 4:
				// Year to date: day 1 of the year through today, repeated one year back for the
				// comparison.
				date2 = defaultdate.format(calendar.getTime()); calendar.set(Calendar.DAY_OF_YEAR,1); date1 = defaultdate.format(calendar.getTime());	
				getrangevalues(date1,date2);prevcal.add(Calendar.YEAR,-1); prev_date2 = defaultdate.format(prevcal.getTime());prevcal.set(Calendar.DAY_OF_YEAR,1);
				prev_date1 = defaultdate.format(prevcal.getTime());	getrangevalues_ly(prev_date1,prev_date2);
				thismonth.setTextColor(Color.parseColor("#000000")); sevendays.setTextColor(Color.parseColor("#000000")); lastmonth.setTextColor(Color.parseColor("#000000")); thisyear.setTextColor(Color.parseColor("#0f5b03")); thirtydays.setTextColor(Color.parseColor("#000000")); lastyear.setTextColor(Color.parseColor("#000000")); 
				break;
		case 5:
				
				// Thirty days back through today, 31 calendar days with inclusive bounds.
				date2  = defaultdate.format(calendar.getTime()); calendar.add(Calendar.DAY_OF_YEAR, -30);date1  = defaultdate.format(calendar.getTime()); 
				getrangevalues(date1,date2);prevcal.add(Calendar.YEAR,-1); prev_date2 = defaultdate.format(prevcal.getTime()); prevcal.add(Calendar.DAY_OF_YEAR, -30);
				prev_date1 = defaultdate.format(prevcal.getTime());	getrangevalues_ly(prev_date1,prev_date2);
				thismonth.setTextColor(Color.parseColor("#000000")); sevendays.setTextColor(Color.parseColor("#000000")); lastmonth.setTextColor(Color.parseColor("#000000")); thisyear.setTextColor(Color.parseColor("#000000")); thirtydays.setTextColor(Color.parseColor("#0f5b03")); lastyear.setTextColor(Color.parseColor("#000000")); 
				break;
		case 6:
				// Previous calendar year: day 1 of this year minus one day is the last day of last
				// year, and setting day 1 again gives its first; the comparison range is the year
				// before that.
				calendar.set(Calendar.DAY_OF_YEAR,1); calendar.add(Calendar.DAY_OF_YEAR,-1); date2  = defaultdate.format(calendar.getTime()); calendar.set(Calendar.DAY_OF_YEAR,1); date1  = defaultdate.format(calendar.getTime()); 
				getrangevalues(date1,date2);prevcal.add(Calendar.YEAR,-1);prevcal.set(Calendar.DAY_OF_YEAR,1); prevcal.add(Calendar.DAY_OF_YEAR,-1);prev_date2 = defaultdate.format(prevcal.getTime());
				prevcal.set(Calendar.DAY_OF_YEAR,1); prev_date1 = defaultdate.format(prevcal.getTime())	;getrangevalues_ly(prev_date1,prev_date2);
				thismonth.setTextColor(Color.parseColor("#000000")); sevendays.setTextColor(Color.parseColor("#000000")); lastmonth.setTextColor(Color.parseColor("#000000")); thisyear.setTextColor(Color.parseColor("#000000")); thirtydays.setTextColor(Color.parseColor("#000000")); lastyear.setTextColor(Color.parseColor("#0f5b03")); 
				break;
		}
		// Wage rows depend on all four date fields, so they refresh last.
		wages_display();
	}
	
	/**
	 * Counts days in vdate1..vdate2 whose tips per hour, with base, second and third amounts
	 * together, exceed the configured target.
	 */
	private int countquotas(String vdate1, String vdate2){
		int job2 = pubops.get_active_job(); String jj = "";
		// Only job ids 1 and 2 get a jobno filter, and any other active job counts every job's
		// rows; this filter does not follow show_all_records.
		if( (job2==1) | (job2==2) ){  jj = "and jobno = "+job2; }else{ jj = " and 1 "; }
		String TABLE_ENTRY = (pubops.client_track()) ? "tblclienttips" : "tbltips" ;
		
		// Job 2 reads its own setting key with a "2" suffix; the default "0|0" gives a target of
		// 0, and a target of 0 or below counts no day.
		String target_sales = pubops.getsettings("tiptargetsettings"+((pubops.get_active_job()==2) ? "2" : "")  ,"0|0");
		String[] target_sales_expl = target_sales.split("\\|");
		int counting_targets = 0;
		// A non-numeric first part also falls back to a target of 0.
		double tip_target = pubops.isNumber(target_sales_expl[0]) ? Double.parseDouble(target_sales_expl[0]) : 0;
		
		// Rows are grouped per tipdate, so each group holds one day's totals.
		String selection2 = "select sum(tipamt + secondopt + thirdopt) as stotal, sum(hoursworked) as htotal from "+TABLE_ENTRY+" where tipdate <= '"+vdate2+"' and tipdate >= '"+vdate1+"'"+jj+" group by tipdate";
		Cursor cursor = database.rawQuery(selection2,null);
		
		if(cursor.moveToFirst()){ if(cursor.getCount()>0){
			do{
				
				double stotal = cursor.getDouble(cursor.getColumnIndex("stotal"));double htotal = cursor.getDouble(cursor.getColumnIndex("htotal"));
				
				// Zero hours with positive tips gives infinity, which counts as above the target;
				// zero tips over zero hours gives NaN, which never counts.
				double avg_tips = stotal/htotal;
				// Strictly greater: a target of 20 counts a day of 180 over 8 hours, 22.5, but not
				// one of 160 over 8 hours, 20.
				if( (tip_target>0) && (  avg_tips > tip_target )){
					counting_targets++; 
				}
			}
			while(cursor.moveToNext());
		}}
		
		cursor.close();
		
		return counting_targets;
		
    }
	
	/**
	 * Shows one row per distinct wage rate found in either range, with hours times that rate
	 * summed for the current and for the comparison range.
	 */
	protected void wages_display(){
		// All ten rows are hidden first so rates that do not occur in the new ranges disappear.
		reset_wagerows();
		String TABLE_ENTRY = (pubops.client_track()) ? "tblclienttips" : "tbltips" ;
		
		String jj = "";
		String addqueryx  =" and jobno="+pubops.get_active_job();
		String addquery = (((MainActivity)getActivity()).show_all_records) ? "" : addqueryx;
		jj = jj + addquery ;
		// Collects positive wage rates from both ranges together, so a rate used only last year
		// still gets a row with 0 for this year; with no ORDER BY, row order is whatever SQLite
		// returns.
		String selection2 = "select distinct(wageselected) as dws from "+TABLE_ENTRY+" where dws>0 and ( (tipdate>='"+date1+"' and tipdate<='"+date2+"') or (tipdate>='"+prev_date1+"' and tipdate<='"+prev_date2+"') ) "+jj;
		
		Cursor cursor = database.rawQuery(selection2,null);
		
		if(cursor.moveToFirst()){ if(cursor.getCount()>0){
		        // wx numbers the rows from 1; views are found by name, and a name with no id, for
		        // which getIdentifier returns 0, is skipped, so a rate without a matching row is
		        // not shown.
		        int wx = 1;
				do{
					String roww = "wagerow"+wx;
					int id = getResources().getIdentifier(roww, "id",getActivity().getPackageName());
					if(id!=0){TableRow tr1 = (TableRow)mv.findViewById(id); tr1.setVisibility(View.VISIBLE);}
					String wagelabel = "range_wagelabel"+wx;
					int id2 = getResources().getIdentifier(wagelabel, "id",getActivity().getPackageName());
					// Labels start with two non-breaking spaces, which survive the trim in the
					// export.
					if(id2!=0){TextView range_wagelabel = (TextView)mv.findViewById(id2); range_wagelabel.setText("\u00A0\u00A0Wage "+cl.getcurrency()+df3.format(cursor.getDouble(cursor.getColumnIndex("dws"))));}
					String wagesvalue = "range_wage"+wx+"_value";
					int id3 = getResources().getIdentifier(wagesvalue, "id",getActivity().getPackageName());
					// Each rate's total is queried through generate_wages, first with the current
					// bounds and then with the comparison bounds.
					if(id3!=0){TextView range_wages_value = (TextView)mv.findViewById(id3); range_wages_value.setText(cl.getcurrency()+df3.format(generate_wages(cursor.getDouble(cursor.getColumnIndex("dws")),date1,date2)));}
					String wagesvalue_ly = "range_wage"+wx+"_value_ly";
					int id4 = getResources().getIdentifier(wagesvalue_ly, "id",getActivity().getPackageName());
					if(id4!=0){TextView range_wages_value_ly = (TextView)mv.findViewById(id4); range_wages_value_ly.setText(cl.getcurrency()+df3.format(generate_wages(cursor.getDouble(cursor.getColumnIndex("dws")),prev_date1,prev_date2)));}
					wx++;
				}
				while(cursor.moveToNext());
		}
		}
	}
	
	/**
	 * Sums hoursworked times wageselected for rows at exactly vwage in vdate1..vdate2. vwage
	 * enters the SQL as Java double text, so 12 becomes 12.0, which SQLite compares as equal to a
	 * stored 12.
	 */
	public double generate_wages(double vwage, String vdate1,String vdate2){
		String TABLE_ENTRY = (pubops.client_track()) ? "tblclienttips" : "tbltips" ;
		String jj = "";
		String addqueryx  =" and jobno="+pubops.get_active_job();
		String addquery = (((MainActivity)getActivity()).show_all_records) ? "" : addqueryx;
		jj = jj + addquery +" ";
		
		String selection2 = "select (hoursworked * wageselected) as totwage from "+TABLE_ENTRY+" where wageselected="+vwage+" and tipdate>='"+vdate1+"' and tipdate<='"+vdate2+"'"+jj;
		Cursor cursor = database.rawQuery(selection2,null); double totwages = 0;
		if(cursor.moveToFirst()){ 
			do{
				totwages += cursor.getDouble(cursor.getColumnIndex("totwage"));
			}
			while(cursor.moveToNext());
		}
		System.out.println(totwages+" "+vdate1+"-"+vdate2);
		return totwages;}
		
	/**
	 * wagerow1 through wagerow10 must exist in the layout, or findViewById returns null for the
	 * missing one.
	 */
	public void reset_wagerows(){
		for(int a=1; a<=10; a++){
			String wagerow = "wagerow"+a;
			int id = getResources().getIdentifier(wagerow, "id",getActivity().getPackageName());
			TableRow tr = (TableRow)mv.findViewById(id); tr.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sum of hours times wage for rows at the given wage between date1 and date2; here the jobno
	 * filter always applies, whatever show_all_records says.
	 */
	public double getwagesonrange(double wage){
		String addqueryx  =" and wageselected = "+wage+" and jobno = "+pubops.get_active_job();
		String TABLE_ENTRY = (pubops.client_track()) ? "tblclienttips" : "tbltips" ;
		String query = "select hoursworked, wageselected from "+TABLE_ENTRY+" where tipdate <= '"+date2+"' and tipdate >= '"+date1+"' "+addqueryx+" order by weekno ASC";
		Cursor cursor = database.rawQuery(query, null);
		
		double wagetotal = 0;
		if(cursor.moveToFirst()){ if(cursor.getCount()>0){
			do{
				wagetotal += (cursor.getDouble(cursor.getColumnIndex("hoursworked")) * cursor.getDouble(cursor.getColumnIndex("wageselected")));
				
			}
			while(cursor.moveToNext());
		}
		
		}
		cursor.close();
		return wagetotal;
		}
	
	
	protected void showdailysales(String date_from,String date_to){
	}
	
	/**
	 * Wages from job history for jobs 1 and 2 between monthsdate, the inclusive start, and
	 * yearsdate, the inclusive end: each row's hours times the basepay gettowages finds for that
	 * job on that row's date. toptrackmonth gathers job 1 and toptrackyear job 2, and the method
	 * returns their sum.
	 */
	protected double wageifalljobs(String yearsdate,String monthsdate){
		double toptrackmonth = 0; double toptrackyear = 0;
		
		int jobsno = 2;
		String TABLE_ENTRY = (pubops.client_track()) ? "tblclienttips" : "tbltips" ;
		
		for(int o=0; o<jobsno; o++ ){
			String jjnum = " and jobno="+(o+1);
			String queryhours ="select hoursworked as hrsworked,tipdate from "+TABLE_ENTRY+" where tipdate <= '"+yearsdate+"' and tipdate >= '"+monthsdate+"' "+jjnum+" order by weekno ASC";
			Cursor cursorhours = database.rawQuery(queryhours,null);
			if (cursorhours.moveToFirst()){
				if(cursorhours.getCount()>0){
					do{
						if(o==0){ double hrsworked = cursorhours.getDouble(cursorhours.getColumnIndex("hrsworked")); 
								toptrackmonth += ( hrsworked * gettowages(cursorhours.getString(cursorhours.getColumnIndex("tipdate")),1));
						}
						if(o==1){ double hrsworked = cursorhours.getDouble(cursorhours.getColumnIndex("hrsworked"));
								toptrackyear += ( hrsworked * gettowages(cursorhours.getString(cursorhours.getColumnIndex("tipdate")),2));
						}
					}
					while(cursorhours.moveToNext());
				}
			}
			
		}
		return (toptrackyear+toptrackmonth);
	}
}
