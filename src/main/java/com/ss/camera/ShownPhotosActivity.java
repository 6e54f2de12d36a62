/*
 * A base activity that lays out every photo path passed in EXTRA_PHOTOS in one vertical column.
 * The paths come from an intent built by either intentFor overload. Each image gets an equal share
 * of the height. Subclasses are started through intentFor with their own class, and the list must
 * hold at least one path.
 */
package com.ss.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gallery.imageselector.ImageGridAdapter;

import java.util.ArrayList;

/**
 * Base of the editors the home page only starts: shows the photos handed to it, one above another.
 */
public class ShownPhotosActivity extends Activity {
    public static final String EXTRA_PHOTOS = "photos";

    /**
     * Builds the intent for the given subclass, carrying the paths under EXTRA_PHOTOS, which is
     * where onCreate reads them back.
     */
    public static Intent intentFor(Activity activity, Class<? extends ShownPhotosActivity> screen, ArrayList<String> photos) {
        return new Intent(activity, screen).putStringArrayListExtra(EXTRA_PHOTOS, photos);
    }

    /**
     * Single-photo form: wraps the path in a one-element list and delegates, so onCreate always
     * sees a list.
     */
    public static Intent intentFor(Activity activity, Class<? extends ShownPhotosActivity> screen, String photo) {
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo);
        return intentFor(activity, screen, photos);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        ArrayList<String> photos = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        // Splits the screen width by the photo count to get the size hint for decoding, for
        // example 1080 pixels and 3 photos give 360.
        int side = getResources().getDisplayMetrics().widthPixels / photos.size();
        for (String photo : photos) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setImageBitmap(ImageGridAdapter.decodeSampled(photo, side));
            // A zero height with weight 1 makes the column split its height equally among the
            // images.
            column.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        setContentView(column);
    }
}
