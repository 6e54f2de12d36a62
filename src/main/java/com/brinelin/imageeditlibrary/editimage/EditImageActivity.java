/*
 * Loads a photo, lets the user edit it tool by tool, and returns it to the caller that started it
 * for a result. onCreate decodes the source into mainBitmap and builds the fragments array, whose
 * index matches both the pager page and mode. Apply swaps mainBitmap for the open tool's result,
 * and backToMain redraws the photo from mainBitmap. Tools report through broadcasts that the
 * receiver turns into title changes. The receiver is registered in onCreate and must be
 * unregistered in onDestroy.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.util.BitmapUtils;
import com.brinelin.imageeditlibrary.BaseActivity;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.fragment.AddTextFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.BackgroundFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.BaseEditFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.BorderFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.ColorAdjustFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.CropFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.MainMenuFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.PaintFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.RotateFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.ShapeFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.StickerFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.TagFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.TiltShiftFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.VignetteFragment;
import com.brinelin.imageeditlibrary.editimage.view.CropPanel;
import com.brinelin.imageeditlibrary.editimage.view.DoodleView;
import com.brinelin.imageeditlibrary.editimage.view.PaintSizeSeekBar;
import com.brinelin.imageeditlibrary.editimage.view.ShapeView;
import com.brinelin.imageeditlibrary.editimage.view.StickerView;
import com.brinelin.imageeditlibrary.editimage.view.TiltShiftImageView;
import com.brinelin.imageeditlibrary.editimage.view.VignetteImageView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * The photo editor: the photo on top, the bottom pager below with the menu on page 0 and one
 * tool on each other page, page = mode (1 sticker, 2 filter, 3 crop, 4 rotate, 5 text, 6 paint,
 * 7 tag, 8 shape, 9 adjust, 10 tilt-shift, 11 vignette, 12 background, 13 border). In a tool the
 * top bar shows its name with cancel and apply; on the menu, cancel leaves without saving and save
 * writes the photo to the output path.
 */
public class EditImageActivity extends BaseActivity {
    public static final String FILE_PATH = "file_path";
    /**
     * The path save writes to, which is also returned in the result intent under this key.
     */
    public static final String EXTRA_OUTPUT = "extra_output";
    /**
     * The caller's label; start puts it into the intent.
     */
    public static final String FROM = "from";

    /**
     * Indexes fragments in applyEdit and onBackPressed, so it must stay within 0..13; backToMain
     * resets it to 0.
     */
    public int mode;
    /**
     * The photo with every applied edit so far; null if the source could not be decoded. Each
     * apply that returns a bitmap replaces it, and save writes it.
     */
    public Bitmap mainBitmap;
    public ImageViewTouch mainImage;
    public ViewPager bottomPager;
    public View bottomPreviewLayout, cropLayout, bannerView, doodleLayout, doodleCoverView, stickerBackButton, stickerPanel;
    public ImageView borderView;
    public CropPanel cropPanel;
    public ShapeView shapeView;
    public DoodleView doodleView;
    public PaintSizeSeekBar paintSizeSeekBar;
    public TiltShiftImageView tiltShiftImage;
    public VignetteImageView vignetteImage;
    public StickerView stickerView;
    public RecyclerView stickerList;
    public TextView titleView, cancelButton, applyButton, saveButton;

    public MainMenuFragment mainMenuFragment;
    public StickerFragment stickerFragment;
    public FilterListFragment filterListFragment;
    public CropFragment cropFragment;
    public RotateFragment rotateFragment;
    public AddTextFragment addTextFragment;
    public PaintFragment paintFragment;
    public TagFragment tagFragment;
    public ShapeFragment shapeFragment;
    public ColorAdjustFragment colorAdjustFragment;
    public TiltShiftFragment tiltShiftFragment;
    public VignetteFragment vignetteFragment;
    public BackgroundFragment backgroundFragment;
    public BorderFragment borderFragment;
    /**
     * Order must follow the mode numbers: index 0 is the menu, 1 the sticker tool, and so on up to
     * 13, the border tool.
     */
    private BaseEditFragment[] fragments;
    /**
     * Read from the start intent in onCreate and used by save.
     */
    private String outputPath;

