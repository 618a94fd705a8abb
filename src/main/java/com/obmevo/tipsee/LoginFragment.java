/*
 * Runs the login screen. It checks the email and password on the device, posts them to the login
 * web service with Volley and, on success, stores the user id and email in the "TIPSEE"
 * preferences, clears the local tables and asks the server for a backup. When a backup listing
 * comes back, its first file is downloaded on a worker thread into the app's Documents/auto or
 * Documents/manual folder, decrypted when its path contains "enc_", and copied over the app
 * database, and then MainActivity is restarted. Along the way, accounts on the free or old package
 * get an app-open ad, and unverified accounts created after a fixed cutoff get a dialog. The flag
 * skip_check, set by the navigation links, decides whether onDestroyView pushes a new login
 * screen.
 */
package com.obmevo.tipsee;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.obmevo.tipsee.modules.InterstitialPage;
import com.obmevo.tipsee.utils.Alerts;
import com.obmevo.tipsee.utils.ConstSetting;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form views and one PubOperations helper, which is replaced after the local wipe and
 * after a database import. It also holds the flags and activity references that the network
 * callbacks, the ad code and onDestroyView read later.
 */
public class LoginFragment  extends Fragment {

    /**
     * Both fields are read twice: once by the click check, and again by getParams when Volley
     * builds the request body, which sends the trimmed text.
     */
    EditText edt_email, edt_password;
    Button btn_login;

    /**
     * Shared helper for fragment navigation, settings changes and local table work. It is created
     * in onCreateView and replaced by new instances in the login success path and in importDB, so
     * each later call uses the newest one.
     */
    PubOperations pubops;

    /**
     * Login endpoint. The email and password do not go in this query string; getParams supplies
     * them as the POST form body.
     */
    private String UPLOAD_DATA_URL = ConstSetting.BASE_URL + "/tipsee/webservices/login.php?";
    /**
     * Created once per view. It is shown by uploadAllData and resendVerification and dismissed by
     * their response and error handlers, and again in onDestroyView and onDestroy whenever it is
     * still showing.
     */
    ProgressDialog progressDialog;

    TextView txt_create_account,txt_forgot_password,resend_verification,showPassword;
    /**
     * Endpoint posted to by resendVerification with the email field as its only parameter.
     */
    private String RESEND_DATA_URL = ConstSetting.BASE_URL + "/tipsee/webservices/resend_email_verification.php?";

    /**
     * Null until loadRewardedVideoAd's callback delivers an ad, and null again after a failed
     * load. The verification dialog shows it only when it is non-null.
     */
    private RewardedAd mRewardedVideoAd = null;

    /**
     * Set to true only in the rewarded ad's onAdLoaded callback.
     */
    Boolean ad_loaded = false;
    /**
     * Static, so every instance shares it, and each onCreateView overwrites it with the current
     * activity. Dialogs, drawables and the isNewUser check in onDestroyView all use it.
     */
    public static Context ctx;
    /**
     * Set to true by the forgot-password, resend-verification and create-account links, so that
     * leaving by one of them stops onDestroyView from sending the user back to a fresh login
     * screen.
     */
    Boolean skip_check = false;

    /**
     * True while the password is shown as plain text. It starts false, so the first tap on the eye
     * icon reveals the password.
     */
    Boolean passwordDisplay = false;

    /**
     * Fragment arguments. Only the presence of the key "subscribe_user" is checked, which decides
     * whether the verification dialog turns on rewarded video.
     */
    Bundle bdl;

