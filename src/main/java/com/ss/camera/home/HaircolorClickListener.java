package com.ss.camera.home;

/**
 * The hair-colour makeup entry: picks a photo (request 288), which opens the beauty editor with beauty_haircolor set.
 */
final class HaircolorClickListener extends PickerClickListener {
    HaircolorClickListener(HomeFragment fragment) {
        super(fragment, 288);
    }
}
