/*
 * Uploads a copy of the app's SQLite database to a backup web service when a login ID is stored,
 * then clears the local auto_db staging folder and stops itself. uploadFile queues a Volley POST.
 * Volley runs its getParams when it builds the request body, and getParams calls
 * BackupInternalAutoDb to copy the database into auto_db, then Base64-encodes that copy into the
 * form fields. BackupInternalAutoDb records the copy's name in serverUploadFileName, and the
 * response and error listeners read that name to delete the same file. uploadFile2 sends a copy as
 * a Retrofit multipart upload instead.
 */
package com.obmevo.tipsee.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obmevo.tipsee.util.Api;
import com.obmevo.tipsee.utils.ConstSetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceWcaServerBackup extends Service {

    /**
     * Name of the latest database copy. BackupInternalAutoDb sets it, and getParams and both
     * listeners read it, so it must be set before they run; it stays empty until the first copy.
     */
    String serverUploadFileName = "";

    /**
     * Endpoint for the Volley upload in uploadFile; uploadFile2 builds its own Retrofit client on
     * ConstSetting.BASE_URL.
     */
    private String UPLOAD_URL =ConstSetting.BASE_URL + "/tipsee/webservices/add_backup.php?";

    @Override
    public IBinder onBind(Intent intent) {
        // Started, not bound: returning null refuses any bindService client.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Mode 0 is MODE_PRIVATE. An empty ID means no stored login, and then no upload is queued.
        SharedPreferences preferences = getSharedPreferences("TIPSEE", 0);
        String id = preferences.getString("login_response_id", "");

        if(!id.equalsIgnoreCase("")){
            // Only queues the request; the database copy is made later, when Volley builds the
            // request body.
            uploadFile();
        }

        // Clear the auto backup folder
        File folder = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/auto_db");
        // Runs right after queuing and does not wait for the upload's response. It deletes each
        // entry in auto_db; a null or empty listing leaves nothing to do.
        if (folder.exists() && folder.length() > 0) {
            File[] listOfFiles = folder.listFiles();
            if (listOfFiles != null && listOfFiles.length!=0) {
                for (File listfile : listOfFiles) {
                    if (listfile != null) {
                        listfile.delete();
                    }
                }
            }
        }

        // Stops the service at the end of onCreate. The queued Volley request keeps running on its
        // own threads, and its listeners still use this context.
        stopSelf();

    }

    public boolean isNetworkAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected; a null active
        // network counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Alternative upload path. Only when a network is connected, it makes a fresh database copy
     * and sends it through the Retrofit Api as one multipart file part plus a map of text fields.
     */
    private void uploadFile2() {
        if (isNetworkAvailable()) {

            SharedPreferences preferences = getSharedPreferences("TIPSEE", 0);
            String id = preferences.getString("login_response_id", "");
            String email = preferences.getString("login_response_email","");

            String filePath = "";
            String time = "";

            try{
                // BackupInternalAutoDb returns this empty argument on failure. That gives File("")
                // below, which does not exist, so no upload is attempted.
                filePath = BackupInternalAutoDb("");

                Log.d("filePath",filePath);
                Calendar c = Calendar.getInstance();
                DateFormat tf = new SimpleDateFormat("HH:mm");
                // Upload time in 24-hour HH:mm form, e.g. 14:05; it stays empty if an exception
                // was thrown above.
                time = tf.format(c.getTime());
            } catch (Exception e){
                e.printStackTrace();
            }

            final File file = new File(filePath);

            if (file.exists() && file.isFile()) {

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(ConstSetting.BASE_URL + "/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                Api service = retrofit.create(Api.class);
                // The authority must match a FileProvider declared for this package, with the file
                // inside its configured paths, or getUriForFile throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName() + ".com.obmevo.tipsee.provider",
                        file);

                RequestBody userId = createPartFromString(id);
                RequestBody timestamp = createPartFromString(time);
                RequestBody backupFile = createPartFromString(file.getName());
                RequestBody devos = createPartFromString("Android");
                RequestBody backupbit = createPartFromString("1");
                RequestBody backup_type = createPartFromString("Auto");
                RequestBody new_method = createPartFromString("true");

                HashMap<String, RequestBody> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("timestamp", timestamp);
                map.put("backuptext", backupFile);
                map.put("devos", devos);
                map.put("backupbit", backupbit);
                map.put("backup_type", backup_type);
                map.put("new_method",new_method);

                // The file part's media type comes from the provider's getType for that URI.
                RequestBody requestBody = RequestBody.create(MediaType.parse(getContentResolver().getType(photoURI)), file);
                MultipartBody.Part file2 = MultipartBody.Part.createFormData("backup_file", file.getName(), requestBody);

                List<MultipartBody.Part> partList = new ArrayList<>();
                partList.add(file2);

                Call<ResponseBody> call = service.uploadFile(map,
                        file2
                );

                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        Log.d("res233", response + "");

                        Log.d("DELETE", getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/auto_db/" + serverUploadFileName);
                        // The copy is deleted on any HTTP response, success or not. The leading
                        // slash in the child name still resolves under the documents folder.
                        File fdelete = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "/auto_db/" + serverUploadFileName);
                        if (fdelete.exists()) {
                            fdelete.delete();
                        }

                        // Success is judged by the HTTP reason phrase OK, not by the body. On that
                        // path the body is logged, and string() consumes it.
                        if (response.message().equalsIgnoreCase("OK")) {
                            try{
                                Log.d("res233", response.body().string());
                            } catch (IOException e){
                                Log.d("res233","failed response");
                            }
                            Toast.makeText(ServiceWcaServerBackup.this, "Successfully Uploaded to WCA Server", Toast.LENGTH_LONG).show();
                        } else {
                            Log.d("res233", "false");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable jk) {
                    }
                });
            }
        }
    }

    private RequestBody createPartFromString(String descriptionString) {
        // Wraps a plain string as a multipart/form-data text part for the Retrofit field map.
        return RequestBody.create(
                MultipartBody.FORM, descriptionString);
    }


    /**
     * Queues one Volley POST to UPLOAD_URL. getParams builds the body fields lazily, and Volley
     * delivers the response or error to the listeners on the main thread.
     */
    private void uploadFile() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOAD_URL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("DELETE", getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/auto_db/" + serverUploadFileName);
                        // Deletes the copy named by serverUploadFileName; getParams has set that
                        // name by the time a response arrives.
                        File fdelete = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "/auto_db/" + serverUploadFileName);
                        if (fdelete.exists()) {
                            fdelete.delete();
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException when the body is not JSON or lacks
                            // result. That exception is only logged, and the copy has already been
                            // deleted by then.
                            String Response = jsonObject.getString("result");

                            // Only the exact, case-sensitive value success shows a toast; any
                            // other result is only logged.
                            switch (Response) {

                                case "success":

                                    Log.e("Uploading Response","Uploading Response : "+response);
                                    Toast.makeText(ServiceWcaServerBackup.this,"Successfully Uploaded WCA Server", Toast.LENGTH_LONG).show();
                                    break;

                                default:

                                   Log.e("Uploading Not Response","Uploading Not Response : "+response);
                                    break;

                            }

                        }

                        catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError exception) {

                        Log.d("DELETE", getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/auto_db/" + serverUploadFileName);
                        // Failures also remove the local copy, so nothing is kept for a later
                        // attempt.
                        File fdelete = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "/auto_db/" + serverUploadFileName);
                        if (fdelete.exists()) {
                            fdelete.delete();
                        }

                        Log.e("Uploading Error","Uploading Error : "+exception);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                SharedPreferences preferences = getSharedPreferences("TIPSEE", 0);
                String id = preferences.getString("login_response_id", "");
                String email = preferences.getString("login_response_email","");

                String finalFile = "", filePath = "";
                try {

                    // Sets serverUploadFileName before that name is put in the map below. On
                    // failure filePath is empty, and getStringImage then returns null.
                    filePath = BackupInternalAutoDb("");
                    finalFile = getStringImage(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null encoding is logged as length 0.
                Log.e("File String : ", "File String length : " + (finalFile == null ? 0 : finalFile.length()));

                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters
                params.put("image", finalFile);

                // The same generated file name is sent under both backup_file and file.
                params.put("backup_file", serverUploadFileName);
                params.put("file", serverUploadFileName);
                params.put("user_id", id);

                params.put("backupbit", "1");
                params.put("devos", "Android");
                params.put("backup_type", "Auto");

                //returning parameters
                return params;
            }
        };

        // Sets a 0 ms timeout, one retry and a backoff multiplier of 1. Volley's HurlStack passes
        // 0 to HttpURLConnection, which treats it as no timeout. A retry rebuilds the body, which
        // calls getParams again and makes another copy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1));
        //Creating a Request Queue
        RequestQueue queue = Volley.newRequestQueue(this);

        //Adding request to the queue
        queue.add(stringRequest);

    }


    /**
     * Reads the whole file and returns it Base64-encoded with the standard alphabet and no line
     * breaks, or null if the file cannot be opened or read. For example, a 1024-byte file becomes
     * ceil(1024/3)*4 = 1368 characters.
     */
    private String getStringImage(String path) {

        File file = new File(path);
        String content = null;
        try {
            File files = file.getAbsoluteFile();

            FileInputStream fileInputStream = new FileInputStream(files);

            // The buffer is sized from the file length cast to int, so the whole file must fit in
            // memory and stay under 2 GB.
            byte[] bFile = new byte[(int) file.length()];

            //convert file into array of bytes
            fileInputStream.read(bFile);

            content = new String(Base64.encodeBase64(bFile));
            Log.e("String File", "String File length : " + content.length());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return content;

    }

    /**
     * Same encoding as getStringImage, but it logs the full encoded text instead of its length.
     */
    private String getStringImage2(String path) {

        File file = new File(path);
        String content = null;
        try {
            FileInputStream fileInputStream=null;

            File files = file.getAbsoluteFile();

            fileInputStream = new FileInputStream(files);

            byte[] bFile = new byte[(int) file.length()];

            //convert file into array of bytes
            fileInputStream.read(bFile);

            content = new String(Base64.encodeBase64(bFile));
            Log.e("String File", content);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return content;

    }

    /**
     * Copies the app database into the auto_db folder under a new name and returns the copy's
     * path, pruning older copies before writing. On any failure in setup or copying it returns
     * BackupPath unchanged.
     */
    public String BackupInternalAutoDb(String BackupPath) {
        String outFileName = "";
        InputStream myInput = null;
        OutputStream myOutput = null;
        Calendar c = null;
         String date = "";
        try {

            c = Calendar.getInstance();

            // The date parts are not zero-padded, so month 1 day 15 and month 11 day 5 both give
            // 115; the millisecond count keeps names distinct. The name is stored before any file
            // exists, so the listeners delete by it even when the copy fails.
            serverUploadFileName =  "auto"+c.get(c.YEAR)+(c.get(c.MONTH)+1)+c.get(c.DAY_OF_MONTH)+System.currentTimeMillis()+"backup.db";

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
            DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");

            Calendar cc = Calendar.getInstance();

            date = df.format(cc.getTime());
            // The second format overwrites the first, so date ends in yyyy-MM-dd form, the form
            // compared with oldDate below.
            date = df1.format(cc.getTime());

            // The source is the app database file with exactly this name.
            File sd = getDatabasePath("TipDbDouble .db");

            myInput = new FileInputStream(sd);

            File fileauto = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "/auto_db");

            // Only logs the outcome and carries on either way. If the folder is still missing, the
            // copy below fails and BackupPath is returned.
            if(!fileauto.exists() && !fileauto.mkdirs()){
                Log.d(" Not Success","Not Success");
            } else {
                Log.d("Success","Success");
            }

            int numberOfFiles = 0;
                // Pruning failures, such as a null listing from listFiles, are caught here so the
                // copy still goes ahead.
                try {

                    File folder = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/auto_db");

                    File[] listOfFiles = folder.listFiles();

                    // Counted before the new copy is written.
                    numberOfFiles = listOfFiles.length;

                    Log.e("numberOfFiles333: ", "numberOfFiles: " + numberOfFiles);

                    File[] listOfFiles1 = folder.listFiles();

                    for (int i = 0; i < listOfFiles1.length; i++)
                    {
                        Log.e("numberOfFiles: ", "File : "+listOfFiles1[i].toString());
                    }

                    // newest first
                    Arrays.sort(listOfFiles1, new Comparator()
                    {
                        // Sorts by lastModified in descending order, so index 0 is the newest file
                        // and the last index the oldest; files with equal times keep their order,
                        // since the sort is stable.
                        public int compare(Object o1, Object o2) {
                            if (((File) o1).lastModified() > ((File) o2).lastModified())
                            {
                                return -1;
                            } else if (((File) o1).lastModified() < ((File) o2).lastModified())
                            {
                                return 1;
                            } else
                            {
                                return 0;
                            }
                        }
                    });

                    // Deletes only the single oldest file per call. With 10 files nothing is
                    // deleted and the new copy makes 11; with 11, one is deleted and the new copy
                    // restores 11, so the folder settles at 11 copies.
                    if (numberOfFiles > 10)
                    {
                        File deletedView = listOfFiles1[listOfFiles1.length - 1];
                        Log.e("numberOfFiles: ", "Deleted : "+deletedView.toString());
                        if (deletedView.exists()) {
                            deletedView.delete();
                        }
                    }

                    String oldDate = "";
                    // Date comparison

                    File deletedView = null;

                    if (numberOfFiles > 0)
                    {
                        deletedView = listOfFiles1[0];
                        // Only names containing an underscore are checked. The copies named above
                        // contain none, so for them oldDate stays empty and nothing is deleted
                        // here.
                        if (deletedView.getName().contains("_"))
                        {
                            String[] splitValue = deletedView.getName().split("_");
                            for (int i = 0; i < splitValue.length; i++)
                            {
                                // Each pass assigns the same value, so oldDate ends as the second
                                // underscore-separated field; e.g. x_D_y gives D.
                                oldDate = splitValue[1];
                            }
                        }
                    }

                    // Deletes the newest file when that field equals today's date.
                    if (numberOfFiles > 0 && oldDate.equalsIgnoreCase(date))
                    {
                        deletedView.delete();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            outFileName = fileauto + "/" + serverUploadFileName;

            // Removes an existing file at the same path first.
            if (new File(outFileName).exists())
                new File(outFileName).delete();
            myOutput = new FileOutputStream(outFileName);

            // Copies in 1 KB chunks until read returns -1 at the end of the file.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Callers pass an empty string, so a failure yields an empty path, though
            // serverUploadFileName may already hold the new name.
            return BackupPath;
        }

        try {
            // Reached only after a successful copy, so both streams are set here.
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return outFileName;
    }
}
