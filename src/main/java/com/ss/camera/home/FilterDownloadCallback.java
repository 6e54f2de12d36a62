package com.ss.camera.home;

import android.widget.TextView;

import com.ss.camera.UI.NumberProgressBar;

/**
 * Downloads a filter pack: the zip is saved in saveDir and unpacked into unzipDir/folder (the LUT
 * group); success sets filterKey.
 */
final class FilterDownloadCallback extends PackDownloadCallback {
    FilterDownloadCallback(HomeFragment fragment, String saveDir, String zipName, String unzipDir, String filterKey,
                           String folder, int filterType, TextView contentText, NumberProgressBar progressBar) {
        super(fragment, saveDir, zipName, unzipDir, folder, filterKey, contentText, progressBar);
    }
}
