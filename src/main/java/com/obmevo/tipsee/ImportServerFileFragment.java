/*
 * Lists the user's backups stored on the server and restores a chosen one as the app's local
 * database. On creation it posts the saved login id to the backup web service with Volley, turns
 * each non-spreadsheet entry of the returned data array into a list row, and adds a touch listener
 * to the rows. Tapping a row, unless the enable_sync setting is enabled, starts an AsyncTask that
 * downloads the file into an auto or manual documents folder. On success copyDb decrypts the file
 * when its path holds enc_, importDB overwrites the database file and clears a fixed set of
 * tables, and the activity is restarted. The progressDialog field is shared by the request and the
 * download, and is replaced when a download begins.
 */
package com.obmevo.tipsee;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obmevo.tipsee.adapter.FileListAdapter;
import com.obmevo.tipsee.database.DataHelper;
import com.obmevo.tipsee.modules.File;
import com.obmevo.tipsee.utils.Alerts;
import com.obmevo.tipsee.utils.ConstSetting;
import com.obmevo.tipsee.utils.RecyclerItemClickListener;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportServerFileFragment extends Fragment {

    /**
     * Built in onCreateView from the hosting activity and fragment manager; used for navigation,
     * settings, decryption and table clearing.
     */
    PubOperations pubops;
    /**
     * The server request and the download task both use this field; onPreExecute replaces it with
     * a new dialog, so later dismiss calls act on the newest one.
     */
    ProgressDialog progressDialog;
    View view;
    Button btn_close;
    RecyclerView recyclerView;
    FileListAdapter adapter;
    private Button buttonGet;

    //This is the JSON Data URL
    public static final String JSON_URL = ConstSetting.BASE_URL + "/tipsee/webservices/get_backup.php?";

    //Backup entries shown in the recycler view
    ArrayList<File> arrayList = new ArrayList<File>();



    /**
     * Key of the array of backup entries in the server's JSON reply.
     */
    private String JSON_ARRAY="data";

    public ImportServerFileFragment(){

    }

    /**
     * Fires the backup list request as soon as the view is inflated, so the list is fetched each
     * time the view is created.
     */
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
        view = inflater.inflate(R.layout.import_server_file_fragment, container, false);
        pubops = new PubOperations(getActivity(),getFragmentManager());
        progressDialog = new ProgressDialog(getActivity());

        btn_close = (Button)view.findViewById(R.id.btn_close_import_dialog);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Close returns to BackupDataWcaServer with all argument arrays empty.
                pubops.gotofragment(new BackupDataWcaServer(), new String[]{}, new String[]{}, new String[]{}, new int[]{});

            }
        });



        sendRequest();



        return view;

    }

    /**
     * Posts the user id to the backup service and fills the list from the reply; with no
     * connection only an alert is shown and no request is made.
     */
    private void sendRequest(){

        if(isNetworkAvailable())
        {
            progressDialog.setMessage("Please Wait ...");
            // Not cancellable, so the user stays on this screen until a reply or an error
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    JSON_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                Log.d("testttt123", String.valueOf(jsonObject));
                                // The result field picks the branch: success builds the list,
                                // while failed and any other value only dismiss the dialog and
                                // log. A missing result field throws JSONException, whose handler
                                // below also dismisses.
                                switch (jsonObject.getString("result")) {
                                    case "success":
                                        Log.e("Uploading Response", "Data Uploading Response : " + response);
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        try {
                                            JSONArray result = jsonObject.getJSONArray(JSON_ARRAY);
                                            Log.d("AAA", String.valueOf(result));
                                            for (int i = 0; i < result.length(); i++) {
                                                JSONObject jo = result.getJSONObject(i);
                                                // Entries whose file name contains .xls are skipped,
                                                // so only database backups reach the list.
                                                if(!jo.getString("backup_file").contains(".xls"))
                                                {

                                                    String createdDate = jo.getString("created_date"); // contain your date in string

                                                    // The created date is parsed in the MM/dd/yyyy hh:mm
                                                    // aa pattern in Los Angeles time, but the row keeps
                                                    // the raw string, so a parse failure is only printed
                                                    // and the entry is still added.
                                                    SimpleDateFormat curFormater = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");

                                                    SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
                                                            "yyyy-MM-dd HH:mm:ss");

                                                    curFormater.setTimeZone(TimeZone
                                                            .getTimeZone("America/Los_Angeles"));

                                                    try {

                                                        curFormater.parse(createdDate);

                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }
                                                    //Adding the backup entry to the list
                                                    File file = new File();
                                                    file.id = jo.getString("backup_id");
                                                    file.filename = jo.getString("backup_file");
                                                    file.timestamp = createdDate;

                                                    Log.d("createdDate1111", createdDate);

                                                    arrayList.add(file);
                                                }
                                            }


                                            // The recycler, its layout manager and the adapter are
                                            // set up only on a success reply, so the list stays
                                            // empty on failure.
                                            recyclerView = (RecyclerView)view. findViewById(R.id.recycler);
                                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


                                            adapter = new FileListAdapter(arrayList);
                                            recyclerView.setAdapter(adapter);




                                            // The listener reads arrayList by position, so adapter
                                            // rows and list entries must keep the same order.
                                            recyclerView.addOnItemTouchListener(
                                                    new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                                                        @Override public void onItemClick(View view, int position) {
                                                            // Import is refused while the enable_sync setting
                                                            // equals enabled, case ignored; importDB sets it to
                                                            // disabled after a restore.
                                                            if (pubops.getsettings("enable_sync", "").equalsIgnoreCase("enabled"))
                                                                Toast.makeText(getActivity(), "Import is disabled while Syncing Data Online is active.", Toast.LENGTH_SHORT).show();
                                                            else {
                                                                Log.e("File Path On Click ", "File Path On Click :" + arrayList.get(position).filename);
                                                                // The filename field holds the download URL; the
                                                                // task takes its last path segment as the local file
                                                                // name.
                                                                new DownloadFileFromURL().execute(arrayList.get(position).filename);

                                                            }

                                                        }
                                                    })
                                            );
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        break;

                                    case "failed":
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        Log.e("Uploading Failed", "Failed: ");

                                        break;

                                    default:
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }

                                        Log.e("Uploading Not Response", "Data Uploading Not Response : " + response);
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("Uploading Not Response", "Data Uploading Not Response : " + error);
                            if(progressDialog!=null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // user_id comes from the login response id saved in the TIPSEE preferences and
                    // defaults to empty; backupbit is sent as 1 on every request.
                    SharedPreferences prefs = getActivity().getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);

                    String userId = prefs.getString("login_response_id", "");
                    String emailId = prefs.getString("login_response_email", "");

                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", userId);
                    params.put("backupbit","1");

                    return params;
                }
            };

            // Timeout is raised to 30000 ms, keeping Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // A new request queue is created on each call to sendRequest.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(stringRequest);
        }
        else
        {
            Alerts.showAlert("Check Your Internet Connection",getActivity());
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected; a null active
     * network counts as offline.
     */
    public boolean isNetworkAvailable()
    {

        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }


    /**
     * Runs on the UI thread after a successful download: backs up the current database through
     * MainActivity, decrypts the file if needed, imports it, deletes the downloaded copy and
     * restarts MainActivity in a fresh task.
     */
    void copyDb(String path) {

        MainActivity mainActivity = (MainActivity) getActivity();
        // The local database is backed up before anything overwrites it.
        mainActivity.BackupInternalManualDb();

        String filesDirectory = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "";

        String dbPath = path;
        java.io.File file = new java.io.File(dbPath);
        // An enc_ path is decrypted by pubops and the plain file is then read from the same path
        // with enc_ removed, e.g. manual/enc_x.db becomes manual/x.db.
        if (dbPath.contains("enc_")) {
            try {
                pubops.decryptFileOnly("manual", file);

                dbPath = dbPath.replace("enc_", "");

                file = new java.io.File(dbPath);


                Log.d("xcvbxfdb", dbPath);

            } catch (IOException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            // If decryption threw before the replace, dbPath still holds enc_ and the method
            // returns without importing or restarting.
            if (dbPath.contains("enc_")) {
                return;
            }
        }

        Log.d("xcvbxfdb", file.toString());

        try {
            importDB(file);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            // This cleanup runs whether or not importDB threw, and the file at dbPath, the
            // decrypted or plain download, is removed if it exists.
            DataHelper db = new DataHelper(getActivity());

            db.close();


            final java.io.File f1 = new java.io.File(dbPath);
            if (f1.exists()) {
                f1.delete();

            }
        }


        // The flags clear the task so MainActivity starts fresh on the restored data after this
        // activity finishes.
        MainActivity.checkFragment = false;

        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().finish();
        startActivity(intent);
    }

    /**
     * Overwrites the database named TipDbDouble .db, space included, with the bytes of fFile, then
     * clears a fixed list of tables, adds columns and switches to the simple entry screen. A
     * missing file makes FileInputStream throw an IOException, which copyDb catches.
     */
    private void importDB(java.io.File fFile) throws IOException {

        if (fFile.exists()) {
            Log.d("IT EXIST", "!1111");
        }


        Log.d("ASAS", "111111");

        Log.d("ASAS", String.valueOf(fFile));
        FileInputStream in = new FileInputStream(fFile);
        String privatePath = getActivity().getApplicationContext().getDatabasePath("TipDbDouble .db").getPath();

        if (privatePath != null) {


            // deleteDatabase removes the existing database and its journal files before the copy
            // writes the new file.
            getActivity().getApplicationContext().deleteDatabase("TipDbDouble .db");


            Log.d("ASAS", privatePath);
            OutputStream out = new FileOutputStream(privatePath);
            byte[] buffer = new byte[1024];


            int length;
            // Copies in 1024-byte chunks and stops once read returns -1.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            out.flush();
            out.close();
            in.close();

            // These clearData calls run only after the new file is in place.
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

            // Column changes come from DbHelper; an SQLException is swallowed so the settings
            // change and navigation still happen.
            DbHelper db = new DbHelper(getActivity());
            try {
                db.runNewColumns(db.getWritableDatabase());
            } catch (SQLException e) {
            }

            // Sync is switched off after a restore, which is also what lets the list start later
            // imports.
            pubops.changesettings("enable_sync", "disabled");
            pubops.gotofragment(new SimpleEntryFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
        }

    }

    /**
     * Downloads one backup URL on a background thread; doInBackground returns null on success and
     * failed on any exception, and onPostExecute branches on that.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * Local path the file is written to; set in doInBackground and read in onPostExecute.
         */
        String dirPath = "";

        @Override

        protected void onPreExecute() {

            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please Wait");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                // The loop keeps the last slash-separated segment, e.g. a/b/c.db gives c.db.
                String []name = url.toString().split("/");
                String fullName="";
                for(int j=0;j<name.length;j++)
                {
                    fullName = name[j];
                }
                String FileName = fullName;
                Log.d("FNAME",FileName);




                // This connection only supplies the content length; the bytes come from a second
                // stream opened by url.openStream.
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();


                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                OutputStream output;
                // Names containing auto go under Documents/auto and all others under
                // Documents/manual, inside the app's external files directory.
                if(FileName.contains("auto"))
                {
                    dirPath =  getActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)+"/auto/"+FileName;
                     output =  new FileOutputStream(getActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)+"/auto/"+FileName);
                }else {
                    dirPath =  getActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)+"/manual/"+FileName;
                     output =  new FileOutputStream(getActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)+"/manual/"+FileName);
                }



                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // Progress is the percentage of bytes read so far, e.g. 512 of 2048 bytes
                    // gives 25.
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress(""+(int)((total*100)/lenghtOfFile));



                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();



            } catch (Exception e) {
                // Any failure, such as a malformed URL or an I/O error, is reported as failed.
                Log.e("Error: ", String.valueOf(e.getMessage()));
                return "failed";
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {

            // A non-null result means failure: the dialog is dismissed and nothing is imported.
            if (file_url != null) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getActivity(), "Unable to import backup database.", Toast.LENGTH_SHORT).show();
                return;
            }

            Toast.makeText(getActivity(), "You have successfully imported backup database.", Toast.LENGTH_SHORT).show();


            // copyDb restores the database and finishes the activity, and only afterwards is the
            // dialog dismissed.
            copyDb(dirPath);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }


        }
    }
}
