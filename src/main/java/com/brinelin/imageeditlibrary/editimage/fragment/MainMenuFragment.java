/*
 * Builds the editor's main tool menu and routes each tool button to its editing panel.
 * onCreateView inflates one of two layouts, chosen by PackageVerifier, and caches the result.
 * onActivityCreated wires the buttons to onClick and may play a one-time slide-in of the button
 * row. For most tools, onClick moves activity.bottomPager to a page, sets activity.mode to the
 * same number, and sets up the target fragment by writing its fields and the activity's shared
 * views. It then broadcasts "receiver_btn_click" with the button label and logs analytics.
 * onResume reads jump flags in SharedPreferences, after a delay, to open the sticker or filter
 * menu directly.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.util.BitmapUtils;
import com.base.common.utils.PackageVerifier;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.adapter.BorderAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.ColorListAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.StickerAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.StickerTypeAdapter;
import com.brinelin.imageeditlibrary.editimage.utils.DensityUtils;
import com.brinelin.imageeditlibrary.editimage.utils.EditModeState;
import com.brinelin.imageeditlibrary.editimage.view.TiltShiftImageView;
import com.brinelin.imageeditlibrary.editimage.view.VignetteImageView;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import com.umeng.analytics.MobclickAgent;

/**
 * 主菜单：贴图、滤镜、裁剪、旋转、文本、标签、形状、画笔、调整、移轴、暗角、背景、边框
 */
public class MainMenuFragment extends BaseEditFragment implements View.OnClickListener {
    /**
     * Fully qualified class name, exposed as a public constant for callers that need a tag for
     * this fragment.
     */
    public static final String TAG = MainMenuFragment.class.getName();

    /**
     * Inflated once and then reused, so later onCreateView calls return the same view tree instead
     * of inflating again.
     */
    private View mainView;
    /**
     * itemLayout is the row moved by the intro animation. The other fields are the tool buttons,
     * and onClick tells them apart by reference comparison.
     */
    private LinearLayout itemLayout, stickersButton, filterButton, cropButton,
            rotateButton, textButton, tagButton,shapeButton, paintButton, colorMatrixButton, tiltShiftButton,
            vignetteButton, backgroundButton, borderButton, beautyButton;

    /**
     * Each is created for the first, instant move and then replaced inside the first set's end
     * listener with the animators for the visible slide.
     */
    private ObjectAnimator translationAnimator, alphaAnimator;
    /**
     * The first set jumps the row off screen with zero duration, and the second slides it back.
     * The second is started only from the first set's end callback.
     */
    private AnimatorSet firstAnimatorSet,secondAnimatorSet;
    /**
     * Delay before onResume's auto-open runnable runs. It is 1500 ms while the intro may still
     * play (300 ms start delay plus 1200 ms slide) and 200 ms once the intro is finished for good.
     */
    private long delayMillis;
    /**
     * EditImageActivity assigns activity when it creates the menu. Most paths check it for null
     * and skip their work, or send "receiver_btn_click_fail", when it is null.
     */
    public EditImageActivity activity;

    /**
     * Uses the plain constructor with no argument bundle. The caller must still assign activity,
     * or every tool path skips its work.
     */
    public static MainMenuFragment newInstance() {
        return new MainMenuFragment();
    }

