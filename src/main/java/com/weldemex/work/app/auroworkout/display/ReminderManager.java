/*
 * Handles workout reminders from storage to notification. parseReminders and toJson turn a list of
 * Reminder objects into a JSON string and back. setAlarm and cancelAlarm add or remove one
 * reminder's weekly AlarmManager alarms, which arrive as broadcasts at NotificationReceiver, and
 * showReminder posts the notification. Each alarm's PendingIntent is keyed by an action holding
 * the caller's requestCode and by a request code equal to the weekday ordinal. cancelAlarm
 * therefore needs the same weekdays and requestCode that setAlarm was given. A separate one-shot
 * alarm with its own action serves the healthy alarm.
 */
package com.weldemex.work.app.auroworkout.display;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.weldemex.work.app.auroworkout.data.DebugConfig;
import com.weldemex.work.app.auroworkout.model.Reminder;
import com.weldemex.work.app.auroworkout.receiver.NotificationReceiver;
import com.weldemex.work.app.auroworkout.ui.MainActivity;
import com.nxtech.workout.f2.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts reminders to and from JSON and schedules a weekly repeating alarm per selected weekday.
 */
public class ReminderManager {

    private static final String TAG = "ReminderManager";
    /**
     * Created on the first getInstance call. It holds no state, so one instance serves every
     * caller.
     */
    private static ReminderManager instance;

    private ReminderManager() {

    }

    public static ReminderManager getInstance() {
        if (instance == null) {
            instance = new ReminderManager();
        }

        return instance;
    }

