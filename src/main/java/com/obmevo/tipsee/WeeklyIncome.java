/*
 * Shows the tips, hours, wages and total income of each week of one year, newest week first,
 * followed by a line of year totals and the average per week. onCreateView sets the shared
 * MainActivity flags, fixes the job scope, currency, time format and current year, and wires the
 * previous/next year buttons, which change year and call load again. load reads the year's records
 * through the SQL sum built by tipExpression and adds each one into the week that holds its date.
 * It then turns every week into a table row and adds the week's values into the totals.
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

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Income per week of a year: tips, hours, wages and their total, for the selected job (or all jobs).
 * Tips follow the Summary page (optional tracks added and enabled tip-outs taken off for paid users);
 * wages follow the calendar (commission on sales for commission jobs, otherwise hours x the record's wage).
 */
public class WeeklyIncome extends Fragment {

    /**
     * Root view that load and its helpers search for their views, so load must not run before
     * onCreateView has set it.
     */
    View mv;
    PubOperations pubops;
    SQLiteDatabase database;
    /**
     * Year on display; the year buttons change it and then call load, which queries again for the
     * new year.
     */
    int year;
    int jobnum;
    /**
     * When false, the query keeps only the records of jobnum.
     */
    boolean all_jobs;
    String currency, timeformat;
    /**
     * Formats money and decimal hours with two decimals, e.g. 12.5 becomes "12.50".
     */
    DecimalFormat formatter = new DecimalFormat("0.00");
    /**
     * Matches the stored tipdate form. It also formats the week keys, whose zero-padded strings
     * sort in date order inside the TreeMap.
     */
    SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy/MM/dd");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mv = inflater.inflate(R.layout.fragment_weekly_income, container, false);
        pubops = new PubOperations(getActivity(), getFragmentManager());
        database = new DbHelper(getActivity()).getWritableDatabase();
        MainActivity main = (MainActivity) getActivity();
        main.hideCalendarNavigator();

        TextView lbl_selected_job = (TextView) mv.findViewById(R.id.weekly_selected_job);
        lbl_selected_job.setText("Selected Job: All Jobs");
        // The page shows all jobs unless selected_others was set; that flag is then cleared, so
        // the next visit starts from all jobs again.
        main.show_all_records = true;
        if (main.selected_others) {
            main.show_all_records = false;
            main.selected_others = false;
            lbl_selected_job.setText("Selected Job: " + pubops.getActiveJobName(pubops.getActiveJobId()));
        }
        if (main.global_dialog != null) {
            main.global_dialog.dismiss();
        }
        main.show_dialog_again = false;
        main.show_view_all = true;
        main.selected_page = "weekly_income";

        // Read only after the selected_others check, because that check may have changed
        // show_all_records.
        all_jobs = main.show_all_records;
        jobnum = pubops.getActiveJobId();
        currency = new CurrencyListings(getActivity()).getcurrency();
        timeformat = pubops.getsettings("timeformat", "decimal");
        year = Calendar.getInstance().get(Calendar.YEAR);

