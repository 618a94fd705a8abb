/*
 * A settings screen for "optional tracks": three tip categories, each with an on/off flag and a
 * label, a total daily sales flag and label, and a tax estimation percent. onCreateView splits the
 * strings from pubops.pullopttracks() and pullopttracks2() on '|' and fills the widgets, reading
 * six fields and three fields, the layout the save handler writes. It also updates several
 * navigation fields on the hosting MainActivity. The save button turns the widgets back into the
 * two pipe strings. It writes them to tblsetting, and also to tbljobopttrack for the active job
 * id, then opens CalendarFragment.
 */
package com.obmevo.tipsee;

import android.app.Fragment;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The widget fields are looked up in onCreateView and read later by the save listener;
 * taxestimation_value mirrors the tx_extension setting.
 */
public class OptTrack extends Fragment {
    PubOperations pubops;
    String  taxestimation_value;
    SQLiteDatabase database;
    CheckBox cbcashtips,cbcc,cbdept,cbtaxestimation,cbtotaldailysales;
    EditText txtcashtips,txtcc,txtdept,txttaxestimation,txttotaldailysales;
    View mv;

    @Override public View onCreateView(LayoutInflater newly_layout, ViewGroup newly_inflate, Bundle saved_data) {
        mv = newly_layout.inflate(R.layout.opttrackitems, newly_inflate, false);

        pubops = new PubOperations(getActivity(), getFragmentManager());

        // Opening the lock fragment does not end this method; the rest of onCreateView still runs
        // and returns the view.
        if(pubops.is_feature_payed() == false) {
            pubops.gotofragment(new LockFeatureFragment(), new String[0], new String[0], new String[0], new int[0]);
        }
        pubops.is_interstitial_subscriber();


        DbHelper dbHelper = new DbHelper(getActivity());
        // The writable database opened here is also used by the save listener for all its updates
        // and inserts.
        database = dbHelper.getWritableDatabase();

        ((MainActivity) getActivity()).hideCalendarNavigator();
        // CHECK IF OPT TRACKS EXIST
        if (pubops.checkIfJobOptTrackExist(pubops.getActiveJobId())){

        pubops.getJobOptTrackData(pubops.getActiveJobId());
        }
        Log.d("HEREEEE","AAAAA");
        String defaults = "0" + "|" + "Cash Tips" + "|" + "0" + "|" + "Tips Paid By Credit Card" + "|" + "0" + "|" + "Tips From Other Department"  ;

        String currentSetting2 = "0" + "|" + "1" + "|" + "8";
        // QUERY FIRST FROM THE DB IF A RECORD IS AVAILABLE UPDATE ELSE INSERT
        Cursor pull = database.rawQuery("select setting_value from tblsetting where setting_name='optionaltracks'", null);

        ContentValues contentvalues = new ContentValues();
        // The default shows the six-field layout of flag, label, flag, label, flag, label, with
        // "1" meaning the track is enabled.
        String currentSetting  = pubops.getsettings("optionaltracks", "1|Cash Tips|1|Paid By Credit Card|1|Tips From Other Department");
        contentvalues.put("setting_value", currentSetting);
        // moveToFirst succeeds only when the query returned a row, so inside this branch
        // getCount() is at least 1.
        if (pull.moveToFirst()) {
            int t = pull.getCount();

            if(t > 0){
                // UPDATE : currently no update needed.

            }else{
                //INSERT
                contentvalues.put("setting_name", "optionaltracks");
            }


        }else{
            //INSERT
            contentvalues.put("setting_name", "optionaltracks");

        }

        pull.close();




        Cursor pull2 = database.rawQuery("select setting_value from tblsetting where setting_name='optionaltracks2'", null);

        ContentValues contentvalues2 = new ContentValues();
        // Default for the three-field string: total daily sales flag 0, tax estimation flag 1, tax
        // percent 8.
        currentSetting2  = pubops.getsettings("optionaltracks2", "0|1|8");
        contentvalues2.put("setting_value", currentSetting2);
        if (pull2.moveToFirst()) {
            int t = pull2.getCount();

            if(t > 0){
                // UPDATE : currently no update needed.

            }else{
                //INSERT
                contentvalues2.put("setting_name", "optionaltracks2");
            }


        }else{
            //INSERT
            contentvalues2.put("setting_name", "optionaltracks2");

        }
        pull2.close();



        // Writes back tx_extension with its current value, or with "Total Daily Sales" when
        // getsettings falls back to that default.
        pubops.changesettings("tx_extension",pubops.getsettings("tx_extension", "Total Daily Sales"));




        ContentValues cv_insert_jobopttrack;

        cv_insert_jobopttrack = new ContentValues();
        cv_insert_jobopttrack.put("jhistory_id",pubops.getActiveJobId());
        cv_insert_jobopttrack.put("optionaltracks",currentSetting);
        cv_insert_jobopttrack.put("optionaltracks2","0|1|8");
        cv_insert_jobopttrack.put("tx_extension","Total Daily Sales");

        // Check if the job opt track already exists
        pubops.checkIfJobOptTrackExist(pubops.getActiveJobId());


        String cashtips = "";
        // Both strings are split on '|' below and indexed by position, so they need at least six
        // and three fields.
        cashtips = pubops.pullopttracks();
        String opttracks2 = pubops.pullopttracks2();




        cbcashtips = (CheckBox) mv.findViewById(R.id.cbcashtips);
        txtcashtips = (EditText) mv.findViewById(R.id.txtcashtips);

        cbcc = (CheckBox) mv.findViewById(R.id.cbcc);
        txtcc = (EditText) mv.findViewById(R.id.txtcc);

        cbdept = (CheckBox) mv.findViewById(R.id.cbdept);
        txtdept = (EditText) mv.findViewById(R.id.txtdept);
        cbtotaldailysales    = (CheckBox) mv.findViewById(R.id.cbtotaldailysales);
        txttotaldailysales = (EditText) mv.findViewById(R.id.txttotaldailysales);
        cbtaxestimation    = (CheckBox) mv.findViewById(R.id.cbtaxestimation);
        txttaxestimation = (EditText) mv.findViewById(R.id.txttaxestimation);

        // The tax estimation box is forced on and hidden, so the save handler writes "1" as the
        // middle field of optionaltracks2.
        cbtaxestimation.setChecked(true);
        cbtaxestimation.setVisibility(View.GONE );

        // The separator is escaped because split takes a regex and a bare '|' would be
        // alternation; split drops trailing empty strings, so a final empty label leaves fewer
        // than six items.
        String[] all_items = cashtips.split("\\|");
        String[] all_items2 = opttracks2.split("\\|");
        taxestimation_value  = pubops.getsettings("tx_extension", "Total Daily Sales");

        txttotaldailysales.setText(taxestimation_value);

        // parseInt expects each flag field to be an integer; anything else throws
        // NumberFormatException.
        if (Integer.parseInt(all_items2[0]) == 1)
            cbtotaldailysales.setChecked(true);
        else
            cbtotaldailysales.setChecked(false);

        cbdept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("checkbox clicked");
            }
        });

        // Example: "8" shows "8", "0" shows an empty box, and a value isNumber rejects shows "0".
        if (pubops.isNumber(all_items2[2])){
            txttaxestimation.setText(Double.parseDouble(all_items2[2])  > 0 ?  all_items2[2] : "");
        }
        else{
            txttaxestimation.setText("0");
        }


        // The flags sit at even indexes 0, 2 and 4, and the matching labels at 1, 3 and 5 are put
        // into the text boxes further down.
        if (Integer.parseInt(all_items[0]) == 1)
            cbcashtips.setChecked(true);
        else
            cbcashtips.setChecked(false);

        if (Integer.parseInt(all_items[2]) == 1)
            cbcc.setChecked(true);
        else
            cbcc.setChecked(false);

        if (Integer.parseInt(all_items[4]) == 1)
            cbdept.setChecked(true);
        else
            cbdept.setChecked(false);




        // load selected job:
        TextView lbl_selected_job = (TextView) mv.findViewById(R.id.lbl_selected_job);
        lbl_selected_job.setText("Selected Job: " + pubops.getActiveJobName(pubops.getActiveJobId()));


        ((MainActivity) getActivity()).show_all_records = true;

        // selected_others is used once: it turns off show_all_records and is reset to false.
        if (((MainActivity) getActivity()).selected_others == true){
            ((MainActivity) getActivity()).show_all_records = false;
            ((MainActivity) getActivity()).selected_others = false;
            lbl_selected_job.setText("Selected Job: " + pubops.getActiveJobName(pubops.getActiveJobId()));
        }

        // Any dialog left open on MainActivity is closed when this page opens.
        if(((MainActivity) getActivity()).global_dialog != null){
            ((MainActivity) getActivity()).global_dialog.dismiss();
            if (((MainActivity) getActivity()).show_dialog_again == true){

            }
        }
        ((MainActivity) getActivity()).show_dialog_again = false;
        ((MainActivity) getActivity()).show_view_all = false;
        ((MainActivity) getActivity()).selected_page = "opt_track";

        txtcashtips.setText(all_items[1]);
        txtcc.setText(all_items[3]);
        txtdept.setText(all_items[5]);

        Button saved = (Button)mv.findViewById(R.id.saveoptitems);
        saved.setOnClickListener(new View.OnClickListener() {
            public void onClick(View contextView) {
                // i stays -1 only if insert fails; update returns a row count, so an update never
                // leaves -1 here.
                long i = -1;
                String cashTipsVal = "";
                String  saved_cashtips = "";

                saved_cashtips = "";

                if(cbcashtips.isChecked() == true)
                    cashTipsVal = "1";
                else
                    cashTipsVal = "0";
                // Example: cash tips checked with an empty label, card unchecked with "Card", dept
                // checked with "Bar" gives "1|Cash Tips|0|Card|1|Bar"; a blank label falls back to
                // its default text.
                if (txtcashtips.getText().toString().trim().compareTo("") == 0)
                    saved_cashtips  = cashTipsVal + "|" + "Cash Tips";
                else
                    saved_cashtips  = cashTipsVal + "|" + txtcashtips.getText().toString().replace("|", "");

                if(cbcc.isChecked() == true)
                    saved_cashtips =  saved_cashtips + "|" + "1";
                else
                    saved_cashtips =  saved_cashtips + "|" + "0" ;
                if (txtcc.getText().toString().trim().compareTo("") == 0)
                    saved_cashtips =  saved_cashtips + "|" + "Tips Paid By Credit Card";
                else
                    saved_cashtips =  saved_cashtips + "|" + txtcc.getText().toString().replace("|", "");

                if(cbdept.isChecked() == true)
                    saved_cashtips =  saved_cashtips + "|" + "1";
                else
                    saved_cashtips =  saved_cashtips + "|" + "0"  ;
                if (txtdept.getText().toString().trim().compareTo("") == 0)
                    saved_cashtips =  saved_cashtips + "|" + "Tips From Other Department";
                else
                    saved_cashtips =  saved_cashtips + "|" + txtdept.getText().toString().replace("|", "");

                // QUERY FIRST FROM THE DB IF A RECORD IS AVAILABLE UPDATE ELSE INSERT
                Cursor pull = database.rawQuery("select setting_value from tblsetting where setting_name='optionaltracks'", null);

                ContentValues contentvalues = new ContentValues();
                contentvalues.put("setting_value", saved_cashtips);
                // Upsert: an existing row is updated and marked is_sync 0, otherwise a new row
                // named optionaltracks is inserted.
                if (pull.moveToFirst()) {
                    int t = pull.getCount();

                    if(t > 0){
                        //UPDATE
                        contentvalues.put("is_sync", 0);
                        i = database.update("tblsetting", contentvalues, " setting_name='optionaltracks'", null);

                    }else{
                        //INSERT
                        contentvalues.put("setting_name", "optionaltracks");

                        i = database.insert("tblsetting",null, contentvalues);

                    }


                }else{
                    //INSERT
                    contentvalues.put("setting_name", "optionaltracks");

                    i = database.insert("tblsetting",null, contentvalues);

                }
                String message = "";
                // When i is -1 the message stays empty, and the toast below shows empty text.
                if (i != -1) {
                    message = "Optional Track Items Saved";
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                pull.close();

                String tx_check = "";
                String taxestimation_iTrack = "";
                String taxestimation_percent = "";


                // The three flags and the percent below form optionaltracks2, for example "1|1|8".
                if (cbtotaldailysales.isChecked() == true)
                    tx_check = "1" ;
                else
                    tx_check = "0" ;

                if (cbtaxestimation.isChecked() == true)
                    taxestimation_iTrack = "1" ;
                else
                    taxestimation_iTrack = "0" ;

                // An empty box becomes "0", so parseDouble below gets a number; other non-numeric
                // text makes parseDouble throw.
                if (txttaxestimation.getText().toString().compareTo("") != 0)
                    taxestimation_percent =  txttaxestimation.getText().toString();
                else
                    taxestimation_percent =  "0";

                // tx_extension and the optionaltracks row are saved before the percent check, so
                // they are stored even when the percent is rejected.
                String browse_result =  txttotaldailysales.getText().toString();

                taxestimation_value = browse_result;
                pubops.changesettings("tx_extension",taxestimation_value);


                // Example: "8" gives 8.0, which passes; "99" or "150" fails, skipping the per-job
                // row and optionaltracks2 and keeping the user on this page.
                if (Double.parseDouble(taxestimation_percent) < 99) {
                ContentValues cv_jobopttrack = new ContentValues();
                cv_jobopttrack.put("jhistory_id",pubops.getActiveJobId());
                cv_jobopttrack.put("optionaltracks",saved_cashtips);
                cv_jobopttrack.put("optionaltracks2",tx_check + "|" + taxestimation_iTrack + "|" + taxestimation_percent);
                cv_jobopttrack.put("tx_extension",taxestimation_value);
                // Check if the job opt track already exists
                if (pubops.checkIfJobOptTrackExist(pubops.getActiveJobId())) {
                    // Update the existing record
                    cv_jobopttrack.put("is_sync", 0);
                    // The job id is concatenated into the where clause, so the update touches only
                    // the row for the active job.
                    database.update("tbljobopttrack", cv_jobopttrack, "jhistory_id=" + pubops.getActiveJobId(), null);
                } else {
                    // Insert a new record
                    database.insert("tbljobopttrack", null, cv_jobopttrack);
                }
                }

                // QUERY FIRST FROM THE DB IF A RECORD IS AVAILABLE UPDATE ELSE INSERT

                if (Double.parseDouble(taxestimation_percent) < 99) {
                        // Same upsert as optionaltracks, applied to the three-field string; it
                        // runs only after the per-job row has been written.
                        Cursor pull2 = database.rawQuery("select setting_value from tblsetting where setting_name='optionaltracks2'", null);

                        ContentValues contentvalues2 = new ContentValues();
                        contentvalues2.put("setting_value", tx_check + "|" + taxestimation_iTrack + "|" + taxestimation_percent);
                        if (pull2.moveToFirst()) {
                            int t = pull2.getCount();

                            if (t > 0) {
                                //UPDATE

                                contentvalues2.put("is_sync", 0);

                                database.update("tblsetting", contentvalues2, "setting_name='optionaltracks2'", null);

                            } else {
                                //INSERT
                                contentvalues2.put("setting_name", "optionaltracks2");

                                database.insert("tblsetting", null, contentvalues2);

                            }


                        } else {
                            //INSERT
                            contentvalues2.put("setting_name", "optionaltracks2");

                            database.insert("tblsetting", null, contentvalues2);

                        }

                        pull2.close();

                    // The page moves to CalendarFragment only after both writes succeed the
                    // percent check.
                    Fragment main = new CalendarFragment();
                    String[] f_place_holder = {};
                    String[] f_vals = {};
                    String[] f_keys = {};
                    int[] f_boolean = {};
                    pubops.gotofragment(main, f_place_holder, f_vals, f_keys, f_boolean);
                }else {
                    // Shown when the percent is 99 or more; nothing more is written for
                    // optionaltracks2 or the job.
                    Toast.makeText(getActivity(), "Tax Estimation Should Be A 2 Digit Number", Toast.LENGTH_SHORT).show();

                }
            }
        });


        return mv;
    }

}
