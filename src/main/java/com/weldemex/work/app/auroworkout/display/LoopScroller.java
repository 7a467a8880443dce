/*
 * Eases a LoopView's scrollOffset toward a target distance, one step per run call: each step is a
 * tenth of the distance left, at least 1. It sends 1000 to the view's handler after each step, and
 * stops the view and sends 3000 once nothing is left.
 */
package com.weldemex.work.app.auroworkout.display;

import com.weldemex.work.app.auroworkout.view.LoopView;

public final class LoopScroller implements Runnable {
    public final LoopView loopView;
    public int remainingDistance;

    public int step;

    public int totalDistance; // 传入的参数的位置

    public LoopScroller(LoopView loopView, int totalDistance) {
        this.loopView = loopView;
        this.totalDistance = totalDistance;
        this.remainingDistance = Integer.MAX_VALUE;
        step = 0;
    }

    @Override
    public final void run() {
        // 如果是第一次滚动
        if (remainingDistance == Integer.MAX_VALUE) {
            remainingDistance = totalDistance;
        }

        // Truncates toward zero: with 25 left the step is 2, and with 9 left it is 0 and becomes 1
        // below, so the last moves are single units.
        step = (int) (remainingDistance * 0.1f);

        if (step == 0) {
            step = remainingDistance < 0 ? -1 : 1;
        }

        if (Math.abs(remainingDistance) <= 0) {
            loopView.stopScroll();
            loopView.handler.sendEmptyMessage(3000);
        } else {
            loopView.scrollOffset += step;
            loopView.handler.sendEmptyMessage(1000);
            remainingDistance -= step;
        }
    }
}
