/*
 * Home page fragment of the main activity. It shows feature buttons, beauty shortcuts and download
 * badges for filter and sticker packs, and sends each tap to an image picker, an editor screen or
 * a download dialog. The lifecycle order matters: onAttach stores the host activity and the screen
 * ratio, onCreate registers one broadcast receiver and loads the default shared preferences,
 * onCreateView picks and caches the layout, onActivityCreated wires the views once, and onResume
 * redraws the badges from folders on disk and saved flags. Pickers are started with numeric
 * request codes that onActivityResult maps to the next screen, so each code must match at both
 * ends. Broadcasts from other screens drive page changes, dialog state and simulated badge taps
 * through the same receiver.
 */
package com.ss.camera.home;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.util.BitmapUtils;
import com.base.common.util.SaveFileUtils;
import com.blur.blurphoto.activity.BlurMainActivity;
import com.blur.blurphoto.activity.BlurStartActivity;
import com.collage.photolib.collage.PuzzleActivity;
import com.calvofen.splash.colorsplash.activity.SplashMainActivity;
import com.calvofen.splash.colorsplash.activity.SplashStartActivity;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.util.ScreenUtils;
import com.utanyk.butter.camera.R;
import com.gallery.editimagesingleselector.ImageSingleSelectorActivity;
import com.gallery.imageselector.ImageSelectorActivity;
import com.image.singleselector.util.AlbumUtils;
import com.image.singleselector.util.DensityUtils;
import com.lzy.okgo.OkGo;
import com.garnolia.ad.MixAdManager;
import com.garnolia.ad.BaseAd;
import com.picture.squarephoto.SquarePhotoActivity;
import com.pip.opencvglestest.PIPActivity;
import com.progress.loading.rotate.RotateLoading;
import com.ss.camera.MainActivity;
import com.ss.camera.NetworkUtils;
import com.ss.camera.SettingActivity;
import com.ss.camera.Sticker.StickerDownloadConfig;
import com.ss.camera.UI.NumberProgressBar;
import com.ss.camera.UI.adapter.HomeButtonAdapter;
import com.ss.camera.UI.adapter.SpaceItemDecoration;
import com.ss.camera.state.CameraState;
import com.umeng.analytics.MobclickAgent;

import image.beauty.com.colordemo.BlurPhotoActivity;
import image.beauty.com.colordemo.SplashActivity;
import image.beauty.com.imagebeauty.BeautyActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Created through newInstance and must be attached to a MainActivity, because onAttach casts the
 * context to that type and throws ClassCastException for any other host. Most work is shared
 * between fields that the lifecycle callbacks fill in, the broadcast receiver, and the listener
 * objects that receive this fragment.
 */
public final class HomeFragment extends Fragment {

    /**
     * Set to true only when the user leaves for the system app-details screen from the permission
     * dialog. onStart clears it on the next start, and nothing else in this class reads it.
     */
    private boolean returnedFromSettings;

    /**
     * Takes no arguments. All state is filled in later by the lifecycle callbacks, so the instance
     * does nothing useful until it is attached and its view is created.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Host activity, set in onAttach and cleared in onDetach. The receiver, openFeature,
     * openSettings and onActivityResult test it for null and do nothing while the fragment is
     * detached.
     */
    public MainActivity mainActivity;
    private final String tag = "LeftFragment";

    /**
     * Copied from MainActivity so that the codes sent with permission requests and the codes
     * compared in onRequestPermissionsResult and requestPermission are the same values.
     */
    private final int storagePermissionRequest = MainActivity.STORAGE_PERMISSION_REQUEST;
    private final int cameraPermissionRequest = MainActivity.CAMERA_PERMISSION_REQUEST;

    /**
     * Cached root view. onCreateView inflates it once and returns the same view on later calls,
     * which is why onActivityCreated wires listeners only the first time.
     */
    private View rootView;
    /**
     * Screen height divided by width in pixels, computed in onAttach. onCreateView uses it to
     * choose the tall layout when it is above 1.9, and it is also passed to the button adapter.
     */
    public float screenRatio;
    /**
     * Beauty shortcut tiles. They are looked up and given their click listeners in
     * onActivityCreated.
     */
    private FrameLayout lipstickLayout;
    private FrameLayout haircolorLayout;
    private FrameLayout shadowLayout;
    private FrameLayout eyelashLayout;
    private FrameLayout eyebrowLayout;
    private FrameLayout blushLayout;

    /**
     * Views of the unlock dialog. They stay null until showPrimeVideoDialog inflates that dialog,
     * which is why the receiver checks each one before it toggles the loading state.
     */
    LinearLayout watchVideoLayout;
    LinearLayout primeLayout;
    RotateLoading loadingView;
    LinearLayout loadingLayout;
    /**
     * The unlock dialog shown last. Each showPrimeVideoDialog call replaces it, and the dismiss
     * broadcast closes only this one.
     */
    Dialog videoDialog;
    ImageView videoCloseButton;
    ImageView videoLogo;

    /**
     * Corner badges on the filter and sticker tiles. refreshDownloadStatus switches their images
     * between the apply, download and prime states, and the apply_store broadcasts call
     * performClick on them. They are null until onActivityCreated assigns them.
     */
    ImageView mellowBadge;
    ImageView blondeBadge;
    ImageView vibrantBadge;
    ImageView emojiBadge;
    ImageView faceBadge;
    ImageView glassBadge;
    ImageView loveBadge;
    ImageView flickerBadge;
    ImageView starBadge;

    /**
     * The current download dialog. Both show methods overwrite it with a new dialog, so only the
     * most recent one can be reached from here.
     */
    Dialog downloadDialog;
    /**
     * Whether an ad was placed in the latest download dialog. Both show methods set it on every
     * branch before the dialog appears.
     */
    boolean adShown = false;

    // sticker folder names and dialog logos, indexed by sticker type
    String[] stickerNames = new String[]{"stamp", "emojis", "face", "glass", "heart", "shines", "stars"};
    /**
     * Parallel to stickerNames: both arrays are indexed by the sticker type passed to
     * showStickerDownloadDialog. Valid types are therefore 0 to 6, and a larger value throws
     * ArrayIndexOutOfBoundsException when the logo is set, before any download starts.
     */
    int[] stickerLogos = new int[]{R.drawable.home_logo_emoji, R.drawable.home_logo_emoji, R.drawable.home_logo_face,
            R.drawable.home_logo_glass, com.utanyk.butter.camera.R.drawable.camera2_love, R.drawable.home_logo_flicker,
            com.utanyk.butter.camera.R.drawable.camera2_star};

    /**
     * Current page
     */
    public int currentPage;

    /**
     * Default shared preferences of the host, loaded in onCreate. The editor is kept and reused,
     * and every write calls apply, so the in-memory value changes at once and is saved to disk in
     * the background.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    /**
     * Handle returned by the ad manager for the latest download dialog. A null return means no ad
     * was placed, and the dialog then shows the plain close row instead of the ad close icon.
     */
    BaseAd adHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every action the receiver handles must be listed here. An action that is missing never
        // reaches onReceive, so each new branch in the receiver also needs its addAction call.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("receiver_finish");
        intentFilter.addAction("camera_x_to_camera");
        intentFilter.addAction("edit_to_beauty");
        intentFilter.addAction("beauty_to_edit");
        intentFilter.addAction("click_filter_mellow");
        intentFilter.addAction("click_filter_blonde");
        intentFilter.addAction("click_filter_vibrant");
        intentFilter.addAction("click_filter_seaside");
        intentFilter.addAction("click_filter_foodie");
        intentFilter.addAction("click_filter_chromatic");
        intentFilter.addAction("click_filter_minimumism");
        intentFilter.addAction("click_filter_season");
        intentFilter.addAction("dismiss_primevideo_dialog");
        intentFilter.addAction("show_loading_video_view");
        intentFilter.addAction("hide_loading_video_view");
        intentFilter.addAction("update_filter_status");
        intentFilter.addAction("update_status");
        intentFilter.addAction("apply_store_emoji");
        intentFilter.addAction("apply_store_face");
        intentFilter.addAction("apply_store_glass");
        intentFilter.addAction("apply_store_love");
        intentFilter.addAction("apply_store_flicker");
        intentFilter.addAction("apply_store_star");

