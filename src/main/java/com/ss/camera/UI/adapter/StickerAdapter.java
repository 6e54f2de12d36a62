/*
 * Shows sticker thumbnails, each decoded down to about THUMB_SIZE pixels when its row binds, and
 * on click decodes the chosen sticker at full size for the listener. Both decodes share one path:
 * the public decode picks a sample size, then the private one opens the path as an asset or a file
 * according to fromAssets and decodes it.
 */
package com.ss.camera.UI.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.utanyk.butter.camera.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The stickers of one type: paths are asset paths when fromAssets is set, else files. A click
 * decodes the sticker and hands it and its position to the listener.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {
    /**
     * Target edge, in pixels, for thumbnails.
     */
    private static final int THUMB_SIZE = 128;

    public interface StickerListener {
        void onStickerClick(Bitmap bitmap, int position);
    }

    /**
     * Read on every decode, so it must match what the current paths are; changing it alone makes
     * the same paths open from the other place.
     */
    public boolean fromAssets = true;
    public List<String> paths = new ArrayList<String>();
    public StickerListener listener;

    private final Context context;

    public StickerAdapter(Context context) {
        this.context = context;
    }

    /** Decodes an asset or file; maxSize > 0 samples it down to about that size. Null on failure. */
    Bitmap decode(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxSize > 0) {
            options.inJustDecodeBounds = true;
            // This pass reads only the size into outWidth and outHeight; no pixels are decoded.
            decode(path, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size while one more halving would still leave either side at
            // maxSize or above. For a 1000x600 image and maxSize 128: 1000/2=500 gives 2,
            // 1000/4=250 gives 4, then 1000/8=125 and 600/8=75 are both below 128, so it stops at
            // 4, about 250x150.
            while (options.outWidth / (options.inSampleSize * 2) >= maxSize
                    || options.outHeight / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
        }
        return decode(path, options);
    }

    private Bitmap decode(String path, BitmapFactory.Options options) {
        // Try-with-resources closes the stream whether decoding works or not; a path that can't be
        // opened gives null, so the row's image is cleared.
        try (InputStream in = fromAssets ? context.getAssets().open(path) : new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerHolder(LayoutInflater.from(context).inflate(R.layout.parts_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final StickerHolder holder, int position) {
        // Decoding runs on the main thread at every bind.
        holder.image.setImageBitmap(decode(paths.get(position), THUMB_SIZE));
        ItemClick.bind(holder, clicked -> {
            if (listener != null) {
                // maxSize 0 skips sampling, so the listener gets the full-size bitmap, or null
                // when the sticker can't be read.
                listener.onStickerClick(decode(paths.get(clicked), 0), clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        // paths is public and may be set to null, which counts as empty.
        return paths == null ? 0 : paths.size();
    }

    static final class StickerHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        StickerHolder(View view) {
            super(view);
            image = (ImageView) view;
        }
    }
}
