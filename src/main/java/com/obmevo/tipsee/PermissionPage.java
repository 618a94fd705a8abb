package com.obmevo.tipsee;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Shown by WelcomeScreen when the storage permission is missing: says why TipSee needs storage
 * and notifications, asks for them, then goes on to MainActivity as WelcomeScreen would.
 */
public class PermissionPage extends Activity {

    private static final int PERMISSION_REQUEST = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.permission_page_layout);

        Button btnAllow = findViewById(R.id.btnAllowPermission);
        TextView txtNotNow = findViewById(R.id.txtPermissionNotNow);

        btnAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] missing = missingPermissions();
                if (missing.length == 0) {
                    proceedToMain();
                } else {
                    ActivityCompat.requestPermissions(PermissionPage.this, missing, PERMISSION_REQUEST);
                }
            }
        });

        txtNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedToMain();
            }
        });
    }

    /* storage is a runtime permission up to Android 10, notifications from Android 13 */
    String[] missingPermissions() {
        List<String> missing = new ArrayList<String>();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (Build.VERSION.SDK_INT >= 33
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        return missing.toArray(new String[0]);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            // the app works without them (backups stay in its own folder), so go on either way
            proceedToMain();
        }
    }

    /* where WelcomeScreen goes when the permission is already there */
    void proceedToMain() {
        Intent intent = new Intent(PermissionPage.this, MainActivity.class);
        intent.putExtra("show_interstitial", true);
        intent.putExtra("juststarted", true);
        startActivity(intent);
        finish();
    }
}
