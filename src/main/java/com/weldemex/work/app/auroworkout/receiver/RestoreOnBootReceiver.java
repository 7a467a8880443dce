/*
 * Reschedules stored reminders when this receiver is triggered: it parses the saved reminder
 * configuration through ReminderManager and sets an alarm again for each reminder marked open,
 * skipping the rest.
 */
package com.weldemex.work.app.auroworkout.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.weldemex.work.app.auroworkout.model.Reminder;
import com.weldemex.work.app.auroworkout.data.PreferenceHelper;
import com.weldemex.work.app.auroworkout.display.ReminderManager;

import java.util.ArrayList;

public class RestoreOnBootReceiver extends BroadcastReceiver {
    private static final String TAG = RestoreOnBootReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "RESTORE ALARM...");
        ReminderManager reminderManager = ReminderManager.getInstance();
        // The configuration is read from PreferenceHelper under "reminder_config", with an empty
        // default when nothing has been saved.
        ArrayList<Reminder> reminders = reminderManager.parseReminders(PreferenceHelper.getInstance(context).getString("reminder_config", ""));
        // Each switched-on reminder is rescheduled under its time of day in minutes, the same
        // alarm id the profile uses.
        for (int i = 0; i < reminders.size(); i++) {
            if (reminders.get(i).isOpen()) {
                reminderManager.setAlarm(context, reminders.get(i), reminders.get(i).minutesOfDay());
            }
        }
    }

}
