/*
 * Shows the paint colours as round swatches and ties them to the paint fragment's doodle view.
 * Binding rings the swatch whose colour matches the doodle colour while the eraser is off, and a
 * click sets that colour, turns the eraser off and calls updatePaintMode. COLORS, swatch and
 * setSwatch are also used by BorderAdapter.
 */
package com.brinelin.imageeditlibrary.editimage.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brinelin.imageeditlibrary.editimage.fragment.PaintFragment;

/**
 * The paint colours; a click paints with that colour.
 */
public class ColorListAdapter extends RecyclerView.Adapter<Holder> {
    /**
     * Eight colours; BorderAdapter takes its item count and frame colours from this array too.
     */
    public static final int[] COLORS = {0xFFFFFFFF, 0xFF000000, 0xFFE53935, 0xFFFB8C00, 0xFFFDD835,
            0xFF43A047, 0xFF1E88E5, 0xFF8E24AA};
    private final Context context;
    private final PaintFragment fragment;

    public ColorListAdapter(Context context, PaintFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    /** A round swatch of the colour, ringed when selected. */
    public static View swatch(Context context, int color, boolean selected) {
        View view = new View(context);
        int size = Math.round(36 * context.getResources().getDisplayMetrics().density);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
        params.setMargins(size / 6, size / 6, size / 6, size / 6);
        view.setLayoutParams(params);
        setSwatch(view, color, selected);
        return view;
    }

    /**
     * A selected swatch gets a 6-pixel highlight ring, any other a 2-pixel grey one; the
     * background drawable is rebuilt on each call.
     */
    static void setSwatch(View view, int color, boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setStroke(selected ? 6 : 2, selected ? 0xFF21CD9A : 0xFF888888);
        view.setBackground(drawable);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(swatch(context, 0, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // Ringed only when painting, not erasing, in exactly this colour.
        setSwatch(holder.itemView, COLORS[position],
                !fragment.doodleView.isEraser() && fragment.doodleView.getColor() == COLORS[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the eraser off after setting the colour makes this colour the active
                // paint.
                fragment.doodleView.setColor(COLORS[position]);
                fragment.doodleView.setEraser(false);
                fragment.updatePaintMode();
            }
        });
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }
}
