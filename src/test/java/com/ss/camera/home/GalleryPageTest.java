/*
 * Drives the gallery page of MainActivity end to end under Robolectric. Each test builds the
 * activity, taps the gallery button and waits for the page's load to end before pressing its
 * buttons. Photos are real files written to the app's save folder with set modification times.
 * Their order, deletion, details, sharing and editing are checked through started intents,
 * dialogs, toasts and view state. Setup grants only the camera, so tests grant storage themselves,
 * and tearDown undoes the purchase flag and the time zone that some tests change.
 */
package com.ss.camera.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.base.common.util.SaveFileUtils;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.gallery.editimagesingleselector.ImageSingleSelectorActivity;
import com.garnolia.ad.MixAdManager;
import com.ss.camera.DeviceCamera;
import com.ss.camera.MainActivity;
import com.ss.camera.PrimeStore;
import com.ss.camera.StartExample;
import com.store.billing.BillingClient;
import com.utanyk.butter.camera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import image.beauty.com.imagebeauty.BeautyActivity;

/** Page 2 of the main screen, reached and used through MainActivity as a user would. */
@RunWith(RobolectricTestRunner.class)
public class GalleryPageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private GalleryFragment gallery;
    private File folder;
    /**
     * Saved so that tearDown can restore the default zone, which one test changes.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        DeviceCamera.install();
        // Clears the ad manager singleton through reflection, so each test starts with none.
        Field instance = MixAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // public folders inside external storage, as on a device (one test shares: FileProvider keeps its roots)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        folder = new File(SaveFileUtils.getSaveFolder(app));
        // The assert requires mkdirs to create the folder, so it must not already exist when a
        // test starts.
        assertTrue(folder.mkdirs());
    }

    @After
    public void tearDown() {
        BillingClient.setOwnedForTest(PrimeStore.PRIME_PRODUCT, false);
        TimeZone.setDefault(zone);
    }

    /** A small JPEG saved by the app at the given time (seconds). */
    private File photo(String name, long seconds) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Each time is a fixed base plus the given seconds, so only the order matters: more
        // seconds means a newer file.
        assertTrue(file.setLastModified(1_600_000_000_000L + seconds * 1000));
        return file;
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        gallery = activity.mainPagesController.galleryFragment;
        // Even Duration.ZERO draws frames, which lays out the pager and its pages.
        idle(Duration.ZERO);
    }

    /** Lets time pass and draws frames, so the pager settles and lists lay out. */
    private void idle(Duration duration) {
        StartExample.idle(activity, duration);
    }

    /** Taps the gallery button and waits for a first load to end. */
    private void openGallery() throws Exception {
        activity.clickedGallery(activity.findViewById(R.id.gallery));
        idle(Duration.ofSeconds(1));
        // Waits with until rather than a fixed idle, because loading may need more time. A page
        // that never made a loading dialog counts as done.
        until(() -> gallery.loadingDialog == null || !gallery.loadingDialog.isShowing());
    }

    /**
     * Polls up to 500 times with real 10 ms sleeps, about five seconds, and idles the main looper
     * on each round. The final assert fails the test if the condition never held.
     */
    private void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(Duration.ZERO);
        }
        assertTrue(done.getAsBoolean());
    }

    private void click(int id) {
        View view = gallery.rootView.findViewById(id);
        assertTrue(view.isShown());
        // performClick returns true only when a click listener ran, so this also checks that the
        // button is wired.
        assertTrue(view.performClick());
        idle(Duration.ofMillis(500));
    }

    private Intent started() {
        // Takes and consumes the next recorded activity start; returns null when no further start
        // was recorded.
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent started(Class<?> activityClass) {
        Intent intent = started();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void firstArrivalAsksForStorageThroughTheHomePage() throws Exception {
        start();
        openGallery();
        assertEquals(2, activity.mainPagesController.getCurrentPage());
        // Without the storage permission, the page asks for it with request code 4 and stays
        // uninitialised.
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(gallery.needInit);

        // once allowed, the next arrival sets the page up
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Leaving for the camera page and coming back is the next arrival that sets the page up.
        activity.mainPagesController.navigateTo(1);
        idle(Duration.ofSeconds(1));
        openGallery();
        assertFalse(gallery.needInit);
        assertEquals(View.VISIBLE, gallery.noPhotoTip.getVisibility());
    }

    @Test
    public void firstArrivalLoadsTheSavedPhotosNewestFirst() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File old = photo("IMG_1.jpg", 10);
        File newest = photo("IMG_3.jpg", 30);
        File middle = photo("IMG_2.jpg", 20);
        // A non-image file is not listed: the count stays 3.
        assertTrue(new File(folder, "notes.txt").createNewFile());
        start();
        openGallery();
        // The loading dialog was shown and is hidden once loading ends.
        assertSame(gallery.loadingDialog, ShadowDialog.getLatestDialog());
        assertFalse(gallery.loadingDialog.isShowing());
        assertEquals(3, gallery.recyclerView.getAdapter().getItemCount());
        // deleting the one on screen each time walks from the newest to the oldest; the last shows the tip
        for (File file : new File[]{newest, middle, old}) {
            assertEquals(file, gallery.currentFile());
            assertEquals(View.GONE, gallery.noPhotoTip.getVisibility());
            // After each delete the page shows the newest remaining file, so the loop walks
            // newest, middle, oldest.
            click(R.id.delete);
            assertFalse(file.exists());
        }
        assertEquals(0, gallery.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, gallery.noPhotoTip.getVisibility());

        // the tip's icon goes to the camera; a photo taken there is listed on the next arrival
        click(R.id.iv_backtomain);
        assertEquals(1, activity.mainPagesController.getCurrentPage());
        // A saved picture is reported to the activity. The next arrival lists it once loading
        // catches up.
        activity.onPictureSaved(photo("IMG_4.jpg", 40).getPath());
        openGallery();
        until(() -> gallery.recyclerView.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, gallery.noPhotoTip.getVisibility());
    }

    @Test
    public void theButtonsActOnThePhotoOnScreen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photo("IMG_1.jpg", 10);
        File shown = photo("IMG_2.jpg", 20);
        start();
        openGallery();

        // Both back buttons lead to the camera page, page 1. The test returns to page 2 after each
        // one.
        for (int id : new int[]{R.id.back_up_gallery, R.id.back_to_main}) {
            click(id);
            assertEquals(1, activity.mainPagesController.getCurrentPage());
            activity.mainPagesController.navigateTo(2);
            idle(Duration.ofSeconds(1));
        }

        click(R.id.album);
        Intent album = started(ImageSingleSelectorActivity.class);
        // the picked photo opens in the photo editor, from this page only
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(Collections.singletonList(shown.getPath()))));
        // The editor is told it was opened from the gallery. The null that follows shows nothing
        // else was started.
        assertEquals("gallery_to_edit", started(EditImageActivity.class).getStringExtra("from"));
        assertNull(started());

        click(R.id.favorite);
        // Each tap toggles the icon's drawable between the selected resource and the plain one.
        assertEquals(R.drawable.gallery_favorite_slt, shadowOf(gallery.favoriteIcon.getDrawable()).getCreatedFromResId());
        click(R.id.favorite);
        assertEquals(R.drawable.gallery_favorite, shadowOf(gallery.favoriteIcon.getDrawable()).getCreatedFromResId());

        click(R.id.share);
        assertEquals(View.VISIBLE, gallery.snackbar.getVisibility());
        String[] targets = {"com.facebook.katana", "com.instagram.android", "com.twitter.android", "com.whatsapp",
                "com.linkedin.android", null};
        int[] ids = {R.id.share_facebook, R.id.share_instagram, R.id.share_twitter, R.id.share_whatsapp,
                R.id.share_linkedin, R.id.share_more};
        for (int i = 0; i < ids.length; i++) {
            click(ids[i]);
            Intent send = started();
            if (targets[i] == null) {
                assertEquals(Intent.ACTION_CHOOSER, send.getAction());
                send = send.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(Intent.ACTION_SEND + "image/*" + targets[i], send.getAction() + send.getType() + send.getPackage());
            // This content URI depends on setUp placing the public folders inside external
            // storage.
            assertEquals("content://com.funny.camera22.fileprovider/external/DCIM/Camera22/IMG_2.jpg",
                    send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        }
        click(R.id.down_btn);
        // Closing hides the share bar as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, gallery.snackbar.getVisibility());

        click(R.id.beauty);
        assertTrue(started(BeautyActivity.class).getExtras().toString().contains(shown.getPath()));
        click(R.id.edit);
        assertTrue(started(EditImageActivity.class).getExtras().toString().contains(shown.getPath()));

        click(R.id.detail);
        String text = dialogText();
        // The details dialog shows the photo's modification day, its path and a size line. The day
        // depends on the default zone, which tearDown restores.
        assertTrue(text, text.contains("2020-09-13") && text.contains(shown.getPath()) && text.contains("Size: "));
        ShadowDialog.getLatestDialog().dismiss();

        click(R.id.rate);
        // Rate opens the market page for this app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), started().getDataString());
    }

    @Test
    public void aVideoShowsItsLengthAndIsNotEdited() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = new File(folder, "VID_1.mp4");
        assertTrue(video.createNewFile());
        // The video file is empty, so its length comes only from the shadow's metadata: 83000 ms
        // is 83 seconds, shown as 01:23.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "83000");
        // This zone's offset is not a whole number of hours. If the length were formatted as a
        // clock time in the default zone, it would be shifted away from 01:23.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        start();
        openGallery();
        assertEquals(video, gallery.currentFile());
        click(R.id.detail);
        assertTrue(dialogText(), dialogText().endsWith("Duration: 01:23"));
        click(R.id.edit);
        // Edit starts nothing for a video.
        assertNull(started());
    }

    @Test
    public void primeAsksTheStoreAndTheBannerCloses() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        openGallery();
        // Without a purchase, both the prime button and the banner show.
        assertEquals(View.VISIBLE, gallery.prime.getVisibility());
        assertEquals(View.VISIBLE, gallery.primeBannerLayout.getVisibility());
        for (int id : new int[]{R.id.prime, R.id.prime_banner_layout}) {
            // The toast history is reset on each round, so each click's toast is read on its own.
            ShadowToast.reset();
            click(id);
            assertEquals("Prime was not purchased", ShadowToast.getTextOfLatestToast());
            assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("is_prime_month", false));
        }
        // Closing the banner hides only the banner; the prime button stays.
        click(R.id.prime_banner_close);
        assertEquals(View.GONE, gallery.primeBannerLayout.getVisibility());
        assertEquals(View.VISIBLE, gallery.prime.getVisibility());

        // once the store confirms a purchase, neither shows on the next start
        BillingClient.setOwnedForTest(PrimeStore.PRIME_PRODUCT, true);
        click(R.id.prime);
        // The one toast counted is from the last loop round. The click made after the store
        // reports ownership adds none.
        assertEquals(1, ShadowToast.shownToastCount());
        // A new activity, started after the purchase, shows neither the button nor the banner.
        start();
        openGallery();
        assertFalse(gallery.needInit);
        assertEquals(View.GONE, gallery.prime.getVisibility());
        assertEquals(View.GONE, gallery.primeBannerLayout.getVisibility());
    }
}