        mv.findViewById(R.id.weekly_prev_year).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                year--;
                load();
            }
        });
        mv.findViewById(R.id.weekly_next_year).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                year++;
                load();
            }
        });
        load();
        return mv;
    }

    /**
     * True only when the field exists and trims to "1"; a missing field counts as off, e.g. "1|0"
     * gives index 0 on and index 4 off.
     */
    static boolean on(String[] parts, int index) {
        return parts.length > index && parts[index].trim().equals("1");
    }

    // SQL for the tips of a record as the Summary page counts them
    static String tipExpression(PubOperations pubops) {
        // Free users get the plain tip amount. For example, a tracks field 2 set on and a tip-out
        // field 0 set on give "(ifnull(tipamt,0) + ifnull(secondopt,0) - ifnull(tipoutopt1,0))".
        // The outer parentheses let the caller use the result as a single select term.
        String expr = "ifnull(tipamt,0)";
        if (pubops.is_feature_payed()) {
            String[] tracks = pubops.pullopttracks().split("\\|");
            if (on(tracks, 2)) expr += " + ifnull(secondopt,0)";
            if (on(tracks, 4)) expr += " + ifnull(thirdopt,0)";
            String[] tipouts = pubops.pulltipoutops().split("\\|");
            String[] tipouts2 = pubops.pulltipoutops2().split("\\|");
            if (on(tipouts, 0)) expr += " - ifnull(tipoutopt1,0)";
            if (on(tipouts, 2)) expr += " - ifnull(tipoutopt2,0)";
            if (on(tipouts, 4)) expr += " - ifnull(tipoutopt3,0)";
            if (on(tipouts2, 0)) expr += " - ifnull(tipoutopt4,0)";
        }
        return "(" + expr + ")";
    }

    String hours(double hrs) {
        // Decimal setting gives "7.50" for 7.5 hours; any other setting uses convert_regulartime.
        return timeformat.equals("decimal") ? formatter.format(hrs) : pubops.convert_regulartime(hrs);
    }

    void load() {
        ((TextView) mv.findViewById(R.id.weekly_year)).setText(String.valueOf(year));
        String table = pubops.client_track() ? "tblclienttips" : "tbltips";
        // Picks the year's rows by the "yyyy/" prefix of tipdate and only jobs listed in
        // tbljhistory. ifnull turns empty columns into 0, so the sums below never read null.
        String query = "select tipdate, jobno, " + tipExpression(pubops) + " as tips, ifnull(hoursworked,0) as hrs, "
                + "ifnull(wageselected,0) as wage, ifnull(totaldailysales,0) as sales from " + table
                + " where tipdate like '" + year + "/%'" + (all_jobs ? "" : " and jobno = " + jobnum)
                + " and jobno IN (SELECT id from tbljhistory) order by tipdate";

        // Compared with Calendar.DAY_OF_WEEK below, so it uses Calendar's day numbering.
        int startofweek = pubops.get_startofweek(1);
        // week start date -> tips, hours, wages
        TreeMap<String, double[]> weeks = new TreeMap<String, double[]>();
        // Commission rate per job, looked up once per job number; a stored null means the job is
        // not paid by commission, and containsKey tells that apart from a job not yet looked up.
        Map<Integer, Double> commission = new HashMap<Integer, Double>();
        Cursor c = database.rawQuery(query, null);
        while (c.moveToNext()) {
            Calendar day = Calendar.getInstance();
            try {
                // Rows whose date does not parse are left out of every week and total.
                day.setTime(sdf_date.parse(c.getString(0)));
            } catch (ParseException e) {
                continue;
            }
            // Steps back to the week's first day, e.g. with Sunday as the start a Wednesday moves
            // back 3 days. Early January rows can get a key in the previous December.
            while (day.get(Calendar.DAY_OF_WEEK) != startofweek) {
                day.add(Calendar.DAY_OF_MONTH, -1);
            }
            String key = sdf_date.format(day.getTime());
            double[] week = weeks.get(key);
            if (week == null) {
                week = new double[3];
                weeks.put(key, week);
            }

            int jobno = c.getInt(1);
            if (!commission.containsKey(jobno)) {
                Double pct = pubops.checkIfJobCommissionPay(jobno) ? pubops.getJobCommissionPay(jobno) : null;
                // Negative rates are raised to 0, so such a commission job earns no wage.
                commission.put(jobno, pct == null ? null : Math.max(pct, 0));
            }
            double hrs = c.getDouble(3);
            double wage = c.getDouble(4);
            Double pct = commission.get(jobno);
            week[0] += c.getDouble(2);
            week[1] += hrs;
            // Commission jobs earn sales x rate / 100, e.g. 400 at 5 gives 20. Other jobs earn
            // hours x wage, e.g. 6 x 10 gives 60, and 0 when the wage is 0 or less.
            week[2] += (pct != null) ? c.getDouble(5) * pct / 100 : (wage > 0 ? hrs * wage : 0);
        }
        c.close();

        LinearLayout rows = (LinearLayout) mv.findViewById(R.id.weekly_rows);
        // Clears the rows of the year shown before, so that changing year does not add to them.
        rows.removeAllViews();
        SimpleDateFormat label = new SimpleDateFormat("MMM d");
        double[] totals = new double[3];
        int count = 0;
        // Descending order puts the newest week at the top.
        for (Map.Entry<String, double[]> entry : weeks.descendingMap().entrySet()) {
            double[] week = entry.getValue();
            Calendar from = Calendar.getInstance();
            try {
                from.setTime(sdf_date.parse(entry.getKey()));
            } catch (ParseException e) {
                continue;
            }
            Calendar to = (Calendar) from.clone();
            // The week label spans the start day and six days later, e.g. "Mar 3 - Mar 9".
            to.add(Calendar.DAY_OF_MONTH, 6);

            LinearLayout row = new LinearLayout(getActivity());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(6, 12, 6, 12);
            // Shades alternate by the number of rows already added, starting with white.
            row.setBackgroundColor(Color.parseColor(count % 2 == 0 ? "#FFFFFF" : "#F7F5DF"));
            add_cell(row, label.format(from.getTime()) + " - " + label.format(to.getTime()), 2, Gravity.START);
            add_cell(row, currency + formatter.format(week[0]), 1, Gravity.END);
            add_cell(row, hours(week[1]), 1, Gravity.END);
            add_cell(row, currency + formatter.format(week[2]), 1, Gravity.END);
            // Weekly total income is tips plus wages.
            add_cell(row, currency + formatter.format(week[0] + week[2]), 1, Gravity.END);
            rows.addView(row);

            for (int i = 0; i < 3; i++) {
                totals[i] += week[i];
            }
            count++;
        }
        mv.findViewById(R.id.weekly_empty).setVisibility(count > 0 ? View.GONE : View.VISIBLE);
        // Divides by the weeks that have records, not by every week of the year, e.g. tips 300
        // plus wages 500 over 4 weeks gives 200.
        double average = count > 0 ? (totals[0] + totals[2]) / count : 0;
        ((TextView) mv.findViewById(R.id.weekly_totals)).setText("Year " + year + ":  Tips " + currency + formatter.format(totals[0])
                + "   Hours " + hours(totals[1]) + "   Wages " + currency + formatter.format(totals[2])
                + "\nTotal Income " + currency + formatter.format(totals[0] + totals[2])
                + "   Average per week " + currency + formatter.format(average));
    }

    /**
     * A width of 0 with a weight shares the row width, 2:1:1:1:1 for the date and the four
     * amounts.
     */
    void add_cell(LinearLayout row, String text, float weight, int gravity) {
        TextView cell = new TextView(getActivity());
        cell.setText(text);
        cell.setTextSize(14);
        cell.setTextColor(Color.parseColor("#333333"));
        cell.setGravity(gravity);
        row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
    }
}