    /**
     * Input that does not parse gives an empty list. If an exception occurs partway, the entries
     * built so far are returned unsorted. Each entry must carry a "reminddates" array, because its
     * length is read directly.
     */
    public ArrayList<Reminder> parseReminders(String source) {
        // This list is returned even on failure, so callers get an empty or partial list, never
        // null.
        final ArrayList<Reminder> reminders = new ArrayList<Reminder>();

        try {
            JSONArray reminderJSONArray = new JSONArray(source);

            for (int i = 0; i < reminderJSONArray.length(); i++) {
                // The cast throws ClassCastException for an element that is not an object. Only
                // JSONException is caught below, so that exception reaches the caller.
                JSONObject reminderJSONObject = ((JSONObject) reminderJSONArray.get(i));

                Reminder remind = new Reminder();
                // A missing hour or minute is not rejected here. setAlarm parses both as integers
                // later and would fail on such an entry.
                remind.setHour(reminderJSONObject.optString("hour"));
                remind.setMinute(reminderJSONObject.optString("minute"));
                remind.setPmAm(reminderJSONObject.optString("pmam"));
                remind.setOpen(reminderJSONObject.optBoolean("isOpen"));

                JSONArray reminderDatesJSONArray = reminderJSONObject.optJSONArray("reminddates");
                ArrayList<Reminder.Weekday> reminddates = new ArrayList<Reminder.Weekday>();
                for (int j = 0; j < reminderDatesJSONArray.length(); j++) {
                    String dateString = reminderDatesJSONArray.getString(j);
                    // Day names are matched case-insensitively against the Weekday constant names.
                    // Unknown names are dropped without error.
                    if (dateString.equalsIgnoreCase(Reminder.Weekday.Sun + "")) {
                        reminddates.add(Reminder.Weekday.Sun);
                    } else if (dateString.equalsIgnoreCase(Reminder.Weekday.Mon + "")) {
                        reminddates.add(Reminder.Weekday.Mon);
                    } else if (dateString.equalsIgnoreCase(Reminder.Weekday.Tue + "")) {
                        reminddates.add(Reminder.Weekday.Tue);
                    } else if (dateString.equalsIgnoreCase(Reminder.Weekday.Wed + "")) {
                        reminddates.add(Reminder.Weekday.Wed);
                    } else if (dateString.equalsIgnoreCase(Reminder.Weekday.Thu + "")) {
                        reminddates.add(Reminder.Weekday.Thu);
                    } else if (dateString.equalsIgnoreCase(Reminder.Weekday.Fri + "")) {
                        reminddates.add(Reminder.Weekday.Fri);
                    } else if (dateString.equalsIgnoreCase(Reminder.Weekday.Sat + "")) {
                        reminddates.add(Reminder.Weekday.Sat);
                    }
                }

                // A day name listed twice is added twice. setAlarm then registers the same
                // PendingIntent twice, which still leaves one alarm for that day.
                remind.setRemindDates(reminddates);

                reminders.add(remind);
            }

            // Sorting uses Reminder's compareTo, so the list order after parsing need not match
            // the JSON order.
            Collections.sort(reminders);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reminders;
    }

    /**
     * The inverse of parseReminders. Weekdays are written in their string form, which
     * parseReminders matches back to the constant.
     */
    public String toJson(ArrayList<Reminder> reminders) {
        // An empty list gives "[]", which parseReminders reads back as an empty list.
        final JSONArray remindersJSONArray = new JSONArray();

        for (int i = 0; i < reminders.size(); i++) {
            Reminder reminder = reminders.get(i);
            JSONObject jsonObject = new JSONObject();
            // The try covers one reminder at a time, so a reminder that fails to serialize is
            // dropped while the rest are still written.
            try {
                jsonObject.put("hour", reminder.getHour());
                jsonObject.put("minute", reminder.getMinute());
                jsonObject.put("pmam", reminder.getPmAm());
                jsonObject.put("isOpen", reminder.isOpen());
                ArrayList<Reminder.Weekday> reminddatesList = reminder.getRemindDates();
                JSONArray reminddatesJSONArray = new JSONArray();
                for (int j = 0; j < reminddatesList.size(); j++) {
                    reminddatesJSONArray.put(reminddatesList.get(j));
                }
                jsonObject.put("reminddates", reminddatesJSONArray);
                remindersJSONArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return remindersJSONArray.toString();
    }

    /**
     * 启动闹钟
     *
     * @param context
     */
    public void setAlarm(Context context, Reminder reminder, int requestCode) {
        // The alarm time is today's date with the reminder's hour and minute. Each selected
        // weekday then gets its own alarm that repeats every 7 days. A requestCode of -1 tags the
        // broadcast as "system_alert".
        long currentTimeMillis = System.currentTimeMillis();

        // Starting from the current time keeps today's date, and only the time of day is replaced
        // next.
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(currentTimeMillis);

        setCalendarTime(reminder, ca);

        // Always today's date, even if that time has already passed; computeNextTrigger moves each
        // weekday forward from here.
        long remindTimeInMillis = ca.getTimeInMillis();
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "remindTime:" + reminder.toString() + ",date:" + new Date(remindTimeInMillis).toString());
        }

        // Calendar numbers Sunday 1 through Saturday 7. Subtracting one gives 0–6, which is
        // compared with Weekday.ordinal(), so Weekday must be declared Sun first.
        int today = ca.get(Calendar.DAY_OF_WEEK) - 1;

        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NotificationReceiver.class);
        // -1 is the code scheduleDefaultReminder uses, and every other code is tagged as a user
        // reminder.
        if (requestCode == -1) {
            intent.putExtra("reminder_extra", "system_alert");
        } else {
            intent.putExtra("reminder_extra", "normal_alert");
        }
        // The action carries requestCode, so each reminder's PendingIntents differ from another
        // reminder's. Within a reminder the weekday ordinal is the request code. Scheduling again
        // with the same pair replaces the earlier alarm via FLAG_UPDATE_CURRENT.
        intent.setAction(context.getPackageName() + ".remind_action" + requestCode);

        // An empty weekday list schedules nothing.
        ArrayList<Reminder.Weekday> dates = reminder.getRemindDates();

        for (int i = 0; i < dates.size(); i++) {
            int alertDate = dates.get(i).ordinal();

            // Example: at Thu 09:00 with a reminder for Tue at 20:00, today is 4 and alertDate is
            // 2. That gives 7 + (2 - 4) = 5 days later, so the alarm is next Tue at 20:00.
            long alertTime = computeNextTrigger(currentTimeMillis, remindTimeInMillis, today, alertDate);

            // The same Intent is used for every day; the request code alone makes the seven
            // PendingIntents distinct. From API 19 the system treats setRepeating as inexact, so
            // delivery can shift somewhat.
            am.setRepeating(AlarmManager.RTC_WAKEUP, alertTime,
                    AlarmManager.INTERVAL_DAY * 7,
                    PendingIntent.getBroadcast(context, alertDate, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT));

            if (DebugConfig.DEBUG) {
                LogUtils.log(TAG, "定时的时间为：%s", new Object[]{new Date(alertTime).toString()});
            }
        }
    }

