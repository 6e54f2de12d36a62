package com.base.common.utils;

/**
 * Tells whether a package name is this app's own.
 */
public class PackageVerifier {
    public static boolean isTargetPackage(String packageName) {
        return "com.funny.camera22".equals(packageName);
    }
}
