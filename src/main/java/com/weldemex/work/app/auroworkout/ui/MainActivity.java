/*
 * Hosts the main screen: a radio group of three tabs swaps the AbsPlan and Profile fragments into
 * one container, while the training tab launches the stored workout instead of swapping fragments.
 * Each creation updates per-day launch counters in preferences, then uses them to choose between
 * the rate dialog and an interstitial step, schedules the default reminder if enabled, and
 * registers a locale callback that sets ExerciseActivity's stage. Back on the plan tab opens a
 * non-cancelable exit dialog; back on another tab returns to the plan. A reminder intent selects
 * the training tab shortly after delivery.
 */
package com.weldemex.work.app.auroworkout.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldemex.work.app.auroworkout.data.ActivityConfigurer;
import com.weldemex.work.app.auroworkout.data.CourseState;
import com.weldemex.work.app.auroworkout.data.DebugConfig;
import com.weldemex.work.app.auroworkout.data.PreferenceHelper;
import com.weldemex.work.app.auroworkout.data.WorkoutManager;
import com.weldemex.work.app.auroworkout.adconfig.AdLoader;
import com.weldemex.work.app.auroworkout.display.AnalyticsHelper;
import com.weldemex.work.app.auroworkout.display.DisplayUtil;
import com.weldemex.work.app.auroworkout.display.RateDialog;
import com.weldemex.work.app.auroworkout.display.ReminderManager;
import com.weldemex.work.app.auroworkout.locale.LocaleCallback;
import com.weldemex.work.app.auroworkout.locale.LocaleManager;
import com.weldemex.work.app.auroworkout.model.Day;
import com.weldemex.work.app.auroworkout.model.TrainingDay;
import com.weldemex.work.app.auroworkout.threading.ThreadManager;
import com.nxtech.workout.f2.R;

