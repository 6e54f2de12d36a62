/*
 * Lists sticker type names as labels and marks the row at selectedIndex. A click moves the mark
 * there, then tells the listener whether the type is bundled in assets or is a folder on disk.
 * Which of the two applies is checked anew on each click by listing the type's asset folder.
 */
package com.ss.camera.UI.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;

/**
 * The sticker types. A type bundled under assets sticker/&lt;type&gt; reports an asset click; any
 * other is a downloaded pack in files/Scamera/Sticker/&lt;type&gt; and reports that folder.
 */
public class StickerTypeAdapter extends RecyclerView.Adapter<LabelHolder> {

    public interface StickerTypeListener {
        void onAssetTypeClick(int position);

        void onFolderTypeClick(int position, String dir);
    }

    /**
     * Starts at 0, so the first type shows selected until a click moves the mark.
     */
    public int selectedIndex;
    public StickerTypeListener listener;

    private final Context context;
    private final String[] types;

    public StickerTypeAdapter(Context context, String[] types) {
        this.context = context;
        this.types = types;
    }

    private boolean inAssets(String type) {
        try {
            String[] names = context.getAssets().list("sticker/" + type);
            // An empty or missing asset folder counts as not bundled, so that type is reported as
            // a disk folder whether or not that folder exists.
            return names != null && names.length > 0;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public LabelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LabelHolder(parent);
    }

    @Override
    public void onBindViewHolder(final LabelHolder holder, int position) {
        holder.label.setText(LabelHolder.titleOf(types[position]));
        holder.itemView.setSelected(position == selectedIndex);
        ItemClick.bind(holder, clicked -> {
            // The mark moves even when no listener is set.
            selectedIndex = clicked;
            // Rebinds every row so the old mark clears and the new one shows.
            notifyDataSetChanged();
            if (listener == null) {
                return;
            }
            String type = types[clicked];
            if (inAssets(type)) {
                listener.onAssetTypeClick(clicked);
            } else {
                // The type name is appended as it stands; for a type "cute" the folder is <files
                // dir>/Scamera/Sticker/cute.
                listener.onFolderTypeClick(clicked, context.getFilesDir() + File.separator
                        + "Scamera/Sticker/" + type);
            }
        });
    }

    @Override
    public int getItemCount() {
        return types.length;
    }
}
