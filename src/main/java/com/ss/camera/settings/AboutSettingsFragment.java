package com.ss.camera.settings;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.utanyk.butter.camera.R;

/**
 * About page: the app's version.
 */
public final class AboutSettingsFragment extends SettingsPageFragment {
    public AboutSettingsFragment() {
        super(R.xml.pref_about, R.string.settings_about, "AboutPreferenceFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String version = null;
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        findPreference("preference_version").setSummary(version != null ? version
                : getString(R.string.settings_version_unknown));
    }
}
