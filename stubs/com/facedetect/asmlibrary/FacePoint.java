// Stand-in for the native face-detection library com.facedetect.asmlibrary (not served by any
// registry): one detected face landmark, in bitmap pixels.
package com.facedetect.asmlibrary;

public class FacePoint {
    public int x;
    public int y;

    public FacePoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
