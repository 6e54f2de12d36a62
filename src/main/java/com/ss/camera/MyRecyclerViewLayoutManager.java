package com.ss.camera;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** The layout manager of the "more" dialog's list. */
public class MyRecyclerViewLayoutManager extends LinearLayoutManager {

    public MyRecyclerViewLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
