/*
 * Shows a what's-new page with the installed app version and a set of links. Clicks on its text
 * views either swap in another fragment through pubops.customgotofragment or open a fixed web
 * address through pubops.custgotourl. The submit view builds a plain-text email from the two
 * feedback fields and offers it through the system chooser.
 */
package com.obmevo.tipsee;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class WhatsNewFragment extends Fragment {

    View mv;
    PubOperations pubops;
    DbHelper dbhelper;
    EditText edt_disliked, edt_liked;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        mv = inflater.inflate(R.layout.fragment_whats_new_page, container, false);
        // pubops is given the activity and fragment manager; every navigation and link click below
        // goes through it.
        pubops = new PubOperations(getActivity(), getFragmentManager());

        dbhelper = new DbHelper(getActivity());

        TextView version_tv = (TextView) mv.findViewById(R.id.version);

        // Example: a versionName of 2.3 is shown as "Version 2.3"; on lookup failure the fallback
        // from getVersion is shown instead.
        String version_str = "Version " + getVersion();
        version_tv.setText(version_str);

        TextView gotows = (TextView) mv.findViewById(R.id.goto_wss);
        gotows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each navigation call passes a new fragment instance followed by four empty
                // arrays.
                pubops.customgotofragment(new WorkSchedulerFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
            }
        });

        TextView gotows2 = (TextView) mv.findViewById(R.id.goto_feedback);
        gotows2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pubops.customgotofragment(new FeedbackFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
            }
        });

        TextView gotows5 = (TextView) mv.findViewById(R.id.privacy);
        gotows5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pubops.custgotourl("https://appmaker.example/privacy-policy/");
            }
        });

        TextView gotows6 = (TextView) mv.findViewById(R.id.wca_llc);
        gotows6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pubops.custgotourl("https://appmaker.example/");
            }
        });

        // goto_feedback and both feedbacklink views open the same FeedbackFragment.
        TextView link1 = (TextView) mv.findViewById(R.id.feedbacklink1);
        link1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pubops.customgotofragment(new FeedbackFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
            }
        });
        // OR-ing in the underline flag keeps any paint flags already set on the view.
        link1.setPaintFlags(link1.getPaintFlags() |   Paint.UNDERLINE_TEXT_FLAG);

        TextView link2 = (TextView) mv.findViewById(R.id.feedbacklink2);
        link2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pubops.customgotofragment(new FeedbackFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
            }
        });

        link2.setPaintFlags(link2.getPaintFlags() |   Paint.UNDERLINE_TEXT_FLAG);


        TextView gotows3 = (TextView) mv.findViewById(R.id.haveYouTried);
        gotows3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pubops.customgotofragment(new HaveYouTriedFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
            }
        });

        TextView btn_submit = (TextView) mv.findViewById(R.id.submitBtn);
        edt_disliked = (EditText) mv.findViewById(R.id.edt_disliked);
        edt_liked = (EditText) mv.findViewById(R.id.edt_liked);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String emailMessage = "What I like: \n" + edt_liked.getText().toString()
                        + "\n\n\n"
                        + "What I don't like: \n" + edt_disliked.getText().toString();

                String to = "us@appmaker.example";
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The intent does not have a URI, so declare the "text/plain" MIME type
                emailIntent.setType("text/plain");

                // EXTRA_EMAIL takes an array of addresses, here a single fixed recipient.
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "TipSee What's New");
                emailIntent.putExtra(Intent.EXTRA_TEXT, emailMessage);


                // The chooser offers the apps that accept a text/plain send; if starting it throws
                // ActivityNotFoundException, a short toast is shown instead.
                try {
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return mv;
    }

    /**
     * Reads this package's versionName from the package manager. If the lookup throws
     * NameNotFoundException, the stack trace is printed and the fixed string "1.0.1" is returned.
     * The fragment must be attached, because getActivity() is called twice.
     */
    public String getVersion() {

        try {
            return getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "1.0.1";
    }


}
