/*
 * Holds one app's icon, label and package name in public fields.
 */
package com.calvofen.splash.colorsplash.utils;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public Drawable icon;
    public String label;
    public String packageName;
}
