/*
 * Shows the intro layout as a timed screen, then opens OnboardWelcomeActivity with a slide once
 * 3000 ms have passed, without any user input.
 */
package com.obmevo.tipsee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.LifecycleObserver;

public class OnboardIntroActivity extends Activity implements LifecycleObserver {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboard_intro_layout);

        // The delay starts as soon as onCreate runs, so the intro layout stays visible for roughly
        // three seconds.
        OpenSecondActivity();

    }

    public void OpenSecondActivity() {
        // A Handler created with no arguments uses the current thread's looper, which here is the
        // main thread, so the runnable can start activities. This activity is not finished, so
        // pressing back returns to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(OnboardIntroActivity.this, OnboardWelcomeActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }, 3000);
    }
}
