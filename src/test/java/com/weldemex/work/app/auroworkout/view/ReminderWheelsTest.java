/*
 * Opens the reminder dialog from the profile tab and drags its three LoopView wheels by fractions
 * of a row with synthetic touch events. It checks that the JSON saved under reminder_config holds
 * the hour, minute and AM/PM the wheels settled on. Expected values are worked out from the
 * starting selections, so the test holds for any default time.
 */
package com.weldemex.work.app.auroworkout.view;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import com.nxtech.workout.f2.R;
import com.weldemex.work.app.auroworkout.AppThreads;
import com.weldemex.work.app.auroworkout.data.PreferenceHelper;
import com.weldemex.work.app.auroworkout.ui.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The reminder dialog saves the hour, minute and AM/PM its wheels were dragged to. */
@RunWith(RobolectricTestRunner.class)
public class ReminderWheelsTest {

    @Test
    public void savedReminderHasTheTimeScrolledTo() throws Exception {
        AppThreads.awaitStartup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.profile_button)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.add_reminder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LoopView hour = dialog.findViewById(R.id.hour_loopview);
        LoopView minute = dialog.findViewById(R.id.minute_loopview);
        LoopView amPm = dialog.findViewById(R.id.pmam_loopview);
        int h = hour.getSelectedItem(), m = minute.getSelectedItem(), pm = amPm.getSelectedItem();

        // Drags settle on the nearest row. Up 3.3 rows gives +3 hours. Down 1.8 gives −2 minutes,
        // written as +58 mod 60. 1.4 rows toward the other value flips AM/PM.
        drag(hour, 3.3f);
        drag(minute, -1.8f);
        drag(amPm, pm == 0 ? 1.4f : -1.4f);
        dialog.findViewById(R.id.save).performClick();

        JSONObject saved = new JSONArray(PreferenceHelper.getInstance(main).getString("reminder_config", "")).getJSONObject(0);
        // The hour wraps at 24 and is zero-padded; for example, h = 22 gives "01".
        assertEquals(String.format("%02d", (h + 3) % 24), saved.getString("hour"));
        assertEquals(String.format("%02d", (m + 58) % 60), saved.getString("minute"));
        assertEquals(pm == 0 ? "PM" : "AM", saved.getString("pmam"));
    }

    /** Drags the wheel up by the given rows (40 dp each), holds still, lets go and lets it settle. */
    private static void drag(View wheel, float rows) {
        // Rows are turned into pixels at 40 dp each; for example, 3.3 rows at density 1 is 132 px.
        float dy = rows * 40 * wheel.getResources().getDisplayMetrics().density;
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            // The finger reaches the full distance in ten 100 ms steps, then sends ten more moves
            // at the same y. The wheel sees no speed on release, so it settles rather than flings.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - dy * Math.min(i, 10) / 10, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, x, y - dy, 0));
        // Three seconds of looper time let the wheel finish settling before the next drag or the
        // save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
