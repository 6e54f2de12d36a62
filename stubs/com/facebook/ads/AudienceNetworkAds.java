// Stand-in for Facebook Audience Network's AudienceNetworkAds: SDK start; no separate ads process.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AudienceNetworkAds {
    public static boolean isInAdsProcess(Context context) {
        // The stand-in runs no ads process of its own.
        return false;
    }

    public static void initialize(Context context) {
        // Nothing to start: the stand-in's ads load without an SDK.
    }

    /** Ad events arrive later on the main looper, never inside the call that asked for them. */
    static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
