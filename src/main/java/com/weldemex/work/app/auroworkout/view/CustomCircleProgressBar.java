/*
 * Draws a ring for a day. A track is drawn in the outside colour at a fifth of that colour's
 * alpha, then an arc of the same colour runs clockwise from the top for progress percent. The
 * percentage text is drawn in the middle unless rest is set. Every setter only stores its value
 * and invalidates, so the setters can be called in any order, before or after layout.
 */
package com.weldemex.work.app.auroworkout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A day's ring: a faint track and a progress arc in the outside colour (transparent hides both),
 * with "p%" in the middle once a text colour is set, except in rest mode.
 */
public class CustomCircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int outsideColor = Color.TRANSPARENT;
    private int textColor = Color.TRANSPARENT;
    private int progress;
    private boolean rest;

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOutsideColor(int color) {
        outsideColor = color;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setRest(boolean rest) {
        this.rest = rest;
        invalidate();
    }

    public void setProgressTextColor(int color) {
        textColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getWidth() / 14f;
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(outsideColor);
        // setAlpha after setColor replaces only the alpha; an opaque colour (alpha 255) gives a
        // track at alpha 51.
        paint.setAlpha(Color.alpha(outsideColor) / 5);
        canvas.drawOval(oval, paint);
        // The colour is set again so the arc is drawn at the colour's own alpha, not the faded
        // track alpha.
        paint.setColor(outsideColor);
        // 3.6 degrees per percent: progress 25 sweeps 90 degrees from the top, and progress 100
        // sweeps a full circle.
        canvas.drawArc(oval, -90, 3.6f * progress, false, paint);
        if (!rest) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            paint.setTextSize(getHeight() / 4f);
            paint.setTextAlign(Paint.Align.CENTER);
            // With the default transparent text colour, the text is drawn but cannot be seen.
            canvas.drawText(progress + "%", getWidth() / 2f,
                    getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
