/*
 * Loads and renders Facebook Audience Network ads for one slot, with the slot type choosing among
 * interstitial, native, native template, native banner and 250-high banner formats. update()
 * starts a load when the slot is empty, failed, stale or used up. The SDK callbacks on this object
 * then move status to "suc" or "fail", and isReady() and getAd() expose the loaded SDK object. The
 * static render methods pull that object through getAd(), build a MixNativeAdView around it and
 * wire its close button. destroy() releases the shown ad, or steps past it, so that a later
 * update() fetches another.
 */
package com.garnolia.ad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.garnolia.ad.service.MixAdIntentService;
import com.garnolia.ad.view.MixNativeAdView;

import java.util.ArrayList;
import java.util.List;

public final class FacebookAd extends BaseAd implements
        InterstitialAdListener, NativeAdListener,
        NativeAdsManager.Listener {
    private NativeAdsManager nativeManager; // fb native ads manager
    private AdView bannerView;
    private NativeBannerAd nativeBannerAd;
    private com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * Count of native ads from nativeManager already used up by destroy(). An ad is available
     * while the manager's unique count is greater than this value.
     */
    private int nativeIndex = 0;
    /**
     * Cached once per process for all slots: -1 means not yet checked, 1 means the Facebook app
     * package was found, and 0 means it was not found or the lookup threw.
     */
    private static int facebookInstalled = -1;
    /**
     * While true, destroy() does nothing, and onAdLoaded() shows the interstitial as soon as it
     * loads and then clears the flag.
     */
    private boolean showWhenLoaded = false;
    // refresh fb ads
    @Override
    public final void update(Context context) {
        // getPackageInfo throws when the package is absent, so the catch also records 0.
        if (facebookInstalled == -1) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo info = pm.getPackageInfo("com.facebook.katana", 0);
                if (info != null) {
                    facebookInstalled = 1;
                } else {
                    facebookInstalled = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                facebookInstalled = 0;
            }
        }

        boolean isConnected = false;
        if (context != null) {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                isConnected = activeNetwork != null && activeNetwork.isAvailable();
            }
        }

        // No load happens without the Facebook app, without an available network, or when a
        // fallback slot serves this one.
        if (facebookInstalled == 0 || !isConnected || fallback != null) {
            return;
        }

        super.update(context);
        if (TextUtils.equals(type, "interstitial")) {
            // An interstitial that is loading or already loaded is kept. Only a missing object, a
            // failed load or a fresh slot creates a new one, and no staleness check applies here.
            if (interstitialAd == null || TextUtils.equals(status, "fail") ||
                    TextUtils.equals(status, "none")) {
                // Test mode always uses the fixed test placement string instead of placementId.
                if (MixAdManager.testMode) {
                    interstitialAd = new com.facebook.ads.InterstitialAd(context,
                            "YOUR_PLACEMENT_ID");
                } else {
                    interstitialAd = new com.facebook.ads.InterstitialAd(context, placementId);
                }
                interstitialAd.setAdListener(this);
                interstitialAd.loadAd();
                status = "loading";
            }

        } else if (TextUtils.equals(type, "native")) {

            // Reloads when status is fail or none, when a loaded batch is older than thirty
            // minutes, when no manager exists, or when every ad in the batch is used up. For
            // example, a batch of 2 with nativeIndex 2 reloads.
            if (TextUtils.equals(status, "fail") ||
                    TextUtils.equals(status, "none") ||
                    TextUtils.equals(status, "suc") && isStale() ||
                    nativeManager == null || nativeManager.getUniqueNativeAdCount() <= nativeIndex) {
                // The index restarts at 0 because every ad in the new manager is unused.
                nativeIndex = 0;
                if (MixAdManager.testMode) {
                    // Requests up to two ads with automatic refresh turned off, so the batch
                    // changes only through the explicit reloads here.
                    nativeManager = new NativeAdsManager(context, "YOUR_PLACEMENT_ID", 2);
                    nativeManager.setListener(this);
                    nativeManager.disableAutoRefresh();
                    status = "loading";
                    nativeManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);

                } else if (!TextUtils.equals(status, "loading")) {
                    if (!TextUtils.isEmpty(placementId)) {
                        nativeManager = new NativeAdsManager(context, placementId, 2);
                        nativeManager.setListener(this);
                        status = "loading";
                        nativeManager.disableAutoRefresh();
                        nativeManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
                    }
                }
            }
        } else if (TextUtils.equals(type, "native_template")) {

            // Uses the same reload rules as the native case. The template differs only in how
            // renderNativeTemplate draws it.
            if (TextUtils.equals(status, "fail") ||
                    TextUtils.equals(status, "none") ||
                    TextUtils.equals(status, "suc") && isStale() ||
                    nativeManager == null || nativeManager.getUniqueNativeAdCount() <= nativeIndex) {
                nativeIndex = 0;
                if (MixAdManager.testMode) {
                    nativeManager = new NativeAdsManager(context, "YOUR_PLACEMENT_ID", 2);
                    nativeManager.setListener(this);
                    nativeManager.disableAutoRefresh();
                    status = "loading";
                    nativeManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
                } else if (!TextUtils.equals(status, "loading")) {

                    if (!TextUtils.isEmpty(placementId)) {
                        nativeManager = new NativeAdsManager(context, placementId, 2);
                        nativeManager.setListener(this);
                        status = "loading";
                        nativeManager.disableAutoRefresh();
                        nativeManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
                    }
                }
            }
        } else if (TextUtils.equals(type, "native_banner")) {
            // A native banner reloads when none exists, its load failed, the slot is fresh, or a
            // loaded ad is older than thirty minutes.
            if (nativeBannerAd == null ||
                    TextUtils.equals(status, "fail") ||
                    TextUtils.equals(status, "none") ||
                    TextUtils.equals(status, "suc") && isStale()) {
                String bannerId = this.placementId;
                if (MixAdManager.testMode) {
                    bannerId = "YOUR_PLACEMENT_ID";
                } else if (TextUtils.isEmpty(bannerId)) {
                    return;
                }

                // The previous native banner is destroyed before it is replaced, so its SDK
                // resources are released.
                if (nativeBannerAd != null) {
                    nativeBannerAd.destroy();
                }
                nativeBannerAd = new NativeBannerAd(context, bannerId);
                nativeBannerAd.setAdListener(this);
                nativeBannerAd.loadAd();
                status = "loading";
            }
        } else if (TextUtils.equals(type, "banner")) {

            // Uses the same reload rules as the native banner, applied to the AdView.
            boolean reloadAd = bannerView == null ||
                    TextUtils.equals(status, "fail") ||
                    TextUtils.equals(status, "none") ||
                    TextUtils.equals(status, "suc") && isStale();
            if (reloadAd) {
                String bannerId = MixAdManager.testMode ? "YOUR_PLACEMENT_ID" : this.placementId;
                // Outside test mode, an empty placement id leaves the slot unchanged.
                if (!MixAdManager.testMode && TextUtils.isEmpty(bannerId)) {
                    return;
                }

                if (bannerView != null) {
                    bannerView.destroy();
                }
                // Uses the SDK's fixed 250-high rectangle size. This AdView is the object getAd()
                // hands out once status is "suc".
                bannerView = new AdView(
                        context,
                        bannerId,
                        com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
                bannerView.setAdListener(this);
                bannerView.loadAd();
                status = "loading";
            }
        }
    }

    @Override
    public final boolean isReady() {
        // A fallback slot answers for this one, so this object's own ads are ignored.
        if (fallback != null) {
            return fallback.isReady();
        }
        super.isReady();
        if (TextUtils.equals(type, "interstitial")) {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                return true;
            }
        } else if (TextUtils.equals(type, "native")
                || TextUtils.equals(type, "native_template")) {
            // Ready while at least one unique ad in the batch sits beyond nativeIndex.
            if (nativeManager != null && nativeManager.getUniqueNativeAdCount() > nativeIndex) {
                return true;
            }
        } else if (TextUtils.equals(type, "banner")) {
            // Banner formats rely only on status, which markLoaded() sets to "suc".
            if (TextUtils.equals(status, "suc")) {
                return true;
            }
        } else if (TextUtils.equals(type, "native_banner")) {
            if (TextUtils.equals(status, "suc")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Object getAd() {
        if (fallback != null) {
            return fallback.getAd();
        }
        super.getAd();
        if (TextUtils.equals(type, "interstitial")) {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                return interstitialAd;
            }
        } else if (TextUtils.equals(type, "native")
                ||
                TextUtils.equals(type, "native_template")) {
            // Returns the manager itself rather than a single ad. The render methods take the next
            // ad from it with nextNativeAd().
            if (nativeManager != null && nativeManager.getUniqueNativeAdCount() > nativeIndex) {
                return nativeManager;
            }
        } else if (TextUtils.equals(type, "banner")) {
            if (TextUtils.equals(status, "suc")) {
                return bannerView;
            }
        } else if (TextUtils.equals(type, "native_banner")) {
            if (TextUtils.equals(status, "suc")) {
                return nativeBannerAd;
            }
        }
        return null;
    }

    @Override
    public final void destroy() {
        // Keeps everything alive while an interstitial waits to be shown on load.
        if (showWhenLoaded) {
            return;
        }
        if (fallback != null) {
            fallback.destroy();
            return;
        }

        // These two checks run for every slot type. Setting status to none makes the next update()
        // rebuild the banner.
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
            status = "none";
        }

        if (bannerView != null) {
            bannerView.destroy();
            status = "none";
        }

        super.destroy();
        if (TextUtils.equals(type, "interstitial")) {

            if (interstitialAd != null) {
                interstitialAd.destroy();
                status = "none";
            }
        } else if (TextUtils.equals(type, "native")
                || TextUtils.equals(type, "native_template")) {
            // Native batches are not destroyed. Stepping the index marks one ad as used, so after
            // as many calls as the batch has unique ads, isReady() turns false and update()
            // reloads.
            nativeIndex++;
        }
    }

    // interface
    @Override
    public final void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public final void onInterstitialDismissed(Ad ad) {
        // When preloading is on, the same object loads again. Otherwise the interstitial is
        // destroyed after dismissal.
        if (interstitialAd != null) {
            if (MixAdManager.preloadEnabled) {
                interstitialAd.loadAd();
                status = "loading";
            } else {
                interstitialAd.destroy();
                status = "none";
            }
        }
    }

    @Override
    public final void onError(Ad ad, AdError adError) {

        // Any failed load leaves status "fail", so the next update() loads that slot again.
        // Clearing the interstitial makes the next update() create a new one.
        status = "fail";
        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        // Shared by interstitial, native banner and banner loads. It records success and the load
        // time that isStale() measures from.
        markLoaded();
        // Shows the interstitial at once when a show was requested before it finished loading.
        if (showWhenLoaded && interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }

        showWhenLoaded = false;
    }

    @Override
    public final void onAdClicked(Ad ad) {
    }

    @Override
    public final void onLoggingImpression(Ad ad) {

    }

    @Override
    public final void onAdsLoaded() {
        // Called by NativeAdsManager when its batch is ready, for the native and native template
        // types.
        markLoaded();
    }

    @Override
    public final void onAdError(AdError adError) {
        status = "fail";
        // Dropping the manager makes the next update() build a new one through its null check.
        nativeManager = null;
    }

    @Override
    public final void onMediaDownloaded(Ad ad) {
    }

    /**
     * Takes the next ad from the slot's manager and fills a MixNativeAdView with its advertiser
     * name, body, social context, call to action and sponsored label. It then registers click
     * areas and adds the view to viewGroup. Nothing is added when viewGroup is null or the slot
     * yields no ad.
     */
    static void renderNativeAd(final FacebookAd mixAd,
                               Context context,
                               ViewGroup viewGroup,
                               final View.OnClickListener listener) {
        if (viewGroup == null) {
            return;
        }

        Object adItem = mixAd.getAd();
        NativeAd ad = null;
        // getAd() returns a NativeAdsManager only for ready native slots. Any other result leaves
        // ad null, and nothing is rendered.
        if (adItem instanceof NativeAdsManager) {
            ad = ((NativeAdsManager) adItem).nextNativeAd();
        }
        if (ad != null) {
            // Detaches the ad from any view it was registered with before, because it is
            // registered on the new view below.
            ad.unregisterView();
            final MixNativeAdView adView = (MixNativeAdView) LayoutInflater.from(context).inflate(R.layout.mix_fb_native_ad, viewGroup, false);
            adView.nativeAd = ad;
            if (adView.nativeAd != null && adView.nativeAd.isAdLoaded()) {
                // Media height is half the screen width, for example 540 px on a 1080 px wide
                // screen.
                adView.mediaView.getLayoutParams().height = adView.getContext().getResources().getDisplayMetrics().widthPixels / 2;
                adView.titleView.setText(adView.nativeAd.getAdvertiserName());
                String bodyText = adView.nativeAd.getAdBodyText();
                List<View> clickableViews = new ArrayList<>();
                if (adView.summaryView != null && !TextUtils.isEmpty(bodyText)) {
                    String summary = bodyText.replace("\n", " ");
                    // The available width is the screen width minus the summary padding dimension,
                    // truncated to whole pixels.
                    float maxWidth = (int) (adView.getResources().getDisplayMetrics().widthPixels
                            - adView.getResources().getDimension(R.dimen.ad_summary_padding));
                    float textWidth = adView.summaryView.getPaint().measureText(summary);
                    if (textWidth > maxWidth) {
                        // split the summary into two lines when it does not fit into one
                        int splitIndex = (int) (maxWidth / textWidth * summary.length()) - 1;
                        // An index outside the string falls back to the single summary view.
                        if (splitIndex >= 0 && splitIndex < summary.length()) {
                            // The single summary view is hidden when the two-line views take over.
                            adView.summaryView.setVisibility(View.GONE);
                            String firstLine = summary.substring(0, splitIndex);
                            if (adView.summaryFirstLine != null) {
                                adView.summaryFirstLine.setText(firstLine);
                            }
                            String secondLine = summary.substring(splitIndex, summary.length());
                            if (adView.summarySecondLine != null) {
                                adView.summarySecondLine.setText(secondLine);
                            }
                        } else {
                            adView.summaryView.setText(summary);
                        }
                    } else {
                        adView.summaryView.setText(summary);
                    }
                }
                if (!TextUtils.isEmpty(adView.nativeAd.getAdSocialContext())) {
                    adView.socialContextView.setText(adView.nativeAd.getAdSocialContext());
                    adView.socialContextView.setVisibility(View.VISIBLE);
                    // Social context is placed below the summary only while that view is visible.
                    // After a split, it keeps its layout position.
                    if (adView.summaryView.getVisibility() == View.VISIBLE) {
                        ((RelativeLayout.LayoutParams) adView.socialContextView.getLayoutParams())
                                .addRule(RelativeLayout.BELOW, R.id.fb_ad_summary_textview);
                    }
                }
                adView.actionButton.setText(adView.nativeAd.getAdCallToAction());
                adView.actionTextView.setText(adView.nativeAd.getAdCallToAction());
                adView.sponsoredView.setText(adView.nativeAd.getSponsoredTranslation());
                adView.adContainer.setVisibility(View.VISIBLE);
                // The ad choices view is added to the title's parent and aligned to the right
                // edge.
                AdOptionsView adOptionsView = new AdOptionsView(adView.getContext(), adView.nativeAd, null);
                ViewGroup titleParent = (ViewGroup) adView.titleView.getParent();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.fb_ad_title);
                titleParent.addView(adOptionsView, params);
                clickableViews.add(adView.mediaView);
                clickableViews.add(adView.iconView);
                // When clicks are limited, the media and icon views are dropped, leaving only the
                // call-to-action text and button clickable.
                if (MixAdIntentService.isClickAreaLimited(adView.getContext())) {
                    clickableViews.clear();
                }
                clickableViews.add(adView.actionTextView);
                clickableViews.add(adView.actionButton);
                adView.nativeAd.registerViewForInteraction(adView, adView.mediaView, adView.iconView, clickableViews);
            }
            // Sets five dp of vertical margin, for example 15 px at density 3, and zeroes the
            // horizontal margins.
            int margin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F,
                    context.getResources().getDisplayMetrics()));
            if (adView.adContainer != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adView.adContainer.getLayoutParams();
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = margin;
                layoutParams.bottomMargin = margin;
            }
            viewGroup.addView(adView);

            // Callbacks of the rendered ad go to a listener whose methods take no action.
            ad.setAdListener(new NativeAdListener(){
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Facebook Ad failed to load.
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Facebook Ad ready to be shown.
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Facebook Ad clicked.
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Facebook Ad impression logged.
                }
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets.
                }
            });

            View close = adView.findViewById(R.id.close);
            if (close != null) {
                // Closing hides and detaches the ad view, then forwards the click to the caller's
                // listener if one was given.
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adView.setVisibility(View.GONE);
                        ViewGroup parent = adView.getAdParent();
                        if (parent != null) {
                            parent.removeView(adView);
                        }
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                });
            }
        }
    }

    /**
     * Renders the next ad from the slot's manager through the SDK's 300-high native template. The
     * result sits inside the recommend container together with the close button.
     */
    static void renderNativeTemplate(final FacebookAd mixAd,
                                     Context context,
                                     ViewGroup viewGroup,
                                     final View.OnClickListener listener) {
            if (viewGroup == null) {
                return;
            }


            Object adItem = mixAd.getAd();
            NativeAd ad = null;
            if (adItem instanceof NativeAdsManager) {
                ad = ((NativeAdsManager) adItem).nextNativeAd();
            }
            if (ad != null) {
                ad.unregisterView();
                NativeAdView.Type type = NativeAdView.Type.HEIGHT_300;
                // NativeAdView.render builds the SDK template view for this ad.
                View view = NativeAdView.render(context, ad, type);

                final MixNativeAdView adView = (MixNativeAdView) LayoutInflater.from(context).inflate(R.layout.mix_fb_native_ad, viewGroup, false);

                View close = adView.findViewById(R.id.close);

                // move the close button into the recommend container
                ViewGroup recommendContainer = (ViewGroup) adView.findViewById(R.id.fb_recommend_container);
                if (recommendContainer != null) {
                    // Clearing the container first leaves it holding only the close button,
                    // followed by the template view.
                    recommendContainer.removeAllViews();
                    if (close != null) {
                        if (close.getParent() != null) {
                            ((ViewGroup) close.getParent()).removeView(close);
                        }
                        recommendContainer.addView(close);
                    }
                    recommendContainer.setVisibility(View.VISIBLE);
                    recommendContainer.addView(view);
                    // The ad view reaches viewGroup only if the layout has a recommend container.
                    viewGroup.addView(adView);
                }

                if (close != null) {
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adView.setVisibility(View.GONE);
                            ViewGroup parent = adView.getAdParent();
                            if (parent != null) {
                                parent.removeView(adView);
                            }
                            if (listener != null) {
                                listener.onClick(v);
                            }
                        }
                    });
                }
            }
        }

    /**
     * Renders the slot's native banner through the SDK's 120-high template inside the recommend
     * container. The close button behaves as in the other render methods.
     */
    static void renderNativeBanner(final FacebookAd mixAd,
                                   Context context,
                                   ViewGroup viewGroup,
                                   final View.OnClickListener listener) {
        if (viewGroup == null) {
            return;
        }


        // getAd() returns a NativeBannerAd only for a loaded native_banner slot and null when
        // nothing is loaded. Callers must pass a slot of that type, because other types return
        // objects for which this cast throws ClassCastException.
        NativeBannerAd ad = (NativeBannerAd) mixAd.getAd();
        if (ad != null) {
            ad.unregisterView();

            NativeBannerAdView.Type type = NativeBannerAdView.Type.HEIGHT_120;
            View view = NativeBannerAdView.render(context, ad, type);
            final MixNativeAdView adView = (MixNativeAdView) LayoutInflater.from(context).inflate(R.layout.mix_fb_native_ad, viewGroup, false);
            View close = adView.findViewById(R.id.close);
            if (close != null) {
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adView.setVisibility(View.GONE);
                        ViewGroup parent = adView.getAdParent();
                        if (parent != null) {
                            parent.removeView(adView);
                        }
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                });
            }

            ViewGroup recommendContainer = (ViewGroup) adView.findViewById(R.id.fb_recommend_container);
            if (recommendContainer != null) {
                recommendContainer.removeAllViews();
                recommendContainer.setVisibility(View.VISIBLE);
                recommendContainer.addView(view);
                // As in the template case, nothing reaches viewGroup without a recommend
                // container.
                viewGroup.addView(adView);
            }
        }
    }
}
