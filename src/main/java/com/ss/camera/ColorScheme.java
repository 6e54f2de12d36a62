package com.ss.camera;

/** Background colours of the camera page. */
public final class ColorScheme {
    /** Behind the preview when it does not fill the screen (4:3 and 1:1). */
    public static int solidBackground = 0xFF000000;
    /** The bottom bar over a full-screen preview. */
    public static int barBackground = 0x66000000;

    private ColorScheme() {
    }
}
