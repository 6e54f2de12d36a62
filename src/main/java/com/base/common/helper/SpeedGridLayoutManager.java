/*
 * A grid layout manager whose smooth scrolls go through the same slowed scroller as
 * SpeedLinearLayoutManager, so both lists scroll at one speed.
 */
package com.base.common.helper;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/** A GridLayoutManager whose smooth scrolls run slower than the default. */
public class SpeedGridLayoutManager extends GridLayoutManager {

    public SpeedGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The state argument is not used; only the target position reaches the shared scroller.
        SpeedLinearLayoutManager.startSlowScroll(this, recyclerView, position);
    }
}
