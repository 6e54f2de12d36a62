package com.ss.camera.home;

/**
 * The unlock dialog's close button.
 */
final class PrimeVideoCloseClickListener extends HomeClickListener {
    PrimeVideoCloseClickListener(HomeFragment fragment) {
        super(() -> fragment.videoDialog.dismiss());
    }
}
