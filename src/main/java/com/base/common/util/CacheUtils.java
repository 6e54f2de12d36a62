package com.base.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

/** A small object cache on disk: one serialized object per key in the app's cache folder. */
public final class CacheUtils {
    private CacheUtils() {
    }

    /** The object cached under key, or null when there is none or it cannot be read. */
    public static Object get(Context context, String key) {
        File file = new File(context.getCacheDir(), key);
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
