package com.brinelin.imageeditlibrary;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.progress.loading.LoadingDialog;

/** The base of the photo and beauty editors, which the home page starts for a result. */
public class BaseActivity extends AppCompatActivity {
    /** The results the home page reads: another photo, or the camera. */
    private static final int RESULT_RESELECT = 17;
    private static final int RESULT_CAMERA = 18;

    /** A loading dialog the user cannot dismiss by touching outside it. */
    public static LoadingDialog createLoadingDialog(Context context) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** Makes the two buttons finish with the result that asks for another photo or for the camera. */
    protected void setReselectAndCameraButtons(int reselectId, int cameraId) {
        findViewById(reselectId).setOnClickListener(v -> finishWith(RESULT_RESELECT, new Intent("reselect_image_Action")));
        findViewById(cameraId).setOnClickListener(v -> finishWith(RESULT_CAMERA, new Intent("go_to_camera_action")));
    }

    protected void finishWith(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
