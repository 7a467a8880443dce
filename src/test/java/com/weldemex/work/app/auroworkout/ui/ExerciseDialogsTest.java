package com.weldemex.work.app.auroworkout.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.nxtech.workout.f2.R;
import com.weldemex.work.app.auroworkout.AppThreads;
import com.weldemex.work.app.auroworkout.data.PreferenceHelper;
import com.weldemex.work.app.auroworkout.dialog.FinishDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exercise's exit dialog (continue, quit) and the finish dialog after the day's last action. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseDialogsTest {

    @Test
    public void continueResumesAndLastActionShowsFinishDialog() throws Exception {
        ExerciseActivity exercise = start(3);
        exercise.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.confirm_negative).performClick();
        assertFalse(exit.isShowing());

        // The prepare countdown (a real Timer, 1 s a tick) goes on and hands over to the action.
        View countdown = exercise.findViewById(R.id.prepare_countdown_tv);
        for (int i = 0; i < 100 && countdown.getVisibility() != View.GONE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, countdown.getVisibility());

        exercise.findViewById(R.id.forword_button).performClick();
        exercise.findViewById(R.id.forword_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog finish = ShadowDialog.getLatestDialog();
        assertTrue(finish instanceof FinishDialog && finish.isShowing());
        assertEquals("0,1,0", PreferenceHelper.getInstance(exercise).getString("training", ""));

        finish.findViewById(R.id.finish_ok).performClick();
        assertDayList(exercise);
    }

    @Test
    public void quitReturnsToDayListAndSavesResumePoint() throws Exception {
        ExerciseActivity exercise = start(1);
        exercise.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_positive).performClick();
        assertDayList(exercise);
        assertEquals("0,0,1", PreferenceHelper.getInstance(exercise).getString("training", ""));
    }

    private static ExerciseActivity start(int actionIndex) throws Exception {
        AppThreads.awaitStartup();
        Intent intent = new Intent().putExtra("course_index", 0).putExtra("day_index", 0)
                .putExtra("action_index", actionIndex);
        return Robolectric.buildActivity(ExerciseActivity.class, intent).setup().get();
    }

    private static void assertDayList(ExerciseActivity exercise) {
        Intent next = shadowOf(exercise).getNextStartedActivity();
        assertEquals(PlanDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("course_index", -1));
        assertTrue(exercise.isFinishing());
    }
}
