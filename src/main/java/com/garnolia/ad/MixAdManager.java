/*
 * Keeps every configured ad as a process-wide singleton: the constructor initializes both ad SDKs,
 * starts MixAdIntentService and builds the ad tables from the JSON config that service supplies.
 * loadConfig turns each entry into a BaseAd filed under its place name, and an entry that repeats
 * an earlier placement id gets that earlier ad as its fallback. Callers preload with preloadAds or
 * showUnlockAds, check with hasAd, then call displayAd, which picks a ready ad for the place and
 * renders it by source and type into the given container. Rewarded ads are started through
 * showRewardAd instead.
 */
package com.garnolia.ad;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.garnolia.ad.service.MixAdIntentService;
import com.garnolia.ad.view.MixNativeAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告总控
 */
public final class MixAdManager {
    /**
     * Created once by getInstance() and kept for the life of the process; later getInstance() calls return
     * it and ignore their Context.
     */
    private static MixAdManager instance;
    /**
     * Read by AdmobAd for every load, and by loadConfig, which then uses an embedded config
     * instead of the service's.
     */
    public static boolean testMode = false;
    /**
     * Read only when the singleton is built, so it must be set before the first getInstance() call;
     * later changes have no effect.
     */
    public static String appId = "";
    protected static boolean adsEnabled = true;

    public static boolean preloadEnabled = true;

    /**
     * Place name to its ads in config order; selectAd reorders these lists in place on every call.
     */
    private HashMap<String, ArrayList<BaseAd>> adsByPlace = new HashMap<>();
    private HashMap<String, BaseAd> adsById = new HashMap<>();
    /**
     * Source whose ads selectAd moves to the front; "0" turns the sort off, while a missing config
     * key gives an empty string, which still sorts.
     */
    String prioritySource = "0";// 优先广告源
    /**
     * When false, preloadAds and showUnlockAds start no loads, and hasAd always returns true.
     */
    private boolean cacheEnabled = true;  // 配置控制的广告缓存开关

