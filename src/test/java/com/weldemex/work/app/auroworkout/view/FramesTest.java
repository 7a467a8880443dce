/*
 * Opens plan 1, day 1's action list and, from its first page, the detail screen. It checks that
 * each screen's action image moves through at least three distinct frames. pixel samples the shown
 * bitmap at positions given in hundredths, and framesShown collects the distinct pairs of samples
 * over 4 s of looper time. Native graphics mode makes the bitmaps hold real pixels.
 */
package com.weldemex.work.app.auroworkout.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nxtech.workout.f2.R;
import com.weldemex.work.app.auroworkout.AppThreads;
import com.weldemex.work.app.auroworkout.ui.ActionActivity;
import com.weldemex.work.app.auroworkout.ui.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The action frames play in the screens that show an action. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramesTest {

    /** The colour the view shows at (x, y) in hundredths of its image, 0 with no image yet. */
    static int pixel(ImageView view, int x, int y) {
        Drawable d = view.getDrawable();
        // With no bitmap yet, the sample is 0, which framesShown later drops.
        if (!(d instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // Positions scale with the bitmap; for example, a 200×100 bitmap sampled at (50, 23) reads
        // pixel (100, 23).
        return b.getPixel(b.getWidth() * x / 100, b.getHeight() * y / 100);
    }

    /** The frames the view showed over 4 s, told apart by two of the four disc places. */
    static Set<String> framesShown(ImageView view) throws Exception {
        Set<String> seen = new HashSet<>();
        // The loop runs 80 steps of 50 ms, 4 s on the looper clock. The 20 ms sleeps also let
        // about 1.6 s of real time pass.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            seen.add(pixel(view, 50, 23) + "," + pixel(view, 77, 50));
        }
        // The no-image pair is removed so an empty view is not counted as a frame.
        seen.remove("0,0");
        return seen;
    }

    private static ActionActivity openDay() throws Exception {
        AppThreads.awaitStartup();
        Intent intent = new Intent().putExtra("course_index", 0).putExtra("day_index", 0);
        return Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
    }

    @Test
    public void actionListPlaysFrames() throws Exception {
        ViewGroup page = (ViewGroup) ((ViewPager) openDay().findViewById(R.id.viewpager)).getChildAt(0);
        assertTrue(framesShown((ImageView) page.findViewById(R.id.action_image)).size() >= 3);
    }

    @Test
    public void detailScreenPlaysFrames() throws Exception {
        ActionActivity list = openDay();
        ViewGroup page = (ViewGroup) ((ViewPager) list.findViewById(R.id.viewpager)).getChildAt(0);
        page.findViewById(R.id.instruction_btn).performClick();
        // The detail screen is built from the intent the instruction button sent.
        Intent next = shadowOf(list).getNextStartedActivity();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, next).setup().get();
        assertTrue(framesShown((ImageView) detail.findViewById(R.id.exercise_image)).size() >= 3);
    }
}
