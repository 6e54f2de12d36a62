// Stand-in for Facebook Audience Network's NativeAdLayout (named only as a parameter type here).
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }
}
