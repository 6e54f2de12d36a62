package com.ss.camera.home;

/**
 * Closes the download dialog from close_ad, the close button of a sticker pack's download dialog while it shows an ad.
 */
final class StickerCloseAdClickListener extends DownloadDialogCloser {
    StickerCloseAdClickListener(HomeFragment fragment, int type) {
        super(fragment, type);
    }
}
