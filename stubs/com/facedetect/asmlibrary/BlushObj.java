// Stand-in for the native face-detection library com.facedetect.asmlibrary: one cheek area for
// blush, in bitmap pixels.
package com.facedetect.asmlibrary;

import android.graphics.Rect;

public class BlushObj {
    public Rect rect;

    public BlushObj(Rect rect) {
        this.rect = rect;
    }
}
