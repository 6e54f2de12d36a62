package com.ss.camera.Preview.gl;

import android.view.View;

import com.seu.magicfilter.filter.helper.MagicFilterType;

/** The view the camera preview is drawn in. */
public interface PreviewSurface {
    View getView();

    void setFilter(MagicFilterType type);

    /** "1".."5" smooth the skin more and more; anything else turns it off. */
    void setBeauty(String level);
}
