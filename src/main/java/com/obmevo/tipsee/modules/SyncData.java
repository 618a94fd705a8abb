/*
 * Keeps the device's SQLite tables and a remote sync endpoint in step by posting multipart form
 * requests to one URL and reading the JSON replies. Uploads start in startSyncing or syncAll,
 * which call one syncAdd method per table. Each runs a SELECT on the shared database handle and
 * passes every cursor row to a matching save method, which posts the row and, on is_success 1,
 * hands the returned timestamp and server id to PubOperations. Downloads start in
 * startSyncingFromServer, which asks for each record type with action sync and merges each
 * returned object by server id: delete if archived, update if present, insert if new. Deletes, a
 * re-enable call and a server-side clear use the same request shape, and every request reads the
 * stored login id through the static context the constructor sets.
 */
package com.obmevo.tipsee.modules;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obmevo.tipsee.DbHelper;
import com.obmevo.tipsee.PubOperations;
import com.obmevo.tipsee.utils.ConstSetting;
import com.obmevo.tipsee.utils.MultipartUtility;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds its own database handle and PubOperations helper, but the Context is static
 * and shared by all of them. Every network method returns only after the server's reply has been
 * read and parsed, so the calling thread waits through each request of a pass, one after another.
 */
public class SyncData {

    /**
     * Opened writable in the constructor but used in this class only for rawQuery reads. Every
     * local write after an upload or download goes through pubops instead.
     */
    SQLiteDatabase ctpRead;
    /**
     * Receives every local write this class asks for: the sync-status calls after a successful
     * upload, the save, update and delete calls of a download, the fixDuplicateSettings cleanup
     * and the clearData calls of a server-side wipe.
     */
    PubOperations pubops;
    /**
     * Static, so it is shared by every instance and replaced by each constructor call. All request
     * methods read the login id through it, so a SyncData must have been constructed before any of
     * them runs.
     */
    public static Context context;
    /**
     * The single endpoint for all traffic; what the server does is chosen by the s_code and action
     * form fields, not by the path. It is built once when the class loads, from the value
     * ConstSetting.BASE_URL has at that moment, and each method copies it into a local requestURL
     * before use.
     */
    public static String REQUEST_URL= ConstSetting.BASE_URL + "/tipsee/api/sync.php";


    /**
     * The given context serves both the database helper and, through the static field, every
     * shared preferences lookup made by later requests.
     */
    public SyncData(Context c){
        // Assigning a static field through this means the new context also becomes the one used by
        // any SyncData created earlier.
        this.context = c;
        // One handle per instance, kept for the instance's lifetime and reused by every syncAdd
        // query.
        ctpRead = new DbHelper(c).getWritableDatabase();
        pubops= new PubOperations(c);
    }



    /**
     * Asks the server to turn syncing back on for the stored user id. The JSON reply is only
     * logged, so the result reflects the transport alone: false when the request throws
     * IOException, true otherwise, including when the reply is null or reports a failure.
     */
    public boolean reEnableSyncing(){
        Log.d("SYNCSERVICE", "reEnableSyncing");
        String requestURL = REQUEST_URL;
        try {
            // Mode 0 is Context.MODE_PRIVATE; the same preferences file is read by every request
            // method in this class.
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            // When no login id has been stored, the empty default is sent as user_id and the
            // request still goes out.
            String logged_id = pref.getString("login_response_id", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            // Paired with action re_enable below; no record fields follow, so the server receives
            // only the user id and these codes.
            multipart.addFormField("s_code","save_sync_setting"); //Sync Code
            multipart.addFormField("action","re_enable"); //action
            multipart.addFormField("devos","android"); //device os
            // Every request built in this class ends with this same literal pair, added after the
            // data fields and right before finish().
            multipart.addFormField("null", "null");

            // Sends the form and waits for the reply, which finish returns as a parsed JSON
            // object; the null check below guards the logging.
            JSONObject response = multipart.finish();
            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

            }





        } catch (IOException e) {
            // Only transport failures reach here; the trace is printed and the caller gets false.
            e.printStackTrace();
            return  false;
        }
        // Reached whenever no IOException was thrown, whatever the server answered.
        return true;

    }

    /**
     * Routes a sync type name, compared without regard to case, to one upload method and passes
     * syncAll through unchanged. For example "Tips" runs syncAddTips(syncAll) alone, and
     * "JOB_HISTORY" runs syncAddJobHistory. A name that matches no branch does nothing, and a null
     * syncType throws NullPointerException at the first equalsIgnoreCase.
     */
    public void startSyncing(String syncType, boolean syncAll) {
        // "overall" and "all" are two names for the same full pass through syncAll.
        if(syncType.equalsIgnoreCase("overall")) {
            syncAll(syncAll);
        }else if(syncType.equalsIgnoreCase("all")) {
            syncAll(syncAll);
        }else if(syncType.equalsIgnoreCase("tips")) {
            syncAddTips(syncAll);
        }else if(syncType.equalsIgnoreCase("client_tips")) {
            syncAddTipsClient(syncAll);
        }else if(syncType.equalsIgnoreCase("settings")) {
            syncAddSettings(syncAll);
        }else if(syncType.equalsIgnoreCase("job_history")) {
            syncAddJobHistory(syncAll);
        }else if(syncType.equalsIgnoreCase("check_settings")) {
            syncAddCheckSettings(syncAll);
        }else if(syncType.equalsIgnoreCase("features")) {
            syncAddFeatures(syncAll);
        }else if(syncType.equalsIgnoreCase("active_job_setup")) {
            syncAddActiveJobSetup(syncAll);
        }else if(syncType.equalsIgnoreCase("terminated_jobs")) {
            syncAddTerminatedJobs(syncAll);
        }else if(syncType.equalsIgnoreCase("default_job_setup")) {
            syncAddDefaultJobSetup(syncAll);
        }else if(syncType.equalsIgnoreCase("job_tip_outs")) {
            syncAddJobTipOuts(syncAll);
        }else if(syncType.equalsIgnoreCase("job_opt_track")) {
            syncAddJobOptTrack(syncAll);
        }else if(syncType.equalsIgnoreCase("job_tip_target")) {
            syncAddJobTipTarget(syncAll);
        }else if(syncType.equalsIgnoreCase("app_history")) {
            syncAddAppHistory(syncAll);
        } else if(syncType.equalsIgnoreCase("job_check_inout_details")){
            syncAddJobCheckInOutDetails(syncAll);
        } else if(syncType.equalsIgnoreCase("default_scheduler")){
            syncAddDefaultScheduler(syncAll);
        } else if(syncType.equalsIgnoreCase("reminder_day_details")){
            syncAddReminderDayDetails(syncAll);
        } else if(syncType.equalsIgnoreCase("reminder")){
            syncAddReminder(syncAll);
        } else if(syncType.equalsIgnoreCase("reminder_sign_inout")){
            syncAddReminderSignInOut(syncAll);
        } else if(syncType.equalsIgnoreCase("accumulated_paused_time")){
            syncAddAccumulatedPausedTime(syncAll);
        }


    }

    /**
     * Runs the nineteen table uploads one after another in a fixed order. IOException and
     * JSONException from a single row are caught inside the save methods and every syncAdd method
     * returns true, so one failing table does not skip the ones after it.
     */
    public void syncAll(boolean syncAll) {
        // Tips go first and accumulated paused time last. A runtime exception thrown inside any
        // step is not caught in this method, so it ends the remaining steps of the pass.
        syncAddTips(syncAll);
        syncAddTipsClient(syncAll);
        syncAddSettings(syncAll);
        syncAddJobHistory(syncAll);
        syncAddCheckSettings(syncAll);
        syncAddFeatures(syncAll);
        syncAddActiveJobSetup(syncAll);
        syncAddTerminatedJobs(syncAll);
        syncAddDefaultJobSetup(syncAll);
        syncAddJobTipOuts(syncAll);
        syncAddJobOptTrack(syncAll);
        syncAddJobTipTarget(syncAll);
        syncAddAppHistory(syncAll);
        syncAddJobCheckInOutDetails(syncAll);
        syncAddDefaultScheduler(syncAll);
        syncAddReminderDayDetails(syncAll);
        syncAddReminder(syncAll);
        syncAddReminderSignInOut(syncAll);
        syncAddAccumulatedPausedTime(syncAll);

    }

    /**
     * Uploads tips. With syncAll false it selects rows whose is_sync is 0; with syncAll true it
     * ignores is_sync and takes the 50 rows with the highest id. The text is "Select * from
     * tbltips " plus the clause, so syncAll true yields "Select * from tbltips  order by id DESC
     * LIMIT 50".
     */
    public boolean syncAddTips(boolean syncAll){
        Log.d("SYNCSERVICE", "starting syncAddTips()");
        String query = "Select * from tbltips ";

        if(syncAll == false) {
            query += " where is_sync = 0";
        }else{
            query+= " order by id DESC LIMIT 50";
        }
        // No bind arguments are used; the whole query text is fixed in this method.
        Cursor cursor= ctpRead.rawQuery(query, null);

        // Each nested check must pass before any row is sent; the loop below only starts on a
        // cursor already placed on its first row.
        if (cursor != null  ) {
            // moveToFirst returns false for an empty result, so no request goes out when nothing
            // matches the query.
            if (cursor.moveToFirst()) {
                Log.d("SYNCSERVICE", cursor.getCount() + " count syncAddTips()");

                // Each row becomes its own HTTP request through saveTipsData, in query order. The
                // save result is not examined, so the loop goes on to the next row whether or not
                // the last one was accepted.
                if(cursor.getCount() > 0){
                    do {
                        saveTipsData(cursor);
                    } while (cursor.moveToNext());
                }
            }
        }
        // Reports true whatever happened to the individual rows, so callers cannot learn from this
        // value how many were uploaded.
        return true;

    }

    /**
     * Same flow as syncAddTips but on tblclienttips. The syncAll branch appends only a space, so a
     * full pass uploads every client tip row with no limit and no ordering.
     */
    public boolean syncAddTipsClient(boolean syncAll){
        Log.d("SYNCSERVICE", "starting syncAddTipsClient()");
        String query = "Select * from tblclienttips ";

        if(syncAll == false) {
            query += " where is_sync = 0";
        }else{
            query+= " ";
        }
        Cursor cursor= ctpRead.rawQuery(query, null);

        if (cursor != null  ) {
            if (cursor.moveToFirst()) {

                if(cursor.getCount() > 0){
                    do {
                        saveTipsClientData(cursor);
                    } while (cursor.moveToNext());
                }
            }
        }
        return true;

    }

