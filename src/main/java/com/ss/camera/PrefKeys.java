package com.ss.camera;

/** Preference keys that depend on the camera. */
public class PrefKeys {
    /** The flash value (flash_off, flash_on or flash_auto) of one camera. */
    public static String getFlashPreferenceKey(int cameraId) {
        return "flash_value_" + cameraId;
    }
}
