/*
 * A vertical wheel picker drawn on a canvas. Items are stacked itemHeight apart and scrolled by
 * scrollOffset relative to position, and the item under the centre line is the selection. A
 * GestureDetector turns drags into changes of scrollOffset and flings into a glide target; a
 * release without a fling glides to the nearest row. glideTo posts a LoopScroller with a pixel
 * distance on handler. The scroller sends MSG_STEP, after which the view redraws and reposts it
 * after 10 ms, and then MSG_DONE, which folds the offset into position.
 */
package com.weldemex.work.app.auroworkout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.weldemex.work.app.auroworkout.display.LoopScroller;

import java.util.ArrayList;

/**
 * Wheel picker: the item in the middle row is the selected one. Dragging moves the wheel; on
 * release (or after a fling) a LoopScroller glides it onto the nearest row. Unless disableLoop()
 * is called the items repeat endlessly.
 */
public class LoopView extends View {
    /**
     * Rows that fit the default height. onDraw draws a few extra rows beyond these so partly
     * visible rows at the edges are filled.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int MSG_STEP = 1000;
    private static final int MSG_DONE = 3000;

    /** Pixels scrolled away from position; LoopScroller moves it. */
    public int scrollOffset;
    /** LoopScroller reports here: 1000 after each step, 3000 once it has arrived. */
    public Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_STEP) {
                invalidate();
                if (scroller != null) {
                    // Reposting keeps the scroller stepping. stopScroll nulls the field, so a step
                    // message that arrives after a new touch does not restart it.
                    handler.postDelayed(scroller, 10);
                }
            } else if (msg.what == MSG_DONE) {
                // getSelectedItem must run before scrollOffset is cleared, because it needs the
                // offset to find the landed row. Example: position 3, offset 80 and itemHeight 40
                // give position 5.
                position = getSelectedItem();
                scrollOffset = 0;
                invalidate();
            }
            return true;
        }
    });

    private ArrayList<String> items = new ArrayList<>();
    private int position;
    private boolean loop = true;
    private int dividerHeight = 2;
    private final int itemHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LoopScroller scroller;
    private final GestureDetector gestures;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Rows are 40 dp tall and text is 18 dp, both scaled by screen density.
        itemHeight = (int) (40 * density);
        paint.setTextSize(18 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch halts any glide so the finger takes over from wherever the wheel is.
                stopScroll();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dy is the distance since the last event and is positive when the finger moves
                // up. Moving up therefore raises the offset and brings later items to the centre.
                scrollOffset = clampOffset(scrollOffset + (int) dy);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // A fling aims 0.2 s of velocity ahead: vy of -2000 px/s (finger moving up)
                // targets 400 px past the current offset.
                glideTo(scrollOffset - (int) (vy * 0.2f));
                return true;
            }
        });
        gestures.setIsLongpressEnabled(false);
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
        invalidate();
    }

    public void setCurrentPosition(int position) {
        stopScroll();
        this.position = position;
        scrollOffset = 0;
        invalidate();
    }

    public int getSelectedItem() {
        int n = items.size();
        if (n == 0) {
            return 0;
        }
        // The offset is rounded to whole rows; with itemHeight 100, position 2 and offset 160 the
        // index is 4. Looping wraps the index into 0..n-1 even when it is negative (-1 becomes
        // n-1); otherwise it is clamped.
        int index = position + Math.round(scrollOffset / (float) itemHeight);
        return loop ? ((index % n) + n) % n : Math.max(0, Math.min(n - 1, index));
    }

    public void setDividerHeight(int px) {
        dividerHeight = px;
        invalidate();
    }

    public void disableLoop() {
        loop = false;
    }

    public void stopScroll() {
        if (scroller != null) {
            handler.removeCallbacks(scroller);
            scroller = null;
        }
    }

    private int clampOffset(int offset) {
        if (loop) {
            return offset;
        }
        // Without looping, the offset stays between the first and last item; with 10 items at
        // position 3 it spans -3 to 6 rows.
        int min = -position * itemHeight;
        int max = (items.size() - 1 - position) * itemHeight;
        return Math.max(min, Math.min(max, offset));
    }

    /** Glides from scrollOffset to the row nearest the given offset. */
    private void glideTo(int offset) {
        stopScroll();
        // The target is clamped, then rounded to a row, and the scroller gets the distance still
        // to travel from the current offset.
        int rows = Math.round(clampOffset(offset) / (float) itemHeight);
        scroller = new LoopScroller(this, rows * itemHeight - scrollOffset);
        handler.post(scroller);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flung = gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        // For an up event, GestureDetector returns true only when a listener handled it (here a
        // fling). A plain release therefore glides to the nearest row, and a fling's own glide is
        // not overridden.
        if (!flung && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            glideTo(scrollOffset);
        }
        // The event is always consumed so the following moves and the up keep coming to this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view asks for two rows of width and five rows of height, within the parent's limits.
        setMeasuredDimension(resolveSize(itemHeight * 2, widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = items.size();
        if (n == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        // absolute is the scroll position in pixels from item 0. Item i is drawn at centre +
        // i*itemHeight - absolute, so the item at absolute/itemHeight sits on the centre line.
        int absolute = position * itemHeight + scrollOffset;
        // Drawing starts three rows above the centre row and covers eight rows: the five visible
        // ones plus partial rows at both edges.
        int first = (int) Math.floor(absolute / (float) itemHeight) - VISIBLE_ITEMS / 2 - 1;
        for (int i = first; i <= first + VISIBLE_ITEMS + 2; i++) {
            if (!loop && (i < 0 || i >= n)) {
                continue;
            }
            float y = centerY + i * itemHeight - absolute;
            // Only the row within half a row of the centre is drawn dark.
            paint.setColor(Math.abs(y - centerY) < itemHeight / 2f ? 0xFF333333 : 0xFFAAAAAA);
            // Indices outside 0..n-1 are wrapped, which makes the list repeat in loop mode; i = -1
            // draws the last item.
            canvas.drawText(items.get(((i % n) + n) % n), getWidth() / 2f,
                    y - (paint.ascent() + paint.descent()) / 2, paint);
        }
        paint.setColor(0xFF24CA8D);
        float half = itemHeight / 2f;
        // Two divider bars of dividerHeight frame the centre row, just outside its top and bottom
        // edges.
        canvas.drawRect(0, centerY - half - dividerHeight, getWidth(), centerY - half, paint);
        canvas.drawRect(0, centerY + half, getWidth(), centerY + half + dividerHeight, paint);
    }
}
