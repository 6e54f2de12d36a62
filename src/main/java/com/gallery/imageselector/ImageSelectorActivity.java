/*
 * Opens the shared picker with the static selectedImages list as its marked set, so marks carry
 * over from one opening of the screen to the next. Each tap toggles one path in that list and
 * redraws the whole grid. Done returns the marked paths and stays disabled while nothing is
 * marked.
 */
package com.gallery.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.utanyk.butter.camera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks several photos: each tap marks or unmarks one; "Done" returns the marked paths as select_result.
 */
public class ImageSelectorActivity extends Activity implements ImageGridAdapter.OnImageClickListener {
    /** The marked paths; kept between pickings until the caller clears them. */
    public static List<String> selectedImages = new ArrayList<>();

    private ImageGridAdapter adapter;
    private Button doneButton;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter holds this same list object, so the toggles made in onImageClick show up
        // after notifyDataSetChanged.
        adapter = ImageGridAdapter.showPicker(this, R.string.pick_select_photos, selectedImages, this);
        doneButton = (Button) findViewById(R.id.pick_done);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new list holding the paths marked at this moment.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result",
                        new ArrayList<>(selectedImages)));
                finish();
            }
        });
        updateDone();
    }

    @Override
    public void onImageClick(String path) {
        // remove returns false when the path is absent, and the path is then added; each path is
        // therefore listed at most once.
        if (!selectedImages.remove(path)) {
            selectedImages.add(path);
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    /**
     * Called after every toggle and once in onCreate, so the enabled state and the count label
     * always match the list size.
     */
    private void updateDone() {
        doneButton.setEnabled(!selectedImages.isEmpty());
        doneButton.setText(getString(R.string.pick_done_count, selectedImages.size()));
    }
}
