package com.weldemex.work.app.auroworkout.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.weldemex.work.app.auroworkout.model.Reminder;
import com.weldemex.work.app.auroworkout.data.PreferenceHelper;
import com.weldemex.work.app.auroworkout.display.ReminderManager2;

import java.util.ArrayList;

public class RestoreOnBootReceiver extends BroadcastReceiver {
    private static final String TAG = RestoreOnBootReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "RESTORE ALARM...");
        ReminderManager2 reminderManager = ReminderManager2.getInstance();
        ArrayList<Reminder> reminders = reminderManager.parseReminders(PreferenceHelper.getInstance(context).getString("reminder_config", ""));
        // Each stored reminder is rescheduled with its position in the parsed list as the index.
        // Reordering the saved config changes which index each reminder gets.
        for (int i = 0; i < reminders.size(); i++) {
            reminderManager.setAlarm(context, reminders.get(i), i);
        }
    }

}
