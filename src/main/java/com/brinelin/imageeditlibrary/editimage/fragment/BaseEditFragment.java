package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.adapter.ColorListAdapter;

/**
 * A page of the editor's bottom pager. The editor sets activity on each tool page.
 */
public abstract class BaseEditFragment extends Fragment {
    public EditImageActivity activity;

    /** The photo with the tool's change, or null when it changed nothing. */
    public Bitmap apply() {
        return null;
    }

    /** Leaves the tool; what it showed and did not apply is dropped. */
    public void backToMain() {
        activity.backToMain();
    }

    /** The photo with the pictures over it drawn in, or null when there are none. */
    protected Bitmap renderStickers(Paint paint, DrawFilter filter) {
        if (activity.stickerView.getItems().isEmpty()) {
            return null;
        }
        return activity.stickerView.render(activity.mainBitmap, activity.mainImage.getBitmapRect(), paint, filter);
    }

    protected static HorizontalScrollView scrollRow(LinearLayout row) {
        HorizontalScrollView scroll = new HorizontalScrollView(row.getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        scroll.addView(row);
        return scroll;
    }

    /** A text button at the end of row, tagged with index. */
    protected static TextView addChoice(LinearLayout row, CharSequence label, int index, View.OnClickListener listener) {
        TextView choice = new TextView(row.getContext());
        int pad = Math.round(12 * row.getResources().getDisplayMetrics().density);
        choice.setPadding(pad, pad, pad, pad);
        choice.setGravity(Gravity.CENTER);
        choice.setTextColor(0xFFFFFFFF);
        choice.setText(label);
        choice.setTag(index);
        choice.setOnClickListener(listener);
        row.addView(choice);
        return choice;
    }

    /** A swatch for each colour of the colour list, tagged with its index. */
    protected static void addSwatches(LinearLayout row, View.OnClickListener listener) {
        for (int i = 0; i < ColorListAdapter.COLORS.length; i++) {
            View swatch = ColorListAdapter.swatch(row.getContext(), ColorListAdapter.COLORS[i], false);
            swatch.setTag(i);
            swatch.setOnClickListener(listener);
            row.addView(swatch);
        }
    }
}
