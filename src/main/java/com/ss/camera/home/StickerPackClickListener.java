package com.ss.camera.home;

import android.view.View;

/**
 * A sticker pack's badge on the home page: a downloaded pack is applied (photo picker, then the
 * editor on that sticker category), any other is downloaded.
 */
class StickerPackClickListener extends PickerClickListener {
    private final int stickerType;
    private final String downloadKey;

    StickerPackClickListener(HomeFragment fragment, int stickerType, String downloadKey, int applyRequestCode) {
        super(fragment, applyRequestCode);
        this.stickerType = stickerType;
        this.downloadKey = downloadKey;
    }

    @Override
    public void onClick(View v) {
        if (fragment.mainActivity == null) {
            return;
        }
        if (fragment.preferences.getBoolean(downloadKey, false)) {
            openPicker();
        } else {
            fragment.showStickerDownloadDialog(stickerType);
        }
    }
}
