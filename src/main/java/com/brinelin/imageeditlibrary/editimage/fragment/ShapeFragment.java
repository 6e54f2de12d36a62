/*
 * Offers one choice for each entry of the edit_shapes string array, tagged with its index, and a
 * click sets that index as shapeView's shape. apply cuts activity.mainBitmap with ShapeView.cut
 * for the chosen shape, or returns null while shapeView is at ShapeView.NONE.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.view.ShapeView;

/**
 * Shape: the photo is cut to the chosen shape.
 */
public class ShapeFragment extends BaseEditFragment {
    public ShapeView shapeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(getContext());
        String[] shapes = getResources().getStringArray(R.array.edit_shapes);
        for (int i = 0; i < shapes.length; i++) {
            // The listener reads the index from the clicked view's tag, so every choice shares the
            // same code.
            addChoice(row, shapes[i], i, v -> shapeView.setShape((int) v.getTag()));
        }
        return scrollRow(row);
    }

    @Override
    public Bitmap apply() {
        return shapeView.getShape() == ShapeView.NONE ? null : ShapeView.cut(activity.mainBitmap, shapeView.getShape());
    }
}
