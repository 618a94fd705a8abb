/*
 * Shows the tip records of one date and job in a list, and a form below it for adding or editing
 * one record. onCreateView reads the settings and arguments and builds the paid extra fields
 * before anything fills the form. It then either loads a passed record or calls set_date, which
 * runs show_date, clear_form, an optional load_record and records in that order. The fields recid,
 * currentdate and jobnum are shared by every method: load_record overwrites all three from the
 * loaded row, and clear_form sets recid back to 0. save_record and delete_record write through the
 * same database and start SyncService.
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
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import java.util.Date;

/**
 * "Edit" page: adds, edits and deletes the tip records of one date for one job.
 * Works on tbltips, or on tblclienttips (one record per client) when tracking by client.
 * Arguments: passdate (yyyy/MM/dd), passmonth, toedit (Strings); recid, jno (ints).
 */
public class EntryFragment extends Fragment {

    View mv;
    PubOperations pubops;
    SQLiteDatabase database;
    CurrencyListings cl;
    /**
     * Every query builds its table name from this field, so it has to be set in onCreateView
     * before any query runs.
     */
    String tblname = "tbltips";
    boolean clienton = false;
    boolean paid = false;
    /**
     * Starts as the active job, can be replaced by a positive "jno" argument, and load_record
     * overwrites it with the job of the loaded record.
     */
    int jobnum;
    // id of the record in the form, 0 = new record
    int recid = 0;
    /**
     * Kept as a yyyy/MM/dd string: it is bound as the tipdate query argument and is parsed back by
     * parseDate whenever a Calendar is needed.
     */
    String currentdate;
    SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Prints at most two decimals and no trailing zeros, e.g. 12.5 gives "12.5" and 3.0 gives "3".
     */
    DecimalFormat formatter = new DecimalFormat("#.##");

    TextView entry_date, entry_form_title, entry_no_records;
    LinearLayout entry_records, entry_extras;
    EditText txtclientname, txtamt, txthours, txtminutes, txtwage, txtnotes;
    EditText txtsecondopt, txtthirdopt, txtsales, txtgrosspay, txtnetpay, txtcustomers;
    /**
     * Index i holds tip-out i+1. Stays null when that tip-out is switched off or the extras are
     * not built, so every reader checks for null.
     */
    EditText[] txttipouts = new EditText[4];
    CheckBox[] cbtipouts = new CheckBox[4];
    /**
     * Percentages of the tips and, in the next array, of the daily sales; save_record uses them
     * when a tip-out field is left blank.
     */
    double[] to_percent = {0, 0, 0, 0};
    double[] to_percent_sales = {0, 0, 0, 0};
    /**
     * State that clear_form gives to every "Paid" checkbox of a new record.
     */
    boolean tipout_default_checked = false;
    Button btnnew, btndelete;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mv = inflater.inflate(R.layout.fragment_entry, container, false);
        pubops = new PubOperations(getActivity(), getFragmentManager());
        database = new DbHelper(getActivity()).getWritableDatabase();
        cl = new CurrencyListings(getActivity());
        ((MainActivity) getActivity()).hideCalendarNavigator();

        clienton = pubops.client_track();
        tblname = clienton ? "tblclienttips" : "tbltips";
        paid = pubops.is_feature_payed();
        jobnum = pubops.getActiveJobId();
        currentdate = sdf_date.format(Calendar.getInstance().getTime());

        Bundle bundle = getArguments();
        // A passdate is kept only if it parses, a "jno" only if it is above 0, and a missing or
        // unreadable recid becomes 0.
        if (bundle != null) {
            String passdate = bundle.getString("passdate");
            if (parseDate(passdate) != null) {
                currentdate = passdate;
            }
            if (intArg(bundle, "jno") > 0) {
                jobnum = intArg(bundle, "jno");
            }
            recid = intArg(bundle, "recid");
        }

