/*
 * Stores one reminder as hour and minute strings, an am/pm label, an on flag and its weekdays, and
 * sorts reminders by minutes since midnight.
 */
package com.weldemex.work.app.auroworkout.model;

import java.util.ArrayList;

/**
 * A reminder time ("hour" 0-23, "minute") with its weekdays; ordered by time of day.
 */
public class Reminder implements Comparable<Reminder> {

    /**
     * Sun first: ordinal() is compared with Calendar.DAY_OF_WEEK - 1.
     */
    public enum Weekday {
        /**
         * The declaration order fixes ordinal(), so reordering the constants breaks the match with
         * Calendar.DAY_OF_WEEK - 1.
         */
        Sun, Mon, Tue, Wed, Thu, Fri, Sat
    }

    private String hour;
    private String minute;
    private String pmAm;
    private boolean open;
    private ArrayList<Weekday> remindDates = new ArrayList<>();

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getPmAm() {
        return pmAm;
    }

    public void setPmAm(String pmAm) {
        this.pmAm = pmAm;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public ArrayList<Weekday> getRemindDates() {
        return remindDates;
    }

    public void setRemindDates(ArrayList<Weekday> remindDates) {
        this.remindDates = remindDates;
    }

    public int minutesOfDay() {
        // Example: hour "07" and minute "30" give 7 * 60 + 30 = 450. A null or non-numeric string
        // throws NumberFormatException.
        return Integer.parseInt(hour) * 60 + Integer.parseInt(minute);
    }

    @Override
    public int compareTo(Reminder other) {
        // With hour 0-23 and minute 0-59 both values lie in 0..1439, so the difference cannot
        // overflow; a negative result sorts this reminder earlier.
        return minutesOfDay() - other.minutesOfDay();
    }

    @Override
    public String toString() {
        return hour + ":" + minute + " " + pmAm + " open:" + open + " " + remindDates;
    }
}
