package com.obmevo.tipsee;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.obmevo.tipsee.services.SyncService;
import com.obmevo.tipsee.utils.MultipartUtility;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainActivity extends AppCompatActivity
        implements OnDataPass, AppController.ForceUpdateChecker.OnUpdateNeededListener {
    PubOperations pubops;
    String checkpackage;
    String user_id;
    String sub_package;
    String DATA_URL;
    boolean is_best_user_offer;

    class CheckForAnnouncement extends AsyncTask<Void, String, JSONObject> {


        @Override


        protected JSONObject doInBackground(Void... params) {
            JSONObject a = null;
            String uid = "";
            try {
                SharedPreferences sharedPref = MainActivity.this.getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);
                uid = sharedPref.getString("login_response_id", "");
                String email = sharedPref.getString("login_response_email", "");
                MultipartUtility multipart = new MultipartUtility("https://www.backend.example/central/public.php?", "UTF-8");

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
                    MultipartUtility multipart2 = new MultipartUtility("https://www.backend.example/tipsee/custscripts/update_userlogins.php?", "UTF-8");
                    multipart2.addFormField("uid", uid);
                    multipart2.addFormField("date", cDate);
                    multipart2.addFormField("null", "asdf");
                    multipart2.finish();
                    File fls = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "/auto/");

                    FileDialog fd = new FileDialog(MainActivity.this, fls);
                    if (fls.exists() && fls.listFiles().length > 0) {
                        MultipartUtility multipart3 = new MultipartUtility("https://www.backend.example/tipsee/custscripts/update_numlocalbackups.php?", "UTF-8");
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
            announcementDialog(a);
        }


    }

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
                MultipartUtility multipart = new MultipartUtility("https://www.backend.example/central/public.php?", "UTF-8");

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

    class asyncCheckBestUser extends AsyncTask<String, Void, JSONObject> {


        @Override


        protected JSONObject doInBackground(String... params) {
            JSONObject output = null;
            try {
                SharedPreferences sharedPref = MainActivity.this.getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);

                String login_response_id = sharedPref.getString("login_response_id", "");

                if (!login_response_id.equalsIgnoreCase("")) {
                    MultipartUtility multipart = new MultipartUtility("https://www.backend.example/tipsee/api/sync.php", "UTF-8");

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

    class asyncSaveBestUser extends AsyncTask<String, Void, JSONObject> {


        @Override


        protected JSONObject doInBackground(String... params) {
            JSONObject output = null;
            try {
                SharedPreferences sharedPref = MainActivity.this.getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);

                String login_response_id = sharedPref.getString("login_response_id", "");
                String best_user_expiration_date_v2 = sharedPref.getString("best_user_expiration_date_v2", "");

                if (!login_response_id.equalsIgnoreCase("")) {
                    MultipartUtility multipart = new MultipartUtility("https://www.backend.example/tipsee/api/sync.php", "UTF-8");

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
    class asyncDeclinedBestUser extends AsyncTask<String, Void, JSONObject> {


        @Override


        protected JSONObject doInBackground(String... params) {
            JSONObject output = null;
            try {
                SharedPreferences sharedPref = MainActivity.this.getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);

                String login_response_id = sharedPref.getString("login_response_id", "");

                if (!login_response_id.equalsIgnoreCase("")) {
                    MultipartUtility multipart = new MultipartUtility("https://www.backend.example/tipsee/api/sync.php", "UTF-8");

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
                    MultipartUtility multipart = new MultipartUtility("https://www.backend.example/tipsee/api/sync.php", "UTF-8");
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

    class GetVersionCode extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {

            String newVersion = null;
            try {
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
