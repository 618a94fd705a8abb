package com.obmevo.tipsee.modules;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.obmevo.tipsee.MainActivity;
import com.obmevo.tipsee.PubOperations;
import com.obmevo.tipsee.R;

/**
 * The upgrade page shown to users without Pro features (after onboarding, from the
 * upgrade buttons, after login of a new account, from the video-ad offer).
 * "Unlock Pro Features" opens the unlock page (LockFeatureFragment) in MainActivity;
 * "Continue with the free version" (and Back) goes on to MainActivity as a free user.
 * A user whose Pro features are paid never stays here.
 */
public class InterstitialPage extends AppCompatActivity implements LifecycleObserver {

    /** Whether the app offers to watch rewarded videos instead of paying (MainActivity asks
     * unpaid users every two minutes while it is on). Off: no ad network fills in this build. */
    public static boolean ENABLE_VIDEO_REWARD_ADS = false;

    PubOperations pubops;
    SharedPreferences global_spfm;
    /** Opened from an upgrade button inside a running MainActivity, which stays below this page. */
    boolean from_upgrade_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial_page);

        pubops = new PubOperations(this);
        global_spfm = getSharedPreferences("TIPSEE", MODE_PRIVATE);
        from_upgrade_btn = global_spfm.getString("from_upgrade_btn", "").equalsIgnoreCase("true");
        if (from_upgrade_btn) {
            global_spfm.edit().putString("from_upgrade_btn", "false").apply();
        }

        findViewById(R.id.btnUnlockProFeatures).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUnlockPage();
            }
        });
        findViewById(R.id.btnContinueFree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueToApp();
            }
        });

        getLifecycle().addObserver(this);
    }

    /** Each time the page comes to the foreground (also back from the Play Store): a user whose
     * Pro features are paid goes on, except one who asked to upgrade (upgrade button) and does not
     * have the top plan yet. */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        if (isFinishing()) {
            return;
        }
        boolean nothing_to_upgrade;
        if (from_upgrade_btn) {
            nothing_to_upgrade = pubops.getYearlyFeatures(global_spfm.getString("login_response_id", ""));
        } else {
            nothing_to_upgrade = pubops.is_feature_payed();
        }
        if (nothing_to_upgrade) {
            continueToApp();
        }
    }

    @Override
    public void onBackPressed() {
        continueToApp();
    }

    /** MainActivity opens LockFeatureFragment at start when redirect_to_unlock_page is "true". */
    private void openUnlockPage() {
        global_spfm.edit().putString("redirect_to_unlock_page", "true").commit();
        Intent main = new Intent(this, MainActivity.class);
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(main);
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void continueToApp() {
        if (!from_upgrade_btn) {
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        finish();
    }
}
