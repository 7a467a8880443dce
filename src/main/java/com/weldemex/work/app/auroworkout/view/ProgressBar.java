/*
 * A horizontal bar that fills over the time given to start, driven by a main-thread Handler that
 * steps every 50 ms. Each tick adds 50 ms to elapsedMs (capped at totalMs), recomputes fraction
 * and redraws. It calls onAnimationUpdate only when the whole-second count changes, and calls end
 * when the time is up. pause drops the pending tick but keeps elapsedMs, so start with the same
 * length resumes; reset and complete stop the run.
 */
package com.weldemex.work.app.auroworkout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bar for a rep action. start(loop) runs loop x 10 ms (the action's frames x reps x ms per
 * frame, divided by 10); like CircleProgressBar it reports onAnimationUpdate(total seconds,
 * elapsed seconds) once a second and onAnimationEnd when the time is up.
 */
public class ProgressBar extends View {
    public interface OnAnimationStateListener {
        void onAnimationEnd();

        void onAnimationUpdate(float lastValue, float curValues);
    }

    private static final int TICK_MS = 50;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint();
    private OnAnimationStateListener listener;
    private long totalMs;
    private long elapsedMs;
    private float fraction;
    private boolean running;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long before = elapsedMs / 1000;
            // Example: with totalMs 1250, elapsedMs steps 50, 100 and so on up to 1250. An update
            // fires at 1000 ms with (1.25, 1). At 1250 end follows without another update, since
            // the second count stays 1.
            elapsedMs = Math.min(totalMs, elapsedMs + TICK_MS);
            fraction = elapsedMs / (float) totalMs;
            invalidate();
            if (elapsedMs / 1000 != before && listener != null) {
                listener.onAnimationUpdate(totalMs / 1000f, elapsedMs / 1000);
            }
            if (elapsedMs >= totalMs) {
                end();
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAnimationStateListener(OnAnimationStateListener listener) {
        this.listener = listener;
    }

    /** A paused run of the same length goes on where it stopped. */
    public void start(float loop) {
        handler.removeCallbacks(tick);
        // loop is in units of 10 ms: start(300) runs 3000 ms, which is 60 ticks.
        long ms = (long) (loop * 10);
        // A start clears the elapsed time unless the bar is paused and restarted with the same
        // length.
        if (!paused || ms != totalMs) {
            elapsedMs = 0;
            fraction = 0;
        }
        totalMs = ms;
        paused = false;
        running = true;
        invalidate();
        handler.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        if (running && !paused) {
            handler.removeCallbacks(tick);
            paused = true;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void reset() {
        handler.removeCallbacks(tick);
        running = false;
        paused = false;
        elapsedMs = 0;
        fraction = 0;
        invalidate();
    }

    /** Ends a running bar at once (the forward button). */
    public void complete() {
        if (running) {
            elapsedMs = totalMs;
            // complete fills the bar and reports the end without a last update.
            fraction = 1;
            invalidate();
            end();
        }
    }

    /**
     * Only the drawn fraction changes; a running timer overwrites it from elapsedMs on its next
     * tick.
     */
    public void setPercent(int percent) {
        fraction = percent / 100f;
        invalidate();
    }

    private void end() {
        handler.removeCallbacks(tick);
        running = false;
        paused = false;
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0x33000000);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(0xFF24CA8D);
        // The fill is clamped, so setPercent above 100 does not draw past the right edge.
        canvas.drawRect(0, 0, getWidth() * Math.min(1f, fraction), getHeight(), paint);
    }
}
