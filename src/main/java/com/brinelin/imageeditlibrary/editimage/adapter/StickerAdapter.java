/*
 * Shows the stickers of one category as a grid of images, bound from a list of paths that setPaths
 * replaces. Each bind loads the image through the sticker fragment's loadSticker with its options,
 * and a click passes the same path to addSticker.
 */
package com.brinelin.imageeditlibrary.editimage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinelin.imageeditlibrary.editimage.fragment.StickerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The stickers of the open category; a click puts that sticker on the photo.
 */
public class StickerAdapter extends RecyclerView.Adapter<Holder> {
    private final StickerFragment fragment;
    /**
     * Empty until setPaths; the list is kept as given and read on every bind.
     */
    private List<String> paths = new ArrayList<>();

    public StickerAdapter(StickerFragment fragment) {
        this.fragment = fragment;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
        // Redraws every item, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        // A 56 dp square with an eighth of that as padding: at density 2 that is 112 pixels with
        // 14-pixel padding.
        int size = Math.round(56 * parent.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        view.setPadding(size / 8, size / 8, size / 8, size / 8);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        ((ImageView) holder.itemView).setImageBitmap(fragment.loadSticker(paths.get(position), fragment.options));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.addSticker(paths.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
