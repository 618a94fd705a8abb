/*
 * Handles the click that unlocks pro features through a rewarded ad. It closes the dialog and
 * sends users without a saved, non-empty login id to registration with subscribe_user set to true.
 * Otherwise, once the fragment reports the ad loaded, it queues saveOptItems, sets rv_enabled and
 * show_startup_setting, saves the subscription package and shows the ad.
 */
package com.obmevo.tipsee;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

class SubscribeClickListener implements View.OnClickListener{
    final LockFeatureFragment fragment;
    final Dialog myDialog;

    SubscribeClickListener(LockFeatureFragment f, Dialog dialog) {
        fragment = f;
        myDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, on every path.
        myDialog.dismiss();

        SharedPreferences prefs = fragment.getActivity().getSharedPreferences("TIPSEE", 0);

        // A missing key and an empty id both lead to registration and stop here.
        if (prefs.contains("login_response_id")) {
            fragment.user_id = prefs.getString("login_response_id", "");

            if (fragment.user_id.equalsIgnoreCase("")) {
                Toast.makeText(fragment.getActivity(), "Please login first to subscribe in Free with Rewarded Video", Toast.LENGTH_SHORT).show();
                fragment.pubops.gotofragment(new RegistrationFragment(), new String[]{"subscribe_user"}, new String[]{"true"}, new String[]{}, new int[]{});
                return;
            }
        } else {
            Toast.makeText(fragment.getActivity(), "Please login first to subscribe in Free with Rewarded Video", Toast.LENGTH_SHORT).show();
            fragment.pubops.gotofragment(new RegistrationFragment(), new String[]{"subscribe_user"},
                    new String[]{"true"}, new String[]{}, new int[]{});
            return;
        }

        //use InMobi's ad here
        if (fragment.ad_loaded) {

            // Both posts schedule the same runnable on a Handler of the current thread instead of
            // calling saveOptItems inline.
            final Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {

                    fragment.saveOptItems();

                }
            };

            handler.postAtTime(r, System.currentTimeMillis() + 1);
            handler.postDelayed(r, 1);
            fragment.pubops.changesettings("rv_enabled", "yes");
            fragment.pubops.changesettings("show_startup_setting", "no");
            // saveData runs only for a non-empty id, with the package value already URL-encoded.
            if (prefs.contains("login_response_id")) {
                fragment.user_id = prefs.getString("login_response_id", "");
                fragment.sub_package = "Free%20with%20Interstitial";
                if (!fragment.user_id.equalsIgnoreCase(""))
                {
                    fragment.saveData();
                }
            }

            // The ad is shown last, after the settings and subscription data are saved.
            fragment.inMobiRewardInterstitial.show();
        } else {
            // A click before the ad has loaded only shows a toast; the login checks above still
            // ran.
            Toast.makeText(fragment.getActivity(), "Please wait till ad has been loaded.", Toast.LENGTH_SHORT).show();
        }

    }

}
