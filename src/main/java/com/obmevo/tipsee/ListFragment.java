/*
 * Lists one day's client tips as tappable rows with totals of tips and hours. onCreateView
 * resolves the day, month and highlighted record from the arguments or from today. Rows are
 * limited to the active job unless MainActivity shows all records, and each row is built by
 * recordRow. Tapping a row opens EntryFragment in edit mode with that record's id and job, and the
 * add button opens EntryFragment for the same day with no record.
 */
package com.obmevo.tipsee;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The client tips (tblclienttips) of one day, used instead of the editor when tips are tracked by client.
 * Arguments: passmonth, passdate (yyyy/MM/dd) as Strings, recid as int (the record to highlight).
 * A row opens that record in EntryFragment; "Add Client Tip" opens a new one for the day.
 */
public class ListFragment extends Fragment {

    View mv;
    PubOperations pubops;
    SQLiteDatabase database;
    String passdate, passmonth;
    /**
     * Stays 0 unless an argument sets it; the row whose id matches is drawn as the open record.
     */
    int recid = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mv = inflater.inflate(R.layout.fragment_list_client_tips, container, false);
        pubops = new PubOperations(getActivity(), getFragmentManager());
        database = new DbHelper(getActivity()).getWritableDatabase();
        ((MainActivity) getActivity()).hideCalendarNavigator();

        Calendar today = Calendar.getInstance();
        passdate = new SimpleDateFormat("yyyy/MM/dd").format(today.getTime());
        // Calendar months are zero-based, hence the +1, and the result is unpadded: March gives
        // "3".
        passmonth = (today.get(Calendar.MONTH) + 1) + "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            String date = bundle.getString("passdate");
            // Only a well-formed yyyy/MM/dd date replaces today. The month then comes from the
            // passmonth argument, or else from the date's middle part, which is zero-padded; for
            // example "2024/03/15" gives "03".
            if (date != null && date.matches("\\d{4}/\\d{2}/\\d{2}")) {
                passdate = date;
                passmonth = bundle.containsKey("passmonth") ? bundle.getString("passmonth") : passdate.split("/")[1];
            }
            recid = EntryFragment.intArg(bundle, "recid");
        }

        boolean all_jobs = ((MainActivity) getActivity()).show_all_records;
        int jobnum = pubops.getActiveJobId();
        ((TextView) mv.findViewById(R.id.list_selected_job)).setText("Selected Job: "
                + (all_jobs ? "All Jobs" : pubops.getActiveJobName(jobnum)));
        ((TextView) mv.findViewById(R.id.list_date)).setText(pubops.convertsqldate(passdate, " ", true, false, false));

        // The day is bound as a query parameter. The job filter is built from an int, and the
        // tbljhistory subquery drops records of jobs not in job history.
        String jobfilter = all_jobs ? "" : " and jobno = " + jobnum;
        Cursor c = database.rawQuery("select * from tblclienttips where tipdate = ?" + jobfilter
                + " and jobno IN (SELECT id from tbljhistory) order by id", new String[]{passdate});

        String currency = new CurrencyListings(getActivity()).getcurrency();
        // "#.##" drops trailing zeros: 12.5 shows as "12.5" and 12.0 as "12".
        DecimalFormat formatter = new DecimalFormat("#.##");
        LinearLayout rows = (LinearLayout) mv.findViewById(R.id.list_rows);
        double total_tips = 0, total_hours = 0;
        while (c.moveToNext()) {
            final int id = c.getInt(c.getColumnIndex("id"));
            final int jobno = c.getInt(c.getColumnIndex("jobno"));
            double amt = c.getDouble(c.getColumnIndex("tipamt"));
            double hrs = c.getDouble(c.getColumnIndex("hoursworked"));
            total_tips += amt;
            total_hours += hrs;

            String client = c.getString(c.getColumnIndex("clientname"));
            // A null or blank client name shows a placeholder so the row is never empty.
            String line = ((client == null || client.trim().equals("")) ? "(no client name)" : client)
                    + "  -  " + currency + formatter.format(amt) + "   " + formatter.format(hrs) + " hrs";
            // The job name is added only in the all-jobs view, where one day's rows can belong to
            // different jobs.
            if (all_jobs) {
                line += "   [" + pubops.getActiveJobName(jobno) + "]";
            }
            TextView row = recordRow(getActivity(), c, line, id == recid);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the "toedit" key along with the record id and its own job number, so
                    // the editor opens that exact record.
                    pubops.gotofragment(new EntryFragment(), new String[]{"passmonth", "passdate", "toedit"},
                            new String[]{passmonth, passdate, "toedit"},
                            new String[]{"recid", "jno"}, new int[]{id, jobno});
                }
            });
            rows.addView(row);
        }
        // getCount is read before the cursor is closed below; the empty-state view shows only when
        // the day has no rows.
        mv.findViewById(R.id.list_empty).setVisibility(c.getCount() > 0 ? View.GONE : View.VISIBLE);
        ((TextView) mv.findViewById(R.id.list_totals)).setText(c.getCount() + " client(s)   Tips: " + currency
                + formatter.format(total_tips) + "   Hours: " + formatter.format(total_hours));
        c.close();

        mv.findViewById(R.id.list_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pubops.gotofragment(new EntryFragment(), new String[]{"passmonth", "passdate"},
                        new String[]{passmonth, passdate}, new String[]{}, new int[]{});
            }
        });

        return mv;
    }

    /** A record's row, shared with EntryFragment's list of the day: its notes under the line, the open record marked. */
    static TextView recordRow(Context ctx, Cursor c, String line, boolean open) {
        // The cursor must be on a row that has a tipnotes column; non-blank notes are trimmed and
        // added on a second line.
        String notes = c.getString(c.getColumnIndex("tipnotes"));
        if (notes != null && !notes.trim().equals("")) {
            line += "\n" + notes.trim();
        }
        TextView row = new TextView(ctx);
        row.setText(line);
        row.setTextSize(16);
        row.setPadding(12, 14, 12, 14);
        row.setTextColor(Color.parseColor("#333333"));
        // The open record is green. Other rows alternate by cursor position, with even positions
        // white and odd ones cream, so the first row is white.
        row.setBackgroundColor(Color.parseColor(open ? "#DDF0D8" : (c.getPosition() % 2 == 0 ? "#FFFFFF" : "#F7F5DF")));
        return row;
    }
}
