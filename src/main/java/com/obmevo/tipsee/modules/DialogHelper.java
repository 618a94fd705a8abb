/*
 * Activity that only sets activity_dialog_helper as its content view and has no other behaviour.
 */
package com.obmevo.tipsee.modules;

import android.app.Activity;
import android.os.Bundle;

import com.obmevo.tipsee.R;

public class DialogHelper extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dialog_helper);
    }
}
