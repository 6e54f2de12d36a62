package com.ss.camera.home;

/**
 * Dismiss listener of a sticker pack's download dialog (the download is tagged with the sticker type).
 */
final class StickerDialogDismissListener extends DownloadDialogDismissListener {
    StickerDialogDismissListener(HomeFragment fragment, int stickerType) {
        super(fragment, stickerType);
    }
}
