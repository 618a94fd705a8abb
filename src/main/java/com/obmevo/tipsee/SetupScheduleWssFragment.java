/*
 * Builds the screen for setting up a repeating default weekly work schedule for one job, with
 * header fields for start time, daily duration, start date and repeat weeks, a per-day table and a
 * list of reminder rows. On each resume, setDefaultJob picks the job and looks up the schedule
 * that covers today, then setDefaultScedulerDetail fills the screen from that schedule or from the
 * job's own defaults. Picker dialogs write the user's choices both into the fragment's fields and
 * into dayDetailses, and updateTable redraws the table from that list. Save validates the inputs,
 * writes the schedule, reminders and day rows through PubOperations, then reopens MainActivity on
 * its calendar. The day list and the table rows share indexes, so setUpPopupTable must run before
 * any code reads either of them.
 */
package com.obmevo.tipsee;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obmevo.tipsee.CustomeViews.NumberPicker;
import com.obmevo.tipsee.modules.Conversation;
import com.obmevo.tipsee.modules.DayDetails;
import com.obmevo.tipsee.modules.DefaultScheduler;
import com.obmevo.tipsee.modules.JobShiftDetail;
import com.obmevo.tipsee.modules.Reminder;
import com.obmevo.tipsee.modules.Validation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SetupScheduleWssFragment extends Fragment implements OnClickListener {
	View view;
	DbHelper dbhelper;
	PubOperations pubops;
	/**
	 * Static and set on every onCreateView, so it holds the activity of the most recently created
	 * instance of this fragment.
	 */
	static Context ctx;
	private TextView tvDSStartTime,tvDSStartDate,tvDefaultJobName;
	
	private TextView edtDSNumberOfHour;
	private EditText edtDScheduleRepeatWeek,edtDSchedulerOldLoadFor,edtDSchedulerWeekNumber;
	private LinearLayout llNotificationList;
	private TableLayout tableLayoutDays;
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
	SimpleDateFormat actionbarDateFormate= new SimpleDateFormat("MMMM dd, yyyy");
	
	/**
	 * Index 0 is the "EveryDay" row and indexes 1 to 7 are Sunday to Saturday, in the same order
	 * as the rows of tableLayoutDays; the click listeners and updateTable rely on this index
	 * match.
	 */
	private List<DayDetails> dayDetailses=new ArrayList<DayDetails>();
	/**
	 * stringedtDSNumberOfHour holds the header's daily duration in milliseconds, kept in step with
	 * number_of_hour_work and number_of_minute_work.
	 */
	private long startDate,stringedtDSNumberOfHour=0;
	private List<Reminder> reminderList=new ArrayList<>();
	private Calendar calendar=Calendar.getInstance();
	
	private JobShiftDetail defaultJobShiftDetail;
	private DefaultScheduler defaultSchedulerOld;
	/**
	 * scheduler_id 0 means no stored schedule is being edited, so Save inserts a new one and uses
	 * the id it gets back.
	 */
	private int  scheduler_id=0,number_of_hour_work=0,number_of_minute_work=0;
	/**
	 * Set by onActivityResult so that the next setDefaultJob uses job_id_ForInsert instead of the
	 * active job.
	 */
	private boolean isUpdateForDefault=false;
	private String job_id_ForInsert;
	
	
	public  String  notification_type[]={"Notification","Email"};
	/**
	 * Parallel to notification_time_inMin by index: the label at an index maps to the minutes at
	 * the same index, e.g. "2 hours" at index 3 maps to 120.
	 */
	public  String notification_time[]={"30 Minutes","45 Minutes","1 hour","2 hours","3 hours","4 hours","12 hours","1 days"};
	public  int notification_time_inMin[]={30,45,60,120,180,240,720,1440};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(
				R.layout.fragment_setup_schedule_wss, container, false);
		pubops=new PubOperations(getActivity(), getFragmentManager());
		dbhelper=new DbHelper(getActivity());
		ctx=getActivity();
		// Finds the views and builds the day table before onResume runs setDefaultJob, which
		// indexes dayDetailses and the table rows.
		initComponet();
		((MainActivity)getActivity()).show_view_all=false;
		((MainActivity)getActivity()).selected_page="setup_schedule_wss";
		
		return view;
	}
	private void initComponet() {
		
		//textview
		tvDSStartTime=(TextView)view.findViewById(R.id.tvDSStartTime);
		tvDSStartDate=(TextView)view.findViewById(R.id.tvDSStartDate);
		tvDefaultJobName=(TextView)view.findViewById(R.id.tvDefaultJobName);
		edtDSNumberOfHour=(TextView)view.findViewById(R.id.edtDSNumberOfHour);
		
		
		 //Layout
		llNotificationList=(LinearLayout)view.findViewById(R.id.llNotificationList);
		tableLayoutDays=(TableLayout)view.findViewById(R.id.tableLayoutDays);
		//edittext
		edtDScheduleRepeatWeek=(EditText)view.findViewById(R.id.edtDScheduleRepeatWeek);
		edtDSchedulerOldLoadFor=(EditText)view.findViewById(R.id.edtDSchedulerOldLoadFor);
		edtDSchedulerWeekNumber=(EditText)view.findViewById(R.id.edtDSchedulerWeekNumber);
		ImageView imageAddReminder=(ImageView)view.findViewById(R.id.imageAddReminder);
		
		TextView tvPopulateTable=(TextView)view.findViewById(R.id.tvPopulateTable);
		TextView tvSave=(TextView)view.findViewById(R.id.tvSave);
		TextView tvLoad=(TextView)view.findViewById(R.id.tvLoad);
		
		// Must run before the click listeners are set, because it fills dayDetailses with the
		// eight entries that later code reads by index.
		setUpPopupTable();
		
		tvDSStartTime.setOnClickListener(this);
		tvDSStartDate.setOnClickListener(this);
		edtDSNumberOfHour.setOnClickListener(this);
		imageAddReminder.setOnClickListener(this);
		tvPopulateTable.setOnClickListener(this);
		tvSave.setOnClickListener(this);
		tvLoad.setOnClickListener(this);
		
	}
	private void setUpPopupTable() {
		
		
		dayDetailses.add(new DayDetails("EveryDay"));
		
		dayDetailses.add(new DayDetails("Sunday"));
		dayDetailses.add(new DayDetails("Monday"));
		dayDetailses.add(new DayDetails("Tuesday"));
		dayDetailses.add(new DayDetails("Wednesday"));
		dayDetailses.add(new DayDetails("Thursday"));
		dayDetailses.add(new DayDetails("Friday"));
		dayDetailses.add(new DayDetails("Saturday"));
		
		 
		
		
		
		// One shared listener serves all eight checkboxes; the row it came from is found by the
		// position of the checkbox's parent inside the table.
		onCheckedChangeListener=new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Assumes the checkbox is a direct child of the inflated row, so its parent is
					// the row view itself.
					int row_index=
					tableLayoutDays.indexOfChild((View) buttonView.getParent());
							
							
							
				// The EveryDay row copies the header start time and duration into its own entry
				// and sets every entry's status, itself included, to the new checked state.
				if(row_index==0){//Everyday	
					dayDetailses.get(0).start_time=Conversation.getMili_from_ampm(tvDSStartTime.getText().toString());
					dayDetailses.get(0).total_hour=pubops.getMiliSecondFromHour(number_of_hour_work, number_of_minute_work);
					for(int i=0;i<dayDetailses.size();i++){
						dayDetailses.get(i).day_Status=isChecked?1:0;
					}
					
				}else{
					if(isChecked){
						
						dayDetailses.get(row_index).day_Status=1;
					}else{
						dayDetailses.get(row_index).day_Status=0;
					}
				}
				// Redraws all rows so the other checkboxes and their time and hour text match the
				// changed statuses.
				updateTable();
			}
		};
		
		LayoutInflater inflater=(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for(int i=0;i<dayDetailses.size();i++){
			View view=inflater.inflate(R.layout.table_row, null);
			TextView tvHour=(TextView) view.findViewById(R.id.tvHour);
			TextView tvTime=(TextView) view.findViewById(R.id.tvTime);
			
			// Copied into a final local so each anonymous listener keeps the index of its own row.
			final int finalI=i;
			tvHour.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showHourDialog(v,false,finalI);
					
				}
			});
			tvTime.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTimePickerDialog(v,false,finalI);
					
				}
			});
			
			
			TextView tvDay=(TextView) view.findViewById(R.id.tvDay);
			CheckBox checkBoxDayStatus=(CheckBox) view.findViewById(R.id.checkBoxDayStatus);
			checkBoxDayStatus.setChecked(true);
			checkBoxDayStatus.setOnCheckedChangeListener(onCheckedChangeListener);
			// Starts every day as checked, matching the checkbox state set just above.
			dayDetailses.get(i).day_Status=1;
			
			tvDay.setText(dayDetailses.get(i).day_name);
			tableLayoutDays.addView(view);
		}
		
	}
	
	/**
	 * Draws dayDetailses onto the table in three passes: first detach the checkbox listeners, then
	 * set checkbox, time and hour text, then reattach. Without the detach, each setChecked call
	 * would fire onCheckedChanged, which calls updateTable again.
	 */
	private void updateTable(){
		for(int i=0;i<tableLayoutDays.getChildCount();i++){
			
			// Rows past the end of dayDetailses are left as they are.
			if(i<dayDetailses.size()){
				CheckBox checkBoxDayStatus=(CheckBox) tableLayoutDays.getChildAt(i).findViewById(R.id.checkBoxDayStatus);
				checkBoxDayStatus.setOnCheckedChangeListener(null);
			}
		}
		
		for(int i=0;i<tableLayoutDays.getChildCount();i++){
			
			if(i<dayDetailses.size()){
				View view=tableLayoutDays.getChildAt(i);
				CheckBox checkBoxDayStatus=(CheckBox) view.findViewById(R.id.checkBoxDayStatus);
				TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
				TextView tvHour = (TextView) view.findViewById(R.id.tvHour);
				
				if(dayDetailses.get(i).day_Status==1){
					
					checkBoxDayStatus.setChecked(true);
					tvTime.setText(Conversation.getAMPM_From_milisecond(dayDetailses.get(i).start_time));
					// Shows the hour and minute parts of total_hour as "H:M HRS"; the minute part
					// is not zero padded here.
					tvHour.setText(pubops.getHourFromSecond(dayDetailses.get(i).total_hour)+":"+pubops.getMiniFromSecond(dayDetailses.get(i).total_hour)+" HRS");
				}else{
					// Unchecked days show blank time and hour text while their stored values stay
					// as they are.
					checkBoxDayStatus.setChecked(false);
					tvTime.setText("");
					tvHour.setText("");
				}
			}
		}
		
		
		for(int i=0;i<tableLayoutDays.getChildCount();i++){
				if(i<dayDetailses.size()){
				CheckBox checkBoxDayStatus=(CheckBox) tableLayoutDays.getChildAt(i).findViewById(R.id.checkBoxDayStatus);
				checkBoxDayStatus.setOnCheckedChangeListener(onCheckedChangeListener);
			}
		}
		
	}

	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tvDSStartTime:
			// Passing true with position -1 sends the picked value to the header field rather than
			// to a day row.
			showTimePickerDialog(v,true,-1);
			break;
		case R.id.edtDSNumberOfHour:
			showHourDialog(v,true,-1);
			break;
		case R.id.tvDSStartDate:
			showDatePicker();
			break;
		// These two ids belong to reminder rows, which get their own click listeners in
		// addReminder.
		case R.id.tvspinnerNotification:
			showDialogForSpinner(notification_type,v,"Choose Reminder Type");
			break;
		case R.id.spinnerMin:
			showDialogForSpinner(notification_time,v,"Choose Time Before Start For Reminder");
			break;
		case R.id.imageAddReminder:
			addReminder(-1);
				break;
		
		case R.id.tvPopulateTable:
			fillTable();
			break;
		case R.id.tvSave:
			processToSaveOrUpdate();
			break;
		case R.id.tvLoad:
			processToLoad();
			break;
		
			
		default:
			break;
		}
		
	}
	/**
	 * Loads a stored schedule for a week range the user enters: the week number of the current
	 * year and how many weeks to cover.
	 */
	private void processToLoad() {
		if(!Validation.isNumber(edtDSchedulerWeekNumber, true)){
			((MainActivity)getActivity()).showMessage("Enter valid week number");
			return;
		}
		if(!Validation.isNumber(edtDSchedulerOldLoadFor, true)){
			((MainActivity)getActivity()).showMessage("Enter valid number");
			return;
		}
		//load
		  Calendar calendar= Calendar.getInstance();
		  int year=calendar.get(Calendar.YEAR);
		  calendar.clear();
		  int weekNumber=Integer.parseInt(edtDSchedulerWeekNumber.getText().toString());
		  calendar.set(Calendar.YEAR, year);
		  calendar.set(Calendar.WEEK_OF_YEAR, weekNumber);
		  
		  long lowDate=calendar.getTimeInMillis();
		  // Adding to WEEK_OF_MONTH moves the date by whole weeks.
		  calendar.add(Calendar.WEEK_OF_MONTH,Integer.parseInt(edtDSchedulerOldLoadFor.getText().toString()));
		  long upDate=calendar.getTimeInMillis();
		  
		  DefaultScheduler defaultScheduler=pubops.getDefaultSchedule(String.valueOf(pubops.getActiveJobId()), lowDate, upDate);
		  if(defaultScheduler!=null){
			  // Stores the found schedule as defaultSchedulerOld, which setDefaultScedulerDetail
			  // reads to fill the header and the reminder rows.
			  defaultSchedulerOld=defaultScheduler;
			  reminderList.clear();
			  dayDetailses.clear();
			  reminderList.addAll(pubops.getDefaultReminderList(defaultScheduler.scheduler_id+""));
			  dayDetailses.addAll(pubops.getDefaultDayDetailsList(defaultScheduler.scheduler_id+""));
			  setDefaultScedulerDetail();
			  // Sets the repeat count to the number of weeks that was loaded.
			  edtDScheduleRepeatWeek.setText(edtDSchedulerOldLoadFor.getText());
			  ((MainActivity)getActivity()).showMessage("Loaded Successfully");
		  }else{
			  ((MainActivity)getActivity()).showMessage("There is no, Default schedule for this week");
			  
		  }
	}
	/**
	 * Writes the on-screen schedule: first the schedule row, then it deletes and reinserts that
	 * schedule's reminders and days. The stored reminders and days therefore match the screen
	 * exactly, and rows the user removed are gone.
	 */
	private void processToSaveOrUpdate() {
		if(!Validate()){
			return;
		}
		DefaultScheduler defaultSchedule=new DefaultScheduler();
		if(scheduler_id!=0){
			defaultSchedule.scheduler_id=scheduler_id;
		}
		defaultSchedule.job_id=defaultJobShiftDetail.job_id;
		// Parses the start time back from its displayed AM/PM text, the same form
		// showTimePickerDialog wrote.
		defaultSchedule.start_time=Conversation.getMili_from_ampm(tvDSStartTime.getText().toString().trim());
		defaultSchedule.start_date=startDate;
		defaultSchedule.number_of_hour=stringedtDSNumberOfHour;
		
		
		// Finds the week and year of the chosen start date, then rebuilds a date on a cleared
		// calendar at the first day of that week.
		Calendar calendar= Calendar.getInstance();
		calendar.setTimeInMillis(startDate);
		 int weekNumber=calendar.get(Calendar.WEEK_OF_YEAR);
		 int year=calendar.get(Calendar.YEAR);
		calendar.clear();
		// The week day is set before WEEK_OF_YEAR and YEAR, so from_date falls on the configured
		// first day of the start date's week, at midnight.
		calendar=getFisrDayOfWeek(calendar);
		calendar.set(Calendar.WEEK_OF_YEAR, weekNumber);
		calendar.set(Calendar.YEAR, year);
		
		defaultSchedule.from_date =calendar.getTimeInMillis();
		  int i=Integer.parseInt(edtDScheduleRepeatWeek.getText().toString());
		  // to_date is from_date moved forward by the repeat count in weeks; e.g. a repeat of 3
		  // gives a date 21 days after from_date.
		  calendar.add(Calendar.WEEK_OF_MONTH, i);
		 defaultSchedule.to_date=calendar.getTimeInMillis();
		defaultSchedule.repeat_for_week=Integer.parseInt(edtDScheduleRepeatWeek.getText().toString());
		
		int savedSchedulerId=scheduler_id;
		// When editing a stored schedule, the id is already on the object and the return value of
		// insert is not used; for a new schedule the returned row id becomes the id that the
		// reminders and days are saved under.
		if(savedSchedulerId!=0){
			 pubops.insertDefaultSchedule(defaultSchedule);
		}else{
			savedSchedulerId=(int) pubops.insertDefaultSchedule(defaultSchedule);
		}
		 //delete_reminder
		 pubops.deleteRemider(""+savedSchedulerId);
		 //Delete Days
		pubops.deleteDaysBySchedulerId(""+savedSchedulerId);
		 
		for(int k=0;k<llNotificationList.getChildCount();k++){
			View view=llNotificationList.getChildAt(k);
			TextView spinnerMin=(TextView) view.findViewById(R.id.spinnerMin);
			TextView tvspinnerNotification=(TextView) view.findViewById(R.id.tvspinnerNotification);
			String minute_sel=spinnerMin.getText().toString();
			int spinner_sel_minute=0;
			// Finds the index of the chosen label; if no label matches, the index stays 0, which
			// maps to 30 minutes.
			for(int b=0;b<notification_time.length;b++){
				if(notification_time[b].equalsIgnoreCase(minute_sel)){
					spinner_sel_minute=b;
				}
			}
			
			String message=tvspinnerNotification.getText().toString();
			int minute=notification_time_inMin[spinner_sel_minute];
			Reminder reminder=new Reminder();
			reminder.scheduler_id=savedSchedulerId;
			// Stores the chosen type label and the chosen time label as they are shown, plus the
			// minutes from the parallel array; setDefaultScedulerDetail puts these labels back
			// into the rows.
			reminder.reminder_type=message+"";
			reminder.reminder_before_type=minute_sel;
			reminder.reminder_time=minute;
			pubops.insertReminder(reminder);
		}
		// Every day entry, the EveryDay one included, is tagged with the saved id before the list
		// is inserted.
		for(int i1=0;i1<dayDetailses.size();i1++){
			dayDetailses.get(i1).scheduler_id=savedSchedulerId;
		}
		
		//Day Details
		pubops.insertDefaultDayDetails(dayDetailses);
		
		
		
		// After saving, a new MainActivity is started with the "open" extra set to "calendar", and
		// the current activity is closed.
		Intent intent=new Intent(getActivity(),MainActivity.class);
		intent.putExtra("open", "calendar");
		startActivity(intent);
		getActivity().finish();
	}
	
	/**
	 * Sets DAY_OF_WEEK from a 0 to 6 value, where 0 is Sunday and 6 is Saturday; any other value
	 * leaves the field unset, so the calendar falls back to the locale's first day of the week.
	 */
	private Calendar getFisrDayOfWeek(Calendar calendar) {
		switch (pubops.getMonthFirsDayOfWeek()) {
		case 0:
			 calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			break;
		case 1:
			calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			break;
		case 2:
			calendar.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
			break;
		case 3:
			calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
			break;
		case 4:
			calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
			break;
		case 5:
			calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
			break;
		case 6:
			calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
			break;
		}
		return calendar;
	}
	
	/**
	 * Checks the inputs in order and stops at the first failure with a message. The reminder check
	 * is the exception: it marks every bad row before returning.
	 */
	private boolean Validate() {
		if(defaultJobShiftDetail==null){
			((MainActivity)getActivity()).showMessage("Select Job First");
			return false;
		}
		
		// "00:00" and "00:00 HRS" are read as the unset text of the start time and duration
		// fields.
		if(tvDSStartTime.getText().toString().equals("00:00")){
			((MainActivity)getActivity()).showMessage("Select Start Time");
			return false;
		}
		if(edtDSNumberOfHour.getText().toString().equals("00:00 HRS")){
			((MainActivity)getActivity()).showMessage("Select No. of HRS");
			return false;
		}
		
		
		//DATE CHECK
				Calendar selectedCal=Calendar.getInstance();
				selectedCal.setTimeInMillis(startDate);
				Calendar currentCal=Calendar.getInstance();
				// Both dates are cut to midnight before comparing, so today's date passes and only
				// earlier days fail.
				Date selectedDate=pubops.setTimeToMidnight(selectedCal.getTime());
				Date currentDate=pubops.setTimeToMidnight(currentCal.getTime());
				if(selectedDate.before(currentDate)){
					((MainActivity)getActivity()).showMessage("Can't set schedule for past date");
					return false;
				}
		
		// The repeat field must be non-empty, numeric and not zero.
		if(edtDScheduleRepeatWeek.getText().toString().length()>0&&Validation.isNumber(edtDScheduleRepeatWeek, true)){
			if(Integer.parseInt(edtDScheduleRepeatWeek.getText().toString())==0){
				((MainActivity)getActivity()).showMessage("Repeat week for minimum 1 week");
				return false;
			}
		}else{
			((MainActivity)getActivity()).showMessage("Enter valid repeat number");
			return false;
		}
		
		boolean isError=false;
		if(llNotificationList.getChildCount()>0){
		for(int k=0;k<llNotificationList.getChildCount();k++){
			View view=llNotificationList.getChildAt(k);
			TextView spinnerMin=(TextView) view.findViewById(R.id.spinnerMin);
			TextView tvspinnerNotification=(TextView) view.findViewById(R.id.tvspinnerNotification);
			// Clears old error marks first, so a row fixed since the last try no longer shows an
			// error.
			spinnerMin.setError(null);
			tvspinnerNotification.setError(null);
			// "Select" is the unset text of a reminder field; it is compared without regard to
			// case.
			if(spinnerMin.getText().toString().equalsIgnoreCase("Select")){
				spinnerMin.setError("Select Notification Time");
				isError=true;
			}
			if(tvspinnerNotification.getText().toString().equalsIgnoreCase("Select")){
				tvspinnerNotification.setError("Select Notification Type");
				isError=true;
			}
		}
		if(isError){
			return false;
		}
	}
		// Fails only when every entry has status 0; a checked EveryDay entry by itself is enough
		// to pass.
		boolean isDeselectedAll=true;
		for(int i=0;i<dayDetailses.size();i++){
			if(dayDetailses.get(i).day_Status==1){
				isDeselectedAll=false;
			}
		}
		
		if(isDeselectedAll){
			((MainActivity)getActivity()).showMessage("Select at least on day for schedule");
			return false;
		}
		return true;
	}
	/**
	 * Copies the header start time and duration into every checked day and sets both to 0 for
	 * unchecked days, then redraws. For example, with a duration of 8 hours each checked day gets
	 * the millisecond value that pubops returns for 8 hours and 0 minutes.
	 */
	private void fillTable() {
		for(int i=0;i<tableLayoutDays.getChildCount();i++){
			
			if(i<dayDetailses.size()){
				if(dayDetailses.get(i).day_Status==1){
					dayDetailses.get(i).total_hour=pubops.getMiliSecondFromHour(number_of_hour_work, number_of_minute_work);
					dayDetailses.get(i).start_time=Conversation.getMili_from_ampm(tvDSStartTime.getText().toString());
				}else{
					dayDetailses.get(i).total_hour=0;
					dayDetailses.get(i).start_time=0;
				}
			}
		}
		updateTable();
	}
	
	
	/**
	 * Appends one reminder row whose two fields open list dialogs and whose delete icon removes
	 * the row.
	 */
	private void addReminder(int remine_id) {
		LayoutInflater Inflater=LayoutInflater.from(getActivity());
	    View view= Inflater.inflate(R.layout.notification_item, null);
	    // The view id is the row's position at the time it was added; later deletions do not
	    // renumber the rows.
	    view.setId(llNotificationList.getChildCount());
	    
	    //spinnerMin
	    final TextView spinnerMin=(TextView) view.findViewById(R.id.spinnerMin);
	    final TextView tvspinnerNotification=(TextView) view.findViewById(R.id.tvspinnerNotification);
	    	 spinnerMin.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDialogForSpinner(notification_time,v,"Choose Time Before Start For Reminder");
					
				}
			});
	    	 
	    	 
	    	 tvspinnerNotification.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showDialogForSpinner(notification_type,v,"Choose Reminder Type");
						
					}
				});
	    	 
	    	 
	     
	    	 ImageView imageDelete=(ImageView) view.findViewById(R.id.imageDelete);
	    	 imageDelete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					  // The delete icon sits two levels inside the row, so the grandparent of the
					  // icon is the row that gets removed.
					  View ll=(View) v.getParent();
					  View ll2=(View) ll.getParent();
					  llNotificationList.removeView(ll2);
					  llNotificationList.invalidate();
					
				}
			});
	    	
	    	llNotificationList.addView(view);
	    
	}
	
	
	@SuppressLint("NewApi")
	private void showHourDialog(final View viewToSent,final boolean workTime,final int position) {
		Calendar mcurrentTime = Calendar.getInstance();
		int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
		int minute = mcurrentTime.get(Calendar.MINUTE);
		TimePickerDialog mTimePicker;
		mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timePicker, int selectedHour,
					int selectedMinute) {
				
				String strMin=selectedMinute<10?"0"+selectedMinute:String.valueOf(selectedMinute);
				// A true workTime updates the header duration, both as milliseconds and as
				// separate hours and minutes; otherwise only the total_hour of the day at the
				// given position changes.
				if(workTime){
					stringedtDSNumberOfHour=pubops.getMiliSecondFromHour(selectedHour, selectedMinute);
					number_of_hour_work=selectedHour;
					number_of_minute_work=selectedMinute;
				}else{
					dayDetailses.get(position).total_hour=pubops.getMiliSecondFromHour(selectedHour, selectedMinute);
				}
				// Pads the minute to two digits but not the hour, e.g. 8 and 5 give "8:05 HRS".
				String total_hour=selectedHour+":"+strMin+" HRS";
				((TextView)viewToSent).setText(total_hour);
			}
		}, hour, minute, true);//Yes 24 hour time
		mTimePicker.setTitle("Select Time");
		mTimePicker.show();
	}
	/**
	 * Same result as showHourDialog, but with the custom NumberPicker dialog; here the minute is
	 * not padded, e.g. "8:5 HRS".
	 */
	private void showHourDialog2(final View viewToSent,final boolean workTime,final int position) {
		//custom dialog
		final Dialog dialog = new Dialog(getActivity());
		dialog.setContentView(R.layout.number_picker_dialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));

		Button ok = (Button) dialog.findViewById(R.id.button1);
		Button cancel = (Button) dialog.findViewById(R.id.button2);
		final NumberPicker np = (NumberPicker) dialog.findViewById(R.id.numberPicker1);
		final NumberPicker np2 = (NumberPicker) dialog.findViewById(R.id.numberPicker2);
		


		// set listener
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				int hour=np.getCurrentNumber();
				int minute=np2.getCurrentNumber();
				if(workTime){
					stringedtDSNumberOfHour=pubops.getMiliSecondFromHour(hour, minute);
					
					number_of_hour_work=hour;
					number_of_minute_work=minute;
				}else{
					dayDetailses.get(position).total_hour=pubops.getMiliSecondFromHour(hour, minute);
				}
				String total_hour=hour+":"+minute+" HRS";
				((TextView)viewToSent).setText(total_hour);
				
				
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				dialog.dismiss();
			}
		});

		dialog.show();

	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including after onActivityResult, so a job passed back from
		// another screen is used right away.
		setDefaultJob();
	}
	private void setDefaultJob() {
		JobShiftDetail jobShiftDetail=null;
		// Picks the job given by the activity result if one arrived, otherwise the active job.
		if(isUpdateForDefault){
			jobShiftDetail=pubops.selectJobDetail(job_id_ForInsert);
		}else{
		 jobShiftDetail=pubops.selectJobDetail(String.valueOf(pubops.getActiveJobId()));
		}
		// Replaces the held job only when none is held yet or the job id has changed.
		if(defaultJobShiftDetail==null){
			defaultJobShiftDetail=jobShiftDetail;
		}else if(defaultJobShiftDetail.job_id!=jobShiftDetail.job_id){
			defaultJobShiftDetail=jobShiftDetail;
		}
		
		Calendar instance = Calendar.getInstance();
		if(defaultJobShiftDetail!=null){
			// Looks up the schedule of this job that covers the current moment.
			DefaultScheduler defaultSchedule= pubops.getDefaultSchedule(defaultJobShiftDetail.job_id+"", instance.getTimeInMillis());
			// The screen is refilled only when the schedule changes: it disappears, it is found
			// for the first time, or a different id is found. If the schedule stays the same, the
			// user's edits stay on screen.
			if(defaultSchedule==null){
				defaultSchedulerOld=null;
				scheduler_id=0;
				setDefaultScedulerDetail();
			}else if(defaultSchedulerOld==null){
				scheduler_id=defaultSchedule.scheduler_id;
				defaultSchedulerOld=defaultSchedule;
				setDefaultScedulerDetail();
			}else if(defaultSchedule.scheduler_id!=defaultSchedulerOld.scheduler_id){
				
				scheduler_id=defaultSchedule.scheduler_id;
				defaultSchedulerOld=defaultSchedule;
				setDefaultScedulerDetail();
			}
			
			
		}
	}
	/**
	 * Fills the screen from defaultSchedulerOld if there is one, otherwise from the job's
	 * defaults, otherwise only the start date. With a stored schedule, both lists are first
	 * replaced by the rows stored under its id.
	 */
	private void setDefaultScedulerDetail() {
		
		if(defaultSchedulerOld!=null){
		reminderList.clear();
		  dayDetailses.clear();
		  reminderList.addAll(pubops.getDefaultReminderList(defaultSchedulerOld.scheduler_id+""));
		  dayDetailses.addAll(pubops.getDefaultDayDetailsList(defaultSchedulerOld.scheduler_id+""));
		  
		}
		
		
		
		
		
		if(defaultJobShiftDetail!=null){
			
			
			//default Job
			
			tvDefaultJobName.setText("Job: "+defaultJobShiftDetail.name);
			
			if(defaultSchedulerOld!=null){
			//Default time
			tvDSStartTime.setText(Conversation.getAMPM_From_milisecond(defaultSchedulerOld.start_time));
			
			//Default No. of hr
			stringedtDSNumberOfHour=defaultSchedulerOld.number_of_hour;
			
			// Splits the stored duration into hour and minute parts for the header text and for
			// later fillTable calls.
			number_of_hour_work=(int) pubops.getHourFromSecond(defaultSchedulerOld.number_of_hour);
			number_of_minute_work=(int) pubops.getMiniFromSecond(defaultSchedulerOld.number_of_hour);
			
			edtDSNumberOfHour.setText(number_of_hour_work+":"+number_of_minute_work+" HRS");
			
			//Default Repeat week
			
			edtDScheduleRepeatWeek.setText(defaultSchedulerOld.repeat_for_week+"");
			
			startDate=defaultSchedulerOld.start_date;
			
			// Both startDate and the date label come from this.calendar's current time.
			Date date = this.calendar.getTime();
			startDate=date.getTime();
			this.calendar.setTimeInMillis(startDate);
			tvDSStartDate.setText(actionbarDateFormate.format(date));
			
			//Default notification
			llNotificationList.removeAllViews();
			for(int i=0;i<reminderList.size();i++){
				// addReminder appends one row at a time, so row i is the one just added, and it
				// gets reminder i's labels.
				addReminder(i);
				if(llNotificationList.getChildCount()>i){
				Reminder reminder=reminderList.get(i);
				View view=llNotificationList.getChildAt(i);
				TextView spinnerMin=(TextView) view.findViewById(R.id.spinnerMin);
				TextView tvspinnerNotification=(TextView) view.findViewById(R.id.tvspinnerNotification);
				spinnerMin.setText(reminder.reminder_before_type);
				tvspinnerNotification.setText(reminder.reminder_type);	
				}
			}
			
			updateTable();
			
			}else{
				//default Start time
				tvDSStartTime.setText(""+Conversation.getAMPM_From_milisecond(defaultJobShiftDetail.starting_time));
				
				//Default No. of hr
				stringedtDSNumberOfHour=TimeUnit.HOURS.toMillis(defaultJobShiftDetail.defaul_time);
				number_of_hour_work=(int) pubops.getHourFromSecond(stringedtDSNumberOfHour);
				number_of_minute_work=(int) pubops.getMiniFromSecond(0);
				
				edtDSNumberOfHour.setText(number_of_hour_work+":"+number_of_minute_work+" HRS");
				Log.d("defaultJobShiftDetail", defaultJobShiftDetail.starting_date+" ==");
				
				

					Calendar startCalendar = Calendar.getInstance();
					calendar.setTimeInMillis(startCalendar.getTimeInMillis());
				
				Date date = calendar.getTime();
				startDate=date.getTime();
				tvDSStartDate.setText(actionbarDateFormate.format(date));
				
				//Default notification
				llNotificationList.removeAllViews();
			
				// Uses fixed indexes 0 to 7, so dayDetailses must hold all eight entries: EveryDay
				// off, Sunday to Saturday on.
				dayDetailses.get(0).day_Status=0;
				dayDetailses.get(1).day_Status=1;
				dayDetailses.get(2).day_Status=1;
				dayDetailses.get(3).day_Status=1;
				dayDetailses.get(4).day_Status=1;
				dayDetailses.get(5).day_Status=1;
				dayDetailses.get(6).day_Status=1;
				dayDetailses.get(7).day_Status=1;
			// fillTable then copies the job's start time and duration into the seven checked days
			// and redraws the table.
			fillTable();
			}
			
			
		}else{
			// With no job there is only an empty job label and today as the start date.
			tvDefaultJobName.setText("Job: "+"");
			
			//Default Start date 
			Calendar startCalendar = Calendar.getInstance();
			calendar.setTimeInMillis(startCalendar.getTimeInMillis());
			
			Date date = calendar.getTime();
			startDate=date.getTime();
			tvDSStartDate.setText(actionbarDateFormate.format(date));
			
		}
		
	}
	
	
	/**
	 * Shows the given strings in a list dialog and writes the tapped one into the clicked
	 * TextView. Validate and Save later read that text back.
	 */
	private void showDialogForSpinner(final String item[], final View viewClick,
			String message) {

		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custome_spinner_dialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		TextView title = (TextView) dialog.findViewById(R.id.tvCustomeTimePickerTitle);
		title.setText(message);
		final ListView listview = (ListView) dialog.findViewById(R.id.lineaseCustomeSpinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getActivity(), R.layout.spinner_textview, item);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int possition,
					long arg3) {

				((TextView) viewClick).setText(item[possition]);
				dialog.dismiss();
			}

		});

		dialog.show();
	}

	
	/**
	 * The time is built on a cleared calendar, so the result is a time of day measured from the
	 * epoch date in the default time zone. A position of -1 updates only the header text; any
	 * other position also stores the value on that day.
	 */
	private void showTimePickerDialog(final View setToView, final boolean workTime, final int posstion) {
		Calendar mcurrentTime = Calendar.getInstance();
		int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
		int minute = mcurrentTime.get(Calendar.MINUTE);
		TimePickerDialog mTimePicker;
		mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timePicker, int hour,
					int minute) {
				
				// 12-hour value plus AM/PM flag; midnight becomes 12 PM, which the lenient calendar rolls to 00:00
				int hour12=hour;
				int pmString=0;
				// For example, 13 becomes hour 1 with PM. Noon stays hour 12 with AM, which the
				// lenient calendar reads as 12:00 noon.
				if(hour>12){
					hour12=hour-12;
					pmString=1;
				}else if(hour==0){
					hour12=hour+12;
					pmString=1;
				}
				
				
				
				String strMin=minute<10?"0"+minute:String.valueOf(minute);
				Log.d("ssssss",hour+":"+minute );
				
				Calendar instance = Calendar.getInstance();
				instance.clear();
				instance.set(Calendar.HOUR, hour12);
				instance.set(Calendar.MINUTE, minute);
				instance.set(Calendar.AM_PM, pmString);
				
				((TextView)setToView).setText(Conversation.getAMPM_From_milisecond(instance.getTimeInMillis()));
				if(posstion!=-1){
					dayDetailses.get(posstion).start_time=instance.getTimeInMillis();
				}
			}
		}, hour, minute, false);
		mTimePicker.setTitle("Select Time");
		mTimePicker.show();
		
	}
	/**
	 * The calendar is cleared and given today's date, so both the dialog's first value and the
	 * picked date are at midnight.
	 */
	private void showDatePicker() {
		 final Calendar calendar2= Calendar.getInstance();
		 int year=calendar2.get(Calendar.YEAR);
		 int month=calendar2.get(Calendar.MONTH);
		 int day=calendar2.get(Calendar.DAY_OF_MONTH);
		 calendar2.clear();
		calendar2.set(Calendar.YEAR, year);
		calendar2.set(Calendar.MONTH, month);
		calendar2.set(Calendar.DAY_OF_MONTH, day);
		DatePickerDialog datePickerDialog	= new DatePickerDialog(getActivity(),
		            new DatePickerDialog.OnDateSetListener() {
		                @Override
		                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

		                    calendar2.set(Calendar.YEAR, year);
		                    calendar2.set(Calendar.MONTH, monthOfYear);
		                    calendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		                    Date date = calendar2.getTime();
		                    // Only startDate and the label change; the table and schedule are not
		                    // touched until Save.
		                    startDate=date.getTime();
		                    
		                    tvDSStartDate.setText(actionbarDateFormate.format(date));
		                }

		            }, year, month, day);
		datePickerDialog.show();
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 with RESULT_OK hands over a job id, which the following onResume uses
		// through setDefaultJob.
		if(requestCode==2&&resultCode==Activity.RESULT_OK){
			isUpdateForDefault=true;
			job_id_ForInsert=data.getStringExtra("job_id");
			
		}
		
	}
	

}
