package com.weldemex.work.app.auroworkout.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.nxtech.workout.f2.R;
import com.weldemex.work.app.auroworkout.AppThreads;
import com.weldemex.work.app.auroworkout.data.PreferenceHelper;
import com.weldemex.work.app.auroworkout.ui.ActionActivity;
import com.weldemex.work.app.auroworkout.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        AppThreads.awaitStartup();
        app = RuntimeEnvironment.getApplication();
    }

    /** Alarms of the reminder with this alarm id (-1 is the default 20:00 reminder). */
    private List<ScheduledAlarm> alarms(int requestCode) {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if ((app.getPackageName() + ".remind_action" + requestCode).equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                found.add(a);
            }
        }
        return found;
    }

    private MainActivity profile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.profile_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void reminderAddedInProfileSchedulesOneWeeklyAlarmPerChosenDay() {
        profile().findViewById(R.id.add_reminder).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        for (int box : new int[]{R.id.sun_cb, R.id.tue_cb, R.id.wed_cb, R.id.fri_cb, R.id.sat_cb}) {
            dialog.findViewById(box).performClick();
        }
        dialog.findViewById(R.id.save).performClick();

        List<ScheduledAlarm> alarms = alarms(1);
        assertEquals(2, alarms.size());
        for (ScheduledAlarm a : alarms) {
            assertEquals(AlarmManager.INTERVAL_DAY * 7, a.interval);
        }
        String saved = PreferenceHelper.getInstance(app).getString("reminder_config", "");
        assertTrue(saved, saved.contains("[\"Mon\",\"Thu\"]"));
    }

    @Test
    public void dailyNotificationSwitchOffCancelsDefaultReminderAndIsRemembered() {
        MainActivity main = profile();
        assertEquals(7, alarms(-1).size());
        CheckBox box = main.findViewById(R.id.notification_check);
        box.setPressed(true);
        box.performClick();

        assertEquals(0, alarms(-1).size());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, alarms(-1).size());
    }

    @Test
    public void firedAlarmPostsNotificationThatOpensTheSavedTrainingPoint() {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(alarms(-1).get(0));
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("remind_action", tap.getAction());
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        PreferenceHelper.getInstance(app).putString("training", "0,0,1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ActionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("action_index", -1));
    }

    @Test
    public void bootCompletedSchedulesTheSavedRemindersAgain() {
        PreferenceHelper.getInstance(app).putString("reminder_config",
                "[{\"hour\":\"07\",\"minute\":\"30\",\"pmam\":\"AM\",\"isOpen\":true,\"reminddates\":[\"Tue\",\"Sat\"]}]");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, alarms(0).size());
    }
}
