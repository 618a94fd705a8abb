/*
 * Third onboarding screen: Continue opens OnboardFourthStepActivity with a slide-in-from-right
 * transition. This activity is not finished, so Back from the next step returns here.
 */
package com.obmevo.tipsee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.LifecycleObserver;

public class OnboardThirdStepActivity extends Activity implements LifecycleObserver {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboard_third_step_layout);

        Button btnContinue = findViewById(R.id.btnContinue);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(OnboardThirdStepActivity.this, OnboardFourthStepActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

    }
}
