// Stand-in for Google Mobile Ads' UnifiedNativeAd: a loaded native ad.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    public void destroy() {
        // The stand-in holds no assets to release.
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
