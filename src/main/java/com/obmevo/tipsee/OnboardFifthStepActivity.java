/*
 * Final onboarding screen. Its Continue button records in the "TIPSEE" shared preferences that
 * onboarding was shown and that the user came from the slides, then opens InterstitialPage with a
 * slide transition and finishes, so Back does not come here again.
 */
package com.obmevo.tipsee;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.LifecycleObserver;

import com.obmevo.tipsee.modules.InterstitialPage;

/* Last onboarding slide: like the video branch, mark the onboarding as seen and go to the upgrade page */
public class OnboardFifthStepActivity extends Activity implements LifecycleObserver {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboard_fifth_step_layout);

        Button btnContinue = findViewById(R.id.btnContinue);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences preferences = getSharedPreferences("TIPSEE", 0);
                SharedPreferences.Editor editor = preferences.edit();
                // Both values are stored as strings, so readers must compare against the text
                // "true" instead of reading a boolean.
                editor.putString("onboarding_page", "true");
                editor.putString("page_origin", "slide");
                // commit writes synchronously, so the values are on disk before the next activity
                // starts.
                editor.commit();

                Intent intent = new Intent(OnboardFifthStepActivity.this, InterstitialPage.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
            }
        });

    }
}