    /**
     * Inflates the layout, binds the views, caches the activity in ctx and act, and wires up every
     * click handler. The network calls start only from these handlers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.login_fragment, container, false);
        // Has to exist before any handler fires and before onDestroyView runs, because both use it
        // without a null check.
        pubops = new PubOperations(getActivity(), getFragmentManager());
        progressDialog = new ProgressDialog(getActivity());
        edt_email = (EditText) view.findViewById(R.id.email_address);
        edt_password = (EditText) view.findViewById(R.id.login_password);
        btn_login = (Button) view.findViewById(R.id.forgot_btn);
        txt_create_account = (TextView) view.findViewById(R.id.create_account);
        txt_forgot_password = (TextView) view.findViewById(R.id.forgot_password);
        resend_verification  =(TextView) view.findViewById(R.id.resend_verification);
        showPassword = (TextView) view.findViewById(R.id.showPassword);
        // ctx and act both point at the same hosting activity. act is passed to the app-open ad,
        // and ctx is used for dialogs and drawables.
        ctx = this.getActivity();
        act = this.getActivity();
        bdl = this.getArguments();

        ((MainActivity) getActivity()).hideCalendarNavigator();

        // skip_check is set before navigating, so this fragment's onDestroyView does not push
        // another login screen on top of the forgot-password page.
        txt_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skip_check = true;
                pubops.gotofragment(new ForgotPasswordFragment(), new String[] {}, new String[] {}, new String[] {}, new int[] {});
            }
        });

        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips between two states. When the password is shown, masking comes
                // back with a new PasswordTransformationMethod and the eye-off icon; when it is
                // hidden, the masking is removed and the eye icon is shown.
                if(passwordDisplay){
                    showPassword.setBackgroundDrawable(ContextCompat.getDrawable(ctx, R.drawable.ic_eye_off));
                    edt_password.setTransformationMethod(new PasswordTransformationMethod());
                    passwordDisplay = false;
                }else{
                    // A null transformation method shows the characters exactly as typed.
                    edt_password.setTransformationMethod(null);
                    showPassword.setBackgroundDrawable(ContextCompat.getDrawable(ctx, R.drawable.ic_eye));
                    passwordDisplay = true;
                }
            }
        });


          // Opens the separate resend-verification screen and sets skip_check, so this screen is
          // not pushed again when its view is destroyed.
          resend_verification.setOnClickListener(new View.OnClickListener() {
              @Override
           public void onClick(View v) {
                     skip_check = true;
                     pubops.gotofragment(new ResendVerificationFragment(), new String[] {}, new String[] {}, new String[] {}, new int[] {});
               }
          });


        // Mode 0 is Context.MODE_PRIVATE. These keys are the ones the login success path writes,
        // and the check below has no body, so stored values do not change what this view shows.
        SharedPreferences prfs1 = getActivity().getSharedPreferences("TIPSEE", 0);
        String login_id = prfs1.getString("login_response_id", "");
        String login_email = prfs1.getString("login_response_email", "");
        if (!login_id.equalsIgnoreCase("")) {


        }
        // Same pattern as the other links: skip_check first, then navigation to the registration
        // screen.
        txt_create_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skip_check = true;
                pubops.gotofragment(new RegistrationFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
            }
        });

        // The checks run in order and stop at the first failure: email format, then a blank or
        // short password, then a password that is too long. The length checks use the untrimmed
        // text while the blank check trims it. For example, "abc12" (5 characters) is rejected and
        // "abc123" passes. Seven characters such as "  abc  " pass the length check, but getParams
        // then sends "abc".
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isValidEmail(edt_email.getText().toString())) {
                    // setError marks the field and leaves the password unchecked until the email
                    // passes.
                    edt_email.setError("Invalid Email");
                }
                else if (edt_password.getText().toString().trim().equalsIgnoreCase("") || edt_password.getText().toString().length()<=5) {
                    // A password of 5 characters or fewer, or one that is all whitespace, is
                    // rejected here.
                    edt_password.setError("Invalid Password");
                }
                else if(edt_password.getText().toString().length()>20){
                    // Only lengths above 20 are rejected, so a password of exactly 20 characters
                    // passes.
                    edt_password.setError("Password should be less than 20 characters");
                }
                else {
                    // Reached only when every check passes. With no network, uploadAllData does
                    // nothing and shows no message.
                    uploadAllData();
                }
            }
        });


        return view;
    }

    /**
     * Loads a rewarded ad, using the unit id from the string resources, and stores it
     * asynchronously. The show path in the verification dialog checks mRewardedVideoAd for null,
     * so an ad that is still loading is simply not shown.
     */
    private void loadRewardedVideoAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(getActivity(), getString(R.string.ad_id_rewarded_video), adRequest, new RewardedAdLoadCallback(){
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load leaves mRewardedVideoAd null, which the dialog treats as no ad.
                mRewardedVideoAd = null;
            }

            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                mRewardedVideoAd = rewardedAd;
                ad_loaded = true;
            }
        });
    }

    /**
     * Called after the user earns a reward; it opens BackupDataWcaServer through the helper's
     * custom navigation.
     */
    void redirectToMain(){
        pubops.customgotofragment(new BackupDataWcaServer(), new String[] {}, new String[] {}, new String[] {}, new int[] {});
    }

    /**
     * Hosting activity captured in onCreateView and passed to the app-open ad manager when the ad
     * is shown.
     */
    Activity act;

    /**
     * Keeps at most one loaded app-open ad and uses two flags to stop overlapping loads and double
     * shows. A call to showAdIfAvailable with no ad ready calls the listener at once and starts a
     * load, and the load's success callback calls showAdIfAvailable again, so the ad appears as
     * soon as it arrives.
     */
    private class AppOpenAdManager {
        /**
         * Null means no ad is ready. It is set on load and cleared after the ad is dismissed or
         * fails to show.
         */
        private AppOpenAd appOpenAd = null;
        /**
         * True from the start of a load until its success or failure callback runs.
         */
        private boolean isLoadingAd = false;
        /**
         * Set to true just before show; only the failed-to-show callback sets it back to false.
         */
        private boolean isShowingAd = false;


        public AppOpenAdManager() {}

        private void loadAd(Context context) {
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }

            // The flag is raised before the asynchronous load starts, so a second call during the
            // load returns at the guard instead of starting another request.
            isLoadingAd = true;
            AdRequest request = new AdRequest.Builder().build();
            // Loads using the AD_UNIT_ID constant, not a string resource as the rewarded ad does.
            AppOpenAd.load(
                    context, AD_UNIT_ID, request,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            // Called when an app open ad has loaded.
                            Log.d(LOG_TAG, "Ad was loaded.");
                            // The loading flag is cleared together with storing the ad, so the
                            // guard in loadAd then stops on isAdAvailable instead.
                            appOpenAd = ad;
                            isLoadingAd = false;

                            // The cast holds for every call in this class, because loadAd is only
                            // ever called with the Activity passed to showAdIfAvailable. The
                            // listener given here does nothing.
                            showAdIfAvailable((Activity)context , new OnShowAdCompleteListener(){
                                @Override
                                public void onShowAdComplete() {
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Called when an app open ad has failed to load.
                            Log.d(LOG_TAG, loadAdError.getMessage());
                            // With appOpenAd still null, the next showAdIfAvailable call starts a
                            // fresh load.
                            isLoadingAd = false;
                        }
                    });
        }


        /** Check if ad exists and can be shown. */
        private boolean isAdAvailable() {
            return appOpenAd != null;
        }

        /** Shows the ad if one isn't already showing. */
        public void showAdIfAvailable(
                @NonNull final Activity activity,
                @NonNull final OnShowAdCompleteListener onShowAdCompleteListener) {
            // Only show ad if there is not already an app open ad currently showing
            // and an ad is available.
            if (isShowingAd) {
                Log.d(LOG_TAG, "The app open ad is already showing.");
                return;
            }

            // If the app open ad is not available yet, invoke the callback then load the ad.
            if (!isAdAvailable()) {
                Log.d(LOG_TAG, "The app open ad is not ready yet.");
                // The caller is told the step is finished before any ad exists. Here the listeners
                // are empty, so login goes on without waiting for the ad.
                onShowAdCompleteListener.onShowAdComplete();
                loadAd(activity);
                return;
            }

            // The callback is attached before show, so the dismiss and failure events reach this
            // manager and clear appOpenAd.
            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            // Called when fullscreen content is dismissed.
                            // Set the reference to null so isAdAvailable() returns false.
                            Log.d(LOG_TAG, "Ad dismissed fullscreen content.");
                            // Clearing the ad first makes isAdAvailable false, so the loadAd call
                            // below is not stopped by its guard and fetches the next ad.
                            appOpenAd = null;
                            onShowAdCompleteListener.onShowAdComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            // Called when fullscreen content failed to show.
                            // Set the reference to null so isAdAvailable() returns false.
                            Log.d(LOG_TAG, adError.getMessage());
                            // On a failed show, both the ad and the showing flag are reset, so a
                            // later call can load and show again.
                            appOpenAd = null;
                            isShowingAd = false;

                            onShowAdCompleteListener.onShowAdComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            // Called when fullscreen content is shown.
                            Log.d(LOG_TAG, "Ad showed fullscreen content.");
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }
                    });
            // Set before show, so a call that comes in while the ad is on screen returns early.
            isShowingAd = true;
            appOpenAd.show(activity);
        }
    }

    /**
     * Callback that tells when the ad step has ended, whether an ad was shown or not. Every
     * listener in this class has an empty body.
     */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    /**
     * A new manager is created on each successful login with a qualifying package, so no ad or
     * flag carries over from a previous login.
     */
    private AppOpenAdManager appOpenAdManager = null;


    /**
     * Log tag used by every message the app-open ad manager writes.
     */
    private static final String LOG_TAG = "AppOpenAdManager";
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";


    public static final boolean isValidEmail(String target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Posts the credentials and handles the reply on the main thread, where Volley delivers
     * responses. On success it stores the session, reports a pending subscription, wipes the local
     * tables, starts autoLoadBackup, and then either prompts for verification or shows a success
     * toast. Without a network connection it returns without a request or a message.
     */
    private void uploadAllData() {

        if (isNetworkAvailable()) {
            //showing the progress dialog
            progressDialog.setMessage("Please Wait For Login ...");
            // Being cancelable lets the user close the dialog with back; the request still runs
            // and its handlers still act on the result.
            progressDialog.setCancelable(true);
            progressDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOAD_DATA_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                boolean check_sub = false;
                                // A body that is not JSON, or that lacks the "result" key, throws
                                // here and lands in the outer catch, which shows the "Server timed
                                // out" toast.
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d("test login data", String.valueOf(jsonObject));

                                // Only the exact value "success" goes on. Any other result string
                                // goes to the default branch and its invalid-credentials toast.
                                switch (jsonObject.getString("result")) {
                                    case "success":
                                        try {
                                            // All five keys must be present in "data". A missing
                                            // key throws and reaches the inner catch, which only
                                            // dismisses the dialog: no toast, no preferences
                                            // written, no navigation.
                                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                                            String str_user_id = jsonObject1.getString("user_id");
                                            String str_email = jsonObject1.getString("email");
                                            String  dateCreated = jsonObject1.getString("created_date");
                                            String  isVerified = jsonObject1.getString("is_verified");
                                            String check_sub_name = jsonObject1.getString("package");

                                            // equalsIgnoreCase lets "Free" or "Old Subscription"
                                            // in any letter case start the app-open ad. On this
                                            // first call no ad is loaded yet, so the manager
                                            // starts a load and shows the ad when the load
                                            // succeeds.
                                            if (check_sub_name.equalsIgnoreCase("Free") || check_sub_name.equalsIgnoreCase("free") || check_sub_name.equalsIgnoreCase("Old Subscription") ) {
                                                appOpenAdManager = new AppOpenAdManager();
                                                if (appOpenAdManager != null) {
                                                    appOpenAdManager.showAdIfAvailable(act,
                                                            new OnShowAdCompleteListener(){
                                                                @Override
                                                                public void onShowAdComplete() {
                                                                }
                                                            });
                                                }
                                            }

                                           // Parse the 2021-06-15 cutoff and the account creation date
                                            SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

                                            // Both the cutoff and created_date are parsed with the
                                            // same pattern and the device's default time zone, so
                                            // the comparison is consistent in any zone. A
                                            // created_date that does not match "yyyy-MM-dd
                                            // HH:mm:ss" throws ParseException into the inner
                                            // catch, before anything is saved.
                                            Calendar june_15_cal = Calendar.getInstance();
                                            Date june_15 = form.parse("2021-06-15 00:00:00");
                                            june_15_cal.setTime(june_15);
                                            long timestamp_to_compare = june_15_cal.getTimeInMillis();

                                            Calendar date_created_cal = Calendar.getInstance();
                                            Date date_created = form.parse(dateCreated);
                                            date_created_cal.setTime(date_created);
                                           long date_created_timestamp = date_created_cal.getTimeInMillis();


                                            // Rebuilding Date objects from the millisecond values
                                            // gives the instants used by the before() test in the
                                            // verification check.
                                            Date juneDate = new Date(timestamp_to_compare);
                                            Date createdDate = new Date(date_created_timestamp);
                                            Log.e("june_15 :", "june_15 :" + juneDate);
                                            Log.e("date_created :", "date_created :" + createdDate);

                                            // The dialog is closed before the session is saved and
                                            // the tables are cleared, so those steps run with no
                                            // progress shown.
                                            if (progressDialog != null && progressDialog.isShowing())
                                                progressDialog.dismiss();


                                            // The id and email saved here are what
                                            // autoLoadBackup's getParams later reads as user_id.
                                            SharedPreferences prfs1 = getActivity().getSharedPreferences("TIPSEE", 0);
                                            SharedPreferences.Editor editor = prfs1.edit();
                                            editor.putString("login_response_id", str_user_id);
                                            editor.putString("login_response_email", str_email);

                                            // These keys are filled before registration. A
                                            // non-empty package means a subscription was picked
                                            // while unregistered and has not been reported yet.
                                            String register_package = prfs1.getString("unreg_user_sub_package", "");
                                            String unreg_page_origin = prfs1.getString("unreg_page_origin", "");
                                            boolean registered_aleady = prfs1.getBoolean("unreg_subs_once", false);

                                            // The report is sent only when it has not been marked
                                            // as done and a package exists, and only if
                                            // is_feature_payed returns true. The marker is set
                                            // either way, so each device attempts this report at
                                            // most once, and a failed request is not retried.
                                            if(!registered_aleady && !register_package.equalsIgnoreCase("")) {
                                                if (pubops.is_feature_payed()) {
                                                    // saveRegisteredSubsPageOrigin opens an
                                                    // HttpURLConnection, and the platform throws
                                                    // NetworkOnMainThreadException for network I/O on
                                                    // the main thread, so the call runs on a plain
                                                    // background thread.
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            saveRegisteredSubsPageOrigin(str_user_id, unreg_page_origin, register_package);
                                                        }
                                                    }).start();
                                                }
                                                editor.putBoolean("unreg_subs_once", true);
                                            }
                                            // commit writes synchronously, so the new login id is
                                            // already stored when autoLoadBackup's request reads
                                            // it.
                                            editor.commit();

                                            // A new helper is made before the settings change and
                                            // the table wipe. Sync is disabled and every listed
                                            // table is emptied, so the account's server backup can
                                            // replace the local data without mixing in another
                                            // account's records.
                                            pubops = new PubOperations(getActivity(), getFragmentManager());
                                            pubops.changesettings("enable_sync", "disabled");
                                            pubops.clearData("tbltips");
                                            pubops.clearData("tblclienttips");
                                            pubops.clearData("tblsetting");
                                            pubops.clearData("tbljhistory");
                                            pubops.clearData("TjobCheckInOutDetail");
                                            pubops.clearData("TDefaultScheduler");
                                            pubops.clearData("TReminderDayDetails");
                                            pubops.clearData("TReminder");
                                            pubops.clearData("TReminderSignInOut");
                                            pubops.clearData("TAccumulatedPausedTime");
                                            pubops.clearData("tblchksettings");
                                            pubops.clearData("tblfeatures");
                                            pubops.clearData("tblactivejobsetup");
                                            pubops.clearData("tblterminatedjobs");
                                            pubops.clearData("tbldefaultjobsetup");
                                            pubops.clearData("tbljobtipouts");
                                            pubops.clearData("tbljobopttrack");
                                            pubops.clearData("tbljobtiptarget");
                                            pubops.clearData("tblapphistory");

                                            // Starts the backup fetch without waiting. It can
                                            // download and restart MainActivity, or move to
                                            // SimpleEntryFragment, while the verification dialog
                                            // below is still open.
                                            autoLoadBackup();

                                            Log.e("Login id :", "Login id :" + str_user_id);
                                            Log.e("Login email :", "Login email :" + str_email);


                                            // True only when the arguments bundle exists and
                                            // contains the key "subscribe_user"; the value under
                                            // that key is not read.
                                            check_sub = (bdl!=null && bdl.containsKey("subscribe_user"))? true : false;


                                            // Accounts created after the cutoff that are not verified get the verification prompt
                                            if((juneDate.before(createdDate) && isVerified.equalsIgnoreCase(""))||(juneDate.before(createdDate) && isVerified.equalsIgnoreCase("0")))
                                            {
                                                Log.e("true :", "true :");
                                                Toast.makeText(getActivity(), "Please verify your account", Toast.LENGTH_SHORT).show();

                                                AlertDialog alert = new AlertDialog.Builder(ctx).create();
                                                alert.setTitle("Your account is not verified");
                                                alert.setMessage("Go to your inbox and click the verification link to activate your Tipsee acount or get a new account verification link in Resend Verification.");
                                                // A final copy is needed because the anonymous click
                                                // listener captures the local variable.
                                                final boolean finalChk_subs = check_sub;
                                                alert.setButton(AlertDialog.BUTTON_POSITIVE, "Ok",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(final DialogInterface dialog, final int which) {
                                                                dialog.dismiss();
                                                                // With check_sub set, rewarded video is enabled in
                                                                // the settings and the loaded ad, if any, is shown.
                                                                // Earning the reward saves the interstitial state
                                                                // and moves to BackupDataWcaServer. The subscribed
                                                                // toast is shown whether or not an ad was available.
                                                                if(finalChk_subs){
                                                                    pubops.changesettings("rv_enabled", "yes");
                                                                    if (mRewardedVideoAd != null) {
                                                                        mRewardedVideoAd.show(getActivity(), new OnUserEarnedRewardListener() {
                                                                            @Override
                                                                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                                                                pubops.saveInterstitial();
                                                                                redirectToMain();
                                                                            }
                                                                        });
                                                                    }

                                                                    Toast.makeText(getActivity(), "Login Successfully and Subscribed to Rewarded Video", Toast.LENGTH_SHORT).show();
                                                                }else{
                                                                    Toast.makeText(getActivity(), "Login Successfully", Toast.LENGTH_SHORT).show();
                                                                }

                                                                // created_date is parsed again inside the click
                                                                // handler. If that parse fails, the calendar keeps
                                                                // the current time, which counts as a new account.
                                                                Calendar date_created_cal = Calendar.getInstance();
                                                               try {
                                                                   String  dateCreated = jsonObject1.getString("created_date");

                                                                   date_created_cal = Calendar.getInstance();
                                                                   Date date_created = form.parse(dateCreated);
                                                                    date_created_cal.setTime(date_created);
                                                               } catch (ParseException | JSONException e) {
                                                                   e.printStackTrace();
                                                               }
                                                                long date_created_timestamp = date_created_cal.getTimeInMillis();

                                                                // Get time of 30 days ago
                                                                Calendar cal = Calendar.getInstance();
                                                                // Subtracting 30 days of the year from now gives the
                                                                // boundary. For example, an account created 10 days
                                                                // ago has a timestamp above the boundary and opens
                                                                // InterstitialPage, finishing this activity. An
                                                                // account created 40 days ago skips that step.
                                                                cal.add(Calendar.DAY_OF_YEAR, -30);
                                                                long thirtyDaysAgo = cal.getTimeInMillis();

                                                                if(date_created_timestamp >= thirtyDaysAgo){
                                                                    Intent i = new Intent(getActivity(), InterstitialPage.class);
                                                                    startActivity(i);
                                                                    getActivity().finish();
                                                                }

                                                               // When either tips table has rows,
                                                               // BackupDataWcaServer is opened; those tables were
                                                               // emptied during login, so rows here come from a
                                                               // restore that happened in between.
                                                               if (pubops.has_records("tbltips") || pubops.has_records("tblclienttips")){
                                                                   pubops.gotofragment(new BackupDataWcaServer(), new String[] {}, new String[] {}, new String[] {}, new int[] {});
                                                               }
                                                            }



                                                        });

                                                alert.show();

                                            }else{
                                                    // Verified, or pre-cutoff, accounts get only the
                                                    // toast and the tips-table check below; no dialog is
                                                    // shown.
                                                    Toast.makeText(getActivity(), "Login Successfully", Toast.LENGTH_SHORT).show();

                                                String  dateCreatedagn = jsonObject1.getString("created_date");
                                                Calendar date_created_cal_1 = Calendar.getInstance();
                                                Date date_created_agn = form.parse(dateCreatedagn);
                                                date_created_cal_1.setTime(date_created_agn);
                                                long created_date_timestamp = date_created_cal_1.getTimeInMillis();

                                                // Get time of 30 days ago
                                                Calendar cal_last = Calendar.getInstance();
                                                cal_last.add(Calendar.DAY_OF_YEAR, -30);
                                                long thirtyDaysAgo_1 = cal_last.getTimeInMillis();

                                   // Same navigation rule as the dialog path: BackupDataWcaServer
                                   // opens only if tbltips or tblclienttips holds at least one
                                   // row.
                                   if (pubops.has_records("tbltips") || pubops.has_records("tblclienttips")){
                                       pubops.gotofragment(new BackupDataWcaServer(), new String[] {}, new String[] {}, new String[] {}, new int[] {});
                                   }

                            }
                                        } catch (Exception e) {
                                            // Catches any failure in the success path, such as a
                                            // missing key, a date that will not parse or a
                                            // detached fragment. It only hides the dialog, and
                                            // whatever steps ran before the failure stay in
                                            // effect.
                                            if (progressDialog != null && progressDialog.isShowing())
                                                progressDialog.dismiss();
                                        }
                                        break;
                                    default:
                                        // The null check keeps a detached fragment from crashing.
                                        // runOnUiThread posts the dialog dismissal and the toast
                                        // to the main thread.
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (progressDialog != null && progressDialog.isShowing())
                                                        progressDialog.dismiss();
                                                    Toast.makeText(getActivity(), "Invalid email or password", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                }
                            } catch (JSONException e) {
                                // Reached for a body that is not JSON or has no "result" key; the
                                // message shown is always "Server timed out".
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                Toast.makeText(getActivity(), "Server timed out", Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                            // Any Volley failure, such as a timeout, no connection or an HTTP
                            // error status, only closes the dialog and shows no message.
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();

                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    String email = edt_email.getText().toString().trim();
                    String password = edt_password.getText().toString().trim();

                    Map<String, String> params = new HashMap<>();

                    params.put("email", email);
                    params.put("password", password);

                    return checkParams(params);
                }

                // Replaces null values with empty strings. Calling put on a key that already
                // exists during entrySet iteration changes no structure, so the iterator stays
                // valid.
                private Map<String, String> checkParams(Map<String, String> map) {
                    Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> pairs = (Map.Entry<String, String>) it.next();
                        if (pairs.getValue() == null) {
                            map.put(pairs.getKey(), "");
                        }
                    }
                    return map;
                }
            };
            // A new RequestQueue is created for each login attempt instead of sharing one across
            // requests.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(stringRequest);

        }
    }

    /**
     * Reports the user id, page origin and package to the server with a GET whose parameters are
     * joined straight into the query string. It allows 15 seconds to connect and 10 seconds to
     * read. getResponseCode sends the request; the body stream is opened but not read. Every
     * exception is caught and only logged or ignored, so the caller never learns of a failure. It
     * must run off the main thread.
     */
    void  saveRegisteredSubsPageOrigin(String user_id, String page_origin, String subscription){
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL url = null;
            url = new URL(ConstSetting.BASE_URL + "/tipsee/custscripts/userlist.php?subsregistered=yes&userid=" + user_id + "&pageorigin=" + page_origin + "&subpackage=" + subscription);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            // Calling getResponseCode waits for the reply, so the logged code is the server's
            // actual HTTP status.
            int response = conn.getResponseCode();
            Log.d("222331", "The response is: " + response);
            is = conn.getInputStream();

        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
        }
    }

    /**
     * Posts the stored user id with backupbit=1. A success result with a non-empty data array
     * starts a download of the first entry's backup_file. Every other outcome goes to
     * SimpleEntryFragment: an empty array, a missing key, "failed" or any other result, a body
     * that is not JSON, a network error, or no connection at all, which also shows an alert.
     */
    private void autoLoadBackup() {
        if (isNetworkAvailable()) {

            StringRequest stringRequest = new StringRequest(Request.Method.POST, ConstSetting.BASE_URL + "/tipsee/webservices/get_backup.php?",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d("testttt", String.valueOf(jsonObject));
                                switch (jsonObject.getString("result")) {
                                    case "success":
                                        try {
                                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                                            // Only index 0 is used. With three backup entries,
                                            // only the first one listed is downloaded.
                                            if (jsonArray.length() > 0) {
                                                JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                                                String backup_file = jsonObject1.getString("backup_file");
                                                new DownloadFileFromURL().execute(backup_file);

                                            } else {
                                                pubops.gotofragment(new SimpleEntryFragment(), new String[] {}, new String[] {}, new String[] {}, new int[] {});
                                            }
                                        } catch (Exception ex) {
                                            pubops.gotofragment(new SimpleEntryFragment(), new String[] {}, new String[] {}, new String[] {}, new int[] {});
                                        }
                                        break;
                                    // "failed" falls through into default, so both lead to the
                                    // same screen.
                                    case "failed":
                                    default:
                                        pubops.gotofragment(new SimpleEntryFragment(), new String[] {}, new String[] {}, new String[] {}, new int[] {});
                                        break;
                                }
                            } catch (JSONException e) {
                                pubops.gotofragment(new SimpleEntryFragment(), new String[] {}, new String[] {}, new String[] {}, new int[] {});
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                            pubops.gotofragment(new SimpleEntryFragment(), new String[] {}, new String[] {}, new String[] {}, new int[] {});

                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Reads the id that the login success path committed just before this request
                    // was queued.
                    SharedPreferences prfs = getActivity().getSharedPreferences("TIPSEE", 0);
                    String user_cred = prfs.getString("login_response_id", "");
                    String login_email = prfs.getString("login_response_email", "");

                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", user_cred);

                    // backupbit is always sent as "1".
                    params.put("backupbit", "1");

                    return params;
                }
            };
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(stringRequest);

        } else {
            Alerts.showAlert("Check Your Internet Connection", getActivity());
            pubops.gotofragment(new SimpleEntryFragment(), new String[] {}, new String[] {}, new String[] {}, new int[] {});
        }
    }

    /**
     * Downloads one backup file. doInBackground runs on a worker thread and onPostExecute on the
     * main thread, and the dirPath field carries the result between them: the saved file's path on
     * success, or "" on any failure.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        String dirPath = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // The loop keeps the last element of the split, so name becomes the URL's final
                // path segment; a URL ending in ".../x/auto_1.db" gives "auto_1.db". String.split
                // drops trailing empty strings, so a trailing slash yields the segment before it.
                URL url = new URL(f_url[0]);
                String name = "";
                String mystring = url.toString();
                String[] sizearray = mystring.split("/");
                for (int i = 0; i < sizearray.length; i++) {
                    name = sizearray[i];
                }
                Log.d("FNAME", name);
                // A name that contains "auto" anywhere goes to the auto folder, and all other
                // names go to the manual folder. mkdirs returns false when the folder already
                // exists, and that result is not checked.
                File targetDir = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), name.contains("auto") ? "auto" : "manual");
                targetDir.mkdirs(); // a fresh install has no Documents/manual (or auto) yet
                // Rejects names that resolve outside the target folder. For example, a name of
                // ".." resolves to the Documents folder itself, fails the prefix test and throws,
                // which makes the download count as failed.
                if (!isInsideDir(targetDir, new File(targetDir, name))) {
                    throw new IOException("Invalid backup file name: " + name);
                }
                // This connection is opened only to read the content length. The data itself comes
                // from a second connection that url.openStream opens.
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                OutputStream output = null;
                {
                    // The output path is built by string concatenation into the same folder chosen
                    // for targetDir. dirPath is recorded before the writing starts, and the catch
                    // block resets it if writing fails.
                    if (name.contains("auto")) {
                        dirPath = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/auto/" + name;
                        output = new FileOutputStream(getActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/auto/" + name);
                    } else {
                        dirPath = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/manual/" + name;
                        output = new FileOutputStream(getActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/manual/" + name);
                    }
                    byte data[] = new byte[1024];

                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        // total is a long, so total * 100 cannot overflow. For a 2048-byte file,
                        // the first 1024-byte chunk reports 50. A content length of 0 makes the
                        // long division throw ArithmeticException, which lands in the catch as a
                        // failed download.
                        total += count;
                        // publishing the progress....
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();
                }

            } catch (Exception e) {
                // Every failure, including the name check, ends with an empty dirPath so that
                // onPostExecute moves to SimpleEntryFragment.
                Log.e("Error: ", "Backup download failed", e);
                dirPath = "";
            }

            // The return value is always null; onPostExecute uses the dirPath field and ignores
            // its own argument.
            return null;
        }

        @Override
        protected void onPostExecute(final String file_url) {
            // An empty dirPath means the download failed, so the user goes to the entry screen
            // instead of the import.
            if (dirPath.equals("")) {
                pubops.gotofragment(new SimpleEntryFragment(), new String[] {}, new String[] {}, new String[] {}, new int[] {});
                return;
            }
            copyDb(dirPath);
        }

        /**
         * The separator is added to the canonical folder path, so a sibling folder whose name
         * starts with the same letters does not count as inside. With the folder /d/manual the
         * prefix is "/d/manual/": /d/manual/b.db passes and /d/manualb fails.
         */
        private boolean isInsideDir(File dir, File file) throws IOException {
            String dirPathCanonical = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPathCanonical);
        }
    }


    /**
     * First calls MainActivity.BackupInternalManualDb. When the path contains "enc_", the file is
     * decrypted by the helper and the path with every "enc_" removed is imported, so
     * ".../manual/enc_data.db" becomes ".../manual/data.db". Any decryption exception returns
     * without importing and without navigating, and an IOException from importDB is swallowed the
     * same way.
     */
    void copyDb(String dirPath) {

        ((MainActivity) getActivity()).BackupInternalManualDb();

        File file = new File(dirPath);
        if (dirPath.contains("enc_")) {
            try {
                pubops.decryptFileOnly("manual", file);
                // replace removes every occurrence of "enc_", including any in the folder names of
                // the path, not only in the file name.
                String res = dirPath.replace("enc_", "");
                file = new File(res);
                Log.d("xcvbxfdb", res);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return;
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
                return;
            } catch (InvalidKeyException e) {
                e.printStackTrace();
                return;
            }
        }
        Log.d("xcvbxfdb", file.toString());
        try {
            importDB(file);
        } catch (IOException e) {

        }

    }

    /**
     * Deletes the current "TipDbDouble .db" (the name contains a space), copies the backup file
     * over it byte for byte, disables sync on a new helper and restarts MainActivity as a new
     * task. A missing backup file makes the FileInputStream constructor throw
     * FileNotFoundException before anything is deleted.
     */
    private void importDB(File pdest) throws IOException {
        if (pdest.exists()) {
            Log.d("IT EXIST", "!1111");
        }
        Log.d("ASAS", "111111");
        Log.d("ASAS", String.valueOf(pdest));
        InputStream myInput = new FileInputStream(pdest);
        String outFileName = getActivity().getApplicationContext().getDatabasePath("TipDbDouble .db").getPath();
        if (outFileName == null) {
            MainActivity.checkFragment=false;
            Intent i = new Intent(getActivity(), MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().finish();
            startActivity(i);
            return;
        }
        // Context.deleteDatabase removes the database file along with its journal files, so the
        // copied file is not paired with a leftover journal from the old database.
        getActivity().getApplicationContext().deleteDatabase("TipDbDouble .db");
        Log.d("ASAS", outFileName);
        OutputStream myOutput = new FileOutputStream(outFileName);
        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream; with a non-empty buffer it never returns 0, so the
        // test ends the loop only at the end of the file.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

        pubops = new PubOperations(getActivity(), getFragmentManager()); // the old one still holds the deleted DB file
        pubops.changesettings("enable_sync", "disabled");

        // checkFragment is cleared before the restart. NEW_TASK together with CLEAR_TASK replaces
        // the whole back stack, so back cannot return to the activity that held the old database.
        MainActivity.checkFragment=false;
        Intent i = new Intent(getActivity(), MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().finish();
        startActivity(i);
    }



    /**
     * Posts the email field to the resend endpoint. Both a success and any other result close the
     * dialog and open BackupDataWcaServer; only a success also shows a toast. A reply that is not
     * JSON is only logged, and the dialog stays open. With no network, nothing happens.
     */
    private void resendVerification() {

        if (isNetworkAvailable()) {
            //showing the progress dialog
            progressDialog.setMessage("Resending verification...");
            progressDialog.setCancelable(true);
            progressDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, RESEND_DATA_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d("test", String.valueOf(jsonObject));

                                switch (jsonObject.getString("result")) {
                                    case "success":


                                        // The toast comes before the dialog is dismissed; the
                                        // order does not affect the navigation that follows.
                                        Toast.makeText(getActivity(), "Email verification has been resent", Toast.LENGTH_SHORT).show();
                                        if (progressDialog != null && progressDialog.isShowing())
                                            progressDialog.dismiss();
                                        pubops.customgotofragment(new BackupDataWcaServer(), new String[] {}, new String[] {}, new String[] {}, new int[] {});

                                        break;
                                    default:
                                        if (progressDialog != null && progressDialog.isShowing())
                                            progressDialog.dismiss();
                                        pubops.customgotofragment(new BackupDataWcaServer(), new String[] {}, new String[] {}, new String[] {}, new int[] {});
                                        break;
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                            // A network failure only closes the dialog; the user stays on this
                            // screen.
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    String email = edt_email.getText().toString().trim();

                    Map<String, String> params = new HashMap<String, String>();

                    params.put("email", email);

                    return params;
                }
            };


            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(stringRequest);
        }


    }


    /**
     * Always dismisses a dialog that is still showing, so it is not left attached to a view that
     * no longer exists. It redirects only when all of these hold: isNewUser reports a new user,
     * the view was not left through one of the links, and the activity is not finishing. For
     * example, a new user who presses back gets the toast and a fresh login screen.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // not when another LoginFragment takes its place (else each one sends to the next, without end)
        if(pubops.isNewUser(ctx) && !skip_check && !(getFragmentManager().findFragmentById(R.id.content_frame) instanceof LoginFragment)){
            // The redirect is skipped while the activity is finishing, because a fragment
            // transaction at that point would have nowhere to show.
            if (this.getActivity() != null && !this.getActivity().isFinishing()) {
                Toast.makeText(ctx, "Make sure to login before using Tipsee", Toast.LENGTH_LONG).show();
                pubops.customgotofragment(new LoginFragment(), new String[] {}, new String[] {}, new String[] {}, new int[] {});
            }
        }
    }

    @Override
    public void onDestroy(){
        // Checks the dialog a second time for the case where the fragment is destroyed without
        // going through onDestroyView; a dialog that was already closed is skipped.
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();



    }

    /**
     * Returns true only when an active network exists and reports itself connected. A null
     * ConnectivityManager or a null network info gives false, because the connected variable is
     * never changed.
     */
    public boolean isNetworkAvailable() {
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
            if (nwInfo != null && nwInfo.isConnected()) {
                return true;
            }
        }
        return connected;
    }
}
