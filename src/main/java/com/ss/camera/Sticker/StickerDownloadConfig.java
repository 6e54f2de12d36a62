package com.ss.camera.Sticker;

import android.content.Context;
import android.preference.PreferenceManager;

import com.utanyk.butter.camera.R;

/**
 * Where the sticker and filter packs are downloaded from and unpacked to. The server is a setting:
 * the preference download_base_url, by default the string pick_download_base_url.
 */
public final class StickerDownloadConfig {
    private static final String KEY_DOWNLOAD_BASE_URL = "download_base_url";

    /** Pack archives by sticker type (0 stamp, 1 emojis, 2 face, 3 glass, 4 heart, 5 shines, 6 stars). */
    public static String[] zipNames = new String[]{"stamp.zip", "emojis.zip", "face.zip", "glass.zip", "heart.zip",
            "shines.zip", "stars.zip"};

    private static String baseUrl = "";

    private StickerDownloadConfig() {
    }

    /** Reads the download server setting; call before asking for URLs. */
    public static void init(Context context) {
        String base = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_DOWNLOAD_BASE_URL, context.getString(R.string.pick_download_base_url));
        baseUrl = base.endsWith("/") ? base : base + "/";
    }

    public static String getDownloadUrl(int stickerType) {
        return baseUrl + zipNames[stickerType];
    }

    public static String getFilterDownloadUrl(String group) {
        return baseUrl + group + ".zip";
    }

    public static String getStickerDir(Context context) {
        return context.getFilesDir() + "/Scamera/Sticker";
    }
}
