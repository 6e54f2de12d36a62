package com.ss.camera.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** One page marker (layout page_indicator_marker); its background shows the activated state. */
public class PageIndicatorMarker extends View {

    public PageIndicatorMarker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void activate() {
        setActivated(true);
    }

    public void deactivate() {
        setActivated(false);
    }
}