    /** A tool that opened names itself in the title; a tool that failed to open leaves the menu as it is. */
    private final BroadcastReceiver clickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A failed tool opening resets everything through backToMain.
            if ("receiver_btn_click_fail".equals(intent.getAction())) {
                backToMain();
            } else if (mode != 0) {
                titleView.setText(intent.getStringExtra("btn_name"));
                applyButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The caller's requestCode comes back with RESULT_OK after a save, RESULT_CANCELED after
     * cancel, or the reselect or camera results from BaseActivity.
     */
    public static void start(Activity context, String src, String out, int requestCode, String from) {
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra(FILE_PATH, src);
        intent.putExtra(EXTRA_OUTPUT, out);
        intent.putExtra(FROM, from);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String src = getIntent().getStringExtra(FILE_PATH);
        outputPath = getIntent().getStringExtra(EXTRA_OUTPUT);
        // Stores the source path in the default preferences under edit_file_path before the layout
        // is set.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("edit_file_path", src).apply();
        BitmapUtils.showEditAnim = true;
        setContentView(R.layout.edit_activity);
        titleView = (TextView) findViewById(R.id.edit_title);
        cancelButton = (TextView) findViewById(R.id.edit_cancel);
        applyButton = (TextView) findViewById(R.id.edit_apply);
        saveButton = (TextView) findViewById(R.id.edit_save);
        mainImage = (ImageViewTouch) findViewById(R.id.edit_main_image);
        bottomPager = (ViewPager) findViewById(R.id.edit_bottom_pager);
        bottomPreviewLayout = findViewById(R.id.edit_bottom_preview);
        cropLayout = findViewById(R.id.edit_crop_layout);
        cropPanel = (CropPanel) findViewById(R.id.edit_crop_panel);
        bannerView = findViewById(R.id.edit_banner);
        shapeView = (ShapeView) findViewById(R.id.edit_shape_view);
        doodleLayout = findViewById(R.id.edit_doodle_layout);
        doodleView = (DoodleView) findViewById(R.id.edit_doodle_view);
        doodleCoverView = findViewById(R.id.edit_doodle_cover);
        paintSizeSeekBar = (PaintSizeSeekBar) findViewById(R.id.edit_paint_size);
        tiltShiftImage = (TiltShiftImageView) findViewById(R.id.edit_tilt_shift_image);
        vignetteImage = (VignetteImageView) findViewById(R.id.edit_vignette_image);
        borderView = (ImageView) findViewById(R.id.edit_border_view);
        stickerView = (StickerView) findViewById(R.id.edit_sticker_view);
        stickerPanel = findViewById(R.id.edit_sticker_panel);
        stickerBackButton = findViewById(R.id.edit_sticker_back);
        stickerList = (RecyclerView) findViewById(R.id.edit_sticker_list);

        // Decoded before the fragments are built, so mainBitmap is ready when backToMain first
        // shows it.
        mainBitmap = loadBitmap(src);
        mainMenuFragment = MainMenuFragment.newInstance();
        // The menu gets its activity here, which is why the loop below starts at index 1.
        mainMenuFragment.activity = this;
        stickerFragment = new StickerFragment();
        filterListFragment = new FilterListFragment();
        cropFragment = new CropFragment();
        rotateFragment = new RotateFragment();
        addTextFragment = new AddTextFragment();
        paintFragment = new PaintFragment();
        tagFragment = new TagFragment();
        shapeFragment = new ShapeFragment();
        colorAdjustFragment = new ColorAdjustFragment();
        tiltShiftFragment = new TiltShiftFragment();
        vignetteFragment = new VignetteFragment();
        backgroundFragment = new BackgroundFragment();
        borderFragment = new BorderFragment();
        fragments = new BaseEditFragment[]{mainMenuFragment, stickerFragment, filterListFragment, cropFragment,
                rotateFragment, addTextFragment, paintFragment, tagFragment, shapeFragment, colorAdjustFragment,
                tiltShiftFragment, vignetteFragment, backgroundFragment, borderFragment};
        for (int i = 1; i < fragments.length; i++) {
            fragments[i].activity = this;
        }
        // Every page keeps its views, since the menu sets up the tool pages' views on its clicks.
        bottomPager.setOffscreenPageLimit(fragments.length - 1);
        // Returns the instances held in the fields, so those fields refer to the fragments the
        // pager actually shows.
        bottomPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });

