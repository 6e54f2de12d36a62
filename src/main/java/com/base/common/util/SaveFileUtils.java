package com.base.common.util;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** The folder photos, videos and edited images are saved in, and new file names in it. */
public class SaveFileUtils {
    private static String saveFolder;
    private static final Set<File> handedOut = new HashSet<>();

    /** The folder the user chose (preference_save_location), else DCIM/Camera22; remembered for createSaveFile. */
    public static String getSaveFolder(Context context) {
        String folder = PreferenceManager.getDefaultSharedPreferences(context).getString("preference_save_location", null);
        if (TextUtils.isEmpty(folder)) {
            folder = defaultFolder();
        }
        saveFolder = folder;
        return folder;
    }

    /** A new timestamped .jpg in the save folder. */
    public static File createSaveFile() {
        return createSaveFile("IMG_", ".jpg");
    }

    /** A file name not taken yet (nor handed out before) in the save folder, which is created. */
    public static synchronized File createSaveFile(String prefix, String suffix) {
        File folder = new File(saveFolder != null ? saveFolder : defaultFolder());
        folder.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(folder, prefix + stamp + suffix);
        for (int i = 1; file.exists() || handedOut.contains(file); i++) {
            file = new File(folder, prefix + stamp + "_" + i + suffix);
        }
        handedOut.add(file);
        return file;
    }

    private static String defaultFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera22").getPath();
    }
}
