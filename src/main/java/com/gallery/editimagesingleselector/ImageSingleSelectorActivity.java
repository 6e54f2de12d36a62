package com.gallery.editimagesingleselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
        setContentView(R.layout.pick_selector);
        ((TextView) findViewById(R.id.pick_title)).setText(R.string.pick_select_photo);
        findViewById(R.id.pick_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView grid = (RecyclerView) findViewById(R.id.pick_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new ImageGridAdapter(this, 3, null, this));
    }

    @Override
    public void onImageClick(String path) {
        ArrayList<String> result = new ArrayList<>();
        result.add(path);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", result));
        finish();
    }
}
