/*
 * Runs the screen for entering one day's tips, hours, wage and notes for the active job, and
 * stores them in the local SQLite database. Pressing the save button checks the amount and hours,
 * works out a week number and weekday for the selected date, then inserts a new row or, when
 * recordexists finds a row for that date and job, adds the new values onto it. The selected date
 * is kept in two places, the "yyyy/MM/dd" string insertdate and the Calendar calendar: the arrow
 * buttons change it through date_change, and the picker dialog changes it through the hidden
 * gotodate button. After a save attempt a SyncService run is started, and a successful save opens
 * CalendarFragment. The fragment also manages ad banners, a first-run guide dialog, keyboard
 * hiding and, in startAlarm, scheduling of weekly reminder alarms.
 */
package com.obmevo.tipsee;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.obmevo.tipsee.services.SyncService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleEntryFragment extends Fragment  {
	
	/**
	 * Writable handle opened in onCreateView and used for every insert, update and query in this
	 * fragment.
	 */
	SQLiteDatabase database;
	TextView monthval,dayval,yearval,monthplus,monthminus,dayplus,dayminus,yearplus,
	     yearminus,closecal;
	ScrollView optcalendar;
	/**
	 * jobnum starts at 1 but is replaced by the active job id in onCreateView. iyear, imonth and
	 * iday hold a picked date, with imonth 1-based (1 to 12), and gotodate reads them.
	 */
	int jobnum = 1,iyear,imonth,iday;
	/**
	 * Filled by recordexists with the existing row's tip amount and hours, so the save handler can
	 * add the new entry to them.
	 */
	double dtipamt,dhours;
	/**
	 * Chooses the save target: true writes to tblclienttips, false (the default) writes to
	 * tbltips.
	 */
	boolean clienton = false; 
	/**
	 * Kept in step with insertdate, and its month and year are passed to CalendarFragment after a
	 * save.
	 */
	Calendar calendar;
	EditText txtamt, txtclientname,txthours,txtminutes,txtwages,txtcustomers,txtnotes;
	TextView set_date;
	Button adbutton;
	Thread th;
	/**
	 * insertdate is the selected date as "yyyy/MM/dd", the key used for tbltips rows. snotes holds
	 * notes that recordexists read from an existing row.
	 */
	String currentanswer, insertdate,snotes,date_now;
	ImageButton backward_date,forward_date;
	TableRow adtable;
	RelativeLayout actmain;
    InterstitialAd mInterstitialAd;
	Button gotodate;
    SimpleDateFormat sdf_insertdate;
    ImageView zipBannerAd;
    View mv;
    /**
     * Index plus one equals Calendar.SUNDAY through Calendar.SATURDAY, which startAlarm relies on
     * when it sets DAY_OF_WEEK.
     */
    String[] reminddays = new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    PubOperations pubops;
	Boolean ad_loaded = false;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, 
			Bundle savedInstanceState
			)
	{
		View rootView = inflater.inflate(R.layout.simple_entry_frag,
				container,false);
		mv = rootView;
		pubops = new PubOperations(getActivity(),getFragmentManager());
		DbHelper mydb = new DbHelper(getActivity());
		database = mydb.getWritableDatabase();
		set_date = (TextView) mv.findViewById(R.id.set_date);
		((MainActivity)getActivity()).hideCalendarNavigator();
		// The save handler stores this id in the jobno column.
		jobnum = pubops.getActiveJobId();

		mFirebaseAnalytics= FirebaseAnalytics.getInstance(getActivity());

		zipBannerAd = rootView.findViewById(R.id.zipBannerAd);

		Log.d("InMobi", "Initialize to InMobi Server");


		// Logs a select-content event to Firebase Analytics each time this screen's view is
		// created.
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "11");
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Add Tips Page");
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "add_tips_page");
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

		txtamt = (EditText) mv.findViewById(R.id.txtamt);
		txtclientname = (EditText) mv.findViewById(R.id.txtclientname);
		txthours = (EditText) mv.findViewById(R.id.txthours);
		txtminutes = (EditText) mv.findViewById(R.id.txtminutes);
		txtwages = (EditText) mv.findViewById(R.id.txtwages);
		txtcustomers = (EditText) mv.findViewById(R.id.txtcustomers);
		txtnotes = (EditText) mv.findViewById(R.id.txtnotes);
		adbutton = (Button) mv.findViewById(R.id.adbutton);

		TextView lbl_selected_job = (TextView) mv.findViewById(R.id.lbl_selected_job);
		lbl_selected_job.setText("Selected Job: " + pubops.getActiveJobName(pubops.getActiveJobId()));
		
		calendar = Calendar.getInstance();
		sdf_insertdate = new SimpleDateFormat("yyyy/MM/dd");
		// Both fields start as today's date in the same format, so the date label and the default
		// hours below use today until the user changes the date.
		insertdate = date_now = sdf_insertdate.format(calendar.getTime());
		set_date.setText(pubops.convertsqldate(insertdate, " ", true, false, false));

		txtnotes.getKeyListener();

		// The client-name field is hidden, which fits clienton staying false so that saves go to
		// tbltips.
		txtclientname.setVisibility(View.GONE);
		
		// Save handler. It builds an hours string, validates it, derives the date fields, writes
		// or merges the row, starts a sync, and then shows a toast with the outcome.
		adbutton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View mv) {
				
				String msg = "";
				
				String samt = txtamt.getText().toString();
				String shours = txthours.getText().toString();
				String sminutes = txtminutes.getText().toString();
				String swages = txtwages.getText().toString();
				double dwages;
				// A blank wage field falls back to the job's wage for the selected date. Text that
				// is not a number becomes 0.
				if (swages.compareTo("")==0)
				{
					dwages = pubops.return_initialwage(insertdate,pubops.get_active_job());
				}
				else
				{
					dwages = (!pubops.isNumber(swages))?0:Double.parseDouble(swages);
				}
				// Blank hours become "0". If the minutes field is numeric it is appended, so hours
				// "2" with minutes "30" give "2:30", and blank hours with minutes "15" give
				// "0:15".
				if (shours.compareTo("")==0) shours = "0";
	
				if (pubops.isNumber(sminutes))
				{
					shours += ":" + sminutes;
				}
	
				if (shours.compareTo("")==0)
					shours = "0";
	
				// Any "h:m" string is passed through convert_regulartime before it is checked as a
				// number.
				if (shours.contains(":"))
					shours = pubops.convert_regulartime(shours);
				
				double damt;
				double dhours;
				ContentValues TipEntry = new ContentValues();
	
				// Both values must pass isNumber, otherwise the "Enter Valid Numeric Values"
				// message is shown and nothing is written.
				if ((pubops.isNumber(samt))
						&& 
						(pubops.isNumber(shours))	)
				{
					// A positive tip with zero hours is rejected. Zero tip with zero hours is
					// accepted.
					if (Double.parseDouble(shours)==0&&(Double.parseDouble(samt)>0))
					{
						msg = "You must enter amount greater than 0 for hours.";
					}
					else
					{
						damt = Double.parseDouble(samt);
						dhours = Double.parseDouble(shours);
						String snotes = txtnotes.getText().toString();
						Date dateobj = null;
						SimpleDateFormat sdff = new SimpleDateFormat("yyyy/MM/dd");
						SimpleDateFormat sdf = new SimpleDateFormat("E");
						try {
							dateobj = sdff.parse(insertdate);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// Week number: this Calendar uses the job's configured first weekday, and
						// a week belongs to the year that holds at least four of its days. Dates
						// in early January can therefore report week 52 or 53 of the year before.
						String[] datex = insertdate.split("/");
						int startofwk = pubops.get_startofweek(jobnum);
						Calendar c = Calendar.getInstance();
						c.set(Calendar.YEAR, Integer.parseInt(datex[0]));
						c.set(Calendar.MONTH, Integer.parseInt(datex[1])-1);
						c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(datex[2]));
						c.setFirstDayOfWeek(startofwk);
						c.setMinimalDaysInFirstWeek(4);
						String szWeekNo = "" + c.get(Calendar.WEEK_OF_YEAR);
						// The "E" pattern gives the short weekday name in the default locale, and
						// getintdayofweek turns it into the dayno value.
						int idayweek = pubops.getintdayofweek(sdf.format(dateobj));
						TipEntry.put("tipdate",insertdate);
						TipEntry.put("weekno",szWeekNo);
						TipEntry.put("dayno",idayweek);
						TipEntry.put("jobno",jobnum);
						TipEntry.put("secondopt",0);
						TipEntry.put("thirdopt",0);
						TipEntry.put("wageselected",dwages);
						
						long resultid = -1;
						if (clienton == true)
						{
							TipEntry.put("clientname",txtclientname.getText().toString());
							TipEntry.put("tipamt",damt);
							TipEntry.put("hoursworked", dhours);
							TipEntry.put("tipnotes",snotes);
							resultid = database.insert("tblclienttips", null, TipEntry);
						}
						else
						{
							
							// recordexists must run here, because it loads dtipamt, the dhours
							// field and the snotes field that the merge below adds to.
							if (recordexists())
							{
								// Add the new entry onto the existing record for this date
								double dcomptamt = damt + dtipamt;
								// The local dhours hides the field of the same name, so the
								// existing row's hours are read through SimpleEntryFragment.this.
								// For example, an existing 20.0 tips over 3 hours plus a new 15.0
								// over 2 hours stores 35.0 and 5.0.
								double dcompthrs = SimpleEntryFragment.this.dhours + Double.parseDouble(shours);
								// The new notes come first, then a space, then the notes already
								// stored.
								String scompsnotes = snotes + " " + SimpleEntryFragment.this.snotes;
								String sWhere = "tipdate='"+insertdate+"' and jobno = " + pubops.get_active_job();
								TipEntry.put("tipamt",dcomptamt);
								TipEntry.put("hoursworked",dcompthrs);
								TipEntry.put("tipnotes",scompsnotes);
								// update returns the number of rows it changed, and that count is
								// stored in resultid.
								resultid = database.update("tbltips", TipEntry, sWhere, null);
							}
							else
							{
								TipEntry.put("tipamt",damt);
								TipEntry.put("hoursworked", dhours);
								TipEntry.put("tipnotes",snotes);							
								// insert returns the new row id, or -1 if the insert fails.
								resultid = database.insert("tbltips", null, TipEntry);
							}
						}

						// The sync service is started after every write attempt, whether or not it
						// succeeded.
						Intent intent11 = new Intent(getActivity(), SyncService.class);
						intent11.putExtra("type","add");
						intent11.putExtra(("action"),"all");
						intent11.putExtra(("notify"),false);
						getActivity().startService(intent11);


						if (resultid != -1)
						{
							Bundle bundle = new Bundle();
							bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "2");
							bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Tipsee Add Tips");
							bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "tips_page");
							mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

							// Calendar.MONTH is 0-based, so for a March date passmonth is "2".
							pubops.gotofragment(new CalendarFragment(),
							
							                     new String[] { "passmonth",
						                         "passyear"},
						                         new String[] { calendar.get(Calendar.MONTH)+ "", calendar.get(Calendar.YEAR) + ""
									    	},
									    	new String[] {},
											new int[] {});
							msg = "Record Inserted ";
						}
						else
							msg = "An Error Occurred inserting your record";
					}
				}
				else
				{
					msg = "Enter Valid Numeric Values for tip amount and hours";
				}
				Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
			}
		});

		dayval = (TextView) mv.findViewById(R.id.dayval);
		monthval = (TextView) mv.findViewById(R.id.monthval);
		yearval = (TextView) mv.findViewById(R.id.yearval);
		dayplus = (TextView) mv.findViewById(R.id.dayplus);
		monthplus = (TextView) mv.findViewById(R.id.monthplus);
		yearplus = (TextView) mv.findViewById(R.id.yearplus);
		dayminus = (TextView) mv.findViewById(R.id.dayminus);
		monthminus = (TextView) mv.findViewById(R.id.monthminus);
		yearminus = (TextView) mv.findViewById(R.id.yearminus);
		optcalendar = (ScrollView) mv.findViewById(R.id.optcalendar);
		closecal = (TextView) mv.findViewById(R.id.closecal);
		gotodate = (Button) mv.findViewById(R.id.gotodate);
		
		set_date.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View vxx) {
				// The picker shows only month, year and day of month. The chosen date is handed
				// back through the listener below.
				new SingleDateAndTimePickerDialog.Builder(
						getActivity()
						)
						.curved()
						.displayHours(false)
						.displayMinutes(false)
						.displayHours(false)
						.displayDays(false)
						.displayMonth(true)
						.displayYears(true)
						.displayDaysOfMonth(true)
						.mainColor(getActivity().getResources().getColor(R.color.colorPrimary))
						.displayListener(new SingleDateAndTimePickerDialog.DisplayListener() {
							@Override
							public void onDisplayed(SingleDateAndTimePicker picker) {
							}
						})
						.title("Select Date")
						.listener(new SingleDateAndTimePickerDialog.Listener() {
							@Override
							public void onDateSelected(Date date) {
								Calendar dddc = Calendar.getInstance();
								dddc.setTimeInMillis(date.getTime());
								SimpleDateFormat articleDate = new SimpleDateFormat("MMM");
								SimpleDateFormat yearDate = new SimpleDateFormat("yyyy");
								// Turns the picked date into the 1-based iyear, imonth and iday
								// that gotodate expects.
								iyear = dddc.get(Calendar.YEAR);
								imonth = dddc.get(Calendar.MONTH) + 1;
								iday = dddc.get(Calendar.DAY_OF_MONTH);
								// Clicking the hidden gotodate button reuses its code to update
								// the label, insertdate and calendar together.
								gotodate.performClick();
							}
						}).display();
			}

		});

		backward_date = (ImageButton) mv.findViewById(R.id.backward_date);
		// Swaps the arrow image while pressed, and moves the date back one day when the finger
		// lifts. Returning false leaves the touch event unconsumed.
		backward_date.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.d("CHANGED DATE222", "11111");
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					backward_date.setImageResource(R.drawable.backward_date_roll);
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					backward_date.setImageResource(R.drawable.backward_date);
					date_change(-1);
				}
				return false;
			}

		});

		forward_date = (ImageButton) mv.findViewById(R.id.forward_date);
		forward_date.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					forward_date.setImageResource(R.drawable.forward_date_roll);
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					forward_date.setImageResource(R.drawable.forward_date);
					date_change(1);
				}
				return false;
			}
		});

		closecal.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				optcalendar.setVisibility(View.GONE);
			}	
		});

			
		
		gotodate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Pads to two digits so the string matches the "yyyy/MM/dd" keys used in the
				// database, for example imonth 7 and iday 4 become "07" and "04".
				String smonth = (imonth < 10)?"0"+imonth : imonth+"";
				String sday = (iday < 10)?"0"+iday : iday+"";
				String sdate = iyear + "/" + smonth + "/" + sday;
				set_date.setText(pubops.convertsqldate(sdate, " ", true, false, false));
				optcalendar.setVisibility(View.GONE);
				insertdate = sdate;
				String[] dates = insertdate.split("/");
				// The month is written back 0-based so that calendar matches the new insertdate.
				calendar.set(Calendar.YEAR, Integer.parseInt(dates[0]));
				calendar.set(Calendar.MONTH, Integer.parseInt(dates[1]) - 1);
				calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates[2]));
			}
			
		});
		
		// Default hours are looked up once, for the date selected when the view is created. A
		// later date change does not refresh them.
		String sdefhours = pubops.pulldefaulthoursnew(insertdate,this.jobnum);
		txthours.setText(sdefhours);
		
		emptybox(txtclientname,"client name");

		// Clears the amount field when it still holds the "tip amount" placeholder text.
		txtamt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (txtamt.getText().toString().compareTo("tip amount")==0)
					txtamt.setText("");
			}
		});
		
		AdView lvMainAd = (AdView) mv.findViewById(R.id.adView);
		adtable = (TableRow) mv.findViewById(R.id.adtable);
		JSONObject consentObject = new JSONObject();

		try {
			consentObject.put("gdpr_consent_available", true);
			consentObject.put("gdpr", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final ImageView clBannerAd = rootView.findViewById(R.id.clBannerAd);


		// InMobi banner callbacks. Loading, displaying or dismissing an ad hides the rotating
		// house banner clBannerAd. A failed load hides it only when is_feature_payed is true.
		BannerAdEventListener bannerAdEventListener = new BannerAdEventListener() {
			@Override
			public void onAdLoadSucceeded(InMobiBanner inMobiBanner, AdMetaInfo adMetaInfo) {
				super.onAdLoadSucceeded(inMobiBanner, adMetaInfo);

				clBannerAd.setVisibility(View.GONE);
			}

			@Override
			public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
				super.onAdLoadFailed(inMobiBanner, inMobiAdRequestStatus);
				Log.d("INMOBI",inMobiAdRequestStatus.getMessage());

				if (pubops.is_feature_payed())
					clBannerAd.setVisibility(View.GONE);
			}

			@Override
			public void onAdFetchFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
				super.onAdFetchFailed(inMobiBanner, inMobiAdRequestStatus);
			}

			@Override
			public void onAdDisplayed(InMobiBanner inMobiBanner) {
				super.onAdDisplayed(inMobiBanner);

				clBannerAd.setVisibility(View.GONE);
			}

			@Override
			public void onAdDismissed(InMobiBanner inMobiBanner) {
				super.onAdDismissed(inMobiBanner);

				clBannerAd.setVisibility(View.GONE);
			}

			@Override
			public void onUserLeftApplication(InMobiBanner inMobiBanner) {
				super.onUserLeftApplication(inMobiBanner);
			}

			@Override
			public void onRewardsUnlocked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
				super.onRewardsUnlocked(inMobiBanner, map);
			}
		};



		// Tapping the house banner opens an external page through custgotourl.
		clBannerAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pubops.custgotourl("https://apps.example/trt-introduction/");
			}
		});


		// A one-element array lets the anonymous Runnable change the counter, which a plain local
		// variable cannot allow. It cycles 1, 2, 3, 4, then back to 1.
		final int[] bannercounter = {1};


		// Every 5 seconds, swaps clBannerAd to the next of four images on the UI thread, until the
		// thread is interrupted.
		adThread = new Thread(){
			@Override
			public void run() {
				try {
					while (!isInterrupted()) {
						Thread.sleep(5000);
						// getActivity() is null once the fragment is detached, so the UI update is
						// skipped in that case.
						if(getActivity() != null)
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The interrupt flag is checked again on the UI thread,
									// because an interrupt can arrive after the Runnable was
									// posted.
									if (!adThread.isInterrupted()){
										switch (bannercounter[0]){
											case 1:
												clBannerAd.setImageResource(R.drawable.banner1);
												bannercounter[0]++;
												break;
											case 2:
												clBannerAd.setImageResource(R.drawable.banner2);
												bannercounter[0]++;
												break;
											case 3:
												clBannerAd.setImageResource(R.drawable.banner3);
												bannercounter[0]++;
												break;
											case 4:
												clBannerAd.setImageResource(R.drawable.banner4);
												bannercounter[0] = 1;
												break;
										}
									}

								}
							});
					}
				} catch (InterruptedException e) {
					// An interrupt during sleep lands here, which ends the loop and so ends the
					// thread.
					e.printStackTrace();
				}
			}
		};

		// Same rule as the InMobi listener: a loaded AdMob banner hides the house banner, and a
		// failure hides it only for users who have paid.
		lvMainAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {

				clBannerAd.setVisibility(View.GONE);
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {

				if (pubops.is_feature_payed())
					clBannerAd.setVisibility(View.GONE);

			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdClicked() {
			}

			@Override
			public void onAdClosed() {
			}
		});

		// Users who removed ads get the AdMob view, its table row and the second house banner
		// hidden. Everyone else gets displayad.
		if (!pubops.is_remove_ads(getActivity()))
		{
			pubops.displayad(adtable,getActivity(),mv,lvMainAd);
			Log.d("WWW","1111");
		}
		else
		{
			lvMainAd.setVisibility(View.GONE);
			adtable.setVisibility(View.GONE);
			zipBannerAd.setVisibility(View.GONE);
		}

		zipBannerAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pubops.custgotourl("https://apps.example/zipcode-vitals/");
			}
		});

		
		// Closes any dialog MainActivity left open and resets its page flags to mark the tips page
		// as current.
		if (((MainActivity)getActivity()).global_dialog != null)
		{
			((MainActivity)getActivity()).global_dialog.dismiss();
			boolean show_dialog_again = ((MainActivity)getActivity()).show_dialog_again;
		}
		((MainActivity)getActivity()).show_dialog_again = false;
		((MainActivity)getActivity()).show_view_all = false;
		((MainActivity)getActivity()).selected_page = "tips_page";
		((MainActivity)getActivity()).selected_others = false;
		((MainActivity)getActivity()).global_cxt = getActivity();


		Intent intent11 = new Intent(getActivity(), SyncService.class);
		intent11.putExtra("type","add");
		intent11.putExtra(("action"),"all");
		intent11.putExtra(("notify"),false);

		// Preferences file "TIPSEE" in private mode (0), shared with showGuide.
		SharedPreferences settings = getActivity().getSharedPreferences("TIPSEE", 0);

		String is_syncing = settings.getString("is_syncing","");


		// The toolbar sync spinner is shown only when "is_syncing" equals "yes", ignoring case.
		if (is_syncing.equalsIgnoreCase("yes")){
			((MainActivity) getActivity()).toolbar_syncing_progress.setVisibility(View.VISIBLE);
		}else {
			((MainActivity) getActivity()).toolbar_syncing_progress.setVisibility(View.GONE);
		}

		// A missing "dialog_tips_guide" key reads as "", so the guide appears until showGuide's
		// checkbox stores "done".
		String tips_guide = settings.getString("dialog_tips_guide","");
		if (tips_guide.equalsIgnoreCase("")){
			showGuide();
		}

	    return rootView;
	}




    /**
     * Builds and shows the tips guide dialog with a transparent window background. Closing it with
     * the button alone does not stop it from appearing next time.
     */
    public void showGuide(){
        final Dialog dialog1 = new Dialog(getActivity());

        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog1.setContentView(R.layout.dialog_tips_guide);


        TextView btn_close = dialog1.findViewById(R.id.btn_close);
        CheckBox checkBoxGotit = dialog1.findViewById(R.id.checkBoxGotit);
        final SharedPreferences spf = getActivity().getSharedPreferences("TIPSEE", 0);


        // Any change to the checkbox, checking or unchecking, stores "done", so the guide does not
        // open again.
        checkBoxGotit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = spf.edit();
                editor.putString("dialog_tips_guide", "done");
                editor.commit();
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });

        // The dialog is shown only while the activity is not finishing, and a BadTokenException
        // from a window that is already gone is ignored.
        if(!getActivity().isFinishing()) {
            //show dialog
            try {
                if (!dialog1.isShowing()) {
                    dialog1.show();
                }
            } catch (WindowManager.BadTokenException e) {
            }
        }

    }


	/**
	 * Rotation thread created in onCreateView and interrupted in onDetach.
	 */
	private Thread adThread;

	/**
	 * Stops the banner rotation when the fragment leaves its activity, if the thread is still
	 * running.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		if (adThread.isAlive())
			adThread.interrupt();
	}

	/**
	 * Hides the soft keyboard using the root view's window token whenever the fragment stops.
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		Log.d("onstop","here");
		InputMethodManager imm = (InputMethodManager)mv.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mv.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Loads an interstitial ad and shows it as soon as it loads. A failed load leaves
	 * mInterstitialAd null.
	 */
	private void requestNewInterstitial() {
        Log.d("Requesting", "ads");
				AdRequest adRequest = new AdRequest.Builder().build();
					InterstitialAd.load(getActivity(), getString(R.string.ad_id_interstitial), adRequest,
							new InterstitialAdLoadCallback() {
								@Override
								public void onAdLoaded(InterstitialAd ad) {
									// The mInterstitialAd reference will be null until
									// an ad is loaded.
									mInterstitialAd = ad;
									mInterstitialAd.show(getActivity());

								}

								@Override
								public void onAdFailedToLoad(LoadAdError adError) {
									mInterstitialAd = null;
								}
							});
    }

  /**
   * Looks for a tbltips row with the selected date and the active job. If one exists, it returns
   * true and caches that row's amount, hours and notes in fields for the merge in the save
   * handler.
   */
  public boolean recordexists()
	{
		boolean recordex = false;
		String sjobcond = " and jobno = " + pubops.get_active_job();
		String ssql = "select * from tbltips where tipdate = '" + insertdate+"'" + sjobcond;
		
		Cursor chkcur = database.rawQuery(ssql, null);
		// moveToFirst is false for an empty result, in which case the method returns false and
		// leaves the cached fields as they were.
		if (chkcur.moveToFirst())
		{
			if (chkcur.getCount() > 0)
			{
				recordex = true;
				dtipamt = chkcur.getDouble(chkcur.getColumnIndex("tipamt"));
				dhours = chkcur.getDouble(chkcur.getColumnIndex("hoursworked"));
				snotes = chkcur.getString(chkcur.getColumnIndex("tipnotes"));
			}
		}
		return recordex;
	}
    
    /**
     * Wires a plus and a minus label to step the month, day or year chosen by stype, and writes
     * the new value into objtxt.
     */
    public void tapdates(TextView plus, TextView minus, final TextView objtxt,final String stype)
    {
    	plus.setOnClickListener(new View.OnClickListener(){
    		@Override
			public void onClick(View v) {
    			if (stype.compareTo("month")==0)
        		{
    				imonth += 1;
    				// Months wrap 12 to 1 going up and 1 to 12 going down. Days wrap the same way
    				// between 31 and 1, whatever the month's length. Years have no bound.
    				if (imonth > 12)
    					imonth = 1;
    				String smonth = (imonth<10)?"0"+imonth:imonth+"";
    				objtxt.setText(pubops.get_monthname_equivalent(smonth,true));
        		}
    			if (stype.compareTo("day")==0)
        		{
    				iday += 1;
    				if (iday>31)
    					iday=1;
    				String sday = (iday < 10)?"0"+iday : iday+"";
    				objtxt.setText(sday);
        		}
    			if (stype.compareTo("year")==0)
        		{
    				iyear += 1;
    				objtxt.setText(iyear+"");
        		}

    		}
    	});
    	minus.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (stype.compareTo("month")==0)
        		{
					imonth -= 1;
					if (imonth==0)
						imonth = 12;
					String smonth = (imonth<10)?"0"+imonth:imonth+"";
					objtxt.setText(pubops.get_monthname_equivalent(smonth,true));
        		}
    			if (stype.compareTo("day")==0)
        		{
    				iday -= 1;
    				if (iday==0)
    					iday=31;
    				String sday = (iday < 10)?"0"+iday : iday+"";
    				objtxt.setText(sday);
        		}
    			if (stype.compareTo("year")==0)
        		{
    				iyear -= 1;
    				objtxt.setText(iyear+"");
        		}
			}
    		
    	});
    }
    
    /**
     * Calendar.add handles month and year rollover, so +1 on the last day of a month gives the 1st
     * of the next month. insertdate and the label are then rebuilt from calendar.
     */
    public void date_change(int which_date){
    	Log.d("CHANGED DATE",String.valueOf(which_date));
        calendar.add(Calendar.DATE, which_date);
        insertdate = sdf_insertdate.format(calendar.getTime());
		set_date.setText(pubops.convertsqldate(insertdate, " ", true, false, false));
    }
    
    /**
     * Splits insertdate into year, month and day, and seeds both the three labels and iyear,
     * imonth and iday, so tapdates steps from the current date.
     */
    public void initcalendarselector(TextView monthval,TextView dayval,TextView yearval)
    {
    	String[] date_sql = this.insertdate.split("/");
    	monthval.setText(pubops.get_monthname_equivalent(date_sql[1],true));
		imonth = Integer.parseInt(date_sql[1]);
		dayval.setText(date_sql[2]);
		iday = Integer.parseInt(date_sql[2]);
		yearval.setText(date_sql[0]);
		iyear = Integer.parseInt(date_sql[0]);
    }


	/**
	 * When alarms are switched on, schedules one wake-up alarm for NotificationService at the
	 * first enabled weekday alarm, from Sunday to Saturday, that is still ahead of now.
	 */
	private void startAlarm(boolean is_next, int count_start) {
		boolean is_switch = pubops.is_alarm_on();
		Calendar cal = Calendar.getInstance();
		long cntime = cal.getTimeInMillis();
		if (is_switch) {
			Cursor chkcur;
			boolean found = false;


			for (int ii = 0; ii < reminddays.length; ii++) {
				chkcur = database.rawQuery("select * from tblalarms where alarmday = '" + reminddays[ii] + "'", null);
				if (chkcur.moveToFirst()) {
					if (chkcur.getCount() > 0) {
						// alarmtime is stored as "flag|time". Only flag 1 counts as enabled, and
						// only the hour before the ":" is used, with minutes set to 0.
						String[] rdatetime = chkcur.getString(chkcur.getColumnIndex("alarmtime")).split("\\|");
						String[] rdattime = rdatetime[1].split(":");
						if (Integer.parseInt(rdatetime[0]) == 1) {

							int add_week;

							// A week is added only on the second pass (is_next true with
							// count_start 1).
							if (is_next) {
								if (count_start == 1) {
									add_week = 1;
								} else {
									add_week = 0;
								}
							} else {
								add_week = 0;
							}
							Calendar ecal = Calendar.getInstance();
							// Setting DAY_OF_WEEK moves ecal to that weekday within the calendar's
							// current week, keeping today's week.
							ecal.set(Calendar.DAY_OF_WEEK, ii + 1);
							ecal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(rdattime[0]));
							ecal.set(Calendar.MINUTE, 0);
							ecal.set(Calendar.SECOND, 0);
							ecal.set(Calendar.MILLISECOND, 0);


							ecal.add(Calendar.WEEK_OF_YEAR, add_week);

							// Example: on a Friday afternoon with only a Monday alarm enabled,
							// this week's Monday is already past, so the first pass finds nothing
							// and the second pass schedules next Monday.
							if ((cntime - ecal.getTimeInMillis()) < 0) {
								found = true;
							}
							if (found) {
								AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
								Intent intervalIntent = new Intent(getActivity(), NotificationService.class);
								// The same intent and request code 0 are used every time, so
								// setting the alarm replaces any earlier one scheduled with an
								// equal PendingIntent.
								PendingIntent stop = PendingIntent.getService(getActivity(), 0, intervalIntent, PendingIntent.FLAG_IMMUTABLE);
								am.set(AlarmManager.RTC_WAKEUP, ecal.getTimeInMillis(), stop);
								chkcur.close();
								break;
							}
						}
					}
				}
				chkcur.close();
			}
			// Nothing left this week: retry with every alarm moved to next week
			if ((!found) && (count_start == 0)) {
				this.startAlarm(true, 1);
			}

		}
	}


	/**
	 * Walks the view tree recursively. Every view that is not an EditText or ImageView gets a
	 * touch listener that hides the keyboard and returns false, so the view's normal touch
	 * handling still runs.
	 */
	public void setupUI(View view) {
		if (!(view instanceof EditText)&&(!(view instanceof ImageView))) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(getActivity());
					return false;
				}

			});
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
				View innerView = ((ViewGroup)view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}
	
	/**
	 * Clears txtbox when it gains focus while it still shows the placeholder chkstr.
	 */
	public void emptybox(final EditText txtbox,final String chkstr)
	{
		txtbox.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
				{
					if (txtbox.getText().toString().compareTo(chkstr)==0)
					{
						txtbox.setText("");
					}
				}
			}
		});
	}
	
	/**
	 * Stores the answer to a rating prompt under setting "evalans". Choice 1 gives "yes". Choice 2
	 * gives "later|dateinput|evalcount", or "yes" once evalcount is above 1. Choice 3 gives
	 * "no|evalcount", so evalcount 5 gives "no|5", and evalcount 31 gives "yes". Any other choice
	 * stores "".
	 */
	public void insertanswer(int rdoselect,String dateinput,int evalcount)
	{
		String scond = "";
		switch (rdoselect)
		{
		case 1:
			scond = "yes";
			break;
		case 2:
			scond = "later";
			scond += "|"+dateinput+"|"+String.valueOf(evalcount);
			
			if (evalcount>1)
			{
				scond = "yes";
			}
			break;
		case 3:
			scond = "no";
			scond += "|"+String.valueOf(evalcount);
			if (evalcount>30)
			{
				scond = "yes";
			}
			break;
		}
		// Updates the existing "evalans" row, or inserts one when the query returns no row.
		String checksql = "select * from tblsetting where setting_name='evalans'";
		Cursor chkcur2 = database.rawQuery(checksql, null);
		if (chkcur2.moveToFirst())
		{
			if (chkcur2.getCount()>0)
			{
				ContentValues cval1 = new ContentValues();
				cval1.put("setting_value",scond);
				String swhere = " setting_name='evalans'";
				int result = database.update("tblsetting",cval1, swhere, null);					
			}
			else
			{
				ContentValues cval1 = new ContentValues();
				cval1.put("setting_name","evalans");
				cval1.put("setting_value",scond);
				long result = database.insert("tblsetting", null, cval1);					
			}
		}
		else
		{
			ContentValues cval1 = new ContentValues();
			cval1.put("setting_name","evalans");
			cval1.put("setting_value",scond);
			long result = database.insert("tblsetting", null, cval1);					
		}
		chkcur2.close();
	}
	
	/**
	 * Uses the root view's window token, so it hides the keyboard whichever field has focus.
	 */
	public void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = 
				(InputMethodManager) activity.getSystemService(
						Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				mv.getWindowToken(), 0);
	}
	
	public void copyfile()
	{
	}
	
}
