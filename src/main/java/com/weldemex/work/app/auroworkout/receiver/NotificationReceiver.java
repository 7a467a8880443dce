package com.weldemex.work.app.auroworkout.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.weldemex.work.app.auroworkout.data.DebugConfig;
import com.weldemex.work.app.auroworkout.display.ReminderManager;

public class NotificationReceiver extends BroadcastReceiver {
    private static final String TAG = NotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "received action:" + action);
        }
        // Null or empty actions are dropped before any extra is read.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        String reminderExtra = intent.getStringExtra("reminder_extra");
        // This matches any action that contains the package-scoped suffix, not only an exact
        // match. reminderExtra is null when the extra is absent.
        if (action.contains(context.getPackageName() + ".remind_action")) {
            ReminderManager.getInstance().showReminder(context, reminderExtra);
        }
    }
}
