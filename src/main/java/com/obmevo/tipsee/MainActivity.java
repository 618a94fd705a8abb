/*
 * Hosts the main screen: one content frame whose page is swapped by the drawer, four bottom
 * buttons and the toolbar items, plus startup and exit housekeeping for local and remote backups.
 * onCreate opens the database and the pubops helper, builds the drawer rows from the
 * is_wss_enabled preference, picks a first page through initializestartup or intent extras, and
 * starts ads, billing, alarms, announcements and uploads. Drawer taps reach SelectItem, which
 * handles special rows itself or gets a fragment from searchfrag and records the position in
 * fragmentnums through rearrangearray. Hosted pages share state with it through fields such as
 * selected_page, the private TIPSEE preferences and tblsetting rows.
 */
package com.obmevo.tipsee;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.obmevo.tipsee.IAB5.BillingClientHelper;
import com.obmevo.tipsee.log.Logger;
import com.obmevo.tipsee.modules.AutoBackupScheduler;
import com.obmevo.tipsee.modules.InterstitialPage;
import com.obmevo.tipsee.services.NotificationReceiver;
import com.obmevo.tipsee.services.ServiceWcaServerBackup;
import com.obmevo.tipsee.services.SyncService;
import com.obmevo.tipsee.services.UpdateNotificationPublisher;
import com.obmevo.tipsee.util.Api;
import com.obmevo.tipsee.utils.ApplicationLifecycleHandler;
import com.obmevo.tipsee.utils.ConstSetting;
import com.obmevo.tipsee.utils.MultipartUtility;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.crypto.NoSuchPaddingException;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Hosted pages call the OnDataPass methods to hand back a page position or a year/month string,
 * which SelectItem later turns into fragment arguments. The force-update checker calls
 * onUpdateNeeded with the store address to open.
 */
public class MainActivity extends AppCompatActivity implements OnDataPass, AppController.ForceUpdateChecker.OnUpdateNeededListener
{


	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Toolbar menu captured in onCreateOptionsMenu. It stays null until the menu is first built,
	 * which is why hideCalendarNavigator and showCalendarNavigator check it before changing the
	 * caldropbtn icon.
	 */
	Menu glob_menu;
	public DrawerLayout mDrawerLayout;
	/**
	 * Drawer adapter over dataList. DrawerItemClickListener re-attaches it after every tap, and
	 * that rebind is what shows a row relabelled by SelectItem, such as the client-tracking
	 * switch.
	 */
	public CustomDrawerAdapter adapter;
	/**
	 * Toolbar title shown while the drawer is closed; setTitle updates it, onDrawerClosed restores
	 * it, and mDrawerTitle is shown while the drawer is open.
	 */
	private CharSequence mTitle;
	private CharSequence mDrawerTitle;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Drawer rows in display order, label rows included. The zero-based row index is the position
	 * handed to SelectItem, so inserting or removing a row shifts the page that every later row
	 * opens. For example, row 24 must stay the client-tracking switch because SelectItem rewrites
	 * index 24 by number.
	 */
	List<DrawerItem> dataList;
	private ListView mDrawerList;
	/**
	 * First fragment produced by searchfrag or by the fragment cases in SelectItem. It is filled
	 * once while null, and afterwards the Continue button of the back dialog only logs it.
	 */
	public Fragment previous_page_selected = null;

	/**
	 * Same value as the request code 100 that the storage permission requests pass as a literal.
	 */
	private final static int PERMISSION_REQUEST = 100;

	/**
	 * Static, so the value is shared by every instance of this activity. onKeyDown clears it on a
	 * back press.
	 */
	public static boolean checkFragment;
	public static boolean wcaServerFragment;
	public static boolean wcaServerFragmentExit;

	/**
	 * Zero-based row of the active job in a job list. onCreate computes it over all jobs ordered
	 * by id, and dialogJobListView recomputes it for the list it shows, where the optional All row
	 * moves jobs down by one.
	 */
	int selected_count = 0;

	public LinearLayout mainButtons;
	public LinearLayout mainLayout;
	int count_all = 0;
	/**
	 * Row index of the trailing + Add entry in the job dialog, so the click handler can tell that
	 * row apart from a job row.
	 */
	int count_add = 0;

	/**
	 * Chooses which job list the dialog queries. False shows jobs not in tblterminatedjobs ordered
	 * by id; true shows terminated jobs ordered by company name. The two title tabs of the dialog
	 * flip it.
	 */
	boolean show_terminated_jobs_list = false;
	/**
	 * Writable handle opened in onCreate and shared by the queries and updates in this class.
	 * searchfrag reopens it before deleting the welcome-screen setting.
	 */
	SQLiteDatabase database;
	/**
	 * Cleared whenever the job dialog is built and set true just before a title tab reloads the
	 * current page.
	 */
	public boolean show_dialog_again = false;
	boolean menucreated = false;

	/**
	 * Header date view read by getHeaderDate, which expects its text in the full-month form "MMMM
	 * dd,yyyy". A null view or any other text makes that method return an empty string.
	 */
	TextView date_set;
	/**
	 * Today's month and year as strings, set in onCreate from a yyyy/MM/dd format, so the month
	 * keeps its leading zero, as in "03". onDataPass(String) can overwrite both, and SelectItem
	 * passes the month minus one as passmonth, so "03" becomes "2".
	 */
	String currentmonth, currentyear;

	/**
	 * Last job dialog created and the builder that made it. The title tab handlers dismiss
	 * global_dialog after they reload the page.
	 */
	public DialogInterface global_dialog = null;
	public AlertDialog.Builder global_alertDialogBuilder = null;

	/**
	 * Set when the + Add row of the job dialog is picked; other code reads it back through
	 * checkIfAddIsSelected.
	 */
	public boolean choose_add_wage = false;
	/**
	 * When true, the job dialog starts with an All row, which moves the jobs one row down and adds
	 * one slot to the item arrays. setToShowViewAll sets it.
	 */
	public boolean show_view_all = false;
	/**
	 * True after the All row is picked, false after a specific job or + Add is picked in the job
	 * dialog.
	 */
	public boolean show_all_records = false;
	/**
	 * False after All, + Add, or the Summary and Calendar bottom buttons, and true after a
	 * specific job on several pages. While false and the All row is shown, the job dialog resets
	 * selected_count to 0.
	 */
	public boolean selected_others = true;

	/**
	 * Calendar month as a zero-based Calendar.MONTH value, passed to CalendarFragment as
	 * passmonth. The calendar toggle treats 0 as unset and replaces it with the current month.
	 */
	public int calendar_month = 0;
	String evaluation_answer;
	/**
	 * Year string for the calendar. Empty means unset, and the calendar toggle fills it with the
	 * current year.
	 */
	public String calendar_year = "";

	/**
	 * Name of the current page. The calmenu item opens the startup-page popup when it equals
	 * StartupPage and the tutorials page otherwise.
	 */
	public String currpage = "";
	/**
	 * Starts true; check_evaluation sets it false once both its counter threshold and its day
	 * threshold are reached.
	 */
	Boolean show_eval = true;

	/**
	 * One-shot date for the add/edit page. The job dialog handlers pass it to EntryFragment as the
	 * passdate argument and clear it, so the next reload opens without a date.
	 */
	public String pssed_date = "";

	public int last_job_selected = 0;

	public boolean view_graph_page = false;
	/**
	 * Key of the page on screen, set by the hosted pages. The job dialog uses it to reopen the
	 * same page after a job or tab change, and the two-minute ad prompt is skipped while it equals
	 * add_edit_page.
	 */
	public String selected_page = "";
	/**
	 * Ends with a question mark so asyncSave can append its query parameters directly onto it.
	 */
	String DATA_URL = ConstSetting.BASE_URL + "/tipsee/custscripts/sendvalidationmails.php?";


	/**
	 * hasthree and hasjobshift are page flags set by searchfrag and initializestartup.
	 * onCreateOptionsMenu passes hasthree and the negation of hasjobshift to pubops.recheckjob
	 * whenever the menu is built.
	 */
	boolean hasthree = false;
	boolean startup = true;
	boolean hasjobshift = false;
	/**
	 * Position of the page last opened through SelectItem, initializestartup, the calendar toggle
	 * or onDataPass(int).
	 */
	int currpos = 1;
	/**
	 * Set when an intent extra picks the first page; initializestartup skips its own choice while
	 * it is true.
	 */
	boolean has_changed_fragment = false;
	/**
	 * Set once an InMobi interstitial has loaded; the same load callback also shows the ad
	 * straight away.
	 */
	public boolean mCanShowInMobiInterstitialAd;
	public InterstitialAdEventListener mInmobiInterstitialAdEventListener;

	/**
	 * mInterstitialAd holds the Mobile Ads interstitial after a successful load and is set back to
	 * null when loading fails.
	 */
	public InterstitialAd mInterstitialAd, interstitialAd;

	// -----------------------------------------------------------------//
	// --------------------- Google Play In-App Billing IAB5 ---------------//
	// -----------------------------------------------------------------//

	BillingClient billingClient;
	/**
	 * Billing helper and the client it returns in onCreate. sub_package is sent as the package
	 * value by asyncSave; finalkey holds the value that pubops.pubkey returns for PROP_SEQUENCE.
	 */
	BillingClientHelper bch;
	String sub_package = "Old Subscription", finalkey;


	/**
	 * Fragment built by the last searchfrag call. It is a field, so positions with no case in
	 * searchfrag return whatever the previous call left here, and positions 12 to 14 set it to
	 * null.
	 */
	Fragment f = null;

	String checkpackage = "yes";
	/**
	 * Sent as the userid parameter by asyncSave; it starts empty.
	 */
	String user_id = "";

	/**
	 * Where the calendar navigator sits, "top" or "bottom". The caldropbtn handler flips it and
	 * picks the arrow icon and fragment argument to match.
	 */
	public String calendar_navigator = "top";

	// Custom action bar interface
	Toolbar toolbar;

	/**
	 * Bottom navigation strip. Page changes make it visible and the full-screen ad fragments hide
	 * it.
	 */
	public LinearLayout subnav;
	/**
	 * Spinner for a background sync. Tapping it explains the delay, and the dialog's Close button
	 * re-reads the is_syncing preference to show or hide it.
	 */
	public ProgressBar toolbar_syncing_progress;
	/**
	 * Local backup helper used by copyfile, copyfileAutoBackup and the exit path in onKeyDown.
	 */
	BackupOps bo;

	/**
	 * Helper for settings, navigation and database chores, built in onCreate with this activity's
	 * fragment manager. The drawer, asyncOptimizer1 and many handlers call it, so it has to be
	 * created before them.
	 */
	PubOperations pubops;

	/**
	 * Private preferences file TIPSEE. searchfrag re-reads is_wss_enabled from it, so a mode
	 * change made elsewhere takes effect on the next drawer tap.
	 */
	public SharedPreferences global_spfm;

	View mv;

	/**
	 * This activity as a context; announcementDialog casts it to Activity to check isFinishing
	 * before showing.
	 */
	public Context global_cxt;

	public boolean is_saveDiscardDialogShowing = false;
	public boolean is_onTipTrackerFragment = false;
	public boolean is_onSignInOutFragment = false;


	/**
	 * Set by searchfrag for the calendar, summary and pro report pages, and cleared at the start
	 * of each searchfrag call.
	 */
	boolean j2_setup = false;
	/**
	 * True for 2000 ms after a back press; a second press inside that window takes the exit path
	 * in onKeyDown.
	 */
	boolean doubleBackToExitPressedOnce = false;

