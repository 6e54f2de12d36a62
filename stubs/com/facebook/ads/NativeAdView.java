// Stand-in for Facebook Audience Network's NativeAdView: render() gives a plain view of the template's height.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public enum Type {
        HEIGHT_300(300);

        final int heightDp;

        Type(int heightDp) {
            this.heightDp = heightDp;
        }
    }

    public static View render(Context context, NativeAd ad, Type type) {
        View view = new View(context);
        view.setMinimumHeight(Math.round(type.heightDp * context.getResources().getDisplayMetrics().density));
        return view;
    }
}
