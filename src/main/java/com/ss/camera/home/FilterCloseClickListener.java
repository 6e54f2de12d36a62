package com.ss.camera.home;

/**
 * Closes the download dialog from close, the close button of a filter pack's download dialog without an ad.
 */
final class FilterCloseClickListener extends DownloadDialogCloser {
    FilterCloseClickListener(HomeFragment fragment, int type) {
        super(fragment, type);
    }
}
