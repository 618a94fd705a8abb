/*
 * Shows a month calendar with a list below it of each day's sign-in/out records or planned
 * schedules, all filtered by one job id. onCreateView builds the PubOperations helper.
 * initComponenet then settles the job filter from MainActivity flags, and createCalendarDialog
 * builds the header, the weekday row, the day grid and their listeners. Every month change
 * (buttons, swipe or date picker) changes the shared `month` calendar and then calls
 * refreshCalendar, which recomputes the grid, the title and the summary list. Tapping a grid day
 * or a summary row opens SchedulerWssFragment through pubops.customgotofragment, passing the date
 * and, when one exists, a check-in/out record id.
 */
package com.obmevo.tipsee;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obmevo.tipsee.calendar.CalendarAdapter;
import com.obmevo.tipsee.calendar.MonthNameAdapter;
import com.obmevo.tipsee.modules.Conversation;
import com.obmevo.tipsee.modules.DayDetails;
import com.obmevo.tipsee.modules.DefaultScheduler;
import com.obmevo.tipsee.modules.JobCheckInOut;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The host activity must be MainActivity, because several methods cast getActivity() to it to read
 * and set shared page flags.
 */
public class CalendarWssFragment extends Fragment {
	/**
	 * Root of the inflated layout; it is assigned in onCreateView before initComponenet looks up
	 * its children.
	 */
	View view;

	/**
	 * Built in createCalendarDialog and fed every touch that reaches the day grid, so flings can
	 * change the month.
	 */
	private GestureDetector swipeDetector;

	/**
	 * Only animates the month change; the month actually shown is held in `month`.
	 */
	private ViewFlipper calendarSwitcher;
	private TextView textViewMonth;
	private ImageButton imageButtonPrevious;
	private GridView gridViewDay;
	private GridView gridViewCalender;
	/**
	 * The one mutable month state for the whole fragment; it starts at the current date and is
	 * changed in place by the navigation methods. It is also handed to CalendarAdapter, and
	 * refreshCalendar asks the adapter to recompute its days after each change.
	 */
	private GregorianCalendar month;
	/**
	 * Weekday header labels in display order; its size also sets the column count of both grids.
	 */
	private List<String> listDay;
	private CalendarAdapter adapter;
	private Date maxDate;
	PubOperations pubops;
	DbHelper dbhelper;
	private ImageView imageDisplayRecordList;

	private boolean isCheckInClick;
	SimpleDateFormat actionbarDateFormate = new SimpleDateFormat("MM/dd/yyyy");
	/**
	 * Gives the full weekday name in the default locale, which getFutureSchedule receives as its
	 * day key.
	 */
	SimpleDateFormat dayName = new SimpleDateFormat("EEEE");

