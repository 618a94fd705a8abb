/*
 * Fragment screen for job records in the tbljhistory table: it lists the jobs linked from
 * tblterminatedjobs and opens a form panel to add a job or edit a tapped one. The form's listeners
 * share state: date1 and date2 hold yyyy/MM/dd dates set through a month/day/year stepper,
 * operation and rectoedit choose insert or update, and colorcode holds the picked swatch. Extra
 * hourly wages live in four parallel nine-slot arrays of table rows built at run time.
 * save_basepay folds these wages and the base pay into one pipe-separated string for the basepay
 * column, and saving reloads the fragment.
 */
package com.obmevo.tipsee;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevo.tipsee.services.SyncService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The host must be a MainActivity that implements OnDataPass: onAttach casts the activity to
 * OnDataPass and onCreateView casts it to MainActivity, so any other host fails with
 * ClassCastException.
 */
public class WageAndJobEnded extends Fragment {
	/**
	 * Root view inflated in onCreateView; every lookup in the helper methods and listeners goes
	 * through it, so none of them may run before onCreateView.
	 */
	View mv;
	TextView addbut;
	EditText defaulthours;
	EditText companyname;
	/**
	 * Assigned only in adops, to the same txtbasepay view, just before initialize_wages(String)
	 * writes the base pay into it; it stays null until a listed job has been tapped.
	 */
	EditText basepay;
	EditText txtbasepay;
	TextView startdate;
	TextView enddate;
	TextView savejh;
	TextView startdatebut;
	TextView enddatebut;
	TextView monthval;
	TextView dayval;
	TextView yearval;
	TextView monthplus;
	TextView monthminus;
	TextView closeform;
	TextView dayplus;
	TextView dayminus;
	TextView yearplus;
	TextView yearminus;
	
	
	TextView code;
	ScrollView optcalendar;
	ScrollView addjh;
	PubOperations pubops;
	SQLiteDatabase database;
	TableLayout tbljobhistory;
	TextView closecal;
	RadioButton jobone;
	RadioButton jobtwo;
	Button showsww;
	TextView importclose;
	
	/**
	 * Either "add" or "edit"; set by the add paths and by adops or adops2, and read by the save
	 * listener, so one of those must run before saving.
	 */
	String operation;
	/**
	 * tbljhistory row id picked in adops or adops2; the edit update, the delete dialog and its
	 * tips check all target this id.
	 */
	int rectoedit;
	/**
	 * Working values of the date stepper: initcalendarselector seeds them from the shown date,
	 * tapdates steps them, and the gotodate listener formats them into date1 or date2.
	 */
	int iyear;
	int	imonth;
	int	iday;
	
	
	//initialize radio buttons
	int tojob;
	//save job number to be assigned
	int forjob;
	
	
	   //initi string date 
	String date1;
	/**
	 * date1 and date2 hold the start and termination dates in the stored yyyy/MM/dd form; an empty
	 * date2 means the job has no termination date.
	 */
	String date2;
	
	/**
	 * Confirms the stepper; caltochange tells it which date to write, 1 for the start date and 2
	 * for the termination date, and the start and end date buttons set it before opening the
	 * stepper.
	 */
	Button gotodate;
	int caltochange=1;
	
	//colorcode
	String colorcode="#FBF1DB";
	
	//mult_wages 
	TableLayout mult_wages;
	/**
	 * Plus sign beside the base pay that adds wage slot 0; each listener set on it removes itself
	 * when used, and its text is "+" while it is armed and blank otherwise.
	 */
	TextView wageoneadd;
	
	//select job list
	String temp_selected_job_pos = "0";
	/**
	 * Active job id as a string, compared against row ids to find which list entry starts checked;
	 * temp_selected_job_pos holds the index last tapped in a job dialog.
	 */
	String selected_job_pos = "0";
	/**
	 * Company names and matching row ids for the job dialogs; each dialog replaces both with
	 * arrays sized to its query result, so the initial ten slots last only until then.
	 */
	String items[] = new String[10];
	String item_ids[] = new String[10];
	//selected count adjustment/final count value
	int selected_count = 0;
	
	
	//import export options
	ScrollView exportimportoptions;
	
	
	
	//start of week resources
	String[] startweek_resources = {
			"startsun",
			"startmon",
			"starttue",
			"startwed",
			"startthu",
			"startfri",
			"startsat"
	}; 
	
	
	/**
	 * initialize_wages() replaces this with a ten-element array filled from breakwages.
	 */
	double [] wages = {0,0,0,0,0,0,0,0,0};
	/**
	 * Base pay followed by the extra hourly wages, joined with '|'; e.g. "12|15|0|0|0|0|0|0|0|0"
	 * is base pay 12 with one extra wage of 15. Zero entries mark unused slots.
	 */
	String breakwages="0|0|0|0|0|0|0|0|0|0";
	
	
	
	
		//wage_contan
	TableRow[] wage_contan = {null,null,null,null,null,null,null,null,null};
		
	/**
	 * Parallel arrays over the nine extra wage slots: slot p holds the row, its input, its '+' and
	 * its '-' controls, and is labelled "Hourly Wage p+2" because base pay counts as wage 1. A
	 * null in wage_values marks the slot free for findnull.
	 */
	EditText[] wage_values = {null,null,null,null,null,null,null,null,null};
	TextView[] wage_addons ={null,null,null,null,null,null,null,null,null};
	TextView[] wage_remons ={null,null,null,null,null,null,null,null,null};
	
	
	//single job delete
	TextView delJob;
	
	/**
	 * Host activity seen as OnDataPass, set in onAttach; passData forwards through it.
	 */
	OnDataPass dataPasser;
	
