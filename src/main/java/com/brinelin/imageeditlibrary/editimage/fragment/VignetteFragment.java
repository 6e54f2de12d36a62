/*
 * Builds a plain 0-100 SeekBar as the vignette tool's whole view and sends each progress change,
 * whether from the user or from code, to the activity's vignetteImage through setStrength.
 * ShowRunnable sets the bar to DEFAULT_STRENGTH, which reaches the view through that same
 * listener, so it needs onCreateView to have run first. apply returns whatever
 * vignetteImage.render gives.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.brinelin.imageeditlibrary.editimage.view.PaintSizeSeekBar;

/**
 * Vignette: the bar sets how dark the edges get.
 */
public class VignetteFragment extends BaseEditFragment {
    public static final int DEFAULT_STRENGTH = 60;
    public SeekBar strengthBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        strengthBar = new SeekBar(getContext());
        strengthBar.setMax(100);
        PaintSizeSeekBar.onProgress(strengthBar, progress -> {
            // With no activity set, the change is dropped instead of dereferencing null.
            if (activity != null) {
                activity.vignetteImage.setStrength(progress);
            }
        });
        return strengthBar;
    }

    /** Starts at the default strength (the bar hands it to the view). */
    public static class ShowRunnable implements Runnable {
        private final VignetteFragment fragment;

        public ShowRunnable(VignetteFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // SeekBar reports a change only when the value differs, so if the bar already shows 60
            // the view is not told again.
            fragment.strengthBar.setProgress(DEFAULT_STRENGTH);
        }
    }

    @Override
    public Bitmap apply() {
        return activity.vignetteImage.render();
    }
}
