/*
 * Shows the settings sub-page loaded from the pref_gui resource, with four entries removed from
 * its screen group, and points the activity's shared title bar at it. The back button pops this
 * page and hands the title bar back to the main settings page, which it finds by the tag
 * PREFERENCE_FRAGMENT. onResume paints the theme background and starts listening to the default
 * SharedPreferences so that switch entries track changes made elsewhere; onPause stops listening.
 */
package com.ss.camera.settings;

import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.utanyk.butter.camera.R;
import com.ss.camera.MainActivity;
import com.umeng.analytics.MobclickAgent;

public final class GuiSettingsFragment extends PreferenceFragment
    implements android.content.SharedPreferences.OnSharedPreferenceChangeListener
{

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.pref_gui);
        final MainActivity activity = (MainActivity)getActivity();
        TextView title = (TextView)activity.findViewById(com.utanyk.butter.camera.R.id.title);
        ImageButton backButton = (ImageButton)activity.findViewById(com.utanyk.butter.camera.R.id.back);
        title.setText(getResources().getString(com.utanyk.butter.camera.R.string.settings_gui));
        backButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public final void onClick(View view)
            {
                // The pop is asynchronous, so setupTitleBar on the main page runs first and
                // restores the Settings title and the back action that leaves settings.
                FragmentManager fragmentManager = ((MainActivity)getActivity()).getFragmentManager();
                fragmentManager.popBackStack();
                ((MainSettingsFragment)fragmentManager.findFragmentByTag("PREFERENCE_FRAGMENT")).setupTitleBar();
            }
        });
        // All four entries are removed through the group keyed preference_screen_camera_settings,
        // so that group must be their direct parent for the removal to take effect.
        PreferenceGroup group = (PreferenceGroup)findPreference("preference_screen_camera_settings");
        group.removePreference(findPreference("preference_thumbnail_animation"));
        group.removePreference(findPreference("preference_show_take_photo"));
        group.removePreference(findPreference("preference_show_time"));
        group.removePreference(findPreference("preference_show_battery"));
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("GUIPreferenceFragment");
        MobclickAgent.onPause(getActivity());
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("GUIPreferenceFragment");
        MobclickAgent.onResume(getActivity());
        // The theme's colorBackground, falling back to opaque black, gives this page an opaque
        // background over the main page added beneath it, and the array is recycled right after
        // the read.
        TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(new int[] {
            android.R.attr.colorBackground
        });
        getView().setBackgroundColor(typedArray.getColor(0, 0xff000000));
        ((ListView)getView().findViewById(android.R.id.list)).setDivider(null);
        ((ListView)getView().findViewById(android.R.id.list)).setOverScrollMode(View.OVER_SCROLL_NEVER);
        ((ListView)getView().findViewById(android.R.id.list)).setVerticalScrollBarEnabled(false);
        typedArray.recycle();
        // Registered here and unregistered in onPause, so change callbacks arrive only while the
        // page is resumed.
        android.content.SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onSharedPreferenceChanged(android.content.SharedPreferences sharedPreferences, String key)
    {
        // Only switch-like entries are synced, and keys with no entry on this page are skipped. A
        // key with no stored value shows as checked because of the true default.
        Preference preference = findPreference(key);
        if(preference instanceof TwoStatePreference)
            ((TwoStatePreference)preference).setChecked(sharedPreferences.getBoolean(key, true));
    }
}
