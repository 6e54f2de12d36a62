/*
 * Starts MainActivity through StartExample with DeviceCamera as the camera shadow and checks photo
 * capture, the preview page, camera switching, flash, video recording, key handling and rotation.
 * Each test points the save location at a fresh temporary folder, so counting files there counts
 * saved photos and videos, and resets PhotoCapture's static state. Preferences are committed
 * before or during a test to choose what the volume keys do. Helpers idle the main looper for one
 * second after each input so posted and delayed work has run before the asserts.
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
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.ss.camera.UI.PreviewPageView;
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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

/** The camera controls, run through MainActivity as a user would: clicks, keys, turning the device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class CameraControlsTest {
    /**
     * A new folder per test, used as the save location, so its file count is the count of saved
     * photos and videos.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Edits below use commit, which writes synchronously, so a changed option is in place before
     * the next input.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private MainActivity activity;

    @Before
    public void setUp() {
        // The Camera.open(0) parameters set after prepare give the back camera zoom support with a
        // maximum of 3, the cap reached in volumeKeyOptionsAndTheirLimits.
        StartExample.prepare();
        Camera.Parameters p = Camera.open(0).getParameters();
        p.set("zoom-supported", "true");
        p.set("max-zoom", "3");
        prefs.edit().putString("preference_save_location", folder.getRoot().getPath()).commit();
        // PhotoCapture holds static state such as photoPath, reset so an earlier test's photo does
        // not carry over.
        PhotoCapture.reset();
    }

    private void start() {
        activity = StartExample.start();
    }

    private void idle() {
        // One second of clock rather than just due tasks, so short delayed tasks after an input
        // also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private boolean key(int keyCode) {
        // Only the down event's result is returned; the up event is still sent so handlers waiting
        // for the release run.
        boolean handled = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
        return handled;
    }

    private int icon(int id) {
        // The shadow records the resource id the drawable was created from, so icons compare as
        // drawable ids.
        return shadowOf(((ImageButton) view(id)).getDrawable()).getCreatedFromResId();
    }

    private int progress(int id) {
        return ((SeekBar) view(id)).getProgress();
    }

    private Camera camera() {
        // Reads the camera in use now; after a switch this is a different Camera object.
        return activity.preview.cameraController.getCamera();
    }

    @Test
    public void shutterCameraKeyAndVolumeKeyTakePhotosTheReviewPageShowsAndBackClears() {
        start();
        PreviewPageView page = (PreviewPageView) view(R.id.preview_page);
        click(R.id.take_photo);
        assertEquals(1, folder.getRoot().list().length);
        // The single saved file is the one PhotoCapture.photoPath names, and the media scanner was
        // asked to scan exactly that path.
        assertEquals(folder.getRoot().listFiles()[0].getPath(), PhotoCapture.photoPath);
        assertEquals(Collections.singleton(PhotoCapture.photoPath), ShadowMediaScannerConnection.getSavedPaths());
        assertTrue(activity.mainPagesController.isPreviewPageShown());
        assertEquals(8, ((BitmapDrawable) page.imageView.getDrawable()).getBitmap().getWidth());
        assertFalse(page.loadingDialog.isShowing());

        // Back on the preview page clears photoPath and closes the page.
        activity.onBackPressed();
        assertNull(PhotoCapture.photoPath);
        assertFalse(activity.mainPagesController.isPreviewPageShown());

        // Both keys are handled and each takes one more photo, three files in all.
        assertTrue(key(KeyEvent.KEYCODE_CAMERA));
        assertTrue(key(KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(3, folder.getRoot().list().length);
    }

    @Test
    public void aPhotoNothingCanReadShowsTheEmptyReviewPage() {
        // An empty JPEG cannot be decoded, so the preview page shows without an image, its "no
        // photo" child is visible and the loading dialog is closed.
        DeviceCamera.jpeg = new byte[0];
        start();
        click(R.id.take_photo);
        PreviewPageView page = (PreviewPageView) view(R.id.preview_page);
        assertTrue(page.isShown());
        assertNull(page.imageView.getDrawable());
        assertTrue(page.getChildAt(1).isShown()); // "no photo"
        assertFalse(page.loadingDialog.isShowing());
    }

    @Test
    public void aPhotoThatCannotBeWrittenSaysSo() throws Exception {
        // newFile creates a regular file, and "photos" under it can never be created as a
        // directory, so saving fails.
        prefs.edit().putString("preference_save_location", new File(folder.newFile(), "photos").getPath()).commit();
        start();
        click(R.id.take_photo);
        // The failure shows the not-saved toast, and the preview page is not opened.
        assertEquals(activity.getString(R.string.main_photo_not_saved), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.mainPagesController.isPreviewPageShown());
    }

    @Test
    public void switchCameraGoesBackAndFrontNamingTheNextCamera() {
        start();
        Camera back = camera();
        click(R.id.switch_camera);
        // One switch opens camera 1; the old back camera is released and the new one is
        // previewing.
        assertEquals(1, activity.preview.getCameraId());
        assertTrue(shadowOf(back).isReleased());
        assertTrue(shadowOf(camera()).isPreviewing());
        // The content description names the camera the next click switches to.
        assertEquals(activity.getString(R.string.switch_to_back_camera), view(R.id.switch_camera).getContentDescription());
        click(R.id.switch_camera);
        assertEquals(0, activity.preview.getCameraId());
        assertEquals(activity.getString(R.string.switch_to_front_camera), view(R.id.switch_camera).getContentDescription());
    }

    @Test
    public void withOneCameraTheSwitchDoesNothing() {
        // Clearing the shadow's camera list and adding only camera 0 leaves a single back camera.
        ShadowCamera.clearCameraInfo();
        DeviceCamera.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        start();
        Camera back = camera();
        click(R.id.switch_camera);
        // The switch click changes nothing: the same camera stays open and previewing.
        assertEquals(0, activity.preview.getCameraId());
        assertTrue(shadowOf(back).isPreviewing());
    }

    @Test
    public void flashCyclesOffOnAutoPerCamera() {
        start();
        // Starting from off, three clicks give on, auto and off, each stored under camera 0's
        // flash key.
        int[] icons = {R.drawable.flash_on, R.drawable.flash_auto, R.drawable.flash_off};
        String[] values = {"flash_on", "flash_auto", "flash_off"};
        for (int i = 0; i < 3; i++) {
            click(R.id.flash);
            assertEquals(icons[i], icon(R.id.flash));
            assertEquals(values[i], prefs.getString(PrefKeys.getFlashPreferenceKey(0), null));
        }
        // A fourth click sets on again; the front camera keeps its own value, off, and switching
        // back restores on for camera 0.
        click(R.id.flash);
        click(R.id.switch_camera);
        assertEquals("flash_off", activity.preview.getFlashValue());
        click(R.id.switch_camera);
        assertEquals(R.drawable.flash_on, icon(R.id.flash));
    }

    @Test
    public void videoModeRecordsPausesResumesAndStopsWithTheShutterFollowing() {
        start();
        click(R.id.switch_video);
        // Video mode shows the torch in place of flash and ratio; the shutter's tag holds the id
        // of its drawable.
        assertTrue(view(R.id.torch).isShown());
        assertFalse(view(R.id.flash).isShown());
        assertFalse(view(R.id.ratio).isShown());
        assertEquals(R.drawable.take_video_selector, view(R.id.take_photo).getTag());
        assertEquals(activity.getString(R.string.start_video), view(R.id.take_photo).getContentDescription());

        click(R.id.take_photo);
        // Recording hides the camera switch and gives the shutter its recording drawable and stop
        // description.
        assertTrue(activity.preview.isVideoRecording());
        assertEquals(R.drawable.take_video_recording, view(R.id.take_photo).getTag());
        assertEquals(activity.getString(R.string.stop_video), view(R.id.take_photo).getContentDescription());
        assertFalse(view(R.id.switch_camera).isShown());
        // The pause button toggles: its description says resume while paused and pause again after
        // resuming.
        click(R.id.pause_video);
        assertTrue(activity.preview.isVideoRecordingPaused());
        assertEquals(activity.getString(R.string.resume_video), view(R.id.pause_video).getContentDescription());
        click(R.id.pause_video);
        assertEquals(activity.getString(R.string.pause_video), view(R.id.pause_video).getContentDescription());

        click(R.id.take_photo);
        // Stopping leaves one .mp4 file, hides pause and shows the switch again.
        assertFalse(activity.preview.isVideoRecording());
        assertTrue(folder.getRoot().listFiles()[0].getName().endsWith(".mp4"));
        assertEquals(R.drawable.take_video_selector, view(R.id.take_photo).getTag());
        assertFalse(view(R.id.pause_video).isShown());
        assertTrue(view(R.id.switch_camera).isShown());

        // Leaving video mode restores flash and hides the torch.
        click(R.id.switch_video);
        assertEquals(R.drawable.take_photo_selector, view(R.id.take_photo).getTag());
        assertTrue(view(R.id.flash).isShown());
        assertFalse(view(R.id.torch).isShown());
    }

    @Test
    public void keysZoomSetExposureFocusAndOpenSettings() {
        // The front camera gets a maximum zoom of 4 and starts at zoom 1, which matters after the
        // switch below.
        Camera.Parameters front = Camera.open(1).getParameters();
        front.set("zoom-supported", "true");
        front.set("max-zoom", "4");
        front.set("zoom", "1");
        start();
        // The back camera starts at zoom 0: in, in gives 2, out gives 1, and volume up as zoom
        // gives 2, which the seek bar matches.
        assertTrue(key(KeyEvent.KEYCODE_ZOOM_IN));
        key(KeyEvent.KEYCODE_ZOOM_IN);
        assertEquals(2, activity.preview.cameraController.getZoom());
        key(KeyEvent.KEYCODE_ZOOM_OUT);
        assertEquals(1, activity.preview.cameraController.getZoom());
        prefs.edit().putString("preference_volume_keys", "volume_zoom").commit();
        key(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(2, activity.preview.cameraController.getZoom());
        assertEquals(2, progress(R.id.zoom_seekbar));
        // the bar follows the zoom the next camera opens with
        click(R.id.switch_camera);
        assertEquals(1, progress(R.id.zoom_seekbar));
        assertEquals(1, activity.preview.cameraController.getZoom());
        click(R.id.switch_camera);

        prefs.edit().putString("preference_volume_keys", "volume_exposure").commit();
        // Exposure: up, up, down moves compensation from 0 to 1.
        key(KeyEvent.KEYCODE_VOLUME_UP);
        key(KeyEvent.KEYCODE_VOLUME_UP);
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(1, activity.preview.cameraController.getExposureCompensation());

        // The focus key is handled and starts an autofocus.
        assertTrue(key(KeyEvent.KEYCODE_FOCUS));
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());

        // The menu key opens the settings fragment under tag PREFERENCE_FRAGMENT and shows the
        // title bar.
        assertTrue(key(KeyEvent.KEYCODE_MENU));
        assertNotNull(activity.getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT"));
        assertTrue(view(R.id.title_bar).isShown());
    }

    @Test
    public void turningTheDeviceCounterRotatesTheIconsAndThePreview() {
        start();
        // The first tilt gives orientation 90 and a UI rotation of 270; each listed control turns
        // by -90 degrees, with the resource entry name labelling a failing assert.
        StartExample.tilt(-9.8f, 0f);
        idle();
        assertEquals(90, activity.mainPagesController.orientation);
        assertEquals(270, activity.preview.uiRotation);
        for (int id : new int[]{R.id.take_photo, R.id.flash, R.id.switch_camera, R.id.gallery, R.id.more}) {
            assertEquals(activity.getResources().getResourceEntryName(id), -90f, view(id).getRotation(), 0.01f);
        }
        // The second tilt brings the rotation back to 0.
        StartExample.tilt(0f, 9.8f);
        idle();
        assertEquals(0, activity.preview.uiRotation);
        assertEquals(0f, view(R.id.take_photo).getRotation(), 0.01f);
    }

    /** The volume keys' options, the media keys, a held camera key, and the seek bars' ends. */
    @Test
    public void volumeKeyOptionsAndTheirLimits() {
        start();
        prefs.edit().putString("preference_volume_keys", "volume_zoom").commit();
        // At zoom 0 volume down stays at 0; five volume ups stop at the back camera's maximum of
        // 3.
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(0, progress(R.id.zoom_seekbar));
        for (int i = 0; i < 5; i++) {
            key(KeyEvent.KEYCODE_VOLUME_UP);
        }
        assertEquals(3, activity.preview.cameraController.getZoom());
        // media keys need a wired headset for any option but take photo
        assertFalse(key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertEquals(3, progress(R.id.zoom_seekbar));

        // With ISO set to 400, volume up as exposure leaves compensation at 0.
        prefs.edit().putString("preference_volume_keys", "volume_exposure").putString("preference_iso", "400").commit();
        key(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(0, activity.preview.cameraController.getExposureCompensation());

        prefs.edit().putString("preference_volume_keys", "volume_auto_stabilise").commit();
        // While supportsAutoStabilise is false the key writes no preference; once true the same
        // key stores true.
        key(KeyEvent.KEYCODE_VOLUME_UP);
        assertFalse(prefs.contains("preference_auto_stabilise"));
        activity.supportsAutoStabilise = true;
        key(KeyEvent.KEYCODE_VOLUME_UP);
        assertTrue(prefs.getBoolean("preference_auto_stabilise", false));

        prefs.edit().putString("preference_volume_keys", "volume_really_nothing").commit();
        // volume_really_nothing consumes the key, an unknown option does not, and neither takes a
        // photo.
        assertTrue(key(KeyEvent.KEYCODE_VOLUME_UP));
        prefs.edit().putString("preference_volume_keys", "volume_unknown").commit();
        assertFalse(key(KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0, folder.getRoot().list().length);

        // focus: one key focuses, both held together take a photo
        prefs.edit().putString("preference_volume_keys", "volume_focus").commit();
        // One volume key as focus requests autofocus without taking a photo.
        key(KeyEvent.KEYCODE_VOLUME_UP);
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
        assertEquals(0, folder.getRoot().list().length);
        // Both keys pressed down together, with no key up between, take one photo.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(1, folder.getRoot().list().length);

        // a held camera key takes no second photo
        activity.dispatchKeyEvent(new KeyEvent(0, 10, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA, 1));
        assertEquals(1, folder.getRoot().list().length);
    }
}
