package com.ss.camera.Preview.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

import com.seu.magicfilter.filter.b.d;
import com.seu.magicfilter.filter.c.a_2;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.ss.camera.DeviceCamera;
import com.ss.camera.Preview.LevelPreview;
import com.ss.camera.state.CameraFlags;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PreviewGlViewTest {
    private Activity activity;
    private LevelPreview preview;
    private PreviewGlView view;

    @Before
    public void setUp() {
        DeviceCamera.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        preview = new LevelPreview(activity, new FrameLayout(activity), new LevelPreview.Host() {
            public void onCameraOpened() {
            }

            public void onCameraError() {
            }

            public void onPictureSaved(String path) {
            }

            public void onVideoSaved(String path) {
            }
        });
        view = (PreviewGlView) preview.getPreviewSurface();
    }

    /** Waits until the GL thread has run everything queued before. */
    private void awaitGlThread() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        view.queueEvent(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void filtersAndBeautyLevelsBecomeStagesOnTheGlThread() throws InterruptedException {
        String lut = activity.getFilesDir() + "/filter/portrait_m/portrait_m3.png";
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("preference_lut_filter_local_path", lut).commit();
        view.setFilter(MagicFilterType.PORTRAIT_M3);
        awaitGlThread();
        assertEquals(lut, ((d) view.filter).lutPath);
        view.setFilter(MagicFilterType.TOASTER2);
        awaitGlThread();
        assertFalse(view.filter == null || view.filter instanceof d);
        view.setFilter(MagicFilterType.NONE);
        view.setBeauty("3");
        awaitGlThread();
        assertNull(view.filter);
        assertEquals(0.82f, ((a_2) view.beautyFilter).level, 1e-6f);
        view.setBeauty("0");
        awaitGlThread();
        assertNull(view.beautyFilter);
    }

    @Test
    public void firstFrameOfTheSwitchedCameraBroadcastsAndTheSecondRestartsThePreview() {
        preview.onResume();
        preview.switchCamera();
        CameraFlags.previewRestartPending = true;
        view.onSurfaceChanged(null, 30, 40);
        view.onDrawFrame(null);
        assertEquals(4, CameraFlags.state);
        Application app = activity.getApplication();
        assertEquals("switch_camera_finished", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertFalse(CameraFlags.switchBroadcastPending);
        assertTrue(CameraFlags.isFrameSyncPending());
        view.onDrawFrame(null);
        assertFalse(CameraFlags.isFrameSyncPending());
        assertFalse(CameraFlags.previewRestartPending);
        // restartPreview(true, false) started the preview again
        assertEquals(1, CameraFlags.state);
    }
}
