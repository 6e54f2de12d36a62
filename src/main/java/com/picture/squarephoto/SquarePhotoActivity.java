package com.picture.squarephoto;

import android.app.Activity;

import com.ss.camera.ShownPhotosActivity;

/** The square-photo screen; it shows the photo it is handed (out: where the result is to be saved). */
public class SquarePhotoActivity extends ShownPhotosActivity {
    public static void start(Activity activity, String src, String out) {
        activity.startActivityForResult(intentFor(activity, SquarePhotoActivity.class, src).putExtra("output_path", out), 17);
    }
}