	/**
	 * Builds the screen: looks up views, renders the terminated-job list and wires every listener.
	 * Three paths can open the form in add mode: the add button, a job2alert argument that
	 * preselects job 2, and MainActivity's add flag. The database must be opened before records()
	 * runs, since records queries it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,final ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wage_and_job_ended_fragment, container, false);
		mv = view;
		
		pubops = new PubOperations(getActivity(),getFragmentManager());
		
		// Lock Feature if not upgraded
		if(!pubops.is_feature_payed()) {
			
			pubops.gotofragment(new LockFeatureFragment(),new String[]{}, new String[]{}, new String[]{}, new int[]{} );
		
		}
		
		DbHelper helper;
		
		helper = new DbHelper(getActivity());
		
		// One writable handle serves every query, insert, update and delete in this fragment.
		database = helper.getWritableDatabase();
		
		tbljobhistory = (TableLayout)mv.findViewById(R.id.tbljobhistory);
		
		delJob = (TextView)mv.findViewById(R.id.delJob);
		
		
		records(tbljobhistory);
		
		addjh = (ScrollView)mv.findViewById(R.id.addjh);
		
		
		closeform = (TextView)mv.findViewById(R.id.closeform);
		
		// Closing the form hides it, resets breakwages to ten zeros, and empties and hides any
		// extra wage rows. The arrays are then replaced by fresh null arrays, so findnull sees all
		// nine slots as free the next time the form opens; the hidden rows remain in mult_wages as
		// GONE views.
		closeform.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				addjh.setVisibility(View.GONE);
				
				pubops.getsettings("joborshift","jobs");
				breakwages="0|0|0|0|0|0|0|0|0|0";
				//remove layout
				for (int i=0;i<wage_contan.length;i++) {
					if (wage_contan[i]!=null) {
						 wage_contan[i].setVisibility(View.GONE);
						 wage_values[i].setText("");
						 wage_addons[i].setText("");
						 wage_remons[i].setText("");
					
					}
				}
				wage_contan = new TableRow[] {null,null,null,null,null,null,null,null,null};
				wage_values = new EditText[] {null,null,null,null,null,null,null,null,null};
				wage_addons =  new TextView[] {null,null,null,null,null,null,null,null,null};
				wage_remons = new TextView[] {null,null,null,null,null,null,null,null,null};
				
			
				
			}
			
			
		});
		
		
		
		addbut = (TextView)mv.findViewById(R.id.addbut);
		defaulthours = (EditText)mv.findViewById(R.id.defaulthours);
		companyname = (EditText)mv.findViewById(R.id.companyname);
		txtbasepay = (EditText)mv.findViewById(R.id.txtbasepay);
		
		// date1 defaults to today in yyyy/MM/dd, the same format the table stores.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		date1 = df.format(c.getTime());
		date2 = "";
		
		startdate = (TextView)mv.findViewById(R.id.startdate);
		enddate = (TextView)mv.findViewById(R.id.enddate);
		
		
		startdatebut = (TextView)mv.findViewById(R.id.startdatebut);
		enddatebut = (TextView)mv.findViewById(R.id.enddatebut);
		
		monthval = (TextView)mv.findViewById(R.id.monthval);
		dayval = (TextView)mv.findViewById(R.id.dayval);
		yearval = (TextView)mv.findViewById(R.id.yearval);
		
		optcalendar = (ScrollView)mv.findViewById(R.id.optcalendar);
		
		// Points the stepper at the start date and seeds it from the text on screen, which
		// initcalendarselector splits on spaces into month name, day and year.
		startdatebut.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				caltochange=1;
				String fstdate = startdate.getText().toString();
				initcalendarselector(fstdate,monthval,dayval, yearval);
				optcalendar.setVisibility(View.VISIBLE);
				
			}
			
		});
		
		// For the termination date, an empty field falls back to the start date's text, so the
		// stepper always starts from a value it can parse.
		enddatebut.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				caltochange=2;
				String fstdate = enddate.getText().toString();
				optcalendar.setVisibility(View.VISIBLE);
				if (fstdate.compareTo("")!=0) {
					initcalendarselector(fstdate,monthval, dayval, yearval);
				} else {
					fstdate = startdate.getText().toString();
					initcalendarselector(fstdate,monthval,dayval, yearval);
					
				}
				
			}
			
		});
		
		monthplus = (TextView)mv.findViewById(R.id.monthplus);
		monthminus = (TextView)mv.findViewById(R.id.monthminus);
		
		dayplus = (TextView)mv.findViewById(R.id.dayplus);
		dayminus = (TextView)mv.findViewById(R.id.dayminus);
		
		yearplus = (TextView)mv.findViewById(R.id.yearplus);
		yearminus = (TextView)mv.findViewById(R.id.yearminus);
		
		
		// Each call binds one plus/minus pair to the field it changes; the type string picks which
		// of imonth, iday or iyear is stepped.
		tapdates(monthplus,monthminus,monthval,"month");
		tapdates(dayplus,dayminus,dayval,"day");
		tapdates(yearplus,yearminus,yearval,"year");
		
		gotodate = (Button)mv.findViewById(R.id.gotodate);
		
		// Writes the stepper values back as yyyy/MM/dd, zero-padding month and day below ten, e.g.
		// month 3 and day 7 become "03" and "07". The padded fixed-width form keeps the string
		// comparison in the save listener in date order.
		gotodate.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				optcalendar.setVisibility(View.VISIBLE);
				
				if (caltochange==1) {
					String n_month = "";
					
					n_month = iyear+"/";
					n_month += imonth<10 ? "0"+imonth : ""+imonth;
					n_month += "/";
					n_month += iday<10 ? "0"+iday : ""+iday;
					
					date1 =  n_month;
					
					// date1 keeps the storage format while the label shows the converted text.
					startdate.setText(pubops.convertsqldate(date1," ",true,true,false));
				}
				if (caltochange==2) {
					String n_month = "";
					
					n_month = iyear+"/";
					n_month += imonth<10 ? "0"+imonth : ""+imonth;
					n_month += "/";
					n_month += iday<10 ? "0"+iday : ""+iday;
					
					date2 =  n_month;
					
					enddate.setText(pubops.convertsqldate(date2," ",true,true,false));
				
				}
				
				optcalendar.setVisibility(View.GONE);
			}
			
			
		});
		
		closecal = (TextView)mv.findViewById(R.id.closecal);
		
		closecal.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				optcalendar.setVisibility(View.GONE);
			}
			
			
		});
		
		code = (TextView)mv.findViewById(R.id.code);
		
		
		
		jobone = (RadioButton)mv.findViewById(R.id.jobone);
		
		jobtwo = (RadioButton)mv.findViewById(R.id.jobtwo);
		
		// Resolves the fifteen swatch views color1 to color15 by resource name. colindex is a
		// per-iteration final copy, so each listener keeps its own 1-based index, which maps to
		// pubops.colors[colindex-1].
		for (int i=1;i<=15;i++){
			String color_id = "color"+i;
			final int colindex = i;
			int resID = getResources().getIdentifier(color_id, "id", getActivity().getPackageName());
			final TextView tviewcolor =(TextView)mv.findViewById(resID); 
			tviewcolor.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// Clears the X from every other swatch, marks this one, and stores its hex
					// code in colorcode for the save listener.
					deselectothercolors(colindex);
					code.setText(pubops.colors[colindex-1]);
					tviewcolor.setText("X");
					colorcode = pubops.colors[colindex-1];
				}
				
				
			});
			
			
		}
		
		                                         
		
		showsww = (Button)mv.findViewById(R.id.showsww);
		
		
		wageoneadd = (TextView)mv.findViewById(R.id.wageoneadd);
		
		// Opens the form in add mode with placeholders, today's start date, an empty termination
		// date, the default color marked on color6 and job 1 checked. The company placeholder
		// becomes a shift name when the joborshift setting is "shifts".
		addbut.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				delJob.setVisibility(View.INVISIBLE);
				addjh.setVisibility(View.VISIBLE);
				operation="add";
				showsww.setVisibility(View.GONE);
				// emptybox clears a placeholder on focus only while the field still holds exactly
				// that text.
				emptybox(companyname,"Company");
				emptybox(defaulthours, defaulthours.getText().toString());
				companyname.setText("Company");
				
				String js = pubops.getsettings("joborshift","jobs");
				if (js.compareTo("shifts")==0) {
					emptybox(companyname,"Name of the Shift");
					companyname.setText("Name of the Shift");
				}
				
				emptybox(txtbasepay, defaulthours.getText().toString());
				txtbasepay.setText("");
				
				startdate.setText(pubops.convertsqldate(date1," ",true,true,false));
				enddate.setText("");
				code.setText("#FBF1DB");
				TextView tviewcolor =(TextView)mv.findViewById(R.id.color6);
				tviewcolor.setText("X");
				
				
				jobone.setVisibility(View.VISIBLE);
				jobtwo.setVisibility(View.VISIBLE);
				jobone.setChecked(true);
				jobtwo.setChecked(false);
				wageoneadd.setText("+");
				
				// The listener removes itself before adding slot 0, so a second tap cannot add the
				// first extra wage twice.
				wageoneadd.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						wageoneadd.setOnClickListener(null);
						wageoneadd.setText("");
						add_wage_fields(0);
					}
					
					
				});
				
			}
			
			
		});
		
		// Job 1 is the default until a radio button or the job2alert argument changes it.
		tojob=1;
		forjob=1;
		
		jobone.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				tojob=1;
				forjob = tojob;
			}
			
			
		});
		
		exportimportoptions = (ScrollView)mv.findViewById(R.id.exportimportoptions);
		
		importclose = (TextView)mv.findViewById(R.id.importclose);
		importclose.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				exportimportoptions.setVisibility(View.GONE);
				
			}
			
			
		});
		
		
		//select start of week
		
		int cst_week = pubops.get_startofweek(2);
		
		// get_startofweek is expected to return 1 to 7; the value is shifted to a 0-based index
		// into startweek_resources to check the stored start day.
		int c_resID = getResources().getIdentifier(startweek_resources[cst_week-1], "id", getActivity().getPackageName());
		RadioButton deft_cst_week =(RadioButton)mv.findViewById(c_resID);
		deft_cst_week.setChecked(true);
		
		for (int i=0;i<startweek_resources.length;i++) {
			int resID = getResources().getIdentifier(startweek_resources[i], "id", getActivity().getPackageName());
			final int position = i;
			RadioButton startofweek =(RadioButton)mv.findViewById(resID);
			// Saves the 1-based position as weekstart2, e.g. tapping "startmon" at index 1 stores
			// "2", then hides the options panel.
			startofweek.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					//save week start
					pubops.changesettings("weekstart2", ""+(position+1));
					exportimportoptions.setVisibility(View.GONE);
					
				}
				
				
			});
		}
		
		
		showsww = (Button)mv.findViewById(R.id.showsww);
		showsww.setVisibility(View.GONE);
		
		showsww.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				exportimportoptions.setVisibility(View.VISIBLE);
				
			}
			
			
		});
		
		// Choosing job 2 also opens the panel that holds the start-of-week choices.
		jobtwo.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				exportimportoptions.setVisibility(View.VISIBLE);
				tojob=2;
				forjob = tojob;
			}
			
			
		});
		
		// A job2alert argument opens the form in add mode with job 2 preselected. This path sets
		// no listener on wageoneadd itself; initialize_wages() further down arms it, because
		// findnull returns 0 while no wage rows exist.
		Bundle bundle = this.getArguments();
        if (bundle != null && bundle.containsKey("job2alert")) {
        	tojob=2;
            forjob= 2;
            operation="add";
            
            emptybox(companyname,"Company");
			emptybox(defaulthours, defaulthours.getText().toString());
			companyname.setText("Company");
			
			emptybox(txtbasepay, defaulthours.getText().toString());
			txtbasepay.setText("");
			
			startdate.setText(pubops.convertsqldate(date1," ",true,true,false));
			enddate.setText("");
			code.setText("#FBF1DB");
			TextView tviewcolor =(TextView)mv.findViewById(R.id.color6);
			tviewcolor.setText("X");
			
			
			jobone.setVisibility(View.VISIBLE);
			jobtwo.setVisibility(View.VISIBLE);
			
			jobone.setChecked(false);
			jobtwo.setChecked(true);
			
        	addjh.setVisibility(View.VISIBLE);
        
        } else {
        	
        	addjh.setVisibility(View.GONE);
        	
        }
		
		
		// Before the save listener is wired, the calcoptions setting is forced to "2".
		initcalcoption();
		
		savejh = (TextView)mv.findViewById(R.id.savejh);
		
		
		
		
		// Save order: take the last job id, reject a start date after a non-empty end date,
		// require a numeric base pay, then insert or update by operation and reload. Every path
		// calls refactor_wages and then toasts msg.
		savejh.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				//we now get last job number
				forjob =  pubops.getLastJobId(); 
				String msg = "";
				
				// Both dates are fixed-width yyyy/MM/dd strings, so compareTo orders them like
				// dates; an empty date2 skips the check.
				if (date1.compareTo(date2) >  0 && date2.compareTo("") != 0) {
					
					Toast.makeText(getActivity(), "Start Date Must Be Earlier than End Date", Toast.LENGTH_SHORT).show();
					pubops.refactor_wages(true);
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
					return;
				}
			
				String company = companyname.getText().toString();
				
				// Default hours that are not a number are stored as "0" instead of blocking the
				// save.
				String dfthours = (pubops.isNumber(defaulthours.getText().toString()) ? defaulthours.getText().toString() : "0");
				
				if (pubops.isNumber(txtbasepay.getText().toString())) {
					
					ContentValues values = new ContentValues();
					
					values.put("company", company);
					values.put("startdate", date1);
					values.put("enddate", date2);
					
					// basepay holds the pipe-joined base pay and extra wages built by
					// save_basepay, not a single number.
					values.put("basepay",save_basepay());
					
					
					values.put("colorcode", colorcode);
					
					values.put("jobno", pubops.getLastJobId());
					
					values.put("defaulthours", dfthours);
					
					
					if (operation.equalsIgnoreCase("add") || operation.equalsIgnoreCase("edit")) {
						
						long cursor = 0;
						
						if (operation.equalsIgnoreCase("add")) {
							
							// Adding inserts only when checkIfJobNameExist reports the company
							// name unused; a duplicate name yields -1 and the same failure message
							// as a failed insert.
							cursor = (!pubops.checkIfJobNameExist(company) ? database.insert("tbljhistory", null, values) : -1 );
							
							
						} else {
							
							// Edits reset is_sync to 0 and update the row whose id is rectoedit;
							// the result here is a count of rows changed.
							values.put("is_sync", 0);
							cursor = database.update("tbljhistory", values, "id="+rectoedit, null);
						
						}
						
						if (cursor!=-1) {
							// Reloading a fresh instance of this fragment rebuilds the list from
							// the table.
							pubops.gotofragment(new WageAndJobEnded(),new String[]{}, new String[]{}, new String[]{}, new int[]{} );
							msg = "Record Inserted";
						} else {
							msg = "Record Insertion Fail";
						}
						
							
					} else {
						
						// Reached only when operation is neither "add" nor "edit".
						msg ="You have entered a date Within Range of Existing Start to End Dates";
					
					}
				} else {
					
					msg = "Base Pay&Default Hours Must be a Number";
				
				}
				pubops.refactor_wages(true);
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				
				
			}
			
			
		});
		
		pubops.getsettings("joborshift","jobs");
		
		
		// Parses breakwages into wages and arms the first-wage button, since no wage rows exist
		// yet and findnull returns 0.
		initialize_wages();
		
		
		TextView viewAllJobs =(TextView)view.findViewById(R.id.viewAllJobs);
	
		viewAllJobs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pubops.gotofragment(new WageAndJobSetup(),new String[]{}, new String[]{}, new String[]{}, new int[]{} );
				
			}			
			
		});
		
		
		
		Log.d("ADDED",String.valueOf(((MainActivity) getActivity()).checkIfAddIsSelected()));
		
		
		// MainActivity's add flag opens the form in add mode just as the add button does; clearing
		// choose_add_wage keeps the form from opening again the next time this fragment is built.
		if(((MainActivity) getActivity()).checkIfAddIsSelected()) {
			
			addjh.setVisibility(View.VISIBLE);
			delJob.setVisibility(View.INVISIBLE);
			((MainActivity) getActivity()).choose_add_wage=false;
			operation="add";
			showsww.setVisibility(View.GONE);
			emptybox(companyname,"Company");
			emptybox(defaulthours, defaulthours.getText().toString());
			companyname.setText("Company");
			
			 
			String jss = pubops.getsettings("joborshift","jobs");
			if (jss.compareTo("shifts")==0) {
				emptybox(companyname,"Name of the Shift");
				companyname.setText("Name of the Shift");
			}
			
			
			emptybox(txtbasepay, defaulthours.getText().toString());
			txtbasepay.setText("");
			
			startdate.setText(pubops.convertsqldate(date1," ",true,true,false));
			enddate.setText("");
			code.setText("#FBF1DB");
			TextView tviewcolor =(TextView)mv.findViewById(R.id.color6);
			tviewcolor.setText("X");
			
			
			jobone.setVisibility(View.VISIBLE);
			jobtwo.setVisibility(View.VISIBLE);
			jobone.setChecked(true);
			jobtwo.setChecked(false);
			wageoneadd.setText("+");
			
			wageoneadd.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					wageoneadd.setOnClickListener(null);
					wageoneadd.setText("");
					add_wage_fields(0);
				}
				
				
			});
			
			
		}
		
		// Delete asks for confirmation, then removes the job in rectoedit only when
		// checkIfJobHasTips reports no tips.
		delJob.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				 AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
				 
				 alertDialog.setTitle("Select An Operation");
				 
				 alertDialog.setMessage(Html.fromHtml("<font color='#FF0000'>WARNING!! </font>") + "\nDeleting a job permanently deletes ALL records associated with this job including All Tip Data.\n\nTo maintain tip records for a previous job, enter a Termination Date in the edit page. This will move your job to the Terminated Jobs list while retaining past records for this job.\n \nAre you sure you want to delete this job?");
				 
				 alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Cancel", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	
			               
			               
			            }
			         });
				 
				 alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Delete", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	
		            	if(!pubops.checkIfJobHasTips(rectoedit)) {
		            		
		            		// The server id is read before the local row is deleted, since the
		            		// lookup needs the row; SyncService then receives a delete for
		            		// job_history with that id and with notify off.
		            		int job_server_id = pubops.getServerId("tbljhistory",rectoedit+"");
		            		
		            		
		            		String where="id="+rectoedit;
		            		database.delete("tbljhistory", where, null);
		            		
		            		// call sync service
					   			Intent i = new Intent(getActivity(), SyncService.class);
					   			i.putExtra("type", "delete");
					   			i.putExtra("action", "job_history");
					   			i.putExtra("notify", false);
					   			i.putExtra("id", job_server_id+"");
					   			getActivity().startService(i);
		                	
		                	 // After deletion the app moves to WageSetup instead of reloading this
		                	 // list.
		                	 pubops.gotofragment(new WageSetup(),new String[]{}, new String[]{}, new String[]{}, new int[]{} );
		            	}
		            	else
		            	{
		            		Toast.makeText(getActivity(), "Unable to delete job that has tips data.", Toast.LENGTH_LONG).show();
		            	}
		               
		            }
		         });
				 
				 alertDialog.show();
				 
				 
				 
				
			}
			
		});
		
		
		// A dialog left open by MainActivity is dismissed when this screen is built.
		if(((MainActivity) getActivity()).global_dialog!=null) {
			
			((MainActivity) getActivity()).global_dialog.dismiss();
			
			boolean show_dialog = ((MainActivity) getActivity()).show_dialog_again;
			
		}
			
		
		
		
		return view;
		
		
	}
	
	/**
	 * Builds the basepay string: the base pay text, then each extra wage that is numeric and
	 * non-zero in slot order, then "0" padding up to ten entries. Trace: base "10" with slots 0 to
	 * 2 holding "12", "0" and "15" gives "10|12|15|" and count 2, then padding gives
	 * "10|12|15|0|0|0|0|0|0|0". Skipped wages shift later ones left. The result also replaces
	 * breakwages.
	 */
	public String save_basepay() {
		
		int count = 0;
		
		String tmpbhwg = txtbasepay.getText().toString();
		
		breakwages=tmpbhwg+"|";
		String tmp = "";
		String delemeter = "";
		for( int i=0;i<wage_values.length;i++) {
			if (wage_values[i]!=null) {
				if (pubops.isNumber(wage_values[i].getText().toString())) {
					if (Double.parseDouble(wage_values[i].getText().toString())!=0.0) {
						tmp = wage_values[i].getText().toString();
						delemeter = (i!=wage_values.length-1 ? "|" : "");	
						breakwages += tmp+delemeter;
						count++;
						
					} 
				}
			}
			
		}
		
		
		// j starts after the count of kept wages, so the total with base pay comes to ten; only
		// the last padding entry, j equal to 9, gets no trailing separator.
		for (int j=count+1;j<10;j++) {
			breakwages+="0"+(j!=9 ? "|" : "");
		}
		System.out.println(count+"="+breakwages+"MEEEEEOOOOOOW");
		return breakwages;
		
	}
	
