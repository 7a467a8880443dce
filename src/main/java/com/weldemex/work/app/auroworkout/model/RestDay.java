/*
 * A rest day of a plan: it keeps which rest text to show and whether the user marked the day done.
 */
package com.weldemex.work.app.auroworkout.model;

public class RestDay extends Day {
    private int restId;
    private boolean done;

    /**
     * restId picks the rest-day text, 1..7.
     */
    public RestDay(int restId) {
        this.restId = restId;
    }

    @Override
    public boolean isRestDay() {
        return true;
    }

    public int getRestId() {
        return restId;
    }

    /**
     * AbsPlanFragment counts a rest day as done by this flag.
     */
    public boolean isCoffeeDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
