/*
 * Shows one year's tips per month as twelve weighted columns built from plain views, with a yearly
 * total and an average over the months that had tips. onCreateView settles the year and job from
 * the arguments or defaults, writes the resulting all-jobs flag and page state into MainActivity,
 * and then calls draw(). The previous and next buttons change the year and call draw() again.
 * draw() sums tips per month from tblclienttips or tbltips, depending on client tracking, and
 * rebuilds every column from scratch.
 */
package com.obmevo.tipsee;

import android.app.Fragment;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * Tips by month of a year as a bar graph drawn with plain views (one weighted bar per month).
 * Arguments (from the Summary "Trend" button): year, and jobid ("All" or a tbljhistory id), both Strings.
 * Without arguments: the current year and the job chosen in the job picker.
 */
public class GraphFragment extends Fragment {

    /**
     * Index 0 is January; draw() turns the SQL month "01" into index 0.
     */
    static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    View mv;
    PubOperations pubops;
    SQLiteDatabase database;
    /**
     * year, jobnum and all_jobs are read by draw() on every redraw, and only the year buttons
     * change them afterwards.
     */
    int year;
    int jobnum;
    boolean all_jobs;
    String currency;
    DecimalFormat formatter = new DecimalFormat("0.00");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mv = inflater.inflate(R.layout.fragment_graph, container, false);
        pubops = new PubOperations(getActivity(), getFragmentManager());
        database = new DbHelper(getActivity()).getWritableDatabase();
        MainActivity main = (MainActivity) getActivity();
        main.hideCalendarNavigator();

        year = Calendar.getInstance().get(Calendar.YEAR);
        jobnum = pubops.getActiveJobId();
        // Defaults to all jobs, unless selected_others was set. In that case the active job is
        // used, and selected_others is reset so it applies only once. Arguments below can still
        // override either choice.
        main.show_all_records = true;
        if (main.selected_others) {
            main.show_all_records = false;
            main.selected_others = false;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            String syear = bundle.getString("year");
            // Only a four-digit string replaces the current year; for example " 2023 " gives 2023,
            // while "23" is ignored.
            if (syear != null && syear.trim().matches("\\d{4}")) {
                year = Integer.parseInt(syear.trim());
            }
            String jobid = bundle.getString("jobid");
            if (jobid != null) {
                // "All" in any letter case selects all jobs, and a string of digits selects that
                // job id. Any other value leaves the defaults in place.
                if (jobid.equalsIgnoreCase("All")) {
                    main.show_all_records = true;
                } else if (jobid.trim().matches("\\d+")) {
                    jobnum = Integer.parseInt(jobid.trim());
                    main.show_all_records = false;
                }
            }
        }
        all_jobs = main.show_all_records;
        ((TextView) mv.findViewById(R.id.graph_selected_job)).setText("Selected Job: "
                + (all_jobs ? "All Jobs" : pubops.getActiveJobName(jobnum)));

        // An open global dialog is dismissed before this page takes over.
        if (main.global_dialog != null) {
            main.global_dialog.dismiss();
        }
        main.show_dialog_again = false;
        main.show_view_all = true;
        main.selected_page = "graph_page";

