/*
 * Shows a rest day, marks it done, saves the next position in the plan and shows a native ad.
 * onCreate reads course_index, day_index and from_extra, fills the day number and rest text, marks
 * a RestDay done in memory and through WorkoutManager, then advances dayIndex and saves it with
 * the course. onBackPressed uses that advanced dayIndex: when the screen was opened from
 * MainActivity, it starts PlanDetailActivity at the next day before finishing. showAd inflates an
 * ad layout and hands it to AdLoader, whose callback places the loaded view into one of two
 * containers depending on its type.
 */
package com.weldemex.work.app.auroworkout.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldemex.work.app.auroworkout.WorkoutApplication;
import com.weldemex.work.app.auroworkout.model.Course;
import com.weldemex.work.app.auroworkout.model.Day;
import com.weldemex.work.app.auroworkout.model.RestDay;
import com.weldemex.work.app.auroworkout.data.ActivityConfigurer;
import com.weldemex.work.app.auroworkout.data.DebugConfig;
import com.weldemex.work.app.auroworkout.data.PreferenceHelper;
import com.weldemex.work.app.auroworkout.data.WorkoutManager;
import com.weldemex.work.app.auroworkout.display.AnalyticsHelper;
import com.weldemex.work.app.auroworkout.display.DisplayUtil;
import com.weldemex.work.app.auroworkout.adconfig.AdLoader;
import com.facebook.ads.NativeAdLayout;
import com.nxtech.workout.f2.R;

public class RestActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = RestActivity.class.getSimpleName();
	private int courseIndex;
	private int dayIndex;

	/**
	 * getStringExtra returns null when from_extra is missing; the equals call in onBackPressed
	 * then just returns false.
	 */
	private String sourceActivity = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rest);
		ActivityConfigurer.getInstance(this).applyLocale(this, ActivityConfigurer.getInstance(this).getLocale(this));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(DisplayUtil.darkenColor(getResources().getColor(R.color.background)));
		}

		Intent intent = getIntent();
		sourceActivity = intent.getStringExtra("from_extra");

		courseIndex = intent.getIntExtra("course_index", 0);
		dayIndex = intent.getIntExtra("day_index", 0);

		TextView tv = findViewById(R.id.day);

		Course course = WorkoutManager.getInstance(this).getCourse(courseIndex);
		Day day = WorkoutManager.getInstance(this).getDay(courseIndex, dayIndex);
		// The day number is formatted as text into the localized day string.
		tv.setText(String.format(getResources().getString(R.string.day), "" + day.getDayNumber()));

		// Only a RestDay gets its rest text and is marked done; any other day type shows just its
		// number.
		if (day instanceof RestDay) {
			RestDay rd = (RestDay) day;
			int rid = rd.getRestId();
			tv = findViewById(R.id.rest_tv);
			tv.setText(WorkoutManager.getInstance(this).getRestDayRes(rid));
			rd.setDone(true);
			// The done state is set both on the in-memory object and through WorkoutManager with
			// the rest id.
			WorkoutManager.getInstance(this).markRestDayDone(courseIndex, dayIndex, rid);
		}


		ImageView backImage = findViewById(R.id.back_image);
		backImage.setOnClickListener(this);

		int nextCourseIndex = courseIndex;
		// Advances dayIndex so going back shows the next day. After the last day it wraps to 0 and
		// the next course is saved (the third wraps to the first), e.g. with 30 days, 29 gives 0.
		if (dayIndex == course.getDayCount() - 1) {
			dayIndex = 0;
			nextCourseIndex = (courseIndex + 1) % 3;
		} else {
			dayIndex += 1;
		}
		// The saved day is the advanced index.
		PreferenceHelper.getInstance(this).putString("training", nextCourseIndex + "," + dayIndex + "," + 0); //最后一个值为0 表示没有处于运动
		showAd(findViewById(R.id.rest_ad_layout), findViewById(R.id.native_ad_layout));
	}

	private void showAd(RelativeLayout adContainer, final NativeAdLayout adLayout) {
		int adkey = getResources().getInteger(R.integer.AD_CARD_1);
		if (DebugConfig.DEBUG) {
			Log.d(TAG, "showAd adkey:" + adkey);
		}
		// Inflated without a parent and passed to AdLoader as the view to fill.
		final View adView = LayoutInflater.from(this).inflate(R.layout.horizontal_list_half_screen, null, false);
		AdLoader.getInstance(this).loadAd(this, 12, adView, adkey, new AdLoader.AdCallback() {
			@Override
			public void onAdLoaded(int adKey, View adv, int type) {

				if (DebugConfig.DEBUG) {
					Log.d(TAG, "onAdLoadedFinish adkey:" + adKey + ",type:" + type);
				}

				// A View can have only one parent, and addView throws if it already has one, so it
				// is detached first.
				if (adv.getParent() != null) {
					((ViewGroup) adv.getParent()).removeView(adv);
				}
				// Type 10 goes into the NativeAdLayout; every other type goes into the
				// RelativeLayout container, and both paths log the same show event and play the
				// same animation.
				if (type == 10) {
					AnalyticsHelper.getInstance(getApplicationContext()).logEvent("ad_restday_show");
					adLayout.removeAllViews();
					adLayout.setVisibility(View.VISIBLE);
					adLayout.addView(adv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					Animation animation = AnimationUtils.loadAnimation(WorkoutApplication.getInstance(), R.anim.ad_show);
					adLayout.startAnimation(animation);
				} else {
					AnalyticsHelper.getInstance(getApplicationContext()).logEvent("ad_restday_show");
					adContainer.removeAllViews();
					adContainer.setVisibility(View.VISIBLE);
					adContainer.addView(adv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					Animation animation = AnimationUtils.loadAnimation(WorkoutApplication.getInstance(), R.anim.ad_show);
					adContainer.startAnimation(animation);
				}
			}

			@Override
			public void onAdFailed(int adKey, int error) {

				if (DebugConfig.DEBUG) {
					Log.d(TAG, "onAdLoadedError adkey:" + adKey);
				}
			}

			@Override
			public void onAdClicked(int adKey) {
				if (DebugConfig.DEBUG) {
					Log.d(TAG, "onAdClicked adkey:" + adKey);
				}
				AnalyticsHelper.getInstance(getApplicationContext()).logEvent("ad_restday_click");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_image:
				onBackPressed();
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {

		// Compared against the simple class name, so only a caller that put MainActivity's simple
		// name into from_extra gets the day list reopened.
		if (MainActivity.class.getSimpleName().equals(sourceActivity)) {
			Intent intent = new Intent(this, PlanDetailActivity.class);
			intent.putExtra("course_index", courseIndex);
			intent.putExtra("day_index", dayIndex);
			startActivity(intent);
		}
		// The parent implementation finishes this screen after PlanDetailActivity has been
		// started.
		super.onBackPressed();


	}
}
