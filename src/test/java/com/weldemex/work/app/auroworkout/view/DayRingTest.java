/*
 * Logs one completed action of plan 1, day 1 through WorkoutManager, opens that plan's day list
 * and draws the first row's progress ring into a bitmap. It then samples two points on the ring.
 * Native graphics mode is what gives the bitmap real pixels to read.
 */
package com.weldemex.work.app.auroworkout.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ListView;

import com.nxtech.workout.f2.R;
import com.weldemex.work.app.auroworkout.AppThreads;
import com.weldemex.work.app.auroworkout.WorkoutApplication;
import com.weldemex.work.app.auroworkout.data.WorkoutManager;
import com.weldemex.work.app.auroworkout.ui.PlanDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A started day's ring in the day list is orange up to its progress (1 of 4 actions). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DayRingTest {

    @Test
    public void startedDayShowsItsProgressInOrange() throws Exception {
        AppThreads.awaitStartup();
        WorkoutManager manager = WorkoutManager.getInstance(WorkoutApplication.getInstance());
        // Logging one of day 1's four actions gives a progress of one quarter.
        manager.logCompletedAction(manager.getAction(0, 0, 0), 0, 0, 0);
        PlanDetailActivity list = Robolectric.buildActivity(PlanDetailActivity.class,
                new Intent().putExtra("course_index", 0)).setup().get();
        CustomCircleProgressBar ring = ((ListView) list.findViewById(R.id.courses_lv)).getChildAt(0)
                .findViewById(R.id.progress_bar);
        Bitmap drawn = Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(drawn));
        // r is the radius the ring is sampled at, six fourteenths of the width; for example, a
        // width of 140 gives r = 60 and c = 70. d = r·0.707 is r·cos 45°, about 42 here, so (c+d,
        // c−d) sits on the ring at the upper-right diagonal.
        float r = ring.getWidth() * 6 / 14f;
        int c = ring.getWidth() / 2;
        int d = (int) (r * 0.707f);
        // The arc starts at the top and runs clockwise: a quarter covers the upper right.
        assertEquals(0xFFFFA008, drawn.getPixel(c + d, c - d));
        // The lower-left diagonal is outside a quarter arc, so it must be mostly transparent:
        // alpha below half.
        assertTrue(Color.alpha(drawn.getPixel(c - d, c + d)) < 0x80);
    }
}
