/*
 * Binds beauty level strings to label rows in a RecyclerView and keeps track of which one is
 * highlighted. A tap updates selectedPosition, rebinds every row to move the highlight, and hands
 * the chosen value to the listener.
 */
package com.ss.camera.UI.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.utanyk.butter.camera.R;

/** The beauty levels ("0" is off). A click selects the level and reports its value. */
public class BeautyAdapter extends RecyclerView.Adapter<LabelHolder> {

    public interface BeautyListener {
        void onBeautyClick(String value);
    }

    /**
     * Optional; when it is null a tap still moves the highlight.
     */
    public BeautyListener listener;
    /**
     * Starts at 0, so the first value shows as selected until a tap changes it.
     */
    public int selectedPosition;

    private final String[] values;
    private final Context context;

    public BeautyAdapter(String[] values, Context context) {
        this.values = values;
        this.context = context;
    }

    @Override
    public LabelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LabelHolder(parent);
    }

    @Override
    public void onBindViewHolder(final LabelHolder holder, int position) {
        String value = values[position];
        // The value "0" is shown as the localized "off" text; every other value is shown as-is.
        holder.label.setText("0".equals(value) ? context.getString(R.string.parts_beauty_off) : value);
        holder.itemView.setSelected(position == selectedPosition);
        ItemClick.bind(holder, clicked -> {
            selectedPosition = clicked;
            // Rebinding every row clears the old highlight as well as setting the new one.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onBeautyClick(values[clicked]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return values.length;
    }
}
