package com.obmevo.tipsee;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.obmevo.tipsee.utils.MultipartUtility;
import java.io.IOException;
import java.util.List;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements OnDataPass, AppController.ForceUpdateChecker.OnUpdateNeededListener {

    public CustomDrawerAdapter adapter;

    public boolean choose_add_wage;
    public boolean show_view_all;

    List<DrawerItem> dataList;
    private ListView mDrawerList;
    PubOperations pubops;



    public String getVersion() {
        String version = null;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "1.0.1";
        }

        return version;
    }


    private class DrawerItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only entries without a title are selectable
            if (dataList.get(position).getTitle() == null) {
                SelectItem(position);
            }

            mDrawerList.setAdapter(adapter);
            mDrawerList.deferNotifyDataSetChanged();
            view.scrollTo(0,0);
            Log.d("CLICKEd", "me");
        }

    }

    private class asyncAskPermission extends AsyncTask<String, Void, Boolean> {

        public asyncAskPermission() {
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (!result) {
                newAskPermission();
            }

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... urls) {

            return hasPermission();

        }

    }

    class asyncOptimizer1 extends AsyncTask<String, Void, Void> {

        private Exception exception;

        protected Void doInBackground(String... urls) {

            pubops.setUpJobForNewUser();


            if(!pubops.hasDefaultJob()){
                pubops.setDefaultJobId(pubops.getActiveJobId());
            }

            pubops.fixJobNoWithZeroValue(MainActivity.this.getApplicationContext());

            pubops.fixDuplicateSettings("background");
            pubops.fixDuplicateSettings("autobackupon");
            pubops.fixDuplicateSettings("weekstart");
            pubops.fixDuplicateSettings("changedate");
            pubops.fixDuplicateSettings("jobselected");
            pubops.fixDuplicateSettings("background2");
            pubops.fixDuplicateSettings("firstopen");
            pubops.fixDuplicateSettings("activated");
            pubops.fixDuplicateSettings("evalans");
            pubops.fixDuplicateSettings("refactored");
            pubops.fixDuplicateSettings("jobselected");
            pubops.fixDuplicateSettings("enable_sync");
            pubops.fixDuplicateSettings("calcoptions");
            pubops.fixDuplicateSettings("clienttrack");
            pubops.fixDuplicateSettings("currency");
            pubops.fixDuplicateSettings("date_registered");
            pubops.fixDuplicateSettings("emailadd");
            pubops.fixDuplicateSettings("extratipout");
            pubops.fixDuplicateSettings("gdriveoption");
            pubops.fixDuplicateSettings("isMoreThan30DaysAccount");
            pubops.fixDuplicateSettings("is_backup_encrypted");
            pubops.fixDuplicateSettings("joborshift");
            pubops.fixDuplicateSettings("last_questionnaire_date");
            pubops.fixDuplicateSettings("new_user");
            pubops.fixDuplicateSettings("optionaltracks");
            pubops.fixDuplicateSettings("optionaltracks2");
            pubops.fixDuplicateSettings("rangeradio");
            pubops.fixDuplicateSettings("rv_enabled");
            pubops.fixDuplicateSettings("show_startup_setting");
            pubops.fixDuplicateSettings("startpage");
            pubops.fixDuplicateSettings("sync_setting");
            pubops.fixDuplicateSettings("timeformat");
            pubops.fixDuplicateSettings("tipmonthlysettings");
            pubops.fixDuplicateSettings("tipout_setting_cb");
            pubops.fixDuplicateSettings("tipoutvals");
            pubops.fixDuplicateSettings("tiptargetsettings");
            pubops.fixDuplicateSettings("tiptargetsettings2");
            pubops.fixDuplicateSettings("tipweeklysettings");
            pubops.fixDuplicateSettings("to_percentages");
            pubops.fixDuplicateSettings("to_percentages_sales");
            pubops.fixDuplicateSettings("tx_extension");
            pubops.fixDuplicateSettings("weekstart2");
            pubops.fixDuplicateSettings("wi_select");
            pubops.fixDuplicateSettings("wscreen");
            pubops.fixDuplicateSettings("calcoptions");
            pubops.fixDuplicateSettings("calcoptions");
            pubops.fixDuplicateSettings("calcoptions");
            pubops.fixDuplicateSettings("calcoptions");
            pubops.fixDuplicateSettings("calcoptions");
            pubops.fixDuplicateSettings("calcoptions");
            pubops.fixDuplicateSettings("calcoptions");
            pubops.fixDuplicateSettings("calcoptions");
            pubops.fixDuplicateSettings("calcoptions");
            pubops.fixDuplicateSettings("calcoptions");
            pubops.fixDuplicateSettings("calcoptions");


            return null;
        }

        protected void onPostExecute() {
        }
    }

    @Override
    public void onDataPass(boolean data) {
    }

    public void updateTipOutsAndOptionalTrack(){

        DbHelper helper = new DbHelper(this);
        SQLiteDatabase dbw = helper.getWritableDatabase();

        if(pubops.checkIfJobTipOutsExist(pubops.getActiveJobId())){
            Cursor c = pubops.getJobTipOutsData(pubops.getActiveJobId());
            if(c != null){
                do{
                    ContentValues values = new ContentValues();
                    values.put("setting_value",c.getString(c.getColumnIndex("tipoutvals")));
                    if(pubops.is_setting("tipoutvals"))
                    {
                        dbw.update("tblsetting", values,
                                "setting_name='tipoutvals'", null);
                    }else{
                        values.put("setting_name","tipoutvals");
                        dbw.insert("tblsetting", null, values);
                    }

                    ContentValues values1 = new ContentValues();
                    values1.put("setting_value",c.getString(c.getColumnIndex("extratipout")));
                    if(pubops.is_setting("extratipout"))
                    {
                        dbw.update("tblsetting", values1,
                                "setting_name='extratipout'", null);
                    }else{
                        values1.put("setting_name","extratipout");
                        dbw.insert("tblsetting", null, values1);
                    }

                    ContentValues values2 = new ContentValues();
                    values2.put("setting_value",c.getString(c.getColumnIndex("to_percentages")));
                    if(pubops.is_setting("to_percentages"))
                    {
                        dbw.update("tblsetting", values2,
                                "setting_name='to_percentages'", null);
                    }else{
                        values2.put("setting_name","to_percentages");
                        dbw.insert("tblsetting", null, values2);
                    }

                    ContentValues values3 = new ContentValues();
                    values3.put("setting_value",c.getString(c.getColumnIndex("to_percentages_sales")));
                    if(pubops.is_setting("to_percentages_sales"))
                    {
                        dbw.update("tblsetting", values3,
                                "setting_name='to_percentages_sales'", null);
                    }else{
                        values3.put("setting_name","to_percentages_sales");
                        dbw.insert("tblsetting", null, values3);
                    }
                }while(c.moveToNext());
                c.close();
            }
        }else{
            ContentValues values = new ContentValues();
            values.put("setting_value","0|Tip-Outs Bar Tender|0|Tip-Outs to Food Runner|0|Tip-Outs to Busser");
            if(pubops.is_setting("tipoutvals"))
            {
                dbw.update("tblsetting", values,
                        "setting_name='tipoutvals'", null);
            }else{
                values.put("setting_name","tipoutvals");
                dbw.insert("tblsetting", null, values);
            }

            ContentValues values1 = new ContentValues();
            values1.put("setting_value","0|New Tip Out Option");
            if(pubops.is_setting("extratipout"))
            {
                dbw.update("tblsetting", values1,
                        "setting_name='extratipout'", null);
            }else{
                values1.put("setting_name","extratipout");
                dbw.insert("tblsetting", null, values1);
            }

            ContentValues values2 = new ContentValues();
            values2.put("setting_value","0|0|0|0");
            if(pubops.is_setting("to_percentages"))
            {
                dbw.update("tblsetting", values2,
                        "setting_name='to_percentages'", null);
            }else{
                values2.put("setting_name","to_percentages");
                dbw.insert("tblsetting", null, values2);
            }

            ContentValues values3 = new ContentValues();
            values3.put("setting_value","0|0|0|0");
            if(pubops.is_setting("to_percentages_sales"))
            {
                dbw.update("tblsetting", values3,
                        "setting_name='to_percentages_sales'", null);
            }else{
                values3.put("setting_name","to_percentages_sales");
                dbw.insert("tblsetting", null, values3);
            }
        }


        if(pubops.checkIfJobOptTrackExist(pubops.getActiveJobId())){
            Cursor c = pubops.getJobOptTrackData(pubops.getActiveJobId());
            if(c != null){

                do{
                    Cursor tipexistcursor = dbw.rawQuery("select setting_value from tblsetting where setting_name='optionaltracks'",null);

                    ContentValues values = new ContentValues();
                    values.put("setting_value",c.getString(c.getColumnIndex("optionaltracks")));
                    if(tipexistcursor.moveToFirst()){
                        if(tipexistcursor.getCount() > 0)
                            dbw.update("tblsetting", values, " setting_name='optionaltracks'", null);
                        else{
                            values.put("setting_name","optionaltracks");
                            dbw.insert("tblsetting", null, values);
                        }
                    }else{
                        values.put("setting_name","optionaltracks");
                        dbw.insert("tblsetting", null, values);
                    }
                    tipexistcursor.close();


                    Cursor tipexistcursor2 = dbw.rawQuery("select setting_value from tblsetting where setting_name='optionaltracks2'",null);
                    ContentValues values1 = new ContentValues();
                    values1.put("setting_value",c.getString(c.getColumnIndex("optionaltracks2")));
                    if(tipexistcursor2.moveToFirst()){
                        if(tipexistcursor2.getCount() > 0)
                            dbw.update("tblsetting", values1,
                                    "setting_name='optionaltracks2'", null);
                        else{
                            values1.put("setting_name","optionaltracks2");
                            dbw.insert("tblsetting", null, values1);
                        }
                    }else{
                        values1.put("setting_name","optionaltracks2");
                        dbw.insert("tblsetting", null, values1);
                    }
                    tipexistcursor2.close();

                    pubops.changesettings("tx_extension",c.getString(c.getColumnIndex("tx_extension")));

                }while(c.moveToNext());
                c.close();
            }
        }else{

            String optionaltracks = "0|Cash Tips|0|Tips Paid By Credit Card";
            optionaltracks += "|0|Tips From Other Department";

            Cursor tipexistcursor = dbw.rawQuery("select setting_value from tblsetting where setting_name='optionaltracks'",null);

            ContentValues values = new ContentValues();
            values.put("setting_value",optionaltracks);
            if(tipexistcursor.moveToFirst()){
                if(tipexistcursor.getCount() > 0)
                    dbw.update("tblsetting", values, " setting_name='optionaltracks'", null);
                else{
                    values.put("setting_name","optionaltracks");
                    dbw.insert("tblsetting", null, values);
                }
            }else{
                values.put("setting_name","optionaltracks");
                dbw.insert("tblsetting", null, values);
            }
            tipexistcursor.close();

            String optionaltracks2 = "1|0|0";
            Cursor optionaltracks2cursor = dbw.rawQuery("select setting_value from tblsetting where setting_name='optionaltracks2'",null);

            ContentValues values1 = new ContentValues();
            values1.put("setting_value",optionaltracks2);
            if(optionaltracks2cursor.moveToFirst()){
                if(optionaltracks2cursor.getCount() > 0)
                    dbw.update("tblsetting", values1,
                            "setting_name='optionaltracks2'", null);
                else{
                    values1.put("setting_name","optionaltracks2");
                    dbw.insert("tblsetting", null, values1);
                }
            }else{
                values1.put("setting_name","optionaltracks2");
                dbw.insert("tblsetting", null, values1);
            }
            optionaltracks2cursor.close();
            pubops.changesettings("tx_extension","Total Daily Sales");
        }



        dbw.close();

    }

    public boolean checkIfAddIsSelected() {
        return choose_add_wage;
    }

    public void setToShowViewAll(boolean ok) {
        show_view_all = ok;
    }

    public void showMessage(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    class asyncExpireBestUser extends AsyncTask<String, Void, JSONObject> {

        protected JSONObject doInBackground(String... urls) {

            try {
                SharedPreferences sp = getSharedPreferences("TIPSEE",
                        Context.MODE_PRIVATE);
                String user_id = sp.getString("login_response_id", "");
                if (!user_id.equalsIgnoreCase("")) {
                    MultipartUtility multipart= new MultipartUtility("https://sync.example/api/sync.php", "UTF-8");

                    multipart.addFormField("user_id", user_id);
                    multipart.addFormField("s_code", "expire_best_users");
                    multipart.addFormField("expiration_date", sp.getString("best_user_expiration_date_v2",""));
                    multipart.addFormField("null", "null");

                    JSONObject result = multipart.finish();
                    if (result != null) {
                        return result;
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }


            return null;

        }

        protected void onPostExecute(JSONObject result) {
        }
    }
}
