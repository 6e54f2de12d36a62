/*
 * Answers how many cameras the device has and whether a camera id faces front, asking
 * android.hardware.Camera on every call with nothing cached.
 */
package com.ss.camera.CameraController;

import android.hardware.Camera;

/** The device's cameras as android.hardware.Camera numbers them. */
@SuppressWarnings("deprecation")
public class CameraControllerManager {
    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public boolean isFrontFacing(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }
}
