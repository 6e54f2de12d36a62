// Stand-in for Facebook Audience Network's AdSize: the banner size the app asks for.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize();

    private AdSize() {
    }
}
