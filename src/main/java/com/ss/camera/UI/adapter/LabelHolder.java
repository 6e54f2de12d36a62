/*
 * Builds the one-label row that the pro-value and sticker-type lists both bind, and turns raw
 * setting values into display titles.
 */
package com.ss.camera.UI.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.utanyk.butter.camera.R;

/** A list item that is a single label (layout parts_item_label). */
public final class LabelHolder extends RecyclerView.ViewHolder {
    /**
     * The inflated root view itself; the cast requires the layout's root to be a TextView.
     */
    final TextView label;

    LabelHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.parts_item_label, parent, false));
        label = (TextView) itemView;
    }

    /** "night-portrait" shows as "Night portrait". */
    static String titleOf(String value) {
        // Both '-' and '_' become spaces, then only the first character is upper-cased and the
        // rest keeps its case, so "HDR_mode" gives "HDR mode"; an empty value stays empty rather
        // than failing at charAt(0).
        String text = value.replace('-', ' ').replace('_', ' ');
        return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
