/*
 * An ImageView that cycles through an array of image paths on a main-thread Handler, loading each
 * one through a new ImageLoader. nextFrame shows the frame at index; when there is more than one
 * frame, it advances index modulo the length and reposts itself after duringMs. shown remembers
 * the last loaded index, so a frame already on screen is not loaded again. playing survives
 * detaching: onDetachedFromWindow drops the pending frame, and onAttachedToWindow reposts it one
 * interval later.
 */
package com.weldemex.work.app.auroworkout.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.weldemex.work.app.auroworkout.data.ImageLoader;

/**
 * Plays an action's frames (scrambled asset paths) one after another, one frame every
 * setDuringMs ms, through ImageLoader. setImages shows the first frame; playback pauses while
 * the view is detached.
 */
public class CyclePlayImageView extends ImageView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    /**
     * The array starts empty, so showFrame and nextFrame do nothing before setImages.
     */
    private String[] images = new String[0];
    private int duringMs = 500;
    private int index;
    /**
     * -1 matches no index, so the next showFrame always loads.
     */
    private int shown = -1;
    private int actId;
    private boolean playing;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            showFrame();
            if (images.length > 1) {
                // Example: three frames at 500 ms show 0, 1, 2, 0 and so on, one every 500 ms.
                // With a single frame the runnable stops after showing it.
                index = (index + 1) % images.length;
                handler.postDelayed(this, duringMs);
            }
        }
    };

    public CyclePlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setImages(Context context, String[] images) {
        this.context = context;
        this.images = images;
        index = 0;
        shown = -1;
        showFrame();
    }

    public void setDuringMs(int ms) {
        duringMs = ms;
    }

    public void setActId(int actId) {
        this.actId = actId;
    }

    /** Stops playback; start() begins again at the first frame. */
    public void reset() {
        stop();
        // Only index returns to 0 and shown keeps its value, so if frame 0 is already displayed,
        // start does not reload it.
        index = 0;
    }

    public void start() {
        // Stopping first clears any pending frame so two chains never run at once; nextFrame then
        // shows the current index immediately.
        stop();
        playing = true;
        nextFrame.run();
    }

    public void stop() {
        playing = false;
        handler.removeCallbacks(nextFrame);
    }

    /** Loads the frame at index unless it is the one already shown. */
    private void showFrame() {
        if (index < images.length && index != shown) {
            shown = index;
            new ImageLoader(context, this).loadImage(images[index]);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playing) {
            handler.removeCallbacks(nextFrame);
            handler.postDelayed(nextFrame, duringMs);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextFrame);
        super.onDetachedFromWindow();
    }
}
