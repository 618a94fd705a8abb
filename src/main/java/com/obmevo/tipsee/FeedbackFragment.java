/*
 * Builds the help and feedback screen: four rows open fixed web pages through PubOperations, one
 * opens WhatsNewFragment, and a form collects a feedback type, a reply address and a message. The
 * reply address starts with the login email stored in the TIPSEE preferences. On send, a blank
 * message is rejected with a toast. Otherwise the chosen type goes into the subject, and the reply
 * address, app version and device details are appended to the body of a plain-text ACTION_SEND
 * intent that is handed to a chooser.
 */
package com.obmevo.tipsee;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

/**
 * Help Center / Give Feedback: help links, and a feedback form sent by the user's mail app
 * (ACTION_SEND, as the About and What's New pages send theirs).
 */
public class FeedbackFragment extends Fragment {

    /**
     * The inflated root is kept so that link() and sendfeedback() can find views after
     * onCreateView returns, so both need onCreateView to have run first.
     */
    View mv;
    PubOperations pubops;
    EditText fb_email, fb_message;
    RadioGroup fb_type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mv = inflater.inflate(R.layout.fragment_feedback, container, false);
        pubops = new PubOperations(getActivity(), getFragmentManager());
        ((MainActivity) getActivity()).hideCalendarNavigator();

        // link() reads mv and pubops, so these calls must come after both fields are set.
        link(R.id.fb_tutorials, "https://apps.example/more-tutorials/");
        link(R.id.fb_website, "https://studio.example/");
        link(R.id.fb_privacy, "https://studio.example/privacy-policy");
        link(R.id.fb_rate, "https://play.google.com/store/apps/details?id=com.obmevo.tipsee");
        mv.findViewById(R.id.fb_whatsnew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty arrays open WhatsNewFragment with no arguments.
                pubops.customgotofragment(new WhatsNewFragment(), new String[]{}, new String[]{}, new String[]{}, new int[]{});
            }
        });

        fb_type = (RadioGroup) mv.findViewById(R.id.fb_type);
        fb_email = (EditText) mv.findViewById(R.id.fb_email);
        fb_message = (EditText) mv.findViewById(R.id.fb_message);
        SharedPreferences preferences = getActivity().getSharedPreferences("TIPSEE", 0);
        // Falls back to an empty string when no login email is stored, so the field starts blank.
        fb_email.setText(preferences.getString("login_response_email", ""));

        mv.findViewById(R.id.fb_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendfeedback();
            }
        });
        return mv;
    }

    void link(int id, final String url) {
        mv.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pubops.custgotourl(url);
            }
        });
    }

    void sendfeedback() {
        String message = fb_message.getText().toString().trim();
        // The message is trimmed first, so whitespace-only text also counts as blank, and the
        // method returns before any intent is built.
        if (message.equals("")) {
            Toast.makeText(getActivity(), "Message should Not Be Blank", Toast.LENGTH_SHORT).show();
            return;
        }
        // The subject's type is the visible label of the checked radio button, not its id.
        String type = ((RadioButton) mv.findViewById(fb_type.getCheckedRadioButtonId())).getText().toString();
        String body = message
                + "\n\n----------\n"
                + "Reply to: " + fb_email.getText().toString().trim() + "\n"
                + "TipSee version: " + getVersion() + "\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // EXTRA_EMAIL takes an array of recipient addresses, even for a single address.
        send.putExtra(Intent.EXTRA_EMAIL, new String[]{"team@studio.example"});
        send.putExtra(Intent.EXTRA_SUBJECT, "User Feedback - " + type);
        send.putExtra(Intent.EXTRA_TEXT, body);
        try {
            // The message field is cleared only after startActivity returns without throwing, so
            // when no app can handle the intent the typed text stays for another try.
            startActivity(Intent.createChooser(send, "Select application"));
            fb_message.setText("");
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the installed package's versionName. If the package lookup throws
     * NameNotFoundException, the trace is printed and the fixed string "1.0.1" is returned
     * instead.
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
