/*
 * Drives MainActivity under Robolectric with the DeviceCamera shadow in place of
 * android.hardware.Camera, and checks each camera-page panel from start to finish: opening it with
 * its button, choosing list items, and reading the result back. Results are read from three
 * places: icons through the drawable's source resource id, fields of the preview's GL view read by
 * reflection, and the camera controller or the default preferences. Each test calls start() after
 * setUp has run StartExample.prepare. Every interaction is followed by one second of idling, so
 * layout, animation and queued work finish before the assertions run. The sticker and pro-mode
 * tests also tilt the device through StartExample to check that items turn with it.
 */
package com.ss.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.seu.magicfilter.filter.base.LookupFilter;
import com.seu.magicfilter.filter.beauty.BeautyFilter;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.ss.camera.CameraController.Camera1Controller;
import com.ss.camera.Sticker.StickerItem;
import com.ss.camera.Sticker.StickerView;
import com.utanyk.butter.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The camera page's panels (filters, beauty, stickers, pro-mode lists, exposure) through MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class CameraPanelsTest {
    /**
     * The Robolectric application; prefs is its default SharedPreferences, where the tests read
     * back the choices the activity stores.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Set only by start(), so a test must call start() before any helper that reads it.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        StartExample.prepare();
        // With proValues set, DeviceCamera's parameters report scene, ISO and white-balance lists
        // and an exposure lock, which the pro-mode and exposure tests rely on.
        DeviceCamera.proValues = true;
    }

    private void start() {
        activity = StartExample.start();
    }

    /** Lets time pass and draws frames, so lists lay out their items. */
    private void idle() {
        StartExample.idle(activity, Duration.ofSeconds(1));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(View v) {
        // isShown also needs every ancestor to be visible, so this fails on a button hidden inside
        // a closed panel or bar instead of clicking it silently.
        assertTrue(v.isShown());
        v.performClick();
        idle();
    }

    /** The list's item at position, scrolled to. */
    private View item(int listId, int position) {
        RecyclerView list = (RecyclerView) view(listId);
        // Only laid-out positions have a view holder, so the list is scrolled and idled first;
        // otherwise findViewHolderForAdapterPosition returns null and this line throws.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int icon(int id) {
        // Compared against R.drawable ids to tell a button's selected icon from its plain one.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    /** A field of the preview's GL view once its GL thread has run what was queued. */
    private Object gl(String field) throws InterruptedException {
        android.opengl.GLSurfaceView surface = (android.opengl.GLSurfaceView) activity.preview.getPreviewSurface().getView();
        CountDownLatch latch = new CountDownLatch(1);
        // queueEvent runs events in order on the GL thread, so once the latch counts down, every
        // event queued before it, such as a filter change, has run; the 5-second limit makes the
        // test fail instead of hang.
        surface.queueEvent(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // The field is read by name through reflection, for example "filter" or "beautyFilter".
        return ReflectionHelpers.getField(surface, field);
    }

    private void touch(int action, float x, float y) {
        // Down time, event time and meta state are 0; x and y are window coordinates, because the
        // event enters at the activity and is routed down the view tree.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        // The event goes back to MotionEvent's pool once it has been dispatched; idle then lets
        // any redraw or animation it caused run.
        event.recycle();
        idle();
    }

    private void turnDevice(float x, float y) {
        // Gravity of -9.8 on x with 0 on y is the turn the tests expect as 270 degrees; (0, 9.8)
        // brings items back to 0.
        StartExample.tilt(x, y);
        idle();
    }

    @Test
    public void filterListShowsNamedThumbnailsAndChoosingSetsComparesAndRemovesTheFilter() throws Exception {
        start();
        click(view(R.id.filter));
        assertTrue(view(R.id.rv_filter).isShown());
        // Position 0 is expected to be the blackcat filter, shown with its name string and
        // thumbnail drawable.
        View blackcat = item(R.id.rv_filter, 0);
        assertEquals(activity.getString(R.string.filter_blackcat), ((TextView) blackcat.findViewById(R.id.tv_filter_name)).getText());
        assertEquals(R.drawable.filter_thumb_blackcat,
                shadowOf(((ImageView) blackcat.findViewById(R.id.iv_filter_thumb)).getDrawable()).getCreatedFromResId());
        // Position 16 is expected to be a filter that is not a lookup table: afterwards the GL
        // filter is neither null nor a LookupFilter, and the filter button shows its selected
        // icon.
        click(item(R.id.rv_filter, 16));
        assertFalse(gl("filter") == null || gl("filter") instanceof LookupFilter);
        assertEquals(R.drawable.filter_slt, icon(R.id.filter));

        // The comparison button toggles: the first press clears the GL filter and marks the button
        // selected, and the second puts a filter back and restores the plain icon.
        click(view(R.id.tv_camera2_filter_comparison));
        assertNull(gl("filter"));
        assertEquals(R.drawable.filter_comparison_slt, icon(R.id.tv_camera2_filter_comparison));
        click(view(R.id.tv_camera2_filter_comparison));
        assertNotNull(gl("filter"));
        assertEquals(R.drawable.filter_comparison, icon(R.id.tv_camera2_filter_comparison));

        // Position 1 is expected to mean no filter: it clears the GL filter, resets the button
        // icon and hides the comparison button.
        click(item(R.id.rv_filter, 1));
        assertNull(gl("filter"));
        assertEquals(R.drawable.filter, icon(R.id.filter));
        assertFalse(view(R.id.tv_camera2_filter_comparison).isShown());
    }

    @Test
    public void theFilterButtonScrollsToTheChosenFilterAndALookupTypeUsesItsDownloadedPack() throws Exception {
        start();
        click(view(R.id.filter));
        click(item(R.id.rv_filter, 38));
        RecyclerView list = (RecyclerView) view(R.id.rv_filter);
        list.scrollToPosition(0);
        idle();
        // After the list scrolls back to the top, position 38 has no view holder, so its
        // reappearance after reopening shows that the panel scrolls to the chosen item.
        assertNull(list.findViewHolderForAdapterPosition(38));
        // Back closes the filter panel, so the next click reopens it.
        activity.onBackPressed();
        idle();
        click(view(R.id.filter));
        assertNotNull(list.findViewHolderForAdapterPosition(38));

        // a lookup-table type, as a list holding the downloaded packs reports it: the filter reads the pack's PNG
        File pack = new File(activity.getFilesDir(), "filter/portrait_m/portrait_m3.png");
        // mkdirs returns false if the directory already exists, so this also requires a fresh
        // files directory.
        assertTrue(pack.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(pack)) {
            // A blank 512x512 PNG is enough for the filter to load a texture from it.
            Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Choosing the type directly records the pack's path in the preference and builds a
        // LookupFilter on that file; a texture id above 0 shows the PNG reached GL.
        activity.onFilterClick(MagicFilterType.PORTRAIT_M3);
        assertEquals(pack.getPath(), prefs.getString("preference_lut_filter_local_path", null));
        LookupFilter lookup = (LookupFilter) gl("filter");
        assertEquals(pack.getPath(), lookup.lutPath);
        assertTrue((int) ReflectionHelpers.getField(lookup, "lookupTexture") > 0);
    }

    @Test
    public void beautyLevelsSetTheBeautyStageAndItsIcon() throws Exception {
        start();
        click(view(R.id.iv_beauty));
        // A translationX of 0 means the beauty list has slid fully into place.
        assertEquals(0f, view(R.id.rv_beauty).getTranslationX(), 0f);
        // Level 3 is expected to set the beauty strength to 0.82, while level 0 removes the beauty
        // stage and resets the icon.
        click(item(R.id.rv_beauty, 3));
        assertEquals(0.82f, ((BeautyFilter) gl("beautyFilter")).level, 1e-6f);
        assertEquals(R.drawable.beauty_slt, icon(R.id.iv_beauty));
        click(item(R.id.rv_beauty, 0));
        assertNull(gl("beautyFilter"));
        assertEquals(R.drawable.beauty, icon(R.id.iv_beauty));
    }

    @Test
    public void stickersFromStampsAndPacksAreAddedMovedScaledDeletedAndTurned() throws Exception {
        // The heart pack is written before start(), so it exists when the activity starts; its
        // 300x150 size is used below to check the width cap.
        File dir = new File(app.getFilesDir(), "Scamera/Sticker/heart");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "h1.png"))) {
            Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        start();
        StickerView stickers = (StickerView) view(R.id.sticker_view);
        click(view(R.id.sticker));
        // Twenty stickers are expected in the list that opens first.
        assertEquals(20, ((RecyclerView) view(R.id.rv_sticker)).getAdapter().getItemCount());
        click(item(R.id.rv_sticker, 0));
        assertFalse(view(R.id.rv_sticker).isShown());
        assertEquals(1, stickers.stickers.size());
        // Stickers are looked up by key, the first added under 1 and the next under 2; picking a
        // stamp closes the panel and leaves it selected.
        StickerItem stamp = stickers.stickers.get(1);
        assertTrue(stamp.selected && stickers.selectedSticker == stamp);

        int[] at = new int[2];
        stickers.getLocationInWindow(at);
        // dstRect is in the sticker view's own coordinates, so the view's window offset is added
        // to touch its centre.
        float x = at[0] + stamp.dstRect.centerX();
        float y = at[1] + stamp.dstRect.centerY();
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Dragging the body by (50, 40) must move the centre by exactly that amount.
        touch(MotionEvent.ACTION_MOVE, x + 50, y + 40);
        touch(MotionEvent.ACTION_UP, x + 50, y + 40);
        assertEquals(x + 50, at[0] + stamp.dstRect.centerX(), 0.01f);
        assertEquals(y + 40, at[1] + stamp.dstRect.centerY(), 0.01f);
        float width = stamp.dstRect.width();
        // Dragging the rotate handle by (-20, 20) must enlarge the sticker, which is checked
        // through its width.
        x = at[0] + stamp.rotateTouchRect.centerX();
        y = at[1] + stamp.rotateTouchRect.centerY();
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x - 20, y + 20);
        touch(MotionEvent.ACTION_UP, x - 20, y + 20);
        assertTrue(stamp.dstRect.width() > width);

        click(view(R.id.sticker));
        // The fifth type entry is expected to open the pack written above; its first item adds a
        // second sticker, and only the newest stays selected.
        click(item(R.id.rv_sticker_type, 4));
        click(item(R.id.rv_sticker, 0));
        StickerItem heart = stickers.stickers.get(2);
        assertTrue(heart.selected && !stamp.selected);
        // The 300-pixel-wide image is capped at half the view width: on a 720-pixel view, min(300,
        // 360) gives 300.
        assertEquals(Math.min(300, stickers.getWidth() / 2), heart.dstRect.width(), 0.5f);

        // Tilting adds 270 degrees to a sticker the user has already turned, and sets an unturned
        // one to 270.
        float stampAngle = stamp.rotateAngle;
        turnDevice(-9.8f, 0f);
        assertEquals(stampAngle + 270, stamp.rotateAngle, 0.01f);
        assertEquals(270, heart.rotateAngle, 0.01f);

        // A single ACTION_DOWN on the delete handle removes the sticker, leaving only the stamp.
        touch(MotionEvent.ACTION_DOWN, at[0] + heart.deleteTouchRect.centerX(), at[1] + heart.deleteTouchRect.centerY());
        assertNull(stickers.stickers.get(2));
        assertEquals(1, stickers.stickers.size());
    }

    @Test
    public void proModeListsOfferTheCamerasValuesAndSetCameraAndPreferenceAndTurn() {
        // Committed before start(), so the pro-mode row is on when the activity starts.
        prefs.edit().putBoolean("preference_show_camera2_pro_mode", true).commit();
        start();
        // Each row holds a camera parameter key, a preference key and the last list item's value:
        // DeviceCamera offers auto,night,beach, then ISO values, then auto,daylight, so the last
        // items are beach, ISO400 and daylight.
        String[][] lists = {{"scene-mode", "preference_scene_mode", "beach"}, {"iso", "preference_iso", "ISO400"},
                {"whitebalance", "preference_white_balance", "daylight"}};
        int[] ids = {R.id.rv_scene, R.id.rv_iso, R.id.rv_white_balance};
        int[] counts = {3, 3, 2};
        for (int i = 0; i < 3; i++) {
            // Pro-list positions 0, 1 and 2 open the scene, ISO and white-balance lists, in that
            // order.
            click(item(R.id.rv_camera2_pro, i));
            RecyclerView list = (RecyclerView) view(ids[i]);
            assertTrue(list.isShown());
            // the ISO list keeps the keys it knows: auto, ISO100, ISO400
            assertEquals(counts[i], list.getAdapter().getItemCount());
            // The chosen last item must reach both the camera parameters and the preference.
            click(item(ids[i], counts[i] - 1));
            assertEquals(lists[i][2], activity.preview.cameraController.get(lists[i][0]));
            assertEquals(lists[i][2], prefs.getString(lists[i][1], null));
        }
        // Turning the device rotates the value list's items and the pro-mode items alike by 270
        // degrees.
        turnDevice(-9.8f, 0f);
        assertEquals(270f, item(R.id.rv_white_balance, 0).getRotation(), 0f);
        assertEquals(270f, item(R.id.rv_camera2_pro, 0).getRotation(), 0f);
        // a camera opened in pro mode takes the chosen values
        click(view(R.id.switch_camera));
        for (String[] values : lists) {
            // Each saved value is checked against the newly opened front camera's parameters.
            assertEquals(values[2], activity.preview.cameraController.get(values[0]));
        }
    }

    @Test
    public void exposureLockFollowsItsButtonTheSeekBarSetsCompensationAndTheRowComesBack() {
        start();
        Camera1Controller camera = activity.preview.cameraController;
        // Each press toggles the camera's lock and swaps between the selected icon and the plain
        // one.
        click(view(R.id.ib_exp_lock));
        assertTrue(camera.getExposureLock());
        assertEquals(R.drawable.focus_locked_slt, icon(R.id.ib_exp_lock));
        click(view(R.id.ib_exp_lock));
        assertFalse(camera.getExposureLock());
        assertEquals(R.drawable.focus_locked, icon(R.id.ib_exp_lock));

        SeekBar seekBar = (SeekBar) view(R.id.exposure_seekbar);
        // The bar spans 0 to 12, and half its range is subtracted to get the compensation:
        // progress 9 gives 9 - 6 = 3.
        assertEquals(12, seekBar.getMax());
        seekBar.setProgress(9);
        assertEquals(3, camera.getExposureCompensation());

        // Opening the gallery hides the exposure row; back restores the seek bar and the lock
        // button.
        click(view(R.id.gallery));
        assertFalse(seekBar.isShown());
        activity.onBackPressed();
        idle();
        assertTrue(seekBar.isShown());
        assertTrue(view(R.id.ib_exp_lock).isShown());
    }

    @Test
    public void aPanelHidesTheBarAndExposureRowAndClosesOnATouchAboveItOrBack() {
        start();
        click(view(R.id.sticker));
        // An open panel hides both the bottom bar and the exposure row.
        assertFalse(view(R.id.camera2_bottom_bar).isShown());
        assertFalse(view(R.id.ll_lock_exp).isShown());
        // A touch near the top-left corner, above the panel, closes it and brings both rows back.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        assertFalse(view(R.id.rv_sticker_type).isShown());
        assertTrue(view(R.id.camera2_bottom_bar).isShown());
        assertTrue(view(R.id.ll_lock_exp).isShown());
        click(view(R.id.iv_beauty));
        assertFalse(view(R.id.camera2_bottom_bar).isShown());
        // Back closes the beauty panel too, sliding its list off to the right, so translationX
        // becomes positive.
        activity.onBackPressed();
        idle();
        assertTrue(view(R.id.camera2_bottom_bar).isShown());
        assertTrue(view(R.id.rv_beauty).getTranslationX() > 0);
    }

    @Test
    public void aStickerIsCappedAtHalfTheViewUnderTheTopBarAndStartsTurnedWithTheDevice() {
        start();
        // The device is turned before the sticker is added, so the new sticker starts at 270
        // degrees.
        turnDevice(-9.8f, 0f);
        StickerView stickers = (StickerView) view(R.id.sticker_view);
        click(view(R.id.sticker));
        click(item(R.id.rv_sticker, 0));
        StickerItem stamp = stickers.stickers.get(1);
        int icon = StickerItem.controlIcon.getWidth();
        // The first placement leaves one and a half control-icon widths of margin on the left, and
        // on top below the "more" button's height; for example, a 40-pixel icon gives a left of
        // 60.
        assertEquals(icon + icon / 2, stamp.dstRect.left, 0f);
        assertEquals(view(R.id.more).getHeight() + icon + icon / 2, stamp.dstRect.top, 0f);
        assertTrue(stamp.dstRect.width() <= stickers.getWidth() / 2);
        assertEquals(270, stamp.rotateAngle, 0.01f);
        // Turning the device back upright resets the angle to 0.
        turnDevice(0f, 9.8f);
        assertEquals(0, stamp.rotateAngle, 0.01f);
    }
}
