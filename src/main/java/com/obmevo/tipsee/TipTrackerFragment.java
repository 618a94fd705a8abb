/*
 * Works as a routing step rather than a visible screen, since it never returns a view. Unless
 * MainActivity reports its save/discard dialog as showing, it stores "false" under
 * IS_WSS_ENABLED_KEY, may request a new interstitial ad, and restarts MainActivity with
 * no_startup_page set before finishing the current activity; otherwise it only sets
 * is_onTipTrackerFragment.
 */
package com.obmevo.tipsee;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TipTrackerFragment extends Fragment {

	View mv;
	SQLiteDatabase database;
	DbHelper dbhelper;
	ProgressDialog progressDialog;
	PubOperations pubops;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		dbhelper = new DbHelper(getActivity());
		database = dbhelper.getWritableDatabase();
		pubops = new PubOperations(getActivity(), getFragmentManager());
		progressDialog = new ProgressDialog(getActivity());
		if(!((MainActivity) getActivity()).is_saveDiscardDialogShowing){
			SharedPreferences.Editor editor = ((MainActivity) getActivity()).global_spfm.edit();
			editor.putString(((MainActivity) getActivity()).IS_WSS_ENABLED_KEY,
			        "false").commit();
			if(((MainActivity) getActivity()).inMobiInterstitial != null){
			Log.d("showwwads.TipTracker","here11");
			if(!pubops.is_remove_ads(getActivity()))
				((MainActivity) getActivity()).requestNewInterstitial();
			}		
			Intent intent=new Intent(getActivity(), MainActivity.class);
		    intent.putExtra("no_startup_page", true);
			startActivity(intent);
			getActivity().finish();
		}
		else
			((MainActivity) getActivity()).is_onTipTrackerFragment = true;
		return null;
	}
}