        entry_date = (TextView) mv.findViewById(R.id.entry_date);
        entry_form_title = (TextView) mv.findViewById(R.id.entry_form_title);
        entry_no_records = (TextView) mv.findViewById(R.id.entry_no_records);
        entry_records = (LinearLayout) mv.findViewById(R.id.entry_records);
        entry_extras = (LinearLayout) mv.findViewById(R.id.entry_extras);
        txtclientname = (EditText) mv.findViewById(R.id.entry_clientname);
        txtamt = (EditText) mv.findViewById(R.id.entry_amount);
        txthours = (EditText) mv.findViewById(R.id.entry_hours);
        txtminutes = (EditText) mv.findViewById(R.id.entry_minutes);
        txtwage = (EditText) mv.findViewById(R.id.entry_wage);
        txtnotes = (EditText) mv.findViewById(R.id.entry_notes);
        btnnew = (Button) mv.findViewById(R.id.entry_new);
        btndelete = (Button) mv.findViewById(R.id.entry_delete);

        txtclientname.setVisibility(clienton ? View.VISIBLE : View.GONE);
        // without client tracking a date holds one record per job, so "New" is only for clients
        btnnew.setVisibility(clienton ? View.VISIBLE : View.GONE);
        if (clienton) {
            ((TextView) mv.findViewById(R.id.entry_title)).setText("Add / Edit Client Tips");
        }

        // Must run before set_date or load_record, because clear_form and load_record fill the
        // extra fields this creates.
        if (paid) {
            build_extras();
        }

