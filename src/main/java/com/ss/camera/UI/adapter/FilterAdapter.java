/*
 * Lists filter types with their thumbnail and localized name from MagicFilterHelper. It highlights
 * the row at selectedPosition. A tap moves the highlight, rebinds every row, and passes the chosen
 * type to the listener. getPosition maps a shown name back to its row.
 */
package com.ss.camera.UI.adapter;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.ss.camera.MagicFilterHelper;
import com.utanyk.butter.camera.R;

import java.util.Arrays;

/**
 * The camera's filter list: each filter's thumbnail and name. A click selects the filter and
 * reports it to the listener.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

    public interface FilterListener {
        void onFilterClick(MagicFilterType type);
    }

    public View loadingView;
    public View errorView;
    public Animator loadingAnimation;
    public FilterListener listener;
    /**
     * Row index of the highlighted filter; it starts on NONE.
     */
    public int selectedPosition;

    private final Context context;
    private final MagicFilterType[] types;

    public FilterAdapter(Context context, MagicFilterType[] types) {
        this.context = context;
        this.types = types;
        // indexOf returns -1 when NONE is not in the array, so the max falls back to the first
        // row.
        selectedPosition = Math.max(0, Arrays.asList(types).indexOf(MagicFilterType.NONE));
    }

    /** Position of the filter whose shown name is name, or -1. */
    public int getPosition(String name) {
        for (int i = 0; i < types.length; i++) {
            if (context.getString(MagicFilterHelper.getNameRes(types[i])).equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(context).inflate(R.layout.parts_item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(final FilterHolder holder, int position) {
        MagicFilterType type = types[position];
        holder.thumb.setImageResource(MagicFilterHelper.getThumbRes(type));
        holder.name.setText(MagicFilterHelper.getNameRes(type));
        holder.itemView.setSelected(position == selectedPosition);
        // The click callback's position indexes types, so the reported type matches the tapped
        // row.
        ItemClick.bind(holder, clicked -> {
            selectedPosition = clicked;
            notifyDataSetChanged();
            // The listener is optional; without it a tap only moves the highlight.
            if (listener != null) {
                listener.onFilterClick(types[clicked]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return types.length;
    }

    /**
     * Holds the thumbnail and name views found by id in parts_item_filter.
     */
    static final class FilterHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name;

        FilterHolder(View view) {
            super(view);
            thumb = (ImageView) view.findViewById(R.id.iv_filter_thumb);
            name = (TextView) view.findViewById(R.id.tv_filter_name);
        }
    }
}
