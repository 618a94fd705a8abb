/*
 * Searches saved tip records in the local tbltips table and lists the matches, either by note text
 * or by how tip-out amounts were flagged with their checkbox. onCreateView uses the tip-out
 * settings and the paid-feature check to decide whether the checkbox filter row appears. For
 * non-paying users it also loads a rewarded interstitial ad, and it sets page flags on
 * MainActivity. Both search buttons call generateSearchResult, which builds a query limited to the
 * active job unless MainActivity's show_all_records is true. It then fills a SimpleAdapter and
 * makes each row open EntryFragment for editing.
 */
package com.obmevo.tipsee;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class SearchNotesFragment extends Fragment {

    EditText search_notes;
    DbHelper dbhelper;
    SQLiteDatabase database;
    ListView mylist;
    Button btnSearch, btnSearchCB;
    LinearLayout filter_by_cb;
    PubOperations pubops;
    ProgressDialog progressDialog;
    private InterstitialAd mInterstitialAd;
    public InterstitialAdEventListener mInmobiInterstitialAdEventListener;
    public InMobiInterstitial inMobiInterstitial;
    /**
     * Each button sets this before searching. generateSearchResult reads it together with its
     * argument to choose between the text query and the checkbox query.
     */
    Boolean searchCB = false;
    CheckBox cbChecked, cbUnChecked;
    View mv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.fragment_search_notes, container, false);
        mv = itemView;

        dbhelper = new DbHelper(getActivity());
        // One writable handle is opened per view creation and used by every rawQuery in
        // generateSearchResult.
        database = dbhelper.getWritableDatabase();

        pubops = new PubOperations(getActivity(), getFragmentManager());
        progressDialog = new ProgressDialog(getActivity());

        filter_by_cb = mv.findViewById(R.id.filter_by_cb);
        String tipout_settings = pubops.pulltipoutops();
        String tipout_settings2 = pubops.pulltipoutops2();
        // Both settings strings are pipe-separated. The bar is escaped because split takes a
        // regular expression.
        String[] tosettings = tipout_settings.split("\\|");
        String[] tosettings2 = tipout_settings2.split("\\|");

        // The row starts hidden and becomes visible if position 0, 2 or 4 of the first settings,
        // or position 0 of the second, equals 1. For example, a first value of "0|5|1|5|0" shows
        // it because of position 2. Each of these positions must parse as an integer, or parseInt
        // throws.
        filter_by_cb.setVisibility(View.GONE);
        if (Integer.parseInt(tosettings[0]) == 1) {
            filter_by_cb.setVisibility(View.VISIBLE);
        }
        if (Integer.parseInt(tosettings[2]) == 1) {
            filter_by_cb.setVisibility(View.VISIBLE);
        }
        if (Integer.parseInt(tosettings[4]) == 1) {
            filter_by_cb.setVisibility(View.VISIBLE);
        }
        if (Integer.parseInt(tosettings2[0]) == 1) {
            filter_by_cb.setVisibility(View.VISIBLE);
        }

        // The paid check runs last, so a user without the feature never sees the row, whatever the
        // settings say.
        if (!pubops.is_feature_payed())
            filter_by_cb.setVisibility(View.GONE);

        TextView selected_job = mv.findViewById(R.id.lbl_selected_job);
        // The label and show_all_records default to all jobs. A pending selected_others flag
        // switches to the active job once and is then cleared, so the next visit starts from all
        // jobs again.
        selected_job.setText("Selected Job: All Jobs");
        ((MainActivity) getActivity()).show_all_records = true;

        if (((MainActivity) getActivity()).selected_others) {
            ((MainActivity) getActivity()).show_all_records = false;
            ((MainActivity) getActivity()).selected_others = false;
            selected_job.setText("Selected Job: " + pubops.getActiveJobName(pubops.getActiveJobId()));
        }
        // Closes any dialog MainActivity left open when this screen appears.
        if (((MainActivity) getActivity()).global_dialog != null) {
            ((MainActivity) getActivity()).global_dialog.dismiss();
        }

        if (!pubops.is_feature_payed()) {
            // Non-paying users get a rewarded interstitial that is shown as soon as it loads. The
            // reward callback is empty, so earning the reward changes nothing here.
            RewardedInterstitialAd.load(getActivity(), getString(R.string.ad_id_rewarded_interstitial),
                    new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                            // Called when an ad request loaded an ad.
                            Log.d("TAG", "Ad was loaded.");
                            rewardedInterstitialAd.show(getActivity(), new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(RewardItem rewardItem) {
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Code to be executed when an ad request fails.
                            Log.d("TAG", loadAdError.toString());
                        }
                    });
        }

        mylist = itemView.findViewById(R.id.mylist);
        search_notes = itemView.findViewById(R.id.search_notes);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested in three ways so it is up for the search field when the screen
        // opens. generateSearchResult hides it again after each search.
        imm.showSoftInput(search_notes, InputMethodManager.SHOW_IMPLICIT);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        btnSearch = itemView.findViewById(R.id.btnSearch);
        btnSearchCB = itemView.findViewById(R.id.btnSearchCB);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text search: a false flag and a false argument keep the checkbox branch from
                // running.
                searchCB = false;
                generateSearchResult(false);
            }
        });
        cbChecked = itemView.findViewById(R.id.cbChecked);
        cbUnChecked = itemView.findViewById(R.id.cbUnChecked);
        // The saved preference, default "false", decides which box starts checked. Only "true", in
        // any letter case, checks cbChecked.
        String cbChecked_tipout = pubops.getsettings("tipout_setting_cb", "false");
        if (cbChecked_tipout.equalsIgnoreCase("true")) {
            cbUnChecked.setChecked(false);
            cbChecked.setChecked(true);
        } else {
            cbUnChecked.setChecked(true);
            cbChecked.setChecked(false);
        }
        // The two listeners keep the boxes mutually exclusive, so unchecking one checks the other.
        // The second listener's setChecked call finds the box already in that state, so it fires
        // no further callback and the chain stops.
        cbChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cbChecked.isChecked()) {
                    cbUnChecked.setChecked(false);
                } else {
                    cbUnChecked.setChecked(true);
                }
            }
        });
        cbUnChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cbUnChecked.isChecked()) {
                    cbChecked.setChecked(false);
                } else {
                    cbChecked.setChecked(true);
                }
            }
        });
        btnSearchCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkbox search: the flag and the argument must both be true for the checkbox
                // query to be chosen.
                searchCB = true;
                generateSearchResult(true);
            }
        });

        ((MainActivity) getActivity()).selected_page = "search_notes";
        ((MainActivity) getActivity()).show_view_all = true;
        ((MainActivity) getActivity()).show_dialog_again = false;
        return itemView;
    }

    /**
     * Loads an interstitial and shows it as soon as it loads. If loading fails, mInterstitialAd is
     * reset to null.
     */
    private void requestNewInterstitial() {
        Log.d("Requesting", "ads");
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        InterstitialAd.load(getActivity(), getString(R.string.ad_id_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.show(getActivity());
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The whole search runs on the UI thread through runOnUiThread, so the database query and the
     * list building happen there while the dialog is up.
     */
    void generateSearchResult(Boolean search_cb) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMessage("Please wait....");
                progressDialog.setCancelable(false);
                progressDialog.show();

                String s = search_notes.getText().toString();

                ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();

                // Job filter that follows the WHERE condition. With active job 3 it reads " and
                // jobno=3 ", and it shrinks to a single space when show_all_records is true.
                String query_mod = " and jobno=" + pubops.get_active_job();
                Boolean can_search = false;
                if (((MainActivity)getActivity()).show_all_records){
                    query_mod = "";
                }
                query_mod += " ";

                // the note text is bound as an argument rather than spliced into the SQL
                String query = "select * from tbltips where tipnotes like ? "+query_mod+" order by tipdate DESC";
                // The term is wrapped in % wildcards, so "tip" matches any note that contains it.
                // SQLite's LIKE ignores case for ASCII letters.
                String[] query_args = {"%" + s + "%"};
                // Text search runs only for a non-empty term. An empty box leaves can_search false
                // and shows "No record found." without querying.
                if (s != null && !searchCB) {
                    if (s.equalsIgnoreCase(""))
                        can_search = false;
                    else
                        can_search = true;
                }else if(searchCB && search_cb){
                    // Checked box: rows where any of the four tip-out amounts is positive and its
                    // checkbox flag is 1. Unchecked box: any positive amount whose flag is 0. One
                    // row can match both.
                    if (cbChecked.isChecked())
                        query = "select * from tbltips where ((tipoutopt1 > 0 AND tipoutopt1_chkbox = 1) OR (tipoutopt2 > 0 AND tipoutopt2_chkbox = 1) OR (tipoutopt3 > 0 AND tipoutopt3_chkbox = 1) OR (tipoutopt4 > 0 AND tipoutopt4_chkbox = 1)) "+query_mod+" order by tipdate DESC";
                    else
                        query = "select * from tbltips where ((tipoutopt1 > 0 AND tipoutopt1_chkbox = 0) OR (tipoutopt2 > 0 AND tipoutopt2_chkbox = 0) OR (tipoutopt3 > 0 AND tipoutopt3_chkbox = 0) OR (tipoutopt4 > 0 AND tipoutopt4_chkbox = 0)) "+query_mod+" order by tipdate DESC";
                    // The checkbox queries have no ? placeholder, so the argument array must be
                    // null; rawQuery throws when given more arguments than placeholders.
                    query_args = null;
                    can_search = true;
                    Log.d("QQSTRING",query);
                }

                if (can_search) {
                    Cursor resultSet = database.rawQuery(query, query_args);

                    // moveToFirst already fails on an empty cursor. In that case the toast appears
                    // and an empty adapter is still set, which clears earlier results.
                    if (resultSet.moveToFirst() && resultSet.getCount() > 0) {
                        do {

                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("id", resultSet.getString(resultSet.getColumnIndex("id")));
                            map.put("orig_tipdate", resultSet.getString(resultSet.getColumnIndex("tipdate")));
                            map.put("tipnotes", resultSet.getString(resultSet.getColumnIndex("tipnotes")));
                            // Null or empty notes are shown as "--", overwriting the value put
                            // just above.
                            if (resultSet.getString(resultSet.getColumnIndex("tipnotes")) == null) {
                                map.put("tipnotes", "--");
                            } else if (resultSet.getString(resultSet.getColumnIndex("tipnotes")).equalsIgnoreCase("")) {
                                map.put("tipnotes", "--");
                            } else {
                                map.put("tipnotes", resultSet.getString(resultSet.getColumnIndex("tipnotes")));
                            }
                            map.put("jobno", resultSet.getString(resultSet.getColumnIndex("jobno")));
                            // The stored date splits on "/" into year, month and day. The month is
                            // reduced by one for Calendar's zero-based index (month 4 becomes 3),
                            // and the text is rebuilt as month/day/year with two-digit month and
                            // day. The raw text stays in orig_tipdate.
                            String[] fixed_date = resultSet.getString(resultSet.getColumnIndex("tipdate")).split("/");
                            SimpleDateFormat outSdf = new SimpleDateFormat("MM/dd/yyyy");
                            Calendar c = Calendar.getInstance();
                            c.set(Calendar.YEAR, Integer.parseInt(fixed_date[0]));
                            c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(fixed_date[2]));
                            c.set(Calendar.MONTH, Integer.parseInt(fixed_date[1]) - 1);
                            String fdate = outSdf.format(c.getTime());
                            map.put("tipdate", fdate);
                            arraylist.add(map);

                            Log.d("SSSS", resultSet.getString(resultSet.getColumnIndex("tipdate")) + " == " + resultSet.getString(resultSet.getColumnIndex("tipnotes")));
                        } while (resultSet.moveToNext());
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "No record found.", Toast.LENGTH_SHORT).show();
                    }

                    // Keys map in order to the row's text views. The click handler reads the id,
                    // job number and original date back from those views.
                    String[] from_xml = {"id", "tipdate", "tipnotes", "jobno", "orig_tipdate"};
                    int[] to_xml = {R.id.rid, R.id.tipdate, R.id.tipnotes, R.id.jno, R.id.orig_tipdate};

                    SimpleAdapter adapter = new SimpleAdapter(getActivity().getApplicationContext(), arraylist, R.layout.search_result_list, from_xml, to_xml);
                    adapter.notifyDataSetChanged();
                    mylist.setAdapter(adapter);
                    mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            TextView rid = view.findViewById(R.id.rid);
                            TextView jno = view.findViewById(R.id.jno);
                            TextView o_t_date = view.findViewById(R.id.orig_tipdate);
                            String orig_date = o_t_date.getText().toString();
                            // The original year/month/day text is split so its middle part, the
                            // month, goes to passmonth along with the full date. rid and jno are
                            // parsed back to integers for EntryFragment.
                            String[] order_date = orig_date.split("/");
                            Log.d("HEHEHEH", order_date[1] + "=" + orig_date);
                            pubops.gotofragment(new EntryFragment(), new String[]{"passmonth", "passdate", "toedit"},
                                    new String[]{order_date[1] + "", orig_date, "toedit"}, new String[]{"recid", "jno"},
                                    new int[]{Integer.parseInt(rid.getText().toString()), Integer.parseInt(jno.getText().toString())});                        }
                    });
                }else{
                    Toast.makeText(getActivity().getApplicationContext(), "No record found.", Toast.LENGTH_SHORT).show();
                }

                // After one second the dialog closes and the keyboard is hidden through the root
                // view's window token. This also runs when no query was made.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(mv.getWindowToken(), 0);
                    }
                }, 1000);

            }
        });
    }

}
