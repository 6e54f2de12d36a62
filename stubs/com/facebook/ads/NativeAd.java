// Stand-in for Facebook Audience Network's NativeAd: a loaded ad with plain texts, numbered by its manager.
package com.facebook.ads;

import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
    private final int number;

    NativeAd(int number) {
        this.number = number;
    }

    /** A NativeAdsManager hands out only ads it has loaded. */
    public boolean isAdLoaded() {
        return true;
    }

    public String getAdvertiserName() {
        return "Advertiser " + number;
    }

    public String getAdBodyText() {
        return "Body of ad " + number;
    }

    public String getAdSocialContext() {
        return number + " friends like this";
    }

    public String getAdCallToAction() {
        return "Learn More";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    /** A click on any of the given views reports onAdClicked to the ad's listener. */
    public void registerViewForInteraction(View adView, MediaView mediaView, AdIconView iconView,
                                           List<View> clickViews) {
        unregisterView();
        for (View view : clickViews) {
            if (view != null) {
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAdClicked(this);
                    }
                });
                clickableViews.add(view);
            }
        }
    }
}
