/*
 * Shows the backup-destination screen and routes the user onward as soon as the view is built:
 * with no stored login id it opens the login screen, otherwise the server backup screen. Tapping
 * the server entry repeats that login check, sending users who are not logged in to login or
 * registration. The screen also shows or hides an advert row. A dialog lets the user pick a
 * default backup destination, whose label is kept in the "TIPSEE" preferences under "makeDefault".
 */
package com.obmevo.tipsee;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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

public class BackupServerFragment extends Fragment
{
	View mv;
	PubOperations pubops;
	TableRow adtable;
	ArrayList<Setting> arrayListSetting = new ArrayList<Setting>();
	BackupOps bo;
	SQLiteDatabase database;
	TextView WCAServer;
    FileDialog fileDialog;

	TextView txt_make_your_default;
  /**
   * The radio buttons are looked up again each time the make-default dialog is built, so they
   * always point at the latest dialog's views.
   */
  RadioButton rbtn_wss_server;
  RadioButton rbtn_google_drive;
  RadioButton rbtn_dropbox;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		mv = inflater.inflate(R.layout.serverbackup, container, false);
		arrayListSetting = new DataHelper(getActivity()).getSetting();
		pubops = new PubOperations(getActivity(), getFragmentManager());
        bo = new BackupOps(getActivity());
        database = new DbHelper(getActivity()).getWritableDatabase();
		// Login state lives in the shared "TIPSEE" preferences, and an empty "login_response_id"
		// means no server login has been stored.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);
        String strRef = sharedPreferences.getString("login_response_id", "");
        String strEmail = sharedPreferences.getString("login_response_email", "");

        // Routing happens during view creation: without a stored id the login screen is opened,
        // otherwise the server backup screen.
        if(strRef.equalsIgnoreCase(""))
        {
			if(new DataHelper(getActivity()).getUserLogedStatus())
			{
				pubops.gotofragment(new LoginFragment(), new String[0], new String[0], new String[0], new int[0]);
			}
            else
            {
            	pubops.gotofragment(new LoginFragment(), new String[0], new String[0], new String[0], new int[0]);
            }
        }
		else
		{
			pubops.gotofragment(new BackupDataWcaServer(), new String[0], new String[0], new String[0], new int[0]);
		}

        adtable = (TableRow) mv.findViewById(R.id.adtable);
        // The advert row is filled only when is_remove_ads reports false; otherwise GONE removes
        // it from the layout so it takes no space.
        if(!pubops.is_remove_ads(getActivity()))
        {
            pubops.advert(adtable, "https://vendor.example/");
        }
        else
        {
            adtable.setVisibility(View.GONE);
        }

        WCAServer = (TextView) mv.findViewById(R.id.WCAServer);
        WCAServer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Preferences are read again on each tap rather than reused from onCreateView, so
                // a login completed after the view was built is seen here.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);
                String strRef = sharedPreferences.getString("login_response_id", "");
                String strEmail = sharedPreferences.getString("login_response_email", "");

                if(strRef.equalsIgnoreCase(""))
                {
                	// Without a stored id, a user that DataHelper records as logged in goes to
                	// login, and anyone else goes to registration.
                	if(new DataHelper(getActivity()).getUserLogedStatus())
                    {
                        pubops.gotofragment(new LoginFragment(), new String[0], new String[0], new String[0], new int[0]);
                    }
                    else
                    {
                        pubops.gotofragment(new RegistrationFragment(), new String[0], new String[0], new String[0], new int[0]);
                    }
                }
                else
                {
                    pubops.gotofragment(new BackupDataWcaServer(), new String[0], new String[0], new String[0], new int[0]);
                }
            }
        });

		txt_make_your_default = (TextView) mv.findViewById(R.id.txt_make_default);
    	txt_make_your_default.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				showMakeDefaultDialog();
			}
		});

		return mv;
	}

	/**
	 * Builds a fresh dialog on each call. The saved default is shown when it opens and is written
	 * back only when the close button is pressed.
	 */
	private void showMakeDefaultDialog() 
	{
		final Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_backupdata_makedefault);
		
		rbtn_wss_server = (RadioButton) dialog.findViewById(R.id.rbtn_wss_server);
		rbtn_google_drive = (RadioButton) dialog.findViewById(R.id.rbtn_google_drive);
		rbtn_dropbox = (RadioButton) dialog.findViewById(R.id.rbtn_dropbox);
		
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);
    	String strDefault = sharedPreferences.getString("makeDefault", "");
		
		// The stored value is a radio label, matched ignoring case; an empty or unmatched value
		// falls through to the server option.
		if(rbtn_dropbox.getText().toString().equalsIgnoreCase(strDefault))
		{
			rbtn_dropbox.setChecked(true);
		}
		else if(rbtn_google_drive.getText().toString().equalsIgnoreCase(strDefault) )
		{
			rbtn_google_drive.setChecked(true);
		}		
		else
		{
			rbtn_wss_server.setChecked(true);
		}
		
		Button btn_dialog_close = (Button) dialog.findViewById(R.id.btn_dialog_close);
		
		btn_dialog_close.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
				
				String strRadioText = null;
				
				// The saved value is the button's visible text, the same text
				// showMakeDefaultDialog compares against on the next open, so changing a label in
				// the layout changes what is stored and matched.
				if(rbtn_wss_server.isChecked())
				{
					strRadioText = rbtn_wss_server.getText().toString();
				}
				else if(rbtn_google_drive.isChecked())
				{
					strRadioText = rbtn_google_drive.getText().toString();
				}
				else
				{
					strRadioText = rbtn_dropbox.getText().toString();
				}
				
				SharedPreferences sharedPreferences = getActivity().getSharedPreferences("TIPSEE", Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = sharedPreferences.edit();
				ed.putString("makeDefault", strRadioText);
				// commit writes synchronously, so the new default is in place before the dialog
				// can be opened again.
				ed.commit();
			}
		});
		
		dialog.show();
	}

}
