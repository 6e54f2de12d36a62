/*
 * Base for the settings pages: each subclass passes its preference XML, its title string and the
 * name used for analytics page tracking. onCreate loads the XML and points the activity's shared
 * title and back button at this page. onResume starts tracking, styles the list and registers for
 * preference changes, which onSharedPreferenceChanged copies onto this page's switches, and
 * onPause ends the tracking.
 */
package com.ss.camera.settings;

import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.camera.MainActivity;
import com.utanyk.butter.camera.R;
import com.umeng.analytics.MobclickAgent;

/**
 * A settings page shown over MainSettingsFragment, as GuiSettingsFragment is: it takes the shared
 * title bar, its back button returns to the main page, it is styled like the other pages and its
 * switches follow preference changes made elsewhere.
 */
abstract class SettingsPageFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final int preferencesRes;
    private final int titleRes;
    private final String pageName;

    SettingsPageFragment(int preferencesRes, int titleRes, String pageName) {
        this.preferencesRes = preferencesRes;
        this.titleRes = titleRes;
        this.pageName = pageName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(preferencesRes);
        // The title and back button belong to the activity, so this page must be hosted in
        // MainActivity.
        MainActivity activity = (MainActivity) getActivity();
        TextView title = (TextView) activity.findViewById(R.id.title);
        ImageButton backButton = (ImageButton) activity.findViewById(R.id.back);
        title.setText(getResources().getString(titleRes));
        // A view keeps one click listener, so this replaces any earlier handler of the shared back
        // button.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = ((MainActivity) getActivity()).getFragmentManager();
                // The main page must be in the fragment manager under the tag PREFERENCE_FRAGMENT;
                // after this page is popped, its setupTitleBar is called so that the bar is set up
                // for the main page again.
                fragmentManager.popBackStack();
                ((MainSettingsFragment) fragmentManager.findFragmentByTag("PREFERENCE_FRAGMENT")).setupTitleBar();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(getActivity());
        TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(new int[]{
                android.R.attr.colorBackground});
        // getView is available here because onResume comes after the view is created; opaque black
        // is used only if the theme has no colorBackground.
        getView().setBackgroundColor(typedArray.getColor(0, 0xff000000));
        // A TypedArray from obtainStyledAttributes must be recycled once it has been read.
        typedArray.recycle();
        ListView list = (ListView) getView().findViewById(android.R.id.list);
        list.setDivider(null);
        list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        list.setVerticalScrollBarEnabled(false);
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A key that isn't on this page gives null, which fails the instanceof test, so changes to
        // it are ignored.
        Preference preference = findPreference(key);
        // A removed key reads as true, so its switch shows checked.
        if (preference instanceof TwoStatePreference) {
            ((TwoStatePreference) preference).setChecked(sharedPreferences.getBoolean(key, true));
        }
    }
}
