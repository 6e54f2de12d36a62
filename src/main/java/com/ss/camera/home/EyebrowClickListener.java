package com.ss.camera.home;

/**
 * The eyebrow makeup entry: picks a photo (request 291), which opens the beauty editor with beauty_eyebrow set.
 */
final class EyebrowClickListener extends PickerClickListener {
    EyebrowClickListener(HomeFragment fragment) {
        super(fragment, 291);
    }
}
