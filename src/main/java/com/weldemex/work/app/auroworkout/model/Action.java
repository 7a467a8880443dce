/*
 * Parses one exercise spec into an id, a count and a unit letter, and looks up the exercise's
 * name, tips, frames and calories through the WorkoutManager and ImageLoader singletons of
 * WorkoutApplication. The completed flag is the only state that changes after construction.
 */
package com.weldemex.work.app.auroworkout.model;

import com.weldemex.work.app.auroworkout.WorkoutApplication;
import com.weldemex.work.app.auroworkout.data.ImageLoader;
import com.weldemex.work.app.auroworkout.data.WorkoutManager;

/**
 * One exercise of a training day, read from a spec "<id>&<count><t|s>": "12&20t" is action 12 for
 * 20 repetitions, "3&30s" is action 3 for 30 seconds.
 */
public class Action {
    private int actionId;
    private int count;
    private String type;
    private boolean completed;

    public Action(String spec) {
        // Example "12&20t": the parts are "12" and "20t", unitIndex is 2, count 20 and type "t".
        // Without "&", parts[1] throws ArrayIndexOutOfBoundsException; a non-numeric id or count
        // throws NumberFormatException.
        String[] parts = spec.split("&");
        actionId = Integer.parseInt(parts[0]);
        int unitIndex = parts[1].length() - 1;
        count = Integer.parseInt(parts[1].substring(0, unitIndex));
        type = parts[1].substring(unitIndex);
    }

    private static WorkoutManager manager() {
        return WorkoutManager.getInstance(WorkoutApplication.getInstance());
    }

    public int getActionId() {
        return actionId;
    }

    public int getValueId() {
        return actionId;
    }

    public int getNameResId() {
        return manager().getActionNameRes(actionId);
    }

    public int getTipsResId() {
        return manager().getActionVgRes(actionId);
    }

    /**
     * "t" counts repetitions, "s" counts seconds.
     */
    public String getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    /**
     * Each frame is shown for 500 ms.
     */
    public int getDurationMs() {
        return 500;
    }

    /**
     * With this factor one repetition lasts frames x 500 ms in WorkoutManager.getDurationSeconds.
     */
    public float getWeightFactor() {
        // Derived from getDurationMs, so the two change together: 500 ms gives 500 / 100f = 5.0.
        return getDurationMs() / 100f;
    }

    /**
     * Asset paths of the frames, in name order, which is their playback order.
     */
    public String[] getImages() {
        // The id as a string, "12" for action 12, selects the frames.
        return ImageLoader.getInstance(WorkoutApplication.getInstance()).listAssetPaths("" + actionId);
    }

    public float getCalories() {
        return manager().calcCalories(this);
    }

    public boolean isAction() {
        return true;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
