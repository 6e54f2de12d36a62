package com.ss.camera.home;

import android.view.View;

/**
 * The banner at the top of the home page.
 */
final class BannerClickListener implements View.OnClickListener {
    private final HomeFragment fragment;

    BannerClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The code names no target; the banner sits above the feature buttons, so it opens the
        // first of them, the photo editor (home button 0).
        fragment.openFeature(0);
    }
}
