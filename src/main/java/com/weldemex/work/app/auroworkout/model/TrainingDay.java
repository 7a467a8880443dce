/*
 * A training day keeps its raw action specs, the Action objects parsed from them, a resume index,
 * and totals of seconds and kcal that WorkoutManager computes per action. reloadActions rebuilds
 * the Actions and so clears their completed flags; resetProgress only recomputes the totals, so it
 * must follow any reload for the totals to match the new list.
 */
package com.weldemex.work.app.auroworkout.model;

import com.weldemex.work.app.auroworkout.WorkoutApplication;
import com.weldemex.work.app.auroworkout.data.WorkoutManager;

import org.json.JSONArray;

import java.util.ArrayList;

public class TrainingDay extends Day {
    private JSONArray exercises;
    private ArrayList<Action> actions = new ArrayList<>();
    /**
     * Starts at 0; setCurrentIndex is the only way it changes.
     */
    private int currentIndex;
    private int duration;
    private float calories;

    public TrainingDay(JSONArray exercises) {
        this.exercises = exercises;
        // Must run after reloadActions: resetProgress sums over the actions list, which is still
        // empty before it.
        reloadActions();
        resetProgress();
    }

    /**
     * Builds the actions anew from the specs, none of them completed.
     */
    public void reloadActions() {
        ArrayList<Action> list = new ArrayList<>();
        for (int i = 0; i < exercises.length(); i++) {
            list.add(new Action(exercises.optString(i)));
        }
        actions = list;
    }

    /**
     * Recomputes the day's seconds and kcal for the stored weight and gender. The progress is
     * kept.
     */
    public void resetProgress() {
        WorkoutManager manager = WorkoutManager.getInstance(WorkoutApplication.getInstance());
        int seconds = 0;
        float kcal = 0;
        for (Action action : actions) {
            seconds += manager.getDurationSeconds(action);
            kcal += manager.calcCalories(action);
        }
        duration = seconds;
        calories = kcal;
    }

    /**
     * The raw action specs.
     */
    public JSONArray getExercises() {
        return exercises;
    }

    public ArrayList<Action> getActions() {
        return actions;
    }

    @Override
    public Action getAction(int index) {
        return actions.get(index);
    }

    public int getActionCount() {
        return actions.size();
    }

    /**
     * The number of completed actions, which is also where the day resumes.
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public boolean isFinished() {
        // An empty actions list makes a new day count as finished at once; an index past the end
        // does too.
        return currentIndex >= actions.size();
    }

    /**
     * Seconds.
     */
    public int getDuration() {
        return duration;
    }

    public float getCalories() {
        return calories;
    }
}
