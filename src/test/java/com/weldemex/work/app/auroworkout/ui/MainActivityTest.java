/*
 * Builds MainActivity and walks the back-press path. From the profile tab, back returns to the
 * plan tab and re-checks its radio button. On the plan tab, back shows an exit dialog whose cancel
 * keeps the activity and whose exit finishes it. Fragment changes land on the main looper, so each
 * click is followed by an idle before the fragment in content_layout is read.
 */
package com.weldemex.work.app.auroworkout.ui;

import android.app.Dialog;
import android.os.Looper;
import android.widget.RadioButton;

import com.nxtech.workout.f2.R;
import com.weldemex.work.app.auroworkout.AppThreads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tabs, back from profile to plans, and the exit dialog on the plan tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void backReturnsToPlansThenExitDialogCancelsOrCloses() throws Exception {
        AppThreads.awaitStartup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(current(main) instanceof AbsPlanFragment);

        main.findViewById(R.id.profile_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(main) instanceof ProfileFragment);

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(main) instanceof AbsPlanFragment);
        assertTrue(((RadioButton) main.findViewById(R.id.abs_plan_button)).isChecked());

        main.onBackPressed();
        // Each back press on the plan tab shows a new dialog, so the latest one is fetched again
        // for the exit click.
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertTrue(main.isFinishing());
    }

    private static Object current(MainActivity main) {
        // The fragment currently shown in content_layout tells which tab is active.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_layout);
    }
}