        // Registered on the activity rather than on the fragment, and unregistered in onDestroy.
        // It therefore keeps receiving while the fragment is stopped or off screen, for as long as
        // the fragment exists.
        getActivity().registerReceiver(actionReceiver, intentFilter);

        // onAttach runs before onCreate, so mainActivity is normally set and the first branch is
        // taken. Both branches read the same default preferences file.
        if (mainActivity != null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(mainActivity);
            preferencesEditor = preferences.edit();
        } else {
            preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            preferencesEditor = preferences.edit();
        }
    }

    /**
     * One receiver for all the broadcasts listed in onCreate. It dispatches on the action string
     * and ignores every broadcast while the fragment is detached.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mainActivity == null) {
                return;
            }
            String action = intent.getAction();
            // Moves to page 0 only when the shared finishToHome flag is set and a different page
            // is currently showing.
            if ("receiver_finish".equals(action)) {
                if (BitmapUtils.finishToHome) {
                    if (mainActivity.mainPagesController.getCurrentPage() != 0) {
                        mainActivity.mainPagesController.navigateTo(0);
                    }
                }
            } else if ("camera_x_to_camera".equals(action)) {
                // Marks the camera as returned to and reopened, then switches to page 1, the same
                // page the camera button on this screen opens.
                CameraState.returnToCamera = true;
                CameraState.cameraReopened = true;
                mainActivity.mainPagesController.navigateTo(1);
            } else if ("edit_to_beauty".equals(action)) {
                // The editor stores its output under edit_file_path. Beauty opens on that image
                // and writes to a fresh save file. If no path was stored, nothing happens.
                String editPathRead = preferences.getString("edit_file_path", null);
                if (editPathRead != null) {
                    File file = SaveFileUtils.createSaveFile();
                    // The 18 passed here matches case 18 of the reselect branch in
                    // onActivityResult, which reopens the single picker with code 280.
                    BeautyActivity.start(mainActivity, editPathRead, file.getAbsolutePath(), 18, "single_image_to_beauty");
                    mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                }
            } else if ("beauty_to_edit".equals(action)) {
                // The reverse direction: beauty's stored output under beauty_file_path is opened
                // in the editor with a fresh save file, and a missing path does nothing.
                String beautyPathRead = preferences.getString("beauty_file_path", null);
                if (beautyPathRead != null) {
                    File file = SaveFileUtils.createSaveFile();
                    // The 16 passed here matches case 16 of the reselect branch, which reopens the
                    // single picker with code 274.
                    EditImageActivity.start(mainActivity, beautyPathRead, file.getAbsolutePath(), 16, "single_image_to_edit");
                    mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                }
            } else if ("click_filter_mellow".equals(action)) {
                // The filter shortcuts open the single-image picker with codes 305 to 312.
                // onActivityResult turns each code into its edit_filter flag and then opens the
                // editor. For example, mellow sends 305, which sets edit_filter_mellow before the
                // editor starts.
                ImageSingleSelectorActivity.start(mainActivity, 305);
                mainActivity.overridePendingTransition(R.anim.home_enter, 0);
            } else if ("click_filter_blonde".equals(action)) {
                ImageSingleSelectorActivity.start(mainActivity, 306);
                mainActivity.overridePendingTransition(R.anim.home_enter, 0);
            } else if ("click_filter_vibrant".equals(action)) {
                ImageSingleSelectorActivity.start(mainActivity, 307);
                mainActivity.overridePendingTransition(R.anim.home_enter, 0);
            } else if ("click_filter_seaside".equals(action)) {
                ImageSingleSelectorActivity.start(mainActivity, 308);
                mainActivity.overridePendingTransition(R.anim.home_enter, 0);
            } else if ("click_filter_foodie".equals(action)) {
                ImageSingleSelectorActivity.start(mainActivity, 309);
                mainActivity.overridePendingTransition(R.anim.home_enter, 0);
            } else if ("click_filter_chromatic".equals(action)) {
                ImageSingleSelectorActivity.start(mainActivity, 310);
                mainActivity.overridePendingTransition(R.anim.home_enter, 0);
            } else if ("click_filter_minimumism".equals(action)) {
                ImageSingleSelectorActivity.start(mainActivity, 311);
                mainActivity.overridePendingTransition(R.anim.home_enter, 0);
            } else if ("click_filter_season".equals(action)) {
                ImageSingleSelectorActivity.start(mainActivity, 312);
                mainActivity.overridePendingTransition(R.anim.home_enter, 0);
            } else if ("dismiss_primevideo_dialog".equals(action)) {
                // Closes the unlock dialog from showPrimeVideoDialog, if one was ever created.
                if (videoDialog != null) {
                    videoDialog.dismiss();
                }
            } else if ("show_loading_video_view".equals(action)) {
                // Hides the watch-video button and shows the spinning loader while a video loads.
                // hide_loading_video_view reverses each of these steps. Each view is checked
                // because the unlock dialog may never have been shown.
                if (watchVideoLayout != null) {
                    watchVideoLayout.setVisibility(View.GONE);
                }
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                if (loadingView != null) {
                    loadingView.start();
                }
            } else if ("hide_loading_video_view".equals(action)) {
                if (watchVideoLayout != null) {
                    watchVideoLayout.setVisibility(View.VISIBLE);
                }
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                if (loadingView != null) {
                    loadingView.stop();
                }
            } else if ("update_filter_status".equals(action)) {
                // Sets the download badge on the filter named in MainActivity.selectedFilter:
                // filter_1 is blonde, filter_2 is mellow and filter_7 is vibrant. This matches the
                // unlock_filter keys in refreshDownloadStatus. Any other value leaves every badge
                // unchanged.
                if (MainActivity.selectedFilter.equals("filter_1")) {
                    blondeBadge.setImageResource(R.drawable.home_badge_download);
                } else if (MainActivity.selectedFilter.equals("filter_2")) {
                        mellowBadge.setImageResource(R.drawable.home_badge_download);
                    } else if (MainActivity.selectedFilter.equals("filter_7")) {
                        vibrantBadge.setImageResource(R.drawable.home_badge_download);
                    }
            } else if ("update_status".equals(action)) {
                // Redraws all badges, the same work that onResume does.
                refreshDownloadStatus();
            } else if ("apply_store_emoji".equals(action)) {
                // performClick runs the badge's own click listener, so applying a pack from the
                // store follows the same path as a tap on the home tile.
                if (emojiBadge != null) {
                    emojiBadge.performClick();
                }
            } else if ("apply_store_face".equals(action)) {
                if (faceBadge != null) {
                    faceBadge.performClick();
                }
            } else if ("apply_store_glass".equals(action)) {
                if (glassBadge != null) {
                    glassBadge.performClick();
                }
            } else if ("apply_store_love".equals(action)) {
                if (loveBadge != null) {
                    loveBadge.performClick();
                }
            } else if ("apply_store_flicker".equals(action)) {
                if (flickerBadge != null) {
                    flickerBadge.performClick();
                }
            } else if ("apply_store_star".equals(action)) {
                if (starBadge != null) {
                    starBadge.performClick();
                }
            }
        }
    };

    /**
     * Shows the download dialog for a filter pack and starts downloading it.
     */
    void showFilterDownloadDialog(String url, int filterType, String filterKey, String dirPath, String fileName) {
        // Without a network, only a toast is shown; no dialog is built and no request is made.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // A new dialog replaces downloadDialog on every call. The transparent background lets
            // the shape of the inflated layout show through.
            downloadDialog = new Dialog(getActivity());
            downloadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Looks up the platform title divider by resource name. The null check skips the
            // recolouring when no such view is found.
            int dividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
            View titleDivider = downloadDialog.findViewById(dividerId);
            if (titleDivider != null) {
                titleDivider.setBackgroundColor(Color.TRANSPARENT);
            }
            View dialogView = View.inflate(getActivity(), R.layout.home_download_dialog, null);
            ImageView closeAdButton = (ImageView) dialogView.findViewById(com.utanyk.butter.camera.R.id.close_ad);
            ImageView logo = (ImageView) dialogView.findViewById(com.utanyk.butter.camera.R.id.logo);
            FrameLayout closeLayout = (FrameLayout) dialogView.findViewById(com.utanyk.butter.camera.R.id.close);
            TextView contentText = (TextView) dialogView.findViewById(com.utanyk.butter.camera.R.id.content);
            NumberProgressBar progressBar = (NumberProgressBar) dialogView.findViewById(com.utanyk.butter.camera.R.id.number_bar);
            LinearLayout adLayout = (LinearLayout) dialogView.findViewById(com.utanyk.butter.camera.R.id.ad_layout);
            FrameLayout adFrameLayout = (FrameLayout) dialogView.findViewById(com.utanyk.butter.camera.R.id.frame_ad_layout);
            View adDivider = dialogView.findViewById(com.utanyk.butter.camera.R.id.divider);
            downloadDialog.setContentView(dialogView);
            // Back can cancel the dialog, but a tap outside it cannot. That leaves the close
            // controls and the back key as the only ways out.
            downloadDialog.setCancelable(true);
            downloadDialog.setCanceledOnTouchOutside(false);
            // Filter types 1, 2 and 3 choose the mellow, blonde and vibrant logos. Any other value
            // keeps the logo from the layout.
            if (filterType == 1) {
                logo.setImageResource(R.drawable.home_logo_mellow);
            } else if (filterType == 2) {
                logo.setImageResource(R.drawable.home_logo_blonde);
            } else if (filterType == 3) {
                logo.setImageResource(R.drawable.home_logo_vibrant);
            }
            // Users with is_prime_month set never get an ad. Everyone else gets one only if the ad
            // manager returns a handle.
            if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_prime_month", false)) {
                adHelper = MixAdManager.getInstance(getActivity().getApplicationContext())
                        .displayAd(getActivity(), "download_sticker", adLayout, new FilterAdListener(this, filterType));
                // When an ad is placed, the ad close icon, ad area and divider are shown, the
                // plain close row is hidden, and an analytics event records which filter dialog
                // carried the ad. The two else branches set the opposite visibility, so exactly
                // one of the two close controls is visible on every path.
                if (adHelper != null) {
                    adShown = true;
                    closeAdButton.setVisibility(View.VISIBLE);
                    adFrameLayout.setVisibility(View.VISIBLE);
                    adDivider.setVisibility(View.VISIBLE);
                    closeLayout.setVisibility(View.GONE);
                    switch (filterType) {
                        case 1:
                            MobclickAgent.onEvent(getActivity(), "ad_homepage_show_para", "mellow");
                            break;
                        case 2:
                            MobclickAgent.onEvent(getActivity(), "ad_homepage_show_para", "blonde");
                            break;
                        case 3:
                            MobclickAgent.onEvent(getActivity(), "ad_homepage_show_para", "vibrant");
                            break;
                        default:
                            break;
                    }
                } else {
                    adShown = false;
                    closeAdButton.setVisibility(View.GONE);
                    adFrameLayout.setVisibility(View.GONE);
                    adDivider.setVisibility(View.GONE);
                    closeLayout.setVisibility(View.VISIBLE);
                }
            } else {
                adShown = false;
                closeAdButton.setVisibility(View.GONE);
                adFrameLayout.setVisibility(View.GONE);
                adDivider.setVisibility(View.GONE);
                closeLayout.setVisibility(View.VISIBLE);
            }
            // The download starts before the dialog is shown and is tagged with the filter type,
            // so OkGo can find the request by that tag. The zip is named fileName plus .zip.
            // dirPath is passed both as the download folder and as the target folder, and the
            // callback receives the content text and progress bar to update.
            OkGo.get(url).tag(filterType)
                    .execute(new FilterDownloadCallback(this, dirPath, fileName + ".zip", dirPath, filterKey, fileName,
                            filterType, contentText, progressBar));
            // Each listener object receives this fragment and the filter type. The dismiss
            // listener runs however the dialog closes, whether by back or by either close control.
            closeAdButton.setOnClickListener(new FilterCloseAdClickListener(this, filterType));
            closeLayout.setOnClickListener(new FilterCloseClickListener(this, filterType));
            downloadDialog.setOnDismissListener(new FilterDialogDismissListener(this, filterType));
            // The size is applied after show so it acts on the visible window. If anything here
            // fails, the error is printed and the download that has already started keeps running.
            try {
                downloadDialog.show();
                WindowManager.LayoutParams attributes = downloadDialog.getWindow().getAttributes();
                // The width is 326 dp converted to pixels, the height wraps the content, and the
                // dialog is centred.
                attributes.width = Math.round(DensityUtils.dpToPx(getActivity(), 326.0f));
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                attributes.gravity = Gravity.CENTER;
                downloadDialog.getWindow().setAttributes(attributes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "No network", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the download dialog for a sticker pack and starts downloading it.
     */
    void showStickerDownloadDialog(int stickerType) {
        // Same flow as showFilterDownloadDialog, but keyed by a sticker type from 0 to 6. The
        // logo, folder name, zip name and URL all come from lookups by that type. Without a
        // network, only a toast appears.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            downloadDialog = new Dialog(getActivity());
            downloadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            int dividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
            View titleDivider = downloadDialog.findViewById(dividerId);
            if (titleDivider != null) {
                titleDivider.setBackgroundColor(Color.TRANSPARENT);
            }
            View dialogView = View.inflate(getActivity(), R.layout.home_download_dialog, null);
            ImageView closeAdButton = (ImageView) dialogView.findViewById(com.utanyk.butter.camera.R.id.close_ad);
            ImageView logo = (ImageView) dialogView.findViewById(com.utanyk.butter.camera.R.id.logo);
            FrameLayout closeLayout = (FrameLayout) dialogView.findViewById(com.utanyk.butter.camera.R.id.close);
            TextView contentText = (TextView) dialogView.findViewById(com.utanyk.butter.camera.R.id.content);
            NumberProgressBar progressBar = (NumberProgressBar) dialogView.findViewById(com.utanyk.butter.camera.R.id.number_bar);
            LinearLayout adLayout = (LinearLayout) dialogView.findViewById(com.utanyk.butter.camera.R.id.ad_layout);
            FrameLayout adFrameLayout = (FrameLayout) dialogView.findViewById(com.utanyk.butter.camera.R.id.frame_ad_layout);
            View adDivider = dialogView.findViewById(com.utanyk.butter.camera.R.id.divider);
            downloadDialog.setContentView(dialogView);
            downloadDialog.setCancelable(true);
            downloadDialog.setCanceledOnTouchOutside(false);
            // Indexes stickerLogos directly, so the type must be a valid index into that array.
            logo.setImageResource(stickerLogos[stickerType]);
            if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_prime_month", false)) {
                adHelper = MixAdManager.getInstance(getActivity().getApplicationContext())
                        .displayAd(getActivity(), "download_sticker", adLayout, new StickerAdListener(this, stickerType));
                if (adHelper != null) {
                    adShown = true;
                    closeAdButton.setVisibility(View.VISIBLE);
                    adFrameLayout.setVisibility(View.VISIBLE);
                    adDivider.setVisibility(View.VISIBLE);
                    closeLayout.setVisibility(View.GONE);
                    // Analytics labels exist only for types 1 to 6. Type 0 still shows an ad but
                    // records no event.
                    switch (stickerType) {
                        case 1:
                            MobclickAgent.onEvent(getActivity(), "ad_homepage_show_para", "emoji");
                            break;
                        case 2:
                            MobclickAgent.onEvent(getActivity(), "ad_homepage_show_para", "face");
                            break;
                        case 3:
                            MobclickAgent.onEvent(getActivity(), "ad_homepage_show_para", "glass");
                            break;
                        case 4:
                            MobclickAgent.onEvent(getActivity(), "ad_homepage_show_para", "love");
                            break;
                        case 5:
                            MobclickAgent.onEvent(getActivity(), "ad_homepage_show_para", "flicker");
                            break;
                        case 6:
                            MobclickAgent.onEvent(getActivity(), "ad_homepage_show_para", "star");
                            break;
                        default:
                            break;
                    }
                } else {
                    adShown = false;
                    closeAdButton.setVisibility(View.GONE);
                    adFrameLayout.setVisibility(View.GONE);
                    adDivider.setVisibility(View.GONE);
                    closeLayout.setVisibility(View.VISIBLE);
                }
            } else {
                adShown = false;
                closeAdButton.setVisibility(View.GONE);
                adFrameLayout.setVisibility(View.GONE);
                adDivider.setVisibility(View.GONE);
                closeLayout.setVisibility(View.VISIBLE);
            }
            // Every download input is derived from the type. For example, type 3 takes the name
            // glass from stickerNames, together with the zip name and URL at index 3 in
            // StickerDownloadConfig.
            String url = StickerDownloadConfig.getDownloadUrl(stickerType);
            String stickerName = stickerNames[stickerType];
            String zipName = StickerDownloadConfig.zipNames[stickerType];
            String stickerDir = StickerDownloadConfig.getStickerDir(getActivity());
            // The zip is placed in a PhotoEditor folder under the public Downloads directory,
            // which mkdirs creates if it is missing. The callback also receives the sticker folder
            // inside the app and the folder name.
            String downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                    + "/PhotoEditor";
            File downloadFolder = new File(downloadDir);
            if (!downloadFolder.exists()) {
                downloadFolder.mkdirs();
            }
            // Tagged with the sticker type, like the filter download, and started before the
            // dialog is shown.
            OkGo.get(url).tag(stickerType)
                    .execute(new StickerDownloadCallback(this, downloadDir, zipName, stickerDir, stickerName, stickerType,
                            contentText, progressBar));
            closeAdButton.setOnClickListener(new StickerCloseAdClickListener(this, stickerType));
            closeLayout.setOnClickListener(new StickerCloseClickListener(this, stickerType));
            downloadDialog.setOnDismissListener(new StickerDialogDismissListener(this, stickerType));
            try {
                downloadDialog.show();
                WindowManager.LayoutParams attributes = downloadDialog.getWindow().getAttributes();
                attributes.width = Math.round(DensityUtils.dpToPx(getActivity(), 326.0f));
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                attributes.gravity = Gravity.CENTER;
                downloadDialog.getWindow().setAttributes(attributes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "No network", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing while detached. Otherwise it opens the settings screen with the home enter
     * animation and records an analytics click.
     */
    void openSettings() {
        if (mainActivity != null) {
            startActivity(new Intent(mainActivity, SettingActivity.class));
            mainActivity.overridePendingTransition(R.anim.home_enter, 0);
            MobclickAgent.onEvent(mainActivity, "main_click_setting");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badges are rebuilt on every resume. Downloads finished on other screens, or a change
        // to is_prime_month, therefore show up as soon as this page returns.
        refreshDownloadStatus();
    }

    /**
     * Works in two passes. First it turns folders on disk and the prime flag into saved preference
     * flags; then it reads those flags to choose each badge image. This method only ever sets
     * flags to true, so removing a pack folder does not change a badge back.
     */
    private void refreshDownloadStatus() {
        // A prime user gets all three filter unlock flags, so the filter badges skip the prime
        // state.
        boolean isPrime = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_prime_month", false);
        if (isPrime) {
            preferencesEditor.putBoolean("unlock_filter_2", true).apply();
            preferencesEditor.putBoolean("unlock_filter_1", true).apply();
            preferencesEditor.putBoolean("unlock_filter_7", true).apply();
        }

        // sticker
        File emojiDir = new File(getActivity().getFilesDir() + File.separator + "Scamera/Sticker/emojis");
        // A pack counts as downloaded once its folder exists under the app's private files
        // directory. The folder names match entries 1 to 6 of stickerNames, while the preference
        // keys use love, flicker and star for heart, shines and stars.
        File faceDir = new File(getActivity().getFilesDir() + File.separator + "Scamera/Sticker/face");
        File glassDir = new File(getActivity().getFilesDir() + File.separator + "Scamera/Sticker/glass");
        File heartDir = new File(getActivity().getFilesDir() + File.separator + "Scamera/Sticker/heart");
        File shinesDir = new File(getActivity().getFilesDir() + File.separator + "Scamera/Sticker/shines");
        File starsDir = new File(getActivity().getFilesDir() + File.separator + "Scamera/Sticker/stars");
        if (emojiDir.exists()) {
            preferencesEditor.putBoolean("download_emoji", true).apply();
        }

        if (faceDir.exists()) {
            preferencesEditor.putBoolean("download_face", true).apply();
        }

        if (glassDir.exists()) {
            preferencesEditor.putBoolean("download_glass", true).apply();
        }

        if (heartDir.exists()) {
            preferencesEditor.putBoolean("download_love", true).apply();
        }

        if (shinesDir.exists()) {
            preferencesEditor.putBoolean("download_flicker", true).apply();
        }

        if (starsDir.exists()) {
            preferencesEditor.putBoolean("download_star", true).apply();
        }

        // Filter packs are detected the same way, by their folders under filter in the private
        // files directory.
        File mellowDir = new File(getActivity().getFilesDir() + File.separator + "filter/portrait_m");
        File blondeDir = new File(getActivity().getFilesDir() + File.separator + "filter/portrait_b");
        File vibrantDir = new File(getActivity().getFilesDir() + File.separator + "filter/outside_v");

        if (mellowDir.exists()) {
            preferencesEditor.putBoolean("download_mellow", true).apply();
        }

        if (blondeDir.exists()) {
            preferencesEditor.putBoolean("download_blonde", true).apply();
        }

        if (vibrantDir.exists()) {
            preferencesEditor.putBoolean("download_vibrant", true).apply();
        }

        // Sticker badges have two states: apply once the pack is downloaded, and download
        // otherwise.
        if (preferences.getBoolean("download_emoji", false)) {
            emojiBadge.setImageResource(R.drawable.home_badge_apply);
        } else {
            emojiBadge.setImageResource(R.drawable.home_badge_download);
        }
        if (preferences.getBoolean("download_face", false)) {
            faceBadge.setImageResource(R.drawable.home_badge_apply);
        } else {
            faceBadge.setImageResource(R.drawable.home_badge_download);
        }

        if (preferences.getBoolean("download_glass", false)) {
            glassBadge.setImageResource(R.drawable.home_badge_apply);
        } else {
            glassBadge.setImageResource(R.drawable.home_badge_download);
        }

        if (preferences.getBoolean("download_love", false)) {
            loveBadge.setImageResource(R.drawable.home_badge_apply);
        } else {
            loveBadge.setImageResource(R.drawable.home_badge_download);
        }

        if (preferences.getBoolean("download_flicker", false)) {
            flickerBadge.setImageResource(R.drawable.home_badge_apply);
        } else {
            flickerBadge.setImageResource(R.drawable.home_badge_download);
        }

        if (preferences.getBoolean("download_star", false)) {
            starBadge.setImageResource(R.drawable.home_badge_apply);
        } else {
            starBadge.setImageResource(R.drawable.home_badge_download);
        }

        // filters
        if (preferences.getBoolean("download_mellow", false)) {
            mellowBadge.setImageResource(R.drawable.home_badge_apply);
        } else {
            // Filter badges have three states, checked in order: apply when downloaded, download
            // when unlocked, and the prime badge when neither holds. For example, with no
            // portrait_m folder and unlock_filter_2 false, mellow shows the prime badge. Setting
            // is_prime_month makes it show download on the next refresh.
            if (preferences.getBoolean("unlock_filter_2", false)) {
                mellowBadge.setImageResource(R.drawable.home_badge_download);
            } else {
                mellowBadge.setImageResource(com.utanyk.butter.camera.R.drawable.filter_store_prime);
            }
        }

        // Blonde is tied to unlock_filter_1, and vibrant below is tied to unlock_filter_7.
        if (preferences.getBoolean("download_blonde", false)) {
            blondeBadge.setImageResource(R.drawable.home_badge_apply);
        } else {
            if (preferences.getBoolean("unlock_filter_1", false)) {
                blondeBadge.setImageResource(R.drawable.home_badge_download);
            } else {
                blondeBadge.setImageResource(com.utanyk.butter.camera.R.drawable.filter_store_prime);
            }
        }

        if (preferences.getBoolean("download_vibrant", false)) {
            vibrantBadge.setImageResource(R.drawable.home_badge_apply);
        } else {
            if (preferences.getBoolean("unlock_filter_7", false)) {
                vibrantBadge.setImageResource(R.drawable.home_badge_download);
            } else {
                vibrantBadge.setImageResource(com.utanyk.butter.camera.R.drawable.filter_store_prime);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered on the activity in onCreate, so it is removed from that same
        // activity here. The call is skipped when no activity is attached.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(actionReceiver);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This cast makes MainActivity the only valid host. The ratio is computed here, before
        // onCreateView needs it. For example, a 1080 by 2340 screen gives about 2.17 and selects
        // the tall layout, while 1080 by 1920 gives about 1.78 and selects the regular one.
        mainActivity = (MainActivity) context;

        float width = getResources().getDisplayMetrics().widthPixels * 1.0f;
        float height = getResources().getDisplayMetrics().heightPixels * 1.0f;
        screenRatio = height / width;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that every null check on mainActivity stops work once the fragment is
        // detached.
        mainActivity = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only when no cached view exists, so the layout choice is made once for each
        // fragment instance even if the ratio is recomputed on a later attach.
        if (rootView == null) {
            if (screenRatio > 1.9) {
                rootView = inflater.inflate(R.layout.home_page_tall, container, false);
            } else {
                rootView = inflater.inflate(R.layout.home_page, container, false);
            }
        }

        return rootView;
    }

    /**
     * Makes sure the view lookups and listener wiring in onActivityCreated happen once, matching
     * the single inflation of rootView.
     */
    private boolean needsTypefaceSetup = true;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Everything below uses the rootView from onCreateView. On a later call, the cached view
        // already has its fonts and listeners, so the block is skipped.
        if (needsTypefaceSetup) {
            needsTypefaceSetup = false;
            // Each label gets the font from the fonts/colortube.otf asset. createFromAsset throws
            // if that asset is missing, which would stop the wiring below.
            TextView textView = (TextView) rootView.findViewById(com.utanyk.butter.camera.R.id.title_text1);
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf");
            textView.setTypeface(typeface);
            TextView textView1 = (TextView) rootView.findViewById(com.utanyk.butter.camera.R.id.title_text2);
            Typeface typeface1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf");
            textView1.setTypeface(typeface1);

            TextView textView2 = (TextView) rootView.findViewById(com.utanyk.butter.camera.R.id.feature_text);
            Typeface typeface2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf");
            textView2.setTypeface(typeface2);

            TextView textView3 = (TextView) rootView.findViewById(com.utanyk.butter.camera.R.id.feature_more);
            Typeface typeface3 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf");
            textView3.setTypeface(typeface3);
            // The more link under the feature header gets its own listener holding this fragment.
            textView3.setOnClickListener(new FeatureMoreClickListener(this));

            TextView textView4 = (TextView) rootView.findViewById(com.utanyk.butter.camera.R.id.lipstick_text);
            Typeface typeface4 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf");
            textView4.setTypeface(typeface4);

            TextView textView5 = (TextView) rootView.findViewById(com.utanyk.butter.camera.R.id.haircolor_text);
            Typeface typeface5 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf");
            textView5.setTypeface(typeface5);

            TextView textView6 = (TextView) rootView.findViewById(com.utanyk.butter.camera.R.id.shadow_text);
            Typeface typeface6 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf");
            textView6.setTypeface(typeface6);

            TextView textView7 = (TextView) rootView.findViewById(com.utanyk.butter.camera.R.id.eyelash_text);
            Typeface typeface7 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf");
            textView7.setTypeface(typeface7);

            TextView textView8 = (TextView) rootView.findViewById(com.utanyk.butter.camera.R.id.eyebrow_text);
            Typeface typeface8 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf");
            textView8.setTypeface(typeface8);

            TextView textView9 = (TextView) rootView.findViewById(com.utanyk.butter.camera.R.id.blush_text);
            Typeface typeface9 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf");
            textView9.setTypeface(typeface9);

            TextView textView10 = (TextView) rootView.findViewById(com.utanyk.butter.camera.R.id.effect_text);
            Typeface typeface10 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf");
            textView10.setTypeface(typeface10);

            TextView textView11 = (TextView) rootView.findViewById(com.utanyk.butter.camera.R.id.mellow_title);
            Typeface typeface11 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf");
            textView11.setTypeface(typeface11);

            TextView textView12 = (TextView) rootView.findViewById(com.utanyk.butter.camera.R.id.mellow_text);
            Typeface typeface12 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf");
            textView12.setTypeface(typeface12);

            TextView textView13 = (TextView) rootView.findViewById(com.utanyk.butter.camera.R.id.blonde_title);
            Typeface typeface13 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf");
            textView13.setTypeface(typeface13);

            TextView textView14 = (TextView) rootView.findViewById(com.utanyk.butter.camera.R.id.blonde_text);
            Typeface typeface14 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf");
            textView14.setTypeface(typeface14);

            TextView textView15 = (TextView) rootView.findViewById(com.utanyk.butter.camera.R.id.vibrant_title);
            Typeface typeface15 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf");
            textView15.setTypeface(typeface15);

            TextView textView16 = (TextView) rootView.findViewById(com.utanyk.butter.camera.R.id.vibrant_text);
            Typeface typeface16 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf");
            textView16.setTypeface(typeface16);

            TextView textView17 = (TextView) rootView.findViewById(com.utanyk.butter.camera.R.id.emoji_text);
            Typeface typeface17 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf");
            textView17.setTypeface(typeface17);

            TextView textView18 = (TextView) rootView.findViewById(com.utanyk.butter.camera.R.id.face_text);
            Typeface typeface18 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf");
            textView18.setTypeface(typeface18);

            TextView textView19 = (TextView) rootView.findViewById(com.utanyk.butter.camera.R.id.class_text);
            Typeface typeface19 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf");
            textView19.setTypeface(typeface19);

            TextView textView20 = (TextView) rootView.findViewById(com.utanyk.butter.camera.R.id.love_text);
            Typeface typeface20 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf");
            textView20.setTypeface(typeface20);

            TextView textView21 = (TextView) rootView.findViewById(com.utanyk.butter.camera.R.id.flicker_text);
            Typeface typeface21 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf");
            textView21.setTypeface(typeface21);

            TextView textView22 = (TextView) rootView.findViewById(com.utanyk.butter.camera.R.id.star_text);
            Typeface typeface22 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/colortube.otf");
            textView22.setTypeface(typeface22);

            ImageView imageView = (ImageView) rootView.findViewById(com.utanyk.butter.camera.R.id.banner);
            // The banner and settings icon get listener objects that receive this fragment.
            imageView.setOnClickListener(new BannerClickListener(this));

            ImageView settings = (ImageView) rootView.findViewById(com.utanyk.butter.camera.R.id.setting);
            settings.setOnClickListener(new SettingClickListener(this));

            // The feature buttons sit in a vertical staggered grid with four columns. The adapter
            // receives the screen ratio, and the spacing between items comes from the
            // left_button_margin dimension.
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(com.utanyk.butter.camera.R.id.rv_home_btn);
            HomeButtonAdapter homeAdapter = new HomeButtonAdapter(mainActivity, screenRatio);
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4,
                    StaggeredGridLayoutManager.VERTICAL);

            recyclerView.setAdapter(homeAdapter);
            recyclerView.setLayoutManager(layoutManager);
            int space = (int) mainActivity.getResources().getDimension(com.utanyk.butter.camera.R.dimen.left_button_margin);
            RecyclerView.ItemDecoration itemDecoration = new SpaceItemDecoration(space);
            recyclerView.addItemDecoration(itemDecoration);

            // Positions 0 to 8 pass straight through to openFeature, and any other position is
            // ignored. The camera button is wired inside the same check, so it gets its listener
            // only when the adapter had none.
            if (homeAdapter.onItemClickListener == null) {
                homeAdapter.onItemClickListener = new HomeButtonAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        switch (position) {
                            case 0:
                                openFeature(0);
                                break;
                            case 1:
                                openFeature(1);
                                break;
                            case 2:
                                openFeature(2);
                                break;
                            case 3:
                                openFeature(3);
                                break;
                            case 4:
                                openFeature(4);
                                break;
                            case 5:
                                openFeature(5);
                                break;
                            case 6:
                                openFeature(6);
                                break;
                            case 7:
                                openFeature(7);
                                break;
                            case 8:
                                openFeature(8);
                                break;
                        }
                    }
                };

                View cameraLaunch = rootView.findViewById(com.utanyk.butter.camera.R.id.camera);
                cameraLaunch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switches the pager to page 1, the page the camera_x_to_camera broadcast
                        // also opens.
                        mainActivity.mainPagesController.navigateTo(1);
                    }
                });
            }

            // The tiles and badges are looked up here. onResume runs after this method, so its
            // badge refresh finds these views in place.
            lipstickLayout = (FrameLayout) rootView.findViewById(com.utanyk.butter.camera.R.id.lipstick);
            haircolorLayout = (FrameLayout) rootView.findViewById(com.utanyk.butter.camera.R.id.haircolor);
            shadowLayout = (FrameLayout) rootView.findViewById(com.utanyk.butter.camera.R.id.shadow);
            eyelashLayout = (FrameLayout) rootView.findViewById(com.utanyk.butter.camera.R.id.eyelash);
            eyebrowLayout = (FrameLayout) rootView.findViewById(com.utanyk.butter.camera.R.id.eyebrow);
            blushLayout = (FrameLayout) rootView.findViewById(com.utanyk.butter.camera.R.id.blush);

            mellowBadge = (ImageView) rootView.findViewById(com.utanyk.butter.camera.R.id.download_mellow);
            blondeBadge = (ImageView) rootView.findViewById(com.utanyk.butter.camera.R.id.download_blonde);
            vibrantBadge = (ImageView) rootView.findViewById(com.utanyk.butter.camera.R.id.download_vibrant);
            emojiBadge = (ImageView) rootView.findViewById(com.utanyk.butter.camera.R.id.download_emoji);
            faceBadge = (ImageView) rootView.findViewById(com.utanyk.butter.camera.R.id.download_face);
            glassBadge = (ImageView) rootView.findViewById(com.utanyk.butter.camera.R.id.download_glass);
            loveBadge = (ImageView) rootView.findViewById(com.utanyk.butter.camera.R.id.download_love);
            flickerBadge = (ImageView) rootView.findViewById(com.utanyk.butter.camera.R.id.download_flicker);
            starBadge = (ImageView) rootView.findViewById(com.utanyk.butter.camera.R.id.download_star);
            // Every tile and badge gets its own listener object holding this fragment. These are
            // the listeners that performClick triggers for the apply_store broadcasts.
            lipstickLayout.setOnClickListener(new LipstickClickListener(this));
            haircolorLayout.setOnClickListener(new HaircolorClickListener(this));
            shadowLayout.setOnClickListener(new ShadowClickListener(this));
            eyelashLayout.setOnClickListener(new EyelashClickListener(this));
            eyebrowLayout.setOnClickListener(new EyebrowClickListener(this));
            blushLayout.setOnClickListener(new BlushClickListener(this));
            mellowBadge.setOnClickListener(new MellowClickListener(this));
            blondeBadge.setOnClickListener(new BlondeClickListener(this));
            vibrantBadge.setOnClickListener(new VibrantClickListener(this));
            emojiBadge.setOnClickListener(new EmojiClickListener(this));
            faceBadge.setOnClickListener(new FaceClickListener(this));
            glassBadge.setOnClickListener(new GlassClickListener(this));
            loveBadge.setOnClickListener(new LoveClickListener(this));
            flickerBadge.setOnClickListener(new FlickerClickListener(this));
            starBadge.setOnClickListener(new StarClickListener(this));
        }
    }

    /**
     * Open selected feature
     *
     * @param position index of the home button
     */
    public void openFeature(int position) {
        // Does nothing while detached. currentPage records the tapped position before any check,
        // even when a permission prompt then stops the launch.
        if (mainActivity != null) {
            currentPage = position;
            // Positions 0 to 5 and 7 need storage write access, position 6 needs the camera, and
            // position 8 needs nothing. Below Android 6 permissions are granted at install, so the
            // runtime check is skipped and the flag stays true.
            switch (currentPage) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 7:
                    boolean hasPermissionStorage = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int permissionCheck = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        hasPermissionStorage = permissionCheck == PackageManager.PERMISSION_GRANTED;
                    }
                    if (!hasPermissionStorage) {
                        // When the system says a rationale should be shown, requestPermission
                        // explains first and asks when its dialog closes. Otherwise the system
                        // prompt appears at once. In both cases the method returns, and the
                        // feature opens only on a later tap once access is granted.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            requestPermission(storagePermissionRequest);
                        } else {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequest);
                        }
                        return;
                    }

                    break;
                case 6:
                    boolean hasPermissionCamera = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int permissionCheck = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
                        hasPermissionCamera = permissionCheck == PackageManager.PERMISSION_GRANTED;
                    }
                    if (!hasPermissionCamera) {
                        // Same flow for the camera permission, which position 6 uses.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                            requestPermission(cameraPermissionRequest);
                        } else {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, cameraPermissionRequest);
                        }
                        return;
                    }

                    break;
            }

            // Set before any picker or screen starts so other code can tell that an image is being
            // chosen. Position 7 sets it again just before opening the album.
            CameraState.isSelectingImage = true;
            switch (position) {
                case 0:
                    // Codes 274, 280, 275 and 279 go to the pickers and come back to
                    // onActivityResult, which opens the editor, beauty, collage and square screens
                    // in that order. Position 2 uses the multi-image picker because the collage
                    // takes the whole list of paths.
                    ImageSingleSelectorActivity.start(mainActivity, 274);
                    mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                    MobclickAgent.onEvent(mainActivity, "main_click_edit");
                    break;
                case 1:
                    ImageSingleSelectorActivity.start(mainActivity, 280);
                    mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                    MobclickAgent.onEvent(mainActivity, "main_click_beauty");
                    break;
                case 2:
                    ImageSelectorActivity.start(mainActivity, 275);
                    mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                    MobclickAgent.onEvent(mainActivity, "main_click_collage");
                    break;
                case 3:
                    ImageSingleSelectorActivity.start(mainActivity, 279);
                    mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                    MobclickAgent.onEvent(mainActivity, "main_click_square");
                    break;
                case 4:
                    startActivity(new Intent(mainActivity, BlurStartActivity.class));
                    mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                    MobclickAgent.onEvent(mainActivity, "main_click_blur");
                    break;
                case 5:
                    startActivity(new Intent(mainActivity, SplashStartActivity.class));
                    mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                    MobclickAgent.onEvent(mainActivity, "main_click_splash");
                    break;
                case 6:
                    // PIP needs Android 4.4 or newer. Older devices get a toast and nothing
                    // starts. This launch goes through the activity rather than the fragment, so
                    // its result does not come back here.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        Toast.makeText(mainActivity, "Sorry, the device does not support", Toast.LENGTH_SHORT).show();
                    } else {
                        mainActivity.startActivity(new Intent(mainActivity, PIPActivity.class));
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        MobclickAgent.onEvent(mainActivity, "main_click_PIP");
                    }

                    break;
                case 7:
                    CameraState.isSelectingImage = true;
                    AlbumUtils.openAlbum(getActivity(), null);
                    mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                    MobclickAgent.onEvent(mainActivity, "main_click_albums");
                    break;
                case 8:
                    // Opens the app page for the given package through MainActivity and records an
                    // analytics click. No permission is needed for this position.
                    MainActivity.openAppPage(mainActivity, "com.camera.s9.camera");
                    MobclickAgent.onEvent(mainActivity, "main_click_ad");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only resets the settings flag once the fragment starts again.
        if (returnedFromSettings) {
            returnedFromSettings = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a denial is handled. An empty result, which the platform returns when the request
        // is interrupted, or a first result that is not granted, leads to a dialog that offers the
        // settings screen.
        if (requestCode == storagePermissionRequest) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog("Storage read/write permission is required to save photos");
            }
        } else if (requestCode == cameraPermissionRequest) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog("Camera permission is required to preview");
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Cancel only closes it. Ok opens
     * this app's system details page, where permissions can be changed, and sets
     * returnedFromSettings. Any failure to build or show it is printed and otherwise ignored.
     */
    private void showPermissionDialog(String text) {
        try {
            new AlertDialog.Builder(getContext())
                    .setCancelable(false)
                    .setTitle("Tip")
                    .setMessage(text)
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The package: URI selects this app's own page for
                            // ACTION_APPLICATION_DETAILS_SETTINGS.
                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            startActivity(intent);
                            returnedFromSettings = true;
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Explains a permission before asking for it. Only the storage and camera codes are
     * recognised. Any other code, or Android below 6, shows nothing and requests nothing.
     */
    private void requestPermission(final int requestCode) {
        // Used as a flag: it becomes 1 once a known code matches, and stays 0 otherwise.
        int needsRequest = 0;
        String[] permissions = null;
        String message = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == storagePermissionRequest) {
                permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                message = "Storage read/write permission is required to save photos";
                needsRequest = 1;
            } else if (requestCode == cameraPermissionRequest) {
                permissions = new String[]{Manifest.permission.CAMERA};
                message = "Camera permission is required to preview";
                needsRequest = 1;
            }

            if (needsRequest != 0) {
                // Copied to a final local so the anonymous listener can capture it.
                final String[] requestedPermissions = permissions;
                new AlertDialog.Builder(getContext())
                        .setTitle("Permission required")
                        .setMessage(message)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.ok, null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            // The system prompt appears when the explanation closes by any means,
                            // including the OK button, which has no handler of its own.
                            public void onDismiss(DialogInterface dialog) {
                                ActivityCompat.requestPermissions(getActivity(), requestedPermissions, requestCode);
                            }
                        })
                        .show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handled only while the fragment is attached and the pager is absent or not
        // on page 2. While page 2 is showing, every result is ignored here.
        if (mainActivity != null && (mainActivity.mainPagesController == null || mainActivity.mainPagesController.getCurrentPage() != 2)) {
            // A RESULT_OK result carries the chosen paths under select_result. The single-image
            // codes use the first path, and the collage code 275 passes the whole list on.
            if (Activity.RESULT_OK == resultCode) {
                switch (requestCode) {
                    // Codes 1 to 4 open the blur and splash screens on the first selected path.
                    case 1: {
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        BlurPhotoActivity.start(mainActivity, pathList.get(0));
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        break;
                    }
                    case 2: {
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        BlurMainActivity.start(mainActivity, pathList.get(0));
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        break;
                    }
                    case 3: {
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        SplashActivity.start(mainActivity, pathList.get(0));
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        break;
                    }
                    case 4: {
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        SplashMainActivity.start(mainActivity, pathList.get(0));
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        break;
                    }
                    // The editor and beauty screens receive a fresh save file as their output
                    // path. The values 16 and 18 passed with them are the ones the reselect branch
                    // below matches.
                    case 274: {
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        File path = SaveFileUtils.createSaveFile();
                        EditImageActivity.start(mainActivity, pathList.get(0), path.getAbsolutePath(),
                                16, "single_image_to_edit");
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        break;
                    }
                    case 275: {
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        PuzzleActivity.start(mainActivity, pathList);
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        break;
                    }
                    case 279: {
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        File path = SaveFileUtils.createSaveFile();
                        SquarePhotoActivity.start(mainActivity, pathList.get(0), path.getAbsolutePath());
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        break;
                    }
                    case 280: {
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        File path = SaveFileUtils.createSaveFile();
                        BeautyActivity.start(mainActivity, pathList.get(0), path.getAbsolutePath(),
                                18, "single_image_to_beauty");
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        break;
                    }
                    // Codes 281 and 288 to 292 each set one beauty_ flag before opening beauty;
                    // for example, 289 sets beauty_shadow. apply updates the in-memory preferences
                    // at once, so the flag is visible when beauty opens.
                    case 281: {
                        preferencesEditor.putBoolean("beauty_lipstick", true).apply();
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        File path = SaveFileUtils.createSaveFile();
                        BeautyActivity.start(mainActivity, pathList.get(0), path.getAbsolutePath(),
                                18, "single_image_to_beauty");
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        break;
                    }
                    case 288: {
                        preferencesEditor.putBoolean("beauty_haircolor", true).apply();
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        File path = SaveFileUtils.createSaveFile();
                        BeautyActivity.start(mainActivity, pathList.get(0), path.getAbsolutePath(),
                                18, "single_image_to_beauty");
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        break;
                    }
                    case 289: {
                        preferencesEditor.putBoolean("beauty_shadow", true).apply();
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        File path = SaveFileUtils.createSaveFile();
                        BeautyActivity.start(mainActivity, pathList.get(0), path.getAbsolutePath(),
                                18, "single_image_to_beauty");
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        break;
                    }
                    case 290: {
                        preferencesEditor.putBoolean("beauty_eyelash", true).apply();
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        File path = SaveFileUtils.createSaveFile();
                        BeautyActivity.start(mainActivity, pathList.get(0), path.getAbsolutePath(),
                                18, "single_image_to_beauty");
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        break;
                    }
                    case 291: {
                        preferencesEditor.putBoolean("beauty_eyebrow", true).apply();
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        File path = SaveFileUtils.createSaveFile();
                        BeautyActivity.start(mainActivity, pathList.get(0), path.getAbsolutePath(),
                                18, "single_image_to_beauty");
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        break;
                    }
                    case 292: {
                        preferencesEditor.putBoolean("beauty_blush", true).apply();
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        File path = SaveFileUtils.createSaveFile();
                        BeautyActivity.start(mainActivity, pathList.get(0), path.getAbsolutePath(),
                                18, "single_image_to_beauty");
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        break;
                    }
                    // Codes 293 to 297 and 304 set the matching edit_ sticker flag, then open the
                    // editor the same way as code 274.
                    case 293: {
                        preferencesEditor.putBoolean("edit_emoji", true).apply();
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        File path = SaveFileUtils.createSaveFile();
                        EditImageActivity.start(mainActivity, pathList.get(0), path.getAbsolutePath(),
                                16, "single_image_to_edit");
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        break;
                    }
                    case 294: {
                        preferencesEditor.putBoolean("edit_face", true).apply();
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        File path = SaveFileUtils.createSaveFile();
                        EditImageActivity.start(mainActivity, pathList.get(0), path.getAbsolutePath(),
                                16, "single_image_to_edit");
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        break;
                    }
                    case 295: {
                        preferencesEditor.putBoolean("edit_glass", true).apply();
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        File path = SaveFileUtils.createSaveFile();
                        EditImageActivity.start(mainActivity, pathList.get(0), path.getAbsolutePath(),
                                16, "single_image_to_edit");
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        break;
                    }
                    case 296: {
                        preferencesEditor.putBoolean("edit_love", true).apply();
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        File path = SaveFileUtils.createSaveFile();
                        EditImageActivity.start(mainActivity, pathList.get(0), path.getAbsolutePath(),
                                16, "single_image_to_edit");
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        break;
                    }
                    case 297: {
                        preferencesEditor.putBoolean("edit_flicker", true).apply();
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        File path = SaveFileUtils.createSaveFile();
                        EditImageActivity.start(mainActivity, pathList.get(0), path.getAbsolutePath(),
                                16, "single_image_to_edit");
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        break;
                    }
                    case 304: {
                        preferencesEditor.putBoolean("edit_star", true).apply();
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        File path = SaveFileUtils.createSaveFile();
                        EditImageActivity.start(mainActivity, pathList.get(0), path.getAbsolutePath(),
                                16, "single_image_to_edit");
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        break;
                    }
                    // Codes 305 to 312, sent by the click_filter broadcasts, each set an
                    // edit_filter_ flag and then open the editor.
                    case 305: {
                        preferencesEditor.putBoolean("edit_filter_mellow", true).apply();
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        File path = SaveFileUtils.createSaveFile();
                        EditImageActivity.start(mainActivity, pathList.get(0), path.getAbsolutePath(),
                                16, "single_image_to_edit");
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        break;
                    }
                    case 306: {
                        preferencesEditor.putBoolean("edit_filter_blonde", true).apply();
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        File path = SaveFileUtils.createSaveFile();
                        EditImageActivity.start(mainActivity, pathList.get(0), path.getAbsolutePath(),
                                16, "single_image_to_edit");
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        break;
                    }
                    case 307: {
                        preferencesEditor.putBoolean("edit_filter_vibrant", true).apply();
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        File path = SaveFileUtils.createSaveFile();
                        EditImageActivity.start(mainActivity, pathList.get(0), path.getAbsolutePath(),
                                16, "single_image_to_edit");
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        break;
                    }
                    case 308: {
                        preferencesEditor.putBoolean("edit_filter_seaside", true).apply();
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        File path = SaveFileUtils.createSaveFile();
                        EditImageActivity.start(mainActivity, pathList.get(0), path.getAbsolutePath(),
                                16, "single_image_to_edit");
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        break;
                    }
                    case 309: {
                        preferencesEditor.putBoolean("edit_filter_foodie", true).apply();
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        File path = SaveFileUtils.createSaveFile();
                        EditImageActivity.start(mainActivity, pathList.get(0), path.getAbsolutePath(),
                                16, "single_image_to_edit");
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        break;
                    }
                    case 310: {
                        preferencesEditor.putBoolean("edit_filter_chromatic", true).apply();
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        File path = SaveFileUtils.createSaveFile();
                        EditImageActivity.start(mainActivity, pathList.get(0), path.getAbsolutePath(),
                                16, "single_image_to_edit");
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        break;
                    }
                    case 311: {
                        preferencesEditor.putBoolean("edit_filter_minimumism", true).apply();
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        File path = SaveFileUtils.createSaveFile();
                        EditImageActivity.start(mainActivity, pathList.get(0), path.getAbsolutePath(),
                                16, "single_image_to_edit");
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        break;
                    }
                    case 312: {
                        preferencesEditor.putBoolean("edit_filter_season", true).apply();
                        ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                        File path = SaveFileUtils.createSaveFile();
                        EditImageActivity.start(mainActivity, pathList.get(0), path.getAbsolutePath(),
                                16, "single_image_to_edit");
                        mainActivity.overridePendingTransition(R.anim.home_enter, 0);
                        break;
                    }
                }
            } else if (17 == resultCode) {
                // Result code 17 with the action reselect_image_Action means the user wants to
                // pick again. requestCode 16 reopens the single picker with 274, 17 with 279, 18
                // with 280, and 19 reopens the multi picker with 275, all using the reselect
                // animations.
                if ("reselect_image_Action".equals(data.getAction())) {
                    switch (requestCode) {
                        case 16: {
                            ImageSingleSelectorActivity.start(mainActivity, 274);
                            mainActivity.overridePendingTransition(R.anim.home_reselect_enter, R.anim.home_reselect_exit);
                            break;
                        }
                        case 17: {
                            ImageSingleSelectorActivity.start(mainActivity, 279);
                            mainActivity.overridePendingTransition(R.anim.home_reselect_enter, R.anim.home_reselect_exit);
                            break;
                        }
                        case 18: {
                            ImageSingleSelectorActivity.start(mainActivity, 280);
                            mainActivity.overridePendingTransition(R.anim.home_reselect_enter, R.anim.home_reselect_exit);
                            break;
                        }
                        case 19: {
                            ImageSelectorActivity.start(mainActivity, 275);
                            mainActivity.overridePendingTransition(R.anim.home_reselect_enter, R.anim.home_reselect_exit);
                            break;
                        }
                    }
                }
            } else if (18 == resultCode) {
                // Result code 18 with go_to_camera_action jumps to the camera page and marks the
                // camera as returned to and reopened, just as the camera_x_to_camera broadcast
                // does.
                if ("go_to_camera_action".equals(data.getAction())) {
                    CameraState.returnToCamera = true;
                    CameraState.cameraReopened = true;
                    mainActivity.mainPagesController.navigateTo(1);
                }
            } else {
                // Any other result, such as a cancel, resets shared state. The multi-picker's
                // selection is cleared and returnToCamera is reset. When returnToHome was set, the
                // pager moves from the camera page back to home before that flag is cleared.
                if (ImageSelectorActivity.selectedImages.size() > 0) {
                    ImageSelectorActivity.selectedImages.clear();
                }

                if (CameraState.returnToCamera) {
                    CameraState.returnToCamera = false;
                }

                CameraState.cameraReopened = true;
                CameraState.cameraReopened = false;

                if (CameraState.returnToHome) {
                    if (mainActivity.mainPagesController.isCameraPageSelected()) {
                        mainActivity.mainPagesController.navigateTo(0);
                    }
                    CameraState.returnToHome = false;
                }
            }
        }
    }

    /**
     * Shows the dialog offering a rewarded video or prime to unlock a filter.
     */
    void showPrimeVideoDialog(Context context, int filterIndex) {
        // Builds the unlock dialog and stores its views in fields, so the receiver can later
        // toggle the loading state and dismiss it. Each call replaces those fields and
        // videoDialog.
        View dialogView = View.inflate(context, R.layout.home_unlock_dialog, null);
        videoCloseButton = (ImageView) dialogView.findViewById(com.utanyk.butter.camera.R.id.close);
        videoLogo = (ImageView) dialogView.findViewById(com.utanyk.butter.camera.R.id.logo);
        watchVideoLayout = (LinearLayout) dialogView.findViewById(com.utanyk.butter.camera.R.id.watch_video);
        primeLayout = (LinearLayout) dialogView.findViewById(com.utanyk.butter.camera.R.id.prime);
        loadingLayout = (LinearLayout) dialogView.findViewById(com.utanyk.butter.camera.R.id.loading_layout);
        loadingView = (RotateLoading) dialogView.findViewById(com.utanyk.butter.camera.R.id.loading);
        videoDialog = new Dialog(context);
        videoDialog.setContentView(dialogView);
        videoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
        View titleDivider = videoDialog.findViewById(dividerId);
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(Color.TRANSPARENT);
        }
        // Indices 0, 1 and 6 choose their thumbnails. Any other index keeps the image from the
        // layout.
        switch (filterIndex) {
            case 0:
                videoLogo.setImageResource(com.utanyk.butter.camera.R.drawable.ic_filter_videoad_thum1);
                break;
            case 1:
                videoLogo.setImageResource(com.utanyk.butter.camera.R.drawable.ic_filter_videoad_thum2);
                break;
            case 6:
                videoLogo.setImageResource(com.utanyk.butter.camera.R.drawable.ic_filter_videoad_thum7);
                break;
            default:
                break;
        }
        // The watch-video listener receives the filter index and the context, and the prime
        // listener only the context. Both also hold this fragment.
        videoCloseButton.setOnClickListener(new PrimeVideoCloseClickListener(this));
        watchVideoLayout.setOnClickListener(new WatchVideoClickListener(this, filterIndex, context));
        primeLayout.setOnClickListener(new PrimeClickListener(this, context));
        // The non-cancel settings, the 306 dp width and vertical centring are applied after show,
        // inside the try. If show throws, they are skipped and the error is printed.
        try {
            videoDialog.show();
            WindowManager.LayoutParams attributes = videoDialog.getWindow().getAttributes();
            attributes.width = Math.round(ScreenUtils.dpToPx(context, 306.0f));
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER_VERTICAL;
            videoDialog.setCancelable(false);
            videoDialog.setCanceledOnTouchOutside(false);
            videoDialog.getWindow().setAttributes(attributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
