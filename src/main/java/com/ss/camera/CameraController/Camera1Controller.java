/*
 * Wraps one legacy camera, opened in the constructor and used until release(). Each setter reads
 * the current Parameters, changes one value and writes them all back, so a setting made earlier is
 * kept. String settings pass through set(), which first checks the camera's "<key>-values" list;
 * zoom and exposure compensation are clamped to their ranges. setDisplayRotation stores the
 * display orientation that focusAt uses to map a touch into camera-area coordinates; until it is
 * called, focusAt maps as if that orientation were 0.
 */
package com.ss.camera.CameraController;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One open android.hardware.Camera. Settings with a list of supported values (flash-mode,
 * focus-mode, scene-mode, whitebalance, iso) are set only to a value of that list.
 */
@SuppressWarnings("deprecation")
public class Camera1Controller implements CameraPreviewTarget {
    private final Camera camera;
    private final boolean front;
    /**
     * The sensor's mounting angle from CameraInfo, in degrees.
     */
    private final int sensorOrientation;
    /**
     * The last value passed to camera.setDisplayOrientation; 0 until setDisplayRotation runs.
     */
    private int displayOrientation;

    public Camera1Controller(int cameraId) throws CameraControllerException {
        // Camera ids run from 0 to the count minus one, so an id equal to or above the count is
        // refused before any camera call.
        if (cameraId >= Camera.getNumberOfCameras()) {
            throw new CameraControllerException("no camera " + cameraId);
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            throw new CameraControllerException("cannot open camera " + cameraId + ": " + e.getMessage());
        }
        front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        sensorOrientation = info.orientation;
    }

    public Camera getCamera() {
        return camera;
    }

    @Override
    public void setPreviewTexture(SurfaceTexture texture) throws CameraControllerException {
        try {
            camera.setPreviewTexture(texture);
        } catch (IOException e) {
            throw new CameraControllerException(e.getMessage());
        }
    }

    public void startPreview() {
        camera.startPreview();
    }

    public void stopPreview() {
        camera.stopPreview();
    }

    public void release() {
        camera.stopPreview();
        // After release the camera object cannot be used, so this is the last call to make on the
        // controller.
        camera.release();
    }

    /** Turns the preview upright for a display rotated by degrees (0, 90, 180, 270). */
    public void setDisplayRotation(int degrees) {
        // Back camera with sensor 90: display 0 gives 90, display 90 gives 0. Front camera with
        // sensor 270 and display 0: 270 % 360 = 270, then 360 - 270 = 90. The subtraction from 360
        // also undoes the mirrored front preview.
        displayOrientation = front ? (360 - (sensorOrientation + degrees) % 360) % 360
                : (sensorOrientation - degrees + 360) % 360;
        camera.setDisplayOrientation(displayOrientation);
    }

    /** The rotation a picture taken with the device turned clockwise by deviceDegrees needs. */
    public int getImageRotation(int deviceDegrees) {
        // Back camera with sensor 90, device at 90, gives 180; front camera with sensor 270,
        // device at 90, gives 180.
        return front ? (sensorOrientation - deviceDegrees + 360) % 360 : (sensorOrientation + deviceDegrees) % 360;
    }

    /** Preview and picture sizes closest to height/width = aspect (the largest of those). */
    public void setSizes(double aspect) {
        Camera.Parameters p = camera.getParameters();
        Camera.Size preview = closest(p.getSupportedPreviewSizes(), aspect);
        Camera.Size picture = closest(p.getSupportedPictureSizes(), aspect);
        p.setPreviewSize(preview.width, preview.height);
        p.setPictureSize(picture.width, picture.height);
        camera.setParameters(p);
    }

    private static Camera.Size closest(List<Camera.Size> sizes, double aspect) {
        // The code compares each size's width/height with aspect. A size replaces the current best
        // when its gap is smaller by more than 0.01, or when the gaps are within 0.01 of each
        // other and it has more pixels. With aspect 1.333, 1600x1200 beats 1920x1080, and
        // 4000x3000 then beats 1600x1200.
        Camera.Size best = sizes.get(0);
        for (Camera.Size s : sizes) {
            double d = Math.abs((double) s.width / s.height - aspect) - Math.abs((double) best.width / best.height - aspect);
            if (d < -0.01 || (d <= 0.01 && s.width * s.height > best.width * best.height)) {
                best = s;
            }
        }
        return best;
    }

    public String get(String key) {
        return camera.getParameters().get(key);
    }

    public List<String> getSupported(String key) {
        // The camera reports the choices for a key as a comma-separated string under key +
        // "-values". When that string is missing, the list is empty and set() refuses every value
        // for that key.
        String values = get(key + "-values");
        // Arrays.asList gives a fixed-size list, so callers cannot add to or remove from the
        // result.
        return values == null ? new ArrayList<String>() : Arrays.asList(values.split(","));
    }

    /** Sets key to value if the camera supports it; false if not. */
    public boolean set(String key, String value) {
        if (!getSupported(key).contains(value)) {
            return false;
        }
        Camera.Parameters p = camera.getParameters();
        p.set(key, value);
        camera.setParameters(p);
        return true;
    }

    public List<String> getSupportedSceneModes() {
        return getSupported("scene-mode");
    }

