/*
 * Turns the photo by the angle held in the static EditModeState.currentState. Each click of the
 * single choice raises that angle by 90 modulo 360, so four clicks return to 0. The angle is
 * applied to originalBitmap, which must be set before showPreview runs. showPreview, also run by
 * ShowRunnable, shows the turned photo fitted to the screen, and apply returns null at 0 degrees.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.common.util.BitmapUtils;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.utils.EditModeState;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * Rotate: each click turns the photo 90 degrees clockwise.
 */
public class RotateFragment extends BaseEditFragment {
    /** The photo as it was when the tool opened. */
    public Bitmap originalBitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(getContext());
        addChoice(row, getString(R.string.edit_rotate_90), 0, v -> {
            EditModeState.currentState = (EditModeState.currentState + 90) % 360;
            showPreview();
        });
        return scrollRow(row);
    }

    private Bitmap rotated() {
        // At 0 the original bitmap itself is used and no rotated copy is made.
        return EditModeState.currentState == 0 ? originalBitmap : BitmapUtils.rotateBitmap(EditModeState.currentState, originalBitmap);
    }

    void showPreview() {
        activity.mainImage.setImageBitmap(rotated());
        // Fitting again is needed because a quarter turn swaps the photo's width and height.
        activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
    }

    /** Shows the photo as turned so far. */
    public static class ShowRunnable implements Runnable {
        private final RotateFragment fragment;

        public ShowRunnable(RotateFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.showPreview();
        }
    }

    @Override
    public Bitmap apply() {
        return EditModeState.currentState == 0 ? null : rotated();
    }
}
