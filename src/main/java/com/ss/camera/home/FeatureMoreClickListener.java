package com.ss.camera.home;

import android.view.View;

/**
 * "More" beside the makeup section's heading.
 */
final class FeatureMoreClickListener implements View.OnClickListener {
    private final HomeFragment fragment;

    FeatureMoreClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The code names no target; the section it heads holds the makeup tools, so it opens the
        // beauty feature (home button 1) with all of them.
        fragment.openFeature(1);
    }
}
