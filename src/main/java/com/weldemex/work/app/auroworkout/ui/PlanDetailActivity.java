/*
 * Shows the days of one course as a list and opens the matching day screen when an unlocked row is
 * tapped. onCreate and onNewIntent both pass their intent to setupViews, which reads course_index
 * and day_index, copies the course's days, inserts an extra row at position 2 when the day at
 * index 2 is unlocked, and scrolls to the given row. onItemClick maps the tapped row back to a day
 * index and starts RestActivity for rest days or ActionActivity for other days, passing the same
 * index extras. onResume asks the adapter to redraw, so changes made on those screens show up when
 * the user returns.
 */
package com.weldemex.work.app.auroworkout.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldemex.work.app.auroworkout.adapter.CourseListAdapter;
import com.weldemex.work.app.auroworkout.model.Course;
import com.weldemex.work.app.auroworkout.model.Day;
import com.weldemex.work.app.auroworkout.model.RestDay;
import com.weldemex.work.app.auroworkout.model.TrainingDay;
import com.weldemex.work.app.auroworkout.data.ActivityConfigurer;
import com.weldemex.work.app.auroworkout.data.DebugConfig;
import com.weldemex.work.app.auroworkout.data.WorkoutManager;
import com.weldemex.work.app.auroworkout.display.AnalyticsHelper;
import com.weldemex.work.app.auroworkout.display.DisplayUtil;
import com.nxtech.workout.f2.R;

import java.util.ArrayList;

public class PlanDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = PlanDetailActivity.class.getSimpleName();

	private ListView courseList;

	/**
	 * The course's own day list; the adapter gets a separate ArrayList copy, so inserting the
	 * extra row leaves this list unchanged.
	 */
	private ArrayList<Day> courseDays;

	private CourseListAdapter adapter;

	/**
	 * Both indexes are overwritten by setupViews from the intent extras, defaulting to 0 when an
	 * extra is absent.
	 */
	private int courseIndex = 0;
	private int dayIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_detail);
		ActivityConfigurer.getInstance(this).applyLocale(this, ActivityConfigurer.getInstance(this).getLocale(this));
		setupViews(getIntent());

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setupViews(intent);
	}

	private void setupViews(Intent intent) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The status bar is made translucent, which is why the action bar below is pushed down
			// by the status bar height.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		AnalyticsHelper.getInstance(this).logEvent("daylist_show");

		LinearLayout actionBar = findViewById(R.id.action_bar);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionBar.getLayoutParams();
		params.topMargin = DisplayUtil.getStatusBarHeight(this);

		actionBar.setLayoutParams(params);

		ImageView backImage = findViewById(R.id.back_image);
		backImage.setOnClickListener(this);

		courseList = findViewById(R.id.courses_lv);

		courseIndex = intent.getIntExtra("course_index", 0);
		dayIndex = intent.getIntExtra("day_index", 0);


		TextView courseTitle = findViewById(R.id.course_title);
		// courseIndex is used directly as an index into the plan_title string array, so it must be
		// within that array's range.
		courseTitle.setText(getResources().getStringArray(R.array.plan_title)[courseIndex]);

		Course course = WorkoutManager.getInstance(this).getCourse(courseIndex);
		courseDays = course.getDays();
		ArrayList<Day> newDays = new ArrayList<>();
		newDays.addAll(courseDays);
		// Reads index 2 unconditionally, so the course must have at least three days.
		Day day2 = newDays.get(2);
		if (day2.isUnlocked()) {
			// extra list item inserted at position 2
			Day extraItem = new Day();
			extraItem.setNormalDay(false);
			newDays.add(2, extraItem);
		}

		adapter = new CourseListAdapter(this, newDays);
		courseList.setAdapter(adapter);
		courseList.setOnItemClickListener(this);
		// Scrolls to row dayIndex of the adapter list; when the extra row is present, days after
		// index 2 sit one row later than their index.
		courseList.setSelection(dayIndex);


		ImageView bgImg = findViewById(R.id.bg_image);
		// The course number is 1-based in the resource name, e.g. course 0 looks up "action_bg_1";
		// getIdentifier returns 0 if no such mipmap exists.
		String imageName = "action_bg_" + (courseIndex + 1);

		int resId = getResources().getIdentifier(imageName, "mipmap", getPackageName());
		bgImg.setImageResource(resId);
		RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) bgImg.getLayoutParams();
		// The negative margin shifts the image up by 68 dp plus the status bar height.
		bgParams.topMargin = -(DisplayUtil.getInstance(this).dpToPx(67 + 1) + DisplayUtil.getStatusBarHeight(this));
		bgImg.setLayoutParams(bgParams);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		Intent intent;
		// Rows after position 2 are shifted back by one to undo the inserted row, e.g. row 5 gives
		// day 4, while rows 0 to 2 map unchanged.
		int pos = (index > 2) ? index - 1 : index;

		// The day is looked up from the course itself rather than from the adapter's list, so pos
		// is an index into the course's own days.
		Course course = WorkoutManager.getInstance(this).getCourse(courseIndex);
		if (DebugConfig.DEBUG) {
			Log.d(TAG, "mCourseDay.size:" + courseDays.size() + ",position:" + pos + ",courseDaily.size:" + course.getDays().size());
		}
		Day day = course.getDay(pos);
		// Locked days ignore the tap.
		if (!day.isUnlocked()) {
			//not unlock
			return;
		}


		if (day instanceof RestDay) {
			//Rest day
			intent = new Intent(this, RestActivity.class);
			intent.putExtra("course_index", courseIndex);
			intent.putExtra("day_index", pos);
			startActivity(intent);
		} else {
			//Action Day
			intent = new Intent(this, ActionActivity.class);
			intent.putExtra("course_index", courseIndex);
			intent.putExtra("day_index", pos);
			TrainingDay trainingDay = (TrainingDay) day;
			int action_index = trainingDay.getCurrentIndex();
			if (DebugConfig.DEBUG) {
				Log.d(TAG, "mAction_index:" + action_index + ",actCnt:" + trainingDay.getActionCount());
			}

			// start from the first action when the saved index is out of range
			intent.putExtra("action_index", action_index >= trainingDay.getActionCount() ? 0 : action_index);

			startActivity(intent);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter exists only after setupViews has run.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
