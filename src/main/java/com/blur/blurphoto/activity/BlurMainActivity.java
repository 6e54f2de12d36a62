package com.blur.blurphoto.activity;

import android.app.Activity;

import com.ss.camera.ShownPhotosActivity;

/** A blur screen; it shows the photo it is handed. */
public class BlurMainActivity extends ShownPhotosActivity {
    public static void start(Activity activity, String photo) {
        activity.startActivity(intentFor(activity, BlurMainActivity.class, photo));
    }
}
