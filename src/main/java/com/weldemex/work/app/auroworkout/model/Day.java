/*
 * Base row of a plan list: it holds the 1-based number and the unlock flag that Course sets, and
 * answers false and null to the rest-day and action queries that the subclasses override.
 */
package com.weldemex.work.app.auroworkout.model;

/**
 * One row of a plan. A plain Day made with setNormalDay(false) is the extra list row that is not
 * a day of the plan.
 */
public class Day {
    private int dayNumber;
    private boolean unlocked;
    /**
     * Defaults to true, so every RestDay and TrainingDay counts as a plan day unless this is
     * changed.
     */
    private boolean normalDay = true;

    /**
     * 1-based.
     */
    public int getDayNumber() {
        return dayNumber;
    }

    void setDayNumber(int dayNumber) {
        this.dayNumber = dayNumber;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public boolean isRestDay() {
        return false;
    }

    /**
     * True for every day of the plan, rest days included.
     */
    public boolean isTrainingDay() {
        return normalDay;
    }

    public void setNormalDay(boolean normalDay) {
        this.normalDay = normalDay;
    }

    public Action getAction(int index) {
        return null;
    }
}
