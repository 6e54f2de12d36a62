package com.ss.camera.home;

/**
 * The mellow filter pack (LUT group portrait_m, unlocked by unlock_filter_2).
 */
final class MellowClickListener extends FilterPackClickListener {
    MellowClickListener(HomeFragment fragment) {
        super(fragment, 1, "download_mellow", "unlock_filter_2", 1, "portrait_m", 305);
    }
}
