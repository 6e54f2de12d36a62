package com.ss.camera.home;

import android.view.View;

import com.ss.camera.Sticker.StickerDownloadConfig;

/**
 * A filter pack's badge on the home page, in the state the badge shows: downloaded packs are
 * applied (photo picker, then the editor on that filter group), unlocked ones are downloaded, and
 * locked ones offer the unlock dialog.
 */
class FilterPackClickListener extends PickerClickListener {
    private final int filterType;
    private final String downloadKey;
    private final String unlockKey;
    private final int dialogIndex;
    private final String group;

    FilterPackClickListener(HomeFragment fragment, int filterType, String downloadKey, String unlockKey,
                            int dialogIndex, String group, int applyRequestCode) {
        super(fragment, applyRequestCode);
        this.filterType = filterType;
        this.downloadKey = downloadKey;
        this.unlockKey = unlockKey;
        this.dialogIndex = dialogIndex;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        if (fragment.mainActivity == null) {
            return;
        }
        if (fragment.preferences.getBoolean(downloadKey, false)) {
            openPicker();
        } else if (fragment.preferences.getBoolean(unlockKey, false)) {
            fragment.showFilterDownloadDialog(StickerDownloadConfig.getFilterDownloadUrl(group), filterType,
                    downloadKey, fragment.mainActivity.getFilesDir() + "/filter", group);
        } else {
            fragment.showPrimeVideoDialog(fragment.mainActivity, dialogIndex);
        }
    }
}