    /**
     * Uploads settings. The duplicate cleanup calls run before the SELECT is built, so the query
     * reads the table as it stands after that cleanup has run for each listed name.
     */
    public boolean syncAddSettings(boolean syncAll){
        Log.d("SYNCSERVICE", "starting syncAddSettings()");

        //fix duplicate settings before syncing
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

        // Example with syncAll false: "Select * from tblsetting  where is_sync = 0 group by
        // setting_name LIMIT 50". With syncAll true the where clause is absent, but the grouping
        // and the limit are still appended.
        String query = "Select * from tblsetting ";

        if(syncAll == false) {
            query += " where is_sync = 0";
        }else{
            query+= " ";
        }

        // GROUP BY with SELECT * makes SQLite return one row per setting_name, taking the other
        // columns from one row of each group. So at most one row per name is sent in a pass even
        // if duplicates remain, and that row's local id is the one later reported to
        // updateSyncStatus.
        query+= " group by setting_name";
        // Caps a pass at 50 setting names; with more unsynced names, the remainder wait for a
        // later pass.
        query+= " LIMIT 50";

        Cursor cursor= ctpRead.rawQuery(query, null);

        if (cursor != null  ) {
            if (cursor.moveToFirst()) {

                if(cursor.getCount() > 0){
                    do {
                        saveSettingData(cursor);
                    } while (cursor.moveToNext());
                }
            }
        }
        return true;

    }

    /**
     * Uploads job history. Unlike tips there is no limit in the syncAll case, so a full pass sends
     * every row of tbljhistory, one request each.
     */
    public boolean syncAddJobHistory(boolean syncAll){
        Log.d("SYNCSERVICE", "starting syncAddJobHistory()");
        String query = "Select * from tbljhistory ";

        if(syncAll == false) {
            query += " where is_sync = 0";
        }
        Cursor cursor= ctpRead.rawQuery(query, null);

        if (cursor != null  ) {
            if (cursor.moveToFirst()) {

                if(cursor.getCount() > 0){
                    do {
                        saveJobHistoryData(cursor);
                    } while (cursor.moveToNext());
                }
            }
        }
        return true;

    }

    /**
     * Uploads check settings, every row when syncAll is true. Each row's save reports success
     * through a call that carries no row id; see saveCheckSettingsData.
     */
    public boolean syncAddCheckSettings(boolean syncAll){
        Log.d("SYNCSERVICE", "starting syncAddCheckSettings()");
        String query = "Select * from tblchksettings ";

        if(syncAll == false) {
            query += " where is_sync = 0";
        }
        Cursor cursor= ctpRead.rawQuery(query, null);

        if (cursor != null  ) {
            if (cursor.moveToFirst()) {

                if(cursor.getCount() > 0){
                    do {
                        saveCheckSettingsData(cursor);
                    } while (cursor.moveToNext());
                }
            }
        }
        return true;

    }

    /**
     * Uploads features, either the unsynced rows or a small fixed batch.
     */
    public boolean syncAddFeatures(boolean syncAll){
        Log.d("SYNCSERVICE", "starting syncAddFeatures()");
        String query = "Select * from tblfeatures ";

        if(syncAll == false) {
            query += " where is_sync = 0";
        }else{
            // The cap of 10 has no ORDER BY, so which ten rows come back is up to SQLite, unlike
            // the newest-first order used for tips, active job setups and app history.
            query+= " LIMIT 10";
        }
        Cursor cursor= ctpRead.rawQuery(query, null);

        if (cursor != null  ) {
            if (cursor.moveToFirst()) {

                if(cursor.getCount() > 0){
                    do {
                        saveFeaturesData(cursor);
                    } while (cursor.moveToNext());
                }
            }
        }
        return true;
    }

    /**
     * Uploads active job setups; each row carries only its jhistory_id besides the sync fields.
     */
    public boolean syncAddActiveJobSetup(boolean syncAll){
        Log.d("SYNCSERVICE", "starting syncAddActiveJobSetup()");
        String query = "Select * from tblactivejobsetup ";

        if(syncAll == false) {
            query += " where is_sync = 0";
        }else{
            // A full pass takes the 10 rows with the highest ids, newest first.
            query+= " order by id DESC LIMIT 10";
        }
        Cursor cursor= ctpRead.rawQuery(query, null);

        if (cursor != null  ) {
            if (cursor.moveToFirst()) {

                if(cursor.getCount() > 0){
                    do {
                        saveActiveJobSetupData(cursor);
                    } while (cursor.moveToNext());
                }
            }
        }
        return true;
    }

    /**
     * Uploads terminated jobs. syncAll drops the is_sync filter and adds no limit, so every row is
     * sent.
     */
    public boolean syncAddTerminatedJobs(boolean syncAll){
        Log.d("SYNCSERVICE", "starting syncAddTerminatedJobs()");
        String query = "Select * from tblterminatedjobs ";

        if(syncAll == false) {
            query += " where is_sync = 0";
        }
        Cursor cursor= ctpRead.rawQuery(query, null);

        if (cursor != null  ) {
            if (cursor.moveToFirst()) {

                if(cursor.getCount() > 0){
                    do {
                        saveTerminatedJobsData(cursor);
                    } while (cursor.moveToNext());
                }
            }
        }
        return true;
    }

    /**
     * Uploads default job setups; with syncAll every row in tbldefaultjobsetup is sent, one
     * request per row.
     */
    public boolean syncAddDefaultJobSetup(boolean syncAll){
        Log.d("SYNCSERVICE", "starting syncAddDefaultJobSetup()");
        String query = "Select * from tbldefaultjobsetup ";

        if(syncAll == false) {
            query += " where is_sync = 0";
        }
        Cursor cursor= ctpRead.rawQuery(query, null);

        if (cursor != null  ) {
            if (cursor.moveToFirst()) {

                if(cursor.getCount() > 0){
                    do {
                        saveDefaultJobSetupData(cursor);
                    } while (cursor.moveToNext());
                }
            }
        }
        return true;
    }

    /**
     * Uploads job tip-out rows; the full pass has no limit.
     */
    public boolean syncAddJobTipOuts(boolean syncAll){
        Log.d("SYNCSERVICE", "starting syncAddJobTipOuts()");
        String query = "Select * from tbljobtipouts ";

        if(syncAll == false) {
            query += " where is_sync = 0";
        }
        Cursor cursor= ctpRead.rawQuery(query, null);

        if (cursor != null  ) {
            if (cursor.moveToFirst()) {

                if(cursor.getCount() > 0){
                    do {
                        saveJobTipOutsData(cursor);
                    } while (cursor.moveToNext());
                }
            }
        }
        return true;
    }

    /**
     * Uploads job option-track rows; the full pass has no limit.
     */
    public boolean syncAddJobOptTrack(boolean syncAll){
        Log.d("SYNCSERVICE", "starting syncAddJobOptTrack()");
        String query = "Select * from tbljobopttrack ";

        if(syncAll == false) {
            query += " where is_sync = 0";
        }
        Cursor cursor= ctpRead.rawQuery(query, null);

        if (cursor != null  ) {
            if (cursor.moveToFirst()) {

                if(cursor.getCount() > 0){
                    do {
                        saveJobOptTrackData(cursor);
                    } while (cursor.moveToNext());
                }
            }
        }
        return true;
    }

    /**
     * Uploads job tip-target rows; the full pass has no limit.
     */
    public boolean syncAddJobTipTarget(boolean syncAll){
        Log.d("SYNCSERVICE", "starting syncAddJobTipTarget()");
        String query = "Select * from tbljobtiptarget ";

        if(syncAll == false) {
            query += " where is_sync = 0";
        }
        Cursor cursor= ctpRead.rawQuery(query, null);

        if (cursor != null  ) {
            if (cursor.moveToFirst()) {

                if(cursor.getCount() > 0){
                    do {
                        saveJobTipTargetData(cursor);
                    } while (cursor.moveToNext());
                }
            }
        }
        return true;
    }

    /**
     * Uploads app history rows, each carrying a version value.
     */
    public boolean syncAddAppHistory(boolean syncAll){
        Log.d("SYNCSERVICE", "starting syncAddAppHistory()");
        String query = "Select * from tblapphistory ";

        if(syncAll == false) {
            query += " where is_sync = 0";
        }else{
            // A full pass takes the 10 rows with the highest ids, newest first.
            query+= " order by id DESC LIMIT 10";
        }
        Cursor cursor= ctpRead.rawQuery(query, null);

        if (cursor != null  ) {
            if (cursor.moveToFirst()) {

                if(cursor.getCount() > 0){
                    do {
                        saveAppHistoryData(cursor);
                    } while (cursor.moveToNext());
                }
            }
        }
        return true;
    }

    /**
     * Uploads check-in and check-out detail rows from TjobCheckInOutDetail, with no limit in the
     * full pass.
     */
    public boolean syncAddJobCheckInOutDetails(boolean syncAll){
        Log.d("SYNCSERVICE", "starting syncAddJobCheckInOutDetails()");
        String query = "Select * from TjobCheckInOutDetail ";

        if(syncAll == false) {
            query += " where is_sync = 0";
        }
        Cursor cursor= ctpRead.rawQuery(query, null);

        if (cursor != null  ) {
            if (cursor.moveToFirst()) {

                if(cursor.getCount() > 0){
                    do {
                        saveJobCheckInOutDetailsData(cursor);
                    } while (cursor.moveToNext());
                }
            }
        }
        return true;
    }

    /**
     * Uploads default scheduler rows from TDefaultScheduler, with no limit in the full pass.
     */
    public boolean syncAddDefaultScheduler(boolean syncAll){
        Log.d("SYNCSERVICE", "starting syncAddDefaultScheduler()");
        String query = "Select * from TDefaultScheduler ";

        if(syncAll == false) {
            query += " where is_sync = 0";
        }
        Cursor cursor= ctpRead.rawQuery(query, null);

        if (cursor != null  ) {
            if (cursor.moveToFirst()) {

                // Besides at least one row, this branch also requires the result to have at least
                // one column before any row is sent.
                if(cursor.getCount() > 0 && cursor.getColumnCount() > 0){
                    do {
                        saveDefaultSchedulerData(cursor);
                    } while (cursor.moveToNext());
                }
            }
        }
        return true;
    }

