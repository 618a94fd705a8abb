/*
 * Lists the active jobs or shifts (rows of tbljhistory whose id is not in tblterminatedjobs), adds
 * or edits one through an inline form, and ends one by stamping its enddate and adding a
 * tblterminatedjobs row. onCreateView checks the paid feature, opens the database, wires the
 * buttons and calls records() to build the list. Tapping a row calls open_form(id), which fills
 * the form and sets rectoedit; Save calls save_job(), which inserts or updates, then starts a sync
 * and rebuilds the list. The form state lives in the fields rectoedit, startdate and colorcode,
 * which open_form must reset before the pickers and save_job use them.
 */
package com.obmevo.tipsee;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevo.tipsee.services.SyncService;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Jobs and wages: lists the active jobs of tbljhistory, adds and edits them (wage, commission,
 * default hours, calendar colour) and ends a job into tblterminatedjobs.
 * "View Terminated Jobs" opens WageAndJobEnded (which re-activates or deletes ended jobs).
 * The job picker's "+ Add" (MainActivity.choose_add_wage) opens the add form directly.
 */
public class WageAndJobSetup extends Fragment {

    /**
     * Root view of the layout; onCreateView returns it on both the locked and the normal path.
     */
    View mv;
    PubOperations pubops;
    SQLiteDatabase database;
    /**
     * "Job" or "Shift", chosen once in onCreateView from the joborshift setting and used in every
     * label, hint and toast.
     */
    String word = "Job";
    // id of the job in the form, 0 = new job
    int rectoedit = 0;
    /**
     * Start date of the form as "yyyy/MM/dd", written only through set_startdate and saved as is
     * by save_job.
     */
    String startdate;
    /**
     * Calendar colour picked in the form; open_form resets it to this same default and parse_color
     * falls back to it.
     */
    String colorcode = "#FBF1DB";
    /**
     * Same pattern that open_form's regex accepts for a stored start date, so parse and format
     * round-trip.
     */
    SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * At most two decimals with no trailing zeros, for example 12.0 shows as "12" and 12.50 as
     * "12.5".
     */
    DecimalFormat formatter = new DecimalFormat("#.##");

    LinearLayout wj_jobs, wj_form, wj_colors;
    TextView wj_form_title, wj_startdate;
    EditText wj_name, wj_wage, wj_commission, wj_defaulthours;
    CheckBox wj_wage_cb, wj_commission_cb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mv = inflater.inflate(R.layout.fragment_wage_and_job_setup, container, false);
        pubops = new PubOperations(getActivity(), getFragmentManager());

