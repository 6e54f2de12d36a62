/*
 * Starts MainActivity through StartExample and checks the three-page main screen as the user meets
 * it. The tests cover the camera page (index 1) opening with its controls, and leaving it for page
 * 0 or 2 and coming back. They also cover the delayed move to page 0 under an ad config, and the
 * ratio button's three layouts. Visibility is checked with isShown and placement with view bounds
 * after idling, so layout has run. Broadcast actions collected from the shadow application show
 * when page 0 has been reached.
 */
package com.ss.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.garnolia.ad.service.MixAdIntentService;
import com.ss.camera.UI.PageIndicator;
import com.ss.camera.state.CameraFlags;
import com.utanyk.butter.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main screen's start, its pages and its layout pass, through MainActivity as a user meets them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUp() {
        // Runs before each test, ahead of start().
        StartExample.prepare();
    }

    private void start() {
        activity = StartExample.start();
    }

    private void idle(Duration duration) {
        StartExample.idle(activity, duration);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /** Taps the ratio button, which then shows icon. */
    private void tapRatio(int icon) {
        view(R.id.ratio).performClick();
        idle(Duration.ofSeconds(1));
        assertEquals(icon, shadowOf(((ImageButton) view(R.id.ratio)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void opensOnTheCameraPageWithItsControls() {
        start();
        // Page 1 is the camera page, with pages 0 and 2 on either side.
        assertEquals(1, activity.mainPagesController.getCurrentPage());
        assertNotNull(activity.preview.cameraController);
        assertEquals(2, ((ViewGroup) view(R.id.preview)).getChildCount()); // the preview and what is drawn over it
        for (int id : new int[]{R.id.flash, R.id.ratio, R.id.more, R.id.switch_camera, R.id.take_photo, R.id.gallery,
                R.id.switch_video, R.id.home, R.id.filter, R.id.sticker, R.id.iv_beauty}) {
            assertTrue(activity.getResources().getResourceEntryName(id), view(id).isShown());
        }
        // LED and torch take the flash's place only for the front camera or in video mode, as the
        // next test shows, so both start hidden.
        assertFalse(view(R.id.led).isShown());
        assertFalse(view(R.id.torch).isShown());
        // five top-bar slots: home, flash, ratio, more, switch camera
        int width = view(R.id.flash).getWidth();
        // Five buttons of equal width w fill the screen width W with four equal gaps, so a slot is
        // w + (W - 5w) / 4; for example, W = 1080 and w = 120 give 240, placing flash at 240 and
        // switch camera at 960.
        int slot = width + (ScreenUtils.getScreenSize(activity)[0] - 5 * width) / 4;
        assertEquals(slot, view(R.id.flash).getLeft());
        assertEquals(2 * slot, view(R.id.ratio).getLeft());
        assertEquals(3 * slot, view(R.id.more).getLeft());
        assertEquals(4 * slot, view(R.id.switch_camera).getLeft());
        // gallery right of the shutter, video left of it
        View shutter = view(R.id.take_photo);
        assertTrue(view(R.id.ll_gallery).getLeft() > shutter.getRight());
        assertTrue(view(R.id.ll_switch_video).getRight() < shutter.getLeft());
        PageIndicator indicator = (PageIndicator) view(R.id.page_indicator);
        // There is one marker per page, and the camera page's marker is the active one.
        assertEquals(3, indicator.markers.size());
        assertTrue(indicator.markers.get(1).isActivated());
        assertFalse(indicator.markers.get(0).isActivated());
        assertEquals(activity.getString(R.string.take_photo), shutter.getContentDescription());
        assertEquals(activity.getString(R.string.switch_to_front_camera), view(R.id.switch_camera).getContentDescription());
    }

    @Test
    public void leavingTheCameraPageHidesItsControlsAndComingBackRestoresThem() {
        start();
        activity.mainPagesController.navigateTo(0);
        idle(Duration.ofSeconds(1));
        assertEquals(0, activity.mainPagesController.getCurrentPage());
        // Reaching page 0 sends an "update_status" broadcast, hides the camera controls and pauses
        // the preview; CameraFlags.state is expected to be 2 afterwards.
        assertTrue(broadcasts().contains("update_status"));
        for (int id : new int[]{R.id.flash, R.id.ratio, R.id.more, R.id.switch_camera, R.id.take_photo, R.id.page_indicator,
                R.id.camera2_bottom_bar}) {
            assertFalse(activity.getResources().getResourceEntryName(id), view(id).isShown());
        }
        assertTrue(activity.previewPaused);
        assertEquals(2, CameraFlags.state);

        activity.mainPagesController.navigateTo(1);
        idle(Duration.ofSeconds(1));
        assertTrue(view(R.id.flash).isShown());
        assertTrue(view(R.id.take_photo).isShown());
        assertFalse(view(R.id.led).isShown());
        assertFalse(activity.previewPaused);

        // the front camera brings its LED back instead of the flash; the gallery page pauses too
        activity.clickedSwitchCamera(view(R.id.switch_camera));
        // Page 2 pauses the preview just as page 0 does.
        activity.mainPagesController.navigateTo(2);
        idle(Duration.ofSeconds(1));
        assertTrue(activity.previewPaused);
        activity.mainPagesController.navigateTo(1);
        idle(Duration.ofSeconds(1));
        assertTrue(view(R.id.led).isShown());
        assertFalse(view(R.id.flash).isShown());

        // video mode on the back camera brings the torch back
        activity.clickedSwitchCamera(view(R.id.switch_camera));
        // The second switch returns to the back camera, and video mode then hides the ratio button
        // as well.
        activity.clickedSwitchVideo(view(R.id.switch_video));
        activity.mainPagesController.navigateTo(0);
        idle(Duration.ofSeconds(1));
        activity.mainPagesController.navigateTo(1);
        idle(Duration.ofSeconds(1));
        assertTrue(view(R.id.torch).isShown());
        assertFalse(view(R.id.flash).isShown());
        assertFalse(view(R.id.ratio).isShown());
    }

    @Test
    public void goingHomeWaitsForAReadyStartupAdUnlessTheUserIsPrime() {
        // a config without ad caching reports every place as having an ad
        MixAdIntentService.saveConfig(app, "{\"ad_cache_f\":0,\"ads\":[]}");
        start();
        activity.mainPagesController.navigateTo(0);
        // Under this config the move waits: after 1.1 s the screen is still on page 1 with no
        // broadcast, and by 1.3 s it is on page 0.
        idle(Duration.ofMillis(1100));
        assertEquals(1, activity.mainPagesController.getCurrentPage());
        assertFalse(broadcasts().contains("update_status"));
        idle(Duration.ofMillis(200));
        assertEquals(0, activity.mainPagesController.getCurrentPage());
        assertTrue(broadcasts().contains("update_status"));

        activity.mainPagesController.navigateTo(1);
        idle(Duration.ofSeconds(1));
        // With is_prime_month set, navigating to page 0 takes effect at once, without any idling.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_prime_month", true).commit();
        activity.mainPagesController.navigateTo(0);
        assertEquals(0, activity.mainPagesController.getCurrentPage());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theRatioButtonCyclesFullScreen4x3And1x1AndTheLayoutPassPlacesTheControlsForEach() {
        start();
        int[] screen = ScreenUtils.getScreenSize(activity);
        int indicator = (int) activity.getResources().getDimension(R.dimen.page_indicator_height);
        View shutter = view(R.id.take_photo);
        View stickers = view(R.id.sticker_view);
        View preview = view(R.id.preview);
        // In full screen the shutter sits directly above the page indicator: its top is the screen
        // height minus the shutter height minus the indicator height.
        assertEquals(screen[1] - shutter.getHeight() - indicator, shutter.getTop());
        assertEquals(shutter.getTop(), view(R.id.bottom_bar).getTop());
        assertEquals(view(R.id.camera2_bottom_bar).getBottom(), shutter.getTop());
        // In full screen the sticker layer spans the screen height, the preview starts at the top,
        // and the root's background colour is 0.
        assertEquals(screen[1], stickers.getHeight());
        assertEquals(0, preview.getTop());
        assertEquals(0, ((ColorDrawable) view(R.id.root).getBackground()).getColor());
        assertExposureRowBelowThePreviewAboveTheShutterRow();

        // Taps cycle full screen, then 4:3 (ratio_3x4 icon), then 1:1, then full screen again
        // (ratio_none).
        tapRatio(R.drawable.ratio_3x4);
        assertEquals("preference_ratio_4x3", PreferenceManager.getDefaultSharedPreferences(app).getString("preference_ratio", ""));
        // 4:3 is taken as height = width * 4 / 3, so 720 px wide gives 960; the root's background
        // then changes to ColorScheme.solidBackground.
        assertEquals(screen[0] * 4 / 3, stickers.getHeight());
        assertEquals(0, preview.getTop());
        assertEquals(ColorScheme.solidBackground, ((ColorDrawable) view(R.id.root).getBackground()).getColor());
        assertEquals(screen[0] * 4 / 3, preview.getHeight());
        assertExposureRowBelowThePreviewAboveTheShutterRow();

        tapRatio(R.drawable.ratio_1x1);
        assertEquals(screen[0], stickers.getHeight());
        // the square ends where the filter list begins
        assertEquals(view(R.id.hide_mode).getTop() + view(R.id.rv_filter).getTop(), preview.getBottom());
        assertEquals(screen[0], preview.getHeight());
        assertExposureRowBelowThePreviewAboveTheShutterRow();

        tapRatio(R.drawable.ratio_none);
        assertEquals(screen[1], stickers.getHeight());
        assertEquals(0, preview.getTop());
    }

    /** On the preview's bottom edge, or below it where the gap to the camera2 bar above the shutter is wide enough. */
    private void assertExposureRowBelowThePreviewAboveTheShutterRow() {
        View row = view(R.id.ll_lock_exp);
        int bar = view(R.id.camera2_bottom_bar).getTop();
        assertTrue(row.getBottom() <= bar);
        // The row never reaches into the bar, and it ends no higher than the preview's bottom;
        // when the preview runs past the bar, as in full screen, min picks the bar, so the row
        // must end exactly at the bar's top.
        assertTrue(row.getBottom() >= Math.min(view(R.id.preview).getBottom(), bar));
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        // Every broadcast the app has sent so far, in order, keeping only the action of each.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }
}