        // Cancel takes the same path as the back key: it leaves the tool, or leaves the editor
        // when on the menu.
        cancelButton.setOnClickListener(v -> onBackPressed());
        applyButton.setOnClickListener(v -> applyEdit());
        saveButton.setOnClickListener(v -> save());
        setReselectAndCameraButtons(R.id.edit_reselect, R.id.edit_to_camera);
        IntentFilter filter = new IntentFilter("receiver_btn_click");
        filter.addAction("receiver_btn_click_fail");
        // Listens for both the opened and the failed action; onDestroy must unregister this
        // receiver.
        registerReceiver(clickReceiver, filter);
        // Called last, because it needs every view found above and the pager adapter set.
        backToMain();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver does not outlive the activity.
        unregisterReceiver(clickReceiver);
        super.onDestroy();
    }

    /** The photo at most 2048 pixels across, turned as its EXIF orientation says; null if unreadable. */
    private static Bitmap loadBitmap(String path) {
        // Example: a 4000×3000 photo is decoded at sample size 2 as 2000×1500, and with EXIF
        // ROTATE_90 it comes back as a 1500×2000 copy.
        Bitmap bitmap = BitmapUtils.decodeFile(path);
        int degrees = BitmapUtils.getExifOrientation(path);
        // A failed decode skips rotation and returns null.
        return bitmap != null && degrees != 0 ? BitmapUtils.rotateBitmap(degrees, bitmap) : bitmap;
    }

    /**
     * Shows the menu and the photo as it stands; every tool's own view is put away (invisible,
     * so it keeps its size for the next opening).
     */
    public void backToMain() {
        // Page 0 and mode 0 go together; the apply button is hidden below, so applyEdit cannot run
        // on the menu through it.
        mode = 0;
        bottomPager.setCurrentItem(0);
        for (View view : new View[]{stickerView, stickerPanel, cropLayout, shapeView, doodleLayout, tiltShiftImage,
                vignetteImage, borderView}) {
            view.setVisibility(View.INVISIBLE);
        }
        // Removes stickers that were placed but not applied.
        stickerView.clear();
        mainImage.clearColorFilter();
        // Redraws from mainBitmap, so a cancelled tool's preview is dropped and only applied
        // results stay.
        mainImage.setImageBitmap(mainBitmap);
        mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        mainImage.setVisibility(View.VISIBLE);
        bottomPreviewLayout.setVisibility(View.VISIBLE);
        bannerView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.edit_title);
        applyButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
    }

    /**
     * The open tool's apply gives the edited bitmap; a null result keeps the current photo. The
     * tool's own backToMain then returns to the menu.
     */
    private void applyEdit() {
        Bitmap edited = fragments[mode].apply();
        if (edited != null) {
            mainBitmap = edited;
        }
        fragments[mode].backToMain();
    }

    @Override
    public void onBackPressed() {
        if (mode != 0) {
            // Inside a tool, back leaves it without applying.
            fragments[mode].backToMain();
        } else {
            // On the menu, back finishes with RESULT_CANCELED and an empty intent.
            finishWith(RESULT_CANCELED, new Intent());
        }
    }

    /** Writes the photo to the output path as a JPEG and returns RESULT_OK. */
    private void save() {
        // saveJpeg also hands the file to the media scanner; on failure the editor stays open with
        // a toast.
        if (!BitmapUtils.saveJpeg(this, mainBitmap, outputPath)) {
            Toast.makeText(this, R.string.edit_error, Toast.LENGTH_SHORT).show();
            return;
        }
        finishWith(RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT, outputPath));
    }
}