import java.util.Locale;
import java.util.Set;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private FragmentManager fragmentManager;
    /**
     * Holds the three tabs; once initNavigation has set the listener, each change of checked
     * button runs onCheckedChanged.
     */
    public RadioGroup radioGroup;

    private static Context appContext;
    /**
     * Set true when the exit dialog opens, and false again on exit or on a new onCreate.
     */
    public static boolean exiting = false;

    private static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appContext = getApplicationContext();
        ActivityConfigurer.getInstance(this).applyLocale(this, ActivityConfigurer.getInstance(this).getLocale(this));
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "onCreate");
        }
        exiting = false;
        fragmentManager = getSupportFragmentManager();

        // open_date stores the day of year of the last launch. A different day resets
        // one_day_open_times to 1 and adds one to open_days; the same day adds one to
        // one_day_open_times. Example: the first launch ever finds -1, so open_days becomes 1 and
        // times 1; a second launch that day makes times 2.
        Time time = new Time();
        time.setToNow();
        if (time.yearDay != PreferenceHelper.getInstance(this).getInt("open_date", -1)) {
            PreferenceHelper.getInstance(this).putInt("open_date", time.yearDay);
            PreferenceHelper.getInstance(this).putInt("one_day_open_times", 1);

            int openDays = PreferenceHelper.getInstance(this).getInt("open_days", 0);
            PreferenceHelper.getInstance(this).putInt("open_days", (openDays + 1));
        } else {
            int openTimes = PreferenceHelper.getInstance(this).getInt("one_day_open_times", 1);
            PreferenceHelper.getInstance(this).putInt("one_day_open_times", (openTimes + 1));
        }

        // Runs after the counters are updated, since both branches read them.
        showRateOrAd();
        initNavigation();
        // The reminder is scheduled unless the alert preference was turned off; it defaults to on.
        if (PreferenceHelper.getInstance(this).getBoolean("system_alert_status", true)) {
            ReminderManager.getInstance().scheduleDefaultReminder(this);
        }
        WorkoutManager.getInstance(this).refreshCourses();
    }

    private void showRateOrAd() {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(this);
        // show the rate dialog once a day course is finished, otherwise an interstitial
        if (!preferenceHelper.isRated()) {
            // These counters are only logged here; the choice depends on the course flag and
            // show_rate_date.
            int openDays = preferenceHelper.getInt("open_days", 0);
            int openTimes = preferenceHelper.getInt("one_day_open_times", 1);

            if (DebugConfig.DEBUG) {
                Log.d(TAG, "showRateOrAd open_times:" + openTimes + ",open_days:" + openDays + ",already_finish_one_day_course:" + preferenceHelper.getBoolean("already_finish_one_day_course", false) + ",shoratedate:" + preferenceHelper.getInt("show_rate_date", 0));
            }

            Time time = new Time();
            time.setToNow();

            int showRateDate = preferenceHelper.getInt("show_rate_date", 0);

            // show_rate_date 0 means the dialog has not been recorded as shown; after showing it
            // holds the day of year, so this branch is skipped while it stays non-zero.
            if (preferenceHelper.getBoolean("already_finish_one_day_course", false)
                    && showRateDate == 0) {
                RateDialog.getInstance().showRateDialog(this);
                int rateTimes = preferenceHelper.getInt("rate_times", 0);
                rateTimes += 1;
                preferenceHelper.putInt("rate_times", rateTimes);
                preferenceHelper.putInt("show_rate_date", time.yearDay);

                // Reaching three displays marks the app as rated, after which showRateOrAd goes
                // straight to showInterstitial.
                if (rateTimes >= 3) {
                    preferenceHelper.setRated(true);
                }
            } else {
                showInterstitial();
            }
        } else {
            showInterstitial();
        }
    }

    private void handleIntent(Intent intent) {
        final String action = intent.getAction();
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "remind action:" + action);
        }

        // Only the reminder action is handled. Checking the training button fires
        // onCheckedChanged, which opens the saved workout; the check is posted 50 ms later instead
        // of run at once.
        if ("remind_action".equals(action)) {
            final RadioButton trainingButton = findViewById(R.id.trainning_button);
            ThreadManager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    trainingButton.setChecked(true);
                }

            }, 50);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reached for intents delivered to an already running instance; initNavigation handles the
        // launching intent.
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Locale and tab labels are reapplied on each resume so a language chosen elsewhere shows
        // on return.
        ActivityConfigurer.getInstance(this).applyLocale(this, ActivityConfigurer.getInstance(this).getLocale(this));
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.content_layout);

        RadioButton absPlanButton = findViewById(R.id.abs_plan_button);
        RadioButton profileButton = findViewById(R.id.profile_button);
        RadioButton trainingButton = findViewById(R.id.trainning_button);
        absPlanButton.setText(getResources().getString(R.string.abs_plan));
        profileButton.setText(getResources().getString(R.string.profile));
        trainingButton.setText(getResources().getString(R.string.training));

        // The tab matching the shown fragment is checked again, since the training tab stays
        // checked after launching its activity. If another button was checked this fires
        // onCheckedChanged and replaces the fragment; checking an already checked button fires
        // nothing. The plan fragment is then refreshed.
        if (currentFragment instanceof AbsPlanFragment) {
            absPlanButton.setChecked(true);
            ((AbsPlanFragment) currentFragment).refresh();
        } else if (currentFragment instanceof ProfileFragment) {
            profileButton.setChecked(true);
        }
    }

    private void showInterstitial() {
        // The event is logged on every call, before the launch condition is tested.
        AnalyticsHelper.getInstance(this).logEvent("splash_interstitial_show");
        int openDays = PreferenceHelper.getInstance(this).getInt("open_days",
                0);
        int openTimes = PreferenceHelper.getInstance(this).getInt(
                "one_day_open_times", 1);
        boolean isRate = PreferenceHelper.getInstance(this).isRated();
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "showInterstitial open_times:" + openTimes + ",open_days:" + openDays + ",isRate:" + isRate);
        }

        // AdLoader's release runs on the third launch of the first day, the second launch of any
        // later day, or the first launch of a day once rated. Example: open_days 2 with
        // one_day_open_times 2 calls it; open_days 1 with times 2 does not.
        if ((openDays == 1 && openTimes == 3) || (openDays > 1 && openTimes == 2) || (isRate && openTimes == 1)) {
            AdLoader.getInstance(this).release();

        }

    }

    private void initNavigation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(DisplayUtil.darkenColor(this.getResources().getColor(R.color.white)));
        }

        radioGroup = findViewById(R.id.radio_group);
        // The plan fragment is added directly by the transaction below, because the listener is
        // only attached afterwards.
        AbsPlanFragment fragment = new AbsPlanFragment();
        // Checked before the listener is set, so this first check does not run
        // onCheckedChanged and add a second fragment.
        radioGroup.check(R.id.abs_plan_button);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_layout, fragment);
        transaction.commit();
        radioGroup.setOnCheckedChangeListener(this);

        // The launching intent is handled after the listener is set, so a reminder can still
        // trigger the training tab.
        handleIntent(getIntent());

        registerLocaleListener(this);

    }

    /**
     * Static so it can be called with any context; MainActivity releases the manager in onDestroy.
     */
    public static void registerLocaleListener(Context context) {
        LocaleManager.getInstance().init(context, new LocaleCallback() {
            @Override
            public void onStageChanged(String notification, String stage) {
                // The stage is compared case-insensitively with the string form of each Stage
                // constant. An unknown stage leaves ExerciseActivity.currentStage unchanged.
                if (stage.equalsIgnoreCase(ActionActivity.Stage.STAGE_FIRST + "")) {
                    ExerciseActivity.currentStage = ActionActivity.Stage.STAGE_FIRST;
                } else if (stage.equalsIgnoreCase(ActionActivity.Stage.STAGE_SECOND + "")) {
                    ExerciseActivity.currentStage = ActionActivity.Stage.STAGE_SECOND;
                } else if (stage.equalsIgnoreCase(ActionActivity.Stage.STAGE_THREE + "")) {
                    ExerciseActivity.currentStage = ActionActivity.Stage.STAGE_THREE;
                }
            }

            @Override
            public void onLanguageChanged(String notification) {
            }

            @Override
            public void onLocalesChanged() {
                Set<Locale> locales = LocaleManager.getInstance().getLocales();
                StringBuilder datas = new StringBuilder();
                if (locales != null && locales.size() > 0) {
                    for (Locale locale : locales) {
                        datas.append(locale.getDisplayLanguage()).append(",");

                    }
                }
            }

            @Override
            public void onLocaleError() {
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // One transaction per change; the training case adds nothing to it, so its commit swaps no
        // fragment and the current one stays shown.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "onCheckedChanged checkId:" + checkId);
        }

        switch (checkId) {
            case R.id.abs_plan_button:
                AnalyticsHelper.getInstance(this).logEvent("navbar_absplan_click");
                AbsPlanFragment fragment = new AbsPlanFragment();
                transaction.replace(R.id.content_layout, fragment);
                break;
            case R.id.profile_button:
                AnalyticsHelper.getInstance(this).logEvent("navbar_profile_click");
                ProfileFragment profileFragment = new ProfileFragment();
                transaction.replace(R.id.content_layout, profileFragment);
                break;
            case R.id.trainning_button:
                AnalyticsHelper.getInstance(this).logEvent("navbar_training_click");
                resumeTraining();
                break;
            default:
                break;
        }

        // commitAllowingStateLoss lets the switch go through even after state has been saved,
        // though the change can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    private void resumeTraining() {
        // The "training" preference is "course,day,action", defaulting to the first action of the
        // first day of the first course. Example: "1,4,2" resumes course 1, day 4, action 2. Fewer
        // than three fields or a non-number throws.
        String trainingData = PreferenceHelper.getInstance(this).getString("training", "0,0,0");

        if (DebugConfig.DEBUG) {
            Log.d(TAG, "training data:" + trainingData);
        }

        String datas[] = trainingData.split(",");
        int trainingCourseIndex = Integer.parseInt(datas[0]);
        int trainingDayIndex = Integer.parseInt(datas[1]);
        int trainingActionIndex = Integer.parseInt(datas[2]);
        // Records the course in CourseState before the next activity starts.
        CourseState.currentCourse = trainingCourseIndex;
        Day day = WorkoutManager.getInstance(this).getDay(trainingCourseIndex,
                trainingDayIndex);
        // Rest days open RestActivity without an action index; other days open ActionActivity at
        // the stored action index.
        if (day.isRestDay()) {
            Intent intent = new Intent(this, RestActivity.class);
            intent.putExtra("course_index", trainingCourseIndex);
            intent.putExtra("day_index", trainingDayIndex);
            intent.putExtra("from_extra", MainActivity.class.getSimpleName());
            startActivity(intent);
        } else {
            TrainingDay trainingDay = (TrainingDay) day;
            int progress = trainingDay.getCurrentIndex();

            Intent intent = new Intent(MainActivity.this,
                    ActionActivity.class);
            intent.putExtra("course_index",
                    trainingCourseIndex);
            intent.putExtra("day_index", trainingDayIndex);
            intent.putExtra("action_index",
                    trainingActionIndex);
            intent.putExtra("from_extra", MainActivity.class.getSimpleName());
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.content_layout);

        // On the plan tab back asks to exit and calls AdLoader's release; on any other tab it
        // returns to the plan tab instead of leaving.
        if (currentFragment instanceof AbsPlanFragment) {
            exiting = true;
            showExitDialog();
            AnalyticsHelper.getInstance(this).logEvent("quit_interstitial_show");
            AdLoader.getInstance(this).release();

        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            AbsPlanFragment fragment = new AbsPlanFragment();
            transaction.replace(R.id.content_layout, fragment);
            transaction.commit();
            // Checking the plan button here also fires onCheckedChanged for it.
            radioGroup.check(R.id.abs_plan_button);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the locale manager set up by registerLocaleListener.
        LocaleManager.getInstance().release();
    }

    private void showExitDialog() {
        // The dialog cannot be closed by back or an outside touch, so only its two buttons close
        // it.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View exitDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_exit_layout, null, false);

        TextView tipTextView = exitDialogView.findViewById(R.id.tip_text);
        tipTextView.setText(String.format(getResources().getString(
                R.string.are_you_sure_to_exit), getResources().getString(R.string.app_name)));

        Button exitButton = exitDialogView.findViewById(R.id.exit);
        Button cancelButton = exitDialogView.findViewById(R.id.cancel);

        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Exit finishes this activity and clears the exiting flag; cancel only dismisses
                // the dialog.
                MainActivity.this.finish();
                MainActivity.exiting = false;
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        dialog.show();
        // Background, width and content are set after show(), which builds the dialog's window
        // content; the custom layout then replaces it at 300 dp wide, centered.
        window.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtil.getInstance(this).dpToPx(300);
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        window.setContentView(exitDialogView);
    }

}
