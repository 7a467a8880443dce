/*
 * Checks, through Robolectric's captured log, that the pause screen's ad slot asks each ad type in
 * turn and then gives up. With no fill anywhere the slot stays empty, and the screen still closes
 * through its go button. A second check confirms that a navigation tap reaches the analytics log
 * tag. Each test clears the log after startup, so only messages from its own actions are read.
 */
package com.weldemex.work.app.auroworkout.adconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.nxtech.workout.f2.R;
import com.weldemex.work.app.auroworkout.AppThreads;
import com.weldemex.work.app.auroworkout.data.DebugConfig;
import com.weldemex.work.app.auroworkout.ui.MainActivity;
import com.weldemex.work.app.auroworkout.ui.SuspendActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdSlotTest {

    @Before
    public void setUp() throws Exception {
        // Startup logging is dropped here; otherwise the first AdLoader message would not be the
        // pause screen's request.
        AppThreads.awaitStartup();
        ShadowLog.clear();
    }

    /**
     * Returns the messages for one tag in the order they were logged, without their priority or
     * throwable.
     */
    private static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void pauseScreenAdSlotWalksTheAdOrderAndStaysEmpty() {
        // The debug switch only makes AdLoader and the screen log what they do.
        DebugConfig.DEBUG = true;
        try {
            // Building the screen starts its ad request for ad key 1.
            SuspendActivity pause = Robolectric.buildActivity(SuspendActivity.class).setup().get();
            // Runs the queued main-looper callbacks, which carry each failure on to the next ad
            // type.
            shadowOf(Looper.getMainLooper()).idle();

            List<String> loader = log("AdLoader");
            assertEquals("requestAdWithReserved =====adkey:1,type:20", loader.get(0));
            assertTrue(loader.contains("requestAdWithReserved =====adkey:1,type:30"));
            assertTrue(loader.contains("MOPUB ERROR CODE: NO_FILL"));
            // No fill anywhere: the walk goes through the whole order once and stops.
            List<String> requests = new ArrayList<>();
            for (String message : loader) {
                if (message.startsWith("requestAdWithReserved")) {
                    // The last two characters hold the type, so "requestAdWithReserved
                    // =====adkey:1,type:20" yields "20".
                    requests.add(message.substring(message.length() - 2));
                }
            }
            // Exactly four requests in this order, with no repeat, shows the walk ends after the
            // last type fails.
            assertEquals(Arrays.asList("20", "30", "40", "50"), requests);
            assertTrue(log("SuspendActivity").contains("onAdLoadedError adkey:1"));
            // The failed load leaves no ad view in the slot.
            assertEquals(0, ((ViewGroup) pause.findViewById(R.id.rest_ad_layout)).getChildCount());

            // The go button ends the pause with result code 99 and finishes the screen.
            pause.findViewById(R.id.go_image).performClick();
            assertEquals(99, shadowOf(pause).getResultCode());
            assertTrue(pause.isFinishing());
        } finally {
            // The flag is static, so it is turned back off even when an assertion fails; otherwise
            // later tests would log too.
            DebugConfig.DEBUG = false;
        }
    }

    @Test
    public void screenEventsReachTheAnalyticsLog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.profile_button).performClick();

        // The message carries the event name and a running count of 1 for this single click.
        assertTrue(log("FirebaseAnalytics").contains("navbar_profile_click times=1"));
    }
}
