package com.ss.camera.home;

import android.view.View;

/**
 * A pack's badge on the home page, in the state the badge shows: a downloaded pack is applied
 * (photo picker, then the editor on that pack), any other is offered: a sticker pack (type: its
 * sticker type) for download here, a filter pack by FilterPackClickListener.
 */
class PackClickListener extends PickerClickListener {
    final int type;
    final String downloadKey;

    PackClickListener(HomeFragment fragment, int type, String downloadKey, int applyRequestCode) {
        super(fragment, applyRequestCode);
        this.type = type;
        this.downloadKey = downloadKey;
    }

    @Override
    public void onClick(View v) {
        if (fragment.preferences.getBoolean(downloadKey, false)) {
            openPicker();
        } else {
            offer();
        }
    }

    void offer() {
        fragment.showStickerDownloadDialog(type);
    }
}
