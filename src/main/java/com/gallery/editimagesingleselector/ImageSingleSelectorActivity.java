/*
 * Opens the shared picker screen with nothing marked and itself as the tap listener. The first tap
 * sets that one path as the result and closes the screen. Leaving through the back button finishes
 * without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.gallery.editimagesingleselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gallery.imageselector.ImageGridAdapter;
import com.utanyk.butter.camera.R;

import java.util.ArrayList;

/**
 * Picks one photo: a tap returns its path as the one-item select_result.
 */
public class ImageSingleSelectorActivity extends Activity implements ImageGridAdapter.OnImageClickListener {

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImageSingleSelectorActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageGridAdapter.showPicker(this, R.string.pick_select_photo, null, this);
    }

    @Override
    public void onImageClick(String path) {
        // Wrapped in a list so the caller reads the same select_result string-list extra that
        // ImageSelectorActivity returns.
        ArrayList<String> result = new ArrayList<>();
        result.add(path);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", result));
        finish();
    }
}
