/*
 * Adds a text label to the sticker view for each tag click. The tag's own text is drawn with
 * StickerView.textBitmap at 18 density-independent pixels and added at scale 1. onShow sets the
 * editor's mode to 7 and shows the sticker view, and apply draws all stickers into the photo
 * through renderStickers.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.view.StickerView;

/**
 * Tag: each picked tag is put on the photo as a label that can be moved.
 */
public class TagFragment extends BaseEditFragment {
    public LinearLayout row;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        row = new LinearLayout(getContext());
        String[] tags = getResources().getStringArray(R.array.edit_tags);
        for (int i = 0; i < tags.length; i++) {
            addChoice(row, tags[i], i, v -> {
                // The text is read from the clicked view, so the label matches the button; on a
                // screen of density 3 it is 54 pixels high.
                Bitmap label = StickerView.textBitmap(((TextView) v).getText().toString(),
                        18 * getResources().getDisplayMetrics().density, 0xFFFFFFFF, 0xCC000000);
                // Each click adds another label, even for a tag already placed.
                activity.stickerView.addBitmap(label).scale = 1;
            });
        }
        return scrollRow(row);
    }

    public void onShow() {
        activity.mode = 7;
        activity.stickerView.setVisibility(View.VISIBLE);
    }

    @Override
    public Bitmap apply() {
        return renderStickers(null, null);
    }
}
