package com.ss.camera.Preview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.base.common.util.SaveFileUtils;
import com.ss.camera.CameraController.Camera1Controller;
import com.ss.camera.CameraController.CameraControllerException;
import com.ss.camera.CameraController.CameraControllerManager;
import com.ss.camera.PrefKeys;
import com.ss.camera.Preview.gl.PreviewGlView;
import com.ss.camera.Preview.gl.PreviewSurface;
import com.ss.camera.config.PhotoCapture;
import com.ss.camera.state.CameraFlags;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * The camera behind the main screen (not a View): opens the camera, shows it through a
 * PreviewGlView put into the host's container, takes photos and videos into the save folder and
 * reads the level angle from the accelerometer. The host calls onResume() and onPause() from its
 * own; cameraController is null while the camera is closed.
 */
@SuppressWarnings("deprecation")
public class LevelPreview implements SurfaceHolder.Callback {
    /** What the host hears back, on the main thread. */
    public interface Host {
        void onCameraOpened();

        /** The camera could not be opened, or a video failed. */
        void onCameraError();

        void onPictureSaved(String path);

        /** A photo could not be written. */
        void onPictureFailed();

        void onVideoSaved(String path);
    }

    private static final List<String> FLASH_VALUES = Arrays.asList("flash_off", "flash_on", "flash_auto");

    /** Counter-rotation of the UI (CameraUiController sets it); the device is turned by 360 - uiRotation. */
    public int uiRotation;
    public boolean videoMode;
    public boolean hasLevelAngle;
    /** The tilt from level in degrees (-180..180], calibrated. */
    public double levelAngle;
    /** levelAngle less this is the uncalibrated tilt from the UI's level (what calibrating stores). */
    public double levelAngleOffset;
    public Camera1Controller cameraController;
    public final CameraControllerManager cameraControllerManager = new CameraControllerManager();

    private final Activity activity;
    private final Host host;
    private final PreviewGlView previewView;
    private final PreviewOverlay overlay;
    private final SensorManager sensorManager;
    private int cameraId;
    private double deviceLevelAngle;
    /** A photo, a burst or the timer before them is under way. */
    private boolean takingPhoto;
    /** Photos of this burst not taken yet. */
    private int burstRemaining;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable shot = this::shoot;
    private boolean torchOn;
    private MediaRecorder mediaRecorder;
    private FileOutputStream videoStream;
    private File videoFile;
    private boolean videoPaused;

