package com.ss.camera.home;

/**
 * Closes the download dialog from close_ad, the close button of a filter pack's download dialog while it shows an ad.
 */
final class FilterCloseAdClickListener extends DownloadDialogCloser {
    FilterCloseAdClickListener(HomeFragment fragment, int type) {
        super(fragment, type);
    }
}
