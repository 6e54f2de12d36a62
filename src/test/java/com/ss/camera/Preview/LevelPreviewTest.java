/*
 * Exercises LevelPreview on its own, hosted in a plain Activity whose content is a bare
 * FrameLayout, with the camera shadowed by DeviceCamera. Each test calls onResume to open the
 * camera. It then checks what reaches the Camera1Controller and the camera's parameters through
 * Robolectric shadows. The Host passed in setUp appends each callback it receives to events, so
 * the order of callbacks can be asserted. Camera capabilities are set on camera 0's parameters
 * before onResume opens it.
 */
package com.ss.camera.Preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.camera.CameraController.Camera1Controller;
import com.ss.camera.DeviceCamera;
import com.ss.camera.PrefKeys;
import com.ss.camera.Preview.gl.PreviewGlView;
import com.ss.camera.StartExample;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class LevelPreviewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Callbacks in the order the preview made them; onPictureFailed adds nothing.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;
    private SharedPreferences prefs;
    private LevelPreview preview;

    @Before
    public void setUp() {
        StartExample.prepare();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Saved photos go to the per-test temporary folder.
        prefs.edit().putString("preference_save_location", folder.getRoot().getPath()).commit();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // The preview is built over the container and puts its preview view into it when the
        // camera opens.
        preview = new LevelPreview(activity, container, new LevelPreview.Host() {
            public void onCameraOpened() {
                events.add("opened");
            }

            public void onCameraError() {
                events.add("error");
            }

            public void onPictureSaved(String path) {
                events.add("picture " + path);
            }

            public void onPictureFailed() {
            }

            public void onVideoSaved(String path) {
                events.add("video " + path);
            }
        });
    }

    private Camera camera() {
        return preview.cameraController.getCamera();
    }

    @Test
    public void opensTheCameraIntoTheContainerSizedByRatioThenPausesAndCloses() {
        // 4:3 ratio: a 300 px wide container gets a preview 300 * 4 / 3 = 400 px tall, although it
        // offers 900.
        prefs.edit().putString("preference_ratio", "preference_ratio_4x3").commit();
        preview.onResume();
        assertEquals(Arrays.asList("opened"), events);
        View view = container.getChildAt(0);
        // The view added to the container is the GL preview view.
        assertTrue(view instanceof PreviewGlView);
        container.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        assertEquals(400, view.getMeasuredHeight());
        Camera camera = camera();
        assertTrue(shadowOf(camera).isPreviewing());
        // pausePreview and resumePreview stop and restart the camera preview without releasing the
        // camera.
        preview.pausePreview();
        assertFalse(shadowOf(camera).isPreviewing());
        preview.resumePreview();
        assertTrue(shadowOf(camera).isPreviewing());
        // onPause releases the camera and clears the controller.
        preview.onPause();
        assertNull(preview.cameraController);
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void photoIsTurnedToTheDeviceAndThePreviewRunsAgain() {
        preview.onResume();
        // With the UI turned 270 degrees, the photo is tagged with a rotation of 180 for this
        // camera.
        preview.uiRotation = 270;
        preview.takePicture();
        assertEquals("180", camera().getParameters().get("rotation"));
        // After the shot the preview runs again, and no capture or timer is pending.
        assertTrue(shadowOf(camera()).isPreviewing());
        assertFalse(preview.isTakingPhotoOrOnTimer());
    }

    @Test
    public void noCameraIsAnError() {
        // With no camera info registered there is nothing to open: no controller is created, and
        // there is a single error callback.
        ShadowCamera.clearCameraInfo();
        preview.onResume();
        assertNull(preview.cameraController);
        assertEquals(Arrays.asList("error"), events);
    }

    @Test
    public void flashCyclesPerCameraAndTheTorchServesVideo() {
        // Camera 0 supports four flash modes, torch among them.
        Camera.open(0).getParameters().set("flash-mode-values", "off,on,auto,torch");
        preview.onResume();
        // Each cycle steps on, auto, off and back to on, and the camera's flash mode follows.
        assertEquals("flash_on", preview.cycleFlash());
        assertEquals("on", camera().getParameters().getFlashMode());
        assertEquals("flash_auto", preview.cycleFlash());
        assertEquals("flash_off", preview.cycleFlash());
        assertEquals("off", camera().getParameters().getFlashMode());
        preview.cycleFlash();
        // The choice is saved under a key per camera id, so camera 0 keeps flash_on.
        assertEquals("flash_on", prefs.getString(PrefKeys.getFlashPreferenceKey(0), null));
        // The other camera has its own value, off; switching back restores on.
        preview.switchCamera();
        assertEquals("flash_off", preview.getFlashValue());
        assertEquals("off", camera().getParameters().getFlashMode());
        preview.switchCamera();
        assertEquals("on", camera().getParameters().getFlashMode());
        // Video mode turns the flash off and lets toggleTorch set torch. Leaving video brings back
        // the photo flash value, on, after which toggleTorch returns false.
        preview.setVideoMode(true);
        assertEquals("off", camera().getParameters().getFlashMode());
        assertTrue(preview.toggleTorch());
        assertEquals("torch", camera().getParameters().getFlashMode());
        preview.setVideoMode(false);
        assertEquals("on", camera().getParameters().getFlashMode());
        assertFalse(preview.toggleTorch());
    }

    @Test
    public void zoomExposureAndProSettingsStayWithinWhatTheCameraSupports() {
        // Capabilities of camera 0, set before onResume opens it.
        Camera.Parameters p = Camera.open(0).getParameters();
        p.set("zoom-supported", "true");
        p.set("max-zoom", "5");
        p.set("auto-exposure-lock-supported", "true");
        p.set("iso-values", "auto,100,200");
        p.set("scene-mode-values", "auto,night");
        p.set("whitebalance-values", "auto,daylight");
        preview.onResume();
        Camera1Controller c = preview.cameraController;
        // Zoom is clamped to 0..max-zoom, so 9 gives 5 and -1 gives 0.
        c.setZoom(9);
        assertEquals(5, c.getZoom());
        c.setZoom(-1);
        assertEquals(0, c.getZoom());
        // Exposure compensation is clamped too, here to ±6.
        c.setExposureCompensation(10);
        assertEquals(6, c.getExposureCompensation());
        c.setExposureCompensation(-10);
        assertEquals(-6, c.getExposureCompensation());
        c.setExposureLock(true);
        assertTrue(c.getExposureLock());
        assertEquals(Arrays.asList("auto", "100", "200"), c.getSupportedIsoValues());
        // setIso accepts only listed values: 6400 returns false and leaves iso at 200.
        assertTrue(c.setIso("200"));
        assertFalse(c.setIso("6400"));
        assertEquals("200", c.get("iso"));
        assertTrue(c.setSceneMode("night"));
        // cloudy-daylight is not among the white balance values, so the call returns false.
        assertFalse(c.setWhiteBalance("cloudy-daylight"));
        // The focus value reads focus_mode_auto, and requestAutoFocus reaches the camera.
        assertEquals("focus_mode_auto", preview.getCurrentFocusValue());
        preview.requestAutoFocus();
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
    }

    @Test
    public void levelAngleComesFromTheAccelerometerAndCalibrates() {
        preview.onResume();
        // An accelerometer reading of (-1, 1) gives a level angle of 45 degrees.
        StartExample.tilt(-1f, 1f);
        assertTrue(preview.hasLevelAngle);
        assertEquals(45, preview.levelAngle, 0.01);
        for (int i = 0; i < 2; i++) {
            // as the settings' calibrate button does, twice in a row
            prefs.edit().putFloat("preference_calibrate_level_angle", (float) (preview.levelAngle - preview.levelAngleOffset)).apply();
            // Once the stored calibration is applied the level reads 0. The second round checks
            // that calibrating an already calibrated level still gives 0.
            preview.updateLevelAngles();
            assertEquals(0, preview.levelAngle, 0.01);
        }
        // A level reading of (0, 1), with the 45 degree calibration still applied, reads 0 - 45 =
        // -45.
        StartExample.tilt(0f, 1f);
        assertEquals(-45, preview.levelAngle, 0.01);
    }
}
