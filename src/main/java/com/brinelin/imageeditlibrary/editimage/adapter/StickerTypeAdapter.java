/*
 * Lists the sticker categories by name and opens one on a click. The names come from the
 * edit_sticker_types string array by position, and pathOf turns a position into the folder the
 * fragment reads. A click updates the selection and redraws the list, then calls showStickers with
 * the path and position.
 */
package com.brinelin.imageeditlibrary.editimage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.fragment.StickerFragment;

import java.io.File;

/**
 * The sticker categories: 0 the stamps in the assets, 1-6 the downloaded packs in
 * files/Scamera/Sticker. A click opens the category.
 */
public class StickerTypeAdapter extends RecyclerView.Adapter<Holder> {
    /**
     * Seven entries; the count of categories and the index into edit_sticker_types come from this
     * array, so that array needs at least seven names.
     */
    public static final String[] FOLDERS = {"stickers/watermark", "emojis", "face", "glass", "heart", "shines", "stars"};
    /**
     * Starts at 0, so the first category is highlighted before any click.
     */
    public int selectedIndex;
    /**
     * Null until a category is clicked.
     */
    public String selectedPath;
    private final StickerFragment fragment;

    public StickerTypeAdapter(StickerFragment fragment) {
        this.fragment = fragment;
    }

    /** The asset folder of category 0, the pack folder on disk of the others. */
    public String pathOf(int index) {
        // Index 0 is relative to the assets; index 2, for example, gives
        // files/Scamera/Sticker/face under the app's files folder.
        return index == 0 ? FOLDERS[0]
                : new File(fragment.getContext().getFilesDir(), "Scamera/Sticker/" + FOLDERS[index]).getPath();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int pad = Math.round(12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(fragment.getResources().getStringArray(R.array.edit_sticker_types)[position]);
        // The selected category is drawn in the highlight colour and the others in white.
        view.setTextColor(position == selectedIndex ? 0xFF21CD9A : 0xFFFFFFFF);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = position;
                selectedPath = pathOf(position);
                // Redraws all items so the old highlight is cleared before the fragment loads the
                // new folder.
                notifyDataSetChanged();
                fragment.showStickers(selectedPath, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return FOLDERS.length;
    }
}
