/*
 * Shows a splash text for two seconds and then opens either the first-run setup or the main
 * screen. initViews posts openNextScreen with a 2000 ms delay. openNextScreen reads the
 * start_times counter: at 0 it logs first_open, schedules the default reminder, seeds weight 60
 * and gender male and opens SetInformationActivity, otherwise it opens MainActivity. The counter
 * is incremented afterwards on both paths, so only the first run sees 0.
 */
package com.weldemex.work.app.auroworkout.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import com.weldemex.work.app.auroworkout.model.Reminder;
import com.weldemex.work.app.auroworkout.data.DebugConfig;
import com.weldemex.work.app.auroworkout.data.PreferenceHelper;
import com.weldemex.work.app.auroworkout.display.AnalyticsHelper;
import com.weldemex.work.app.auroworkout.display.ReminderManager;
import com.weldemex.work.app.auroworkout.threading.ThreadManager;
import com.nxtech.workout.f2.R;
import com.squareup.common.sdk.c.c;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity {

	private static final String TAG = SplashActivity.class.getSimpleName();

	private TextView textView;

	private ArrayList<Reminder> reminderArrayList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		if (DebugConfig.DEBUG) {
			Log.d(TAG, "onCreate");
		}

		initViews();

		c.a((Context) this).a(this);
	}

	private void initViews() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		textView = findViewById(R.id.splash_text);
		// The splash text uses a font loaded from assets.
		textView.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/DINEngschriftStd.otf"));

		ThreadManager.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Nothing opens once the user has left with back.
				if (!isFinishing()) {
					openNextScreen();
				}
			}
		}, 2000);
	}

	private void openNextScreen() {
		int startTimes = PreferenceHelper.getInstance(this).getInt("start_times", 0);
		if (startTimes == 0) {
			AnalyticsHelper.getInstance(this).logEvent("first_open");
			ReminderManager.getInstance().scheduleDefaultReminder(this);

			PreferenceHelper.getInstance(this).putFloat("weight", 60.0f);
			PreferenceHelper.getInstance(this).putString("gender", "male");


			startActivity(new Intent(this, SetInformationActivity.class));
			finish();
			// Passing 0 for both animations switches to the next screen with no transition.
			overridePendingTransition(0, 0);
		} else {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			overridePendingTransition(0, 0);
		}
		// Incremented after the choice is made, e.g. the first run reads 0 and stores 1.
		PreferenceHelper.getInstance(this).putInt("start_times", startTimes + 1);
	}
}
