/*
 * Drives the beauty editor end to end under Robolectric. Each test writes a grey 400x500 JPEG,
 * launches BeautyActivity through its start() helper from a host activity, and then works the
 * resulting BeautyStickerView by clicks and touch events. Positions are compared in view pixels:
 * face points from FaceTemplateDetector are run through the image view's matrix, so expected and
 * actual values share one coordinate space. Tests idle the main looper after clicks so posted work
 * runs, and advance its clock by a second where a fade or panel animation must end. The fields are
 * per test instance, and open() replaces photo on each call.
 */
package image.beauty.com.imagebeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facedetect.asmlibrary.BlushObj;
import com.facedetect.asmlibrary.EyeObj;
import com.facedetect.asmlibrary.FacePoint;
import com.facedetect.asmlibrary.FaceTemplateDetector;
import com.utanyk.butter.camera.R;

import image.beauty.com.imagebeauty.view.BeautyStickerView;
import image.beauty.com.imagebeauty.view.sticker.BitmapStickerIcon;
import image.beauty.com.imagebeauty.view.sticker.DrawableSticker;
import image.beauty.com.imagebeauty.view.sticker.Sticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BeautyActivityTest {
    /**
     * prefs is the default store that open() writes tool flags into and that the first test
     * expects the activity to clear again.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * The editor saves here; the save and edit checks read this file back.
     */
    private final File out = new File(app.getCacheDir(), "out.jpg");
    /**
     * Last photo written by open(); the save test detects the face in it to find the eyes in the
     * saved file's own pixel coordinates.
     */
    private Bitmap photo;

    /** Opens the editor as HomeFragment does: a tool preference, then start() from the host. */
    private BeautyActivity open(String toolPref) throws Exception {
        // A uniform grey photo, so untouched pixels of the saved file can be compared with
        // Color.GRAY, and 400 and 500 are the sizes the tests expect back.
        photo = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        File src = new File(app.getCacheDir(), "src.jpg");
        try (FileOutputStream stream = new FileOutputStream(src)) {
            // JPEG at quality 95 is lossy, which is why the save test allows a difference of 8 on
            // the red channel instead of exact grey.
            photo.compress(Bitmap.CompressFormat.JPEG, 95, stream);
        }
        // null stands for an entry with no tool chosen, where the panel is expected to stay
        // hidden.
        if (toolPref != null) {
            prefs.edit().putBoolean(toolPref, true).apply();
        }
        // setup() carries the host through create, start and resume so it can start another
        // activity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BeautyActivity.start(host, src.getPath(), out.getPath(), 18, "single_image_to_beauty");
        // Robolectric records the startActivityForResult call instead of launching anything, so
        // the intent is taken from the host's shadow and replayed into buildActivity.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(18, started.requestCode);
        BeautyActivity activity = Robolectric.buildActivity(BeautyActivity.class, started.intent).setup().get();
        // Drains posted work before the caller measures the view or the face alignment.
        idle();
        return activity;
    }

    /**
     * Runs the main-looper tasks that are already due without moving the clock; delayed work needs
     * idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Maps a point from bitmap pixels to view pixels through the image view's current matrix; with
     * a matrix that scales by 2 and translates by 10, (5, 5) maps to (20, 20).
     */
    private static float[] map(BeautyStickerView view, float x, float y) {
        float[] p = {x, y};
        view.imageView.getImageMatrix().mapPoints(p);
        return p;
    }

    /**
     * mapRect gives the axis-aligned bounds of the mapped corners, which is the exact mapped
     * rectangle while the matrix only scales and translates.
     */
    private static RectF mapRect(BeautyStickerView view, Rect rect) {
        RectF r = new RectF(rect);
        view.imageView.getImageMatrix().mapRect(r);
        return r;
    }

    /**
     * Clicks the first style in the open panel's item strip, which in these tests adds that tool's
     * sticker pair, then drains the looper so posted work runs.
     */
    private static void clickFirstItem(BeautyActivity activity) {
        ((android.view.ViewGroup) activity.findViewById(R.id.beauty_panel_items)).getChildAt(0).performClick();
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now and the meta state is 0; obtain takes the event
        // from a pool and recycle returns it after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The caller must put the pointer index into the action for POINTER_DOWN, as by shifting 1 by
     * ACTION_POINTER_INDEX_SHIFT; the trailing arguments are meta state, button state, x and y
     * precision 1, device, edge flags, source and flags.
     */
    private static void pinch(View view, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void assertNear(float expected, float actual) {
        // A tolerance of 1.5 pixels absorbs rounding in matrix mapping and in integer bitmap
        // bounds.
        assertEquals(expected, actual, 1.5f);
    }

    @Test
    public void opensOnTheToolOfThePreferenceWithThePhotoAlignedToTheFace() throws Exception {
        // Names follow the order of TOOL_PREFS; the first three preferences all open the Shadow
        // panel.
        String[] names = {"Shadow", "Shadow", "Shadow", "Eyelash", "Eyebrow", "Blush"};
        for (int i = 0; i < BeautyActivity.TOOL_PREFS.length; i++) {
            BeautyActivity activity = open(BeautyActivity.TOOL_PREFS[i]);
            BeautyStickerView view = activity.beautyView;
            // The view must show the very bitmap object it edits.
            assertSame(view.targetImage, ((android.graphics.drawable.BitmapDrawable) view.imageView.getDrawable()).getBitmap());
            // Width 400 equals the source photo's, so the photo is loaded at full size.
            assertEquals(400, view.targetImage.getWidth());
            // Jaw ends 0 and 14 span 60% of the view, about the face centre (67) in the view centre.
            List<FacePoint> face = FaceTemplateDetector.detectPoints(view.targetImage);
            float[] left = map(view, face.get(0).x, face.get(0).y);
            float[] right = map(view, face.get(14).x, face.get(14).y);
            float[] centre = map(view, face.get(67).x, face.get(67).y);
            // In a view 1000 pixels wide the jaw ends must land 600 ± 1.5 apart.
            assertNear(0.6f * view.getWidth(), right[0] - left[0]);
            assertNear(view.getWidth() / 2f, centre[0]);
            assertNear(view.getHeight() / 2f, centre[1]);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.beauty_panel).getVisibility());
            assertEquals(names[i], ((TextView) activity.findViewById(R.id.beauty_panel_title)).getText().toString());
            // Opening clears the flag, so a later start without it does not open the tool again.
            assertFalse(prefs.getBoolean(BeautyActivity.TOOL_PREFS[i], false));
            // until saved, leaving the editor hands back a plain cancel
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
            // A result intent exists but carries no action.
            assertNull(shadowOf(activity).getResultIntent().getAction());
        }
        // Started with no tool (from the beauty entry or the editor): only the tool bar.
        BeautyActivity plain = open(null);
        assertEquals(View.GONE, plain.findViewById(R.id.beauty_panel).getVisibility());
        plain.findViewById(R.id.beauty_tool_eyelash).performClick();
        // One second of clock lets the panel show and relayout before anything is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Eyelash", ((TextView) plain.findViewById(R.id.beauty_panel_title)).getText().toString());
        // the panel took its room from the photo, which stays aligned to the face, and stickers land on the eyes
        BeautyStickerView view = plain.beautyView;
        assertTrue(plain.findViewById(R.id.beauty_panel).getHeight() > 0);
        List<FacePoint> face = FaceTemplateDetector.detectPoints(view.targetImage);
        assertNear(0.6f * view.getWidth(), map(view, face.get(14).x, face.get(14).y)[0] - map(view, face.get(0).x, face.get(0).y)[0]);
        clickFirstItem(plain);
        // eyes()[0] is the eye that the pair test shows gets the first, unmirrored sticker; only
        // its vertical position is checked here.
        EyeObj eye = FaceTemplateDetector.eyes(face)[0];
        assertNear(map(view, eye.center.x, eye.center.y)[1], view.stickers.get(0).getMappedCenter().y);
    }

    @Test
    public void eyeStickerPairLandsOnBothEyesSecondMirroredThenItsFrameFades() throws Exception {
        BeautyActivity activity = open("beauty_eyelash");
        BeautyStickerView view = activity.beautyView;
        clickFirstItem(activity);
        // One sticker per eye.
        assertEquals(2, view.stickers.size());
        EyeObj[] eyes = FaceTemplateDetector.eyes(FaceTemplateDetector.detectPoints(view.targetImage));
        for (int i = 0; i < 2; i++) {
            Sticker sticker = view.stickers.get(i);
            float[] eye = map(view, eyes[i].center.x, eyes[i].center.y);
            PointF c = sticker.getMappedCenter();
            assertNear(eye[0], c.x);
            assertNear(eye[1], c.y);
            assertNear(mapRect(view, eyes[i].bounds).width(), sticker.getMappedBounds().width());
            // Side numbers 1 and 2 follow the order of eyes().
            assertEquals(i + 1, sticker.side);
            assertEquals(i == 1, sticker.flipped);
            float[] values = new float[9];
            sticker.matrix.getValues(values);
            // The mirror is carried in the matrix as a negative x scale, not only in the flag.
            assertEquals(i == 1, values[Matrix.MSCALE_X] < 0);
            // Added stickers are left unselected, with no current sticker, while their frame
            // fades.
            assertFalse(sticker.selected);
        }
        assertNull(view.currentSticker);
        assertTrue(view.isAnimating);
        // After a second of clock the fade has ended with the paint and every icon at alpha 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(view.isAnimating);
        assertEquals(0, view.paint.getAlpha());
        for (BitmapStickerIcon icon : view.icons) {
            assertEquals(0, icon.drawable.getAlpha());
        }
        // The group is full: a third sticker is not added.
        view.postAddSticker(new DrawableSticker(activity.getDrawable(R.drawable.beauty_eyelash_2)), BeautyActivity.TOOL_EYELASH);
        assertEquals(2, view.stickers.size());
    }

    @Test
    public void blushPairFillsTheCheeks() throws Exception {
        BeautyActivity activity = open("beauty_blush");
        BeautyStickerView view = activity.beautyView;
        clickFirstItem(activity);
        BlushObj[] cheeks = FaceTemplateDetector.blushes(FaceTemplateDetector.detectPoints(view.targetImage));
        assertEquals(2, view.stickers.size());
        for (int i = 0; i < 2; i++) {
            // Cheek rectangles are in bitmap pixels; matching all four mapped edges shows each
            // sticker takes the cheek's full size and place, not only its centre.
            RectF expected = mapRect(view, cheeks[i].rect);
            RectF bounds = view.stickers.get(i).getMappedBounds();
            assertNear(expected.left, bounds.left);
            assertNear(expected.top, bounds.top);
            assertNear(expected.right, bounds.right);
            assertNear(expected.bottom, bounds.bottom);
        }
        // The second cheek is mirrored like the second eye.
        assertTrue(view.stickers.get(1).flipped);
    }

    @Test
    public void touchSelectsMovesZoomsFlipsAndDeletesAndResetClears() throws Exception {
        BeautyActivity activity = open("beauty_shadow");
        BeautyStickerView view = activity.beautyView;
        clickFirstItem(activity);
        // Waits out the fade so the alpha of 255 checked below shows that a touch brings the frame
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Sticker sticker = view.stickers.get(0);
        PointF c = sticker.getMappedCenter();
        float width = sticker.getMappedBounds().width();

        touch(view, MotionEvent.ACTION_DOWN, c.x, c.y);
        assertSame(sticker, view.currentSticker);
        assertTrue(sticker.selected);
        assertEquals(255, view.paint.getAlpha());
        // A drag of (10, 6) must move the centre by exactly that much.
        touch(view, MotionEvent.ACTION_MOVE, c.x + 10, c.y + 6);
        touch(view, MotionEvent.ACTION_UP, c.x + 10, c.y + 6);
        assertNear(c.x + 10, sticker.getMappedCenter().x);
        assertNear(c.y + 6, sticker.getMappedCenter().y);

        // The zoom icon sits on the right-bottom corner; dragging it twice as far from the centre doubles the size.
        c = sticker.getMappedCenter();
        // getMappedPoints gives the four corners as x,y pairs; as the touches below show, indices
        // 6,7 hold the zoom corner, 2,3 the flip corner and 0,1 the delete corner.
        float[] p = sticker.getMappedPoints();
        touch(view, MotionEvent.ACTION_DOWN, p[6], p[7]);
        // The target is the corner reflected outward as 2p - c: centre (100, 100) and corner (130,
        // 120) give (160, 140), twice the distance, so the width doubles while the centre stays.
        touch(view, MotionEvent.ACTION_MOVE, 2 * p[6] - c.x, 2 * p[7] - c.y);
        touch(view, MotionEvent.ACTION_UP, 2 * p[6] - c.x, 2 * p[7] - c.y);
        assertNear(2 * width, sticker.getMappedBounds().width());
        assertNear(c.x, sticker.getMappedCenter().x);

        // Two fingers: spreading them from 20 to 10 pixels apart halves it again.
        pinch(view, MotionEvent.ACTION_DOWN, c.x - 10, c.y, c.x + 10, c.y);
        // The second pointer goes down at index 1 while both fingers are 20 apart; moving them to
        // 10 apart scales by 10 / 20 = 0.5, back to the first width.
        pinch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c.x - 10, c.y, c.x + 10, c.y);
        pinch(view, MotionEvent.ACTION_MOVE, c.x - 5, c.y, c.x + 5, c.y);
        pinch(view, MotionEvent.ACTION_UP, c.x - 5, c.y, c.x + 5, c.y);
        assertNear(width, sticker.getMappedBounds().width());

        p = sticker.getMappedPoints();
        // The flip corner mirrors the sticker in place, keeping its centre x.
        touch(view, MotionEvent.ACTION_DOWN, p[2], p[3]);
        assertTrue(sticker.flipped);
        assertNear(c.x, sticker.getMappedCenter().x);
        // Corners are read again because the flip changed the matrix.
        p = sticker.getMappedPoints();
        // The delete corner removes the selected sticker, leaves the other of the pair and clears
        // the selection.
        touch(view, MotionEvent.ACTION_DOWN, p[0], p[1]);
        assertEquals(1, view.stickers.size());
        assertNull(view.currentSticker);

        // A touch off every sticker selects nothing.
        touch(view, MotionEvent.ACTION_DOWN, 2, 2);
        assertNull(view.currentSticker);
        view.reset();
        assertTrue(view.stickers.isEmpty());
        // reset() drops the eye objects (the cheeks stay): an eye pair has nowhere to land
        view.postAddSticker(new DrawableSticker(activity.getDrawable(R.drawable.beauty_eyelash_2)), BeautyActivity.TOOL_SHADOW);
        assertTrue(view.stickers.isEmpty());
        // flip() with no sticker at all does nothing.
        view.flip();
        assertTrue(view.stickers.isEmpty());
    }

    @Test
    public void saveDrawsStickersIntoThePhotoAndEditHandsItToTheEditor() throws Exception {
        BeautyActivity activity = open("beauty_eyelash");
        clickFirstItem(activity);
        // The file is decoded right after the click with no idle, so saving ends inside the click.
        activity.findViewById(R.id.beauty_save).performClick();
        Bitmap saved = BitmapFactory.decodeFile(out.getPath());
        // The saved file keeps the photo's own size, not the view's.
        assertEquals(400, saved.getWidth());
        assertEquals(500, saved.getHeight());
        // Robolectric's ShadowMediaScannerConnection records each path passed to scanFile.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out.getPath()));
        EyeObj[] eyes = FaceTemplateDetector.eyes(FaceTemplateDetector.detectPoints(photo));
        for (EyeObj eye : eyes) {
            // Above the word on the art: the sticker's dark colour instead of the grey photo.
            int pixel = saved.getPixel(eye.bounds.centerX(), eye.bounds.top + eye.bounds.height() / 5);
            assertTrue(Color.red(pixel) < 60);
        }
        // A corner pixel away from the face stays grey within JPEG error.
        assertTrue(Math.abs(Color.red(saved.getPixel(10, 10)) - Color.red(Color.GRAY)) < 8);

        final List<String> received = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("beauty_to_edit"));
        // Deleting the saved file first shows that edit writes it again.
        out.delete();
        activity.findViewById(R.id.beauty_edit).performClick();
        idle();
        assertEquals(1, received.size());
        // Besides the broadcast, the editor's path is handed over in the beauty_file_path
        // preference.
        assertEquals(out.getPath(), prefs.getString("beauty_file_path", null));
        assertTrue(out.exists());
        assertTrue(activity.isFinishing());

        int[] buttons = {R.id.beauty_reselect, R.id.beauty_camera};
        String[] actions = {"reselect_image_Action", "go_to_camera_action"};
        for (int i = 0; i < 2; i++) {
            BeautyActivity other = open(null);
            other.findViewById(buttons[i]).performClick();
            // Reselect finishes with result code 17 and camera with 18, each with its own action.
            assertEquals(17 + i, shadowOf(other).getResultCode());
            assertEquals(actions[i], shadowOf(other).getResultIntent().getAction());
            assertTrue(other.isFinishing());
        }
    }

    @Test
    public void anotherStyleReplacesOnlyItsToolsPair() throws Exception {
        BeautyActivity activity = open("beauty_eyelash");
        BeautyStickerView view = activity.beautyView;
        // The eyelash pair takes indices 0 and 1, and the blush pair added next takes 2 and 3.
        clickFirstItem(activity);
        activity.findViewById(R.id.beauty_tool_blush).performClick();
        clickFirstItem(activity);
        // Kept to prove that the second style puts a new object in its place.
        Sticker blush = view.stickers.get(3);
        ((android.view.ViewGroup) activity.findViewById(R.id.beauty_panel_items)).getChildAt(1).performClick();
        idle();
        // Still four stickers: the blush pair is replaced at the same indices and the eyelash pair
        // is left as it was.
        assertEquals(4, view.stickers.size());
        assertEquals(BeautyActivity.TOOL_EYELASH, view.stickers.get(0).group);
        assertEquals(BeautyActivity.TOOL_BLUSH, view.stickers.get(3).group);
        assertNotSame(blush, view.stickers.get(3));
        // The new pair starts a frame fade of its own.
        assertTrue(view.isAnimating);
    }

    @Test
    public void unreadablePhotoClosesTheEditor() {
        // Built without start(), with only a source path, and the file does not exist.
        Intent intent = new Intent(app, BeautyActivity.class).putExtra(BeautyActivity.EXTRA_SOURCE, "/nonexistent.jpg");
        BeautyActivity activity = Robolectric.buildActivity(BeautyActivity.class, intent).setup().get();
        // The editor finishes during setup instead of showing an empty photo.
        assertTrue(activity.isFinishing());
    }
}
