package com.ss.camera.config;

/** The last photo the camera saved, shown on the preview page. */
public class PhotoCapture {
    public static String photoPath;

    public static void reset() {
        photoPath = null;
    }
}
