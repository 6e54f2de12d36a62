/*
 * Builds the camera sub-page of the settings screen from the pref_camera resource, removes entries
 * the device or build does not offer, and wires up the shared title bar and a level-calibration
 * dialog. onCreate reads capability flags from the arguments bundle that the main settings page
 * passes in. It also retitles the activity's title bar and points that bar's back button at a
 * return to the main page. The calibrate entry writes a float angle to the default
 * SharedPreferences and refreshes the activity's preview. While resumed, the fragment listens to
 * the same preferences so that switch-type entries follow values changed elsewhere: onResume
 * registers the listener and onPause unregisters it.
 */
package com.ss.camera.settings;

import android.app.AlertDialog;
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
import android.preference.TwoStatePreference;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.utanyk.butter.camera.R;
import com.ss.camera.MainActivity;
import com.ss.camera.Preview.LevelPreview;
import com.umeng.analytics.MobclickAgent;

public final class CameraSettingsFragment extends PreferenceFragment implements android.content.SharedPreferences.OnSharedPreferenceChangeListener
{
    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.pref_camera);
        final MainActivity activity = (MainActivity)getActivity();
        // The title and back views belong to the activity, not to this fragment, so the text and
        // click listener set here replace whatever the main settings page installed, until
        // setupTitleBar is called on that page again.
        TextView title = (TextView)activity.findViewById(com.utanyk.butter.camera.R.id.title);
        ImageButton backButton = (ImageButton)activity.findViewById(com.utanyk.butter.camera.R.id.back);
        title.setText(getResources().getString(com.utanyk.butter.camera.R.string.settings_camera));
        backButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public final void onClick(View view)
            {
                // popBackStack is asynchronous, so the sub-page is removed later. The main page is
                // looked up by the tag PREFERENCE_FRAGMENT and cast to MainSettingsFragment, and
                // its setupTitleBar restores the Settings title and the back action that closes
                // settings.
                FragmentManager fragmentManager = ((MainActivity)getActivity()).getFragmentManager();
                fragmentManager.popBackStack();
                ((MainSettingsFragment)fragmentManager.findFragmentByTag("PREFERENCE_FRAGMENT")).setupTitleBar();
            }
        });
        // getBoolean returns false for an absent key, so a flag missing from the bundle removes
        // the matching entry, the same as an explicit false.
        final Bundle arguments = getArguments();
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if(!arguments.getBoolean("supports_face_detection"))
        {
            ((PreferenceGroup)findPreference("preference_common")).removePreference(findPreference("preference_face_detection"));
        }
        // The camera API can only turn off the shutter sound from Android 4.2 (API 17), so below
        // that level the entry is dropped whatever the flag says.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !arguments.getBoolean("can_disable_shutter_sound"))
        {
            ((PreferenceGroup)findPreference("preference_common")).removePreference(findPreference("preference_shutter_sound"));
        }
        final Preference calibrateLevelPreference = findPreference("preference_calibrate_level");
        calibrateLevelPreference.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {

            @Override
            public final boolean onPreferenceClick(Preference preference)
            {
                if(calibrateLevelPreference.getKey().equals("preference_calibrate_level"))
                {
                    // The positive button stores a calibration angle and the negative button
                    // stores zero. Both refresh the preview and show a toast, and dismissing the
                    // dialog any other way changes nothing.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getActivity().getResources().getString(com.utanyk.butter.camera.R.string.settings_calibrate_level));
                    builder.setMessage(com.utanyk.butter.camera.R.string.preference_calibrate_level_dialog);
                    builder.setPositiveButton(com.utanyk.butter.camera.R.string.preference_calibrate_level_calibrate, new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public final void onClick(DialogInterface dialog, int which)
                        {
                            MainActivity mainActivity = (MainActivity)getActivity();
                            // Only calibrate when the preview currently has a level angle.
                            if(mainActivity.preview.hasLevelAngle)
                            {
                                android.content.SharedPreferences.Editor editor = preferences.edit();
                                LevelPreview preview = mainActivity.preview;
                                // The stored value is the current angle minus the offset: for
                                // example, levelAngle 3.5 with levelAngleOffset 1.0 stores 2.5.
                                // apply updates the in-memory preferences at once and writes to
                                // disk in the background.
                                editor.putFloat("preference_calibrate_level_angle", (float)(preview.levelAngle - preview.levelAngleOffset));
                                editor.apply();
                                mainActivity.preview.updateLevelAngles();
                                Toast.makeText(mainActivity, com.utanyk.butter.camera.R.string.preference_calibrate_level_calibrated, Toast.LENGTH_SHORT).show();
                            }
                        }

                    });
                    builder.setNegativeButton(com.utanyk.butter.camera.R.string.preference_calibrate_level_reset, new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public final void onClick(DialogInterface dialog, int which)
                        {
                            MainActivity mainActivity = (MainActivity)getActivity();
                            android.content.SharedPreferences.Editor editor = preferences.edit();
                            // Zero is the reset value. Unlike the calibrate path, this one runs
                            // without checking hasLevelAngle, so a reset works even when the
                            // preview has no current angle.
                            editor.putFloat("preference_calibrate_level_angle", 0.0F);
                            editor.apply();
                            mainActivity.preview.updateLevelAngles();
                            Toast.makeText(mainActivity, com.utanyk.butter.camera.R.string.preference_calibrate_level_calibration_reset, Toast.LENGTH_SHORT).show();
                        }

                    });
                    builder.show();
                }
                // Returning false leaves the click unconsumed, so the framework still carries on
                // with its default handling after the dialog is shown.
                return false;
            }

        });
        ((PreferenceGroup)findPreference("preference_common")).removePreference(findPreference("preference_touch_capture"));
        if(TextUtils.equals("com.funny.camera22", "com.funny.camera22"))
        {
            ((PreferenceGroup)findPreference("preference_common")).removePreference(findPreference("preference_pause_preview"));
        }
        ((PreferenceGroup)findPreference("preference_screen_camera_settings")).removePreference(findPreference("preference_audio"));
        ((PreferenceGroup)findPreference("preference_senior")).removePreference(findPreference("preference_show_when_locked"));
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // Analytics page tracking is paired: onPageEnd here matches onPageStart in onResume, and
        // both calls use the same page name.
        MobclickAgent.onPageEnd("CameraPreferenceFragment");
        MobclickAgent.onPause(getActivity());
        // Unregistering while paused stops change callbacks into a page that is not in front;
        // onResume registers again, so the listener is active only between resume and pause.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("CameraPreferenceFragment");
        MobclickAgent.onResume(getActivity());
        // Reads the theme's colorBackground so the page paints an opaque background over the main
        // page, which stays in the container beneath it. If the theme lacks the attribute, opaque
        // black 0xff000000 is used.
        TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(new int[] {
            android.R.attr.colorBackground
        });
        getView().setBackgroundColor(typedArray.getColor(0, 0xff000000));
        ((ListView)getView().findViewById(android.R.id.list)).setDivider(null);
        ((ListView)getView().findViewById(android.R.id.list)).setOverScrollMode(View.OVER_SCROLL_NEVER);
        ((ListView)getView().findViewById(android.R.id.list)).setVerticalScrollBarEnabled(false);
        // The TypedArray must be recycled once the colour has been read, and it is not touched
        // after this.
        typedArray.recycle();
        android.content.SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onSharedPreferenceChanged(android.content.SharedPreferences sharedPreferences, String key)
    {
        // findPreference returns null for keys with no entry on this page, including entries
        // removed in onCreate, and null fails the instanceof test. For a switch or checkbox, the
        // check state is set from the stored value, defaulting to true when the key has no stored
        // value.
        Preference preference = findPreference(key);
        if(preference instanceof TwoStatePreference)
            ((TwoStatePreference)preference).setChecked(sharedPreferences.getBoolean(key, true));
    }
}
