package com.obmevo.tipsee;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity implements OnDataPass,
        AppController.ForceUpdateChecker.OnUpdateNeededListener {

    SQLiteDatabase database;
    PubOperations pubops;
    String[] items, item_ids;
    String selected_job_pos;
    public boolean show_dialog_again;
    public DialogInterface global_dialog;
    public AlertDialog.Builder global_alertDialogBuilder;
    int count_all, count_add, selected_count;
    public int calendar_month;
    public String pssed_date, temp_selected_job_pos, selected_page;
    public boolean choose_add_wage, show_view_all, show_all_records,
            selected_others;
    boolean show_terminated_jobs_list;

    public void dialogJobListView() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);

        alertDialogBuilder.setTitle("Select Job");
        show_dialog_again = false;

        final TextView title = new TextView(this);
        title.setText("Select Job      ");
        title.setTextSize(20);
        title.setPadding(30, 30, 30, 30);
        if (show_terminated_jobs_list) {
            title.setTextColor(Color.parseColor("#ff0000"));
        } else {
            title.setTextColor(Color.parseColor("#ff00ddff"));
        }

        // Switches back to the active jobs list and reopens the current page
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_dialog_again = true;

                show_terminated_jobs_list = false;

                if (selected_page.equalsIgnoreCase("calendar")) {
                    pubops.gotofragment(new CalendarFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("summary")) {
                    pubops.gotofragment(new SummaryFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("weekly_income")) {
                    pubops.gotofragment(new WeeklyIncome(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("graph_page")) {
                    pubops.gotofragment(new GraphFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("search_notes")) {
                    pubops.gotofragment(new SearchNotesFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("calculate_tips")) {
                    pubops.gotofragment(new CalculateTipsFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("tips_report")) {
                    pubops.gotofragment(new RangeFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("tips_page")) {
                    pubops.gotofragment(new SimpleEntryFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("sign_in_out_wss")) {
                    pubops.gotofragment(new SignInOutFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("summary_wss")) {
                    pubops.gotofragment(new SummaryWssFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("calendar_wss")) {
                    pubops.gotofragment(new CalendarWssFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("scheduler_wss")) {
                    pubops.gotofragment(new SchedulerWssFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page
                        .equalsIgnoreCase("notification_reminder_wss")) {
                    pubops.gotofragment(new NotificationReminderWssFragment(),
                            new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("setup_schedule_wss")) {
                    pubops.gotofragment(new SetupScheduleWssFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("add_edit_page")) {
                    if (!pssed_date.equalsIgnoreCase("")) {
                        String value = pssed_date;
                        pssed_date = "";
                        Log.d("PASSEDDATE", value);
                        pubops.gotofragment(new EntryFragment(), new String[]{"passdate"},
                                new String[]{value}, new String[]{}, new int[]{});
                    } else {
                        pubops.gotofragment(new EntryFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                    }
                } else if (selected_page.equalsIgnoreCase("opt_track")) {
                    pubops.gotofragment(new OptTrack(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("tips_out")) {
                    pubops.gotofragment(new TipOuts(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                }

                if (global_dialog != null) {
                    global_dialog.dismiss();
                }
            }
        });

        final TextView title2 = new TextView(this);
        title2.setText("    Terminated Jobs");
        title2.setTextSize(15);
        title2.setPadding(30, 25, 30, 30);
        title2.setGravity(Gravity.RIGHT);
        if (show_terminated_jobs_list) {
            title2.setTextColor(Color.parseColor("#ff00ddff"));
        } else {
            title2.setTextColor(Color.parseColor("#ff0000"));
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 20, 0, 0);
        title2.setLayoutParams(params);

        // Switches to the terminated jobs list and reopens the current page
        title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_dialog_again = true;

                show_terminated_jobs_list = true;

                if (selected_page.equalsIgnoreCase("calendar")) {
                    pubops.gotofragment(new CalendarFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("summary")) {
                    pubops.gotofragment(new SummaryFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("weekly_income")) {
                    pubops.gotofragment(new WeeklyIncome(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("graph_page")) {
                    pubops.gotofragment(new GraphFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("search_notes")) {
                    pubops.gotofragment(new SearchNotesFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("calculate_tips")) {
                    pubops.gotofragment(new CalculateTipsFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("tips_report")) {
                    pubops.gotofragment(new RangeFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("tips_page")) {
                    pubops.gotofragment(new SimpleEntryFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("sign_in_out_wss")) {
                    pubops.gotofragment(new SignInOutFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("summary_wss")) {
                    pubops.gotofragment(new SummaryWssFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("calendar_wss")) {
                    pubops.gotofragment(new CalendarWssFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page
                        .equalsIgnoreCase("notification_reminder_wss")) {
                    pubops.gotofragment(new NotificationReminderWssFragment(),
                            new String[]{}, new String[]{}, new String[]{}, new int[]{});
                }

                if (selected_page.equalsIgnoreCase("scheduler_wss")) {
                    pubops.gotofragment(new SchedulerWssFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("add_edit_page")) {
                    if (!pssed_date.equalsIgnoreCase("")) {
                        String value = pssed_date;
                        pssed_date = "";
                        Log.d("PASSEDDATE", value);
                        pubops.gotofragment(new EntryFragment(), new String[]{"passdate"},
                                new String[]{value}, new String[]{}, new int[]{});
                    } else {
                        pubops.gotofragment(new EntryFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                    }
                } else if (selected_page.equalsIgnoreCase("opt_track")) {
                    pubops.gotofragment(new OptTrack(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                } else if (selected_page.equalsIgnoreCase("tips_out")) {
                    pubops.gotofragment(new TipOuts(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                }

                if (global_dialog != null) {
                    global_dialog.dismiss();
                }
            }
        });

        LinearLayout ly = new LinearLayout(this);
        ly.setOrientation(LinearLayout.HORIZONTAL);
        ly.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ly.addView(title);
        ly.addView(title2);

        // Set Custom Title
        alertDialogBuilder.setCustomTitle(ly);
        String query;
        if (show_terminated_jobs_list) {
            query = "select * from tbljhistory where id IN (select jhistory_id FROM tblterminatedjobs) " +
                    "order by company ASC";
        } else {
            query = "select * from tbljhistory where id NOT IN (select jhistory_id FROM tblterminatedjobs) " +
                    "order by id ASC";
        }

        Cursor cursor = database.rawQuery(query, null);
        int i = 1;
        final boolean[] just_selected = {false};
        // Extra slots: "+ Add", plus "All" when shown
        int severalJobsNum;
        if (show_view_all) {
            severalJobsNum = 2;
        } else {
            severalJobsNum = 1;
        }

        items = new String[cursor.getCount() + severalJobsNum];
        item_ids = new String[cursor.getCount() + severalJobsNum];

        count_all = 0;
        if (show_view_all) {
            items[0] = "All";
            item_ids[0] = "All";
            selected_count = 0;
        } else {
            i = 0;
        }

        if (cursor.moveToFirst()) {
            if (cursor.getCount() > 0) {
                do {
                    if (String.valueOf(selected_job_pos).equalsIgnoreCase(
                            cursor.getString(cursor.getColumnIndex("id")))) {
                        selected_count = i;
                    }
                    Log.d("JOBNO",
                            cursor.getString(cursor.getColumnIndex("id")));
                    Log.d("JOBNO_COUNT", String.valueOf(i));
                    Log.d("JOBNO_SELECTEDCOUNT", String.valueOf(selected_count));
                    Log.d("JOBNO_SELECTED", String.valueOf(selected_job_pos));

                    if (show_terminated_jobs_list) {
                        items[i] = String
                                .valueOf(Html
                                        .fromHtml("<font color='#FF0000'>"
                                                + cursor.getString(cursor
                                                .getColumnIndex("company"))
                                                + " </font>"));
                    } else {
                        items[i] = cursor.getString(cursor.getColumnIndex("company"));
                    }

                    item_ids[i] = cursor.getString(cursor.getColumnIndex("id"));
                    i++;
                } while (cursor.moveToNext());
            }

        }

        if (show_view_all) {
            if (selected_others == false) {
                selected_count = 0;
            }
        }

        count_add = i;
        items[i] = "+ Add";

        item_ids[i] = "+ Add";

        alertDialogBuilder.setItems(items,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface arg0, int index) {
                        Log.d("WHICH", String.valueOf(index));
                        temp_selected_job_pos = String.valueOf(index);

                        Log.d("JOBNO_itemslength", String.valueOf(items.length));
                        Log.d("JOBNO_SELECTED", String.valueOf(selected_job_pos));
                        Log.d("JOBNO_TEMPSELECTED", temp_selected_job_pos);

                        if (item_ids[Integer.parseInt(temp_selected_job_pos)]
                                .equalsIgnoreCase("All")) {
                            show_all_records = true;
                            selected_others = false;
                            if (selected_page.equalsIgnoreCase("calendar")) {
                                pubops.gotofragment(new CalendarFragment(),
                                        new String[]{"passmonth", "showall"},
                                        new String[]{calendar_month + "", "true"}, new String[]{}, new int[]{});
                            }
                            if (selected_page.equalsIgnoreCase("summary")) {
                                pubops.gotofragment(new SummaryFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                            }
                            if (selected_page.equalsIgnoreCase("weekly_income")) {
                                pubops.gotofragment(new WeeklyIncome(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                            }
                            if (selected_page.equalsIgnoreCase("graph_page")) {
                                pubops.gotofragment(new GraphFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                            }
                            if (selected_page.equalsIgnoreCase("search_notes")) {
                                pubops.gotofragment(new SearchNotesFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                            }
                            if (selected_page.equalsIgnoreCase("calculate_tips")) {
                                pubops.gotofragment(new CalculateTipsFragment(),
                                        new String[]{}, new String[]{}, new String[]{}, new int[]{});
                            }
                            if (selected_page.equalsIgnoreCase("tips_report")) {
                                pubops.gotofragment(new RangeFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
                            }
                            if (selected_page.equalsIgnoreCase("sign_in_out_wss")) {
                                pubops.gotofragment(new SignInOutFragment(),
                                        new String[]{}, new String[]{}, new String[]{}, new int[]{});
                            }
                            if (selected_page.equalsIgnoreCase("summary_wss")) {
                                pubops.gotofragment(new SummaryWssFragment(),
                                        new String[]{}, new String[]{}, new String[]{}, new int[]{});
                            }
                            if (selected_page
                                    .equalsIgnoreCase("notification_reminder_wss")) {
                                pubops.gotofragment(
                                        new NotificationReminderWssFragment(),
                                        new String[]{}, new String[]{}, new String[]{}, new int[]{});
                            }
                            if (selected_page.equalsIgnoreCase("setup_schedule_wss")) {
                                pubops.gotofragment(new SetupScheduleWssFragment(),
                                        new String[]{}, new String[]{}, new String[]{}, new int[]{});
                            }
                            if (selected_page.equalsIgnoreCase("calendar_wss")) {
                                pubops.gotofragment(new CalendarWssFragment(),
                                        new String[]{}, new String[]{}, new String[]{}, new int[]{});
                            }
                            if (selected_page.equalsIgnoreCase("scheduler_wss")) {
                                pubops.gotofragment(new SchedulerWssFragment(),
                                        new String[]{}, new String[]{}, new String[]{}, new int[]{});
                            }
                            arg0.dismiss();

                        } else {
                            if (Integer.parseInt(temp_selected_job_pos) == count_add) {
                                choose_add_wage = true;
                                show_all_records = false;
                                selected_others = false;
                                pubops.gotofragment(new WageAndJobSetup(), new String[]{}, new String[]{}, new String[]{}, new int[]{});

                                arg0.dismiss();
                            } else {
                                for (int i = 0; i < items.length; i++) {
                                    Log.d("JOBNO_i++", String.valueOf(i));

                                    if (Integer.parseInt(temp_selected_job_pos) == i) {
                                        Log.d("JOBNO_EQUAL",
                                                String.valueOf(item_ids[i]));

                                        pubops.setActiveJobId(Integer.parseInt(item_ids[i]));

                                        selected_job_pos = item_ids[i];
                                        just_selected[0] = true;
                                        if (selected_page
                                                .equalsIgnoreCase("calendar")) {
                                            show_all_records = false;
                                            selected_others = true;
                                            pubops.gotofragment(
                                                    new CalendarFragment(),
                                                    new String[]{"passmonth"},
                                                    new String[]{calendar_month + ""},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }
                                        if (selected_page
                                                .equalsIgnoreCase("summary")) {
                                            show_all_records = false;
                                            selected_others = true;
                                            pubops.gotofragment(
                                                    new SummaryFragment(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }

                                        if (selected_page
                                                .equalsIgnoreCase("add_edit_page")) {
                                            show_all_records = false;
                                            if (!pssed_date.equalsIgnoreCase("")) {
                                                String value = pssed_date;
                                                pssed_date = "";
                                                Log.d("PASSEDDATE", value);
                                                pubops.gotofragment(
                                                        new EntryFragment(),
                                                        new String[]{"passdate"},
                                                        new String[]{value},
                                                        new String[]{}, new int[]{});
                                            } else {
                                                pubops.gotofragment(
                                                        new EntryFragment(),
                                                        new String[]{}, new String[]{},
                                                        new String[]{}, new int[]{});
                                            }
                                            arg0.dismiss();
                                            return;
                                        }
                                        if (selected_page
                                                .equalsIgnoreCase("weekly_income")) {
                                            show_all_records = false;
                                            selected_others = true;
                                            pubops.gotofragment(
                                                    new WeeklyIncome(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }
                                        if (selected_page
                                                .equalsIgnoreCase("graph_page")) {
                                            show_all_records = false;
                                            selected_others = true;
                                            pubops.gotofragment(
                                                    new GraphFragment(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }
                                        if (selected_page
                                                .equalsIgnoreCase("search_notes")) {
                                            show_all_records = false;
                                            selected_others = true;
                                            pubops.gotofragment(
                                                    new SearchNotesFragment(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }
                                        if (selected_page
                                                .equalsIgnoreCase("calculate_tips")) {
                                            show_all_records = false;
                                            selected_others = true;
                                            pubops.gotofragment(
                                                    new CalculateTipsFragment(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }
                                        if (selected_page
                                                .equalsIgnoreCase("tips_report")) {
                                            show_all_records = false;
                                            selected_others = true;
                                            pubops.gotofragment(
                                                    new RangeFragment(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }
                                        if (selected_page
                                                .equalsIgnoreCase("tips_page")) {
                                            show_all_records = false;
                                            pubops.gotofragment(
                                                    new SimpleEntryFragment(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }

                                        if (selected_page
                                                .equalsIgnoreCase("add_edit_page")) {
                                            show_all_records = false;
                                            if (!pssed_date.equalsIgnoreCase("")) {
                                                String value = pssed_date;
                                                pssed_date = "";
                                                Log.d("PASSEDDATE", value);
                                                pubops.gotofragment(
                                                        new EntryFragment(),
                                                        new String[]{"passdate"},
                                                        new String[]{value},
                                                        new String[]{}, new int[]{});
                                            } else {

                                                pubops.gotofragment(
                                                        new EntryFragment(),
                                                        new String[]{}, new String[]{},
                                                        new String[]{}, new int[]{});
                                            }
                                            arg0.dismiss();
                                            return;
                                        }

                                        if (selected_page
                                                .equalsIgnoreCase("opt_track")) {
                                            show_all_records = false;
                                            pubops.gotofragment(new OptTrack(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }
                                        if (selected_page
                                                .equalsIgnoreCase("tips_out")) {
                                            show_all_records = false;
                                            pubops.gotofragment(new TipOuts(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }

                                        if (selected_page
                                                .equalsIgnoreCase("sign_in_out_wss")) {
                                            show_all_records = false;
                                            selected_others = true;

                                            pubops.gotofragment(
                                                    new SignInOutFragment(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();

                                            return;
                                        }
                                        if (selected_page
                                                .equalsIgnoreCase("notification_reminder_wss")) {
                                            show_all_records = false;
                                            selected_others = true;

                                            pubops.gotofragment(
                                                    new NotificationReminderWssFragment(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }
                                        if (selected_page
                                                .equalsIgnoreCase("setup_schedule_wss")) {
                                            show_all_records = false;
                                            selected_others = true;

                                            pubops.gotofragment(
                                                    new SetupScheduleWssFragment(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }
                                        if (selected_page
                                                .equalsIgnoreCase("summary_wss")) {
                                            Log.d("123xx", "000x");
                                            show_all_records = false;
                                            selected_others = true;

                                            pubops.gotofragment(
                                                    new SummaryWssFragment(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }

                                        if (selected_page
                                                .equalsIgnoreCase("calendar_wss")) {
                                            show_all_records = false;
                                            selected_others = true;

                                            pubops.gotofragment(
                                                    new CalendarWssFragment(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }
                                        if (selected_page
                                                .equalsIgnoreCase("scheduler_wss")) {
                                            show_all_records = false;
                                            selected_others = true;

                                            pubops.gotofragment(
                                                    new SchedulerWssFragment(),
                                                    new String[]{}, new String[]{},
                                                    new String[]{}, new int[]{});
                                            arg0.dismiss();
                                            return;
                                        }

                                        // No matching page: restart the activity
                                        show_all_records = false;

                                        Activity activity = MainActivity.this;
                                        Intent intent = new Intent();
                                        intent.setClass(activity,
                                                activity.getClass());
                                        activity.startActivity(intent);
                                        activity.finish();
                                    }
                                }
                            }

                        }

                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        if (!isFinishing()) {
            alertDialog.show();
        }
        global_alertDialogBuilder = alertDialogBuilder;
        global_dialog = alertDialog;
    }
}