    /**
     * Uploads reminder day detail rows, with no limit in the full pass.
     */
    public boolean syncAddReminderDayDetails(boolean syncAll){
        Log.d("SYNCSERVICE", "starting syncAddReminderDayDetails()");
        String query = "Select * from TReminderDayDetails ";

        if(syncAll == false) {
            query += " where is_sync = 0";
        }
        Cursor cursor= ctpRead.rawQuery(query, null);

        if (cursor != null  ) {
            if (cursor.moveToFirst()) {

                if(cursor.getCount() > 0){
                    do {
                        saveReminderDayDetailsData(cursor);
                    } while (cursor.moveToNext());
                }
            }
        }
        return true;
    }

    /**
     * Uploads reminder rows, with no limit in the full pass.
     */
    public boolean syncAddReminder(boolean syncAll){
        Log.d("SYNCSERVICE", "starting syncAddReminder()");
        String query = "Select * from TReminder ";

        if(syncAll == false) {
            query += " where is_sync = 0";
        }
        Cursor cursor= ctpRead.rawQuery(query, null);

        if (cursor != null  ) {
            if (cursor.moveToFirst()) {

                if(cursor.getCount() > 0){
                    do {
                        saveReminderData(cursor);
                    } while (cursor.moveToNext());
                }
            }
        }
        return true;
    }

    /**
     * Uploads reminder sign-in and sign-out rows, with no limit in the full pass.
     */
    public boolean syncAddReminderSignInOut(boolean syncAll){
        Log.d("SYNCSERVICE", "starting syncAddReminderSignInOut()");
        String query = "Select * from TReminderSignInOut ";

        if(syncAll == false) {
            query += " where is_sync = 0";
        }
        Cursor cursor= ctpRead.rawQuery(query, null);

        if (cursor != null  ) {
            if (cursor.moveToFirst()) {

                if(cursor.getCount() > 0){
                    do {
                        saveReminderSignInOutData(cursor);
                    } while (cursor.moveToNext());
                }
            }
        }
        return true;
    }

    /**
     * Uploads accumulated paused time rows, with no limit in the full pass; it is the last step of
     * syncAll.
     */
    public boolean syncAddAccumulatedPausedTime(boolean syncAll){
        Log.d("SYNCSERVICE", "starting syncAddAccumulatedPausedTime()");
        String query = "Select * from TAccumulatedPausedTime ";

        if(syncAll == false) {
            query += " where is_sync = 0";
        }
        Cursor cursor= ctpRead.rawQuery(query, null);

        if (cursor != null  ) {
            if (cursor.moveToFirst()) {

                if(cursor.getCount() > 0){
                    do {
                        saveAccumulatedPausedTimeData(cursor);
                    } while (cursor.moveToNext());
                }
            }
        }
        return true;
    }

