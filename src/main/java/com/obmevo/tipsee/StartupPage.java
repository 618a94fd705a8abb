/*
 * Shows the app's home screen as a fragment and routes each tile or link to another fragment or
 * web page through the PubOperations helper. While the fragment is visible, the activity's main
 * buttons are hidden and its current page is set to "StartupPage". Building the view does several
 * things in turn: it logs an analytics event, hides the upgrade button if the user has yearly
 * features, shows the year's earned tips, starts a background check that may launch a server sync,
 * and starts a three-minute timer. When that timer ends and the feature is unpaid, the timer
 * offers an ads-free upgrade dialog.
 */
package com.obmevo.tipsee;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obmevo.tipsee.modules.InterstitialPage;
import com.obmevo.tipsee.services.SyncService;
import com.obmevo.tipsee.utils.ConstSetting;
import com.obmevo.tipsee.utils.MultipartUtility;

import java.io.IOException;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class StartupPage extends Fragment {
    View mv;
    PubOperations pubops;
    TextView website,add_tips,privacy,lbl_amount, printReport;
    LinearLayout ll_calendar_view, ll_summary_view, ll_add_edit, ll_wss;
    CurrencyListings cl;
    RelativeLayout upgradeBtn;
    /**
     * Started at the end of onCreateView and cancelled in onDetach, so the upgrade dialog is
     * offered only while the fragment is attached.
     */
    CountDownTimer cdt;
    DbHelper dbhelper;

    public StartupPage() {
        // Required empty public constructor
    }

    /**
     * Undoes what onResume and onCreateView set on MainActivity, so other pages get the main
     * buttons back and see no current page.
     */
    @Override
    public void onStop() {
        super.onStop();
        ((MainActivity) getActivity()).mainButtons.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).currpage = "";
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).mainButtons.setVisibility(View.GONE);
        ((MainActivity) getActivity()).currpage = "StartupPage";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mv = inflater.inflate(R.layout.fragment_startup_page, container, false);
        // New helpers are built on every view creation and are bound to the current activity and
        // fragment manager.
        cl = new CurrencyListings(getActivity());
        pubops = new PubOperations(getActivity(), getFragmentManager());
        dbhelper = new DbHelper(getActivity());

        ((MainActivity) getActivity()).mainButtons.setVisibility(View.GONE);
        ((MainActivity) getActivity()).currpage = "StartupPage";

        // Logs a select-content event with fixed item id, name and content type each time the view
        // is built, not on each resume.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bunde = new Bundle();
        bunde.putString(FirebaseAnalytics.Param.ITEM_ID, "13");
        bunde.putString(FirebaseAnalytics.Param.ITEM_NAME, "Home Page");
        bunde.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "home_page");

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bunde);

        upgradeBtn = mv.findViewById(R.id.upgradeBtn);
        ll_calendar_view = (LinearLayout) mv.findViewById(R.id.ll_calendar_view);
        ll_summary_view = (LinearLayout) mv.findViewById(R.id.ll_summary_view);
        ll_add_edit = (LinearLayout) mv.findViewById(R.id.ll_add_edit);
        ll_wss = (LinearLayout) mv.findViewById(R.id.ll_wss);
        lbl_amount = mv.findViewById(R.id.lbl_amount);
        printReport = mv.findViewById(R.id.printReport);

        // The user id defaults to an empty string when no login response id has been saved; it is
        // then passed on as is.
        SharedPreferences sp = getActivity().getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);
        String user_id = sp.getString("login_response_id", "");

        // The upgrade button stays visible unless the user has yearly features; the else branch
        // only logs.
        if(pubops.getYearlyFeatures(user_id)){
            Log.d("getYearlyFeatures","onCreateView: ");
            upgradeBtn.setVisibility(View.GONE);
        }else
        {
            Log.d("getYearlyFeatures","falseeeeeee: ");
        }

        // Runs the server check off the main thread; its result is handled in onPostExecute.
        new asyncIsEnabledSync().execute();

        upgradeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag is written with apply, which saves asynchronously, before the
                // interstitial page is started.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("from_upgrade_btn", "true");
                editor.apply();

                // The intent is built inside the runnable, so getActivity is read when the 500 ms
                // delay ends, not when the button is tapped.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Code to be executed after the delay
                        Intent intent = new Intent(getActivity(), InterstitialPage.class);
                        startActivity(intent);
                    }
                }, 500); // 500 milliseconds delay
            }
        });

        printReport.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Every navigation call in this class passes three empty string arrays and an
                // empty int array.
                pubops.customgotofragment(new RangeFragment(), new String[0], new String[0], new String[0], new int[0]);
            }
        });

        website = (TextView) mv.findViewById(R.id.website);
        add_tips = (TextView) mv.findViewById(R.id.add_tips);
        privacy = (TextView) mv.findViewById(R.id.privacy);
        // The pattern forces at least two integer and exactly two fraction digits: 5.5 shows as
        // "05.50", 0 as "00.00", and 1234.567 as "1234.57".
        DecimalFormat gdf = new DecimalFormat("00.00");
        // The currency text is prefixed with no separator before the formatted yearly total.
        lbl_amount.setText(cl.getcurrency() + gdf.format(pubops.getYearEarnedTip()));

        ll_calendar_view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity)getActivity()).selected_others=false;
                pubops.customgotofragment(new CalendarFragment(), new String[0], new String[0], new String[0], new int[0]);
            }
        });
        ll_summary_view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity)getActivity()).selected_others=false;
                pubops.customgotofragment(new SummaryFragment(), new String[0], new String[0], new String[0], new int[0]);
            }
        });
        ll_add_edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pubops.customgotofragment(new EntryFragment(), new String[0], new String[0], new String[0], new int[0]);
            }
        });
        ll_wss.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pubops.customgotofragment(new WorkSchedulerFragment(), new String[0], new String[0], new String[0], new int[0]);
            }
        });
        add_tips.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pubops.customgotofragment(new SimpleEntryFragment(), new String[0], new String[0], new String[0], new int[0]);
            }
        });
        privacy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // External pages open through the PubOperations helper rather than through an
                // intent built here.
                pubops.custgotourl("https://appvendor.example/privacy-policy/");
            }
        });
        website.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pubops.custgotourl("https://appvendor.example/");
            }
        });

        TextView tv_tutorials = mv.findViewById(R.id.new_tutorials);
        tv_tutorials.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pubops.custgotourl("https://appvendor.example/tutorials");
            }
        });

        final TextView new_startup_calc_tips = mv.findViewById(R.id.new_startup_calc_tips);
        new_startup_calc_tips.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pubops.customgotofragment(new CalculateTipsFragment(), new String[0], new String[0], new String[0], new int[0]);
            }
        });
        final TextView whats_new = mv.findViewById(R.id.whats_new);
        whats_new.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pubops.customgotofragment(new WhatsNewFragment(), new String[0], new String[0], new String[0], new int[0]);
            }
        });

        // Runs for 180000 ms (three minutes) with one-second ticks; onTick is empty, so only
        // onFinish has any effect.
        cdt = new CountDownTimer(180000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                // The dialog is offered only when the paid feature is absent and the activity is
                // not finishing; ads_free_dialog repeats these lifecycle checks before showing.
                if (!pubops.is_feature_payed()) {
                    Log.d("test TAG", "on Finish 1111");
                    if (!getActivity().isFinishing()) {
                        ads_free_dialog();
                    }
                }
            }
        };
        cdt.start();

        return mv;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling here stops onFinish from running after the fragment has left its activity.
        cdt.cancel();
    }

    /**
     * Returns false when the fragment is detached or the connectivity service is unavailable, and
     * true only when an active network reports itself connected. It is called from doInBackground
     * on a worker thread.
     */
    public boolean isNetworkAvailable() {
        if (getActivity() == null) return false;
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void ads_free_dialog() {
        // Returns early if the fragment or its activity is gone, because building a Dialog needs a
        // live activity context.
        if (getActivity() == null || isDetached() || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }

        final Dialog dialog = new Dialog(getActivity());
        // The transparent window background leaves only the dialog_ads_free layout's own drawing
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_ads_free);
        TextView btnUpgrade = (TextView) dialog.findViewById(R.id.btnUpgrade);
        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Navigates to the lock-feature page first, then dismisses the dialog.
                pubops.customgotofragment(new LockFeatureFragment(), new String[0], new String[0], new String[0], new int[0]);
                dialog.dismiss();
            }
        });

        if (!getActivity().isFinishing()) {
            // Showing can still fail if the activity window has gone; catching BadTokenException
            // skips the dialog instead of crashing.
            try {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } catch (WindowManager.BadTokenException e) {
                // Window is no longer valid; the dialog is skipped
            }
        }
    }

    /**
     * Posts a check_is_enabled request for the saved user to the sync API and, on the UI thread,
     * starts a full sync from the server when the reply reports success.
     */
    private class asyncIsEnabledSync extends AsyncTask<String, Void, JSONObject> {
        public asyncIsEnabledSync() { }
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected JSONObject doInBackground(String... params) {
            // Stays null if the network is down, the request throws IOException, or finish returns
            // null; each case reaches onPostExecute as null.
            JSONObject jsonObject = null;
            if (isNetworkAvailable()) {
                MultipartUtility multipart;
                try {
                    // Reads the same preferences and user id key as onCreateView, again defaulting
                    // to an empty string.
                    SharedPreferences spg = getActivity().getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);
                    String user_id = spg.getString("login_response_id", "");
                    Log.d("login_id", user_id);
                    // The endpoint is the sync API path appended to ConstSetting.BASE_URL, with
                    // the form sent as UTF-8.
                    multipart = new MultipartUtility(ConstSetting.BASE_URL + "/tipsee/api/sync.php", "UTF-8");
                    multipart.addFormField("user_id", user_id);
                    multipart.addFormField("s_code", "check_is_enabled");
                    multipart.addFormField("null", "null");
                    jsonObject = multipart.finish();
                    if (jsonObject != null) {
                        return jsonObject;
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    jsonObject = null;
                }
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            // A detached fragment has no activity from which to start the service, so the result
            // is dropped.
            if (getActivity() == null) {
                return;
            }
            try {
                Log.d("awut", "awut00");
                // A null response, which covers no network and failed requests, leads to no
                // action.
                if (response != null) {
                    // getString throws JSONException when is_success is missing; the catch below
                    // only prints the stack trace.
                    String sc = response.getString("is_success");
                    // Only "1", compared ignoring case, starts SyncService, with type
                    // sync_from_server, action all and notifications off.
                    if (sc.equalsIgnoreCase("1")) {
                        Log.d("awut", "awutw");
                        Intent uploadService = new Intent(getActivity(), SyncService.class);
                        uploadService.putExtra("type", "sync_from_server");
                        uploadService.putExtra("action", "all");
                        uploadService.putExtra("notify", false);
                        getActivity().startService(uploadService);

                    } else {
                        if (sc.equalsIgnoreCase("0")) {
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
