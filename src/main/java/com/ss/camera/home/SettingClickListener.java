package com.ss.camera.home;

/**
 * The home page's settings button: opens the settings screen.
 */
final class SettingClickListener extends HomeClickListener {
    SettingClickListener(HomeFragment fragment) {
        super(fragment::openSettings);
    }
}
