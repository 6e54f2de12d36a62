/*
 * Holds the shared state of one ad slot: its identifiers, its load status and the time of its last
 * successful load. A subclass such as FacebookAd overrides update(), isReady(), getAd() and
 * destroy(). It calls markLoaded() from its load callbacks and uses isStale() to decide when a
 * loaded ad should be fetched again. AdConfig turns configured strings into a concrete slot.
 */
package com.garnolia.ad;

import android.content.Context;
import android.text.TextUtils;

/**
 * Base for one ad slot. Subclasses load through SDK callbacks and report success through
 * markLoaded(). status holds "none", "loading", "suc" or "fail".
 */
public class BaseAd {
    String placementId;
    String source = "fb";
    String placement = "Boost";
    protected String type = "interstitial";
    protected String status = "none";

    long lastLoadTime = -1;
    /**
     * Time in milliseconds of the last markLoaded() call. The value -1 means the slot has never
     * loaded, and isStale() treats that as stale.
     */
    private long loadedAt = -1;

    /**
     * When set, FacebookAd hands readiness, ad lookup and destroy to this slot and skips its own
     * loading.
     */
    protected BaseAd fallback;

    public void update(Context context) {
    }

    public boolean isReady() {
        return false;
    }

    public Object getAd() {
        return null;
    }

    public final void markLoaded() {
        status = "suc";
        loadedAt = System.currentTimeMillis();
    }

    public void destroy() {
    }

    protected final boolean isStale() {
        // Thirty minutes is 1,800,000 ms, so an ad loaded 31 minutes ago returns true and one
        // loaded 29 minutes ago returns false.
        return loadedAt < 0 || System.currentTimeMillis() - loadedAt > 30 * 60 * 1000;
    }

    @Override
    public String toString() {
        return " place:" + placement
                + " source:" + source
                + " Type:" + type;
    }

    public final String getType() {
        return type;
    }

    public final void setFallback(BaseAd fallback) {
        this.fallback = fallback;
    }

    protected final static class AdConfig {
        String source;
        String placementId;
        String placement;
        String type;

        final BaseAd createAd() {

            BaseAd ad = null;
            // Returns null when any field is empty or the placement id is "0". Source "admob"
            // builds an AdmobAd, and every other source, including "fb", builds a FacebookAd.
            if (!TextUtils.isEmpty(source) &&
                    !TextUtils.isEmpty(placementId) &&
                    !TextUtils.isEmpty(placement) &&
                    !TextUtils.isEmpty(type) &&
                    !TextUtils.equals(placementId, "0")
                    ) {
                if(TextUtils.equals(source, "admob")) {
                    ad = new AdmobAd();
                } else {
                    ad = new FacebookAd();
                }
                ad.placementId = placementId;
                ad.source = source;
                ad.placement = placement;
                ad.type = type;
            }
            return ad;
        }

    }

}
