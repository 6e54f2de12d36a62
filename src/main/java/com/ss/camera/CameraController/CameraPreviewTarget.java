package com.ss.camera.CameraController;

import android.graphics.SurfaceTexture;

/** Something that sends its preview frames into a SurfaceTexture. */
public interface CameraPreviewTarget {
    void setPreviewTexture(SurfaceTexture texture) throws CameraControllerException;
}
