/*
 * Shows one exercise of a workout day: its looping image frames, numbered instruction steps,
 * estimated calories and minutes, and a button that opens ExerciseActivity for that day. onCreate
 * reads course, day and action indices from the launching intent, then bindViews looks up the day
 * and action through WorkoutManager and fills every view. The day's current progress decides the
 * button label and is the action index handed on when training starts, so the run resumes where
 * the day left off rather than at the action shown here. The button is hidden when the caller
 * identifies itself as ExerciseActivity.
 */
package com.weldemex.work.app.auroworkout.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldemex.work.app.auroworkout.data.ActivityConfigurer;
import com.weldemex.work.app.auroworkout.data.WorkoutManager;
import com.weldemex.work.app.auroworkout.model.Action;
import com.weldemex.work.app.auroworkout.model.Day;
import com.weldemex.work.app.auroworkout.model.TrainingDay;
import com.weldemex.work.app.auroworkout.view.ConstraintHeightListView;
import com.weldemex.work.app.auroworkout.view.CyclePlayImageView;
import com.nxtech.workout.f2.R;

import java.util.Locale;

public class DetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The three indices default to 0 and are replaced by the launching intent's extras when
     * present; together they address one action through WorkoutManager.
     */
    private int courseIndex = 0;
    private int dayIndex = 0;
    private int actionIndex = 0;

    /**
     * Index of the next action in the current training day, 0 for any other kind of day; set in
     * bindViews and sent as the action index by startTraining.
     */
    private int progress;

    private String fromSource = ActionActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ActivityConfigurer.getInstance(this).applyLocale(this, ActivityConfigurer.getInstance(this).getLocale(this));

        Intent intent = getIntent();
        courseIndex = intent.getIntExtra("course_index", courseIndex);
        dayIndex = intent.getIntExtra("day_index", dayIndex);
        actionIndex = intent.getIntExtra("action_index", actionIndex);
        // getStringExtra gives null when no "from_extra" was sent, which replaces the default
        // above; a null source leaves the start button visible.
        fromSource = intent.getStringExtra("from_extra");
        bindViews();
    }

    private void bindViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        Day currentDay = WorkoutManager.getInstance(this).getDay(courseIndex, dayIndex);
        Action currentAction = WorkoutManager.getInstance(this).getAction(courseIndex, dayIndex, actionIndex);

        TextView nameView = findViewById(R.id.action_name);
        nameView.setText(getResources().getString(currentAction.getNameResId()));

        CyclePlayImageView imageView = findViewById(R.id.exercise_image);
        // The view is stopped before the new frames and duration are set, then restarted, so it
        // cycles over this action's images.
        imageView.stop();

        imageView.setImages(this, currentAction.getImages());
        imageView.setDuringMs(currentAction.getDurationMs());
        imageView.start();

        Typeface.createFromAsset(getAssets(), "fonts/DINPro-Bold.otf");

        int actionDtlRes = WorkoutManager.getInstance(this).getActionDtlRes(currentAction.getActionId());
        // The detail string holds all steps separated by semicolons, e.g. "A;B;C" gives three rows
        // titled Step 1 to Step 3.
        String steps[] = getResources().getString(actionDtlRes).split(";");
        ConstraintHeightListView listView = findViewById(R.id.instruction);
        StepAdapter adapter = new StepAdapter(steps);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(null);

        Typeface regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/DINPro-Regular.otf");
        TextView timeTextView = findViewById(R.id.time);
        TextView caloriesTextView = findViewById(R.id.calories);

        timeTextView.setTypeface(regularTypeface);
        caloriesTextView.setTypeface(regularTypeface);

        String content = getResources().getString(R.string.kcal);
        float calories = WorkoutManager.getInstance(this).calcCalories(currentAction);
        // Locale.ENGLISH keeps the decimal separator a dot whatever the device locale; 12.345 kcal
        // renders as "12.3".
        String caloriesValue = String.format(Locale.ENGLISH, "%.1f", calories);
        caloriesTextView.setText(String.format(content, "" + caloriesValue));

        long durationSeconds = WorkoutManager.getInstance(this).getDurationSeconds(currentAction);
        // Seconds are shown as minutes to one decimal, e.g. 90 seconds gives 1.5 and the text
        // "1.5".
        float time = durationSeconds / 60.0f;
        String timeText = String.format(Locale.ENGLISH, "%.1f", time);

        timeTextView.setText(String.format(getResources().getString(R.string.time), timeText));

        ImageView closeImageView = findViewById(R.id.close);
        closeImageView.setOnClickListener(this);

        Button startButton = findViewById(R.id.start_training_button);

        startButton.setOnClickListener(this);
        progress = 0;
        if (currentDay instanceof TrainingDay) {
            TrainingDay trainingDay = (TrainingDay) currentDay;
            progress = trainingDay.getCurrentIndex();
        }

        // The cast is only reached when progress is above 0, which happens only in the TrainingDay
        // branch above, since && stops on a false left side. A finished day that still has
        // progress shows the start label.
        if (progress > 0 && !((TrainingDay) currentDay).isFinished()) {
            startButton.setText(R.string.continue_training);
        } else {
            startButton.setText(R.string.start_training);
        }

        // When opened from the exercise screen the page is view-only and the button is removed;
        // any other source, including none, shows it.
        if (ExerciseActivity.class.getSimpleName().equals(fromSource)) {
            startButton.setVisibility(View.GONE);
        } else {
            startButton.setVisibility(View.VISIBLE);
        }

        // The background is picked by name from the 1-based course number, e.g. course index 0
        // loads mipmap "action_bg_1"; getIdentifier returns 0 when no such resource exists.
        int imageResId = getResources().getIdentifier("action_bg_" + (courseIndex + 1), "mipmap", this.getPackageName());
        ImageView bgImageView = findViewById(R.id.bg_image);
        bgImageView.setImageResource(imageResId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                // Closing uses the same finish and exit animation as the back key.
                overridePendingTransition(R.anim.activity_top_exit, R.anim.activity_top_exit);
                break;
            case R.id.start_training_button:
                startTraining();
                break;
            default:
                break;
        }
    }

    private void startTraining() {
        Intent intent = new Intent(DetailActivity.this, ExerciseActivity.class);
        intent.putExtra("course_index", courseIndex);
        intent.putExtra("day_index", dayIndex);
        // The day's stored progress, not the action shown here, becomes the starting action index,
        // and this screen is finished so back navigation skips it.
        intent.putExtra("action_index", progress);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_top_exit, R.anim.activity_top_exit);
    }

    /**
     * Lists the instruction steps, one row per entry of the array it was given.
     */
    class StepAdapter extends BaseAdapter {
        private String steps[] = new String[0];

        public StepAdapter(String steps[]) {
            this.steps = steps;
        }

        @Override
        public int getCount() {
            // A null array yields an empty list.
            return steps != null ? steps.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return steps[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated and given a holder with their two text views; recycled rows
            // reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(DetailActivity.this).inflate(R.layout.detail_item_layout, null, false);
                StepViewHolder holder = new StepViewHolder();
                holder.description = convertView.findViewById(R.id.step_description);
                holder.title = convertView.findViewById(R.id.step_title);
                convertView.setTag(holder);
            }

            StepViewHolder holder = (StepViewHolder) convertView.getTag();

            Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/DINPro-Bold.otf");
            holder.title.setTypeface(boldTypeface);
            holder.description.setText(steps[position]);
            // Titles are numbered from 1 by filling the step format string with position + 1.
            String content = String.format(DetailActivity.this.getResources().getString(R.string.step), "" + (position + 1));
            holder.title.setText(content);
            return convertView;
        }

        class StepViewHolder {
            TextView title;
            TextView description;

        }
    }
}