    private MixAdManager(Context context) {
        AdmobAd.initialize(context, appId);
        // Audience Network is initialized only when this is not its own ads process.
        if (!AudienceNetworkAds.isInAdsProcess(context)) {
            AudienceNetworkAds.initialize(context);
        }
        // The same service supplies the config string that loadConfig reads just below.
        MixAdIntentService.start(context);
        // A no-argument Handler binds to the calling thread's Looper, so the first getInstance() must
        // run on a Looper thread. The delayed preloads in showUnlockAds run on that thread.
        handler = new Handler();
        if (adsByPlace.size() == 0) {
            // If parsing fails or the config is empty, adsByPlace stays empty, and preloadAds or
            // showUnlockAds calls loadConfig again on their next call.
            try {
                loadConfig(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the first call builds the instance, so that call's thread and Context set up the SDKs
     * and the handler.
     */
    public static MixAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new MixAdManager(context);
        }
        return instance;
    }

    /**
     * Top-level keys are ad_priority_source, ad_cache_f and ads, an array whose entries give
     * ad_place, ad_source, ad_type and ad_pid. Array items that are not objects, and entries for
     * which createAd() returns null, are skipped. A missing "ads" key makes optString return an
     * empty string, which the JSONArray constructor rejects with JSONException, leaving priority
     * and cache settings already applied.
     */
    private void loadConfig(Context context) throws JSONException {
        String jsonString = MixAdIntentService.getConfig(context);

        // for test
        if (testMode) {
            // Test mode replaces the service config with an embedded one holding a single admob
            // banner at place "banner".
            jsonString = "{\n    \"ad_g_appid\":0,\n    \"ad_priority_source\":fb,\n    \"ad_cache_f\":1,\n    \"ads\":[\n      { \n        \"ad_place\":banner,\n        \"ad_pid\":\"ca-app-pub-3940256099942544/6300978111\",\n        \"ad_source\":admob,\n        \"ad_type\":banner},\n      ]\n    }";
        }
        if (!TextUtils.isEmpty(jsonString)) {
            JSONObject object = new JSONObject(jsonString);
            prioritySource = object.optString("ad_priority_source");
            // Caching is on only for a value above 0; a missing key reads as 0 and turns it off.
            cacheEnabled = object.optInt("ad_cache_f") > 0;
            String adString = object.optString("ads");
            // optString returns the array's JSON text, which is parsed again here.
            JSONArray adsArray = new JSONArray(adString);
            for (int i = 0; i < adsArray.length(); i++) {
                JSONObject ad = adsArray.optJSONObject(i);
                if (ad != null) {
                    String place = ad.optString("ad_place");
                    String source = ad.optString("ad_source");
                    String type = ad.optString("ad_type");
                    String pub_id = ad.optString("ad_pid");
                    if (TextUtils.equals(source, "admob")) {
                        // For admob entries every underscore becomes a slash, so "a_b_c" turns
                        // into "a/b/c".
                        pub_id = pub_id.replace("_", "/");
                    }
                    BaseAd.AdConfig adConfig = new BaseAd.AdConfig();
                    adConfig.source = source;
                    adConfig.placementId = pub_id;
                    adConfig.placement = place;
                    adConfig.type = type;
                    // createAd() picks the BaseAd subclass from the config; a null result drops
                    // the entry.
                    BaseAd newAd = adConfig.createAd();
                    if (newAd != null) {
                        // A repeated placement id makes the new ad delegate to the first one, but
                        // it is still added to its own place list, so one SDK ad can serve two
                        // places.
                        BaseAd fallback = adsById.get(newAd.placementId);
                        if (fallback != null) {
                            newAd.setFallback(fallback);
                        } else {
                            adsById.put(newAd.placementId, newAd);
                        }
                        ArrayList<BaseAd> ads = adsByPlace.get(place);
                        if (ads == null) {
                            ads = new ArrayList<>();
                            adsByPlace.put(place, ads);
                        }
                        ads.add(newAd);
                    }
                }
            }
        }
    }

    /**
     * Each ad at the place gets update(), and no view is added. Nothing
     * happens when caching is off or the place is unknown.
     */
    public final void preloadAds(final Context context, String place) {
        if (adsByPlace.size() == 0) {
            try {
                loadConfig(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // With caching off, only the config retry above runs.
        if (cacheEnabled) {
            ArrayList<BaseAd> ads = adsByPlace.get(place);
            if (ads != null) {
                for (BaseAd ad : ads) {
                    ad.update(context);
                }
            }
        }
    }

    /**
     * The "unlock_screen" ads update at once, and every other ad's update is queued on the handler
     * 2 seconds after the previous one: with three other ads they run at 2000, 4000 and 6000 ms.
     * The order across places follows HashMap iteration and is not fixed.
     */
    public final void showUnlockAds(final Context context) {
        if (adsByPlace.size() == 0) {
            try {
                loadConfig(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (cacheEnabled) {
            ArrayList<BaseAd> unlockAds = adsByPlace.get("unlock_screen");
            if (unlockAds != null) {
                for (BaseAd baseAd : unlockAds) {
                    baseAd.update(context);
                }
            }
            int count = 1;
            for (ArrayList<BaseAd> ads : adsByPlace.values()) {
                if (ads != null && ads.size() > 0) {
                    // A list's place is read from its first ad, since every ad in a list was filed
                    // under that place.
                    if (!TextUtils.equals("unlock_screen", ads.get(0).placement)) {
                        for (final BaseAd ad : ads) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ad.update(context);
                                }
                            }, count * 2000);
                            count++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first AdmobAd of type "reward" found in any place, after attaching listener and
     * calling update(), which loads unless an ad is already loaded or loading. Returns null when
     * there is none. Unlike the other entry points it neither retries the config nor checks
     * cacheEnabled.
     */
    public final BaseAd showRewardAd(final Context context, RewardedVideoAdListener listener) {
        for (ArrayList<BaseAd> ads : adsByPlace.values()) {
            if (ads != null && ads.size() > 0) {
                for (BaseAd ad : ads) {
                    // Reward ads from other sources are passed over; only an AdmobAd has
                    // rewardListener.
                    if (TextUtils.equals("reward", ad.getType())) {
                        if (ad instanceof AdmobAd) {
                            ((AdmobAd) ad).rewardListener = listener;
                            ad.update(context);
                            return ad;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first ready ad for the place, or null for an unknown place or when none is
     * ready.
     */
    private BaseAd selectAd(String place) {
        // no source filter is given
        String source = null;
        if (TextUtils.isEmpty(source)) {
            ArrayList<BaseAd> ads = adsByPlace.get(place);
            if (ads != null && ads.size() > 0) {
                if (ads.size() > 1) {
                    // Shuffling spreads picks across ads; Collections.sort is stable, so after
                    // sorting, the priority-source ads come first and each group keeps its
                    // shuffled order. With [admob A, fb B, admob C] and priority "fb", B is
                    // checked first, then A and C in shuffled order.
                    Collections.shuffle(ads);
                    if (!TextUtils.equals(prioritySource, "0")) {
                        Collections.sort(ads, new Comparator<BaseAd>() {
                            @Override
                            public int compare(BaseAd ad1, BaseAd ad2) {
                                if (TextUtils.equals(ad1.source, ad2.source)) {
                                    return 0;
                                }
                                if (TextUtils.equals(ad1.source, prioritySource)) {
                                    return -1;
                                } else {
                                    return 1;
                                }
                            }
                        });
                    }
                }
                // Ads are checked in the new order, and the first whose isReady() is true is
                // returned.
                for (int index = 0; index < ads.size(); index++) {
                    BaseAd baseAd = ads.get(index);
                    if (baseAd.isReady()) {
                        return baseAd;
                    }
                }
            }
        } else {
            ArrayList<BaseAd> ads = adsByPlace.get(place);
            if (ads != null && ads.size() > 0) {
                if (ads.size() > 1) {
                    Collections.shuffle(ads);
                    if (!TextUtils.equals(prioritySource, "0")) {
                        Collections.sort(ads, new Comparator<BaseAd>() {
                            @Override
                            public int compare(BaseAd ad1, BaseAd ad2) {
                                if (TextUtils.equals(ad1.source, ad2.source)) {
                                    return 0;
                                }
                                if (TextUtils.equals(ad1.source, prioritySource)) {
                                    return -1;
                                } else {
                                    return 1;
                                }
                            }
                        });
                    }
                }
                for (int index = 0; index < ads.size(); index++) {
                    BaseAd baseAd = ads.get(index);
                    if (TextUtils.equals(baseAd.source, source)) {
                        if (baseAd.isReady()) {
                            return baseAd;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Scans the place's list in its current order without reshuffling and returns true on the
     * first ready ad; an unknown place gives false.
     */
    public final boolean hasAd(String place) {
        if (cacheEnabled) {
            ArrayList<BaseAd> ads = adsByPlace.get(place);
            if (ads != null && ads.size() > 0) {
                for (int index = 0; index < ads.size(); index++) {
                    BaseAd baseAd = ads.get(index);
                    if (baseAd.isReady()) {
                        return true;
                    }
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * The chosen ad is returned even when its source is neither "fb" nor "admob", in which case
     * nothing is drawn; null means no ad was ready.
     */
    public final BaseAd displayAd(final Context context, String place, final ViewGroup container) {
        final BaseAd ad = selectAd(place);
        if (ad != null) {
            // Each source has its own renderer, because the two SDKs use different view and ad
            // classes.
            switch (ad.source) {
                case "fb":
                    displayFacebookView(ad, context, container, null);
                    break;
                case "admob":
                    displayAdmobView(ad, context, container, null);
                    break;
            }
        }
        return ad;
    }

    /**
     * Created in the constructor on the first caller's thread; only showUnlockAds posts to it.
     */
    private Handler handler;

    /**
     * Same as the three-argument form, but listener goes to the close button of admob banner
     * templates and to the FacebookAd renderers for native types.
     */
    public final BaseAd displayAd(final Context context, String place, final ViewGroup container, final View.OnClickListener listener) {
        final BaseAd ad = selectAd(place);
        if (ad != null) {
            switch (ad.source) {
                case "fb":
                    displayFacebookView(ad, context, container, listener);
                    break;
                case "admob":
                    displayAdmobView(ad, context, container, listener);
                    break;
            }
        }
        return ad;
    }

    /**
     * An interstitial is shown only when getAd() returns the SDK InterstitialAd, and a banner is
     * moved only when it returns an AdView. The three native types are drawn into container by
     * FacebookAd.
     */
    private static void displayFacebookView(BaseAd ad, Context context, ViewGroup container, View.OnClickListener listener) {
        if (TextUtils.equals("interstitial", ad.type)) {
            Object realAd = ad.getAd();
            if (realAd instanceof InterstitialAd) {
                ((InterstitialAd) realAd).show();
            }
        } else if (TextUtils.equals("native", ad.type)) {
            FacebookAd.renderNativeAd((FacebookAd) ad, context, container, listener);
        } else if (TextUtils.equals("native_template", ad.type)) {
            FacebookAd.renderNativeTemplate((FacebookAd) ad, context, container, listener);
        } else if (TextUtils.equals("native_banner", ad.type)) {
            FacebookAd.renderNativeBanner((FacebookAd) ad, context, container, listener);
        } else if (TextUtils.equals("banner", ad.type)) {
            if (ad.getAd() instanceof AdView) {
                AdView bannerAd = (AdView) ad.getAd();
                // A view can have only one parent, so the banner is detached from its previous
                // container before it is added to container.
                if (bannerAd.getParent() != null) {
                    ((ViewGroup) bannerAd.getParent()).removeView(bannerAd);
                }
                container.addView(bannerAd);
            }
        }
    }

    /**
     * Interstitials are shown directly, the native case only calls getAd() and adds nothing to
     * container, and banners are wrapped in the mix_fb_native_ad template together with its close
     * view.
     */
    private void displayAdmobView(BaseAd ad, final Context context, final ViewGroup container, final View.OnClickListener listener) {
        switch (ad.type) {
            case "interstitial":
                ((com.google.android.gms.ads.InterstitialAd) ad.getAd()).show();
                break;
            case "native":
                ad.getAd();
                break;
            case "banner":
                final com.google.android.gms.ads.AdView bannerView = (com.google.android.gms.ads.AdView) ad.getAd();
                // A banner is placed only if it exists, has no parent yet and container is
                // non-null, so a banner already on screen stays where it is.
                if (bannerView != null && bannerView.getParent() == null && container != null) {
                    // One specific package name takes this branch; its steps match the else branch
                    // below.
                    if (context.getPackageName().equals("com.funny.camera22")){
                        // Inflating with container as parent but attachToRoot false gives the
                        // template layout params suited to container, and the template is added
                        // only at the end.
                        final MixNativeAdView templateAd = (MixNativeAdView) LayoutInflater.from(context).inflate(R.layout.mix_fb_native_ad, container, false);
                        View close = templateAd.findViewById(R.id.close);
                        ViewGroup parent = (ViewGroup) templateAd.findViewById(R.id.fb_recommend_container);
                        if (parent != null) {
                            // The recommend container is emptied, then filled with the close view
                            // first and the banner after it.
                            parent.removeAllViews();
                            if (close != null) {
                                // close is detached from its place in the template first, because
                                // a view can have only one parent.
                                if (close.getParent() != null) {
                                    ((ViewGroup) close.getParent()).removeView(close);
                                }
                                parent.addView(close);
                                // Clicks on close go to the caller's listener, if any; nothing is
                                // removed here.
                                close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (listener != null) {
                                            listener.onClick(v);
                                        }
                                    }
                                });
                            }
                            parent.setVisibility(View.VISIBLE);
                            parent.addView(bannerView);
                            // The template reaches container only when the recommend container
                            // exists in the layout; otherwise nothing is shown.
                            container.addView(templateAd);
                        }
                    }else {
                        // Every other package gets the same template wrapping as the branch above.
                        final MixNativeAdView templateAd = (MixNativeAdView) LayoutInflater.from(context).inflate(R.layout.mix_fb_native_ad, container, false);
                        View close = templateAd.findViewById(R.id.close);
                        ViewGroup parent = (ViewGroup) templateAd.findViewById(R.id.fb_recommend_container);
                        if (parent != null) {
                            // The recommend container's inflated children are cleared so only
                            // close and the banner remain.
                            parent.removeAllViews();
                            if (close != null) {
                                if (close.getParent() != null) {
                                    ((ViewGroup) close.getParent()).removeView(close);
                                }
                                parent.addView(close);
                                close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (listener != null) {
                                            listener.onClick(v);
                                        }
                                    }
                                });
                            }
                            parent.setVisibility(View.VISIBLE);
                            parent.addView(bannerView);
                            // As above, the template is added only after the banner is inside it.
                            container.addView(templateAd);
                        }

                    }
                }
                break;
            default:
                break;
        }
    }
}
