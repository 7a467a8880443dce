/*
 * Runs one day's workout on screen, action by action. It opens with a 3-2-1-GO countdown, then
 * drives each action with either a linear or a circular progress bar and puts a 30-second rest
 * screen between actions. The fields actionIndex, isResting, countDownFinished and
 * countDownSeconds are shared by startStage, the timer task CountDownTask, the progress-bar
 * listeners and the click handlers, and together they decide which screen and timer are live. Each
 * completed action is recorded and the position is saved under "training" as "course,day,action".
 * When the last action completes, a finish dialog appears and the next position is stored. The
 * pause, resume and back paths stop and restart the timer, speech and bars through pauseTimers,
 * startCountDown and startStage.
 */
package com.weldemex.work.app.auroworkout.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldemex.work.app.auroworkout.data.ActivityConfigurer;
import com.weldemex.work.app.auroworkout.data.DebugConfig;
import com.weldemex.work.app.auroworkout.data.DialogFactory;
import com.weldemex.work.app.auroworkout.data.PreferenceHelper;
import com.weldemex.work.app.auroworkout.data.WorkoutManager;
import com.weldemex.work.app.auroworkout.adconfig.AdLoader;
import com.weldemex.work.app.auroworkout.dialog.FinishDialog;
import com.weldemex.work.app.auroworkout.display.AnalyticsHelper;
import com.weldemex.work.app.auroworkout.display.ReminderManager;
import com.weldemex.work.app.auroworkout.display.SoundPlayer;
import com.weldemex.work.app.auroworkout.threading.ThreadManager;
import com.weldemex.work.app.auroworkout.model.Action;
import com.weldemex.work.app.auroworkout.model.Course;
import com.weldemex.work.app.auroworkout.model.Day;
import com.weldemex.work.app.auroworkout.model.TrainingDay;
import com.weldemex.work.app.auroworkout.view.CircleProgressBar;
import com.weldemex.work.app.auroworkout.view.CyclePlayImageView;
import com.weldemex.work.app.auroworkout.view.ProgressBar;
import com.weldemex.work.app.auroworkout.view.TotalProgressBar;
import com.weldemex.work.app.auroworkout.locale.LocaleManager;
import com.weldemex.work.app.auroworkout.voice.VoiceStateListener;
import com.weldemex.work.app.auroworkout.voice.settings.VoiceSettings;
import com.facebook.ads.NativeAdLayout;
import com.nxtech.workout.f2.R;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as click listener for the control buttons and as VoiceStateListener, so the voice dialog
 * can report mute changes through onVoiceMuteChanged.
 */
public class ExerciseActivity extends BaseActivity implements View.OnClickListener, VoiceStateListener {

    /**
     * Passed as "from_extra" when opening DetailActivity, so that screen can tell where it was
     * opened from.
     */
    public static final String ACTIVITY_NAME = "ExerciseActivity";

    private static final String TAG = "ExerciseActivity";

    private TextView countDownText;
    private TextView prepareCountdownText;

    /**
     * These four keys name clips inside a SoundPlayer; the same strings are used to load a clip
     * and later play or stop it, so a mismatch would play nothing.
     */
    private final String countDownKey = "count_down";
    private final String actionCompletedKey = "action_completed";
    private final String countDownLowKey = "count_down_low";
    private final String countDownHighKey = "count_down_high";
    private CircleProgressBar circleProgressBar;
    private ProgressBar progressBar;
    private TotalProgressBar totalProgressBar;

    private TextView nextActionName; // activity下面的下一个项目

    /**
     * courseIndex, dayIndex and actionIndex come from the launching intent and address the action
     * through WorkoutManager.getAction(course, day, action).
     */
    private int courseIndex = 0;
    private final int defaultActionSeconds = 10;
    private final int defaultRestSeconds = 10;

    /**
     * Static, so the value outlives a single instance. playStageVoice resets it to STAGE_DEFUALT
     * unless voiceInterrupted is set, and returns without speaking if it is null.
     */
    public static ActionActivity.Stage currentStage;
    private int dayIndex = 0;
    private int actionIndex = 0;
    private int actionCount = 0;
    /**
     * -1 means not set. updateActionViews turns -1 into 3 for the preparation countdown, and
     * startStage(true) sets 30 for a rest. CountDownTask decrements it once per second.
     */
    private int countDownSeconds = -1;
    private int maxCountDown = 10;
    private boolean isResting;
    /**
     * Last value reported by either progress bar; the forward button only completes the action
     * without a toast once this exceeds 10.
     */
    private float currentProgress;
    /**
     * Set by the back and forward buttons; showRestLayout reads it to colour the skip control
     * orange, and startStage clears it only after that read.
     */
    private boolean skipSelected = false;
    /**
     * The first early forward press only shows a toast and sets this; the next press goes through.
     * startStage clears it for each new stage.
     */
    private boolean tipShown = false;
    private boolean exiting = false;
    private boolean finished = false;
    /**
     * When true, advanceAction and retreatAction build an Action from "index&30s" instead of
     * loading the action from WorkoutManager.
     */
    private boolean useTimedActions;
    /**
     * Stays false until the 3-2-1-GO countdown ends. While false, the back, forward and pause
     * buttons do nothing, no stage voice is played, and updateActionViews runs the preparation
     * timer instead of a progress bar.
     */
    private boolean countDownFinished = false;
    /**
     * pausedAtMs and resumedAtMs are wall-clock times from onPause and onResume, used to push
     * stageStartMs forward by the paused span.
     */
    private long pausedAtMs;
    private long resumedAtMs;
    private long stageStartMs;
    private Course course;
    private TrainingDay dayPlan;
    private Action currentAction;
    /**
     * Set by every pauseTimers call. playStageVoice consumes it to keep currentStage instead of
     * resetting it, and onResume treats it as a reason to restart the current exercise stage.
     */
    private boolean voiceInterrupted;

