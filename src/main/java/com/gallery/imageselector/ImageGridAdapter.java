/*
 * Supplies a three-column RecyclerView with the path of every device image the MediaStore reports.
 * Each cell is a square whose side is a third of the screen width. showPicker lays out the picker
 * screen and creates the adapter. The adapter queries the paths once, when it is built, and
 * decodes each thumbnail when its cell is bound. It keeps the selected list by reference, so a
 * caller that changes that list must call notifyDataSetChanged to refresh the marks. Each tap
 * passes the cell's path straight to the listener.
 */
package com.gallery.imageselector;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.utanyk.butter.camera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo grid of the image pickers: one square cell per photo, a mark on the selected ones.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.Holder> {
    public interface OnImageClickListener {
        void onImageClick(String path);
    }

    private static final int COLUMNS = 3;

    private final List<String> paths;
    private final List<String> selected;
    private final OnImageClickListener listener;
    /**
     * Screen width in pixels divided by COLUMNS; used both as the cell height and as the decode
     * target, e.g. 360 for a 1080-pixel screen.
     */
    private final int cellSize;

    /** selected: the marked paths, or null when nothing is marked. */
    private ImageGridAdapter(Context context, List<String> selected, OnImageClickListener listener) {
        // Queried only here, so photos added while the picker is open do not appear.
        this.paths = queryImages(context);
        this.selected = selected;
        this.listener = listener;
        this.cellSize = context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
    }

    /** Lays a picker screen out: its title, a back button that closes it and the photo grid. */
    public static ImageGridAdapter showPicker(final Activity picker, int title, List<String> selected,
                                              OnImageClickListener listener) {
        picker.setContentView(R.layout.pick_selector);
        ((TextView) picker.findViewById(R.id.pick_title)).setText(title);
        picker.findViewById(R.id.pick_back).setOnClickListener(v -> picker.finish());
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.pick_grid);
        grid.setLayoutManager(new GridLayoutManager(picker, COLUMNS));
        ImageGridAdapter adapter = new ImageGridAdapter(picker, selected, listener);
        grid.setAdapter(adapter);
        return adapter;
    }

    /** The photos on the device, newest first, as file paths. */
    static List<String> queryImages(Context context) {
        List<String> result = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // ContentResolver.query can return null; the list then stays empty and the grid shows no
        // cells.
        if (cursor != null) {
            try {
                int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(column);
                    // Rows with no path are skipped, so grid positions count only the rows that
                    // have a path.
                    if (path != null) {
                        result.add(path);
                    }
                }
            } finally {
                // Runs even when getColumnIndexOrThrow throws, so the cursor is closed on every
                // path out.
                cursor.close();
            }
        }
        return result;
    }

    /** Decodes a photo at the smallest power-of-two scale that keeps both sides at least minSide. */
    public static Bitmap decodeSampled(String path, int minSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Stops before either side would fall below minSide. For a 4000x3000 photo and minSide
        // 360: 2 gives 2000x1500, 4 gives 1000x750, 8 gives 500x375, 16 would give 250, so the
        // sample is 8. A minSide of 0 or less keeps 1.
        while (minSide > 0 && options.outWidth / (sample * 2) >= minSide && options.outHeight / (sample * 2) >= minSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pick_image_item, parent, false);
        // The grid span fixes the cell width; setting the height to cellSize here makes the cell
        // square.
        view.getLayoutParams().height = cellSize;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final String path = paths.get(position);
        // Decoded again on every bind, with no cache, at a scale chosen for cellSize.
        holder.image.setImageBitmap(decodeSampled(path, cellSize));
        // A null selected list hides the mark on every cell.
        holder.check.setVisibility(selected != null && selected.contains(path) ? View.VISIBLE : View.GONE);
        // Set again on each bind, so a recycled cell reports the path it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClick(path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View check;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.pick_image);
            check = itemView.findViewById(R.id.pick_check);
        }
    }
}
