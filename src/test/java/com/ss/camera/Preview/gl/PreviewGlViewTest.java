/*
 * Calls PreviewGlView's frame callbacks by hand, with null GL objects, right after LevelPreview
 * switches camera, and checks the static CameraFlags and the application's broadcasts. The first
 * frame sends switch_camera_finished and leaves a frame sync pending. The second frame clears that
 * sync along with the restart flag, which is set by hand.
 */
package com.ss.camera.Preview.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.ss.camera.DeviceCamera;
import com.ss.camera.Preview.LevelPreview;
import com.ss.camera.state.CameraFlags;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewGlViewTest {
    private Activity activity;
    private LevelPreview preview;
    private PreviewGlView view;

    @Before
    public void setUp() {
        // Installed in setUp, as this class has no shadow configuration.
        DeviceCamera.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        preview = new LevelPreview(activity, new FrameLayout(activity), new LevelPreview.Host() {
            public void onCameraOpened() {
            }

            public void onCameraError() {
            }

            public void onPictureSaved(String path) {
            }

            public void onPictureFailed() {
            }

            public void onVideoSaved(String path) {
            }
        });
        // The preview surface LevelPreview creates is the GL view under test.
        view = (PreviewGlView) preview.getPreviewSurface();
    }

    @Test
    public void firstFrameOfTheSwitchedCameraBroadcastsAndTheSecondRestartsThePreview() {
        preview.onResume();
        preview.switchCamera();
        // Set by hand so the restart done by the second frame can be seen.
        CameraFlags.previewRestartPending = true;
        // A surface size is given before the first frame is drawn.
        view.onSurfaceChanged(null, 30, 40);
        view.onDrawFrame(null);
        assertEquals(4, CameraFlags.state);
        Application app = activity.getApplication();
        // The broadcast at index 0 is the switch-finished one, and its pending flag is cleared.
        assertEquals("switch_camera_finished", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertFalse(CameraFlags.switchBroadcastPending);
        assertTrue(CameraFlags.isFrameSyncPending());
        // The second frame completes the sync and performs the pending restart.
        view.onDrawFrame(null);
        assertFalse(CameraFlags.isFrameSyncPending());
        assertFalse(CameraFlags.previewRestartPending);
        // restartPreview(true, false) started the preview again
        assertEquals(1, CameraFlags.state);
    }
}
