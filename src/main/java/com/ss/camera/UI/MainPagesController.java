/*
 * Positions and shows the camera screen's controls, and runs a three-page pager: home, camera and
 * gallery. onSetupExtras works out margins from the screen size and from measured view sizes once
 * layout has run. It stores the pro list and bottom bar tops in CameraState, and layoutLockExp and
 * layoutExposureSeekbar later read them. setupPages builds the pager; its listener hides the
 * camera controls on other pages and restores them on page 1, pauses or resumes the preview when a
 * scroll settles, and wires up the gallery page's views on the first settled visit. The other
 * methods drive the page that shows the last capture, the dialog with its horizontal item list,
 * the pro mode list adapter and the selected or plain icon states.
 */
package com.ss.camera.UI;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.base.common.util.BitmapUtils;
import com.base.common.util.CacheUtils;
import com.brinelin.imageeditlibrary.BaseActivity;
import com.image.singleselector.view.SpeedRecyclerView;
import com.garnolia.ad.MixAdManager;
import com.progress.loading.LoadingDialog;
import com.ss.camera.MainActivity;
import com.ss.camera.MyRecyclerViewLayoutManager;
import com.ss.camera.ScreenUtils;
import com.ss.camera.UI.adapter.FilterListAdapter;
import com.ss.camera.UI.adapter.MainPagerAdapter;
import com.ss.camera.state.CameraFlags;
import com.ss.camera.state.CameraState;
import com.ss.camera.config.PhotoCapture;
import com.ss.camera.home.GalleryFragment;
import com.ss.camera.home.HomeFragment;
import com.umeng.analytics.MobclickAgent;
import com.utanyk.butter.camera.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** handle the UI layout
 */
public final class MainPagesController extends CameraUiController {

    // page controller
    boolean initialLayout = true;
    /**
     * Sets the odds in navigateTo that the move to the home page is posted with a delay for the
     * startup ad, instead of happening at once.
     */
    private Random random = new Random();
    /**
     * Null until setupPages runs; navigateTo, isCameraPageSelected and getCurrentPage each check
     * for that before touching it.
     */
    ViewPager viewPager;
    /**
     * Set in setupPages; onPermissionResult forwards permission results to it while it is
     * non-null.
     */
    public HomeFragment homeFragment;
    /**
     * Set in setupPages; the page listener fills in its view fields and listeners on the first
     * settled visit to page 2 that has storage permission.
     */
    public GalleryFragment galleryFragment;
    /**
     * Pager index of the camera page, the middle of the three pages; onPageSelected compares the
     * selected page with it to choose between hiding and restoring the camera controls.
     */
    int cameraPage = 1;


    //camera pro mode adapter
    public FilterListAdapter proModeAdapter;
    /**
     * Adapter of the list inside the dialog from createSwitchDialog; replaced on every call and
     * null before the first one, which refreshLeftAdapter and setAudioControlOn check for.
     */
    private com.ss.camera.UI.adapter.FragmentLeftAdapter leftAdapter;
    /**
     * Replaced by a fresh dialog on every createSwitchDialog call; only the content view is kept
     * between calls.
     */
    private AlertDialog dialog;
    /**
     * Inflated once, on the first createSwitchDialog call, and reused as the content of every
     * later dialog.
     */
    private View dialogView;

    /**
     * Only passes the activity up; every view lookup in this class goes through the inherited
     * activity field.
     */
    public MainPagesController(MainActivity activity) {
        super(activity);
    }

    // Places the page indicator at the bottom and splits the switch-camera animation halves off screen
    private void layoutSwitchCameraAnim() {
        int screenHeight = ScreenUtils.getScreenSize(activity)[1];
        View animUp = activity.findViewById(R.id.ll_switch_camera_anim_up);
        View animDown = activity.findViewById(R.id.ll_switch_camera_anim_down);
        int indicatorHeight = (int) activity.getResources().getDimension(R.dimen.page_indicator_height);
        View pageIndicator = activity.findViewById(R.id.page_indicator);
        FrameLayout.LayoutParams indicatorParams = (FrameLayout.LayoutParams) pageIndicator.getLayoutParams();
        indicatorParams.height = indicatorHeight;
        // Putting the top margin at screen height minus the indicator height lines the indicator's
        // bottom edge up with the screen bottom, e.g. 1920 − 120 = 1800.
        indicatorParams.topMargin = ScreenUtils.getScreenSize(activity)[1] - indicatorParams.height;
        pageIndicator.setLayoutParams(indicatorParams);
        FrameLayout.LayoutParams animUpParams = (FrameLayout.LayoutParams) animUp.getLayoutParams();
        // Each half is half the screen tall and is moved out of view at once by a zero-duration
        // animation; on a 1920 px screen both are 960 px, one shifted up by 960 and the other down
        // by 960.
        animUpParams.height = screenHeight / 2;
        animUp.setLayoutParams(animUpParams);
        animUp.animate().translationY(-screenHeight / 2).setDuration(0L).start();
        FrameLayout.LayoutParams animDownParams = (FrameLayout.LayoutParams) animDown.getLayoutParams();
        animDownParams.height = screenHeight / 2;
        animDown.setLayoutParams(animDownParams);
        animDown.animate().translationY(screenHeight / 2).setDuration(0L).start();
    }

