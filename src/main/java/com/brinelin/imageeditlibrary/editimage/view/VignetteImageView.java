/*
 * Draws a radial darkening over the photo's on-screen rectangle after the photo itself, and the
 * same darkening over a full-size copy of the photo in render(). Zoom, scroll and double-tap are
 * turned off in the constructor, so the photo stays inside the rectangle given to setBitmapRectF.
 * Changing the rectangle or the strength redraws the view.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * The photo darkened towards the edges of its fitted rectangle.
 */
public class VignetteImageView extends ImageViewTouch {
    /**
     * render() copies this bitmap, so it must be set before that call.
     */
    public Bitmap bitmap;
    /**
     * Empty until setBitmapRectF is called; while it is empty, onDraw draws the photo with no
     * vignette.
     */
    private final RectF bitmapRect = new RectF();
    private int strength = 60;

    public VignetteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleEnabled(false);
        setScrollEnabled(false);
        setDoubleTapEnabled(false);
    }

    public void setBitmapRectF(RectF rect) {
        bitmapRect.set(rect);
        invalidate();
    }

    /** How dark the edges get, 0-100. */
    public void setStrength(int strength) {
        this.strength = strength;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawVignette(canvas, bitmapRect, strength);
    }

    static void drawVignette(Canvas canvas, RectF rect, int strength) {
        if (rect.isEmpty()) {
            return;
        }
        // Half the diagonal, so the gradient's outer edge falls exactly on the rectangle's
        // corners; a 300 by 400 rectangle gives a radius of 250.
        float radius = (float) Math.hypot(rect.width(), rect.height()) / 2;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The first two stops are both transparent, so the inner 40% of the radius stays clear;
        // past that, black alpha rises to strength*255/100 at the corners, e.g. 153 for strength
        // 60.
        paint.setShader(new RadialGradient(rect.centerX(), rect.centerY(), radius,
                new int[]{0, 0, (strength * 255 / 100) << 24}, new float[]{0, 0.4f, 1}, Shader.TileMode.CLAMP));
        canvas.drawRect(rect, paint);
    }

    /** The photo at full size with the vignette drawn in. */
    public Bitmap render() {
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawVignette(new Canvas(out), new RectF(0, 0, out.getWidth(), out.getHeight()), strength);
        return out;
    }
}
