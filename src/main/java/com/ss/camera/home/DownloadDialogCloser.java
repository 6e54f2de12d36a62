package com.ss.camera.home;

/**
 * Closes the pack download dialog; its dismiss listener then stops the download and drops the ad.
 */
class DownloadDialogCloser extends HomeClickListener {
    // type: the pack's type, as HomeFragment hands it; closing does not depend on it
    DownloadDialogCloser(HomeFragment fragment, int type) {
        super(() -> fragment.downloadDialog.dismiss());
    }
}
