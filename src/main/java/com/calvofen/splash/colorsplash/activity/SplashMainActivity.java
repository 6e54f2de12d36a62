package com.calvofen.splash.colorsplash.activity;

import android.app.Activity;

import com.ss.camera.ShownPhotosActivity;

/** A colour-splash screen; it shows the photo it is handed. */
public class SplashMainActivity extends ShownPhotosActivity {
    public static void start(Activity activity, String photo) {
        activity.startActivity(intentFor(activity, SplashMainActivity.class, photo));
    }
}
