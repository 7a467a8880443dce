/*
 * Pause screen for a training action: shows the current action's name, count, cycling images and a
 * native ad, then returns to the caller with result code 99. setupViews reads course_index,
 * day_index and action_index from the intent, defaulting each to 0, looks up the action through
 * WorkoutManager, fills the views and then calls showAd. The back image, the go image and the
 * system back button all lead to onBackPressed, which sets the result and finishes, so the caller
 * gets the same result whichever way the user leaves.
 */
package com.weldemex.work.app.auroworkout.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldemex.work.app.auroworkout.model.Action;
import com.weldemex.work.app.auroworkout.data.ActivityConfigurer;
import com.weldemex.work.app.auroworkout.data.DebugConfig;
import com.weldemex.work.app.auroworkout.data.WorkoutManager;
import com.weldemex.work.app.auroworkout.display.AnalyticsHelper;
import com.weldemex.work.app.auroworkout.display.DisplayUtil;
import com.weldemex.work.app.auroworkout.adconfig.AdLoader;
import com.weldemex.work.app.auroworkout.view.CyclePlayImageView;
import com.facebook.ads.NativeAdLayout;
import com.nxtech.workout.f2.R;

public class SuspendActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = SuspendActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suspend);
		ActivityConfigurer.getInstance(this).applyLocale(this, ActivityConfigurer.getInstance(this).getLocale(this));
		if (DebugConfig.DEBUG) {
			Log.d(TAG, "onCreate");
		}
		setupViews();
	}

	private void setupViews() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		ImageView backImage = findViewById(R.id.back_image);
		RelativeLayout actionBar = (RelativeLayout) findViewById(R.id.action_bar);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionBar.getLayoutParams();
		// The window uses a translucent status bar, so the action bar is pushed down by the status
		// bar height.
		params.topMargin = DisplayUtil.getStatusBarHeight(this);

		actionBar.setLayoutParams(params);


		ImageView startImage = findViewById(R.id.go_image);

		backImage.setOnClickListener(this);
		startImage.setOnClickListener(this);


		Intent intent = getIntent();
		int courseIndex = intent.getIntExtra("course_index", 0);
		int dayIndex = intent.getIntExtra("day_index", 0);
		int actionIndex = intent.getIntExtra("action_index", 0);

		WorkoutManager workoutManager = WorkoutManager.getInstance(this);
		Action action = workoutManager.getAction(courseIndex, dayIndex, actionIndex);

		TextView tv = findViewById(R.id.action_name);
		// The action supplies a string resource id, which is resolved here.
		tv.setText(getResources().getString(action.getNameResId()));

		tv = findViewById(R.id.action_cnt);

		// Type "t", in any case, shows the count with the reps label; any other type uses the s
		// string, e.g. a count of 15 shows "15 " followed by the reps text.
		if (action.getType().equalsIgnoreCase("t")) {
			tv.setText(action.getCount() + " " + getResources().getString(R.string.reps));
		} else {
			tv.setText(action.getCount() + " " + getResources().getString(R.string.s));
		}

		CyclePlayImageView ivRestImage = findViewById(R.id.rest_image);
		// Stopping before setImages and starting again restarts the image cycle with this action's
		// frames.
		ivRestImage.stop();
		ivRestImage.setImages(this, action.getImages());
		ivRestImage.start();

		RelativeLayout ad_layout = findViewById(R.id.rest_ad_layout);
		NativeAdLayout native_ad_layout = findViewById(R.id.native_ad_layout);

		ImageView bgImg = findViewById(R.id.bg_image);
		TextView tv_continues = findViewById(R.id.continues);
		Typeface fontType = Typeface.createFromAsset(this.getAssets(), "fonts/DINPro-Regular.otf");
		tv_continues.setTypeface(fontType);
		// Same per-course background as the day list: course 0 uses "action_bg_1", shifted up by
		// 68 dp plus the status bar height.
		String imageName = "action_bg_" + (courseIndex + 1);

		int resId = getResources().getIdentifier(imageName, "mipmap", getPackageName());
		bgImg.setImageResource(resId);
		RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) bgImg.getLayoutParams();
		bgParams.topMargin = -(DisplayUtil.getInstance(this).dpToPx(67 + 1) + DisplayUtil.getStatusBarHeight(this));
		bgImg.setLayoutParams(bgParams);

		showAd(ad_layout, native_ad_layout);
	}

	private void showAd(RelativeLayout adContainer, final NativeAdLayout adLayout) {
		int adkey = getResources().getInteger(R.integer.AD_CARD_1);
		if (DebugConfig.DEBUG) {
			Log.d(TAG, "showAd adkey:" + adkey);
		}
		final View adView = LayoutInflater.from(this).inflate(R.layout.vertical_list_half_screen, null, false);
		AdLoader.getInstance(this).loadAd(this, 12, adView, adkey, new AdLoader.AdCallback() {
			@Override
			public void onAdLoaded(int adKey, View adv, int type) {

				if (DebugConfig.DEBUG) {
					Log.d(TAG, "onAdLoadedFinish adkey:" + adKey + ",type:" + type);
				}

				// Detached first because addView throws when the view already has a parent.
				if (adv.getParent() != null) {
					((ViewGroup) adv.getParent()).removeView(adv);
				}
				// Type 10 goes into the NativeAdLayout and other types into the RelativeLayout
				// container; no show animation is played on this screen.
				if (type == 10) {
					AnalyticsHelper.getInstance(getApplicationContext()).logEvent("ad_suspend_show");
					adLayout.removeAllViews();
					adLayout.setVisibility(View.VISIBLE);
					adLayout.addView(adv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				} else {
					AnalyticsHelper.getInstance(getApplicationContext()).logEvent("ad_suspend_show");
					adContainer.removeAllViews();
					adContainer.setVisibility(View.VISIBLE);
					adContainer.addView(adv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
			}

			@Override
			public void onAdFailed(int adKey, int error) {

				// Nothing is shown on failure; the containers keep their layout state.
				if (DebugConfig.DEBUG) {
					Log.d(TAG, "onAdLoadedError adkey:" + adKey);
				}
			}

			@Override
			public void onAdClicked(int adKey) {
				AnalyticsHelper.getInstance(getApplicationContext()).logEvent("ad_suspend_click");
				if (DebugConfig.DEBUG) {
					Log.d(TAG, "onAdClicked adkey:" + adKey);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_image:
			// Both images act exactly like the system back button.
			case R.id.go_image:
				onBackPressed();
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {

		// The result is set before finish so the calling activity receives code 99; the parent
		// back handling is not called.
		setResult(99);
		finish();
	}
}
