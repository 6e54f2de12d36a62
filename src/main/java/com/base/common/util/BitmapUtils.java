package com.base.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Bitmap helpers and the flags the home page, the camera and the editor share.
 */
public class BitmapUtils {
    /** Set on each entry to the editor; the main menu plays its intro once and clears it. */
    public static boolean showEditAnim;
    /** How many times the editor's menu intro has run; the main menu also keeps it in the preferences. */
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

    /** The picture in the file, halved until its longer side is at most 2048 pixels; null if unreadable. */
    public static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /** Writes the bitmap to path as a JPEG and hands it to the media scanner; false if it could not be written. */
    public static boolean saveJpeg(Context context, Bitmap bitmap, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        return true;
    }

    /** A new bitmap: bmp turned clockwise by degrees. */
    public static Bitmap rotateBitmap(int degrees, Bitmap bmp) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }
}
