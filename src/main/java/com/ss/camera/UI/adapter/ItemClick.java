package com.ss.camera.UI.adapter;

import android.support.v7.widget.RecyclerView;

/** What a click on a list item does with the item's position. */
interface ItemClick {
    void onItemClick(int position);

    /** A click on the holder's item runs click with its position, unless the item is leaving the list. */
    static void bind(final RecyclerView.ViewHolder holder, final ItemClick click) {
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                click.onItemClick(position);
            }
        });
    }
}
