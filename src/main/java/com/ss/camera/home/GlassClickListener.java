package com.ss.camera.home;

/**
 * The glass sticker pack (sticker type 3).
 */
final class GlassClickListener extends PackClickListener {
    GlassClickListener(HomeFragment fragment) {
        super(fragment, 3, "download_glass", 295);
    }
}
