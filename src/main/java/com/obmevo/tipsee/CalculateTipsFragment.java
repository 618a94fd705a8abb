/*
 * Builds a tip table for a bill: for each percentage from 10 to 25 it shows the tip, the bill plus
 * tip, that total plus tax, and the share per person. The three input fields and the round-off
 * button all funnel into generateCalculatedTips, which rereads every field and rebuilds the list
 * adapter from scratch, so no totals are carried between calls. On creation it also sets the
 * selected-job label and several flags on the hosting activity, which must be a MainActivity
 * because it is cast to one.
 */
package com.obmevo.tipsee;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obmevo.tipsee.adapter.AlternateRowCursorAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class CalculateTipsFragment extends android.app.Fragment {

	View mv;
	EditText txtBillAmount;
	EditText txtTaxAmount;
	EditText txtSplitBy;
	Button btnRoundOff;
	ListView mylist;
	SQLiteDatabase database;
	DbHelper dbhelper;
	PubOperations pubops;
	ProgressDialog progressDialog;
	/**
	 * Tracks which format localDecimalFormat holds: false for whole dollars, true for cents. The
	 * button label always names the other mode.
	 */
	boolean round_off = false;

	Boolean searchCB=false;
	/**
	 * Shared money format for every amount column, replaced by the round-off button; the percent
	 * column uses its own format and is unaffected.
	 */
	final DecimalFormat[] localDecimalFormat = {
            new DecimalFormat("#,###")
    };

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{

		mv = inflater.inflate(R.layout.fragment_calculate_tips, container, false);
		dbhelper = new DbHelper(getActivity());
		database = dbhelper.getWritableDatabase();
        pubops = new PubOperations(getActivity(), getFragmentManager());
		progressDialog = new ProgressDialog(getActivity());
		txtBillAmount = (EditText) mv.findViewById(R.id.txtBillAmount);
		txtTaxAmount = (EditText) mv.findViewById(R.id.txtTaxAmount);
		txtSplitBy = (EditText) mv.findViewById(R.id.txtSplitBy);
		btnRoundOff = (Button) mv.findViewById(R.id.btnRoundOff);

		mylist = (ListView) mv.findViewById(R.id.mylist);
		// Starts in whole-dollar mode, matching round_off being false and the initial "#,###"
		// format.
		btnRoundOff.setText("Show Cents");

		btnRoundOff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Toggles between "#,###", which rounds to whole dollars with grouping (1234.5
				// shows as 1,234), and "0.00", which keeps two decimals without grouping, then
				// redraws the table.
				if(!round_off)
				{

					localDecimalFormat[0] = new DecimalFormat("0.00");
					btnRoundOff.setText("Round off");
					round_off = true;
				}
				else
				{
					localDecimalFormat[0] = new DecimalFormat("#,###");
					btnRoundOff.setText("Show Cents");
					round_off = false;
				}

				generateCalculatedTips();
			}

		});

		TextView lbl_selected_job = (TextView) mv.findViewById(R.id.lbl_selected_job);
		lbl_selected_job.setText("Selected Job: "+ "All Jobs");
		((MainActivity)getActivity()).show_all_records=true;
		// Defaults to all jobs. When the activity has set selected_others, the flag is consumed
		// and the label shows the active job instead.
		if(((MainActivity)getActivity()).selected_others == true)
		{
			((MainActivity)getActivity()).show_all_records=false;
			((MainActivity)getActivity()).selected_others=false;
			lbl_selected_job.setText("Selected Job: "+ pubops.getActiveJobName(pubops.getActiveJobId()));
		}
		
		// Closes any dialog the activity left open before this screen appears.
		if(((MainActivity)getActivity()).global_dialog != null)
		{
			((MainActivity)getActivity()).global_dialog.dismiss();
		}


        // Draws the table once before any text changes, with the fields read as they stand at that
        // point.
        generateCalculatedTips();


		// Recalculates on every keystroke in any of the three fields, including the clearing done
		// by emptybox.
		txtBillAmount.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				generateCalculatedTips();
			}
		});

		txtTaxAmount.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				generateCalculatedTips();
			}
		});

		txtSplitBy.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				generateCalculatedTips();
			}
		});


		// Each field loses its placeholder "0" when focused, so typing does not append digits to
		// it.
		emptybox(txtTaxAmount,"0");
		emptybox(txtBillAmount,"0");
		emptybox(txtSplitBy,"0");


		txtTaxAmount.clearFocus();
		txtBillAmount.clearFocus();
		txtSplitBy.clearFocus();

		((MainActivity)getActivity()).selected_page="calculate_tips";
		((MainActivity)getActivity()).show_view_all=true;
		((MainActivity)getActivity()).show_dialog_again=false;
		
		((MainActivity)getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		return mv;
	}

	/**
	 * Installs a focus listener that empties et only when its exact text equals r, so values the
	 * user typed are kept. It replaces any earlier focus listener on et.
	 */
	public void emptybox(final EditText et, final String r)
	{
		et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if(et.getText().toString().compareTo(r) == 0)
					{
						et.setText("");
					}
				}
			}
		});
	}

    /**
     * Rebuilds the table on the UI thread; runOnUiThread runs the work at once when already on
     * that thread, as it is for the listeners here.
     */
    void generateCalculatedTips()
    {
        getActivity().runOnUiThread(new Runnable()
        {

            @Override
            public void run() {

                // Fields that pubops.isNumber rejects fall back to defaults: bill 0, tax 0, split
                // 1.
                double bill_am = 0, percent = 10, split_by, tip_amount, tip, tax_amount, total_bill, total_with_tax, total_with_split;

                if (pubops.isNumber(txtBillAmount.getText().toString())) {
                    bill_am = Double.parseDouble(txtBillAmount.getText().toString());
                }
                tax_amount = 0;

                if (pubops.isNumber(txtTaxAmount.getText().toString())) {
                    tax_amount = Double.parseDouble(txtTaxAmount.getText().toString());
                }

                split_by = 1;
                if (pubops.isNumber(txtSplitBy.getText().toString())) {
                    split_by = Double.parseDouble(txtSplitBy.getText().toString());
                }
                // A split of zero would divide by zero, so it is treated as one person.
                if (split_by == 0) split_by = 1;


                ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

                DecimalFormat[] percent_format = {
                        new DecimalFormat("#,###")
                };

                // Sixteen rows, with percent running from 10 through 25 in steps of one.
                for (int i = 1; i <= 16; i++) {
                    double increment_percent =percent / 100;
                    // The tip applies to the bill alone, and tax is added afterwards without tip.
                    // For bill 100, tax 8 and split 2 at 15 percent: tip 15, total 115, with tax
                    // 123, per person 61.5, shown as $62 in whole-dollar mode or $61.50 with
                    // cents.
                    tip_amount = bill_am * (increment_percent);
                    total_bill = bill_am + tip_amount;
                    total_with_tax = total_bill +  tax_amount;
                    total_with_split = total_with_tax / split_by;
                    Log.d("calc", bill_am + " * " + (increment_percent) + " =tip am" + tip_amount + " = bill " + total_bill + " = tax=" + total_with_tax + " =split " + total_with_split );


                    HashMap<String, String> map = new HashMap<String, String>();
                        // Percent is always a whole number here, so the grouped integer format
                        // prints it without decimals.
                        map.put("percent", percent_format[0].format(percent)+"");
                        map.put("tip_amount", "$"+ localDecimalFormat[0]
                                .format(tip_amount));
                        map.put("total_bill", "$"+ localDecimalFormat[0]
                                .format(total_bill));
                        map.put("total_with_tax", "$"+ localDecimalFormat[0]
                                .format(total_with_tax));
                        map.put("total_split", "$"+ localDecimalFormat[0]
                                .format( total_with_split));
                        items.add(map);

                    percent = percent + 1;

                }

                // Keys in from map position by position to the row views in to, so both arrays
                // must keep the same length and order.
                String[] from = new String[]{
                        "percent",
                        "tip_amount",
                        "total_bill",
                        "total_with_tax",
                        "total_split"
                };
                int[] to = {
                        R.id.percent,
                        R.id.tip_amount,
                        R.id.total_bill,
                        R.id.total_with_tax,
                        R.id.split
                };

                // Instantiating an adapter to store each items
                SimpleAdapter adapter = new AlternateRowCursorAdapter(getActivity().getApplicationContext(), items, R.layout.calculate_tips_result_list, from, to);

                // A new adapter is set on each call, so the list always reflects the latest inputs
                // and format.
                adapter.notifyDataSetChanged();
                mylist.setAdapter(adapter);
            }
        });

    }
}
