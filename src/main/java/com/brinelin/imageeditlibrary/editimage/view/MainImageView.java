package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * The editor's photo view. A new picture or display type is fitted at once when the view has its
 * size (the library waits for the next layout), so the tools can read getBitmapRect right after.
 */
public class MainImageView extends ImageViewTouch {

    public MainImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setImageDrawableInternal(Drawable drawable, Matrix matrix, float minZoom, float maxZoom) {
        super.setImageDrawableInternal(drawable, matrix, minZoom, maxZoom);
        fitNow();
    }

    @Override
    public void setDisplayType(DisplayType type) {
        super.setDisplayType(type);
        fitNow();
    }

    private void fitNow() {
        if (getWidth() > 0) {
            onLayout(false, getLeft(), getTop(), getRight(), getBottom());
        }
    }
}
