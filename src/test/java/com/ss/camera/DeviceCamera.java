package com.ss.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * The device's cameras in tests: a photo hands back jpeg, the cameras detect up to faces faces
 * (faceDetection while they look for them),
 * and with proValues they offer scenes, ISO values, white balances and an exposure lock.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {
    public static byte[] jpeg;
    public static int faces;
    public static boolean proValues;
    public static boolean faceDetection;

    /** A back (0) and a front (1) camera; a photo is a real 8x6 JPEG, no face detection, no pro values. */
    public static void install() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        jpeg = out.toByteArray();
        faces = 0;
        proValues = false;
        faceDetection = false;
    }

    /** A camera whose sensor is turned 90 degrees, as on most phones, and whose shutter sound may be turned off. */
    public static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        info.canDisableShutterSound = true;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback callback) {
        callback.onPictureTaken(jpeg, null);
    }

    @Implementation
    protected void startFaceDetection() {
        faceDetection = true;
    }

    @Implementation
    protected void stopFaceDetection() {
        faceDetection = false;
    }

    @Implementation
    protected Camera.Parameters getParameters() {
        Camera.Parameters p = super.getParameters();
        p.set("max-num-detected-faces-hw", faces);
        if (proValues && p.get("iso-values") == null) {
            p.set("scene-mode-values", "auto,night,beach");
            p.set("iso-values", "auto,ISO100,ISO400,ISO12345");
            p.set("whitebalance-values", "auto,daylight");
            p.set("auto-exposure-lock-supported", "true");
        }
        return p;
    }
}
