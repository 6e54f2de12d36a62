// Stand-in for Facebook Audience Network's NativeBannerAd: loads succeed on the main looper.
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
    }

    public void loadAd() {
        AudienceNetworkAds.post(() -> {
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    public void destroy() {
        unregisterView();
        listener = null;
    }
}
