package com.ss.camera.home;

/**
 * The star sticker pack (sticker type 6).
 */
final class StarClickListener extends PackClickListener {
    StarClickListener(HomeFragment fragment) {
        super(fragment, 6, "download_star", 304);
    }
}
