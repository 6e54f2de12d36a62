/*
 * Drives the home page's pack badges end to end against a real HTTP server on a loopback port,
 * which serves zip archives built in memory from the packs map. setUp points the app's
 * download_base_url preference at that server, so clicking a pack badge fetches its archive from
 * there. The await helpers then let the app's worker thread and main-looper callbacks run, and
 * each test checks the unpacked files, preferences, dialog and badge. heldPack and the release
 * latch let one response stall part way, so a test can act while a download is still running.
 */
package com.ss.camera.home;

import static com.ss.camera.home.HomePageTest.assertStarts;
import static com.ss.camera.home.HomePageTest.click;
import static com.ss.camera.home.HomePageTest.idle;
import static com.ss.camera.home.HomePageTest.pick;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.camera.MainActivity;
import com.ss.camera.UI.NumberProgressBar;
import com.sun.net.httpserver.HttpServer;
import com.utanyk.butter.camera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The home page's filter and sticker packs: unlock, download from a local server, apply. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeDownloadsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Archive bytes keyed by the file name the server looks up; a name with no entry gets a 404
     * with no body.
     */
    private final Map<String, byte[]> packs = new HashMap<>();
    /**
     * The contents of the single entry in every archive zip() builds, so an unpacked file can be
     * compared byte for byte.
     */
    private final byte[] sticker = {1, 2, 3, 4};
    /**
     * Opened by a test or by stopServer; until then the held pack's response pauses after its
     * first 50 bytes, for at most 10 seconds.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * The archive name whose response is split in two; null leaves every response whole.
     */
    private String heldPack;
    private HttpServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        HomePageTest.reset();
        // Port 0 lets the system pick a free port, which is read back below for the base URL; a
        // backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/packs/", exchange -> {
            // The request path minus the /packs/ prefix is the archive name, e.g. /packs/face.zip
            // looks up face.zip.
            String name = exchange.getRequestURI().getPath().substring("/packs/".length());
            byte[] body = packs.get(name);
            // Length -1 sends the 404 with no body; a 200 declares the full length up front, so a
            // held response is still one fixed-length body sent in two writes.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                // a held pack sends its first bytes, then the rest once released
                int first = name.equals(heldPack) ? 50 : body.length;
                exchange.getResponseBody().write(body, 0, first);
                exchange.getResponseBody().flush();
                try {
                    // Only a held response waits here; for the others the timeout is 0, so await
                    // returns at once and the write below sends zero bytes.
                    release.await(first < body.length ? 10 : 0, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                exchange.getResponseBody().write(body, first, body.length - first);
            }
            exchange.close();
        });
        server.start();
        // Written synchronously before any activity opens; the base ends in /packs so the app's
        // requests land under the /packs/ context above.
        prefs().edit().putString("download_base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/packs").commit();
        // Mellow's filter pack unpacks to filter/portrait_m, emoji and face to Scamera/Sticker;
        // glass is added only by the failure test, and love's archive is never in the map.
        packs.put("portrait_m.zip", zip("milk.png"));
        packs.put("emojis.zip", zip("smile.png"));
        packs.put("face.zip", zip("grin.png"));
    }

    @After
    public void stopServer() {
        // Lets a still-held response finish before the server stops, so its handler thread is not
        // left waiting.
        release.countDown();
        server.stop(0);
    }

    /**
     * Builds a one-entry zip holding the sticker bytes; leaving the try block closes the stream,
     * which writes the central directory before the bytes are taken.
     */
    private byte[] zip(String name) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(sticker);
        }
        return bytes.toByteArray();
    }

    /**
     * Waits for the boolean preference the app sets once a pack is ready, e.g. download_mellow.
     */
    private void await(String downloadKey) throws Exception {
        await(() -> prefs().getBoolean(downloadKey, false));
    }

    /** Where sticker packs download their zip to. */
    private static File downloads() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "PhotoEditor");
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Lets the download's worker thread and its callbacks on the main looper run until done. */
    private void await(Callable<Boolean> done) throws Exception {
        // At most 250 rounds of a 20 ms sleep, about 5 seconds, each followed by running the main
        // looper's queued tasks so callbacks posted from the worker thread arrive; a timeout does
        // not throw, and the caller's assertions fail instead.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more full idle after the condition holds lets the dialog and badge updates that
        // follow it settle.
        idle(activity);
    }

    private int badge(int id) {
        return HomePageTest.badge(activity, id);
    }

    @Test
    public void aFilterPackIsUnlockedThenDownloadedThenApplied() throws Exception {
        activity = HomePageTest.openHome();
        // Mellow starts locked, so the click shows the unlock dialog rather than downloading.
        click(activity, R.id.download_mellow);
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(unlock.isShowing());
        assertNotNull(unlock.findViewById(R.id.watch_video));
        unlock.dismiss();

        // Setting the unlock flag directly, as the reward would, lets the next click go straight
        // to the download dialog.
        prefs().edit().putBoolean("unlock_filter_2", true).commit();
        click(activity, R.id.download_mellow);
        Dialog download = ShadowDialog.getLatestDialog();
        NumberProgressBar bar = download.findViewById(R.id.number_bar);
        await("download_mellow");
        assertArrayEquals(sticker, Files.readAllBytes(new File(app.getFilesDir(), "filter/portrait_m/milk.png").toPath()));
        // The archive is unpacked under the filter folder and then deleted.
        assertFalse(new File(app.getFilesDir(), "filter/portrait_m.zip").exists());
        assertEquals(100, bar.getProgress());
        assertEquals("Download completed", ((TextView) download.findViewById(R.id.content)).getText().toString());
        assertEquals(R.drawable.home_badge_apply, badge(R.id.download_mellow));

        // Once downloaded, the badge applies the pack: it opens the single picker with request
        // 305, and the picked photo goes to the editor with the mellow filter flagged.
        assertStarts("ImageSingleSelectorActivity", 305, click(activity, R.id.download_mellow));
        assertStarts("EditImageActivity", 16, pick(activity, 305, HomePageTest.A));
        assertTrue(prefs().getBoolean("edit_filter_mellow", false));
    }

    @Test
    public void aStickerPackIsDownloadedThenAppliedAndNeedsANetwork() throws Exception {
        activity = HomePageTest.openHome();
        click(activity, R.id.download_emoji);
        Dialog download = ShadowDialog.getLatestDialog();
        await("download_emoji");
        assertArrayEquals(sticker, Files.readAllBytes(new File(app.getFilesDir(), "Scamera/Sticker/emojis/smile.png").toPath()));
        // The sticker zip goes to the public Downloads folder and is removed after unpacking.
        assertArrayEquals(new String[0], downloads().list());
        assertEquals(R.drawable.home_badge_apply, badge(R.id.download_emoji));
        assertStarts("ImageSingleSelectorActivity", 293, click(activity, R.id.download_emoji));
        assertStarts("EditImageActivity", 16, pick(activity, 293, HomePageTest.A));
        assertTrue(prefs().getBoolean("edit_emoji", false));

        // With no active network the click stops at a toast; the latest dialog is still the emoji
        // one, so no download dialog opened.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(activity, R.id.download_face);
        assertEquals("No network", ShadowToast.getTextOfLatestToast());
        assertEquals(download, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFailedDownloadSaysSoAndLeavesNoPartialPack() throws Exception {
        // Text that is not a zip makes unpacking fail, while love has no archive, so the server
        // answers 404.
        packs.put("glass.zip", "not an archive".getBytes());
        activity = HomePageTest.openHome();
        for (int id : new int[]{R.id.download_glass, R.id.download_love}) {  // a broken archive; no file on the server
            // Cleared so the wait below sees only this click's toast.
            ShadowToast.reset();
            click(activity, id);
            Dialog download = ShadowDialog.getLatestDialog();
            await(() -> ShadowToast.shownToastCount() > 0);
            assertEquals("Download failed, please try again", ShadowToast.getTextOfLatestToast());
            assertFalse(download.isShowing());
            assertEquals(R.drawable.home_badge_download, badge(id));
        }
        // Neither failure leaves an unpacked folder, a zip in Downloads, or a download flag.
        assertFalse(new File(app.getFilesDir(), "Scamera/Sticker/glass").exists());
        assertFalse(new File(app.getFilesDir(), "Scamera/Sticker/heart").exists());
        assertArrayEquals(new String[0], downloads().list());
        assertFalse(prefs().getBoolean("download_glass", false) || prefs().getBoolean("download_love", false));
    }

    @Test
    public void closingTheDialogWhileItDownloadsStopsItAndLeavesNoPackNorZip() throws Exception {
        // Face's response stops after 50 bytes, keeping the download in progress.
        heldPack = "face.zip";
        activity = HomePageTest.openHome();
        click(activity, R.id.download_face);
        // A file in Downloads shows the zip has started to be written.
        await(() -> downloads().list().length > 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.close_ad).performClick();
        shadowOf(Looper.getMainLooper()).idle();  // the dialog's dismiss listener
        // Only after the close does the server send the rest; the sleep gives the worker thread
        // time to end before the checks.
        release.countDown();
        Thread.sleep(200);
        idle(activity);
        assertArrayEquals(new String[0], downloads().list());
        assertFalse(new File(app.getFilesDir(), "Scamera/Sticker/face").exists());
        assertFalse(prefs().getBoolean("download_face", false));
        assertEquals(R.drawable.home_badge_download, badge(R.id.download_face));
    }

    @Test
    public void theDownloadDialogShowsTheAppsPreloadedAdUnlessPrime() throws Exception {
        // Installing this package is what makes the download dialog carry an ad here; reset()
        // cleared the cached lookup of it, so the install is seen.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        heldPack = "face.zip";  // closed while it downloads
        activity = HomePageTest.openHome();
        click(activity, R.id.download_emoji);
        Dialog download = ShadowDialog.getLatestDialog();
        // With an ad, close_ad is shown in place of the plain close button, and the ad view is
        // ad_layout's only child.
        assertEquals(View.VISIBLE, download.findViewById(R.id.close_ad).getVisibility());
        assertEquals(View.GONE, download.findViewById(R.id.close).getVisibility());
        assertEquals(1, ((LinearLayout) download.findViewById(R.id.ad_layout)).getChildCount());
        int dark = app.getColor(R.color.home_text);  // on the dialog's white
        for (int id : new int[]{R.id.fb_ad_title, R.id.fb_ad_summary_textview, R.id.fb_ad_action_text}) {
            TextView text = download.findViewById(id);
            assertTrue(text.isShown() && text.length() > 0);
            assertEquals(dark, text.getCurrentTextColor());
        }
        // with an ad the dialog stays once done, until its close button
        await("download_emoji");
        assertTrue(download.isShowing());
        download.findViewById(R.id.close_ad).performClick();
        assertFalse(download.isShowing());
        // closing it loads the place again, so each following pack's dialog has its ad
        for (int id : new int[]{R.id.download_face, R.id.download_glass, R.id.download_love}) {
            // Idling between clicks gives the reloaded ad time to arrive before the next dialog
            // opens.
            idle(activity);
            click(activity, id);
            download = ShadowDialog.getLatestDialog();
            assertEquals(1, ((LinearLayout) download.findViewById(R.id.ad_layout)).getChildCount());
            download.findViewById(R.id.close_ad).performClick();
        }
        idle(activity);

        // Face is still the held pack, so opening the latch first lets this last face download
        // finish.
        release.countDown();
        // Prime hides close_ad, and the dialog closes by itself once the download completes.
        prefs().edit().putBoolean("is_prime_month", true).commit();
        click(activity, R.id.download_face);
        download = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, download.findViewById(R.id.close_ad).getVisibility());
        assertEquals(View.VISIBLE, download.findViewById(R.id.close).getVisibility());
        await("download_face");
        assertFalse(download.isShowing());
    }

    @Test
    public void theUnlockDialogPlaysTheRewardOffersPrimeAndCloses() throws Exception {
        activity = HomePageTest.openHome();
        click(activity, R.id.download_mellow);
        Dialog unlock = ShadowDialog.getLatestDialog();
        unlock.findViewById(R.id.watch_video).performClick();
        // Runs only one queued task, so the loading state is seen before the reward finishes.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(View.GONE, unlock.findViewById(R.id.watch_video).getVisibility());
        idle(activity);
        // unlock_filter_2 is the flag mellow's unlock sets, as the first test also relies on.
        assertTrue(prefs().getBoolean("unlock_filter_2", false));
        assertEquals(R.drawable.home_badge_download, badge(R.id.download_mellow));
        assertFalse(unlock.isShowing());

        click(activity, R.id.download_blonde);
        unlock = ShadowDialog.getLatestDialog();
        unlock.findViewById(R.id.prime).performClick();
        idle(activity);
        // The purchase is not completed, so prime stays off and blonde keeps its prime badge.
        assertEquals("Prime was not purchased", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("is_prime_month", false));
        assertFalse(unlock.isShowing());
        assertEquals(R.drawable.filter_store_prime, badge(R.id.download_blonde));

        // Vibrant is locked as well, so its click opens an unlock dialog, which the close button
        // dismisses.
        click(activity, R.id.download_vibrant);
        unlock = ShadowDialog.getLatestDialog();
        assertTrue(unlock.isShowing());
        unlock.findViewById(R.id.close).performClick();
        assertFalse(unlock.isShowing());
    }
}
