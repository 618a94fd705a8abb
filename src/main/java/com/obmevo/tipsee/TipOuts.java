/*
 * Builds the tip-out settings screen for the active job. On creation it copies the job's saved
 * tip-out strings from tbljobtipouts into the matching tblsetting rows, or writes defaults there
 * when the job has none, then reads them back through pubops to fill the form. Each setting is a
 * pipe-separated string: tipoutvals holds flag|label pairs for three roles, extratipout one
 * flag|label pair for a fourth option, and the two percentage settings hold four numbers each.
 * Saving writes the form to both tables, stores the two-checkbox choice and opens the calendar
 * screen.
 */
package com.obmevo.tipsee;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class TipOuts extends Fragment {

	/**
	 * Inflated root view; every findViewById lookup in this fragment goes through it.
	 */
	View mv;
	EditText to_bartenderlabel, to_foodrunnerlabel, to_busserlabel, to_bartenderperc, to_foodrunnerperc, to_busserperc, to_opt4perc;
	EditText to_bartenderpercsales, to_foodrunnerpercsales, to_busserpercsales, to_opt4percsales;
	EditText to_opt4label;
	CheckBox to_bartender, to_foodrunner, to_busser, to_opt4;
	/**
	 * Cached "true" or "false" text of the tipout_setting_cb setting; loaded in onCreateView and
	 * rewritten from the two checkboxes on save.
	 */
	String tipout_setting = "false";
	/**
	 * These two boxes act as one yes/no switch; their listeners keep exactly one of them checked.
	 */
	CheckBox tipout_setting_cb_checked, tipout_setting_cb_unchecked;
	Button save_to_items;
	PubOperations pubops;
	/**
	 * Writable handle opened in onCreateView; every direct insert and update on tblsetting and
	 * tbljobtipouts goes through it.
	 */
	SQLiteDatabase database;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// attachToRoot is false because the view is returned from this method and attached by the
		// container.
		mv = inflater.inflate(R.layout.tipout_fragment, container, false);
		pubops = new PubOperations(getActivity(), getFragmentManager());
		
		// The lock screen is opened when this check fails, but execution continues and the rest of
		// this view is still built.
		if(!pubops.is_feature_payed())
			pubops.gotofragment(new LockFeatureFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
		
		pubops.is_interstitial_subscriber();
		DbHelper dbhelper = new DbHelper(getActivity());
		database = dbhelper.getWritableDatabase();
		
		tipout_setting_cb_checked = (CheckBox) mv.findViewById(R.id.tipout_setting_cb_checked);
		tipout_setting_cb_unchecked = (CheckBox) mv.findViewById(R.id.tipout_setting_cb_unchecked);
		to_bartender = (CheckBox) mv.findViewById(R.id.to_bartender);
		to_foodrunner = (CheckBox) mv.findViewById(R.id.to_foodrunner);
		to_busser = (CheckBox) mv.findViewById(R.id.to_busser);
		to_bartenderlabel = (EditText) mv.findViewById(R.id.to_bartenderlabel);
		to_foodrunnerlabel =  (EditText) mv.findViewById(R.id.to_foodrunnerlabel);
		to_busserlabel = (EditText) mv.findViewById(R.id.to_busserlabel);
		to_bartenderperc =  (EditText) mv.findViewById(R.id.to_bartenderperc);
		to_foodrunnerperc = (EditText) mv.findViewById(R.id.to_foodrunnerperc);
		to_busserperc = (EditText) mv.findViewById(R.id.to_busserperc);
		to_opt4perc = (EditText) mv.findViewById(R.id.to_opt4perc);
		save_to_items = (Button) mv.findViewById(R.id.save_to_items);
		to_bartenderpercsales =  (EditText) mv.findViewById(R.id.to_bartenderpercsales);
		to_foodrunnerpercsales = (EditText) mv.findViewById(R.id.to_foodrunnerpercsales);
		to_busserpercsales = (EditText) mv.findViewById(R.id.to_busserpercsales);
		to_opt4percsales = (EditText) mv.findViewById(R.id.to_opt4percsales);
		
		((MainActivity) getActivity()).hideCalendarNavigator();
		// The default "false" means a missing setting selects the unchecked box; the comparison
		// ignores case.
		tipout_setting = pubops.getsettings("tipout_setting_cb", "false");
		if(tipout_setting.equalsIgnoreCase("true")){
			tipout_setting_cb_checked.setChecked(true);
			tipout_setting_cb_unchecked.setChecked(false);
		} else {
			tipout_setting_cb_checked.setChecked(false);
			tipout_setting_cb_unchecked.setChecked(true);
		}
		
		// Checking or clearing this box forces the other one to the opposite state. That
		// setChecked fires the other listener, which sets this box to the state it already has;
		// CompoundButton skips the listener when the state does not change, so the chain stops
		// after one bounce.
		tipout_setting_cb_checked
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean curstate) {
				if(tipout_setting_cb_checked.isChecked()){
					tipout_setting_cb_unchecked.setChecked(false);
				} else {
					tipout_setting_cb_unchecked.setChecked(true);
				}
			}
		});
		
		// Mirror of the listener above, so the pair behaves like a two-option radio group and
		// never ends with both boxes clear.
		tipout_setting_cb_unchecked
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean curstate) {
				if(tipout_setting_cb_unchecked.isChecked()){
					tipout_setting_cb_checked.setChecked(false);
				} else {
					tipout_setting_cb_checked.setChecked(true);
				}
			}
		});
		
		// Makes tblsetting hold the active job's values before the form is filled: saved job rows
		// are copied in, otherwise defaults are written, so the pull calls below read this job's
		// data.
		if(pubops.checkIfJobTipOutsExist(pubops.getActiveJobId())){
			Cursor tipoutcur = pubops.getJobTipOutsData(pubops.getActiveJobId());
			if(tipoutcur != null){
				// The do-while reads a row before any moveToNext, so it relies on the cursor
				// already sitting on a row; with several rows the last one wins, because each pass
				// overwrites the same four settings.
				do{
					ContentValues values = new ContentValues();
					values.put("setting_value", tipoutcur.getString(tipoutcur.getColumnIndex("tipoutvals")));
					values.put("is_sync", 0);
					// Update-or-insert by setting name: setting_name is added only on the insert
					// path, because the update finds its row through the where clause.
					if(pubops.is_setting("tipoutvals")){
						database.update("tblsetting", values, "setting_name='tipoutvals'", null);
					}else{
						values.put("setting_name", "tipoutvals");
						database.insert("tblsetting", null, values);
					}
					
					values = new ContentValues();
					values.put("setting_value", tipoutcur.getString(tipoutcur.getColumnIndex("extratipout")));
					values.put("is_sync", 0);
					if(pubops.is_setting("extratipout")){
						database.update("tblsetting", values, "setting_name='extratipout'", null);
					}else{
						values.put("setting_name", "extratipout");
						database.insert("tblsetting", null, values);
					}
					
					values = new ContentValues();
					values.put("setting_value", tipoutcur.getString(tipoutcur.getColumnIndex("to_percentages")));
					values.put("is_sync", 0);
					if(pubops.is_setting("to_percentages")){
						database.update("tblsetting", values, "setting_name='to_percentages'", null);
					}else{
						values.put("setting_name", "to_percentages");
						database.insert("tblsetting", null, values);
					}
					
					values = new ContentValues();
					values.put("setting_value", tipoutcur.getString(tipoutcur.getColumnIndex("to_percentages_sales")));
					values.put("is_sync", 0);
					if(pubops.is_setting("to_percentages_sales")){
						database.update("tblsetting", values, "setting_name='to_percentages_sales'", null);
					}else{
						values.put("setting_name", "to_percentages_sales");
						database.insert("tblsetting", null, values);
					}
					
					
				}while(tipoutcur.moveToNext());
				tipoutcur.close();
			}
		} else {
			// No saved row for this job: every flag is 0 and the labels come from the text the
			// layout gives the three label fields, e.g. labels A, B, C give "0|A|0|B|0|C".
			String tipoutvals = "0|"+to_bartenderlabel.getText().toString();
			tipoutvals += "|0|"+to_foodrunnerlabel.getText().toString();
			tipoutvals += "|0|"+to_busserlabel.getText().toString();
			ContentValues values = new ContentValues();
			values.put("setting_value", tipoutvals);
			values.put("is_sync", 0);
			if(pubops.is_setting("tipoutvals")){
				database.update("tblsetting", values, "setting_name='tipoutvals'", null);
			}else{
				values.put("setting_name", "tipoutvals");
				database.insert("tblsetting", null, values);
			}
			
			tipoutvals = "0|New Tip Out Option";
			values = new ContentValues();
			values.put("setting_value", tipoutvals);
			values.put("is_sync", 0);
			if(pubops.is_setting("extratipout")){
				database.update("tblsetting", values, "setting_name='extratipout'", null);
			}else{
				values.put("setting_name", "extratipout");
				database.insert("tblsetting", null, values);
			}
			
			// Four zeros, one per percentage field in the order bartender, food runner, busser,
			// fourth option.
			tipoutvals = "0|0|0|0";
			values = new ContentValues();
			values.put("setting_value", tipoutvals);
			values.put("is_sync", 0);
			if(pubops.is_setting("to_percentages")){
				database.update("tblsetting", values, "setting_name='to_percentages'", null);
			}else{
				values.put("setting_name", "to_percentages");
				database.insert("tblsetting", null, values);
			}
			
			tipoutvals = "0|0|0|0";
			values = new ContentValues();
			values.put("setting_value", tipoutvals);
			values.put("is_sync", 0);
			if(pubops.is_setting("to_percentages_sales")){
				database.update("tblsetting", values, "setting_name='to_percentages_sales'", null);
			}else{
				values.put("setting_name", "to_percentages_sales");
				database.insert("tblsetting", null, values);
			}
			
		}
		String setting_value = pubops.pulltipoutops();
		// The limit -1 keeps trailing empty strings, so a blank last label still yields six items,
		// e.g. "0|A|1|B|0|" splits to index 5 being "".
		String[] to_items = setting_value.split("\\|", -1);
		
		TextView lbl_selected_job = (TextView) mv.findViewById(R.id.lbl_selected_job);
		lbl_selected_job.setText("Selected Job: "+pubops.getActiveJobName(pubops.getActiveJobId()));
		((MainActivity) getActivity()).show_all_records = true;
		// When selected_others is set, it is consumed here and show_all_records is turned back
		// off.
		if (((MainActivity) getActivity()).selected_others)
		{
			((MainActivity) getActivity()).show_all_records = false;
			((MainActivity) getActivity()).selected_others = false;
			lbl_selected_job.setText("Selected Job: "+pubops.getActiveJobName(pubops.getActiveJobId()));
		}

		// Closes any dialog the activity left open before this screen takes over.
		if(((MainActivity) getActivity()).global_dialog != null){
			((MainActivity) getActivity()).global_dialog.dismiss();
			boolean sshowdialog = ((MainActivity) getActivity()).show_dialog_again;
		}
		((MainActivity) getActivity()).show_dialog_again = false;
		((MainActivity) getActivity()).show_view_all = false;
		((MainActivity) getActivity()).selected_page = "tips_out";
		// Boxes are cleared first and checked only for a flag equal to 1, so any other number
		// leaves them clear; parseInt throws if a flag is not an integer.
		to_bartender.setChecked(false);
		to_foodrunner.setChecked(false);
		to_busser.setChecked(false);
		// Odd indexes hold labels and even indexes their flags: 0 and 1 bartender, 2 and 3 food
		// runner, 4 and 5 busser.
		to_bartenderlabel.setText(to_items[1]);
		to_foodrunnerlabel.setText(to_items[3]);
		to_busserlabel.setText(to_items[5]);
		if(Integer.parseInt(to_items[0]) == 1){
			to_bartender.setChecked(true);
		}
		if(Integer.parseInt(to_items[2]) == 1){
			to_foodrunner.setChecked(true);
		}
		if(Integer.parseInt(to_items[4]) == 1){
			to_busser.setChecked(true);
		}
		// The fourth option's views are looked up here; they must exist before the save listener
		// and the watchers use them.
		to_opt4 = (CheckBox) mv.findViewById(R.id.to_opt4);
		to_opt4.setChecked(false);
		to_opt4label =  (EditText) mv.findViewById(R.id.to_opt4label);
		setting_value = pubops.pulltipoutops2();
		// extratipout has the form flag|label, so index 0 is the flag and index 1 the label.
		to_items = setting_value.split("\\|");
		if(Integer.parseInt(to_items[0]) == 1){
			to_opt4.setChecked(true);
		}
		to_opt4label.setText(to_items[1]);
		
		// Both percentage strings hold four values in field order; any entry isNumber rejects is
		// shown as 0.
		String to_perc = pubops.pulltipout_percentages();
		
		String[] to_perc_items = to_perc.split("\\|");
		
		String tip_perc = pubops.pulltipout_percentages_sales();
		
		String[] tip_perc_items = tip_perc.split("\\|");
		
		to_bartenderperc.setText(pubops.isNumber(to_perc_items[0]) ? to_perc_items[0] : "0");
		to_foodrunnerperc.setText(pubops.isNumber(to_perc_items[1]) ? to_perc_items[1] : "0");
		to_busserperc.setText(pubops.isNumber(to_perc_items[2]) ? to_perc_items[2] : "0");
		to_opt4perc.setText(pubops.isNumber(to_perc_items[3]) ? to_perc_items[3] : "0");
		
		to_bartenderpercsales.setText(pubops.isNumber(tip_perc_items[0]) ? tip_perc_items[0] : "0");
		to_foodrunnerpercsales.setText(pubops.isNumber(tip_perc_items[1]) ? tip_perc_items[1] : "0");
		to_busserpercsales.setText(pubops.isNumber(tip_perc_items[2]) ? tip_perc_items[2] : "0");
		to_opt4percsales.setText(pubops.isNumber(tip_perc_items[3]) ? tip_perc_items[3] : "0");
		
		save_to_items.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// Rebuilds tipoutvals in the same flag|label order the loader parses, e.g. only
				// food runner checked with labels A, B, C gives "0|A|1|B|0|C".
				String tipoutvals = (to_bartender.isChecked()) ?  "1|"+to_bartenderlabel.getText().toString() : "0|"+to_bartenderlabel.getText().toString();
				tipoutvals += (to_foodrunner.isChecked()) ? "|1|"+to_foodrunnerlabel.getText().toString() : "|0|"+to_foodrunnerlabel.getText().toString();
				tipoutvals += (to_busser.isChecked()) ? "|1|"+to_busserlabel.getText().toString() : "|0|"+to_busserlabel.getText().toString();
				
				String opt4 = to_opt4label.getText().toString();
				String extratipout = (to_opt4.isChecked()) ? "1|" : "0|";
				// An empty fourth label falls back to the same default text written when the job
				// had no tip-outs.
				extratipout += (opt4.equals("")) ?  "New Tip Out Option" : opt4;
				
				ContentValues values = new ContentValues();
				ContentValues values2 = new ContentValues();
				// Start at -1, the value insert returns on failure; update returns a row count, so
				// the toast reads saved when neither write reports -1.
				long val1 = -1;
				long val2 = -1;
				values.put("setting_value", tipoutvals);
				values.put("is_sync", 0);
				if(pubops.is_setting("tipoutvals")){
					val1 = database.update("tblsetting", values, "setting_name='tipoutvals'", null);
				}else{
					values.put("setting_name", "tipoutvals");
					val1 = database.insert("tblsetting", null, values);
				}
				
				values2.put("setting_value", extratipout);
				values2.put("is_sync", 0);
				if(pubops.is_setting("extratipout")){
					val2 = database.update("tblsetting", values2, "setting_name='extratipout'", null);
				}else{
					values2.put("setting_name", "extratipout");
					val2 = database.insert("tblsetting", null, values2);
				}
				
				// The message covers only the tipoutvals and extratipout writes; the percentage
				// and job-table writes below are not part of it.
				String msg = (val1 != -1 && val2 != -1) ? "Tip Out Settings Saved" : "Tip Out Settings Save Failed";
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				// values is reused below, so its old keys are removed first; a setting_name left
				// from an insert would otherwise be written along with the percentage row.
				values.clear();
				String chunk1 = to_bartenderperc.getText().toString();
				String chunk2 = to_foodrunnerperc.getText().toString();
				String chunk3 = to_busserperc.getText().toString();
				String chunk4 = to_opt4perc.getText().toString();
				// Non-numeric entries are stored as 0, e.g. fields 5, blank, 2.5, x give
				// "5|0|2.5|0" when isNumber rejects the blank and the x.
				String percentages = (pubops.isNumber(chunk1)) ? chunk1 : "0" ;
				percentages += "|";
				percentages += (pubops.isNumber(chunk2)) ? chunk2 : "0" ;
				percentages += "|";
				percentages += (pubops.isNumber(chunk3)) ? chunk3 : "0" ;
				percentages += "|";
				percentages += (pubops.isNumber(chunk4)) ? chunk4 : "0" ;
				if(pubops.is_setting("to_percentages")){
					values.put("is_sync",0);
					values.put("setting_value", percentages);
					database.update("tblsetting", values, "setting_name='to_percentages'", null);
				}else{
					values.put("setting_value", percentages);
					values.put("setting_name", "to_percentages");
					database.insert("tblsetting", null, values);
				}
				
				chunk1 = to_bartenderpercsales.getText().toString();
				chunk2 = to_foodrunnerpercsales.getText().toString();
				chunk3 = to_busserpercsales.getText().toString();
				chunk4 = to_opt4percsales.getText().toString();
				String sales_percentages = (pubops.isNumber(chunk1)) ? chunk1 : "0" ;
				sales_percentages += "|";
				sales_percentages += (pubops.isNumber(chunk2)) ? chunk2 : "0" ;
				sales_percentages += "|";
				sales_percentages += (pubops.isNumber(chunk3)) ? chunk3 : "0" ;
				sales_percentages += "|";
				sales_percentages += (pubops.isNumber(chunk4)) ? chunk4 : "0" ;
				if(pubops.is_setting("to_percentages_sales")){
					values.put("is_sync",0);
					values.put("setting_value", sales_percentages);
					database.update("tblsetting", values, "setting_name='to_percentages_sales'", null);
				}else{
					values.put("setting_value", sales_percentages);
					values.put("setting_name", "to_percentages_sales");
					database.insert("tblsetting", null, values);
				}
				// Copies all four strings into the per-job table keyed by the active job id, so
				// reopening this screen for that job restores them through the copy near the top
				// of onCreateView.
				ContentValues initialValues = new ContentValues();
				initialValues.put("jhistory_id", pubops.getActiveJobId());
				initialValues.put("tipoutvals", tipoutvals);
				initialValues.put("extratipout", extratipout);
				initialValues.put("to_percentages", percentages);
				initialValues.put("to_percentages_sales", sales_percentages);
				if(pubops.checkIfJobTipOutsExist(pubops.getActiveJobId())){
					initialValues.put("is_sync", 0);
					database.update("tbljobtipouts", initialValues, "jhistory_id="+pubops.getActiveJobId(), null);
				}else{
					database.insert("tbljobtipouts", null, initialValues);
				}
				
				// The paired listeners keep one box checked, so one of these branches sets the
				// value; if neither matched, the value loaded earlier would be kept.
				if(tipout_setting_cb_checked.isChecked()){
					tipout_setting = "true";
				}
				if(tipout_setting_cb_unchecked.isChecked()){
					tipout_setting = "false";
				}
				
				pubops.changesettings("tipout_setting_cb", tipout_setting);
				// Leaves the screen after saving; the form is not refreshed here.
				pubops.gotofragment(new CalendarFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
			}
			
		});
		// Watchers are attached only after the fields were filled, so the setText calls above do
		// not raise warning dialogs while the screen loads.
		prepare_warnings();
		return mv;
	}
	
	/**
	 * Tip fields and sales fields get separate watchers because each group is summed and capped on
	 * its own.
	 */
	public void prepare_warnings(){
		prepare_fortip_perc(to_bartenderperc);
		prepare_fortip_perc(to_foodrunnerperc);
		prepare_fortip_perc(to_busserperc);
		prepare_fortip_perc(to_opt4perc);
		prepare_forsales_perc(to_bartenderpercsales);
		prepare_forsales_perc(to_foodrunnerpercsales);
		prepare_forsales_perc(to_busserpercsales);
		prepare_forsales_perc(to_opt4percsales);
	}
	
	/**
	 * afterTextChanged re-runs the tips sum on every edit in this field; the other two callbacks
	 * are required by TextWatcher and left empty.
	 */
	public void prepare_fortip_perc(EditText editvar){
		editvar.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) { 
            	sumtip_perc();
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start,
                                          int count, int after) { }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before,
                                      int count) { }

        });
	}
	
	/**
	 * Adds the four tip percentages, counting any value isNumber rejects as 0, and warns when the
	 * total is above 50; exactly 50 passes. E.g. 20, 15, 10 and 6 total 51 and show the dialog,
	 * which then appears again on each later edit while the total stays above 50.
	 */
	public void sumtip_perc(){
		String chunk1 = to_bartenderperc.getText().toString();
		String chunk2 = to_foodrunnerperc.getText().toString();
		String chunk3 = to_busserperc.getText().toString();
		String chunk4 = to_opt4perc.getText().toString();
		double dchunk1 = (pubops.isNumber(chunk1)) ? Double.parseDouble(chunk1) : 0 ;
		double dchunk2 = (pubops.isNumber(chunk2)) ? Double.parseDouble(chunk2) : 0 ;
		double dchunk3 = (pubops.isNumber(chunk3)) ? Double.parseDouble(chunk3) : 0 ;
		double dchunk4 = (pubops.isNumber(chunk4)) ? Double.parseDouble(chunk4) : 0 ;
		double total = dchunk1 + dchunk2 + dchunk3 + dchunk4;
		if(total > 50){
			alertuser("Warning: The total of all percentages for Tips exceed 50%");
		}
	}
	
	/**
	 * Same wiring as prepare_fortip_perc, but each edit re-runs the sales sum.
	 */
	public void prepare_forsales_perc(EditText editvar){
		editvar.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) { 
            	sumsales_perc();
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start,
                                          int count, int after) { }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before,
                                      int count) { }

        });
	}
	
	/**
	 * Same sum as sumtip_perc over the sales fields with a cap of 20: 5, 5, 5, 5 passes, while 5,
	 * 5, 5, 5.5 totals 20.5 and warns.
	 */
	public void sumsales_perc(){
		String chunk1 = to_bartenderpercsales.getText().toString();
		String chunk2 = to_foodrunnerpercsales.getText().toString();
		String chunk3 = to_busserpercsales.getText().toString();
		String chunk4 = to_opt4percsales.getText().toString();	
		
		double dchunk1 = (pubops.isNumber(chunk1)) ? Double.parseDouble(chunk1) : 0 ;
		double dchunk2 = (pubops.isNumber(chunk2)) ? Double.parseDouble(chunk2) : 0 ;
		double dchunk3 = (pubops.isNumber(chunk3)) ? Double.parseDouble(chunk3) : 0 ;
		double dchunk4 = (pubops.isNumber(chunk4)) ? Double.parseDouble(chunk4) : 0 ;
		double total = dchunk1 + dchunk2 + dchunk3 + dchunk4;
		if(total > 20){
			alertuser("Warning: The total of all percentages for Sales exceed 20%");
		}
	}
	
	/**
	 * Shows a plain message dialog whose Ok button only closes it; nothing is blocked, so an
	 * over-limit total can still be saved.
	 */
	public void alertuser(String mymessage){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setMessage(mymessage);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {          
		   @Override
		   public void onClick(DialogInterface dialog, int id) {
		       dialog.cancel();
		   }
		});
		
		builder.show();
	}
}
