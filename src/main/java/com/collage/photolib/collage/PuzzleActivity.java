package com.collage.photolib.collage;

import android.app.Activity;

import com.ss.camera.ShownPhotosActivity;

import java.util.ArrayList;

/** The collage screen; it shows the photos it is handed. */
public class PuzzleActivity extends ShownPhotosActivity {
    public static void start(Activity activity, ArrayList<String> photos) {
        activity.startActivityForResult(intentFor(activity, PuzzleActivity.class, photos), 19);
    }
}
