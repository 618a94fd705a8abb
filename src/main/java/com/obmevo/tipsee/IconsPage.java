/*
 * Home page of icon tiles, each wired in onCreateView to one destination. Most tiles replace the
 * content of R.id.content_frame directly with a new fragment. Some go through pubops.gotofragment
 * with a one-key flag so SettingFragment or SummaryFragment opens a specific section. Others open
 * a web page through custgotourl. After wiring the tiles, the page resets state it shares with the
 * host MainActivity: the job filter, the selected_others one-shot flag, the global dialog and the
 * show_view_all and show_dialog_again flags. The host activity must be a MainActivity, because
 * that state is reached by casting getActivity().
 */
package com.obmevo.tipsee;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class IconsPage extends Fragment
{
    /**
     * One field per tile. Several pairs lead to the same screen: rlAddTips and rlAddTips2,
     * rlCalendar and rlCalendar2, rlAddEdit and rlAddEdit2, rlSummary and rlSummary1, rlWages and
     * rlJobWages, and rlHelp and rlTutorials.
     */
    RelativeLayout rlSummary1,rlWeeklyTips,rlCalendar,rlAddTips,rlAddEdit,rlAboutUs,rlExit,rlFeedback,rlGoalTargets,rlGraphs,rlHelp,rlReminderEnterTips,rlReports,rlSearchNotes,rlStartPage,
            rlSummary,rlTipOuts,rlTutorials,rlJobWages,rlLocalBackup,rlRateUs,rlRemoteBackup,rlTipSources,rlWages,rlWeeklyIncome,rlAddEdit2,rlAddTips2,rlBackgroundImage,rlCalendar2;
    View mv;
    SQLiteDatabase database;
    DbHelper dbhelper;
    ProgressDialog progressDialog;
    PubOperations pubops;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mv=inflater.inflate(R.layout.fragment_icon_page, container, false);
        dbhelper=new DbHelper(getActivity());
        // A writable database is opened each time the view is created and kept in a field.
        database=dbhelper.getWritableDatabase();
        pubops=new PubOperations(getActivity(),getFragmentManager());
        progressDialog=new ProgressDialog(getActivity());

        rlAddTips=(RelativeLayout)mv.findViewById(R.id.rlAddTips);
        rlAddTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleEntryFragment simpleEntryFragment=new SimpleEntryFragment();
                // The transaction is committed without addToBackStack, so it does not record this
                // page on the back stack; every direct replace below works the same way.
                getFragmentManager().beginTransaction().replace(R.id.content_frame,simpleEntryFragment).commit();
            }
        });

        rlSummary1=(RelativeLayout)mv.findViewById(R.id.rlSummary1);
        rlSummary1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SummaryFragment summaryFragment=new SummaryFragment();
                // Opens SummaryFragment with no arguments; rlWeeklyTips opens the same fragment
                // but adds the open_weekly_tips flag.
                getFragmentManager().beginTransaction().replace(R.id.content_frame,summaryFragment).commit();
            }
        });

        rlCalendar=(RelativeLayout)mv.findViewById(R.id.rlCalendar);
        rlCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarFragment calendarFragment=new CalendarFragment();
                getFragmentManager().beginTransaction().replace(R.id.content_frame,calendarFragment).commit();
            }
        });

        rlAddEdit=(RelativeLayout)mv.findViewById(R.id.rlAddEdit);
        rlAddEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EntryFragment is the full add/edit screen, while the add-tips tiles open
                // SimpleEntryFragment.
                EntryFragment entryFragment=new EntryFragment();
                getFragmentManager().beginTransaction().replace(R.id.content_frame,entryFragment).commit();
            }
        });


        rlAboutUs=(RelativeLayout)mv.findViewById(R.id.rlAboutUs);
        rlAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutFragment aboutFragment=new AboutFragment();
                getFragmentManager().beginTransaction().replace(R.id.content_frame,aboutFragment).commit();
            }
        });

        rlAddEdit2=(RelativeLayout)mv.findViewById(R.id.rlAddEdit2);
        rlAddEdit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntryFragment entryFragment=new EntryFragment();
                getFragmentManager().beginTransaction().replace(R.id.content_frame,entryFragment).commit();
            }
        });

        rlBackgroundImage=(RelativeLayout)mv.findViewById(R.id.rlBackgroundImage);
        rlBackgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rlCalendar2=(RelativeLayout)mv.findViewById(R.id.rlCalendar2);
        rlCalendar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarFragment calendarFragment=new CalendarFragment();
                getFragmentManager().beginTransaction().replace(R.id.content_frame,calendarFragment).commit();
            }
        });

        rlAddTips2=(RelativeLayout)mv.findViewById(R.id.rlAddTips2);
        rlAddTips2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleEntryFragment simpleEntryFragment=new SimpleEntryFragment();
                getFragmentManager().beginTransaction().replace(R.id.content_frame,simpleEntryFragment).commit();
            }
        });


        rlExit=(RelativeLayout)mv.findViewById(R.id.rlExit);
        rlExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).pressed_exit=true;
                ((MainActivity)getActivity()).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_BACK));

            }
        });
        rlFeedback=(RelativeLayout)mv.findViewById(R.id.rlFeedback);
        rlFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackFragment feedbackFragment=new FeedbackFragment();
                getFragmentManager().beginTransaction().replace(R.id.content_frame,feedbackFragment).commit();
            }
        });

        rlGoalTargets=(RelativeLayout)mv.findViewById(R.id.rlGoalTargets);
        rlGoalTargets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pairs the key "open_goal_target" with the string "true" so SettingFragment can
                // open that section; the last two arrays are empty.
                pubops.gotofragment(new SettingFragment(),new String[]{"open_goal_target"},new String[]{"true"},new String[0],new int[0]);
            }
        });
        rlGraphs=(RelativeLayout)mv.findViewById(R.id.rlGraphs);
        rlGraphs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GraphFragment graphFragment=new GraphFragment();
                // Opens GraphFragment directly; HaveYouTriedFragment reaches the same screen
                // through customgotofragment.
                getFragmentManager().beginTransaction().replace(R.id.content_frame,graphFragment).commit();

            }
        });
        rlHelp=(RelativeLayout)mv.findViewById(R.id.rlHelp);
        rlHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help and tutorials open the same web page through custgotourl.
                pubops.custgotourl("https://apps.example/more-tutorials/");
            }
        });
        rlJobWages=(RelativeLayout)mv.findViewById(R.id.rlJobWages);
        rlJobWages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WageAndJobSetup wageAndJobSetup=new WageAndJobSetup();
                getFragmentManager().beginTransaction().replace(R.id.content_frame,wageAndJobSetup).commit();
            }
        });
        rlLocalBackup=(RelativeLayout)mv.findViewById(R.id.rlLocalBackup);
        rlLocalBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local backup opens BackUpFragment, and remote backup below opens
                // BackupDataWcaServer; both replace the content frame.
                BackUpFragment backupDataLocal = new BackUpFragment();
                getFragmentManager().beginTransaction().replace(R.id.content_frame, backupDataLocal).commit();
            }
        });
        rlRateUs=(RelativeLayout)mv.findViewById(R.id.rlRateUs);
        rlRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's store listing, identified by its package name.
                pubops.custgotourl("https://play.google.com/store/apps/details?id=com.obmevo.tipsee");
            }
        });
        rlReminderEnterTips=(RelativeLayout)mv.findViewById(R.id.rlReminderEnterTips);
        rlReminderEnterTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same SettingFragment as the goal-target tile, but flagged with
                // "open_reminder_tips" to open the reminder section.
                pubops.gotofragment(new SettingFragment(),new String[]{"open_reminder_tips"},new String[]{"true"},new String[0],new int[0]);
            }
        });
        rlReports=(RelativeLayout)mv.findViewById(R.id.rlReports);
        rlReports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RangeFragment rangeFragment=new RangeFragment();
                getFragmentManager().beginTransaction().replace(R.id.content_frame,rangeFragment).commit();
            }
        });
        rlRemoteBackup=(RelativeLayout)mv.findViewById(R.id.rlRemoteBackup);
        rlRemoteBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackupDataWcaServer backupDataWcaServer = new BackupDataWcaServer();
                getFragmentManager().beginTransaction().replace(R.id.content_frame, backupDataWcaServer).commit();
            }
        });
        rlSearchNotes=(RelativeLayout)mv.findViewById(R.id.rlSearchNotes);
        rlSearchNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchNotesFragment searchNotesFragment=new SearchNotesFragment();
                getFragmentManager().beginTransaction().replace(R.id.content_frame,searchNotesFragment).commit();
            }
        });
        rlStartPage=(RelativeLayout)mv.findViewById(R.id.rlStartPage);
        rlStartPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag "open_start_page" selects the start-page section of SettingFragment.
                pubops.gotofragment(new SettingFragment(),new String[]{"open_start_page"},new String[]{"true"},new String[0],new int[0]);
            }
        });
        rlSummary=(RelativeLayout)mv.findViewById(R.id.rlSummary);
        rlSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SummaryFragment summaryFragment=new SummaryFragment();
                getFragmentManager().beginTransaction().replace(R.id.content_frame,summaryFragment).commit();
            }
        });

        rlTipOuts=(RelativeLayout)mv.findViewById(R.id.rlTipOuts);
        rlTipOuts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipOuts tipOuts=new TipOuts();
                getFragmentManager().beginTransaction().replace(R.id.content_frame,tipOuts).commit();
            }
        });

        rlWeeklyTips=(RelativeLayout)mv.findViewById(R.id.rlWeeklyTips);
        rlWeeklyTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SummaryFragment receives "open_weekly_tips" set to "true", which distinguishes
                // this tile from the plain summary tiles.
                pubops.gotofragment(new SummaryFragment(),new String[]{"open_weekly_tips"},new String[]{"true"},new String[0],new int[0]);
            }
        });

        rlTipSources=(RelativeLayout)mv.findViewById(R.id.rlTipSources);
        rlTipSources.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip-sources tile opens OptTrack.
                OptTrack optTrack=new OptTrack();
                getFragmentManager().beginTransaction().replace(R.id.content_frame,optTrack).commit();
            }
        });

        rlTutorials=(RelativeLayout)mv.findViewById(R.id.rlTutorials);
        rlTutorials.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pubops.custgotourl("https://apps.example/more-tutorials/");
            }
        });

        rlWages=(RelativeLayout)mv.findViewById(R.id.rlWages);
        rlWages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WageAndJobSetup wageAndJobSetup=new WageAndJobSetup();
                getFragmentManager().beginTransaction().replace(R.id.content_frame,wageAndJobSetup).commit();
            }
        });

        rlWeeklyIncome=(RelativeLayout)mv.findViewById(R.id.rlWeeklyIncome);
        rlWeeklyIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeeklyIncome weeklyIncome=new WeeklyIncome();
                getFragmentManager().beginTransaction().replace(R.id.content_frame,weeklyIncome).commit();
            }
        });
        TextView lbl_selected_job=(TextView)mv.findViewById(R.id.lbl_selected_job);
        // Defaults to all jobs: the label says so and show_all_records is set true before the
        // check below.
        lbl_selected_job.setText("Selected Job: All Jobs");
        ((MainActivity)getActivity()).show_all_records=true;
        // selected_others is consumed here: it is cleared right away and switches the page to the
        // active job. The label then uses pubops.getActiveJobName of the id from getActiveJobId.
        if(((MainActivity)getActivity()).selected_others){
            ((MainActivity)getActivity()).show_all_records=false;
            ((MainActivity)getActivity()).selected_others=false;
            lbl_selected_job.setText("Selected Job: "+pubops.getActiveJobName(pubops.getActiveJobId()));
        }
        // Any dialog the activity left open is closed when this page is created.
        if(((MainActivity)getActivity()).global_dialog!=null){
            ((MainActivity)getActivity()).global_dialog.dismiss();
            boolean isSHown= ((MainActivity)getActivity()).show_dialog_again;
        }
        ((MainActivity)getActivity()).show_view_all=true;
        ((MainActivity)getActivity()).show_dialog_again=false;
        return mv;
    }
}
