/*
 * Drives each row of MainActivity's "more" dialog through the StartExample helpers under
 * Robolectric, on a 360x640dp xhdpi screen with the camera shadowed by DeviceCamera. Each test
 * checks what a row changes: preferences, camera parameters, the row's icon and toast, pixels
 * drawn over the preview, and how many photos land in a temporary save folder. setUp points the
 * save location at that folder and resets PhotoCapture before each test starts its own activity.
 * Tests that configure DeviceCamera fields or camera parameters do so before calling
 * StartExample.start. tapRow is the common step: it taps a row, reopens the dialog to read the new
 * icon, then dismisses it.
 */
package com.ss.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;

import com.ss.camera.config.PhotoCapture;
import com.utanyk.butter.camera.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** The rows of the camera's "more" dialog, tapped as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MoreDialogTest {
    /**
     * Adapter positions of the rows tapped here. The dialog has eleven rows, and position 0, which
     * opens the settings pages as SettingsTest shows, is not named.
     */
    private static final int PRO = 1, BURST = 2, TIMER = 3, HDR = 4, AUDIO = 5, FACE = 6, GRID = 7, SOUND = 8,
            TOUCH = 9, STRAIGHTEN = 10;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The application's default preferences, the same store the activity reads; tests seed it
     * before start and read back what the rows wrote.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private MainActivity activity;

    @Before
    public void setUp() {
        StartExample.prepare();
        // commit, not apply, so the path is written before the activity starts; every file that
        // photos() counts lands in this per-test temporary folder.
        prefs.edit().putString("preference_save_location", folder.getRoot().getPath()).commit();
        // PhotoCapture holds static state such as photoPath, which would outlive a test, so it is
        // reset each time.
        PhotoCapture.reset();
    }

    private void idle(long millis) {
        // Runs the main-looper tasks that fall due within millis of fake time; the shutter, timer
        // and touch steps rely on it so posted work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private RecyclerView openDialog() {
        return StartExample.openMoreDialog(activity);
    }

    /** Taps a row of a newly opened dialog; the row's icon as the dialog opened next shows it. */
    private int tapRow(int position) {
        // The tapped dialog is not inspected; the icon is read from a freshly opened dialog, so it
        // reflects the state the row left behind.
        StartExample.tapMoreRow(activity, position);
        View row = openDialog().findViewHolderForAdapterPosition(position).itemView;
        // Closed again so each tapRow call leaves no dialog open for the next tap, shutter press
        // or touch.
        activity.leftPopup.dismiss();
        // getCreatedFromResId gives the drawable's resource id, which callers compare with
        // R.drawable constants such as camera2_left_burst_sel.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_fragment_left_item)).getDrawable()).getCreatedFromResId();
    }

    private int photos() {
        // Counts entries in the save folder only, so a file written elsewhere, such as the
        // review-page photo, is not counted.
        return folder.getRoot().list().length;
    }

    private void shutter() {
        // 100 ms of idle time after the click lets the capture it posts finish; the timer test
        // idles further for delayed shots.
        activity.findViewById(R.id.take_photo).performClick();
        idle(100);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The grid and level line drawn over the preview. */
    private Bitmap overlay() {
        // Child 1 of the preview container is the overlay. When it is drawn into an ARGB_8888
        // bitmap, untouched pixels read 0 (transparent), which the grid and straighten checks
        // compare against.
        View overlay = ((ViewGroup) activity.findViewById(R.id.preview)).getChildAt(1);
        Bitmap bitmap = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void opensUnderTheMoreButtonWithElevenRowsAndTheAutoSaveSwitchDecidesWherePhotosGo() {
        activity = StartExample.start();
        RecyclerView rows = openDialog();
        assertTrue(activity.leftPopup.isShowing());
        // The dialog hangs from the top of the window with its y offset equal to the more button's
        // bottom edge, so it opens right under that button.
        assertEquals(Gravity.TOP, activity.leftPopup.getWindow().getAttributes().gravity);
        assertEquals(activity.findViewById(R.id.more).getBottom(), activity.leftPopup.getWindow().getAttributes().y);
        assertEquals(11, rows.getAdapter().getItemCount());
        // Opened scrolled to the first row.
        assertEquals(0, ((LinearLayoutManager) rows.getLayoutManager()).findFirstVisibleItemPosition());

        // switch_view is the auto-save switch; with no saved value it starts checked.
        Switch autoSave = (Switch) activity.leftPopup.findViewById(R.id.switch_view);
        assertTrue(autoSave.isChecked());
        autoSave.performClick();
        // The default passed here is true, so reading false proves the click wrote false.
        assertFalse(prefs.getBoolean("preference_camera2_auto_save", true));
        activity.leftPopup.dismiss();
        openDialog();
        // The reopened dialog builds the switch from the stored value, now off.
        autoSave = (Switch) activity.leftPopup.findViewById(R.id.switch_view);
        assertFalse(autoSave.isChecked());
        activity.leftPopup.dismiss();
        // off: the review page shows the photo, which stays out of the save folder
        shutter();
        // With auto-save off, the capture opens the review page: PhotoCapture.photoPath names a
        // real file, yet the save folder stays empty.
        assertTrue(activity.mainPagesController.isPreviewPageShown());
        assertTrue(new File(PhotoCapture.photoPath).isFile());
        assertEquals(0, photos());
        // Back leaves the review page so the dialog can be opened again and auto-save switched
        // back on.
        activity.onBackPressed();
        openDialog();
        ((Switch) activity.leftPopup.findViewById(R.id.switch_view)).performClick();
        activity.leftPopup.dismiss();
        shutter();
        // Switched on again, a single press writes one file into the folder.
        assertEquals(1, photos());
    }

    @Test
    public void proRowSendsTheRecordedValuesToTheCameraAndTurnsHdrOffThenBack() {
        // Set before start, so the camera the activity opens already has proValues on.
        DeviceCamera.proValues = true;
        // The recorded pro values the row should hand to the camera; commit makes them visible
        // before start.
        prefs.edit().putString("preference_camera2_iso_record_value", "ISO400")
                .putString("preference_camera2_white_balance_record_value", "daylight")
                .putString("preference_camera2_scene_record_value", "night").commit();
        activity = StartExample.start();
        // HDR is switched on first so the pro row's effect on the photo mode can be seen: after
        // the pro row the mode is std again.
        tapRow(HDR);
        // tapMoreRow rather than tapRow, because the dialog's closing and the pro views are
        // checked before any dialog is reopened.
        StartExample.tapMoreRow(activity, PRO);
        assertFalse(activity.leftPopup.isShowing());
        assertTrue(shown(R.id.rv_camera2_pro));
        assertTrue(shown(R.id.rl_camera2_pro_mode));
        assertFalse(shown(R.id.camera2_bottom_bar));
        assertEquals("preference_photo_mode_std", prefs.getString("preference_photo_mode", ""));
        // The recorded strings reach the camera under its own keys: iso, whitebalance and
        // scene-mode.
        Camera.Parameters camera = activity.preview.cameraController.getCamera().getParameters();
        assertEquals("ISO400", camera.get("iso"));
        assertEquals("daylight", camera.get("whitebalance"));
        assertEquals("night", camera.get("scene-mode"));

        // A second tap turns pro mode off: the icon is the unselected one, the preference is
        // false, and the bottom bar replaces the pro list.
        assertEquals(R.drawable.camera2_left_pro, tapRow(PRO));
        assertFalse(prefs.getBoolean("preference_show_camera2_pro_mode", true));
        assertFalse(shown(R.id.rv_camera2_pro));
        assertTrue(shown(R.id.camera2_bottom_bar));
    }

    @Test
    public void burstTakesThatManyPhotosAfterTheTimerAndBothWrapToOff() {
        activity = StartExample.start();
        // Burst cycles through six states, as the toasts below show: the second tap reaches 3x,
        // the fifth 10x and the sixth Off.
        tapRow(BURST);
        assertEquals(R.drawable.camera2_left_burst_sel, tapRow(BURST));
        assertEquals("Burst 3x", toast());
        shutter();
        assertEquals(3, photos());

        // One tap from Off sets a 3 s timer and shows the selected icon.
        assertEquals(R.drawable.camera2_left_timer_sel, tapRow(TIMER));
        assertEquals("Timer 3s", toast());
        shutter();
        // Timeline: shutter already idled 100 ms, and 2500 ms more puts the clock at 2.6 s with
        // only the earlier burst's 3 files. Another 600 ms (3.2 s) lets the timer fire and the
        // burst add 3, giving 6.
        idle(2500);
        assertEquals(3, photos());
        idle(600);
        assertEquals(6, photos());

        // Four more taps bring the timer from 3s back to Off, so its cycle has five states.
        for (int i = 0; i < 4; i++) {
            tapRow(TIMER);
        }
        assertEquals("Timer Off", toast());
        // Three taps move burst from 3x to 10x; the next tap turns it off.
        for (int i = 0; i < 3; i++) {
            tapRow(BURST);
        }
        assertEquals("Burst 10x", toast());
        assertEquals(R.drawable.camera2_left_burst, tapRow(BURST));
        assertEquals("Burst Off", toast());
        shutter();
        // With burst off and no timer, the press adds a single file: 6 + 1 = 7.
        assertEquals(7, photos());
    }

    @Test
    public void hdrRowSwitchesThePhotoModeAndShowsTheTipOnce() {
        // Camera 0 is told to list hdr among its scene modes before start, so the HDR row has a
        // mode to switch to.
        Camera.open(0).getParameters().set("scene-mode-values", "auto,hdr");
        activity = StartExample.start();
        assertEquals(R.drawable.hdr_on, tapRow(HDR));
        assertEquals("preference_photo_mode_hdr", prefs.getString("preference_photo_mode", ""));
        // The controller's scene-mode follows the photo mode.
        assertEquals("hdr", activity.preview.cameraController.get("scene-mode"));
        // Turning HDR on the first time shows a tip dialog; its positive button dismisses it.
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.camera2_hdr_tip), shadowOf(tip).getMessage());
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);

        // Second tap: HDR off and the std photo mode.
        assertEquals(R.drawable.hdr_off, tapRow(HDR));
        assertEquals("preference_photo_mode_std", prefs.getString("preference_photo_mode", ""));
        tapRow(HDR);
        // Turning HDR on a second time opens no new dialog, because the latest dialog is still the
        // first tip.
        assertSame(tip, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void audioRowListensForALoudSoundThatTakesAPhoto() throws InterruptedException {
        // The audio row needs the microphone permission, granted on the application up front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Every sample read is 30000, close to the 16-bit maximum of 32767, so each buffer
                // looks like a loud sound.
                Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, (short) 30000);
                return sizeInShorts;
            }
        });
        activity = StartExample.start();
        assertEquals(R.drawable.ic_audiocontrol_close, tapRow(AUDIO));
        assertEquals("Audio Control On", toast());
        // The recorder is not driven by the main looper, so the loop lets real time pass and idles
        // the looper in 20 ms steps, giving up after 100 rounds (about 2 s) if no photo appears.
        for (int i = 0; i < 100 && photos() == 0; i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertEquals(1, photos());

        assertEquals(R.drawable.ic_audiocontrol, tapRow(AUDIO));
        assertEquals("Audio Control Off", toast());
        // Turning the row off drops the activity's listener.
        assertNull(activity.audioListener);
        // The source is static Robolectric state, cleared so later tests do not read loud audio.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void faceRowTurnsTheCamerasFaceDetectionOnAndOff() {
        // faces is set before start; the camera shadow then records the detection state the row
        // asks for in faceDetection.
        DeviceCamera.faces = 3;
        activity = StartExample.start();
        assertEquals(R.drawable.ic_face, tapRow(FACE));
        assertEquals("Detect Face On", toast());
        assertTrue(DeviceCamera.faceDetection);
        tapRow(FACE);
        assertEquals("Detect Face Off", toast());
        assertFalse(DeviceCamera.faceDetection);
    }

    @Test
    public void gridRowDrawsNoneTwoByTwoAndThreeByThreeOverThePreview() {
        activity = StartExample.start();
        assertEquals(R.drawable.camera2_left_grid_sel, tapRow(GRID));
        assertEquals("Grid 2x2", toast());
        Bitmap grid = overlay();
        // The sample points each hit only one layout's lines. A 2x2 grid has lines at w/2 and h/2,
        // and a 3x3 grid at w/3, 2w/3, h/3 and 2h/3. The row at h/5 crosses no horizontal line of
        // either.
        int w = grid.getWidth(), h = grid.getHeight();
        // 2x2: the centre line is drawn, and the third-width line is not.
        assertNotEquals(0, grid.getPixel(w / 2, h / 5));
        assertEquals(0, grid.getPixel(w / 3, h / 5));

        tapRow(GRID);
        grid = overlay();
        // 3x3: a vertical line at w/3 and a horizontal one at 2h/3, while w/2 is now clear.
        assertNotEquals(0, grid.getPixel(w / 3, h / 5));
        assertNotEquals(0, grid.getPixel(w / 5, 2 * h / 3));
        assertEquals(0, grid.getPixel(w / 2, h / 5));

        assertEquals(R.drawable.camera2_left_grid, tapRow(GRID));
        assertEquals("Grid Off", toast());
        // Off: the overlay matches a fresh, fully transparent bitmap of the same size.
        assertTrue(overlay().sameAs(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void soundRowTurnsTheShutterSoundOnAndOff() {
        activity = StartExample.start();
        // The first tap turns the shutter sound on.
        assertEquals(R.drawable.ic_shuttersound, tapRow(SOUND));
        assertEquals("Shutter Sound On", toast());
        shutter();
        // Read after a capture from the camera's shadow, which records the last enableShutterSound
        // value.
        assertTrue(shadowOf(activity.preview.cameraController.getCamera()).isShutterSoundEnabled());
        tapRow(SOUND);
        shutter();
        assertFalse(shadowOf(activity.preview.cameraController.getCamera()).isShutterSoundEnabled());
    }

    @Test
    public void withTouchCaptureATapOnThePreviewTakesAPhotoAndASwipeDoesNot() {
        activity = StartExample.start();
        assertEquals(R.drawable.touch_on, tapRow(TOUCH));
        assertEquals(activity.getString(R.string.touch_a_screen_to_capture), toast());
        View screen = activity.getWindow().getDecorView();
        // With toX equal to x the finger does not move, so this is a plain tap at the screen
        // centre, and it takes one photo.
        touch(screen.getWidth() / 2, screen.getHeight() / 2, screen.getWidth() / 2);
        assertEquals(1, photos());
        activity.onBackPressed(); // the review page closes
        assertTrue(activity.mainPagesController.isCameraPageSelected());
        // From the middle to five sixths of the width is a sideways swipe. It moves the pages
        // instead of capturing.
        touch(screen.getWidth() / 2, screen.getHeight() / 2, screen.getWidth() * 5 / 6);
        StartExample.idle(activity, Duration.ofSeconds(1));
        // The swipe landed on page 0 and added no photo.
        assertEquals(0, activity.mainPagesController.getCurrentPage());
        assertEquals(1, photos());

        // Back to the camera page, page 1, so the more dialog's row can be tapped again.
        activity.mainPagesController.navigateTo(1);
        StartExample.idle(activity, Duration.ofSeconds(1));
        assertEquals(R.drawable.touch_off, tapRow(TOUCH));
        // With touch capture off, the same tap takes nothing.
        touch(screen.getWidth() / 2, screen.getHeight() / 2, screen.getWidth() / 2);
        assertEquals(1, photos());
    }

    /** A finger down at (x, y) and up at (toX, y). */
    private void touch(float x, float y, float toX) {
        // All events share the down time; each move is 20 ms after the last, and the up comes at
        // 100 ms.
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            // Four moves at quarter steps. From the middle to 5/6 of the width each step covers
            // (5/6 - 1/2) / 4 = 1/12 of the width.
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * step, MotionEvent.ACTION_MOVE, x + (toX - x) * step / 4, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, y, 0));
        // Lets the views react to the finished gesture.
        idle(100);
    }

    @Test
    public void straightenRowShowsALevelLineThatStaysWithTheHorizon() {
        activity = StartExample.start();
        // An accelerometer reading of (0, 9.8) means the device is upright and level.
        StartExample.tilt(0, 9.8f);
        assertEquals(R.drawable.ic_straighten_on, tapRow(STRAIGHTEN));
        assertEquals("Straighten On", toast());
        Bitmap line = overlay();
        int cx = line.getWidth() / 2, cy = line.getHeight() / 2, dx = line.getWidth() / 5;
        // Level: the line's point a fifth of the width right of centre is green.
        assertEquals(Color.GREEN, line.getPixel(cx + dx, cy));

        // turned 30 degrees clockwise: the line turns back by 30 degrees and is no longer level
        StartExample.tilt(-4.9f, 8.49f);
        // (-4.9, 8.49) is 9.8 split by the sine and cosine of 30 degrees.
        line = overlay();
        assertEquals(0, line.getPixel(cx + dx, cy));
        // The turned line passes dx * tan 30°, about 0.58 dx, above the level point, which is now
        // empty. The centre pixel is white.
        assertNotEquals(0, line.getPixel(cx + dx, cy - (int) Math.round(dx * Math.tan(Math.toRadians(30)))));
        assertEquals(Color.WHITE, line.getPixel(cx, cy));

        tapRow(STRAIGHTEN);
        assertEquals("Straighten Off", toast());
        // Off: nothing is drawn at the centre.
        assertEquals(0, overlay().getPixel(cx, cy));
    }
}
