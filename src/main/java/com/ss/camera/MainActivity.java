/*
 * Hosts the camera preview under a three-page pager and ties every camera control to it. onCreate
 * builds the preview, the pages controller and the listeners. onResume resumes the preview once
 * the camera permission is granted. The preview reports back through the Host callbacks, and
 * onCameraOpened copies the new camera's values into the seek bars, flash buttons and pro lists.
 * leftItemKeys mirrors the "more" dialog's preferences, openPanelList records the single open
 * panel, and seekBarsFollowCamera keeps camera-driven bar updates from flowing back into the
 * camera. Setting changes are written to preferences and then applied through updateForSettings,
 * which restarts the preview.
 */
package com.ss.camera;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Toast;

import com.brinelin.imageeditlibrary.editimage.utils.FilterUtils;
import com.garnolia.ad.MixAdManager;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.ss.camera.CameraController.Camera1Controller;
import com.ss.camera.Preview.LevelPreview;
import com.ss.camera.Sticker.StickerDownloadConfig;
import com.ss.camera.UI.MainPagesController;
import com.ss.camera.UI.adapter.BeautyAdapter;
import com.ss.camera.UI.adapter.FilterAdapter;
import com.ss.camera.UI.adapter.FilterListAdapter;
import com.ss.camera.settings.MainSettingsFragment;
import com.ss.camera.state.CameraFlags;
import com.ss.camera.state.CameraState;
import com.utanyk.butter.camera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the home (0), camera (1) and gallery (2) pages over the camera preview, the
 * camera controls, and settings on top.
 */