    /**
     * Posts the cursor's current tbltips row as s_code tips, action add, mapping local column
     * names to the server's form names, for example tipamt to tip_amount and tipdate to tip_date,
     * and including the row's current server_id. On a reply with is_success 1 it passes the local
     * id, the returned sync_timestamp and the returned server_id to updateSyncStatus. Returns
     * false only on IOException; a JSONException, a null reply or a non-success reply all return
     * true.
     */
    public boolean saveTipsData(Cursor cursor ){
        Log.d("SYNCSERVICE", "syncAddTips");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            // Read fresh for every row, so a login change between rows takes effect mid-pass.
            String logged_id = pref.getString("login_response_id", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            multipart.addFormField("s_code","tips"); //Sync Code
            multipart.addFormField("action","add"); //action
            multipart.addFormField("devos","android"); //device os
            // Every column named here must be in the selected row; getColumnIndex returns -1 for a
            // name that is not there. All values come from the row the caller's cursor is on, so
            // the cursor must stay on that row for the whole call.
            multipart.addFormField("server_id",cursor.getString(cursor.getColumnIndex("server_id")));
            multipart.addFormField("tip_amount",cursor.getString(cursor.getColumnIndex("tipamt")));
            multipart.addFormField("tip_date",cursor.getString(cursor.getColumnIndex("tipdate")));
            multipart.addFormField("tip_notes",cursor.getString(cursor.getColumnIndex("tipnotes")));
            multipart.addFormField("hours_worked",cursor.getString(cursor.getColumnIndex("hoursworked")));
            multipart.addFormField("week_no",cursor.getString(cursor.getColumnIndex("weekno")));
            multipart.addFormField("day_no",cursor.getString(cursor.getColumnIndex("dayno")));
            multipart.addFormField("job_no",cursor.getString(cursor.getColumnIndex("jobno")));
            multipart.addFormField("second_opt",cursor.getString(cursor.getColumnIndex("secondopt")));
            multipart.addFormField("third_opt",cursor.getString(cursor.getColumnIndex("thirdopt")));
            multipart.addFormField("client_name",cursor.getString(cursor.getColumnIndex("clientname")));
            multipart.addFormField("total_daily_sales",cursor.getString(cursor.getColumnIndex("totaldailysales")));
            multipart.addFormField("tax_estimation",cursor.getString(cursor.getColumnIndex("taxestimation")));
            multipart.addFormField("tipout_opt1",cursor.getString(cursor.getColumnIndex("tipoutopt1")));
            multipart.addFormField("tipout_opt2",cursor.getString(cursor.getColumnIndex("tipoutopt2")));
            multipart.addFormField("tipout_opt3",cursor.getString(cursor.getColumnIndex("tipoutopt3")));
            multipart.addFormField("tipout_opt4",cursor.getString(cursor.getColumnIndex("tipoutopt4")));
            multipart.addFormField("gross_pay",cursor.getString(cursor.getColumnIndex("grosspay")));
            multipart.addFormField("net_pay",cursor.getString(cursor.getColumnIndex("netpay")));
            multipart.addFormField("wage_selected",cursor.getString(cursor.getColumnIndex("wageselected")));
            multipart.addFormField("number_of_customers",cursor.getString(cursor.getColumnIndex("number_of_customers")));
            multipart.addFormField("tipoutopt1_chkbox",cursor.getString(cursor.getColumnIndex("tipoutopt1_chkbox")));
            multipart.addFormField("tipoutopt2_chkbox",cursor.getString(cursor.getColumnIndex("tipoutopt2_chkbox")));
            multipart.addFormField("tipoutopt3_chkbox",cursor.getString(cursor.getColumnIndex("tipoutopt3_chkbox")));
            multipart.addFormField("tipoutopt4_chkbox",cursor.getString(cursor.getColumnIndex("tipoutopt4_chkbox")));
            multipart.addFormField("null", "null");

            // Blocks until the reply has been read and parsed.
            JSONObject response = multipart.finish();
            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                // org.json getString throws JSONException when is_success is absent, which lands
                // in the catch below and still returns true. Android's getString also turns a
                // numeric 1 into "1", so either form counts as success.
                if(response.getString("is_success").equalsIgnoreCase("1")){
                    // Both values come from the reply; if either key is missing, getString throws
                    // before updateSyncStatus runs and the local row is left as it was.
                    String sync_timestamp= response.getString("sync_timestamp");
                    String server_id= response.getString("server_id");
                    // The row is identified by its local primary key, read from the same cursor
                    // position that supplied the form fields. Nothing else in this class changes
                    // the row after upload, so whether it leaves the is_sync = 0 selection depends
                    // on updateSyncStatus.
                    pubops.updateSyncStatus("tbltips", cursor.getInt(cursor.getColumnIndex("id")), sync_timestamp, server_id );
                }



            }




        } catch (IOException e) {
            // Transport failure: logged and printed, and false reports the failed request to the
            // caller.
            Log.d("error", " >>>> ");
            e.printStackTrace();
            return  false;
        } catch (JSONException e) {
            // A reply without the expected keys is only printed; the method still returns true
            // below.
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Mirrors saveTipsData field for field but posts s_code client_tips and reports success
     * against tblclienttips, so every upload column read there must also exist in tblclienttips.
     */
    public boolean saveTipsClientData(Cursor cursor ){
        Log.d("SYNCSERVICE", "saveTipsClientData");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "") ;
            String logged_email=pref.getString("login_response_email", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            multipart.addFormField("s_code","client_tips"); //Sync Code
            multipart.addFormField("action","add"); //action
            multipart.addFormField("devos","android"); //device os
            multipart.addFormField("server_id",cursor.getString(cursor.getColumnIndex("server_id")));
            multipart.addFormField("tip_amount",cursor.getString(cursor.getColumnIndex("tipamt")));
            multipart.addFormField("tip_date",cursor.getString(cursor.getColumnIndex("tipdate")));
            multipart.addFormField("tip_notes",cursor.getString(cursor.getColumnIndex("tipnotes")));
            multipart.addFormField("hours_worked",cursor.getString(cursor.getColumnIndex("hoursworked")));
            multipart.addFormField("week_no",cursor.getString(cursor.getColumnIndex("weekno")));
            multipart.addFormField("day_no",cursor.getString(cursor.getColumnIndex("dayno")));
            multipart.addFormField("job_no",cursor.getString(cursor.getColumnIndex("jobno")));
            multipart.addFormField("second_opt",cursor.getString(cursor.getColumnIndex("secondopt")));
            multipart.addFormField("third_opt",cursor.getString(cursor.getColumnIndex("thirdopt")));
            multipart.addFormField("client_name",cursor.getString(cursor.getColumnIndex("clientname")));
            multipart.addFormField("total_daily_sales",cursor.getString(cursor.getColumnIndex("totaldailysales")));
            multipart.addFormField("tax_estimation",cursor.getString(cursor.getColumnIndex("taxestimation")));
            multipart.addFormField("tipout_opt1",cursor.getString(cursor.getColumnIndex("tipoutopt1")));
            multipart.addFormField("tipout_opt2",cursor.getString(cursor.getColumnIndex("tipoutopt2")));
            multipart.addFormField("tipout_opt3",cursor.getString(cursor.getColumnIndex("tipoutopt3")));
            multipart.addFormField("tipout_opt4",cursor.getString(cursor.getColumnIndex("tipoutopt4")));
            multipart.addFormField("gross_pay",cursor.getString(cursor.getColumnIndex("grosspay")));
            multipart.addFormField("net_pay",cursor.getString(cursor.getColumnIndex("netpay")));
            multipart.addFormField("wage_selected",cursor.getString(cursor.getColumnIndex("wageselected")));
            multipart.addFormField("number_of_customers",cursor.getString(cursor.getColumnIndex("number_of_customers")));
            multipart.addFormField("tipoutopt1_chkbox",cursor.getString(cursor.getColumnIndex("tipoutopt1_chkbox")));
            multipart.addFormField("tipoutopt2_chkbox",cursor.getString(cursor.getColumnIndex("tipoutopt2_chkbox")));
            multipart.addFormField("tipoutopt3_chkbox",cursor.getString(cursor.getColumnIndex("tipoutopt3_chkbox")));
            multipart.addFormField("tipoutopt4_chkbox",cursor.getString(cursor.getColumnIndex("tipoutopt4_chkbox")));
            multipart.addFormField("null", "null");

            JSONObject response = multipart.finish();
            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                if(response.getString("is_success").equalsIgnoreCase("1")){
                    String sync_timestamp= response.getString("sync_timestamp");
                    String server_id= response.getString("server_id");
                    // Success is recorded on tblclienttips using that table's own local id.
                    pubops.updateSyncStatus("tblclienttips", cursor.getInt(cursor.getColumnIndex("id")), sync_timestamp, server_id );
                }



            }




        } catch (IOException e) {
            e.printStackTrace();
            return  false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Posts one setting's name and value with its server_id. The row that the grouped settings
     * query chose for a name is the one whose local id goes to updateSyncStatus here.
     */
    public boolean saveSettingData(Cursor cursor ){
        Log.d("SYNCSERVICE", "saveSettingData");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "") ;
            String logged_email=pref.getString("login_response_email", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            multipart.addFormField("s_code","settings"); //Sync Code
            multipart.addFormField("action","add"); //action
            multipart.addFormField("devos","android"); //device os
            multipart.addFormField("server_id",cursor.getString(cursor.getColumnIndex("server_id")));
            // The name and value are sent exactly as stored, both read as text from the cursor.
            multipart.addFormField("setting_name",cursor.getString(cursor.getColumnIndex("setting_name")));
            multipart.addFormField("setting_value",cursor.getString(cursor.getColumnIndex("setting_value")));
            multipart.addFormField("null", "null");

            JSONObject response = multipart.finish();
            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                if(response.getString("is_success").equalsIgnoreCase("1")){
                    String sync_timestamp= response.getString("sync_timestamp");
                    String server_id= response.getString("server_id");
                    pubops.updateSyncStatus("tblsetting", cursor.getInt(cursor.getColumnIndex("id")), sync_timestamp, server_id );
                }



            }




        } catch (IOException e) {
            e.printStackTrace();
            return  false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Posts a job history row. Besides server_id it sends the local primary key as pk_id, which
     * syncJobHistoryFromServer later writes back as the local id when it inserts the job on a
     * device that lacks it.
     */
    public boolean saveJobHistoryData(Cursor cursor ){
        Log.d("SYNCSERVICE", "saveJobHistoryData");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "") ;
            String logged_email=pref.getString("login_response_email", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            multipart.addFormField("s_code","job_history"); //Sync Code
            multipart.addFormField("action","add"); //action
            multipart.addFormField("devos","android"); //device os
            multipart.addFormField("server_id",cursor.getString(cursor.getColumnIndex("server_id")));
            // pk_id is the local id column read as text; the download side ignores it when the
            // server returns 0.
            multipart.addFormField("pk_id",cursor.getString(cursor.getColumnIndex("id")));
            multipart.addFormField("company",cursor.getString(cursor.getColumnIndex("company")));
            multipart.addFormField("startdate",cursor.getString(cursor.getColumnIndex("startdate")));
            multipart.addFormField("enddate",cursor.getString(cursor.getColumnIndex("enddate")));
            multipart.addFormField("colorcode",cursor.getString(cursor.getColumnIndex("colorcode")));
            multipart.addFormField("jobno",cursor.getString(cursor.getColumnIndex("jobno")));
            multipart.addFormField("basepay",cursor.getString(cursor.getColumnIndex("basepay")));
            multipart.addFormField("basepay_chkbox",cursor.getString(cursor.getColumnIndex("basepay_chkbox")));
            multipart.addFormField("commission_pay",cursor.getString(cursor.getColumnIndex("commission_pay")));
            multipart.addFormField("defaulthours",cursor.getString(cursor.getColumnIndex("defaulthours")));
            multipart.addFormField("default_start_time",cursor.getString(cursor.getColumnIndex("default_start_time")));
            multipart.addFormField("non_paid_minutes",cursor.getString(cursor.getColumnIndex("non_paid_minutes")));
            multipart.addFormField("commission_pay_chkbox",cursor.getString(cursor.getColumnIndex("commission_pay_chkbox")));
            multipart.addFormField("null", "null");

            JSONObject response = multipart.finish();
            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                if(response.getString("is_success").equalsIgnoreCase("1")){
                    String sync_timestamp= response.getString("sync_timestamp");
                    String server_id= response.getString("server_id");
                    // Success is recorded on tbljhistory by the same local id that was just sent
                    // as pk_id.
                    pubops.updateSyncStatus("tbljhistory", cursor.getInt(cursor.getColumnIndex("id")), sync_timestamp, server_id );
                }



            }




        } catch (IOException e) {
            e.printStackTrace();
            return  false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Posts only the setname column of a check settings row.
     */
    public boolean saveCheckSettingsData(Cursor cursor ){
        Log.d("SYNCSERVICE", "saveCheckSettingsData");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "") ;
            String logged_email=pref.getString("login_response_email", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            multipart.addFormField("s_code","check_settings"); //Sync Code
            multipart.addFormField("action","add"); //action
            multipart.addFormField("devos","android"); //device os
            multipart.addFormField("server_id",cursor.getString(cursor.getColumnIndex("server_id")));
            multipart.addFormField("setname",cursor.getString(cursor.getColumnIndex("setname")));
            multipart.addFormField("null", "null");

            JSONObject response = multipart.finish();
            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                if(response.getString("is_success").equalsIgnoreCase("1")){
                    String sync_timestamp= response.getString("sync_timestamp");
                    String server_id= response.getString("server_id");
                    // updateSyncStatusNoPrimaryId receives the table name, the returned timestamp
                    // and the server id, but not the id of the row just sent.
                    pubops.updateSyncStatusNoPrimaryId("tblchksettings", sync_timestamp, server_id );
                }



            }




        } catch (IOException e) {
            e.printStackTrace();
            return  false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Posts the subsdate column of a features row; as with check settings, success is reported
     * without a row id.
     */
    public boolean saveFeaturesData(Cursor cursor ){
        Log.d("SYNCSERVICE", "saveFeaturesData");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "") ;
            String logged_email=pref.getString("login_response_email", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            multipart.addFormField("s_code","features"); //Sync Code
            multipart.addFormField("action","add"); //action
            multipart.addFormField("devos","android"); //device os
            multipart.addFormField("server_id",cursor.getString(cursor.getColumnIndex("server_id")));
            multipart.addFormField("subsdate",cursor.getString(cursor.getColumnIndex("subsdate")));
            multipart.addFormField("null", "null");

            JSONObject response = multipart.finish();
            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                if(response.getString("is_success").equalsIgnoreCase("1")){
                    String sync_timestamp= response.getString("sync_timestamp");
                    String server_id= response.getString("server_id");
                    pubops.updateSyncStatusNoPrimaryId("tblfeatures", sync_timestamp, server_id );
                }



            }




        } catch (IOException e) {
            e.printStackTrace();
            return  false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Posts one active job setup row, whose only data field is jhistory_id.
     */
    public boolean saveActiveJobSetupData(Cursor cursor ){
        Log.d("SYNCSERVICE", "saveActiveJobSetupData");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "") ;
            String logged_email=pref.getString("login_response_email", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            multipart.addFormField("s_code","active_job_setup"); //Sync Code
            multipart.addFormField("action","add"); //action
            multipart.addFormField("devos","android"); //device os
            multipart.addFormField("server_id",cursor.getString(cursor.getColumnIndex("server_id")));
            multipart.addFormField("jhistory_id",cursor.getString(cursor.getColumnIndex("jhistory_id")));
            multipart.addFormField("null", "null");

            JSONObject response = multipart.finish();
            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                if(response.getString("is_success").equalsIgnoreCase("1")){
                    String sync_timestamp= response.getString("sync_timestamp");
                    String server_id= response.getString("server_id");
                    // Success is recorded against the row's local id in tblactivejobsetup.
                    pubops.updateSyncStatus("tblactivejobsetup", cursor.getInt(cursor.getColumnIndex("id")), sync_timestamp, server_id );
                }



            }




        } catch (IOException e) {
            e.printStackTrace();
            return  false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Posts the jhistory_id and termination_date of a terminated job row.
     */
    public boolean saveTerminatedJobsData(Cursor cursor ){
        Log.d("SYNCSERVICE", "saveTerminatedJobsData");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "") ;
            String logged_email=pref.getString("login_response_email", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            multipart.addFormField("s_code","terminated_jobs"); //Sync Code
            multipart.addFormField("action","add"); //action
            multipart.addFormField("devos","android"); //device os
            multipart.addFormField("server_id",cursor.getString(cursor.getColumnIndex("server_id")));
            multipart.addFormField("jhistory_id",cursor.getString(cursor.getColumnIndex("jhistory_id")));
            multipart.addFormField("termination_date",cursor.getString(cursor.getColumnIndex("termination_date")));
            multipart.addFormField("null", "null");

            JSONObject response = multipart.finish();
            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                if(response.getString("is_success").equalsIgnoreCase("1")){
                    String sync_timestamp= response.getString("sync_timestamp");
                    String server_id= response.getString("server_id");
                    pubops.updateSyncStatus("tblterminatedjobs", cursor.getInt(cursor.getColumnIndex("id")), sync_timestamp, server_id );
                }



            }




        } catch (IOException e) {
            e.printStackTrace();
            return  false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Posts the jhistory_id of a default job setup row.
     */
    public boolean saveDefaultJobSetupData(Cursor cursor ){
        Log.d("SYNCSERVICE", "saveDefaultJobSetupData");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "") ;
            String logged_email=pref.getString("login_response_email", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            multipart.addFormField("s_code","default_job_setup"); //Sync Code
            multipart.addFormField("action","add"); //action
            multipart.addFormField("devos","android"); //device os
            multipart.addFormField("server_id",cursor.getString(cursor.getColumnIndex("server_id")));
            multipart.addFormField("jhistory_id",cursor.getString(cursor.getColumnIndex("jhistory_id")));
            multipart.addFormField("null", "null");

            JSONObject response = multipart.finish();
            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                if(response.getString("is_success").equalsIgnoreCase("1")){
                    String sync_timestamp= response.getString("sync_timestamp");
                    String server_id= response.getString("server_id");
                    pubops.updateSyncStatus("tbldefaultjobsetup", cursor.getInt(cursor.getColumnIndex("id")), sync_timestamp, server_id );
                }



            }




        } catch (IOException e) {
            e.printStackTrace();
            return  false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Posts a tip-out row: jhistory_id plus tipoutvals, extratipout and the two percentage
     * columns, each sent as the text the cursor returns.
     */
    public boolean saveJobTipOutsData(Cursor cursor ){
        Log.d("SYNCSERVICE", "saveJobTipOutsData");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "") ;
            String logged_email=pref.getString("login_response_email", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            multipart.addFormField("s_code","job_tip_outs"); //Sync Code
            multipart.addFormField("action","add"); //action
            multipart.addFormField("devos","android"); //device os
            multipart.addFormField("server_id",cursor.getString(cursor.getColumnIndex("server_id")));
            multipart.addFormField("jhistory_id",cursor.getString(cursor.getColumnIndex("jhistory_id")));
            multipart.addFormField("tipoutvals",cursor.getString(cursor.getColumnIndex("tipoutvals")));
            multipart.addFormField("extratipout",cursor.getString(cursor.getColumnIndex("extratipout")));
            multipart.addFormField("to_percentages",cursor.getString(cursor.getColumnIndex("to_percentages")));
            multipart.addFormField("to_percentages_sales",cursor.getString(cursor.getColumnIndex("to_percentages_sales")));
            multipart.addFormField("null", "null");

            JSONObject response = multipart.finish();
            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                if(response.getString("is_success").equalsIgnoreCase("1")){
                    String sync_timestamp= response.getString("sync_timestamp");
                    String server_id= response.getString("server_id");
                    pubops.updateSyncStatus("tbljobtipouts", cursor.getInt(cursor.getColumnIndex("id")), sync_timestamp, server_id );
                }



            }




        } catch (IOException e) {
            e.printStackTrace();
            return  false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Posts a job option-track row: jhistory_id with optionaltracks, optionaltracks2 and
     * tx_extension.
     */
    public boolean saveJobOptTrackData(Cursor cursor ){
        Log.d("SYNCSERVICE", "saveJobOptTrackData");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "") ;
            String logged_email=pref.getString("login_response_email", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            multipart.addFormField("s_code","job_opt_track"); //Sync Code
            multipart.addFormField("action","add"); //action
            multipart.addFormField("devos","android"); //device os
            multipart.addFormField("server_id",cursor.getString(cursor.getColumnIndex("server_id")));
            multipart.addFormField("jhistory_id",cursor.getString(cursor.getColumnIndex("jhistory_id")));
            multipart.addFormField("optionaltracks",cursor.getString(cursor.getColumnIndex("optionaltracks")));
            multipart.addFormField("optionaltracks2",cursor.getString(cursor.getColumnIndex("optionaltracks2")));
            multipart.addFormField("tx_extension",cursor.getString(cursor.getColumnIndex("tx_extension")));
            multipart.addFormField("null", "null");

            JSONObject response = multipart.finish();
            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                if(response.getString("is_success").equalsIgnoreCase("1")){
                    String sync_timestamp= response.getString("sync_timestamp");
                    String server_id= response.getString("server_id");
                    pubops.updateSyncStatus("tbljobopttrack", cursor.getInt(cursor.getColumnIndex("id")), sync_timestamp, server_id );
                }



            }




        } catch (IOException e) {
            e.printStackTrace();
            return  false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Posts a job tip-target row: jhistory_id and its tiptargetsettings value.
     */
    public boolean saveJobTipTargetData(Cursor cursor ){
        Log.d("SYNCSERVICE", "saveJobTipTargetData");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "") ;
            String logged_email=pref.getString("login_response_email", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            multipart.addFormField("s_code","job_tip_target"); //Sync Code
            multipart.addFormField("action","add"); //action
            multipart.addFormField("devos","android"); //device os
            multipart.addFormField("server_id",cursor.getString(cursor.getColumnIndex("server_id")));
            multipart.addFormField("jhistory_id",cursor.getString(cursor.getColumnIndex("jhistory_id")));
            multipart.addFormField("tiptargetsettings",cursor.getString(cursor.getColumnIndex("tiptargetsettings")));
            multipart.addFormField("null", "null");

            JSONObject response = multipart.finish();
            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                if(response.getString("is_success").equalsIgnoreCase("1")){
                    String sync_timestamp= response.getString("sync_timestamp");
                    String server_id= response.getString("server_id");
                    pubops.updateSyncStatus("tbljobtiptarget", cursor.getInt(cursor.getColumnIndex("id")), sync_timestamp, server_id );
                }



            }




        } catch (IOException e) {
            e.printStackTrace();
            return  false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Posts an app history row, whose only data field is version.
     */
    public boolean saveAppHistoryData(Cursor cursor ){
        Log.d("SYNCSERVICE", "saveAppHistoryData");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "") ;
            String logged_email=pref.getString("login_response_email", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            multipart.addFormField("s_code","app_history"); //Sync Code
            multipart.addFormField("action","add"); //action
            multipart.addFormField("devos","android"); //device os
            multipart.addFormField("server_id",cursor.getString(cursor.getColumnIndex("server_id")));
            multipart.addFormField("version",cursor.getString(cursor.getColumnIndex("version")));
            multipart.addFormField("null", "null");

            JSONObject response = multipart.finish();
            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                if(response.getString("is_success").equalsIgnoreCase("1")){
                    String sync_timestamp= response.getString("sync_timestamp");
                    String server_id= response.getString("server_id");
                    pubops.updateSyncStatus("tblapphistory", cursor.getInt(cursor.getColumnIndex("id")), sync_timestamp, server_id );
                }



            }




        } catch (IOException e) {
            e.printStackTrace();
            return  false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Posts a check-in or check-out detail row. Start and end dates and times go as four separate
     * fields, followed by non_paid_minutes, note, job_id, is_actual_schedule and created_date; the
     * local primary key itself is not sent.
     */
    public boolean saveJobCheckInOutDetailsData(Cursor cursor ){
        Log.d("SYNCSERVICE", "saveJobCheckInOutDetailsData");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "") ;
            String logged_email=pref.getString("login_response_email", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            multipart.addFormField("s_code","job_check_inout_details"); //Sync Code
            multipart.addFormField("action","add"); //action
            multipart.addFormField("devos","android"); //device os
            multipart.addFormField("server_id",cursor.getString(cursor.getColumnIndex("server_id")));
            multipart.addFormField("job_start_date",cursor.getString(cursor.getColumnIndex("job_start_date")));
            multipart.addFormField("job_start_time",cursor.getString(cursor.getColumnIndex("job_start_time")));
            multipart.addFormField("job_ending_date",cursor.getString(cursor.getColumnIndex("job_ending_date")));
            multipart.addFormField("job_ending_time",cursor.getString(cursor.getColumnIndex("job_ending_time")));
            multipart.addFormField("non_paid_minutes",cursor.getString(cursor.getColumnIndex("non_paid_minutes")));
            multipart.addFormField("note",cursor.getString(cursor.getColumnIndex("note")));
            multipart.addFormField("job_id",cursor.getString(cursor.getColumnIndex("job_id")));
            multipart.addFormField("is_actual_schedule",cursor.getString(cursor.getColumnIndex("is_actual_schedule")));
            multipart.addFormField("created_date",cursor.getString(cursor.getColumnIndex("created_date")));
            multipart.addFormField("null", "null");

            JSONObject response = multipart.finish();
            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                if(response.getString("is_success").equalsIgnoreCase("1")){
                    String sync_timestamp= response.getString("sync_timestamp");
                    String server_id= response.getString("server_id");
                    // Success is recorded on TjobCheckInOutDetail by the row's local id, read from
                    // the cursor after the reply arrives.
                    pubops.updateSyncStatus("TjobCheckInOutDetail", cursor.getInt(cursor.getColumnIndex("id")), sync_timestamp, server_id );
                }


            }




        } catch (IOException e) {
            e.printStackTrace();
            return  false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Posts a default scheduler row: job_id, start time and date, number_of_hour, repeat_for_week
     * and the from and to dates.
     */
    public boolean saveDefaultSchedulerData(Cursor cursor ){
        Log.d("SYNCSERVICE", "saveDefaultSchedulerData");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "") ;
            String logged_email=pref.getString("login_response_email", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            multipart.addFormField("s_code","default_scheduler"); //Sync Code
            multipart.addFormField("action","add"); //action
            multipart.addFormField("devos","android"); //device os
            multipart.addFormField("server_id",cursor.getString(cursor.getColumnIndex("server_id")));
            multipart.addFormField("job_id",cursor.getString(cursor.getColumnIndex("job_id")));
            multipart.addFormField("start_time",cursor.getString(cursor.getColumnIndex("start_time")));
            multipart.addFormField("start_date",cursor.getString(cursor.getColumnIndex("start_date")));
            multipart.addFormField("number_of_hour",cursor.getString(cursor.getColumnIndex("number_of_hour")));
            multipart.addFormField("repeat_for_week",cursor.getString(cursor.getColumnIndex("repeat_for_week")));
            multipart.addFormField("from_date",cursor.getString(cursor.getColumnIndex("from_date")));
            multipart.addFormField("to_date",cursor.getString(cursor.getColumnIndex("to_date")));
            multipart.addFormField("null", "null");

            JSONObject response = multipart.finish();
            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                if(response.getString("is_success").equalsIgnoreCase("1")){
                    String sync_timestamp= response.getString("sync_timestamp");
                    String server_id= response.getString("server_id");
                    pubops.updateSyncStatus("TDefaultScheduler", cursor.getInt(cursor.getColumnIndex("id")), sync_timestamp, server_id );
                }


            }




        } catch (IOException e) {
            e.printStackTrace();
            return  false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Posts a reminder day detail row: scheduler_id, start_time, total_hour, day_name and the day
     * status.
     */
    public boolean saveReminderDayDetailsData(Cursor cursor ){
        Log.d("SYNCSERVICE", "saveReminderDayDetailsData");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "") ;
            String logged_email=pref.getString("login_response_email", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            multipart.addFormField("s_code","reminder_day_details"); //Sync Code
            multipart.addFormField("action","add"); //action
            multipart.addFormField("devos","android"); //device os
            multipart.addFormField("server_id",cursor.getString(cursor.getColumnIndex("server_id")));
            multipart.addFormField("scheduler_id",cursor.getString(cursor.getColumnIndex("scheduler_id")));
            multipart.addFormField("start_time",cursor.getString(cursor.getColumnIndex("start_time")));
            multipart.addFormField("total_hour",cursor.getString(cursor.getColumnIndex("total_hour")));
            multipart.addFormField("day_name",cursor.getString(cursor.getColumnIndex("day_name")));
            // The form field is day_status, while the column read from the cursor is spelled
            // day_Status.
            multipart.addFormField("day_status",cursor.getString(cursor.getColumnIndex("day_Status")));
            multipart.addFormField("null", "null");

            JSONObject response = multipart.finish();
            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                if(response.getString("is_success").equalsIgnoreCase("1")){
                    String sync_timestamp= response.getString("sync_timestamp");
                    String server_id= response.getString("server_id");
                    pubops.updateSyncStatus("TReminderDayDetails", cursor.getInt(cursor.getColumnIndex("id")), sync_timestamp, server_id );
                }


            }




        } catch (IOException e) {
            e.printStackTrace();
            return  false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Posts a reminder row tied to a scheduler: scheduler_id with the reminder type, before-type
     * and time.
     */
    public boolean saveReminderData(Cursor cursor ){
        Log.d("SYNCSERVICE", "saveReminderData");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "") ;
            String logged_email=pref.getString("login_response_email", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            multipart.addFormField("s_code","reminder"); //Sync Code
            multipart.addFormField("action","add"); //action
            multipart.addFormField("devos","android"); //device os
            multipart.addFormField("server_id",cursor.getString(cursor.getColumnIndex("server_id")));
            multipart.addFormField("scheduler_id",cursor.getString(cursor.getColumnIndex("scheduler_id")));
            multipart.addFormField("reminder_type",cursor.getString(cursor.getColumnIndex("reminder_type")));
            multipart.addFormField("reminder_before_type",cursor.getString(cursor.getColumnIndex("reminder_before_type")));
            multipart.addFormField("reminder_time",cursor.getString(cursor.getColumnIndex("reminder_time")));
            multipart.addFormField("null", "null");

            JSONObject response = multipart.finish();
            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                if(response.getString("is_success").equalsIgnoreCase("1")){
                    String sync_timestamp= response.getString("sync_timestamp");
                    String server_id= response.getString("server_id");
                    pubops.updateSyncStatus("TReminder", cursor.getInt(cursor.getColumnIndex("id")), sync_timestamp, server_id );
                }


            }




        } catch (IOException e) {
            e.printStackTrace();
            return  false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Posts a sign-in or sign-out reminder row, which is tied to checkinout_id instead of a
     * scheduler id and otherwise sends the same reminder fields as saveReminderData.
     */
    public boolean saveReminderSignInOutData(Cursor cursor ){
        Log.d("SYNCSERVICE", "saveReminderSignInOutData");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "") ;
            String logged_email=pref.getString("login_response_email", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            multipart.addFormField("s_code","reminder_sign_inout"); //Sync Code
            multipart.addFormField("action","add"); //action
            multipart.addFormField("devos","android"); //device os
            multipart.addFormField("server_id",cursor.getString(cursor.getColumnIndex("server_id")));
            multipart.addFormField("checkinout_id",cursor.getString(cursor.getColumnIndex("checkinout_id")));
            multipart.addFormField("reminder_type",cursor.getString(cursor.getColumnIndex("reminder_type")));
            multipart.addFormField("reminder_before_type",cursor.getString(cursor.getColumnIndex("reminder_before_type")));
            multipart.addFormField("reminder_time",cursor.getString(cursor.getColumnIndex("reminder_time")));
            multipart.addFormField("null", "null");

            JSONObject response = multipart.finish();
            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                if(response.getString("is_success").equalsIgnoreCase("1")){
                    String sync_timestamp= response.getString("sync_timestamp");
                    String server_id= response.getString("server_id");
                    pubops.updateSyncStatus("TReminderSignInOut", cursor.getInt(cursor.getColumnIndex("id")), sync_timestamp, server_id );
                }


            }




        } catch (IOException e) {
            e.printStackTrace();
            return  false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Posts an accumulated paused time row: pause_date, pause_minutes and job_id. It is the last
     * save method reached by syncAll.
     */
    public boolean saveAccumulatedPausedTimeData(Cursor cursor ){
        Log.d("SYNCSERVICE", "saveAccumulatedPausedTimeData");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "") ;
            String logged_email=pref.getString("login_response_email", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            multipart.addFormField("s_code","accumulated_paused_time"); //Sync Code
            multipart.addFormField("action","add"); //action
            multipart.addFormField("devos","android"); //device os
            multipart.addFormField("server_id",cursor.getString(cursor.getColumnIndex("server_id")));
            multipart.addFormField("pause_date",cursor.getString(cursor.getColumnIndex("pause_date")));
            multipart.addFormField("pause_minutes",cursor.getString(cursor.getColumnIndex("pause_minutes")));
            multipart.addFormField("job_id",cursor.getString(cursor.getColumnIndex("job_id")));
            multipart.addFormField("null", "null");

            JSONObject response = multipart.finish();
            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                if(response.getString("is_success").equalsIgnoreCase("1")){
                    String sync_timestamp= response.getString("sync_timestamp");
                    String server_id= response.getString("server_id");
                    pubops.updateSyncStatus("TAccumulatedPausedTime", cursor.getInt(cursor.getColumnIndex("id")), sync_timestamp, server_id );
                }


            }




        } catch (IOException e) {
            e.printStackTrace();
            return  false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }




