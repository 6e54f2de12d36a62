package com.ss.camera.home;

/**
 * Closes the download dialog from the close view of the ad shown in a filter pack's download dialog.
 */
final class FilterAdListener extends DownloadDialogCloser {
    FilterAdListener(HomeFragment fragment, int type) {
        super(fragment, type);
    }
}
