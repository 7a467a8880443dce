/*
 * Exercises WorkoutManager's plans, logs and totals through its own methods and through the app's
 * screens, under a freshly reset application. Each test waits for startup, then stores the 60 kg
 * male profile that the splash would store, because the calorie and total figures depend on it.
 * Logged actions are stored as rows keyed by millisecond time. Progress is rebuilt from those rows
 * by resetTraining followed by syncProgress. The "training" preference holds the saved point as
 * "course,day,action".
 */
package com.weldemex.work.app.auroworkout.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.nxtech.workout.f2.R;
import com.weldemex.work.app.auroworkout.AppThreads;
import com.weldemex.work.app.auroworkout.WorkoutApplication;
import com.weldemex.work.app.auroworkout.greedao.ActionEntity;
import com.weldemex.work.app.auroworkout.model.Action;
import com.weldemex.work.app.auroworkout.model.RestDay;
import com.weldemex.work.app.auroworkout.model.TrainingDay;
import com.weldemex.work.app.auroworkout.ui.ActionActivity;
import com.weldemex.work.app.auroworkout.ui.MainActivity;
import com.weldemex.work.app.auroworkout.ui.PlanDetailActivity;
import com.weldemex.work.app.auroworkout.ui.RestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Plans, logs and progress as the app's own screens and WorkoutManager use them. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutDataTest {
    private WorkoutApplication app;
    private WorkoutManager manager;

    @Before
    public void startApp() throws Exception {
        // The application here is the one the Robolectric runner created for this test, so its
        // singletons start empty.
        app = (WorkoutApplication) RuntimeEnvironment.getApplication();
        AppThreads.awaitStartup();
        // Fetched after the wait, so the plans are already loaded.
        manager = WorkoutManager.getInstance(app);
        // What the splash stores on a first launch.
        PreferenceHelper.getInstance(app).putFloat("weight", 60f);
        PreferenceHelper.getInstance(app).putString("gender", "male");
    }

    @Test
    public void completedActionIsLoggedAndRaisesTotalsByWeightAndGender() throws Exception {
        // Arguments are plan, day and action indexes, all zero-based.
        Action first = manager.getAction(0, 0, 0);
        int firstSecs = manager.getDurationSeconds(first);
        // Logging an action writes a row for it and advances its day's current index.
        manager.logCompletedAction(first, 0, 0, 0);

        List<ActionEntity> logs = manager.queryLogs(0);
        assertEquals(1, logs.size());
        assertEquals(0, logs.get(0).dayIndex);
        assertEquals(0, logs.get(0).actionIndex);
        // The next action to do in day 0 is now index 1.
        assertEquals(1, ((TrainingDay) manager.getDay(0, 0)).getCurrentIndex());
        assertEquals(1, manager.getTotalActions());
        assertEquals(1, manager.getTotalDays());
        // Each logged action adds its own length plus 30 s of rest, so a 16 s first action gives
        // 46 s.
        assertEquals(firstSecs + 30, manager.getTotalDurationSec());
        // Male factor: weight times seconds times 432 over 244800, so 60 × 16 × 432 / 244800 ≈
        // 1.69 kcal for a 16 s action.
        float maleKcal = 60f * firstSecs * 432f / 244800f;
        assertEquals(maleKcal, manager.getTotalCalories(), 1e-4);

        // Rows are keyed by their ms time. Same calendar day: the day count stays.
        Thread.sleep(2);
        // The gender change only affects rows logged after it; the first row keeps its male
        // figure.
        PreferenceHelper.getInstance(app).putString("gender", "female");
        Action second = manager.getAction(0, 0, 1);
        int secondSecs = manager.getDurationSeconds(second);
        manager.logCompletedAction(second, 0, 0, 1);
        assertEquals(2, manager.queryLogs(0).size());
        assertEquals(2, manager.getTotalActions());
        assertEquals(1, manager.getTotalDays());
        // The new row uses the female factor 345 in place of 432, and is added to the unchanged
        // first amount.
        assertEquals(maleKcal + 60f * secondSecs * 345f / 244800f, manager.getTotalCalories(), 1e-4);
    }

    @Test
    public void openedRestDayIsDoneAndStaysDoneWhenLogsAreReplayed() {
        // Day index 3 of plan 0 is a rest day, as the RestDay cast below requires.
        Intent intent = new Intent(app, RestActivity.class)
                .putExtra("course_index", 0).putExtra("day_index", 3);
        Activity rest = Robolectric.buildActivity(RestActivity.class, intent).setup().get();

        RestDay day = (RestDay) manager.getDay(0, 3);
        // The rest screen shows the text whose resource id matches the day's rest id.
        assertEquals(app.getString(manager.getRestDayRes(day.getRestId())), text(rest, R.id.rest_tv));
        assertTrue(day.isCoffeeDone());
        // Opening the rest day writes one log row for it.
        assertEquals(1, manager.queryLogs(0).size());
        // The saved point moves on to day 4, action 0 of plan 0.
        assertEquals("0,4,0", PreferenceHelper.getInstance(app).getString("training", ""));
        // The day's first completed action after it counts no second training day.
        manager.logCompletedAction(manager.getAction(0, 4, 0), 0, 4, 0);
        // The rest day already counted this calendar day, so the training day after it adds
        // nothing.
        assertEquals(1, manager.getTotalDays());

        // A later launch starts from clean flags and replays the log rows.
        WorkoutApplication.firstLaunch = false;
        manager.resetTraining();
        // resetTraining clears the in-memory done flags but not the log rows that syncProgress
        // replays.
        assertFalse(day.isCoffeeDone());
        manager.syncProgress();
        assertTrue(day.isCoffeeDone());
        // Replaying the rest day's row unlocks the following day again.
        assertTrue(manager.getDay(0, 4).isUnlocked());
    }

    @Test
    public void openedRestDayUnlocksTheNextDayAndAPlansLastLeadsToTheNextPlan() {
        // Marks day 3 of plan 0 done, which unlocks day 4.
        openRest(0, 3);
        Activity days = Robolectric.buildActivity(PlanDetailActivity.class,
                new Intent(app, PlanDetailActivity.class).putExtra("course_index", 0)).setup().get();
        // Row 5 is day 5: the extra row sits at 2.
        ((ListView) days.findViewById(R.id.courses_lv)).performItemClick(null, 5, 5);
        // Position 5 skips the extra row at 2, so it opens day index 4, the day the rest day
        // unlocked.
        assertEquals(4, shadowOf(days).getNextStartedActivity().getIntExtra("day_index", -1));

        // The first and third plans end with a rest day; the third wraps to the first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each row is {plan, last day index, plan the training button should open next}.
        for (int[] last : new int[][] {{0, 7, 1}, {2, 9, 0}}) {
            openRest(last[0], last[1]);
            // After its last day a plan is back at its first day.
            assertFalse(manager.getDay(last[0], 1).isUnlocked());
            // The training button opens the plan reached after the last day, starting at its day
            // 0.
            main.radioGroup.check(R.id.abs_plan_button);
            main.findViewById(R.id.trainning_button).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(ActionActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(last[2], next.getIntExtra("course_index", -1));
            assertEquals(0, next.getIntExtra("day_index", -1));
        }
    }

    @Test
    public void replayedLastDayOfAPlanTakesItBackToItsFirstDay() throws Exception {
        // Plan 2 ends with a training day.
        TrainingDay last = (TrainingDay) manager.getDay(1, 8);
        // One row per action; the 2 ms pause keeps each row's millisecond key distinct.
        for (int i = 0; i < last.getActionCount(); i++) {
            Thread.sleep(2);
            manager.logCompletedAction(manager.getAction(1, 8, i), 1, 8, i);
        }
        WorkoutApplication.firstLaunch = false;
        // Rebuilds progress from the rows alone, as on a later launch.
        manager.resetTraining();
        manager.syncProgress();
        // Finishing every action of the last day returns the plan to day 0 and locks the last day.
        assertTrue(manager.getDay(1, 0).isUnlocked());
        assertFalse(manager.getDay(1, 8).isUnlocked());
    }

    @Test
    public void trainingButtonOpensTheSavedDay() {
        // Day 3 of plan 0 is a rest day, so the button opens the rest screen for it.
        PreferenceHelper.getInstance(app).putString("training", "0,3,0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.trainning_button).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RestActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("day_index", -1));

        // A mid-day point resumes at its exact action: plan 1, day 1, action 2.
        PreferenceHelper.getInstance(app).putString("training", "1,1,2");
        main.radioGroup.check(R.id.abs_plan_button);
        main.findViewById(R.id.trainning_button).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("course_index", -1));
        assertEquals(1, next.getIntExtra("day_index", -1));
        assertEquals(2, next.getIntExtra("action_index", -1));
    }

    @Test
    public void profileShowsTotalsOfTheLoggedExercise() {
        Action first = manager.getAction(0, 0, 0);
        // "1&8t" with 4 frames of 500 ms: 16 s, and 1.69 kcal at 60 kg male.
        assertEquals(16, manager.getDurationSeconds(first));
        manager.logCompletedAction(first, 0, 0, 0);

        // The profile tab reads the totals when it is opened.
        Activity main = openProfile();
        assertEquals("1", text(main, R.id.set));
        assertEquals("1", text(main, R.id.training_days));
        // 1.69 kcal shows as "1", so the fraction is dropped.
        assertEquals("1", text(main, R.id.calories));
        // 16 s plus the 30 s rest is under a minute, so it shows as a fraction.
        assertEquals("0.8", text(main, R.id.training_minutes_data));
    }

    @Test
    public void restartProgressEmptiesTheLogAndResetsTheDays() throws Exception {
        // The rest day unlocks day 5 until the restart.
        openRest(0, 3);
        Action first = manager.getAction(0, 0, 0);
        manager.logCompletedAction(first, 0, 0, 0);
        PreferenceHelper.getInstance(app).putString("training", "0,0,1");
        TrainingDay day = (TrainingDay) manager.getDay(0, 0);

        Activity main = openProfile();
        // Restarting goes through a confirmation dialog; only its positive button clears progress.
        main.findViewById(R.id.restart_progress_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_positive).performClick();
        // The log rows are removed at once; the in-memory reset follows separately.
        assertTrue(manager.queryLogs(0).isEmpty());
        // The in-memory reset runs on its own thread.
        for (int i = 0; i < 200 && day.getCurrentIndex() != 0; i++) {
            Thread.sleep(10);
        }
        // Runs the main-looper work the reset thread posted back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, day.getCurrentIndex());
        assertFalse(first.isCompleted());
        // The saved point goes back to the start of plan 0.
        assertEquals("0,0,0", PreferenceHelper.getInstance(app).getString("training", ""));
        // Only day 0 of each of the three plans is unlocked afterwards, including plan 0, where
        // the rest day had unlocked day 4.
        for (int c = 0; c < 3; c++) {
            for (int d = 0; d < manager.getCourse(c).getDayCount(); d++) {
                assertEquals(d == 0, manager.getDay(c, d).isUnlocked());
            }
        }
    }

    /**
     * Opening a rest screen is how these tests mark a rest day done and unlock the day after it.
     */
    private void openRest(int courseIndex, int dayIndex) {
        Robolectric.buildActivity(RestActivity.class, new Intent(app, RestActivity.class)
                .putExtra("course_index", courseIndex).putExtra("day_index", dayIndex)).setup();
    }

    private Activity openProfile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.profile_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * The view must be a TextView; any other view type makes the cast throw.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
