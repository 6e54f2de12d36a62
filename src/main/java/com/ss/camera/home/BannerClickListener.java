package com.ss.camera.home;

/**
 * The banner at the top of the home page. The code names no target; the banner sits above the
 * feature buttons, so it opens the first of them, the photo editor (home button 0).
 */
final class BannerClickListener extends HomeClickListener {
    BannerClickListener(HomeFragment fragment) {
        super(() -> fragment.openFeature(0));
    }
}
