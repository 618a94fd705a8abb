/*
 * Runs an automatic database backup when its broadcast fires. onReceive keeps the Context in a
 * field and starts a background task. That task clears the scheduled_auto_backup flag and, if a
 * network is up and a user is logged in, asks the sync endpoint whether a backup is logged today.
 * When the reply's is_success is "0", autoBackup queues a Volley POST; its parameters are built by
 * copying the app database into the manual folder, Base64-encoding the copy and sending it with
 * the copy's generated name. That name passes from the copy step to the parameter map through the
 * serverUploadFileName field, so the copy must run before the field is read.
 */
package com.obmevo.tipsee.reminder;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obmevo.tipsee.log.Logger;
import com.obmevo.tipsee.utils.ConstSetting;
import com.obmevo.tipsee.utils.MultipartUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context field is set in onReceive and read by every other method, so onReceive must run
 * first.
 */
public class AutoBackupPublisher extends BroadcastReceiver {

    Context context;
    /**
     * Set by BackupInternalManualDb; it stays empty if the copy fails before the file is named.
     */
    public String serverUploadFileName = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        Log.d("AUTOBACKUP", "onReceive");

        // The network and file work run off the main thread inside the AsyncTask.
        new async().execute();


    }

    void autoBackup() {

        Log.d("AUTOBACKUP", "autoBackup");

        String url = ConstSetting.BASE_URL + "/tipsee/webservices/add_backup.php?";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("AUTOBACKUP", response);
                try {
                    JSONObject jobj = new JSONObject(response);
                    Log.d("testttt", String.valueOf(jobj));
                    // getString throws JSONException when result is absent, which is caught below;
                    // only "success" is logged, and "failed" or any other value is ignored.
                    String result = jobj.getString("result");
                    switch (result) {
                        case "success":
                            Log.d("AUTOBACKUP", "success");
                            break;
                        case "failed":
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Uploading Error", "Uploading Error : " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                SharedPreferences sharedPreferences = context.getSharedPreferences("TIPSEE", 0);
                String user_id = sharedPreferences.getString("login_response_id", "");
                String email = sharedPreferences.getString("login_response_email", "");
                Log.d("LOGIN EMAIL", email);
                String imgPath = "";

                try {
                    // BackupInternalManualDb returns its empty argument if the copy fails, and
                    // getStringImage returns null if the file cannot be opened or read.
                    String savefilePath = BackupInternalManualDb("");
                    imgPath = getStringImage(savefilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.e("File String : ", "File String : " + imgPath);
                Map<String, String> params = new HashMap<String, String>();
                params.put("image", imgPath);
                params.put("backup_file", serverUploadFileName);
                params.put("file", serverUploadFileName);
                params.put("user_id", user_id);
                params.put("backupbit", "1");
                params.put("devos", "Android");
                params.put("backup_type", "Auto");
                return params;
            }

        };

        // Timeout 0 ms, at most one retry, and a backoff multiplier of 1.0, so the timeout is not
        // grown between attempts.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(request);
    }


    /**
     * Copies the app database into the documents/manual folder under a new "auto" name and returns
     * the new path; on any exception it logs and returns the argument unchanged.
     */
    public String BackupInternalManualDb(String manualDBTemp) {

        String manualDBPathFinal = manualDBTemp;
        try {
            Calendar cc = Calendar.getInstance();
            // Month and day are not zero-padded, e.g. year Y, month index 2 and day 5 give "auto"
            // + Y + "35" + millis + "backup.db"; the millisecond suffix keeps names distinct.
            String myfile = "auto" + cc.get(Calendar.YEAR) + (cc.get(Calendar.MONTH) + 1) + cc.get(Calendar.DATE) + System.currentTimeMillis() + "backup.db";
            serverUploadFileName = myfile;

            String currentDBPath = context.getDatabasePath("TipDbDouble .db").getPath();


            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
            Calendar c = Calendar.getInstance();
            String formattedDate = dateFormat.format(c.getTime());

            File fch11 = new File(currentDBPath);
            // The database file is opened before any folder work, so if it is missing the
            // exception lands in the catch below and nothing is copied.
            FileInputStream fis = new FileInputStream(fch11);


            File filePic = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "/manual/");

            //Check if manual folder exits if not create new directory manual
            if (!filePic.exists()) {
                filePic.mkdir();
            }
            // mkdir creates only one level; if the folder still does not exist, mkdirs retries and
            // also creates any missing parents.
            if (!filePic.exists()) {
                if (filePic.mkdirs()) {
                    Log.d("Success666", "Success");
                } else {
                    Log.d(" Not Success", "Not Success");
                }
            } else {
                Log.d("Success666", "Success");
            }


            File fh_pictures1 = new File(filePic.toString());
            // listFiles returns null if the folder does not exist or cannot be read; reading its
            // length then throws and ends in the catch.
            File[] allFiles = fh_pictures1.listFiles();
            int numOfFiles = allFiles.length;

            Log.e("numberOfFiles555: ", "numberOfFiles: " + numOfFiles);
            for (File af : allFiles) {
                Log.e("numberOfFiles: ", "File : " + af.toString());

            }

            // Sorts newest first by modification time, so the oldest file ends up last in the
            // array.
            Arrays.sort(allFiles, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {

                    if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                        return -1;
                    } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                        return +1;
                    } else {
                        return 0;
                    }
                }
            });


            // The count is taken before the new copy is added: with 10 or more files only the
            // single oldest is deleted, e.g. 10 files become 9, then 10 again with the new copy.
            if (numOfFiles > 9) {
                File outFile = allFiles[allFiles.length - 1];
                Log.e("numberOfFiles: ", "Deleted : " + outFile.toString());
                if (outFile.exists())
                    outFile.delete();
            }

            String manualDBPath = filePic + "/" + myfile;

            Log.d("bbbb", manualDBPath);

            // Removes any file that already has the same name before writing.
            if (new File(manualDBPath).exists()) {
                new File(manualDBPath).delete();
            }

            OutputStream os = new FileOutputStream(manualDBPath);

            // Copies in 1 KB chunks; read returns -1 at end of file, which ends the loop.
            byte[] buff = new byte[1024];
            int length;
            while ((length = fis.read(buff)) > 0) {
                os.write(buff, 0, length);
            }

            Log.d("bbbb", manualDBPath);
            // Set once all bytes are written; if flush or close fails afterwards, this path is
            // still returned.
            manualDBPathFinal = manualDBPath;

            os.flush();
            //Close streams
            os.close();
            fis.close();


        } catch (Exception e) {
            Logger.errorLog("Copy DB", e.toString());
            e.printStackTrace();

        }


        return manualDBPathFinal;
    }


    /**
     * Reads the whole file into memory and returns it Base64-encoded without line breaks; returns
     * null if the file cannot be opened or read.
     */
    private String getStringImage(String savefilePath) {
        File f = new File(savefilePath);
        String imagePathInBase64 = null;
        try {
            File imageFile = f.getAbsoluteFile();
            FileInputStream fin = new FileInputStream(imageFile);
            // The buffer size comes from the file length cast to int, so the entire file is held
            // in memory at once.
            byte imageBytes[] = new byte[(int) f.length()];
            fin.read(imageBytes);
            imagePathInBase64 = new String(Base64.encodeBase64(imageBytes));
            Log.e("String File", imagePathInBase64);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imagePathInBase64;
    }

    @SuppressLint("MissingPermission")
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    class async extends AsyncTask<String, Void, Void> {
        private Exception exception;

        @Override
        protected Void doInBackground(String... args) {

            SharedPreferences sp = context.getSharedPreferences("TIPSEE", 0);
            SharedPreferences.Editor editor = sp.edit();
            // The flag is cleared before any check, so it ends false even when the backup is
            // skipped or fails; commit writes it synchronously.
            editor.putBoolean("scheduled_auto_backup", false);
            editor.commit();

            if (isNetworkAvailable()) {
                try {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("TIPSEE", 0);
                    String userID = sharedPreferences.getString("login_response_id", "");

                    // An empty login id means no user is logged in, so nothing is sent.
                    if (!userID.equalsIgnoreCase("")) {
                        String charset = "UTF-8";

                        String requestURL = ConstSetting.BASE_URL + "/tipsee/api/sync.php";

                        MultipartUtility multipart = new MultipartUtility(requestURL, charset);


                        multipart.addFormField("user_id", userID);
                        // s_code selects the server action that checks today's backup log.
                        multipart.addFormField("s_code", "check_backup_log_today");
                        multipart.addFormField("devos", "Android");

                        multipart.addFormField("null", "null");

                        JSONObject jsonObject = multipart.finish();

                        // A null reply skips the backup.
                        if (jsonObject != null) {
                            Log.d("AUTOBACKUP", String.valueOf(jsonObject));
                            String isSuccess = "";

                            try {
                                isSuccess = jsonObject.getString("is_success");

                                // "0" leads to a backup; autoBackup only queues the Volley request
                                // and returns, so this task ends before the upload does.
                                if (isSuccess.equalsIgnoreCase("0")) {
                                    autoBackup();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        protected void onPostExecute() {
        }
    }
}
