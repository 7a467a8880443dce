/*
 * Drives the reminder features through the profile screen and checks the alarms Robolectric
 * records. Custom reminders are added by setting a dialog's hour and minute wheels and unticking
 * weekdays. The default daily reminder is toggled by its checkbox. A boot broadcast must
 * reschedule only the enabled reminders, and a fired alarm must post a notification whose tap
 * reopens MainActivity at the saved training point. Alarms are told apart by their pending
 * intents' actions.
 */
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
import android.widget.ListView;

import com.nxtech.workout.f2.R;
import com.weldemex.work.app.auroworkout.AppThreads;
import com.weldemex.work.app.auroworkout.data.PreferenceHelper;
import com.weldemex.work.app.auroworkout.ui.ActionActivity;
import com.weldemex.work.app.auroworkout.ui.MainActivity;
import com.weldemex.work.app.auroworkout.view.LoopView;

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
    /**
     * The application context created for each test.
     */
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
            // Each alarm's pending intent is matched on its action: the package name,
            // ".remind_action" and the id, such as ".remind_action450".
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

    /** Adds a reminder at hour:minute through the profile's dialog, unticking the given weekdays. */
    private void addReminder(MainActivity main, int hour, int minute, int... untick) {
        main.findViewById(R.id.add_reminder).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((LoopView) dialog.findViewById(R.id.hour_loopview)).setCurrentPosition(hour);
        ((LoopView) dialog.findViewById(R.id.minute_loopview)).setCurrentPosition(minute);
        for (int box : untick) {
            dialog.findViewById(box).performClick();
        }
        // Saving schedules one weekly repeating alarm per ticked day.
        dialog.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each reminder keeps its own weekly alarms (id: minute of the day). */
    @Test
    public void remindersKeepTheirOwnAlarmsThroughSwitchBootAndDelete() {
        MainActivity main = profile();
        // 7:30 is minute 450 of the day; Mon, Wed and Fri stay ticked, so there are three alarms.
        addReminder(main, 7, 30, R.id.sun_cb, R.id.tue_cb, R.id.thu_cb, R.id.sat_cb);
        // 18:45 is minute 1125; Wed and Sat stay ticked, so there are two alarms.
        addReminder(main, 18, 45, R.id.sun_cb, R.id.mon_cb, R.id.tue_cb, R.id.thu_cb, R.id.fri_cb);
        assertEquals(3, alarms(450).size());
        assertEquals(2, alarms(1125).size());
        assertEquals(AlarmManager.INTERVAL_DAY * 7, alarms(450).get(0).interval);
        String saved = PreferenceHelper.getInstance(app).getString("reminder_config", "");
        // The saved configuration lists the kept weekday names, here Mon, Wed and Fri.
        assertTrue(saved, saved.contains("[\"Mon\",\"Wed\",\"Fri\"]"));

        ListView rows = main.findViewById(R.id.reminder_lv);
        CheckBox morning = rows.getChildAt(0).findViewById(R.id.remind_item_cb);
        // Marked pressed before the click, as a user's tap would be, so the checkbox reacts as to
        // a real tap.
        morning.setPressed(true);
        morning.performClick();
        // Switching one reminder off cancels only its own alarms.
        assertEquals(0, alarms(450).size());
        assertEquals(2, alarms(1125).size());

        AlarmManager am = app.getSystemService(AlarmManager.class);
        // Every alarm is cancelled first, so whatever exists afterwards was set by the boot
        // handling alone.
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            am.cancel(a.operation);
        }
        // The boot broadcast restores only the reminder that is still switched on.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, alarms(450).size());
        assertEquals(2, alarms(1125).size());

        rows.getChildAt(1).findViewById(R.id.delete).performClick();
        // Deleting asks for confirmation; the reminder's alarms go only after OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(0, alarms(1125).size());
    }

    @Test
    public void dailyNotificationSwitchOffCancelsDefaultReminderAndIsRemembered() {
        MainActivity main = profile();
        // The default reminder has one weekly alarm for each of the seven weekdays.
        assertEquals(7, alarms(-1).size());
        CheckBox box = main.findViewById(R.id.notification_check);
        box.setPressed(true);
        box.performClick();

        assertEquals(0, alarms(-1).size());
        // Setting up Main again does not reschedule, so the switched-off state has been saved.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, alarms(-1).size());
    }

    @Test
    public void firedAlarmPostsNotificationThatOpensTheSavedTrainingPoint() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Firing the first default alarm runs its receiver, which posts the notification.
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(alarms(-1).get(0));
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        // The notification opens MainActivity with the action "remind_action".
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("remind_action", tap.getAction());
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        PreferenceHelper.getInstance(app).putString("training", "0,0,1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        // The jump to the saved point is posted, so the looper is run forward 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ActionActivity.class.getName(), opened.getComponent().getClassName());
        // Saved point "0,0,1" opens action index 1.
        assertEquals(1, opened.getIntExtra("action_index", -1));
    }
}
