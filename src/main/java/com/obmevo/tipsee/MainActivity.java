package com.obmevo.tipsee;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.obmevo.tipsee.IAB5.BillingClientHelper;
import java.util.List;

public class MainActivity extends AppCompatActivity implements OnDataPass, AppController.ForceUpdateChecker.OnUpdateNeededListener
{


	private FirebaseAnalytics mFirebaseAnalytics;
	Menu glob_menu;
	public DrawerLayout mDrawerLayout;
	public CustomDrawerAdapter adapter;
	private CharSequence mTitle;
	private CharSequence mDrawerTitle;
	private ActionBarDrawerToggle mDrawerToggle;
	List<DrawerItem> dataList;
	private ListView mDrawerList;
	public Fragment previous_page_selected = null;

	private final static int PERMISSION_REQUEST = 100;

	public static boolean checkFragment;
	public static boolean wcaServerFragment;
	public static boolean wcaServerFragmentExit;

	int selected_count = 0;

	public LinearLayout mainButtons;
	public LinearLayout mainLayout;
	int count_all = 0;
	int count_add = 0;

	boolean show_terminated_jobs_list = false;
	SQLiteDatabase database;
	public boolean show_dialog_again = false;
	boolean menucreated = false;

	TextView date_set;
	String currentmonth, currentyear;

	public DialogInterface global_dialog = null;
	public AlertDialog.Builder global_alertDialogBuilder = null;

	public boolean choose_add_wage = false;
	public boolean show_view_all = false;
	public boolean show_all_records = false;
	public boolean selected_others = true;

	public int calendar_month = 0;
	String evaluation_answer;
	public String calendar_year = "";

	public String currpage = "";
	Boolean show_eval = true;

	public String pssed_date = "";

	public int last_job_selected = 0;

	public boolean view_graph_page = false;
	public String selected_page = "";
	String DATA_URL = "http://www.example-server.example/tipsee/custscripts/sendvalidationmails.php?";


	boolean hasthree = false;
	boolean startup = true;
	boolean hasjobshift = false;
	int currpos = 1;
	boolean has_changed_fragment = false;
	public boolean mCanShowInMobiInterstitialAd;
	public InterstitialAdEventListener mInmobiInterstitialAdEventListener;

	public InterstitialAd mInterstitialAd, interstitialAd;

	// -----------------------------------------------------------------//
	// --------------------- Google Play In-App Billing IAB5 ---------------//
	// -----------------------------------------------------------------//

	BillingClient billingClient;
	BillingClientHelper bch;
	String sub_package = "Old Subscription", finalkey;


	Fragment f = null;

	String checkpackage = "yes";
	String user_id = "";

	public String calendar_navigator = "top";

	// Custom action bar interface
	Toolbar toolbar;

	public LinearLayout subnav;
	public ProgressBar toolbar_syncing_progress;
	BackupOps bo;

	PubOperations pubops;

	public SharedPreferences global_spfm;

	View mv;

	public Context global_cxt;

	public boolean is_saveDiscardDialogShowing = false;
	public boolean is_onTipTrackerFragment = false;
	public boolean is_onSignInOutFragment = false;


	boolean j2_setup = false;
	boolean doubleBackToExitPressedOnce = false;

	String[] reminddays = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };

	public int[] fragmentnums = { 0 };
	int temp_fragment_nums[] = { 0 };

	public Boolean show_cal = false;
	public int select_bg_id;

	public String temp_selected_job_pos = "0";
	String selected_job_pos = "0";

	int[] orig_history = { 0 };

	Activity parent;
	boolean backb = false;
	boolean specbut = false;

	boolean putextra = false;
	String[] items = new String[10];
	String[] item_ids = new String[10];

	public String autobackup_filename = "";

	boolean DEVELOPER_MODE = true;

	public String IS_WSS_ENABLED_KEY = "is_wss_enabled";
	public String is_wss_enabled = "false";
	public boolean show_wss_interstitial_Ads = true;

	public InMobiInterstitial inMobiInterstitial;

	public Boolean is_video_ad_dialog_showing = false;


	Boolean isAppClose = false;
	public Boolean pressed_exit = false;


	Thread thrd, thrd2;

	boolean ad_loaded = false;

	// Subnav Height
	int subnav_old_height = 0;

	public String serverUploadFileName = "";

	boolean is_best_user_offer = false;


	public MainActivity()
	{
	}

}