    /**
     * Adds nothing to the superclass; setup happens in onCreateView and onActivityCreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A cached view is returned again when the view is recreated, so the buttons and listeners
        // found on it stay valid.
        if (mainView == null){
            // The same PackageVerifier check decides, in showStickerMenu, whether jump flags pick
            // a sticker category. The two layouts must therefore stay in step with that branch.
            if (PackageVerifier.isTargetPackage(inflater.getContext().getPackageName())){
                // Inflated with a null root, so layout params from the container are not applied
                // to the root view.
                mainView = inflater.inflate(R.layout.fragment_edit_image_main_menu, null);
            } else {
                mainView = inflater.inflate(R.layout.fragment_edit_image_main_menu_s9, null);
            }
        }
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        itemLayout = (LinearLayout) mainView.findViewById(R.id.item_layout);
        stickersButton = (LinearLayout) mainView.findViewById(R.id.btn_stickers);
        filterButton = (LinearLayout) mainView.findViewById(R.id.btn_fliter);
        cropButton = (LinearLayout) mainView.findViewById(R.id.btn_crop);
        rotateButton = (LinearLayout) mainView.findViewById(R.id.btn_rotate);
        textButton = (LinearLayout) mainView.findViewById(R.id.btn_text);
        tagButton = (LinearLayout) mainView.findViewById(R.id.btn_tag);
        shapeButton = (LinearLayout) mainView.findViewById(R.id.btn_shape);
        paintButton = (LinearLayout) mainView.findViewById(R.id.btn_paint);
        colorMatrixButton = (LinearLayout) mainView.findViewById(R.id.btn_colormatrix);
        tiltShiftButton = (LinearLayout) mainView.findViewById(R.id.btn_tiltshift);
        vignetteButton = (LinearLayout) mainView.findViewById(R.id.btn_vignette);
        backgroundButton = (LinearLayout) mainView.findViewById(R.id.btn_background);
        borderButton = (LinearLayout) mainView.findViewById(R.id.btn_border);
        beautyButton = (LinearLayout) mainView.findViewById(R.id.goto_beauty);

        // Every button shares this one listener, and onClick works out which tool was tapped by
        // comparing the view against these fields.
        stickersButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        tagButton.setOnClickListener(this);
        shapeButton.setOnClickListener(this);
        paintButton.setOnClickListener(this);
        colorMatrixButton.setOnClickListener(this);
        tiltShiftButton.setOnClickListener(this);
        vignetteButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        borderButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);

        //第一次进入编辑页面时，主菜单需要弹出动画，3次后不再执行动画
        if (BitmapUtils.showEditAnim && getContext() != null){
            // editAnimCount is also kept as "edit_anim_count", so entries of earlier processes
            // count. The persisted "is_edit_anim_three_times" flag is what stops the intro for
            // good. The first three qualifying entries bring the count to 1, 2 and 3.
            BitmapUtils.editAnimCount = Math.max(BitmapUtils.editAnimCount, PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("edit_anim_count", 0));
            // Runs only while BitmapUtils.showEditAnim is set. The count is lifted to the stored
            // "edit_anim_count", so entries from earlier processes count. With a stored count of
            // 2, the intro plays once more, the count becomes 3 and is stored, and the check below
            // sets the permanent flag.
            if (BitmapUtils.editAnimCount < 3 && !PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("is_edit_anim_three_times", false)) {
                // Both sets are created fresh for each qualifying entry. The end listener of the
                // first refers to the second, so both must exist before it runs.
                firstAnimatorSet = new AnimatorSet();
                secondAnimatorSet = new AnimatorSet();

                // Parks the row 1000 px to the left instantly, with a duration of 0, so it can
                // slide in from there.
                translationAnimator = ObjectAnimator.ofFloat(itemLayout, "translationX", 0, -1000);
                alphaAnimator = ObjectAnimator.ofFloat(itemLayout, "alpha", 0, 0);
                firstAnimatorSet.setDuration(0);
                firstAnimatorSet.play(translationAnimator).with(alphaAnimator);

                firstAnimatorSet.start();

                // Chains the visible slide so it begins only after the instant move has ended,
                // keeping the row off screen during the 300 ms start delay.
                firstAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // Moves the row from -1000 px back to 0 over 1200 ms after a 300 ms delay,
                        // 1500 ms in all, the same value onResume uses for delayMillis.
                        translationAnimator = ObjectAnimator.ofFloat(itemLayout, "translationX", -1000, 0);
                        alphaAnimator = ObjectAnimator.ofFloat(itemLayout, "alpha", 1, 1);
                        secondAnimatorSet.setStartDelay(300);
                        secondAnimatorSet.setDuration(1200);
                        secondAnimatorSet.play(translationAnimator).with(alphaAnimator);
                        secondAnimatorSet.start();
                    }
                });
                // Counts only entries that played the intro, and stores the value with apply() so
                // the next process continues from it.
                BitmapUtils.editAnimCount ++;
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("edit_anim_count", BitmapUtils.editAnimCount).apply();
            }
            // Reaching exactly 3 stores "is_edit_anim_three_times". From then on the condition
            // above fails even if the counter is reset, and onResume switches to the 200 ms delay.
            if (BitmapUtils.editAnimCount == 3){
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("is_edit_anim_three_times", true).apply();
            }
            // Clearing the static gate stops the intro from replaying when the view is created
            // again in the same process, until other code sets the gate back to true.
            BitmapUtils.showEditAnim = false;
        }
    }

    @Override
    public void onResume() {
        // The delay depends on the stored flag, not on whether the intro actually played on this
        // entry. An entry that skipped the intro but lacks the flag still waits 1500 ms.
        super.onResume();
        //从其他页面跳转过来时，根据标记直接打开贴纸或滤镜菜单
        if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("is_edit_anim_three_times", false)) {
            delayMillis = 1500;
        } else {
            delayMillis = 200;
        }
        // The runnable runs on the looper of the thread that calls onResume. It checks
        // getContext() first, so it does nothing if the fragment was detached during the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() != null){
                    // The sticker jump flags are read here but not cleared. showStickerMenu clears
                    // the one it uses, but only in its PackageVerifier branch. The checks run in a
                    // fixed order, so the first true flag wins.
                    if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("edit_emoji", false)){
                        try {
                            // Each branch hides the preview strip first, matching what onClick
                            // does before any tool opens. Any exception is printed and swallowed
                            // so a failed jump leaves the menu usable.
                            hideBottomBar();
                            showStickerMenu();
                        } catch (Exception e) {e.printStackTrace();}
                    } else if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("edit_face", false)){
                        try {
                            hideBottomBar();
                            showStickerMenu();
                        } catch (Exception e) {e.printStackTrace();}
                    } else if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("edit_glass", false)){
                        try {
                            hideBottomBar();
                            showStickerMenu();
                        } catch (Exception e) {e.printStackTrace();}
                    } else if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("edit_love", false)){
                        try {
                            hideBottomBar();
                            showStickerMenu();
                        } catch (Exception e) {e.printStackTrace();}
                    } else if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("edit_flicker", false)){
                        try {
                            hideBottomBar();
                            showStickerMenu();
                        } catch (Exception e) {e.printStackTrace();}
                    } else if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("edit_star", false)){
                        try {
                            hideBottomBar();
                            showStickerMenu();
                        } catch (Exception e) {e.printStackTrace();}
                    } else if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("edit_filter_mellow", false)){
                        // Each filter flag is cleared before the filter opens, so it takes effect
                        // once. selectedFilter is a static field set before showFilterMenu, whose
                        // call to filterListFragment.onShow comes after it.
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("edit_filter_mellow", false).apply();
                        try {
                            FilterListFragment.selectedFilter = "portrait_m";
                            hideBottomBar();
                            showFilterMenu();
                        } catch (Exception e) {e.printStackTrace();}
                    } else if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("edit_filter_blonde", false)){
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("edit_filter_blonde", false).apply();
                        try {
                            FilterListFragment.selectedFilter = "portrait_b";
                            hideBottomBar();
                            showFilterMenu();
                        } catch (Exception e) {e.printStackTrace();}
                    } else if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("edit_filter_vibrant", false)){
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("edit_filter_vibrant", false).apply();
                        try {
                            FilterListFragment.selectedFilter = "outside_v";
                            hideBottomBar();
                            showFilterMenu();
                        } catch (Exception e) {e.printStackTrace();}
                    } else if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("edit_filter_seaside", false)){
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("edit_filter_seaside", false).apply();
                        try {
                            FilterListFragment.selectedFilter = "seaside_a";
                            hideBottomBar();
                            showFilterMenu();
                        } catch (Exception e) {e.printStackTrace();}
                    } else if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("edit_filter_foodie", false)){
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("edit_filter_foodie", false).apply();
                        try {
                            FilterListFragment.selectedFilter = "foodie_a";
                            hideBottomBar();
                            showFilterMenu();
                        } catch (Exception e) {e.printStackTrace();}
                    } else if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("edit_filter_chromatic", false)){
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("edit_filter_chromatic", false).apply();
                        try {
                            FilterListFragment.selectedFilter = "stilllife_c";
                            hideBottomBar();
                            showFilterMenu();
                        } catch (Exception e) {e.printStackTrace();}
                    } else if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("edit_filter_minimumism", false)){
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("edit_filter_minimumism", false).apply();
                        try {
                            FilterListFragment.selectedFilter = "architecture_m";
                            hideBottomBar();
                            showFilterMenu();
                        } catch (Exception e) {e.printStackTrace();}
                    } else if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("edit_filter_season", false)){
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("edit_filter_season", false).apply();
                        try {
                            FilterListFragment.selectedFilter = "season";
                            hideBottomBar();
                            showFilterMenu();
                        } catch (Exception e) {e.printStackTrace();}
                    }
                }
            }
        }, delayMillis);

    }

    /**
     * 点击菜单功能时，隐藏底部图片预览区
     */
    public final void hideBottomBar() {
        if (activity != null){
            activity.bottomPreviewLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Runs for every button, including the beauty button, before the tool is matched.
        hideBottomBar();

        // Only one branch runs per click. A view that matches no field does nothing beyond hiding
        // the preview strip.
        if (v == stickersButton) {
            showStickerMenu();
            //记录用户点击事件
            if (activity != null){
                // "new_user_statistics" defaults to true, so the per-tool operation event is
                // logged unless that preference has been stored as false.
                if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true)){
                    MobclickAgent.onEvent(activity,"newuser_operation_para", "edit-sticker");
                }
            }
        } else if (v == cropButton) {
            if (activity != null) {
                // Shows the crop controls before the pager switch and the fragment setup below.
                activity.cropLayout.setVisibility(View.VISIBLE);
                // Carries the localized tool label from string resources, so receivers get the
                // same text the user sees.
                Intent intent = new Intent("receiver_btn_click");
                intent.putExtra("btn_name", getResources().getString(R.string.crop));
                activity.sendBroadcast(intent);
                MobclickAgent.onEvent(getContext(), "edit_click_crop");

                try {
                    if (activity != null) {
                        if (activity.bottomPager != null) {
                            activity.bottomPager.setCurrentItem(3);
                        }
                        if (activity.cropFragment != null) {
                            CropFragment cropFragment = activity.cropFragment;
                            // Mode 3 matches pager page 3 selected just above. The same number
                            // pairing holds for the other tools that set mode here.
                            cropFragment.activity.mode = 3;
                            cropFragment.activity.mainImage.setImageBitmap(cropFragment.activity.mainBitmap);
                            cropFragment.activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                            // The rect is read after the image has been reset to FIT_TO_SCREEN, so
                            // it reflects the fitted display. A 1080 by 720 rect gives cropRatio
                            // 1.5, and a null rect leaves the crop panel and ratio unchanged.
                            cropFragment.cropRect = cropFragment.activity.mainImage.getBitmapRect();
                            if (cropFragment.cropRect != null) {
                                cropFragment.activity.cropPanel.setCropRect(cropFragment.cropRect);
                                cropFragment.cropRatio = cropFragment.cropRect.width() / cropFragment.cropRect.height();
                            }
                            cropFragment.activity.bannerView.setVisibility(View.VISIBLE);
                            cropFragment.cropPanel = cropFragment.activity.cropPanel;
                            cropFragment.freeCropIcon.setImageResource(R.drawable.ic_crop_free_select);
                            cropFragment.freeCropText.setTextColor(-14561894);
                        }
                    } else {
                        getContext().sendBroadcast(new Intent("receiver_btn_click_fail"));
                    }
                } catch (Exception e) { e.printStackTrace();}

                if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true)){
                    MobclickAgent.onEvent(activity,"newuser_operation_para", "edit-crop");
                }
            }
        } else if (v == filterButton) {
            showFilterMenu();
            if (activity != null){
                if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true)){
                    MobclickAgent.onEvent(activity,"newuser_operation_para", "edit-filter");
                }
            }
        } else if (v == rotateButton) {

            // Each tool body is wrapped so that any exception is printed and the rest of onClick,
            // including the analytics below, still runs.
            try {
                if (activity != null) {
                    if (activity.bottomPager != null) {
                        activity.bottomPager.setCurrentItem(4);
                    }
                    if (activity.rotateFragment != null) {
                        RotateFragment rotateFragment = activity.rotateFragment;
                        rotateFragment.activity.mode = 4;
                        rotateFragment.activity.mainImage.setImageBitmap(rotateFragment.activity.mainBitmap);
                        rotateFragment.activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                        if (rotateFragment.activity.mainBitmap != null) {
                            // Keeps a mutable copy of the current bitmap as the rotation baseline,
                            // so later edits work on the copy rather than on mainBitmap. A null
                            // bitmap leaves the previous originalBitmap in place.
                            rotateFragment.originalBitmap = rotateFragment.activity.mainBitmap.copy(rotateFragment.activity.mainBitmap.getConfig(), true);
                        }
                        // The fragment's show step is posted 80 ms later instead of run now,
                        // giving the pager switch time to take effect. Several other tools use the
                        // same delay.
                        new Handler().postDelayed(new RotateFragment.ShowRunnable(rotateFragment), 80L);
                        rotateFragment.activity.bannerView.setVisibility(View.GONE);
                        // Puts the shared edit-mode state back to its default whenever rotate
                        // opens.
                        EditModeState.currentState = EditModeState.defaultState;
                    }
                    Intent intent = new Intent("receiver_btn_click");
                    intent.putExtra("btn_name", getResources().getString(R.string.rotate));
                    activity.sendBroadcast(intent);
                    MobclickAgent.onEvent(getContext(), "edit_click_rotate");
                } else {
                    getContext().sendBroadcast(new Intent("receiver_btn_click_fail"));
                }
            } catch (Exception e) { e.printStackTrace();}

            if (activity != null){
                if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true)){
                    MobclickAgent.onEvent(activity,"newuser_operation_para", "edit-rotate");
                }
            }
        } else if (v == textButton) {

            try {
                if (activity != null) {
                    if (activity.bottomPager != null) {
                        activity.bottomPager.setCurrentItem(5);
                    }
                    if (activity.addTextFragment != null) {
                        AddTextFragment addTextFragment = activity.addTextFragment;
                        addTextFragment.activity.mode = 5;
                        addTextFragment.activity.mainImage.setImageBitmap(addTextFragment.activity.mainBitmap);
                        // Enables zooming on the main image for text placement. The input field is
                        // emptied and the style panel hidden on every open, so text from a
                        // previous session does not carry over.
                        addTextFragment.activity.mainImage.setScaleEnabled(true);
                        addTextFragment.inputLayout.setVisibility(View.VISIBLE);
                        addTextFragment.inputText.setText("");
                        addTextFragment.activity.bannerView.setVisibility(View.GONE);
                        addTextFragment.styleLayout.setVisibility(View.GONE);
                    }
                    Intent intent = new Intent("receiver_btn_click");
                    intent.putExtra("btn_name", getResources().getString(R.string.text));
                    activity.sendBroadcast(intent);
                    MobclickAgent.onEvent(getContext(), "edit_click_text");
                } else {
                    getContext().sendBroadcast(new Intent("receiver_btn_click_fail"));
                }
            } catch (Exception e) { e.printStackTrace();}

            if (activity != null){
                if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true)){
                    MobclickAgent.onEvent(activity,"newuser_operation_para", "edit-text");
                }
            }
        } else if (v == tagButton) {
            // Delegates to the public openTagEditor, which other code can also call. Only the
            // analytics event is logged here.
            openTagEditor();
            if (activity != null){
                if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true)){
                    MobclickAgent.onEvent(activity,"newuser_operation_para", "edit-tag");
                }
            }
        } else if (v == shapeButton) {

            try {
                if (activity != null) {
                    if (activity.bottomPager != null) {
                        activity.bottomPager.setCurrentItem(8);
                    }
                    if (activity.shapeFragment != null) {
                        ShapeFragment shapeFragment = activity.shapeFragment;
                        // The shape view comes from the activity, and it replaces the main image
                        // on screen: the main image is hidden and the shape view shown.
                        shapeFragment.shapeView = shapeFragment.activity.shapeView;
                        shapeFragment.activity.mode = 8;
                        shapeFragment.activity.mainImage.setImageBitmap(shapeFragment.activity.mainBitmap);
                        shapeFragment.activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                        shapeFragment.activity.mainImage.setVisibility(View.GONE);
                        shapeFragment.activity.shapeFragment.shapeView.setVisibility(View.VISIBLE);
                        // The scaled bitmap below is a new object passed only to the shape view.
                        // mainBitmap itself is not replaced.
                        Bitmap bitmap = shapeFragment.activity.mainBitmap;
                        // 根据屏幕和图片视图尺寸缩放图片
                        if (bitmap != null) {
                            // Both lookups query the same default display, one for width and one
                            // for height.
                            Display defaultDisplay = ((WindowManager) shapeFragment.getContext().getApplicationContext()
                                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                            DisplayMetrics metrics = new DisplayMetrics();
                            defaultDisplay.getMetrics(metrics);
                            int screenWidth = metrics.widthPixels;
                            Display heightDisplay = ((WindowManager) shapeFragment.getContext().getApplicationContext()
                                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                            DisplayMetrics heightMetrics = new DisplayMetrics();
                            heightDisplay.getMetrics(heightMetrics);
                            int screenHeight = heightMetrics.heightPixels;
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            int viewWidth = shapeFragment.activity.mainImage.getWidth();
                            int viewHeight = shapeFragment.activity.mainImage.getHeight();
                            float ratio = width * 1.0F / height;
                            // Wide bitmaps that fit the screen height get the screen width minus a
                            // 32dp margin, keeping aspect. If the margin is 96 px on a 1080 px
                            // screen, a 2000x1000 bitmap becomes 984x492.
                            if (width >= screenWidth && height <= screenHeight) {
                                int targetWidth = screenWidth
                                        - Math.round(DensityUtils.dip2px(shapeFragment.getContext().getApplicationContext(), 32.0F));
                                bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, Math.round(targetWidth / ratio), true);
                            } else if (width < screenWidth && height < screenHeight
                                    || width > screenWidth && height > screenHeight) {
                                int targetWidth = viewWidth
                                        - Math.round(DensityUtils.dip2px(shapeFragment.getContext().getApplicationContext(), 32.0F));
                                int targetHeight = viewHeight
                                        - Math.round(DensityUtils.dip2px(shapeFragment.getContext().getApplicationContext(), 82.0F));
                                bitmap = targetWidth * 1.0F / width < targetHeight * 1.0F / height
                                        ? Bitmap.createScaledBitmap(bitmap, targetWidth, Math.round(targetWidth / ratio), true)
                                        : Bitmap.createScaledBitmap(bitmap, Math.round(targetHeight * ratio), targetHeight, true);
                            } else if (height > screenHeight && width < screenWidth) {
                                int targetHeight = screenHeight
                                        - Math.round(DensityUtils.dip2px(shapeFragment.getContext().getApplicationContext(), 32.0F));
                                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(targetHeight * ratio), targetHeight, true);
                            }
                        }
                        shapeFragment.shapeView.setBitmap(bitmap);
                        shapeFragment.activity.bannerView.setVisibility(View.GONE);
                    }
                    Intent intent = new Intent("receiver_btn_click");
                    intent.putExtra("btn_name", getResources().getString(R.string.shape));
                    activity.sendBroadcast(intent);
                    MobclickAgent.onEvent(getContext(), "edit_click_shape");
                } else {
                    getContext().sendBroadcast(new Intent("receiver_btn_click_fail"));
                }
            } catch (Exception e) { e.printStackTrace();}

            if (activity != null){
                if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true)){
                    MobclickAgent.onEvent(activity,"newuser_operation_para", "edit-shape");
                }
            }
        } else if (v == paintButton) {

            try {
                if (activity != null) {
                    if (activity.bottomPager != null) {
                        activity.bottomPager.setCurrentItem(6);
                    }
                    if (activity.paintFragment != null) {
                        PaintFragment paintFragment = activity.paintFragment;
                        // 首次显示时初始化画笔面板
                        if (paintFragment.isFirstShow) {
                            paintFragment.doodleView = paintFragment.activity.doodleView;
                            paintFragment.doodleLayout = paintFragment.activity.doodleLayout;
                            paintFragment.doodleCoverView = paintFragment.activity.doodleCoverView;
                            paintFragment.sizeSeekBar = paintFragment.activity.paintSizeSeekBar;
                            // The doodle views belong to the activity, while the colour list and
                            // the paint and eraser controls come from the paint fragment's own
                            // mainView, which must already be inflated.
                            paintFragment.doodleView.setOnDoodlerTouchListener(new PaintFragment.DoodleTouchListener(paintFragment));
                            paintFragment.colorList = (RecyclerView) paintFragment.mainView.findViewById(R.id.paint_color_list);
                            paintFragment.paintIcon = (ImageView) paintFragment.mainView.findViewById(R.id.paint);
                            paintFragment.eraserIcon = (ImageView) paintFragment.mainView.findViewById(R.id.paint_eraser);
                            paintFragment.eraserLayout = (LinearLayout) paintFragment.mainView.findViewById(R.id.ll_eraser);
                            paintFragment.paintLayout = (LinearLayout) paintFragment.mainView.findViewById(R.id.ll_paint);
                            paintFragment.paintText = (TextView) paintFragment.mainView.findViewById(R.id.tv_doodle_paint);
                            paintFragment.eraserText = (TextView) paintFragment.mainView.findViewById(R.id.tv_doodle_eraser);
                            paintFragment.colorList.setHasFixedSize(false);
                            LinearLayoutManager manager = new LinearLayoutManager(paintFragment.getContext());
                            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            paintFragment.colorList.setLayoutManager(manager);
                            paintFragment.colorAdapter = new ColorListAdapter(paintFragment.getContext(), paintFragment);
                            paintFragment.colorList.setAdapter(paintFragment.colorAdapter);
                            paintFragment.eraserLayout.setOnClickListener(paintFragment);
                            paintFragment.paintLayout.setOnClickListener(paintFragment);
                            // The fragment's own Paint is made smooth with anti-aliasing,
                            // dithering and bitmap filtering.
                            paintFragment.paint = new Paint();
                            paintFragment.paint.setAntiAlias(true);
                            paintFragment.paint.setDither(true);
                            paintFragment.paint.setFilterBitmap(true);
                            paintFragment.doodleCoverView.setOnTouchListener(new PaintFragment.CoverTouchListener(paintFragment));
                            // The brush starts white at 3dp, which is 9 px at density 3.
                            // updatePaintMode is called only after the doodle view has its colour
                            // and width.
                            paintFragment.doodleView.setColor(Color.WHITE);
                            float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0F,
                                    paintFragment.getResources().getDisplayMetrics());
                            paintFragment.doodleView.setStrokeWidth(strokeWidth);
                            paintFragment.updatePaintMode();
                            // The size slider's maximum is 25dp in pixels, truncated to an int. At
                            // density 3 that is 75, so the integer halving below starts it at 37.
                            int maxSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25.0F,
                                    paintFragment.getResources().getDisplayMetrics());
                            paintFragment.sizeSeekBar.setMax(maxSize);
                            paintFragment.sizeSeekBar.setOnProgressChangedListener(new PaintFragment.SizeChangeListener(paintFragment));
                            paintFragment.sizeSeekBar.setProgress(maxSize / 2);
                            paintFragment.isFirstShow = false;
                        }
                        paintFragment.activity.mode = 6;
                        paintFragment.activity.bannerView.setVisibility(View.GONE);
                        new Handler().postDelayed(new PaintFragment.ShowRunnable(paintFragment), 80L);
                    }
                    Intent intent = new Intent("receiver_btn_click");
                    intent.putExtra("btn_name", getResources().getString(R.string.doodle));
                    activity.sendBroadcast(intent);
                    MobclickAgent.onEvent(getContext(), "edit_click_doodle");
                } else {
                    getContext().sendBroadcast(new Intent("receiver_btn_click_fail"));
                }
            } catch (Exception e) { e.printStackTrace();}

            if (activity != null){
                if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true)){
                    MobclickAgent.onEvent(activity,"newuser_operation_para", "edit-doodle");
                }
            }
        } else if (v == colorMatrixButton) {
            // 调整
            try {
                if (activity != null) {
                    if (activity.bottomPager != null) {
                        activity.bottomPager.setCurrentItem(9);
                    }
                    if (activity.colorAdjustFragment != null) {
                        ColorAdjustFragment colorAdjustFragment = activity.colorAdjustFragment;
                        // Unlike most tools, this one checks the fragment's activity before using
                        // it. The reset control is hidden on each open.
                        if (colorAdjustFragment.activity != null) {
                            colorAdjustFragment.activity.mode = 9;
                            colorAdjustFragment.activity.mainImage.setImageBitmap(colorAdjustFragment.activity.mainBitmap);
                            colorAdjustFragment.activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                            new Handler().postDelayed(new ColorAdjustFragment.ShowRunnable(colorAdjustFragment), 80L);
                            colorAdjustFragment.activity.bannerView.setVisibility(View.GONE);
                            colorAdjustFragment.resetLayout.setVisibility(View.GONE);
                        }
                    }
                    Intent intent = new Intent("receiver_btn_click");
                    intent.putExtra("btn_name", getResources().getString(R.string.adjust));
                    activity.sendBroadcast(intent);
                    MobclickAgent.onEvent(getContext(), "edit_click_adjust");
                } else {
                    getContext().sendBroadcast(new Intent("receiver_btn_click_fail"));
                }
            } catch (Exception e) { e.printStackTrace();}

            if (activity != null){
                if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true)){
                    MobclickAgent.onEvent(activity,"newuser_operation_para", "edit-adjust");
                }
            }
        } else if (v == tiltShiftButton) {

            try {
                if (activity != null) {
                    if (activity.bottomPager != null) {
                        activity.bottomPager.setCurrentItem(10);
                    }
                    if (activity.tiltShiftFragment != null) {
                        TiltShiftFragment tiltShiftFragment = activity.tiltShiftFragment;
                        tiltShiftFragment.activity.mode = 10;
                        tiltShiftFragment.activity.mainImage.setImageBitmap(tiltShiftFragment.activity.mainBitmap);
                        tiltShiftFragment.activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                        tiltShiftFragment.activity.mainImage.setVisibility(View.GONE);
                        TiltShiftImageView tiltShiftImage = tiltShiftFragment.activity.tiltShiftImage;
                        Bitmap bitmap = tiltShiftFragment.activity.mainBitmap;
                        // The loading dialog covers the blur computation started below. A failure
                        // to show it is ignored so setup continues.
                        try {
                            tiltShiftImage.loadingDialog.show();
                        } catch (Exception e) { e.printStackTrace();}
                        tiltShiftImage.bitmap = bitmap;
                        // A null or recycled bitmap is stored but not displayed, which avoids
                        // drawing a recycled bitmap.
                        if (tiltShiftImage.bitmap != null && !tiltShiftImage.bitmap.isRecycled()) {
                            tiltShiftImage.setImageBitmap(tiltShiftImage.bitmap);
                        }
                        tiltShiftImage.setOnTouchListener(tiltShiftImage);
                        // Every open starts a new thread running the view's blurTask, and the
                        // field holds only the latest thread.
                        tiltShiftImage.workThread = new Thread(tiltShiftImage.blurTask);
                        tiltShiftImage.workThread.start();
                        tiltShiftFragment.activity.tiltShiftImage.setVisibility(View.VISIBLE);
                        tiltShiftFragment.activity.bannerView.setVisibility(View.GONE);
                        // Every open starts in the default mode with blur at 50, the control panel
                        // shown and the detail panel hidden.
                        tiltShiftFragment.defaultModeButton.performClick();
                        tiltShiftFragment.blurSeekBar.setProgress(50);
                        tiltShiftFragment.controlLayout.setVisibility(View.VISIBLE);
                        tiltShiftFragment.detailLayout.setVisibility(View.GONE);
                    }
                    Intent intent = new Intent("receiver_btn_click");
                    intent.putExtra("btn_name", getResources().getString(R.string.tilt_shift));
                    activity.sendBroadcast(intent);
                    MobclickAgent.onEvent(getContext(), "edit_click_tilt-shift");
                } else {
                    getContext().sendBroadcast(new Intent("receiver_btn_click_fail"));
                }
            } catch (Exception e) { e.printStackTrace();}

            if (activity != null){
                if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true)){
                    MobclickAgent.onEvent(activity,"newuser_operation_para", "edit-blur");
                }
            }
        } else if (v == vignetteButton) {

            try {
                if (activity != null) {
                    if (activity.bottomPager != null) {
                        activity.bottomPager.setCurrentItem(11);
                    }
                    if (activity.vignetteFragment != null) {
                        VignetteFragment vignetteFragment = activity.vignetteFragment;
                        vignetteFragment.activity.mode = 11;
                        vignetteFragment.activity.mainImage.setImageBitmap(vignetteFragment.activity.mainBitmap);
                        vignetteFragment.activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                        // The bitmap rect is read while the main image is still visible and
                        // fitted, and is then given to the vignette view, which replaces the main
                        // image on screen.
                        RectF bitmapRect = vignetteFragment.activity.mainImage.getBitmapRect();
                        vignetteFragment.activity.mainImage.setVisibility(View.GONE);
                        vignetteFragment.activity.vignetteImage.setBitmapRectF(bitmapRect);
                        VignetteImageView vignetteImage = vignetteFragment.activity.vignetteImage;
                        vignetteImage.bitmap = vignetteFragment.activity.mainBitmap;
                        vignetteImage.setImageBitmap(vignetteImage.bitmap);
                        vignetteImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                        vignetteFragment.activity.vignetteImage.setVisibility(View.VISIBLE);
                        vignetteFragment.activity.bannerView.setVisibility(View.VISIBLE);
                        // The banner stays visible for vignette, while most other tools hide it.
                        new Handler().postDelayed(new VignetteFragment.ShowRunnable(vignetteFragment), 80L);
                    }
                    Intent intent = new Intent("receiver_btn_click");
                    intent.putExtra("btn_name", getResources().getString(R.string.vignette));
                    activity.sendBroadcast(intent);
                    MobclickAgent.onEvent(getContext(), "edit_click_vignette");
                } else {
                    getContext().sendBroadcast(new Intent("receiver_btn_click_fail"));
                }
            } catch (Exception e) { e.printStackTrace();}

            if (activity != null){
                if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true)){
                    MobclickAgent.onEvent(activity,"newuser_operation_para", "edit-vignette");
                }
            }
        } else if (v == backgroundButton) {

            try {
                if (activity != null) {
                    if (activity.bottomPager != null) {
                        activity.bottomPager.setCurrentItem(12);
                    }
                    if (activity.backgroundFragment != null) {
                        // Setup is left entirely to the fragment's onShow. The pager switch and
                        // the broadcast still happen when the fragment is null.
                        activity.backgroundFragment.onShow();
                    }
                    Intent intent = new Intent("receiver_btn_click");
                    intent.putExtra("btn_name", getResources().getString(R.string.edit_background));
                    activity.sendBroadcast(intent);
                    MobclickAgent.onEvent(getContext(), "edit_click_background");
                } else {
                    getContext().sendBroadcast(new Intent("receiver_btn_click_fail"));
                }
            } catch (Exception e) { e.printStackTrace();}

            if (activity != null){
                if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true)){
                    MobclickAgent.onEvent(activity,"newuser_operation_para", "edit-background");
                }
            }
        } else if (v == borderButton) {

            try {
                if (activity != null) {
                    if (activity.bottomPager != null) {
                        activity.bottomPager.setCurrentItem(13);
                    }
                    if (activity.borderFragment != null) {
                        BorderFragment borderFragment = activity.borderFragment;
                        borderFragment.activity.mode = 13;
                        // Setup runs only on a live bitmap: it keeps a mutable copy as
                        // originalBitmap and rebuilds the list's layout manager, adapter and click
                        // listener on every open.
                        if (borderFragment.activity.mainBitmap != null && !borderFragment.activity.mainBitmap.isRecycled()) {
                            borderFragment.originalBitmap = borderFragment.activity.mainBitmap.copy(borderFragment.activity.mainBitmap.getConfig(), true);
                            borderFragment.activity.mainImage.setImageBitmap(borderFragment.activity.mainBitmap);
                            borderFragment.activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                            borderFragment.borderView = borderFragment.activity.borderView;
                            borderFragment.layoutManager = new LinearLayoutManager(borderFragment.getContext());
                            borderFragment.layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            borderFragment.borderAdapter = new BorderAdapter(borderFragment);
                            borderFragment.borderList.setLayoutManager(borderFragment.layoutManager);
                            borderFragment.borderList.setAdapter(borderFragment.borderAdapter);
                            borderFragment.borderAdapter.itemClickListener = new BorderFragment.ItemClickListener(borderFragment);
                            new Handler().postDelayed(new BorderFragment.ShowRunnable(borderFragment), 80L);
                            borderFragment.activity.bannerView.setVisibility(View.VISIBLE);
                        } else {
                            // With no usable bitmap, the user sees an error toast and the fragment
                            // returns to the main menu. The "receiver_btn_click" broadcast below
                            // is still sent.
                            if (borderFragment.getActivity() != null) {
                                try {
                                    Toast.makeText(borderFragment.getActivity(), R.string.edit_error, Toast.LENGTH_SHORT).show();
                                } catch (Exception e) { e.printStackTrace();}
                            }
                            borderFragment.backToMain();
                        }
                    }
                    Intent intent = new Intent("receiver_btn_click");
                    intent.putExtra("btn_name", getResources().getString(R.string.border));
                    activity.sendBroadcast(intent);
                    MobclickAgent.onEvent(getContext(), "edit_click_border");
                } else {
                    getContext().sendBroadcast(new Intent("receiver_btn_click_fail"));
                }
            } catch (Exception e) { e.printStackTrace();}

            if (activity != null){
                if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true)){
                    MobclickAgent.onEvent(activity,"newuser_operation_para", "edit-border");
                }
            }
        } else if (v == beautyButton){

            if (activity != null) {
                // Leaves the editor: it broadcasts "edit_to_beauty" and finishes the activity.
                // Unlike the other tools, nothing is logged to analytics.
                activity.sendBroadcast(new Intent("edit_to_beauty"));
                activity.finish();
            }
        }
    }

    /**
     * Opens the sticker panel. It rebuilds the decode options, paint, draw filter and both
     * horizontal lists on every call, then picks a category from the jump flags. It is called from
     * onClick and from the onResume jumps.
     */
    private void showStickerMenu() {
        try {
            if (activity != null) {
                if (activity.bottomPager != null) {
                    activity.bottomPager.setCurrentItem(1);
                }
                if (activity.stickerFragment != null) {
                    StickerFragment stickerFragment = activity.stickerFragment;
                    stickerFragment.activity.mode = 1;
                    if (stickerFragment.activity != null) {
                        stickerFragment.options = new BitmapFactory.Options();
                        // RGB_565 decoding uses two bytes per pixel instead of four and drops
                        // alpha.
                        stickerFragment.options.inPreferredConfig = Bitmap.Config.RGB_565;
                        stickerFragment.paint = new Paint();
                        stickerFragment.paint.setDither(true);
                        // Clears no paint flags (0) and adds anti-aliasing and bitmap filtering
                        // when sticker drawing uses this filter.
                        stickerFragment.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                        stickerFragment.stickerView = stickerFragment.activity.stickerView;
                        stickerFragment.backButton = stickerFragment.activity.stickerBackButton;
                        stickerFragment.stickerPanel = stickerFragment.activity.stickerPanel;
                        stickerFragment.stickerList = stickerFragment.activity.stickerList;
                        stickerFragment.typeList = (RecyclerView) stickerFragment.mainView.findViewById(R.id.stickers_type_list);
                        stickerFragment.typeLayoutManager = new LinearLayoutManager(stickerFragment.getContext());
                        stickerFragment.typeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        stickerFragment.typeList.setLayoutManager(stickerFragment.typeLayoutManager);
                        // The type list and the sticker list each get their own horizontal layout
                        // manager, since a RecyclerView needs its own manager.
                        stickerFragment.typeAdapter = new StickerTypeAdapter(stickerFragment);
                        stickerFragment.typeList.setAdapter(stickerFragment.typeAdapter);
                        stickerFragment.stickerLayoutManager = new LinearLayoutManager(stickerFragment.getContext());
                        stickerFragment.stickerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        stickerFragment.stickerList.setLayoutManager(stickerFragment.stickerLayoutManager);
                        stickerFragment.stickerAdapter = new StickerAdapter(stickerFragment);
                        stickerFragment.stickerList.setAdapter(stickerFragment.stickerAdapter);
                        stickerFragment.backButton.setOnClickListener(new StickerFragment.BackClickListener(stickerFragment));
                    } else if (stickerFragment.getActivity() != null) {
                        try {
                            Toast.makeText(stickerFragment.getActivity(), "Error,please try again", Toast.LENGTH_LONG).show();
                        } catch (Exception e) { e.printStackTrace();}
                    }
                    if (stickerFragment.stickerView != null) {
                        stickerFragment.stickerView.setVisibility(View.VISIBLE);
                    }
                    stickerFragment.activity.bannerView.setVisibility(View.GONE);
                    // 根据跳转标记打开对应的贴纸分类
                    if (PackageVerifier.isTargetPackage(stickerFragment.getContext().getPackageName())) {
                        if (PreferenceManager.getDefaultSharedPreferences(stickerFragment.getContext()).getBoolean("edit_emoji", false)) {
                            PreferenceManager.getDefaultSharedPreferences(stickerFragment.getContext()).edit().putBoolean("edit_emoji", false).apply();
                            if (stickerFragment.typeAdapter != null) {
                                // The adapter's selection is set before showStickers, so the
                                // highlighted type tab matches the stickers loaded.
                                stickerFragment.typeAdapter.selectedIndex = 1;
                                stickerFragment.typeAdapter.selectedPath = "/data/data/com.funny.camera22/files/Scamera/Sticker/emojis";
                                stickerFragment.typeAdapter.notifyDataSetChanged();
                            }
                            stickerFragment.showStickers("/data/data/com.funny.camera22/files/Scamera/Sticker/emojis", 1);
                        } else if (PreferenceManager.getDefaultSharedPreferences(stickerFragment.getContext()).getBoolean("edit_face", false)) {
                            PreferenceManager.getDefaultSharedPreferences(stickerFragment.getContext()).edit().putBoolean("edit_face", false).apply();
                            if (stickerFragment.typeAdapter != null) {
                                stickerFragment.typeAdapter.selectedIndex = 2;
                                stickerFragment.typeAdapter.selectedPath = "/data/data/com.funny.camera22/files/Scamera/Sticker/face";
                                stickerFragment.typeAdapter.notifyDataSetChanged();
                            }
                            stickerFragment.showStickers("/data/data/com.funny.camera22/files/Scamera/Sticker/face", 2);
                        } else if (PreferenceManager.getDefaultSharedPreferences(stickerFragment.getContext()).getBoolean("edit_glass", false)) {
                            PreferenceManager.getDefaultSharedPreferences(stickerFragment.getContext()).edit().putBoolean("edit_glass", false).apply();
                            if (stickerFragment.typeAdapter != null) {
                                stickerFragment.typeAdapter.selectedIndex = 3;
                                stickerFragment.typeAdapter.selectedPath = "/data/data/com.funny.camera22/files/Scamera/Sticker/glass";
                                stickerFragment.typeAdapter.notifyDataSetChanged();
                            }
                            stickerFragment.showStickers("/data/data/com.funny.camera22/files/Scamera/Sticker/glass", 3);
                        } else if (PreferenceManager.getDefaultSharedPreferences(stickerFragment.getContext()).getBoolean("edit_love", false)) {
                            PreferenceManager.getDefaultSharedPreferences(stickerFragment.getContext()).edit().putBoolean("edit_love", false).apply();
                            if (stickerFragment.typeAdapter != null) {
                                stickerFragment.typeAdapter.selectedIndex = 4;
                                stickerFragment.typeAdapter.selectedPath = "/data/data/com.funny.camera22/files/Scamera/Sticker/heart";
                                stickerFragment.typeAdapter.notifyDataSetChanged();
                            }
                            stickerFragment.showStickers("/data/data/com.funny.camera22/files/Scamera/Sticker/heart", 4);
                        } else if (PreferenceManager.getDefaultSharedPreferences(stickerFragment.getContext()).getBoolean("edit_flicker", false)) {
                            PreferenceManager.getDefaultSharedPreferences(stickerFragment.getContext()).edit().putBoolean("edit_flicker", false).apply();
                            if (stickerFragment.typeAdapter != null) {
                                stickerFragment.typeAdapter.selectedIndex = 5;
                                stickerFragment.typeAdapter.selectedPath = "/data/data/com.funny.camera22/files/Scamera/Sticker/shines";
                                stickerFragment.typeAdapter.notifyDataSetChanged();
                            }
                            stickerFragment.showStickers("/data/data/com.funny.camera22/files/Scamera/Sticker/shines", 5);
                        } else if (PreferenceManager.getDefaultSharedPreferences(stickerFragment.getContext()).getBoolean("edit_star", false)) {
                            PreferenceManager.getDefaultSharedPreferences(stickerFragment.getContext()).edit().putBoolean("edit_star", false).apply();
                            if (stickerFragment.typeAdapter != null) {
                                stickerFragment.typeAdapter.selectedIndex = 6;
                                stickerFragment.typeAdapter.selectedPath = "/data/data/com.funny.camera22/files/Scamera/Sticker/stars";
                                stickerFragment.typeAdapter.notifyDataSetChanged();
                            }
                            stickerFragment.showStickers("/data/data/com.funny.camera22/files/Scamera/Sticker/stars", 6);
                        } else {
                            if (stickerFragment.typeAdapter != null) {
                                stickerFragment.typeAdapter.selectedIndex = 0;
                                stickerFragment.typeAdapter.selectedPath = "stickers/watermark";
                                stickerFragment.typeAdapter.notifyDataSetChanged();
                            }
                            stickerFragment.showStickers("stickers/watermark", 0);
                        }
                    } else {
                        // Outside the target package, the watermark category at index 0 always
                        // opens, and the jump flags are neither read nor cleared here.
                        if (stickerFragment.typeAdapter != null) {
                            stickerFragment.typeAdapter.selectedIndex = 0;
                            stickerFragment.typeAdapter.selectedPath = "stickers/watermark";
                            stickerFragment.typeAdapter.notifyDataSetChanged();
                        }
                        stickerFragment.showStickers("stickers/watermark", 0);
                    }
                }
                // Sent whenever activity is set, even when stickerFragment is null and no panel
                // was prepared.
                Intent intent = new Intent("receiver_btn_click");
                intent.putExtra("btn_name", getResources().getString(R.string.stickers));
                activity.sendBroadcast(intent);
                MobclickAgent.onEvent(getContext(), "edit_click_stickers");
            } else {
                getContext().sendBroadcast(new Intent("receiver_btn_click_fail"));
            }
        } catch (Exception e) { e.printStackTrace();}

    }

    /**
     * Switches to pager page 2 and leaves filter setup to onShow. Callers in onResume set
     * selectedFilter before calling this.
     */
    private void showFilterMenu() {
        try {
            if (activity != null) {
                if (activity.bottomPager != null) {
                    activity.bottomPager.setCurrentItem(2);
                }
                if (activity.filterListFragment != null) {
                    activity.filterListFragment.onShow();
                }
                Intent intent = new Intent("receiver_btn_click");
                intent.putExtra("btn_name", getResources().getString(R.string.fliter));
                activity.sendBroadcast(intent);
                MobclickAgent.onEvent(getContext(), "edit_click_fliter");
            } else {
                getContext().sendBroadcast(new Intent("receiver_btn_click_fail"));
            }
        } catch (Exception e) { e.printStackTrace();}
    }

    /**
     * Public so other code can open the tag page. It follows the same switch, show, broadcast and
     * log pattern as showFilterMenu, using page 7.
     */
    public void openTagEditor() {
        try {
            if (activity != null) {
                if (activity.bottomPager != null) {
                    activity.bottomPager.setCurrentItem(7);
                }
                if (activity.tagFragment != null) {
                    activity.tagFragment.onShow();
                }
                Intent intent = new Intent("receiver_btn_click");
                intent.putExtra("btn_name", getResources().getString(R.string.tag));
                activity.sendBroadcast(intent);
                MobclickAgent.onEvent(getContext(), "edit_click_tag");
            } else {
                getContext().sendBroadcast(new Intent("receiver_btn_click_fail"));
            }
        } catch (Exception e) { e.printStackTrace();}
    }

}
