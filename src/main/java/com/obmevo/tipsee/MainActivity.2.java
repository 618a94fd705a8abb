package com.obmevo.tipsee;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.obmevo.tipsee.IAB5.BillingClientHelper;
import com.obmevo.tipsee.modules.AutoBackupScheduler;
import com.obmevo.tipsee.modules.InterstitialPage;
import com.obmevo.tipsee.utils.ApplicationLifecycleHandler;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.NoSuchPaddingException;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements OnDataPass,AppController.ForceUpdateChecker.OnUpdateNeededListener {
	String selected_job_pos;
	SQLiteDatabase database;
	public boolean selected_others;
	public Context global_cxt;
	public ProgressBar toolbar_syncing_progress;
	public DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	List<DrawerItem> dataList;
	public CustomDrawerAdapter adapter;
	public LinearLayout mainLayout;
	private FirebaseAnalytics mFirebaseAnalytics;
	Toolbar toolbar;
	PubOperations pubops;
	public LinearLayout mainButtons;
	public LinearLayout subnav;
	String finalkey;
	public SharedPreferences global_spfm;
	public String is_wss_enabled;
	public String IS_WSS_ENABLED_KEY;
	Boolean show_eval = true;
	public Boolean is_video_ad_dialog_showing;
	int selected_count;
	boolean has_changed_fragment;
	BillingClientHelper bch;
	public String selected_page;
	BillingClient billingClient;
	public boolean mCanShowInMobiInterstitialAd;
	public InMobiInterstitial inMobiInterstitial;
	public InterstitialAdEventListener mInmobiInterstitialAdEventListener;
	BackupOps bo;
	String currentmonth;
	String currentyear;
	Activity parent;
	Thread thrd;
	Boolean isAppClose;

	class AutoBackupDb extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			uploadFile2();
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject jsonobj) {

		}
	}
	private class asyncAskPermission extends AsyncTask<String, Void, Boolean> {

		public asyncAskPermission() {

		}

		@Override
		protected void onPostExecute(Boolean hasPermission) {
			if(!hasPermission){
				newAskPermission();
			}
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(String... string) {
			return hasPermission();
		}
	}

	private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
			if (dataList.get(position).getTitle() == null) {
				SelectItem(position);
			}
			mDrawerList.setAdapter(adapter);
			mDrawerList.deferNotifyDataSetChanged();
			itemView.scrollTo(0, 0);
			Log.d("CLICKEd", "me");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		new asyncAskPermission().execute();
		registerComponentCallbacks(new ApplicationLifecycleHandler());

		JSONObject consent = new JSONObject();
		try {
			consent.put("gdpr_consent_available", true);
			consent.put("gdpr", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		InMobiSdk.init(this, "YOUR_INMOBI_ACCOUNT_ID", consent, new SdkInitializationListener() {
			@Override
			public void onInitializationComplete(@Nullable Error error)
			{
				if (null != error) {
					Log.e("InmobiAd", "InMobi Init failed -" + error.getMessage());
				} else {
					Log.d("Inmobi", "InMobi Init Successful");
				}

				 /*
				 * step 1: initialize listener class
				 * mInmobiInterstitialAdEventListener refers to the global object of InterstitialAdEventListener
				 */
				mInmobiInterstitialAdEventListener = new InterstitialAdEventListener() {

					@Override
					public void onAdFetchFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
						super.onAdFetchFailed(inMobiInterstitial, inMobiAdRequestStatus);
						Log.d("InmobiAd", "Cannot be shown!");
					}

					@Override
					public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
						Log.d("InmobiAd", "Ad can now be shown!");
						mCanShowInMobiInterstitialAd = true;
						inMobiInterstitial.show();
					}
				};

				 /*
				 * step 2: set ad configuration to inmobiInterstitial object
				 */
				inMobiInterstitial = new InMobiInterstitial(MainActivity.this, 1554054166198L, mInmobiInterstitialAdEventListener);
			}
		});

		InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);

		initAdmob();
		// ADS
		this.show_eval = true;
		bo = new BackupOps(this);
		DbHelper helper = new DbHelper(this);
		database = helper.getWritableDatabase();
		this.global_cxt = this;
		// Obtain the FirebaseAnalytics instance.
		this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// REGISTER FIREBASE EVENT
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Tipsee Initialized");
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "mainpage");
		this.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
		dataList = new ArrayList<DrawerItem>();
		mTitle = mDrawerTitle = getTitle();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, 8388611);
		pubops = new PubOperations(this, getFragmentManager());
		asyncOptimizer1 optimize = new asyncOptimizer1();
		optimize.execute("");
		pubops.fixCommissionPayCheckBoxNull();
		pubops.fixWeekNo();
		selected_job_pos = String.valueOf(pubops.getActiveJobId());
		finalkey = pubops.pubkey(pubops.PROP_SEQUENCE);
		global_spfm = getSharedPreferences("TIPSEE", MODE_PRIVATE);
		is_wss_enabled = global_spfm.getString(IS_WSS_ENABLED_KEY, "false");
		if (is_wss_enabled.equalsIgnoreCase("false")) {
			dataList.add(new DrawerItem("Go to Work & Shift Scheduler, WSS", R.drawable.menu_icon_default));
			dataList.add(new DrawerItem("PAGES"));
			dataList.add(new DrawerItem("    Home", R.drawable.new_ic_home));
			dataList.add(new DrawerItem("    Add Tip", R.drawable.new_ic_add_tip));
			dataList.add(new DrawerItem("    Calendar View", R.drawable.new_ic_calendar_view));
			dataList.add(new DrawerItem("    Summary View", R.drawable.new_ic_summary_view));
			dataList.add(new DrawerItem("    Edit", R.drawable.new_ic_add_edit));
			dataList.add(new DrawerItem("GENERAL"));
			dataList.add(new DrawerItem("    Local Backup", R.drawable.new_ic_local_backup));
			dataList.add(new DrawerItem("    Remote Backup", R.drawable.new_ic_remote_backup));
			dataList.add(new DrawerItem("    Help Center/Give Feedback", R.drawable.new_ic_help_feedback));
			dataList.add(new DrawerItem("    About Us", R.drawable.new_ic_about_us));
			dataList.add(new DrawerItem("    Check for Updates", R.drawable.ic_check_update));
			dataList.add(new DrawerItem("    WELCOME", R.drawable.new_ic_welcome));
			dataList.add(new DrawerItem("    Exit", R.drawable.new_ic_exit));
			dataList.add(new DrawerItem("Pro Features"));
			dataList.add(new DrawerItem("    Unlock Pro Features", R.drawable.new_ic_unlock_pro_features));
			dataList.add(new DrawerItem("    Weekly Income", R.drawable.new_ic_weekly_income));
			dataList.add(new DrawerItem("    Graph", R.drawable.new_ic_graph));
			dataList.add(new DrawerItem("    Search Notes", R.drawable.new_ic_search_notes));
			dataList.add(new DrawerItem("    Tip Report/Advanced Search", R.drawable.new_ic_tip_report));
			dataList.add(new DrawerItem("    Wage and Job Setup", R.drawable.new_ic_wage_and_job_setup));
			dataList.add(new DrawerItem("    Optional Items To Track", R.drawable.new_ic_optional_items_to_track));
			dataList.add(new DrawerItem("    Tip-Outs", R.drawable.new_ic_tips_out));
			dataList.add(new DrawerItem("    Tip Tracking By Client-" + (pubops.client_track() ? "On" : "Off"), R.drawable.new_ic_tip_tracking));
			dataList.add(new DrawerItem("SETTINGS"));
			dataList.add(new DrawerItem("    Setup", R.drawable.new_ic_setup));
			dataList.add(new DrawerItem("    Sync Data Online", R.drawable.new_ic_remote_backup));
			dataList.add(new DrawerItem("OTHER"));
			dataList.add(new DrawerItem("    Calculate Tips", R.drawable.new_ic_calculate_tips));
			dataList.add(new DrawerItem("    ICONS", R.drawable.new_ic_icons));
			dataList.add(new DrawerItem("    Questionnaire", R.drawable.new_ic_questionnaire));
			dataList.add(new DrawerItem("Version " + getVersion()));
			dataList.add(new DrawerItem("    Recommend to a Friend", R.drawable.new_ic_wage_and_job_setup));
			dataList.add(new DrawerItem("Recommend to a Friend"));
			dataList.add(new DrawerItem("OTHER APPS"));
			dataList.add(new DrawerItem("    Tip Tracker Basic", R.drawable.tipsee_elite_logo));
			dataList.add(new DrawerItem("    Expense Tracker", R.drawable.xp_tracker_logo));
			dataList.add(new DrawerItem("    Performance Evaluation Manager", R.drawable.pem_logo));
			dataList.add(new DrawerItem("    Task and Reward Tracker", R.drawable.trt_logo));
			dataList.add(new DrawerItem("    Medicine Schedule and Tracker", R.drawable.mst_logo));
			dataList.add(new DrawerItem("    Caregiver Assistant", R.drawable.cga_logo));
		} else {
			dataList.add(new DrawerItem("Go to TipSee", R.drawable.menu_icon_default));
			dataList.add(new DrawerItem("PAGES"));
			dataList.add(new DrawerItem("    Sign_In/Sign_Out", R.drawable.new_ic_signinout));
			dataList.add(new DrawerItem("    Summary View", R.drawable.new_ic_summary_view));
			dataList.add(new DrawerItem("    Calendar View", R.drawable.new_ic_calendar_view));
			dataList.add(new DrawerItem("    Scheduler", R.drawable.new_ic_scheduler));
			dataList.add(new DrawerItem("SETUP"));
			dataList.add(new DrawerItem("    Setup Work Schedules", R.drawable.new_ic_setup_work_schedules));
			dataList.add(new DrawerItem("    Wage and Job Setup", R.drawable.ic_wage_and_job_ns));
			dataList.add(new DrawerItem("    Notification Reminders", R.drawable.new_ic_notification_reminder));
			dataList.add(new DrawerItem("    Default Email Setting", R.drawable.new_ic_default_email_setting));
		}
		this.subnav = (LinearLayout) this.findViewById(R.id.subnav);
		this.mainButtons = (LinearLayout) this.findViewById(R.id.mainButtons);
		adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
				dataList, pubops);
		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null,
				R.string.drawer_open, R.string.drawer_close) {
			public void onDrawerClosed(View view) {
				Log.d("CLICKEd", "closed");
				view.scrollTo(0, 0);
				toolbar.setTitle(mTitle);
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				toolbar.setTitle(mDrawerTitle);
				invalidateOptionsMenu();
			}
		};
		final TextView toggleMenu = (TextView) this.findViewById(R.id.nav_togle);
		final TextView tvTipsee = (TextView) this.findViewById(R.id.nav_tipsee_header);
		tvTipsee.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StartupPage rpt = new StartupPage();
				pubops.gotofragment(rpt, new String[0], new String[0],
						new String[0], new int[0]);
			}
		});
		toolbar_syncing_progress = (ProgressBar) this.findViewById(R.id.toolbar_syncing_progress);
		toolbar_syncing_progress.setVisibility(View.GONE);
		toolbar_syncing_progress.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				AlertDialog alb = new AlertDialog.Builder(global_cxt).create();
				alb.setTitle("Sync");
				alb.setMessage("There is an active syncing happening in background. You might experience slight display delays.");
				alb.setButton(AlertDialog.BUTTON_NEUTRAL, "Close",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {


								SharedPreferences global_spfm = getSharedPreferences("TIPSEE", MODE_PRIVATE);
								String is_syncing= global_spfm.getString("is_syncing","");

								if (is_syncing.equalsIgnoreCase("yes")) {
									toolbar_syncing_progress.setVisibility(View.VISIBLE);
								}else{
									toolbar_syncing_progress.setVisibility(View.GONE);
								}

								dialog.dismiss();
							}
						});
				alb.show();

			}});
		this.openCloseDrawer(toggleMenu);
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		String formattedDate = df.format(c.getTime());
		String[] dates = formattedDate.split("/");
		this.currentmonth = dates[1];
		this.currentyear = dates[0];
		copyfile();

		if (savedInstanceState != null) {
			Log.d("FRAGMENT", "null111");
			StartupPage rpt = new StartupPage();
			pubops.gotofragment(rpt, new String[0], new String[0],
					new String[0], new int[0]);
		} else {
			Log.d("FRAGMENT", "not null2222");
			this.initializestartup();
		}
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
			// Permission is already granted
			startAlarm(true, 0);
		}

		// Establish a connection to Google Play
		bch = new BillingClientHelper();
		Log.d("BillingClientHelper", "before 2");
		billingClient = bch.initialize(this, null, null);

		pubops.removeAutoGeneratedJobs();
		// START VERSION HISTORY

		String version = getVersion();
		if (!pubops.has_version_history(version)){
			ContentValues values = new ContentValues();
			values.put("version", version);
			database.insert("tblapphistory", null, values);
		}
		// END VERSION HISTORY

		try {
			pubops.encrypt("auto");
			pubops.encrypt("manual");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}

		if (this.getIntent().hasExtra("go_to_backup")) {
			this.has_changed_fragment = true;
			BackupDataWcaServer gtbackup = new BackupDataWcaServer();
			pubops.gotofragment(gtbackup, new String[0], new String[0],
					new String[0], new int[0]);
		}
		if (this.getIntent().hasExtra("go_to_tips")) {
			this.has_changed_fragment = true;
			SimpleEntryFragment gtsf = new SimpleEntryFragment();
			pubops.gotofragment(gtsf, new String[0], new String[0],
					new String[0], new int[0]);
		}
		if (this.getIntent().hasExtra("go_to_summary")) {
			this.has_changed_fragment = true;
			SummaryFragment svf = new SummaryFragment();
			pubops.gotofragment(svf, new String[0], new String[0],
					new String[0], new int[0]);
		}
		if (this.getIntent().hasExtra("go_to_calendar")) {
			this.has_changed_fragment = true;
			CalendarFragment svf = new CalendarFragment();
			pubops.gotofragment(svf, new String[0], new String[0],
					new String[0], new int[0]);
		}

		if (this.getIntent().hasExtra("go_to_addedit")) {
			this.has_changed_fragment = true;
			EntryFragment gtaesf = new EntryFragment();
			pubops.gotofragment(gtaesf, new String[0], new String[0],
					new String[0], new int[0]);
		}
		Button simpleEntry = (Button) this.findViewById(R.id.btnTips);
		simpleEntry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				subnav.setVisibility(View.VISIBLE);

				// FRAGMENT WSS
				if (is_wss_enabled.equalsIgnoreCase("true")) {
					SignInOutFragment svf = new SignInOutFragment();
					pubops.customgotofragment(svf, new String[0],
							new String[0], new String[0], new int[0]);
				} else {
					SimpleEntryFragment gtsf = new SimpleEntryFragment();
					pubops.customgotofragment(gtsf, new String[0],
							new String[0], new String[0], new int[0]);
				}
			}
		});
		if (is_wss_enabled.equalsIgnoreCase("true")) {
			simpleEntry.setText("Sign in/out");
		}
		Button summaryview = (Button) this.findViewById(R.id.btnSummary);
		summaryview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				subnav.setVisibility(View.VISIBLE);
				selected_others = false;

				// FRAGMENT WSS
				if (is_wss_enabled.equalsIgnoreCase("true")) {
					SummaryWssFragment rpt = new SummaryWssFragment();
					pubops.customgotofragment(rpt, new String[0],
							new String[0], new String[0], new int[0]);
				} else {
					SummaryFragment rpt = new SummaryFragment();
					pubops.customgotofragment(rpt, new String[0],
							new String[0], new String[0], new int[0]);
				}
			}
		});
		Button calendarview = (Button) this.findViewById(R.id.btnCalendar);
		calendarview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				subnav.setVisibility(View.VISIBLE);
				selected_others = false;
				// FRAGMENT WSS
				if (is_wss_enabled.equalsIgnoreCase("true")) {
					CalendarWssFragment rpt = new CalendarWssFragment();
					pubops.customgotofragment(rpt, new String[0],
							new String[0], new String[0], new int[0]);
				} else {
					CalendarFragment rpt = new CalendarFragment();
					pubops.customgotofragment(rpt, new String[0],
							new String[0], new String[0], new int[0]);
				}
			}
		});
		Button editview = (Button) this.findViewById(R.id.btnAddEdit);
		editview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				subnav.setVisibility(View.VISIBLE);

				// FRAGMENT WSS
				if (is_wss_enabled.equalsIgnoreCase("true")) {
					SchedulerWssFragment rpt = new SchedulerWssFragment();
					pubops.customgotofragment(rpt, new String[0],
							new String[0], new String[0], new int[0]);
				} else {
					EntryFragment rpt = new EntryFragment();
					pubops.customgotofragment(rpt, new String[0],
							new String[0], new String[0], new int[0]);
				}
			}
		});
		if (is_wss_enabled.equalsIgnoreCase("true")) {
			editview.setText("Scheduler");
		}

		this.reopenQuestionnaire();


		// REGISTER/LOGOUT AUTO LOGIN RESPONSE ID
		SharedPreferences global_spfm = getSharedPreferences("TIPSEE", MODE_PRIVATE);
		String login_response_id = global_spfm.getString("login_response_id", "");


		parent = this;




		// DETERMINE THE POSITION OF THE SELECTED JOB
		Cursor cur = database.rawQuery("select * from tbljhistory order by id ASC",null);
		int ii5=0;
		if(cur.moveToFirst() && cur.getCount() > 0){
			do{
				if(String.valueOf(selected_job_pos).equalsIgnoreCase(cur.getString(cur.getColumnIndex("id")))){
					selected_count=ii5;
				}
				ii5++;
			}while(cur.moveToNext());
		}

		// RECURSIVE VIDEO ADS FUNCTION
		thrd= new Thread(){
			@Override
			public void run() {
				try {
					while (!isInterrupted()) {
						Thread.sleep(120000);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(!thrd.isInterrupted()) {

									SharedPreferences global_spfm = getSharedPreferences("TIPSEE", MODE_PRIVATE);

									if (!pubops.is_feature_payed()) {

										if (!is_video_ad_dialog_showing && !selected_page.equalsIgnoreCase("add_edit_page")) {
											is_video_ad_dialog_showing = true;
											if (InterstitialPage.ENABLE_VIDEO_REWARD_ADS == true) {

												videoAdDialog();
											}
										}
									}
									String login_response_id = global_spfm.getString("login_response_id", "");
									if (login_response_id.equalsIgnoreCase("")) {
										if (!isFinishing() && !isAppClose) {
											Toast.makeText(MainActivity.this, "You are currently logged out. Please login to secure data backups.", Toast.LENGTH_SHORT).show();
										}
									} else {
										thrd.interrupt();
									}

								}
							}
						});
					}
				} catch (InterruptedException e) {
				}
			}
		};
		thrd.start();
		//END OF RECURSIVE JOB

		submitServerUserCount();
		// let user to skip/reject online syncing
		

		int sync_skip_count;
		sync_skip_count=global_spfm.getInt("sync_skip_count", 0);

		String enable_sync = pubops.getsettings("enable_sync", "disabled");






		if (!login_response_id.equalsIgnoreCase("") && enable_sync.equalsIgnoreCase("disabled")
				&& sync_skip_count<=3) {
			thrd= new Thread(){
				@Override
				public void run() {
					try {
						while (!isInterrupted()) {
							Thread.sleep(30000);
							thrd.interrupt();
						}
					} catch (InterruptedException e) {
					}
				}
			};

		}

		new AutoBackupScheduler(MainActivity.this).cancelSchedule();


		// INITIALIZE SHARED PREFERENCE
		global_spfm = getSharedPreferences("TIPSEE", MODE_PRIVATE);

		Log.d("dddAd", "auto_send_backup");


		// CHECK DIFF SENT
		if(isNetworkAvailable()) {


			String send_backup_dt = global_spfm.getString("auto_send_backup", "");

			String auto_send_backup_ele = global_spfm.getString("login_response_id", "");

			if (!send_backup_dt.equalsIgnoreCase("")) {
				Log.d("dddAd", send_backup_dt);
				Calendar sp_diff = Calendar.getInstance();
				Calendar today = Calendar.getInstance();
				//
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

				try {

					sp_diff.setTimeInMillis(sdf.parse(send_backup_dt).getTime());
					if (sp_diff.before(today)) {
						Log.d("dddAd", "LEGIT");

						// START AUTO SEND EMAIL
						String emailadd = pubops.getsettings("emailadd", "");
						Log.d("dddAd", emailadd);
						if (!emailadd.equalsIgnoreCase("") && !auto_send_backup_ele.equalsIgnoreCase("")) {
							Log.d("dddAd", "BACKUP HERE");
							copyfileAutoBackup(emailadd);
						}
					} else {
						Log.d("dddAd", "Auto only 444");
						copyfileAutoBackup("");
					}
				} catch (Exception e) {
				}
			} else {
				Log.d("dddAd", "Auto only 123");
				copyfileAutoBackup("");
			}

			// SEND EMAIL REGISTERED SUBS
			String unreg_page_sub = global_spfm.getString("unreg_user_sub_package", "");
			String unreg_page_origin = global_spfm.getString("unreg_page_origin", "");
			boolean unreg_subs_once = global_spfm.getBoolean("unreg_subs_once", false);

			if (!auto_send_backup_ele.equalsIgnoreCase("") && !unreg_subs_once && !unreg_page_sub.equalsIgnoreCase("")) {
				if (pubops.is_feature_payed()) {
					// registered
					saveRegisteredSubsPageOrigin(auto_send_backup_ele, unreg_page_origin, unreg_page_sub);

					SharedPreferences.Editor spfme = global_spfm.edit();
					spfme.putBoolean("unreg_subs_once", true);
					spfme.commit();
				}
			}

			// BEST USER NOTIFICATION AND EXPIRATION
			boolean is_best_user_new_v2 = global_spfm.getBoolean("is_best_user_new_v2", false);
			String received_best_users_v2 = pubops.getsettings("received_best_users_v2", "");


			if (is_best_user_new_v2 || (!received_best_users_v2.equalsIgnoreCase(""))) {

				String sp_best_user_expiration_date_v2 = global_spfm.getString("best_user_expiration_date_v2", "");

				Log.d("BESTUSER", sp_best_user_expiration_date_v2+" xxx");
				if (!sp_best_user_expiration_date_v2.equalsIgnoreCase("") && received_best_users_v2.equalsIgnoreCase("")) {
					Calendar sp_diff = Calendar.getInstance();
					Calendar today = Calendar.getInstance();

					String date_p[] = sp_best_user_expiration_date_v2.split("-");
					//
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					try {
						sp_diff.setTimeInMillis(sdf.parse(sp_best_user_expiration_date_v2).getTime());
						if (sp_diff.before(today)) {
							Log.d("BESTUSER", "expired");


							SharedPreferences.Editor ed = global_spfm.edit();
							ed.putBoolean("is_best_user_new_v2", false);
							ed.commit();

							// SET RECEIVED
							pubops.changesettings("received_best_users_v2", "true");


							// REMOTELY UPDATE TO FALSE
							asyncExpireBestUser clk = new asyncExpireBestUser();
							clk.execute();
						} else {
							Log.d("BESTUSER", "not expired");
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}


				}
			}





			// END BEST USER NOTIFICATION AND EXPIRATION

		}
		// END DIFF SENT


		Log.d("AMAZ", "XX");
		if(this.pubops.isOnline()) {

			// CHECK FOR ANNOUNCEMENT
			CheckForAnnouncement ca_as = new CheckForAnnouncement();
			ca_as.execute();

			// BACKUP DB REMOTE
			if (pubops.has_records("tbltips")) {
				AutoBackupDb m_abd = new AutoBackupDb();
				m_abd.execute();
			}
		}

		// COPY DB FILE IF POSSIBLE
		boolean is_copied_ok = global_spfm.getBoolean("didCopy", false);
		if (!is_copied_ok) {
			Log.d("COPY_FOLDER", "copying");
			copyOldFiles();

			SharedPreferences.Editor ed = global_spfm.edit();
			ed.putBoolean("didCopy", true);
			ed.commit();
		}

		Log.e("installed  = ", " asdasdasdasdasd ");
		// DETECT INSTALLATION
		try {
			PackageInfo packageInfo = MainActivity.this.getPackageManager().getPackageInfo("com.obmevo.tipsee", PackageManager.GET_META_DATA);
			long installTime = packageInfo.firstInstallTime;
			Date date1 = new Date();
			Date d1 = new Date(installTime);
			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(d1);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
			cal1.add(Calendar.DATE, 15);
			String strDate = dateFormat.format(cal1.getTime());
			long timeMilli2 = cal1.getTimeInMillis();
			Date d2 = new Date(timeMilli2);

			if (d2.before(date1)) {
				SharedPreferences.Editor mEditor = global_spfm.edit();
				int feedback_counter = global_spfm.getInt("feedback_counter", 1);
				Log.e("feedback_counter",String.valueOf(feedback_counter));
				if (feedback_counter == 15) {

					mEditor.putInt("feedback_counter", 1);
					mEditor.apply();
				} else {

					mEditor.putInt("feedback_counter", feedback_counter + 1);
					mEditor.apply();

				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}



	}
}
