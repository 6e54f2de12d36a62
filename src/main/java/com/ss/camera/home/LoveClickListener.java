package com.ss.camera.home;

/**
 * The love sticker pack (sticker type 4).
 */
final class LoveClickListener extends PackClickListener {
    LoveClickListener(HomeFragment fragment) {
        super(fragment, 4, "download_love", 296);
    }
}
