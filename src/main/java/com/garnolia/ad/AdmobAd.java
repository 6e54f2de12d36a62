/*
 * Wraps the Google Mobile Ads SDK behind BaseAd for one of four formats chosen by the inherited
 * type string: interstitial, native, banner or reward. update() starts a load when the status
 * string allows it, SDK callbacks then set status to "fail" or call markLoaded(), and getAd(),
 * isReady() and destroy() work on the object that update() built for that type. When a fallback ad
 * is set, getAd, isReady and destroy delegate to it and update does nothing, so this instance only
 * stands in for the other ad. Rewarded-video events are passed on to rewardListener, which
 * MixAdManager assigns.
 */
package com.garnolia.ad;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Acts as its own native-ad and rewarded-video listener, so the native loader and the rewarded
 * instance built in update() call back into the methods at the end of this class.
 */
public final class AdmobAd extends BaseAd implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener, RewardedVideoAdListener {
    private UnifiedNativeAd nativeAd;
    private AdLoader nativeLoader;
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    private RewardedVideoAd rewardedAd;
    /**
     * Package-visible so MixAdManager.showRewardAd can attach the caller's listener; it may be
     * null, and every forwarding callback checks for that before calling it.
     */
    RewardedVideoAdListener rewardListener;
    /**
     * Read in onAdLoaded to show an interstitial as soon as it arrives, and in destroy() to skip
     * all teardown while set; onAdLoaded resets it to false after each load.
     */
    private boolean showOnLoad = false; // 是否在加载完成直接显示

    /**
     * Called from the MixAdManager constructor with MixAdManager.appId; in test mode that id is
     * replaced by a fixed placeholder string.
     */
    public static void initialize(Context context, String gAppId) {
        if (MixAdManager.testMode) {
            MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
        } else {
            MobileAds.initialize(context, gAppId);
        }
    }

