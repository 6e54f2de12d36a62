package com.ss.camera.home;

/**
 * The lipstick makeup entry: picks a photo (request 281), which opens the beauty editor with beauty_lipstick set.
 */
final class LipstickClickListener extends PickerClickListener {
    LipstickClickListener(HomeFragment fragment) {
        super(fragment, 281);
    }
}
