/*
 * Builds the ordered list of days of one plan from JSON, numbering them from 1 and unlocking the
 * days up to the current one.
 */
package com.weldemex.work.app.auroworkout.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A plan read from {"days":[...]}, where a training day is {"actions":["<id>&<count><t|s>",...]}
 * and a rest day is {"rest":<1..7>}.
 */
public class Course {
    private ArrayList<Day> days = new ArrayList<>();

    public Course(String json) throws JSONException {
        JSONArray list = new JSONObject(json).getJSONArray("days");
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            Day day;
            // An entry with "rest" becomes a RestDay even if it also has "actions"; otherwise a
            // missing "actions" array makes getJSONArray throw JSONException.
            if (item.has("rest")) {
                day = new RestDay(item.getInt("rest"));
            } else {
                day = new TrainingDay(item.getJSONArray("actions"));
            }
            day.setDayNumber(i + 1);
            days.add(day);
        }
        // A new course starts with no progress, which unlocks only day 1.
        setCurrentDay(-1);
    }

    public Day getDay(int index) {
        return days.get(index);
    }

    public ArrayList<Day> getDays() {
        return days;
    }

    public int getDayCount() {
        return days.size();
    }

    /**
     * Days up to the current one are unlocked; -1 (no progress) unlocks the first day only.
     */
    public void setCurrentDay(int index) {
        for (int i = 0; i < days.size(); i++) {
            // Example: index 2 unlocks days 0, 1 and 2 and locks the rest; -1 and 0 both unlock
            // day 0 only.
            days.get(i).setUnlocked(i <= Math.max(index, 0));
        }
    }

    /**
     * Recomputes the training days' figures after weight or gender changed.
     */
    public void refresh() {
        for (Day day : days) {
            if (day instanceof TrainingDay) {
                ((TrainingDay) day).resetProgress();
            }
        }
    }
}
