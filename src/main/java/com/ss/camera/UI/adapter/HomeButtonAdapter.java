/*
 * Feeds the nine home buttons into a StaggeredGridLayoutManager. ICONS and LABELS are parallel by
 * position. Every cell gets the same height, computed once from the screen width and aspect ratio.
 * The last position spans the full row. Taps report the adapter position to onItemClickListener,
 * which must be set before the first tap.
 */
package com.ss.camera.UI.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.camera.MainActivity;
import com.utanyk.butter.camera.R;

/**
 * The home page's nine feature buttons, in HomeFragment.openFeature's order: edit, beauty,
 * collage, square, blur, splash, PIP, albums and the promoted app (a full-width row).
 */
public class HomeButtonAdapter extends RecyclerView.Adapter<HomeButtonAdapter.ButtonHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static final int[] ICONS = new int[]{R.drawable.home_btn_edit, R.drawable.home_btn_beauty,
            R.drawable.home_btn_collage, R.drawable.home_btn_square, R.drawable.home_btn_blur,
            R.drawable.home_btn_splash, R.drawable.home_btn_pip, R.drawable.home_btn_albums, R.drawable.home_btn_ad};
    private static final int[] LABELS = new int[]{R.string.home_btn_edit, R.string.home_btn_beauty,
            R.string.home_btn_collage, R.string.home_btn_square, R.string.home_btn_blur, R.string.home_btn_splash,
            R.string.home_btn_pip, R.string.home_btn_albums, R.string.home_btn_ad};
    /**
     * Last index of ICONS; this item is laid out across every column.
     */
    private static final int AD_POSITION = 8;

    public OnItemClickListener onItemClickListener;

    private final MainActivity activity;
    private final int itemHeight;

    public HomeButtonAdapter(MainActivity activity, float screenRatio) {
        this.activity = activity;
        // Four buttons a row; tall screens (height/width over 1.9) give each button more height.
        int cellWidth = activity.getResources().getDisplayMetrics().widthPixels / 4;
        // For example, a width of 1080 gives cells 270 wide; a ratio of 2.0 gives a height of 338
        // and a ratio of 1.78 gives 270.
        this.itemHeight = Math.round(cellWidth * (screenRatio > 1.9f ? 1.25f : 1.0f));
    }

    @Override
    public ButtonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.home_button_item, parent, false);
        return new ButtonHolder(view);
    }

    @Override
    public void onBindViewHolder(final ButtonHolder holder, int position) {
        holder.icon.setImageResource(ICONS[position]);
        holder.label.setText(LABELS[position]);
        // The cast holds only while the RecyclerView uses a StaggeredGridLayoutManager.
        StaggeredGridLayoutManager.LayoutParams params =
                (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        params.height = itemHeight;
        // Set explicitly for every position, because recycled views would otherwise keep full span
        // from the ad row.
        params.setFullSpan(position == AD_POSITION);
        holder.itemView.setLayoutParams(params);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time rather than bind time, so it follows later moves;
                // during a layout change it can be RecyclerView.NO_POSITION.
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Also the length of LABELS, so both arrays index safely for every position.
        return ICONS.length;
    }

    public static final class ButtonHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        ButtonHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.home_btn_icon);
            label = (TextView) itemView.findViewById(R.id.home_btn_text);
        }
    }
}
