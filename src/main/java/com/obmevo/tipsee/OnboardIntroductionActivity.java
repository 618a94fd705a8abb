/*
 * Shows an introduction layout with two actions. Tapping the image view passes a fixed video link
 * to PubOperations.custgotourl. Continue opens OnboardSecondStepActivity with a slide transition.
 */
package com.obmevo.tipsee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.LifecycleObserver;

public class OnboardIntroductionActivity extends Activity implements LifecycleObserver {

    /**
     * Created in onCreate before the click listeners are set up, so it is already present whenever
     * the image is tapped.
     */
    PubOperations pubops;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboard_introduction_layout);

        // Built from this activity and its framework FragmentManager, which custgotourl may rely
        // on when it handles the link.
        pubops = new PubOperations(this, getFragmentManager());
        TextView image = findViewById(R.id.image);
        Button btnContinue = findViewById(R.id.btnContinue);

        // The element held in the image variable is a TextView, but it acts as the clickable entry
        // point for the video.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pubops.custgotourl("https://biteable.com/watch/3947613/f814721ea7fb5c87cec9de47d3b640d8");
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The second step comes next. This activity stays on the back stack because finish
                // is not called.
                Intent i = new Intent(OnboardIntroductionActivity.this, OnboardSecondStepActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

    }

    public void OpenSecondActivity() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 3000);
    }
}
