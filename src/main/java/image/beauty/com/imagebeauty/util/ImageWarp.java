/*
 * Warps images by moving pixels or mesh points around a centre. distortBitmap makes a bulge: each
 * pixel inside a circle is filled from a point pulled toward the centre. fillGridPoints and
 * movePoints work on one float array of interleaved x,y values. fillGridPoints first lays out an
 * even lattice over the bitmap, then movePoints shifts the lattice points inside a radius along a
 * drag vector. Every method polls the shared static cancelled flag and stops early when it is set.
 */
package image.beauty.com.imagebeauty.util;

import android.graphics.Bitmap;

import com.facedetect.asmlibrary.FacePoint;

public final class ImageWarp {
    public static int gridRows = 200;
    public static int gridCols = 200;
    /**
     * Counts floats, two per lattice point; with the default 200 cells per side this is 201 * 201
     * * 2 = 80802.
     */
    public static int pointCount = (gridCols + 1) * (gridCols + 1) * 2;
    /**
     * When set, each loop below stops and leaves its output partly processed: distortBitmap
     * returns a partly warped copy, and the two point methods leave the array partly updated.
     */
    public static boolean cancelled = false;

    /**
     * Returns null for a null bitmap; otherwise returns a mutable ARGB_8888 copy, so the input
     * bitmap is never written to.
     */
    public static Bitmap distortBitmap(Bitmap bmp, int cx, int cy, int radius, int percent) {
        Bitmap distBmp = null;
        if (bmp != null) {
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            int left = cx - radius < 0 ? 0 : cx - radius;
            int bottom = cy + radius >= height ? height - 1 : cy + radius;
            int right = cx + radius >= width ? width - 1 : cx + radius;
            // A percent of 300 gives strength 1, so the centre samples the centre itself. For
            // example, percent 150 gives strength 0.5; a pixel at half the radius has dist2/r2 =
            // 0.25, so scale = 1 - 0.75 * 0.5 = 0.625.
            double strength = percent / 300.0d;
            distBmp = bmp.copy(Bitmap.Config.ARGB_8888, true);

            int top = cy - radius < 0 ? 0 : cy - radius;
            int r2 = radius * radius;
            int i = top;
            while (i <= bottom) {
                int vy = i - cy;
                int j = left;
                while (j <= right) {
                    int vx = j - cx;
                    double dist2 = (double) ((vx * vx) + (vy * vy));
                    // Pixels in the bounding square but outside the circle keep their copied
                    // value.
                    if (dist2 > ((double) r2) || cancelled) {
                        j++;
                    } else {
                        // Pixels near the centre sample from closer to it, which enlarges the area inside the circle
                        double scale = 1.0d - (1.0d - (dist2 / ((double) r2))) * strength;
                        int x = (int) (vx * scale + cx);
                        int y = (int) (scale * vy + cy);
                        x = x < 0 ? 0 : x >= width ? width - 1 : x;
                        int clampedY = y < 0 ? 0 : y >= height ? height - 1 : y;
                        // Samples always come from the untouched source, so pixels already written
                        // into the copy never feed later samples.
                        distBmp.setPixel(j, i, bmp.getPixel(x, clampedY));
                        j++;
                    }
                }
                i++;
            }
        }
        return distBmp;
    }

    public static void movePoints(FacePoint centerPoint, FacePoint targetPoint, int radius, float[] allPoints) {
        float cx = (float) centerPoint.x;
        float cy = (float) centerPoint.y;
        float tx = (float) targetPoint.x;
        float ty = (float) targetPoint.y;
        // The drag length in the weight below; a zero drag gives weight 1 for every point but
        // moves nothing, because the offsets tx - cx and ty - cy are then zero.
        float dragDistance = (float) Math.sqrt((double) (((tx - cx) * (tx - cx)) + ((ty - cy) * (ty - cy))));
        for (int i = 0; i < pointCount; i += 2) {
            if (!cancelled) {
                float vx = allPoints[i] - cx;
                float vy = allPoints[i + 1] - cy;
                float dist2 = (vx * vx) + (vy * vy);
                float dist = (float) Math.sqrt((double) dist2);
                if (dist < ((float) radius)) {
                    // Points closer to the centre follow the drag further
                    double weight = (double) (((radius * radius - dist2) * (radius * radius - dist2))
                            / ((radius * radius - dist2 + dragDistance * dragDistance) * (radius * radius - dist2 + dragDistance * dragDistance)));
                    if (!cancelled) {
                        allPoints[i] = (float) ((((double) (tx - cx)) * weight) + ((double) allPoints[i]));
                        allPoints[i + 1] = (float) ((weight * ((double) (ty - cy))) + ((double) allPoints[i + 1]));
                    } else {
                        return;
                    }
                } else {
                    continue;
                }
            } else {
                return;
            }
        }
    }

    /**
     * allPoints needs room for (gridRows + 1) * (gridCols + 1) * 2 floats. Points are written row
     * by row and span 0 to the full width and height inclusive.
     */
    public static void fillGridPoints(Bitmap bmp, float[] allPoints) {
        float width = (float) bmp.getWidth();
        float height = (float) bmp.getHeight();
        int index = 0;
        for (int y = 0; y < gridRows + 1; y++) {
            float rowY = (((float) y) * height) / ((float) gridRows);
            for (int x = 0; x < gridCols + 1; x++) {
                if (!cancelled) {
                    allPoints[index * 2] = (((float) x) * width) / ((float) gridCols);
                    allPoints[(index * 2) + 1] = rowY;
                    index++;
                } else {
                    return;
                }
            }
        }
    }
}
