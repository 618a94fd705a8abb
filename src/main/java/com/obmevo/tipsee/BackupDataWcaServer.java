/*
 * Lets a logged-in user upload a fresh copy of the database to the server and opens
 * ImportServerFileFragment for the server's backups. onCreateView reads the login id and e-mail
 * from the TIPSEE preferences; without an id it sends the user to LoginFragment and leaves the
 * buttons unwired. uploadBackup checks the network, has MainActivity write a database copy, posts
 * it as a multipart request through Retrofit and reports the outcome in txt_status and a toast.
 * The progress dialog is shared by the upload callbacks and onDestroyView, each of which dismisses
 * it.
 */
package com.obmevo.tipsee;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevo.tipsee.util.Api;
import com.obmevo.tipsee.utils.ConstSetting;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * "Remote Backup": uploads a copy of the database to the TipSee server (add_backup.php) for the
 * logged-in user; listing and importing the server's backups is ImportServerFileFragment.
 */
public class BackupDataWcaServer extends Fragment {

    View mv;
    PubOperations pubops;
    ProgressDialog progressDialog;
    TextView txt_account, txt_status;
    Button btn_backup_now, btn_import;
    /**
     * Empty until onCreateView reads the stored login id; uploadBackup can only be reached when it
     * is non-empty.
     */
    String user_id = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mv = inflater.inflate(R.layout.backup_remote_fragment, container, false);
        pubops = new PubOperations(getActivity(), getFragmentManager());
        progressDialog = new ProgressDialog(getActivity());

        ((MainActivity) getActivity()).hideCalendarNavigator();

        txt_account = (TextView) mv.findViewById(R.id.rb_account);
        txt_status = (TextView) mv.findViewById(R.id.rb_status);
        btn_backup_now = (Button) mv.findViewById(R.id.rb_backup_now);
        btn_import = (Button) mv.findViewById(R.id.rb_import);

        SharedPreferences sp = getActivity().getSharedPreferences("TIPSEE", 0);
        user_id = sp.getString("login_response_id", "");
        String email = sp.getString("login_response_email", "");

        if (user_id.equalsIgnoreCase("")) {
            // the server backups belong to an account
            pubops.customgotofragment(new LoginFragment(), new String[0], new String[0], new String[0], new int[0]);
            // The view is returned without listeners while the login fragment takes over.
            return mv;
        }
        txt_account.setText("Logged in as " + email);

        btn_backup_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadBackup();
            }
        });

        btn_import.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pubops.gotofragment(new ImportServerFileFragment(), new String[0], new String[0], new String[0], new int[0]);
            }
        });

        return mv;
    }

    private RequestBody createPartFromString(String descriptionString) {
        // Each text field becomes its own multipart form part with the multipart/form-data media
        // type.
        return RequestBody.create(MultipartBody.FORM, descriptionString);
    }

    /* the upload of MainActivity.uploadFile2 (multipart add_backup.php), started by the user */
    void uploadBackup() {
        if (!isNetworkAvailable()) {
            Toast.makeText(getActivity(), "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        // Returns the path of the database copy MainActivity wrote; the file check below stops the
        // upload when no copy was made.
        String backup_path = ((MainActivity) getActivity()).BackupInternalManualDb2("");
        File originalFile = new File(backup_path);
        if (!originalFile.isFile()) {
            Toast.makeText(getActivity(), "Could not copy the database for the backup.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the time of day in 24-hour form, for example 14:05, is sent as timestamp.
        String backup_time = new SimpleDateFormat("HH:mm", Locale.US).format(Calendar.getInstance().getTime());

        progressDialog.setMessage("Uploading backup ...");
        // Not cancelable, so the screen stays blocked until one of the callbacks or onDestroyView
        // closes the dialog.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // A new Retrofit client is built for each upload; the trailing slash is added because
        // Retrofit requires a base URL ending in /.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ConstSetting.BASE_URL + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);

        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("user_id", createPartFromString(user_id));
        map.put("timestamp", createPartFromString(backup_time));
        // The database copy's file name is sent as backuptext and again as the file part's name
        // below.
        map.put("backuptext", createPartFromString(originalFile.getName()));
        map.put("devos", createPartFromString("Android"));
        map.put("backupbit", createPartFromString("1"));
        map.put("backup_type", createPartFromString("Manual"));
        map.put("new_method", createPartFromString("true"));

        // The copy is streamed from disk as the backup_file part.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), originalFile);
        MultipartBody.Part file = MultipartBody.Part.createFormData("backup_file", originalFile.getName(), fileBody);

        api.uploadFile(map, file).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed before the isAdded check so the dialog closes even if the fragment was
                // detached during the upload.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // After detaching, getActivity returns null and txt_status belongs to a discarded
                // view, so nothing is shown.
                if (!isAdded())
                    return;
                boolean ok = response.isSuccessful();
                String message = "";
                if (ok && response.body() != null) {
                    try {
                        JSONObject json = new JSONObject(response.body().string());
                        // A 2xx reply counts as success unless its JSON says otherwise: a missing
                        // result defaults to success, so {"message":"ok"} passes, while
                        // {"result":"error","message":"Quota reached"} fails and shows that
                        // message.
                        ok = json.optString("result", "success").equalsIgnoreCase("success");
                        message = json.optString("message", "");
                    } catch (IOException | JSONException e) {
                        // A body that is not JSON leaves ok as the HTTP status decided it.
                        Log.d("BackupDataWcaServer", "response is not JSON");
                    }
                }
                if (ok) {
                    String time = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US).format(Calendar.getInstance().getTime());
                    txt_status.setText("Last backup uploaded " + time);
                    Toast.makeText(getActivity(), "Successfully uploaded your backup to the server", Toast.LENGTH_LONG).show();
                } else {
                    // The server's message is shown when one was given, otherwise a generic text.
                    txt_status.setText(message.equalsIgnoreCase("") ? "The upload failed." : message);
                    Toast.makeText(getActivity(), "Backup upload failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                if (!isAdded())
                    return;
                // Retrofit calls onFailure for transport errors such as no connection or a
                // timeout; HTTP error codes arrive in onResponse instead.
                txt_status.setText("The upload failed: server not reachable.");
                Toast.makeText(getActivity(), "Backup upload failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a still-showing upload dialog so it does not remain on screen after this view is
        // gone.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network; a network that
        // exists but is not connected also counts as unavailable.
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
