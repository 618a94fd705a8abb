/*
 * Screen that fetches the server backups stored for the user id saved under login_response_id,
 * lists them, and restores a tapped one over the app's local database. onCreate calls sendRequest,
 * which posts that id and, on a success result, fills arrayList and the RecyclerView. A tap runs
 * DownloadFileFromURL, which saves the file under the app's external Documents folder. On success,
 * onPostExecute calls copyDb, which copies the file over the database through importDB, deletes
 * the download and restarts MainActivity in a cleared task. One progressDialog field is shared by
 * the request and the download task.
 */
package com.obmevo.tipsee.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obmevo.tipsee.MainActivity;
import com.obmevo.tipsee.PubOperations;
import com.obmevo.tipsee.R;
import com.obmevo.tipsee.adapter.FileListAdapter;
import com.obmevo.tipsee.database.DataHelper;
import com.obmevo.tipsee.modules.File;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportServerFile extends Activity {

    /**
     * Built once when this class is initialized, so it holds whatever BASE_URL contained at that
     * moment; later changes to the non-final BASE_URL do not reach it.
     */
    public static final String JSON_URL = ConstSetting.BASE_URL + "/tipsee/webservices/get_backup.php?";
    /**
     * Key of the backup array inside a success response.
     */
    private String JSON_ARRAY = "data";
    Button btn_close;
    private Button buttonGet;
    FileListAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Backups from the success response; tap positions index into this same list, which is also
     * passed to the adapter.
     */
    ArrayList<File> arrayList = new ArrayList<File>();
    /**
     * DownloadFileFromURL.onPreExecute replaces this with a new dialog, so dismiss calls made
     * after that act on the download's dialog.
     */
    ProgressDialog progressDialog;
    PubOperations pubops;

    /**
     * Request code used by askPermission; onRequestPermissionsResult ignores request codes, so
     * results for this code and for REQUEST_ID_MULTIPLE_PERMISSIONS are handled the same way.
     */
    private static final int PERMISSION_REQUEST = 100;

    /**
     * Used by checkAndRequestPermissions and askForPermissions;
     * REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS below has the same value.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_server_file);
        progressDialog = new ProgressDialog(this);
        btn_close = (Button) findViewById(R.id.btn_close_import_dialog);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The backup list is requested once each time this screen is created.
        sendRequest();


    }

    /**
     * Without a connection it only shows an alert and never shows the progress dialog. Otherwise
     * it shows a non-cancelable dialog and queues a Volley POST. Each handled outcome below,
     * including a JSON parse error and a network error, dismisses that dialog.
     */
    private void sendRequest() {
        if (isNetworkAvailable()) {
            progressDialog.setMessage("Please Wait ...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, JSON_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {

                                JSONObject jobj = new JSONObject(response);

                                Log.d("testttt", String.valueOf(jobj));
                                // The result field chooses the branch: success lists the backups,
                                // failed closes the screen with a toast, and any other value only
                                // dismisses the dialog and logs the body, leaving an empty screen
                                // open.
                                switch (jobj.getString("result")) {
                                    case "success":
                                        Log.e("Uploading Response", "Data Uploading Response : " + response);
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }


                                        try {
                                            JSONArray array = jobj.getJSONArray(JSON_ARRAY);
                                            Log.d("AAA", String.valueOf(array));


                                            for (int i = 0; i < array.length(); i++) {


                                                JSONObject o = array.getJSONObject(i);



                                                // created_date is expected as MM/dd/yyyy hh:mm aa
                                                // and is rewritten in the yyyy-MM-dd HH:mm:ss
                                                // pattern, e.g. "03/05/2021 02:30 PM" becomes
                                                // "2021-03-05 14:30:00".
                                                String startDate = o.getString("created_date");
                                                SimpleDateFormat iso8601Format = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
                                                SimpleDateFormat iso8601Format2 = new SimpleDateFormat(DateUtil.getTimeStampFormat());
                                                Date date = null;
                                                try {
                                                    date = iso8601Format.parse(startDate);
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                File file1 = new File();
                                                file1.id = o.getString("backup_id");
                                                // backup_file is later used as the download URL, and
                                                // its last path segment decides the folder the file
                                                // is saved in.
                                                file1.filename = o.getString("backup_file");
                                                // If created_date did not parse, the raw string is
                                                // kept as the timestamp.
                                                file1.timestamp = date != null ? iso8601Format2.format(date) : startDate;
                                                arrayList.add(file1);
                                            }



                                            // The list and its tap listener are set up only after
                                            // a success response has been fully parsed.
                                            recyclerView = (RecyclerView) findViewById(R.id.recycler);
                                            LinearLayoutManager llm = new LinearLayoutManager(ImportServerFile.this);
                                            recyclerView.setLayoutManager(llm);
                                            adapter = new FileListAdapter(arrayList);
                                            recyclerView.setAdapter(adapter);
                                            recyclerView.addOnItemTouchListener(
                                                    new RecyclerItemClickListener(ImportServerFile.this, new RecyclerItemClickListener.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(View view, int position) {

                                                            Log.e("File Path On Click ", "File Path On Click :" + arrayList.get(position).filename);


                                                            // Each tap starts a separate download of that row's
                                                            // file URL; the non-cancelable dialog shown by the
                                                            // task covers the screen while it runs.
                                                            new DownloadFileFromURL().execute(arrayList.get(position).filename

                                                            );


                                                        }
                                                    })
                                            );
                                        } catch (Exception e) {
                                            // A malformed row stops the loop before the list is
                                            // set up, so the screen stays empty although arrayList
                                            // may hold the rows read so far.
                                            e.printStackTrace();
                                        }
                                        break;


                                    case "failed":
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        Toast.makeText(ImportServerFile.this, "No available backup found.", Toast.LENGTH_SHORT).show();
                                        // Closes this screen because there is nothing to restore.
                                        finish();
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
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Reads the stored user id; if none is stored, user_id is sent as an empty
                    // string.
                    SharedPreferences preferences = getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);
                    String uid = preferences.getString("login_response_id", "");
                    preferences.getString("login_response_email", "");

                    Map<String, String> params = new HashMap<String, String>();


                    params.put("user_id", uid);
                    params.put("backupbit", "1");

                    return params;
                }
            };
            // A new request queue is created on each call.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        } else {
            Alerts.showAlert("Check Your Internet Connection", ImportServerFile.this);
        }
    }

    /**
     * True only when an active network exists and reports itself connected; this does not check
     * that the server can be reached.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Downloads one backup file on a background thread and reports the outcome through its return
     * value: null means the whole file was written, and "failed" means an exception occurred.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * Set in doInBackground once the target path is known and read by onPostExecute; it stays
         * empty if the failure happened earlier, but then copyDb is not called.
         */
        String dirPath = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ImportServerFile.this); progressDialog.setMessage("Please Wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
          // This permission check runs on the background thread, and the download continues
          // without waiting for the user's answer.
          askPermission();

            try {
                URL url = new URL(f_url[0]);
                // The loop keeps the last segment of the URL, e.g. ".../files/auto_backup.db"
                // leaves "auto_backup.db".
                String[] bits = url.toString().split("/");
                String fileNameWithExtension = "";
                for(int j = 0; j< bits.length; j++){
                    fileNameWithExtension = bits[j];
                }
                // The length comes from this connection, while the bytes are read from a second
                // stream opened by url.openStream; getContentLength returns -1 when the server
                // sends no length, which makes the published percentages negative.
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                OutputStream output;
// Names containing auto go to the auto subfolder of the app's external Documents directory and all
// others go to manual. FileOutputStream does not create these folders, so a missing folder ends in
// the catch and returns "failed".
if(fileNameWithExtension.contains("auto")) {
   dirPath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/auto/" + fileNameWithExtension;
    output = new FileOutputStream(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/auto/" + fileNameWithExtension);
}else{
    dirPath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/manual/" + fileNameWithExtension;
    output = new FileOutputStream(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/manual/" + fileNameWithExtension);
}

                byte data[] = new byte[1024];

                long total = 0;
                int count;

                // Copies in 1024-byte chunks until read returns -1, publishing a percentage of the
                // reported length after each chunk, e.g. 512 of 2048 bytes gives 25.
                while ((count = input.read(data)) != -1) {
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

            } catch (Exception e) {
                // Any error, such as a network failure or a missing folder, is logged and reported
                // as "failed".
                Log.e("Error: ", String.valueOf(e.getMessage()));
                return "failed";
            }

            // Null tells onPostExecute that the download succeeded.
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Only a completed download is restored; a failure shows a toast and leaves the
            // database untouched.
            if (file_url == null) {
                copyDb(dirPath);
            } else {
                Toast.makeText(ImportServerFile.this, "Download failed.", Toast.LENGTH_SHORT).show();
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
    /**
     * Restores the database from the downloaded file at FileName, then deletes that file and
     * restarts the main screen. BackupInternalManualDb is invoked on a newly constructed
     * MainActivity before the copy, so it runs while the current database is still in place. An
     * IOException from importDB is only printed, so the restart happens even when the restore did
     * not complete.
     */
    void copyDb(String FileName) {
        new MainActivity().BackupInternalManualDb();
        Environment.getExternalStorageDirectory().getPath();
        java.io.File sd = new java.io.File(FileName);
        Log.d("xcvbxfdb",sd.toString());

        try {
            importDB(sd);
        } catch (IOException e) {
           e.printStackTrace();
        }
        finally {
            // Runs whether the copy succeeded or threw, so the downloaded file is deleted in every
            // case that gets here.
            new DataHelper(this).close();
                if (new java.io.File(FileName).exists()) {
                    sd = new java.io.File(FileName);
                    sd.delete();
                }
            }


        // checkFragment is cleared before MainActivity starts, and the flags start it in a fresh
        // task with every earlier activity removed.
        MainActivity.checkFragment = false;
        Intent il = new Intent(this, MainActivity.class);
        il.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(il);
        finish();
    }


    /**
     * Replaces the app database named "TipDbDouble .db" with a byte copy of fromFile. The source
     * is opened before the delete, so a missing or unreadable file throws FileNotFoundException
     * and leaves the current database in place. deleteDatabase also removes the database's journal
     * files, so none of them are applied to the copied file.
     */
    private void importDB(java.io.File fromFile) throws IOException {

        if (fromFile.exists()){
            Log.d("IT EXIST","!1111");
        }

        //open the downloaded backup to be restored
        Log.d("ASAS","111111");
        Log.d("ASAS", String.valueOf(fromFile));
        FileInputStream srcDB = new FileInputStream(fromFile);

        String dbpath = getApplicationContext().getDatabasePath("TipDbDouble .db").getPath();
        getApplicationContext().deleteDatabase("TipDbDouble .db");

        Log.d("ASAS",dbpath);
        OutputStream myOutput = new FileOutputStream(dbpath);
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of file, which ends the loop.
        while ((length = srcDB.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        srcDB.close();
    }
    /**
     * Returns true when the write storage permission is already granted. Otherwise it starts the
     * system request and returns false, and the answer arrives later in
     * onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        int permissionWriteStorage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionWriteStorage != PackageManager.PERMISSION_GRANTED) {
            Log.d("PERMISSION ADDED", "1123");
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }
    /**
     * Uses the Activity's own checkSelfPermission and requestPermissions, which exist from API 23,
     * and asks only when the permission is not yet granted.
     */
    private void askForPermissions() {
        int permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Log.d("Start_Permission1", "" + true);
        Log.d("Start_Permission3", "" + (permissionCheck != PackageManager.PERMISSION_GRANTED));
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            Log.e("Start", "here i am");
            requestPermissions(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}
                    , REQUEST_ID_MULTIPLE_PERMISSIONS);
        }

        Log.e("Start_permission", "Asking done..");
    }
/**
 * Both branches send the same request with PERMISSION_REQUEST, so the rationale check changes only
 * what is logged; when the permission is already granted, nothing is requested.
 */
public void askPermission(){
    // Check whether the permission is already granted or not.
    int permission2 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    if (permission2 != PackageManager.PERMISSION_GRANTED) {
        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Log.d("HERE1","!1");
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST);
        } else {
            Log.d("HERE2","!2");
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST);
        }
    } else {
        Log.d("HERE3","!3");
    }
}

    /**
     * Only logs whether the first permission was granted; the request code is not checked and no
     * other action follows.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
            Log.d("WOW2", "111");
        }else{
            Log.d("NOPE2", "111");
        }
    }

    /**
     * Keeps the default back behaviour, which finishes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Calls askPermission from doInBackground and always returns true; onPostExecute only logs.
     */
    private class asyncAskPermission extends AsyncTask<String, Void, Boolean> {
        public asyncAskPermission() {
        }
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected Boolean doInBackground(String... params) {
            askPermission();
            return true;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            Log.d("DONE PERMISION", "TEST");
        }

    }

}
