package com.obmevo.tipsee.dropbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

/**
 * Helpers of the Dropbox backup screen.
 */
public final class Utils {

    private Utils() {
    }

    /** True when a network connection is up. */
    public static boolean isOnline(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Tells the user that Dropbox needs an internet connection. */
    public static void showNetworkAlert(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("No Internet Connection")
                .setMessage("Please connect to the internet to use Dropbox backup.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The app's folder on the shared storage ("&lt;storage&gt;/com.obmevo.tipsee/"), where
     * older versions kept their backups (MainActivity.copyOldFiles moves them from there).
     */
    public static String getPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.obmevo.tipsee/";
    }
}
