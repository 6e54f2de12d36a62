package com.brinelin.imageeditlibrary.editimage.utils;

/**
 * The rotate tool's state: degrees turned clockwise since it opened (0, 90, 180 or 270).
 */
public class EditModeState {
    public static final int defaultState = 0;
    public static int currentState = defaultState;
}
