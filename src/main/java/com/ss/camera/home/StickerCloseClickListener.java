package com.ss.camera.home;

/**
 * Closes the download dialog from close, the close button of a sticker pack's download dialog without an ad.
 */
final class StickerCloseClickListener extends DownloadDialogCloser {
    StickerCloseClickListener(HomeFragment fragment, int type) {
        super(fragment, type);
    }
}
