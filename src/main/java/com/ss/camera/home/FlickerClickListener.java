package com.ss.camera.home;

/**
 * The flicker sticker pack (sticker type 5).
 */
final class FlickerClickListener extends PackClickListener {
    FlickerClickListener(HomeFragment fragment) {
        super(fragment, 5, "download_flicker", 297);
    }
}
