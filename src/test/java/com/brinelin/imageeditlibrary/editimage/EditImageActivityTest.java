/*
 * Drives the image editor end to end under Robolectric. Each test writes a 200x100 photo, red on
 * the left half and blue on the right, and starts EditImageActivity as a caller would. It then
 * opens one tool by its main-menu id, works its views with clicks and synthetic touches, applies,
 * and reads mainBitmap at points whose colour the two-tone photo makes predictable. Helpers
 * advance the main looper by hand after steps that post work. Preference flags and files written
 * under the app's files directory set up the special start paths.
 */
package com.brinelin.imageeditlibrary.editimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.base.common.util.BitmapUtils;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.brinelin.imageeditlibrary.editimage.view.StickerView;
import com.seu.magicfilter.filter.helper.MagicFilterType;

import it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditImageActivityTest {
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;
    private final Application app = RuntimeEnvironment.getApplication();
    private File src, out;
    private EditImageActivity editor;

    /** The photo: 200x100, its left half red, its right half blue. */
    @Before
    public void writePhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(RED);
        // Columns 100..199 turn blue, so the boundary sits exactly at the middle.
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                photo.setPixel(x, y, BLUE);
            }
        }
        src = new File(app.getFilesDir(), "photo.png");
        out = new File(app.getFilesDir(), "out.jpg");
        // PNG is lossless, so exact RED and BLUE survive the round trip the assertions depend on.
        writePng(photo, src);
    }

    private static void writePng(Bitmap bitmap, File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    /** Starts the editor as the home page does, on the given photo path. */
    private EditImageActivity open(String path) {
        // A plain activity stands in as the caller; the intent that start fires from it is taken
        // from its shadow and used to build the editor.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        EditImageActivity.start(home, path, out.getPath(), 16, "single_image_to_edit");
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        editor = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        // Runs posted work that is already due, so the editor is laid out before tests read sizes.
        idle(0);
        return editor;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void click(int menuButton) {
        editor.mainMenuFragment.getView().findViewById(menuButton).performClick();
        // Menu clicks post work, so 100 ms of looper time runs after each one.
        idle(100);
    }

    private void apply() {
        editor.applyButton.performClick();
        idle(0);
    }

    /**
     * The first pair is DOWN, each later pair a MOVE, then UP repeats the last pair. Three points
     * give times t, t+2, t+4 and UP at t+5, so times always rise; a single point gives DOWN at t
     * and UP at t+1.
     */
    private static void touch(View view, float... points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, points[i], points[i + 1], 0));
        }
        int last = points.length - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + last + 1, MotionEvent.ACTION_UP, points[last], points[last + 1], 0));
    }

    private Bitmap shown() {
        // The bitmap the preview actually shows, which can differ from mainBitmap before apply.
        return ((IBitmapDrawable) editor.mainImage.getDrawable()).getBitmap();
    }

    @Test
    public void opensFittedOnTheMenuAndCancelReturnsCanceled() {
        open(src.getPath());
        assertEquals(200, editor.mainBitmap.getWidth());
        assertSame(editor.mainBitmap, shown());
        // The wide photo fills the view's width, within 1 px.
        assertEquals(editor.mainImage.getWidth(), editor.mainImage.getBitmapRect().width(), 1);
        assertTrue(editor.mainMenuFragment.getView() instanceof HorizontalScrollView);
        // Fourteen menu entries match the fourteen pager pages.
        assertEquals(14, ((ViewGroup) editor.mainMenuFragment.getView().findViewById(R.id.item_layout)).getChildCount());
        assertEquals(14, editor.bottomPager.getAdapter().getCount());
        assertNotNull(editor.borderFragment.getView());
        assertEquals(src.getPath(), PreferenceManager.getDefaultSharedPreferences(app).getString("edit_file_path", null));
        assertEquals(View.VISIBLE, editor.saveButton.getVisibility());
        editor.cancelButton.performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        // A result intent is set even on cancel.
        assertNotNull(shadowOf(editor).getResultIntent());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void menuSlidesInOnTheFirstThreeEntriesOnly() {
        // The counter is static and shared across tests, so it starts from zero here.
        BitmapUtils.editAnimCount = 0;
        for (int entry = 1; entry <= 4; entry++) {
            open(src.getPath());
            // Waits out the slide-in, so its end state is what gets checked.
            idle(1600);
            View items = editor.mainMenuFragment.getView().findViewById(R.id.item_layout);
            assertEquals(0f, items.getTranslationX(), 0);
            assertEquals(1f, items.getAlpha(), 0);
            // The counter reads 1, 2, 3, 3 over four entries; the preference turns true from the
            // third on.
            assertEquals(Math.min(entry, 3), BitmapUtils.editAnimCount);
            assertEquals(entry >= 3, PreferenceManager.getDefaultSharedPreferences(app).getBoolean("is_edit_anim_three_times", false));
            assertFalse(BitmapUtils.showEditAnim);
        }
    }

    @Test
    public void stickersFromAssetsAndPacksAreMovedResizedAndDrawnIn() throws Exception {
        Bitmap heart = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        heart.eraseColor(Color.GREEN);
        // A 20x20 green pack sticker placed in the files directory becomes the second category.
        writePng(heart, new File(app.getFilesDir(), "Scamera/Sticker/emojis/heart.png"));
        open(src.getPath());
        click(R.id.btn_stickers);
        assertEquals(1, editor.mode);
        assertEquals(View.VISIBLE, editor.stickerPanel.getVisibility());
        assertEquals("Stickers", editor.titleView.getText().toString());
        assertEquals(4, editor.stickerFragment.stickerAdapter.getItemCount());
        editor.stickerFragment.typeList.getChildAt(1).performClick();
        idle(0);
        assertEquals(1, editor.stickerFragment.stickerAdapter.getItemCount());
        editor.stickerList.getChildAt(0).performClick();
        StickerView.Item item = editor.stickerView.getItems().get(0);
        float x = item.x, y = item.y, size = 20 * item.scale;
        // Down at the centre, then moves by +10 and +30 in x: the item must end 30 px right of its
        // start.
        touch(editor.stickerView, x, y, x + 10, y, x + 30, y + 10);
        assertEquals(x + 30, item.x, 0.01);
        // Bottom-right corner, half the shown size from the centre; dragging it another half size
        // outward doubles its distance from the centre, so the size doubles.
        float corner = item.x + size / 2, bottom = item.y + size / 2;
        touch(editor.stickerView, corner, bottom, corner + size / 2, bottom + size / 2);
        assertEquals(2 * size, 20 * item.scale, 0.5);
        RectF rect = editor.mainImage.getBitmapRect();
        // Fitting is uniform, so both axes convert by 200 / rect.width to find the sticker
        // centre's photo pixel.
        int px = Math.round((item.x - rect.left) * 200 / rect.width()), py = Math.round((item.y - rect.top) * 200 / rect.width());
        apply();
        // The sticker is drawn in at full opacity, so its centre pixel is pure green.
        assertEquals(Color.GREEN, editor.mainBitmap.getPixel(px, py));
        assertEquals(0, editor.mode);
        assertTrue(editor.stickerView.getItems().isEmpty());
    }

    @Test
    public void stickerFlagOpensItsCategoryOnce() {
        // Raising this flag makes the editor open straight into stickers on the face category.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("edit_face", true).apply();
        open(src.getPath());
        idle(1600);
        assertEquals(1, editor.mode);
        assertEquals(2, editor.stickerFragment.typeAdapter.selectedIndex);
        assertTrue(editor.stickerFragment.typeAdapter.selectedPath.endsWith("Scamera/Sticker/face"));
        // The default here is true, so reading false shows the editor cleared the flag itself.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("edit_face", true));
    }

    @Test
    public void classicFilterShowsAndIsKept() {
        open(src.getPath());
        click(R.id.btn_fliter);
        assertEquals(2, editor.mode);
        // The list holds every type up to SKETCH plus one entry.
        assertEquals(MagicFilterType.SKETCH.ordinal() + 1, editor.filterListFragment.types.size());
        editor.filterListFragment.row.getChildAt(editor.filterListFragment.types.indexOf(MagicFilterType.INKWELL)).performClick();
        int shownPixel = shown().getPixel(10, 10);
        // Inkwell gives grey, so a red pixel ends with equal red and blue.
        assertEquals(Color.red(shownPixel), Color.blue(shownPixel));
        apply();
        // Apply keeps exactly what the preview showed.
        assertEquals(shownPixel, editor.mainBitmap.getPixel(10, 10));
    }

    /** A lookup image that gives each colour its inverse. */
    private static Bitmap invertingLookup() {
        Bitmap lookup = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 512; x++) {
            for (int y = 0; y < 512; y++) {
                // Eight by eight tiles of 64x64; the tile index is the blue level, x within the
                // tile the red level and y the green level, each turned into 255 - 4 * level. Pure
                // red reads levels 63, 0, 0 and becomes (3, 255, 255).
                int blue = (y / 64) * 8 + x / 64;
                lookup.setPixel(x, y, Color.rgb(255 - (x % 64) * 4, 255 - (y % 64) * 4, 255 - blue * 4));
            }
        }
        return lookup;
    }

    @Test
    public void filterFlagOpensItsDownloadedGroupThroughTheLookupImage() throws Exception {
        // Only the M1 image exists on disk, so only M1 should be offered.
        writePng(invertingLookup(), new File(app.getFilesDir(), "filter/portrait_m/portrait_m1.png"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("edit_filter_mellow", true).apply();
        open(src.getPath());
        idle(1600);
        assertNull(FilterListFragment.selectedFilter);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("edit_filter_mellow", true));
        assertTrue(editor.filterListFragment.types.contains(MagicFilterType.PORTRAIT_M1));
        assertFalse(editor.filterListFragment.types.contains(MagicFilterType.PORTRAIT_M2));
        // Red (255, 0, 0) inverts to (3, 255, 255), blue (0, 0, 255) to (255, 255, 3), as traced
        // in invertingLookup.
        assertEquals(Color.rgb(3, 255, 255), shown().getPixel(10, 10));
        assertEquals(Color.rgb(255, 255, 3), shown().getPixel(150, 10));
        apply();
        assertEquals(Color.rgb(3, 255, 255), editor.mainBitmap.getPixel(10, 10));
    }

    @Test
    public void cropStartsAsTheFittedPhotoAndCutsTheDraggedRectangle() {
        open(src.getPath());
        click(R.id.btn_crop);
        assertEquals(3, editor.mode);
        assertEquals(View.VISIBLE, editor.cropLayout.getVisibility());
        RectF fitted = editor.mainImage.getBitmapRect();
        // The crop box starts equal to the fitted photo.
        assertEquals(fitted, editor.cropPanel.getCropRect());
        assertEquals(0xFF21CD9A, editor.cropFragment.freeCropText.getCurrentTextColor());
        // Drags the bottom-right corner left to the centre, so the crop keeps the red left half:
        // 100x100.
        touch(editor.cropPanel, fitted.right, fitted.bottom, fitted.right - fitted.width() / 4, fitted.bottom,
                fitted.centerX(), fitted.bottom);
        assertEquals(fitted.centerX(), editor.cropPanel.getCropRect().right, 0.01);
        apply();
        assertEquals(100, editor.mainBitmap.getWidth());
        assertEquals(100, editor.mainBitmap.getHeight());
        // Column 99 is the last one of the red half.
        assertEquals(RED, editor.mainBitmap.getPixel(99, 50));
    }

    @Test
    public void rotateTurnsInQuarterTurnsAndSaveWritesTheResult() {
        open(src.getPath());
        click(R.id.btn_rotate);
        assertEquals(4, editor.mode);
        // The first child of the first row is the quarter-turn button.
        View turn = ((ViewGroup) ((ViewGroup) editor.rotateFragment.getView()).getChildAt(0)).getChildAt(0);
        turn.performClick();
        // One quarter turn gives width 100; three more clicks make three turns in all.
        assertEquals(100, shown().getWidth());
        turn.performClick();
        turn.performClick();
        apply();
        assertEquals(100, editor.mainBitmap.getWidth());
        assertEquals(200, editor.mainBitmap.getHeight());
        // After three turns the top of the 100x200 result holds what was the right, blue half.
        assertEquals(BLUE, editor.mainBitmap.getPixel(50, 10));
        editor.saveButton.performClick();
        // Saving sets RESULT_OK, writes the output path and hands it to the media scanner.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(out.getPath());
        assertEquals(100, saved.getWidth());
        assertEquals(200, saved.getHeight());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out.getPath()));
    }

    @Test
    public void otherPhotoAndCameraComeBackAsTheHomePageReadsThem() {
        open(src.getPath());
        editor.findViewById(R.id.edit_reselect).performClick();
        // The caller tells these apart by result code and action.
        assertEquals(17, shadowOf(editor).getResultCode());
        assertEquals("reselect_image_Action", shadowOf(editor).getResultIntent().getAction());
        open(src.getPath());
        editor.findViewById(R.id.edit_to_camera).performClick();
        assertEquals(18, shadowOf(editor).getResultCode());
        assertEquals("go_to_camera_action", shadowOf(editor).getResultIntent().getAction());
    }

    @Test
    public void typedTextShowsInItsColourAndIsDrawnIn() {
        open(src.getPath());
        editor.addTextFragment.inputText.setText("old");
        click(R.id.btn_text);
        assertEquals(5, editor.mode);
        // Text typed before entering the mode is cleared.
        assertEquals("", editor.addTextFragment.inputText.getText().toString());
        assertEquals(View.GONE, editor.addTextFragment.styleLayout.getVisibility());
        editor.addTextFragment.inputText.setText("Hi");
        // Typing alone creates the text item.
        assertEquals(1, editor.stickerView.getItems().size());
        assertEquals(View.VISIBLE, editor.stickerView.getVisibility());
        editor.addTextFragment.getView().findViewById(R.id.edit_text_style).performClick();
        ((ViewGroup) editor.addTextFragment.styleLayout).getChildAt(5).performClick();
        Bitmap before = editor.mainBitmap;
        apply();
        assertFalse(before.sameAs(editor.mainBitmap));
        boolean green = false;
        for (int x = 0; x < 200 && !green; x++) {
            for (int y = 0; y < 100 && !green; y++) {
                int pixel = editor.mainBitmap.getPixel(x, y);
                green = Color.green(pixel) > Color.red(pixel) && Color.green(pixel) > Color.blue(pixel);
            }
        }
        assertTrue(green);
    }

    @Test
    public void paintDrawsWithTheListColourAndErases() {
        open(src.getPath());
        click(R.id.btn_paint);
        assertEquals(6, editor.mode);
        // The largest stroke is 25 dp in pixels; seek bar and brush both start at half of it.
        int max = (int) (25 * editor.getResources().getDisplayMetrics().density);
        assertEquals(max, editor.paintSizeSeekBar.getMax());
        assertEquals(max / 2, editor.paintSizeSeekBar.getProgress());
        assertEquals(max / 2, editor.doodleView.getStrokeWidth(), 0);
        assertEquals(Color.WHITE, editor.doodleView.getColor());
        assertEquals(View.VISIBLE, editor.doodleLayout.getVisibility());
        editor.paintFragment.colorList.getChildAt(2).performClick();
        assertEquals(0xFFE53935, editor.doodleView.getColor());
        RectF rect = editor.mainImage.getBitmapRect();
        float y = rect.centerY();
        // A stroke across the full width along the middle, then the eraser over the left quarter,
        // so (20, 50) shows the photo again while (150, 50) keeps the paint.
        touch(editor.doodleCoverView, rect.left + 5, y, rect.centerX(), y, rect.right - 5, y);
        editor.paintFragment.eraserLayout.performClick();
        assertTrue(editor.doodleView.isEraser());
        assertTrue(editor.paintFragment.eraserIcon.isSelected());
        touch(editor.doodleCoverView, rect.left + 5, y, rect.left + rect.width() / 8, y, rect.left + rect.width() / 4, y);
        apply();
        assertEquals(RED, editor.mainBitmap.getPixel(20, 50));
        assertEquals(0xFFE53935, editor.mainBitmap.getPixel(150, 50));
    }

    @Test
    public void tagLabelIsPlacedAndDrawnIn() {
        open(src.getPath());
        click(R.id.btn_tag);
        assertEquals(7, editor.mode);
        assertEquals("Tag", editor.titleView.getText().toString());
        // The first tag adds one item.
        editor.tagFragment.row.getChildAt(0).performClick();
        assertEquals(1, editor.stickerView.getItems().size());
        Bitmap before = editor.mainBitmap;
        apply();
        assertFalse(before.sameAs(editor.mainBitmap));
    }

    @Test
    public void shapeShowsTheScaledPhotoAndCutsItToTheChosenShape() {
        open(src.getPath());
        click(R.id.btn_shape);
        assertEquals(8, editor.mode);
        assertEquals(View.GONE, editor.mainImage.getVisibility());
        assertEquals(View.VISIBLE, editor.shapeView.getVisibility());
        // The shape area is the view less 32 px wide and 82 px high; the 2:1 photo fits by width,
        // or else its width is twice the height.
        int width = editor.mainImage.getWidth() - 32, height = editor.mainImage.getHeight() - 82;
        assertEquals(width * 1f / 200 < height * 1f / 100 ? width : height * 2, editor.shapeView.getBitmap().getWidth());
        ((ViewGroup) ((ViewGroup) editor.shapeFragment.getView()).getChildAt(0)).getChildAt(0).performClick();
        apply();
        assertEquals(100, editor.mainBitmap.getWidth());
        // A corner outside the shape turns white, while red and blue meet between x 40 and 60, so
        // the cut is centred on the photo.
        assertEquals(Color.WHITE, editor.mainBitmap.getPixel(2, 2));
        assertEquals(RED, editor.mainBitmap.getPixel(40, 50));
        assertEquals(BLUE, editor.mainBitmap.getPixel(60, 50));
    }

    @Test
    public void adjustChangesResetsAndApplies() {
        open(src.getPath());
        click(R.id.btn_colormatrix);
        assertEquals(9, editor.mode);
        assertEquals(View.GONE, editor.colorAdjustFragment.resetLayout.getVisibility());
        editor.colorAdjustFragment.brightnessBar.setProgress(150);
        // Any change shows the reset control and tints the preview through a colour filter.
        assertEquals(View.VISIBLE, editor.colorAdjustFragment.resetLayout.getVisibility());
        assertNotNull(editor.mainImage.getColorFilter());
        editor.colorAdjustFragment.resetLayout.performClick();
        assertEquals(View.GONE, editor.colorAdjustFragment.resetLayout.getVisibility());
        assertNull(editor.mainImage.getColorFilter());
        // Saturation 0 makes greys, so red and green match within 1.
        editor.colorAdjustFragment.saturationBar.setProgress(0);
        editor.colorAdjustFragment.contrastBar.setProgress(50);
        apply();
        int pixel = editor.mainBitmap.getPixel(10, 10);
        assertEquals(Color.red(pixel), Color.green(pixel), 1);
        // The filter is removed once the change is baked into mainBitmap.
        assertNull(editor.mainImage.getColorFilter());
    }

    @Test
    public void tiltShiftBlursOffTheMainThreadOutsideTheMovedBand() throws Exception {
        open(src.getPath());
        editor.mainMenuFragment.getView().findViewById(R.id.btn_tiltshift).performClick();
        assertEquals(10, editor.mode);
        // The dialog is checked before any idle, while the blur is still being built.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(50, editor.tiltShiftFragment.blurSeekBar.getProgress());
        assertEquals(View.VISIBLE, editor.tiltShiftFragment.controlLayout.getVisibility());
        assertEquals(View.GONE, editor.tiltShiftFragment.detailLayout.getVisibility());
        // Waits for the worker, then idles so its result reaches the main thread.
        editor.tiltShiftImage.workThread.join();
        idle(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(editor.tiltShiftImage.getBlurred());
        RectF rect = editor.mainImage.getBitmapRect();
        // A single tap at a tenth of the height moves the sharp band's centre to 0.1.
        touch(editor.tiltShiftImage, rect.centerX(), rect.top + rect.height() / 10);
        assertEquals(0.1f, editor.tiltShiftImage.getCenterY(), 0.02);
        apply();
        // Column 99 borders the blue half, so any blur would mix it: pure red means no blur in the
        // band, while y 90 lies outside it.
        assertEquals(RED, editor.mainBitmap.getPixel(99, 8));
        assertNotEquals(RED, editor.mainBitmap.getPixel(99, 90));
    }

    @Test
    public void vignetteDarkensTheEdges() {
        open(src.getPath());
        click(R.id.btn_vignette);
        assertEquals(11, editor.mode);
        assertEquals(View.VISIBLE, editor.vignetteImage.getVisibility());
        assertEquals(View.GONE, editor.mainImage.getVisibility());
        apply();
        assertEquals(View.VISIBLE, editor.mainImage.getVisibility());
        // The corner darkens while (90, 50), nearer the middle, stays pure red.
        assertTrue(Color.red(editor.mainBitmap.getPixel(0, 0)) < 200);
        assertEquals(RED, editor.mainBitmap.getPixel(90, 50));
    }

    @Test
    public void backgroundPutsThePhotoOnASquareOfTheChosenColour() {
        open(src.getPath());
        click(R.id.btn_background);
        assertEquals(12, editor.mode);
        editor.backgroundFragment.row.getChildAt(1).performClick();
        apply();
        // The photo sits on a 200x200 square: rows 50..149 hold it, so (100, 10) is margin and
        // (150, 100) lies in the blue half.
        assertEquals(200, editor.mainBitmap.getHeight());
        assertEquals(Color.BLACK, editor.mainBitmap.getPixel(100, 10));
        assertEquals(BLUE, editor.mainBitmap.getPixel(150, 100));
    }

    @Test
    public void borderFramesThePhoto() {
        open(src.getPath());
        click(R.id.btn_border);
        assertEquals(13, editor.mode);
        assertEquals(View.VISIBLE, editor.borderView.getVisibility());
        RecyclerView list = editor.borderFragment.borderList;
        // Eight borders are offered.
        assertEquals(8, list.getAdapter().getItemCount());
        list.getChildAt(6).performClick();
        Bitmap before = editor.mainBitmap;
        editor.cancelButton.performClick();
        assertEquals(0, editor.mode);
        // Cancel keeps the very same bitmap object and hides the border view.
        assertSame(before, editor.mainBitmap);
        assertEquals(View.INVISIBLE, editor.borderView.getVisibility());
        click(R.id.btn_border);
        editor.borderFragment.borderList.getChildAt(6).performClick();
        apply();
        // The border covers the edge while the inside stays the photo's red.
        assertEquals(0xFF1E88E5, editor.mainBitmap.getPixel(1, 50));
        assertEquals(RED, editor.mainBitmap.getPixel(50, 50));
    }

    @Test
    public void borderWithoutAPhotoToastsAndStaysOnTheMenu() {
        // No file exists at this path, so there is no photo to frame.
        open(new File(app.getFilesDir(), "missing.jpg").getPath());
        click(R.id.btn_border);
        assertEquals(app.getString(R.string.edit_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, editor.mode);
        assertEquals(0, editor.bottomPager.getCurrentItem());
        assertEquals(View.GONE, editor.applyButton.getVisibility());
    }

    @Test
    public void beautyBroadcastsAndFinishes() {
        open(src.getPath());
        click(R.id.goto_beauty);
        assertTrue(editor.isFinishing());
        boolean sent = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Any broadcast with this action counts.
            sent |= "edit_to_beauty".equals(intent.getAction());
        }
        assertTrue(sent);
    }
}