    /**
     * The hour is taken as HOUR_OF_DAY (0–23), and the am/pm string is not used. A non-numeric
     * hour or minute throws NumberFormatException.
     */
    private void setCalendarTime(Reminder reminder, Calendar ca) {
        ca.set(Calendar.HOUR_OF_DAY, Integer.parseInt(reminder.getHour()));
        ca.set(Calendar.MINUTE, Integer.parseInt(reminder.getMinute()));
        // Clearing seconds and milliseconds makes the trigger land exactly on the minute.
        ca.set(Calendar.SECOND, 0);
        ca.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Rebuilds the same action and per-weekday request codes as setAlarm so that cancel() matches.
     * Intent extras do not take part in PendingIntent matching.
     */
    public void cancelAlarm(Context context, Reminder reminder, int requestCode) {
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "closeAlarm remindTime:" + reminder);
        }

        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.putExtra("reminder_extra", "normal_alert");

        intent.setAction(context.getPackageName() + ".remind_action");

        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        // This replaces the action set above; only this one is used for matching.
        intent.setAction(context.getPackageName() + ".remind_action" + requestCode);

        // Cancel using the weekdays the reminder had when it was scheduled. A day missing from
        // this list keeps its alarm.
        ArrayList<Reminder.Weekday> dates = reminder.getRemindDates();