    @Override
    public final Object getAd() {
        if (fallback != null) {
            return fallback.getAd();
        }
        // The base call's return value is ignored; only its side effects are kept.
        super.getAd();
        if (TextUtils.equals(type, "interstitial")) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                return interstitialAd;
            }
        } else if (TextUtils.equals(type, "native")) {
            return nativeAd;
        } else if (TextUtils.equals(type, "banner")) {
            if (bannerAd != null && TextUtils.equals(status, "suc")) {
                return bannerAd;
            }
        } else if (TextUtils.equals(type, "reward")) {
            return rewardedAd;
        }
        return null;
    }


    /**
     * Shared by every native load; with URLs-only turned off, the SDK downloads the image assets
     * instead of handing back just their URLs.
     */
    private NativeAdOptions nativeOptions = new NativeAdOptions.Builder()
            // Methods in the NativeAdOptions.Builder class can be
            // used here to specify individual options settings.
            .setReturnUrlsForImageAssets(false)
            .build();

    @Override
    public final void update(Context context) {
        // An ad that stands in for another leaves loading to that ad.
        if (fallback != null) {
            return;
        }
        if (TextUtils.equals(type, "interstitial")) {
            if (interstitialAd == null
                    || (TextUtils.equals(status, "fail"))
                    || (TextUtils.equals(status, "none"))
                    || (TextUtils.equals(status, "suc") && isStale())) {
                // A new InterstitialAd is built for each reload, replacing the previous object.
                interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdListener(adListener);
                AdRequest.Builder builder = new AdRequest.Builder();
                AdRequest adRequest = builder.build();
                if (MixAdManager.testMode) {
                    interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
                } else {
                    interstitialAd.setAdUnitId(placementId);
                }
                interstitialAd.loadAd(adRequest);
                status = "loading";
            }
        } else if (TextUtils.equals(type, "native")) {
            // The loaded ad arrives in onUnifiedNativeAdLoaded, while load failures reach
            // adListener.
            if ((TextUtils.equals(status, "fail"))
                    || (TextUtils.equals(status, "none"))
                    || (TextUtils.equals(status, "suc") && isStale())) {
                AdLoader.Builder builder;
                if (!MixAdManager.testMode) {
                    builder = new AdLoader.Builder(context, placementId);
                } else {
                    // Test mode swaps in a fixed ad unit id instead of placementId.
                    builder = new AdLoader.Builder(context, "ca-app-pub-3940256099942544/2247696110");
                }
                nativeLoader = builder.forUnifiedNativeAd(this)
                        .withNativeAdOptions(nativeOptions)
                        .withAdListener(adListener)
                        .build();
                nativeLoader.loadAd(new AdRequest.Builder().build());
                status = "loading";
            }
        } else if (TextUtils.equals(type, "banner")) {
            if (bannerAd == null
                    || (TextUtils.equals(status, "fail"))
                    || (TextUtils.equals(status, "none"))
                    || (TextUtils.equals(status, "suc") && isStale())) {

                // The previous banner view is destroyed before the field is overwritten, so the
                // old AdView is released.
                if (bannerAd != null) {
                    bannerAd.destroy();
                }
                bannerAd = new AdView(context);
                // MEDIUM_RECTANGLE is the standard 300x250 size.
                bannerAd.setAdSize(AdSize.MEDIUM_RECTANGLE);

                if (MixAdManager.testMode) {
                    bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                } else {
                    bannerAd.setAdUnitId(placementId);
                }
                bannerAd.setAdListener(adListener);

                AdRequest.Builder builder = new AdRequest.Builder();
                AdRequest adRequest = builder.build();
                bannerAd.loadAd(adRequest);
                status = "loading";
            }
        } else if (TextUtils.equals(type, "reward")) {
            // The rewarded instance is fetched from MobileAds once and reused, with this object as
            // its listener.
            if (rewardedAd == null) {
                rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
                rewardedAd.setRewardedVideoAdListener(this);
            }
            String adUnitId = placementId;
            if (MixAdManager.testMode) {
                adUnitId = "YOUR_REWARDED_AD_UNIT_ID";
            }
            if (!TextUtils.equals(status, "suc") && !TextUtils.equals(status, "loading")) {
                AdRequest.Builder builder = new AdRequest.Builder();
                Bundle extra = new Bundle();
                // Sent to the AdMob adapter as a network-extras bundle on this request only.
                extra.putBoolean("_noRefresh", true);
                AdRequest adRequest = builder.addNetworkExtrasBundle(AdMobAdapter.class, extra).build();

                rewardedAd.loadAd(adUnitId, adRequest);
                status = "loading";
            }
        }
    }

    @Override
    public final boolean isReady() {
        if (fallback != null) {
            return fallback.isReady();
        } else {
            if (interstitialAd != null && interstitialAd.isLoaded() && TextUtils.equals(status, "suc")) {
                return true;
            } else if (bannerAd != null && TextUtils.equals(status, "suc")) {
                return true;
            } else if (nativeAd != null && TextUtils.equals(status, "suc")) {
                return true;
            } else if (rewardedAd != null && TextUtils.equals(status, "suc") && rewardedAd.isLoaded()) {
                return true;
            } else {
                return super.isReady();
            }
        }
    }

    @Override
    public final void destroy() {
        if (showOnLoad) {
            return;
        }
        if (fallback != null) {
            fallback.destroy();
        } else {
            super.destroy();
            if (TextUtils.equals(type, "banner")) {
                if (bannerAd != null) {
                    bannerAd.destroy();
                    bannerAd = null;
                }
            } else if (TextUtils.equals(type, "native")) {
                if (nativeAd != null) {
                    nativeAd.destroy();
                    nativeAd = null;
                }
            } else if (TextUtils.equals(type, "interstitial")) {
                if (interstitialAd != null) {
                    interstitialAd = null;
                }
            } else if (TextUtils.equals(type, "reward")) {
                rewardListener = null;
            }
        }
    }


    /**
     * Shared by interstitial, banner and native loads; only the failure, load and close callbacks
     * change state.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            status = "fail";
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // The ad is marked loaded first; an interstitial is then shown at once if showOnLoad
            // asked for it, and the flag is cleared either way.
            markLoaded();
            if (showOnLoad && interstitialAd != null) {
                interstitialAd.show();
            }
            showOnLoad = false;
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            if (interstitialAd != null) {
                // Once an interstitial is closed, the same object starts loading the next one, and
                // status returns to "loading".
                interstitialAd.loadAd(new AdRequest.Builder().build());
                status = "loading";
            }
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
        }
    };
    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        // Any native ad already held is destroyed before the new one replaces it.
        markLoaded();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = unifiedNativeAd;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Load events are recorded here first, then passed on to the caller's listener.
        markLoaded();
        if (rewardListener != null) {
            rewardListener.onRewardedVideoAdLoaded();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        if (rewardListener != null) {
            rewardListener.onRewardedVideoAdOpened();
        }
    }

    @Override
    public void onRewardedVideoStarted() {
        if (rewardListener != null) {
            rewardListener.onRewardedVideoStarted();
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (rewardListener != null) {
            rewardListener.onRewardedVideoAdClosed();
        }
        // Closing, rewarding or leaving the app resets status to "none", so the next update()
        // requests a fresh video.
        status = "none";
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        if (rewardListener != null) {
            rewardListener.onRewarded(rewardItem);
        }
        status = "none";
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        if (rewardListener != null) {
            rewardListener.onRewardedVideoAdLeftApplication();
        }
        status = "none";
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Status is set before forwarding, so a listener that checks isReady() already sees the
        // failure.
        status = "fail";
        if (rewardListener != null) {
            rewardListener.onRewardedVideoAdFailedToLoad(errorCode);
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        if (rewardListener != null) {
            rewardListener.onRewardedVideoCompleted();
        }
    }
}
