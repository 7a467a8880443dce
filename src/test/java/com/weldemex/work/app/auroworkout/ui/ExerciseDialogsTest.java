/*
 * Drives ExerciseActivity under Robolectric. start builds it for a course, day and action index,
 * and each test then presses back, forward or dialog buttons. It checks the dialogs shown, the
 * "training" preference and the activity started next. The prepare and rest countdowns run on real
 * timers, so the tests sleep in real time and idle the main looper between sleeps to run whatever
 * those timers post to it. assertDayList reads the next started intent from the shadow activity
 * and only fits tests run on course 0.
 */
package com.weldemex.work.app.auroworkout.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nxtech.workout.f2.R;
import com.weldemex.work.app.auroworkout.AppThreads;
import com.weldemex.work.app.auroworkout.data.PreferenceHelper;
import com.weldemex.work.app.auroworkout.data.WorkoutManager;
import com.weldemex.work.app.auroworkout.dialog.FinishDialog;
import com.weldemex.work.app.auroworkout.model.Course;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The exercise's exit dialog (continue, quit), the finish dialog after the day's last action, the
 * rest countdown around the voice dialog, and leaving a plan's last action.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseDialogsTest {

    @Test
    public void continueResumesAndLastActionShowsFinishDialog() throws Exception {
        // Action index 3 is the day's last action here, since two forward clicks from it end the
        // day rather than leading to a rest.
        ExerciseActivity exercise = start(0, 0, 3).get();
        exercise.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // The negative button of the exit dialog is "continue": it only closes the dialog and
        // leaves the activity running.
        exit.findViewById(R.id.confirm_negative).performClick();
        assertFalse(exit.isShowing());

        // The prepare countdown goes on and hands over to the action.
        awaitGo(exercise);

        // As in the rest-countdown test, two forward clicks end the current action; on the last
        // action this ends the day. The idle then lets the finish dialog that is posted to the
        // looper show.
        exercise.findViewById(R.id.forword_button).performClick();
        exercise.findViewById(R.id.forword_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog finish = ShadowDialog.getLatestDialog();
        assertTrue(finish instanceof FinishDialog && finish.isShowing());
        // The resume point is stored as "course,day,action", the same order as start's extras.
        // Finishing day 0 of course 0 moves it on to day 1, action 0.
        assertEquals("0,1,0", PreferenceHelper.getInstance(exercise).getString("training", ""));

        // The finish dialog's OK button leaves for course 0's day list.
        finish.findViewById(R.id.finish_ok).performClick();
        assertDayList(exercise);
    }

    @Test
    public void quitReturnsToDayListAndSavesResumePoint() throws Exception {
        ExerciseActivity exercise = start(0, 0, 1).get();
        exercise.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_positive).performClick();
        assertDayList(exercise);
        // Quitting keeps the action where the user left, "0,0,1", rather than moving past it.
        assertEquals("0,0,1", PreferenceHelper.getInstance(exercise).getString("training", ""));
    }

    @Test
    public void restCountdownTicksOnceASecondAfterTheVoiceDialogOutlivesAPause() throws Exception {
        // The controller is kept so the test can pause and resume the activity around the open
        // voice dialog.
        ActivityController<ExerciseActivity> controller = start(0, 0, 0);
        ExerciseActivity exercise = controller.get();
        awaitGo(exercise);
        // Forward twice ends the action, and the rest countdown starts.
        exercise.findViewById(R.id.forword_button).performClick();
        exercise.findViewById(R.id.forword_button).performClick();
        // The voice dialog is opened during the rest and stays open across a pause and resume.
        // Dismissing it afterwards must leave only one countdown timer running.
        exercise.findViewById(R.id.voice_btn).performClick();
        controller.pause().resume();
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        TextView countdown = exercise.findViewById(R.id.count_down_tv);
        int shown = seconds(countdown);
        long start = System.nanoTime();
        // The loop waits 2.5 s of real time, polling every 20 ms so timer ticks posted to the main
        // looper are run as they arrive.
        while (System.nanoTime() - start < 2_500_000_000L) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One timer ticks at 0, 1 and 2 s; a second one would double that.
        assertTrue(shown - seconds(countdown) <= 3);
        controller.pause();
    }

    @Test
    public void leavingTheLastActionOfAPlansLastDayTakesThePlanBackToItsFirstDay() throws Exception {
        // Plan 2 ends with day 9, a training day of 5 actions.
        ExerciseActivity exercise = start(1, 8, 4).pause().get();
        // The plan is read back from WorkoutManager after the pause, because leaving the activity
        // is what triggers the reset checked here.
        Course plan = WorkoutManager.getInstance(exercise).getCourse(1);
        assertTrue(plan.getDay(0).isUnlocked());
        assertFalse(plan.getDay(1).isUnlocked());
    }

    private static ActivityController<ExerciseActivity> start(int courseIndex, int dayIndex, int actionIndex)
            throws Exception {
        // Every test waits for this before building an activity.
        AppThreads.awaitStartup();
        Intent intent = new Intent().putExtra("course_index", courseIndex).putExtra("day_index", dayIndex)
                .putExtra("action_index", actionIndex);
        // setup() takes the activity through create, start, resume and visible, so its views can
        // be clicked at once.
        return Robolectric.buildActivity(ExerciseActivity.class, intent).setup();
    }

    /** Waits out the 3-2-1-Go, a real Timer of 1 s a tick. */
    private static void awaitGo(ExerciseActivity exercise) throws InterruptedException {
        View countdown = exercise.findViewById(R.id.prepare_countdown_tv);
        // The loop makes at most 100 polls of 100 ms, about 10 s of real time. The assertion after
        // it fails if the countdown view is still not GONE by then.
        for (int i = 0; i < 100 && countdown.getVisibility() != View.GONE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, countdown.getVisibility());
    }

    private static int seconds(TextView countdown) {
        // Shown as "00:ss".
        return Integer.parseInt(countdown.getText().toString().substring(3));
    }

    private static void assertDayList(ExerciseActivity exercise) {
        Intent next = shadowOf(exercise).getNextStartedActivity();
        assertEquals(PlanDetailActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check instead of passing as 0.
        assertEquals(0, next.getIntExtra("course_index", -1));
        assertTrue(exercise.isFinishing());
    }
}