        for (int i = 0; i < dates.size(); i++) {
            // With FLAG_UPDATE_CURRENT, getBroadcast returns the matching PendingIntent, creating
            // one if none exists, and cancel removes its alarm from AlarmManager.
            am.cancel(PendingIntent.getBroadcast(context,
                    dates.get(i).ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /**
     * Returns the next trigger for the given weekday at the reminder's time. For example, with
     * today Wed (3): Fri (5) is +2 days, and Mon (1) is 7 + (1 - 3) = +5 days. On the same weekday
     * the trigger moves a week ahead once today's time has passed.
     */
    private long computeNextTrigger(long currentTimeMillis, long remindTimeInMillis, int today, int alertDate) {
        long alertTime = remindTimeInMillis;

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(remindTimeInMillis);

        // Differences from -6 to 6 map to 1 to 6 days ahead for other weekdays. The result is
        // therefore never more than a week out, and for any other weekday it falls on a later date
        // than today.
        if (alertDate - today > 0) {
            int addDay = alertDate - today;
            cal.add(Calendar.DATE, addDay);
            alertTime = cal.getTimeInMillis();
        } else if (alertDate - today < 0) {
            int addDay = alertDate - today;
            cal.add(Calendar.DATE, 7 + addDay);

            alertTime = cal.getTimeInMillis();
        } else {
            // The comparison is strict, so a time equal to now stays today. Together with the
            // branches above, the result is never earlier than currentTimeMillis.
            if (currentTimeMillis > remindTimeInMillis) {
                cal.add(Calendar.DATE, 7);
                alertTime = cal.getTimeInMillis();
            }
        }

        return alertTime;
    }

    /**
     * Sets a one-shot alarm on the elapsed-realtime clock, so triggerTimeMillis counts from boot,
     * not wall time. Its action keeps it apart from the reminder PendingIntents that also use
     * request code 0.
     */
    public void scheduleHealthyAlarm(Context context, long triggerTimeMillis) {
        Intent intent = new Intent(context, NotificationReceiver.class);
        // cancelHealthyAlarm must rebuild exactly this action for its cancel to match.
        intent.setAction("receiver.healthy.alarm");

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // set replaces any earlier healthy alarm, because the PendingIntent is the same one.
        am.set(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                triggerTimeMillis,
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        );
    }

    /**
     * Matches the PendingIntent from scheduleHealthyAlarm by the same action and request code 0.
     */
    public void cancelHealthyAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction("receiver.healthy.alarm");
        am.cancel(
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        );
    }

    /** 默认提醒 */
    public void scheduleDefaultReminder(Context context) {
        // The default reminder is 20:00 every day, scheduled under requestCode -1.
        Reminder defaultReminder = new Reminder();
        defaultReminder.setHour("20");
        defaultReminder.setMinute("00");
        defaultReminder.setPmAm("PM");
        defaultReminder.setOpen(true);

        ArrayList<Reminder.Weekday> reminddates = new ArrayList<>();
        // With all seven weekdays, setAlarm creates seven weekly alarms with request codes 0 to 6,
        // which together fire every day.
        reminddates.add(Reminder.Weekday.Sun);
        reminddates.add(Reminder.Weekday.Mon);
        reminddates.add(Reminder.Weekday.Tue);
        reminddates.add(Reminder.Weekday.Wed);
        reminddates.add(Reminder.Weekday.Thu);
        reminddates.add(Reminder.Weekday.Fri);
        reminddates.add(Reminder.Weekday.Sat);
        defaultReminder.setRemindDates(reminddates);

        // getInstance returns this same singleton. The -1 tags the broadcast "system_alert" and
        // gives the action its own suffix.
        ReminderManager.getInstance().setAlarm(context, defaultReminder, -1);
    }

    /**
     * Must use the same weekdays and -1 as scheduleDefaultReminder to hit the same PendingIntents.
     * The time fields do not affect cancelling.
     */
    public void cancelDefaultReminder(Context context) {
        Reminder defaultReminder = new Reminder();
        defaultReminder.setHour("20");
        defaultReminder.setMinute("00");
        defaultReminder.setPmAm("PM");
        defaultReminder.setOpen(true);

        ArrayList<Reminder.Weekday> reminddates = new ArrayList<>();
        reminddates.add(Reminder.Weekday.Sun);
        reminddates.add(Reminder.Weekday.Mon);
        reminddates.add(Reminder.Weekday.Tue);
        reminddates.add(Reminder.Weekday.Wed);
        reminddates.add(Reminder.Weekday.Thu);
        reminddates.add(Reminder.Weekday.Fri);
        reminddates.add(Reminder.Weekday.Sat);
        defaultReminder.setRemindDates(reminddates);

        ReminderManager.getInstance().cancelAlarm(context, defaultReminder, -1);
    }

    /**
     * Posts the reminder notification, tagged with extra ("system_alert" or "normal_alert"). Its
     * tap opens MainActivity with action "remind_action", which starts the training button's job.
     */
    public void showReminder(Context context, String extra) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel that already exists makes no second
        // one, so this can run on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel("reminder",
                    context.getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("remind_action");
        // Request code 0 with FLAG_UPDATE_CURRENT means every reminder notification shares one
        // content PendingIntent, which is updated in place.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "reminder")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.reminder_notification_title))
                .setContentText(context.getString(R.string.reminder_notification_text))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // Notifications are keyed by tag and id, so a system alert and a normal alert can show
        // together. A second alert of the same kind replaces the first.
        nm.notify(extra, 1, builder.build());
    }
}
