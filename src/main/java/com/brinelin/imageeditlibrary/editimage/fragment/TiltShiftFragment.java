/*
 * Drives the editor's tiltShiftImage. The band and circle buttons set its mode and mark the chosen
 * one by text colour, and the seek bar sends its progress as the blur strength. The strength
 * control swaps the control layout for the detail layout, and the done control swaps them back.
 * apply returns whatever tiltShiftImage.render gives.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.view.PaintSizeSeekBar;
import com.brinelin.imageeditlibrary.editimage.view.TiltShiftImageView;

/**
 * Tilt-shift: band or circle mode; the strength bar (in the detail layout) sets the blur.
 */
public class TiltShiftFragment extends BaseEditFragment {
    /** Picks the band mode, the default. */
    public View defaultModeButton;
    public View circleModeButton;
    public SeekBar blurSeekBar;
    public View controlLayout, detailLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_fragment_tilt_shift, container, false);
        defaultModeButton = view.findViewById(R.id.edit_tilt_band);
        circleModeButton = view.findViewById(R.id.edit_tilt_circle);
        blurSeekBar = (SeekBar) view.findViewById(R.id.edit_tilt_seek);
        controlLayout = view.findViewById(R.id.edit_tilt_control);
        detailLayout = view.findViewById(R.id.edit_tilt_detail);
        defaultModeButton.setOnClickListener(v -> setMode(TiltShiftImageView.MODE_BAND));
        circleModeButton.setOnClickListener(v -> setMode(TiltShiftImageView.MODE_CIRCLE));
        view.findViewById(R.id.edit_tilt_strength).setOnClickListener(v -> showDetail(true));
        view.findViewById(R.id.edit_tilt_done).setOnClickListener(v -> showDetail(false));
        // Progress that comes before activity is set is dropped, so the image only gets strength
        // values sent after the editor has set it.
        PaintSizeSeekBar.onProgress(blurSeekBar, progress -> {
            if (activity != null) {
                activity.tiltShiftImage.setStrength(progress);
            }
        });
        return view;
    }

    private void setMode(int mode) {
        // Needs activity to be set; the text colours change after the mode, so the marked button
        // matches the mode sent.
        activity.tiltShiftImage.setMode(mode);
        ((TextView) defaultModeButton).setTextColor(mode == TiltShiftImageView.MODE_BAND ? 0xFF21CD9A : 0xFFFFFFFF);
        ((TextView) circleModeButton).setTextColor(mode == TiltShiftImageView.MODE_CIRCLE ? 0xFF21CD9A : 0xFFFFFFFF);
    }

    private void showDetail(boolean detail) {
        // The detail and control layouts are always shown one at a time, never together.
        detailLayout.setVisibility(detail ? View.VISIBLE : View.GONE);
        controlLayout.setVisibility(detail ? View.GONE : View.VISIBLE);
    }

    @Override
    public Bitmap apply() {
        return activity.tiltShiftImage.render();
    }
}
