/*
 * Shows the screen where a logged-in user turns server data sync on or off, and keeps the buttons
 * in step with the local "enable_sync" setting and the server's replies. onCreateView wires the
 * buttons and sends a user with no stored "login_response_id" to the login screen. For a logged-in
 * user it starts two background requests to sync.php. Each AsyncTask posts form fields on a worker
 * thread and applies the JSON reply on the UI thread. Turning sync on, off or back on hands the
 * work to SyncService through Intent extras, and the "is_syncing" preference blocks a second pull
 * while one is marked as running.
 */
package com.obmevo.tipsee;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevo.tipsee.services.SyncService;
import com.obmevo.tipsee.utils.ConstSetting;
import com.obmevo.tipsee.utils.MultipartUtility;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncOnlineFragment extends Fragment {

    /**
     * btnEnable and btnNotNow are shown together and swapped against btnDisable to show the
     * current state; btEnable2 opens the warning dialog that re-enables sync after wiping local
     * tables.
     */
    Button btnEnable, btEnable2, btnDisable, btnNotNow;
    PubOperations pubops;
    /**
     * btnContainer2 is made visible, and btnContainer1 hidden, only when the server says sync is
     * on but the local setting is "disabled".
     */
    LinearLayout btnContainer1, btnContainer2;

    View mv;
    /**
     * The activity is captured once in onCreateView; the tasks use it for preferences and services
     * and cast it to MainActivity to reach the toolbar progress view.
     */
    Context ctx;

    /**
     * One dialog is shared by both tasks: asyncCheckSyncSetting shows it, and whichever task
     * finishes dismisses it if it is still showing.
     */
    ProgressDialog progressDialog;
    /**
     * Snapshot of the setting taken in onCreateView; asyncIsEnabledSync compares its null-reply
     * case against this snapshot, not the current stored value.
     */
    String enable_sync = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.sync_online_fragment, container, false);
        pubops = new PubOperations(getActivity(), getFragmentManager());
        mv = v;
        progressDialog = new ProgressDialog(getActivity());

        ctx = getActivity();

        btnEnable = (Button) v.findViewById(R.id.btnEnable);
        btnDisable = (Button) v.findViewById(R.id.btnDisable);
        btnNotNow = (Button) v.findViewById(R.id.btnNotNow);
        btEnable2 = (Button) v.findViewById(R.id.btEnable2);
        btnContainer1 = (LinearLayout) v.findViewById(R.id.btnContainer1);
        btnContainer2 = (LinearLayout) v.findViewById(R.id.btnContainer2);

        final SharedPreferences sharedpreferences = getActivity().getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);

        // An empty value, the default, means the user is not logged in.
        String login_response_id = sharedpreferences.getString("login_response_id", "");

        if (login_response_id.equalsIgnoreCase("")) {
            // No return follows this navigation, so the listeners are still wired; the network
            // checks below are skipped by their own guard.
            pubops.customgotofragment(new LoginFragment(), new String[0], new String[0], new String[0], new int[0]);
        }

        btEnable2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogSyncWarningMessage();
            }
        });

        enable_sync = pubops.getsettings("enable_sync", "disabled");

        btnEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    // Passing true makes onPostExecute turn sync on and start an upload, instead
                    // of taking the clear-local-data path.
                    new asyncCheckSyncSetting(true).execute();
                } else {
                    Toast.makeText(getActivity(), "Internet is required", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnDisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    final SharedPreferences sharedpreferences = getActivity().getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);

                    String is_syncing = sharedpreferences.getString("is_syncing", "");

                    final Dialog dialog = new Dialog(getActivity());
                    // The transparent window background lets the custom layout's own shape show
                    // instead of the default dialog frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_sync_disable_warning);

                    TextView btnCancel = (TextView) dialog.findViewById(R.id.btnCancel);

                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    TextView btnDisable = (TextView) dialog.findViewById(R.id.btnDisable);

                    btnDisable.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // disable sync
                            dialog.dismiss();

                            // The service is asked to clear data with no notification; the local
                            // setting and preference are changed right after it is started,
                            // without waiting for it to finish.
                            Intent svc5 = new Intent(getActivity(), SyncService.class);
                            svc5.putExtra("type", "clear_data");
                            svc5.putExtra("action", "");
                            svc5.putExtra("notify", false);
                            getActivity().startService(svc5);

                            ((MainActivity) getActivity()).toolbar_syncing_progress.setVisibility(View.GONE);

                            pubops.changesettings("enable_sync", "disabled");

                            SharedPreferences sharedpreferences = getActivity().getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor0 = sharedpreferences.edit();
                            editor0.putString("is_syncing", "");
                            // Resets the in-progress marker so a later enable is not refused or
                            // skipped because of a stale "yes".
                            editor0.commit();

                            btnNotNow.setVisibility(View.VISIBLE);
                            btnEnable.setVisibility(View.VISIBLE);
                            // Qualified with the outer instance because the local TextView named
                            // btnDisable shadows the field here.
                            SyncOnlineFragment.this.btnDisable.setVisibility(View.GONE);

                            Toast.makeText(getActivity(), "Syncing Data disabled. All your data on server are deleted.", Toast.LENGTH_SHORT).show();
                        }
                    });

                    dialog.show();
                } else {
                    Toast.makeText(getActivity(), "Internet is required", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final SharedPreferences sharedpreferences = getActivity().getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);

                // Counts how many times the user has deferred sync; for example, a stored 2
                // becomes 3 after this tap.
                int skip_count = sharedpreferences.getInt("sync_skip_count", 0);

                SharedPreferences.Editor editor0 = sharedpreferences.edit();
                editor0.putInt("sync_skip_count", (skip_count + 1));
                editor0.commit();

                pubops.customgotofragment(new StartupPage(), new String[0], new String[0], new String[0], new int[0]);
            }
        });


        // Sets the starting button state from the stored setting; the replies from the two tasks
        // can override it later.
        if (enable_sync.equalsIgnoreCase("enabled")) {
            btnNotNow.setVisibility(View.GONE);
            btnEnable.setVisibility(View.GONE);
            btnDisable.setVisibility(View.VISIBLE);
        }

        if (!login_response_id.equalsIgnoreCase("")) {
            // false here means a successful reply disables sync and wipes local tables instead of
            // enabling; both requests run only for a logged-in user.
            new asyncCheckSyncSetting(false).execute();
            new asyncIsEnabledSync().execute();
        }

        return v;

    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which the null check
        // treats as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    void showDialogSyncWarningMessage() {
        // The dialog is opened from a click that can arrive after the fragment is detached or the
        // activity is closing; both cases return without showing anything.
        if(getActivity() == null){
            return;
        }

        if(getActivity().isFinishing()){
            return;
        }

        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_sync_warning_message);

        TextView btnCancel = (TextView) dialog.findViewById(R.id.btnCancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView btnAgree = (TextView) dialog.findViewById(R.id.btnAgree);

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final SharedPreferences sharedpreferences = getActivity().getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);

                String is_syncing = sharedpreferences.getString("is_syncing", "");

                // While a sync is marked as running the tables are not wiped; the dialog stays
                // open so the user can retry or cancel.
                if (is_syncing.equalsIgnoreCase("yes")) {
                    Toast.makeText(getActivity(), "Unable to process at the moment.", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    // Every listed local table is emptied before the full pull, so the data
                    // fetched from the server lands in empty tables.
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

                    // The setting is flipped before the service starts, so anything reading
                    // "enable_sync" during the pull already sees it enabled.
                    pubops.changesettings("enable_sync", "enabled");

                    // pull all data back from the server
                    Intent svc5 = new Intent(getActivity(), SyncService.class);
                    // Unlike the enable button path, which sends "add", this asks the service to
                    // pull everything from the server, with a notification and the re_enabled
                    // flag.
                    svc5.putExtra("type", "sync_from_server");
                    svc5.putExtra("action", "all");
                    svc5.putExtra("notify", true);
                    svc5.putExtra("re_enabled", true);
                    getActivity().startService(svc5);

                    ((MainActivity) getActivity()).toolbar_syncing_progress.setVisibility(View.VISIBLE);

                    Toast.makeText(getActivity(), "Syncing Data Enabled", Toast.LENGTH_SHORT).show();

                    // Opening a fresh instance reruns onCreateView, so the buttons are rebuilt
                    // from the now-enabled setting and the checks are sent again.
                    pubops.customgotofragment(new SyncOnlineFragment(), new String[0], new String[0], new String[0], new int[0]);

                }
            }
        });

        dialog.show();
    }

    /**
     * Asks the server for the user's sync setting; the constructor flag decides what a reply does,
     * either wiping local data (false) or enabling sync (true).
     */
    private class asyncCheckSyncSetting extends AsyncTask<String, Void, JSONObject> {

        boolean data_syncing;

        public asyncCheckSyncSetting(boolean data_syncing) {
            this.data_syncing = data_syncing;
        }

        @Override
        protected void onPreExecute() {

            progressDialog.setMessage("Checking data...");
            // The user may dismiss the dialog, but the request keeps running and its result is
            // still applied.
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected org.json.JSONObject doInBackground(String... params) {

            JSONObject r = null;

            // When offline, r stays null and onPostExecute only dismisses the dialog.
            if (isNetworkAvailable()) {
                try {

                    final String login_response_id = ctx.getSharedPreferences("TIPSEE", Context.MODE_PRIVATE)
                            .getString("login_response_id", "");

                    Log.d("login_id", login_response_id);

                    // Posts a multipart form and parses the reply as JSON; an IOException is
                    // logged and leaves r null.
                    MultipartUtility multipart = new MultipartUtility(ConstSetting.BASE_URL + "/tipsee/api/sync.php", "UTF-8");
                    multipart.addFormField("user_id", login_response_id);
                    multipart.addFormField("s_code", "check_sync_setting");
                    multipart.addFormField("null", "null");
                    r = multipart.finish();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return r;
        }


        protected void onPostExecute(org.json.JSONObject r) {
            try {

                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                if (r != null) {
                    // getString throws JSONException when "is_success" is missing; the catch below
                    // then skips all UI and setting changes.
                    String is_success = r.getString("is_success");

                    // Cases: a reply of "1" with data_syncing false disables sync and wipes local
                    // tables. With data_syncing true the next branch runs whatever is_success
                    // holds, so a reply of {"is_success":"0"} still enables sync.
                    if (is_success.equalsIgnoreCase("1") && data_syncing == false) {

                        pubops.changesettings("enable_sync", "disabled");

                        btnNotNow.setVisibility(View.VISIBLE);
                        btnEnable.setVisibility(View.VISIBLE);
                        btnDisable.setVisibility(View.GONE);

                        // clear all local data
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

                    } else if (data_syncing == true) {

                        // Read through ctx instead of getActivity(), because this runs after the
                        // background work, when the fragment may no longer be attached.
                        final SharedPreferences sharedpreferences = ctx.getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);

                        String is_syncing = sharedpreferences.getString("is_syncing", "");

                        pubops.changesettings("enable_sync", "enabled");

                        // The "add" upload is started only when no sync is marked as running; the
                        // setting, buttons and toast change in either case.
                        if (!is_syncing.equalsIgnoreCase("yes")) {

                            Intent svc5 = new Intent(ctx, SyncService.class);
                            svc5.putExtra("type", "add");
                            svc5.putExtra("action", "all");
                            svc5.putExtra("notify", true);
                            svc5.putExtra("re_enabled", true);
                            ctx.startService(svc5);

                            ((MainActivity) ctx).toolbar_syncing_progress.setVisibility(View.VISIBLE);

                        }

                        btnNotNow.setVisibility(View.GONE);
                        btnEnable.setVisibility(View.GONE);
                        btnDisable.setVisibility(View.VISIBLE);
                        Toast.makeText(ctx, "Syncing Data Enabled", Toast.LENGTH_SHORT).show();

                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Asks the server whether sync is enabled for this user and sets the buttons from the answer.
     * It shows no dialog of its own but dismisses the shared one.
     */
    private class asyncIsEnabledSync extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected org.json.JSONObject doInBackground(String... params) {

            JSONObject r = null;

            // Same offline and IOException handling as the other task: r stays null and the null
            // branch below decides the UI.
            if (isNetworkAvailable()) {
                try {

                    final String login_response_id = ctx.getSharedPreferences("TIPSEE", Context.MODE_PRIVATE)
                            .getString("login_response_id", "");

                    Log.d("login_id", login_response_id);

                    MultipartUtility multipart = new MultipartUtility(
                            ConstSetting.BASE_URL + "/tipsee/api/sync.php", "UTF-8");
                    multipart.addFormField("user_id", login_response_id);
                    multipart.addFormField("s_code", "check_is_enabled");
                    multipart.addFormField("null", "null");
                    r = multipart.finish();

                    Log.d("login_id", String.valueOf(r));

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return r;
        }


        protected void onPostExecute(org.json.JSONObject r) {
            try {

                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                // A null reply (offline or failed request) resets to the disabled state only if
                // the snapshot was "disabled". With an "enabled" snapshot the buttons stay as
                // onCreateView set them.
                if (r == null && enable_sync.equalsIgnoreCase("disabled")) {
                    pubops.changesettings("enable_sync", "disabled");

                    btnNotNow.setVisibility(View.VISIBLE);
                    btnEnable.setVisibility(View.VISIBLE);
                    btnDisable.setVisibility(View.GONE);
                } else if (r != null) {

                    String is_success = r.getString("is_success");

                    // "1" means the server has sync on. If the local setting is still disabled,
                    // the second container offers re-enabling through btEnable2; otherwise the
                    // enabled-state buttons are shown.
                    if (is_success.equalsIgnoreCase("1")) {

                        if (pubops.getsettings("enable_sync", "disabled").equalsIgnoreCase("disabled")) {
                            btnContainer2.setVisibility(View.VISIBLE);
                            btnContainer1.setVisibility(View.GONE);
                        } else {
                            btnNotNow.setVisibility(View.GONE);
                            btnEnable.setVisibility(View.GONE);
                            btnDisable.setVisibility(View.VISIBLE);
                        }

                    } else if (is_success.equalsIgnoreCase("0")) {
                        pubops.changesettings("enable_sync", "disabled");

                        btnNotNow.setVisibility(View.VISIBLE);
                        btnEnable.setVisibility(View.VISIBLE);
                        btnDisable.setVisibility(View.GONE);
                    } else {
                        pubops.changesettings("enable_sync", "disabled");
                        btnNotNow.setVisibility(View.VISIBLE);
                        btnEnable.setVisibility(View.VISIBLE);
                        btnDisable.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }


}
