package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The brush size seek bar: every change of progress, set in code or by the user, goes to its listener.
 */
public class PaintSizeSeekBar extends SeekBar {
    public interface OnProgressChangedListener {
        void onProgressChanged(int progress);
    }

    public PaintSizeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        onProgress(this, listener);
    }

    /** Hands every change of a seek bar's progress to the listener; the editor's other bars use it too. */
    public static void onProgress(SeekBar bar, OnProgressChangedListener listener) {
        bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
