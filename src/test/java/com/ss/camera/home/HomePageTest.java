/*
 * Tests MainActivity's home page under Robolectric and supplies the static helpers the download
 * tests share. reset() clears process-wide static state before each test, and openHome() grants
 * camera and storage, registers a camera and opens page 0. Each action runs through started(),
 * which clears recorded activity starts, performs a click, an activity result or a broadcast,
 * idles, and returns the next start. assertStarts then checks that start by short class name and
 * request code. Picker requests map to editors by code, e.g. request 274 leads to
 * EditImageActivity with 16, and filter i uses 305 + i.
 */
package com.ss.camera.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.common.util.BitmapUtils;
import com.gallery.imageselector.ImageSelectorActivity;
import com.garnolia.ad.FacebookAd;
import com.garnolia.ad.MixAdManager;
import com.ss.camera.MainActivity;
import com.ss.camera.StartExample;
import com.ss.camera.state.CameraState;
import com.utanyk.butter.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The home page (page 0 of MainActivity): what it shows, its buttons, the picked photos' routes, its broadcasts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomePageTest {
    /**
     * Filter names in request order: filter i is picked with request 305 + i and flags
     * edit_filter_<name>, so mellow is 305 and season 312.
     */
    static final String[] FILTERS = {"mellow", "blonde", "vibrant", "seaside", "foodie", "chromatic", "minimumism", "season"};
    static final String A = "/photos/a.jpg";
    final Application app = RuntimeEnvironment.getApplication();
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        reset();
    }

    /** Forgets the process-wide ad manager, the cached Facebook-app lookup and the filter the last reward was for. */
    static void reset() throws Exception {
        // Static fields outlive each test in the same process, so they are cleared before every
        // test.
        ReflectionHelpers.setStaticField(MixAdManager.class, "instance", null);
        ReflectionHelpers.setStaticField(FacebookAd.class, "facebookInstalled", -1);
        MainActivity.selectedFilter = "";
    }

    /** Starts the app as a user would (a camera; camera and storage allowed) and goes to the home page. */
    static MainActivity openHome() {
        // Granted before building the activity, so startup finds both permissions held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers a camera with id 0, so the app has one to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // setup() takes the activity through create, start, resume and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Page 0 is home; the camera page is 1, as the result and broadcast tests check.
        activity.mainPagesController.navigateTo(0);
        idle(activity);
        return activity;
    }

    /** Lets a second pass and draws frames (the pager settles as it is drawn). */
    static void idle(Activity activity) {
        StartExample.idle(activity, Duration.ofSeconds(1));
    }

    /** The drawable a badge shows. */
    static int badge(Activity activity, int id) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so a badge compares
        // directly with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Does what a user or the system does, lets it run, and returns the screen the app then asked for. */
    static IntentForResult started(MainActivity activity, Runnable action) {
        // Clearing first means the returned start is the one this action caused, not an earlier
        // one.
        shadowOf(activity).clearNextStartedActivities();
        action.run();
        idle(activity);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    static IntentForResult click(MainActivity activity, int id) {
        // performClick runs the view's click listener without any touch events.
        return started(activity, () -> activity.findViewById(id).performClick());
    }

    /** The picker hands back photos for a request. */
    static IntentForResult pick(MainActivity activity, int request, String... photos) {
        // The picker's answer is RESULT_OK with the paths in the select_result string list.
        return started(activity, () -> shadowOf(activity).callOnActivityResult(request, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(photos)))));
    }

    static void assertStarts(String screen, int request, IntentForResult started) {
        // The greedy pattern drops everything through the last dot, so a name like
        // a.b.EditImageActivity compares as EditImageActivity.
        assertEquals(screen, started.intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals(request, started.requestCode);
    }

    private IntentForResult button(int position) {
        // All nine buttons are laid out as children, so a holder exists for each position.
        RecyclerView buttons = activity.findViewById(R.id.rv_home_btn);
        return started(activity, () -> buttons.findViewHolderForAdapterPosition(position).itemView.performClick());
    }

    private SharedPreferences.Editor edit() {
        return PreferenceManager.getDefaultSharedPreferences(app).edit();
    }

    private boolean pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean(key, false);
    }

    @Test
    public void theHomePageShowsItsTitlesButtonsMakeupEntriesAndBadges() throws Exception {
        activity = openHome();
        assertEquals(0, activity.mainPagesController.getCurrentPage());
        for (int id : new int[]{R.id.title_text1, R.id.title_text2, R.id.feature_text, R.id.feature_more, R.id.effect_text,
                R.id.lipstick_text, R.id.blush_text, R.id.mellow_title, R.id.vibrant_text, R.id.emoji_text, R.id.star_text}) {
            // Each of these texts uses a typeface other than the platform default.
            assertNotEquals(Typeface.DEFAULT, ((TextView) activity.findViewById(id)).getTypeface());
        }
        assertTrue(activity.findViewById(R.id.title_text1).isShown());
        RecyclerView buttons = activity.findViewById(R.id.rv_home_btn);
        String[] labels = {"Edit", "Beauty", "Collage", "Square", "Blur", "Splash", "PIP", "Albums", "More apps"};
        assertEquals(labels.length, buttons.getChildCount());
        for (int i = 0; i < labels.length; i++) {
            View button = buttons.findViewHolderForAdapterPosition(i).itemView;
            TextView label = button.findViewById(R.id.home_btn_text);
            assertEquals(labels[i], label.getText().toString());
            // The label must end inside its button, so it is not clipped at the bottom.
            assertTrue(labels[i], label.getBottom() <= button.getHeight());
        }
        // The lipstick entry's parent holds all six makeup entries.
        assertEquals(6, ((ViewGroup) activity.findViewById(R.id.lipstick).getParent()).getChildCount());
        assertEquals(R.drawable.filter_store_prime, badge(activity, R.id.download_mellow));
        assertEquals(R.drawable.home_badge_download, badge(activity, R.id.download_star));

        // scrolled to its end, no pack badge lies under the Camera button
        View camera = activity.findViewById(R.id.camera);
        ScrollView scroll = (ScrollView) ((ViewGroup) camera.getParent()).getChildAt(0);
        // Scrolling past the end is clamped to the last position.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        idle(activity);
        for (int id : new int[]{R.id.download_mellow, R.id.download_blonde, R.id.download_vibrant, R.id.download_emoji,
                R.id.download_face, R.id.download_glass, R.id.download_love, R.id.download_flicker, R.id.download_star}) {
            // No badge's on-screen rectangle may overlap the Camera button's.
            assertFalse(Rect.intersects(onScreen(camera), onScreen(activity.findViewById(id))));
        }
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Screen position plus size, e.g. a 50 by 30 view at (10, 20) gives (10, 20, 60, 50).
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void tallScreensGetTheTallLayout() {
        activity = openHome();
        // A 760dp-high screen gets the tall banner height.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.home_banner_height_tall),
                activity.findViewById(R.id.banner).getHeight());
    }

    @Test
    public void featureButtonsOpenThePickersAndEditors() {
        activity = openHome();
        // Edit opens the single picker with request 274; the pick opens the editor (16) with the
        // photo and a .jpg output path, and flags that an image is being selected.
        assertStarts("ImageSingleSelectorActivity", 274, button(0));
        IntentForResult editor = pick(activity, 274, A);
        assertStarts("EditImageActivity", 16, editor);
        assertEquals(A, editor.intent.getStringExtra("file_path"));
        assertTrue(editor.intent.getStringExtra("extra_output").endsWith(".jpg"));
        assertTrue(CameraState.isSelectingImage);

        // Beauty, Collage and Square pair pickers 280, 275 and 279 with editors 18, 19 and 17;
        // only Collage uses the multi-photo picker, and its editor gets every path in order.
        assertStarts("ImageSingleSelectorActivity", 280, button(1));
        assertStarts("BeautyActivity", 18, pick(activity, 280, A));
        assertStarts("ImageSelectorActivity", 275, button(2));
        IntentForResult puzzle = pick(activity, 275, A, "/photos/b.jpg");
        assertStarts("PuzzleActivity", 19, puzzle);
        assertEquals(Arrays.asList(A, "/photos/b.jpg"), puzzle.intent.getStringArrayListExtra("photos"));
        assertStarts("ImageSingleSelectorActivity", 279, button(3));
        IntentForResult square = pick(activity, 279, A);
        assertStarts("SquarePhotoActivity", 17, square);
        // The square editor's output path is a destination that has not been written yet.
        assertFalse(new File(square.intent.getStringExtra("output_path")).exists());

        String[] plain = {"BlurStartActivity", "SplashStartActivity", "PIPActivity"};
        for (int i = 0; i < plain.length; i++) {
            // Blur, Splash and PIP are started plainly, which the shadow records as request -1.
            assertStarts(plain[i], -1, button(4 + i));
        }
        // Albums sends an image view intent; More apps sends a store details link.
        Intent album = button(7).intent;
        assertEquals(Intent.ACTION_VIEW, album.getAction());
        assertEquals("image/*", album.getType());
        assertEquals("market://details?id=com.camera.s9.camera", button(8).intent.getDataString());
    }

    @Test
    public void withoutStorageTheButtonAsksAndARefusalLeadsToTheAppSettings() {
        activity = openHome();
        // Storage is denied after startup, so only the button's own check meets the refusal.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        button(0);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 4 is the storage request the result below answers.
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.onRequestPermissionsResult(4, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Storage read/write permission is required to save photos", shadowOf(dialog).getMessage().toString());
        // The dialog's positive button opens this app's details page in system settings.
        Intent settings = started(activity, () -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()).intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void makeupEntriesOpenTheBeautyEditorWithTheirTool() {
        activity = openHome();
        int[] entries = {R.id.lipstick, R.id.haircolor, R.id.shadow, R.id.eyelash, R.id.eyebrow, R.id.blush};
        // Each makeup entry has its own picker request, and all six lead to BeautyActivity (18)
        // with the photo as source_path.
        int[] requests = {281, 288, 289, 290, 291, 292};
        String[] tools = {"lipstick", "haircolor", "shadow", "eyelash", "eyebrow", "blush"};
        for (int i = 0; i < entries.length; i++) {
            assertStarts("ImageSingleSelectorActivity", requests[i], click(activity, entries[i]));
            // The beauty_<tool> flag is set only once a photo is picked, not when the picker
            // opens.
            assertFalse(pref("beauty_" + tools[i]));
            IntentForResult beauty = pick(activity, requests[i], A);
            assertStarts("BeautyActivity", 18, beauty);
            assertEquals(A, beauty.intent.getStringExtra("source_path"));
            assertTrue(pref("beauty_" + tools[i]));
        }
    }

    @Test
    public void pickedPhotosGoWhereTheirRequestSays() {
        activity = openHome();
        String[] photoScreens = {"BlurPhotoActivity", "BlurMainActivity", "SplashActivity", "SplashMainActivity"};
        // Requests 1 to 4 route a pick to the blur and splash screens in this order, with the
        // photos as a list.
        for (int request = 1; request <= 4; request++) {
            Intent started = pick(activity, request, A).intent;
            assertTrue(started.getComponent().getClassName().endsWith(photoScreens[request - 1]));
            assertEquals(Arrays.asList(A), started.getStringArrayListExtra("photos"));
        }
        // Sticker requests run 293 to 297, then 304 for star; each opens the editor and flags
        // edit_<sticker>.
        int[] requests = {293, 294, 295, 296, 297, 304};
        String[] stickers = {"emoji", "face", "glass", "love", "flicker", "star"};
        for (int i = 0; i < requests.length; i++) {
            assertStarts("EditImageActivity", 16, pick(activity, requests[i], A));
            assertTrue(pref("edit_" + stickers[i]));
        }
        for (int i = 0; i < FILTERS.length; i++) {
            assertStarts("EditImageActivity", 16, pick(activity, 305 + i, A));
            assertTrue(pref("edit_filter_" + FILTERS[i]));
        }
    }

    @Test
    public void editorResultsReselectGoToTheCameraOrReturnHome() {
        activity = openHome();
        int[] editors = {16, 17, 18, 19};
        // Result code 17 with the reselect action reopens the picker that led to that editor, e.g.
        // editor 18 (Beauty) returns to picker 280.
        int[] pickers = {274, 279, 280, 275};
        for (int i = 0; i < editors.length; i++) {
            int editor = editors[i];
            assertEquals(pickers[i], started(activity, () -> shadowOf(activity).callOnActivityResult(editor, 17,
                    new Intent("reselect_image_Action"))).requestCode);
        }
        // Result code 18 with the camera action moves to page 1 and marks the camera as the way
        // back.
        shadowOf(activity).callOnActivityResult(16, 18, new Intent("go_to_camera_action"));
        idle(activity);
        assertEquals(1, activity.mainPagesController.getCurrentPage());
        assertTrue(CameraState.returnToCamera);

        // A cancelled result while returnToHome is set goes back to page 0 and clears the
        // selection and both flags.
        ImageSelectorActivity.selectedImages.add(A);
        CameraState.returnToHome = true;
        shadowOf(activity).callOnActivityResult(19, Activity.RESULT_CANCELED, new Intent());
        idle(activity);
        assertEquals(0, activity.mainPagesController.getCurrentPage());
        assertTrue(ImageSelectorActivity.selectedImages.isEmpty());
        assertFalse(CameraState.returnToCamera);
        assertFalse(CameraState.returnToHome);
    }

    @Test
    public void broadcastsMoveBetweenPagesAndOpenTheEditors() {
        activity = openHome();
        send("camera_x_to_camera");
        assertEquals(1, activity.mainPagesController.getCurrentPage());
        // finishToHome is static, so it is set only for this broadcast and cleared right after.
        BitmapUtils.finishToHome = true;
        send("receiver_finish");
        BitmapUtils.finishToHome = false;
        assertEquals(0, activity.mainPagesController.getCurrentPage());

        // Each broadcast reads the other editor's saved path: edit_to_beauty sends edit_file_path
        // as source_path, and beauty_to_edit sends beauty_file_path as file_path.
        edit().putString("edit_file_path", "/photos/e.jpg")
                .putString("beauty_file_path", "/photos/b.jpg").commit();
        assertEquals("/photos/e.jpg", send("edit_to_beauty").intent.getStringExtra("source_path"));
        assertEquals("/photos/b.jpg", send("beauty_to_edit").intent.getStringExtra("file_path"));
        for (int i = 0; i < FILTERS.length; i++) {
            assertStarts("ImageSingleSelectorActivity", 305 + i, send("click_filter_" + FILTERS[i]));
        }
        // update_status rereads the flag so the star badge applies the pack, whose picker request
        // is 304.
        edit().putBoolean("download_star", true).commit();
        send("update_status");
        assertStarts("ImageSingleSelectorActivity", 304, send("apply_store_star"));
    }

    private IntentForResult send(String action) {
        // The broadcast is delivered when started() idles the main looper.
        return started(activity, () -> app.sendBroadcast(new Intent(action)));
    }

    @Test
    public void badgesFollowDownloadsUnlocksAndPrime() throws Exception {
        // Stored before opening: mellow downloaded, and blonde (unlock_filter_1) unlocked but not
        // downloaded.
        edit().putBoolean("download_mellow", true)
                .putBoolean("unlock_filter_1", true).commit();
        activity = openHome();
        // Mellow applies, blonde offers a download, vibrant is still locked behind prime, and face
        // has no download flag.
        assertEquals(R.drawable.home_badge_apply, badge(activity, R.id.download_mellow));
        assertEquals(R.drawable.home_badge_download, badge(activity, R.id.download_blonde));
        assertEquals(R.drawable.filter_store_prime, badge(activity, R.id.download_vibrant));
        assertEquals(R.drawable.home_badge_download, badge(activity, R.id.download_face));

        // a pack's folder marks it downloaded
        assertTrue(new File(app.getFilesDir(), "filter/outside_v").mkdirs());
        assertTrue(new File(app.getFilesDir(), "Scamera/Sticker/face").mkdirs());
        // update_status rescans, and finding the face folder also writes the download_face flag.
        send("update_status");
        // outside_v is the folder vibrant's pack unpacks to, so vibrant now applies although it
        // was locked.
        assertEquals(R.drawable.home_badge_apply, badge(activity, R.id.download_vibrant));
        assertEquals(R.drawable.home_badge_apply, badge(activity, R.id.download_face));
        assertTrue(pref("download_face"));

        // prime unlocks every filter pack
        edit().putBoolean("unlock_filter_1", false)
                .putBoolean("is_prime_month", true).commit();
        // With prime, update_status sets the unlock flags back, 1, 2 and 7 included, even though
        // unlock_filter_1 was just cleared.
        send("update_status");
        assertTrue(pref("unlock_filter_1") && pref("unlock_filter_2") && pref("unlock_filter_7"));
        // Blonde is unlocked again but not downloaded, so it shows the download badge.
        assertEquals(R.drawable.home_badge_download, badge(activity, R.id.download_blonde));
    }
}
