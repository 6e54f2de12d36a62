/*
 * Lists the stickers of a category folder and puts picked ones on the sticker view. showStickers
 * gathers the paths, hands them to stickerAdapter and opens the panel; BackClickListener closes it
 * again. Paths come from a folder on disk when they begin with a slash and from the app's assets
 * otherwise, and loadSticker decodes by the same rule. addSticker adds the decoded bitmap to
 * stickerView. apply draws the stickers into the photo with paint and drawFilter, or gives null
 * when there are none.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.adapter.StickerAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.StickerTypeAdapter;
import com.brinelin.imageeditlibrary.editimage.view.StickerView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stickers: the categories on this page, a category's stickers in the editor's sticker panel; a
 * picked sticker goes onto the photo.
 */
public class StickerFragment extends BaseEditFragment {
    /** Decoding options of the thumbnails. */
    public BitmapFactory.Options options;
    public Paint paint;
    public PaintFlagsDrawFilter drawFilter;
    public StickerView stickerView;
    public View backButton, stickerPanel, mainView;
    public RecyclerView stickerList, typeList;
    public LinearLayoutManager typeLayoutManager, stickerLayoutManager;
    public StickerTypeAdapter typeAdapter;
    public StickerAdapter stickerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.edit_fragment_sticker, container, false);
        return mainView;
    }

    /** Closes the sticker panel, back to the categories. */
    public static class BackClickListener implements View.OnClickListener {
        private final StickerFragment fragment;

        public BackClickListener(StickerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.stickerPanel.setVisibility(View.GONE);
        }
    }

    /** Lists the stickers of a folder in the panel: a relative path is in the assets, an absolute one on disk. */
    public void showStickers(String path, int index) {
        List<String> paths = new ArrayList<>();
        try {
            // A path that begins with a slash is taken as an absolute folder on disk.
            if (path.startsWith("/")) {
                File[] files = new File(path).listFiles();
                // listFiles gives null when the path is not a readable folder, which leaves the
                // list empty.
                if (files != null) {
                    // Sorting gives a steady order by path, and only names ending in .png in any
                    // letter case are kept.
                    Arrays.sort(files);
                    for (File file : files) {
                        if (file.getName().toLowerCase().endsWith(".png")) {
                            paths.add(file.getPath());
                        }
                    }
                }
            } else {
                // Asset folders are listed with no name filter, and each entry is joined to the
                // folder path.
                for (String name : getContext().getAssets().list(path)) {
                    paths.add(path + "/" + name);
                }
            }
        } catch (IOException e) {
            // A listing error still opens the panel, with any paths found before the error.
            e.printStackTrace();
        }
        stickerAdapter.setPaths(paths);
        stickerPanel.setVisibility(View.VISIBLE);
    }

    public Bitmap loadSticker(String path, BitmapFactory.Options options) {
        if (path.startsWith("/")) {
            // decodeFile returns null when the file can't be decoded, and addSticker then adds
            // nothing.
            return BitmapFactory.decodeFile(path, options);
        }
        try (InputStream in = getContext().getAssets().open(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // A missing or unreadable asset gives null, which addSticker skips.
            return null;
        }
    }

    public void addSticker(String path) {
        // With null options the sticker is decoded with default settings, not with the thumbnail
        // options.
        Bitmap sticker = loadSticker(path, null);
        if (sticker != null) {
            stickerView.addBitmap(sticker);
        }
    }

    @Override
    public Bitmap apply() {
        return renderStickers(paint, drawFilter);
    }
}