        mv.findViewById(R.id.entry_prev_day).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_change(-1);
            }
        });
        mv.findViewById(R.id.entry_next_day).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_change(1);
            }
        });
        entry_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                c.setTime(parseDate(currentdate));
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        Calendar picked = Calendar.getInstance();
                        // The month is zero-based, as DatePicker passes it, and the time of day of
                        // "now" stays in the Calendar but is dropped by the date-only format.
                        picked.set(year, month, day);
                        set_date(sdf_date.format(picked.getTime()));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        btnnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear_form();
            }
        });
        mv.findViewById(R.id.entry_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save_record();
            }
        });
        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm_delete();
            }
        });

        // a record passed by the calendar or the search results opens in the form
        if (recid > 0 && load_record(recid)) {
            show_date();
            records();
        } else {
            recid = 0;
            set_date(currentdate);
        }

        // Dismisses any open dialog of the activity and records in the activity's shared fields
        // that this page is the selected one.
        MainActivity main = (MainActivity) getActivity();
        if (main.global_dialog != null) {
            main.global_dialog.dismiss();
        }
        main.show_dialog_again = false;
        main.show_view_all = false;
        main.selected_page = "add_edit_page";
        main.selected_others = false;
        main.global_cxt = getActivity();

        return mv;
    }

    // reads an int argument whether it was put as an int or as a String
    static int intArg(Bundle bundle, String key) {
        if (bundle == null || !bundle.containsKey(key)) {
            return 0;
        }
        Object value = bundle.get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            return value == null ? 0 : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    Date parseDate(String date) {
        // The regex checks only the shape. SimpleDateFormat is lenient by default, so an
        // out-of-range month or day rolls over into a later date instead of failing.
        if (date == null || !date.matches("\\d{4}/\\d{2}/\\d{2}")) {
            return null;
        }
        try {
            return sdf_date.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Calendar carries the step over month and year ends; set_date then reloads the form and the
     * list for the new day.
     */
    void date_change(int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(parseDate(currentdate));
        c.add(Calendar.DAY_OF_MONTH, days);
        set_date(sdf_date.format(c.getTime()));
    }

    // shows a date: its records in the list, and in the form the job's record (or a new one)
    void set_date(String date) {
        currentdate = date;
        show_date();
        clear_form();
        // Without client tracking the form opens the lowest-id record of the date and job, so
        // saving edits it instead of adding a second one. With clients the form stays a new
        // record.
        if (!clienton) {
            Cursor c = database.rawQuery("select id from " + tblname + " where tipdate = ? and jobno = " + jobnum
                    + " order by id limit 1", new String[]{currentdate});
            if (c.moveToFirst()) {
                load_record(c.getInt(0));
            }
            c.close();
        }
        records();
    }

    void show_date() {
        entry_date.setText(pubops.convertsqldate(currentdate, " ", true, false, false));
        ((TextView) mv.findViewById(R.id.entry_selected_job)).setText("Selected Job: " + pubops.getActiveJobName(jobnum));
        // the job picker re-opens this page on the same date
        ((MainActivity) getActivity()).pssed_date = currentdate;
    }

    /**
     * Lists every record of the date and job in id order, telling recordRow whether the row is the
     * one in the form. A click loads that record and rebuilds the list so the marked row follows
     * it.
     */
    void records() {
        entry_records.removeAllViews();
        Cursor c = database.rawQuery("select * from " + tblname + " where tipdate = ? and jobno = " + jobnum
                + " order by id", new String[]{currentdate});
        entry_no_records.setVisibility(c.getCount() > 0 ? View.GONE : View.VISIBLE);
        while (c.moveToNext()) {
            final int id = c.getInt(c.getColumnIndex("id"));
            String line = "";
            if (clienton) {
                String client = c.getString(c.getColumnIndex("clientname"));
                // e.g. a blank client name with tip 12.5 and 6 hours gives "(no client name)  -  "
                // followed by the currency, "12.5   6 hrs".
                line = ((client == null || client.trim().equals("")) ? "(no client name)" : client) + "  -  ";
            }
            line += cl.getcurrency() + formatter.format(c.getDouble(c.getColumnIndex("tipamt")))
                    + "   " + formatter.format(c.getDouble(c.getColumnIndex("hoursworked"))) + " hrs";
            TextView row = ListFragment.recordRow(getActivity(), c, line, id == recid);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    load_record(id);
                    records();
                }
            });
            entry_records.addView(row);
        }
        c.close();
    }

    // optional tracks, sales, tip-outs and pay of the paid features
    void build_extras() {
        // The settings are pipe-separated: [0] turns on a new hint for the amount in [1], [2] and
        // [3] the second field, [4] and [5] the third. e.g. "1|Cash|0||1|Bar" gives the hint
        // "Cash", no second field and a third one labelled "Bar".
        String[] tracks = pubops.pullopttracks().split("\\|");
        if (flag(tracks, 0) && tracks.length > 1) {
            txtamt.setHint(tracks[1]);
        }
        if (flag(tracks, 2)) {
            txtsecondopt = add_field(label(tracks, 3, "Tips Paid By Credit Card"), true);
        }
        if (flag(tracks, 4)) {
            txtthirdopt = add_field(label(tracks, 5, "Tips From Other Department"), true);
        }
        if (flag(pubops.pullopttracks2().split("\\|"), 0)) {
            txtsales = add_field(pubops.getsettings("tx_extension", "Total Daily Sales"), true);
        }

        String[] tipouts = pubops.pulltipoutops().split("\\|");
        String[] tipouts2 = pubops.pulltipoutops2().split("\\|");
        String[] perc = pubops.pulltipout_percentages().split("\\|");
        String[] perc_sales = pubops.pulltipout_percentages_sales().split("\\|");
        tipout_default_checked = pubops.getsettings("tipout_setting_cb", "false").equalsIgnoreCase("true");
        for (int i = 0; i < 4; i++) {
            // Tip-outs 1 to 3 read their flag and name in pairs at i*2 and i*2+1 of the first
            // setting; tip-out 4 reads positions 0 and 1 of the second. e.g. i=2 reads positions 4
            // and 5.
            boolean on = (i < 3) ? flag(tipouts, i * 2) : flag(tipouts2, 0);
            if (!on) {
                continue;
            }
            String name = (i < 3) ? label(tipouts, i * 2 + 1, "Tip-Out " + (i + 1)) : label(tipouts2, 1, "Tip-Out 4");
            // A missing or non-numeric percentage counts as 0, which turns off the blank-field
            // calculation for that part.
            to_percent[i] = (perc.length > i && pubops.isNumber(perc[i])) ? Double.parseDouble(perc[i]) : 0;
            to_percent_sales[i] = (perc_sales.length > i && pubops.isNumber(perc_sales[i])) ? Double.parseDouble(perc_sales[i]) : 0;

            TextView lbl = new TextView(getActivity());
            lbl.setText("Tip-Out: " + name + ((to_percent[i] > 0 || to_percent_sales[i] > 0) ? " (blank = by percentage)" : ""));
            lbl.setPadding(4, 10, 4, 0);
            entry_extras.addView(lbl);
            LinearLayout row = new LinearLayout(getActivity());
            row.setOrientation(LinearLayout.HORIZONTAL);
            txttipouts[i] = new EditText(getActivity());
            txttipouts[i].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            txttipouts[i].setHint(name);
            // Width 0 with weight 1 lets the field take the row space the checkbox leaves.
            row.addView(txttipouts[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            cbtipouts[i] = new CheckBox(getActivity());
            cbtipouts[i].setText("Paid");
            row.addView(cbtipouts[i]);
            entry_extras.addView(row);
        }

        txtgrosspay = add_field("Gross Pay", true);
        txtnetpay = add_field("Net Pay", true);
        txtcustomers = add_field("Number of Customers", false);
    }

    boolean flag(String[] parts, int index) {
        // Only an exact "1" after trimming switches on; a missing position counts as off.
        return parts.length > index && parts[index].trim().equals("1");
    }

    String label(String[] parts, int index, String def) {
        // A blank or missing part falls back to the default; a non-blank one is returned
        // untrimmed.
        return (parts.length > index && !parts[index].trim().equals("")) ? parts[index] : def;
    }

    /**
     * Appends the label and the field to entry_extras, so the order of the calls in build_extras
     * is the order on screen.
     */
    EditText add_field(String label, boolean decimal) {
        TextView lbl = new TextView(getActivity());
        lbl.setText(label);
        lbl.setPadding(4, 10, 4, 0);
        entry_extras.addView(lbl);
        EditText field = new EditText(getActivity());
        field.setInputType(decimal ? (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL) : InputType.TYPE_CLASS_NUMBER);
        field.setHint(label);
        entry_extras.addView(field);
        return field;
    }

    void clear_form() {
        // recid 0 is what makes save_record insert instead of update.
        recid = 0;
        entry_form_title.setText(clienton ? "New Client Record" : "New Record");
        btndelete.setVisibility(View.GONE);
        // Hours are left out because they are then filled with the default hours that
        // PubOperations gives for the date and job.
        EditText[] fields = {txtclientname, txtamt, txtminutes, txtwage, txtnotes, txtsecondopt, txtthirdopt,
                txtsales, txtgrosspay, txtnetpay, txtcustomers, txttipouts[0], txttipouts[1], txttipouts[2], txttipouts[3]};
        for (EditText field : fields) {
            if (field != null) {
                field.setText("");
            }
        }
        for (CheckBox cb : cbtipouts) {
            if (cb != null) {
                cb.setChecked(tipout_default_checked);
            }
        }
        txthours.setText(pubops.pulldefaulthoursnew(currentdate, jobnum));
    }

    /**
     * Besides filling the form, sets recid, currentdate and jobnum from the row, so a later save
     * or list follows the record's date and job. Returns false and changes nothing when no row has
     * this id.
     */
    boolean load_record(int id) {
        Cursor c = database.rawQuery("select * from " + tblname + " where id = " + id, null);
        boolean found = c.moveToFirst();
        if (found) {
            recid = id;
            currentdate = c.getString(c.getColumnIndex("tipdate"));
            jobnum = c.getInt(c.getColumnIndex("jobno"));
            entry_form_title.setText("Edit Record");
            btndelete.setVisibility(View.VISIBLE);

            txtclientname.setText(text(c, "clientname"));
            txtamt.setText(number(c, "tipamt", true));
            double hrs = c.getDouble(c.getColumnIndex("hoursworked"));
            // Splits decimal hours into hours and minutes, e.g. 7.5 gives 7 and 30. 2.999 rounds
            // to 60 minutes, which becomes 3 hours and 0 minutes.
            int whole = (int) Math.floor(hrs);
            int minutes = (int) Math.round((hrs - whole) * 60);
            if (minutes == 60) {
                whole++;
                minutes = 0;
            }
            txthours.setText(String.valueOf(whole));
            // Zero minutes show as blank so save_record adds no ":" part.
            txtminutes.setText(minutes > 0 ? String.valueOf(minutes) : "");
            txtwage.setText(number(c, "wageselected", false));
            txtnotes.setText(text(c, "tipnotes"));
            set_number(txtsecondopt, c, "secondopt");
            set_number(txtthirdopt, c, "thirdopt");
            set_number(txtsales, c, "totaldailysales");
            set_number(txtgrosspay, c, "grosspay");
            set_number(txtnetpay, c, "netpay");
            set_number(txtcustomers, c, "number_of_customers");
            for (int i = 0; i < 4; i++) {
                set_number(txttipouts[i], c, "tipoutopt" + (i + 1));
                if (cbtipouts[i] != null) {
                    // The checkbox column is stored as a number and only the value 1 counts as
                    // checked.
                    cbtipouts[i].setChecked(c.getDouble(c.getColumnIndex("tipoutopt" + (i + 1) + "_chkbox")) == 1);
                }
            }
        }
        c.close();
        return found;
    }

    String text(Cursor c, String column) {
        String value = c.getString(c.getColumnIndex(column));
        return value == null ? "" : value;
    }

    /**
     * show_zero is true only for the tip amount, so a stored 0 shows as "0" there and blank
     * elsewhere.
     */
    String number(Cursor c, String column, boolean show_zero) {
        double value = c.getDouble(c.getColumnIndex(column));
        return (value == 0 && !show_zero) ? "" : formatter.format(value);
    }

    void set_number(EditText field, Cursor c, String column) {
        if (field != null) {
            field.setText(number(c, column, false));
        }
    }

    /**
     * A missing field, blank text or non-numeric text all count as 0.
     */
    double value(EditText field) {
        if (field == null) {
            return 0;
        }
        String s = field.getText().toString().trim();
        return pubops.isNumber(s) ? Double.parseDouble(s) : 0;
    }

    void save_record() {
        String msg;
        String samt = txtamt.getText().toString().trim();
        String shours = txthours.getText().toString().trim();
        String sminutes = txtminutes.getText().toString().trim();
        if (shours.equals("")) shours = "0";
        // Hours and minutes are joined as "h:m" and converted by convert_regulartime, e.g. hours
        // "7" and minutes "30" pass "7:30"; blank hours first become "0".
        if (pubops.isNumber(sminutes)) shours += ":" + sminutes;
        if (shours.contains(":")) shours = pubops.convert_regulartime(shours);

        if (!pubops.isNumber(samt) || !pubops.isNumber(shours)) {
            Toast.makeText(getActivity(), "Enter Valid Numeric Values for tip amount and hours", Toast.LENGTH_SHORT).show();
            return;
        }
        double damt = Double.parseDouble(samt);
        double dhours = Double.parseDouble(shours);
        // Tips with zero hours are refused; a record with zero tips and zero hours is allowed.
        if (dhours == 0 && damt > 0) {
            Toast.makeText(getActivity(), "You must enter amount greater than 0 for hours.", Toast.LENGTH_SHORT).show();
            return;
        }
        String swage = txtwage.getText().toString().trim();
        // A blank wage takes the initial wage PubOperations gives for the date and job;
        // non-numeric text becomes 0.
        double dwage = swage.equals("") ? pubops.return_initialwage(currentdate, jobnum)
                : (pubops.isNumber(swage) ? Double.parseDouble(swage) : 0);

        Calendar c = Calendar.getInstance();
        c.setTime(parseDate(currentdate));
        // The week number depends on the job's first day of week, with at least four days of the
        // new year needed for week 1.
        c.setFirstDayOfWeek(pubops.get_startofweek(jobnum));
        c.setMinimalDaysInFirstWeek(4);

        ContentValues values = new ContentValues();
        values.put("tipdate", currentdate);
        values.put("weekno", "" + c.get(Calendar.WEEK_OF_YEAR));
        // The day name is formatted in the default locale and mapped to a number by
        // getintdayofweek.
        values.put("dayno", pubops.getintdayofweek(new SimpleDateFormat("E").format(c.getTime())));
        values.put("jobno", jobnum);
        values.put("tipamt", damt);
        values.put("hoursworked", dhours);
        values.put("wageselected", dwage);
        values.put("tipnotes", txtnotes.getText().toString());
        if (clienton) {
            values.put("clientname", txtclientname.getText().toString());
        }
        // A new record always gets these two columns, as 0 when the field is absent; an update
        // without the field leaves the stored value. The other extras are written only when their
        // field exists.
        if (txtsecondopt != null || recid == 0) values.put("secondopt", value(txtsecondopt));
        if (txtthirdopt != null || recid == 0) values.put("thirdopt", value(txtthirdopt));
        if (txtsales != null) values.put("totaldailysales", value(txtsales));
        if (txtgrosspay != null) values.put("grosspay", value(txtgrosspay));
        if (txtnetpay != null) values.put("netpay", value(txtnetpay));
        if (txtcustomers != null) values.put("number_of_customers", value(txtcustomers));
        // The base for percentage tip-outs is the amount plus the second and third tips.
        double tips = damt + value(txtsecondopt) + value(txtthirdopt);
        for (int i = 0; i < 4; i++) {
            if (txttipouts[i] == null) continue;
            double tipout = value(txttipouts[i]);
            if (txttipouts[i].getText().toString().trim().equals("")) {
                // left blank: the job's tip-out percentages of tips and of sales
                tipout = tips * to_percent[i] / 100 + value(txtsales) * to_percent_sales[i] / 100;
            }
            // Rounded to two decimals, e.g. 12.3456 becomes round(1234.56) / 100 = 12.35.
            values.put("tipoutopt" + (i + 1), Math.round(tipout * 100) / 100.0);
            // cbtipouts[i] is created together with txttipouts[i], so it is not null here.
            values.put("tipoutopt" + (i + 1) + "_chkbox", cbtipouts[i].isChecked() ? 1 : 0);
        }
        // Every save marks the row as not yet synced.
        values.put("is_sync", 0);

        if (recid == 0 && !clienton) {
            // one record per date and job: a record added meanwhile is updated instead
            Cursor ex = database.rawQuery("select id from " + tblname + " where tipdate = ? and jobno = " + jobnum
                    + " limit 1", new String[]{currentdate});
            if (ex.moveToFirst()) recid = ex.getInt(0);
            ex.close();
        }
        long result;
        if (recid == 0) {
            result = database.insert(tblname, null, values);
            // The new row id becomes recid, so the next save of the same form updates this row.
            if (result != -1) recid = (int) result;
            msg = (result != -1) ? "Record Inserted" : "An Error Occurred inserting your record";
        } else {
            // update returns the number of rows changed, 0 when no row has this id.
            result = database.update(tblname, values, "id=" + recid, null);
            msg = (result > 0) ? "Record Updated" : "An Error Occurred updating your record";
        }

        if (result != -1) {
            // Starts an "add" sync of everything, then reloads the form from the stored row so it
            // shows the saved, formatted values.
            Intent sync = new Intent(getActivity(), SyncService.class);
            sync.putExtra("type", "add");
            sync.putExtra("action", "all");
            sync.putExtra("notify", false);
            getActivity().startService(sync);
            load_record(recid);
            records();
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * delete_record runs only from the dialog's Delete button; Cancel closes the dialog and does
     * nothing.
     */
    void confirm_delete() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Delete Record")
                .setMessage("Are you sure you want to delete this record?")
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete_record();
                    }
                }).show();
    }

    void delete_record() {
        int server_id = 0;
        // server_id has to be read before the delete, since the row is gone afterwards.
        Cursor c = database.rawQuery("select server_id from " + tblname + " where id = " + recid, null);
        if (c.moveToFirst()) server_id = c.getInt(0);
        c.close();

        int deleted = database.delete(tblname, "id=" + recid, null);
        // The server delete is started only for tbltips records that have a server id above 0.
        if (deleted > 0 && server_id > 0 && !clienton) {
            // the server copy of a synced tip goes too
            Intent sync = new Intent(getActivity(), SyncService.class);
            sync.putExtra("type", "delete");
            sync.putExtra("action", "tips");
            sync.putExtra("notify", false);
            sync.putExtra("id", server_id + "");
            getActivity().startService(sync);
        }
        Toast.makeText(getActivity(), deleted > 0 ? "Record Deleted" : "Record not found", Toast.LENGTH_SHORT).show();
        // Clearing sets recid to 0 and hides the Delete button, and the list is rebuilt without
        // the deleted row.
        clear_form();
        records();
    }
}
