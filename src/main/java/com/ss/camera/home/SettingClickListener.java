package com.ss.camera.home;

import android.view.View;

/**
 * The home page's settings button: opens the settings screen.
 */
final class SettingClickListener implements View.OnClickListener {
    private final HomeFragment fragment;

    SettingClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openSettings();
    }
}
