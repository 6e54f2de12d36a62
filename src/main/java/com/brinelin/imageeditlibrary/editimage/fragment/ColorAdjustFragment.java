/*
 * Previews brightness, contrast and saturation on the main image as a colour filter, and bakes
 * them into the photo on apply. A move of any of the three bars calls showAdjustment. It builds a
 * ColorMatrix from all three bars and sets it as the image's filter with the reset control shown,
 * or clears the filter and hides the control when every bar is back at 100. ShowRunnable resets
 * the bars when the tool opens, and apply returns null while nothing has changed.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.utils.FilterUtils;
import com.brinelin.imageeditlibrary.editimage.view.PaintSizeSeekBar;

/**
 * Adjust: brightness, contrast and saturation, each 100 unchanged on a 0-200 bar. The reset
 * control shows after a change and puts all three back.
 */
public class ColorAdjustFragment extends BaseEditFragment {
    public View resetLayout;
    public SeekBar brightnessBar, contrastBar, saturationBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_fragment_adjust, container, false);
        resetLayout = view.findViewById(R.id.edit_adjust_reset);
        brightnessBar = (SeekBar) view.findViewById(R.id.edit_adjust_brightness);
        contrastBar = (SeekBar) view.findViewById(R.id.edit_adjust_contrast);
        saturationBar = (SeekBar) view.findViewById(R.id.edit_adjust_saturation);
        for (SeekBar bar : new SeekBar[]{brightnessBar, contrastBar, saturationBar}) {
            // Every bar calls the same handler, so moving any one of them redraws the preview from
            // all three values.
            PaintSizeSeekBar.onProgress(bar, progress -> showAdjustment());
        }
        resetLayout.setOnClickListener(v -> reset());
        return view;
    }

    private void reset() {
        // Each bar rests at 100, the value that changed() treats as unchanged.
        brightnessBar.setProgress(100);
        contrastBar.setProgress(100);
        saturationBar.setProgress(100);
    }

    private boolean changed() {
        return brightnessBar.getProgress() != 100 || contrastBar.getProgress() != 100 || saturationBar.getProgress() != 100;
    }

    private ColorMatrix matrix() {
        // The 0-200 bar becomes an offset of -128 to +128; for example, progress 150 gives 50 *
        // 1.28 = 64, and that value goes in as the last three arguments.
        float brightness = (brightnessBar.getProgress() - 100) * 1.28f;
        // Saturation and contrast become factors where 100 means 1.0, so progress 50 gives 0.5 and
        // 200 gives 2.0.
        return FilterUtils.colorMatrix(saturationBar.getProgress() / 100f, contrastBar.getProgress() / 100f,
                brightness, brightness, brightness);
    }

    private void showAdjustment() {
        // Bar changes that come before the editor has set activity are ignored.
        if (activity == null) {
            return;
        }
        if (changed()) {
            activity.mainImage.setColorFilter(new ColorMatrixColorFilter(matrix()));
            resetLayout.setVisibility(View.VISIBLE);
        } else {
            activity.mainImage.clearColorFilter();
            resetLayout.setVisibility(View.GONE);
        }
    }

    /** Starts from the unchanged photo. */
    public static class ShowRunnable implements Runnable {
        private final ColorAdjustFragment fragment;

        public ShowRunnable(ColorAdjustFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.reset();
        }
    }

    @Override
    public Bitmap apply() {
        // The matrix is run over the full photo only when some bar differs from 100.
        return changed() ? FilterUtils.applyMatrix(matrix(), activity.mainBitmap) : null;
    }
}
