/*
 * Types weight strings into SetInformationActivity's input and checks how the text is rewritten,
 * when the tip shows and whether save takes clicks. It then saves and checks the stored weight and
 * gender and the start of MainActivity. A second instance checks that back stores the defaults
 * instead of the input.
 */
package com.weldemex.work.app.auroworkout.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.nxtech.workout.f2.R;
import com.weldemex.work.app.auroworkout.AppThreads;
import com.weldemex.work.app.auroworkout.data.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-launch weight and gender screen. */
@RunWith(RobolectricTestRunner.class)
public class SetInformationActivityTest {

    @Test
    public void inputRulesSaveAndBack() throws Exception {
        AppThreads.awaitStartup();
        SetInformationActivity screen = Robolectric.buildActivity(SetInformationActivity.class).setup().get();
        EditText input = (EditText) screen.findViewById(R.id.input_weight);
        View save = screen.findViewById(R.id.save);

        input.setText(".");
        // A lone point gets a leading zero, so "." becomes "0.".
        assertEquals("0.", input.getText().toString());
        input.setText("05");
        // A leading zero cannot be followed by another digit, so "05" is cut back to "0".
        assertEquals("0", input.getText().toString());
        input.setText("250");
        // 250 is above the accepted range: the tip shows and save is not clickable.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tip).getVisibility());
        assertFalse(save.isClickable());
        input.setText("");
        // An empty field also leaves save unclickable.
        assertFalse(save.isClickable());

        input.setText("80.75");
        // The second decimal is cut, so 80.75 becomes 80.7, and save becomes clickable.
        assertEquals("80.7", input.getText().toString());
        assertTrue(save.isClickable());
        screen.findViewById(R.id.female_button).performClick();
        save.performClick();
        assertEquals(80.7f, PreferenceHelper.getInstance(screen).getFloat("weight", 0f), 0.001f);
        // Gender is stored as the lowercase word.
        assertEquals("female", PreferenceHelper.getInstance(screen).getString("gender", ""));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // Back instead of save stores 60 / male whatever was entered.
        screen = Robolectric.buildActivity(SetInformationActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.input_weight)).setText("90");
        // Back stores 60 and "male" even though 90 was typed.
        screen.onBackPressed();
        assertEquals(60f, PreferenceHelper.getInstance(screen).getFloat("weight", 0f), 0.001f);
        assertEquals("male", PreferenceHelper.getInstance(screen).getString("gender", ""));
    }
}
