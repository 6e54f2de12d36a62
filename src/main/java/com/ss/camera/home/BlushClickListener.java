package com.ss.camera.home;

/**
 * The blush makeup entry: picks a photo (request 292), which opens the beauty editor with beauty_blush set.
 */
final class BlushClickListener extends PickerClickListener {
    BlushClickListener(HomeFragment fragment) {
        super(fragment, 292);
    }
}
