// Stand-in for Facebook Audience Network's NativeAdsManager: loads the asked number of native ads.
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager {
    private final int adCount;
    private final List<NativeAd> ads = new ArrayList<>();
    private int next;
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int adCount) {
        this.adCount = adCount;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void disableAutoRefresh() {
        // The stand-in loads only when asked.
    }

    public void loadAds(NativeAdBase.MediaCacheFlag flag) {
        AudienceNetworkAds.post(() -> {
            ads.clear();
            for (int i = 1; i <= adCount; i++) {
                ads.add(new NativeAd(i));
            }
            next = 0;
            if (listener != null) {
                listener.onAdsLoaded();
            }
        });
    }

    public int getUniqueNativeAdCount() {
        return ads.size();
    }

    /** The loaded ads in turn, starting over after the last; null before a load. */
    public NativeAd nextNativeAd() {
        if (ads.isEmpty()) {
            return null;
        }
        return ads.get(next++ % ads.size());
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }
}
