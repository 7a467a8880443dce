/*
 * Draws total equal segments across the width, separated by gaps of half the height, over the
 * background colour. The first progress segments are filled in the accent colour and the rest in
 * faint grey.
 */
package com.weldemex.work.app.auroworkout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** "Action i of N": N segments on the background colour, the first i filled. */
public class TotalProgressBar extends View {
    private final Paint paint = new Paint();
    private int total = 1;
    private int progress;
    private int backgroundColor = Color.WHITE;

    public TotalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalNumber(int total) {
        this.total = total;
        invalidate();
    }

    public void setCurProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setBackGroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        float gap = getHeight() / 2f;
        // The width left after total - 1 gaps is split evenly: 300 px wide, 20 px tall and 5
        // segments give gaps of 10 and segments of 52.
        float segment = (getWidth() - gap * (total - 1)) / total;
        for (int i = 0; i < total; i++) {
            // A progress of total or more fills every segment, and 0 fills none.
            paint.setColor(i < progress ? 0xFF24CA8D : 0x33000000);
            float left = i * (segment + gap);
            canvas.drawRect(left, 0, left + segment, getHeight(), paint);
        }
    }
}
