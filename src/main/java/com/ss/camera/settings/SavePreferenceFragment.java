/*
 * Shows the save settings screen, loaded from pref_save, inside MainActivity and reuses the
 * activity's title text and back button. The save-location entry opens either the system Storage
 * Access Framework folder chooser or an in-app folder picker dialog, depending on the storage
 * helper's current mode. The SAF toggle is hidden below Lollipop. While resumed, the fragment
 * listens to the default shared preferences and copies boolean changes into their two-state
 * widgets, and it reports page start and end to the analytics agent. The folder picker hands its
 * chosen folder back to MainActivity when it is dismissed.
 */
package com.ss.camera.settings;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.utanyk.butter.camera.R;
import com.ss.camera.MainActivity;
import com.ss.camera.UI.BaseDialogFragment;
import com.umeng.analytics.MobclickAgent;

public final class SavePreferenceFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.pref_save);

        MainActivity mainActivity = (MainActivity) getActivity();
        TextView title = (TextView) mainActivity.findViewById(com.utanyk.butter.camera.R.id.title);

        ImageButton backButton = (ImageButton) mainActivity.findViewById(com.utanyk.butter.camera.R.id.back);


        // The title view and back button belong to the activity's layout and may be absent, so
        // each is used only when found.
        if (title != null) {
            title.setText(getResources().getString(com.utanyk.butter.camera.R.string.settings_save));
        }

        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    FragmentManager fragmentManager = mainActivity.getFragmentManager();
                    // After popping this screen, the main settings fragment, found by its
                    // "PREFERENCE_FRAGMENT" tag, rebuilds the shared title bar so it stops showing
                    // this screen's title.
                    fragmentManager.popBackStack();

                    MainSettingsFragment settingsFragment =
                            (MainSettingsFragment) fragmentManager.findFragmentByTag("PREFERENCE_FRAGMENT");
                    settingsFragment.setupTitleBar();
                }
            });
        }


        // Declared final so the anonymous SAF click listener below can read it.
        final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        findPreference("preference_save_location")
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        MainActivity mainActivity = (MainActivity) getActivity();

                        // The storage helper's current mode decides which picker opens.
                        if (mainActivity.appInterface.storageHelper.isUsingSaf()) {
                            // Storage Access Framework in use: pick the folder through the system picker
                            mainActivity.openSafFolderChooser(true);
                        } else {
                            // Launch folder picker
                            FolderPickerDialog fragment = new FolderPickerDialog();
                            fragment.show(getFragmentManager(), "FOLDER_FRAGMENT");
                        }

                        // Returning true marks the click as handled.
                        return true;
                    }
                });


        // Below Lollipop the SAF toggle is removed from the "preference_save" group, so SAF cannot
        // be turned on from this screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            final Preference safPreference = findPreference("preference_using_saf");
            PreferenceGroup pg = (PreferenceGroup) findPreference("preference_save");
            pg.removePreference(safPreference);
        } else {
            final Preference safPreference = findPreference("preference_using_saf");
            safPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    if (safPreference.getKey().equals("preference_using_saf")) {
                        // A checkbox-style preference stores its new state before its click
                        // listener runs, so true here means SAF was just switched on. Switching it
                        // off opens no chooser.
                        if (defaultPrefs.getBoolean("preference_using_saf", false)) {
                            // Launch folder SAF Directory Picker
                            MainActivity mainActivity = (MainActivity) getActivity();
                            Toast.makeText(mainActivity,
                                    com.utanyk.butter.camera.R.string.saf_select_save_location, Toast.LENGTH_SHORT).show();

                            mainActivity.openSafFolderChooser(true);
                        }
                    }

                    // Returning false leaves the click to the default preference handling.
                    return false;
                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("SavePreferenceFragment");
        MobclickAgent.onResume(getActivity());

        // Reads the theme's colorBackground. If the attribute does not resolve, the fallback is
        // opaque black, 0xFF000000.
        TypedArray ta = getActivity().getTheme().obtainStyledAttributes(new int[]{
                android.R.attr.colorBackground});
        int backgroundColor = ta.getColor(0, 0xFF000000);

        // Paints the fragment with the theme background, then strips the list's dividers,
        // overscroll effect and scrollbar.
        getView().setBackgroundColor(backgroundColor);

        ((ListView) getView().findViewById(android.R.id.list)).setDivider(null);
        ((ListView) getView().findViewById(android.R.id.list)).setOverScrollMode(View.OVER_SCROLL_NEVER);
        ((ListView) getView().findViewById(android.R.id.list)).setVerticalScrollBarEnabled(false);

        // The TypedArray is recycled only after its colour has been read.
        ta.recycle();

        // Registered here and unregistered in onPause, so preference changes are mirrored only
        // while the screen is visible.
        PreferenceManager.getDefaultSharedPreferences(
                getActivity()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("SavePreferenceFragment");
        MobclickAgent.onPause(getActivity());
        PreferenceManager.getDefaultSharedPreferences(
                getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // The preference that was modified
        Preference changed = findPreference(key);

        // findPreference gives null for keys not on this screen, and the instanceof test then
        // fails, so such keys and non-boolean preferences are ignored. A missing value reads as
        // true.
        if (changed instanceof TwoStatePreference) {
            ((TwoStatePreference) changed).setChecked(sharedPreferences.getBoolean(key, true));
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
                                         Preference preference) {
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fragment to pick a folder
     */
    public static final class FolderPickerDialog extends BaseDialogFragment {

        /**
         * Whenever the dialog closes, the folder stored in the inherited chosenFolder field is
         * passed to MainActivity. This is skipped if the dialog is no longer attached to an
         * activity.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            MainActivity activity = (MainActivity) getActivity();
            String dialogResult = chosenFolder;
            if (activity != null) {
                activity.updateSaveFolder(dialogResult);
            }
            super.onDismiss(dialog);
        }
    }

}
