package com.obmevo.tipsee;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import java.util.Calendar;

public class MainActivity extends AppCompatActivity implements
        OnDataPass, AppController.ForceUpdateChecker.OnUpdateNeededListener {
    SQLiteDatabase database;
    public DrawerLayout mDrawerLayout;
    Toolbar toolbar;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mTitle;
    public String currpage = "";
    public int select_bg_id;
    Menu glob_menu;
    PubOperations pubops;
    public int calendar_month;
    public String calendar_year;
    public String calendar_navigator;
    public LinearLayout mainLayout;
    public LinearLayout subnav;
    public Fragment previous_page_selected;
    String[] items;
    String[] item_ids;
    int currpos;
    String currentmonth;
    String currentyear;
    boolean backb;
    boolean specbut;
    boolean putextra;
    public String is_wss_enabled;
    public Boolean show_cal;
    public Boolean pressed_exit;


    public void customAdShowFragmentNEW(Bundle fragmentdetails) {
        try {


            Fragment fragment = SingleInterstitialFragment.class.newInstance();

            if (fragmentdetails != null) {
                SharedPreferences sharePref = getSharedPreferences("TIPSEE", MODE_PRIVATE);
                int custom_ad_seq = sharePref.getInt("custom_ad_sequence", 1);
                Bundle b = new Bundle();
                fragmentdetails.putInt("sequence", custom_ad_seq);
                fragmentdetails.putString("redirection_page", fragmentdetails.getString("redirection_page"));
                fragment.setArguments(fragmentdetails);
            }


            FragmentManager fragmentManager = getFragmentManager();

            if (!MainActivity.this.isFinishing()) {
                mDrawerLayout.setBackgroundColor(Color.parseColor("#000000"));
                mainLayout.setBackgroundColor(Color.parseColor("#000000"));
                subnav.getLayoutParams();
                subnav.setVisibility(View.GONE);
                getSupportActionBar().hide();
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .commitAllowingStateLoss();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void backgroundtab() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        Cursor global_cursor = database.rawQuery("select * from tbljhistory where id NOT IN (select jhistory_id FROM tblterminatedjobs) order by id ASC", null);
        items = new String[global_cursor.getCount()];
        item_ids = new String[global_cursor.getCount()];
        if (global_cursor.moveToFirst() && global_cursor.getCount() > 0) {
            int count = 0;
            do {
                items[count] = global_cursor.getString(global_cursor.getColumnIndex("company"));
                item_ids[count] = String.valueOf(global_cursor.getInt(global_cursor.getColumnIndex("id")));
                count++;
            } while (global_cursor.moveToNext());
        }


        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                String selitem = items[item];
                int select_id = Integer.parseInt(item_ids[item]);
                dialog.cancel();
                select_bg_id = select_id;
                promptbackgroundoptions(select_bg_id);
                if (selitem.compareTo("Cancel") == 0) {
                    dialog.cancel();
                }
            }
        });
        AlertDialog alert = builder.create();
        if (!MainActivity.this.isFinishing()) {
            alert.show();
        }
    }


    public void SelectItem(int position) {
        subnav.getLayoutParams();
        subnav.setVisibility(View.VISIBLE);


        switch (position) {

            case 29:
                Fragment cal_tip_frag = new CalculateTipsFragment();
                if (previous_page_selected == null) {
                    previous_page_selected = cal_tip_frag;
                }
                getFragmentManager().beginTransaction().add(R.id.content_frame, cal_tip_frag).addToBackStack(null).commit();

                break;
            case 30:
                Fragment icon_frag = new IconsPage();
                if (previous_page_selected == null) {
                    previous_page_selected = icon_frag;
                }
                getFragmentManager().beginTransaction().add(R.id.content_frame, icon_frag).addToBackStack(null).commit();
                break;
            case 31:
                Intent i = new Intent(MainActivity.this, Questionaire.class);
                startActivity(i);
                finish();
                break;

            case 32:
                Bundle customAdData = new Bundle();
                customAdData.putInt("sequence", 1);
                customAdData.putString("redirection_page", "Calendar");
                customAdShowFragment(customAdData);
                break;
            case 33:
                tellAfriend();
                break;

            case 26:
                Fragment settingFrag = new SettingFragment();
                if (previous_page_selected == null) {
                    previous_page_selected = settingFrag;
                }
                getFragmentManager().beginTransaction().add(R.id.content_frame, settingFrag).addToBackStack(null).commit();

                break;
            case 27:
                Fragment sync_frag = new SyncOnlineFragment();
                if (previous_page_selected == null) {
                    previous_page_selected = sync_frag;
                }
                getFragmentManager().beginTransaction().add(R.id.content_frame, sync_frag).addToBackStack(null).commit();

                break;
            case 11:

                if (is_wss_enabled.equalsIgnoreCase("true")) {

                    pubops.customgotofragment(new DefaultEmailFragment(), new String[0], new String[0], new String[0], new int[0]);
                } else {

                    pubops.customgotofragment(new AboutFragment(), new String[0], new String[0], new String[0], new int[0]);
                }

                break;
            case 999:
                backgroundtab();
                break;

            case 24:
                if (!pubops.is_feature_payed()) {
                    pubops.customgotofragment(new LockFeatureFragment(), new String[0], new String[0], new String[0], new int[0]);
                }

                break;

            case 15:
                pressed_exit = true;
                // Simulate a back press to leave the app
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                this.dispatchKeyEvent(event);
                break;

            case 36:
                pubops.custgotourl("https://vendor-site.example/tipsee-elite/");
                break;
            case 37:
                pubops.custgotourl("https://vendor-site.example/tipsee-tip-tracker/");
                break;
            case 38:
                pubops.custgotourl("https://vendor-site.example/performance-evaluation-manager/");
                break;
            case 39:
                pubops.custgotourl("https://vendor-site.example/trt-introduction/");
                break;
            case 40:
                pubops.custgotourl("https://vendor-site.example/mst/");
                break;
            case 41:
                pubops.custgotourl("https://vendor-site.example/cga-introduction/");
                break;

            default:
                currpos = position;

                if (position != 0 && backb == false && specbut == false)
                    rearrangearray(true, position);
                else if (backb == true)
                    rearrangearray(false, 0);

                specbut = false;

                Fragment fragment = searchfrag(position);

                if (fragment != null) {
                    FragmentManager fragmentManager = getFragmentManager();
                    Bundle args = new Bundle();
                    if (putextra) {
                        args.putString("passmonth", String.valueOf(Integer.parseInt(currentmonth) - 1));
                        args.putString("passyear", currentyear);

                        fragment.setArguments(args);
                    }

                    fragmentManager.beginTransaction().add(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
                }

        }


        mDrawerLayout.closeDrawer(mDrawerList);

    }

    public void tellAfriend() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/xml");
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        intent.putExtra(Intent.EXTRA_EMAIL, "");
        intent.putExtra(Intent.EXTRA_SUBJECT, "My App Recommendation");
        intent.putExtra(Intent.EXTRA_TEXT, "I am currently using this App TipSee Tracker " +
                "and I highly recommend you download it and give it a try. \n\n Let me know what you think? \n\n " +
                "You can click on the link below or use the QR code to open to the app. \n\n Apple: " +
                " https://apps.apple.com/us/app/tipsee-mobile-tip-tracker/id664659826\nQR code: " +
                "https://vendor-server.example/tipsee/qr_code/ios_link.png \n\nGoogle: https://play.google.com/store/apps/details?id=com.obmevo.tipsee \n" +
                "QR code: https://vendor-server.example/tipsee/qr_code/google_link.png");

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent dstIntent = new Intent(Intent.createChooser(intent,
                "Select Email"));
        dstIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivityForResult(dstIntent, 1);

    }


    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;

        toolbar.setTitle(mTitle);
    }

    private ListView mDrawerList;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();

        if (mDrawerToggle.onOptionsItemSelected(menuItem)) {
            return true;
        }
        if (itemId == R.id.jobtoggle) {

            if (pubops.is_feature_payed()) {
                dialogJobListView();
            } else {
                SelectItem(22);
            }
        }
        if (itemId == R.id.calmenu) {


            if (currpage.equalsIgnoreCase("StartupPage")) {
                showStartupPagePopup();
            } else {
                Uri uri = Uri.parse("https://vendor-site.example/more-tutorials/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (getApplicationContext() != null) {
                    startActivity(intent);
                }
            }

        }

        if (itemId == R.id.caldropbtn) {

            if (show_cal == true) {
                currpos = 2;
                rearrangearray(true, 2);
                Calendar cal = Calendar.getInstance();

                if (calendar_month == 0) {
                    calendar_month = cal.get(Calendar.MONTH);
                }


                if (calendar_year.equalsIgnoreCase("")) {
                    calendar_year = String.valueOf(cal.get(Calendar.YEAR));
                }


                if (calendar_navigator.equalsIgnoreCase("top")) {
                    calendar_navigator = "bottom";
                    glob_menu.findItem(itemId).setIcon(R.drawable.arrowup);
                    pubops.customgotofragment(new CalendarFragment(), new String[]{"passyear", "passmonth", "navigate_bottom"}, new String[]{calendar_year, "" + calendar_month, "true"}, new String[0], new int[0]);
                } else {
                    calendar_navigator = "top";
                    glob_menu.findItem(itemId).setIcon(R.drawable.arrowdown);
                    pubops.customgotofragment(new CalendarFragment(), new String[]{"passyear", "passmonth", "navigate_top"}, new String[]{calendar_year, "" + calendar_month, "true"}, new String[0], new int[0]);

                }

            } else {
                pubops.customgotofragment(new IconsPage(), new String[0], new String[0], new String[0], new int[0]);
            }
        }

        return false;
    }

    public void showStartupPagePopup() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_startup_page_popup);
        dialog.setCancelable(true);

        TextView learnMore = (TextView) dialog.findViewById(R.id.learnMore);
        TextView close = (TextView) dialog.findViewById(R.id.close);

        learnMore.setPaintFlags(learnMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        learnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showLearnMorePopup();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showLearnMorePopup() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_learn_more_popup);
        dialog.setCancelable(true);

        TextView guideLink = (TextView) dialog.findViewById(R.id.guideLink);
        TextView close = (TextView) dialog.findViewById(R.id.close);

        guideLink.setPaintFlags(guideLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        guideLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pubops.customgotofragment(new SettingFragment(), new String[0], new String[0], new String[0], new int[0]);
            }
        });

        final CheckBox cbStartup = (CheckBox) dialog.findViewById(R.id.cbStartup);
        final CheckBox cbTips = (CheckBox) dialog.findViewById(R.id.cbTips);
        final CheckBox cbCalendar = (CheckBox) dialog.findViewById(R.id.cbCalendar);
        final CheckBox cbSummary = (CheckBox) dialog.findViewById(R.id.cbSummary);
        final CheckBox cbEdit = (CheckBox) dialog.findViewById(R.id.cbEdit);
        final CheckBox cbSignIn = (CheckBox) dialog.findViewById(R.id.cbSignIn);

        int start_page = pubops.get_startpage();

        if (start_page == 1) {
            cbTips.setChecked(true);
        }

        if (start_page == 2) {
            cbCalendar.setChecked(true);
        }

        if (start_page == 3) {
            cbSummary.setChecked(true);
        }

        if (start_page == 4) {
            cbEdit.setChecked(true);
        }

        if (start_page == 5) {
            cbStartup.setChecked(true);
        }

        if (start_page == 6) {
            cbSignIn.setChecked(true);
        }


        cbStartup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ContentValues values = new ContentValues();
                    values.put("setting_value", 5);
                    values.put("is_sync", 0);
                    database.update("tblsetting", values, "setting_name='startpage'", null);
                    dialog.dismiss();
                    Toast.makeText(MainActivity.this, "Your selection has been set", Toast.LENGTH_LONG).show();
                    pubops.customgotofragment(new SettingFragment(), new String[0], new String[0], new String[0], new int[0]);
                } else {
                    cbStartup.setChecked(true);
                }
            }
        });

        cbTips.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ContentValues values = new ContentValues();
                    values.put("setting_value", 1);
                    values.put("is_sync", 0);
                    database.update("tblsetting", values, "setting_name='startpage'", null);
                    dialog.dismiss();
                    Toast.makeText(MainActivity.this, "Your selection has been set", Toast.LENGTH_LONG).show();
                    pubops.customgotofragment(new SettingFragment(), new String[0], new String[0], new String[0], new int[0]);
                } else {
                    cbTips.setChecked(true);
                }
            }
        });

        cbCalendar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ContentValues values = new ContentValues();
                    values.put("setting_value", 2);
                    values.put("is_sync", 0);
                    database.update("tblsetting", values, "setting_name='startpage'", null);
                    dialog.dismiss();
                    Toast.makeText(MainActivity.this, "Your selection has been set", Toast.LENGTH_LONG).show();
                    pubops.customgotofragment(new SettingFragment(), new String[0], new String[0], new String[0], new int[0]);
                } else {
                    cbCalendar.setChecked(true);
                }
            }
        });

        cbSummary.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ContentValues values = new ContentValues();
                    values.put("setting_value", 3);
                    values.put("is_sync", 0);
                    database.update("tblsetting", values, "setting_name='startpage'", null);
                    dialog.dismiss();
                    Toast.makeText(MainActivity.this, "Your selection has been set", Toast.LENGTH_LONG).show();
                    pubops.customgotofragment(new SettingFragment(), new String[0], new String[0], new String[0], new int[0]);
                } else {
                    cbSummary.setChecked(true);
                }
            }
        });

        cbEdit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ContentValues values = new ContentValues();
                    values.put("setting_value", 4);
                    values.put("is_sync", 0);
                    database.update("tblsetting", values, "setting_name='startpage'", null);
                    dialog.dismiss();
                    Toast.makeText(MainActivity.this, "Your selection has been set", Toast.LENGTH_LONG).show();
                    pubops.customgotofragment(new SettingFragment(), new String[0], new String[0], new String[0], new int[0]);
                } else {
                    cbEdit.setChecked(true);
                }
            }
        });

        cbSignIn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ContentValues values = new ContentValues();
                    values.put("setting_value", 6);
                    values.put("is_sync", 0);
                    database.update("tblsetting", values, "setting_name='startpage'", null);
                    dialog.dismiss();
                    Toast.makeText(MainActivity.this, "Your selection has been set", Toast.LENGTH_LONG).show();
                    pubops.customgotofragment(new SettingFragment(), new String[0], new String[0], new String[0], new int[0]);
                } else {
                    cbSignIn.setChecked(true);
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
