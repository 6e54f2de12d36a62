package com.ss.camera.home;

/**
 * The emoji sticker pack (sticker type 1).
 */
final class EmojiClickListener extends PackClickListener {
    EmojiClickListener(HomeFragment fragment) {
        super(fragment, 1, "download_emoji", 293);
    }
}
