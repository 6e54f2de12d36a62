package com.brinelin.imageeditlibrary.editimage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.ss.camera.MagicFilterHelper;

import java.io.File;
import java.util.Locale;

/**
 * The editor's filters, computed on the bitmap. A lookup-table type maps each pixel through the
 * lookup image of its downloaded pack: {@code <filesDir>/filter/<group>/<type>.png}, where type is
 * the enum name in lower case (for example filter/portrait_m/portrait_m3.png), a 512x512 image of
 * 8x8 tiles of 64x64: blue picks the tile, red the column and green the row in it. A classic type
 * applies a colour transform of its own.
 */
public class FilterUtils {
    public static final String[] GROUPS = {"portrait_b", "portrait_m", "seaside_a", "foodie_a",
            "stilllife_c", "architecture_m", "outside_v", "season"};

    /** Saturation, contrast, red, green and blue offsets of each classic type, from WHITECAT on. */
    private static final float[][] CLASSIC = {
            {0.8f, 1f, 30, 30, 30}, {0.9f, 1.2f, -30, -30, -30}, {1.1f, 1f, 30, 10, -10},
            {1.2f, 1.1f, 40, 0, -20}, {1f, 1f, -10, 0, 30}, {1f, 1f, -10, 25, 5},
            {0.9f, 1f, -5, 20, -5}, {0.9f, 0.9f, 15, 5, 25}, {1f, 1f, 30, 0, 10},
            {1f, 0.95f, 25, 5, 15}, {1f, 1f, 25, 10, -15}, {1.1f, 1.1f, 10, 5, 15},
            {0.7f, 1.3f, 15, 5, -5}, {0.9f, 0.9f, 5, 15, 10}, {0.8f, 1.05f, 25, 12, -5},
            {0.5f, 1.1f, 10, 10, 0}, {1.3f, 1.2f, 10, 0, -10}, {1f, 1.1f, -5, 5, 25},
            {0f, 1.1f, 0, 0, 0}, {1.1f, 1f, 20, 15, -20}, {1.4f, 1.3f, 0, 0, -10},
            {0.9f, 0.9f, 30, 10, 20}, {0.8f, 0.9f, 25, 10, 30}, {1.3f, 1.1f, 5, 10, 5},
            {0.9f, 0.9f, 20, 15, 5}, {0.8f, 0.85f, 15, 10, 5}, {0.6f, 1.2f, 5, -10, 0},
            {1.1f, 1.2f, 35, 0, -25}, {1f, 0.95f, 20, 5, -5}, {1.1f, 0.9f, 10, 20, -15},
            {1.2f, 1.3f, 0, 10, -20}, {0.3f, 1f, 30, 15, -15}, {0.5f, 0.9f, 25, 20, 0},
            {0.9f, 1f, 25, 22, 20}, {1.2f, 1f, 15, 8, 0}, {1.1f, 0.9f, 25, 0, 20},
            {0.7f, 0.9f, 0, 5, 15}, {0.6f, 0.95f, 25, 15, 0}, {0.8f, 0.85f, 20, 10, 10},
            {1.5f, 1.2f, 0, 0, 0}, {0f, 1.6f, 20, 20, 20}};

    /** The group whose pack holds this lookup-table type, or null. */
    public static String groupOf(MagicFilterType type) {
        for (String group : GROUPS) {
            if (MagicFilterHelper.getGroupFilters(group).contains(type)) {
                return group;
            }
        }
        return null;
    }

    public static File lookupFile(Context context, MagicFilterType type) {
        return new File(context.getFilesDir(), "filter/" + groupOf(type) + "/"
                + type.name().toLowerCase(Locale.US) + ".png");
    }

    /** A new filtered bitmap (src itself for NONE), or null when a lookup image can't be read. */
    public static Bitmap apply(Context context, MagicFilterType type, Bitmap src) {
        if (type == MagicFilterType.NONE) {
            return src;
        }
        if (MagicFilterHelper.isLutFilter(type)) {
            Bitmap lookup = BitmapFactory.decodeFile(lookupFile(context, type).getPath());
            return lookup == null ? null : applyLookup(lookup, src);
        }
        float[] p = CLASSIC[type.ordinal() - MagicFilterType.WHITECAT.ordinal()];
        return applyMatrix(colorMatrix(p[0], p[1], p[2], p[3], p[4]), src);
    }

    /** Saturation (1 keeps it), then contrast around the middle grey, then per-channel offsets. */
    public static ColorMatrix colorMatrix(float saturation, float contrast, float red, float green, float blue) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        float shift = 128 * (1 - contrast);
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, shift + red,
                0, contrast, 0, 0, shift + green,
                0, 0, contrast, 0, shift + blue,
                0, 0, 0, 1, 0}));
        return matrix;
    }

    public static Bitmap applyMatrix(ColorMatrix matrix, Bitmap src) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    public static Bitmap applyLookup(Bitmap lookup, Bitmap src) {
        int[] table = new int[512 * 512];
        lookup.getPixels(table, 0, 512, 0, 0, 512, 512);
        int w = src.getWidth(), h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int blue = (c & 0xFF) >> 2;
            int x = (blue % 8) * 64 + ((c >> 18) & 0x3F);
            int y = (blue / 8) * 64 + ((c >> 10) & 0x3F);
            pixels[i] = (c & 0xFF000000) | (table[y * 512 + x] & 0xFFFFFF);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