        // Lock Feature if not upgraded
        if (!pubops.is_feature_payed()) {
            // On the locked path the method returns before the database is opened or any listener
            // is set, so database stays null and no other method here may run.
            pubops.gotofragment(new LockFeatureFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
            return mv;
        }

        // Writable because save_job and end_job both insert and update through this same handle.
        database = new DbHelper(getActivity()).getWritableDatabase();
        MainActivity main = (MainActivity) getActivity();
        main.hideCalendarNavigator();

        // Only the exact value "shifts" switches the wording; any other value, including the
        // default "jobs", keeps "Job".
        if (pubops.getsettings("joborshift", "jobs").compareTo("shifts") == 0) {
            word = "Shift";
            ((TextView) mv.findViewById(R.id.wj_title)).setText("Wage and Shift Setup");
            ((TextView) mv.findViewById(R.id.wj_hint)).setText("Tap a shift to edit its wage. End a shift to move it to the Terminated list; its tip records are kept.");
        }

        wj_jobs = (LinearLayout) mv.findViewById(R.id.wj_jobs);
        wj_form = (LinearLayout) mv.findViewById(R.id.wj_form);
        wj_colors = (LinearLayout) mv.findViewById(R.id.wj_colors);
        wj_form_title = (TextView) mv.findViewById(R.id.wj_form_title);
        wj_startdate = (TextView) mv.findViewById(R.id.wj_startdate);
        wj_name = (EditText) mv.findViewById(R.id.wj_name);
        wj_wage = (EditText) mv.findViewById(R.id.wj_wage);
        wj_commission = (EditText) mv.findViewById(R.id.wj_commission);
        wj_defaulthours = (EditText) mv.findViewById(R.id.wj_defaulthours);
        wj_wage_cb = (CheckBox) mv.findViewById(R.id.wj_wage_cb);
        wj_commission_cb = (CheckBox) mv.findViewById(R.id.wj_commission_cb);
        wj_name.setHint(word.equals("Shift") ? "Name of the Shift" : "Company");
        ((TextView) mv.findViewById(R.id.wj_add)).setText("+ Add " + word);

        mv.findViewById(R.id.wj_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_form(0);
            }
        });
        mv.findViewById(R.id.wj_terminated).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pubops.gotofragment(new WageAndJobEnded(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
            }
        });
        mv.findViewById(R.id.wj_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wj_form.setVisibility(View.GONE);
            }
        });
        mv.findViewById(R.id.wj_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save_job();
            }
        });
        wj_startdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the stored start date; if that string does not parse, the
                // calendar keeps the current date.
                Calendar c = Calendar.getInstance();
                try {
                    c.setTime(sdf_date.parse(startdate));
                } catch (ParseException e) {
                    // keep today
                }
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker reports a zero-based month, the same base Calendar.set
                        // expects; the time of day is dropped by the date-only format.
                        Calendar picked = Calendar.getInstance();
                        picked.set(year, month, day);
                        set_startdate(sdf_date.format(picked.getTime()));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // The list is built before the add request is handled, so it is filled even when the form
        // opens at once.
        records();

        // When MainActivity reports an add request, choose_add_wage is cleared and an empty add
        // form opens.
        if (main.checkIfAddIsSelected()) {
            main.choose_add_wage = false;
            open_form(0);
        }
        if (main.global_dialog != null) {
            main.global_dialog.dismiss();
        }
        main.show_dialog_again = false;
        main.show_view_all = false;

        return mv;
    }

    /**
     * Rebuilds the whole list on each call, removing the old rows first, so the calls after a save
     * or an end never duplicate rows.
     */
    void records() {
        wj_jobs.removeAllViews();
        String currency = new CurrencyListings(getActivity()).getcurrency();
        int active = pubops.getActiveJobId();
        // The NOT IN subquery hides ended jobs; ordering by id lists the oldest job first.
        Cursor c = database.rawQuery("select * from tbljhistory where id NOT IN (select jhistory_id FROM tblterminatedjobs) order by id ASC", null);
        while (c.moveToNext()) {
            final int id = c.getInt(c.getColumnIndex("id"));
            final String company = c.getString(c.getColumnIndex("company"));

            LinearLayout row = new LinearLayout(getActivity());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(8, 12, 8, 12);
            // Rows alternate by cursor position: position 0 is white, 1 grey, 2 white, and so on.
            row.setBackgroundColor(Color.parseColor(c.getPosition() % 2 == 0 ? "#FFFFFF" : "#F2F2F2"));

            View swatch = new View(getActivity());
            swatch.setBackgroundColor(parse_color(c.getString(c.getColumnIndex("colorcode"))));
            row.addView(swatch, new LinearLayout.LayoutParams(36, 36));

            String details = "Started " + pubops.convertsqldate(c.getString(c.getColumnIndex("startdate")), " ", true, true, false);
            // The checkbox columns hold the 1 or 0 written by save_job; only an exact 1 shows the
            // wage or commission part.
            if (c.getDouble(c.getColumnIndex("basepay_chkbox")) == 1) {
                // A stored basepay of "12.5|8" shows as "Wage " plus the currency and "12.5/hr",
                // since basepay() keeps only the part before the first "|".
                details += "   Wage " + currency + formatter.format(basepay(c.getString(c.getColumnIndex("basepay")))) + "/hr";
            }
            if (c.getDouble(c.getColumnIndex("commission_pay_chkbox")) == 1) {
                details += "   Commission " + formatter.format(c.getDouble(c.getColumnIndex("commission_pay"))) + "%";
            }
            TextView name = new TextView(getActivity());
            // The job whose id equals the active job id gets the "(selected)" mark on its first
            // line.
            name.setText(company + (id == active ? "  (selected)" : "") + "\n" + details);
            name.setTextSize(15);
            name.setTextColor(Color.parseColor("#333333"));
            name.setPadding(14, 0, 8, 0);
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open_form(id);
                }
            });
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            TextView end = new TextView(getActivity());
            end.setText("End " + word);
            end.setTextColor(Color.parseColor("#FF0000"));
            end.setPadding(12, 8, 12, 8);
            end.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm_end(id, company);
                }
            });
            row.addView(end);
            wj_jobs.addView(row);
        }
        c.close();
    }

    // basepay holds the wage, possibly followed by "|"-separated extra wages (older screens)
    double basepay(String value) {
        // A null value gives 0; otherwise only the text before the first "|" is read, so "15|9.5"
        // gives 15.0, and a first part that isNumber rejects gives 0.
        if (value == null) return 0;
        String first = value.split("\\|")[0].trim();
        return pubops.isNumber(first) ? Double.parseDouble(first) : 0;
    }

    int parse_color(String code) {
        try {
            // Color.parseColor throws on an unknown code; catching RuntimeException also covers a
            // null code, and both fall back to the default colour.
            return Color.parseColor(code);
        } catch (RuntimeException e) {
            return Color.parseColor("#FBF1DB");
        }
    }

    /**
     * Keeps the SQL form of the date for saving and shows the converted form, followed by
     * "[change]", on the tappable label.
     */
    void set_startdate(String date) {
        startdate = date;
        wj_startdate.setText("Start Date: " + pubops.convertsqldate(date, " ", true, true, false) + "  [change]");
    }

    /**
     * Every field is reset first, so a form opened for adding never shows the last edited job; id
     * 0, or an id with no row, leaves it in add mode with rectoedit 0.
     */
    void open_form(int id) {
        rectoedit = 0;
        wj_form_title.setText("Add " + word);
        wj_name.setText("");
        wj_wage.setText("");
        wj_commission.setText("");
        wj_defaulthours.setText("");
        wj_wage_cb.setChecked(true);
        wj_commission_cb.setChecked(false);
        colorcode = "#FBF1DB";
        set_startdate(sdf_date.format(Calendar.getInstance().getTime()));

        if (id > 0) {
            Cursor c = database.rawQuery("select * from tbljhistory where id = " + id, null);
            if (c.moveToFirst()) {
                // rectoedit is set only when the row exists, which is what makes save_job update
                // rather than insert.
                rectoedit = id;
                wj_form_title.setText("Edit " + word);
                wj_name.setText(c.getString(c.getColumnIndex("company")));
                double wage = basepay(c.getString(c.getColumnIndex("basepay")));
                // A zero wage shows as an empty field so that the hint appears; save_job turns an
                // empty field back into 0.
                wj_wage.setText(wage > 0 ? formatter.format(wage) : "");
                wj_wage_cb.setChecked(c.getDouble(c.getColumnIndex("basepay_chkbox")) == 1);
                double commission = c.getDouble(c.getColumnIndex("commission_pay"));
                wj_commission.setText(commission > 0 ? formatter.format(commission) : "");
                wj_commission_cb.setChecked(c.getDouble(c.getColumnIndex("commission_pay_chkbox")) == 1);
                double hours = c.getDouble(c.getColumnIndex("defaulthours"));
                wj_defaulthours.setText(hours > 0 ? formatter.format(hours) : "");
                String code = c.getString(c.getColumnIndex("colorcode"));
                // Only a code starting with "#" replaces the default; anything else keeps
                // "#FBF1DB".
                if (code != null && code.startsWith("#")) {
                    colorcode = code;
                }
                String start = c.getString(c.getColumnIndex("startdate"));
                // Only a stored date that is exactly in yyyy/MM/dd form replaces today's date.
                if (start != null && start.matches("\\d{4}/\\d{2}/\\d{2}")) {
                    set_startdate(start);
                }
            }
            c.close();
        }
        // The palette is drawn after colorcode is settled, so the X marks the job's own colour.
        color_choices();
        wj_form.setVisibility(View.VISIBLE);
        wj_name.requestFocus();
    }

    /**
     * Draws the palette eight swatches per line: each index with i % 8 == 0 starts a new line, so
     * 20 colours give lines of 8, 8 and 4, and line is never null because index 0 creates the
     * first one.
     */
    void color_choices() {
        wj_colors.removeAllViews();
        LinearLayout line = null;
        for (int i = 0; i < pubops.colors.length; i++) {
            if (i % 8 == 0) {
                line = new LinearLayout(getActivity());
                line.setOrientation(LinearLayout.HORIZONTAL);
                wj_colors.addView(line);
            }
            final String code = pubops.colors[i];
            TextView swatch = new TextView(getActivity());
            swatch.setBackgroundColor(parse_color(code));
            swatch.setGravity(Gravity.CENTER);
            // The match ignores case, so a stored "#fbf1db" still marks the swatch for "#FBF1DB".
            swatch.setText(code.equalsIgnoreCase(colorcode) ? "X" : "");
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap stores the code and redraws the whole palette so that the X moves to
                    // the new swatch.
                    colorcode = code;
                    color_choices();
                }
            });
            // Zero width with weight 1 splits each line evenly, so on a line of 4 swatches each
            // one takes a quarter of the width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 64, 1f);
            params.setMargins(3, 3, 3, 3);
            line.addView(swatch, params);
        }
    }

    /**
     * Checks run in this order, and each failure shows a toast and returns without writing: empty
     * name, non-numeric figures, then a duplicate name.
     */
    void save_job() {
        String company = wj_name.getText().toString().trim();
        String wage = wj_wage.getText().toString().trim();
        String commission = wj_commission.getText().toString().trim();
        String hours = wj_defaulthours.getText().toString().trim();
        if (company.equals("")) {
            Toast.makeText(getActivity(), "Enter the name of the " + word.toLowerCase(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Empty wage, commission or hours are allowed and are stored as 0; only non-empty text
        // must pass isNumber.
        if ((!wage.equals("") && !pubops.isNumber(wage)) || (!commission.equals("") && !pubops.isNumber(commission))
                || (!hours.equals("") && !pubops.isNumber(hours))) {
            Toast.makeText(getActivity(), "Wage, Commission and Default Hours Must be a Number", Toast.LENGTH_SHORT).show();
            return;
        }
        // The duplicate-name check runs only when adding (rectoedit 0), not when editing.
        if (rectoedit == 0 && pubops.checkIfJobNameExist(company)) {
            Toast.makeText(getActivity(), word + " name already exists", Toast.LENGTH_SHORT).show();
            return;
        }

        ContentValues values = new ContentValues();
        values.put("company", company);
        values.put("startdate", startdate);
        // without an hourly wage the job's tips get no wage
        values.put("basepay", (wage.equals("") || !wj_wage_cb.isChecked()) ? 0 : Double.parseDouble(wage));
        // The checkbox is stored separately, so a wage of "12" with the box unchecked saves
        // basepay 0 and basepay_chkbox 0.
        values.put("basepay_chkbox", wj_wage_cb.isChecked() ? 1 : 0);
        // Unlike the wage, the commission amount is kept even when its checkbox is unchecked.
        values.put("commission_pay", commission.equals("") ? 0 : Double.parseDouble(commission));
        values.put("commission_pay_chkbox", wj_commission_cb.isChecked() ? 1 : 0);
        values.put("defaulthours", hours.equals("") ? 0 : Double.parseDouble(hours));
        values.put("colorcode", colorcode);
        // Each save resets is_sync to 0 before start_sync runs below.
        values.put("is_sync", 0);

        String msg;
        if (rectoedit == 0) {
            values.put("enddate", "");
            values.put("jobno", pubops.getLastJobId());
            long id = database.insert("tbljhistory", null, values);
            msg = (id != -1) ? word + " Added" : "Record Insertion Fail";
            // A new job becomes the active one only if the insert worked and the current active id
            // no longer points at an active row, for example when none is set.
            if (id != -1 && !is_active_job(pubops.getActiveJobId())) {
                pubops.setActiveJobId((int) id);
            }
        } else {
            // Returns the number of rows changed; 0 means the row of rectoedit was not found.
            int n = database.update("tbljhistory", values, "id=" + rectoedit, null);
            msg = (n > 0) ? word + " Updated" : "Record Update Fail";
        }
        // Runs after either branch, before the sync starts and the list is rebuilt.
        pubops.refactor_wages(true);
        start_sync();
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        wj_form.setVisibility(View.GONE);
        records();
    }

    /**
     * True only when the row exists and has not been ended; id 0 matches no row and gives false.
     */
    boolean is_active_job(int id) {
        Cursor c = database.rawQuery("select id from tbljhistory where id = " + id
                + " and id NOT IN (select jhistory_id FROM tblterminatedjobs)", null);
        boolean found = c.moveToFirst();
        c.close();
        return found;
    }

    /**
     * Ends nothing by itself; only the Yes button calls end_job.
     */
    void confirm_end(final int id, String company) {
        new AlertDialog.Builder(getActivity())
                .setTitle("End " + word + " Confirmation")
                .setMessage("Are you sure you want to end \"" + company + "\"?\n\nIts tip records are kept and it moves to the Terminated Jobs list, where it can be re-activated.")
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        end_job(id);
                    }
                }).show();
    }

    /**
     * Takes the lowest-id other active job as the successor, so with active ids 3, 5 and 8, ending
     * 3 picks 5; with no other active job it refuses, keeping at least one active.
     */
    void end_job(int id) {
        // another active job takes over as selected/default job
        int other = 0;
        Cursor c = database.rawQuery("select id from tbljhistory where id != " + id
                + " and id NOT IN (select jhistory_id FROM tblterminatedjobs) order by id ASC limit 1", null);
        if (c.moveToFirst()) other = c.getInt(0);
        c.close();
        if (other == 0) {
            Toast.makeText(getActivity(), "At least one active " + word.toLowerCase() + " is needed. Add another one first.", Toast.LENGTH_LONG).show();
            return;
        }

        // The same date goes into enddate and termination_date.
        String today = sdf_date.format(Calendar.getInstance().getTime());
        ContentValues values = new ContentValues();
        values.put("enddate", today);
        values.put("is_sync", 0);
        database.update("tbljhistory", values, "id=" + id, null);

        ContentValues ended = new ContentValues();
        ended.put("jhistory_id", id);
        ended.put("termination_date", today);
        ended.put("is_sync", 0);
        // This insert is what hides the job from records() and is_active_job(), since both filter
        // on tblterminatedjobs.
        database.insert("tblterminatedjobs", null, ended);

        // The active and the default job are moved to the successor only when they pointed at the
        // ended job.
        if (pubops.getActiveJobId() == id) {
            pubops.setActiveJobId(other);
        }
        if (pubops.getDefaultJobId() == id) {
            pubops.setDefaultJobId(other);
        }
        start_sync();
        Toast.makeText(getActivity(), word + " Ended", Toast.LENGTH_SHORT).show();
        // Hides the form in case it was open for the job that just ended.
        wj_form.setVisibility(View.GONE);
        records();
    }

    /**
     * Starts SyncService with type "add", action "all" and notify false; it is called after each
     * save and each ended job.
     */
    void start_sync() {
        Intent sync = new Intent(getActivity(), SyncService.class);
        sync.putExtra("type", "add");
        sync.putExtra("action", "all");
        sync.putExtra("notify", false);
        getActivity().startService(sync);
    }
}