    private CyclePlayImageView cyclePlayImageView;

    private TextView totalTimesText;

    /**
     * A fresh Timer and task are made for every countdown, because a cancelled java.util.Timer
     * cannot be scheduled again.
     */
    private TimerTask countDownTask;
    private Timer countDownTimer;
    private RelativeLayout restLayout;
    private RelativeLayout exerciseLayout;

    private Dialog exitDialog;
    private Day currentItem;
    private SoundPlayer countDownSounds;
    private SoundPlayer prepareSounds;
    private ImageView voiceButton;
    private Dialog voiceDialog;
    /**
     * Set when the user quits from the exit dialog, so onResume does not restart the exercise
     * stage afterwards.
     */
    private boolean exitRequested = false;
    /**
     * Kept in a field and read by the delayed runnables in playCountDownVoice, so they speak the
     * value current when they run, 600 ms after posting.
     */
    private int progressDelta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exersice);
        // Applies the saved locale before any string is read, so the texts set in initViews come
        // out in that language.
        ActivityConfigurer.getInstance(this).applyLocale(this, ActivityConfigurer.getInstance(this).getLocale(this));
        Intent intent = this.getIntent();
        this.courseIndex = intent.getIntExtra("course_index", 0);
        this.dayIndex = intent.getIntExtra("day_index", 0);
        // Falls back to the field's current value, 0, when the extra is absent.
        this.actionIndex = intent.getIntExtra("action_index", actionIndex);


        // initViews loads the action and starts the first stage; actionIndex is range-checked
        // inside loadCurrentAction.
        initViews();
        LocaleManager.getInstance().setLocale(ActivityConfigurer.getInstance(this).getLocale(this));

        // getAnimatorDurationScale returns -1 when reflection fails, so only a real scale of 0
        // (animations switched off in system settings) logs this event.
        if(getAnimatorDurationScale()==0f){
            AnalyticsHelper.getInstance(this).logEvent("animator_duration_scale_animation_off");
        }
    }

    /**
     * Reads the private static ValueAnimator field sDurationScale by reflection. It throws
     * NoSuchFieldException if the platform has no such field.
     */
    private Field getDurationScaleField() throws NoSuchFieldException {
        Class<ValueAnimator> valueAnimatorClass = ValueAnimator.class;
        Field sDurationScale = valueAnimatorClass.getDeclaredField("sDurationScale");
        sDurationScale.setAccessible(true);
        return sDurationScale;
    }

    /**
     * Returns -1 as a "could not read" value. getFloat(null) works because the field is static;
     * any reflection failure is printed and swallowed.
     */
    private float getAnimatorDurationScale() {
        float scale = -1;
        try {
            Field sDurationScale = getDurationScaleField();
            scale = sDurationScale.getFloat(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return scale;
    }

    private void initViews() {
        exitRequested = false;

        // Stores the course index in preferences as soon as the screen opens, before any action
        // has been completed.
        PreferenceHelper.getInstance(this).putInt("course_index", courseIndex);


        course = WorkoutManager.getInstance(this).getCourse(courseIndex);

        // Assumes the day at these indices is a TrainingDay; a different Day subtype would throw
        // ClassCastException here.
        dayPlan = (TrainingDay) WorkoutManager.getInstance(this).getDay(courseIndex, dayIndex);


        nextActionName = this.findViewById(R.id.next_action_name);

        // The tick player holds all four clips. prepareSounds holds only the low and high beeps
        // used by the 3-2-1-GO countdown.
        countDownSounds = new SoundPlayer(4, 3).load(this, countDownKey, R.raw.td_tick)
                .load(this, actionCompletedKey, R.raw.td_ding)
                .load(this, countDownLowKey, R.raw.count_down_low)
                .load(this, countDownHighKey, R.raw.count_down_high);

        prepareSounds = new SoundPlayer(4, 3).load(this, countDownLowKey, R.raw.count_down_low)
                .load(this, countDownHighKey, R.raw.count_down_high);


        cyclePlayImageView = findViewById(R.id.action_play_view);

        // Both bars report progress to onProgressChanged and completion to onActionCompleted, so
        // whichever bar is visible drives the action.
        circleProgressBar = findViewById(R.id.cc_progress_coursing);
        // Both progress bars share the same callbacks. Only one is visible at a time: progressBar
        // for repetition actions, circleProgressBar otherwise.
        circleProgressBar.setOnAnimationStateListener(new CircleProgressBar.OnAnimationStateListener() {

            @Override
            public void onAnimationEnd() {
                // Progress is zeroed before onActionCompleted, so the next stage starts from 0 and
                // the forward-button check (progress over 10) applies afresh.
                currentProgress = 0;
                onActionCompleted();
            }

            @Override
            public void onAnimationUpdate(float lastValue, float curValues) {
                ExerciseActivity.this.currentProgress = curValues;
                onProgressChanged(lastValue, curValues, false);
            }
        });

        progressBar = findViewById(R.id.progress_bar);
        progressBar.setOnAnimationStateListener(new ProgressBar.OnAnimationStateListener() {
            @Override
            public void onAnimationEnd() {
                currentProgress = 0;
                onActionCompleted();
            }

            @Override
            public void onAnimationUpdate(float lastValue, float curValues) {
                ExerciseActivity.this.currentProgress = curValues;
                onProgressChanged(lastValue, curValues, false);
            }
        });

        totalProgressBar = findViewById(R.id.wo_tt_progress);

        voiceButton = findViewById(R.id.voice_btn);
        // The icon reflects the current voice setting; onVoiceMuteChanged keeps it in step later.
        if (VoiceSettings.isVoiceEnabled()) {
            voiceButton.setImageResource(R.drawable.ic_voice_gray);

        } else {
            voiceButton.setImageResource(R.drawable.ic_volume_off);
        }
        voiceButton.setOnClickListener(this);


        Typeface fontType = Typeface.createFromAsset(getAssets(), "fonts/DINEngschriftStd.otf");
        Typeface courseTimeFontType = Typeface.createFromAsset(getAssets(), "fonts/DINPro-Regular.otf");
        totalTimesText = findViewById(R.id.total_times);
        totalTimesText.setTypeface(fontType);


        // bind button back/forword and pause/resume button
        ImageView backwordButton = findViewById(R.id.backword_button);
        ImageView forwardButton = findViewById(R.id.forword_button);
        ImageView pauseButton = findViewById(R.id.pause_button);
        pauseButton.setOnClickListener(this);
        backwordButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);

        // refresh action views and progress
        restLayout = findViewById(R.id.rest_layout);
        exerciseLayout = findViewById(R.id.exercise_layout);

        // Must run before startStage, which reads currentAction and the total count that this
        // sets.
        loadCurrentAction();


        // countDownFinished is still false here, so this shows the exercise screen with the
        // 3-2-1-GO countdown and plays no stage voice.
        this.startStage(false);

        // Cancels the reminder alarm; pauseTimers schedules it again whenever the workout is
        // interrupted.
        ReminderManager.getInstance().cancelHealthyAlarm(this);
    }


    private void loadCurrentAction() {
        // Negative indices end the activity in release builds. In debug builds execution continues
        // without an action loaded.
        if (dayIndex >= 0 && courseIndex >= 0 && actionIndex >= 0) {

            currentItem = WorkoutManager.getInstance(this).getDay(courseIndex, dayIndex);
            actionCount = ((TrainingDay) currentItem).getActionCount();
            // An out-of-range action index wraps to the first action; for example, index 12 in a
            // 12-action day becomes 0.
            if (actionIndex >= actionCount) {
                actionIndex = 0;
            }
            currentAction = WorkoutManager.getInstance(this).getAction(courseIndex, dayIndex, actionIndex);
            totalProgressBar.setTotalNumber(actionCount);
        } else {
            if (!DebugConfig.DEBUG) {
                finish();
                return;
            }
        }
        if (DebugConfig.DEBUG) {
            // String concatenation is used, so "%s" appears literally in the log before the action
            // text.
            Log.d(TAG, "show action: %s" + currentAction.toString());
        }
    }

    /**
     * Switches between rest (true) and exercise (false), refreshes the overall progress, and
     * records when the stage began. It is called on start, after each completion, after skip, back
     * and dismissed dialogs, and from CountDownTask.
     */
    public void startStage(boolean resting) {
        isResting = resting;
        tipShown = false;
        // The overall bar is 1-based: the first action shows progress 1 of actionCount.
        totalProgressBar.setCurProgress(actionIndex + 1);
        totalProgressBar.setBackGroundColor(getResources().getColor(R.color.colorWhite));


        // The very first call, during preparation, is silent. The call made by CountDownTask when
        // preparation ends is the first to speak.
        if (countDownFinished) {
            playStageVoice(resting);
        }


        if (resting) {
            // The rest timer shows 00:30 down to 00:00 and starts the exercise stage on the tick
            // that takes the count to -1, about 30 seconds later.
            countDownSeconds = 30;
            showRestLayout(resting);
        } else {
            showExerciseLayout(!resting);
            updateActionViews();
        }
        // Cleared only after showRestLayout has read it to choose the skip colours.
        skipSelected = false;
        stageStartMs = System.currentTimeMillis();
    }

    private void playStageVoice(boolean resting) {
        // Stops any speech still playing before the new stage's announcement is queued.
        LocaleManager.getInstance().stop();
        // Type "s" marks an action counted in seconds, which changes the spoken unit and skips the
        // trailing "go next" prompt.
        boolean isSecondsAction = currentAction.getType().equalsIgnoreCase("s");
        String timesString = getString(isSecondsAction ? R.string.second : R.string.times);


        // After an interruption the stored stage is kept, so the spoken sequence resumes where it
        // was; otherwise it restarts from the beginning.
        if(voiceInterrupted){
            voiceInterrupted = false;
        }else {
            currentStage = ActionActivity.Stage.STAGE_DEFUALT;
        }


        if (currentStage == null) return;

        // The cases have no breaks, so speech falls through. From STAGE_DEFUALT you hear the
        // intro, then the name with count and unit, then the tip. From STAGE_FIRST the intro is
        // skipped, and from STAGE_SECOND only the tip is spoken. Each utterance is tagged
        // "actionId&nextStage".
        switch (currentStage) {
            case STAGE_DEFUALT:
                if (resting) {
                    LocaleManager.getInstance().speak(getResources().getString(R.string.rest_to_next),currentAction.getActionId() + "&" + ActionActivity.Stage.STAGE_FIRST);
                }  else if(countDownFinished){
                    LocaleManager.getInstance().speak(getResources().getString(R.string.start_sport),currentAction.getActionId() + "&" + ActionActivity.Stage.STAGE_FIRST);
                }
                if(DebugConfig.DEBUG){
                    Log.d(TAG, ActionActivity.Stage.STAGE_DEFUALT.name());
                }
                LocaleManager.getInstance().addPause();
            case STAGE_FIRST:
                //first stage
                LocaleManager.getInstance().speak(getResources().getString(currentAction.getNameResId()) + currentAction.getCount() + timesString
                        ,currentAction.getActionId() + "&" + ActionActivity.Stage.STAGE_SECOND);
                // A pause is queued after the name and count so they are not run straight into the
                // tip.
                LocaleManager.getInstance().addPause();
                if(DebugConfig.DEBUG){
                    Log.d(TAG, ActionActivity.Stage.STAGE_DEFUALT.name());
                }
            case STAGE_SECOND:
                //second stage
                if (!resting) {
                    LocaleManager.getInstance().speak(getResources().getString(currentAction.getTipsResId()),currentAction.getActionId() + "&" + ActionActivity.Stage.STAGE_THREE);
                }
                if(DebugConfig.DEBUG){
                    Log.d(TAG, ActionActivity.Stage.STAGE_DEFUALT.name());
                }
            default:
                break;
        }


        // For actions not counted in seconds, 20 s of silence is queued and then the "go next"
        // prompt.
        if (!isSecondsAction) {
            LocaleManager.getInstance().playSilence(20000L, false);
            LocaleManager.getInstance().speak(getResources().getString(R.string.go_next));

        }
    }

    /**
     * 由进度条控制动画的变化
     *
     * @param lastValue
     * @param curValues
     */

    private void onProgressChanged(float lastValue, float curValues, boolean older) {


        //play count down sound
        updateCountDownSound();

        // Both listeners pass older as false, so only the numeric countdown branch of
        // playCountDownVoice is reached from them.
        playCountDownVoice(lastValue, curValues, older);

    }

    /**
     * Plays one tick per progress update when voice is enabled. While speech is playing, the tick
     * is ducked to 0.2 volume on both channels so the words stay audible.
     */
    private void updateCountDownSound() {
        if (VoiceSettings.isVoiceEnabled()) {
            if (LocaleManager.getInstance().isSpeaking()) {
                countDownSounds.playWithVolume(countDownKey,0.2f,0.2f, false);
            } else {
                countDownSounds.play(countDownKey, false);
            }
        }
    }

    private void playCountDownVoice(float lastValue, float curValues, boolean older) {
        // The drop between the two values, truncated to an int. A drop of 4, 3 or 2 speaks 3, 2 or
        // 1 after 600 ms; a drop of 4 passes 0 as the last speak argument and the others pass 1.
        progressDelta = (int) (lastValue - curValues);
        if (progressDelta > 1 && progressDelta <= 4) {
            if(progressDelta==4){
                ThreadManager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LocaleManager.getInstance().speak(progressDelta - 1 + "", "", 0);
                    }
                }, 600);

            }else {
                ThreadManager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LocaleManager.getInstance().speak(progressDelta - 1 + "", "", 1);
                    }
                }, 600);

            }
        } else if (older && curValues == lastValue / 2) {
            //half time
            LocaleManager.getInstance().speak(getString(R.string.helf_time), "", 0);
        }  else if(older && progressDelta == 0) {
            countDownSounds.play(actionCompletedKey, false);
        }
    }

    /**
     * Fills the exercise screen for currentAction: next-action label, animation frames, "n/total"
     * index and name. It then either starts the right progress bar or, during preparation, the
     * countdown timer.
     */
    private void updateActionViews() {
        // 总进度条
        totalProgressBar.setBackGroundColor(getResources().getColor(R.color.colorWhite));

        // 下一个总体运动项目文本
        String prefix = getResources().getString(R.string.next_v_visit);
        Action nextAction = currentAction;
        int index = actionIndex;

        // On the last action there is no next one, so the label uses the "current" wording with
        // this action's name; otherwise it names action index + 1.
        if (actionIndex == dayPlan.getActionCount() - 1) {
            prefix = getResources().getString(R.string.current_v_visit);
        } else {
            index = actionIndex + 1;
        }
        nextAction = WorkoutManager.getInstance(this).getAction(courseIndex, dayIndex, index);
        // The label resource is a format string and the action name is inserted into it.
        prefix = String.format(prefix, getResources().getString(nextAction.getNameResId()));
        nextActionName.setText(prefix);

        // The looping image is given this action's frames and frame duration and restarted from
        // the first frame.
        cyclePlayImageView.setImages(this, currentAction.getImages());
        cyclePlayImageView.setDuringMs(currentAction.getDurationMs());
        cyclePlayImageView.reset();


        // 索引
        TextView indexText = findViewById(R.id.act_index);
        Typeface fontType = Typeface.createFromAsset(getAssets(), "fonts/DINEngschriftStd.otf");
        indexText.setTypeface(fontType);
        // Shown 1-based, for example "3/10" for index 2 in a ten-action day.
        indexText.setText((actionIndex + 1) + "/" + dayPlan.getActionCount());


        // 运动项目文本
        this.bindInstructionButton();

        prepareCountdownText = findViewById(R.id.prepare_countdown_tv);
        prepareCountdownText.setTypeface(fontType);
        totalTimesText = findViewById(R.id.total_times);

        // 进度条的部分
        if (countDownFinished) { // 倒计时已经结束
            // Once preparation is over, the countdown text is hidden and one of the two bars runs
            // the action.
            prepareCountdownText.setVisibility(View.GONE);
            if (this.isRepetitionAction()) {
                totalTimesText.setVisibility(View.VISIBLE);
                cyclePlayImageView.start();
                totalTimesText.setText("X " + currentAction.getCount());
                // 设置progressbar的value; 设置多个循环
                circleProgressBar.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // The linear bar's run is derived from duration, count and frame count; for
                // example, 1000 ms × 12 × 2 frames gives 24000, and 24000 / 10 = 2400 is passed to
                // start.
                float totalCnt = currentAction.getDurationMs() * currentAction.getCount() * currentAction.getImages().length;
                float loop = totalCnt / 10F;
                progressBar.start(loop);
            } else {
                // For other actions the circular bar is shown and started with the action's count,
                // and the "X n" text is hidden.
                totalTimesText.setVisibility(View.INVISIBLE);
                circleProgressBar.setVisibility(View.VISIBLE);
                circleProgressBar.start(currentAction.getCount());
                progressBar.setVisibility(View.GONE);
            }
        } else {
            totalTimesText.setVisibility(View.INVISIBLE);

            circleProgressBar.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.GONE);
            // During preparation no bar is visible, and a 1 s timer drives CountDownTask from 3
            // unless a remaining value is already stored.
            countDownTimer = new Timer();
            countDownTask = new CountDownTask();
            if (countDownSeconds == -1)
                countDownSeconds = 3;
            countDownTimer.schedule(countDownTask, 0, 1000);
        }

    }

    /**
     * 动作名
     */
    private void bindInstructionButton() {
        // Re-binds the instruction button and action name each time the exercise screen is
        // refreshed, so they always refer to the current action.
        TextView actionNameText = exerciseLayout.findViewById(R.id.action_name);
        ImageView instructionButton = exerciseLayout.findViewById(R.id.instruction_btn);
        instructionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActionDetail();
            }
        });
        actionNameText.setText(getResources().getString(currentAction.getNameResId()));
    }

    private void openActionDetail() {
        // Passes the same three indices so the detail screen shows this exact action; the
        // bottom-enter animation slides it up.
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("course_index", this.courseIndex);
        intent.putExtra("day_index", this.dayIndex);
        intent.putExtra("action_index", this.actionIndex);
        intent.putExtra("from_extra", ACTIVITY_NAME);
        this.startActivity(intent);

        overridePendingTransition(R.anim.activity_bottom_enter, 0);
    }

    public void showRestLayout(boolean show) {
        // startStage always passes true here, so the rest screen is shown and its 30 s timer
        // started.
        restLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        // prepare countDown
        this.countDownText = findViewById(R.id.count_down_tv);
        // The font asset is loaded again on every rest.
        Typeface fontType = Typeface.createFromAsset(getAssets(), "fonts/DINEngschriftStd.otf");
        this.countDownText.setTypeface(fontType);
        //stop animation
        cyclePlayImageView.stop();

        TextView restActionName = restLayout.findViewById(R.id.next_action_name);
        TextView restActionTimes = restLayout.findViewById(R.id.next_action_act);
        // onActionCompleted and the back button change currentAction before calling
        // startStage(true), so the rest card names the action that comes next.
        restActionName.setText(getResources().getString(currentAction.getNameResId()));
        // The unit follows isRepetitionAction: "reps" for type "t", "s" otherwise.
        if (isRepetitionAction()) {
            restActionTimes.setText(currentAction.getCount() + " " + getResources().getString(R.string.reps));
        } else {
            restActionTimes.setText(currentAction.getCount() + " " + getResources().getString(R.string.s));
        }

        CyclePlayImageView restImage = findViewById(R.id.rest_image);
        restImage.setImages(this, currentAction.getImages());
        restImage.stop();
        restImage.start();

        TextView skipText = findViewById(R.id.skip_tv);
        ImageView skipImage = findViewById(R.id.skip_image);
        // Orange when the rest was reached by the back or forward button, green when it followed a
        // normal completion.
        if (skipSelected) {
            skipText.setTextColor(getResources().getColor(R.color.color_fff5a623));
            skipImage.setImageResource(R.drawable.ic_skip_orange);
        } else {
            skipText.setTextColor(getResources().getColor(R.color.color_FF24CA8D));
            skipImage.setImageResource(R.drawable.ic_skip_green);
        }
        LinearLayout skipLayout = findViewById(R.id.skip_layout);
        skipLayout.setOnClickListener(this);
        skipImage.setOnClickListener(this);


        if (show) {
            // Starts the rest countdown at once and then every second; the skip control cancels
            // this timer.
            countDownTimer = new Timer();
            countDownTask = new CountDownTask();
            countDownTimer.schedule(countDownTask, 0, 1000);
        }


        RelativeLayout nextAction = findViewById(R.id.next_action);
        // An empty listener still makes the view clickable, so taps on it are consumed instead of
        // reaching the views underneath.
        nextAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        restLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        RelativeLayout restAdLayout = findViewById(R.id.rest_ad_layout);
        NativeAdLayout nativeAdLayout = findViewById(R.id.native_ad_layout);
        // A rest ad is requested on every rest screen and placed when it arrives.
        loadRestAd(restAdLayout, nativeAdLayout);

    }

    private void loadRestAd(final RelativeLayout restAdLayout, final NativeAdLayout nativeAdLayout) {
        int adkey = getResources().getInteger(R.integer.AD_CARD_1);
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "showAd adkey:" + adkey);
        }
        // Template view handed to the loader, inflated without a parent.
        final View contentView = LayoutInflater.from(this).inflate(R.layout.vertical_list_half_screen, null, false);
        AdLoader.getInstance(this).loadAd(this, 12, contentView, adkey, new AdLoader.AdCallback() {
            @Override
            public void onAdLoaded(int key, View ad, int shownType) {
                if (DebugConfig.DEBUG) {
                    Log.d(TAG, "onAdLoadedFinish adkey:" + key + ",type:" + shownType);
                }
                // A View can only have one parent, and addView would throw if the ad were still
                // attached elsewhere.
                if (ad.getParent() != null) {
                    ((ViewGroup) ad.getParent()).removeView(ad);
                }
                // Shown type 10 goes into the native ad container; any other type goes into the
                // plain rest container.
                if (shownType == 10) {
                    AnalyticsHelper.getInstance(getApplicationContext()).logEvent("ad_resttime_show");
                    nativeAdLayout.removeAllViews();
                    nativeAdLayout.setVisibility(View.VISIBLE);
                    nativeAdLayout.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    AnalyticsHelper.getInstance(getApplicationContext()).logEvent("ad_resttime_show");
                    restAdLayout.removeAllViews();
                    restAdLayout.setVisibility(View.VISIBLE);
                    restAdLayout.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }

            @Override
            public void onAdFailed(int key, int type) {
                if (DebugConfig.DEBUG) {
                    Log.d(TAG, "onAdLoadedError adkey:" + key);
                }
            }

            @Override
            public void onAdClicked(int key) {
                if (DebugConfig.DEBUG) {
                    Log.d(TAG, "onAdClicked adkey:" + key);
                }
                AnalyticsHelper.getInstance(getApplicationContext()).logEvent("ad_resttime_click");
            }
        });
    }

    public void showExerciseLayout(boolean show) {
        // Shows one of the exercise and rest layouts and hides the other.
        exerciseLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        restLayout.setVisibility(!show ? View.VISIBLE : View.INVISIBLE);
        ImageView backwordButton = findViewById(R.id.backword_button);
        // The back button is hidden on the first action, where retreatAction would have nothing to
        // go back to.
        if (actionIndex == 0) {
            backwordButton.setVisibility(View.GONE);
        } else {
            backwordButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backword_button:
                // Back, forward and pause are ignored until the 3-2-1-GO countdown has finished.
                if (!countDownFinished) {
                    return;
                }
                // Going back resets both bars and opens the rest screen for the previous action,
                // with the skip control in orange.
                if (this.retreatAction()) {
                    skipSelected = true;
                    circleProgressBar.reset();
                    progressBar.reset();
                    startStage(true);
                }
                break;
            case R.id.forword_button:
                if (!countDownFinished) {
                    return;
                }
                // On the first press with progress at 10 or less only the toast appears; a later
                // press, or progress above 10, completes both bars.
                if (currentProgress > 10 || tipShown) {
                    skipSelected = true;
                    circleProgressBar.complete();
                    progressBar.complete();
                } else {
                    this.tipShown = true;
                    Toast.makeText(this, R.string.insist_not_to_give, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.pause_button:
                if (!countDownFinished) {
                    return;
                }
                Intent intent = new Intent(this, SuspendActivity.class);
                intent.putExtra("course_index", courseIndex);
                intent.putExtra("day_index", dayIndex);
                intent.putExtra("action_index", actionIndex);
                // Opens the pause screen with request code 99; onPause then stops the timer,
                // speech and bars.
                startActivityForResult(intent, 99);
                break;
            case R.id.skip_image:
            case R.id.skip_layout:
                // Skip ends the rest early: the rest timer is cancelled and the exercise stage
                // starts for the already loaded action.
                countDownTimer.cancel();
                restLayout.setVisibility(View.GONE);
                exerciseLayout.setVisibility(View.VISIBLE);
                startStage(false);

                break;
            case R.id.voice_btn:
                // Timers and speech stop while the voice dialog is open; dismissing it restarts
                // the same stage and cancels the reminder that pauseTimers set.
                pauseTimers();
                voiceDialog = DialogFactory.showVoiceDialog(this, this);
                voiceDialog.setOnDismissListener(new Dialog.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        startStage(isResting);
                        ReminderManager.getInstance().cancelHealthyAlarm(ExerciseActivity.this);
                    }
                });
                break;
        }
    }

    //is the workout action based on repetitions
    private boolean isRepetitionAction() {
        // Type "t" selects the linear bar, the "X n" text and the "reps" unit; any other type,
        // including "s", uses the circular bar.
        if (currentAction.getType().equalsIgnoreCase("t")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs when a progress bar finishes. It records the action, then either moves to the next
     * action's rest or finishes the day.
     */
    private void onActionCompleted() {

        if (DebugConfig.DEBUG) {
            Log.d(TAG, "mActionIndex:" + actionIndex);
        }


        // 记录运动
        // 保存下次运动的相关信息
        WorkoutManager.getInstance(this).logCompletedAction(currentAction, courseIndex, dayIndex, actionIndex);
        // Saves the completed position at once. advanceAction or the finish branch overwrite it
        // with the next position.
        PreferenceHelper.getInstance(this).putString("training", courseIndex + "," + dayIndex + "," + actionIndex);

        // 进入下一个运动
        boolean advanced = this.advanceAction();
        if (advanced) {
            startStage(true);

        } else {
            // Sets a one-time flag the first time any day is completed.
            if (!PreferenceHelper.getInstance(this).getBoolean("already_finish_one_day_course", false)) {
                PreferenceHelper.getInstance(this).putBoolean("already_finish_one_day_course", true);
            }

            // 当前完成的day
            finished = true;
            this.totalProgressBar.setCurProgress(actionIndex + 1);
            // Both bars are filled to 100% so the screen shows the day as complete behind the
            // dialog.
            circleProgressBar.setCurValues(100);
            progressBar.setPercent(100);
            if (!isFinishing()) {
                // Stops timers and speech before the dialog; this also sets voiceInterrupted and
                // schedules the reminder.
                pauseTimers();
                FinishDialog finishDialog = new FinishDialog(this, currentItem, courseIndex, dayIndex);

                if (!isFinishing()) {
                    finishDialog.show();
                }

                AnalyticsHelper.getInstance(this).logEvent("dialog_confirm_show");

                // 根据跳转逻辑，保存下次应该运动的次数
                int nextCourseIndex = courseIndex;
                int nextDayIndex = dayIndex;
                int nextActionIndex = actionIndex;
                // The saved position only moves on when this is the last action. The last day of a
                // course moves to day 0 of the next course, with the course index wrapping modulo
                // 3 (course 2 becomes course 0). Otherwise the next day is stored, so course 1,
                // day 5 is saved as "1,6,0".
                if (actionIndex == dayPlan.getActionCount() - 1) {
                    // day将要重新开始;判断week是否重新开始
                    if (dayIndex == course.getDayCount() - 1) {
                        // week将要重新开始
                        nextCourseIndex = (courseIndex + 1) % 3;
                        nextDayIndex = 0;
                    } else {
                        nextCourseIndex = courseIndex;
                        nextDayIndex = dayIndex + 1;
                    }
                    nextActionIndex = 0;
                }
                PreferenceHelper.getInstance(this).putString("training", nextCourseIndex + "," + nextDayIndex + "," + nextActionIndex);
            }
        }
    }

    /**
     * 进入下一个Action
     */
    private boolean advanceAction() {

        // Moves to the next action and saves it as the resume point; returns false at the last
        // action, leaving actionIndex unchanged.
        if (actionIndex < this.actionCount - 1) {
            actionIndex++;

            // 重新设置
            if (!useTimedActions) {
                currentAction = WorkoutManager.getInstance(this).getAction(courseIndex, dayIndex, actionIndex);
            } else {
                currentAction = new Action(actionIndex + "&" + "30s");
            }
            PreferenceHelper.getInstance(this).putString("training", courseIndex + "," + dayIndex + "," + actionIndex);
        } else {
            return false;
        }
        return true;
    }

    private boolean retreatAction() {
        // Moves back one action without saving a position; returns false on the first action.
        if (actionIndex > 0) {
            actionIndex--;

            // 重新设置
            if (!useTimedActions) {
                currentAction = WorkoutManager.getInstance(this).getAction(courseIndex, dayIndex, actionIndex);
            } else {
                currentAction = new Action(actionIndex + "&" + "30s");
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onVoiceMuteChanged(boolean muted) {
        if (muted) {
            voiceButton.setImageResource(R.drawable.ic_volume_off);
        } else {
            voiceButton.setImageResource(R.drawable.ic_voice_gray);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recorded before the finished check so the pause-shift arithmetic below always has a
        // fresh value.
        this.resumedAtMs = System.currentTimeMillis();
        if (finished) {
            return;
        }

        // The rest countdown resumes from its remaining seconds unless the exit or voice dialog is
        // showing; closing that dialog restarts it.
        if (!isDialogShowing()) {
            // Restarts the rest timer from the remaining countDownSeconds, unless a dialog is
            // showing; that dialog's own close path restarts it.
            if (isResting) {
                startCountDown();//resume countdown
            }
        }

        // Restarts the exercise stage only while exercising, not after a quit, not with a dialog
        // open, and only if a bar was paused or speech was cut off.
        if (actionIndex <= actionCount - 1 && !isResting && !exitRequested
                && (circleProgressBar.isPaused() || progressBar.isPaused() || voiceInterrupted) && !isDialogShowing()) {
            startStage(isResting);
            ReminderManager.getInstance().cancelHealthyAlarm(this);
            updateCountDownSound();
        }

        // shift the stage start by the time spent paused
        if (pausedAtMs > stageStartMs) {
            // For example, a stage started at 1000 ms, paused at 5000 and resumed at 8000 moves
            // its start to 4000.
            long pausedMs = resumedAtMs - pausedAtMs;
            stageStartMs += pausedMs;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();


        // Stored for onResume, which subtracts it from the resume time.
        pausedAtMs = System.currentTimeMillis();

        Course course = WorkoutManager.getInstance(this).getCourse(courseIndex);

        // Every pause stops the timer, speech and bars and schedules the reminder alarm.
        pauseTimers();

        // Nothing is recorded while still on the first action. Mid-day, the course stays on this
        // day. On the last action it moves to the next day, or to -1 after the course's final day.
        if (actionIndex == 0) return;
        if (actionIndex < actionCount - 1) {
            course.setCurrentDay(dayIndex);
        } else {
            //last day, update to first day
            if (dayIndex < course.getDayCount() - 1) {
                course.setCurrentDay(dayIndex + 1);
            } else {
                //update to init state
                course.setCurrentDay(-1);
            }
        }
    }

    private boolean isDialogShowing() {
        // True while either the exit or the voice dialog is on screen; onResume uses this to leave
        // restarting to the dialog's own close path.
        if ((exitDialog != null && exitDialog.isShowing()) ||
                (voiceDialog != null && voiceDialog.isShowing())) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Stops the tick loop and releases both players before the activity is destroyed.
        countDownSounds.stop(countDownKey);
        // Both sound players are released here, as is cyclePlayImageView's animation after the
        // superclass call.
        countDownSounds.release();
        prepareSounds.release();
        super.onDestroy();
        cyclePlayImageView.stop();
    }

    @Override
    public void onBackPressed() {
        // Halts progress and speech before the exit dialog appears; the rest timer is cancelled
        // explicitly as well.
        pauseTimers();
        exiting = true;

        if (isResting) {
            countDownTimer.cancel();
        }

        // Once the day is finished, back goes straight to the plan detail screen without the exit
        // dialog.
        if (!isResting && finished) {
            openPlanDetail(this, courseIndex);
            return;
        }

        exitDialog = DialogFactory.showExitDialog(this, new DialogFactory.DialogCallback() {
            @Override
            public void onContinue(Dialog dialog) {
                dialog.dismiss();
                // startCountDown only acts during a rest, so continue resumes the rest timer; an
                // exercise stage is restarted through startStage instead.
                startCountDown();
                if (!isResting) {
                    startStage(isResting);
                }
            }

            @Override
            public void onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    startCountDown();
                    if (!isResting) {
                        startStage(isResting);
                    }
                }

            }

            @Override
            public void onCancel(Dialog dialog) {
                if (!isResting) {
                    startStage(isResting);
                }

                dialog.dismiss();
                startCountDown();//resume countdown
            }

            @Override
            public void onQuit() {
                // Quitting blocks the onResume restart, silences and releases the tick player, and
                // hands the exit to DialogFactory.quitWorkout.
                exitRequested = true;
                pauseTimers();
                updateCountDownSound();
                countDownSounds.stop(countDownKey);
                countDownSounds.release();
                DialogFactory.quitWorkout(ExerciseActivity.this, courseIndex, dayIndex);

                // remember the current index unless the day is already finished
                Day day = WorkoutManager.getInstance(ExerciseActivity.this).getDay(courseIndex, dayIndex);
                // The current position is saved only if the day is not yet marked finished.
                if (day instanceof TrainingDay && !((TrainingDay) day).isFinished()) {
                    PreferenceHelper.getInstance(ExerciseActivity.this).putString("training", courseIndex + "," + dayIndex + "," + actionIndex);
                }


                exitDialog.dismiss();

            }

        }, isResting);


    }

    /**
     * Opens the plan detail for this course and closes the workout; finish also runs pauseTimers.
     */
    private void openPlanDetail(final Activity activity, final int courseIndex) {
        Intent intent = new Intent(activity, PlanDetailActivity.class);
        intent.putExtra("course_index", courseIndex);
        activity.startActivity(intent);
        this.finish();
    }

    private void startCountDown() {
        // Only a rest uses this timer on resume; a new Timer is made because the previous one was
        // cancelled.
        if (isResting) {
            // start resume timers
            countDownTimer = new Timer();
            countDownTask = new CountDownTask();
            countDownTimer.schedule(countDownTask, 0, 1000);
        }
    }

    /**
     * Runs once per second on the Timer thread and posts its work to the UI thread, since it
     * changes views. It has two modes. For a rest it shows "00:ss" and ends at -1 by starting the
     * exercise. For preparation it shows 3, 2, 1, GO with low, low, low, high beeps, and the tick
     * after GO takes the count to -2, which ends preparation.
     */
    class CountDownTask extends TimerTask {
        @Override
        public void run() {
            ExerciseActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (countDownFinished) {
                        DecimalFormat df = new DecimalFormat("00");
                        final String format = df.format(countDownSeconds);
                        // If the rest text has not been looked up yet, the tick returns before
                        // decrementing, so no time is lost.
                        if (countDownText == null) return;
                        countDownText.setText("00:" + format);
                        countDownSeconds--;

                        updateCountDownSound();

                        // From 30 the exercise starts on the 31st tick, the one that shows 00:00.
                        if (countDownSeconds == -1) {
                            countDownTimer.cancel();
                            ExerciseActivity.this.startStage(false);
                        }
                    } else {
                        if (countDownSeconds == 0) {
                            prepareCountdownText.setText(getResources().getString(R.string.go));
                        } else {
                            prepareCountdownText.setText(countDownSeconds + "");
                        }
                        if (countDownSeconds == 3 || countDownSeconds == 2 || countDownSeconds == 1) {
                            if (VoiceSettings.isVoiceEnabled()) {
                                prepareSounds.play(countDownLowKey, false);
                            }
                        } else if (countDownSeconds == 0) {
                            if (VoiceSettings.isVoiceEnabled()) {
                                prepareSounds.play(countDownHighKey, false);
                            }
                        }

                        countDownSeconds--;

                        // Setting countDownFinished before startStage makes that call speak the
                        // stage voice and start the progress bar.
                        if (countDownSeconds == -2) {
                            countDownTimer.cancel();
                            countDownFinished = true;
                            prepareCountdownText.setVisibility(View.GONE);
                            ExerciseActivity.this.startStage(false);
                        }
                    }


                }
            });
        }
    }

    @Override
    public void finish() {
        // Stops the timer, speech and bars whenever the activity finishes, including through
        // openPlanDetail.
        super.finish();
        pauseTimers();
    }

    /**
     * Stops whatever is running: the countdown timer, speech and both bars. It marks speech as
     * interrupted so the next stage voice resumes from the stored stage, and schedules the
     * reminder alarm 15 × 60000 = 900000 ms ahead, which startStage paths cancel again.
     */
    private void pauseTimers() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        LocaleManager.getInstance().stop();
        circleProgressBar.pause();
        progressBar.pause();

        voiceInterrupted = true;
        ReminderManager.getInstance().scheduleHealthyAlarm(this, 15 * 60000L);


    }

}
