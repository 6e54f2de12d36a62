package com.ss.camera.UI;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of page markers. As a page listener it activates the marker of the page that shows and
 * deactivates the others; the pager's first layout reports its page through onPageScrolled.
 */
public class PageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    public List<PageIndicatorMarker> markers = new ArrayList<PageIndicatorMarker>();
    public LayoutInflater layoutInflater;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutInflater = LayoutInflater.from(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    private void activate(int page) {
        for (int i = 0; i < markers.size(); i++) {
            if (i == page) {
                markers.get(i).activate();
            } else {
                markers.get(i).deactivate();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        activate(positionOffset < 0.5f ? position : position + 1);
    }

    @Override
    public void onPageSelected(int position) {
        activate(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
