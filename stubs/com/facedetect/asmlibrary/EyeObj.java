// Stand-in for the native face-detection library com.facedetect.asmlibrary: one detected eye, in
// bitmap pixels.
package com.facedetect.asmlibrary;

import android.graphics.Rect;

public class EyeObj {
    public FacePoint center;
    public Rect bounds;

    public EyeObj(FacePoint center, Rect bounds) {
        this.center = center;
        this.bounds = bounds;
    }
}
