/*
 * Lists one plain frame per entry of ColorListAdapter.COLORS: each item is a swatch-sized view
 * whose background is a grey fill ringed by that colour. A click only passes the position to
 * itemClickListener, so the owner maps it back to a colour.
 */
package com.brinelin.imageeditlibrary.editimage.adapter;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brinelin.imageeditlibrary.editimage.fragment.BorderFragment;

/**
 * The plain frames, one per colour of the colour list; a click hands its position on.
 */
public class BorderAdapter extends RecyclerView.Adapter<Holder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Set by the owner; while it is null, clicks are ignored.
     */
    public OnItemClickListener itemClickListener;
    private final BorderFragment fragment;

    public BorderAdapter(BorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The swatch only gives the item its size and margins; onBindViewHolder replaces its
        // background.
        return new Holder(ColorListAdapter.swatch(fragment.getContext(), 0, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(0xFF9E9E9E);
        // A 10-pixel border in the colour at this position, so COLORS.length items, eight, line up
        // with the colours.
        frame.setStroke(10, ColorListAdapter.COLORS[position]);
        holder.itemView.setBackground(frame);
        // The listener is replaced on each bind, so a recycled view always reports its current
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ColorListAdapter.COLORS.length;
    }
}
