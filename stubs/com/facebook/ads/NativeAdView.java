// Stand-in for Facebook Audience Network's NativeAdView: render() gives a plain view of the template's height.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public enum Type { HEIGHT_300 }

    public static View render(Context context, NativeAd ad, Type type) {
        return ofHeight(context, 300);
    }

    /** A plain view of a template's height (dp). */
    static View ofHeight(Context context, int heightDp) {
        View view = new View(context);
        view.setMinimumHeight(Math.round(heightDp * context.getResources().getDisplayMetrics().density));
        return view;
    }
}
