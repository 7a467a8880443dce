/*
 * Checks the plan tab of MainActivity: three rows with titles and progress, a refresh when the
 * activity resumes, and a tap that opens the plan's day list. Progress is changed straight on the
 * shared WorkoutManager course model. The pause and resume that follow must make the list reread
 * it.
 */
package com.weldemex.work.app.auroworkout.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nxtech.workout.f2.R;
import com.weldemex.work.app.auroworkout.AppThreads;
import com.weldemex.work.app.auroworkout.data.WorkoutManager;
import com.weldemex.work.app.auroworkout.model.Course;
import com.weldemex.work.app.auroworkout.model.Day;
import com.weldemex.work.app.auroworkout.model.RestDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The plan tab lists the three plans with progress, refreshed on resume; a tap opens the day list. */
@RunWith(RobolectricTestRunner.class)
public class AbsPlanFragmentTest {

    @Test
    public void listsPlansWithProgressAndOpensDayList() throws Exception {
        // Plans must be loaded before Main builds its list, or it would show no rows.
        AppThreads.awaitStartup();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ListView plans = (ListView) main.findViewById(R.id.plan_lv);
        String[] titles = main.getResources().getStringArray(R.array.plan_title);
        // All three plans fit on screen, so each has a laid-out child row.
        assertEquals(3, plans.getChildCount());
        assertEquals(titles[2], text(plans.getChildAt(2), R.id.plan_title));
        assertEquals("0% done", text(plans.getChildAt(0), R.id.plan_progress_text));

        // A rest day of the first plan taken elsewhere shows on return to Main.
        Course course = WorkoutManager.getInstance(main).getCourse(0);
        // Only the first rest day is marked done, so exactly one day of the plan counts.
        for (Day day : course.getDays()) {
            if (day instanceof RestDay) {
                ((RestDay) day).setDone(true);
                break;
            }
        }
        // Pausing and resuming is what makes the list reread the progress.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Integer division: with eight days, one done gives 100 / 8 = 12, shown as "12% done".
        assertEquals((100 / course.getDays().size()) + "% done", text(plans.getChildAt(0), R.id.plan_progress_text));

        // Tapping row 1 opens the day list for plan index 1.
        plans.performItemClick(plans.getChildAt(1), 1, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PlanDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("course_index", -1));
    }

    /**
     * Reads a text from within one list row rather than the whole screen, since each row repeats
     * the same ids.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
