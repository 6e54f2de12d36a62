/*
 * Runs the top level of the settings screen: it loads the pref_main entries, takes over the
 * activity's title bar and opens a sub-page fragment for each category. Each category click logs
 * two analytics events, then adds the sub-page over this page in prefs_container with its own tag
 * and back-stack entry. It hands the sub-page this page's arguments bundle so the sub-page can
 * read the same capability flags. Sub-pages redirect the shared back button to themselves and call
 * setupTitleBar here when they return, which restores the title and makes back close settings.
 * While resumed, the page also keeps switch entries in step with the default SharedPreferences.
 */
package com.ss.camera.settings;

import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.UI.RateStar.RateStarController;
import com.utanyk.butter.camera.R;
import com.ss.camera.EventLogger;
import com.ss.camera.MainActivity;
import com.ss.camera.state.CameraState;
import com.umeng.analytics.MobclickAgent;

public final class MainSettingsFragment extends PreferenceFragment
    implements android.content.SharedPreferences.OnSharedPreferenceChangeListener
{

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.pref_main);
        // The bundle is read once here and captured by every click listener below, so each
        // sub-page gets the same arguments this page was created with.
        final Bundle arguments = getArguments();
        // Sub-pages overwrite the shared title and back button, so this method is also called by
        // them after they pop, to restore this page's version.
        setupTitleBar();
        findPreference("preference_camera").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {

            @Override
            public final boolean onPreferenceClick(Preference preference)
            {
                // Each category click logs two events with the same category value under two
                // different event names before the sub-page is opened.
                EventLogger.logEvent(getActivity(), "setting_click_para", "camera");
                EventLogger.logEvent(getActivity(), "main_click_setting_para", "camera");
                CameraSettingsFragment fragment = new CameraSettingsFragment();
                fragment.setArguments(arguments);
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                // add, rather than replace, keeps this page in the container underneath. Popping
                // the back stack then reveals it again, and it stays findable by its tag.
                // addToBackStack(null) lets back pop the sub-page. commitAllowingStateLoss does
                // not throw when called after state is saved, but the transaction may be lost if
                // the activity is later restored.
                fragmentManager.beginTransaction().add(com.utanyk.butter.camera.R.id.prefs_container, fragment, "PREFERENCE_FRAGMENT_CAMERA")
                        .addToBackStack(null).commitAllowingStateLoss();
                // Returning false leaves the click unhandled, so the framework goes on to its
                // default handling, which passes through onPreferenceTreeClick.
                return false;
            }

        });
        findPreference("preference_gui").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {

            @Override
            public final boolean onPreferenceClick(Preference preference)
            {
                EventLogger.logEvent(getActivity(), "setting_click_para", "gui");
                EventLogger.logEvent(getActivity(), "main_click_setting_para", "gui");
                GuiSettingsFragment fragment = new GuiSettingsFragment();
                fragment.setArguments(arguments);
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                // The same stacking as the camera entry applies, with its own tag, so this page
                // stays beneath and reappears when the sub-page is popped.
                fragmentManager.beginTransaction().add(com.utanyk.butter.camera.R.id.prefs_container, fragment, "PREFERENCE_FRAGMENT_GUI")
                        .addToBackStack(null).commitAllowingStateLoss();
                return false;
            }

        });
        findPreference("preference_photo").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {

            @Override
            public final boolean onPreferenceClick(Preference preference)
            {
                EventLogger.logEvent(getActivity(), "setting_click_para", "photo");
                EventLogger.logEvent(getActivity(), "main_click_setting_para", "photo");
                PhotoSettingsFragment fragment = new PhotoSettingsFragment();
                fragment.setArguments(arguments);
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                fragmentManager.beginTransaction().add(com.utanyk.butter.camera.R.id.prefs_container, fragment, "PREFERENCE_FRAGMENT_PHOTO")
                        .addToBackStack(null).commitAllowingStateLoss();
                return false;
            }

        });
        findPreference("preference_video").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {

            @Override
            public final boolean onPreferenceClick(Preference preference)
            {
                EventLogger.logEvent(getActivity(), "setting_click_para", "video");
                EventLogger.logEvent(getActivity(), "main_click_setting_para", "video");
                VideoSettingsFragment fragment = new VideoSettingsFragment();
                fragment.setArguments(arguments);
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                fragmentManager.beginTransaction().add(com.utanyk.butter.camera.R.id.prefs_container, fragment, "PREFERENCE_FRAGMENT_VIDEO")
                        .addToBackStack(null).commitAllowingStateLoss();
                return false;
            }

        });
        findPreference("preference_save").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {

            @Override
            public final boolean onPreferenceClick(Preference preference)
            {
                EventLogger.logEvent(getActivity(), "setting_click_para", "save");
                EventLogger.logEvent(getActivity(), "main_click_setting_para", "save");
                SavePreferenceFragment fragment = new SavePreferenceFragment();
                fragment.setArguments(arguments);
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                fragmentManager.beginTransaction().add(com.utanyk.butter.camera.R.id.prefs_container, fragment, "PREFERENCE_FRAGMENT_SAVE")
                        .addToBackStack(null).commitAllowingStateLoss();
                return false;
            }

        });
        findPreference("preference_about").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {

            @Override
            public final boolean onPreferenceClick(Preference preference)
            {
                EventLogger.logEvent(getActivity(), "setting_click_para", "about");
                EventLogger.logEvent(getActivity(), "main_click_setting_para", "about");
                AboutSettingsFragment fragment = new AboutSettingsFragment();
                fragment.setArguments(arguments);
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                fragmentManager.beginTransaction().add(com.utanyk.butter.camera.R.id.prefs_container, fragment, "PREFERENCE_FRAGMENT_ABOUT")
                        .addToBackStack(null).commitAllowingStateLoss();
                return false;
            }

        });
        findPreference("preference_rate").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {

            @Override
            public final boolean onPreferenceClick(Preference preference)
            {
                EventLogger.logEvent(getActivity(), "setting_click_para", "rate");
                EventLogger.logEvent(getActivity(), "main_click_setting_para", "rate");
                // fromSettings is a static field on the controller, so it stays set after this
                // call unless other code clears it.
                RateStarController.fromSettings = true;
                RateStarController.show(getActivity());
                // No fragment or back-stack entry is added for this entry; only the controller's
                // show is called with the activity.
                return false;
            }

        });
    }

    @Override
    public final void onDestroy()
    {
        // Only delegates. The preference listener is already removed in onPause, which always runs
        // before destruction.
        super.onDestroy();
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // Analytics page tracking is paired: onPageEnd here matches onPageStart in onResume under
        // the same page name.
        MobclickAgent.onPageEnd("MyPreferenceFragment");
        MobclickAgent.onPause(getActivity());
        // Unregistering here and registering in onResume confine change callbacks to the resumed
        // state.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("MyPreferenceFragment");
        MobclickAgent.onResume(getActivity());
        // The theme's colorBackground, or opaque black if it is missing, gives the page an opaque
        // background; the array is recycled after the read.
        TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(new int[] {
            android.R.attr.colorBackground
        });
        getView().setBackgroundColor(typedArray.getColor(0, 0xff000000));
        ((ListView)getView().findViewById(android.R.id.list)).setDivider(null);
        ((ListView)getView().findViewById(android.R.id.list)).setOverScrollMode(View.OVER_SCROLL_NEVER);
        ((ListView)getView().findViewById(android.R.id.list)).setVerticalScrollBarEnabled(false);
        typedArray.recycle();
        android.content.SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onSharedPreferenceChanged(android.content.SharedPreferences sharedPreferences, String key)
    {
        // Keys without an entry on this page give null and are ignored, and for switch entries a
        // missing stored value shows as checked.
        Preference preference = findPreference(key);
        if(preference instanceof TwoStatePreference)
            ((TwoStatePreference)preference).setChecked(sharedPreferences.getBoolean(key, true));
    }

    @Override
    public final boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
    {
        // Only delegates to the superclass; the category listeners above return false, so their
        // clicks also reach here.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    // Shows the settings title bar and makes the back button leave the settings screen.
    public final void setupTitleBar()
    {
        // Each lookup is on the activity's layout and may return null, so every view is touched
        // only when found. The title bar reference is kept for the back handler to hide later.
        final MainActivity activity = (MainActivity)getActivity();
        final View titleBar = activity.findViewById(com.utanyk.butter.camera.R.id.title_bar);
        TextView title = (TextView)activity.findViewById(com.utanyk.butter.camera.R.id.title);
        ImageButton backButton = (ImageButton)activity.findViewById(com.utanyk.butter.camera.R.id.back);
        if(titleBar != null)
            titleBar.setVisibility(View.VISIBLE);
        if(title != null)
            title.setText(getResources().getString(com.utanyk.butter.camera.R.string.settings));
        if(backButton != null)
            backButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    // The settings-open flag is cleared first, so it already reads false when the
                    // activity is told settings have closed.
                    if(TextUtils.equals("com.funny.camera22", "com.funny.camera22"))
                        CameraState.settingsOpen = false;
                    // Pops this page's own back-stack entry, hides the title bar and then calls
                    // onSettingsClosed, so the activity is notified only after the bar is gone.
                    activity.getFragmentManager().popBackStack();
                    titleBar.setVisibility(View.GONE);
                    activity.onSettingsClosed();
                }
            });
    }
}