    /**
     * Steps guarded by initialLayout run only on the first pass, which clears the flag at its end,
     * so later calls redo only the margins.
     */
    public final void onSetupExtras() {
        final RelativeLayout bottomBar = (RelativeLayout) activity.findViewById(R.id.bottom_bar);
        // Posting to the bottom bar defers all the work until after a layout pass, so the
        // getHeight and getWidth reads below return measured sizes rather than 0.
        bottomBar.post(() -> {
            // preference_ratio_4x3 and preference_ratio_1x1 are the two values matched below; any
            // other value, including the default preference_ratio_fs, is laid out as full screen.
            String selectedRatio = PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_ratio", "preference_ratio_fs");
            int screenWidth = ScreenUtils.getScreenSize(activity)[0];
            int screenHeight = ScreenUtils.getScreenSize(activity)[1];
            final View preview = activity.findViewById(R.id.preview);
            final View takePhoto = activity.findViewById(R.id.take_photo);
            View settings;
            // Both literals are identical, so TextUtils.equals returns true and settings resolves
            // to the home view; its measured height is what later goes into
            // CameraState.topBarHeight.
            if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22")){
                settings = activity.findViewById(R.id.settings);
            }
            else{
                settings = activity.findViewById(R.id.home);
            }

            final View sticker_view = activity.findViewById(R.id.sticker_view);
            final View hide_mode = activity.findViewById(R.id.hide_mode);	//隐藏模式


            View rl_beauty = activity.findViewById(R.id.rv_beauty);

            // Resource height of the bottom strip; the shutter's top margin uses it, while the pro
            // list and bar margins use the indicator's measured height.
            int LL_bottom_height = (int)activity.getResources().getDimension(R.dimen.page_indicator_height);

            int takePhotoMarginHorizontal = (int)activity.getResources().getDimension(R.dimen.take_photo_margin_horizontal);

            final View LL_bottom = activity.findViewById(R.id.page_indicator);
            // Fixes the indicator's height and top margin first; the LL_bottom.getHeight() reads
            // below still return the size from the last layout pass, not this new height.
            layoutSwitchCameraAnim();
            // On the first pass the hidden-mode panel and the beauty list are pushed one screen
            // width to the right, which takes them out of view.
            if (TextUtils.equals("com.funny.camera22", "com.funny.camera22") && initialLayout) {
                hide_mode.animate().translationX(screenWidth).start();
                hide_mode.animate().translationY(0.0F).start();
                rl_beauty.animate().translationX(screenWidth).start();
                rl_beauty.animate().translationY(0.0F).start();
            }
            final RelativeLayout.LayoutParams sticker_view_params = (RelativeLayout.LayoutParams) sticker_view.getLayoutParams();
            final RelativeLayout.LayoutParams bottomBarparams = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
            final RelativeLayout.LayoutParams previewparams = (RelativeLayout.LayoutParams) preview.getLayoutParams();
            final RelativeLayout.LayoutParams hide_mode_params = (RelativeLayout.LayoutParams) hide_mode.getLayoutParams();

            final RelativeLayout.LayoutParams takephotoparams = (RelativeLayout.LayoutParams) takePhoto.getLayoutParams();

            // Base line for the filter comparison button in the first branch, from the pro list's
            // measured height h: three quarters of the screen minus 1.25 h; e.g. 1440 − 160 − 40 =
            // 1240 on a 1920 px screen with h = 160.
            int margintop = screenHeight * 3/4 - activity.findViewById(R.id.rv_camera2_pro).getHeight() - activity.findViewById(R.id.rv_camera2_pro).getHeight() / 4;
            // Chooses the layout branch: true when the shutter is taller than the strip left below
            // a 4:3 preview (width × 4/3) and the top bar. On 1080×1920 with a 100 px top bar the
            // strip is 1920 − 1440 − 100 = 380, so a 200 px shutter takes the else branch and a
            // 400 px one takes this one.
            if(takePhoto.getHeight() > screenHeight - screenWidth * 4/3 -  settings.getHeight()) {
                if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
                    takephotoparams.topMargin = screenWidth * 4 / 3 + (screenHeight - screenWidth * 4 / 3 - takePhoto.getHeight()) / 2;
                    bottomBarparams.topMargin = screenWidth * 4 / 3;

                } else {
                    // The shutter sits just above the bottom strip, e.g. 1920 − 200 − 120 = 1600,
                    // and the bottom bar starts on the same line.
                    takephotoparams.topMargin = screenHeight - takePhoto.getHeight() - LL_bottom_height;
                    bottomBarparams.topMargin = takephotoparams.topMargin;
                }

                if(TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {

                    //专业模式列表
                    final View pro_mode_list = activity.findViewById(R.id.rv_camera2_pro);
                    final RelativeLayout.LayoutParams pro_mode_list_params = (RelativeLayout.LayoutParams) pro_mode_list.getLayoutParams();
                    // The pro list stacks directly on top of the shutter: screen height minus the
                    // indicator, shutter and list heights. The result is kept in CameraState
                    // because layoutLockExp reads it.
                    pro_mode_list_params.topMargin = screenHeight - LL_bottom.getHeight() - takePhoto.getHeight() - pro_mode_list.getHeight();
                    pro_mode_list.setLayoutParams(pro_mode_list_params);

                    CameraState.proModeListTop = pro_mode_list_params.topMargin;

                    //调整原见mCamera2BottomBar的位置
                    final View tv_bottom_bar = activity.findViewById(R.id.camera2_bottom_bar);
                    RelativeLayout.LayoutParams tv_bottom_bar_params = (RelativeLayout.LayoutParams) tv_bottom_bar.getLayoutParams();
                    // The camera2 bottom bar gets the same stacking as the pro list, and its top
                    // is stored for layoutLockExp, which uses it outside pro mode.
                    tv_bottom_bar_params.topMargin = screenHeight - LL_bottom.getHeight() - takePhoto.getHeight() - tv_bottom_bar.getHeight();
                    tv_bottom_bar.setLayoutParams(tv_bottom_bar_params);

                    CameraState.camera2BottomBarTop = tv_bottom_bar_params.topMargin;

                    final View rv_beauty = activity.findViewById(R.id.rv_beauty);
                    final RelativeLayout.LayoutParams rv_beauty_params = (RelativeLayout.LayoutParams) rv_beauty.getLayoutParams();
                    // The beauty list uses the same stacking, ending at the shutter's top edge.
                    rv_beauty_params.topMargin = screenHeight - LL_bottom.getHeight() - takePhoto.getHeight() - rv_beauty.getHeight();
                    rv_beauty.setLayoutParams(rv_beauty_params);

                    //ll_gallery放在拍摄键的右边
                    final View ll_gallery = activity.findViewById(R.id.ll_gallery);
                    final RelativeLayout.LayoutParams ll_gallery_params = (RelativeLayout.LayoutParams) ll_gallery.getLayoutParams();
                    // The gallery entry starts right of the shutter: screen centre plus half the
                    // shutter width plus the configured gap, e.g. 540 + 100 + 40 = 680, and its
                    // top is set so it is centred on the shutter's middle line.
                    ll_gallery_params.leftMargin = screenWidth / 2 + takephotoparams.width / 2 + takePhotoMarginHorizontal;
                    ll_gallery_params.topMargin = takephotoparams.topMargin + takephotoparams.height / 2 - ll_gallery.getHeight() / 2;
                    ll_gallery.setLayoutParams(ll_gallery_params);

                    //ll_switch_video放在拍摄键的左边
                    final View ll_switch_video = activity.findViewById(R.id.ll_switch_video);
                    final RelativeLayout.LayoutParams ll_switch_video_params = (RelativeLayout.LayoutParams) ll_switch_video.getLayoutParams();
                    // Mirror of the gallery entry: subtracting the view's own width as well puts
                    // its right edge, not its left, at the gap, e.g. 540 − 100 − 40 − 120 = 280.
                    ll_switch_video_params.leftMargin = screenWidth / 2 - takephotoparams.width / 2 - takePhotoMarginHorizontal - ll_switch_video.getWidth();
                    ll_switch_video_params.topMargin = takephotoparams.topMargin + takephotoparams.height / 2 - ll_switch_video.getHeight() / 2;
                    ll_switch_video.setLayoutParams(ll_switch_video_params);

                    final View tv_pro= activity.findViewById(R.id.tv_camera2_pro);
                    LinearLayout.LayoutParams tv_pro_params = (LinearLayout.LayoutParams) tv_pro.getLayoutParams();
                    // Each of the two mode labels is a third of the screen wide and sits a twelfth
                    // of the screen height down, e.g. 360 px wide and 160 px down on 1080×1920.
                    tv_pro_params.topMargin = screenHeight / 12;
                    tv_pro_params.width = screenWidth / 3;
                    tv_pro.setLayoutParams(tv_pro_params);

                    final View tv_hdr= activity.findViewById(R.id.tv_camera2_hdr);
                    LinearLayout.LayoutParams tv_hdr_params = (LinearLayout.LayoutParams) tv_hdr.getLayoutParams();
                    tv_hdr_params.topMargin = screenHeight / 12;
                    tv_hdr_params.width = screenWidth / 3;
                    tv_hdr.setLayoutParams(tv_hdr_params);

                    // Sized only on the first pass: top = base line − button size − 16 dp +
                    // filter_top_margin, so the button's bottom sits 16 dp above the base line
                    // after that line is moved by the filter margin.
                    if (initialLayout){
                        View comparisonButton = activity.findViewById(R.id.tv_camera2_filter_comparison);
                        int buttonSize = (int) activity.getResources().getDimension(R.dimen.filter_comparison_button_size);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) comparisonButton.getLayoutParams();
                        params.width = buttonSize;
                        params.height = buttonSize;
                        params.topMargin = margintop - buttonSize
                                - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                                activity.getResources().getDisplayMetrics())
                                + (int) activity.getResources().getDimension(R.dimen.filter_top_margin);
                        comparisonButton.setLayoutParams(params);
                    }

                    CameraState.topBarHeight = settings.getHeight();

                }
                // Per ratio: 4:3 keeps the preview at the top with a width × 4/3 sticker area; 1:1
                // centres a width-sized square in the space above the bottom bar, e.g. (1600 −
                // 1080)/2 = 260; anything else spans the full screen height.
                if (selectedRatio.equals("preference_ratio_4x3")) {
                    previewparams.topMargin = 0;
                    sticker_view_params.height = screenWidth * 4/3;
                }
                else if (selectedRatio.equals("preference_ratio_1x1")) {
                    previewparams.topMargin = (bottomBarparams.topMargin - screenWidth) / 2;
                    sticker_view_params.height = screenWidth;
                }
                else {
                    previewparams.topMargin = 0;
                    sticker_view_params.height = screenHeight;
                }
            } else {
                final View btnsettings = activity.findViewById(R.id.settings);

                // In this branch the pro list height comes from resources, not from a measurement,
                // so the base line below does not depend on whether the list has been laid out
                // yet.
                final int proModeHeight=(int)activity.getResources().getDimension(R.dimen.pro_mode_height);



                // Same base line as before, built from the resource height p: 3/4 of the screen
                // minus 1.25 p, e.g. 1440 − 160 − 40 = 1240.
                int margintop_ = screenHeight * 3/4 - proModeHeight - proModeHeight / 4;
                // The shutter sits above the bottom strip, as in the first branch, and the bottom
                // bar starts on the same line.
                takephotoparams.topMargin = screenHeight - takePhoto.getHeight() - LL_bottom_height;
                bottomBarparams.topMargin = takephotoparams.topMargin;
                if(TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {

                    //专业模式列表
                    final View pro_mode_list = activity.findViewById(R.id.rv_camera2_pro);
                    final RelativeLayout.LayoutParams pro_mode_list_params = (RelativeLayout.LayoutParams) pro_mode_list.getLayoutParams();
                    // Unlike the first branch, the list height subtracted here is the resource
                    // value, so the list's top is right even if its measured height is still 0.
                    pro_mode_list_params.topMargin = screenHeight - LL_bottom.getHeight() - takePhoto.getHeight() - proModeHeight;
                    pro_mode_list.setLayoutParams(pro_mode_list_params);

                    CameraState.proModeListTop = pro_mode_list_params.topMargin;

                    //调整原见mCamera2BottomBar的位置
                    final View bottom_bar = activity.findViewById(R.id.camera2_bottom_bar);
                    final RelativeLayout.LayoutParams bottom_bar_params = (RelativeLayout.LayoutParams) bottom_bar.getLayoutParams();
                    bottom_bar_params.topMargin = screenHeight - LL_bottom.getHeight() - takePhoto.getHeight() - bottom_bar.getHeight();
                    bottom_bar.setLayoutParams(bottom_bar_params);

                    CameraState.camera2BottomBarTop = bottom_bar_params.topMargin;

                    int beautyBarHeight = (int)activity.getResources().getDimension(R.dimen.rv_beauty_bar_height);

                    final View rv_beauty = activity.findViewById(R.id.rv_beauty);
                    final RelativeLayout.LayoutParams rv_beauty_params = (RelativeLayout.LayoutParams) rv_beauty.getLayoutParams();
                    // The beauty list uses its resource bar height and ends 10 dp above the
                    // shutter's top rather than touching it.
                    rv_beauty_params.topMargin = screenHeight - LL_bottom.getHeight() - takePhoto.getHeight() - beautyBarHeight - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
                    rv_beauty.setLayoutParams(rv_beauty_params);

                    //ll_gallery放在拍摄键的右边
                    final View ll_gallery = activity.findViewById(R.id.ll_gallery);
                    final RelativeLayout.LayoutParams ll_gallery_params = (RelativeLayout.LayoutParams) ll_gallery.getLayoutParams();
                    ll_gallery_params.leftMargin = screenWidth / 2 + takephotoparams.width / 2 + takePhotoMarginHorizontal;
                    ll_gallery_params.topMargin = takephotoparams.topMargin + takephotoparams.height / 2 - ll_gallery.getHeight() / 2;
                    ll_gallery.setLayoutParams(ll_gallery_params);

                    //ll_switch_video放在拍摄键的左边
                    final View ll_switch_video = activity.findViewById(R.id.ll_switch_video);
                    final RelativeLayout.LayoutParams ll_switch_video_params = (RelativeLayout.LayoutParams) ll_switch_video.getLayoutParams();
                    ll_switch_video_params.leftMargin = screenWidth / 2 - takephotoparams.width / 2 - takePhotoMarginHorizontal - ll_switch_video.getWidth();
                    ll_switch_video_params.topMargin = takephotoparams.topMargin + takephotoparams.height / 2 - ll_switch_video.getHeight() / 2;
                    ll_switch_video.setLayoutParams(ll_switch_video_params);

                    if (initialLayout){
                        View comparisonButton = activity.findViewById(R.id.tv_camera2_filter_comparison);
                        int buttonSize = (int) activity.getResources().getDimension(R.dimen.filter_comparison_button_size);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) comparisonButton.getLayoutParams();
                        params.width = buttonSize;
                        params.height = buttonSize;
                        params.topMargin = margintop_ - buttonSize
                                - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                                activity.getResources().getDisplayMetrics())
                                + (int) activity.getResources().getDimension(R.dimen.filter_top_margin);
                        comparisonButton.setLayoutParams(params);
                    }

                    CameraState.topBarHeight = btnsettings.getHeight();

                }
                // For 4:3 the preview stays at the top while the sticker area starts below the top
                // bar's measured height.
                if (selectedRatio.equals("preference_ratio_4x3")) {
                    if(!TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
                        previewparams.topMargin = btnsettings.getHeight();
                    }
                    else{
                        previewparams.topMargin =  0;

                        sticker_view_params.topMargin =btnsettings.getHeight();

                    }
                    sticker_view_params.height = screenWidth * 4/3;
                }
                else if (selectedRatio.equals("preference_ratio_1x1")) {
                    if(!TextUtils.equals("com.funny.camera22", "com.funny.camera22")){
                        previewparams.topMargin = btnsettings.getHeight() + (bottomBarparams.topMargin - screenWidth - btnsettings.getHeight()) / 2;
                    }
                    else {
                        // Sets the square preview's bottom edge to the comparison button's base
                        // line plus filter_top_margin, e.g. 1240 + 40 − 1080 = 200 for its top;
                        // the sticker area gets the same top.
                        previewparams.topMargin = margintop_ + (int) activity.getResources().getDimension(R.dimen.filter_top_margin) - screenWidth;
                        sticker_view_params.topMargin = previewparams.topMargin;

                    }
                    sticker_view_params.height = screenWidth;
                }
                else {
                    // Full screen: the preview and the sticker area both start at 0 and the
                    // sticker area takes the whole screen height.
                    previewparams.topMargin = 0;
                    sticker_view_params.height = screenHeight;

                    if(TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
                        sticker_view_params.topMargin = previewparams.topMargin;

                    }

                }
                // Must follow the CameraState tops and the preview margin set above. layoutLockExp
                // gets the same params object from preview.getLayoutParams(), so it sees the new
                // margin even though setLayoutParams for the preview has not run yet.
                layoutLockExp();
            }
            // The margins were changed in place on the params objects; setting them back here
            // requests the layout that applies them.
            takePhoto.setLayoutParams(takephotoparams);
            bottomBar.setLayoutParams(bottomBarparams);
            if(!TextUtils.equals("com.funny.camera22", "com.funny.camera22"))
                sticker_view_params.topMargin = previewparams.topMargin;
            preview.setLayoutParams(previewparams);
            sticker_view.setLayoutParams(sticker_view_params);
            //高级模式，是底部的参数设置列表
            final int horDimension = (int)activity.getResources().getDimension(R.dimen.pro_mode_height);
            //专业模式列表
            final View pro_mode_list = activity.findViewById(R.id.rv_camera2_pro);

            final RelativeLayout.LayoutParams pro_mode_list_ = (RelativeLayout.LayoutParams) pro_mode_list.getLayoutParams();

            // Top of the hidden-mode panel, from the resource pro height p: 3/4 of the screen
            // minus 1.25 p, e.g. 1240 for p = 160 on a 1920 px screen.
            int margintop_Pro = (screenHeight * 3/4 - horDimension - horDimension / 4);
            //调整模式区域的高度和位置
            pro_mode_list_.height= horDimension;
            pro_mode_list.setLayoutParams(pro_mode_list_);

            // Panel height is the screen height minus (3/4 of it − 1.5 p), e.g. 1920 − (1440 −
            // 240) = 720, so the panel runs 720 px from its top at 1240.
            hide_mode_params.height = screenHeight - (screenHeight * 3/4 - horDimension - horDimension/2);
            hide_mode_params.topMargin = margintop_Pro;


            //参数设置区域，设置三列参数的起始高度
            int rv_white_balance_topMargin = (int)activity.getResources().getDimension(R.dimen.rv_pro_mode_item_height);
            // Shared top for the white balance, scene and ISO lists: panel height minus one item
            // row, the shutter, the indicator and p; e.g. 720 − (100 + 200 + 120 + 160) = 140. It
            // goes negative when those parts are taller than the panel.
            rv_white_balance_topMargin = hide_mode_params.height - (rv_white_balance_topMargin + takePhoto.getHeight() + LL_bottom.getHeight() + horDimension);
            //白平衡
            final View rv_white_balance = activity.findViewById(R.id.rv_white_balance);
            final RelativeLayout.LayoutParams rv_white_balance_params = (RelativeLayout.LayoutParams) rv_white_balance.getLayoutParams();
            rv_white_balance_params.topMargin = rv_white_balance_topMargin;
            rv_white_balance.setLayoutParams(rv_white_balance_params);
            //场景
            final View rv_scene = activity.findViewById(R.id.rv_scene);
            final RelativeLayout.LayoutParams rv_scene_params = (RelativeLayout.LayoutParams) rv_scene.getLayoutParams();
            rv_scene_params.topMargin = rv_white_balance_topMargin;
            rv_scene.setLayoutParams(rv_scene_params);
            //感光度
            final View rv_iso = activity.findViewById(R.id.rv_iso);
            final RelativeLayout.LayoutParams rv_iso_params = (RelativeLayout.LayoutParams) rv_iso.getLayoutParams();
            rv_iso_params.topMargin = rv_white_balance_topMargin;
            rv_iso.setLayoutParams(rv_iso_params);

            hide_mode.setLayoutParams(hide_mode_params);
            //设置滤镜的高度
            if (TextUtils.equals("com.funny.camera22", "com.funny.camera22") && initialLayout) {
                final View filterList = activity.findViewById(R.id.rv_filter);
                final RelativeLayout.LayoutParams filterListParams = (RelativeLayout.LayoutParams) filterList.getLayoutParams();
                CameraState.filterPanelHeight = hide_mode_params.height - filterListParams.topMargin;
            }
            // One-time steps: the panel is pushed down by its own height, filters are notified and
            // initialLayout is cleared so these steps are skipped on later runs.
            if (initialLayout){
                hide_mode.setTranslationY(hide_mode_params.height);
                if (TextUtils.equals("com.funny.camera22", "com.funny.camera22"))
                    notifyFilterChanged();
                initialLayout = false;
            }
            updateBackgroundColors();
            // A pending camera restart is done only after the new layout has been applied; the
            // flag is cleared right after, so one request causes one restart.
            if (CameraFlags.IS_NEED_RESTART_CAMERA){
                activity.restartCamera();
                CameraFlags.IS_NEED_RESTART_CAMERA = false;
            }
        });

    }

    /**
     * Places the exposure lock row relative to the preview bottom and the active bar's top, read
     * from CameraState: the pro list in pro mode, the camera2 bottom bar otherwise. onSetupExtras
     * has to store those tops first, or the stored values from an earlier pass are used.
     */
    private void layoutLockExp() {
        View lock = activity.findViewById(R.id.ll_lock_exp);
        int view_height = lock.getHeight();
        FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) lock.getLayoutParams();
        boolean isProMode = PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("preference_show_camera2_pro_mode", false);
        String sel_ratio = PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_ratio", "preference_ratio_fs");
        View preview = activity.findViewById(R.id.preview);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) preview.getLayoutParams();
        // The preview bottom combines the current top margin with the height from the last layout
        // pass.
        int preview_top = rlp.topMargin;
        int preview_bottom = preview_top + preview.getHeight();
        int layout_top;
        if (isProMode) {
            layout_top = CameraState.proModeListTop;
        }
        else {
            layout_top = CameraState.camera2BottomBarTop;
        }
        // Full screen has no gap under the preview, so the row sits directly on top of the active
        // bar.
        if ("preference_ratio_fs".equals(sel_ratio)) {
            fp.topMargin = layout_top - view_height;
        }
        else {
            // For the other ratios, a gap smaller than the row puts the row over the preview's
            // bottom edge; otherwise the row is centred in the gap, e.g. bar 1500, preview bottom
            // 1440, row 40: (1500 + 1440)/2 − 20 = 1450.
            if (layout_top - preview_bottom < view_height) {
                fp.topMargin = preview_bottom - view_height;
            }
            else {
                fp.topMargin = (layout_top + preview_bottom)/2 - view_height/2;
            }
        }

        lock.setLayoutParams(fp);
    }

    @Override
    public final void updateUiForOrientation() {
        super.updateUiForOrientation();
    }

    @Override
    protected final void onOrientationAngleChanged(float angle) {
        // Returns early until initProModeAdapter has created the adapter; after that it stores the
        // angle and rebinds every item so each can be drawn at the new angle.
        if (TextUtils.equals("com.funny.camera22", "com.funny.camera22")) {
            if (proModeAdapter == null) {
                return;
            }
            proModeAdapter.angle = angle;
            proModeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void layoutExposureSeekbar() {
        // The lock row is placed first; only the seekbar's width and the lock button's left margin
        // are changed after that.
        layoutLockExp();
        int length = (int) activity.getResources().getDimension(R.dimen.lock_exp_width);
        View exp_seekbar = activity.findViewById(R.id.exposure_seekbar);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) exp_seekbar.getLayoutParams();
        lp.width = length;
        exp_seekbar.setLayoutParams(lp);
        View lock = activity.findViewById(R.id.ib_exp_lock);
        FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) lock.getLayoutParams();
        // Puts the lock button's centre at the left end of a span as long as the seekbar, centred
        // on the screen: e.g. 540 − 300 − 24 = 216 for length 600 and button width 48.
        fp.leftMargin = ScreenUtils.getScreenSize(activity)[0]/2 - length/2 - fp.width/2;
        lock.setLayoutParams(fp);
    }
    //------------------Page controller here--------------------
    public final void setupPages(final int startPosition) {
        // Set indicator
        PageIndicator indicator = (PageIndicator) activity.findViewById(R.id.page_indicator);
        // The page order is fixed at 0 home, 1 a blank Fragment under the camera views
        // (cameraPage) and 2 gallery; startPosition must be one of these.
        ArrayList<Fragment> fragments = new ArrayList<>();
        homeFragment = HomeFragment.newInstance();
        fragments.add(homeFragment);
        fragments.add(new Fragment());
        galleryFragment = GalleryFragment.newInstance();
        fragments.add(galleryFragment);
        for(int i= 0; i< fragments.size(); i++) {
            // Clamping keeps the insert position within 0..markers.size(), valid for both the list
            // and the view group; each call inserts three markers, all starting inactive.
            int index = Math.max(0, Math.min(i, indicator.markers.size()));
            PageIndicatorMarker marker = (PageIndicatorMarker) indicator.layoutInflater.inflate(R.layout.page_indicator_marker,
                    indicator, false);
            marker.deactivate();
            indicator.markers.add(index, marker);
            indicator.addView(marker, index);
        }
        viewPager = (ViewPager) activity.findViewById(R.id.vp_fragment);
        viewPager.setAdapter(new MainPagerAdapter(activity.getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(startPosition);
        // The indicator follows the pager as its own page change listener; the second listener
        // below does the camera and gallery work.
        viewPager.addOnPageChangeListener(indicator);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Page on which the last settled scroll ended; onPageScrollStateChanged acts only when
            // a new settled page differs from it.
            private int lastPosition = startPosition;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The home-page flag in BitmapUtils is true on page 0, and on any page while
                // CameraState.homePagePending is set.
                BitmapUtils.isHomePage = CameraState.homePagePending || position == 0;
                // Analytics events record the swipes to the home page and to the gallery; the
                // gallery also gets onPageSelected(0) on every selection of page 2.
                if (position == 0) {
                    MobclickAgent.onEvent(activity,"main_swipe_left");
                }
                if (position == 2) {
                    galleryFragment.onPageSelected(0);
                    MobclickAgent.onEvent(activity,"main_swipe_right");
                }

                // Leaving the camera page: every control is hidden with INVISIBLE, so it keeps its
                // space in the layout, and the isShown checks skip views that are already hidden.
                if (position != cameraPage){
                    View exposureSeekbar = activity.findViewById(R.id.exposure_seekbar);
                    if (exposureSeekbar.isShown()) {
                        exposureSeekbar.setEnabled(false);
                        exposureSeekbar.setVisibility(View.INVISIBLE);
                    }

                    View page = activity.findViewById(R.id.page_indicator);
                    page.setVisibility(View.INVISIBLE);

                    {
                        View flash = activity.findViewById(R.id.flash);
                        // The flash hides only for camera id 0 and the LED only for camera id 1.
                        if (activity.preview.getCameraId() == 0
                                && flash.isShown()) {
                            flash.setVisibility(View.INVISIBLE);
                        }
                    }

                    {
                        View led = activity.findViewById(R.id.led);
                        if (activity.preview.getCameraId() == 1
                                && led.isShown()) {
                            led.setVisibility(View.INVISIBLE);
                        }
                    }

                    {
                        View led = activity.findViewById(R.id.led);
                        if (led.isShown()) {
                            led.setVisibility(View.INVISIBLE);
                        }
                    }

                    {
                        View flip = activity.findViewById(R.id.switch_camera);
                        if (flip.isShown()) {
                            flip.setVisibility(View.INVISIBLE);
                        }
                    }
                    {
                        View ratio = activity.findViewById(R.id.ratio);
                        if (ratio.isShown()) {
                            ratio.setVisibility(View.INVISIBLE);
                        }
                    }
                    {
                        View more = activity.findViewById(R.id.more);
                        if (more.isShown()) {
                            more.setVisibility(View.INVISIBLE);
                        }
                    }

                    //专业模式底部参数设置
                    {
                        View backContainer = activity.findViewById(R.id.camera2_bottom_bar);
                        if (backContainer.isShown()) {
                            backContainer.setVisibility(View.INVISIBLE);
                        }
                    }

                    //专业模式列表
                    {
                        View proModeList = activity.findViewById(R.id.rv_camera2_pro);
                        if (proModeList.isShown()) {
                            proModeList.setVisibility(View.INVISIBLE);
                        }
                    }
                    //bottom_bar
                    {
                        View backContainer = activity.findViewById(R.id.bottom_bar);
                        if (backContainer.isShown()) {
                            backContainer.setVisibility(View.INVISIBLE);
                        }
                    }

                    {
                        View take_photo = activity.findViewById(R.id.rl_take_photo);
                        if(take_photo.isShown()) {
                            take_photo.setVisibility(View.INVISIBLE);
                        }
                    }

                    {
                        View backContainer = activity.findViewById(R.id.rl_camera2_pro_mode);
                        if (backContainer.isShown()) {
                            backContainer.setVisibility(View.INVISIBLE);
                        }
                    }

                    {
                        View torch = activity.findViewById(R.id.torch);
                        if (torch.isShown()) {
                            torch.setVisibility(View.INVISIBLE);
                        }
                    }
                    {
                        View lock_exp = activity.findViewById(R.id.ib_exp_lock);
                        if (lock_exp.isShown()) {
                            lock_exp.setVisibility(View.INVISIBLE);
                        }
                    }

                    {
                        View view = activity.findViewById(R.id.rl_camera2_hdr_mode);
                        if (view.isShown()) {
                            view.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    // Back on the camera page: the seekbar is enabled again but its visibility is
                    // left as it is, while the other controls return according to the camera id,
                    // video mode, preferences and the activity's hidden flags.
                    View exposureSeekbar = activity.findViewById(R.id.exposure_seekbar);
                    exposureSeekbar.setEnabled(true);
                    View page = activity.findViewById(R.id.page_indicator);
                    page.setVisibility(View.VISIBLE);
                    {
                        View flash = activity.findViewById(R.id.flash);
                        // The flash returns only for camera id 0 in photo mode; the torch is
                        // handled further down for video mode.
                        if (activity.preview.getCameraId() == 0
                                && !flash.isShown() && activity.preview!=null && !activity.preview.videoMode) {
                            flash.setVisibility(View.VISIBLE);
                        }
                    }

                    {
                        View led = activity.findViewById(R.id.led);
                        if (activity.preview.getCameraId() == 1
                                && !led.isShown()) {
                            led.setVisibility(View.VISIBLE);
                        }
                    }

                    {
                        View flip = activity.findViewById(R.id.switch_camera);
                        if (!flip.isShown()) {
                            flip.setVisibility(View.VISIBLE);
                        }
                    }

                    {
                        View ratio = activity.findViewById(R.id.ratio);
                        if (!ratio.isShown())
                            ratio.setVisibility(View.VISIBLE);
                    }

                    {
                        View more = activity.findViewById(R.id.more);
                        if (!more.isShown())
                            more.setVisibility(View.VISIBLE);
                    }

                    {
                        View backContainer = activity.findViewById(R.id.bottom_bar);
                        // The bottom bar returns only while activity.bottomBarHidden is false.
                        if (!backContainer.isShown() && (!activity.bottomBarHidden)) {
                            backContainer.setVisibility(View.VISIBLE);
                        }
                    }

                    {
                        View take_photo = activity.findViewById(R.id.rl_take_photo);
                        if(!take_photo.isShown()) {
                            take_photo.setVisibility(View.VISIBLE);
                        }
                    }

                    // The pro mode preference decides between the camera2 bottom bar and the pro
                    // list with its container.
                    boolean isProMode = PreferenceManager.getDefaultSharedPreferences(activity)
                            .getBoolean("preference_show_camera2_pro_mode", false);
                    //专业模式底部参数设置
                    {
                        View backContainer = activity.findViewById(R.id.camera2_bottom_bar);
                        // The camera2 bottom bar shows only outside pro mode, with neither hidden
                        // flag set and no popup panel showing; in pro mode, or with a flag set, it
                        // is hidden, and with a popup showing it is left as it is.
                        if (!isProMode && !activity.bottomBarHidden && !activity.camera2BottomBarHidden) {
                            if (!activity.popupPanel.isShowing()) {
                                backContainer.setVisibility(View.VISIBLE);
                            }
                        }
                        else {
                            backContainer.setVisibility(View.INVISIBLE);
                        }
                    }
                    {
                        View backContainer = activity.findViewById(R.id.rl_camera2_pro_mode);
                        if (!backContainer.isShown() && isProMode) {
                            backContainer.setVisibility(View.VISIBLE);
                        }
                    }
                    //专业模式列表
                    {
                        View proModeList = activity.findViewById(R.id.rv_camera2_pro);
                        if (!proModeList.isShown() && isProMode) {
                            proModeList.setVisibility(View.VISIBLE);
                        }
                    }

                    {
                        View torch = activity.findViewById(R.id.torch);
                        if (activity.preview!=null && activity.preview.getCameraId() == 0
                                && activity.preview.videoMode) {
                            torch.setVisibility(View.VISIBLE);
                        }
                    }

                    {
                        // The HDR row is made visible only when the photo mode preference is HDR;
                        // in other modes this block leaves it as it is.
                        View view = activity.findViewById(R.id.rl_camera2_hdr_mode);
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                        if (sp.getString("preference_photo_mode", "preference_photo_mode_std")
                                .equals("preference_photo_mode_hdr")) {
                            view.setVisibility(View.VISIBLE);
                        }
                    }

                    final View flash = activity.findViewById(R.id.flash);
                    final View led = activity.findViewById(R.id.led);
                    final View torch = activity.findViewById(R.id.torch);
                    final View ratioContainer = activity.findViewById(R.id.ratio);
                    // After 650 ms the flash, LED, torch and ratio are set once more from the
                    // camera id and video mode, overriding the choices above. Camera 0 shows the
                    // flash in photo mode and the torch in video mode, any other id shows the LED,
                    // and video mode also hides the ratio control. Exceptions are printed and
                    // dropped.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try{
                                if (activity.preview.getCameraId() == 0) {
                                    if (activity.preview.videoMode) {
                                        led.setVisibility(View.INVISIBLE);
                                        flash.setVisibility(View.INVISIBLE);
                                        torch.setVisibility(View.VISIBLE);
                                        ratioContainer.setVisibility(View.INVISIBLE);
                                    }
                                    else {
                                        led.setVisibility(View.INVISIBLE);
                                        flash.setVisibility(View.VISIBLE);
                                        torch.setVisibility(View.INVISIBLE);
                                    }
                                }
                                else {
                                    if (activity.preview.videoMode) {
                                        led.setVisibility(View.VISIBLE);
                                        flash.setVisibility(View.INVISIBLE);
                                        torch.setVisibility(View.INVISIBLE);
                                        ratioContainer.setVisibility(View.INVISIBLE);
                                    }
                                    else {
                                        led.setVisibility(View.VISIBLE);
                                        flash.setVisibility(View.INVISIBLE);
                                        torch.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }, 650);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Acts only once a scroll settles (IDLE) on a page other than lastPosition;
                // repeated IDLE events on the same page do nothing.
                if (state == ViewPager.SCROLL_STATE_IDLE){
                    int currentPosition = viewPager.getCurrentItem();

                    if (lastPosition != currentPosition) {
                        if (currentPosition == 0 && state == ViewPager.SCROLL_STATE_IDLE){
                            // Settling on home clears both pending home flags, so later
                            // onPageSelected calls report home only for page 0.
                            if (CameraState.homePagePending){
                                CameraState.homePagePending = false;
                            }
                            if (CameraState.homePageRefreshPending){
                                CameraState.homePageRefreshPending = false;
                            }
                        }
                        if (currentPosition == 2 && state == ViewPager.SCROLL_STATE_IDLE){
                            if (galleryFragment != null){
                                GalleryFragment gallery = galleryFragment;
                                // first visit of the gallery page: ask for storage access or set up its views
                                if (gallery.needInit && gallery.getActivity() != null) {
                                    // Without storage permission the activity is asked for it and
                                    // needInit stays true, so the setup below is tried again on
                                    // the next settled visit.
                                    if (android.support.v4.content.ContextCompat.checkSelfPermission(gallery.getActivity(),
                                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                                        ((MainActivity) gallery.getActivity()).requestStoragePermission();
                                    } else {
                                        // needInit is cleared before anything else so the setup
                                        // runs once; the loading dialog is shown here, and
                                        // loadMedia starts on a new thread at the end of this
                                        // block.
                                        gallery.needInit = false;
                                        gallery.loadingDialog = BaseActivity.createLoadingDialog(gallery.getContext());
                                        if (gallery.getActivity() != null) {
                                            LoadingDialog loadingDialog = gallery.loadingDialog;
                                            int color = gallery.getActivity().getResources().getColor(R.color.colorPrimary);
                                            if (loadingDialog.loadingView != null) {
                                                loadingDialog.loadingView.setLoadingColor(color);
                                            }
                                        }
                                        gallery.loadingDialog.show();
                                        // The gallery's formats for timestamps and clip durations
                                        // are created here. The intent extras give the source of
                                        // the selection, a start position (default 0) and a folder
                                        // path; the two strings are null when the extras are
                                        // absent.
                                        gallery.dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        gallery.durationFormat = new SimpleDateFormat("mm:ss");
                                        gallery.intent = gallery.getActivity().getIntent();
                                        gallery.selectImageFromWhere = gallery.intent.getStringExtra("select_image_from_where");
                                        gallery.selectPosition = gallery.intent.getIntExtra("select_position", 0);
                                        gallery.selectImageFolderPath = gallery.intent.getStringExtra("select_image_folder_path");
                                        gallery.recyclerView = (SpeedRecyclerView) gallery.rootView.findViewById(R.id.recyclerview);
                                        gallery.backUpGallery = (RelativeLayout) gallery.rootView.findViewById(R.id.back_up_gallery);
                                        gallery.album = (LinearLayout) gallery.rootView.findViewById(R.id.album);
                                        gallery.backToMain = (LinearLayout) gallery.rootView.findViewById(R.id.back_to_main);
                                        gallery.favorite = (LinearLayout) gallery.rootView.findViewById(R.id.favorite);
                                        gallery.share = (LinearLayout) gallery.rootView.findViewById(R.id.share);
                                        gallery.delete = (LinearLayout) gallery.rootView.findViewById(R.id.delete);
                                        gallery.beauty = (LinearLayout) gallery.rootView.findViewById(R.id.beauty);
                                        gallery.edit = (LinearLayout) gallery.rootView.findViewById(R.id.edit);
                                        gallery.detail = (LinearLayout) gallery.rootView.findViewById(R.id.detail);
                                        gallery.rate = (LinearLayout) gallery.rootView.findViewById(R.id.rate);
                                        gallery.rateImage = (ImageView) gallery.rootView.findViewById(R.id.rate_image);
                                        gallery.favoriteIcon = (ImageView) gallery.rootView.findViewById(R.id.favorite_icon);
                                        gallery.beautyIcon = (ImageView) gallery.rootView.findViewById(R.id.beauty_icon);
                                        gallery.editIcon = (ImageView) gallery.rootView.findViewById(R.id.edit_icon);
                                        gallery.backToMainIcon = (ImageView) gallery.rootView.findViewById(R.id.iv_backtomain);
                                        gallery.backToMainIcon.setImageResource(R.drawable.camera2_no_photo);
                                        gallery.noPhotoTip = (LinearLayout) gallery.rootView.findViewById(R.id.camera_x_nophototip);
                                        // With inJustDecodeBounds true, decodes using these
                                        // options read only the image size, not the pixels.
                                        gallery.decodeOptions = new BitmapFactory.Options();
                                        gallery.decodeOptions.inJustDecodeBounds = true;
                                        gallery.snackbar = (LinearLayout) gallery.rootView.findViewById(R.id.my_snackbar);
                                        gallery.shareInstagram = (LinearLayout) gallery.rootView.findViewById(R.id.share_instagram);
                                        gallery.shareTwitter = (LinearLayout) gallery.rootView.findViewById(R.id.share_twitter);
                                        gallery.shareWhatsapp = (LinearLayout) gallery.rootView.findViewById(R.id.share_whatsapp);
                                        gallery.shareFacebook = (LinearLayout) gallery.rootView.findViewById(R.id.share_facebook);
                                        gallery.shareLinkedin = (LinearLayout) gallery.rootView.findViewById(R.id.share_linkedin);
                                        gallery.shareMore = (LinearLayout) gallery.rootView.findViewById(R.id.share_more);
                                        gallery.downButton = (LinearLayout) gallery.rootView.findViewById(R.id.down_btn);
                                        // The share bar starts invisible and is moved down by its
                                        // own height over 20 ms; the gallery's hide listener is
                                        // attached after start.
                                        gallery.snackbar.setVisibility(View.INVISIBLE);
                                        ObjectAnimator animator = ObjectAnimator.ofFloat(gallery.snackbar, "translationY",
                                                0.0F, gallery.snackbar.getHeight());
                                        animator.setDuration(20L);
                                        animator.start();
                                        animator.addListener(gallery.snackbarHideListener);
                                        gallery.prime = (LinearLayout) gallery.rootView.findViewById(R.id.prime);
                                        // The prime entry and banner are shown first, then set to
                                        // GONE when the is_prime_month preference is true.
                                        gallery.prime.setVisibility(View.VISIBLE);
                                        gallery.prime.setOnClickListener(gallery::onPrimeClick);
                                        gallery.primeBannerLayout = (FrameLayout) gallery.rootView.findViewById(R.id.prime_banner_layout);
                                        gallery.primeBannerClose = (ImageView) gallery.rootView.findViewById(R.id.prime_banner_close);
                                        gallery.primeBannerLayout.setVisibility(View.VISIBLE);
                                        gallery.primeBannerLayout.setOnClickListener(gallery::onPrimeClick);
                                        gallery.primeBannerClose.setOnClickListener(gallery::onPrimeBannerCloseClick);
                                        if (PreferenceManager.getDefaultSharedPreferences(gallery.getActivity())
                                                .getBoolean("is_prime_month", false)) {
                                            if (gallery.primeBannerLayout != null) {
                                                gallery.primeBannerLayout.setVisibility(View.GONE);
                                            }
                                            if (gallery.prime != null) {
                                                gallery.prime.setVisibility(View.GONE);
                                            }
                                        }
                                        // Three views lead back to the camera: the back bar, the
                                        // no-photo icon and the back-to-main row.
                                        gallery.backUpGallery.setOnClickListener(gallery::onBackToCameraClick);
                                        gallery.album.setOnClickListener(gallery::onAlbumClick);
                                        gallery.backToMainIcon.setOnClickListener(gallery::onBackToCameraClick);
                                        gallery.backToMain.setOnClickListener(gallery::onBackToCameraClick);
                                        gallery.favorite.setOnClickListener(gallery::onFavoriteClick);
                                        gallery.shareFacebook.setOnClickListener(gallery::onShareTargetClick);
                                        gallery.shareInstagram.setOnClickListener(gallery::onShareTargetClick);
                                        gallery.shareTwitter.setOnClickListener(gallery::onShareTargetClick);
                                        gallery.shareWhatsapp.setOnClickListener(gallery::onShareTargetClick);
                                        gallery.shareLinkedin.setOnClickListener(gallery::onShareTargetClick);
                                        gallery.shareMore.setOnClickListener(gallery::onShareTargetClick);
                                        gallery.downButton.setOnClickListener(gallery::onShareBarDownClick);
                                        gallery.share.setOnClickListener(gallery::onShareClick);
                                        gallery.delete.setOnClickListener(gallery::onDeleteClick);
                                        gallery.beauty.setOnClickListener(gallery::onBeautyClick);
                                        gallery.edit.setOnClickListener(gallery::onEditClick);
                                        gallery.detail.setOnClickListener(gallery::onDetailClick);
                                        gallery.rate.setOnClickListener(gallery::onRateClick);
                                        // Media loading runs off the main thread once every view
                                        // field and listener above is in place.
                                        new Thread(gallery::loadMedia).start();
                                    }
                                }
                            }
                        }
                        // On home or on the gallery the preview is paused. The pause is posted to
                        // the decor view, and the posted code checks activity.preview again before
                        // using it.
                        if (currentPosition ==2 || currentPosition == 0) {
                            if (state == ViewPager.SCROLL_STATE_IDLE) {
                                if (activity.preview != null) {
                                    activity.getWindow().getDecorView().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (activity != null && activity.preview != null) {
                                                activity.preview.pausePreview();
                                                activity.previewPaused = true;
                                            }
                                        }
                                    });
                                }
                            }
                        }
                        // Returning to the camera page resumes the preview only when previewPaused
                        // is set, and clears the flag in the same posted step.
                        if (currentPosition == 1) {
                            if (state == ViewPager.SCROLL_STATE_IDLE){
                                if (activity.previewPaused&&activity.preview!=null){
                                    activity.getWindow().getDecorView().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (activity != null && activity.preview != null) {
                                                activity.preview.resumePreview();
                                                activity.previewPaused = false;
                                            }
                                        }
                                    });
                                }
                            }
                        }
                        // Updated only when the settled page changed, so the next check compares
                        // with the page where scrolling last stopped.
                        lastPosition = currentPosition;
                    }
                }
            }
        });
    }

    /**
     * The interval preference is parsed as an int. With "3", nextInt(3) returns 0 for about one
     * call in three, and only then, with is_prime_month false, is the move home posted with a
     * delay. A non-numeric or zero value throws, the catch prints it, and the page stays as it is.
     */
    public final void navigateTo(final int position) {
        try{
            if (viewPager != null) {
                if (position == 0){
                    int interval = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(activity).getString("fb_show_interval_times", "1"));
                    if (random.nextInt(interval) == 0 && !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_prime_month", false)) {
                        long delay = 0;
                        // The delay is 100 ms when a startup entry is cached and 1200 ms when it
                        // is not; without a startup ad it stays 0, but the move is still posted
                        // rather than run at once.
                        if (MixAdManager.getInstance(activity.getApplicationContext()).hasAd("startup")) {
                            if (CacheUtils.get(activity, "startup") != null)
                                delay = 100;
                            else
                                delay = 1200;
                            MobclickAgent.onEvent(activity, "ad_startup_show");
                        }
                        viewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (viewPager != null){
                                    viewPager.setCurrentItem(0);
                                }
                                // Each move home through this method broadcasts update_status,
                                // whether delayed or not; other pages get no broadcast.
                                activity.sendBroadcast(new Intent("update_status"));
                            }
                        }, delay);
                    }
                    else {
                        viewPager.setCurrentItem(0);
                        activity.sendBroadcast(new Intent("update_status"));
                    }
                }
                else {
                    viewPager.setCurrentItem(position);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * False before setupPages has created the pager.
     */
    public final boolean isCameraPageSelected() {
        return viewPager != null && viewPager.getCurrentItem() == cameraPage;
    }

    public final int getCurrentPage() {
        // Reports 1, the camera page, until setupPages has created the pager.
        return (viewPager != null) ? viewPager.getCurrentItem() : 1;
    }
    /**
     * Forwarded only to the home fragment; nothing happens before setupPages sets it.
     */
    public final void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (homeFragment != null) {
            homeFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    /**
     * False while the gallery fragment does not exist yet.
     */
    public final boolean isGalleryFlagSet() {
        return galleryFragment != null && galleryFragment.galleryFlag;
    }

    /**
     * Ignored before setupPages creates the gallery fragment.
     */
    public final void setGalleryFlag(boolean flag) {
        if (galleryFragment != null)
            galleryFragment.galleryFlag = flag;
    }

    public final void setPageIndicatorVisibility(int visibility) {
        ((PageIndicator) activity.findViewById(R.id.page_indicator)).setVisibility(visibility);
    }

    /**
     * Builds the horizontal pro mode list once; later calls keep the existing adapter, which
     * onOrientationAngleChanged and refreshProModeAdapter rely on.
     */
    public final void initProModeAdapter() {
        if (proModeAdapter == null) {
            //建立专业模式列表
            RecyclerView mProModeList = (RecyclerView) activity.findViewById(R.id.rv_camera2_pro);
            proModeAdapter = new FilterListAdapter(activity);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            mProModeList.setLayoutManager(linearLayoutManager);
            mProModeList.setAdapter(proModeAdapter);
        }
    }
    /**
     * Does nothing before initProModeAdapter has run.
     */
    public final void refreshProModeAdapter() {
        if (proModeAdapter != null)
            proModeAdapter.notifyDataSetChanged();
    }
    /**
     * A view can have only one parent, so the reused content view is taken out of the previous
     * dialog's container before it is set on the new dialog.
     */
    public final AlertDialog createSwitchDialog(List<String> list) {
        if (dialogView == null)
            dialogView =  LayoutInflater.from(activity).inflate(R.layout.fragment_left, null);
        else if (dialogView.getParent() != null)
            ((android.view.ViewGroup) dialogView.getParent()).removeView(dialogView);
        dialog = new AlertDialog.Builder(activity).create();
        ImageView mImageView_indicator = (ImageView) dialogView.findViewById(R.id.iv_indicator);
        LinearLayout.LayoutParams temp_params = (LinearLayout.LayoutParams) mImageView_indicator.getLayoutParams();
        // The indicator's left margin is copied from CameraState.moreButtonLeftMargin each time,
        // so a changed value is picked up on the next call.
        temp_params.leftMargin = CameraState.moreButtonLeftMargin;
        mImageView_indicator.setLayoutParams(temp_params);
        RecyclerView rlItem = (RecyclerView) dialogView.findViewById(R.id.rl_item);

        LinearLayoutManager linearLayoutManager = new MyRecyclerViewLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rlItem.setLayoutManager(linearLayoutManager);
        leftAdapter = new com.ss.camera.UI.adapter.FragmentLeftAdapter(activity, list);
        rlItem.setAdapter(leftAdapter);
        dialog.setView(dialogView);
        // Jumping to item 9 and then smooth scrolling to 0 makes the list scroll back to its start
        // each time a dialog is built.
        rlItem.scrollToPosition(9);
        rlItem.smoothScrollToPosition(0);
        Switch switchView = (Switch) dialogView.findViewById(R.id.switch_view);
        // The switch shows preference_camera2_auto_save (default true) and writes every change
        // straight back with apply.
        switchView.setChecked(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_camera2_auto_save", true));
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged (CompoundButton compoundButton,boolean isCheck){
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("preference_camera2_auto_save", isCheck).apply();
            }
        });
        return dialog;
    }
    /**
     * Does nothing before createSwitchDialog has made an adapter.
     */
    public final void refreshLeftAdapter() {
        if (leftAdapter != null)
            leftAdapter.notifyDataSetChanged();
    }

    /**
     * Only stores the flag on the current adapter; refreshLeftAdapter rebinds the list. It has no
     * effect before the first createSwitchDialog call, and a later call builds a new adapter.
     */
    public final void setAudioControlOn(boolean on) {
        if (leftAdapter != null)
            leftAdapter.audioControlOn = on;
    }
    //------------------Cameraview Page--------------------

    public final boolean isPreviewPageShown() {
        // isShown is also false when any ancestor is hidden, not only when this view is.
        PreviewPageView view = (PreviewPageView) activity.findViewById(R.id.preview_page);
        return view.isShown();
    }
    /**
     * Any earlier fade is overridden by jumping to alpha 1 at once and dropping its listener; the
     * loading dialog is created on first use and reused after that.
     */
    public final void showPreviewPage() {
        PreviewPageView view = (PreviewPageView) activity.findViewById(R.id.preview_page);
        // Show the view immediately
        view.animate().alpha(1.0f).setDuration(0L).setListener(null).start();
        view.setVisibility(View.VISIBLE);

        if (view.loadingDialog == null)
            view.loadingDialog = new LoadingDialog(view.getContext());
        view.loadingDialog.show();
    }

    public final void refreshPreviewPage() {
        PreviewPageView view = (PreviewPageView) activity.findViewById(R.id.preview_page);
        view.refresh(activity);
    }

    /**
     * With no captured path, or when calculateInSampleSize returns -1, the page shows its no-image
     * state instead of decoding.
     */
    public final void loadPreviewImage() {
        PreviewPageView view = (PreviewPageView) activity.findViewById(R.id.preview_page);
        if (PhotoCapture.photoPath == null) {
            view.showNoImage();
        }
        else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The page view's calculateInSampleSize sets the sample size; inJustDecodeBounds is
            // then set to false so the decode below reads pixels.
            options.inSampleSize = view.calculateInSampleSize(options);
            options.inJustDecodeBounds = false;

            if (options.inSampleSize == -1) {
                view.showNoImage();
            }
            else {
                try {
                    Bitmap result = BitmapFactory.decodeFile(PhotoCapture.photoPath, options);
                    // A nonzero EXIF orientation rotates the image. The unrotated bitmap is
                    // recycled only when rotation returned a different bitmap, so the bitmap
                    // handed to the image view is never recycled here.
                    int orientation = BitmapUtils.getExifOrientation(PhotoCapture.photoPath);
                    Bitmap temp = result;
                    if (orientation != 0) {
                        temp = BitmapUtils.rotateBitmap(orientation, result);
                    }
                    if (temp != result && result != null)
                        result.recycle();
                    view.imageView.setImageBitmap(temp);
                } catch(Exception e) {
                    // A failed decode or rotation shows the error toast; onImageLoaded still runs
                    // after it.
                    e.printStackTrace();
                    Toast.makeText(view.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                }
                view.onImageLoaded();
            }
        }
    }
    /**
     * Only request code 1 resets the capture state and removes the page from layout; any other
     * code leaves both as they are.
     */
    public final void handlePreviewPage(int requestCode) {
        PreviewPageView view = (PreviewPageView) activity.findViewById(R.id.preview_page);
        if (1 == requestCode) {
            PhotoCapture.reset();
            view.setVisibility(View.GONE);
        }
    }


    /**
     * Each icon setter picks the _slt drawable when selected and the plain one otherwise, with the
     * cast fixing the view type it expects.
     */
    public final void setBeautyIconState(boolean selected) {
        ((ImageButton) activity.findViewById(R.id.iv_beauty)).
                setImageResource(selected? R.drawable.beauty_slt
                        : R.drawable.beauty);
    }

    public final void setFilterIconState(boolean selected) {
        ((ImageButton) activity.findViewById(R.id.filter)).
                setImageResource(selected? R.drawable.filter_slt
                        : R.drawable.filter);
    }

    /**
     * The exposure lock button uses the focus-locked drawables.
     */
    public final void setExposureLockIcon(boolean selected) {
        ((ImageButton) activity.findViewById(R.id.ib_exp_lock)).
                setImageResource(selected? R.drawable.focus_locked_slt
                        : R.drawable.focus_locked);
    }

    /**
     * The comparison control is cast to ImageView, unlike the three ImageButton icons above.
     */
    public final void setFilterComparisonIcon(boolean selected) {
        ((ImageView) activity.findViewById(R.id.tv_camera2_filter_comparison)).
                setImageResource(selected? R.drawable.filter_comparison_slt
                        : R.drawable.filter_comparison);
    }
}
