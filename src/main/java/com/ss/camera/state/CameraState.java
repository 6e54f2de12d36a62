package com.ss.camera.state;

/**
 * Screen state shared by the camera page, the pages and the settings (static holders).
 */
public final class CameraState {
    /** Left margin of the "more" button (top-bar slot 3); the "more" dialog's arrow sits under it. */
    public static int moreButtonLeftMargin;
    /** Height of the top bar; new stickers are placed below it. */
    public static int topBarHeight;
    public static int proModeListTop;
    public static int camera2BottomBarTop;
    public static int filterPanelHeight;

    public static boolean homePagePending;
    public static boolean homePageRefreshPending;
    public static boolean settingsOpen;
    public static boolean returnToCamera;
    public static boolean cameraReopened;
    public static boolean returnToHome;
    public static boolean isSelectingImage;

    private CameraState() {
    }
}
