/*
 * Stops NotificationService and opens MainActivity when launched, without finishing itself.
 */
package com.obmevo.tipsee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class IntentPasser extends Activity{
    PubOperations pubops;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pubops = new PubOperations(this);
        Intent intent = new Intent(this, NotificationService.class);
        stopService(intent);
        Intent newActivity = new Intent(this, MainActivity.class);
        startActivity(newActivity);
    }
}