    public boolean setSceneMode(String value) {
        return set("scene-mode", value);
    }

    public List<String> getSupportedIsoValues() {
        return getSupported("iso");
    }

    public boolean setIso(String value) {
        return set("iso", value);
    }

    public List<String> getSupportedWhiteBalances() {
        return getSupported("whitebalance");
    }

    public boolean setWhiteBalance(String value) {
        return set("whitebalance", value);
    }

    public int getZoom() {
        return camera.getParameters().getZoom();
    }

    public int getMaxZoom() {
        Camera.Parameters p = camera.getParameters();
        // Reports 0 when the camera has no zoom, so the range 0..getMaxZoom() is then just 0.
        return p.isZoomSupported() ? p.getMaxZoom() : 0;
    }

    /** Zooms to zoom, kept within 0..getMaxZoom(). */
    public void setZoom(int zoom) {
        Camera.Parameters p = camera.getParameters();
        if (p.isZoomSupported()) {
            // With a maximum of 30, a zoom of 45 becomes 30 and -3 becomes 0; without zoom support
            // nothing changes.
            p.setZoom(Math.max(0, Math.min(zoom, p.getMaxZoom())));
            camera.setParameters(p);
        }
    }

    public int getExposureCompensation() {
        return camera.getParameters().getExposureCompensation();
    }

    public int getMinExposureCompensation() {
        return camera.getParameters().getMinExposureCompensation();
    }

    public int getMaxExposureCompensation() {
        return camera.getParameters().getMaxExposureCompensation();
    }

    /** Sets the exposure compensation in steps, kept within the camera's range. */
    public void setExposureCompensation(int value) {
        Camera.Parameters p = camera.getParameters();
        // With a range of -12..12, a value of 20 becomes 12 and -20 becomes -12.
        p.setExposureCompensation(Math.max(p.getMinExposureCompensation(), Math.min(value, p.getMaxExposureCompensation())));
        camera.setParameters(p);
    }

    public boolean isExposureLockSupported() {
        return camera.getParameters().isAutoExposureLockSupported();
    }

    public boolean getExposureLock() {
        return camera.getParameters().getAutoExposureLock();
    }

    public void setExposureLock(boolean lock) {
        Camera.Parameters p = camera.getParameters();
        if (p.isAutoExposureLockSupported()) {
            p.setAutoExposureLock(lock);
            camera.setParameters(p);
        }
    }

    public void autoFocus() {
        try {
            // The focus result is ignored, and a RuntimeException from autoFocus, such as one
            // thrown when no preview is running, is printed and not passed on.
            camera.autoFocus((success, cam) -> { });
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Focuses (and meters) on the point (x, y) of a preview view of width by height. */
    public void focusAt(float x, float y, int width, int height) {
        Camera.Parameters p = camera.getParameters();
        // The width and height checks also keep the scales below non-zero, so the matrix can be
        // inverted.
        if (p.getMaxNumFocusAreas() > 0 && width > 0 && height > 0) {
            // camera areas run from -1000 to 1000 in the sensor's own orientation and mirroring
            Matrix matrix = new Matrix();
            // The forward matrix maps camera-area coordinates (-1000..1000) to view pixels: mirror
            // for the front camera, rotate by the display orientation, scale 2000 units to the
            // view size, then move the origin to the view's centre.
            matrix.setScale(front ? -1 : 1, 1);
            matrix.postRotate(displayOrientation);
            matrix.postScale(width / 2000f, height / 2000f);
            matrix.postTranslate(width / 2f, height / 2f);
            // Inverted in place, so the matrix now maps a touch in view pixels back to camera-area
            // coordinates. For a back camera at orientation 0 and a 1000x2000 view, a tap at (500,
            // 1000) maps to (0, 0).
            matrix.invert(matrix);
            float[] point = {x, y};
            matrix.mapPoints(point);
            // Clamped to ±900 so the ±100 square built below stays within -1000..1000; a tap at
            // the view's corner lands at 900.
            int cx = Math.max(-900, Math.min(900, (int) point[0]));
            int cy = Math.max(-900, Math.min(900, (int) point[1]));
            List<Camera.Area> areas = Collections.singletonList(new Camera.Area(new Rect(cx - 100, cy - 100, cx + 100, cy + 100), 1000));
            // Auto focus is set only when the camera lists it; otherwise the current focus mode is
            // kept along with the new areas.
            if (getSupported("focus-mode").contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            p.setFocusAreas(areas);
            if (p.getMaxNumMeteringAreas() > 0) {
                p.setMeteringAreas(areas);
            }
            camera.setParameters(p);
        }
        // Runs even when focus areas are unsupported or the view size is 0, in which case the
        // camera focuses on its default area.
        autoFocus();
    }

    public void takePicture(int rotation, Camera.PictureCallback jpeg) {
        Camera.Parameters p = camera.getParameters();
        // Parameters.setRotation accepts only 0, 90, 180 or 270, the values getImageRotation
        // returns, and sets the clockwise rotation of the JPEG.
        p.setRotation(rotation);
        camera.setParameters(p);
        // Only the JPEG callback is given, so the shutter and raw stages report nothing. The
        // preview stops once the picture is taken, so startPreview must be called again before the
        // next preview or picture.
        camera.takePicture(null, null, jpeg);
    }
}
