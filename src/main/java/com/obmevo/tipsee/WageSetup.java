/*
 * Manages job or shift history records in the SQLite table tbljhistory. It lists every record, and
 * lets the user add, edit or delete one with a name, start and end dates, a colour, a job number,
 * default hours, a base pay and up to nine extra hourly wages. Dates are chosen with an
 * in-fragment stepper that keeps imonth, iday and iyear, and writes padded yyyy/MM/dd strings into
 * date1 and date2, while the labels show the PubOperations.convertsqldate form. Extra wages live
 * in four parallel nine-slot arrays of table rows built at run time. save_basepay flattens them
 * into the pipe-separated breakwages string, and initialize_wages(String) rebuilds rows from it.
 * Saving or deleting loads a fresh WageSetup through gotofragment, and opening a record for edit
 * reports its job number to the host activity.
 */
package com.obmevo.tipsee;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WageSetup extends Fragment {
	/**
	 * date1 and date2 hold the chosen start and end dates in the yyyy/MM/dd form written to the
	 * database, and date2 is empty for an open-ended record. operation is "add" or "edit" and
	 * decides between insert and update when saving.
	 */
	String date1,date2,operation;
	TextView startdatebut,enddatebut,monthval,dayval,yearval,monthplus,monthminus,dayplus,dayminus,yearplus,yearminus,
	startdate,enddate,code,addbut,closeform,closecal;
	EditText defaulthours,companyname, basepay,txtbasepay;
	Button gotodate,savejh;
	View mv;
	SQLiteDatabase database;
	ScrollView addjh,optcalendar;
	PubOperations pubops;
	TableLayout tbljobhistory;
	/**
	 * imonth, iday and iyear are the date stepper's working values: initcalendarselector loads
	 * them and tapdates changes them. forjob is the job number written on save, and rectoedit is
	 * the id of the record last tapped in the list.
	 */
	int imonth,iday,iyear,forjob,tojob,
	rectoedit;
	RadioButton jobone,jobtwo;
	/**
	 * A value of 1 sends the stepper result to the start date and 2 sends it to the end date. The
	 * two date buttons set it and the gotodate button reads it.
	 */
	int caltochange=1;
	/**
	 * Colour saved with the record. A swatch click or a loaded record replaces it.
	 */
	String colorcode="#FBF1DB";
	ScrollView exportimportoptions;
	TextView importclose,wageoneadd,jh_jobshift,jh_jobshiftlabel;
	Button showsww;
	/**
	 * Resource id names of the week start radio buttons, indexed by day number minus one, so day 1
	 * maps to "startsun" and day 7 to "startsat".
	 */
	String startweek_resources[]= {"startsun","startmon","starttue","startwed","startthu","startfri","startsat"};
	double wages[]={0,0,0,0,0,0,0,0,0};
	TableLayout mult_wages;
	/**
	 * Ten pipe-separated fields: the base pay first, then up to nine extra hourly wages, with "0"
	 * in unused fields. This whole string is stored in the basepay column.
	 */
	String breakwages="0|0|0|0|0|0|0|0|0|0";
	/**
	 * These four arrays run in parallel with nine slots each. Slot k holds the row titled "Hourly
	 * Wage k+2" plus its value field, its "+" and its "-". A null means that slot has no row,
	 * which is what findnull looks for.
	 */
	TableRow wage_contan[]={null,null,null,null,null,null,null,null,null};
	EditText wage_values[]={null,null,null,null,null,null,null,null,null};
	TextView wage_addons[]={null,null,null,null,null,null,null,null,null};
	TextView wage_remons[]={null,null,null,null,null,null,null,null,null};
	/**
	 * Set in onAttach from the host activity, and used by passData.
	 */
	OnDataPass dataPasser;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mv = inflater.inflate(R.layout.wagesetup_fragment, container, false);	
		
		pubops=new PubOperations(getActivity(), getFragmentManager());		
		// When the feature is not paid for, navigation goes to the lock screen, but the rest of
		// this setup still runs.
		if(pubops.is_feature_payed()==false){
			pubops.gotofragment(new LockFeatureFragment(),new String[]{},new String[]{},new String[]{},new int[]{});
		}
		DbHelper dbhelper=new DbHelper(getActivity());
		// This one writable database serves every query, insert, update and delete in the
		// fragment, including checkifexists and initcalcoption.
		database=dbhelper.getWritableDatabase();
		tbljobhistory=(TableLayout)mv.findViewById(R.id.tbljobhistory);
		
		pubops.gotofragment(new WageAndJobSetup(),new String[]{},new String[]{},new String[]{},new int[]{});
		// records needs only database and pubops, both set above, so the list can be filled before
		// the form fields are looked up.
		records(tbljobhistory);
		addjh=(ScrollView)mv.findViewById(R.id.addjh);
		
		closeform=(TextView)mv.findViewById(R.id.closeform);
		// Closing the form hides it and discards the extra wage rows. Rows that exist are hidden
		// and their texts cleared, and then fresh all-null arrays replace the old ones, so
		// findnull starts again at slot 0 the next time the form opens.
		closeform.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				addjh.setVisibility(View.GONE);
				pubops.getsettings("joborshift","jobs").compareTo("shifts");
				breakwages="0|0|0|0|0|0|0|0|0|0";
				for(int i=0;i<wage_contan.length;i++){
					if(wage_contan[i]!=null){
						wage_contan[i].setVisibility(View.GONE);
						wage_values[i].setText("");
						wage_addons[i].setText("");
						wage_remons[i].setText("");
					}
				
				}
				
				wage_contan=new TableRow[]{null,null,null,null,null,null,null,null,null};
				wage_values=new EditText[]{null,null,null,null,null,null,null,null,null};
				wage_addons=new TextView[]{null,null,null,null,null,null,null,null,null};
				wage_remons=new TextView[]{null,null,null,null,null,null,null,null,null};
			}
		
		});
		addbut=(TextView)mv.findViewById(R.id.addbut);
		defaulthours=(EditText)mv.findViewById(R.id.defaulthours);
		companyname=(EditText)mv.findViewById(R.id.companyname);

		txtbasepay=(EditText)mv.findViewById(R.id.txtbasepay);
		

		// Today's date in stored yyyy/MM/dd form becomes date1, the default start date that the
		// Add button shows.
		Calendar currentcal=Calendar.getInstance();				 
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd");
		date1=sdf.format(currentcal.getTime());
		date2="";
		
		
		startdate=(TextView)mv.findViewById(R.id.startdate);
		enddate=(TextView)mv.findViewById(R.id.enddate);
		startdatebut=(TextView)mv.findViewById(R.id.startdatebut);
		enddatebut=(TextView)mv.findViewById(R.id.enddatebut);
		
		monthval=(TextView)mv.findViewById(R.id.monthval);
		dayval=(TextView)mv.findViewById(R.id.dayval);
		yearval=(TextView)mv.findViewById(R.id.yearval);
		optcalendar=(ScrollView)mv.findViewById(R.id.optcalendar);
		
		startdatebut.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				caltochange=1;
				// Reads the displayed start text, not the stored field. The text must be the
				// three-part, space-separated form that initcalendarselector splits.
				String date1=startdate.getText().toString();				
				initcalendarselector(date1,monthval,dayval,yearval);				
				optcalendar.setVisibility(View.VISIBLE);
			}
			
		});

		enddatebut.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				caltochange=2;
				String date2=enddate.getText().toString();				
				optcalendar.setVisibility(View.VISIBLE);
				// An empty end date falls back to the start date, so the stepper always starts
				// from a value that can be parsed.
				if(date2.compareTo("")!=0){
					initcalendarselector(date2,monthval,dayval,yearval);
				}
				else{
					String date1=startdate.getText().toString();
					initcalendarselector(date1,monthval,dayval,yearval);
				}
				
			}
			
		});

		
		monthplus=(TextView)mv.findViewById(R.id.monthplus);
		monthminus=(TextView)mv.findViewById(R.id.monthminus);
		dayplus=(TextView)mv.findViewById(R.id.dayplus);
		dayminus=(TextView)mv.findViewById(R.id.dayminus);
		yearplus=(TextView)mv.findViewById(R.id.yearplus);
		yearminus=(TextView)mv.findViewById(R.id.yearminus);
		
		// Each plus and minus pair steps one part of the shared date and redraws that part's
		// label.
		tapdates(monthplus,monthminus,monthval,"month");
		tapdates(dayplus,dayminus,dayval,"day");
		tapdates(yearplus,yearminus,yearval,"year");
		
		gotodate=(Button)mv.findViewById(R.id.gotodate);
		gotodate.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				optcalendar.setVisibility(View.VISIBLE);
					if(caltochange==1){
						// Builds a zero-padded yyyy/MM/dd string. For example, month 9 and day 5
						// give ".../09/05". The padding keeps string order equal to date order,
						// which the save check and checkifexists both rely on.
						date1=iyear+"/";
						date1+=(imonth<10?"0"+imonth:imonth+"")+"/";
						date1+=(iday<10?"0"+iday:iday+"");
						startdate.setText(pubops.convertsqldate(date1," ",true,true,false));	
					}				
				if(caltochange==2){
					date2=iyear+"/";
					date2+=(imonth<10?"0"+imonth:imonth+"")+"/";
					date2+=(iday<10?"0"+iday:iday+"");					
					enddate.setText(pubops.convertsqldate(date2," ",true,true,false));
				}
				optcalendar.setVisibility(View.GONE);
			}
			
		});
		closecal=(TextView)mv.findViewById(R.id.closecal);
		closecal.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				optcalendar.setVisibility(View.GONE);
					
			}
			
		});		
		
		code=(TextView)mv.findViewById(R.id.code);
		
		jobone=(RadioButton)mv.findViewById(R.id.jobone);
		jobtwo=(RadioButton)mv.findViewById(R.id.jobtwo);
		
		/*****************************
		 * Selection of Colors
		 * 
		 * **************************/
		for(int i=1;i<=15;i++){
			// Swatches color1 to color15 are found by resource name. Swatch i maps to
			// pubops.colors[i-1], and a click leaves only that swatch marked with "X" and stores
			// its colour in colorcode and the code label.
			String idstr="color"+i;
			int id=getResources().getIdentifier(idstr, "id",getActivity().getPackageName());
			final TextView tviewcolor=(TextView)mv.findViewById(id);
			final int colindex=i;
			tviewcolor.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					deselectothercolors(colindex);
					code.setText(pubops.colors[colindex-1]);
					tviewcolor.setText("X");
					colorcode=pubops.colors[colindex-1];
				}
				
			});
		}
		
		
		
		/****************************
		 * Export And Import
		 * **************************/
		
		
		showsww=(Button)mv.findViewById(R.id.showsww);		
		
		wageoneadd=(TextView)mv.findViewById(R.id.wageoneadd);
		
		addbut.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Opens an empty add form. It sets operation to "add", makes placeholders clear on
				// focus through emptybox, resets the start date to today, blanks the end date,
				// marks swatch 6, checks job one, and arms the "+" beside the base pay to create
				// the first extra wage row.
				addjh.setVisibility(View.VISIBLE);
				operation="add";
				showsww.setVisibility(View.GONE);
				emptybox(companyname,"Company");
				emptybox(defaulthours,defaulthours.getText().toString());
				companyname.setText("Company");
				String onejob_or_twojob=pubops.getsettings("joborshift","jobs");
				// When the "joborshift" setting is "shifts", the name field asks for a shift name
				// instead of a company.
				if(onejob_or_twojob.compareTo("shifts")==0){
					emptybox(companyname,"Name of the Shift");
					companyname.setText("Name of the Shift");
				}
				emptybox(txtbasepay,defaulthours.getText().toString());
				txtbasepay.setText("");
				date2="";
				startdate.setText(pubops.convertsqldate(date1," ",true,true,false));			
				enddate.setText("");
				code.setText("#FBF1DB");
				TextView tviewcolor=(TextView)mv.findViewById(R.id.color6);
				tviewcolor.setText("X");
				
				jobone.setVisibility(View.VISIBLE);
				jobtwo.setVisibility(View.VISIBLE);
				jobone.setChecked(true);
				jobtwo.setChecked(false);
								
				wageoneadd.setText("+");
				wageoneadd.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						// The listener is removed before the row is added, so a second tap cannot
						// create slot 0 twice.
						wageoneadd.setOnClickListener(null);
						wageoneadd.setText("");
						add_wage_fields(0);//1st position of the break wages
					}
					
				});
				
			}		
		
		
		});
		// Both start at job 1 until a radio button, the job2alert argument or an opened record
		// changes them.
		tojob=1;
		forjob=1;
		jobone.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				tojob=1;
				forjob=tojob;
				
			}
			
		});
		exportimportoptions=(ScrollView)mv.findViewById(R.id.exportimportoptions);
		importclose=(TextView)mv.findViewById(R.id.importclose);
		importclose.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {

				exportimportoptions.setVisibility(View.GONE);
			}
			
		});
		
		/*********************
		 * sunday: 1. Monday 2., others and so on
		 * ******************/
		int get_startofweek=2;
		// The day number is 1-based with Sunday as 1, and it chooses which radio button starts
		// checked.
		get_startofweek=pubops.get_startofweek(get_startofweek);
		String startweek=startweek_resources[get_startofweek-1];
		int id = getResources().getIdentifier(startweek,"id", getActivity().getPackageName());		
		RadioButton sww=(RadioButton)mv.findViewById(id);
		sww.setChecked(true);
		// Each week start radio stores its 1-based day under "weekstart2" and closes the options
		// panel.
		for(int i=0;i<startweek_resources.length;i++){
			id = getResources().getIdentifier(startweek_resources[i],"id", getActivity().getPackageName());
			sww=(RadioButton)mv.findViewById(id);
			
			final int index=i;
			sww.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					pubops.changesettings("weekstart2",""+(index+1));
					exportimportoptions.setVisibility(View.GONE);
				}
				
			});		
		}
		
		showsww=(Button)mv.findViewById(R.id.showsww);
		showsww.setVisibility(View.GONE);
		showsww.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				exportimportoptions.setVisibility(View.VISIBLE);
			}
			
		});

		jobtwo.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Choosing job two also opens the week start panel, which applies to the second
				// job.
				exportimportoptions.setVisibility(View.VISIBLE);
				tojob=2;
				forjob=tojob;
			}
			
		});
		Bundle budle=getArguments();
		// A "job2alert" argument opens the add form at once, preset for job two. Without it, or
		// with no arguments at all, the form starts hidden.
		if(budle!=null){
			if(budle.containsKey("job2alert")){
				tojob=2;
				forjob=tojob;
				
				
				operation="add";
				emptybox(companyname,"Company");
				emptybox(defaulthours,defaulthours.getText().toString());
				companyname.setText("Company");
				emptybox(txtbasepay,defaulthours.getText().toString());
				txtbasepay.setText("");
				startdate.setText(pubops.convertsqldate(date1," ",true,true,false));			
				enddate.setText("");
				code.setText("#FBF1DB");
				TextView tviewcolor=(TextView)mv.findViewById(R.id.color6);
				tviewcolor.setText("X");
				
				jobone.setVisibility(View.VISIBLE);
				jobtwo.setVisibility(View.VISIBLE);
				jobone.setChecked(false);
				jobtwo.setChecked(true);
				addjh.setVisibility(View.VISIBLE);
			}
			else{
				addjh.setVisibility(View.GONE);
			}
		}
		else{
			addjh.setVisibility(View.GONE);
		}	
		
		initcalcoption();//Store the calcoptions setting as 2
		
		savejh=(Button)mv.findViewById(R.id.savejh);
		savejh.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				String msg="";			
				// An empty end date means the record is open-ended and skips this check. Otherwise
				// the padded stored strings compare in date order.
				if(	(date1.compareTo(date2)>0 && date2.compareTo("")!=0)	){					
					Toast.makeText(getActivity(), "Start Date Must Be Earlier than End Date", Toast.LENGTH_SHORT).show();
					pubops.refactor_wages(true);
					Toast.makeText(getActivity(), msg,Toast.LENGTH_SHORT).show();
					return;
				}
				String company_jobshiftname=companyname.getText().toString();
				// Default hours that are not numeric are saved as "0" rather than blocking the
				// save. The base pay, checked next, must be numeric.
				String default_hours=pubops.isNumber(defaulthours.getText().toString())?defaulthours.getText().toString():"0";
				long numrec=0;
				if(pubops.isNumber(txtbasepay.getText().toString())){
					ContentValues cvals=new ContentValues();
					cvals.put("company", company_jobshiftname);
					cvals.put("startdate",date1);
					cvals.put("enddate",date2);
					// This stores the whole pipe-separated wage string from save_basepay, not only
					// the base pay.
					cvals.put("basepay",save_basepay());
					cvals.put("colorcode",colorcode);
					cvals.put("jobno",forjob);
					cvals.put("defaulthours", default_hours);
					
					// Only new records are checked against the job's existing date ranges. An edit
					// updates row rectoedit without that check.
					if(checkifexists(forjob,date1) && operation.compareTo("add")==0){
						msg="Job Must have an End Date Before Adding new or You have entered a date Within Range of Existing Start to End Dates";
					}
					else{
						if(operation.compareTo("add")==0){
							numrec=database.insert("tbljhistory", null, cvals);
						}
						else{
							numrec=database.update("tbljhistory",cvals,"id="+rectoedit,null);
						}					
						// On success a new WageSetup replaces this one, so the list reloads with
						// the saved row and the form starts hidden again.
						if(numrec!=-1){
							pubops.gotofragment(new WageSetup(),new String[]{},new String[]{},new String[]{},new int[]{});
							msg="Record Inserted";
						}
						else{
							msg="Record Insertion Fail";
						}
					}											
				}
				else{
					msg="Base Pay&Default Hours Must be a Number";
				}
				pubops.refactor_wages(true);				
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
			
		});
		
		
		//Choose job or shift choice
		jh_jobshift=(TextView)mv.findViewById(R.id.jh_jobshift);
		jh_jobshiftlabel=(TextView)mv.findViewById(R.id.jh_jobshiftlabel);
				
		// The "joborshift" setting defaults to "jobs". The value "shifts" renames the title, the
		// label and both radio buttons.
		String shift_or_job=pubops.getsettings("joborshift","jobs");
		if(shift_or_job.compareTo("shifts")==0){
			jh_jobshift.setText("Wage And Shift Setup");
			jh_jobshiftlabel.setText("Shift");
			jobone.setText("Shift1");
			jobtwo.setText("Shift2");
		}		
		
		
		
		// Reads breakwages into the numeric wages array and arms the first "+". No wage rows exist
		// yet at this point.
		initialize_wages();
		
		
		return mv;
	}
	/**
	 * Builds the stored wage string from the base pay text plus each extra value that is numeric
	 * and non-zero, moving them forward past empty slots. For example, base 10 with slot 0 set to
	 * 12 and slot 2 set to 15 gives "10|12|15|" and count 2.
	 */
	public String save_basepay(){
		breakwages=txtbasepay.getText().toString()+"|";
		int count=0;
		for(int i=0;i<wage_values.length;i++){
			if(wage_values[i]!=null){
				if(pubops.isNumber(wage_values[i].getText().toString())){
					double amount=Double.parseDouble(wage_values[i].getText().toString());
					if(amount!=0){						
						breakwages+=wage_values[i].getText().toString()+(i!=(wage_values.length-1)?"|":"");
						count++;
					}					
				}			
			}		
		}		
		// Pads with zeros for fields count+1 through 9, and only the last one has no trailing
		// pipe. With count 2, seven zeros are added, giving "10|12|15|0|0|0|0|0|0|0", ten fields
		// in all.
		for(int i=count+1;i<10;i++){
			breakwages+="0"+(i!=9?"|":"");
		}

		System.out.println(count+"="+breakwages+"MEEEEEOOOOOOW");
		return breakwages;
	}
	/**
	 * Rebuilds the wage rows from the breakwages field, which the caller must set first; adops
	 * does this before calling. basepayme only feeds the fallback string. Existing rows are hidden
	 * and the arrays reset, so the new rows start from slot 0.
	 */
	public void initialize_wages(String basepayme){
		if(breakwages.split("\\|").length<=0){
			breakwages=basepayme+"|0|0|0|0|0|0|0|0";//Safety
		}
		final String[] wages=breakwages.split("\\|");
		for(int i=0;i<wage_contan.length;i++){
			if(wage_contan[i]!=null){
				wage_contan[i].setVisibility(View.GONE);
			}
			
		}
		
		wage_contan=new TableRow[]{null,null,null,null,null,null,null,null,null};
		wage_values=new EditText[]{null,null,null,null,null,null,null,null,null};
		wage_addons=new TextView[]{null,null,null,null,null,null,null,null,null};
		wage_remons=new TextView[]{null,null,null,null,null,null,null,null,null};

		
		basepay.setText(wages[0]);
		// After the reset, slot 0 is null, so findnull returns 0 and the base pay "+" is re-armed.
		if(findnull()==0){
			wageoneadd.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					wageoneadd.setOnClickListener(null);
					wageoneadd.setText("");
					add_wage_fields(0);//1st position of the break wages
				}
				
			});
		}		
		// Field i goes to slot i-1, and fields that are zero or not numeric get no row. For
		// example, "10|12|0|15|0|..." creates rows in slots 0 and 2.
		for(int i=1;i<wages.length;i++){			
			if(pubops.isNumber(wages[i])){
				double amount=Double.parseDouble(wages[i]);
				if(amount!=0){
					add_wage_fields(i-1,amount);
				}			
				
			}			
		}
	}
	public void initialize_wages(){
		//Initialize TableLayout for the Dynmic Hourly Wages Creation
		mult_wages=(TableLayout)mv.findViewById(R.id.mult_wages);
		// Copies breakwages into the ten-entry numeric wages array, using 0 for any field that is
		// not numeric. It builds no rows and only arms the first "+".
		String[] wages=breakwages.split("\\|");
		if(wages.length==0){
			wages=new String[]{breakwages,"0","0","0","0","0","0","0","0","0"};
		}
		this.wages=new double[10];
		for(int i=0;i<wages.length;i++){
			this.wages[i]=pubops.isNumber(wages[i])?Double.parseDouble(wages[i]):0;
		}
		if(findnull()==0){
			wageoneadd.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					wageoneadd.setOnClickListener(null);
					wageoneadd.setText("");
					add_wage_fields(0);//1st position of the break wages
				}
				
			});
		}
		
	}
	/**
	 * Builds an extra wage row at a slot with a preset value, as used when a saved record is
	 * loaded. The new row takes over the "+" and "-" from the slot before it, so only the last row
	 * added keeps active controls.
	 */
	public void add_wage_fields(int position_to_add,double value){
		/****Plan in Dynamic Hourly Wage For Positional Values of field****
		 * 1. Click + at 1st Wage. add_wage_fields(0)
		 * 2. Hide + sign at 1st and Click + at 2nd Wage. add_wage_fields(1)
		 * 3. Hide + sign at 2nd and Click + at 3rd Wage. add_wage_fields(2) and so on
		 * ***********************************/
		Activity activity=getActivity();
		TableLayout.LayoutParams layoutParams_tb_row =
		    new TableLayout.LayoutParams(
		        TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		

		TableRow.LayoutParams et_layout_params =
		    new TableRow.LayoutParams(
		        TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
		
		TableRow customrow=new TableRow(activity);
		customrow.setLayoutParams(layoutParams_tb_row);
		
		TextView wage=new TextView(activity);		
		wage.setTextSize(18);
		wage.setTextColor(Color.WHITE);
		wage.setTypeface(null, Typeface.BOLD);
		// The base pay counts as wage 1, so the label number is the slot plus 2; slot 0 reads
		// "Hourly Wage 2".
		wage.setText("Hourly Wage "+(position_to_add+2));
		
		final EditText ewage=new EditText(activity);
		ewage.setLayoutParams(et_layout_params);
		ewage.setText(value+"");
		ewage.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
		
		TextView addon = new TextView(activity);
		addon.setTextSize(36);
		addon.setPadding(10, 2, 10, 2);
		// Slot 8 is the last of the nine, so its row gets no "+".
		addon.setText((position_to_add!=8)?"+":"");
		
		TextView removeb=new TextView(activity);
		removeb.setTextSize(45);
		removeb.setPadding(10, 2, 10, 2);
		removeb.setTextColor(Color.RED);
		removeb.setText("-");
		
		final int index=position_to_add;
		wage_contan[index]=customrow;
		wage_values[index]=ewage;
		wage_addons[index]=addon;
		wage_remons[index]=removeb;
		// Slot 0 takes over from the base pay "+", and every later slot strips the "+" and "-" of
		// the row before it.
		if(index==0){
			wageoneadd.setOnClickListener(null);
			wageoneadd.setText("");
		}
		else{
			wage_addons[index-1].setOnClickListener(null);
			wage_remons[index-1].setOnClickListener(null);
			wage_addons[index-1].setText("");
			wage_remons[index-1].setText("");
		}
		
		customrow.addView(wage);
		customrow.addView(ewage);
		customrow.addView(addon);
		customrow.addView(removeb);
		
		// Rows are appended in the order of the calls, so the table's visual order follows that
		// order rather than the slot numbers.
		mult_wages.addView(customrow);		
		
		
		addon.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Adds at the first empty slot that findnull returns, after stripping the controls
				// from the row just before that slot.
				int nullpos=findnull();
				if(nullpos!=0){
					wage_addons[nullpos-1].setOnClickListener(null);
					wage_remons[nullpos-1].setOnClickListener(null);
					wage_addons[nullpos-1].setText("");
					wage_remons[nullpos-1].setText("");
				}
				add_wage_fields(nullpos);
			}
			
		});
		removeb.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Removes this row and hands its controls back to the row before it, or re-arms
				// the base pay "+" when this row was slot 0.
				remove_wage_field(index);
				restore_wage_field_subtract(index);
				if(index==0){
					wageoneadd.setText("+");
					wageoneadd.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View arg0) {
							wageoneadd.setOnClickListener(null);
							wageoneadd.setText("");
							add_wage_fields(0);//1st position of the break wages
						}
						
					});
				}
			}		
		});
		
	}
	/**
	 * Builds an empty extra wage row at a slot. Callers strip the previous row's "+" and "-"
	 * themselves before calling, as the addon listener and restore_wage_field_subtract do.
	 */
	public void add_wage_fields(int position_to_add){
		/****Plan in Dynamic Hourly Wage For Positional Values of field****
		 * 1. Click + at 1st Wage. add_wage_fields(0)
		 * 2. Hide + sign at 1st and Click + at 2nd Wage. add_wage_fields(1)
		 * 3. Hide + sign at 2nd and Click + at 3rd Wage. add_wage_fields(2) and so on
		 * ***********************************/
		Activity activity=getActivity();
		TableLayout.LayoutParams layoutParams_tb_row =
		    new TableLayout.LayoutParams(
		        TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		

		TableRow.LayoutParams et_layout_params =
		    new TableRow.LayoutParams(
		        TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
		
		TableRow customrow=new TableRow(activity);
		customrow.setLayoutParams(layoutParams_tb_row);
		
		TextView wage=new TextView(activity);		
		wage.setTextSize(18);
		wage.setTextColor(Color.WHITE);
		wage.setTypeface(null, Typeface.BOLD);
		wage.setText("Hourly Wage "+(position_to_add+2));
		
		final EditText ewage=new EditText(activity);
		ewage.setLayoutParams(et_layout_params);
		ewage.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
		
		TextView addon = new TextView(activity);
		addon.setTextSize(36);
		addon.setPadding(10, 2, 10, 2);
		addon.setText((position_to_add!=8)?"+":"");
		
		TextView removeb=new TextView(activity);
		removeb.setTextSize(36);
		removeb.setPadding(10, 2, 10, 2);
		removeb.setTextColor(Color.RED);
		removeb.setText("-");
		
		final int index=position_to_add;
		wage_contan[index]=customrow;
		wage_values[index]=ewage;
		wage_addons[index]=addon;
		wage_remons[index]=removeb;

		
		customrow.addView(wage);
		customrow.addView(ewage);
		customrow.addView(addon);
		customrow.addView(removeb);
		
		mult_wages.addView(customrow);		
		
		
		addon.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				int nullpos=findnull();
				if(nullpos!=0){
					wage_addons[nullpos-1].setOnClickListener(null);
					wage_remons[nullpos-1].setOnClickListener(null);
					wage_addons[nullpos-1].setText("");
					wage_remons[nullpos-1].setText("");
				}
				add_wage_fields(nullpos);
			}
			
		});
		removeb.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				remove_wage_field(index);
				restore_wage_field_subtract(index);
				if(index==0){
					wageoneadd.setText("+");
					wageoneadd.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View arg0) {
							wageoneadd.setOnClickListener(null);
							wageoneadd.setText("");
							add_wage_fields(0);//1st position of the break wages
						}
						
					});
				}
			}		
		});
		
	}

	/*********
	 * Position to Restore
	 * @param pos
	 ********/
	public void restore_wage_field_subtract(final int pos){
		// Runs after the row at pos has been removed, and gives "+" and "-" back to the row at
		// pos-1. That row's "-" in turn removes it and restores pos-2, so rows can be peeled off
		// from the end down to slot 0, where the base pay "+" takes over.
		if(pos!=0){
			wage_addons[pos-1].setText("+");
			wage_addons[pos-1].setVisibility(View.VISIBLE);
			wage_addons[pos-1].setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					wage_addons[pos-1].setOnClickListener(null);
					wage_remons[pos-1].setOnClickListener(null);
					wage_addons[pos-1].setText("");
					wage_remons[pos-1].setText("");
					add_wage_fields(pos);
				}
				
			});
			
			wage_remons[pos-1].setText("-");
			wage_remons[pos-1].setVisibility(View.VISIBLE);
			wage_remons[pos-1].setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					if(pos!=0){
						remove_wage_field(pos-1);
						restore_wage_field_subtract(pos-1);
					}				
				}
				
			});
			
			
		}
		else{
			wageoneadd.setText("+");
			wageoneadd.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					wageoneadd.setOnClickListener(null);
					wageoneadd.setText("");
					add_wage_fields(0);//1st position of the break wages
				}
				
			});
		}
		

	}
	
	public void remove_wage_field(int pos){
			// Hides the row at pos, empties it and nulls all four slots, so findnull can offer
			// that slot again. The emptied row stays in the table as a hidden view.
			wage_contan[pos].setVisibility(View.GONE);
			wage_remons[pos].setOnClickListener(null);
			if(wage_contan[pos]!=null){
				wage_contan[pos].removeAllViewsInLayout();
			}

			wage_values[pos]=null;
			wage_contan[pos]=null;
			wage_addons[pos]=null;
			wage_remons[pos]=null;

	}
	/**
	 * Returns the first empty slot; for example, with slots 0 and 1 filled it returns 2. It also
	 * returns 0 when all nine slots are filled, so a result of 0 alone does not prove that slot 0
	 * is free.
	 */
	public int findnull(){
		for(int i=0;i<wage_values.length;i++){
			if(wage_values[i]==null){
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Adds one table row per tbljhistory record, in startdate order, showing the company, start
	 * date and end date. The company cell opens the edit and delete dialog for that record's id.
	 */
	public void records(TableLayout tblcust){
		
		String[] columns={"id","company","startdate","enddate"};
		
		String sqlquery="select * from tbljhistory order by startdate";		
		Cursor cursor=database.rawQuery(sqlquery,null);
		cursor.moveToFirst();		
		if(cursor.getCount()>0){
			int j=1;
			do{			
				TableRow customrow=new TableRow(getActivity());
				LinearLayout.LayoutParams trow_params =
				   new LinearLayout.LayoutParams(
				 LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				customrow.setLayoutParams(trow_params);			
			
		
				// Starts at 1 so the id column is not shown.
				for(int i=1;i<columns.length;i++){
					String color;
					// Record number j picks a darker or lighter pair of greys, and column i
					// alternates within the pair, giving a checkered list.
					if(j%2==0){
						color=i%2==0?"#bbbbbb":"#cccccc";			
					}
					else{
						color=i%2==0?"#dddddd":"#eeeeee";			
					}		
					TextView tv=new TextView(getActivity());
					TableRow.LayoutParams tvparams =
					    new TableRow.LayoutParams(
					       android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 0.2F);
					tv.setLayoutParams(tvparams);
					tv.setTextAppearance(getActivity().getApplicationContext(), android.R.attr.textAppearanceMedium);
					tv.setBackgroundColor(Color.parseColor(color));
					tv.setPadding(3, 3, 3, 3);
					tv.setTextSize(18);
					tv.setGravity(Gravity.LEFT|Gravity.CLIP_HORIZONTAL);
					
					
					String realval=cursor.getString(cursor.getColumnIndex(columns[i]));
					
					if(columns[i].compareTo("startdate")==0 || columns[i].compareTo("enddate")==0){
						// An empty or single-space date shows blank. Any other date is converted
						// from its stored form to the display form.
						if(realval.compareTo("")!=0 && realval.compareTo(" ")!=0){
							realval=pubops.convertsqldate(
											cursor.getString(cursor.getColumnIndex(columns[i]))
											, " ",true,true,false);
						}
						else{
							realval="";
						}
					}
					tv.setText(realval);
					if(i!=5){
						tv.setTextColor(Color.BLACK);
					}
					else{
						tv.setTextColor(Color.parseColor(cursor.getString(cursor.getColumnIndex(columns[i]))));
					}
					
					// Only the company cell (i equal to 1) opens the dialog for the record's id.
					if(i==1){
						adops(tv,cursor.getInt(cursor.getColumnIndex("id")));
					}				
				
					customrow.addView(tv);									
				}		
										
				tblcust.addView(customrow,new TableLayout.LayoutParams(
			    TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));	
				j++;
			}while(cursor.moveToNext());
		}
		cursor.close();
		
	}
	public void initcalendarselector(String date,TextView monthval,TextView dayval,TextView yearval){
		// Splits the displayed "month day year" text on spaces. The month name goes through
		// getnum_month to set imonth, and the day and year are parsed directly, so text without
		// three numeric-ready parts throws.
		String[] proc_date=date.split(" ");
		monthval.setText(proc_date[0]);
		imonth=Integer.parseInt(pubops.getnum_month(proc_date[0]));
		dayval.setText(proc_date[1]);
		iday=Integer.parseInt(proc_date[1]);
		yearval.setText(proc_date[2]);		
		iyear=Integer.parseInt(proc_date[2]);
	}
	/*******
	 * Function when user tapped Date Variables
	 * @param plus
	 * @param minus
	 * @param destview
	 * @param type
	 ******/
	public void tapdates(TextView plus,TextView minus,final TextView destview,final String type){		
		// Plus and minus change only the shared imonth, iday and iyear and the given label. Month
		// wraps between 12 and 1 and day between 31 and 1 with no check of month length, and year
		// has no bound.
		plus.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(type.compareTo("month")==0){					
					imonth++;
					if(imonth==13)imonth=1;
					// The month is zero-padded before lookup, so 9 becomes "09" and then its month
					// name.
					String month=imonth<10?"0"+imonth:imonth+"";
					String result=pubops.get_monthname_equivalent(month,true);					
					destview.setText(result);
				}
				else{
					if(type.compareTo("year")==0){
						iyear++;						
						destview.setText(iyear+"");
					}
					if(type.compareTo("day")==0){
						iday++;
						if(iday==32)iday=1;
						String day=iday<10?"0"+iday:iday+"";
						destview.setText(day);
					}
				}
			}
		});
		minus.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(type.compareTo("month")==0){					
					imonth--;
					if(imonth==0)imonth=12;
					String month=imonth<10?"0"+imonth:imonth+"";
					String result="";
					result=pubops.get_monthname_equivalent(month,true);					
					destview.setText(result);
				}
				else{
					if(type.compareTo("year")==0){
						iyear--;						
						destview.setText(iyear+"");
					}
					if(type.compareTo("day")==0){
						iday--;
						if(iday==0)iday=31;
						String day=iday<10?"0"+iday:iday+"";
						destview.setText(day);
					}
				}
			}
		});
	}
	/*********
	 * Selection of Colors must have Only One Selected
	 * @param index
	 *******/
	public void deselectothercolors(int index){
		// Clears the "X" on every swatch except index. The caller marks the chosen swatch itself.
		for(int i=1;i<=15;i++){
			String idstr="color"+i;
			int id=getResources().getIdentifier(idstr, "id",getActivity().getPackageName());
			TextView tviewcolor=(TextView)mv.findViewById(id);
			if(i!=index){
				tviewcolor.setText("");
			}
			
		}
	}
	public void emptybox(final EditText field,final String txt){
		// Empties the field on focus only while it still holds the placeholder txt, so typed text
		// is kept. Each call replaces the field's earlier focus listener.
		field.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1){
					if(field.getText().toString().compareTo(txt)==0){
						field.setText("");
					}
				}
				
			}
			
		});		
	}
	private void initcalcoption(){
		// Writes setting_value "2" for calcoptions: it updates the row when one exists and
		// otherwise inserts it with its setting_name.
		String sqlquery="select * from tblsetting where setting_name=\'calcoptions\'";		
		Cursor cursor;
		cursor=database.rawQuery(sqlquery,null);
		long result;
		ContentValues cvals;
		cvals=new ContentValues();
		cvals.put("setting_value","2");
		if(cursor.moveToFirst()){
			if(cursor.getCount()>0){
				result=database.update("tblsetting", cvals, " setting_name=\'calcoptions\'", null);				
			}				
			else{
				cvals.put("setting_name",  "calcoptions");
				result=database.insert("tblsetting", null, cvals);				
			}			
		}
		else{
			cvals.put("setting_name",  "calcoptions");
			result=database.insert("tblsetting", null, cvals);			
		}
	}

	public boolean checkifexists(int jobno,String startdate){
		// Returns true when the job already has an open-ended record, or when startdate is on or
		// before any of its end dates. Dates compare as padded strings, so a new start equal to an
		// existing end date counts as an overlap. A job with no records returns false.
		String sqlquery="select * from tbljhistory where jobno="+jobno;
		Cursor newcursor=database.rawQuery(sqlquery, null);
		
		boolean errorin=false;
		if(newcursor.moveToFirst()){
			if(newcursor.getCount()>0){
			
				do{
				String stat_dt=newcursor.getString(newcursor.getColumnIndex("enddate"));
				if(stat_dt.compareTo("")==0){
					errorin=true;
				}
				if(startdate.compareTo(stat_dt)<=0){					
					errorin=true;
				}
				}while(newcursor.moveToNext());
			}			
		}
		newcursor.close();
		return errorin;
	}

	public void adops(final TextView tv,final int idno){
		// Tapping a company cell opens a three-button dialog: Edit, Cancel or Delete.
		tv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Set before the dialog opens, so Delete removes this id and a later save after
				// Edit updates it.
				operation="edit";
				rectoedit=idno;
				AlertDialog dialog=new AlertDialog.Builder(getActivity()).create();
				dialog.setTitle("");
				dialog.setMessage("Select An Operation");
				dialog.setButton(DialogInterface.BUTTON_POSITIVE,"Edit", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int idx) {
						//populate the fields at the bottom
						final EditText companyname=(EditText)mv.findViewById(R.id.companyname);
						basepay=(EditText)mv.findViewById(R.id.txtbasepay);
						TextView startdate=(TextView)mv.findViewById(R.id.startdate);
						TextView enddate=(TextView)mv.findViewById(R.id.enddate);
						TextView code=(TextView)mv.findViewById(R.id.code);
						RadioButton jobone=(RadioButton)mv.findViewById(R.id.jobone);
						RadioButton jobtwo=(RadioButton)mv.findViewById(R.id.jobtwo);
						ScrollView addjh=(ScrollView)mv.findViewById(R.id.addjh);
						

						String sqlquery="select * from tbljhistory where id="+idno;		
						Cursor newcursor=database.rawQuery(sqlquery, null);
						
						if(newcursor.moveToNext()){
							if(newcursor.getCount()>0){
								
								companyname.setText(newcursor.getString(newcursor.getColumnIndex("company")));
								// Loads the whole pipe string into breakwages first, because
								// initialize_wages reads the field rather than its argument.
								breakwages=newcursor.getString(newcursor.getColumnIndex("basepay"));
								
								initialize_wages(breakwages);
								
								startdate.setText(pubops.convertsqldate(newcursor.getString(newcursor.getColumnIndex("startdate"))
										, " ", true,true,false));																
								defaulthours.setText(newcursor.getString(newcursor.getColumnIndex("defaulthours")));
								
								// date1 keeps the stored form for saving and comparing, while the
								// label shows the display form.
								date1=newcursor.getString(newcursor.getColumnIndex("startdate"));
								
								// With an end date, the radio buttons show the record's job
								// number. An open-ended record hides them and shows the week start
								// button only for job 2.
								if(newcursor.getString(newcursor.getColumnIndex("enddate")).compareTo("")!=0
										&&	newcursor.getString(newcursor.getColumnIndex("enddate")).compareTo(" ")!=0	){
									
									enddate.setText(pubops.convertsqldate(newcursor.getString(newcursor.getColumnIndex("enddate"))
											, " ", true,true,false));	
									date2=newcursor.getString(newcursor.getColumnIndex("enddate"));								
									if(newcursor.getInt(newcursor.getColumnIndex("jobno"))==1){
										jobone.setChecked(true);
										jobtwo.setChecked(false);										
										tojob=1;
									}
									if(newcursor.getInt(newcursor.getColumnIndex("jobno"))==2){
										jobone.setChecked(false);
										jobtwo.setChecked(true);
										tojob=2;
									}	
									
									forjob=tojob;
								}
								else{
									jobone.setVisibility(View.GONE);
									jobtwo.setVisibility(View.GONE);
									forjob=newcursor.getInt(newcursor.getColumnIndex("jobno"));									
									if(forjob==2){
										showsww.setVisibility(View.VISIBLE);
									}
									else{
										showsww.setVisibility(View.GONE);
									}
									date2="";
									enddate.setText("");
								}
								if(newcursor.getString(newcursor.getColumnIndex("colorcode"))!=null){
									colorcode=newcursor.getString(newcursor.getColumnIndex("colorcode"));
								}
								else{
									colorcode="#FBF1DB";
								}
								code.setText(colorcode);
								// Marks the swatch whose colour matches the record and clears the
								// others. forjob ends as the record's stored job number either
								// way.
								for(int i=0;i<pubops.colors.length;i++){
									String idstr="color"+(i+1);
									int id=getResources().getIdentifier(idstr, "id",getActivity().getPackageName());
									TextView tviewcolor=(TextView)mv.findViewById(id);
									if(pubops.colors[i].compareTo(colorcode)==0){
										tviewcolor.setText("X");
									}
									else{
										tviewcolor.setText("");
									}
									forjob=newcursor.getInt(newcursor.getColumnIndex("jobno"));
								}
								// Sends the record's job number to the host activity.
								passData(forjob);
							}
							newcursor.close();
							addjh.setVisibility(View.VISIBLE);
						}
					}			
				});
				dialog.setButton(DialogInterface.BUTTON_NEUTRAL,"Cancel", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int idx) {
						
					}			
				});
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Delete", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int idx) {
						// rectoedit was set when this dialog opened, so the tapped record is
						// deleted and the list reloads.
						String where="id="+rectoedit;
						database.delete("tbljhistory",where, null);
						pubops.gotofragment(new WageSetup(),new String[]{},new String[]{},new String[]{},new int[]{});
					}			
				});

				dialog.show();
				
				
			}
			
		});
	}
	
	@Override
	   public void onAttach(Activity activity) {
	       super.onAttach(activity);
	       // The host activity must implement OnDataPass; otherwise this cast throws
	       // ClassCastException.
	       dataPasser = (OnDataPass) activity;
	   }

	public void passData(double data){
	       // Forwards to the host. dataPasser is set only in onAttach, so this works only after
	       // attach.
	       dataPasser.onDataPass(data);
	   }
}
