/*
 * Runs the first two actions of plan 1, day 1 in ExerciseActivity and checks that the rest layout
 * appears just as each action ends. The 3-2-1-Go runs on a real Timer, so the test sleeps in real
 * time until the progress bar shows. After that the action timing is on the main looper and is
 * driven with idleFor, checked 100 ms before and 100 ms after the expected end.
 */
package com.weldemex.work.app.auroworkout.view;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nxtech.workout.f2.R;
import com.weldemex.work.app.auroworkout.AppThreads;
import com.weldemex.work.app.auroworkout.ui.ExerciseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** In plan 1, day 1 a rep action (1&8t) and a seconds action (2&30s) run to their end. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseProgressTest {

    @Test
    public void repAndSecondsActionsRunToTheRestThatFollows() throws Exception {
        AppThreads.awaitStartup();
        Intent intent = new Intent().putExtra("course_index", 0).putExtra("day_index", 0).putExtra("action_index", 0);
        ActivityController<ExerciseActivity> controller = Robolectric.buildActivity(ExerciseActivity.class, intent).setup();
        ExerciseActivity exercise = controller.get();
        View bar = exercise.findViewById(R.id.progress_bar);
        View circle = exercise.findViewById(R.id.cc_progress_coursing);
        View rest = exercise.findViewById(R.id.rest_layout);
        // The 3-2-1-Go countdown runs on a Timer in real time.
        for (int i = 0; i < 100 && bar.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, bar.getVisibility());
        // 8 reps x 4 frames x 500 ms = 16 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15900));
        assertEquals(View.INVISIBLE, rest.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, rest.getVisibility());
        // The rest screen names the action that comes next.
        assertEquals(exercise.getString(R.string.wo_act_2_nm), text(rest, R.id.next_action_name));

        // Skip ends the rest. The second action counts seconds and is shown by the circle rather
        // than the bar, with the counter at 2 of 4.
        exercise.findViewById(R.id.skip_layout).performClick();
        assertEquals(View.VISIBLE, circle.getVisibility());
        assertEquals("2/4", text(exercise.getWindow().getDecorView(), R.id.act_index));
        // The same 100 ms bracket applies around the 30 s action: 29.9 s, then 200 ms more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(29900));
        assertEquals(View.INVISIBLE, rest.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, rest.getVisibility());
        assertEquals(exercise.getString(R.string.wo_act_3_nm), text(rest, R.id.next_action_name));
        controller.pause();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
