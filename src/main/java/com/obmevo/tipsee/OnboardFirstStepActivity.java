/*
 * Runs an onboarding step with ten answer buttons that the user can toggle, plus one check-all
 * box. Each button's on/off state lives in its own boolean field and is shown by switching its
 * background between the rounded and rounded-pressed drawables. The check-all box changes the look
 * of all ten buttons together, but it never reads or writes those per-button fields. Continue
 * opens OnboardThirdStepActivity with a slide transition. The chosen answers are not put into the
 * Intent and are not stored anywhere.
 */
package com.obmevo.tipsee;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.lifecycle.LifecycleObserver;

public class OnboardFirstStepActivity extends Activity implements LifecycleObserver {

    /**
     * Starts as true, so the first change of the check-all box takes the gray branch, and after
     * that each change alternates between gray and the default drawable. The value is flipped only
     * inside the check-all listener.
     */
    boolean checkAllBox = true;
    /**
     * One selection flag per answer button, matched by number (ansOne goes with ans1, and so on).
     * As fields they start false, meaning unselected. Only that button's own click listener
     * changes its flag.
     */
    boolean ansOne, ansTwo, ansThree, ansFour, ansFive, ansSix, ansSeven, ansEight, ansNine, ansTen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboard_first_step_layout);

        Button btnContinue = findViewById(R.id.btnContinue);
        Button ans1 = findViewById(R.id.ans1);
        Button ans2 = findViewById(R.id.ans2);
        Button ans3 = findViewById(R.id.ans3);
        Button ans4 = findViewById(R.id.ans4);
        Button ans5 = findViewById(R.id.ans5);
        Button ans6 = findViewById(R.id.ans6);
        Button ans7 = findViewById(R.id.ans7);
        Button ans8 = findViewById(R.id.ans8);
        Button ans9 = findViewById(R.id.ans9);
        Button ans10 = findViewById(R.id.ans10);
        CheckBox checkAll = findViewById(R.id.checkAll);

        // Gives every button the unpressed look before any listener runs, so what is shown agrees
        // with the flags, which all start false.
        ans1.setBackgroundResource(R.drawable.onboarding_btn_rounded);
        ans2.setBackgroundResource(R.drawable.onboarding_btn_rounded);
        ans3.setBackgroundResource(R.drawable.onboarding_btn_rounded);
        ans4.setBackgroundResource(R.drawable.onboarding_btn_rounded);
        ans5.setBackgroundResource(R.drawable.onboarding_btn_rounded);
        ans6.setBackgroundResource(R.drawable.onboarding_btn_rounded);
        ans7.setBackgroundResource(R.drawable.onboarding_btn_rounded);
        ans8.setBackgroundResource(R.drawable.onboarding_btn_rounded);
        ans9.setBackgroundResource(R.drawable.onboarding_btn_rounded);
        ans10.setBackgroundResource(R.drawable.onboarding_btn_rounded);

        // Toggle pattern that all ten buttons repeat: a false flag switches to the pressed
        // drawable and becomes true, otherwise the button reverts to the plain drawable and
        // becomes false. For example, tapping ans1 twice leaves ansOne false and shows the plain
        // rounded background again.
        ans1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ansOne)
                {
                    ans1.setBackgroundResource(R.drawable.onboarding_btn_rounded_pressed);
                    ansOne = true;
                }
                else
                {
                    ans1.setBackgroundResource(R.drawable.onboarding_btn_rounded);
                    ansOne= false;
                }
            }
        });

        // Same toggle for ans2 and ansTwo. Each listener touches only its own button and flag, so
        // selections do not depend on one another.
        ans2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ansTwo)
                {
                    ans2.setBackgroundResource(R.drawable.onboarding_btn_rounded_pressed);
                    ansTwo= true;
                }
                else
                {
                    ans2.setBackgroundResource(R.drawable.onboarding_btn_rounded);
                    ansTwo= false;
                }
            }
        });

        // Same toggle for ans3 and ansThree.
        ans3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ansThree)
                {
                    ans3.setBackgroundResource(R.drawable.onboarding_btn_rounded_pressed);
                    ansThree = true;
                }
                else
                {
                    ans3.setBackgroundResource(R.drawable.onboarding_btn_rounded);
                    ansThree= false;
                }
            }
        });

        // Same toggle for ans4 and ansFour.
        ans4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ansFour)
                {
                    ans4.setBackgroundResource(R.drawable.onboarding_btn_rounded_pressed);
                    ansFour= true;
                }
                else
                {
                    ans4.setBackgroundResource(R.drawable.onboarding_btn_rounded);
                    ansFour= false;
                }
            }
        });

        // Same toggle for ans5 and ansFive.
        ans5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ansFive)
                {
                    ans5.setBackgroundResource(R.drawable.onboarding_btn_rounded_pressed);
                    ansFive = true;
                }
                else
                {
                    ans5.setBackgroundResource(R.drawable.onboarding_btn_rounded);
                    ansFive= false;
                }
            }
        });

        // Same toggle for ans6 and ansSix.
        ans6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ansSix)
                {
                    ans6.setBackgroundResource(R.drawable.onboarding_btn_rounded_pressed);
                    ansSix= true;
                }
                else
                {
                    ans6.setBackgroundResource(R.drawable.onboarding_btn_rounded);
                    ansSix= false;
                }
            }
        });

        // Same toggle for ans7 and ansSeven.
        ans7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ansSeven)
                {
                    ans7.setBackgroundResource(R.drawable.onboarding_btn_rounded_pressed);
                    ansSeven = true;
                }
                else
                {
                    ans7.setBackgroundResource(R.drawable.onboarding_btn_rounded);
                    ansSeven= false;
                }
            }
        });

        // Same toggle for ans8 and ansEight.
        ans8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ansEight)
                {
                    ans8.setBackgroundResource(R.drawable.onboarding_btn_rounded_pressed);
                    ansEight= true;
                }
                else
                {
                    ans8.setBackgroundResource(R.drawable.onboarding_btn_rounded);
                    ansEight= false;
                }
            }
        });

        // Same toggle for ans9 and ansNine.
        ans9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ansNine)
                {
                    ans9.setBackgroundResource(R.drawable.onboarding_btn_rounded_pressed);
                    ansNine = true;
                }
                else
                {
                    ans9.setBackgroundResource(R.drawable.onboarding_btn_rounded);
                    ansNine= false;
                }
            }
        });

        // Same toggle for ans10 and ansTen, the last of the ten buttons.
        ans10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ansTen)
                {
                    ans10.setBackgroundResource(R.drawable.onboarding_btn_rounded_pressed);
                    ansTen= true;
                }
                else
                {
                    ans10.setBackgroundResource(R.drawable.onboarding_btn_rounded);
                    ansTen = false;
                }
            }
        });


        // Moves straight on to the third step. This activity is not finished, so pressing back
        // returns here with the buttons and flags as they were.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(OnboardFirstStepActivity.this, OnboardThirdStepActivity.class);
                startActivity(i);
                // Called right after startActivity so that the slide animations apply to this
                // transition rather than the default one.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // The listener ignores the checked argument b and decides from checkAllBox alone. The
        // box's checked state and the buttons' look therefore stay in step only while every change
        // goes through this listener.
        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Logs checkAllBox as it was before this change is handled.
                Log.d("checkAllBox", "onCheckedChanged: " + checkAllBox);


                // Worked sequence: first check, checkAllBox is true, so the else branch grays all
                // ten buttons and sets it to false. Next uncheck, it is false, so this branch
                // restores the default drawable and sets it back to true.
                if(!checkAllBox)
                {

                    // Restores the platform default button drawable, not the app's rounded
                    // drawable. The ansX flags are left as they were, so a button's next tap sets
                    // pressed or rounded according to its own flag, whatever was shown before.
                    ans1.setBackgroundResource(android.R.drawable.btn_default);
                    ans2.setBackgroundResource(android.R.drawable.btn_default);
                    ans3.setBackgroundResource(android.R.drawable.btn_default);
                    ans4.setBackgroundResource(android.R.drawable.btn_default);
                    ans5.setBackgroundResource(android.R.drawable.btn_default);
                    ans6.setBackgroundResource(android.R.drawable.btn_default);
                    ans7.setBackgroundResource(android.R.drawable.btn_default);
                    ans8.setBackgroundResource(android.R.drawable.btn_default);
                    ans9.setBackgroundResource(android.R.drawable.btn_default);
                    ans10.setBackgroundResource(android.R.drawable.btn_default);
                    checkAllBox = true;
                }
                else
                {
                    // A plain gray color replaces the current drawable, so any pressed look
                    // disappears while the selection flags keep their values.
                    ans1.setBackgroundColor(Color.GRAY);
                    ans2.setBackgroundColor(Color.GRAY);
                    ans3.setBackgroundColor(Color.GRAY);
                    ans4.setBackgroundColor(Color.GRAY);
                    ans5.setBackgroundColor(Color.GRAY);
                    ans6.setBackgroundColor(Color.GRAY);
                    ans7.setBackgroundColor(Color.GRAY);
                    ans8.setBackgroundColor(Color.GRAY);
                    ans9.setBackgroundColor(Color.GRAY);
                    ans10.setBackgroundColor(Color.GRAY);
                    checkAllBox = false;
                }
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
