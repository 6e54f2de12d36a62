package com.ss.camera.CameraController;

/** A camera call that failed: the camera could not be opened or given its preview texture. */
public class CameraControllerException extends Exception {
    public CameraControllerException(String message) {
        super(message);
    }
}
