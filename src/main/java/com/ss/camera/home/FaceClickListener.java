package com.ss.camera.home;

/**
 * The face sticker pack (sticker type 2).
 */
final class FaceClickListener extends PackClickListener {
    FaceClickListener(HomeFragment fragment) {
        super(fragment, 2, "download_face", 294);
    }
}
