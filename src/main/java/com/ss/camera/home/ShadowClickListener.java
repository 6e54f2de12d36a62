package com.ss.camera.home;

/**
 * The eye-shadow makeup entry: picks a photo (request 289), which opens the beauty editor with beauty_shadow set.
 */
final class ShadowClickListener extends PickerClickListener {
    ShadowClickListener(HomeFragment fragment) {
        super(fragment, 289);
    }
}
