package com.ss.camera.state;

import com.utanyk.butter.camera.R;

/** Camera state shared by the preview, its GL view and the UI. */
public class CameraFlags {
    /** Set when a setting needs the camera reopened; the next layout pass restarts it. */
    public static boolean IS_NEED_RESTART_CAMERA = false;
    /** 0 closed, 1 preview started and waiting for its first frame, 2 preview paused, 4 frames on screen. */
    public static int state = 0;
    /** A camera switch waits for its "switch_camera_finished" broadcast. */
    public static boolean switchBroadcastPending = false;
    public static boolean firstFrameSkipped = false;
    public static boolean previewRestartPending = false;
    public static boolean previewRestarting = false;
    public static boolean refreshPending = false;
    private static boolean frameSyncPending = false;

    /** The preview was (re)started and its first frame resets the state to 4. */
    public static boolean isStateResetRequested() {
        return state == 1;
    }

    /** The camera's frames are on screen, so a pending switch has finished. */
    public static boolean isCameraSwitched() {
        return state == 4;
    }

    /** Arming the sync starts it over: the next frame is skipped and the one after syncs. */
    public static void setFrameSyncPending(boolean pending) {
        frameSyncPending = pending;
        if (pending) {
            firstFrameSkipped = false;
        }
    }

    public static boolean isFrameSyncPending() {
        return frameSyncPending;
    }

    public static int getRatioDrawable(String ratio) {
        if ("preference_ratio_4x3".equals(ratio)) {
            return R.drawable.ratio_3x4;
        } else if ("preference_ratio_1x1".equals(ratio)) {
            return R.drawable.ratio_1x1;
        }
        return R.drawable.ratio_none;
    }
}
