package com.ss.camera.home;

/**
 * Closes the download dialog from the close view of the ad shown in a sticker pack's download dialog.
 */
final class StickerAdListener extends DownloadDialogCloser {
    StickerAdListener(HomeFragment fragment, int type) {
        super(fragment, type);
    }
}
