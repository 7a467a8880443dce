/*
 * Opens the profile tab in MainActivity and follows the language row's intent into a separately
 * built LanguageActivity. It picks the list's second row, then resumes Main and compares the plan
 * tab's label with abs_plan resolved under a Spanish configuration. Robolectric only records
 * started intents, so the test builds the next activity from getNextStartedActivity itself.
 */
package com.weldemex.work.app.auroworkout.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;

import com.nxtech.workout.f2.R;
import com.weldemex.work.app.auroworkout.AppThreads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing Español in the language list shows Spanish tab labels on return to Main. */
@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    @Test
    public void choosingSpanishRelabelsMainTabs() throws Exception {
        AppThreads.awaitStartup();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.profile_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.language_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Main is paused while the language list is in front, so the resume that follows plays the
        // return to Main.
        controller.pause();

        LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class, intent).setup().get();
        ListView list = (ListView) languages.findViewById(R.id.languagelist);
        // Idling lets the list lay out its rows; getChildAt(1) would return null before that.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is taken to be Español. Choosing it is expected to finish the language
        // screen.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(languages.isFinishing());

        controller.resume();
        Configuration es = new Configuration(main.getResources().getConfiguration());
        es.setLocale(new Locale("es"));
        String spanish = main.createConfigurationContext(es).getString(R.string.abs_plan);
        // This check keeps the test from passing trivially: if the Spanish and English strings
        // were the same, the label assertion below would prove nothing.
        assertNotEquals("Plans must be translated", spanish, main.createConfigurationContext(
                withLocale(es, Locale.ENGLISH)).getString(R.string.abs_plan));
        assertEquals(spanish, ((RadioButton) main.findViewById(R.id.abs_plan_button)).getText().toString());
    }

    private static Configuration withLocale(Configuration base, Locale locale) {
        // The base configuration is copied, so es itself keeps its Spanish locale.
        Configuration c = new Configuration(base);
        c.setLocale(locale);
        return c;
    }
}
