/*
 * Checks ImageWarp's static helpers on small bitmaps: a circular distortion, a grid of mesh points
 * spanning the bitmap, and a drag that moves grid points near its start. ImageWarp.cancelled is
 * static and stops this work when set, so resetCancel clears it after each test to keep one test's
 * cancel from reaching the next.
 */
package image.beauty.com.imagebeauty.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.facedetect.asmlibrary.FacePoint;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageWarpTest {
    @After
    public void resetCancel() {
        ImageWarp.cancelled = false;
    }

    /** Concentric rings: a pixel's colour tells how far from the centre it was taken. */
    private static Bitmap rings() {
        // A 41x41 bitmap centred on (20, 20); red is 6 times the rounded distance, so the corner
        // at distance 28 gets 168, within 255.
        Bitmap bmp = Bitmap.createBitmap(41, 41, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 41; y++) {
            for (int x = 0; x < 41; x++) {
                int d = (int) Math.round(Math.hypot(x - 20, y - 20));
                bmp.setPixel(x, y, Color.rgb(d * 6, 0, 0));
            }
        }
        return bmp;
    }

    @Test
    public void distortEnlargesInsideTheCircleAndLeavesTheOutside() {
        Bitmap src = rings();
        Bitmap out = ImageWarp.distortBitmap(src, 20, 20, 10, 100);
        // At distance 6 the pixel comes from nearer the centre, so its ring is smaller.
        assertTrue(Color.red(out.getPixel(26, 20)) < Color.red(src.getPixel(26, 20)));
        // (35, 20) lies 15 from the centre, outside radius 10, and must be unchanged.
        assertEquals(src.getPixel(35, 20), out.getPixel(35, 20));
        assertEquals(src.getPixel(2, 2), out.getPixel(2, 2));
        assertTrue(out.isMutable());
        assertNull(ImageWarp.distortBitmap(null, 0, 0, 1, 100));
    }

    @Test
    public void gridSpansTheBitmapAndPointsInsideTheRadiusFollowTheDrag() {
        Bitmap bmp = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        float[] points = new float[ImageWarp.pointCount];
        ImageWarp.fillGridPoints(bmp, points);
        assertEquals(0f, points[0], 0f);
        // Index gridCols * 2 is the x of the last point in row 0, on the right edge; the last
        // value is the y of the bottom-right point, so the grid covers both edges with gridCols +
        // 1 points per row.
        assertEquals(400f, points[ImageWarp.gridCols * 2], 0.001f);
        assertEquals(200f, points[points.length - 1], 0.001f);

        float[] moved = points.clone();
        // Grid point (100, 100) is column 50, row 100.
        int near = (100 * (ImageWarp.gridCols + 1) + 50) * 2;
        int far = (100 * (ImageWarp.gridCols + 1) + 150) * 2;
        // A drag of 20 to the right with radius 30: the point at the start moves right by at most
        // 20 and keeps its y, while column 150, 200 pixels away, stays put.
        ImageWarp.movePoints(new FacePoint(100, 100), new FacePoint(120, 100), 30, moved);
        assertTrue(moved[near] > points[near]);
        assertTrue(moved[near] <= points[near] + 20);
        assertEquals(points[near + 1], moved[near + 1], 0.001f);
        assertEquals(points[far], moved[far], 0f);
    }

    @Test
    public void cancelStopsTheWork() {
        ImageWarp.cancelled = true;
        float[] points = new float[ImageWarp.pointCount];
        ImageWarp.fillGridPoints(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), points);
        // With the flag set the array is left at zeros, though points[2] would be the second
        // point's x.
        assertEquals(0f, points[2], 0f);
        Bitmap src = rings();
        Bitmap out = ImageWarp.distortBitmap(src, 20, 20, 10, 100);
        assertEquals(src.getPixel(26, 20), out.getPixel(26, 20));
    }
}
