/*
 * Lists the filters available now and previews the picked one on the main image. onShow sets the
 * editor's mode to 2 and rebuilds row and types together, so a choice's tag is its index in types.
 * When selectedFilter was set, onShow also picks the first filter of that group and scrolls to it.
 * choose renders the filter over activity.mainBitmap with FilterUtils.apply into filtered, which
 * apply returns, and marks the picked entry by its text colour.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.editimage.utils.FilterUtils;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.ss.camera.MagicFilterHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters: none, the classic ones and those of the downloaded packs; a chosen one shows on the photo.
 */
public class FilterListFragment extends BaseEditFragment {
    /** A group (as in MagicFilterHelper.getGroupFilters) to open with on the next onShow. */
    public static String selectedFilter;
    public final List<MagicFilterType> types = new ArrayList<>();
    public LinearLayout row;
    private HorizontalScrollView scroll;
    private Bitmap filtered;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        row = new LinearLayout(getContext());
        scroll = scrollRow(row);
        return scroll;
    }

    public void onShow() {
        activity.mode = 2;
        filtered = null;
        row.removeAllViews();
        types.clear();
        for (MagicFilterType type : MagicFilterType.values()) {
            // Lookup-table filters are listed only when their lookup file exists; all other filter
            // types are always listed.
            if (!MagicFilterHelper.isLutFilter(type) || FilterUtils.lookupFile(getContext(), type).exists()) {
                TextView item = addChoice(row, getString(MagicFilterHelper.getNameRes(type)), types.size(), v -> choose((int) v.getTag()));
                item.setCompoundDrawablesWithIntrinsicBounds(0, MagicFilterHelper.getThumbRes(type), 0, 0);
                types.add(type);
            }
        }
        if (selectedFilter != null) {
            List<MagicFilterType> group = MagicFilterHelper.getGroupFilters(selectedFilter);
            // An empty group, or a group whose first filter is not listed here, selects nothing.
            int index = group.isEmpty() ? -1 : types.indexOf(group.get(0));
            if (index >= 0) {
                choose(index);
                final View item = row.getChildAt(index);
                // Posting the scroll lets it run after the row has been laid out, when the item's
                // left edge is known.
                scroll.post(() -> scroll.scrollTo(item.getLeft(), 0));
            }
            // The group is cleared after use, so later visits open with no choice made.
            selectedFilter = null;
        }
    }

    private void choose(int index) {
        filtered = FilterUtils.apply(getContext(), types.get(index), activity.mainBitmap);
        // When FilterUtils.apply gives null, the image keeps what it showed and apply returns
        // null.
        if (filtered != null) {
            activity.mainImage.setImageBitmap(filtered);
        }
        for (int i = 0; i < row.getChildCount(); i++) {
            ((TextView) row.getChildAt(i)).setTextColor(i == index ? 0xFF21CD9A : 0xFFFFFFFF);
        }
    }

    @Override
    public Bitmap apply() {
        return filtered;
    }
}
