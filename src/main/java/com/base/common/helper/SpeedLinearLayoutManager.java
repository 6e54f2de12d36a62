/*
 * A linear layout manager whose smooth scrolls use a scroller slowed to MILLISECONDS_PER_INCH. The
 * package-private startSlowScroll is shared with SpeedGridLayoutManager, so both managers move at
 * the same speed.
 */
package com.base.common.helper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/** A LinearLayoutManager whose smooth scrolls run slower than the default. */
public class SpeedLinearLayoutManager extends LinearLayoutManager {
    /** Milliseconds per inch; the default scroller uses 25. */
    static final float MILLISECONDS_PER_INCH = 100f;

    public SpeedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        startSlowScroll(this, recyclerView, position);
    }

    /**
     * Builds a one-off LinearSmoothScroller for the target position and starts it on the given
     * manager; the state argument of the callers is not needed.
     */
    static void startSlowScroll(RecyclerView.LayoutManager manager, RecyclerView recyclerView, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: at 480 dpi this gives 100 / 480 ≈ 0.21 ms, so a
                // 1000-pixel scroll takes about 208 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        manager.startSmoothScroll(scroller);
    }
}
