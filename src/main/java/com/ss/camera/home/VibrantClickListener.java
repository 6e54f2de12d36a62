package com.ss.camera.home;

/**
 * The vibrant filter pack (LUT group outside_v, unlocked by unlock_filter_7).
 */
final class VibrantClickListener extends FilterPackClickListener {
    VibrantClickListener(HomeFragment fragment) {
        super(fragment, 3, "download_vibrant", "unlock_filter_7", 6, "outside_v", 307);
    }
}
