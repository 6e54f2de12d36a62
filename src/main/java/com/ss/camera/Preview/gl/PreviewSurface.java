package com.ss.camera.Preview.gl;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaRecorder;
import android.view.View;

import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.ss.camera.CameraController.CameraPreviewTarget;

/** The view the camera preview is drawn in. */
public interface PreviewSurface {
    View getView();

    void setPreviewDisplay(CameraPreviewTarget target);

    void setVideoRecorder(MediaRecorder recorder);

    void setTransform(Matrix matrix);

    void onPause();

    void onResume();

    /** The frame on screen; call it on the GL thread. */
    Bitmap getBitmap();

    void setFilter(MagicFilterType type);

    /** "1".."5" smooth the skin more and more; anything else turns it off. */
    void setBeauty(String level);
}
