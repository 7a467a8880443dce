/*
 * Each test starts from a freshly built MainActivity on the profile tab, set up by openProfile,
 * then clicks one row and checks the dialog, preference or intent that follows. Rows that open a
 * screen go through open, which asserts the intent's target and builds that activity from the
 * intent. idle moves the main looper's clock, which is what lets the rate dialog's delayed steps
 * run without real waiting.
 */
package com.weldemex.work.app.auroworkout.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nxtech.workout.f2.R;
import com.weldemex.work.app.auroworkout.AppThreads;
import com.weldemex.work.app.auroworkout.data.PreferenceHelper;
import com.weldemex.work.app.auroworkout.data.WorkoutManager;
import com.weldemex.work.app.auroworkout.model.Action;
import com.weldemex.work.app.auroworkout.voice.settings.VoiceSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab's rows: weight, rate, share, about, voice and the test screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRowsTest {
    /**
     * This field is rebuilt before every test by openProfile.
     */
    private MainActivity main;

    @Before
    public void openProfile() throws Exception {
        AppThreads.awaitStartup();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.profile_button).performClick();
        // idle(0) runs the tasks already due without moving the clock, enough for the tab switch
        // to commit.
        idle(0);
    }

    @Test
    public void weightDialogValidatesAndSaves() {
        main.findViewById(R.id.weight_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.input_weight);
        // 25 is below the accepted range, so the tip shows and save stops taking clicks.
        input.setText("25");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.weight_tip).getVisibility());
        assertFalse(dialog.findViewById(R.id.save).isClickable());
        input.setText("72.35");
        // The input keeps one digit after the point by cutting the rest, so 72.35 becomes 72.3,
        // not 72.4.
        assertEquals("72.3", input.getText().toString());
        dialog.findViewById(R.id.female_button).performClick();
        dialog.findViewById(R.id.save).performClick();
        assertEquals(72.3f, PreferenceHelper.getInstance(main).getFloat("weight", 0f), 0.001f);
        // The row label shows the saved weight with one decimal and a " kg" suffix.
        assertEquals("72.3 kg", text(main, R.id.weight));
        assertEquals(main.getString(R.string.female), text(main, R.id.gender));
    }

    @Test
    public void rateFourStarsThanksFiveStarsOpensStore() {
        main.findViewById(R.id.rate_layout).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        // The stars start disabled; the test moves the clock 2.1 s before clicking one.
        assertFalse(rate.findViewById(R.id.star_four).isEnabled());
        idle(2100);
        rate.findViewById(R.id.star_four).performClick();
        idle(1000);
        // Four stars lead, 1 s later, to a dialog with an OK button and leave the rated flag
        // unset.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ok_button) != null);
        assertFalse(PreferenceHelper.getInstance(main).isRated());

        main.findViewById(R.id.rate_layout).performClick();
        idle(2100);
        ShadowDialog.getLatestDialog().findViewById(R.id.star_five).performClick();
        idle(1000);
        // Five stars instead open the store page for this package and set the rated flag.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), store.getDataString());
        assertTrue(PreferenceHelper.getInstance(main).isRated());
    }

    @Test
    public void shareSendsTextWithStoreLink() {
        main.findViewById(R.id.share_layout).performClick();
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + main.getPackageName()));
    }

    @Test
    public void aboutShowsVersionAndBackCloses() {
        AboutActivity about = open(R.id.about_layout, AboutActivity.class);
        // The version label is compared with a fixed string, so it must change together with the
        // app's version text.
        assertEquals("v.1.0", text(about, R.id.about_version));
        about.findViewById(R.id.back_image).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void voiceScreenSwitchesTheExerciseVoiceSetting() {
        VoiceActivity voice = open(R.id.voice_layout, VoiceActivity.class);
        // VoiceSettings is static state and starts enabled here. One click on the switch turns it
        // off.
        assertTrue(VoiceSettings.isVoiceEnabled());
        voice.findViewById(R.id.voice_switch).performClick();
        assertFalse(VoiceSettings.isVoiceEnabled());
        voice.findViewById(R.id.voice_back).performClick();
        assertTrue(voice.isFinishing());
    }

    @Test
    public void testScreensShowPlanDaysAndEveryAction() {
        TestActivity days = open(R.id.test_layout, TestActivity.class);
        int total = 0;
        for (int i = 0; i < 3; i++) {
            // The day list has one row per day across the first three plans, so its length is the
            // sum of their day counts.
            total += WorkoutManager.getInstance(main).getCourse(i).getDayCount();
        }
        ListView list = findList(days);
        assertEquals(total, list.getAdapter().getCount());
        String plan1 = main.getResources().getStringArray(R.array.plan_title)[0];
        Action first = WorkoutManager.getInstance(main).getAction(0, 0, 0);
        // The first row starts with plan 1's title and names the first action of its first day.
        assertTrue(((String) list.getAdapter().getItem(0)).startsWith(plan1));
        assertTrue(((String) list.getAdapter().getItem(0)).contains(main.getString(first.getNameResId())));

        TestActionActivity actions = open(R.id.test_action_layout, TestActionActivity.class);
        ListView actionList = findList(actions);
        // The action test list holds 70 rows. Rows are numbered from "1. ", and the first shows
        // the name of action code "1&1t".
        assertEquals(70, actionList.getAdapter().getCount());
        View row = actionList.getChildAt(0);
        assertEquals("1. " + main.getString(new Action("1&1t").getNameResId()), text(row, R.id.test_action_name));
    }

    private <T extends Activity> T open(int rowId, Class<T> screen) {
        main.findViewById(rowId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the recorded intent so it receives the same extras the app
        // sent.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static ListView findList(Activity activity) {
        idle(0);
        // These screens have no list id, so the ListView is taken as the first child of the
        // content frame.
        return (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void idle(long ms) {
        // idleFor moves the looper clock forward by ms and runs every task that falls due on the
        // way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Activity activity, int id) {
        // Searching from the decor view finds views anywhere in the window.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
