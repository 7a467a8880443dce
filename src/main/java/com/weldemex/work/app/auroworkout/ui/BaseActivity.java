/*
 * Base for the app's screens: every startActivity and finish made through it plays a slide
 * animation, and a_2.a is called with true in onResume and with false in onPause, so the two calls
 * bracket each period the screen is in the foreground.
 */
package com.weldemex.work.app.auroworkout.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.nxtech.workout.f2.R;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_left_exit);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.squareup.common.sdk.activity.a_2.a(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.squareup.common.sdk.activity.a_2.a(false);
    }
}
