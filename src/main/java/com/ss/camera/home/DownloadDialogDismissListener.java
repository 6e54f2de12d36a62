package com.ss.camera.home;

import android.content.DialogInterface;

import com.garnolia.ad.MixAdManager;
import com.lzy.okgo.OkGo;

/**
 * When a pack's download dialog goes away: stops its download (a finished one is left as it is)
 * and releases the dialog's ad, loading the place again for the next dialog.
 */
class DownloadDialogDismissListener implements DialogInterface.OnDismissListener {
    private final HomeFragment fragment;
    private final int type;

    DownloadDialogDismissListener(HomeFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        OkGo.getInstance().cancelTag(type);
        if (fragment.adHelper != null) {
            fragment.adHelper.destroy();
            MixAdManager.getInstance(fragment.getActivity().getApplicationContext())
                    .preloadAds(fragment.getActivity(), "download_sticker");
            fragment.adHelper = null;
        }
        fragment.adShown = false;
    }
}
