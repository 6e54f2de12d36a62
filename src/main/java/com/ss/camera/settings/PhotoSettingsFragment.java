package com.ss.camera.settings;

import com.utanyk.butter.camera.R;

/**
 * Photo settings: aspect ratio, photo mode (standard or HDR), timer, burst and auto-level.
 */
public final class PhotoSettingsFragment extends SettingsPageFragment {
    public PhotoSettingsFragment() {
        super(R.xml.pref_photo, R.string.settings_photo, "PhotoPreferenceFragment");
    }
}
