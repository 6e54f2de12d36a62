// Stand-in for the native face-detection library com.facedetect.asmlibrary: instead of searching
// the picture it fits a fixed face template to the middle of the bitmap.
package com.facedetect.asmlibrary;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Face points in bitmap pixels, 68 of them: 0-14 the jaw from left to right through the chin,
 * 15-20 and 21-26 the left and right brows, 27-34 and 35-42 the left and right eye contours,
 * 43-51 the nose, 52-63 the mouth, 64 and 65 the pupils, 66 the mouth centre, 67 the face centre.
 */
public class FaceTemplateDetector {

    public static ArrayList<FacePoint> detectPoints(Bitmap bitmap) {
        // Template units: the face box is 2 wide and 2.6 high around the centre of the bitmap.
        float unit = 0.3f * Math.min(bitmap.getWidth(), bitmap.getHeight());
        float cx = bitmap.getWidth() / 2f;
        float cy = bitmap.getHeight() / 2f;
        List<float[]> t = new ArrayList<>();
        for (int i = 0; i <= 14; i++) {
            double a = Math.PI * i / 14;
            t.add(new float[]{(float) -Math.cos(a), (float) (-0.15 + 1.1 * Math.sin(a))});
        }
        for (int side = -1; side <= 1; side += 2) {
            for (int i = 0; i <= 5; i++) {
                float u = 0.75f - 0.11f * i;
                t.add(new float[]{side * u, (float) (-0.45 - 0.1 * Math.sin(Math.PI * i / 5))});
            }
        }
        for (int side = -1; side <= 1; side += 2) {
            ellipse(t, side * 0.42f, -0.25f, 0.2f, 0.09f, 8);
        }
        for (int i = 0; i < 4; i++) {
            t.add(new float[]{0f, -0.2f + 0.13f * i});
        }
        for (int i = 0; i < 5; i++) {
            t.add(new float[]{-0.18f + 0.09f * i, 0.25f});
        }
        ellipse(t, 0f, 0.55f, 0.35f, 0.12f, 12);
        t.add(new float[]{-0.42f, -0.25f});
        t.add(new float[]{0.42f, -0.25f});
        t.add(new float[]{0f, 0.55f});
        t.add(new float[]{0f, 0f});
        ArrayList<FacePoint> points = new ArrayList<>(t.size());
        for (float[] p : t) {
            points.add(new FacePoint(Math.round(cx + p[0] * unit), Math.round(cy + p[1] * unit)));
        }
        return points;
    }

    private static void ellipse(List<float[]> t, float cx, float cy, float rx, float ry, int n) {
        for (int i = 0; i < n; i++) {
            double a = 2 * Math.PI * i / n;
            t.add(new float[]{(float) (cx + rx * Math.cos(a)), (float) (cy + ry * Math.sin(a))});
        }
    }

    /** The left and right eye: the pupil and the box around the eye contour. */
    public static EyeObj[] eyes(List<FacePoint> points) {
        return new EyeObj[]{new EyeObj(points.get(64), bounds(points, 27, 34)),
                new EyeObj(points.get(65), bounds(points, 35, 42))};
    }

    /** The left and right cheek: below the eye, between its outer corner and the nose, down to the mouth. */
    public static BlushObj[] blushes(List<FacePoint> points) {
        Rect left = bounds(points, 27, 34);
        Rect right = bounds(points, 35, 42);
        int top = left.bottom + left.height() / 2;
        int bottom = points.get(66).y;
        return new BlushObj[]{new BlushObj(new Rect(left.left, top, points.get(47).x, bottom)),
                new BlushObj(new Rect(points.get(51).x, top, right.right, bottom))};
    }

    private static Rect bounds(List<FacePoint> points, int from, int to) {
        Rect r = new Rect(points.get(from).x, points.get(from).y, points.get(from).x, points.get(from).y);
        for (int i = from + 1; i <= to; i++) {
            r.union(points.get(i).x, points.get(i).y);
        }
        return r;
    }
}
