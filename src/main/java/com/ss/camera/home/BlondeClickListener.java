package com.ss.camera.home;

/**
 * The blonde filter pack (LUT group portrait_b, unlocked by unlock_filter_1).
 */
final class BlondeClickListener extends FilterPackClickListener {
    BlondeClickListener(HomeFragment fragment) {
        super(fragment, 2, "download_blonde", "unlock_filter_1", 0, "portrait_b", 306);
    }
}
