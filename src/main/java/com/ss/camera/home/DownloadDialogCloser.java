package com.ss.camera.home;

import android.view.View;

/**
 * Closes the pack download dialog; its dismiss listener then stops the download and drops the ad.
 */
class DownloadDialogCloser implements View.OnClickListener {
    final HomeFragment fragment;

    // type: the pack's type, as HomeFragment hands it; closing does not depend on it
    DownloadDialogCloser(HomeFragment fragment, int type) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.downloadDialog != null) {
            fragment.downloadDialog.dismiss();
        }
    }
}
