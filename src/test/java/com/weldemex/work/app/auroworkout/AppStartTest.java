/*
 * Launches SplashActivity twice in one run under the real application, each time advancing the
 * main looper past the splash delay and then following the intent it fired into the next activity.
 * That activity is set up with the same intent, and its visible texts are printed. The two
 * launches share the preferences and alarms the first one leaves behind. That is why the first
 * launch must land on SetInformationActivity and the second on MainActivity.
 * AppThreads.awaitStartup runs first so that nothing reads the plans before the application's own
 * threads have loaded them.
 */
package com.weldemex.work.app.auroworkout;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldemex.work.app.auroworkout.data.PreferenceHelper;
import com.weldemex.work.app.auroworkout.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the app the way Android does (its real WorkoutApplication,
 * then SplashActivity), lets the splash's 2 s pass and prints the screen that opens and what it
 * shows, on a fresh install and on the next launch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WorkoutApplication.class)
public class AppStartTest {

    @Test
    public void launch() throws Exception {
        AppThreads.awaitStartup();
        // Indexed by launch order: index 0 is checked after "first launch", index 1 after "next
        // launch".
        String[] expected = {"SetInformationActivity", "MainActivity"};
        for (String launch : new String[] {"first launch", "next launch"}) {
            // setup() drives the splash through create, start and resume, so its delayed jump is
            // posted before the looper is advanced.
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Advances the paused main looper clock by the splash's 2 s, which runs the posted
            // jump to the next screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Takes the intent the splash started; Robolectric records it instead of opening a
            // screen, so the test builds that screen itself.
            Intent next = shadowOf(splash).getNextStartedActivity();
            // The class is looked up by the component name, and the screen is built with the same
            // intent so it sees the splash's extras.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            // Gives the new screen half a second of main-looper time so any posted UI updates are
            // shown before its texts are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            StringBuilder shown = new StringBuilder();
            collectTexts(screen.getWindow().getDecorView(), shown);
            System.out.println(launch + ": SplashActivity -> " + screen.getClass().getSimpleName()
                    + "\n  shows: " + shown);
            // The first launch stores the profile defaults, so the second launch skips the
            // information screen.
            assertEquals(expected[launch.startsWith("first") ? 0 : 1], screen.getClass().getSimpleName());
            if (launch.startsWith("first")) {
                // The first launch stores the defaults and schedules the daily 20:00 reminder.
                PreferenceHelper prefs = PreferenceHelper.getInstance(screen);
                assertEquals(60f, prefs.getFloat("weight", 0f), 0f);
                assertEquals("male", prefs.getString("gender", ""));
                AlarmManager alarms = (AlarmManager) screen.getSystemService(Context.ALARM_SERVICE);
                // Only checks that some alarm exists; the reminder's time is not compared here.
                assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());
            }
        }
    }

    /**
     * Walks the view tree depth first and appends each visible non-empty TextView text as "[text]
     * ", in layout order.
     */
    private static void collectTexts(View view, StringBuilder out) {
        // An invisible or gone group stops the walk, so none of its children are listed, even ones
        // marked visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons extend TextView, so their labels are collected too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