	/**
	 * Rebuilds the wage rows for an edited job: hides and forgets the old rows, writes entry 0
	 * into basepay, and adds a prefilled row at slot i-1 for each later entry that is numeric and
	 * non-zero. Zero entries leave their slot empty. basepay must already be bound, which adops
	 * does before calling this.
	 */
	public void initialize_wages(String hourlywages) {
		String[] tempwages;
		
		// split drops trailing empty strings, so only a string made wholly of '|' gives no parts;
		// hourlywages then seeds the base pay, followed by eight zero slots.
		if (breakwages.split("\\|").length<=0) {
			
			breakwages=hourlywages+"|0|0|0|0|0|0|0|0";
		}
		tempwages =  breakwages.split("\\|");
		for (int j=0;j<wage_contan.length;j++) {
			if (wage_contan[j]!=null) {
				wage_contan[j].setVisibility(View.GONE);
			} 
		}
		
		wage_contan = new TableRow[] {null,null,null,null,null,null,null,null,null};
		wage_values = new EditText[] {null,null,null,null,null,null,null,null,null};
		wage_addons =  new TextView[] {null,null,null,null,null,null,null,null,null};
		wage_remons = new TextView[] {null,null,null,null,null,null,null,null,null};
		
		basepay.setText(tempwages[0]);
		
		
		// The arrays were just reset, so findnull returns 0 and the first-wage '+' is armed here;
		// adding slot 0 below clears it again when the job has a first extra wage.
		if (findnull()==0) {
			wageoneadd.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					wageoneadd.setOnClickListener(null);
					wageoneadd.setText("");
					add_wage_fields(0);
				}
				
				
			});
		}
		
		
		for (int i=1;i<tempwages.length;i++) {
			if (pubops.isNumber(tempwages[i])) {
				if (Double.parseDouble(tempwages[i])!=0.0) {
					
					add_wage_fields(i-1,Double.parseDouble(tempwages[i]));
					
				} 
				
			}
			
		}
	}
	
	/**
	 * Binds mult_wages and parses breakwages into the numeric wages array, reading non-numeric
	 * parts as 0. mult_wages must be bound before any add_wage_fields call, since that method
	 * appends rows to it.
	 */
	public void initialize_wages() {
		mult_wages = (TableLayout)mv.findViewById(R.id.mult_wages);
		
		String onfocus_hwage = breakwages;
		String[] tempwages = onfocus_hwage.split("\\|");
		// An empty split, from a string of separators only, falls back to the whole string plus
		// nine zeros.
		if (tempwages.length==0) {
			tempwages = new String[] {
				onfocus_hwage,"0","0","0","0","0","0","0","0","0"
			};
		}
		
		
		wages = new double[10];
		//initial wage 
		
		for (int i=0;i<tempwages.length;i++) {
			wages[i] = (pubops.isNumber(tempwages[i]) ? Double.parseDouble(tempwages[i]) : 0);
		}
		
		int empty_wage = findnull();
		
		if (empty_wage==0) {
			wageoneadd.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					wageoneadd.setOnClickListener(null);
					wageoneadd.setText("");
					add_wage_fields(0);
				}
				
				
			});
		}
		
	}
	
	
	/**
	 * Builds one wage row at slot cur_pos, prefilled with wage_value as text (15.0 shows as
	 * "15.0"), registers it in the four arrays and appends it to mult_wages. Only the newest row
	 * keeps its '+' and '-': the previous slot's controls are cleared, or for slot 0 the
	 * first-wage '+'. Slot cur_pos-1 must therefore hold a row when cur_pos is above 0.
	 */
	public void add_wage_fields (int cur_pos, double wage_value) {
		Activity act = getActivity();
		final int pos = cur_pos;
		
		android.widget.TableLayout.LayoutParams params1 = new android.widget.TableLayout.LayoutParams(android.widget.TableLayout.LayoutParams.FILL_PARENT, android.widget.TableLayout.LayoutParams.WRAP_CONTENT);
		LayoutParams params2 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		
		TableRow tr = new TableRow(act);
		
		tr.setLayoutParams(params1);
		
		TextView wagelab = new TextView(act);
		
		wagelab.setTextSize(18);
		wagelab.setTextColor(Color.WHITE);
		
		wagelab.setTypeface(null,Typeface.BOLD);
		// Base pay is wage 1, so slot 0 is labelled "Hourly Wage 2" and slot 8 "Hourly Wage 10".
		wagelab.setText("Hourly Wage "+(cur_pos+2));
		
		EditText wageval = new EditText(act);
		
		wageval.setLayoutParams(params2);
		
		wageval.setText(""+wage_value);
		
		wageval.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
	
	
		TextView waddon = new TextView(act);
		
		waddon.setTextSize(36);
		
		waddon.setPadding(10, 2, 10, 2);
		
		// Slot 8 is the last of the nine, so it gets no '+'.
		waddon.setText(cur_pos!=8 ? "+" : "");
		
		TextView wremon = new TextView(act);
		
		wremon.setTextSize(45);
		wremon.setPadding(10, 2, 10, 2);
		wremon.setTextColor(Color.RED);
		wremon.setText("-");
		
		//add field to array
		
		wage_contan[cur_pos] = tr;
		wage_values[cur_pos] = wageval;
		wage_addons[cur_pos] = waddon;
		wage_remons[cur_pos] = wremon;
		
		//remove subtract sign from previous operation except it is first render
		
		if (cur_pos==0) {
			wageoneadd.setOnClickListener(null);
			wageoneadd.setText("");
		} else {
			wage_addons[cur_pos-1].setOnClickListener(null);
			wage_remons[cur_pos-1].setOnClickListener(null);
			wage_addons[cur_pos-1].setText("");
			wage_remons[cur_pos-1].setText("");
		}
		
		
		tr.addView(wagelab);
		tr.addView(wageval);
		tr.addView(waddon);
		tr.addView(wremon);
				
		mult_wages.addView(tr);
		
		// The '+' adds a row at the first free slot after stripping the controls from the row
		// before that slot.
		waddon.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				int m_findnull = findnull();
				if (m_findnull != 0) {
					wage_addons[m_findnull-1].setOnClickListener(null);
					wage_remons[m_findnull-1].setOnClickListener(null);
					wage_addons[m_findnull-1].setText("");
					wage_remons[m_findnull-1].setText("");
				}
				add_wage_fields(m_findnull);
		
			}
			
			
		});
		
		// The '-' removes this row and hands '+' and '-' back to the previous row, or back to the
		// first-wage button for slot 0; pos is the slot captured when the row was built.
		wremon.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				remove_wage_field(pos);
				restore_wage_field_subtract(pos);
				
				if (pos==0) {
					wageoneadd.setText("+");
					
					wageoneadd.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							wageoneadd.setOnClickListener(null);
							wageoneadd.setText("");
							add_wage_fields(0);
						}
						
						
					});
				}
			}
			
			
		});
		
	}
	
		
	//add wage fields	
	public void add_wage_fields (int cur_pos) {
			
			// Same row builder with an empty input. Unlike the prefilled overload it does not
			// clear the previous row's '+' and '-': each caller (the first-wage button, a '+'
			// listener or restore_wage_field_subtract) strips them before calling.
			Activity act = getActivity();
			final int pos = cur_pos;
			
			android.widget.TableLayout.LayoutParams params1 = new android.widget.TableLayout.LayoutParams(android.widget.TableLayout.LayoutParams.FILL_PARENT, android.widget.TableLayout.LayoutParams.WRAP_CONTENT);
			LayoutParams params2 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			
			TableRow tr = new TableRow(act);
			
			tr.setLayoutParams(params1);
			
			TextView wagelab = new TextView(act);
			
			wagelab.setTextSize(18);
			wagelab.setTextColor(Color.WHITE);
			
			wagelab.setTypeface(null,Typeface.BOLD);
			wagelab.setText("Hourly Wage "+(cur_pos+2));
			
			EditText wageval = new EditText(act);
			
			wageval.setLayoutParams(params2);
			
			wageval.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		
		
			TextView waddon = new TextView(act);
			
			waddon.setTextSize(36);
			waddon.setPadding(10, 2, 10, 2);
			waddon.setText(cur_pos!=8 ? "+" : "");
			
			TextView wremon = new TextView(act);
			
			wremon.setTextSize(36);
			wremon.setPadding(10, 2, 10, 2);
			wremon.setTextColor(Color.RED);
			wremon.setText("-");
			
			wage_contan[cur_pos] = tr;
			wage_values[cur_pos] = wageval;
			wage_addons[cur_pos] = waddon;
			wage_remons[cur_pos] = wremon;
			
			
			tr.addView(wagelab);
			tr.addView(wageval);
			tr.addView(waddon);
			tr.addView(wremon);
					
			mult_wages.addView(tr);
			
			waddon.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					
					int m_findnull = findnull();
					if (m_findnull != 0) {
						wage_addons[m_findnull-1].setOnClickListener(null);
						wage_remons[m_findnull-1].setOnClickListener(null);
						wage_addons[m_findnull-1].setText("");
						wage_remons[m_findnull-1].setText("");
					}
					add_wage_fields(m_findnull);
			
				}
				
				
			});
			
			wremon.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					remove_wage_field(pos);
					restore_wage_field_subtract(pos);
					
					if (pos==0) {
						wageoneadd.setText("+");
						
						wageoneadd.setOnClickListener(new OnClickListener(){

							@Override
							public void onClick(View v) {
								wageoneadd.setOnClickListener(null);
								wageoneadd.setText("");
								add_wage_fields(0);
							}
							
							
						});
					}
				}
				
				
			});
			
			
		}
		
		
		/**
		 * After slot curpos is removed, gives slot curpos-1 a fresh '+' that re-adds at curpos and
		 * a fresh '-' that removes curpos-1 and repeats one slot further back. When curpos is 0
		 * the first-wage '+' is re-armed instead. Example: removing slot 2 leaves slot 1 with both
		 * controls.
		 */
		public void restore_wage_field_subtract(int curpos) {
			final int pos = curpos;
			if (curpos!=0) {
				wage_addons[curpos-1].setText("+");
				wage_addons[curpos-1].setVisibility(View.VISIBLE);
				wage_addons[curpos-1].setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						wage_addons[pos-1].setOnClickListener(null);
						wage_remons[pos-1].setOnClickListener(null);
						wage_addons[pos-1].setText("");
						wage_remons[pos-1].setText("");
						add_wage_fields(pos);
					}
					
					
				});
				wage_remons[curpos-1].setText("-");
				wage_remons[curpos-1].setVisibility(View.VISIBLE);
				wage_remons[curpos-1].setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
						if (pos!=0) {
							remove_wage_field(pos-1);
							restore_wage_field_subtract(pos-1);
						}
					}
					
					
				});
			} else {
				wageoneadd.setText("+");
				
				wageoneadd.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						wageoneadd.setOnClickListener(null);
						wageoneadd.setText("");
						add_wage_fields(0);
					}
					
					
				});
			}
		}
		
		/**
		 * Hides the row, empties it and nulls all four entries so findnull reports the slot free;
		 * the row stays attached to mult_wages as a GONE view. pos must hold a row on entry.
		 */
		public void remove_wage_field(int pos) {
			wage_contan[pos].setVisibility(View.GONE);
			wage_remons[pos].setOnClickListener(null);
			if (wage_contan[pos]!=null) {
				wage_contan[pos].removeAllViewsInLayout();
			} 
			
			wage_values[pos] = null;
			wage_contan[pos] = null;
			wage_addons[pos] = null;
			wage_remons[pos] = null; 
		}
		
	
		/**
		 * Returns the index of the first free slot, e.g. 2 when slots 0 and 1 are filled. When all
		 * nine are filled it also returns 0, so a result of 0 does not tell an empty slot 0 from a
		 * full set; the '+' controls rely on slot 8 having no '+'.
		 */
		public int findnull() {
			int j=0;
			for (int i=0;i<wage_values.length;i++) {
				if (wage_values[i]==null) {
					return i;
				}
			}
			return j;
		}	
	
	/**
	 * Fills t with one row per job whose id appears in tblterminatedjobs, sorted by startdate.
	 * Tapping the company cell opens the edit form through adops, and tapping the date cell offers
	 * re-activation. An empty result leaves t unchanged.
	 */
	public void records(TableLayout t) {
		
		String[] fields = {
				"id",
				"company",
				"enddate"
		};
		
		
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		
		
		String fcdate = df.format(c.getTime());
		
		Log.d("FOMATTED",fcdate);
		
		Cursor cursor = database.rawQuery("select * from tbljhistory where id IN (select jhistory_id FROM tblterminatedjobs) order by startdate",null);
		
			
		if (cursor.moveToFirst()){
			if (cursor.getCount()>0) {
				int count = 1;
				do {
					
					int j;
					
					TableRow r = new TableRow(getActivity());
					LayoutParams parent = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT
							);
					
					r.setLayoutParams(parent);
					// j starts at 1 to skip the id column; the id is read separately for the
					// listeners.
					for (j=1;j<fields.length;j++) {
						
						String color = (count%2 == 0) ? ((j%2 == 0) ? "#F7F5DF" : "#F7F5DF") :((j%2 == 0) ? "#F7F5DF" : "#F7F5DF") ;
						TextView tview = new TextView(getActivity());
						LayoutParams viewparams = new TableRow.LayoutParams(LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT,
								0.2f
								);
					
						tview.setLayoutParams(viewparams);
						tview.setTextAppearance(getActivity().getApplicationContext(), android.R.attr.textAppearanceMedium);
						tview.setPadding(13, 13, 13, 13);
						tview.setTextSize(16);
						//set alignment
						tview.setGravity(11);
						String vflog = cursor.getString(cursor.getColumnIndex(fields[j]));
						
						if (fields[j].compareTo("enddate")==0) {
							if (vflog.compareTo("")!=0 && vflog.compareTo(" ")!=0){
								
							}
							tview.setPadding(93, 13, 13, 13);
							
							// The shown termination date comes from PubOperations by job id,
							// replacing the enddate column value read into vflog.
							String end_job_date = pubops.getJobTerminiationDate(cursor.getInt(cursor.getColumnIndex("id")));
						
							vflog = pubops.convertsqldate(end_job_date, " ", true, true, false);
							reactivate_job_action(tview,cursor.getInt(cursor.getColumnIndex("id")));
						}
						
						if (fields[j].compareTo("company")==0) {
							tview.setPadding(23, 13, 13, 13);
							tview.setTextColor(Color.parseColor("#ff00ddff"));
						}
						
						tview.setText(vflog);
						if (j==1) {
							adops(tview,cursor.getInt(cursor.getColumnIndex("id")));
						}
						if (fields[j].compareTo("colorcode")==0) {
							tview.setText("  ");
							r.addView(tview);
						} else  {
							r.addView(tview);
						}
					
						
					}
			
					t.addView(r,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT
							));
					
					count++;
				}while(cursor.moveToNext());
			}
			
		}
		cursor.close();
	}
	
	/**
	 * Expects date as three space-separated parts (month name, day and year), as the form labels
	 * show them; getnum_month turns the name into its number. Fewer than three parts, or a
	 * non-numeric day or year, throw.
	 */
	public void initcalendarselector(String date,TextView monthval,TextView dayval,TextView yearval) {
		String[] elements = date.split(" ");
		monthval.setText(elements[0]);
		imonth = Integer.parseInt(pubops.getnum_month(elements[0]));
		dayval.setText(elements[1]);
		iday = Integer.parseInt(elements[1]);
		yearval.setText(elements[2]);
		iyear = Integer.parseInt(elements[2]);
	}
	
	/**
	 * Binds up and down to one stepper field. Month wraps 12 to 1 and 1 to 12 and is shown as a
	 * name looked up from the zero-padded number, e.g. 9 becomes "09". Day wraps 31 to 1 and 1 to
	 * 31 for every month, and year steps without a bound.
	 */
	public void tapdates(TextView up,TextView down,final TextView vtochange,final String type) {
		
		up.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
			//set value
				if (type.compareTo("month")==0) {
					imonth += 1;
					//check if go over limit
					if (imonth==13) {
						imonth=1;
					}
					
					vtochange.setText(pubops.get_monthname_equivalent((imonth<10 ? "0"+imonth : imonth+""), true));
				}
				
				if (type.compareTo("year")==0) {
					iyear += 1;
					vtochange.setText(iyear+"");
				}
				
				if (type.compareTo("day")==0) {
					iday+=1;
					if (iday==32) {
						iday=1;
					}
					vtochange.setText(iday<10 ? "0"+iday : iday+""); 
				}
				
				
			}
			
			
		});
		
		down.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if (type.compareTo("month")==0) {
					imonth -= 1;
					if (imonth==0) {
						imonth=12;
					}
					vtochange.setText(pubops.get_monthname_equivalent((imonth<10 ? "0"+imonth : imonth+""), true));
				}
				
				if (type.compareTo("year")==0) {
					iyear -= 1;
					
					vtochange.setText(iyear+"");
				}
				
				if (type.compareTo("day")==0) {
					iday-=1;
					if (iday==0) {
						iday=31;
					}
					vtochange.setText(iday<10 ? "0"+iday : iday+""); 
				}
			}
			
			
		});
	
	
	}
	
	/**
	 * Clears the X mark from every swatch except index, which is 1-based like the color ids; the
	 * mark at index is left as it was.
	 */
	public void  deselectothercolors(int index) {
		//clear the mark on all other colors
		for (int i=1;i<=15;i++) {
			String color_id = "color"+i;
			int resID = getResources().getIdentifier(color_id, "id", getActivity().getPackageName());
			TextView tviewcolor =(TextView)mv.findViewById(resID);
			if (i!=index) {
				tviewcolor.setText("");
			}
		}
	}
	
	/**
	 * Sets a focus listener that clears the field when it gains focus while holding exactly
	 * notempty. A view holds one focus listener, so each call replaces the one set before.
	 */
	public void emptybox(final EditText et,final String  notempty) {
		
		et.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (et.getText().toString().compareTo(notempty)==0) {
						et.setText("");
					}
					
				}
			}
			
		});
		
	}
	
	
	/**
	 * Upserts calcoptions to "2" in tblsetting: an existing row is updated with is_sync reset to
	 * 0, otherwise a new row is inserted.
	 */
	private void initcalcoption() {
		
		Cursor wageopt = database.rawQuery("select * from tblsetting where setting_name='calcoptions'",null);
		
		
		ContentValues values_available  = new ContentValues();
		
		values_available.put("setting_value", "2");
				
			if (wageopt.moveToFirst()) {
				if (wageopt.getCount()>0) {
			
					values_available.put("is_sync", 0);
					
					long cursor = database.update("tblsetting", values_available, " setting_name='calcoptions'", null);
				} else {
					values_available.put("setting_name","calcoptions");
					long rowid = database.insert("tblsetting", null, values_available);
				}
			} else {
				values_available.put("setting_name","calcoptions");
				long rowid = database.insert("tblsetting", null, values_available);
			}
		
		
	}
	
	/**
	 * Looks at the first tbljhistory row with the given jobno and returns true when its enddate is
	 * empty or startdate, a yyyy/MM/dd string, is on or before it; no matching row gives false.
	 */
	public boolean checkifexists(int jobno,String startdate) {
		boolean available=false;
		
		String query = "select * from tbljhistory where jobno="+jobno;
		Cursor cursor = database.rawQuery(query,null);
		if (cursor.moveToFirst()){
			if (cursor.getCount()>0) {
				//see if date falls within 
				String enddate  = cursor.getString(cursor.getColumnIndex("enddate"));
				
				if (enddate.compareTo("")==0) {
					available = true;
				}
				
				if (startdate.compareTo(enddate)<=0) {
					available = true;
				}
			}
			
		}
		cursor.close();
		return available;
	}
	
	/**
	 * Makes tview open the edit form for row idno: sets operation and rectoedit, shows the delete
	 * link, loads company, wages, default hours and dates, and marks the stored color. With no
	 * termination date the job radios are hidden and showsww appears only for job 2; otherwise the
	 * radio matching jobno is checked. The job number is then sent to the host through passData.
	 */
	public void adops(final TextView tview,final int idno) {
		
		tview.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				delJob.setVisibility(View.VISIBLE);
				
				operation="edit";
				//get id value to edit
				
				rectoedit = idno;
				
				//initialize the fields
				enddatebut.setText("Termination Date"+"\u00A0\u00A0"+"[change]");
				// These locals find the same views held by the fields of the same names.
				final EditText  companyname = (EditText)mv.findViewById(R.id.companyname);
				
				basepay = (EditText)mv.findViewById(R.id.txtbasepay);
				
				TextView  startdate = (TextView)mv.findViewById(R.id.startdate);
				TextView  enddate  = (TextView)mv.findViewById(R.id.enddate);
				TextView code = (TextView)mv.findViewById(R.id.code);
				RadioButton jobone = (RadioButton)mv.findViewById(R.id.jobone);
				RadioButton jobtwo = (RadioButton)mv.findViewById(R.id.jobtwo);
				
				ScrollView addjh = (ScrollView)mv.findViewById(R.id.addjh);
				
				//fetch datafrom database
				
				String query = "select * from tbljhistory where id="+idno;
				
				Cursor cursor = database.rawQuery(query,null);
				
				if (cursor.moveToNext()){
					if (cursor.getCount()>0) {
						companyname.setText(cursor.getString(cursor.getColumnIndex("company")));
						
						// breakwages takes the stored pipe string, so initialize_wages rebuilds
						// one row per non-zero extra wage.
						breakwages = cursor.getString(cursor.getColumnIndex("basepay"));
						
						initialize_wages(breakwages);
						
						
						startdate.setText(pubops.convertsqldate(cursor.getString(cursor.getColumnIndex("startdate")), " ", true, true, false));
						
						defaulthours.setText(cursor.getString(cursor.getColumnIndex("defaulthours")));
						
						// date1 keeps the raw stored start date, so the save check compares values
						// in the same format.
						date1 =  cursor.getString(cursor.getColumnIndex("startdate"));
						
						// Empty and single-space enddate values both count as no termination date.
						if (cursor.getString(cursor.getColumnIndex("enddate")).compareTo("")==0 || cursor.getString(cursor.getColumnIndex("enddate")).compareTo(" ")==0) {
							jobone.setVisibility(View.GONE);
							jobtwo.setVisibility(View.GONE);
							forjob =  cursor.getInt(cursor.getColumnIndex("jobno")) ;
							
							if (forjob==2) {
								showsww.setVisibility(View.VISIBLE);
							} else {
								showsww.setVisibility(View.GONE);
							}
							date2 = "";	
							enddate.setText("");
						} else {
							enddate.setText(pubops.convertsqldate(cursor.getString(cursor.getColumnIndex("enddate")), " ", true, true, false));;
							date2 = cursor.getString(cursor.getColumnIndex("enddate"));
							if (cursor.getInt(cursor.getColumnIndex("jobno")) == 1) {
								jobone.setChecked(true);
								jobtwo.setChecked(false);
								tojob=1;
							}
							if (cursor.getInt(cursor.getColumnIndex("jobno")) == 2) {
								jobone.setChecked(false);
								jobtwo.setChecked(true);
								tojob=2;
							}
							
							forjob = tojob;
						}
						
					
					 	// A null colorcode falls back to the default swatch color.
					 	if (cursor.getString(cursor.getColumnIndex("colorcode"))!=null) {
							colorcode = cursor.getString(cursor.getColumnIndex("colorcode"));
						} else {
							colorcode="#FBF1DB";
						}
						
						code.setText(colorcode);
						for (int j=0;j<pubops.colors.length;j++) {
							String color_id = "color"+(j+1);
							int resID = getResources().getIdentifier(color_id, "id", getActivity().getPackageName());
							TextView tviewcolor =(TextView)mv.findViewById(resID); 
							if (pubops.colors[j].compareTo(colorcode)==0) {
								tviewcolor.setText("X");
							} else {
								tviewcolor.setText("");
							}
							
							
							forjob = cursor.getInt(cursor.getColumnIndex("jobno"));
						}
						passData(forjob);
					}
					cursor.close();
					addjh.setVisibility(View.VISIBLE);
					
				}
				
				 AlertDialog alertDialog = new AlertDialog.Builder(
							getActivity()).create();
					// Setting Dialog Title
				 alertDialog.setTitle("");
						// Setting Dialog Message
				 alertDialog.setMessage("Select An Operation");

				 
				 
				 alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Edit", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	
			               
			               
			            }
			         });
				 
				 alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Cancel", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	
			            	
			               
			            }
			         });
				
				
			}
			
			
		});
		
	}
	
	/**
	 * Makes tview open a dialog whose Delete button removes row idno from tbljhistory and then
	 * opens WageSetup.
	 */
	public void adops2(final TextView tview,final int idno) {
		
		tview.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				operation="edit";
				//get id value to edit
				
				rectoedit = idno;
				
				AlertDialog alertDialog = new AlertDialog.Builder(
						getActivity()).create();
				// Setting Dialog Title
				alertDialog.setTitle("");
						// Setting Dialog Message
				alertDialog.setMessage("Select An Operation");

				 
				 alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Cancel", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	
			            	
			               
			            }
			         });
				
				 alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Delete", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			
			            	String where="id="+rectoedit;
	                	   	database.delete("tbljhistory", where, null);
	                	   	pubops.gotofragment(new WageSetup(),new String[]{}, new String[]{}, new String[]{}, new int[]{} );
			               
			               
			            }
			         });
				 
				 alertDialog.show();
			}
			
			
		});
		
	}
	
	/**
	 * Makes tview open a confirm dialog that ends job idno: enddate becomes today as yyyy/MM/dd,
	 * is_sync is reset to 0, and the app moves to WageSetup.
	 */
	public void end_job_action(final TextView tview,final int idno) {
		
		tview.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				AlertDialog alertDialog = new AlertDialog.Builder(
						getActivity()).create();
				// Setting Dialog Title
				alertDialog.setTitle("End Job Confirmation");
						// Setting Dialog Message
				alertDialog.setMessage("Are you sure you want to end the selected job?");
				
				 alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Cancel", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	dialog.dismiss();
			               
			            }
			         });
				 
				 alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Yes", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	// end the job				            				            	
			            	
			            	ContentValues values = new ContentValues();
			            	
			    			values.put("enddate", new SimpleDateFormat("yyyy/MM/dd").format(Calendar.getInstance().getTime()));
			    			
			    			values.put("is_sync", 0);
			    			
			    			String where="id="+idno;
			        	   	database.update("tbljhistory", values, where, null);
			    			
			        	   	
			        	   	pubops.gotofragment(new WageSetup(),new String[]{}, new String[]{}, new String[]{}, new int[]{} );
			               
			               
			            }
			         });
				 
				 alertDialog.show();
				
			}
			
			
		});
		
	}
	
	/**
	 * Makes tview open a confirm dialog that re-activates job idno: it clears enddate, resets
	 * is_sync and deletes the job's tblterminatedjobs link, which takes it out of the list that
	 * records builds.
	 */
	public void reactivate_job_action(final TextView tview,final int idno) {
		
		tview.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				AlertDialog alertDialog = new AlertDialog.Builder(
						getActivity()).create();
				// Setting Dialog Title
				alertDialog.setTitle("Re-activate Job Confirmation");
						// Setting Dialog Message
				alertDialog.setMessage("Do you want to re-activate the selected job?");
				
				 alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Cancel", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	dialog.dismiss();
			               
			            }
			         });
				 
				 alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Yes", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	// re-activate the job				            				            	
			            	
			            	ContentValues values = new ContentValues();
			            	
			    			values.put("enddate", "");
			    			
			    			values.put("is_sync", 0);
			    			
			    			String where="id="+idno;
			        	   	database.update("tbljhistory", values, where, null);
			    			
			        	    String where2="jhistory_id="+idno;
			        	   	database.delete("tblterminatedjobs", where2, null);
			        	   	
			        	   	pubops.gotofragment(new WageSetup(),new String[]{}, new String[]{}, new String[]{}, new int[]{} );
			               
			               
			            }
			         });
				 
				 alertDialog.show();
				
			}
			
			
		});
		
	}
	
	/**
	 * Tapping cb asks whether to make job idno the active job; Cancel unchecks cb, and Set as
	 * Default stores the id and opens WageSetup.
	 */
	public void add_action(final CheckBox cb,final int idno) {
		
		cb.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				AlertDialog alertDialog = new AlertDialog.Builder(
						getActivity()).create();
				// Setting Dialog Title
				alertDialog.setTitle("");
						// Setting Dialog Message
				alertDialog.setMessage("Select An Operation");
				
				 alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Cancel", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	cb.setChecked(false);
			               
			            }
			         });
				 
				 alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Set as Default", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	
			            	pubops.setActiveJobId(idno);
			            	
			            	pubops.gotofragment(new WageSetup(),new String[]{}, new String[]{}, new String[]{}, new int[]{} );

			            	               
			            }
			         });
				 
				 alertDialog.show();
				
			}
			
			
		});
		
	}
	

	/**
	 * Binds dataPasser to the host here, so the cast to OnDataPass happens once before any
	 * passData call.
	 */
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    dataPasser = (OnDataPass) activity;
	}

	/**
	 * Forwards the value to the host; an int job number widens to double.
	 */
	public void passData(double data) {
	    dataPasser.onDataPass(data);
	}
	
	/**
	 * Lists jobs whose enddate is today or later, or empty, in id order, with the active job
	 * checked. Stored dates are yyyy/MM/dd strings, so the SQL string comparison follows date
	 * order.
	 */
	public void dialogJobListView() {
		
		selected_job_pos = String.valueOf(pubops.getActiveJobId());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Select Job");
		
		//get not terminated jobs
		
		
		Calendar c = Calendar.getInstance();
		
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		
		String dateNow = df.format(c.getTime());
		
		
		String query = "select * from tbljhistory where (enddate >= '"+dateNow+"' OR enddate = '') order by id ASC";
		
		Log.d("SSSS",query);
		
		
		Cursor cur = database.rawQuery(query,null);
		 
		 final boolean[] just_selected = new boolean[] {false};
		
		if (cur.moveToFirst()){
			
			items = new String[cur.getCount()];
			item_ids = new String[cur.getCount()];
			
			if (cur.getCount()>0) {
				
				
				int i=0;
				do {
					
					if (String.valueOf(selected_job_pos).equalsIgnoreCase(cur.getString(cur.getColumnIndex("id")))) {
						
						// selected_count takes the position of the active job; if no row matches,
						// it keeps its earlier value.
						selected_count = i;
						
					}
					
					Log.d("JOBNO",cur.getString(cur.getColumnIndex("id")));
					
					Log.d("JOBNO_COUNT",String.valueOf(i));
					Log.d("JOBNO_SELECTEDCOUNT",String.valueOf(selected_count));
					Log.d("JOBNO_SELECTED",String.valueOf(selected_job_pos));
					
					
					items[i] = cur.getString(cur.getColumnIndex("company"));
					
					item_ids[i] = cur.getString(cur.getColumnIndex("id"));
					i++;
					
				} while(cur.moveToNext());
			}
		}
		
		builder.setSingleChoiceItems(items, selected_count,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				
				
				Log.d("WHICH",String.valueOf(i));
				
				temp_selected_job_pos = String.valueOf(i);
				
				Log.d("JOBNO_itemslength",String.valueOf(items.length));
				Log.d("JOBNO_SELECTED",String.valueOf(selected_job_pos));
				Log.d("JOBNO_TEMPSELECTED",temp_selected_job_pos);
				

				// The loop finds the tapped index and stores that row's id as the active job.
				for(int j =0; j < items.length;j++ ) {
					
					
					Log.d("JOBNO_i++",String.valueOf(j));
					if(Integer.parseInt(temp_selected_job_pos) == j) {
						
						
						Log.d("JOBNO_EQUAL",String.valueOf(item_ids[j]));
						
						pubops.setActiveJobId(Integer.parseInt(item_ids[j]));
						
						just_selected[0] = true;
						
						// Starting a fresh instance of the same activity class and finishing this
						// one rebuilds the app around the new active job.
						Activity act = getActivity();
						Intent intent = new Intent();
		                intent.setClass(act, act.getClass());
		                act.startActivity(intent);
		                act.finish();
		                
		                
					}
					
	               
				}
				
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	

	/**
	 * Lists jobs with a non-empty enddate on or before today; a tap only records its index in
	 * temp_selected_job_pos.
	 */
	public void dialogEndedJobListView() {
		
		selected_job_pos = String.valueOf(pubops.getActiveJobId());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Ended Jobs");
		
		//get ended jobs
		
		
		Calendar c = Calendar.getInstance();
		System.out.println("Current time => "+c.getTime());
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		String formattedDate = df.format(c.getTime());
		
		
		
		Log.d("FOMATTED",formattedDate);
		String query = "select * from tbljhistory where enddate <= '"+formattedDate+"' AND enddate != '' " + "  order by id ASC";
		
		Cursor cur = database.rawQuery(query,null);
		if (cur.moveToFirst()){
			
			items = new String[cur.getCount()];
			item_ids = new String[cur.getCount()];

			if (cur.getCount()>0) {
				
				
				int i=0;
				do {
					if (String.valueOf(selected_job_pos).equalsIgnoreCase(cur.getString(cur.getColumnIndex("id")))) {
						
						selected_count = i;
						
					}
					
					Log.d("JOBNO",cur.getString(cur.getColumnIndex("id")));
					
					Log.d("JOBNO_COUNT",String.valueOf(i));
					Log.d("JOBNO_SELECTEDCOUNT",String.valueOf(selected_count));
					Log.d("JOBNO_SELECTED",String.valueOf(selected_job_pos));
					
					
					items[i] = cur.getString(cur.getColumnIndex("company"));
					
					item_ids[i] = cur.getString(cur.getColumnIndex("id"));
					i++;
					
				} while(cur.moveToNext());
			}
		}
		
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				
				
				Log.d("WHICH",String.valueOf(i));
				
				temp_selected_job_pos = String.valueOf(i);
				
				Log.d("JOBNO_itemslength",String.valueOf(items.length));
				Log.d("JOBNO_SELECTED",String.valueOf(selected_job_pos));
				Log.d("JOBNO_TEMPSELECTED",temp_selected_job_pos);
				
				
			}
		});
		AlertDialog alert = builder.create();
		
		alert.show();
	}
	
	
	
}
