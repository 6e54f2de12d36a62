package com.base.common.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

/**
 * Bitmap helpers and the flags the home page, the camera and the editor share.
 */
public class BitmapUtils {
    /** Set on each entry to the editor; the main menu plays its intro once and clears it. */
    public static boolean showEditAnim;
    /** How many times the editor's menu intro has run in this process. */
    public static int editAnimCount;
    public static boolean isHomePage;
    public static boolean finishToHome;

    /** The rotation in degrees (0, 90, 180 or 270) the file's EXIF orientation asks for; 0 on error. */
    public static int getExifOrientation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /** A new bitmap: bmp turned clockwise by degrees. */
    public static Bitmap rotateBitmap(int degrees, Bitmap bmp) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }
}
