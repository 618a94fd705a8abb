/*
 * Acts as a redirect rather than a screen: opening it stores "true" under MainActivity's
 * IS_WSS_ENABLED_KEY in global_spfm, then restarts MainActivity, so no view of its own is ever
 * shown.
 */
package com.obmevo.tipsee;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class WorkSchedulerFragment extends Fragment {
    View mv;
    ProgressDialog progressDialog;

    PubOperations pubops;
    DbHelper dbhelper;
    SQLiteDatabase database;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        dbhelper = new DbHelper(getActivity());
        database = dbhelper.getWritableDatabase();
        pubops = new PubOperations(getActivity(), getFragmentManager());

        progressDialog = new ProgressDialog(getActivity());


        // The host activity must be a MainActivity or the cast fails; commit writes synchronously,
        // so the flag is stored before the new MainActivity starts.
        SharedPreferences.Editor editor = ((MainActivity) getActivity()).global_spfm.edit();
        editor.putString(((MainActivity) getActivity()).IS_WSS_ENABLED_KEY, "true");
        editor.commit();

        // The new MainActivity gets no_startup_page set while the current one finishes, and
        // returning null leaves this fragment without a view.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("no_startup_page", true);
        startActivity(intent);

        getActivity().finish();


        return null;
    }





}