        currency = new CurrencyListings(getActivity()).getcurrency();
        mv.findViewById(R.id.graph_prev_year).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The year has no bounds here; each press simply redraws for the new value.
                year--;
                draw();
            }
        });
        mv.findViewById(R.id.graph_next_year).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                year++;
                draw();
            }
        });
        draw();
        return mv;
    }

    void draw() {
        ((TextView) mv.findViewById(R.id.graph_year)).setText(String.valueOf(year));
        // With client tracking on, sums come from the per-client table, otherwise from the plain
        // tips table.
        String table = pubops.client_track() ? "tblclienttips" : "tbltips";
        double[] months = new double[12];
        // tipdate is yyyy/MM/dd, so substr(tipdate,6,2) takes the month; for example "2024/03/15"
        // gives "03". The like pattern keeps only the shown year. Rows whose jobno is not in
        // tbljhistory are left out of the sums.
        Cursor c = database.rawQuery("select substr(tipdate,6,2) as m, sum(" + WeeklyIncome.tipExpression(pubops) + ") as tips from "
                + table + " where tipdate like '" + year + "/%'" + (all_jobs ? "" : " and jobno = " + jobnum)
                + " and jobno IN (SELECT id from tbljhistory) group by m", null);
        while (c.moveToNext()) {
            String m = c.getString(0);
            // Rows whose month is not two digits or falls outside 01 to 12 are skipped, and months
            // without rows stay at 0.
            if (m != null && m.matches("\\d{2}")) {
                int index = Integer.parseInt(m) - 1;
                if (index >= 0 && index < 12) {
                    months[index] = c.getDouble(1);
                }
            }
        }
        c.close();

        // max scales the bars. with_tips counts the months with a nonzero sum, so the average is
        // total over those months only; for example, 600 across 3 months gives 200.
        double max = 0, total = 0;
        int with_tips = 0;
        for (double amount : months) {
            max = Math.max(max, amount);
            total += amount;
            if (amount != 0) with_tips++;
        }

        LinearLayout bars = (LinearLayout) mv.findViewById(R.id.graph_bars);
        // Old columns are removed so that a redraw replaces the graph instead of appending a
        // second one.
        bars.removeAllViews();
        for (int i = 0; i < 12; i++) {
            final String detail = MONTHS[i] + " " + year + ": " + currency + formatter.format(months[i]);
            // the bar takes its share of the column height through layout weights
            float share = (max > 0 && months[i] > 0) ? (float) (months[i] / max) : 0f;

            LinearLayout column = new LinearLayout(getActivity());
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);
            column.setPadding(2, 0, 2, 0);

            View space = new View(getActivity());
            // The spacer weight is 1 - share + 0.001 and the bar weight is share, so the bar gets
            // about its share of the column's free height. For example, with max 800 a month of
            // 200 has share 0.25, giving a spacer of 0.751 and a bar of 0.25; a month with no tips
            // gets a zero-weight bar.
            column.addView(space, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f - share + 0.001f));

            TextView amount = new TextView(getActivity());
            // The amount label is left empty for months with no positive sum, so those columns
            // show only the month name.
            amount.setText(months[i] > 0 ? short_amount(months[i]) : "");
            amount.setTextSize(9);
            amount.setGravity(Gravity.CENTER_HORIZONTAL);
            amount.setTextColor(Color.parseColor("#333333"));
            column.addView(amount, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            View bar = new View(getActivity());
            bar.setBackgroundColor(Color.parseColor("#368B25"));
            column.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, share));

            TextView label = new TextView(getActivity());
            label.setText(MONTHS[i]);
            label.setTextSize(10);
            label.setGravity(Gravity.CENTER_HORIZONTAL);
            label.setTextColor(Color.parseColor("#0099CC"));
            column.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Tapping a column shows that month's exact amount, which the short label above the
            // bar may round.
            column.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), detail, Toast.LENGTH_SHORT).show();
                }
            });
            // Width 0 with weight 1 gives each of the twelve columns an equal share of the row.
            bars.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }

        ((TextView) mv.findViewById(R.id.graph_total)).setText("Total " + year + ": " + currency + formatter.format(total)
                + "   Average per month with tips: " + currency + formatter.format(with_tips > 0 ? total / with_tips : 0));
    }

    /**
     * Amounts of 1000 or more are shown in thousands with one decimal, for example 1500 as "1.5k",
     * and smaller ones as whole numbers, for example 850.4 as "850".
     */
    String short_amount(double amount) {
        return amount >= 1000 ? new DecimalFormat("0.#").format(amount / 1000) + "k" : new DecimalFormat("0").format(amount);
    }
}
