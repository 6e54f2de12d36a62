package com.ss.camera.home;

/**
 * Dismiss listener of a filter pack's download dialog (the download is tagged with the filter type).
 */
final class FilterDialogDismissListener extends DownloadDialogDismissListener {
    FilterDialogDismissListener(HomeFragment fragment, int filterType) {
        super(fragment, filterType);
    }
}
