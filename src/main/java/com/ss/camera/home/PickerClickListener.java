/*
 * Base for the home entries that pick a photo: onClick only calls openPicker, and subclasses such
 * as PackClickListener override onClick and call openPicker only in some cases.
 */
package com.ss.camera.home;

import android.view.View;

import com.gallery.editimagesingleselector.ImageSingleSelectorActivity;
import com.ss.camera.state.CameraState;
import com.utanyk.butter.camera.R;

/**
 * Opens the single-photo picker with a request code; HomeFragment.onActivityResult routes the
 * picked photo by that code.
 */
class PickerClickListener implements View.OnClickListener {
    final HomeFragment fragment;
    private final int requestCode;

    PickerClickListener(HomeFragment fragment, int requestCode) {
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(View v) {
        openPicker();
    }

    final void openPicker() {
        // Set before the picker is launched, so the flag is already true when the picker activity
        // starts.
        CameraState.isSelectingImage = true;
        ImageSingleSelectorActivity.start(fragment.mainActivity, requestCode);
        fragment.mainActivity.overridePendingTransition(R.anim.home_enter, 0);
    }
}
