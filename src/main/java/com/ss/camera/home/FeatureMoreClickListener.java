package com.ss.camera.home;

/**
 * "More" beside the makeup section's heading. The code names no target; the section it heads
 * holds the makeup tools, so it opens the beauty feature (home button 1) with all of them.
 */
final class FeatureMoreClickListener extends HomeClickListener {
    FeatureMoreClickListener(HomeFragment fragment) {
        super(() -> fragment.openFeature(1));
    }
}
