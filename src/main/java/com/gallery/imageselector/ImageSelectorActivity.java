package com.gallery.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.utanyk.butter.camera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks several photos: each tap marks or unmarks one; "Done" returns the marked paths as select_result.
 */
public class ImageSelectorActivity extends Activity implements ImageGridAdapter.OnImageClickListener {
    /** The marked paths; kept between pickings until the caller clears them. */
    public static List<String> selectedImages = new ArrayList<>();

    private RecyclerView.Adapter adapter;
    private Button doneButton;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_selector);
        ((TextView) findViewById(R.id.pick_title)).setText(R.string.pick_select_photos);
        findViewById(R.id.pick_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        doneButton = (Button) findViewById(R.id.pick_done);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result",
                        new ArrayList<>(selectedImages)));
                finish();
            }
        });
        RecyclerView grid = (RecyclerView) findViewById(R.id.pick_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ImageGridAdapter(this, 3, selectedImages, this);
        grid.setAdapter(adapter);
        updateDone();
    }

    @Override
    public void onImageClick(String path) {
        if (!selectedImages.remove(path)) {
            selectedImages.add(path);
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        doneButton.setEnabled(!selectedImages.isEmpty());
        doneButton.setText(getString(R.string.pick_done_count, selectedImages.size()));
    }
}
