package com.ss.camera.home;

/**
 * The eyelash makeup entry: picks a photo (request 290), which opens the beauty editor with beauty_eyelash set.
 */
final class EyelashClickListener extends PickerClickListener {
    EyelashClickListener(HomeFragment fragment) {
        super(fragment, 290);
    }
}
