package com.ss.camera.home;

import com.ss.camera.Sticker.StickerDownloadConfig;

/**
 * A filter pack's badge on the home page (type: the filter type): a pack not downloaded yet is
 * downloaded once unlocked; a locked one offers the unlock dialog.
 */
class FilterPackClickListener extends PackClickListener {
    private final String unlockKey;
    private final int dialogIndex;
    private final String group;

    FilterPackClickListener(HomeFragment fragment, int filterType, String downloadKey, String unlockKey,
                            int dialogIndex, String group, int applyRequestCode) {
        super(fragment, filterType, downloadKey, applyRequestCode);
        this.unlockKey = unlockKey;
        this.dialogIndex = dialogIndex;
        this.group = group;
    }

    @Override
    void offer() {
        if (fragment.preferences.getBoolean(unlockKey, false)) {
            fragment.showFilterDownloadDialog(StickerDownloadConfig.getFilterDownloadUrl(group), type,
                    downloadKey, fragment.mainActivity.getFilesDir() + "/filter", group);
        } else {
            fragment.showPrimeVideoDialog(fragment.mainActivity, dialogIndex);
        }
    }
}
