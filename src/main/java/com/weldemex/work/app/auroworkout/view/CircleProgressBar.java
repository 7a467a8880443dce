/*
 * Draws a ring whose arc and centred number show how many whole seconds of a count have passed,
 * driven by tick on a main-thread Handler once a second. start schedules the first tick one second
 * later. Each tick advances current, redraws, reports to the listener, then either reposts itself
 * or calls end, which clears running and paused and reports onAnimationEnd. pause only removes the
 * pending tick, so a later start with the same count resumes from current; reset and complete stop
 * the count outright.
 */
package com.weldemex.work.app.auroworkout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that counts the seconds of a timed action: once a second it reports
 * onAnimationUpdate(total, elapsed), and onAnimationEnd when elapsed reaches total.
 */
public class CircleProgressBar extends View {
    public interface OnAnimationStateListener {
        void onAnimationEnd();

        void onAnimationUpdate(float lastValue, float curValues);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private OnAnimationStateListener listener;
    private int total;
    private int current;
    private boolean running;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // onAnimationUpdate gets total and current as floats. For a 30 s count the calls run
            // from (30, 1) to (30, 30), and onAnimationEnd follows the last one in the same tick.
            current++;
            invalidate();
            if (listener != null) {
                listener.onAnimationUpdate(total, current);
            }
            if (current >= total) {
                end();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAnimationStateListener(OnAnimationStateListener listener) {
        this.listener = listener;
    }

    /** Counts count seconds; a paused count of the same length goes on where it stopped. */
    public void start(int count) {
        // Removes any pending tick, so calling start twice never runs two tick chains at once.
        handler.removeCallbacks(tick);
        // Example: paused at 12 of 30, start(30) resumes at 12, while start(20) begins at 0. When
        // not paused, a count always starts from 0.
        if (!paused || count != total) {
            current = 0;
        }
        total = count;
        paused = false;
        running = true;
        invalidate();
        handler.postDelayed(tick, 1000);
    }

    public void pause() {
        // Pausing when not running, or when already paused, changes nothing, so isPaused stays
        // false after end or reset.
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
        current = 0;
        invalidate();
    }

    /** Ends a running count at once (the forward button). */
    public void complete() {
        if (running) {
            // complete jumps straight to full and reports onAnimationEnd without a final
            // onAnimationUpdate.
            current = total;
            invalidate();
            end();
        }
    }

    /**
     * Sets the shown value without touching the timer; a running count carries on from it at the
     * next tick.
     */
    public void setCurValues(int value) {
        current = value;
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
        float stroke = getWidth() / 12f;
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0x33000000);
        canvas.drawOval(oval, paint);
        paint.setColor(0xFF24CA8D);
        // With total 0 the ring is empty or full depending on whether current is above zero, which
        // avoids dividing by zero. Otherwise the arc is clamped to one full circle.
        float fraction = total > 0 ? Math.min(1f, current / (float) total) : (current > 0 ? 1f : 0f);
        canvas.drawArc(oval, -90, 360 * fraction, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(getHeight() / 3f);
        paint.setTextAlign(Paint.Align.CENTER);
        // The number is capped at total. Its baseline is shifted by half of ascent plus descent so
        // the text sits vertically centred.
        canvas.drawText(String.valueOf(Math.min(current, total)), getWidth() / 2f,
                getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
