package com.ss.camera.home;

import android.widget.TextView;

import com.ss.camera.UI.NumberProgressBar;

/**
 * Downloads a sticker pack: the zip is saved in saveDir and unpacked into unzipDir/stickerName;
 * success sets the pack's download_* preference.
 */
final class StickerDownloadCallback extends PackDownloadCallback {
    // download_* keys by sticker type, as refreshDownloadStatus reads them (0, the stamps, is not downloaded)
    private static final String[] DOWNLOAD_KEYS = new String[]{null, "download_emoji", "download_face",
            "download_glass", "download_love", "download_flicker", "download_star"};

    StickerDownloadCallback(HomeFragment fragment, String saveDir, String zipName, String unzipDir, String stickerName,
                            int stickerType, TextView contentText, NumberProgressBar progressBar) {
        super(fragment, saveDir, zipName, unzipDir, stickerName, DOWNLOAD_KEYS[stickerType], contentText, progressBar);
    }
}