    /**
     * Sends a delete for a record the server already knows, identified by its server id. Only tips
     * and job_history are recognised, compared without regard to case; any other type does
     * nothing. The local database is not touched by either path.
     */
    public void startDeleteSyncing(String id, String delete_type) {
        if(delete_type.equalsIgnoreCase("tips")) {
            syncDeleteTips(id);
        }else if(delete_type.equalsIgnoreCase("job_history")) {
            syncDeleteJobHistory(id);
        }

    }

    /**
     * Posts s_code tips, action delete, with the given server id. Returns false on IOException and
     * true otherwise; the reply is only logged, so a refusal by the server is not passed back to
     * the caller.
     */
    public boolean syncDeleteTips(String server_id){
        Log.d("SYNCSERVICE", "syncDeleteTips");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            multipart.addFormField("s_code","tips"); //Sync Code
            multipart.addFormField("action","delete"); //action
            multipart.addFormField("devos","android"); //device os
            // String.valueOf on a String argument passes a non-null id through unchanged and turns
            // null into the text "null".
            multipart.addFormField("server_id",String.valueOf(server_id)); //id where deleted
            multipart.addFormField("null", "null");

            // The reply is read only for logging and for the is_success lookup, which throws
            // JSONException when the key is absent.
            JSONObject response = multipart.finish();
            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                if(response.getString("is_success").equalsIgnoreCase("1")){

                }



            }




        } catch (IOException e) {
            e.printStackTrace();
            return  false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;

    }

    /**
     * Same request as syncDeleteTips with s_code job_history, except the id is handed straight to
     * addFormField without String.valueOf.
     */
    public boolean syncDeleteJobHistory(String server_id){
        Log.d("SYNCSERVICE", "syncDeleteJobHistory");
        String requestURL = REQUEST_URL;
        Log.d("SYNCSERVICE", "id="+server_id);
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            multipart.addFormField("s_code","job_history"); //Sync Code
            multipart.addFormField("action","delete"); //action
            multipart.addFormField("devos","android"); //device os
            multipart.addFormField("server_id",server_id); //id where delete
            multipart.addFormField("null", "null");

            JSONObject response = multipart.finish();
            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                if(response.getString("is_success").equalsIgnoreCase("1")){

                }



            }




        } catch (IOException e) {
            e.printStackTrace();
            return  false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;

    }


    /**
     * Runs the download merges in a fixed order: tips, settings, job history, app history, default
     * job setup, job option tracks and features. Each method catches its own IOException and
     * JSONException, so a failure in one still lets the following ones run.
     */
    public void startSyncingFromServer() {
        syncTipsFromServer();
        syncSettingFromServer();
        syncJobHistoryFromServer();

        syncAppHistoryFromServer();
        syncDefaultJobSetupFromServer();
        syncJobOptTrackFromServer();
        syncFeaturesFromServer();
    }


    /**
     * Asks the server for the user's tip records and merges the returned data array into tbltips
     * keyed by server id. Present locally with is_archived 1 means delete; present with any other
     * value means update; absent with is_archived 0 means insert; absent with any other value is
     * skipped. Example: an object with id 42 and is_archived 0 that checkIfDataExist reports
     * missing is inserted with server_id 42 and is_sync 1.
     */
    public void syncTipsFromServer(){
        Log.d("SYNCSERVICE", "syncTipsFromServer");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            multipart.addFormField("s_code","tips"); //Sync Code
            // action sync requests records instead of sending one, so no record fields are posted.
            multipart.addFormField("action","sync"); //action
            multipart.addFormField("devos","android"); //device os

            multipart.addFormField("null", "null");
            JSONObject response = multipart.finish();

            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                // A reply without is_success or data throws JSONException and the whole merge is
                // skipped.
                if(response.getString("is_success").equalsIgnoreCase("1")){
                    //save all data to tips

                    JSONArray jsonarray = response.getJSONArray("data");
                    // An empty array leaves the local table untouched.
                    if (jsonarray.length() > 0) {
                        // Objects are applied in array order. An exception on one object, such as
                        // a missing key, ends the loop with the earlier objects already applied
                        // and the later ones untouched.
                        for (int x = 0; x < jsonarray.length(); x++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(x);
                            Log.d("JSON", String.valueOf(jsonobject));

                            //check if id is existing
                            //if existing, check is_archived
                            //if is_archived, delete
                            //if not archived, do update
                            //if not existing, see if is_archived = 0, save

                            if(pubops.checkIfDataExist("tbltips", jsonobject.getString("id"))){ //id = server id
                                // The object's id is the server's id, checked against the local
                                // copies before any change.
                                Log.d("JSON", "existing");
                                //check if archived
                                if(jsonobject.getString("is_archived").equalsIgnoreCase("1")){
                                    //delete incoming
                                    Log.d("JSON", "delete existing");
                                    // Archived on the server and present here, so the local copy
                                    // is removed by server id.
                                    pubops.deleteDataFromServer("tbltips", jsonobject.getString("id")); //id = server id
                                }else {
                                    // Present and not archived: updateDataFromServer receives the
                                    // whole object, the server id and the new sync_timestamp.
                                    Log.d("JSON", "update existing");
                                    //do update
                                    pubops.updateDataFromServer(jsonobject, "tbltips", jsonobject.getString("id"), jsonobject.getString("sync_timestamp")); //id = server id
                                }
                            }else{
                                //check if not existing, see if is_archived = 0, save
                                if(jsonobject.getString("is_archived").equalsIgnoreCase("0")){
                                    // New to this device and live on the server, so a fresh row is
                                    // built from the object.
                                    Log.d("JSON", "not existing");
                                    ContentValues values = new ContentValues();
                                    // Stores the object's id as the row's server_id, the same
                                    // value later passed to checkIfDataExist, updateDataFromServer
                                    // and deleteDataFromServer for this record.
                                    values.put("server_id", jsonobject.getString("id"));
                                    values.put("sync_timestamp", jsonobject.getString("sync_timestamp"));
                                    // is_sync 1 keeps the row out of the is_sync = 0 selection of
                                    // the next upload pass, as long as saveDataFromServer stores
                                    // the values as given.
                                    values.put("is_sync", 1);
                                    Log.d("JSON", "DATE=" + jsonobject.getString("tipdate"));

                                    //the primary id is left for the device to create

                                    values.put("tipamt", jsonobject.getString("tipamt"));
                                    // Keys read here are the local column names such as tipamt and
                                    // tipdate, not the upload form names tip_amount and tip_date;
                                    // any missing key throws and stops the merge at this object.
                                    values.put("tipdate", jsonobject.getString("tipdate"));
                                    values.put("tipnotes",  jsonobject.getString("tipnotes"));
                                    values.put("hoursworked", jsonobject.getString("hoursworked"));
                                    values.put("weekno", jsonobject.getString("weekno"));
                                    values.put("dayno", jsonobject.getString("dayno"));
                                    values.put("jobno", jsonobject.getString("jobno"));
                                    values.put("secondopt", jsonobject.getString("secondopt"));
                                    values.put("thirdopt", jsonobject.getString("thirdopt"));
                                    values.put("clientname", jsonobject.getString("clientname"));
                                    values.put("totaldailysales", jsonobject.getString("totaldailysales"));
                                    values.put("taxestimation", jsonobject.getString("taxestimation"));
                                    values.put("tipoutopt1", jsonobject.getString("tipoutopt1"));
                                    values.put("tipoutopt2", jsonobject.getString("tipoutopt2"));
                                    values.put("tipoutopt3", jsonobject.getString("tipoutopt3"));
                                    values.put("tipoutopt4", jsonobject.getString("tipoutopt4"));
                                    values.put("grosspay", jsonobject.getString("grosspay"));
                                    values.put("netpay", jsonobject.getString("netpay"));
                                    values.put("wageselected", jsonobject.getString("wageselected"));
                                    values.put("number_of_customers", jsonobject.getString("number_of_customers"));
                                    values.put("tipoutopt1_chkbox", jsonobject.getString("tipoutopt1_chkbox"));
                                    values.put("tipoutopt2_chkbox", jsonobject.getString("tipoutopt2_chkbox"));
                                    values.put("tipoutopt3_chkbox", jsonobject.getString("tipoutopt3_chkbox"));
                                    values.put("tipoutopt4_chkbox", jsonobject.getString("tipoutopt4_chkbox"));


                                    // The result is only logged; a failed insert does not stop the
                                    // loop.
                                    if(pubops.saveDataFromServer("tbltips", values)){
                                        Log.d("JSON", "saved");
                                    }else{
                                        Log.d("JSON", "not saved");
                                    }

                                }
                            }

                        }
                    }

                }



            }

        } catch (IOException e) {
            // Network and JSON failures are printed and the method returns normally, so
            // startSyncingFromServer moves on to settings.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads settings with the same merge rules as tips, then runs the duplicate cleanup for
     * the fixed list of names once the merge is over.
     */
    public void syncSettingFromServer(){
        Log.d("SYNCSERVICE", "syncSettingFromServer");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            multipart.addFormField("s_code","settings"); //Sync Code
            multipart.addFormField("action","sync"); //action
            multipart.addFormField("devos","android"); //device os

            multipart.addFormField("null", "null");
            JSONObject response = multipart.finish();

            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                if(response.getString("is_success").equalsIgnoreCase("1")){

                    JSONArray jsonarray = response.getJSONArray("data");
                    if (jsonarray.length() > 0) {
                        for (int x = 0; x < jsonarray.length(); x++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(x);
                            Log.d("JSON", String.valueOf(jsonobject));

                            if(pubops.checkIfDataExist("tblsetting", jsonobject.getString("id"))){ //id = server id
                                //check if archived

                                if(jsonobject.getString("is_archived").equalsIgnoreCase("1")){
                                    //delete incoming
                                    pubops.deleteDataFromServer("tblsetting", jsonobject.getString("id")); //id = server id
                                }else {
                                    //do update
                                    pubops.updateDataFromServer(jsonobject, "tblsetting", jsonobject.getString("id"), jsonobject.getString("sync_timestamp")); //id = server id
                                }
                            }else{

                                //check if not existing, see if is_archived = 0, save
                                if(jsonobject.getString("is_archived").equalsIgnoreCase("0")){
                                    // A new setting row needs only the sync fields plus
                                    // setting_name and setting_value; its local id is left for the
                                    // insert to supply.
                                    ContentValues values = new ContentValues();
                                    values.put("server_id", jsonobject.getString("id"));
                                    values.put("sync_timestamp", jsonobject.getString("sync_timestamp"));
                                    values.put("is_sync", 1);

                                    values.put("setting_name", jsonobject.getString("setting_name"));
                                    values.put("setting_value", jsonobject.getString("setting_value"));


                                    // The insert result is ignored here, unlike the logged result
                                    // in the tips merge.
                                    pubops.saveDataFromServer("tblsetting", values);

                                }
                            }

                        }
                    }

                }



            }

        } catch (IOException e) {
            // Failures are printed and control falls through to the cleanup below instead of
            // leaving the method.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }




        //fix duplicate settings after syncing
        pubops.fixDuplicateSettings("background");
        // These calls sit after the try, so they run even when the request or parsing failed, and
        // they also run over any settings the merge has just inserted.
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
    }

    /**
     * Downloads job history with the same merge rules; new jobs may keep the local id they had on
     * the device that uploaded them.
     */
    public void syncJobHistoryFromServer(){
        Log.d("SYNCSERVICE", "syncJobHistoryFromServer");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            multipart.addFormField("s_code","job_history"); //Sync Code
            multipart.addFormField("action","sync"); //action
            multipart.addFormField("devos","android"); //device os

            multipart.addFormField("null", "null");
            JSONObject response = multipart.finish();

            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                if(response.getString("is_success").equalsIgnoreCase("1")){

                    JSONArray jsonarray = response.getJSONArray("data");
                    if (jsonarray.length() > 0) {
                        for (int x = 0; x < jsonarray.length(); x++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(x);
                            Log.d("JSON", String.valueOf(jsonobject));

                            if(pubops.checkIfDataExist("tbljhistory", jsonobject.getString("id"))){ //id = server id
                                //check if archived

                                if(jsonobject.getString("is_archived").equalsIgnoreCase("1")){
                                    //delete incoming
                                    pubops.deleteDataFromServer("tbljhistory", jsonobject.getString("id")); //id = server id
                                }else {
                                    //do update
                                    pubops.updateDataFromServer(jsonobject, "tbljhistory", jsonobject.getString("id"), jsonobject.getString("sync_timestamp")); //id = server id
                                }
                            }else{

                                //check if not existing, see if is_archived = 0, save
                                if(jsonobject.getString("is_archived").equalsIgnoreCase("0")){
                                    ContentValues values = new ContentValues();
                                    values.put("server_id", jsonobject.getString("id"));
                                    values.put("sync_timestamp", jsonobject.getString("sync_timestamp"));
                                    values.put("is_sync", 1);
                                    //PRIMARY KEY
                                    if (!jsonobject.getString("pk_id").equalsIgnoreCase("0")) {
                                        // A non-zero pk_id becomes the local primary key,
                                        // restoring the id the row had when saveJobHistoryData
                                        // sent it; with pk_id 0 the id is left for the insert to
                                        // supply. Example: pk_id "7" inserts the job with id 7,
                                        // while "0" adds no id value.
                                        values.put("id", jsonobject.getString("pk_id"));
                                    }
                                    values.put("company", jsonobject.getString("company"));
                                    values.put("startdate", jsonobject.getString("startdate"));
                                    values.put("enddate", jsonobject.getString("enddate"));
                                    values.put("basepay", jsonobject.getString("basepay"));
                                    values.put("basepay_chkbox", jsonobject.getString("basepay_chkbox"));
                                    values.put("jobno", jsonobject.getString("jobno"));
                                    values.put("colorcode", jsonobject.getString("colorcode"));
                                    values.put("commission_pay", jsonobject.getString("commission_pay"));
                                    values.put("commission_pay_chkbox", jsonobject.getString("commission_pay_chkbox"));
                                    values.put("defaulthours", jsonobject.getString("defaulthours"));
                                    values.put("default_start_time", jsonobject.getString("default_start_time"));
                                    values.put("non_paid_minutes", jsonobject.getString("non_paid_minutes"));

                                    // The insert result is not checked; the loop goes on to the
                                    // next object.
                                    pubops.saveDataFromServer("tbljhistory", values);

                                }
                            }

                        }
                    }

                }



            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads active job setups with the same merge rules; a new row gets only jhistory_id
     * besides the sync fields.
     */
    public void syncActiveJobSetupFromServer(){
        Log.d("SYNCSERVICE", "syncActiveJobSetupFromServer");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            multipart.addFormField("s_code","active_job_setup"); //Sync Code
            multipart.addFormField("action","sync"); //action
            multipart.addFormField("devos","android"); //device os

            multipart.addFormField("null", "null");
            JSONObject response = multipart.finish();

            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                if(response.getString("is_success").equalsIgnoreCase("1")){

                    JSONArray jsonarray = response.getJSONArray("data");
                    if (jsonarray.length() > 0) {
                        for (int x = 0; x < jsonarray.length(); x++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(x);
                            Log.d("JSON", String.valueOf(jsonobject));

                            if(pubops.checkIfDataExist("tblactivejobsetup", jsonobject.getString("id"))){ //id = server id
                                //check if archived

                                if(jsonobject.getString("is_archived").equalsIgnoreCase("1")){
                                    //delete incoming
                                    pubops.deleteDataFromServer("tblactivejobsetup", jsonobject.getString("id")); //id = server id
                                }else {
                                    //do update
                                    pubops.updateDataFromServer(jsonobject, "tblactivejobsetup", jsonobject.getString("id"), jsonobject.getString("sync_timestamp")); //id = server id
                                }
                            }else{

                                //check if not existing, see if is_archived = 0, save
                                if(jsonobject.getString("is_archived").equalsIgnoreCase("0")){
                                    ContentValues values = new ContentValues();
                                    values.put("server_id", jsonobject.getString("id"));
                                    values.put("sync_timestamp", jsonobject.getString("sync_timestamp"));
                                    values.put("is_sync", 1);

                                    // jhistory_id is copied as text from the object; a missing key
                                    // throws and ends the merge at this object.
                                    values.put("jhistory_id", jsonobject.getString("jhistory_id"));

                                    pubops.saveDataFromServer("tblactivejobsetup", values);

                                }
                            }

                        }
                    }

                }



            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads app history with the same merge rules; a new row carries only the version value.
     */
    public void syncAppHistoryFromServer(){
        Log.d("SYNCSERVICE", "syncAppHistoryFromServer");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            multipart.addFormField("s_code","app_history"); //Sync Code
            multipart.addFormField("action","sync"); //action
            multipart.addFormField("devos","android"); //device os

            multipart.addFormField("null", "null");
            JSONObject response = multipart.finish();

            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                if(response.getString("is_success").equalsIgnoreCase("1")){

                    JSONArray jsonarray = response.getJSONArray("data");
                    if (jsonarray.length() > 0) {
                        for (int x = 0; x < jsonarray.length(); x++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(x);
                            Log.d("JSON", String.valueOf(jsonobject));

                            if(pubops.checkIfDataExist("tblapphistory", jsonobject.getString("id"))){ //id = server id
                                //check if archived

                                if(jsonobject.getString("is_archived").equalsIgnoreCase("1")){
                                    //delete incoming
                                    pubops.deleteDataFromServer("tblapphistory", jsonobject.getString("id")); //id = server id
                                }else {
                                    //do update
                                    pubops.updateDataFromServer(jsonobject, "tblapphistory", jsonobject.getString("id"), jsonobject.getString("sync_timestamp")); //id = server id
                                }
                            }else{

                                //check if not existing, see if is_archived = 0, save
                                if(jsonobject.getString("is_archived").equalsIgnoreCase("0")){
                                    ContentValues values = new ContentValues();
                                    values.put("server_id", jsonobject.getString("id"));
                                    values.put("sync_timestamp", jsonobject.getString("sync_timestamp"));
                                    values.put("is_sync", 1);

                                    values.put("version", jsonobject.getString("version"));

                                    pubops.saveDataFromServer("tblapphistory", values);

                                }
                            }

                        }
                    }

                }



            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads default job setups with the same merge rules; a new row carries only jhistory_id.
     */
    public void syncDefaultJobSetupFromServer(){
        Log.d("SYNCSERVICE", "syncDefaultJobSetupFromServer");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            multipart.addFormField("s_code","default_job_setup"); //Sync Code
            multipart.addFormField("action","sync"); //action
            multipart.addFormField("devos","android"); //device os

            multipart.addFormField("null", "null");
            JSONObject response = multipart.finish();

            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                if(response.getString("is_success").equalsIgnoreCase("1")){

                    JSONArray jsonarray = response.getJSONArray("data");
                    if (jsonarray.length() > 0) {
                        for (int x = 0; x < jsonarray.length(); x++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(x);
                            Log.d("JSON", String.valueOf(jsonobject));

                            if(pubops.checkIfDataExist("tbldefaultjobsetup", jsonobject.getString("id"))){ //id = server id
                                //check if archived

                                if(jsonobject.getString("is_archived").equalsIgnoreCase("1")){
                                    //delete incoming
                                    pubops.deleteDataFromServer("tbldefaultjobsetup", jsonobject.getString("id")); //id = server id
                                }else {
                                    //do update
                                    pubops.updateDataFromServer(jsonobject, "tbldefaultjobsetup", jsonobject.getString("id"), jsonobject.getString("sync_timestamp")); //id = server id
                                }
                            }else{

                                //check if not existing, see if is_archived = 0, save
                                if(jsonobject.getString("is_archived").equalsIgnoreCase("0")){
                                    ContentValues values = new ContentValues();
                                    values.put("server_id", jsonobject.getString("id"));
                                    values.put("sync_timestamp", jsonobject.getString("sync_timestamp"));
                                    values.put("is_sync", 1);

                                    values.put("jhistory_id", jsonobject.getString("jhistory_id"));

                                    pubops.saveDataFromServer("tbldefaultjobsetup", values);

                                }
                            }

                        }
                    }

                }



            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads job option tracks with the same merge rules; a new row carries jhistory_id and the
     * three tracking columns.
     */
    public void syncJobOptTrackFromServer(){
        Log.d("SYNCSERVICE", "syncJobOptTrackFromServer");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            multipart.addFormField("s_code","job_opt_track"); //Sync Code
            multipart.addFormField("action","sync"); //action
            multipart.addFormField("devos","android"); //device os

            multipart.addFormField("null", "null");
            JSONObject response = multipart.finish();

            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                if(response.getString("is_success").equalsIgnoreCase("1")){

                    JSONArray jsonarray = response.getJSONArray("data");
                    if (jsonarray.length() > 0) {
                        for (int x = 0; x < jsonarray.length(); x++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(x);
                            Log.d("JSON", String.valueOf(jsonobject));

                            if(pubops.checkIfDataExist("tbljobopttrack", jsonobject.getString("id"))){ //id = server id
                                //check if archived

                                if(jsonobject.getString("is_archived").equalsIgnoreCase("1")){
                                    //delete incoming
                                    pubops.deleteDataFromServer("tbljobopttrack", jsonobject.getString("id")); //id = server id
                                }else {
                                    //do update
                                    pubops.updateDataFromServer(jsonobject, "tbljobopttrack", jsonobject.getString("id"), jsonobject.getString("sync_timestamp")); //id = server id
                                }
                            }else{

                                //check if not existing, see if is_archived = 0, save
                                if(jsonobject.getString("is_archived").equalsIgnoreCase("0")){
                                    ContentValues values = new ContentValues();
                                    values.put("server_id", jsonobject.getString("id"));
                                    values.put("sync_timestamp", jsonobject.getString("sync_timestamp"));
                                    values.put("is_sync", 1);

                                    values.put("jhistory_id", jsonobject.getString("jhistory_id"));
                                    values.put("optionaltracks", jsonobject.getString("optionaltracks"));
                                    values.put("optionaltracks2", jsonobject.getString("optionaltracks2"));
                                    values.put("tx_extension", jsonobject.getString("tx_extension"));

                                    pubops.saveDataFromServer("tbljobopttrack", values);

                                }
                            }

                        }
                    }

                }



            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads features with the same merge rules and is the last step of startSyncingFromServer.
     */
    public void syncFeaturesFromServer() {
        Log.d("SYNCSERVICE", "syncFeaturesFromServer");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref = context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "");
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id", logged_id);
            multipart.addFormField("s_code", "features"); //Sync Code
            multipart.addFormField("action", "sync"); //action
            multipart.addFormField("devos", "android"); //device os

            multipart.addFormField("null", "null");
            JSONObject response = multipart.finish();

            if (response != null) {
                Log.d("JSON", String.valueOf(response));

                if (response.getString("is_success").equalsIgnoreCase("1")) {

                    JSONArray jsonarray = response.getJSONArray("data");
                    if (jsonarray.length() > 0) {
                        for (int x = 0; x < jsonarray.length(); x++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(x);
                            Log.d("JSON", String.valueOf(jsonobject));

                            if (pubops.checkIfDataExist("tblfeatures", jsonobject.getString("id"))) { //id = server id
                                //check if archived

                                if (jsonobject.getString("is_archived").equalsIgnoreCase("1")) {
                                    //delete incoming
                                    pubops.deleteDataFromServer("tblfeatures", jsonobject.getString("id")); //id = server id
                                } else {
                                    //do update
                                    pubops.updateDataFromServer(jsonobject, "tblfeatures", jsonobject.getString("id"), jsonobject.getString("sync_timestamp")); //id = server id
                                }
                            } else {

                                //check if not existing, see if is_archived = 0, save
                                if (jsonobject.getString("is_archived").equalsIgnoreCase("0")) {
                                    ContentValues values = new ContentValues();
                                    values.put("server_id", jsonobject.getString("id"));
                                    values.put("sync_timestamp", jsonobject.getString("sync_timestamp"));
                                    values.put("is_sync", 1);
                                    // subsdate is the only data column set for a new features row;
                                    // the other columns are left to the table's defaults.
                                    values.put("subsdate", jsonobject.getString("subsdate"));

                                    pubops.saveDataFromServer("tblfeatures", values);

                                }
                            }

                        }
                    }

                }


            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks the server to clear this user's data, with s_code clear_data and action none, and only
     * when the reply has is_success 1 empties the same nineteen local tables the upload pass
     * reads. Returns false on IOException and true otherwise, so true alone does not show that the
     * local tables were emptied.
     */
    public boolean startClearingData(){
        Log.d("SYNCSERVICE", "startClearingData");
        String requestURL = REQUEST_URL;
        try {
            SharedPreferences pref =  context.getSharedPreferences("TIPSEE", 0);

            String logged_id = pref.getString("login_response_id", "") ;
            MultipartUtility multipart = new MultipartUtility(requestURL, "UTF-8");
            multipart.addFormField("user_id",logged_id);
            // action none is sent because the server is told what to do by s_code alone.
            multipart.addFormField("s_code","clear_data"); //Sync Code
            multipart.addFormField("action","none"); //action
            multipart.addFormField("devos","android"); //device os
            multipart.addFormField("null", "null");

            JSONObject response = multipart.finish();
            if(response != null)
            {
                Log.d("JSON",String.valueOf(response));

                // Any other is_success value leaves every local table as it was.
                if(response.getString("is_success").equalsIgnoreCase("1")){

                    // Local clearing runs only after the server confirms, table by table in this
                    // order, each through pubops.clearData.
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


                }



            }




        } catch (IOException e) {
            // A transport failure returns false before any local table is cleared.
            e.printStackTrace();
            return  false;
        } catch (JSONException e) {
            // A reply without is_success lands here before any clearData call, and the method
            // still returns true.
            e.printStackTrace();
        }
        // Reached on success, on a non-success reply and after a JSONException alike.
        return true;

    }



}