public class MainActivity extends AppCompatActivity implements LevelPreview.Host, FilterAdapter.FilterListener,
        BeautyAdapter.BeautyListener, FilterListAdapter.ProModeListener {
    /** HomeFragment's storagePermissionRequest and cameraPermissionRequest. */
    public static final int STORAGE_PERMISSION_REQUEST = 4;
    /**
     * These codes are matched in onRequestPermissionsResult: camera and audio grants are acted on
     * there, and every result is also passed on to mainPagesController.
     */
    public static final int CAMERA_PERMISSION_REQUEST = 5;
    public static final int AUDIO_PERMISSION_REQUEST = 6;
    /**
     * Request code of the system folder chooser; onActivityResult handles it itself and returns,
     * so the fragments never receive it.
     */
    public static final int SAF_FOLDER_REQUEST = 42;

    public LevelPreview preview;
    public MainPagesController mainPagesController;
    /**
     * While true, onCameraOpened pauses the preview again after each open, and updateForSettings
     * passes false as the first restartPreview flag.
     */
    public boolean previewPaused;
    public boolean bottomBarHidden;
    /**
     * Set by togglePanel: true while any panel is open, false once it closes.
     */
    public boolean camera2BottomBarHidden;
    public boolean supportsAutoStabilise;
    public boolean enterMenu;
    public PopupWindow popupPanel;
    public ModeManager modeManager;
    /** The "more" dialog while it exists. */
    public AlertDialog leftPopup;
    /** The "more" dialog's row states: 1 grid, 3 hdr/std, 4 timer, 5 touch, 6 burst (0 flash, 2 ratio). */
    public List<String> leftItemKeys = new ArrayList<>();
    /** The filter pack a rewarded video is unlocking ("filter_1", "filter_2", "filter_7"). */
    public static String selectedFilter = "";
    /** The loud-sound listener, null while it is off. */
    public Object audioListener;
    public AppInterface appInterface;

    private OrientationEventListener orientationListener;
    /**
     * Keeps onResume from asking for the camera permission more than once in this activity
     * instance, so a refusal is not asked again until the activity is recreated.
     */
    private boolean cameraPermissionAsked;
    /**
     * Id of the list whose panel is open, or 0 when none is; togglePanel is its only writer, and
     * onBackPressed, dispatchTouchEvent and clickedTvPro close the panel through it.
     */
    private int openPanelList;
    /**
     * True while the unfiltered preview is shown for comparison; choosing any filter resets it to
     * false.
     */
    private boolean filterComparison;
    /**
     * The last chosen filter, restored when a comparison ends and used to scroll the filter list
     * when it opens.
     */
    private MagicFilterType currentFilter = MagicFilterType.NONE;
    /**
     * Only one toast shows at a time, because showToast cancels this one before making the next.
     */
    private Toast toast;
    /**
     * True only while onCameraOpened writes the camera's values into the zoom and exposure bars,
     * so the bars' change listeners do not send those same values back to the camera.
     */
    private boolean seekBarsFollowCamera;
    /**
     * The pager's latest scroll state; the pager's touch listener forwards a tap only while this
     * is idle.
     */
    private int pagerState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StickerDownloadConfig.init(this);
        // preloads the ads of the pack download dialog
        MixAdManager.getInstance(getApplicationContext()).preloadAds(this, "download_sticker");
        appInterface = new AppInterface();
        modeManager = new ModeManager();
        popupPanel = new PopupWindow(this);
        preview = new LevelPreview(this, (ViewGroup) findViewById(R.id.preview), this);
        // Fills the seven slots that clickedFlash, clickedRatio and toggleHdr later overwrite by
        // index, so it must run before any of them can be called.
        readLeftItemKeys();
        mainPagesController = new MainPagesController(this);
        mainPagesController.onSetupExtras();
        // The pager starts on page 1, the camera page.
        mainPagesController.setupPages(1);
        ((ViewPager) findViewById(R.id.vp_fragment)).addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // leaving the camera page hid its exposure row; coming back shows it (no lock in pro mode)
                if (position == 1) {
                    findViewById(R.id.exposure_seekbar).setVisibility(View.VISIBLE);
                    findViewById(R.id.ib_exp_lock).setVisibility(PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
                            .getBoolean("preference_show_camera2_pro_mode", false) ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                pagerState = state;
            }
        });
        // the camera page is empty and the pages lie over the preview: a tap there (the pages not
        // dragged) is the preview's
        findViewById(R.id.vp_fragment).setOnTouchListener((pager, event) -> {
            // Only the finger-up of a tap on the camera page reaches the preview, and only while
            // no popup is open; returning false still lets the pager handle every event.
            if (event.getActionMasked() == MotionEvent.ACTION_UP && mainPagesController.isCameraPageSelected()
                    && pagerState == ViewPager.SCROLL_STATE_IDLE && !isPopupOpen()) {
                View container = findViewById(R.id.preview);
                // A copy of the event is moved from pager coordinates into the preview container's
                // by the container's left and top offsets, then recycled, so the pager's own event
                // is left untouched.
                MotionEvent tap = MotionEvent.obtain(event);
                tap.offsetLocation(-container.getLeft(), -container.getTop());
                preview.touchEvent(tap);
                tap.recycle();
            }
            return false;
        });
        initSeekBars();
        // The pro-mode adapter is built before its listener is set; showModeMarks calls
        // initProModeAdapter again when pro mode is on.
        mainPagesController.initProModeAdapter();
        mainPagesController.proModeAdapter.listener = this;
        showModeMarks();
        mainPagesController.updateUiForOrientation();
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Rounds the sensor angle to the nearest quarter turn: 44 gives 0, 46 gives 90,
                // 314 gives 270, and 316 gives 361/90*90 = 360, which % 360 turns into 0.
                int orientation = (degrees + 45) / 90 * 90 % 360;
                // The UI is laid out again only when the quarter turn changes, not on every sensor
                // reading.
                if (orientation != mainPagesController.orientation) {
                    mainPagesController.orientation = orientation;
                    mainPagesController.updateUiForOrientation();
                }
            }
        };
    }

    /** SettingActivity hands over with "open_settings"; onResume opens them once the camera is open. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent would keep returning the first intent, and a later intent's
        // open_settings extra would never be seen by onResume.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        orientationListener.enable();
        // With the permission, the preview resumes now; otherwise it resumes from
        // onRequestPermissionsResult once the request is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            preview.onResume();
        } else if (!cameraPermissionAsked) {
            cameraPermissionAsked = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        }
        if (getIntent().getBooleanExtra("open_settings", false)) {
            // The extra is removed so that coming back to the activity later does not open
            // settings again.
            getIntent().removeExtra("open_settings");
            clickedSettings(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        orientationListener.disable();
        // The loud-sound listener is stopped without waiting, so onPause does not block on its
        // thread; onResume does not start it again.
        freeAudioListener(false);
        mainPagesController.setAudioControlOn(false);
        preview.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mainPagesController.updateUiForOrientation();
    }

    // ---- what the camera reports

    @Override
    public void onCameraOpened() {
        // A paused preview stays paused when the camera is opened again.
        if (previewPaused) {
            preview.pausePreview();
        }
        Camera1Controller camera = preview.cameraController;
        // the bars take the camera's values; a bar's new range must not push its old value into the camera
        seekBarsFollowCamera = true;
        SeekBar zoom = (SeekBar) findViewById(R.id.zoom_seekbar);
        zoom.setMax(camera.getMaxZoom());
        mainPagesController.syncZoomSeekBar();
        SeekBar exposure = (SeekBar) findViewById(R.id.exposure_seekbar);
        // The exposure bar starts at 0 and is shifted by the minimum compensation. With a range of
        // -12..12 its maximum is 24 and a compensation of 0 shows as progress 12; the exposure
        // listener adds the minimum back.
        exposure.setMax(camera.getMaxExposureCompensation() - camera.getMinExposureCompensation());
        exposure.setProgress(camera.getExposureCompensation() - camera.getMinExposureCompensation());
        // Cleared again so that later moves by the user do reach the camera.
        seekBarsFollowCamera = false;
        mainPagesController.setExposureLockIcon(camera.getExposureLock());
        // pro mode's scene, ISO and white balance (preference_* as the pro lists and the "more" dialog leave them)
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // In pro mode the saved scene, ISO and white balance are applied to each newly opened
        // camera; without pro mode the camera keeps its own values.
        if (prefs.getBoolean("preference_show_camera2_pro_mode", false)) {
            camera.setSceneMode(prefs.getString("preference_scene_mode", "auto"));
            camera.setIso(prefs.getString("preference_iso", "auto"));
            camera.setWhiteBalance(prefs.getString("preference_white_balance", "auto"));
        }
        mainPagesController.updateSwitchCameraButton();
        updateFlashButtons();
        // sceneList is null until onProModeClick builds the pro value lists and fills them itself;
        // after that, every camera open refills them with the new camera's values.
        if (mainPagesController.sceneList != null) {
            fillProLists();
        }
    }

    @Override
    public void onCameraError() {
        showToast(getString(R.string.main_no_camera));
        mainPagesController.updateTakePhotoButton();
    }

    @Override
    public void onPictureSaved(String path) {
        // A saved picture raises the gallery flag, then brings up the preview page and refreshes
        // it.
        mainPagesController.setGalleryFlag(true);
        mainPagesController.showPreviewPage();
        mainPagesController.refreshPreviewPage();
    }

    @Override
    public void onPictureFailed() {
        showToast(getString(R.string.main_photo_not_saved));
        mainPagesController.updateTakePhotoButton();
    }

    @Override
    public void onVideoSaved(String path) {
        // The video buttons are redrawn because they depend on whether a recording is still
        // running.
        mainPagesController.setGalleryFlag(true);
        updateVideoButtons();
        showToast(getString(R.string.main_video_saved));
    }

    // ---- the camera controls (android:onClick in activity_main)

    public void clickedTakePhoto(View view) {
        takePicture();
    }

    /**
     * Shared by the shutter button and the loud-sound listener; afterwards the video buttons are
     * redrawn, since they follow whether a recording is running.
     */
    public void takePicture() {
        preview.takePicture();
        updateVideoButtons();
    }

    public void clickedPauseVideo(View view) {
        preview.togglePauseVideo();
        mainPagesController.updatePauseVideoButton();
    }

    public void clickedSwitchCamera(View view) {
        // Does nothing when the preview cannot switch. Otherwise any popup closes first, and then
        // the switch and flash buttons are redrawn for the new camera.
        if (preview.canSwitchCamera()) {
            closePopup();
            preview.switchCamera();
            mainPagesController.updateSwitchCameraButton();
            updateFlashButtons();
        }
    }

    public int getNextCameraId() {
        return preview.getNextCameraId();
    }

    public void clickedFlash(View view) {
        // cycleFlash returns the new flash value, which is shown on the button and stored in slot
        // 0 of leftItemKeys so the "more" dialog agrees with it.
        String flash = preview.cycleFlash();
        ((ImageButton) findViewById(R.id.flash)).setImageResource(flashDrawable(flash));
        leftItemKeys.set(0, flash);
    }

    private static int flashDrawable(String flash) {
        // Any value other than flash_off and flash_on, flash_auto included, shows the auto icon.
        return flash.equals("flash_off") ? R.drawable.flash_off : flash.equals("flash_on") ? R.drawable.flash_on : R.drawable.flash_auto;
    }

    /** The front camera's flash: off or on. */
    public void clickedLed(View view) {
        String flash = preview.cycleFlash();
        // If the shared cycle lands on flash_auto it is advanced once more, so the LED never rests
        // on auto; its icon shows on only for flash_on.
        if (flash.equals("flash_auto")) {
            flash = preview.cycleFlash();
        }
        ((ImageButton) findViewById(R.id.led)).setImageResource(flash.equals("flash_on") ? R.drawable.led_on : R.drawable.led_off);
    }

    /**
     * toggleTorch returns the torch's new state, which picks the icon.
     */
    public void clickedTorch(View view) {
        ((ImageButton) findViewById(R.id.torch)).setImageResource(preview.toggleTorch() ? R.drawable.main_torch_on : R.drawable.main_torch_off);
    }

    /** Full screen, 4:3, 1:1 in turn; the layout pass then restarts the camera. */
    public void clickedRatio(View view) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String ratio = prefs.getString("preference_ratio", "preference_ratio_fs");
        // Cycles 4:3 to 1:1, 1:1 to full screen, and full screen or any unrecognised value to 4:3.
        ratio = ratio.equals("preference_ratio_4x3") ? "preference_ratio_1x1"
                : ratio.equals("preference_ratio_1x1") ? "preference_ratio_fs" : "preference_ratio_4x3";
        prefs.edit().putString("preference_ratio", ratio).apply();
        // Slot 2 holds the full preference value, as readLeftItemKeys stores it.
        leftItemKeys.set(2, ratio);
        mainPagesController.updateRatioButton();
        CameraFlags.IS_NEED_RESTART_CAMERA = true;
        // the preview is measured at the new ratio before the layout pass below reads its height
        preview.getPreviewSurface().getView().requestLayout();
        mainPagesController.onSetupExtras();
    }

    public void clickedSwitchVideo(View view) {
        // The mode cannot change during a recording. A switch resets the torch icon to off and
        // redraws the flash buttons, because on the back camera flash shows only in photo mode and
        // the torch only in video mode.
        if (!preview.isVideoRecording()) {
            preview.setVideoMode(!preview.videoMode);
            mainPagesController.updateVideoModeButtons();
            ((ImageButton) findViewById(R.id.torch)).setImageResource(R.drawable.main_torch_off);
            updateFlashButtons();
            updateVideoButtons();
        }
    }

    public void clickedGallery(View view) {
        mainPagesController.navigateTo(2);
    }

    public void clickedHome(View view) {
        mainPagesController.navigateTo(0);
    }

    /** The "more" dialog, under the top bar with its arrow under the "more" button. */
    public void clickedMore(View view) {
        // A new dialog is built from leftItemKeys on every click, so it always shows their current
        // values.
        leftPopup = mainPagesController.createSwitchDialog(leftItemKeys);
        // The sound-shutter row shows as on exactly when a loud-sound listener exists.
        mainPagesController.setAudioControlOn(audioListener != null);
        leftPopup.show();
        // The window is adjusted only after show(): transparent background, pinned to the top at
        // full width, and moved down by y to the bottom edge of the "more" button within its
        // parent.
        Window window = leftPopup.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.TOP);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.y = findViewById(R.id.more).getBottom();
        window.setAttributes(attributes);
    }

    public void clickedFilter(View view) {
        // The list is initialised and its listener set each time it opens, then scrolled to the
        // current filter's display name, which MagicFilterHelper maps from the type to a string
        // resource.
        mainPagesController.initFilterList();
        mainPagesController.setFilterListener(this);
        togglePanel(R.id.rv_filter);
        mainPagesController.scrollFilterToName(getString(MagicFilterHelper.getNameRes(currentFilter)));
    }

    public void clickedSticker(View view) {
        // Each time it opens, the panel goes back to the first sticker category and its default
        // stickers.
        mainPagesController.initStickerTypeList();
        mainPagesController.setStickerTypeIndex(0);
        mainPagesController.showDefaultStickers();
        togglePanel(R.id.rv_sticker_type);
    }

    /** A sticker was put on the preview: the sticker panel closes. */
    public void onStickerAdded() {
        // The panel closes only when the sticker panel is the open one, because togglePanel closes
        // a panel only when it gets that panel's id.
        if (openPanelList == R.id.rv_sticker_type) {
            togglePanel(R.id.rv_sticker_type);
        }
    }

    /** The beauty levels slide in from the right, or back out. */
    public void clickedBeauty(View view) {
        // The beauty adapter and its listener are created once, on the first click.
        if (mainPagesController.beautyAdapter == null) {
            mainPagesController.initBeautyList();
            mainPagesController.beautyAdapter.listener = this;
        }
        togglePanel(R.id.rv_beauty);
    }

    @Override
    public void onBeautyClick(String value) {
        // The value goes to the preview surface as it is; "0" counts as beauty off for the icon
        // and any other value as on.
        preview.getPreviewSurface().setBeauty(value);
        mainPagesController.setBeautyIconState(!"0".equals(value));
    }

    @Override
    public void onFilterClick(MagicFilterType type) {
        currentFilter = type;
        filterComparison = false;
        // A LUT filter needs its lookup image, so the image's local path is stored in
        // preference_lut_filter_local_path before the filter is set on the surface.
        if (MagicFilterHelper.isLutFilter(type)) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString("preference_lut_filter_local_path", FilterUtils.lookupFile(this, type).getPath()).apply();
        }
        preview.getPreviewSurface().setFilter(type);
        // The list scrolls to the chosen filter, found by its display name.
        mainPagesController.scrollFilterToVisible(mainPagesController.filterAdapter.getPosition(getString(MagicFilterHelper.getNameRes(type))));
        mainPagesController.setFilterIconState(type != MagicFilterType.NONE);
        mainPagesController.setFilterComparisonIcon(false);
        // The comparison button shows only while a real filter (not NONE) is on.
        findViewById(R.id.tv_camera2_filter_comparison).setVisibility(type != MagicFilterType.NONE ? View.VISIBLE : View.GONE);
    }

    /** Switches between the filtered and the unfiltered preview. */
    public void clickedFilterComparison(View view) {
        // Each press flips the preview between NONE and currentFilter; currentFilter itself does
        // not change.
        filterComparison = !filterComparison;
        preview.getPreviewSurface().setFilter(filterComparison ? MagicFilterType.NONE : currentFilter);
        mainPagesController.setFilterComparisonIcon(filterComparison);
    }

    public void clickedExposureLock(View view) {
        Camera1Controller camera = preview.cameraController;
        // Does nothing without a camera or without lock support. The icon is read back from the
        // camera after setting, so it shows the lock the camera actually has.
        if (camera != null && camera.isExposureLockSupported()) {
            camera.setExposureLock(!camera.getExposureLock());
            mainPagesController.setExposureLockIcon(camera.getExposureLock());
        }
    }

    public void zoomIn() {
        // Zoom and exposure changes go through mainPagesController.adjustSeekBar with a step (+1
        // or -1 for zoom), not straight to the camera.
        mainPagesController.adjustSeekBar(R.id.zoom_seekbar, 1);
    }

    public void zoomOut() {
        mainPagesController.adjustSeekBar(R.id.zoom_seekbar, -1);
    }

    public void changeExposure(int change) {
        mainPagesController.adjustSeekBar(R.id.exposure_seekbar, change);
    }

    /** Pro mode off (its mark and the "more" dialog's Pro row lead here). */
    public void clickedTvPro(View view) {
        // An open panel is closed first so its pro-mode selection is cleared. Then the pro views
        // hide, the normal bottom bar and exposure lock come back, and the camera restarts with
        // pro mode off.
        if (openPanelList != 0) {
            togglePanel(openPanelList);
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("preference_show_camera2_pro_mode", false).apply();
        findViewById(R.id.rv_camera2_pro).setVisibility(View.INVISIBLE);
        findViewById(R.id.rl_camera2_pro_mode).setVisibility(View.INVISIBLE);
        findViewById(R.id.camera2_bottom_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.ib_exp_lock).setVisibility(View.VISIBLE);
        mainPagesController.refreshLeftAdapter();
        updateForSettings();
    }

    /** HDR off (its mark; the "more" dialog calls it when pro mode turns on). */
    public void clickedHdr(View view) {
        toggleHdr();
    }

    /** Photo mode std and hdr in turn, at once in the preference and in leftItemKeys[3]. */
    public void toggleHdr() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The new state is the opposite of whether the preference is hdr now; a missing preference
        // counts as std, so the first call turns HDR on.
        boolean hdr = !prefs.getString("preference_photo_mode", "preference_photo_mode_std").equals("preference_photo_mode_hdr");
        prefs.edit().putString("preference_photo_mode", hdr ? "preference_photo_mode_hdr" : "preference_photo_mode_std").apply();
        // Slot 3 gets the short form, matching readLeftItemKeys, which strips the
        // preference_photo_mode_ prefix.
        leftItemKeys.set(3, hdr ? "hdr" : "std");
        findViewById(R.id.rl_camera2_hdr_mode).setVisibility(hdr ? View.VISIBLE : View.INVISIBLE);
        mainPagesController.refreshLeftAdapter();
        updateForSettings();
    }

    /** Applies changed camera settings: the camera is opened again with them. */
    public void updateForSettings() {
        // clickedTvPro, toggleHdr and restartCamera all apply their changes through this restart;
        // while previewPaused is set, the first flag is false.
        preview.restartPreview(!previewPaused, true);
    }

    public void restartCamera() {
        updateForSettings();
    }

    // ---- settings

    /** Opens the settings pages over the screen (the "more" dialog, the menu key, SettingActivity). */
    public void clickedSettings(View view) {
        // A second call while the settings fragment exists does nothing, so the menu key or an
        // intent cannot stack two copies.
        if (settingsShown()) {
            return;
        }
        closePopup();
        Bundle bundle = new Bundle();
        Camera1Controller camera = preview.cameraController;
        // Face detection counts as supported when the open camera's parameters allow at least one
        // detected face; with no camera it is false.
        bundle.putBoolean("supports_face_detection", camera != null && camera.getCamera().getParameters().getMaxNumDetectedFaces() > 0);
        Camera.CameraInfo info = new Camera.CameraInfo();
        boolean canDisableShutterSound = false;
        // Camera info is read only when the device has a camera; otherwise the shutter sound is
        // reported as one that cannot be turned off.
        if (preview.cameraControllerManager.getNumberOfCameras() > 0) {
            Camera.getCameraInfo(preview.getCameraId(), info);
            canDisableShutterSound = info.canDisableShutterSound;
        }
        bundle.putBoolean("can_disable_shutter_sound", canDisableShutterSound);
        MainSettingsFragment fragment = new MainSettingsFragment();
        fragment.setArguments(bundle);
        // The fragment is added to the back stack under the tag that settingsShown looks for;
        // commitAllowingStateLoss lets the commit go through even after the activity's state has
        // been saved.
        getFragmentManager().beginTransaction().add(R.id.prefs_container, fragment, "PREFERENCE_FRAGMENT")
                .addToBackStack(null).commitAllowingStateLoss();
        CameraState.settingsOpen = true;
        findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
    }

    /** Settings have closed: the screen and the camera take up what changed. */
    public void onSettingsClosed() {
        // leftItemKeys is rebuilt because settings may have changed any of its preferences. The
        // dialog adapter, the ratio and flash buttons and the mode marks are then redrawn, and the
        // camera restart is flagged before onSetupExtras, as in clickedRatio.
        readLeftItemKeys();
        mainPagesController.refreshLeftAdapter();
        mainPagesController.updateRatioButton();
        ((ImageButton) findViewById(R.id.flash)).setImageResource(flashDrawable(preview.getFlashValue()));
        showModeMarks();
        CameraFlags.IS_NEED_RESTART_CAMERA = true;
        mainPagesController.onSetupExtras();
    }

    private boolean settingsShown() {
        // Settings count as shown exactly while a fragment tagged PREFERENCE_FRAGMENT is in the
        // fragment manager.
        return getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT") != null;
    }

    public void openSafFolderChooser(boolean fromPreferences) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        try {
            // A device without a folder picker gets a toast instead of a crash; the chosen folder
            // comes back in onActivityResult.
            startActivityForResult(intent, SAF_FOLDER_REQUEST);
        } catch (ActivityNotFoundException e) {
            showToast(getString(R.string.main_no_folder_chooser));
        }
    }

    /** The folder chosen in settings becomes the save folder; a cancelled choice (null) changes nothing. */
    public void updateSaveFolder(String folder) {
        if (folder != null) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("preference_save_location", folder).apply();
        }
    }

    @Override
    public void onBackPressed() {
        // Back unwinds one layer at a time in this order: settings, the preview page, an open
        // panel, then a page other than the camera page (back to the camera page). Only on the
        // bare camera page does the activity handle back normally.
        if (settingsShown()) {
            // the title bar's back button holds the open page's way back
            findViewById(R.id.back).performClick();
        } else if (mainPagesController.isPreviewPageShown()) {
            mainPagesController.handlePreviewPage(1);
        } else if (openPanelList != 0) {
            togglePanel(openPanelList);
        } else if (!mainPagesController.isCameraPageSelected()) {
            mainPagesController.navigateTo(1);
        } else {
            super.onBackPressed();
        }
    }

    // ---- popups, toasts, permissions, results

    public boolean isPopupOpen() {
        return popupPanel.isShowing() || (leftPopup != null && leftPopup.isShowing());
    }

    public void closePopup() {
        // popupPanel is dismissed every time; the "more" dialog only if it exists and is showing.
        popupPanel.dismiss();
        if (leftPopup != null && leftPopup.isShowing()) {
            leftPopup.dismiss();
        }
    }

    public void showToast(String text) {
        // -1 keeps the default toast placement.
        showToast(text, -1);
    }

    /** A toast offsetDp below the top of the screen (-1: where toasts go). */
    public void showToast(String text, int offsetDp) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        if (offsetDp >= 0) {
            // offsetDp is converted to pixels by the display density: 48 dp at density 3 puts the
            // toast 144 px from the top.
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) (offsetDp * getResources().getDisplayMetrics().density));
        }
        toast.show();
    }

    public void requestStoragePermission() {
        // The result comes back through onRequestPermissionsResult, which passes it on to
        // mainPagesController.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result counts; an empty array, as from a cancelled request, counts as
        // refused.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == CAMERA_PERMISSION_REQUEST && granted) {
            // A refused camera permission is not asked for again in this activity, because
            // cameraPermissionAsked stays set.
            preview.onResume();
        } else if (requestCode == AUDIO_PERMISSION_REQUEST && granted) {
            startAudioListener();
        }
        // Every result, granted or not and with any code, is also passed on to
        // mainPagesController.
        mainPagesController.onPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SAF_FOLDER_REQUEST) {
            // a folder on the primary storage ("primary:<path>") is saved to by its path
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                // For a tree id "primary:DCIM/Camera" the save folder becomes the external storage
                // directory joined with "DCIM/Camera"; a folder on any other volume only shows a
                // toast.
                String folder = DocumentsContract.getTreeDocumentId(data.getData());
                if (folder.startsWith("primary:")) {
                    updateSaveFolder(new File(Environment.getExternalStorageDirectory(), folder.substring("primary:".length())).getPath());
                } else {
                    showToast(getString(R.string.main_folder_not_on_primary));
                }
            }
            return;
        }
        // Every other result goes to the home fragment, and to the gallery fragment only while the
        // gallery page is current.
        if (mainPagesController.homeFragment != null) {
            mainPagesController.homeFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mainPagesController.getCurrentPage() == 2 && mainPagesController.galleryFragment != null) {
            mainPagesController.galleryFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys are offered to mainPagesController only on the camera page with settings closed; if
        // it does not consume them, the default handling runs.
        if (mainPagesController.isCameraPageSelected() && !settingsShown()
                && mainPagesController.handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing a volume key clears its pressed flag in mainPagesController; the key still
        // goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            mainPagesController.volumeUpPressed = false;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            mainPagesController.volumeDownPressed = false;
        }
        return super.onKeyUp(keyCode, event);
    }

    /** Opens the app store's page of an app. */
    public static void openAppPage(Context context, String pkg) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.main_no_store, Toast.LENGTH_SHORT).show();
        }
    }

    // ---- the loud-sound shutter

    /** Listens for a loud sound and then takes a photo. */
    public void startAudioListener() {
        // A listener that already exists is kept. Without the microphone permission the request is
        // made, and the listener then starts from onRequestPermissionsResult once the permission
        // is granted.
        if (audioListener != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, AUDIO_PERMISSION_REQUEST);
            return;
        }
        AudioListener listener = new AudioListener();
        // The field is set before the thread starts, so a second call returns early.
        audioListener = listener;
        listener.start();
    }

    /** Stops the loud-sound listener; with wait, returns once it has let the microphone go. */
    public void freeAudioListener(boolean wait) {
        // The field is cleared first, so startAudioListener can create a new listener at once. The
        // old thread sees running false at its next loop check and releases the recorder itself;
        // with wait, join blocks until it has done so.
        AudioListener listener = (AudioListener) audioListener;
        audioListener = null;
        if (listener != null) {
            listener.running = false;
            if (wait) {
                try {
                    listener.join();
                } catch (InterruptedException e) {
                    // An interrupt while waiting restores the thread's interrupt flag and returns
                    // without waiting further.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Reads 16-bit mono samples at 8000 Hz until running turns false. When a buffer's peak passes
     * LOUD, it posts takePicture to the UI thread, at most once every two seconds.
     */
    private final class AudioListener extends Thread {
        /** Peak amplitude (of 32767) that counts as loud. */
        private static final int LOUD = 20000;
        volatile boolean running = true;

        @Override
        public void run() {
            int rate = 8000;
            // The buffer is the platform minimum in bytes, but at least 1024; the shorts array
            // below holds half as many samples, so 1024 bytes give 512 samples, or 64 ms at 8000
            // Hz.
            int size = Math.max(AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 1024);
            AudioRecord recorder;
            try {
                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, size);
                recorder.startRecording();
            } catch (RuntimeException e) {
                // If the recorder cannot be created or started, the thread simply ends.
                return;
            }
            short[] buffer = new short[size / 2];
            long lastShot = 0;
            while (running) {
                int count = recorder.read(buffer, 0, buffer.length);
                int peak = 0;
                for (int i = 0; i < count; i++) {
                    // peak is the largest absolute value among the samples actually read; each
                    // short is widened to int first, so -32768 gives 32768.
                    peak = Math.max(peak, Math.abs(buffer[i]));
                }
                long now = System.currentTimeMillis();
                // A loud buffer within 2000 ms of the last shot is ignored, so one clap gives one
                // photo, not a burst.
                if (peak > LOUD && now - lastShot > 2000) {
                    lastShot = now;
                    runOnUiThread(MainActivity.this::takePicture);
                } else if (count <= 0) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
            // The recorder is stopped and released on this thread once the loop ends, which is
            // what freeAudioListener(true) waits for.
            recorder.stop();
            recorder.release();
        }
    }

    // ---- helpers

    private void readLeftItemKeys() {
        // Rebuilds the seven slots from preferences, with defaults, in the fixed order other
        // methods index by: 0 the flash value under PrefKeys' key for 0, 1 grid without its
        // prefix, 2 the full ratio value, 3 std or hdr, 4 timer plus "s", 5 "touch_" plus touch
        // capture, 6 burst plus "x". A timer of 3 becomes "3s".
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        leftItemKeys.clear();
        leftItemKeys.add(prefs.getString(PrefKeys.getFlashPreferenceKey(0), "flash_off"));
        leftItemKeys.add(prefs.getString("preference_grid", "preference_grid_none").replace("preference_grid_", ""));
        leftItemKeys.add(prefs.getString("preference_ratio", "preference_ratio_fs"));
        leftItemKeys.add(prefs.getString("preference_photo_mode", "preference_photo_mode_std").replace("preference_photo_mode_", ""));
        leftItemKeys.add(prefs.getString("preference_timer", "0") + "s");
        leftItemKeys.add("touch_" + prefs.getString("preference_touch_capture", "none"));
        leftItemKeys.add(prefs.getString("preference_burst_mode", "1") + "x");
    }

    /** Marks pro mode and HDR as the preferences say. */
    private void showModeMarks() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // In pro mode the pro list and its mark show, the normal bottom bar hides and the exposure
        // lock is removed entirely (GONE); the HDR mark follows preference_photo_mode on its own.
        boolean pro = prefs.getBoolean("preference_show_camera2_pro_mode", false);
        if (pro) {
            mainPagesController.initProModeAdapter();
        }
        findViewById(R.id.rv_camera2_pro).setVisibility(pro ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.rl_camera2_pro_mode).setVisibility(pro ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.camera2_bottom_bar).setVisibility(pro ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.ib_exp_lock).setVisibility(pro ? View.GONE : View.VISIBLE);
        findViewById(R.id.rl_camera2_hdr_mode).setVisibility(prefs.getString("preference_photo_mode", "")
                .equals("preference_photo_mode_hdr") ? View.VISIBLE : View.INVISIBLE);
    }

    /** The back camera shows the flash (the torch in video mode), the front one its LED. */
    private void updateFlashButtons() {
        // Camera id 0 is treated as the back camera, where exactly one of flash and torch shows,
        // depending on the mode; any other id shows only the LED.
        boolean back = preview.getCameraId() == 0;
        findViewById(R.id.flash).setVisibility(back && !preview.videoMode ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.torch).setVisibility(back && preview.videoMode ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.led).setVisibility(back ? View.INVISIBLE : View.VISIBLE);
        ((ImageButton) findViewById(R.id.flash)).setImageResource(flashDrawable(preview.getFlashValue()));
        ((ImageButton) findViewById(R.id.led)).setImageResource(preview.getFlashValue().equals("flash_on") ? R.drawable.led_on : R.drawable.led_off);
    }

    /** The shutter, the pause button and the camera switch follow the recording. */
    private void updateVideoButtons() {
        mainPagesController.updateTakePhotoButton();
        mainPagesController.setCameraSwitchVisible(!preview.isVideoRecording());
        findViewById(R.id.pause_video).setVisibility(preview.isVideoRecording() ? View.VISIBLE : View.GONE);
        mainPagesController.updatePauseVideoButton();
    }

    /**
     * Both listeners act on every progress change, from the user or not, unless
     * seekBarsFollowCamera is set. Exposure progress is turned back into a compensation by adding
     * the minimum: progress 12 with a minimum of -12 gives 0.
     */
    private void initSeekBars() {
        ((SeekBar) findViewById(R.id.zoom_seekbar)).setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (preview.cameraController != null && !seekBarsFollowCamera) {
                    preview.cameraController.setZoom(progress);
                }
            }
        });
        ((SeekBar) findViewById(R.id.exposure_seekbar)).setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Camera1Controller camera = preview.cameraController;
                if (camera != null && !seekBarsFollowCamera) {
                    camera.setExposureCompensation(progress + camera.getMinExposureCompensation());
                }
            }
        });
    }

    /**
     * Opens a panel: one of hide_mode's lists (filters, stickers, scene, ISO, white balance) or
     * the beauty levels; the same one again closes it. An open panel covers the camera2 bottom
     * bar and the exposure row.
     */
    private void togglePanel(int listId) {
        // Every call first hides all lists and slides both panels out of view, then shows only the
        // requested one unless it was already open; this reset keeps at most one panel visible.
        View panel = findViewById(R.id.hide_mode);
        View beautyList = findViewById(R.id.rv_beauty);
        boolean close = openPanelList == listId;
        for (int id : new int[]{R.id.rv_filter, R.id.rv_sticker_type, R.id.rv_sticker, R.id.rv_scene, R.id.rv_iso, R.id.rv_white_balance}) {
            findViewById(id).setVisibility(View.GONE);
        }
        // The panel moves down by its own height and the beauty list right by the screen width,
        // which puts both out of view.
        panel.setTranslationY(panel.getHeight());
        beautyList.setTranslationX(ScreenUtils.getScreenSize(this)[0]);
        // The same id again closes the panel; a different id replaces the open panel in one call.
        openPanelList = close ? 0 : listId;
        camera2BottomBarHidden = !close;
        // Closing clears the pro-mode list's highlighted entry, where -1 means none.
        if (close && mainPagesController.proModeAdapter.selectedIndex != -1) {
            mainPagesController.proModeAdapter.selectedIndex = -1;
            mainPagesController.refreshProModeAdapter();
        }
        if (listId == R.id.rv_beauty && !close) {
            beautyList.setTranslationX(0);
        } else if (!close) {
            findViewById(listId).setVisibility(View.VISIBLE);
            // The sticker panel shows both the category row and the sticker grid.
            if (listId == R.id.rv_sticker_type) {
                findViewById(R.id.rv_sticker).setVisibility(View.VISIBLE);
            }
            panel.setTranslationX(0);
            panel.setTranslationY(0);
        }
        boolean pro = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_show_camera2_pro_mode", false);
        // The camera2 bottom bar comes back on close only outside pro mode, where the pro list
        // takes its place.
        findViewById(R.id.camera2_bottom_bar).setVisibility(close && !pro ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.ll_lock_exp).setVisibility(close ? View.VISIBLE : View.INVISIBLE);
    }

    /** A touch above an open panel closes it. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a touch-down counts, and only when its raw screen y is above the top of the open
        // list; that touch is consumed so it never reaches the views below. With settings open,
        // nothing is intercepted.
        if (openPanelList != 0 && !settingsShown() && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int[] top = new int[2];
            findViewById(openPanelList).getLocationOnScreen(top);
            if (event.getRawY() < top[1]) {
                togglePanel(openPanelList);
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /** The pro-mode list's scene, ISO and white balance entries open their value lists in the panel. */
    @Override
    public void onProModeClick(String key, boolean open) {
        // Any key other than "scene" and "iso" maps to white balance.
        int list = key.equals("scene") ? R.id.rv_scene : key.equals("iso") ? R.id.rv_iso : R.id.rv_white_balance;
        // The three value lists and their listeners are built together on the first click; each
        // listener applies its value to the current camera, if one is open.
        if (mainPagesController.sceneAdapter == null) {
            mainPagesController.initSceneList();
            mainPagesController.initIsoList();
            mainPagesController.initWhiteBalanceList();
            mainPagesController.sceneAdapter.listener = value -> {
                if (preview.cameraController != null) {
                    preview.cameraController.setSceneMode(value);
                }
            };
            mainPagesController.isoAdapter.listener = value -> {
                if (preview.cameraController != null) {
                    preview.cameraController.setIso(value);
                }
            };
            mainPagesController.whiteBalanceAdapter.listener = value -> {
                if (preview.cameraController != null) {
                    preview.cameraController.setWhiteBalance(value);
                }
            };
            fillProLists();
        }
        // open is the wanted state, so togglePanel runs only when it differs from whether this
        // list is the open one; a repeated open or close does nothing.
        if (open != (openPanelList == list)) {
            togglePanel(list);
        }
    }

    /** The camera's scene modes, ISO values and white balances into the pro-mode value lists. */
    private void fillProLists() {
        // Scene modes and white balances replace the lists' contents outright, while ISO values go
        // through filterSupportedIsos instead.
        Camera1Controller camera = preview.cameraController;
        if (camera == null) {
            return;
        }
        mainPagesController.sceneList.clear();
        mainPagesController.sceneList.addAll(camera.getSupportedSceneModes());
        mainPagesController.refreshSceneList();
        mainPagesController.whiteBalanceList.clear();
        mainPagesController.whiteBalanceList.addAll(camera.getSupportedWhiteBalances());
        mainPagesController.refreshWhiteBalanceList();
        mainPagesController.filterSupportedIsos(camera.getSupportedIsoValues());
    }

    /**
     * Empty start and stop handlers, so each bar's listener only has to implement
     * onProgressChanged.
     */
    private abstract static class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /** Photo or video mode, as the camera has it. */
    public final class ModeManager {
        public boolean isVideoMode() {
            // False until preview has been built.
            return preview != null && preview.videoMode;
        }
    }

    /** What the settings pages ask of the app. */
    public final class AppInterface {
        public final StorageHelper storageHelper = new StorageHelper();
    }

    public final class StorageHelper {
        /** Saving goes through the system folder chooser (preference_using_saf). */
        public boolean isUsingSaf() {
            // Read fresh from the default preferences on every call, false when unset.
            return PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("preference_using_saf", false);
        }
    }
}
