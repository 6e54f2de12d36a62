package com.ss.camera.UI.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * A pro-mode value list (scene, ISO or white balance). The value held in the preference is shown
 * selected; a click stores the value in the preference and in its pro-mode record, then reports
 * it so the camera can apply it. Items turn by rotation.
 */
public abstract class ProValueAdapter extends RecyclerView.Adapter<LabelHolder> {

    public interface ValueListener {
        void onValueClick(String value);
    }

    public int rotation;
    public ValueListener listener;

    protected final Context context;
    private final List<String> values;
    private final String preferenceKey;
    private final String recordKey;

    ProValueAdapter(Context context, List<String> values, String preferenceKey, String recordKey) {
        this.context = context;
        this.values = values;
        this.preferenceKey = preferenceKey;
        this.recordKey = recordKey;
    }

    String labelOf(String value) {
        return LabelHolder.titleOf(value);
    }

    @Override
    public LabelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LabelHolder(parent);
    }

    @Override
    public void onBindViewHolder(final LabelHolder holder, int position) {
        String value = values.get(position);
        String current = PreferenceManager.getDefaultSharedPreferences(context).getString(preferenceKey, "auto");
        holder.label.setText(labelOf(value));
        holder.itemView.setRotation(rotation);
        holder.itemView.setSelected(value.equals(current));
        ItemClick.bind(holder, clicked -> {
            String chosen = values.get(clicked);
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(preferenceKey, chosen).putString(recordKey, chosen).apply();
            notifyDataSetChanged();
            if (listener != null) {
                listener.onValueClick(chosen);
            }
        });
    }

    @Override
    public int getItemCount() {
        return values.size();
    }
}
