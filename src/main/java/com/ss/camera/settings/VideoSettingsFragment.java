/*
 * Settings page for the video options, loaded from pref_video under the video settings title.
 */
package com.ss.camera.settings;

import com.utanyk.butter.camera.R;

/**
 * Video settings: audio control.
 */
public final class VideoSettingsFragment extends SettingsPageFragment {
    public VideoSettingsFragment() {
        super(R.xml.pref_video, R.string.settings_video, "VideoPreferenceFragment");
    }
}
