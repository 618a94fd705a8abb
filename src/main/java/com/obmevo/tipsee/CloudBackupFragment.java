/*
 * Builds the cloud backup screen: it loads stored settings, prepares backup and database helpers,
 * and shows or removes an advert row depending on whether ads were removed. The Google Drive and
 * Dropbox labels get click listeners with empty bodies, so tapping them has no effect.
 * showMakeDefaultDialog opens a dialog whose radio buttons reflect the provider saved under
 * "makeDefault" in the "TIPSEE" preferences.
 */
package com.obmevo.tipsee;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.obmevo.tipsee.database.DataHelper;
import com.obmevo.tipsee.modules.Setting;

import java.util.ArrayList;

public class CloudBackupFragment extends Fragment {
    TextView autobackupvalue;
    View mv;
    TableRow adtable;
    TableRow autobackupwrapper;
    ArrayList<Setting> arrayListSetting = new ArrayList<Setting>();
    PubOperations pubops;
    RadioButton rbtn_dropbox, rbtn_google_drive;
    BackupOps bo;
    SQLiteDatabase database;
    TextView autobackbut;
    boolean autobackstate;
    FileDialog fileDialog;
    TextView Dropbox,GoogleDriver;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mv = inflater.inflate(R.layout.cloudbackup, container, false);

        // The settings list, backup helper and writable database are all created here, so each new
        // view opens its own instances.
        DataHelper dh = new DataHelper(getActivity());
        arrayListSetting = dh.getSetting();
        pubops = new PubOperations(getActivity(), getFragmentManager());
        bo = new BackupOps(getActivity());
        database = new DbHelper(getActivity()).getWritableDatabase();

        adtable = (TableRow) mv.findViewById(R.id.adtable);
        // Ads show only while is_remove_ads returns false; otherwise the row is set to GONE rather
        // than INVISIBLE, so it takes no space in the layout.
        if (!pubops.is_remove_ads(getActivity())) {
            String advert_url = "https://apps.example/";
            pubops.advert(adtable, advert_url);
        } else {
            adtable.setVisibility(View.GONE);
        }

        GoogleDriver = (TextView) mv.findViewById(R.id.GoogleDrive);
        GoogleDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        Dropbox = (TextView) mv.findViewById(R.id.Dropbox);
        Dropbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return mv;
    }


    /**
     * Show dialog to Make Default Cloud Backup Options
     */
    private void showMakeDefaultDialog() {
        final Dialog dBackupData = new Dialog(getActivity());
        // The transparent window background lets only the dialog layout's own background show.
        dBackupData.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dBackupData.setContentView(R.layout.dialog_backupdata_makedefault);



        rbtn_google_drive = (RadioButton) dBackupData.findViewById(R.id.rbtn_google_drive);
        rbtn_dropbox = (RadioButton) dBackupData.findViewById(R.id.rbtn_dropbox);


        SharedPreferences sp = getActivity().getSharedPreferences("TIPSEE",
                Context.MODE_PRIVATE);
        String makeDefault = sp.getString("makeDefault", "");

        // The stored value is compared with each button's visible label, ignoring case, so it must
        // equal that label text. Dropbox is tested first, and when neither label matches, both
        // buttons stay unchecked.
        if (rbtn_dropbox.getText().toString().equalsIgnoreCase(makeDefault)) {
            rbtn_dropbox.setChecked(true);
        } else if (rbtn_google_drive.getText().toString().equalsIgnoreCase(makeDefault)) {
            rbtn_google_drive.setChecked(true);
        }


        //DIALOG CLOSE
        Button btn_dialog_close = (Button) dBackupData.findViewById(R.id.btn_dialog_close);
        // Closing only dismisses the dialog; this method never writes the checked button back to
        // preferences.
        btn_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dBackupData.dismiss();
            }
        });


        dBackupData.show();
    }

}
