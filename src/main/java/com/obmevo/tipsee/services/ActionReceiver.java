package com.obmevo.tipsee.services;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Handles the "Update" action button of the new-version notification posted by
 * {@link UpdateNotificationPublisher}: removes that notification and opens the
 * app's store page so the user can update.
 */
public class ActionReceiver extends BroadcastReceiver {

    /** Intent extra: id of the notification the action belongs to. */
    public static final String NOTIFICATION_ID = "notification-id";

    static final String UPDATE_ACTION = "UPDATE_ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!UPDATE_ACTION.equals(intent.getAction())) {
            return;
        }

        // An action button does not dismiss its notification by itself
        int notificationId = intent.getIntExtra(NOTIFICATION_ID, 0);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }

        String packageName = context.getPackageName();
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        store.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(store);
        } catch (ActivityNotFoundException e) {
            // No store app: open the store page in the browser
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException e2) {
                Log.e("ActionReceiver", "No app can open the store page: " + e2);
            }
        }
    }
}
