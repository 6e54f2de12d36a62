/*
 * Exercises MixAdManager, the process-wide ad manager, under Robolectric with the Facebook app
 * package installed and a connected Wi-Fi network. Each test first clears the singleton and the
 * cached Facebook-app lookup through reflection, then either uses the shipped config through
 * getInstance or saves a JSON config with MixAdIntentService.saveConfig and only then calls
 * getInstance. Loads finish on the main looper, so tests idle it before checking hasAd or
 * displaying, and idleFor moves the clock for delayed loads. Display tests inspect the views the
 * manager puts into a FrameLayout and the close callbacks it calls.
 */
package com.garnolia.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garnolia.ad.service.MixAdIntentService;
import com.garnolia.ad.view.MixNativeAdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MixAdManagerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The connectivity shadow lets setUp and the last test set or clear the active network.
     */
    private final ConnectivityManager connectivity =
            (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    @Before
    public void setUp() throws Exception {
        // Reset comes first so the instance built later in a test reads that test's config and
        // package state rather than a previous test's.
        reset();
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // A bare PackageInfo is enough for the package manager to report the Facebook app as
        // installed; the last test removes it again.
        shadowOf(app.getPackageManager()).installPackage(facebook);
        // Connected Wi-Fi is the baseline; the last test replaces it with null to take the network
        // away.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** Forgets the process-wide manager and the cached Facebook-app lookup. */
    private static void reset() throws Exception {
        // With the instance null, the next getInstance builds a new manager from the config saved
        // at that point.
        setStatic(MixAdManager.class, "instance", null);
        setStatic(FacebookAd.class, "facebookInstalled", -1);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared on that exact class and throws
        // NoSuchFieldException if the name changes; the null target in set works because both
        // fields are static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A config; each ad is "place source type pid". */
    private static JSONObject config(String priority, int cache, String... ads) throws JSONException {
        // Example: "startup admob interstitial a1" becomes
        // {"ad_place":"startup","ad_source":"admob","ad_type":"interstitial","ad_pid":"a1"};
        // fields are split on single spaces, so none may contain one.
        JSONArray array = new JSONArray();
        for (String ad : ads) {
            String[] fields = ad.split(" ");
            array.put(new JSONObject().put("ad_place", fields[0]).put("ad_source", fields[1])
                    .put("ad_type", fields[2]).put("ad_pid", fields[3]));
        }
        // The priority is written to ad_priority_source and the cache flag to ad_cache_f; callers
        // may add keys to the returned object, as ad_click_limit_f is added below.
        return new JSONObject().put("ad_priority_source", priority).put("ad_cache_f", cache).put("ads", array);
    }

    private MixAdManager manager(JSONObject config) {
        // Saving has to come before getInstance, and the tests call this only right after a reset,
        // so the manager is built from this config.
        MixAdIntentService.saveConfig(app, config.toString());
        return MixAdManager.getInstance(app);
    }

    private static void idle() {
        // idle runs only tasks already due; idleFor below also advances the clock so tasks posted
        // with a delay run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void getInstanceBuildsTheManagerFromTheShippedConfigAndSharedIdsShareOneLoader() {
        MixAdManager manager = MixAdManager.getInstance(app);
        // A second call returns the same instance.
        assertSame(manager, MixAdManager.getInstance(app));
        manager.preloadAds(app, "download_sticker");
        idle();
        // unlock_screen's native ad has download_sticker's placement id: it answers from that loader.
        assertTrue(manager.hasAd("unlock_screen"));
        assertFalse(manager.hasAd("startup"));
    }

    @Test
    public void preloadAdsPreloadsThePlaceAndHasAdTurnsTrueOnceAnAdIsReady() {
        MixAdManager manager = MixAdManager.getInstance(app);
        manager.preloadAds(app, "startup");
        // An unknown place is accepted without error and never reports an ad.
        manager.preloadAds(app, "nowhere");
        // Nothing is ready before idling, because the load completes on the main looper.
        assertFalse(manager.hasAd("startup"));
        idle();
        assertTrue(manager.hasAd("startup"));
        // Only the preloaded place is loaded; download_sticker stays empty.
        assertFalse(manager.hasAd("download_sticker"));
        assertFalse(manager.hasAd("nowhere"));
    }

    @Test
    public void withCachingOffNothingLoadsAndHasAdAlwaysAnswersTrue() throws Exception {
        // ad_cache_f 0 turns caching off for both entries.
        MixAdManager manager = manager(config("fb", 0, "startup admob interstitial a1", "unlock_screen admob banner a2"));
        manager.preloadAds(app, "startup");
        manager.showUnlockAds(app);
        // Ten seconds covers delayed unlock loads, yet nothing becomes displayable.
        idleFor(10);
        // hasAd answers true while displayAd gives null for both places.
        assertTrue(manager.hasAd("startup"));
        assertNull(manager.displayAd(app, "startup", new FrameLayout(app)));
        assertNull(manager.displayAd(app, "unlock_screen", new FrameLayout(app)));
    }

    @Test
    public void showUnlockAdsLoadsUnlockScreenAtOnceAndTheOthersTwoSecondsApart() throws Exception {
        // Priority "0" names neither source, and each place has one admob entry, so the order
        // between sources plays no part.
        MixAdManager manager = manager(config("0", 1, "unlock_screen admob interstitial u1",
                "p1 admob banner b1", "p2 admob banner b2"));
        manager.showUnlockAds(app);
        idle();
        assertTrue(manager.hasAd("unlock_screen"));
        // After a plain idle only unlock_screen is loaded; p1 and p2 wait.
        assertFalse(manager.hasAd("p1") || manager.hasAd("p2"));
        idleFor(2);
        // After two seconds exactly one of p1 and p2 is ready; the test does not fix which comes
        // first.
        assertTrue(manager.hasAd("p1") ^ manager.hasAd("p2"));
        idleFor(2);
        // After two more seconds both are ready.
        assertTrue(manager.hasAd("p1") && manager.hasAd("p2"));
    }

    @Test
    public void displayAdRendersTheFacebookNativeAdAndItsCloseButtonRemovesIt() {
        MixAdManager manager = MixAdManager.getInstance(app);
        manager.preloadAds(app, "download_sticker");
        idle();
        FrameLayout container = new FrameLayout(app);
        List<View> closed = new ArrayList<>();
        // This overload takes a callback that receives the removed view; closed collects those
        // views.
        BaseAd ad = manager.displayAd(app, "download_sticker", container, closed::add);

        assertEquals("fb", ad.source);
        MixNativeAdView view = (MixNativeAdView) container.getChildAt(0);
        assertEquals(View.VISIBLE, view.adContainer.getVisibility());
        assertFalse(view.nativeAd.getAdvertiserName().isEmpty());
        assertEquals(view.nativeAd.getAdvertiserName(), view.titleView.getText().toString());
        assertEquals(view.nativeAd.getAdBodyText(), view.summaryView.getText().toString());
        assertEquals(view.nativeAd.getAdCallToAction(), view.actionButton.getText().toString());
        // Without a click limit the media view is clickable too; the next test sets one.
        assertTrue(view.mediaView.hasOnClickListeners());

        view.findViewById(R.id.close).performClick();
        // Closing hides the view, removes it from the container and calls back once.
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(0, container.getChildCount());
        assertEquals(1, closed.size());
    }

    @Test
    public void clickAreaLimitLeavesOnlyTheCallToActionClickableAndPidZeroDropsTheEntry() throws Exception {
        // ad_click_limit_f is set to 1 on top of the config, and place z has pid "0".
        MixAdManager manager = manager(config("fb", 1, "n fb native n1", "z fb native 0").put("ad_click_limit_f", 1));
        manager.preloadAds(app, "n");
        manager.preloadAds(app, "z");
        idle();
        // The pid "0" entry is dropped, so z never has an ad.
        assertFalse(manager.hasAd("z"));
        FrameLayout container = new FrameLayout(app);
        manager.displayAd(app, "n", container);
        MixNativeAdView view = (MixNativeAdView) container.getChildAt(0);
        assertFalse(view.mediaView.hasOnClickListeners());
        assertFalse(view.iconView.hasOnClickListeners());
        assertTrue(view.actionButton.hasOnClickListeners());
    }

    @Test
    public void displayAdShowsTheInterstitialOfThePrioritySourceWhichThenLoadsAgain() throws Exception {
        // Each round resets so its config applies; with an interstitial of each source ready, the
        // priority source decides which one is shown.
        for (String priority : new String[]{"fb", "admob"}) {
            reset();
            MixAdManager manager = manager(config(priority, 1, "startup fb interstitial f1", "startup admob interstitial g1"));
            manager.preloadAds(app, "startup");
            idle();
            BaseAd ad = manager.displayAd(app, "startup", new FrameLayout(app));
            assertEquals(priority, ad.source);
            // The shown interstitial is not ready right after display and becomes ready again
            // after idling.
            assertFalse(ad.isReady());
            idle();
            assertTrue(ad.isReady());
        }
    }

    @Test
    public void templateAndNativeBannerGoIntoTheRecommendContainer() throws Exception {
        MixAdManager manager = manager(config("fb", 1, "t fb native_template n1", "nb fb native_banner n2"));
        manager.preloadAds(app, "t");
        manager.preloadAds(app, "nb");
        idle();
        List<View> closed = new ArrayList<>();
        for (String place : new String[]{"t", "nb"}) {
            FrameLayout container = new FrameLayout(app);
            manager.displayAd(app, place, container, closed::add);
            MixNativeAdView view = (MixNativeAdView) container.getChildAt(0);
            ViewGroup recommend = view.findViewById(R.id.fb_recommend_container);
            View close = view.findViewById(R.id.close);
            // Both native_template and native_banner render into fb_recommend_container and hide
            // adContainer.
            assertEquals(View.VISIBLE, recommend.getVisibility());
            assertEquals(View.GONE, view.adContainer.getVisibility());
            // The template takes the close button along; the native banner leaves it in place.
            assertEquals(place.equals("t") ? 2 : 1, recommend.getChildCount());
            assertSame(place.equals("t") ? recommend : view, close.getParent());
            close.performClick();
            assertEquals(0, container.getChildCount());
        }
        // Each close reports once, two in total.
        assertEquals(2, closed.size());
    }

    @Test
    public void bannersAreAddedToTheContainerAndMovedOutOfAnOldOne() throws Exception {
        MixAdManager manager = manager(config("0", 1, "fbb fb banner b1", "gb admob banner b2"));
        manager.preloadAds(app, "fbb");
        manager.preloadAds(app, "gb");
        FrameLayout first = new FrameLayout(app);
        FrameLayout second = new FrameLayout(app);
        // Before idling nothing is ready: displayAd returns null and adds no child.
        assertNull(manager.displayAd(app, "fbb", first));
        assertEquals(0, first.getChildCount());
        idle();
        manager.displayAd(app, "fbb", first);
        View banner = first.getChildAt(0);
        assertTrue(banner instanceof com.facebook.ads.AdView);
        // Displaying the same place into a second container moves the same AdView there, leaving
        // the first empty.
        manager.displayAd(app, "fbb", second);
        assertEquals(0, first.getChildCount());
        assertSame(banner, second.getChildAt(0));
        // the admob banner goes into the template's recommend container, under its close button
        List<View> closed = new ArrayList<>();
        // first is empty again here, so the admob banner's template becomes its child 0.
        assertEquals("admob", manager.displayAd(app, "gb", first, closed::add).source);
        ViewGroup recommend = first.getChildAt(0).findViewById(R.id.fb_recommend_container);
        assertEquals(View.VISIBLE, recommend.getVisibility());
        // Child 1 of the recommend container is the admob AdView.
        assertTrue(recommend.getChildAt(1) instanceof com.google.android.gms.ads.AdView);
        recommend.findViewById(R.id.close).performClick();
        assertEquals(1, closed.size());
    }

    @Test
    public void aShownNativeAdIsNotShownAgainAndAUsedUpBatchLoadsAnew() {
        MixAdManager manager = MixAdManager.getInstance(app);
        manager.preloadAds(app, "download_sticker");
        idle();
        List<Object> shown = new ArrayList<>();
        // Four rounds; idling only after the second round loads the next batch, which serves
        // rounds three and four.
        for (int i = 0; i < 4; i++) {
            FrameLayout container = new FrameLayout(app);
            BaseAd ad = manager.displayAd(app, "download_sticker", container);
            assertEquals("fb", ad.source);
            Object nativeAd = ((MixNativeAdView) container.getChildAt(0)).nativeAd;
            // Each round must show a native ad object not shown in an earlier round.
            assertFalse(shown.contains(nativeAd));
            shown.add(nativeAd);
            // as a download dialog's dismissal does; the second ad uses up the batch of two
            ad.destroy();
            manager.preloadAds(app, "download_sticker");
            if (i == 1) {
                idle();
            }
        }
    }

    @Test
    public void showRewardAdLoadsTheAdmobRewardAdAndItsEventsReachTheListener() throws Exception {
        List<String> events = new ArrayList<>();
        // A dynamic proxy records the name of every listener method called, in order, and returns
        // null for the listener's void methods.
        RewardedVideoAdListener listener = (RewardedVideoAdListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{RewardedVideoAdListener.class},
                (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                });
        BaseAd ad = MixAdManager.getInstance(app).showRewardAd(app, listener);
        // "_" in an admob id of the config stands for "/".
        assertEquals("ca-app-pub-0000000000000000/1000000003", ad.placementId);
        idle();
        // After loading, only the loaded event has arrived.
        assertEquals(Arrays.asList("onRewardedVideoAdLoaded"), events);
        assertTrue(ad.isReady());

        ((RewardedVideoAd) ad.getAd()).show();
        idle();
        // Showing the loaded ad delivers the full sequence from opened to closed, and afterwards
        // the ad is no longer ready.
        assertEquals(Arrays.asList("onRewardedVideoAdLoaded", "onRewardedVideoAdOpened", "onRewardedVideoStarted",
                "onRewardedVideoCompleted", "onRewarded", "onRewardedVideoAdClosed"), events);
        assertFalse(ad.isReady());

        reset();
        // A config without any reward entry makes showRewardAd return null.
        assertNull(manager(config("fb", 1, "startup admob interstitial a1")).showRewardAd(app, listener));
    }

    @Test
    public void facebookAdsLoadOnlyWithTheFacebookAppAndANetwork() throws Exception {
        // With no active network, the Facebook native ad for unlock_screen never loads.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MixAdManager manager = MixAdManager.getInstance(app);
        manager.preloadAds(app, "unlock_screen");
        idle();
        assertFalse(manager.hasAd("unlock_screen"));

        // Calling setUp again resets the singleton and the cached lookup and restores the network,
        // so the removed package below is looked up anew.
        setUp();
        shadowOf(app.getPackageManager()).removePackage("com.facebook.katana");
        manager = MixAdManager.getInstance(app);
        manager.preloadAds(app, "unlock_screen");
        idle();
        assertFalse(manager.hasAd("unlock_screen"));
    }
}
