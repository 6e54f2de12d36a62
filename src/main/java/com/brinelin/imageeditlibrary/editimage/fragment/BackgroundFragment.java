/*
 * Puts the photo in the middle of a square canvas of a chosen colour. Each swatch click builds a
 * fresh preview from activity.mainBitmap with onSquare and shows it in the main image, and apply
 * hands that preview back. onShow sets the editor's mode to 12 and drops any earlier preview, so
 * apply returns null until a swatch is picked on this visit.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brinelin.imageeditlibrary.editimage.adapter.ColorListAdapter;

/**
 * Background: the photo in the middle of a square canvas of the chosen colour.
 */
public class BackgroundFragment extends BaseEditFragment {
    public LinearLayout row;
    private Bitmap preview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        row = new LinearLayout(getContext());
        addSwatches(row, v -> {
            preview = onSquare(activity.mainBitmap, ColorListAdapter.COLORS[(int) v.getTag()]);
            activity.mainImage.setImageBitmap(preview);
        });
        return scrollRow(row);
    }

    public void onShow() {
        activity.mode = 12;
        preview = null;
    }

    static Bitmap onSquare(Bitmap photo, int color) {
        // The square's side is the longer edge. For example, a 400x300 photo gives a 400x400
        // canvas, with the photo drawn 0 pixels in from the left and 50 pixels down.
        int side = Math.max(photo.getWidth(), photo.getHeight());
        Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(color);
        canvas.drawBitmap(photo, (side - photo.getWidth()) / 2f, (side - photo.getHeight()) / 2f, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    @Override
    public Bitmap apply() {
        return preview;
    }
}