    private final SensorEventListener accelerometerListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // 0 upright, positive when the device is turned clockwise
            deviceLevelAngle = Math.toDegrees(Math.atan2(-event.values[0], event.values[1]));
            hasLevelAngle = true;
            updateLevelAngles();
            overlay.invalidate();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private final Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            takingPhoto = --burstRemaining > 0;
            // the camera stops its preview for a picture
            resumePreview();
            boolean autoSave = prefs().getBoolean("preference_camera2_auto_save", true);
            SaveFileUtils.getSaveFolder(activity);
            File file;
            try {
                // with auto save off the photo is kept in the cache, for the review page only
                file = autoSave ? SaveFileUtils.createSaveFile() : File.createTempFile("IMG_", ".jpg", activity.getCacheDir());
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                }
            } catch (IOException e) {
                takingPhoto = false;
                host.onPictureFailed();
                return;
            }
            if (autoSave) {
                MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
            }
            PhotoCapture.photoPath = file.getAbsolutePath();
            host.onPictureSaved(file.getAbsolutePath());
            if (takingPhoto) {
                shoot();
            }
        }
    };

    public LevelPreview(Activity activity, ViewGroup container, Host host) {
        this.activity = activity;
        this.host = host;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        previewView = new PreviewGlView(activity, this);
        container.addView(previewView.getView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay = new PreviewOverlay(activity, this);
        container.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The view the preview is drawn in: filters, beauty level and the frame on screen. */
    public PreviewSurface getPreviewSurface() {
        return previewView;
    }

    public void onResume() {
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(accelerometerListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
        previewView.onResume();
        openCamera();
        resumePreview();
    }

    /** Stops a recording (saving it), closes the camera and the level sensor. */
    public void onPause() {
        sensorManager.unregisterListener(accelerometerListener);
        previewView.onPause();
        closeCamera();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private void openCamera() {
        if (cameraController != null) {
            return;
        }
        try {
            cameraController = new Camera1Controller(cameraId);
        } catch (CameraControllerException e) {
            host.onCameraError();
            return;
        }
        configureCamera();
        previewView.setPreviewDisplay(cameraController);
        host.onCameraOpened();
    }

    private void configureCamera() {
        cameraController.setDisplayRotation(activity.getWindowManager().getDefaultDisplay().getRotation() * 90);
        cameraController.setSizes(getAspectRatio());
        cameraController.set("focus-mode", Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        if (prefs().getString("preference_photo_mode", "").equals("preference_photo_mode_hdr")) {
            cameraController.setSceneMode("hdr");
        }
        applyFlash();
    }

    private void closeCamera() {
        if (isVideoRecording()) {
            stopVideo();
        }
        if (cameraController != null) {
            cameraController.release();
            cameraController = null;
        }
        handler.removeCallbacks(shot);
        takingPhoto = false;
        CameraFlags.state = 0;
    }

    /** Height over width of the preview preference_ratio asks for (full screen: the screen's). */
    private double getAspectRatio() {
        String ratio = prefs().getString("preference_ratio", "preference_ratio_fs");
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return ratio.equals("preference_ratio_4x3") ? 4 / 3.0 : ratio.equals("preference_ratio_1x1") ? 1.0
                : Math.max(dm.widthPixels, dm.heightPixels) / (double) Math.min(dm.widthPixels, dm.heightPixels);
    }

    public void pausePreview() {
        if (cameraController != null) {
            cameraController.stopPreview();
            CameraFlags.state = 2;
        }
    }

    public void resumePreview() {
        if (cameraController != null) {
            cameraController.startPreview();
            CameraFlags.state = 1;
            Camera camera = cameraController.getCamera();
            if (camera.getParameters().getMaxNumDetectedFaces() > 0) {
                // a new preview has no face detection running
                camera.stopFaceDetection();
                if (prefs().getBoolean("preference_face_detection", false)) {
                    camera.startFaceDetection();
                }
            }
        }
    }

    /**
     * Applies changed settings (such as the ratio): reopens the camera when reopen is set, else
     * picks its sizes again; the preview then runs if start is set.
     */
    public void restartPreview(boolean start, boolean reopen) {
        previewView.getView().requestLayout();
        if (reopen) {
            closeCamera();
        } else {
            pausePreview();
        }
        if (cameraController == null) {
            openCamera();
        } else {
            configureCamera();
        }
        if (start) {
            resumePreview();
        }
    }

    public int getCameraId() {
        return cameraId;
    }

    public int getNextCameraId() {
        return (cameraId + 1) % cameraControllerManager.getNumberOfCameras();
    }

    public boolean canSwitchCamera() {
        return cameraControllerManager.getNumberOfCameras() > 1 && !isVideoRecording();
    }

    /** Opens the next camera; its first frame broadcasts "switch_camera_finished". */
    public void switchCamera() {
        if (canSwitchCamera()) {
            closeCamera();
            cameraId = getNextCameraId();
            torchOn = false;
            openCamera();
            resumePreview();
            CameraFlags.switchBroadcastPending = true;
        }
    }

    /** The flash value of this camera: flash_off, flash_on or flash_auto. */
    public String getFlashValue() {
        return prefs().getString(PrefKeys.getFlashPreferenceKey(cameraId), "flash_off");
    }

    /** Moves this camera's flash to the next of off, on, auto and returns it. */
    public String cycleFlash() {
        String next = FLASH_VALUES.get((FLASH_VALUES.indexOf(getFlashValue()) + 1) % FLASH_VALUES.size());
        prefs().edit().putString(PrefKeys.getFlashPreferenceKey(cameraId), next).apply();
        applyFlash();
        return next;
    }

    /** In video mode turns the torch on or off and returns whether it is on. */
    public boolean toggleTorch() {
        torchOn = videoMode && !torchOn;
        applyFlash();
        return torchOn;
    }

    /** Photos or videos; the torch starts off, and the photo flash is used only for photos. */
    public void setVideoMode(boolean video) {
        if (!isVideoRecording()) {
            videoMode = video;
            torchOn = false;
            applyFlash();
        }
    }

    private void applyFlash() {
        if (cameraController != null) {
            cameraController.set("flash-mode", videoMode ? (torchOn ? "torch" : "off") : getFlashValue().substring(6));
        }
    }

    public String getCurrentFocusValue() {
        return cameraController == null ? null : "focus_mode_" + cameraController.get("focus-mode");
    }

    public void requestAutoFocus() {
        if (cameraController != null) {
            cameraController.autoFocus();
        }
    }

    public boolean isTakingPhotoOrOnTimer() {
        return takingPhoto;
    }

    /**
     * The shutter: after preference_timer seconds preference_burst_mode photos, or in video mode
     * starts or stops recording.
     */
    public void takePicture() {
        if (videoMode) {
            if (isVideoRecording()) {
                stopVideo();
            } else {
                startVideo();
            }
        } else if (cameraController != null && !takingPhoto) {
            takingPhoto = true;
            burstRemaining = Integer.parseInt(prefs().getString("preference_burst_mode", "1"));
            int timer = Integer.parseInt(prefs().getString("preference_timer", "0"));
            if (timer > 0) {
                handler.postDelayed(shot, timer * 1000L);
            } else {
                shoot();
            }
        }
    }

    private void shoot() {
        try {
            cameraController.getCamera().enableShutterSound(prefs().getBoolean("preference_shutter_sound", false));
            cameraController.takePicture(cameraController.getImageRotation((360 - uiRotation) % 360), jpegCallback);
        } catch (RuntimeException e) {
            takingPhoto = false;
            host.onCameraError();
        }
    }

    public boolean isVideoRecording() {
        return mediaRecorder != null;
    }

    public boolean isVideoRecordingPaused() {
        return videoPaused;
    }

    private void startVideo() {
        if (cameraController == null) {
            return;
        }
        SaveFileUtils.getSaveFolder(activity);
        videoFile = SaveFileUtils.createSaveFile("VID_", ".mp4");
        Camera camera = cameraController.getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        boolean audio = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        mediaRecorder = new MediaRecorder();
        try {
            videoStream = new FileOutputStream(videoFile);
            camera.unlock();
            mediaRecorder.setCamera(camera);
            if (audio) {
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            }
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(videoStream.getFD());
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (audio) {
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            mediaRecorder.setVideoSize(size.width, size.height);
            mediaRecorder.setVideoFrameRate(30);
            mediaRecorder.setVideoEncodingBitRate(10000000);
            mediaRecorder.setOrientationHint(cameraController.getImageRotation((360 - uiRotation) % 360));
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
            videoFile.delete();
            host.onCameraError();
        }
    }

    private void stopVideo() {
        boolean saved = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stopped before any frame was recorded
            saved = false;
        }
        releaseRecorder();
        if (saved) {
            host.onVideoSaved(videoFile.getAbsolutePath());
        } else {
            videoFile.delete();
            host.onCameraError();
        }
    }

    private void releaseRecorder() {
        mediaRecorder.reset();
        mediaRecorder.release();
        mediaRecorder = null;
        videoPaused = false;
        try {
            if (videoStream != null) {
                videoStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        videoStream = null;
        if (cameraController != null) {
            cameraController.getCamera().lock();
        }
    }

    /** Pauses a recording, or resumes a paused one (Android 7 and later). */
    public void togglePauseVideo() {
        if (isVideoRecording() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (videoPaused) {
                mediaRecorder.resume();
            } else {
                mediaRecorder.pause();
            }
            videoPaused = !videoPaused;
        }
    }

    /** Rereads the calibration (preference_calibrate_level_angle) and the UI rotation. */
    public void updateLevelAngles() {
        levelAngleOffset = -prefs().getFloat("preference_calibrate_level_angle", 0f);
        double angle = (deviceLevelAngle + uiRotation + levelAngleOffset) % 360;
        levelAngle = angle > 180 ? angle - 360 : angle <= -180 ? angle + 360 : angle;
    }

    /** A tap on the preview takes a photo with touch capture on (preference_touch_capture), else focuses there. */
    public boolean touchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!videoMode && prefs().getString("preference_touch_capture", "none").equals("single")) {
                takePicture();
            } else if (cameraController != null && !takingPhoto) {
                View view = previewView.getView();
                cameraController.focusAt(event.getX(), event.getY(), view.getWidth(), view.getHeight());
            }
        }
        return true;
    }

    /** Sizes the preview view by preference_ratio: 4x3 and 1x1 take the width, full screen all it is given. */
    public void computeMeasureSpec(int[] spec, int widthSpec, int heightSpec) {
        spec[0] = widthSpec;
        spec[1] = heightSpec;
        String ratio = prefs().getString("preference_ratio", "preference_ratio_fs");
        int width = View.MeasureSpec.getSize(widthSpec);
        if (ratio.equals("preference_ratio_4x3")) {
            spec[1] = View.MeasureSpec.makeMeasureSpec(width * 4 / 3, View.MeasureSpec.EXACTLY);
        } else if (ratio.equals("preference_ratio_1x1")) {
            spec[1] = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        }
    }

    // The GL view owns its surface; the camera draws into its SurfaceTexture.
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
