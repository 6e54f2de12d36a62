package com.ss.camera.home;

import android.view.View;

/**
 * The unlock dialog's close button.
 */
final class PrimeVideoCloseClickListener implements View.OnClickListener {
    private final HomeFragment fragment;

    PrimeVideoCloseClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.videoDialog != null) {
            fragment.videoDialog.dismiss();
        }
    }
}
