/*
 * Drives an 11-row RecyclerView of camera quick-setting toggles: Setting, Pro, Burst, Timer, HDR,
 * Audio, Face, Grid, Sound, Touch Shot and Straighten. Binding draws each row's icon, label and
 * label colour, either from a boolean in the default SharedPreferences or by looking up a key list
 * entry in the icon and text maps. A tap on a row cycles or flips that setting's preference,
 * stores the new key in the host MainActivity's leftItemKeys, shows a toast, logs an analytics
 * event, and then redraws that row or the whole list. The default SharedPreferences and the
 * MainActivity fields are the state shared with the rest of the camera screen.
 */
package com.ss.camera.UI.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.camera.MainActivity;
import com.ss.camera.UI.MainPagesController;
import com.umeng.analytics.MobclickAgent;
import com.utanyk.butter.camera.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter's positions are fixed and match the labels array, so every switch on position below
 * depends on that array's order.
 */
public final class FragmentLeftAdapter extends RecyclerView.Adapter {


    /**
     * Caches the three child views of one fragment_left_item row, so binding does not search the
     * layout again each time.
     */
    private final class LeftItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        ImageView iconView;
        TextView labelView;

        public LeftItemViewHolder(View view) {
            super(view);
            this.rootLayout = (LinearLayout) view.findViewById(R.id.ll_item_root);
            this.iconView = (ImageView) view.findViewById(R.id.iv_fragment_left_item);
            this.labelView = (TextView) view.findViewById(R.id.tv_fragment_left_item);
        }
    }

    private final String logTag = "FragmentLeftAdapter";
    /**
     * The context given to the constructor is cast to this type, so the adapter only works when
     * created by a MainActivity. A context of any other kind throws ClassCastException at
     * construction.
     */
    MainActivity activity;
    /**
     * Its length sets getItemCount, and adapter position n shows labels[n]. Reordering these
     * entries means reordering the cases in both switches of onBindViewHolder as well.
     */
    private String[] labels = {"Setting", "Pro", "Burst", "Timer", "HDR", "Audio", "Face", "Grid", "Sound", "Touch Shot", "Straighten"};
    // Indexes into itemKeys, not adapter positions
    private final int gridIndex = 1;
    /**
     * Maps rows to the key list as follows: adapter position 2 (Burst) reads itemKeys[6], 3
     * (Timer) reads [4], 4 (HDR) reads [3], 7 (Grid) reads [1] and 9 (Touch Shot) reads [5].
     */
    private final int burstIndex = 6;
    private final int timerIndex = 4;
    private final int proIndex = 1;
    private final int touchIndex = 5;
    private final int hdrIndex = 3;
    /**
     * The target rotation in degrees that each icon is turned towards on bind. It starts at 0.
     */
    private float lastRotation;
    /**
     * Holds one setting key per slot, such as "3x", "5s" or "touch_none". updateItemView reads it
     * with the index constants above.
     */
    private List<String> itemKeys;
    /**
     * Maps a setting key to its drawable. Several keys share one drawable; for example every timer
     * above "0s" uses the same selected timer icon.
     */
    private Map<String, Integer> iconResIds = new HashMap<String, Integer>();
    /**
     * Holds label strings only for the burst, timer and grid keys, and updateItemView consults it
     * only for those three indexes.
     */
    private Map<String, Integer> textResIds = new HashMap<String, Integer>();
    /**
     * Read when binding adapter position 5 to choose between the audio-control "on" look and the
     * "off" look.
     */
    public boolean audioControlOn = false;
    public boolean pendingFlag = false;

    // Keys whose label is drawn in white (feature off)
    private String[] whiteTextKeyArray = {"beauty", "beauty_forbid","flash_off" , "none", "preference_ratio_fs", "preference_ratio_1x1", "preference_ratio_4x3", "std", "hdr_forbid", "0s", "touch_none", "1x", "scene", "iso", "white_balance", "led_off", "straighten_off"};
    /**
     * Filled in the constructor from whiteTextKeyArray and checked with contains in
     * updateItemView.
     */
    private List<String> whiteTextKeys = new ArrayList<String>();

    /**
     * Stores the key list as passed in and fills the lookup maps, so all maps are ready before
     * RecyclerView first binds a row.
     */
    public FragmentLeftAdapter(Context context, List<String> itemKeys) {
        activity = (MainActivity) context;
        this.itemKeys = itemKeys;

        // Burst keys are the burst count with an "x" suffix, and timer keys are seconds with an
        // "s" suffix. These match the strings the click handlers build, such as "10" + "x".
        textResIds.put("1x", R.string.burst_off);
        textResIds.put("2x", R.string.burst_2x);
        textResIds.put("3x", R.string.burst_3x);
        textResIds.put("4x", R.string.burst_4x);
        textResIds.put("5x", R.string.burst_5x);
        textResIds.put("10x", R.string.burst_10x);
        textResIds.put("0s", R.string.timer_0s);
        textResIds.put("3s", R.string.timer_3s);
        textResIds.put("5s", R.string.timer_5s);
        textResIds.put("10s", R.string.timer_10s);
        textResIds.put("15s", R.string.timer_15s);
        textResIds.put("none", R.string.grid_none);
        textResIds.put("2x2", R.string.grid_2x2);
        textResIds.put("3x3", R.string.grid_3x3);



        // The "_selected" and "_forbid" variants give alternate icons for the same feature, chosen
        // by whichever key sits in the list.
        iconResIds.put("beauty", R.drawable.beauty);
        iconResIds.put("beauty_selected", R.drawable.beauty_slt);
        iconResIds.put("beauty_forbid", R.drawable.beauty_forbid);

        iconResIds.put("flash_off", R.drawable.flash_off);
        iconResIds.put("flash_auto", R.drawable.flash_auto);
        iconResIds.put("flash_on", R.drawable.flash_on);

        // Grid keys are the preference_grid_ values with their prefix removed, for example "2x2",
        // as written by the grid click handler.
        iconResIds.put("none", R.drawable.camera2_left_grid);
        iconResIds.put("2x2", R.drawable.camera2_left_grid_sel);
        iconResIds.put("3x3", R.drawable.camera2_left_grid_sel);

        iconResIds.put("preference_ratio_fs", R.drawable.ratio_none);
        iconResIds.put("preference_ratio_1x1", R.drawable.ratio_1x1);
        iconResIds.put("preference_ratio_4x3", R.drawable.ratio_3x4);


        iconResIds.put("std", R.drawable.hdr_off);
        iconResIds.put("hdr", R.drawable.hdr_on);

        iconResIds.put("0s", R.drawable.camera2_left_timer);
        iconResIds.put("3s", R.drawable.camera2_left_timer_sel);
        iconResIds.put("5s", R.drawable.camera2_left_timer_sel);
        iconResIds.put("10s", R.drawable.camera2_left_timer_sel);
        iconResIds.put("15s", R.drawable.camera2_left_timer_sel);

        iconResIds.put("touch_single", R.drawable.touch_on);
        iconResIds.put("touch_none", R.drawable.touch_off);

        iconResIds.put("1x", R.drawable.camera2_left_burst);
        iconResIds.put("2x", R.drawable.camera2_left_burst_sel);
        iconResIds.put("3x", R.drawable.camera2_left_burst_sel);
        iconResIds.put("4x", R.drawable.camera2_left_burst_sel);
        iconResIds.put("5x", R.drawable.camera2_left_burst_sel);
        iconResIds.put("10x", R.drawable.camera2_left_burst_sel);


        iconResIds.put("scene", R.drawable.ic_scene);
        iconResIds.put("iso", R.drawable.ic_iso);
        iconResIds.put("white_balance", R.drawable.ic_white_balance);
        iconResIds.put("scene_selected", R.drawable.ic_scene_slt);
        iconResIds.put("iso_selected", R.drawable.ic_iso_slt);
        iconResIds.put("white_balance_selected", R.drawable.ic_white_balance_slt);

        iconResIds.put("led_off", R.drawable.led_off);
        iconResIds.put("led_on", R.drawable.led_on);

        iconResIds.put("straighten_off",R.drawable.ic_straighten_off);
        iconResIds.put("straighten_on",R.drawable.ic_straighten_on);

        // Arrays.asList wraps the array in a fixed-size list, which is enough here because the
        // list is only queried with contains.
        whiteTextKeys = Arrays.asList(whiteTextKeyArray);
    }





    /**
     * Rows are recycled, so every bind resets the rotation, text, colour, icon and click listener
     * for the new position. A value left over from another row would otherwise show through.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewholder, final int position) {

        // The cast is safe only because onCreateViewHolder always returns this holder type.
        final LeftItemViewHolder holder = (LeftItemViewHolder) viewholder;
        View iconView = holder.iconView;
        // Rotate the shortest way towards lastRotation
        float rotateBy = lastRotation - iconView.getRotation();
        // Keeps the turn on the short way round. For example, with the icon at 270 and
        // lastRotation at 0, rotateBy is -270; that is below -181, so 360 is added and the icon
        // turns +90 instead of -270.
        if (rotateBy > 181f) rotateBy -= 360;
        else if (rotateBy < -181f) rotateBy += 360;
        // Animates relative to the current rotation over 100 ms, easing in and out, instead of
        // jumping to the target angle.
        iconView.animate().rotationBy(rotateBy)
                .setDuration(100).setInterpolator(new AccelerateDecelerateInterpolator()).start();


        // White is the default "off" colour. The cases below switch it to camera_left_text_color
        // when their feature is on.
        holder.labelView.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        // Key-based rows (burst, timer, grid) have this label replaced inside updateItemView by
        // the matching textResIds string.
        holder.labelView.setText(labels[position]);
        switch (position) {
            case 0:
                holder.iconView.setImageResource(R.drawable.settings);
                break;
            case 1:
                // The Pro row reflects the stored pro-mode flag directly, with false when the flag
                // has never been written.
                boolean isProMode = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_show_camera2_pro_mode", false);
                if (isProMode) {
                    holder.iconView.setImageResource(R.drawable.camera2_left_pro_sel);
                    holder.labelView.setTextColor(activity.getResources().getColor(R.color.camera_left_text_color));

                } else {
                    holder.iconView.setImageResource(R.drawable.camera2_left_pro);
                    holder.labelView.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                }
                break;
            case 2:
                // Passes an index into the key list, not the adapter position: position 2 reads
                // itemKeys[6].
                updateItemView(holder, burstIndex);
                break;
            case 3:
                updateItemView(holder, timerIndex);
                break;
            case 4:
                updateItemView(holder, hdrIndex);
                break;
            case 5:
                // The Audio row's look comes from the adapter field, not from a preference, so it
                // changes only once that field is set and the row is bound again.
                if (audioControlOn) {
                    holder.iconView.setImageResource(R.drawable.ic_audiocontrol_close);
                    holder.labelView.setTextColor(activity.getResources().getColor(R.color.camera_left_text_color));



                } else {
                    holder.iconView.setImageResource(R.drawable.ic_audiocontrol);
                    holder.labelView.setTextColor(activity.getResources().getColor(R.color.colorWhite));

                }
                break;
            case 6:
                // The Face, Sound and Straighten rows each read one boolean preference, false by
                // default, and choose between an on and an off icon.
                boolean isOpenFace = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_face_detection", false);
                if (isOpenFace) {
                    holder.iconView.setImageResource(R.drawable.ic_face);
                    holder.labelView.setTextColor(activity.getResources().getColor(R.color.camera_left_text_color));
                }else{
                    holder.iconView.setImageResource(R.drawable.ic_face_close);
                    holder.labelView.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                }
                break;
            case 7:
                updateItemView(holder, gridIndex);
                break;
            case 8:
                boolean isOpenShutterSound = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_shutter_sound", false);
                if (isOpenShutterSound) {
                    holder.iconView.setImageResource(R.drawable.ic_shuttersound);
                    holder.labelView.setTextColor(activity.getResources().getColor(R.color.camera_left_text_color));
                }else{
                    holder.iconView.setImageResource(R.drawable.ic_shuttersound_close);
                    holder.labelView.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                }
                break;
            case 9:
                updateItemView(holder, touchIndex);
                break;
            case 10:
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                boolean isStraighten = sharedPreferences.getBoolean("preference_show_angle_line",false);
                if(isStraighten){
                    holder.iconView.setImageResource(R.drawable.ic_straighten_on);
                    holder.labelView.setTextColor(activity.getResources().getColor(R.color.camera_left_text_color));

                }else{
                    holder.iconView.setImageResource(R.drawable.ic_straighten_off);
                    holder.labelView.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                }
                break;
            default:
                break;
        }

        // The listener captures the position of this bind and is replaced on every rebind, so a
        // recycled row never acts on its earlier position.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (position) {
                    case 0:
                        // Closes the left popup, when it is showing, before the settings screen
                        // opens. The View built here is only a placeholder argument to
                        // clickedSettings.
                        if (activity.leftPopup != null && activity.leftPopup.isShowing()) activity.leftPopup.dismiss();
                        activity.clickedSettings(new View(activity));
                        break;
                    // proIndex is 1, so this is the Pro row.
                    case proIndex:
                        toggleProMode();
                        break;
                    case 2:
                        if (TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
                            // Burst counts to cycle through, stored as strings to match the
                            // preference_burst_mode values.
                            List<String> burstValues = new ArrayList<String>();
                            burstValues.add("1");
                            burstValues.add("2");
                            burstValues.add("3");
                            burstValues.add("4");
                            burstValues.add("5");
                            burstValues.add("10");
                            SharedPreferences burstSpref = PreferenceManager.getDefaultSharedPreferences(activity);
                            String burstMode = burstSpref.getString("preference_burst_mode", "1");
                            SharedPreferences.Editor burstEditor = burstSpref.edit();
                            // indexOf gives -1 when the stored value is not in the list.
                            int burstPos = burstValues.indexOf(burstMode);
                            // Steps to the next value and wraps from the last back to the first.
                            // For example "5" at index 4 goes to "10", "10" at index 5 wraps to
                            // "1", and an unknown value at -1 also becomes "1".
                            String newBurstMode = burstValues.get(burstPos != burstValues.size() - 1 ? burstPos + 1 : 0);
                            burstEditor.putString("preference_burst_mode", newBurstMode);
                            burstEditor.apply();
                            // Writes the new key, for example "10x", into the activity's key list
                            // at the burst slot, in the same form the icon and text maps use.
                            activity.leftItemKeys.set(burstIndex, newBurstMode + "x");
                            TextUtils.equals("com.funny.camera22", "com.funny.camera22");
                            if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
                                if (newBurstMode.equals("1")) {
                                    activity.showToast(activity.getResources().getString(R.string.burst_shooting) + " Off", 16);
                                } else {
                                    activity.showToast(activity.getResources().getString(R.string.burst_shooting) + " " + newBurstMode + "x", 16);
                                    MobclickAgent.onEvent(activity, "main_click_burst_" + newBurstMode + "x");
                                }
                            } else if (newBurstMode.equals("1")) {
                                // A burst count of "1" is reported as Off, which matches
                                // textResIds mapping "1x" to burst_off.
                                activity.showToast(activity.getResources().getString(R.string.burst_shooting) + " Off");
                                MobclickAgent.onEvent(activity, "main_click_burst_off");
                            } else {
                                activity.showToast(activity.getResources().getString(R.string.burst_shooting) + " " + newBurstMode + "x");
                                MobclickAgent.onEvent(activity, "main_click_burst_" + newBurstMode + "x");
                            }
                        }
                        // Redraws only this row from the key list, so the other rows keep their
                        // state without a full rebind.
                        updateItemView(holder, burstIndex);
                        break;
                    case 3:
                        if (TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
                            // Timer lengths in seconds. The stored value cycles 0 → 3 → 5 → 10 →
                            // 15 → 0.
                            List<String> timerValues = new ArrayList<String>();
                            timerValues.add("0");
                            timerValues.add("3");
                            timerValues.add("5");
                            timerValues.add("10");
                            timerValues.add("15");
                            SharedPreferences timerSpref = PreferenceManager.getDefaultSharedPreferences(activity);
                            String timer = timerSpref.getString("preference_timer", "0");
                            SharedPreferences.Editor timerEditor = timerSpref.edit();
                            int timerPos = timerValues.indexOf(timer);
                            // Uses the same wrap rule as burst, so a stored value outside the list
                            // restarts the cycle at "0".
                            String newTimer = timerValues.get(timerPos != timerValues.size() - 1 ? timerPos + 1 : 0);
                            timerEditor.putString("preference_timer", newTimer);
                            timerEditor.apply();
                            // Stores the key with an "s" suffix, for example "10s", so it matches
                            // the keys in the icon and text maps.
                            activity.leftItemKeys.set(timerIndex, newTimer + "s");
                            TextUtils.equals("com.funny.camera22", "com.funny.camera22");
                            if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
                                MobclickAgent.onEvent(activity, "main_click_timer_" + newTimer + "s");
                                if (newTimer.equals("0")) {
                                    activity.showToast("Timer Off", 16);
                                } else {
                                    activity.showToast("Timer " + newTimer + "s", 16);
                                }
                            } else if (newTimer.equals("0")) {
                                activity.showToast("Timer Off");
                                MobclickAgent.onEvent(activity, "main_click_timer_off");
                            } else {
                                activity.showToast("Timer " + newTimer + "s");
                                MobclickAgent.onEvent(activity, "main_click_timer_" + newTimer + "s");
                            }
                        }
                        updateItemView(holder, timerIndex);
                        break;
                    case 4:
                        SharedPreferences hdrSpref = PreferenceManager.getDefaultSharedPreferences(activity);
                        // HDR and pro mode are not left on together: when pro mode is stored as
                        // on, it is toggled off before HDR changes.
                        if (hdrSpref.getBoolean("preference_show_camera2_pro_mode", false)) {
                            toggleProMode();
                        }
                        if (TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
                            // The HDR state changes inside the activity; this adapter redraws the
                            // row afterwards from itemKeys[3].
                            activity.toggleHdr();
                        }
                        updateItemView(holder, hdrIndex);
                        // Shows the HDR tip only when the photo mode is now HDR and the tip flag
                        // is still true; the flag defaults to true when it has never been written.
                        if (hdrSpref.getString("preference_photo_mode", "preference_photo_mode_std").equals("preference_photo_mode_hdr") && hdrSpref.getBoolean("preference_camera2_hdr_tip", true)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(R.string.camera2_hdr_title);
                            builder.setMessage(R.string.camera2_hdr_tip);
                            builder.setCancelable(false);
                            // The dialog cannot be cancelled, so OK is the only way to close it,
                            // and OK clears the tip flag, making the dialog appear once.
                            builder.setPositiveButton(R.string.camera2_hdr_ok, (dialog, which) -> hdrSpref.edit().putBoolean("preference_camera2_hdr_tip", false).apply());
                            builder.show();
                        }
                        MobclickAgent.onEvent(activity, "main_click_hdr");
                        break;
                    case 5:
                        SharedPreferences.Editor audioControlEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                        // Every Audio tap writes "noise" as the audio control mode, whether
                        // control is turning on or off.
                        audioControlEditor.putString("preference_audio_control", "noise");
                        audioControlEditor.apply();
                        // Whether control turns off or on depends on whether the activity
                        // currently holds an audio listener, not on the audioControlOn field.
                        if (activity.audioListener != null) {
                            activity.freeAudioListener(false);
                            if (TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
                                activity.mainPagesController.setAudioControlOn(false);
                                activity.showToast("Audio Control Off");
                            }
                            MobclickAgent.onEvent(activity, "main_click_audio_off");
                        } else {
                            activity.startAudioListener();
                            if (TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
                                activity.mainPagesController.setAudioControlOn(true);
                                activity.showToast("Audio Control On");
                            }
                            MobclickAgent.onEvent(activity, "main_click_audio");
                        }
                        // Rebinds every row, so the Audio row picks up the new audioControlOn
                        // value.
                        notifyDataSetChanged();
                        break;
                    case 6:
                        SharedPreferences faceSpref = PreferenceManager.getDefaultSharedPreferences(activity);
                        SharedPreferences.Editor faceDetectioneditor = faceSpref.edit();
                        // Flips the stored boolean. apply() updates the in-memory preferences at
                        // once, so the read below already sees the new value even though the disk
                        // write is asynchronous.
                        faceDetectioneditor.putBoolean("preference_face_detection", !faceSpref.getBoolean("preference_face_detection", false));
                        faceDetectioneditor.apply();
                        // The toast and analytics event follow the value just written: false
                        // becomes true and shows "Detect Face On".
                        if(faceSpref.getBoolean("preference_face_detection", false)) {
                            activity.showToast("Detect Face On");
                            MobclickAgent.onEvent(activity, "main_click_face");
                        } else {
                            activity.showToast("Detect Face Off");
                            MobclickAgent.onEvent(activity, "main_click_face_off");
                        }
                        notifyDataSetChanged();
                        // Lets the activity apply the changed face-detection setting after the
                        // list is redrawn.
                        activity.updateForSettings();
                        break;
                    case 7:
                        if (TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
                            // Grid modes in cycle order: none → 2x2 → 3x3 → none.
                            List<String> gridValues = new ArrayList<String>();
                            gridValues.add("preference_grid_none");
                            gridValues.add("preference_grid_2x2");
                            gridValues.add("preference_grid_3x3");
                            SharedPreferences gridSpref = PreferenceManager.getDefaultSharedPreferences(activity);
                            int gridPos = gridValues.indexOf(gridSpref.getString("preference_grid", "preference_grid_none"));
                            // Uses the same wrap as the other cycles. An unrecognised stored value
                            // gives -1, which moves to 0, meaning no grid.
                            int newGridPos = gridPos != gridValues.size() - 1 ? gridPos + 1 : 0;
                            SharedPreferences.Editor gridEditor = gridSpref.edit();
                            String newGrid = gridValues.get(newGridPos);
                            gridEditor.putString("preference_grid", newGrid);
                            gridEditor.apply();
                            // substring(16) strips the "preference_grid_" prefix
                            activity.leftItemKeys.set(gridIndex, newGrid.substring(16, newGrid.length()));
                            TextUtils.equals("com.funny.camera22", "com.funny.camera22");
                            if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
                                MobclickAgent.onEvent(activity, "main_click_grid_" + newGrid.substring(16, newGrid.length()));
                                if (newGrid.equals("preference_grid_none")) {
                                    activity.showToast("Grid Off", 16);
                                } else {
                                    activity.showToast("Grid " + newGrid.substring(16, newGrid.length()), 16);
                                }
                            } else if (newGrid.equals("preference_grid_none")) {
                                activity.showToast("Grid Off");
                                MobclickAgent.onEvent(activity, "main_click_grid_off");
                            } else {
                                // For example "preference_grid_3x3" shows as "Grid 3x3".
                                activity.showToast("Grid " + newGrid.substring(16, newGrid.length()));
                                MobclickAgent.onEvent(activity, "main_click_grid" + newGrid.substring(16, newGrid.length()));
                            }
                        }
                        // Redraws this row from itemKeys[1], which the icon and text maps resolve
                        // for "none", "2x2" or "3x3".
                        updateItemView(holder, gridIndex);
                        break;
                    case 8:
                        SharedPreferences shutterSoundSpref = PreferenceManager.getDefaultSharedPreferences(activity);
                        SharedPreferences.Editor shutterSoundeditor = shutterSoundSpref.edit();
                        // Same flip-then-read pattern as the Face row; apply() makes the new value
                        // readable straight away.
                        shutterSoundeditor.putBoolean("preference_shutter_sound", !shutterSoundSpref.getBoolean("preference_shutter_sound", false));
                        shutterSoundeditor.apply();
                        if(shutterSoundSpref.getBoolean("preference_shutter_sound", false)) {
                            activity.showToast("Shutter Sound On");
                            MobclickAgent.onEvent(activity, "main_click_sound");
                        } else {
                            activity.showToast("Shutter Sound Off");
                            MobclickAgent.onEvent(activity, "main_click_sound_off");
                        }
                        notifyDataSetChanged();
                        break;
                    case 9:
                        if (TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
                            SharedPreferences touchSpref = PreferenceManager.getDefaultSharedPreferences(activity);
                            // Touch capture has two values. Anything other than "none", including
                            // an unknown value, is switched to "none".
                            String touchCapture = touchSpref.getString("preference_touch_capture", "none");
                            SharedPreferences.Editor touchEditor = touchSpref.edit();
                            String newTouchCapture;
                            if (touchCapture.equals("none")) {
                                newTouchCapture = "single";
                            } else {
                                newTouchCapture = "none";
                            }
                            touchEditor.putString("preference_touch_capture", newTouchCapture);
                            touchEditor.apply();
                            // Stored as "touch_single" or "touch_none", the two touch keys present
                            // in iconResIds.
                            activity.leftItemKeys.set(touchIndex, "touch_" + newTouchCapture);
                            TextUtils.equals("com.funny.camera22", "com.funny.camera22");
                            if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
                                if (newTouchCapture.equals("single")) {
                                    MobclickAgent.onEvent(activity, "main_click_touch_on");
                                    activity.showToast(activity.getResources().getString(R.string.touch_a_screen_to_capture), 16);
                                } else {
                                    MobclickAgent.onEvent(activity, "main_click_touch_off");
                                }
                            } else {
                                // A general Touch Shot event is logged on every tap, before the
                                // specific on or off event.
                                MobclickAgent.onEvent(activity, "main_click_touchshot");
                                if (newTouchCapture.equals("single")) {
                                    MobclickAgent.onEvent(activity, "main_click_touch_on");
                                    activity.showToast(activity.getResources().getString(R.string.touch_a_screen_to_capture));
                                } else {
                                    MobclickAgent.onEvent(activity, "main_click_touch_off");
                                }
                            }
                        }
                        updateItemView(holder, touchIndex);
                        break;
                    case 10:
                        SharedPreferences straightenSpref = PreferenceManager.getDefaultSharedPreferences(activity);
                        SharedPreferences.Editor straightenEditor = straightenSpref.edit();
                        // Flips the angle-line preference in the same way as the Face row, then
                        // reads it back to pick the toast.
                        straightenEditor.putBoolean("preference_show_angle_line", !straightenSpref.getBoolean("preference_show_angle_line", false));
                        straightenEditor.apply();
                        if(straightenSpref.getBoolean("preference_show_angle_line", false)) {
                            activity.showToast("Straighten On");
                            MobclickAgent.onEvent(activity, "main_click_straighten_on");
                        } else {
                            activity.showToast("Straighten Off");
                            MobclickAgent.onEvent(activity, "main_click_straighten_off");
                        }
                        // Redraws all rows and then has the activity apply the changed angle-line
                        // setting.
                        notifyDataSetChanged();
                        activity.updateForSettings();
                        break;

                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // The count is fixed by the labels array, not by the size of itemKeys.
        return labels.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are resolved.
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_left_item, parent, false);
        LeftItemViewHolder vh = new LeftItemViewHolder(view);
        return vh;
    }

    /**
     * The second parameter is an index into itemKeys, not an adapter position. The key found there
     * picks the icon, the label text for burst, timer and grid, and the label colour.
     */
    final void updateItemView(LeftItemViewHolder holder, int position) {
        try {
            // An index beyond the list throws here; the catch below logs it and the row keeps what
            // onBindViewHolder already drew.
            String key = itemKeys.get(position);

            if (key != null) {
                // A key with no entry in iconResIds returns null, and the unboxing to int then
                // throws; that is also caught below, leaving the icon as it was.
                int iconResId = iconResIds.get(key);
                holder.iconView.setImageResource(iconResId);
                // Only these three slots have keys in textResIds. Any other slot keeps the label
                // from the labels array.
                if (position == gridIndex || position == timerIndex || position == burstIndex) {
                    int textResID = textResIds.get(key);
                    holder.labelView.setText(textResID);
                }

                // Off-state keys such as "1x", "0s" or "none" give a white label; any other key
                // uses camera_left_text_color.
                if (whiteTextKeys.contains(key)) {
                    holder.labelView.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                } else {
                    holder.labelView.setTextColor(activity.getResources().getColor(R.color.camera_left_text_color));
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored pro-mode flag and stores its opposite, then changes the screen for the new
     * state. The HDR click handler calls this to leave pro mode, and the Pro row calls it to
     * switch either way.
     */
    final void toggleProMode() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The recorded white balance, ISO and scene values, each defaulting to "auto", are copied
        // into the live preferences in the same edit as the flag, whichever way the toggle goes.
        String whiteBalanceRecordValue = sharedPreferences.getString("preference_camera2_white_balance_record_value", "auto");
        editor.putString("preference_white_balance", whiteBalanceRecordValue);
        String isoRecordValue = sharedPreferences.getString("preference_camera2_iso_record_value", "auto");
        editor.putString("preference_iso", isoRecordValue);
        String sceneRecordValue = sharedPreferences.getString("preference_camera2_scene_record_value", "auto");
        editor.putString("preference_scene_mode", sceneRecordValue);
        // Read before apply, so isOn is the state before the toggle and !isOn is the new state.
        boolean isOn = sharedPreferences.getBoolean("preference_show_camera2_pro_mode", false);
        editor.putBoolean("preference_show_camera2_pro_mode", !isOn);
        editor.apply();
        // Switching on: the list is redrawn, the pro controls are set up and shown, and the popup
        // is closed.
        if (!isOn) {
            notifyDataSetChanged();
            MainPagesController pagesController = activity.mainPagesController;
            if (pagesController != null)
                pagesController.initProModeAdapter();
            if (activity.leftPopup != null && activity.leftPopup.isShowing())
                activity.leftPopup.dismiss();
            // Shows the pro views and hides the bottom bar and the exposure lock button while pro
            // mode is on.
            activity.findViewById(R.id.rv_camera2_pro).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.rl_camera2_pro_mode).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.camera2_bottom_bar).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.ib_exp_lock).setVisibility(View.GONE);
            // When the photo mode is HDR, the activity's HDR click handler runs. Otherwise a
            // settings refresh is needed only if a recorded value differs from "auto", since
            // all-"auto" values leave the camera settings as they were.
            if (sharedPreferences.getString("preference_photo_mode", "preference_photo_mode_std").equals("preference_photo_mode_hdr")) {
                activity.clickedHdr(new View(activity));
            } else {
                // For example, a recorded ISO of "400" with scene and white balance both "auto"
                // still triggers updateForSettings.
                if (!"auto".equals(sceneRecordValue) || !"auto".equals(isoRecordValue) || !"auto".equals(whiteBalanceRecordValue)) {
                    activity.updateForSettings();
                }
            }
            MobclickAgent.onEvent(activity, "main_click_pro");
        } else {
            // Switching off is handed to the activity's pro-label click handler, with a
            // placeholder View as its argument; this branch does not redraw the list.
            activity.clickedTvPro(new View(activity));
        }
    }
}