	/**
	 * Weekday names in Calendar order, so index plus one is the Calendar.DAY_OF_WEEK value: Sunday
	 * at index 0 maps to 1. startAlarm matches these names against tblalarms.alarmday and uses the
	 * same number as the alarm's request code.
	 */
	String[] reminddays = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };

	/**
	 * Page-position history. rearrangearray appends to it or drops its last entry;
	 * initializestartup seeds it with the start page or copies the history extra and reopens its
	 * last non-zero entry.
	 */
	public int[] fragmentnums = { 0 };
	/**
	 * Scratch array that rearrangearray fills before copying it back into fragmentnums.
	 */
	int temp_fragment_nums[] = { 0 };

	/**
	 * True while the calendar navigator is shown. showCalendarNavigator and hideCalendarNavigator
	 * set it, and onOptionsItemSelected uses it to decide what caldropbtn does.
	 */
	public Boolean show_cal = false;
	/**
	 * Id of the job whose background is being changed; backgroundtab sets it and
	 * promptbackgroundoptions reads it.
	 */
	public int select_bg_id;

	/**
	 * temp_selected_job_pos is the tapped dialog row as a string; selected_job_pos below holds the
	 * id of the active job, not a row number.
	 */
	public String temp_selected_job_pos = "0";
	String selected_job_pos = "0";

	int[] orig_history = { 0 };

	Activity parent;
	/**
	 * backb marks a back navigation, so SelectItem drops the last history entry instead of
	 * appending. specbut suppresses one append and is cleared after that use.
	 */
	boolean backb = false;
	boolean specbut = false;

	/**
	 * When true, SelectItem's default branch gives the new fragment passmonth and passyear
	 * arguments. onDataPass and the history restore in initializestartup set it.
	 */
	boolean putextra = false;
	/**
	 * Parallel arrays of dialog labels and job ids. backgroundtab and dialogJobListView replace
	 * them with arrays sized to their own list, and the click handlers index both with the tapped
	 * row.
	 */
	String[] items = new String[10];
	String[] item_ids = new String[10];

	public String autobackup_filename = "";

	boolean DEVELOPER_MODE = true;

	/**
	 * Preference key for the work and shift scheduler mode. is_wss_enabled holds the stored
	 * string, which is compared case-insensitively with "true" and "false".
	 */
	public String IS_WSS_ENABLED_KEY = "is_wss_enabled";
	public String is_wss_enabled = "false";
	public boolean show_wss_interstitial_Ads = true;

	public InMobiInterstitial inMobiInterstitial;

	/**
	 * Guard for the two-minute prompt: set before the video-ad dialog is shown and cleared by
	 * either of its buttons, so a second dialog is not stacked over an open one.
	 */
	public Boolean is_video_ad_dialog_showing = false;


	/**
	 * isAppClose is true between onPause and onResume and stops the logged-out toast while the
	 * screen is in the background. pressed_exit is set by the exit rows so the next back key takes
	 * the exit path without a second press.
	 */
	Boolean isAppClose = false;
	public Boolean pressed_exit = false;


	/**
	 * thrd is the two-minute prompt loop started in onCreate; it is interrupted in onDestroy or
	 * once a login id exists.
	 */
	Thread thrd, thrd2;

	boolean ad_loaded = false;

	// Subnav Height
	int subnav_old_height = 0;

	/**
	 * Name of the file last written by BackupInternalManualDb2.
	 */
	public String serverUploadFileName = "";

	/**
	 * Set when the user accepts the best-user notice. The rating popup's yes action then saves a
	 * 30-day best-user flag instead of opening the store listing directly.
	 */
	boolean is_best_user_offer = false;


	public MainActivity()
	{
	}

    // ===== members from MainActivity.2.java =====
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// permitAll lifts StrictMode's thread checks, so network calls this activity makes on the
		// main thread, such as saveRegisteredSubsPageOrigin during onCreate, are not rejected with
		// NetworkOnMainThreadException. The policy must be set before those calls run.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		// Checks the storage permission on a worker thread and asks for the missing permissions in
		// onPostExecute on the UI thread.
		new asyncAskPermission().execute();
		registerComponentCallbacks(new ApplicationLifecycleHandler());

		// Consent flags passed to InMobiSdk.init. A JSONException here is only printed, and init
		// still runs with whatever was put before it.
		JSONObject consent = new JSONObject();
		try {
			consent.put("gdpr_consent_available", true);
			consent.put("gdpr", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The listener and the interstitial are created inside the init callback, after the error
		// check, so both stay null until init finishes but are created whether it succeeded or
		// failed.
		InMobiSdk.init(this, "YOUR_INMOBI_ACCOUNT_ID", consent, new SdkInitializationListener() {
			@Override
			public void onInitializationComplete(@Nullable Error error)
			{
				if (null != error) {
					// A failed init is logged, yet the code after this if/else still builds the
					// listener and interstitial.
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
						// A failed fetch is only logged; mCanShowInMobiInterstitialAd keeps its
						// earlier value.
						super.onAdFetchFailed(inMobiInterstitial, inMobiAdRequestStatus);
						Log.d("InmobiAd", "Cannot be shown!");
					}

					@Override
					public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
						Log.d("InmobiAd", "Ad can now be shown!");
						// The ad is shown as soon as it loads, so requesting an ad also means
						// displaying it.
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
		// The backup helper and the writable database are set up before the startup chores below
		// that query or insert through database.
		bo = new BackupOps(this);
		DbHelper helper = new DbHelper(this);
		// Opened once here and kept for the life of the activity; searchfrag case 13 is the one
		// place that reopens it.
		database = helper.getWritableDatabase();
		this.global_cxt = this;
		// Obtain the FirebaseAnalytics instance.
		this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// REGISTER FIREBASE EVENT
		Bundle bundle = new Bundle();
		// Analytics event with fixed item id, name and content type, logged as a select-content
		// event for the main page.
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Tipsee Initialized");
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "mainpage");
		this.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
		dataList = new ArrayList<DrawerItem>();
		// Both titles start as the activity label; setTitle later replaces mTitle.
		mTitle = mDrawerTitle = getTitle();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// mainLayout is recoloured black by customAdShowFragmentNEW.
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, 8388611);
		// pubops gets the platform fragment manager, the same one SelectItem and initializestartup
		// use for transactions on content_frame.
		pubops = new PubOperations(this, getFragmentManager());
		// asyncOptimizer1 runs the job setup and settings clean-up on a worker thread while the
		// pubops calls below run on the main thread at the same time.
		asyncOptimizer1 optimize = new asyncOptimizer1();
		optimize.execute("");
		// These pubops data clean-ups run synchronously on the main thread before the drawer is
		// built.
		pubops.fixCommissionPayCheckBoxNull();
		pubops.fixWeekNo();
		// Active job id as a string, later matched against tbljhistory ids here and in the job
		// dialog.
		selected_job_pos = String.valueOf(pubops.getActiveJobId());
		finalkey = pubops.pubkey(pubops.PROP_SEQUENCE);
		// TIPSEE is the private preferences file read and written throughout this class and its
		// tasks.
		global_spfm = getSharedPreferences("TIPSEE", MODE_PRIVATE);
		is_wss_enabled = global_spfm.getString(IS_WSS_ENABLED_KEY, "false");
		// The stored mode string picks one of two drawer menus. In each list the row positions
		// line up with the case numbers in SelectItem and searchfrag, which re-check the mode to
		// choose the fragment.
		if (is_wss_enabled.equalsIgnoreCase("false")) {
			// Tip menu. Row 0 opens the work scheduler through searchfrag case 0, rows 2 to 6 open
			// Home, Add Tip, Calendar, Summary and Edit, 8 to 14 the general pages and actions, 16
			// to 24 the pro pages, 26 and 27 settings, 29 to 33 the other tools, and 36 to 41 the
			// other-app pages. Rows 1, 7, 15, 25, 28, 32, 34 and 35 use the one-argument
			// DrawerItem form.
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
			// The label shows the current client-tracking state. SelectItem case 24 replaces this
			// row after toggling, so it must stay at index 24.
			dataList.add(new DrawerItem("    Tip Tracking By Client-" + (pubops.client_track() ? "On" : "Off"), R.drawable.new_ic_tip_tracking));
			dataList.add(new DrawerItem("SETTINGS"));
			dataList.add(new DrawerItem("    Setup", R.drawable.new_ic_setup));
			dataList.add(new DrawerItem("    Sync Data Online", R.drawable.new_ic_remote_backup));
			dataList.add(new DrawerItem("OTHER"));
			dataList.add(new DrawerItem("    Calculate Tips", R.drawable.new_ic_calculate_tips));
			dataList.add(new DrawerItem("    ICONS", R.drawable.new_ic_icons));
			dataList.add(new DrawerItem("    Questionnaire", R.drawable.new_ic_questionnaire));
			// Version row built from getVersion, which falls back to a fixed name when package
			// info cannot be read.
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
		// The adapter also receives pubops alongside the row list.
		adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
				dataList, pubops);
		mDrawerList.setAdapter(adapter);
		// Taps go through DrawerItemClickListener, which calls SelectItem with the tapped row
		// position.
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// The toolbar becomes the action bar, so R.menu.main is inflated into it. Its own title is
		// hidden and setTitle writes the toolbar title instead.
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		// Drawer toggle with no toolbar passed in. The close and open callbacks swap the toolbar
		// title and call invalidateOptionsMenu, which rebuilds the menu so onCreateOptionsMenu
		// runs again.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null,
				R.string.drawer_open, R.string.drawer_close) {
			public void onDrawerClosed(View view) {
				Log.d("CLICKEd", "closed");
				// Scrolls the closed drawer back to the top so it reopens at the first row.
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
		// Tapping the header returns to StartupPage through pubops.gotofragment.
		tvTipsee.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StartupPage rpt = new StartupPage();
				pubops.gotofragment(rpt, new String[0], new String[0],
						new String[0], new int[0]);
			}
		});
		toolbar_syncing_progress = (ProgressBar) this.findViewById(R.id.toolbar_syncing_progress);
		// Hidden at start; the dialog's Close button is one place that shows it again when
		// is_syncing is yes.
		toolbar_syncing_progress.setVisibility(View.GONE);
		toolbar_syncing_progress.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Built with global_cxt, which is this activity, so the dialog attaches to its
				// window.
				AlertDialog alb = new AlertDialog.Builder(global_cxt).create();
				alb.setTitle("Sync");
				alb.setMessage("There is an active syncing happening in background. You might experience slight display delays.");
				alb.setButton(AlertDialog.BUTTON_NEUTRAL, "Close",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {


								// Re-read at close time rather than cached, so the spinner
								// reflects whether syncing is still running when the dialog
								// closes.
								SharedPreferences global_spfm = getSharedPreferences("TIPSEE", MODE_PRIVATE);
								String is_syncing= global_spfm.getString("is_syncing","");

								// is_syncing holds "yes" while a sync runs; any other value,
								// including a missing key read as empty, hides the spinner.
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
		// Wires the nav toggle view to open or close the drawer.
		this.openCloseDrawer(toggleMenu);
		Calendar c = Calendar.getInstance();
		// Formatted with slashes and split, so dates[0] is the year, dates[1] the zero-padded
		// month and dates[2] the day.
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		String formattedDate = df.format(c.getTime());
		String[] dates = formattedDate.split("/");
		this.currentmonth = dates[1];
		this.currentyear = dates[0];
		// Runs the local xls backup at every launch, importing on start first when no tip rows
		// exist.
		copyfile();

		// After a state restore the activity goes straight to StartupPage; a fresh start lets
		// initializestartup pick the page from stored redirects, intent extras and the stored
		// start page.
		if (savedInstanceState != null) {
			Log.d("FRAGMENT", "null111");
			StartupPage rpt = new StartupPage();
			pubops.gotofragment(rpt, new String[0], new String[0],
					new String[0], new int[0]);
		} else {
			Log.d("FRAGMENT", "not null2222");
			this.initializestartup();
		}
		// Weekly reminders are rescheduled at launch only when notification permission is already
		// granted; the request for it comes from the permission task started above.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
			// Permission is already granted
			startAlarm(true, 0);
		}

		// Establish a connection to Google Play
		bch = new BillingClientHelper();
		Log.d("BillingClientHelper", "before 2");
		// Starts the billing connection; billingClient keeps the client the helper returns.
		billingClient = bch.initialize(this, null, null);

		pubops.removeAutoGeneratedJobs();
		// START VERSION HISTORY

		String version = getVersion();
		// Adds a tblapphistory row with the current version name when has_version_history reports
		// it missing, so a version is recorded the first time it runs.
		if (!pubops.has_version_history(version)){
			ContentValues values = new ContentValues();
			values.put("version", version);
			database.insert("tblapphistory", null, values);
		}
		// END VERSION HISTORY

		try {
			// Encrypts the auto and manual backups; any of the four IO or crypto failures is only
			// printed and startup continues.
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

		// These extras are checked after initializestartup has already committed its page, so a
		// present extra navigates again on top of it through pubops.gotofragment, and several
		// extras would navigate once each in this order.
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
		// Bottom buttons choose the WSS page or the tip page by the is_wss_enabled value at click
		// time and go through pubops.customgotofragment.
		Button simpleEntry = (Button) this.findViewById(R.id.btnTips);
		simpleEntry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each bottom button shows subnav again, which the full-screen ad fragments hide.
				subnav.setVisibility(View.VISIBLE);

				// FRAGMENT WSS
				if (is_wss_enabled.equalsIgnoreCase("true")) {
					SignInOutFragment svf = new SignInOutFragment();
					// customgotofragment is used by the bottom buttons, while the header tap and
					// the intent extras use gotofragment.
					pubops.customgotofragment(svf, new String[0],
							new String[0], new String[0], new int[0]);
				} else {
					SimpleEntryFragment gtsf = new SimpleEntryFragment();
					pubops.customgotofragment(gtsf, new String[0],
							new String[0], new String[0], new int[0]);
				}
			}
		});
		// In WSS mode the first bottom button reads Sign in/out, matching the page its click
		// opens.
		if (is_wss_enabled.equalsIgnoreCase("true")) {
			simpleEntry.setText("Sign in/out");
		}
		Button summaryview = (Button) this.findViewById(R.id.btnSummary);
		summaryview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				subnav.setVisibility(View.VISIBLE);
				// Summary and Calendar clear selected_others before opening their page; the tip
				// and edit buttons leave it as it was.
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
					// In WSS mode the edit button opens the scheduler, matching the Scheduler
					// label set below.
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

		// Stores today as last_questionnaire_date once 30 days have passed.
		this.reopenQuestionnaire();


		// REGISTER/LOGOUT AUTO LOGIN RESPONSE ID
		SharedPreferences global_spfm = getSharedPreferences("TIPSEE", MODE_PRIVATE);
		// An empty login id means logged out; it gates the periodic login toast, the sync-skip
		// thread set-up and the uploads below.
		String login_response_id = global_spfm.getString("login_response_id", "");


		parent = this;




		// DETERMINE THE POSITION OF THE SELECTED JOB
		Cursor cur = database.rawQuery("select * from tbljhistory order by id ASC",null);
		// Finds the zero-based row of the active job among all jobs ordered by id, terminated ones
		// included. With ids 3, 5 and 9 and active job 5, selected_count becomes 1; no match
		// leaves it at 0.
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
								// Checked again on the UI thread because the interrupt can arrive
								// between posting the runnable and running it.
								if(!thrd.isInterrupted()) {

									SharedPreferences global_spfm = getSharedPreferences("TIPSEE", MODE_PRIVATE);

									// Unpaid users get the video-ad prompt unless one is already
									// showing or the add/edit page is open.
									if (!pubops.is_feature_payed()) {

										if (!is_video_ad_dialog_showing && !selected_page.equalsIgnoreCase("add_edit_page")) {
											is_video_ad_dialog_showing = true;
											if (InterstitialPage.ENABLE_VIDEO_REWARD_ADS == true) {

												videoAdDialog();
											}
										}
									}
									String login_response_id = global_spfm.getString("login_response_id", "");
									// Logged out: remind with a toast while the activity is in
									// front and not finishing. Logged in: interrupt the worker, so
									// the reminders stop for the rest of this activity's life.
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
		// Started once per onCreate; onDestroy interrupts it.
		thrd.start();
		//END OF RECURSIVE JOB

		submitServerUserCount();
		// let user to skip/reject online syncing
		

		int sync_skip_count;
		// Number of times online sync was skipped; thrd2 is only set up for a logged-in user with
		// sync disabled and a count of three or less.
		sync_skip_count=global_spfm.getInt("sync_skip_count", 0);

		String enable_sync = pubops.getsettings("enable_sync", "disabled");






		if (!login_response_id.equalsIgnoreCase("") && enable_sync.equalsIgnoreCase("disabled")
				&& sync_skip_count<=3) {
			thrd2= new Thread(){
				@Override
				public void run() {
					try {
						while (!isInterrupted()) {
							Thread.sleep(30000);
							thrd2.interrupt();
						}
					} catch (InterruptedException e) {
					}
				}
			};

		}

		// Cancels the background auto-backup schedule at launch.
		new AutoBackupScheduler(MainActivity.this).cancelSchedule();


		// INITIALIZE SHARED PREFERENCE
		global_spfm = getSharedPreferences("TIPSEE", MODE_PRIVATE);

		Log.d("dddAd", "auto_send_backup");


		// CHECK DIFF SENT
		if(isNetworkAvailable()) {


			// Runs only with a connected network. auto_send_backup holds the next email due date
			// as yyyy-MM-dd, written 30 days ahead after a successful upload. The parsed date is
			// midnight of that day, so on the due day itself it is already before now and the
			// backup is emailed; before then the backup is uploaded without email.
			String send_backup_dt = global_spfm.getString("auto_send_backup", "");

			String auto_send_backup_ele = global_spfm.getString("login_response_id", "");

			if (!send_backup_dt.equalsIgnoreCase("")) {
				Log.d("dddAd", send_backup_dt);
				Calendar sp_diff = Calendar.getInstance();
				Calendar today = Calendar.getInstance();
				//
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

				try {

					// A stored date that fails to parse throws here, the empty catch swallows it,
					// and nothing is uploaded on this launch.
					sp_diff.setTimeInMillis(sdf.parse(send_backup_dt).getTime());
					if (sp_diff.before(today)) {
						Log.d("dddAd", "LEGIT");

						// START AUTO SEND EMAIL
						String emailadd = pubops.getsettings("emailadd", "");
						Log.d("dddAd", emailadd);
						// Emailing needs both a stored address and a login id; when either is
						// missing nothing is uploaded on this launch.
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
				// No due date stored yet: upload without an email, which on success stores the
				// first due date.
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

					// commit writes synchronously, so the once-flag is on disk before onCreate
					// continues.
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
						// Expiry date before now: clear the flag, mark received_best_users_v2 so
						// this block stops running on later launches, and tell the server.
						if (sp_diff.before(today)) {
							Log.d("BESTUSER", "expired");


							SharedPreferences.Editor ed = global_spfm.edit();
							ed.putBoolean("is_best_user_new_v2", false);
							ed.commit();

							// SET RECEIVED
							pubops.changesettings("received_best_users_v2", "true");


							// REMOTELY UPDATE TO FALSE
							asyncExpireBestUser clk = new asyncExpireBestUser();
							// Runs as a background task because it makes a network call.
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
		// pubops.isOnline gates the announcement check and the remote database upload, which runs
		// only when tbltips has rows.
		if(this.pubops.isOnline()) {

			// CHECK FOR ANNOUNCEMENT
			CheckForAnnouncement ca_as = new CheckForAnnouncement();
			// CheckForAnnouncement fetches on a worker thread and shows its dialog from
			// onPostExecute on the UI thread.
			ca_as.execute();

			// BACKUP DB REMOTE
			if (pubops.has_records("tbltips")) {
				AutoBackupDb m_abd = new AutoBackupDb();
				// AutoBackupDb copies and uploads the database off the UI thread.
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
			// Fifteen days after the first install, feedback_counter cycles on each launch: values
			// below 15 go up by one and 15 wraps to 1, so 14 becomes 15 and 15 becomes 1. A
			// missing counter reads as 1 and becomes 2.
			PackageInfo packageInfo = MainActivity.this.getPackageManager().getPackageInfo("com.obmevo.tipsee", PackageManager.GET_META_DATA);
			long installTime = packageInfo.firstInstallTime;
			Date date1 = new Date();
			Date d1 = new Date(installTime);
			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(d1);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
			// cal1 becomes the install time plus 15 days; d2 is that same moment as a Date for the
			// before test.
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

    // ===== members from MainActivity.3.java =====
    private RequestBody createPartFromString(String descriptionString) {
        // Wraps a string as a multipart form-data body part for the upload field maps.
        return RequestBody.create(
                okhttp3.MultipartBody.FORM, descriptionString);
    }




    /**
     * Sends the subscription origin as a blocking GET with the values concatenated into the query
     * string, using a 15 s connect and 10 s read timeout. Asking for the response code makes the
     * request complete; the body is not read, and failures are only printed.
     */
    void saveRegisteredSubsPageOrigin(String userid,String origin,String package_name){
        try{ // Try connecting to the webpage

            URL url = new URL(ConstSetting.BASE_URL + "/tipsee/custscripts/userlist.php?subsregistered=yes" +
                    "&userid="+userid +
                    "&pageorigin="+origin +
                    "&subpackage="+package_name );
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(10000);
            con.setConnectTimeout(15000);
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.connect();

            int response = con.getResponseCode();
            Log.d("222331","The response is: " + response);


            con.getInputStream();

        } catch (ProtocolException e) {
            e.printStackTrace();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Called from AutoBackupDb off the UI thread. For a logged-in user it copies the database with
     * BackupInternalManualDb2 and uploads the copy as an Auto backup stamped with the current
     * HH:mm time. If the copy fails before writing, the returned path is the empty argument, new
     * File("").isFile() is false, and nothing is sent.
     */
    public void uploadFile2(){
        Log.d("AUTOBACKUP", "uploadFile2 ");
        SharedPreferences sharedPref  = getSharedPreferences("TIPSEE", 0);
        String user_id = sharedPref.getString("login_response_id","");
        final String email_address = sharedPref.getString("login_response_email","");
        String backup_path = "";
        String backup_time = "";
        if(!user_id.equalsIgnoreCase("")){

            try{

                backup_path = BackupInternalManualDb2("");
                Log.d("AUTOBACKUP", backup_path);
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                String datestring = sdf.format(cal.getTime());
                backup_time = datestring;


            }catch (Exception e){
                e.printStackTrace();
            }

            // Built per call; Retrofit requires the base URL to end with a slash, hence the
            // appended "/".
            Retrofit.Builder builder = new Retrofit.Builder().baseUrl(ConstSetting.BASE_URL + "/")
                    .addConverterFactory(GsonConverterFactory.create());
            Retrofit retrofit = builder.build();
            Api fileService = retrofit.create(Api.class);
            File originalFile = new File(backup_path);
            if (originalFile.isFile()) {

                // FileProvider URI for the copy; the content resolver's type for it becomes the
                // media type of the file part.
                Uri selectedImageUri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".com.obmevo.tipsee.provider", originalFile);

                RequestBody userID = createPartFromString(user_id);
                RequestBody backupTime = createPartFromString(backup_time);
                RequestBody backup_text = createPartFromString(originalFile.getName());
                RequestBody devos = createPartFromString("Android");
                RequestBody backupBit = createPartFromString("1");
                RequestBody backup_type = createPartFromString("Auto");
                RequestBody new_method = createPartFromString("true");


                // Form fields sent with the file: user id, time, file name, OS, a backup bit of 1,
                // the Auto type and the new_method marker.
                HashMap<String, RequestBody> map = new HashMap<>();
                map.put("user_id",userID);
                map.put("timestamp",backupTime);
                map.put("backuptext",backup_text);
                map.put("devos",devos);
                map.put("backupbit",backupBit);
                map.put("backup_type",backup_type);
                map.put("new_method",new_method);


                RequestBody fileBody = RequestBody.create(MediaType.parse(this.getContentResolver().getType(selectedImageUri)), originalFile);

                MultipartBody.Part file = MultipartBody.Part.createFormData("backup_file", originalFile.getName(), fileBody);
                final ArrayList<MultipartBody.Part> parts = new ArrayList<>();
                parts.add(file);

                // enqueue runs the call asynchronously and this method returns before the result
                // is known. The callback only logs, so a failed upload leaves no trace beyond the
                // log.
                Call<ResponseBody> call =  fileService.uploadFile(map,file);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                        Log.d("AUTOBACKUP", String.valueOf(response));


                        // A response whose message is OK logs the body; other statuses only log
                        // false.
                        if (response.message().equalsIgnoreCase("OK")) {

                            try {
                                Log.d("AUTOBACKUP", response.body().string());

                            } catch (IOException e) {
                                Log.d("AUTOBACKUP", "failed response");
                            }
                        } else {
                            Log.d("AUTOBACKUP", "false");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
            }
        }

    }


    /**
     * Finds this process's name by matching its pid among the running app processes; returns null
     * for a null context or when no entry matches.
     */
    private String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * Starts the Mobile Ads SDK and, once initialisation completes, logs the description and
     * latency of each adapter.
     */
    public void initAdmob() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("MyAppMAINACT", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }
            }
        });

    }
    /**
     * isAppClose tracks whether the activity is paused; the two-minute worker reads it before
     * showing its toast.
     */
    @Override
    public void onResume() {
        super.onResume();
        isAppClose = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isAppClose = true;
    }

    /**
     * Stops the two-minute worker so it no longer posts work to a destroyed activity.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        if((thrd != null) && (thrd.isAlive())) {
            thrd.interrupt();
        }

    }

    /**
     * Copies files one folder level deep from the old external folder named after the package into
     * the app's Documents folder, keeping the subfolder names. Files lying directly in the old
     * root are skipped, deeper folders are not walked, and a failing copy is printed while the
     * loop goes on.
     */
    public void copyOldFiles(){

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/" + "com.obmevo.tipsee" +
                "";
        File directory = new File(path);
        boolean exists = directory.exists();
        if(exists){
            File[] files_and_folders = directory.listFiles();
            if (files_and_folders != null) {
                int numberOfFiles = files_and_folders.length;
                if (numberOfFiles > 0) {
                    Log.e("COPY_FOLDER: ", "numberOfFiles: " + numberOfFiles);
                    for (File file : files_and_folders) {
                        Log.d("COPY_FOLDER",file.getName());
                        // Only subfolders are descended into; their files go to the same-named
                        // folder under Documents.
                        if(file.isDirectory()){
                            File s_directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                                    "/" + "com.obmevo.tipsee" +
                                    "/"+ file.getName());
                            File[] files1 = s_directory.listFiles();
                            if (files1 != null && files1.length > 0) {
                                for(File files22 : files1){
                                    Log.d("COPY_FOLDER",files22.getName());

                                    File destination = new File(MainActivity.this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "/"+
                                            file.getName()+"/"+files22.getName());

                                    File source = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                                            "/" + "com.obmevo.tipsee" +
                                            "/"+file.getName()+"/"+files22.getName());


                                    try {
                                        pubops.copy(source,destination);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Installed version name, or the built-in fallback when package info cannot be read;
     * GetVersionCode compares it with the store text.
     */
    public String getVersionName(){
        String myVersionName = "1.10.65"; // fallback when the package info is unavailable
        try {
            myVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return String.valueOf(myVersionName);
    }

    /**
     * Blocking announcement fetch. For a logged-in user with a successful non-empty reply, the
     * first announcement's id, end date and option number go to insertannouncementlogs, and the
     * dialog shows when that returns an empty list. A reply missing success or data, or a
     * logged-out user, goes straight to the dialog.
     */
    public void checkForAnnouncement(){
        SharedPreferences pref = getSharedPreferences("TIPSEE", 0); // 0 - for private mode

        String c_user_id = pref.getString("login_response_id","");
        try {
            // The form carries the action, app name and device as fixed values.
            MultipartUtility multipart = new MultipartUtility(ConstSetting.BASE_URL + "/announcements/public.php?", "UTF-8");
            multipart.addFormField("action", "getannouncements");
            multipart.addFormField("appname", "tipsee");
            multipart.addFormField("device", "android");

            multipart.addFormField("null","asdf");
            JSONObject json_result=multipart.finish();
            Log.d("json_result", String.valueOf(json_result));
            if(json_result != null) {
                if ((json_result.has("success")) && (json_result.has("data")) && !c_user_id.equalsIgnoreCase("")) {
                    String successResult = json_result.getString("success");
                    if (successResult.equalsIgnoreCase("true")) {
                        JSONArray jArr = json_result.getJSONArray("data");
                        if (jArr.length() > 0) {
                            Log.d("jArr:", String.valueOf(jArr));
                            int enddate = 1;
                            if (!jArr.getJSONObject(0).has("enddate")) {
                                enddate = Integer.parseInt(jArr.getJSONObject(0).getString("enddate"));
                            }
                            int announcement_id = Integer.parseInt(jArr.getJSONObject(0).getString("id"));
                            int optionnum = Integer.parseInt(jArr.getJSONObject(0).getString("optionnum"));
                            ArrayList<HashMap<String, String>> plist = pubops.insertannouncementlogs(announcement_id, enddate, optionnum);
                            if (plist.size() == 0) {
                                announcementDialog(json_result);
                            }
                        }
                    }
                } else {
                    announcementDialog(json_result);
                }
            }
        } catch (IOException | JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Builds today's date with a zero-padded month for the log: month index 2 becomes 3 and is
     * written "03"; the day is not padded. No request is made.
     */
    public void submitServerUserCount(){
        Log.d("submitServerUserCount", "submitServerUserCount");

        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH);
        ++month;
        Log.d("submitServerUserCount",
                cal.get(Calendar.YEAR)+"-"+((month<=9)?("0"+month):(month))+"-"+cal.get(Calendar.DAY_OF_MONTH)
        );
    }

    /**
     * Reports one view for an announcement id on a background task.
     */
    public void announcementCallback(String c_id){
        new execAnnouncementCallback().execute(c_id);
    }

    /**
     * Adds one row per announcement with its start date rewritten from yyyy-MM-dd to "MMM dd,
     * yyyy" and its text, and reports a view per row as it is built. A date that fails to parse
     * leaves that row's date blank; a JSON error stops adding rows, but the rows already added are
     * still shown.
     */
    private void announcementDialog(JSONObject json_result){
        if(json_result == null) return;

        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_announcement);
        LinearLayout layout_holder = (LinearLayout) dialog.findViewById(R.id.announcement_container);
        // Clears any rows the layout already holds before adding fresh ones.
        layout_holder.removeAllViews();

        TextView close_text_box = (TextView) dialog.findViewById(R.id.close);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            JSONArray jArr = json_result.getJSONArray("data");
            for (int i = 0; i < jArr.length(); i++) {
                View list_template = inflater.inflate(R.layout.list_announcement_details, null);

                TextView a_date = (TextView) list_template.findViewById(R.id.a_date);
                TextView a_message = (TextView) list_template.findViewById(R.id.a_message);
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date mDate = sdf.parse(jArr.getJSONObject(i).getString("startdate"));
                    String formattedDate = "";
                    Calendar mCal = Calendar.getInstance();
                    mCal.setTime(mDate);
                    SimpleDateFormat date_format_str = new SimpleDateFormat("MMM dd, yyyy");
                    formattedDate = date_format_str.format(mCal.getTime());
                    a_date.setText(formattedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                a_message.setText(jArr.getJSONObject(i).getString("announcement"));
                announcementCallback(jArr.getJSONObject(i).getString("id"));
                layout_holder.addView(list_template);
            }

        }catch(JSONException e) {

        }
        close_text_box.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                dialog.dismiss();

            }
        });
        Log.d("WWWWWWAA","asd");
        // Showing needs a live window; the finishing check and the BadTokenException catch both
        // cover an activity that is going away.
        if(!((Activity) global_cxt).isFinishing())
        {
            //show dialog
            try{
                if(!dialog.isShowing()) {
                    Log.d("WWWWWWAA","555");
                    dialog.show();
                }
            }
            catch(WindowManager.BadTokenException e){
                // activity is probably finishing.
                Log.d("WWWWWWAA","xxx");

            }
        }

    }
    /**
     * Update opens the store listing and leaves the dialog open; No dismisses it.
     */
    private void updateVersionDialog(){
        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_update_version);
        TextView updateText = (TextView) dialog.findViewById(R.id.update);
        TextView noText = (TextView) dialog.findViewById(R.id.no);


        updateText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.obmevo.tipsee"));
                startActivity(browserIntent);

            }
        });

        noText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }



    /**
     * Yes cancels the pubops interstitial, opens InterstitialPage and finishes this activity. Both
     * buttons clear is_video_ad_dialog_showing so the two-minute worker may prompt again.
     */
    private void videoAdDialog(){
        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.video_ad_dialog);
        TextView updateText = (TextView) dialog.findViewById(R.id.update);
        TextView noText = (TextView) dialog.findViewById(R.id.no);


        updateText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                is_video_ad_dialog_showing = false;
                dialog.dismiss();
                pubops.cancelInterstitial();
                Intent registpage = new Intent(MainActivity.this, InterstitialPage.class);
                startActivity(registpage);
                finish();

            }
        });

        noText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                is_video_ad_dialog_showing = false;
                dialog.dismiss();

            }
        });

        if(!MainActivity.this.isFinishing())
        {
            //show dialog
            try{
                if(!dialog.isShowing()) {
                    dialog.show();
                }
            }
            catch(WindowManager.BadTokenException e){
                // activity is probably finishing.
            }
        }
    }

    /**
     * Called by the force-update checker: Update opens the given address, while No finishes this
     * activity.
     */
    @Override
    public void onUpdateNeeded(final String updateUrl) {
        new AlertDialog.Builder(this)
                .setTitle("New version available")
                .setMessage("Your version is not up to date. Please update to a new version.")
                .setPositiveButton("Update",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                redirectStore(updateUrl);
                            }
                        }).setNegativeButton("No, thanks",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create().show();
    }

    /**
     * Opens the update address with a view intent started in a new task.
     */
    private void redirectStore(String updateUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Schedules three update reminders 3, 6 and 9 hours from now. Formatting with "yyyy-MM-dd
     * hh:mm a" and parsing back drops seconds, so a call at 10:15:42 yields alarms at 13:15, 16:15
     * and 19:15 exactly. Request codes 0, 1 and 2 keep the three PendingIntents distinct so none
     * replaces another.
     */
    void createUpdateNotif(){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
            Calendar calendar = Calendar.getInstance();
            for(int x = 0; x < 3; x++){
                calendar.add(Calendar.HOUR, 3);
                String myDate = sdf.format(calendar.getTime());
                Log.d("myDate", myDate);
                Date date = sdf.parse(myDate);
                long millis = date.getTime();
                Intent notificationIntent = new Intent(MainActivity.this, UpdateNotificationPublisher.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, x, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, millis, pendingIntent);
            }

        }catch(Exception e){
            Log.e("ERROR", e.toString());
        }
    }

    /**
     * Tapping the view closes the drawer when it is open on the left and opens it otherwise.
     */
    public void openCloseDrawer(TextView open_drawer){
        open_drawer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if(mDrawerLayout.isDrawerOpen(Gravity.LEFT))
                    mDrawerLayout.closeDrawers();
                else
                    mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });
    }

    /**
     * Loads an interstitial with the configured unit id and shows it as soon as it loads; a failed
     * load leaves mInterstitialAd null.
     */
    public void requestNewInterstitial() {
        Log.d("Requesting.Main","ads");
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getString(R.string.ad_id_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.show(MainActivity.this);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }


    @Override
    public void onStop(){
        super.onStop();
    }

    // ===== members from MainActivity.4.java =====
    /* Show the "Free with Ads" info dialog */
    void diloagFreeWithPopup(Context sourceactivity) {
        // Explains the Free with Ads choice; Try Now closes the dialog and opens the unlock page.
        // The listeners are attached within the same UI-thread call as show, before a tap can be
        // handled.
        if (!isFinishing()) {
            AlertDialog.Builder bbuilder = new AlertDialog.Builder(sourceactivity, AlertDialog.THEME_HOLO_DARK);
            LayoutInflater inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView2 = inflater2.inflate(R.layout.dialog_free_with_popup, null);
            TextView sub_desc = dialogView2.findViewById(R.id.sub_desc);
            sub_desc.setText(Html.fromHtml("Just select <b>\"Free with Ads\"</b> in the <b>Unlock Pro Features page.</b>"));
            Button btnClose = dialogView2.findViewById(R.id.btnCloseDiaglog);
            Button btnFree = dialogView2.findViewById(R.id.btnTryNow);
            bbuilder.setView(dialogView2);

            final AlertDialog alertDialogp = bbuilder.create();
            // The second finishing check guards the show call itself.
            if (!isFinishing() && !alertDialogp.isShowing()) {
                alertDialogp.show();
            }

            btnClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    alertDialogp.dismiss();
                }
            });

            btnFree.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    alertDialogp.dismiss();
                    pubops.customgotofragment(new LockFeatureFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                }
            });
        }
    }

    /* Check if Activity is running or not */
    @Override
    public boolean isFinishing() {
        return super.isFinishing();
    }

    /* Get the date shown in the top nav bar in "MMM dd yyyy" format */
    public String getHeaderDate() {
        // Reparses the header text from the full-month form "MMMM dd,yyyy" into the short form
        // "MMM dd yyyy". Any failure, including a null header view or a text in another form,
        // returns an empty string.
        try {
            SimpleDateFormat df_getdate = new SimpleDateFormat("MMMM dd,yyyy");
            Date date_get = df_getdate.parse(date_set.getText().toString());

            Calendar cal = Calendar.getInstance();
            cal.setTime(date_get);

            //set new dateformat
            SimpleDateFormat df_selected = new SimpleDateFormat("MMM dd yyyy");
            String date_selected = df_selected.format(cal.getTime());
            return date_selected;
        } catch (Exception e) {
            return "";
        }
    }

    /* Show default prefered page when starting the app */
    public void initializestartup() {
        // Picks the first page unless an intent extra already did. Stored redirects win in this
        // order: unlock page, registration page, then the redirect_to_page values; each clears its
        // own key so the redirect happens once. Otherwise juststarted opens Add Tip after
        // wagefirst, and without a history extra the stored start page decides.
        subnav.setVisibility(View.VISIBLE);
        Log.d("INITTTT", "1");
        if (has_changed_fragment == false) {
            //check if unlock redirection
            SharedPreferences spf_redirect = getSharedPreferences("TIPSEE", 0);
            String is_unlock_redirect = spf_redirect.getString("redirect_to_unlock_page", "");
            String _redirect = spf_redirect.getString("redirect_to_page", ""); //private page redirection
            String is_regis_redirect = spf_redirect.getString("redirect_to_registration_page", "false");

            SharedPreferences.Editor spfre = spf_redirect.edit();
            if (is_unlock_redirect.equalsIgnoreCase("true")) {
                Log.d("INITTTT", "3");
                spfre.putString("redirect_to_unlock_page", "false");
                spfre.commit();

                LockFeatureFragment restore = new LockFeatureFragment();
                // replace without addToBackStack, so the first page is not on the back stack.
                getFragmentManager().beginTransaction().replace(R.id.content_frame, restore).commit();
            } else if (is_regis_redirect.equalsIgnoreCase("true")) {
                spfre.putString("redirect_to_registration_page", "false");
                spfre.commit();

                RegistrationFragment noteEntry = new RegistrationFragment();
                getFragmentManager().beginTransaction().replace(R.id.content_frame, noteEntry).commit();
            } else if (_redirect.equalsIgnoreCase("tips_page")) {
                spfre.putString("redirect_to_page", ""); //reset, done
                spfre.commit();
                SimpleEntryFragment noteEntry = new SimpleEntryFragment();
                getFragmentManager().beginTransaction().replace(R.id.content_frame, noteEntry).commit();
            } else if (_redirect.equalsIgnoreCase("setup_wages")) {
                spfre.putString("redirect_to_page", ""); //reset, done
                spfre.commit();
                WageAndJobSetup wageandjo = new WageAndJobSetup();
                getFragmentManager().beginTransaction().replace(R.id.content_frame, wageandjo).commit();
            } else if (_redirect.equalsIgnoreCase("feedback_page")) {
                spfre.putString("redirect_to_page", ""); //reset, done
                spfre.commit();
                FeedbackFragment feedback = new FeedbackFragment();
                getFragmentManager().beginTransaction().replace(R.id.content_frame, feedback).commit();
            } else if (_redirect.equalsIgnoreCase("unlock_features")) {
                spfre.putString("redirect_to_page", ""); //reset, done
                spfre.commit();
                LockFeatureFragment restore = new LockFeatureFragment();
                getFragmentManager().beginTransaction().replace(R.id.content_frame, restore).commit();
            } else if (_redirect.equalsIgnoreCase("icons_page")) {
                spfre.putString("redirect_to_page", ""); //reset, done
                spfre.commit();
                IconsPage icons = new IconsPage();
                getFragmentManager().beginTransaction().replace(R.id.content_frame, icons).commit();
            } else if (_redirect.equalsIgnoreCase("calculate_tips")) {
                spfre.putString("redirect_to_page", ""); //reset, done
                spfre.commit();
                CalculateTipsFragment calculate = new CalculateTipsFragment();
                getFragmentManager().beginTransaction().replace(R.id.content_frame, calculate).commit();
            } else {
                Log.d("INITTTT", "4");
                //startup page
                //continue stuff here, no redirection
                if (getIntent().hasExtra("juststarted")) {
                    // A just-started launch runs wagefirst before opening Add Tip.
                    pubops.wagefirst();
                    SimpleEntryFragment summaryentry = new SimpleEntryFragment();
                    getFragmentManager().beginTransaction().replace(R.id.content_frame, summaryentry).commit();
                } else {
                    //check for history
                    if (getIntent().hasExtra("history") == false) {
                        // Start page codes: 1 Add Tip, 2 Calendar, 3 Summary, 4 Edit, 5
                        // StartupPage, 6 work scheduler. Any other code keeps the Add Tip default,
                        // and every code sets hasthree false and hasjobshift true.
                        int get_startpage = pubops.get_startpage();
                        hasthree = false;
                        hasjobshift = true;
                        currpos = get_startpage;
                        Fragment selectedFragment = new SimpleEntryFragment();
                        switch (get_startpage) {
                            case 1:
                                selectedFragment = new SimpleEntryFragment();
                                hasthree = false;
                                hasjobshift = true;
                                break;
                            case 2:
                                selectedFragment = new CalendarFragment();
                                hasthree = false;
                                hasjobshift = true;
                                break;
                            case 3:
                                selectedFragment = new SummaryFragment();
                                hasthree = false;
                                hasjobshift = true;
                                break;
                            case 4:
                                selectedFragment = new EntryFragment();
                                hasthree = false;
                                hasjobshift = true;
                                break;
                            case 5:
                                selectedFragment = new StartupPage();
                                hasthree = false;
                                hasjobshift = true;
                                break;

                            case 6: //WSS WORK SCHEDULER
                                selectedFragment = new WorkSchedulerFragment();
                                hasthree = false;
                                hasjobshift = true;
                                break;
                            default:
                                break;
                        }
                        Fragment startfragment = selectedFragment;
                        // no_startup_page replaces the stored choice with the mode's home page,
                        // and open=calendar replaces both with the WSS calendar.
                        if (getIntent().hasExtra("no_startup_page")) {
                            if (is_wss_enabled.equalsIgnoreCase("true")) {
                                startfragment = new SignInOutFragment();
                            } else {
                                startfragment = new StartupPage();
                            }
                        }
                        if ("calendar".equals(getIntent().getStringExtra("open"))) { // SetupScheduleWssFragment after saving
                            startfragment = new CalendarWssFragment();
                        }
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, startfragment).commit();
                        // History restarts holding just the start page code.
                        fragmentnums = new int[]{get_startpage};
                    } else {
                        // Restarted with history: copy it, set putextra so the restored page gets
                        // passmonth and passyear, and reopen its last entry unless that entry is
                        // 0.
                        putextra = true;
                        int[] historyarray = getIntent().getIntArrayExtra("history");
                        // A null history leaves fragmentnums and the page untouched.
                        if (historyarray != null) {
                            fragmentnums = new int[historyarray.length];
                            for (int i = 0; i < historyarray.length; i++) {
                                fragmentnums[i] = historyarray[i];
                            }
                            temp_fragment_nums = new int[historyarray.length];
                            if (fragmentnums[fragmentnums.length - 1] != 0) {
                                SelectItem(fragmentnums[fragmentnums.length - 1]);
                            }
                        }
                    }
                }

            }
        }
    }

    /* Rearrange array in history */
    public void rearrangearray(boolean type, int key) {

        //true for adding, false (else) for removing
        if (type) {
            // Adding appends key: history [0, 4] with key 17 becomes [0, 4, 17]. Removing drops
            // the last entry but keeps at least one, so [0, 4] becomes [0] and [5] becomes [0].
            temp_fragment_nums = new int[fragmentnums.length + 1];
            for (int i = 0; i < fragmentnums.length + 1; i++) {
                if (i < fragmentnums.length) {
                    temp_fragment_nums[i] = fragmentnums[i];
                } else {
                    temp_fragment_nums[i] = key;
                }
            }
        } else {
            if (fragmentnums.length > 1) {
                temp_fragment_nums = new int[fragmentnums.length - 1];
                for (int i = 0; i < fragmentnums.length - 1; i++) {
                    try {
                        temp_fragment_nums[i] = fragmentnums[i];
                    } catch (NegativeArraySizeException ex) {

                    }
                }
            } else {
                temp_fragment_nums = new int[]{0};
            }
        }
        //copy temp fragments
        fragmentnums = new int[temp_fragment_nums.length];
        // Copied rather than shared, so later writes to temp_fragment_nums do not change the
        // history.
        System.arraycopy(temp_fragment_nums, 0, fragmentnums, 0, temp_fragment_nums.length);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // The menu exists now: store it, leave startup mode, reset the calendar icon, and let
        // pubops.recheckjob adjust the job items from hasthree and the negation of hasjobshift.
        glob_menu = menu;
        startup = false;
        backb = false;
        hideCalendarNavigator();
        pubops.recheckjob(hasthree, glob_menu, !hasjobshift);
        return true;
    }

    /* Search fragment based on given number of page */
    public Fragment searchfrag(int page_num) {
        // Maps a drawer position to a fragment. It resets hasjobshift and j2_setup but not
        // hasthree, so cases that do not set hasthree keep the previous page's value for the next
        // menu build. The mode string is re-read so a WSS switch takes effect at once. Positions
        // 12 to 14 return null and act instead; unlisted positions return what f held from the
        // last call.
        subnav.setVisibility(View.VISIBLE);
        hasjobshift = false;
        j2_setup = false;
        is_wss_enabled = global_spfm.getString(IS_WSS_ENABLED_KEY, "false");
        switch (page_num) {
            // Row 0 switches between menus: tip mode opens the work scheduler, while WSS mode
            // calls pubops.is_remove_ads and opens the tip tracker.
            case 0:
                //schedule
                if (is_wss_enabled.equalsIgnoreCase("false")) {
                    f = new WorkSchedulerFragment();
                    hasthree = false;
                    hasjobshift = true;
                } else {
                    pubops.is_remove_ads(MainActivity.this);
                    f = new TipTrackerFragment();
                    hasthree = false;
                    hasjobshift = true;
                }
                break;
            //list
            case 126:
                // 126 is beyond the row count of either drawer list, so this case is reached only
                // by callers that pass it directly.
                f = new ListFragment();
                hasthree = false;
                hasjobshift = true;
                break;

            case 2:
                is_wss_enabled = global_spfm.getString(IS_WSS_ENABLED_KEY, "false");
                //startup page
                f = new StartupPage();
                if (is_wss_enabled.equalsIgnoreCase("true")) {
                    f = new SignInOutFragment();
                }
                hasthree = false;
                hasjobshift = true;
                break;
            case 3:

                //summary
                is_wss_enabled = global_spfm.getString(IS_WSS_ENABLED_KEY, "false");
                f = new SimpleEntryFragment();
                if (is_wss_enabled.equalsIgnoreCase("true")) {
                    f = new SummaryWssFragment();
                }
                hasthree = false;
                hasjobshift = true;
                break;
            case 4:
                //calendar
                hasthree = true;
                // Calendar also sets hasthree and j2_setup; in WSS mode CalendarWssFragment
                // replaces it.
                j2_setup = true;
                f = new CalendarFragment();
                if (is_wss_enabled.equalsIgnoreCase("true")) {
                    f = new CalendarWssFragment();
                }
                hasjobshift = true;

                break;
            case 5:
                //job2
                j2_setup = true;
                f = new SummaryFragment();
                if (is_wss_enabled.equalsIgnoreCase("true")) {
                    f = new SchedulerWssFragment();
                }
                hasjobshift = true;
                hasthree = true;
                break;
            // Tip-mode row 6 is Edit and WSS row 7 is the first setup row, so both numbers share
            // this case.
            case 7: // WSS row 7 "Setup Work Schedules" (WSS row 6 is the SETUP header)
            case 6:
                //entry enabled for job 1, disabled the rest
                f = new EntryFragment();
                if (is_wss_enabled.equalsIgnoreCase("true")) {
                    f = new SetupScheduleWssFragment();

                    hasthree = false;
                    hasjobshift = true;
                } else {
                    // Tip mode passes false and true straight to recheckjob instead of setting the
                    // flags.
                    pubops.recheckjob(false, glob_menu, true);
                }

                break;
            case 8:
                //backup and restore
                f = new BackUpFragment();
                if (is_wss_enabled.equalsIgnoreCase("true")) {
                    f = new WageAndJobSetup();
                    hasthree = false;
                    hasjobshift = true;
                }
                break;
            case 9:
                //backup and restore wca server
                f = new BackupDataWcaServer();
                if (is_wss_enabled.equalsIgnoreCase("true")) {
                    f = new NotificationReminderWssFragment();
                    hasthree = false;
                    hasjobshift = true;
                }
                break;
            case 10:
                //Feedback fragment
                f = new FeedbackFragment();
                if (is_wss_enabled.equalsIgnoreCase("true")) {
                    f = new DefaultEmailFragment();
                    hasthree = false;
                    hasjobshift = true;
                }
                break;
            case 12:
                //open the store page
                f = null;
                // Check for Updates opens the store listing; nothing is added to the content
                // frame.
                String STORE_URL = "https://play.google.com/store/apps/details?id=com.obmevo.tipsee";
                pubops.custgotourl(STORE_URL);
                break;
            case 13:
                //return to welcome screen
                f = null;
                // Deletes the wscreen setting row, then opens WelcomeScreen and finishes this
                // activity.
                DbHelper dbhelper_db = new DbHelper(this);
                database = dbhelper_db.getWritableDatabase();
                //delete
                database.delete("tblsetting", "setting_name='wscreen'", null);
                Intent changescreen = new Intent(MainActivity.this, WelcomeScreen.class);
                startActivity(changescreen);
                finish();
                break;
            case 14:
                //exit
                f = null;
                // pressed_exit makes the synthetic back key take the exit path in onKeyDown at
                // once.
                pressed_exit = true;
                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;

            case 16: //unlock
                hasthree = false;
                j2_setup = false;
                f = new LockFeatureFragment();

                hasjobshift = false;
                break;
            case 17:
                // Pro pages still open for unpaid users, with an info dialog on top that links to
                // the unlock page.
                if (!pubops.is_feature_payed()) {
                    dialog_info(R.layout.dialog_info_weekly);
                }
                j2_setup = true;
                f = new WeeklyIncome();
                // Weekly income also hides the calendar navigator.
                hideCalendarNavigator();
                hasthree = true;
                hasjobshift = true;
                break;
            case 18:
                if (!pubops.is_feature_payed()) {
                    dialog_info(R.layout.dialog_graph);
                }
                j2_setup = true;
                f = new GraphFragment();
                hasthree = true;
                hasjobshift = true;
                break;
            case 19:
                if (!pubops.is_feature_payed()) {
                    dialog_info(R.layout.dialog_search_notes);
                }
                j2_setup = true;
                f = new SearchNotesFragment();
                hasthree = true;
                hasjobshift = true;
                break;
            case 20:
                if (!pubops.is_feature_payed()) {
                    dialog_info(R.layout.dialog_tip_report);
                }
                hasthree = true;
                j2_setup = true;
                f = new RangeFragment();
                hasthree = true;
                hasjobshift = true;
                break;
            case 21:
                if (!pubops.is_feature_payed()) {
                    dialog_info(R.layout.dialog_wages);
                }
                // Wages, Optional Items and Tip-Outs leave hasthree as the previous page set it
                // and hasjobshift false.
                f = new WageAndJobSetup();
                break;
            case 22:
                if (!pubops.is_feature_payed()) {
                    dialog_info(R.layout.dialog_optional_item);
                }
                f = new OptTrack();
                break;
            case 23:
                if (!pubops.is_feature_payed()) {
                    dialog_info(R.layout.dialog_tip_outs);
                }
                f = new TipOuts();
                break;

            default:
                break;
        }
        // Records only the first fragment chosen while the field is null.
        if (previous_page_selected == null) {
            previous_page_selected = f;
        }
        return f;
    }

    /* Info dialog for pro pages, with a link to the unlock page */
    private void dialog_info(int layout_code) {

        // Pro-feature info dialog built from the given layout, which must contain btnSubscribe and
        // btnCancel; Subscribe opens the unlock page and then dismisses.
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(layout_code);
        TextView btnSubscribe = dialog.findViewById(R.id.btnSubscribe);
        TextView btnCancel = dialog.findViewById(R.id.btnCancel);
        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pubops.customgotofragment(new LockFeatureFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        if (!isFinishing()) {
            try {
                // Shown only when not already showing; a BadTokenException from a gone window is
                // swallowed.
                if (!dialog.isShowing())
                    dialog.show();
            } catch (WindowManager.BadTokenException e) {
            }
        }

    }


    /* Select secondary option background
     * Camera
     * Photo Library
     * Remove background
     * */
    public void promptbackgroundoptions(final int job_num) {
        // Offers background choices for the job in select_bg_id. Take Photo and Gallery open
        // SetBackground with capcam true or false; Remove Background first resets the
        // background<id> setting to default and then opens SetBackground with remback true; Cancel
        // only closes.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] options = {"Take Photo", "Select From Gallery", "Remove Background", "Cancel"};
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String selected_job_pressed = options[which];
                boolean capcam = false;
                boolean rembac = false;
                if (selected_job_pressed.equals("Take Photo")) {
                    capcam = true;
                }
                if (selected_job_pressed.equals("Select From Gallery")) {
                    capcam = false;
                }
                if (selected_job_pressed.equals("Remove Background")) {
                    capcam = false;
                    rembac = true;

                    String this_code = "background" + select_bg_id;
                    if (this_code.equals("")) {
                        dialog.cancel();
                    } else {
                        pubops.changesettings(this_code, "default"); //delete path here
                    }
                }
                if (selected_job_pressed.equals("Cancel")) {
                    dialog.cancel();
                } else {
                    Intent capturecam = new Intent(MainActivity.this, SetBackground.class);
                    capturecam.putExtra("jobnum", "" + String.valueOf(select_bg_id));
                    capturecam.putExtra("capcam", capcam);
                    capturecam.putExtra("remback", rembac);
                    startActivity(capturecam);
                }
            }
        });
        builder.show();
    }

    /* show fragment */
    public void customAdShowFragment(Bundle params) {
        // Shows CustomAdFragment full screen. The caller's Bundle becomes the arguments and its
        // sequence is overwritten by custom_ad_sequence, default 1, so the sequence 1 from
        // SelectItem case 32 gives way to the stored value. Subnav and action bar are hidden, and
        // commitAllowingStateLoss does not throw once state is saved.
        try {
            Class fragmentClass = CustomAdFragment.class;
            Fragment fragment = (Fragment) fragmentClass.newInstance();
            // Get the sequence from SharedPreferencess
            if (params != null) {
                SharedPreferences preferences = this.getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);
                int adSequence = preferences.getInt("custom_ad_sequence", 1);
                Bundle arguments = params;
                arguments.putInt("sequence", adSequence);
                String redirection_page = params.getString("redirection_page");
                arguments.putString("redirection_page", redirection_page);
                fragment.setArguments(arguments);
            }
            // to avoid java.lang.IllegalStateException: Can not perform this action after onSaveInstanceState
            FragmentManager fragmentManager = getFragmentManager();
            if (!isFinishing()) {
                // White background for this ad; customAdShowFragmentNEW uses black.
                mDrawerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                subnav.setVisibility(View.GONE);
                getSupportActionBar().hide();
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ===== members from MainActivity.5.java =====
    public void customAdShowFragmentNEW(Bundle fragmentdetails) {
        // Same full-screen flow as customAdShowFragment, but with SingleInterstitialFragment and a
        // black background on the drawer layout and main layout. A null Bundle leaves the fragment
        // without arguments.
        try {


            Fragment fragment = SingleInterstitialFragment.class.newInstance();

            if (fragmentdetails != null) {
                SharedPreferences sharePref = getSharedPreferences("TIPSEE", MODE_PRIVATE);
                int custom_ad_seq = sharePref.getInt("custom_ad_sequence", 1);
                Bundle b = new Bundle();
                fragmentdetails.putInt("sequence", custom_ad_seq);
                fragmentdetails.putString("redirection_page", fragmentdetails.getString("redirection_page"));
                fragment.setArguments(fragmentdetails);
            }


            FragmentManager fragmentManager = getFragmentManager();

            if (!MainActivity.this.isFinishing()) {
                mDrawerLayout.setBackgroundColor(Color.parseColor("#000000"));
                mainLayout.setBackgroundColor(Color.parseColor("#000000"));
                subnav.getLayoutParams();
                subnav.setVisibility(View.GONE);
                getSupportActionBar().hide();
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .commitAllowingStateLoss();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Lists the jobs not in tblterminatedjobs by company name; tapping one stores its id in
     * select_bg_id and opens the background choices.
     */
    public void backgroundtab() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        Cursor global_cursor = database.rawQuery("select * from tbljhistory where id NOT IN (select jhistory_id FROM tblterminatedjobs) order by id ASC", null);
        // The arrays are replaced by ones sized to the job count, so a tapped row indexes both
        // directly.
        items = new String[global_cursor.getCount()];
        item_ids = new String[global_cursor.getCount()];
        if (global_cursor.moveToFirst() && global_cursor.getCount() > 0) {
            int count = 0;
            do {
                items[count] = global_cursor.getString(global_cursor.getColumnIndex("company"));
                item_ids[count] = String.valueOf(global_cursor.getInt(global_cursor.getColumnIndex("id")));
                count++;
            } while (global_cursor.moveToNext());
        }


        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                String selitem = items[item];
                int select_id = Integer.parseInt(item_ids[item]);
                dialog.cancel();
                select_bg_id = select_id;
                promptbackgroundoptions(select_bg_id);
                if (selitem.compareTo("Cancel") == 0) {
                    dialog.cancel();
                }
            }
        });
        AlertDialog alert = builder.create();
        if (!MainActivity.this.isFinishing()) {
            alert.show();
        }
    }


    /**
     * Handles a drawer position. Rows that act or add a fixed page, namely 11, 15, 24, 26, 27, 29
     * to 33, 36 to 41 and 999 for backgrounds, are handled here; other positions go through
     * searchfrag, with history kept by rearrangearray. The drawer closes afterwards in every case.
     */
    public void SelectItem(int position) {
        subnav.getLayoutParams();
        subnav.setVisibility(View.VISIBLE);


        switch (position) {

            case 29:
                Fragment cal_tip_frag = new CalculateTipsFragment();
                if (previous_page_selected == null) {
                    previous_page_selected = cal_tip_frag;
                }
                // add plus addToBackStack stacks the page over the current one, so back returns to
                // it.
                getFragmentManager().beginTransaction().add(R.id.content_frame, cal_tip_frag).addToBackStack(null).commit();

                break;
            case 30:
                Fragment icon_frag = new IconsPage();
                if (previous_page_selected == null) {
                    previous_page_selected = icon_frag;
                }
                getFragmentManager().beginTransaction().add(R.id.content_frame, icon_frag).addToBackStack(null).commit();
                break;
            case 31:
                // Questionnaire replaces this activity, which finishes.
                Intent i = new Intent(MainActivity.this, Questionaire.class);
                startActivity(i);
                finish();
                break;

            case 32:
                Bundle customAdData = new Bundle();
                customAdData.putInt("sequence", 1);
                customAdData.putString("redirection_page", "Calendar");
                customAdShowFragment(customAdData);
                break;
            case 33:
                tellAfriend();
                break;

            case 26:
                Fragment settingFrag = new SettingFragment();
                if (previous_page_selected == null) {
                    previous_page_selected = settingFrag;
                }
                getFragmentManager().beginTransaction().add(R.id.content_frame, settingFrag).addToBackStack(null).commit();

                break;
            case 27:
                Fragment sync_frag = new SyncOnlineFragment();
                if (previous_page_selected == null) {
                    previous_page_selected = sync_frag;
                }
                getFragmentManager().beginTransaction().add(R.id.content_frame, sync_frag).addToBackStack(null).commit();

                break;
            case 11:

                if (is_wss_enabled.equalsIgnoreCase("true")) {

                    // Row 11 is About in tip mode; in WSS mode the same position opens the default
                    // email page.
                    pubops.customgotofragment(new DefaultEmailFragment(), new String[0], new String[0], new String[0], new int[0]);
                } else {

                    pubops.customgotofragment(new AboutFragment(), new String[0], new String[0], new String[0], new int[0]);
                }

                break;
            case 999:
                // 999 is beyond the row count of either drawer list; callers pass it to open the
                // job background picker.
                backgroundtab();
                break;

            case 24:
                if (!pubops.is_feature_payed()) {
                    pubops.customgotofragment(new LockFeatureFragment(), new String[0], new String[0], new String[0], new int[0]);
                } else {
                    pubops.changesettings("clienttrack", pubops.client_track() ? "no" : "yes");
                    // Toggles client tracking for paid users and rewrites row 24;
                    // DrawerItemClickListener re-attaches the adapter right after, which shows the
                    // new label.
                    dataList.set(24, new DrawerItem("    Tip Tracking By Client-" + (pubops.client_track() ? "On" : "Off"), R.drawable.new_ic_tip_tracking));
                }

                break;

            case 15:
                // pressed_exit lets the synthetic back key below exit without a second press.
                pressed_exit = true;
                // Simulate a back press to leave the app
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                this.dispatchKeyEvent(event);
                break;

            // Rows 36 to 41 open the other-app pages through pubops.custgotourl.
            case 36:
                pubops.custgotourl("https://vendor-site.example/tipsee-elite/");
                break;
            case 37:
                pubops.custgotourl("https://vendor-site.example/tipsee-tip-tracker/");
                break;
            case 38:
                pubops.custgotourl("https://vendor-site.example/performance-evaluation-manager/");
                break;
            case 39:
                pubops.custgotourl("https://vendor-site.example/trt-introduction/");
                break;
            case 40:
                pubops.custgotourl("https://vendor-site.example/mst/");
                break;
            case 41:
                pubops.custgotourl("https://vendor-site.example/cga-introduction/");
                break;

            default:
                currpos = position;

                // Forward navigation appends the position unless it is 0 or specbut is set; a back
                // navigation drops the last entry instead.
                if (position != 0 && backb == false && specbut == false)
                    rearrangearray(true, position);
                else if (backb == true)
                    rearrangearray(false, 0);

                specbut = false;

                Fragment fragment = searchfrag(position);

                if (fragment != null) {
                    FragmentManager fragmentManager = getFragmentManager();
                    Bundle args = new Bundle();
                    // With putextra set, the stored month minus one goes out as passmonth, so "03"
                    // becomes "2", the zero-based month, and the year goes out as passyear.
                    if (putextra) {
                        args.putString("passmonth", String.valueOf(Integer.parseInt(currentmonth) - 1));
                        args.putString("passyear", currentyear);

                        fragment.setArguments(args);
                    }

                    // commitAllowingStateLoss does not throw if the activity state has already
                    // been saved.
                    fragmentManager.beginTransaction().add(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
                }

        }


        mDrawerLayout.closeDrawer(mDrawerList);

    }

    /**
     * Shares a recommendation text through a chooser; the result comes back with request code 1.
     */
    public void tellAfriend() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/xml");
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        intent.putExtra(Intent.EXTRA_EMAIL, "");
        intent.putExtra(Intent.EXTRA_SUBJECT, "My App Recommendation");
        intent.putExtra(Intent.EXTRA_TEXT, "I am currently using this App TipSee Tracker " +
                "and I highly recommend you download it and give it a try. \n\n Let me know what you think? \n\n " +
                "You can click on the link below or use the QR code to open to the app. \n\n Apple: " +
                " https://apps.apple.com/us/app/tipsee-mobile-tip-tracker/id664659826\nQR code: " +
                "https://vendor-server.example/tipsee/qr_code/ios_link.png \n\nGoogle: https://play.google.com/store/apps/details?id=com.obmevo.tipsee \n" +
                "QR code: https://vendor-server.example/tipsee/qr_code/google_link.png");

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent dstIntent = new Intent(Intent.createChooser(intent,
                "Select Email"));
        dstIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivityForResult(dstIntent, 1);

    }


    /**
     * Keeps mTitle in step so onDrawerClosed restores the same title.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;

        toolbar.setTitle(mTitle);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }


    /**
     * Passes the new configuration to the drawer toggle after the default handling.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * The drawer toggle gets first chance at the item. jobtoggle opens the job list for paid users
     * and otherwise SelectItem 22, the Optional Items page with its pro dialog. The method returns
     * false even for items it handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();

        if (mDrawerToggle.onOptionsItemSelected(menuItem)) {
            return true;
        }
        if (itemId == R.id.jobtoggle) {

            if (pubops.is_feature_payed()) {
                dialogJobListView();
            } else {
                SelectItem(22);
            }
        }
        if (itemId == R.id.calmenu) {


            if (currpage.equalsIgnoreCase("StartupPage")) {
                showStartupPagePopup();
            } else {
                Uri uri = Uri.parse("https://vendor-site.example/more-tutorials/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (getApplicationContext() != null) {
                    startActivity(intent);
                }
            }

        }

        // caldropbtn: while the calendar navigator is shown it flips between top and bottom,
        // changes the arrow and reopens CalendarFragment with the year and month; otherwise it
        // opens IconsPage.
        if (itemId == R.id.caldropbtn) {

            if (show_cal == true) {
                currpos = 2;
                // Position 2 is pushed onto the history before the calendar reopens.
                rearrangearray(true, 2);
                Calendar cal = Calendar.getInstance();

                // Zero counts as unset here, so the current month is filled in.
                if (calendar_month == 0) {
                    calendar_month = cal.get(Calendar.MONTH);
                }


                if (calendar_year.equalsIgnoreCase("")) {
                    calendar_year = String.valueOf(cal.get(Calendar.YEAR));
                }


                if (calendar_navigator.equalsIgnoreCase("top")) {
                    calendar_navigator = "bottom";
                    // The arrow points up once the navigator moves to the bottom and down when it
                    // returns to the top.
                    glob_menu.findItem(itemId).setIcon(R.drawable.arrowup);
                    pubops.customgotofragment(new CalendarFragment(), new String[]{"passyear", "passmonth", "navigate_bottom"}, new String[]{calendar_year, "" + calendar_month, "true"}, new String[0], new int[0]);
                } else {
                    calendar_navigator = "top";
                    glob_menu.findItem(itemId).setIcon(R.drawable.arrowdown);
                    pubops.customgotofragment(new CalendarFragment(), new String[]{"passyear", "passmonth", "navigate_top"}, new String[]{calendar_year, "" + calendar_month, "true"}, new String[0], new int[0]);

                }

            } else {
                pubops.customgotofragment(new IconsPage(), new String[0], new String[0], new String[0], new int[0]);
            }
        }

        return false;
    }

    /**
     * Startup-page popup; Learn more closes it and opens the start-page chooser, Close only
     * dismisses.
     */
    public void showStartupPagePopup() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_startup_page_popup);
        dialog.setCancelable(true);

        TextView learnMore = (TextView) dialog.findViewById(R.id.learnMore);
        TextView close = (TextView) dialog.findViewById(R.id.close);

        // Underlined so the text reads as a link.
        learnMore.setPaintFlags(learnMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        learnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showLearnMorePopup();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Lets the user pick the start page. Boxes map to the codes initializestartup uses: Tips 1,
     * Calendar 2, Summary 3, Edit 4, Startup 5, Sign In 6. Checking one writes its code to the
     * startpage row with is_sync 0, closes and opens Settings; unchecking re-checks it, so a tap
     * cannot clear a box.
     */
    public void showLearnMorePopup() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_learn_more_popup);
        dialog.setCancelable(true);

        TextView guideLink = (TextView) dialog.findViewById(R.id.guideLink);
        TextView close = (TextView) dialog.findViewById(R.id.close);

        guideLink.setPaintFlags(guideLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The guide link opens Settings and leaves this dialog open.
        guideLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pubops.customgotofragment(new SettingFragment(), new String[0], new String[0], new String[0], new int[0]);
            }
        });

        final CheckBox cbStartup = (CheckBox) dialog.findViewById(R.id.cbStartup);
        final CheckBox cbTips = (CheckBox) dialog.findViewById(R.id.cbTips);
        final CheckBox cbCalendar = (CheckBox) dialog.findViewById(R.id.cbCalendar);
        final CheckBox cbSummary = (CheckBox) dialog.findViewById(R.id.cbSummary);
        final CheckBox cbEdit = (CheckBox) dialog.findViewById(R.id.cbEdit);
        final CheckBox cbSignIn = (CheckBox) dialog.findViewById(R.id.cbSignIn);

        int start_page = pubops.get_startpage();

        if (start_page == 1) {
            cbTips.setChecked(true);
        }

        if (start_page == 2) {
            cbCalendar.setChecked(true);
        }

        if (start_page == 3) {
            cbSummary.setChecked(true);
        }

        if (start_page == 4) {
            cbEdit.setChecked(true);
        }

        if (start_page == 5) {
            cbStartup.setChecked(true);
        }

        if (start_page == 6) {
            cbSignIn.setChecked(true);
        }


        cbStartup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ContentValues values = new ContentValues();
                    values.put("setting_value", 5);
                    values.put("is_sync", 0);
                    database.update("tblsetting", values, "setting_name='startpage'", null);
                    dialog.dismiss();
                    Toast.makeText(MainActivity.this, "Your selection has been set", Toast.LENGTH_LONG).show();
                    pubops.customgotofragment(new SettingFragment(), new String[0], new String[0], new String[0], new int[0]);
                } else {
                    cbStartup.setChecked(true);
                }
            }
        });

        cbTips.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ContentValues values = new ContentValues();
                    values.put("setting_value", 1);
                    values.put("is_sync", 0);
                    database.update("tblsetting", values, "setting_name='startpage'", null);
                    dialog.dismiss();
                    Toast.makeText(MainActivity.this, "Your selection has been set", Toast.LENGTH_LONG).show();
                    pubops.customgotofragment(new SettingFragment(), new String[0], new String[0], new String[0], new int[0]);
                } else {
                    cbTips.setChecked(true);
                }
            }
        });

        cbCalendar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ContentValues values = new ContentValues();
                    values.put("setting_value", 2);
                    values.put("is_sync", 0);
                    database.update("tblsetting", values, "setting_name='startpage'", null);
                    dialog.dismiss();
                    Toast.makeText(MainActivity.this, "Your selection has been set", Toast.LENGTH_LONG).show();
                    pubops.customgotofragment(new SettingFragment(), new String[0], new String[0], new String[0], new int[0]);
                } else {
                    cbCalendar.setChecked(true);
                }
            }
        });

        cbSummary.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ContentValues values = new ContentValues();
                    values.put("setting_value", 3);
                    values.put("is_sync", 0);
                    database.update("tblsetting", values, "setting_name='startpage'", null);
                    dialog.dismiss();
                    Toast.makeText(MainActivity.this, "Your selection has been set", Toast.LENGTH_LONG).show();
                    pubops.customgotofragment(new SettingFragment(), new String[0], new String[0], new String[0], new int[0]);
                } else {
                    cbSummary.setChecked(true);
                }
            }
        });

        cbEdit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ContentValues values = new ContentValues();
                    values.put("setting_value", 4);
                    values.put("is_sync", 0);
                    database.update("tblsetting", values, "setting_name='startpage'", null);
                    dialog.dismiss();
                    Toast.makeText(MainActivity.this, "Your selection has been set", Toast.LENGTH_LONG).show();
                    pubops.customgotofragment(new SettingFragment(), new String[0], new String[0], new String[0], new int[0]);
                } else {
                    cbEdit.setChecked(true);
                }
            }
        });

        cbSignIn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ContentValues values = new ContentValues();
                    values.put("setting_value", 6);
                    values.put("is_sync", 0);
                    database.update("tblsetting", values, "setting_name='startpage'", null);
                    dialog.dismiss();
                    Toast.makeText(MainActivity.this, "Your selection has been set", Toast.LENGTH_LONG).show();
                    pubops.customgotofragment(new SettingFragment(), new String[0], new String[0], new String[0], new int[0]);
                } else {
                    cbSignIn.setChecked(true);
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // ===== members from MainActivity.6.java =====
    public void hideCalendarNavigator() {

        // Marks the calendar navigator hidden and resets the caldropbtn icon on the UI thread, so
        // it can be called from a worker thread; before the menu exists only the flag changes.
        show_cal = false;

        runOnUiThread(new Runnable() {
            public void run() {
                if (glob_menu != null) {
                    glob_menu.findItem(R.id.caldropbtn).setIcon(R.drawable.ic_icons_new_ns2);

                }
            }
        });
    }

    /**
     * Marks the navigator shown and sets the down arrow on the UI thread; before the menu exists
     * only the flag changes.
     */
    public void showCalendarNavigator() {
        show_cal = true;

        runOnUiThread(new Runnable() {
            public void run() {
                if (glob_menu != null) {
                    glob_menu.findItem(R.id.caldropbtn).setIcon(R.drawable.arrowdown);

                }
            }
        });
    }



    /**
     * Back key handling. The exit path runs when the key comes within 2000 ms of a previous back
     * press or after an exit row set pressed_exit: it calls onBackPressed, writes the dated xls
     * backup, copies the database into auto_db, encrypts backups and starts
     * ServiceWcaServerBackup. A first press arms the window, a second after 1.5 s exits, one after
     * 2.5 s counts as a first press again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {


            if (doubleBackToExitPressedOnce || pressed_exit) {

                super.onBackPressed();

                pressed_exit = false;


                Calendar c = Calendar.getInstance();

                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                String formattedDate = df.format(c.getTime());

                // Uses the same daily file name as copyfile: "auto", eight date digits, then
                // "backup.xls".
                String backuname = "auto" + formattedDate + "backup.xls";

                bo.initbackup(backuname, true);
                bo.enlistanddelete(10, "auto");

                BackupInternalAutoDb();


                SharedPreferences sp = this.getSharedPreferences("TIPSEE", 0);
                sp.getString("makeDefault", "");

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


                // Starts ServiceWcaServerBackup and closes the drawer only while the activity is
                // not finishing.
                if (!this.isFinishing()) {
                    Intent i = new Intent(this, ServiceWcaServerBackup.class);

                    startService(i);

                    mDrawerLayout.closeDrawers();

                }

            }

            // Reached after the exit path as well, so the back dialog opens on every back key that
            // arrives here.
            backButtonDialog();

            if(checkFragment == true) {
                checkFragment = false;
            }


            doubleBackToExitPressedOnce = true;


            mDrawerLayout.closeDrawers();
            if (!this.isFinishing()) {
                Toast.makeText(this, "Please Click BACK again to exit", Toast.LENGTH_SHORT).show();
            }

            // Clears the double-press window 2000 ms later on this thread's Handler.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;

                }
            }, 2000);

        }

        // Returns true for the back key so the platform does not handle it as well; other keys go
        // to the default handler.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Rating prompt: Yes opens the store listing, No opens FeedbackFragment, Not now only
     * dismisses.
     */
    public void feedbackDialog() {

        Dialog dialog = new Dialog(this);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.feedback_dialog);

        Button yesBtn = (Button) dialog.findViewById(R.id.yesBtn);
        Button noBtn = (Button) dialog.findViewById(R.id.noBtn);
        Button notNowBtn = (Button) dialog.findViewById(R.id.notNowBtn);

        yesBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                pubops.custgotourl("https://play.google.com/store/apps/details?id=com.obmevo.tipsee");
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                Fragment feedbackFragment = new FeedbackFragment();
                pubops.gotofragment(feedbackFragment, new String[]{}, new String[]{}, new String[]{}, new int[]{});
            }
        });

        notNowBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });


        if (!this.isFinishing()) {
            try {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } catch (WindowManager.BadTokenException e) {
            }
        }
    }

    /**
     * Back dialog: Exit and Exit & Rate finish the activity, the second after opening the store;
     * Cancel closes; Continue pops one back-stack entry when there is one and otherwise only
     * closes.
     */
    public void backButtonDialog() {

        Dialog dialog = new Dialog(this);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.back_button_dialog);

        TextView btnExit = (TextView) dialog.findViewById(R.id.btnExit);
        TextView btnContinue = (TextView) dialog.findViewById(R.id.btnContinue);
        TextView btnExitRate = (TextView) dialog.findViewById(R.id.btnExitRate);
        TextView btnCancel = (TextView) dialog.findViewById(R.id.btnCancel);
        MainActivity _this = this;
        // a is this activity, which the two exit buttons finish.
        final AppCompatActivity a = _this;

        btnExitRate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                pubops.custgotourl("https://play.google.com/store/apps/details?id=com.obmevo.tipsee");
                a.finish();

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                a.finish();
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.d("prev_pg91", ""+previous_page_selected);


                FragmentManager fragmentManager = getFragmentManager();
                Log.d("prev_pg91 count:", ""+fragmentManager.getBackStackEntryCount());

                if (fragmentManager.getBackStackEntryCount() > 0) {
                    Log.i("MainActivity", "popping backstack");
                    fragmentManager.popBackStack();

                } else {
                    Log.i("MainActivity", "nothing on backstack, calling super");
                }

                dialog.dismiss();

            }
        });


        if (!this.isFinishing()) {
            try {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } catch (WindowManager.BadTokenException e) {
            }
        }
    }


    /**
     * Delegates to pubops.exitapplication.
     */
    public void prompt_exitapplication() {

        pubops.exitapplication();

    }

    /**
     * Startup local backup: when neither tbltips nor tblclienttips has rows, importonstart runs
     * first; then the backup is written as "auto" plus yyyyMMdd plus "backup.xls", so launches on
     * the same day share one name.
     */
    public void copyfile() {

        Calendar c = Calendar.getInstance();

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String formattedDate = df.format(c.getTime());

        String backuname = "auto" + formattedDate + "backup.xls";

        if(!(pubops.has_records("tbltips") || pubops.has_records("tblclienttips"))){
           bo.importonstart();
        }
        bo.initbackup(backuname, true);
        bo.enlistanddelete(10, "auto");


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

    }


    /**
     * Same local backup as copyfile, then uploads the file initbackup returns if it exists. An
     * empty email sends a plain backup; a non-empty one is sent as send_to_email. On an OK
     * response auto_send_backup becomes today plus 30 days, the due date onCreate checks. Only the
     * manual backups are encrypted afterwards.
     */
    public void copyfileAutoBackup(String email) {


        Log.d("dddAd", "here "+email);

        Calendar c = Calendar.getInstance();

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String formattedDate = df.format(c.getTime());

        String backuname = "auto" + formattedDate + "backup.xls";

        if(!(pubops.has_records("tbltips") || pubops.has_records("tblclienttips"))){
            bo.importonstart();
        }
        // initbackup returns the written file or null; null skips the upload.
        File f = bo.initbackup(backuname, true);
        bo.enlistanddelete(10, "auto");

        String userid="";
        String login_response_email="";

        SharedPreferences sp = this.getSharedPreferences("TIPSEE", 0);
        userid = sp.getString("login_response_id", "");
        login_response_email = sp.getString("login_response_email", "");

        String fulldatetime="";
        try{
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            fulldatetime = sdf.format(cal.getTime());
        }catch (Exception e){
           e.printStackTrace();
        }

        Log.d("dddAd", userid+" "+email+" "+f);

        if(f!=null && f.isFile()){

            Log.d("dddAd", "sending here");

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ConstSetting.BASE_URL + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            //creating an instance for our interface
            Api api = retrofit.create(Api.class);

            // FileProvider URI used only to look up the file's content type for the request body.
            Uri fileuri = FileProvider.getUriForFile(
                    MainActivity.this,
                    getApplicationContext()
                            .getPackageName() + ".com.obmevo.tipsee.provider", f);

            Log.d("dddAd", fileuri.toString());

            Log.d("dddAd", f.getName());

            // Same form fields as uploadFile2, plus send_to_email carrying the address or an empty
            // string.
            RequestBody userid1 = createPartFromString(userid);

            RequestBody fulldatetime1 = createPartFromString(fulldatetime);

            RequestBody filename = createPartFromString(f.getName());

            RequestBody devicename = createPartFromString("Android");

            RequestBody backupbit = createPartFromString("1");

            RequestBody backuptypeasauto = createPartFromString("Auto");

            RequestBody newmethod = createPartFromString("true");

            RequestBody email1 = createPartFromString(email);

            HashMap<String, RequestBody> map = new HashMap<>();
            map.put("user_id", userid1);
            map.put("timestamp", fulldatetime1);
            map.put("backuptext", filename);
            map.put("devos", devicename);
            map.put("backupbit", backupbit);
            map.put("backup_type", backuptypeasauto);
            map.put("new_method", newmethod);
            map.put("send_to_email", email1);

            //parsing the file as multipart
            RequestBody requestFile = RequestBody.create(
                    MediaType.parse(getContentResolver().getType(fileuri)),
                    f
            );

            MultipartBody.Part part = MultipartBody.Part.createFormData("backup_file", f.getName(), requestFile);
            List<MultipartBody.Part> files = new ArrayList<>();
            files.add(part);

            Call<ResponseBody> call = api.uploadFile(map, part);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    Log.d("res233", String.valueOf(response));

                     if (response.message().equalsIgnoreCase("OK")) {

                         try {
                             Log.d("res233", response.body().string());
                         } catch (IOException e) {
                             Log.d("res233", "failed response");
                         }


                         // Next email due date: today plus 30 days in yyyy-MM-dd form.
                         Calendar cal = Calendar.getInstance();
                         cal.add(Calendar.DATE, 30);
                         SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                         String date = null;
                         try {
                             date = sdf.format(cal.getTime());

                             SharedPreferences sp = getSharedPreferences("TIPSEE", 0);
                             SharedPreferences.Editor editor = sp.edit();
                             editor.putString("auto_send_backup", date);
                             editor.commit();

                         } catch (Exception e) {
                         }

                     } else {
                         Log.d("res233", "false");
                     }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }


        try {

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

    }

    /**
     * Reschedules weekly reminders from tblalarms when pubops says alarms are on. A weekday row
     * holds "flag|HH:mm", for example "1|08:30", and flag 1 enables it. The time is set on that
     * weekday within the current calendar week; the first enabled day still ahead of now sets
     * hasalarm, which lets it and later enabled days in the loop be scheduled.
     */
    public void startAlarm(boolean repeat, int recount){

        boolean alarmOn = pubops.is_alarm_on();

        long currtstamp = Calendar.getInstance().getTimeInMillis();

        Log.d("ALARRRM", "11");

        if(alarmOn) {

            Log.d("ALARRRM33333", "11");

            if (this.reminddays.length > 0) {

                boolean hasalarm = false;

                for (int b = 0; b < this.reminddays.length; b++) {

                    // One query per weekday name; a day without a row is skipped.
                    String query = "select * from tblalarms where alarmday = '" + this.reminddays[b] + "'";

                    Cursor c = database.rawQuery(query, null);

                    if (c.moveToFirst()) {
                        if (c != null) {
                            if (c.getCount() > 0) {

                                Log.d("ALARRRM", "xx= "+c.getString(c.getColumnIndex("alarmtime")));
                                String[] timeset = c.getString(c.getColumnIndex("alarmtime")).split("\\|");
                                System.out.println(timeset[0]);
                                String[] hourmin = timeset[1].split(":");


                                if (Integer.parseInt(timeset[0]) == 1) {

                                    Calendar calendarx = Calendar.getInstance();
                                    int cal1alday = b+1;
                                    // b + 1 is the Calendar.DAY_OF_WEEK value and also the request
                                    // code, so each weekday has its own PendingIntent.
                                    calendarx.set(Calendar.DAY_OF_WEEK, cal1alday);
                                    calendarx.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourmin[0]));
                                    calendarx.set(Calendar.MINUTE, Integer.parseInt(hourmin[1]));
                                    calendarx.set(Calendar.SECOND, 0);
                                    calendarx.set(Calendar.MILLISECOND, 0);

                                    long alarmstamp = calendarx.getTimeInMillis();
                                    Calendar calinstance = Calendar.getInstance();

                                    SimpleDateFormat curdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                                    String formattedcurdate = curdf.format(calinstance.getTime());

                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");

                                    // A positive difference means the alarm time in this week is
                                    // still ahead of now.
                                    long milidiff = (calendarx.getTimeInMillis() - calinstance.getTimeInMillis());

                                    Log.d("ALARRRM3212311", milidiff+" "+sdf.format(calendarx.getTime()));

                                    if (milidiff > 0) {//if alarmstamp is ahead of the current date

                                        Log.d("ALARRRM", "has alarm today " + formattedcurdate );

                                        hasalarm = true;
                                    }

                                    if (hasalarm) {

                                        System.out.println(""+  repeat + recount);
                                        Intent intent = new Intent(this, NotificationReceiver.class);

                                        AlarmManager alarmManagerCancel = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                                        // The existing broadcast for the weekday is cancelled
                                        // first, so rescheduling replaces it instead of adding a
                                        // second one.
                                        PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(this, cal1alday, intent, PendingIntent.FLAG_IMMUTABLE);
                                        alarmManagerCancel.cancel(pendingIntentCancel);
                                        pendingIntentCancel.cancel();

                                        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, cal1alday, new Intent(this, NotificationReceiver.class), PendingIntent.FLAG_IMMUTABLE);

                                        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                        if (alarmManager != null) {

                                            Log.d("ALARRRM", "scheduled setAndAllowWhileIdle " + calendarx.getTimeInMillis());

                                            // setAndAllowWhileIdle may fire while the device is
                                            // idle, at an inexact time near the one given.
                                            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendarx.getTimeInMillis(), pendingIntent);
                                        }

                                        c.close();
                                    }
                                }
                            }
                        }
                    }

                    c.close();
                }

                // Returns once something was scheduled. Otherwise a first call (recount 0) retries
                // once with recount 1 when notification permission is granted, and that second
                // call stops there.
                if (hasalarm) {
                    return;
                }

            }



            if(recount == 0) {

                if (ActivityCompat.checkSelfPermission(MainActivity.this,
                        Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    startAlarm(true, 1);
                }

            }

        }

    }

    /**
     * A page passes its position; putextra makes the next default SelectItem add month and year
     * arguments.
     */
    @Override
    public void onDataPass(int data) {
        currpos = data;
        putextra = true;
    }




    /**
     * Accepts "year/month". A value without exactly two slash-separated parts leaves both fields
     * unchanged but still sets putextra.
     */
    @Override
    public void onDataPass(String data) {

        String[] arrd =data.split("/");
        if(arrd.length==2){
            currentyear = arrd[0];
            currentmonth = arrd[1];
        }
        putextra = true;
    }

    @Override
    public void onDataPass(double data) {
        if(data == 1){
            if(pubops.job_or_shift().equals("jobs")){

            }
        }

        if(data == 2){
            if(pubops.job_or_shift().equals("jobs")){

            }
        }
    }


    /**
     * getCountOfDays(now, last) gives the last date minus today in days; negated plus one, it is
     * the days elapsed plus one. With the last date 29 days back, -29 becomes 30, which reaches
     * the threshold and stores today. A missing setting defaults to today, giving 1. Only the date
     * is updated here.
     */
    public void reopenQuestionnaire(){

        Calendar c = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        final String now = simpleDateFormat.format(c.getTime());

        Log.d("datenow", now);

        final String last_date = pubops.getsettings("last_questionnaire_date", now);

        Log.d("datenow", last_date);


        int days =0;
        try {
            days = getCountOfDays(now, last_date);
        } catch (ParseException e) {
            e.printStackTrace();
            days = -1;
        }

        days = (days * -1)+1;

        Log.d("questionnairedatenow", "days = "+String.valueOf(days));

        if(days >= 30){
            Log.d("questionnairedatenow", "show = "+now);
            pubops.changesettings("last_questionnaire_date", now);
        }


    }

    /**
     * Updates evalans, stored as "answer|counter"; show true restarts from "no|0". The counter
     * rises by one per call; once it reaches 15 and days, the elapsed days plus one, reaches 15,
     * show_eval is cleared, the counter resets and today is stored. "later|14" with the last date
     * 20 days back becomes "later|0". A value without a pipe, such as yes, is left alone.
     */
    public void check_evaluation(boolean show){

        Calendar c = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        String now = simpleDateFormat.format(c.getTime());

        Log.d("datenow", now);

        String last_date = pubops.getsettings("last_eval_date", now);

        int days =0;
        try {
            days = getCountOfDays(now, last_date);
        } catch (ParseException e) {
            e.printStackTrace();
            days = -1;
        }

        days = (days * -1)+1;

        Log.d("datenow", "days = "+String.valueOf(days * -1));

        if(!show){

            // Without show, the stored answer is used, defaulting to "no|0".
            evaluation_answer = pubops.getsettings("evalans", "no|0");

        }else{

            evaluation_answer = "no|0";
        }

        String[] eval_ans = evaluation_answer.split("\\|");

        if(eval_ans.length>1){
            if(eval_ans.length==2){

                int counter = 0;
                if(pubops.isNumber(eval_ans[1])){
                    counter = Integer.parseInt(eval_ans[1]);
                }

                counter+=1;

                if( counter >= 15 && days>=15) {

                    show_eval = false;
                    insert_eval_answer(eval_ans[0] + "|0");
                    pubops.changesettings("last_eval_date", now);
                }else{
                    insert_eval_answer(eval_ans[0] + "|"+counter);
                }

            }
        }

    }

    // ===== members from MainActivity.7.java =====
    public int getCountOfDays(String createdDateString, String expireDateString) throws ParseException {

        // Whole days from the later of the created date and today to the expire date. Both ends
        // are rebuilt at midnight from year, month and day, and the millisecond difference divided
        // by 86,400,000 is truncated toward zero. Created today with an expiry three days earlier
        // gives -3.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

        Date createdConvertedDate = null, expireCovertedDate = null, todayWithZeroTime = null;
        try {
            createdConvertedDate = dateFormat.parse(createdDateString);
            expireCovertedDate = dateFormat.parse(expireDateString);

            String todayAsString = dateFormat.format(new Date());
            todayWithZeroTime = dateFormat.parse(todayAsString);

        } catch (ParseException pe) {
            pe.printStackTrace();
        }

        int cYear = 0, cMonth = 0, cDay = 0;

        // A created date after today becomes the start instead of today.
        if (createdConvertedDate.after(todayWithZeroTime)) {
            Calendar cCal = Calendar.getInstance();
            cCal.setTime(createdConvertedDate);
            cYear = cCal.get(Calendar.YEAR);
            cMonth = cCal.get(Calendar.MONTH);
            cDay = cCal.get(Calendar.DAY_OF_MONTH);

        } else {
            Calendar cCal = Calendar.getInstance();
            cCal.setTime(todayWithZeroTime);
            cYear = cCal.get(Calendar.YEAR);
            cMonth = cCal.get(Calendar.MONTH);
            cDay = cCal.get(Calendar.DAY_OF_MONTH);

        }

        Calendar eCal = Calendar.getInstance();
        eCal.setTime(expireCovertedDate);

        int eYear = eCal.get(Calendar.YEAR);
        int eMonth = eCal.get(Calendar.MONTH);
        int eDay = eCal.get(Calendar.DAY_OF_MONTH);

        Calendar date1 = Calendar.getInstance();
        Calendar date2 = Calendar.getInstance();

        date1.clear();
        date1.set(cYear, cMonth, cDay);
        date2.clear();
        date2.set(eYear, eMonth, eDay);

        long diff = date2.getTimeInMillis() - date1.getTimeInMillis();

        float dayCount = (float) diff / (24 * 60 * 60 * 1000);

        return ((int) dayCount);
    }

    /**
     * True when an active network exists and is connected; no active network returns false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void saveData() {
        if (isNetworkAvailable()) {
            new asyncSave().execute("");
        }
    }

    /**
     * Copies the SQLite file into Documents/manual under a name made of year, unpadded month and
     * day, and the current milliseconds, records the name and returns the new path. Existing
     * copies are sorted newest first; when more than 9 exist the oldest is deleted, so 10 files
     * become 9 before the new one makes 10.
     */
    public String BackupInternalManualDb2(String dbPath) {
        // Once the copy has been written, a failure while closing still reports the new file
        String resultPath = dbPath;
        try {
            String dbFileName = dbPath;
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DATE);

            dbFileName = "manual" + year + month + day + System.currentTimeMillis() + "backup.db";

            serverUploadFileName = dbFileName;

            Calendar curr_cal = Calendar.getInstance();
            SimpleDateFormat out_format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
            out_format.format(curr_cal.getTime());

            // The path looks up the database named "TipDbDouble .db", space included.
            String path = getDatabasePath("TipDbDouble .db").getPath();
            File data2 = new File(path);
            FileInputStream fis3 = new FileInputStream(data2);
            File bdir = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "/manual/");

            // mkdir first, then mkdirs only if the folder still does not exist.
            if (!bdir.exists()) {
                bdir.mkdir();
            }

            boolean success = true;
            if (!bdir.exists()) {
                success = bdir.mkdirs();
            }
            if (success) {
                Log.d("Success666", "Success");
            } else {
                Log.d(" Not Success", "Not Success");
            }

            File[] numberOfFiles = bdir.listFiles();
            int numOfFiles = numberOfFiles.length;

            Log.e("numberOfFiles555: ", "numberOfFiles: " + numOfFiles);

            for (File file : numberOfFiles) {
                Log.e("numberOfFiles: ", "File : " + file.toString());
            }


            // Newest first by last-modified time, so the last element is the oldest.
            Arrays.sort(numberOfFiles, new Comparator() {
                @Override
                public int compare(Object object1, Object object2) {
                    if (((File) object1).lastModified() > ((File) object2).lastModified()) {
                        return (-1);
                    } else if (((File) object1).lastModified() < ((File) object2).lastModified()) {
                        return (1);
                    } else {
                        return (0);
                    }
                }
            });

            if (numOfFiles > 9) {
                File deleteOldestFile = numberOfFiles[numberOfFiles.length - 1];
                Log.e("numberOfFiles: ", "Deleted : " + deleteOldestFile.toString());

                if (deleteOldestFile.exists()) {
                    deleteOldestFile.delete();
                }


            }
            String internal_out_filename = bdir + "/" + dbFileName;

            Log.d("bbbb", internal_out_filename);

            File db3 = new File(internal_out_filename);
            if (db3.exists()) {
                db3.delete();
            }

            // Copies in 1 KB chunks; read returns -1 at the end, which stops the loop.
            java.io.OutputStream output3 = new FileOutputStream(internal_out_filename);
            byte[] buffer3 = new byte[1024];
            int length3;
            while ((length3 = fis3.read(buffer3)) > 0) {
                output3.write(buffer3, 0, length3);
            }
            resultPath = internal_out_filename;
            Log.d("bbbb", internal_out_filename);
            output3.flush();

            output3.close();

            fis3.close();
            return internal_out_filename;



        } catch (Exception e) {
            Logger.errorLog("Copy DB", e.toString());
            e.printStackTrace();
            return resultPath;
        }
    }

    /**
     * Same copy as BackupInternalManualDb2 but named by date alone, so a second copy on the same
     * day deletes and rewrites the first. Nothing is returned and errors are only printed.
     */
    public void BackupInternalManualDb() {
        try {

            String dbFileName = "";
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DATE);

            dbFileName = "manual" + year + month + day + ".db";

            Calendar curr_cal = Calendar.getInstance();
            SimpleDateFormat out_format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
            out_format.format(curr_cal.getTime());

            String path = getDatabasePath("TipDbDouble .db").getPath();
            File data2 = new File(path);
            FileInputStream fis3 = new FileInputStream(data2);
            File bdir = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "/manual/");
            boolean success = true;
            if (!bdir.exists()) {
                success = bdir.mkdirs();
            }
            if (success) {
                Log.d("Success", "Success");
            } else {
                Log.d(" Not Success", "Not Success");
            }

            File[] numberOfFiles = bdir.listFiles();
            int numOfFiles = numberOfFiles.length;

            Log.e("numberOfFiles: ", "numberOfFiles: " + numOfFiles);

            for (File file : numberOfFiles) {
                Log.e("numberOfFiles: ", "File : " + file.toString());
            }


            Arrays.sort(numberOfFiles, new Comparator() {
                @Override
                public int compare(Object object1, Object object2) {
                    if (((File) object1).lastModified() > ((File) object2).lastModified()) {
                        return (-1);
                    } else if (((File) object1).lastModified() < ((File) object2).lastModified()) {
                        return (1);
                    } else {
                        return (0);
                    }
                }
            });

            if (numOfFiles > 9) {
                File deleteOldestFile = numberOfFiles[numberOfFiles.length - 1];
                Log.e("numberOfFiles: ", "Deleted : " + deleteOldestFile.toString());

                if (deleteOldestFile.exists()) {
                    deleteOldestFile.delete();
                }


            }
            String internal_out_filename = bdir + "/" + dbFileName;

            File db3 = new File(internal_out_filename);
            if (db3.exists()) {
                db3.delete();
            }

            java.io.OutputStream output3 = new FileOutputStream(internal_out_filename);
            byte[] buffer3 = new byte[1024];
            int length3;
            while ((length3 = fis3.read(buffer3)) > 0) {
                output3.write(buffer3, 0, length3);
            }
            output3.flush();

            output3.close();

            fis3.close();



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insert_eval_answer(String answer) {
        pubops.changesettings("evalans", answer);
        return;
    }

    /**
     * Rating popup with three buttons in its custom view. Yes stores yes and, during a best-user
     * offer, saves a flag with a 30-day expiry and syncs it, which then opens the store; without
     * an offer it opens the store directly. No also stores yes. Later resets evaluation_answer to
     * "no|0" first, so it always stores "later|1".
     */
    public void showevaluationpopup() {
        AlertDialog alertdialog;
        new AlertDialog.Builder(this);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);


        LayoutInflater layoutInflater = (LayoutInflater) this
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View yesno_view = layoutInflater.inflate(R.layout.dialog_rating, null);

        final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        insert_eval_answer("yes");

                        if (is_best_user_offer) {
                            is_best_user_offer = false;
                            Log.d("BESTUSER", "here1");

                            Calendar c = Calendar.getInstance();
                            c.add(Calendar.DATE, 30);

                            SharedPreferences sharedpreference = getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedpreference.edit();

                            editor.putBoolean("is_best_user_new_v2", true);
                            // Expiry is year-month-day with unpadded month and day; onCreate
                            // parses it back with yyyy-MM-dd, which accepts single digits.
                            editor.putString("best_user_expiration_date_v2", c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE));
                            editor.commit();

                            new asyncSaveBestUser().execute();
                        } else {
                            pubops.custgotourl("https://play.google.com/store/apps/details?id=com.obmevo.tipsee");
                        }
                        break;

                    case DialogInterface.BUTTON_NEUTRAL: {
                        int current_value = 0;
                        String[] answer = evaluation_answer.split("\\|");
                        if (answer.length == 2) {
                            if (pubops.isNumber(answer[1])) {
                                current_value = Integer.parseInt(answer[1]);
                            }
                        } else {
                            if (pubops.isNumber(answer[2])) {
                                current_value = Integer.parseInt(answer[2]);
                            }
                        }

                        current_value++;
                        insert_eval_answer("later|" + current_value);
                    }
                    break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        insert_eval_answer("yes");
                        break;
                }

                dialog.cancel();
            }
        };


        alertDialogBuilder.setView(yesno_view);
        alertDialogBuilder.setTitle("Evaluation");
        alertDialogBuilder
                .setMessage("As an active user of TipSee, would you like to recommend the App to others?");

        alertdialog = alertDialogBuilder.create();
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);
        int width = size.x;
        int height = size.y;
        int dialog_height = (int) Math.round(height * 0.25);
        int dialog_width = (int) Math.round(width * 0.25);


        Button rating_yes = (Button) yesno_view.findViewById(R.id.rating_yes);
        rating_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insert_eval_answer("yes");

                if (is_best_user_offer) {
                    is_best_user_offer = false;
                    Log.d("BESTUSER", "here1");

                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DATE, 30);

                    SharedPreferences sharedpreference = getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreference.edit();

                    editor.putBoolean("is_best_user_new_v2", true);
                    editor.putString("best_user_expiration_date_v2", c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE));
                    editor.commit();


                    new asyncSaveBestUser().execute();
                } else {
                    pubops.custgotourl("https://play.google.com/store/apps/details?id=com.obmevo.tipsee");
                }
                alertdialog.dismiss();
            }
        });

        Button rating_no = (Button) yesno_view.findViewById(R.id.rating_no);
        rating_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insert_eval_answer("yes");
                alertdialog.dismiss();
            }
        });

        Button rating_neutral = (Button) yesno_view.findViewById(R.id.rating_neutral);
        rating_neutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current_value = 0;
                evaluation_answer = "no|0";
                String[] answer = evaluation_answer.split("\\|");
                if (answer.length == 2) {
                    if (pubops.isNumber(answer[1])) {
                        current_value = Integer.parseInt(answer[1]);
                    }
                } else {
                    if (pubops.isNumber(answer[2])) {
                        current_value = Integer.parseInt(answer[2]);
                    }
                }

                current_value++;
                insert_eval_answer("later|" + current_value);

                alertdialog.dismiss();
            }
        });


        if (!MainActivity.this.isFinishing()) {
            if (!alertdialog.isShowing()) {
                // Sized to the full display width and height before showing.
                alertdialog.getWindow().setLayout(width, height);
                alertdialog.show();
            }
        }
    }


    /**
     * Copies the SQLite file into Documents/auto_db as "auto" plus year, unpadded month and day,
     * milliseconds and "backup.db". When more than 10 copies exist the oldest is deleted. If the
     * newest existing file has exactly today's manual-style name or the name about to be written,
     * it is removed before copying.
     */
    public void BackupInternalAutoDb() {
        try {
            String dbFileName = "";
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DATE);
            String manual_dbFileName = "manual" + year + month + day + ".db";
            String auto_dbFileName = "auto" + year + month + day + System.currentTimeMillis() + "backup.db";
            dbFileName = auto_dbFileName;

            Calendar curr_cal = Calendar.getInstance();
            SimpleDateFormat out_format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
            out_format.format(curr_cal.getTime());
            SimpleDateFormat out_format2 = new SimpleDateFormat("yyyy-MM-dd");
            out_format2.format(curr_cal.getTime());

            String path = getDatabasePath("TipDbDouble .db").getPath();
            File data2 = new File(path);
            FileInputStream fis3 = new FileInputStream(data2);
            File bdir = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "/auto_db/");
            boolean success = true;

            if (!bdir.exists()) {
                bdir.mkdir();
            }

            if (!bdir.exists()) {

                success = bdir.mkdirs();
            }
            if (success) {
                Log.d("Success", "Success");
            } else {
                Log.d(" Not Success", "Not Success");
            }

            isFinishing();

            File[] numberOfFiles = bdir.listFiles();
            int numOfFiles = numberOfFiles.length;
            Log.e("numberOfFiles: ", "numberOfFiles: " + numOfFiles);

            for (File file : numberOfFiles) {
                Log.e("numberOfFiles: ", "File : " + file.toString());
            }

            Arrays.sort(numberOfFiles, new Comparator() {
                @Override
                public int compare(Object object1, Object object2) {
                    if (((File) object1).lastModified() > ((File) object2).lastModified()) {
                        return (-1);
                    } else if (((File) object1).lastModified() < ((File) object2).lastModified()) {
                        return (1);
                    } else {
                        return (0);
                    }
                }
            });

            if (numOfFiles > 10) {
                File deleteOldestFile = numberOfFiles[(numberOfFiles.length) - 1];
                Log.e("numberOfFiles: ", "Deleted : " + deleteOldestFile.toString());
                if (deleteOldestFile.exists()) {
                    deleteOldestFile.delete();
                }
            }

            int fileCount = numberOfFiles.length;

            try {
                if (numberOfFiles.length > 0) {
                    File findfile = numberOfFiles[0];
                    String filename = findfile.getName().toString();
                    if (filename.contains("manual")) {
                        filename.replace("manual", "");
                    }
                    if (filename.contains("auto")) {
                        filename.replace("auto", "");
                    }
                    if (fileCount > 0) {
                        if (filename.equalsIgnoreCase(manual_dbFileName) || filename.equalsIgnoreCase(dbFileName)) {
                            findfile.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String internal_out_filename = bdir + "/" + dbFileName;

            // No delete-before-write here, because the name carries the current milliseconds.
            java.io.OutputStream output3 = new FileOutputStream(internal_out_filename);
            byte[] buffer3 = new byte[1024];
            int length3;
            while ((length3 = fis3.read(buffer3)) > 0) {
                output3.write(buffer3, 0, length3);
            }
            output3.flush();

            output3.close();

            fis3.close();
        } catch (Exception e) {
            Logger.errorLog("Copy DB", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Asks for notification permission on API 33 and later with request code 1, and for write and
     * read storage permission with code 100 when either is missing; the requests go out one after
     * another.
     */
    public void newAskPermission() {

        if (Build.VERSION.SDK_INT >= 33) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                String[] PERMISSIONS = {
                        android.Manifest.permission.POST_NOTIFICATIONS
                };
                // Code 1 keeps the notification request apart from the storage code 100.
                requestPermissions(PERMISSIONS, 1);
            }
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            String[] PERMISSIONS = {
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            requestPermissions(PERMISSIONS, 100);

            ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            String[] PERMISSIONS = {
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
            };
            requestPermissions(PERMISSIONS, 100);

            ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }


    }

    /**
     * Reports whether write-storage permission is granted; read permission is not checked.
     */
    public boolean hasPermission() {
        Log.d("hasPermission", "Home here");

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Requests write storage with code 100 when missing; the rationale check only chooses which
     * line is logged.
     */
    public void askPermission() {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            String[] PERMISSIONS = {
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            requestPermissions(PERMISSIONS, 100);

            // Should we show an explanation?
            if (shouldShowRequestPermissionRationale(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.d("HERE1", "!1x");
            } else {
                Log.d("HERE2", "!2x");

            }

        } else {
            Log.d("HERE3", "!3");
        }

    }


    /**
     * Looks only at the first result, where 0 is PERMISSION_GRANTED. On a denial for which the
     * system would show a rationale, write storage is requested again.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == 0) {
                Log.d("WOW2", "111");
            } else {
                Log.d("NOPE2", "111");
                if (shouldShowRequestPermissionRationale(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Log.d("HERE1", "!1x");
                    String[] PERMISSIONS = {
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                    requestPermissions(PERMISSIONS, 100);
                }

            }
        }
    }

    // ===== members from MainActivity.8.java =====
    public void dialogJobListView() {
        // Job picker. Its custom title has two tabs, Select Job and Terminated Jobs, each
        // reloading the current page by selected_page after setting show_terminated_jobs_list.
        // Rows are an optional All row, the jobs, then + Add: with three jobs and view-all on,
        // items are All, three jobs, + Add and count_add is 4, or 3 without All.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);

        alertDialogBuilder.setTitle("Select Job");
        show_dialog_again = false;

        final TextView title = new TextView(this);
        title.setText("Select Job      ");
        title.setTextSize(20);
        title.setPadding(30, 30, 30, 30);
        // The tab for the list on show is drawn in light blue and the other in red.
        if (show_terminated_jobs_list) {
            title.setTextColor(Color.parseColor("#ff0000"));
        } else {
            title.setTextColor(Color.parseColor("#ff00ddff"));
        }

        // Switches back to the active jobs list and reopens the current page
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_dialog_again = true;

                show_terminated_jobs_list = false;

                if (selected_page.equalsIgnoreCase("calendar")) {
                    pubops.gotofragment(new CalendarFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("summary")) {
                    pubops.gotofragment(new SummaryFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("weekly_income")) {
                    pubops.gotofragment(new WeeklyIncome(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("graph_page")) {
                    pubops.gotofragment(new GraphFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("search_notes")) {
                    pubops.gotofragment(new SearchNotesFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("calculate_tips")) {
                    pubops.gotofragment(new CalculateTipsFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("tips_report")) {
                    pubops.gotofragment(new RangeFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("tips_page")) {
                    pubops.gotofragment(new SimpleEntryFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("sign_in_out_wss")) {
                    pubops.gotofragment(new SignInOutFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("summary_wss")) {
                    pubops.gotofragment(new SummaryWssFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("calendar_wss")) {
                    pubops.gotofragment(new CalendarWssFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("scheduler_wss")) {
                    pubops.gotofragment(new SchedulerWssFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page
                        .equalsIgnoreCase("notification_reminder_wss")) {
                    pubops.gotofragment(new NotificationReminderWssFragment(),
                            new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("setup_schedule_wss")) {
                    pubops.gotofragment(new SetupScheduleWssFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("add_edit_page")) {
                    if (!pssed_date.equalsIgnoreCase("")) {
                        String value = pssed_date;
                        pssed_date = "";
                        Log.d("PASSEDDATE", value);
                        pubops.gotofragment(new EntryFragment(), new String[]{"passdate"},
                                new String[]{value}, new String[]{}, new int[]{});
                    } else {
                        pubops.gotofragment(new EntryFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                    }
                } else if (selected_page.equalsIgnoreCase("opt_track")) {
                    pubops.gotofragment(new OptTrack(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("tips_out")) {
                    pubops.gotofragment(new TipOuts(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                }

                if (global_dialog != null) {
                    global_dialog.dismiss();
                }
            }
        });

        final TextView title2 = new TextView(this);
        title2.setText("    Terminated Jobs");
        title2.setTextSize(15);
        title2.setPadding(30, 25, 30, 30);
        title2.setGravity(Gravity.RIGHT);
        if (show_terminated_jobs_list) {
            title2.setTextColor(Color.parseColor("#ff00ddff"));
        } else {
            title2.setTextColor(Color.parseColor("#ff0000"));
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 20, 0, 0);
        title2.setLayoutParams(params);

        // Switches to the terminated jobs list and reopens the current page
        title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_dialog_again = true;

                show_terminated_jobs_list = true;

                if (selected_page.equalsIgnoreCase("calendar")) {
                    pubops.gotofragment(new CalendarFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("summary")) {
                    pubops.gotofragment(new SummaryFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("weekly_income")) {
                    pubops.gotofragment(new WeeklyIncome(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("graph_page")) {
                    pubops.gotofragment(new GraphFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("search_notes")) {
                    pubops.gotofragment(new SearchNotesFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("calculate_tips")) {
                    pubops.gotofragment(new CalculateTipsFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("tips_report")) {
                    pubops.gotofragment(new RangeFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("tips_page")) {
                    pubops.gotofragment(new SimpleEntryFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("sign_in_out_wss")) {
                    pubops.gotofragment(new SignInOutFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("summary_wss")) {
                    pubops.gotofragment(new SummaryWssFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("calendar_wss")) {
                    pubops.gotofragment(new CalendarWssFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page
                        .equalsIgnoreCase("notification_reminder_wss")) {
                    pubops.gotofragment(new NotificationReminderWssFragment(),
                            new String[]{}, new String[]{}, new String[]{}, new int[]{});
                }

                if (selected_page.equalsIgnoreCase("scheduler_wss")) {
                    pubops.gotofragment(new SchedulerWssFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("add_edit_page")) {
                    if (!pssed_date.equalsIgnoreCase("")) {
                        String value = pssed_date;
                        pssed_date = "";
                        Log.d("PASSEDDATE", value);
                        pubops.gotofragment(new EntryFragment(), new String[]{"passdate"},
                                new String[]{value}, new String[]{}, new int[]{});
                    } else {
                        pubops.gotofragment(new EntryFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                    }
                } else if (selected_page.equalsIgnoreCase("opt_track")) {
                    pubops.gotofragment(new OptTrack(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("tips_out")) {
                    pubops.gotofragment(new TipOuts(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                }

                if (global_dialog != null) {
                    global_dialog.dismiss();
                }
            }
        });

        LinearLayout ly = new LinearLayout(this);
        ly.setOrientation(LinearLayout.HORIZONTAL);
        ly.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ly.addView(title);
        ly.addView(title2);

        // Set Custom Title
        alertDialogBuilder.setCustomTitle(ly);
        String query;
        if (show_terminated_jobs_list) {
            query = "select * from tbljhistory where id IN (select jhistory_id FROM tblterminatedjobs) " +
                    "order by company ASC";
        } else {
            query = "select * from tbljhistory where id NOT IN (select jhistory_id FROM tblterminatedjobs) " +
                    "order by id ASC";
        }

        Cursor cursor = database.rawQuery(query, null);
        int i = 1;
        final boolean[] just_selected = {false};
        // Extra slots: "+ Add", plus "All" when shown
        int severalJobsNum;
        if (show_view_all) {
            severalJobsNum = 2;
        } else {
            severalJobsNum = 1;
        }

        // One or two extra slots, for + Add and the optional All row.
        items = new String[cursor.getCount() + severalJobsNum];
        item_ids = new String[cursor.getCount() + severalJobsNum];

        count_all = 0;
        if (show_view_all) {
            items[0] = "All";
            item_ids[0] = "All";
            selected_count = 0;
        } else {
            // Without All, jobs start at row 0.
            i = 0;
        }

        if (cursor.moveToFirst()) {
            if (cursor.getCount() > 0) {
                do {
                    if (String.valueOf(selected_job_pos).equalsIgnoreCase(
                            cursor.getString(cursor.getColumnIndex("id")))) {
                        selected_count = i;
                    }
                    Log.d("JOBNO",
                            cursor.getString(cursor.getColumnIndex("id")));
                    Log.d("JOBNO_COUNT", String.valueOf(i));
                    Log.d("JOBNO_SELECTEDCOUNT", String.valueOf(selected_count));
                    Log.d("JOBNO_SELECTED", String.valueOf(selected_job_pos));

                    if (show_terminated_jobs_list) {
                        // Terminated names are passed through Html.fromHtml and converted back to
                        // strings for the list.
                        items[i] = String
                                .valueOf(Html
                                        .fromHtml("<font color='#FF0000'>"
                                                + cursor.getString(cursor
                                                .getColumnIndex("company"))
                                                + " </font>"));
                    } else {
                        items[i] = cursor.getString(cursor.getColumnIndex("company"));
                    }

                    item_ids[i] = cursor.getString(cursor.getColumnIndex("id"));
                    i++;
                } while (cursor.moveToNext());
            }

        }

        if (show_view_all) {
            if (selected_others == false) {
                selected_count = 0;
            }
        }

        count_add = i;
        items[i] = "+ Add";

        item_ids[i] = "+ Add";

        alertDialogBuilder.setItems(items,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface arg0, int index) {
                        Log.d("WHICH", String.valueOf(index));
                        temp_selected_job_pos = String.valueOf(index);

                        Log.d("JOBNO_itemslength", String.valueOf(items.length));
                        Log.d("JOBNO_SELECTED", String.valueOf(selected_job_pos));
                        Log.d("JOBNO_TEMPSELECTED", temp_selected_job_pos);

                        // Row ids tell All, + Add and job ids apart, so the tapped row index is
                        // looked up in item_ids.
                        if (item_ids[Integer.parseInt(temp_selected_job_pos)]
                                .equalsIgnoreCase("All")) {
                            // All: clear the single-job selection and reopen the current page; the
                            // calendar also gets passmonth and showall.
                            show_all_records = true;
                            selected_others = false;
                            if (selected_page.equalsIgnoreCase("calendar")) {
                                pubops.gotofragment(new CalendarFragment(),
                                        new String[]{"passmonth", "showall"},
                                        new String[]{calendar_month + "", "true"}, new String[]{}, new int[]{});
                            }
                            if (selected_page.equalsIgnoreCase("summary")) {
                                pubops.gotofragment(new SummaryFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                            }
                            if (selected_page.equalsIgnoreCase("weekly_income")) {
                                pubops.gotofragment(new WeeklyIncome(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                            }
                            if (selected_page.equalsIgnoreCase("graph_page")) {
                                pubops.gotofragment(new GraphFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                            }
                            if (selected_page.equalsIgnoreCase("search_notes")) {
                                pubops.gotofragment(new SearchNotesFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                            }
                            if (selected_page.equalsIgnoreCase("calculate_tips")) {
                                pubops.gotofragment(new CalculateTipsFragment(),
                                        new String[]{}, new String[]{}, new String[]{}, new int[]{});
                            }
                            if (selected_page.equalsIgnoreCase("tips_report")) {
                                pubops.gotofragment(new RangeFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                            }
                            if (selected_page.equalsIgnoreCase("sign_in_out_wss")) {
                                pubops.gotofragment(new SignInOutFragment(),
                                        new String[]{}, new String[]{}, new String[]{}, new int[]{});
                            }
                            if (selected_page.equalsIgnoreCase("summary_wss")) {
                                pubops.gotofragment(new SummaryWssFragment(),
                                        new String[]{}, new String[]{}, new String[]{}, new int[]{});
                            }
                            if (selected_page
                                    .equalsIgnoreCase("notification_reminder_wss")) {
                                pubops.gotofragment(
                                        new NotificationReminderWssFragment(),
                                        new String[]{}, new String[]{}, new String[]{}, new int[]{});
                            }
                            if (selected_page.equalsIgnoreCase("setup_schedule_wss")) {
                                pubops.gotofragment(new SetupScheduleWssFragment(),
                                        new String[]{}, new String[]{}, new String[]{}, new int[]{});
                            }
                            if (selected_page.equalsIgnoreCase("calendar_wss")) {
                                pubops.gotofragment(new CalendarWssFragment(),
                                        new String[]{}, new String[]{}, new String[]{}, new int[]{});
                            }
                            if (selected_page.equalsIgnoreCase("scheduler_wss")) {
                                pubops.gotofragment(new SchedulerWssFragment(),
                                        new String[]{}, new String[]{}, new String[]{}, new int[]{});
                            }
                            arg0.dismiss();

                        } else {
                            if (Integer.parseInt(temp_selected_job_pos) == count_add) {
                                choose_add_wage = true;
                                show_all_records = false;
                                selected_others = false;
                                pubops.gotofragment(new WageAndJobSetup(), new String[]{}, new String[]{}, new String[]{}, new int[]{});

                                arg0.dismiss();
                            } else {
                                // Finds the tapped row, makes its job active through pubops,
                                // stores its id and reopens the page that selected_page names.
                                for (int i = 0; i < items.length; i++) {
                                    Log.d("JOBNO_i++", String.valueOf(i));

                                    if (Integer.parseInt(temp_selected_job_pos) == i) {
                                        Log.d("JOBNO_EQUAL",
                                                String.valueOf(item_ids[i]));

                                        pubops.setActiveJobId(Integer.parseInt(item_ids[i]));

                                        selected_job_pos = item_ids[i];
                                        just_selected[0] = true;
                                        // The calendar keeps its month through passmonth.
                                        if (selected_page
                                                .equalsIgnoreCase("calendar")) {
                                            show_all_records = false;
                                            selected_others = true;
                                            pubops.gotofragment(
                                                    new CalendarFragment(),
                                                    new String[]{"passmonth"},
                                                    new String[]{calendar_month + ""},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }
                                        if (selected_page
                                                .equalsIgnoreCase("summary")) {
                                            show_all_records = false;
                                            selected_others = true;
                                            pubops.gotofragment(
                                                    new SummaryFragment(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }

                                        if (selected_page
                                                .equalsIgnoreCase("add_edit_page")) {
                                            show_all_records = false;
                                            if (!pssed_date.equalsIgnoreCase("")) {
                                                String value = pssed_date;
                                                pssed_date = "";
                                                Log.d("PASSEDDATE", value);
                                                pubops.gotofragment(
                                                        new EntryFragment(),
                                                        new String[]{"passdate"},
                                                        new String[]{value},
                                                        new String[]{}, new int[]{});
                                            } else {
                                                pubops.gotofragment(
                                                        new EntryFragment(),
                                                        new String[]{}, new String[]{},
                                                        new String[]{}, new int[]{});
                                            }
                                            arg0.dismiss();
                                            return;
                                        }
                                        if (selected_page
                                                .equalsIgnoreCase("weekly_income")) {
                                            show_all_records = false;
                                            selected_others = true;
                                            pubops.gotofragment(
                                                    new WeeklyIncome(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }
                                        if (selected_page
                                                .equalsIgnoreCase("graph_page")) {
                                            show_all_records = false;
                                            selected_others = true;
                                            pubops.gotofragment(
                                                    new GraphFragment(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }
                                        if (selected_page
                                                .equalsIgnoreCase("search_notes")) {
                                            show_all_records = false;
                                            selected_others = true;
                                            pubops.gotofragment(
                                                    new SearchNotesFragment(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }
                                        if (selected_page
                                                .equalsIgnoreCase("calculate_tips")) {
                                            show_all_records = false;
                                            selected_others = true;
                                            pubops.gotofragment(
                                                    new CalculateTipsFragment(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }
                                        if (selected_page
                                                .equalsIgnoreCase("tips_report")) {
                                            show_all_records = false;
                                            selected_others = true;
                                            pubops.gotofragment(
                                                    new RangeFragment(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }
                                        if (selected_page
                                                .equalsIgnoreCase("tips_page")) {
                                            show_all_records = false;
                                            pubops.gotofragment(
                                                    new SimpleEntryFragment(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }

                                        if (selected_page
                                                .equalsIgnoreCase("add_edit_page")) {
                                            show_all_records = false;
                                            if (!pssed_date.equalsIgnoreCase("")) {
                                                String value = pssed_date;
                                                pssed_date = "";
                                                Log.d("PASSEDDATE", value);
                                                pubops.gotofragment(
                                                        new EntryFragment(),
                                                        new String[]{"passdate"},
                                                        new String[]{value},
                                                        new String[]{}, new int[]{});
                                            } else {

                                                pubops.gotofragment(
                                                        new EntryFragment(),
                                                        new String[]{}, new String[]{},
                                                        new String[]{}, new int[]{});
                                            }
                                            arg0.dismiss();
                                            return;
                                        }

                                        if (selected_page
                                                .equalsIgnoreCase("opt_track")) {
                                            show_all_records = false;
                                            pubops.gotofragment(new OptTrack(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }
                                        if (selected_page
                                                .equalsIgnoreCase("tips_out")) {
                                            show_all_records = false;
                                            pubops.gotofragment(new TipOuts(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }

                                        if (selected_page
                                                .equalsIgnoreCase("sign_in_out_wss")) {
                                            show_all_records = false;
                                            selected_others = true;

                                            pubops.gotofragment(
                                                    new SignInOutFragment(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();

                                            return;
                                        }
                                        if (selected_page
                                                .equalsIgnoreCase("notification_reminder_wss")) {
                                            show_all_records = false;
                                            selected_others = true;

                                            pubops.gotofragment(
                                                    new NotificationReminderWssFragment(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }
                                        if (selected_page
                                                .equalsIgnoreCase("setup_schedule_wss")) {
                                            show_all_records = false;
                                            selected_others = true;

                                            pubops.gotofragment(
                                                    new SetupScheduleWssFragment(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }
                                        if (selected_page
                                                .equalsIgnoreCase("summary_wss")) {
                                            Log.d("123xx", "000x");
                                            show_all_records = false;
                                            selected_others = true;

                                            pubops.gotofragment(
                                                    new SummaryWssFragment(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }

                                        if (selected_page
                                                .equalsIgnoreCase("calendar_wss")) {
                                            show_all_records = false;
                                            selected_others = true;

                                            pubops.gotofragment(
                                                    new CalendarWssFragment(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }
                                        if (selected_page
                                                .equalsIgnoreCase("scheduler_wss")) {
                                            show_all_records = false;
                                            selected_others = true;

                                            pubops.gotofragment(
                                                    new SchedulerWssFragment(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }

                                        // No matching page: restart the activity
                                        show_all_records = false;

                                        Activity activity = MainActivity.this;
                                        Intent intent = new Intent();
                                        intent.setClass(activity,
                                                activity.getClass());
                                        activity.startActivity(intent);
                                        activity.finish();
                                    }
                                }
                            }

                        }

                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        if (!isFinishing()) {
            alertDialog.show();
        }
        // Kept so the title tabs can dismiss this dialog.
        global_alertDialogBuilder = alertDialogBuilder;
        global_dialog = alertDialog;
    }

    // ===== members from MainActivity.9.java =====
    public String getVersion() {
        // Version name for the drawer row and version history; "1.0.1" when package info cannot be
        // read.
        String version = null;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "1.0.1";
        }

        return version;
    }


    /**
     * Drawer tap handler that forwards selectable rows to SelectItem and then refreshes the list.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only entries without a title are selectable
            if (dataList.get(position).getTitle() == null) {
                SelectItem(position);
            }

            // Re-attaching the adapter rebinds the rows, which shows labels changed by SelectItem,
            // such as the client-tracking switch.
            mDrawerList.setAdapter(adapter);
            mDrawerList.deferNotifyDataSetChanged();
            view.scrollTo(0,0);
            Log.d("CLICKEd", "me");
        }

    }

    /**
     * Runs hasPermission on a worker thread and, if write storage is missing, calls
     * newAskPermission back on the UI thread.
     */
    private class asyncAskPermission extends AsyncTask<String, Void, Boolean> {

        public asyncAskPermission() {
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (!result) {
                newAskPermission();
            }

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... urls) {

            return hasPermission();

        }

    }

    /**
     * Background startup chores: set up a job for a new user, make the active job the default when
     * none is set, correct job numbers stored as zero, and remove duplicate setting rows for the
     * listed names.
     */
    class asyncOptimizer1 extends AsyncTask<String, Void, Void> {

        private Exception exception;

        protected Void doInBackground(String... urls) {

            pubops.setUpJobForNewUser();


            if(!pubops.hasDefaultJob()){
                pubops.setDefaultJobId(pubops.getActiveJobId());
            }

            pubops.fixJobNoWithZeroValue(MainActivity.this.getApplicationContext());

            pubops.fixDuplicateSettings("background");
            pubops.fixDuplicateSettings("autobackupon");
            pubops.fixDuplicateSettings("weekstart");
            pubops.fixDuplicateSettings("changedate");
            pubops.fixDuplicateSettings("jobselected");
            pubops.fixDuplicateSettings("background2");
            pubops.fixDuplicateSettings("firstopen");
            pubops.fixDuplicateSettings("activated");
            pubops.fixDuplicateSettings("evalans");
            pubops.fixDuplicateSettings("refactored");
            pubops.fixDuplicateSettings("jobselected");
            pubops.fixDuplicateSettings("enable_sync");
            pubops.fixDuplicateSettings("calcoptions");
            pubops.fixDuplicateSettings("clienttrack");
            pubops.fixDuplicateSettings("currency");
            pubops.fixDuplicateSettings("date_registered");
            pubops.fixDuplicateSettings("emailadd");
            pubops.fixDuplicateSettings("extratipout");
            pubops.fixDuplicateSettings("gdriveoption");
            pubops.fixDuplicateSettings("isMoreThan30DaysAccount");
            pubops.fixDuplicateSettings("is_backup_encrypted");
            pubops.fixDuplicateSettings("joborshift");
            pubops.fixDuplicateSettings("last_questionnaire_date");
            pubops.fixDuplicateSettings("new_user");
            pubops.fixDuplicateSettings("optionaltracks");
            pubops.fixDuplicateSettings("optionaltracks2");
            pubops.fixDuplicateSettings("rangeradio");
            pubops.fixDuplicateSettings("rv_enabled");
            pubops.fixDuplicateSettings("show_startup_setting");
            pubops.fixDuplicateSettings("startpage");
            pubops.fixDuplicateSettings("sync_setting");
            pubops.fixDuplicateSettings("timeformat");
            pubops.fixDuplicateSettings("tipmonthlysettings");
            pubops.fixDuplicateSettings("tipout_setting_cb");
            pubops.fixDuplicateSettings("tipoutvals");
            pubops.fixDuplicateSettings("tiptargetsettings");
            pubops.fixDuplicateSettings("tiptargetsettings2");
            pubops.fixDuplicateSettings("tipweeklysettings");
            pubops.fixDuplicateSettings("to_percentages");
            pubops.fixDuplicateSettings("to_percentages_sales");
            pubops.fixDuplicateSettings("tx_extension");
            pubops.fixDuplicateSettings("weekstart2");
            pubops.fixDuplicateSettings("wi_select");
            pubops.fixDuplicateSettings("wscreen");
            pubops.fixDuplicateSettings("calcoptions");
            pubops.fixDuplicateSettings("calcoptions");
            pubops.fixDuplicateSettings("calcoptions");
            pubops.fixDuplicateSettings("calcoptions");
            pubops.fixDuplicateSettings("calcoptions");
            pubops.fixDuplicateSettings("calcoptions");
            pubops.fixDuplicateSettings("calcoptions");
            pubops.fixDuplicateSettings("calcoptions");
            pubops.fixDuplicateSettings("calcoptions");
            pubops.fixDuplicateSettings("calcoptions");
            pubops.fixDuplicateSettings("calcoptions");


            return null;
        }

        protected void onPostExecute() {
        }
    }

    @Override
    public void onDataPass(boolean data) {
    }

    /**
     * Copies the active job's tip-out and optional-track values into the global tblsetting rows,
     * inserting a row when the name is missing and updating it otherwise. Jobs with no stored
     * values get defaults: pipe-separated pairs of 0 and a label, and "0|0|0|0" for both
     * percentage settings.
     */
    public void updateTipOutsAndOptionalTrack(){

        DbHelper helper = new DbHelper(this);
        SQLiteDatabase dbw = helper.getWritableDatabase();

        if(pubops.checkIfJobTipOutsExist(pubops.getActiveJobId())){
            Cursor c = pubops.getJobTipOutsData(pubops.getActiveJobId());
            if(c != null){
                do{
                    ContentValues values = new ContentValues();
                    values.put("setting_value",c.getString(c.getColumnIndex("tipoutvals")));
                    if(pubops.is_setting("tipoutvals"))
                    {
                        dbw.update("tblsetting", values,
                                "setting_name='tipoutvals'", null);
                    }else{
                        values.put("setting_name","tipoutvals");
                        dbw.insert("tblsetting", null, values);
                    }

                    ContentValues values1 = new ContentValues();
                    values1.put("setting_value",c.getString(c.getColumnIndex("extratipout")));
                    if(pubops.is_setting("extratipout"))
                    {
                        dbw.update("tblsetting", values1,
                                "setting_name='extratipout'", null);
                    }else{
                        values1.put("setting_name","extratipout");
                        dbw.insert("tblsetting", null, values1);
                    }

                    ContentValues values2 = new ContentValues();
                    values2.put("setting_value",c.getString(c.getColumnIndex("to_percentages")));
                    if(pubops.is_setting("to_percentages"))
                    {
                        dbw.update("tblsetting", values2,
                                "setting_name='to_percentages'", null);
                    }else{
                        values2.put("setting_name","to_percentages");
                        dbw.insert("tblsetting", null, values2);
                    }

                    ContentValues values3 = new ContentValues();
                    values3.put("setting_value",c.getString(c.getColumnIndex("to_percentages_sales")));
                    if(pubops.is_setting("to_percentages_sales"))
                    {
                        dbw.update("tblsetting", values3,
                                "setting_name='to_percentages_sales'", null);
                    }else{
                        values3.put("setting_name","to_percentages_sales");
                        dbw.insert("tblsetting", null, values3);
                    }
                }while(c.moveToNext());
                c.close();
            }
        }else{
            ContentValues values = new ContentValues();
            // Default tip-out list: each label is preceded by its value, 0 here.
            values.put("setting_value","0|Tip-Outs Bar Tender|0|Tip-Outs to Food Runner|0|Tip-Outs to Busser");
            if(pubops.is_setting("tipoutvals"))
            {
                dbw.update("tblsetting", values,
                        "setting_name='tipoutvals'", null);
            }else{
                values.put("setting_name","tipoutvals");
                dbw.insert("tblsetting", null, values);
            }

            ContentValues values1 = new ContentValues();
            values1.put("setting_value","0|New Tip Out Option");
            if(pubops.is_setting("extratipout"))
            {
                dbw.update("tblsetting", values1,
                        "setting_name='extratipout'", null);
            }else{
                values1.put("setting_name","extratipout");
                dbw.insert("tblsetting", null, values1);
            }

            ContentValues values2 = new ContentValues();
            values2.put("setting_value","0|0|0|0");
            if(pubops.is_setting("to_percentages"))
            {
                dbw.update("tblsetting", values2,
                        "setting_name='to_percentages'", null);
            }else{
                values2.put("setting_name","to_percentages");
                dbw.insert("tblsetting", null, values2);
            }

            ContentValues values3 = new ContentValues();
            values3.put("setting_value","0|0|0|0");
            if(pubops.is_setting("to_percentages_sales"))
            {
                dbw.update("tblsetting", values3,
                        "setting_name='to_percentages_sales'", null);
            }else{
                values3.put("setting_name","to_percentages_sales");
                dbw.insert("tblsetting", null, values3);
            }
        }


        if(pubops.checkIfJobOptTrackExist(pubops.getActiveJobId())){
            Cursor c = pubops.getJobOptTrackData(pubops.getActiveJobId());
            if(c != null){

                do{
                    // moveToFirst fails on an empty result, so a missing setting is inserted
                    // rather than updated.
                    Cursor tipexistcursor = dbw.rawQuery("select setting_value from tblsetting where setting_name='optionaltracks'",null);

                    ContentValues values = new ContentValues();
                    values.put("setting_value",c.getString(c.getColumnIndex("optionaltracks")));
                    if(tipexistcursor.moveToFirst()){
                        if(tipexistcursor.getCount() > 0)
                            dbw.update("tblsetting", values, " setting_name='optionaltracks'", null);
                        else{
                            values.put("setting_name","optionaltracks");
                            dbw.insert("tblsetting", null, values);
                        }
                    }else{
                        values.put("setting_name","optionaltracks");
                        dbw.insert("tblsetting", null, values);
                    }
                    tipexistcursor.close();


                    Cursor tipexistcursor2 = dbw.rawQuery("select setting_value from tblsetting where setting_name='optionaltracks2'",null);
                    ContentValues values1 = new ContentValues();
                    values1.put("setting_value",c.getString(c.getColumnIndex("optionaltracks2")));
                    if(tipexistcursor2.moveToFirst()){
                        if(tipexistcursor2.getCount() > 0)
                            dbw.update("tblsetting", values1,
                                    "setting_name='optionaltracks2'", null);
                        else{
                            values1.put("setting_name","optionaltracks2");
                            dbw.insert("tblsetting", null, values1);
                        }
                    }else{
                        values1.put("setting_name","optionaltracks2");
                        dbw.insert("tblsetting", null, values1);
                    }
                    tipexistcursor2.close();

                    pubops.changesettings("tx_extension",c.getString(c.getColumnIndex("tx_extension")));

                }while(c.moveToNext());
                c.close();
            }
        }else{

            String optionaltracks = "0|Cash Tips|0|Tips Paid By Credit Card";
            optionaltracks += "|0|Tips From Other Department";

            Cursor tipexistcursor = dbw.rawQuery("select setting_value from tblsetting where setting_name='optionaltracks'",null);

            ContentValues values = new ContentValues();
            values.put("setting_value",optionaltracks);
            if(tipexistcursor.moveToFirst()){
                if(tipexistcursor.getCount() > 0)
                    dbw.update("tblsetting", values, " setting_name='optionaltracks'", null);
                else{
                    values.put("setting_name","optionaltracks");
                    dbw.insert("tblsetting", null, values);
                }
            }else{
                values.put("setting_name","optionaltracks");
                dbw.insert("tblsetting", null, values);
            }
            tipexistcursor.close();

            String optionaltracks2 = "1|0|0";
            Cursor optionaltracks2cursor = dbw.rawQuery("select setting_value from tblsetting where setting_name='optionaltracks2'",null);

            ContentValues values1 = new ContentValues();
            values1.put("setting_value",optionaltracks2);
            if(optionaltracks2cursor.moveToFirst()){
                if(optionaltracks2cursor.getCount() > 0)
                    dbw.update("tblsetting", values1,
                            "setting_name='optionaltracks2'", null);
                else{
                    values1.put("setting_name","optionaltracks2");
                    dbw.insert("tblsetting", null, values1);
                }
            }else{
                values1.put("setting_name","optionaltracks2");
                dbw.insert("tblsetting", null, values1);
            }
            optionaltracks2cursor.close();
            // Default label for the extra tracked total.
            pubops.changesettings("tx_extension","Total Daily Sales");
        }



        // Closes the separate handle opened above, not the activity's database field.
        dbw.close();

    }

    public boolean checkIfAddIsSelected() {
        return choose_add_wage;
    }

    public void setToShowViewAll(boolean ok) {
        show_view_all = ok;
    }

    public void showMessage(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * Tells the server that this user's best-user period ended, sending the stored expiry date;
     * nothing is sent when logged out and the reply is ignored.
     */
    class asyncExpireBestUser extends AsyncTask<String, Void, JSONObject> {

        protected JSONObject doInBackground(String... urls) {

            try {
                SharedPreferences sp = getSharedPreferences("TIPSEE",
                        Context.MODE_PRIVATE);
                String user_id = sp.getString("login_response_id", "");
                if (!user_id.equalsIgnoreCase("")) {
                    MultipartUtility multipart= new MultipartUtility(ConstSetting.BASE_URL + "/tipsee/api/sync.php", "UTF-8");

                    multipart.addFormField("user_id", user_id);
                    multipart.addFormField("s_code", "expire_best_users");
                    multipart.addFormField("expiration_date", sp.getString("best_user_expiration_date_v2",""));
                    multipart.addFormField("null", "null");

                    JSONObject result = multipart.finish();
                    if (result != null) {
                        return result;
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }


            return null;

        }

        protected void onPostExecute(JSONObject result) {
        }
    }

    // ===== members from MainActivity.10.java =====
    class CheckForAnnouncement extends AsyncTask<Void, String, JSONObject> {


        /**
         * Background announcement fetch. For a logged-in user, the first announcement goes to
         * insertannouncementlogs and a non-empty result nulls the reply so no dialog shows;
         * logged-out users keep the reply. Logged-in users also report their login time and, when
         * the auto folder has files, its file count.
         */
        @Override


        protected JSONObject doInBackground(Void... params) {
            JSONObject a = null;
            String uid = "";
            try {
                SharedPreferences sharedPref = MainActivity.this.getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);
                uid = sharedPref.getString("login_response_id", "");
                String email = sharedPref.getString("login_response_email", "");
                MultipartUtility multipart = new MultipartUtility(ConstSetting.BASE_URL + "/central/public.php?", "UTF-8");

                multipart.addFormField("action", "getannouncements");
                multipart.addFormField("appname", "tipsee");
                multipart.addFormField("device", "android");
                multipart.addFormField("email", email);
                multipart.addFormField("null", "asdf");
                a = multipart.finish(); // response from server.
                Log.d("json_result", a + "");
                if (a != null) {

                    if (a.has("success") && a.has("data") && (!uid.equalsIgnoreCase(""))) {
                        String success = a.getString("success");
                        if (success.equalsIgnoreCase("true")) {

                            JSONArray jArr = a.getJSONArray("data");
                            if (jArr.length() > 0) {
                                Log.d("jArr:", jArr+"");
                                int endDate = 1;
                                if (!jArr.getJSONObject(0).has("enddate")) {
                                    endDate = Integer.parseInt(jArr.getJSONObject(0).getString("enddate"));
                                }
                                int announceId = Integer.parseInt(jArr.getJSONObject(0).getString("id"));
                                int optionNum = Integer.parseInt(jArr.getJSONObject(0).getString("optionnum"));
                                if (pubops.insertannouncementlogs(announceId, endDate, optionNum).size() > 0) {
                                    a = null;
                                }

                            }
                        }
                    }
                }
                if (!uid.equalsIgnoreCase("")) {
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String cDate = df.format(c.getTimeInMillis());
                    MultipartUtility multipart2 = new MultipartUtility(ConstSetting.BASE_URL + "/tipsee/custscripts/update_userlogins.php?", "UTF-8");
                    multipart2.addFormField("uid", uid);
                    multipart2.addFormField("date", cDate);
                    multipart2.addFormField("null", "asdf");
                    multipart2.finish();
                    File fls = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "/auto/");

                    FileDialog fd = new FileDialog(MainActivity.this, fls);
                    if (fls.exists() && fls.listFiles().length > 0) {
                        MultipartUtility multipart3 = new MultipartUtility(ConstSetting.BASE_URL + "/tipsee/custscripts/update_numlocalbackups.php?", "UTF-8");
                        multipart3.addFormField("uid", uid);
                        multipart3.addFormField("date", cDate);
                        multipart3.addFormField("count", fls.listFiles().length + "");
                        multipart3.addFormField("null", "asdf");
                        multipart3.finish();
                    }
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return a;

        }

        @Override
        protected void onPostExecute(JSONObject a) {
            super.onPostExecute(a);
            // Runs on the UI thread, so the dialog can be built here; announcementDialog ignores a
            // null reply.
            announcementDialog(a);
        }


    }

    /**
     * Runs uploadFile2, including its database copy, off the UI thread.
     */
    class AutoBackupDb extends AsyncTask<String, String, JSONObject> {


        @Override


        protected JSONObject doInBackground(String... params) {
            uploadFile2();
            return null;

        }

        @Override
        protected void onPostExecute(JSONObject a) {
            super.onPostExecute(a);


        }


    }

    /**
     * Reports one announcement view; an empty or missing login id is sent as "1".
     */
    class execAnnouncementCallback extends AsyncTask<String, String, JSONObject> {


        @Override


        protected JSONObject doInBackground(String... params) {
            JSONObject a = null;
            Log.d("WIWIWIW", "wiwiwiw");
            Log.d("WIWIWIW", params[0]);


            try {
                SharedPreferences sharedPref = MainActivity.this.getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);
                String uid = sharedPref.getString("login_response_id", "1");
                String email = sharedPref.getString("login_response_email", "");
                MultipartUtility multipart = new MultipartUtility(ConstSetting.BASE_URL + "/central/public.php?", "UTF-8");

                multipart.addFormField("action", "updateviews");
                multipart.addFormField("aid", params[0]);
                multipart.addFormField("uid", uid.equalsIgnoreCase("") ? "1" : uid);
                multipart.addFormField("device_os", "android");
                multipart.addFormField("null", "asdf");

                a = multipart.finish(); // response from server.
                Log.d("WIWIWIW", "wiwiwiw22" + uid);
                if (a != null) {
                    Log.d("WIWIWIW", a.getString("success"));
                    if (a.getString("success").equalsIgnoreCase("Success")) {

                    }
                }
            } catch (IOException | JSONException e) {
                Log.d("WIWIWIW", "wiwiwiw 33 " + e.getMessage());
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(JSONObject a) {
            super.onPostExecute(a);


        }


    }

    class asyncOptimizer3 extends AsyncTask<String, Void, Void> {


        private Exception exception;

        protected Void doInBackground(String... urls) {
            return null;
        }


        protected void onPostExecute() {
        }
    }

    class asyncOptimizer2 extends AsyncTask<String, Void, Void> {


        private Exception exception;

        protected Void doInBackground(String... urls) {


            return null;

        }


        protected void onPostExecute() {

        }
    }

    /**
     * Appends the package check parameters to DATA_URL and sends a GET; only the response code is
     * logged.
     */
    class asyncSave extends AsyncTask<String, Void, Void> {


        private Exception exception;

        protected Void doInBackground(String... urls) {
            try {
                DATA_URL = "" + DATA_URL + "checkpackage=yes&userid=" + user_id + "&package=" + sub_package + "&devos=android";
                Log.d("222331", "http://www.backend.example/tipsee/custscripts/sendvalidationmails.php");
                Log.d("222331", checkpackage);
                Log.d("222331", user_id);
                Log.d("222331", sub_package);
                Log.d("222331DATA", DATA_URL);
                Log.d("222331DATA", "NEW");
                try {
                    URL url = new URL(DATA_URL);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setReadTimeout(10000);
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setDoInput(true);
                    urlConnection.connect();
                    int response = urlConnection.getResponseCode();
                    Log.d("222331", "The response is: " + response);
                    urlConnection.getInputStream();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                this.exception = e;

            }
            return null;
        }


        protected void onPostExecute() {
        }
    }

    private class asyncNoticeLoginDialog extends AsyncTask<String, Void, Boolean> {

        public asyncNoticeLoginDialog() {

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean bRes) {

        }
    }

    /**
     * Asks the server whether this user is a best user. On "1" the offer counter rises; counts 1
     * to 6 show the notice, and from 7 the decline is reported instead, so the notice appears at
     * most six times. Accepting sets is_best_user_offer and opens the rating popup.
     */
    class asyncCheckBestUser extends AsyncTask<String, Void, JSONObject> {


        @Override


        protected JSONObject doInBackground(String... params) {
            JSONObject output = null;
            try {
                SharedPreferences sharedPref = MainActivity.this.getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);

                String login_response_id = sharedPref.getString("login_response_id", "");

                if (!login_response_id.equalsIgnoreCase("")) {
                    MultipartUtility multipart = new MultipartUtility(ConstSetting.BASE_URL + "/tipsee/api/sync.php", "UTF-8");

                    multipart.addFormField("user_id", login_response_id);
                    multipart.addFormField("s_code", "get_best_users");
                    multipart.addFormField("limit", "50");
                    multipart.addFormField("devos", "Android");
                    multipart.addFormField("null", "null");
                    output = multipart.finish(); // response from server.
                    if (output != null) {
                        Log.d("BESTUSER", String.valueOf(output));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return output;

        }

        @Override
        protected void onPostExecute(final JSONObject a) {
            super.onPostExecute(a);

            try {
                if (a != null && a.has("is_best_user")) {
                    if (a.getString("is_best_user").equalsIgnoreCase("1")) {
                        SharedPreferences sharedPref = MainActivity.this.getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);
                        int number_of_offer_shown = sharedPref.getInt("number_of_offer_shown_v2", 0);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        number_of_offer_shown++;
                        editor.putInt("number_of_offer_shown_v2", number_of_offer_shown);
                        editor.commit();
                        final Dialog dialog = new Dialog(MainActivity.this);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.dialog_best_users_notice);
                        TextView btnCancel = dialog.findViewById(R.id.btnCancel);
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        TextView btnYes = dialog.findViewById(R.id.btnYes);
                        btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                is_best_user_offer = true;
                                showevaluationpopup();
                            }
                        });
                        Log.d("number_of_offer_shown", number_of_offer_shown + " ==");
                        if(number_of_offer_shown >= 7){
                            new asyncDeclinedBestUser().execute();
                        }else{
                            if (!MainActivity.this.isFinishing()) {
                                dialog.show();
                            }
                        }


                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Saves the best-user expiry on the server, then opens the store listing whatever the reply,
     * even when logged out.
     */
    class asyncSaveBestUser extends AsyncTask<String, Void, JSONObject> {


        @Override


        protected JSONObject doInBackground(String... params) {
            JSONObject output = null;
            try {
                SharedPreferences sharedPref = MainActivity.this.getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);

                String login_response_id = sharedPref.getString("login_response_id", "");
                String best_user_expiration_date_v2 = sharedPref.getString("best_user_expiration_date_v2", "");

                if (!login_response_id.equalsIgnoreCase("")) {
                    MultipartUtility multipart = new MultipartUtility(ConstSetting.BASE_URL + "/tipsee/api/sync.php", "UTF-8");

                    multipart.addFormField("user_id", login_response_id);
                    multipart.addFormField("s_code", "save_best_users");
                    multipart.addFormField("expiration_date", best_user_expiration_date_v2);
                    multipart.addFormField("null", "null");
                    output = multipart.finish(); // response from server.
                    if (output != null) {
                        Log.d("BESTUSER", "here2");
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return output;

        }

        @Override
        protected void onPostExecute(JSONObject a) {
            super.onPostExecute(a);
            String url = "https://play.google.com/store/apps/details?id=com.obmevo.tipsee";

            pubops.custgotourl(url);



        }

    }
    /**
     * Reports that the user declined the best-user offer; nothing is sent when logged out.
     */
    class asyncDeclinedBestUser extends AsyncTask<String, Void, JSONObject> {


        @Override


        protected JSONObject doInBackground(String... params) {
            JSONObject output = null;
            try {
                SharedPreferences sharedPref = MainActivity.this.getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);

                String login_response_id = sharedPref.getString("login_response_id", "");

                if (!login_response_id.equalsIgnoreCase("")) {
                    MultipartUtility multipart = new MultipartUtility(ConstSetting.BASE_URL + "/tipsee/api/sync.php", "UTF-8");

                    multipart.addFormField("user_id", login_response_id);
                    multipart.addFormField("s_code", "decline_best_users");
                    multipart.addFormField("null", "null");
                    output = multipart.finish(); // response from server.
                    if (output != null) {
                        Log.d("BESTUSER", "here2");
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return output;

        }

        @Override
        protected void onPostExecute(JSONObject a) {
            super.onPostExecute(a);
        }

    }

    /**
     * Asks the server whether sync is enabled; a reply of "1" starts SyncService to sync from the
     * server with action "all" and no notification.
     */
    private class asyncIsEnabledSync extends AsyncTask<String, Void, JSONObject> {

        public asyncIsEnabledSync() {
        }


        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject a = null;
            if (isNetworkAvailable()) {
                try {
                    SharedPreferences sharedPref = MainActivity.this.getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);
                    String login_id = sharedPref.getString("login_response_id", "");
                    Log.d("login_id", login_id);
                    MultipartUtility multipart = new MultipartUtility(ConstSetting.BASE_URL + "/tipsee/api/sync.php", "UTF-8");
                    multipart.addFormField("user_id", login_id);
                    multipart.addFormField("s_code", "check_is_enabled");
                    multipart.addFormField("null", "null");
                    a = multipart.finish(); // response from server.


                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            return a;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(JSONObject a) {
            super.onPostExecute(a);
            if (a != null) {
                try {
                    String is_success = a.getString("is_success");
                    if (is_success.equalsIgnoreCase("1")) {
                        Log.d("awut", "awut");
                        Intent intent = new Intent(MainActivity.this, SyncService.class);
                        intent.putExtra("type", "sync_from_server");
                        intent.putExtra("action", "all");
                        intent.putExtra("notify", false);
                        MainActivity.this.startService(intent);

                    } else if (is_success.equalsIgnoreCase("0")) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Scrapes the store page for the text beside "Current Version"; the last sibling's text wins.
     * onPostExecute strips dots and compares as integers, so "1.10.65" becomes 11065; a larger
     * store number shows the update dialog and schedules three reminders. Text other than digits
     * and dots makes parseInt throw.
     */
    class GetVersionCode extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {

            String newVersion = null;
            try {
                // Connects with a 30 s timeout, a desktop user agent and a referrer.
                Document document = Jsoup.connect(
                        "https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com").get();
                if (document != null) {
                    Elements element = document.getElementsContainingOwnText("Current Version");
                    for (Element ele : element) {
                        if (ele.siblingElements() != null) {
                            Elements sibElemets = ele.siblingElements();
                            for (Element sibElemet : sibElemets) {
                                newVersion = sibElemet.text();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            String currentVersion = getVersionName();
            // No version text found leaves currentVersion untouched and only logs.
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                currentVersion = currentVersion.replace(".", "");
                onlineVersion = onlineVersion.replace(".", "");

                Log.d("currentVersion", currentVersion);
                Log.d("onlineVersion", onlineVersion);

                if (Integer.parseInt(currentVersion) < Integer.parseInt(onlineVersion)) {
                    Log.d("Version", "If");
                    updateVersionDialog();
                    createUpdateNotif();
                } else {
                    Log.d("Version", "Else");

                }
            }

            Log.d("update", "Current version " + currentVersion + "playstore version " + onlineVersion);
        }
    }
}
