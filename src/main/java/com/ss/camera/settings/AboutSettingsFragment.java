/*
 * Settings page that shows the installed version name as the summary of preference_version.
 */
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
        try {
            // getPackageInfo throws a checked exception, so a failed lookup is only logged and the
            // preference keeps whatever summary it had.
            findPreference("preference_version").setSummary(getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
