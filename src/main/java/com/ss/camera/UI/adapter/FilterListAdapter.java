/*
 * Shows three pro-mode icons (scene, ISO, white balance) with at most one open at a time.
 * selectedIndex records the open entry. A tap toggles it, rebinds the rows, and reports the key
 * with its new open state. The same angle is applied to every icon.
 */
package com.ss.camera.UI.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.utanyk.butter.camera.R;

/**
 * The pro-mode list on rv_camera2_pro: scene, ISO and white balance. A click opens that entry
 * (its icon turns to the selected one) or closes it when it was open, and reports which; the
 * icons turn by angle.
 */
public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.ProHolder> {

    public interface ProModeListener {
        void onProModeClick(String key, boolean open);
    }

    /**
     * KEYS, ICONS and SELECTED_ICONS are parallel by position, and KEYS sets the item count.
     */
    private static final String[] KEYS = {"scene", "iso", "white_balance"};
    private static final int[] ICONS = {R.drawable.ic_scene, R.drawable.ic_iso, R.drawable.ic_white_balance};
    private static final int[] SELECTED_ICONS = {R.drawable.ic_scene_slt, R.drawable.ic_iso_slt,
            R.drawable.ic_white_balance_slt};

    /**
     * Applied on bind, so a new angle shows only after the rows are rebound.
     */
    public float angle;
    /**
     * -1 means no entry is open.
     */
    public int selectedIndex = -1;
    public ProModeListener listener;

    private final Context context;

    public FilterListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ProHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProHolder(LayoutInflater.from(context).inflate(R.layout.parts_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ProHolder holder, int position) {
        holder.icon.setImageResource(position == selectedIndex ? SELECTED_ICONS[position] : ICONS[position]);
        holder.icon.setRotation(angle);
        ItemClick.bind(holder, clicked -> {
            // Tapping the open entry closes it (-1). Tapping another entry opens that one and
            // closes the previous, but only the new key is reported, with open true.
            selectedIndex = clicked == selectedIndex ? -1 : clicked;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onProModeClick(KEYS[clicked], selectedIndex == clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return KEYS.length;
    }

    static final class ProHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        ProHolder(View view) {
            super(view);
            // The root of parts_item_image is cast straight to ImageView, so that layout's root
            // must be an ImageView.
            icon = (ImageView) view;
        }
    }
}