	/**
	 * Container that calendar_dialog is inflated into; the calendar's child views are looked up
	 * through it.
	 */
	private LinearLayout dialog;
	/**
	 * calendarSummery is emptied and refilled with one row per record on every refresh.
	 */
	private LinearLayout calendarSummery,calendarSummeryMain;
	/**
	 * Job filter string passed to every pubops query and to the adapter; it keeps this initial
	 * value unless initComponenet replaces it with the active job id.
	 */
	private String job_id_search = "-2";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_calendar_wss, container, false);

		// pubops must exist before initComponenet runs, because that method and everything it
		// calls query it.
		pubops = new PubOperations(getActivity(), getFragmentManager());
		dbhelper = new DbHelper(getActivity());
		initComponenet();

		// Logs a select_content analytics event each time the view is created.
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "6");
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "WSS Calendar");
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "wss_calendar_page");
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

		((MainActivity)getActivity()).show_view_all = true;
		((MainActivity)getActivity()).selected_page = "calendar_wss";
		return view;
	}

	/**
	 * The job filter must be final before createCalendarDialog runs, because that value goes to
	 * the adapter and to every summary query.
	 */
	private void initComponenet(){
		dialog = (LinearLayout) view.findViewById(R.id.calendarView);
		calendarSummery = (LinearLayout) view.findViewById(R.id.calendarSummery);
		calendarSummeryMain = (LinearLayout) view.findViewById(R.id.calendarSummeryMain);

		// Setting a listener makes the container clickable, so taps on it are consumed and do
		// nothing.
		calendarSummeryMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});

		((MainActivity)getActivity()).show_all_records = true;
		Log.d("123xx", "000"+job_id_search);
		if(((MainActivity)getActivity()).selected_others){
			Log.d("123xx", "456");
			((MainActivity)getActivity()).show_all_records = false;
			((MainActivity)getActivity()).selected_others = false;
			job_id_search = String.valueOf(pubops.getActiveJobId());
			Log.d("123xx", "456==" + job_id_search);
		}

		// The first argument is passed on unchanged to CalendarAdapter as its sinIn value.
		createCalendarDialog("2012-12-02", job_id_search);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * move to previous month
	 */
	private final void onPreviousMonth() {
		calendarSwitcher.setInAnimation(getActivity(), R.anim.in_from_left);
		calendarSwitcher.setOutAnimation(getActivity(), R.anim.out_to_right);

		calendarSwitcher.showPrevious();

		if (month.get(GregorianCalendar.MONTH) == month
				.getActualMinimum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) - 1),
					month.getActualMaximum(GregorianCalendar.MONTH), 1);
		} else {
			month.set(GregorianCalendar.MONTH,
					month.get(GregorianCalendar.MONTH) - 1);
		}

		refreshCalendar();
	}

	/**
	 * move to next month
	 */
	private final void onNextMonth() {

		calendarSwitcher.setInAnimation(getActivity(), R.anim.in_from_right);
		calendarSwitcher.setOutAnimation(getActivity(), R.anim.out_to_left);

		calendarSwitcher.showNext();

		if (month.get(GregorianCalendar.MONTH) == month
				.getActualMaximum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) + 1),
					month.getActualMinimum(GregorianCalendar.MONTH), 1);
		} else {
			month.set(GregorianCalendar.MONTH,
					month.get(GregorianCalendar.MONTH) + 1);
		}

		refreshCalendar();
	}

	/**
	 * The picker opens on the current `month` date. Only the chosen year and month are used; the
	 * chosen day is ignored.
	 */
	private DatePickerDialog createDialogWithoutDateField() {
		DatePickerDialog dpd = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						onMonthChange(monthOfYear, year);
					}
				}, month.get(Calendar.YEAR), month.get(Calendar.MONTH),
				month.get(Calendar.DAY_OF_MONTH));

		return dpd;
	}

	/**
	 * Always plays the forward animation, whichever direction the jump goes. It sets day 1 of the
	 * chosen month; monthOfYear is zero-based, so 2 means March.
	 */
	private final void onMonthChange(int monthOfYear, int year) {
		calendarSwitcher.setInAnimation(getActivity(), R.anim.in_from_right);
		calendarSwitcher.setOutAnimation(getActivity(), R.anim.out_to_left);
		calendarSwitcher.showNext();

		month.set(year, monthOfYear, 1);
		refreshCalendar();
	}

	/**
	 * Rotates the weekday names so the row starts at the index from getMonthFirsDayOfWeek. For
	 * example, a start of 1 gives indexes 1,2,3,4,5,6,0. The wrap at 7 assumes the array holds
	 * seven names and the start index lies in 0..6.
	 */
	private void setDayValue() {
		listDay.clear();
		// This local array hides the SimpleDateFormat field of the same name within this method.
		String[] dayName = getResources().getStringArray(R.array.day);
		int day = pubops.getMonthFirsDayOfWeek();
		for (int i = 0; i < dayName.length; i++) {
			listDay.add(dayName[day]);
			day = day + 1;
			if (day == 7) {
				day = 0;
			}
		}
		gridViewDay.setNumColumns(listDay.size());
		gridViewDay.setAdapter(new MonthNameAdapter(getActivity(), listDay));
	}

	/**
	 * Steps run in this order: column count, adapter day recompute, redraw, month title, and
	 * finally the rebuild of the summary list for the new month.
	 */
	public void refreshCalendar() {
		gridViewCalender.setNumColumns(listDay.size());
		adapter.refreshDays();
		adapter.notifyDataSetChanged();
		textViewMonth.setText(android.text.format.DateFormat.format(
				"MMMM yyyy", month).toString().toUpperCase());
		processToCreateReport();
	}

	/**
	 * Clears the summary list, then asks for records for every day of the month. A 30-day month
	 * makes 30 setDataForDay calls, each with a local-midnight calendar.
	 */
	private void processToCreateReport(){
		int firstDay = month.getActualMinimum(Calendar.DAY_OF_MONTH);
		int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);

		calendarSummery.removeAllViews();
		for (int i = firstDay; i <= lastDay; i++) {
			Calendar c = Calendar.getInstance();
			// clear() zeroes the time fields, so each day starts at 00:00:00.000. Setting day,
			// month and year in this order is safe because the fields are only resolved when the
			// time is read.
			c.clear();
			c.set(Calendar.DAY_OF_MONTH, i);
			c.set(Calendar.MONTH, month.get(Calendar.MONTH));
			c.set(Calendar.YEAR, month.get(Calendar.YEAR));
			setDataForDay(c);
		}
	}

	/**
	 * Queries one day's window, from the selected midnight to 23:59:59 of that same day, and
	 * renders the first non-empty source. Priority is actual check-ins, then week-schedule
	 * entries, then future day details. A day counts as future only when it is after today's
	 * midnight, so today uses the past branch.
	 */
	private void setDataForDay(Calendar selectedDateCal){
		Calendar currectDateCal = Calendar.getInstance();
		Date currentDate = pubops.setTimeToMidnight(currectDateCal.getTime());

		// currectDateCal is reused: it first yields today's midnight, then becomes the end of the
		// selected day.
		currectDateCal.setTimeInMillis(selectedDateCal.getTimeInMillis());
		currectDateCal.set(Calendar.HOUR_OF_DAY, 23);
		currectDateCal.set(Calendar.MINUTE, 59);
		currectDateCal.set(Calendar.SECOND, 59);

		List<JobCheckInOut> list = null;
		List<DayDetails> list_day_details = null;
		List<JobCheckInOut> list_checkin_week_schedule = null;
		int is_actual_schedule = 0;
		int is_week_schedule = 0;
		int is_schedule_week = 0;
		int is_future_schedule = 0;

		// Future days query planned schedules and week-schedule entries; today and earlier days
		// query actual check-ins and week-schedule entries. The two week-schedule counters differ
		// by branch but render the same list.
		if(currentDate.before(selectedDateCal.getTime())){
			String day = "";
			day = dayName.format(selectedDateCal.getTime());
			list_day_details = pubops.getFutureSchedule(day, currectDateCal.getTimeInMillis(), job_id_search);
			list_checkin_week_schedule = pubops.getTodaysCheckInOutScheduleList(selectedDateCal.getTimeInMillis() + "", currectDateCal.getTimeInMillis() + "", job_id_search);

			is_future_schedule = list_day_details.size();
			is_schedule_week = list_checkin_week_schedule.size();
		}else {
			list = pubops.getTodaysCheckInOutList(selectedDateCal.getTimeInMillis() + "", currectDateCal.getTimeInMillis() + "", job_id_search);
			list_checkin_week_schedule = pubops.getTodaysCheckInOutScheduleList(selectedDateCal.getTimeInMillis() + "", currectDateCal.getTimeInMillis() + "", job_id_search);

			is_actual_schedule = list.size();
			is_week_schedule = list_checkin_week_schedule.size();
		}
		int theDay = selectedDateCal.get(Calendar.DAY_OF_MONTH);


		if(is_actual_schedule > 0){
			setSignInOutListByType(list, theDay);
		}else if(is_week_schedule > 0) {
			setSignInOutListByType(list_checkin_week_schedule, theDay);
		}else if(is_schedule_week > 0){
			setSignInOutListByType(list_checkin_week_schedule, theDay);
		}else if(is_future_schedule > 0){
			setDayDetailsList(list_day_details, selectedDateCal);
		}
	}

	/**
	 * Adds one row per planned schedule. The job id comes from its DefaultScheduler and is left
	 * blank when none is found; the note icon is always hidden.
	 */
	private void setDayDetailsList(List<DayDetails> list_day_details, final Calendar selectedDateCal){
		LinearLayout linearLog;
		int current_day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		for (int i = 0; i < list_day_details.size(); i++) {
			View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_calendar, null);

			TextView tvDay = (TextView) convertView.findViewById(R.id.tvDay);
			TextView tvJobId = (TextView) convertView.findViewById(R.id.tvJobId);
			TextView tvStartTime = (TextView) convertView.findViewById(R.id.tvStartTime);
			TextView tvHour = (TextView) convertView.findViewById(R.id.tvHour);
			linearLog = (LinearLayout) convertView.findViewById(R.id.linearLog);
			ImageView imageNoteIndicator = (ImageView) convertView.findViewById(R.id.imageNoteIndicator);

			final DayDetails report = list_day_details.get(i);
			DefaultScheduler defaultScheduler = pubops.getDefaultSchedule(""+report.scheduler_id);
			imageNoteIndicator.setVisibility(View.GONE);

			// A row is highlighted when its day of month equals today's day of month.
			if(current_day == selectedDateCal.get(Calendar.DAY_OF_MONTH)){
				linearLog.setBackgroundColor(getActivity().getResources().getColor(R.color.blue_light));
				tvDay.setTypeface(null, Typeface.BOLD);
			}else{
				linearLog.setBackgroundColor(getActivity().getResources().getColor(R.color.dialogWhite));
				tvDay.setTypeface(null, Typeface.NORMAL);
			}
			tvDay.setText("" + selectedDateCal.get(Calendar.DAY_OF_MONTH));
			tvJobId.setText(defaultScheduler != null ? "" + defaultScheduler.job_id : "");
			tvStartTime.setText(Conversation.getAMPM_From_milisecond(report.start_time));

			tvHour.setText(String.format("%02d:%02d", pubops.getHourFromSecond(report.total_hour), pubops.getMiniFromSecond(report.total_hour)));

			// Tapping a planned row goes through processToCreateJobSignInOut, which chooses what
			// to pass to the scheduler page.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					processToCreateJobSignInOut(report, selectedDateCal.getTimeInMillis());
				}
			});
			calendarSummery.addView(convertView);
		}
	}

	/**
	 * Adds one row per check-in/out record. The note icon shows only for a non-empty note. The
	 * hours are the span from start to end minus non_paid_minutes as stored.
	 */
	private void setSignInOutListByType(List<JobCheckInOut> list, int theDay){
		LinearLayout linearLog;
		int current_day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		for (int i = 0; i < list.size(); i++) {
			View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_calendar, null);

			TextView tvDay = (TextView) convertView.findViewById(R.id.tvDay);
			TextView tvJobId = (TextView) convertView.findViewById(R.id.tvJobId);
			TextView tvStartTime = (TextView) convertView.findViewById(R.id.tvStartTime);
			TextView tvHour = (TextView) convertView.findViewById(R.id.tvHour);
			ImageView imageNoteIndicator = (ImageView) convertView.findViewById(R.id.imageNoteIndicator);
			linearLog = (LinearLayout) convertView.findViewById(R.id.linearLog);

			final JobCheckInOut report = list.get(i);

			if(report.note != null && report.note.length() > 0){
				imageNoteIndicator.setVisibility(View.VISIBLE);
			}else{
				imageNoteIndicator.setVisibility(View.GONE);
			}

			if(current_day == theDay){
				linearLog.setBackgroundColor(getActivity().getResources().getColor(R.color.blue_light));
				tvDay.setTypeface(null, Typeface.BOLD);
			}else{
				linearLog.setBackgroundColor(getActivity().getResources().getColor(R.color.dialogWhite));
				tvDay.setTypeface(null, Typeface.NORMAL);
			}

			tvDay.setText("" + theDay);
			tvJobId.setText("" + report.job_id);
			tvStartTime.setText(Conversation.getAMPM_From_milisecond(report.job_start_time));
			// Times are in milliseconds, so a 9:00 to 17:00 record with no break gives 28,800,000,
			// which becomes 28,800 seconds after the division below.
			long total_time = (report.job_ending_time-report.job_start_time-report.non_paid_minutes);
			tvHour.setText(pubops.convertSecondToHHMM(total_time/1000));

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens the existing record by its id, along with its start date.
					pubops.customgotofragment(new SchedulerWssFragment(), new String[] { "JobCheckInOutId", "selectDate"}, new String[] { String.valueOf(report.checkinout_id), String.valueOf(report.job_start_date)}, new String[] {}, new int[] {});
				}
			});
			calendarSummery.addView(convertView);
		}
	}

	/**
	 * Both strings go unchanged to CalendarAdapter. The calendar_dialog layout must be added to
	 * `dialog` before the lookups below, which search through `dialog`.
	 */
	private void createCalendarDialog(String sinIn, String sinOut){
		LayoutInflater relP = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewRela = relP.inflate(R.layout.calendar_dialog, null);

		RelativeLayout relativeCalendarTop = (RelativeLayout) viewRela.findViewById(R.id.relativeCalendarTop);
		relativeCalendarTop.setBackgroundColor(pubops.getHeader24());
		dialog.addView(viewRela);

		imageButtonPrevious = (ImageButton) dialog.findViewById(R.id.imageButtonPrevious);
		ImageButton imageButtonNext = (ImageButton) dialog.findViewById(R.id.imageButtonNext);
		textViewMonth = (TextView) dialog.findViewById(R.id.textViewMonth);
		gridViewDay = (GridView) dialog.findViewById(R.id.gridViewDay);
		calendarSwitcher = (ViewFlipper) dialog.findViewById(R.id.calendarSwitcherMonth);

		gridViewCalender = (GridView) dialog.findViewById(R.id.gridViewCalender);
		listDay = new ArrayList<String>();
		month = (GregorianCalendar) GregorianCalendar.getInstance();

		// setDayValue fills listDay first, because its size sets the grid's column count.
		setDayValue();
		gridViewCalender.setNumColumns(listDay.size());

		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 360);

		maxDate = cal.getTime();
		adapter = new CalendarAdapter(getActivity(), month,
				sinIn, sinOut);
		gridViewCalender.setAdapter(adapter);

		adapter.notifyDataSetChanged();

		textViewMonth.setText(android.text.format.DateFormat.format(
				"MMMM yyyy", month).toString().toUpperCase());

		swipeDetector = new GestureDetector(getActivity(), new SwipeGesture(getActivity()));
		// Each touch goes to the swipe detector, and the listener returns false so the grid still
		// handles the touch and item clicks work.
		gridViewCalender.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				swipeDetector.onTouchEvent(event);
				return false;
			}

		});

		imageButtonPrevious.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onPreviousMonth();
			}
		});

		textViewMonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				createDialogWithoutDateField().show();
			}
		});

		imageButtonNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onNextMonth();
			}
		});

		gridViewCalender.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// dayString maps grid positions to "yyyy-MM-dd" strings. If parsing fails, the
				// stack trace is printed and dateOne keeps the current moment, so the lookup runs
				// for today.
				String selectedGridDate = CalendarAdapter.dayString.get(position);

				// Date Format Convertion
				SimpleDateFormat scientificDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd");

				Calendar dateOne = Calendar.getInstance();

				try {
					dateOne.setTime(scientificDateFormat.parse(selectedGridDate));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				checkForJobSetOrNotDate(dateOne);
			}
		});

		refreshCalendar();
	}

	/**
	 * Uses the same day window and future test as setDataForDay, but navigates instead of drawing
	 * rows. The first actual check-in wins, then the first week-schedule entry (which also takes
	 * priority on future days), then a single planned schedule. Several planned schedules lead to
	 * no action. A day with nothing opens a blank scheduler for that date and job.
	 */
	private void checkForJobSetOrNotDate(Calendar selectedDateCal){
		// Resets the tapped date to midnight so the window and the future test start at the
		// beginning of the day.
		selectedDateCal.set(Calendar.MINUTE, 0);
		selectedDateCal.set(Calendar.HOUR_OF_DAY, 0);
		selectedDateCal.set(Calendar.SECOND, 0);

		Calendar currectDateCal = Calendar.getInstance();
		currectDateCal.setTimeInMillis(selectedDateCal.getTimeInMillis());
		currectDateCal.set(Calendar.HOUR_OF_DAY, 23);
		currectDateCal.set(Calendar.MINUTE, 59);
		currectDateCal.set(Calendar.SECOND, 59);

		Calendar cal = Calendar.getInstance();
		Date currentDate = pubops.setTimeToMidnight(cal.getTime());

		List<JobCheckInOut> list = null;
		List<DayDetails> list_day_details = null;
		List<JobCheckInOut> list_checkin_week_schedule = null;
		int is_actual_schedule = 0;
		int is_week_schedule = 0;
		int is_future_schedule = 0;

		if(currentDate.before(selectedDateCal.getTime())){
			String day = "";
			day = dayName.format(selectedDateCal.getTime());
			list_day_details = pubops.getFutureSchedule(day, currectDateCal.getTimeInMillis(), job_id_search);
			list_checkin_week_schedule = pubops.getTodaysCheckInOutScheduleList(selectedDateCal.getTimeInMillis() + "", currectDateCal.getTimeInMillis() + "", job_id_search);

			is_future_schedule = list_day_details.size();
			is_week_schedule = list_checkin_week_schedule.size();
		}else {
			list = pubops.getTodaysCheckInOutList(selectedDateCal.getTimeInMillis() + "", currectDateCal.getTimeInMillis() + "", job_id_search);
			list_checkin_week_schedule = pubops.getTodaysCheckInOutScheduleList(selectedDateCal.getTimeInMillis() + "", currectDateCal.getTimeInMillis() + "", job_id_search);

			is_actual_schedule = list.size();
			is_week_schedule = list_checkin_week_schedule.size();
		}

		if(is_actual_schedule > 0){
			processToNext(is_actual_schedule, list.get(0), selectedDateCal.getTimeInMillis(), 1);
		}else if(is_week_schedule > 0) {
			processToNext(is_week_schedule, list_checkin_week_schedule.get(0), selectedDateCal.getTimeInMillis(), 0);
		}else if(is_future_schedule > 0){
			if(list_day_details.size() == 1){
				// OPEN FUTURE SCHEDULE BY SCHEDULE ID
				processToCreateJobSignInOut(list_day_details.get(0), selectedDateCal.getTimeInMillis());
			}
		}else{
			pubops.customgotofragment(new SchedulerWssFragment(), new String[] { "selectDate", "selectJobId" }, new String[] { String.valueOf(selectedDateCal.getTimeInMillis()), job_id_search }, new String[] {}, new int[] {});
		}
	}

	/*1==>normal job or 0==>week schedule*/
	private void processToNext(int count, JobCheckInOut jobCheckInOut, long timeInMillis, int job_type){
		if(count == 1){
			pubops.customgotofragment(new SchedulerWssFragment(), new String[] { "JobCheckInOutId", "selectDate"}, new String[] { String.valueOf(jobCheckInOut.checkinout_id), String.valueOf(timeInMillis)}, new String[] {}, new int[] {});
		}else{
			pubops.customgotofragment(new SchedulerWssFragment(), new String[] { "JobCheckInOutId", "selectDate"}, new String[] { String.valueOf(jobCheckInOut.checkinout_id), String.valueOf(timeInMillis)}, new String[] {}, new int[] {});
		}
	}

	private void processToCreateJobSignInOut(DayDetails dayDetails, long selectedTimeInMillis){
		DefaultScheduler defaultScheduler = pubops.getDefaultSchedule(""+dayDetails.scheduler_id);
		// When the planned schedule's DefaultScheduler exists, the scheduler page gets id -1 and
		// the date. When it is missing, only the date is passed.
		if(defaultScheduler != null){
			JobCheckInOut jobCheckInOut = new JobCheckInOut();
			jobCheckInOut.checkinout_id = -1;
			jobCheckInOut.job_id = defaultScheduler.job_id;
			jobCheckInOut.job_start_date = selectedTimeInMillis;
			jobCheckInOut.job_ending_date = selectedTimeInMillis;
			jobCheckInOut.job_start_time = dayDetails.start_time;
			jobCheckInOut.dayDetails_id = dayDetails.dayDetails_id;
			Calendar cal = Calendar.getInstance();
			cal.clear();
			cal.setTimeInMillis(dayDetails.start_time);
			cal.add(Calendar.HOUR_OF_DAY, (int)pubops.getHourFromSecond(dayDetails.total_hour));
			cal.add(Calendar.MINUTE, (int)pubops.getMiniFromSecond(dayDetails.total_hour));
			jobCheckInOut.job_ending_time = cal.getTimeInMillis();
			jobCheckInOut.non_paid_minutes =0;
			jobCheckInOut.is_actual_schedule = 0;
			jobCheckInOut.note = "";
			jobCheckInOut.created_date = Calendar.getInstance().getTimeInMillis();

			pubops.customgotofragment(new SchedulerWssFragment(), new String[] { "JobCheckInOutId", "selectDate"}, new String[] { String.valueOf(jobCheckInOut.checkinout_id), String.valueOf(selectedTimeInMillis)}, new String[] {}, new int[] {});

		}else{
			pubops.customgotofragment(new SchedulerWssFragment(), new String[] { "selectDate"}, new String[] { String.valueOf(selectedTimeInMillis)}, new String[] {}, new int[] {});
		}



	}


	

	/**
	 * Turns horizontal flings on the day grid into month changes. The thresholds are the device's
	 * touch slop and minimum fling velocity, both scaled for screen density.
	 */
	private final class SwipeGesture extends GestureDetector.SimpleOnGestureListener {

		private final int swipeMinDistance;
		private final int swipeThresholdVelocity;

		public SwipeGesture(Context context) {
			final ViewConfiguration configuration = ViewConfiguration
					.get(context);
			swipeMinDistance = configuration.getScaledTouchSlop();
			swipeThresholdVelocity = configuration
					.getScaledMinimumFlingVelocity();
		}

		@Override
		public boolean onFling(MotionEvent event1, MotionEvent event2,
				float velocityX, float velocityY) {
			// A fling can arrive without its start event; such gestures are ignored.
			if (event1 == null || event2 == null)
				return false;

			// A finger moving right-to-left past the slop at enough speed goes to the next month,
			// and left-to-right goes to the previous month. Returning false leaves the event
			// unconsumed.
			if (event1.getX() - event2.getX() > swipeMinDistance
					&& Math.abs(velocityX) > swipeThresholdVelocity) {
				onNextMonth();
			} else if (event2.getX() - event1.getX() > swipeMinDistance
					&& Math.abs(velocityX) > swipeThresholdVelocity) {
				onPreviousMonth();
			}
			return false;
		}
	}

}
