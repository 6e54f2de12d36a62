/*
 * Keeps a transparent ARGB layer the size of the photo and draws finger strokes onto it in photo
 * pixels. The layer is shown scaled into imageRect over the fitted photo. reset must be called
 * before strokes are taken, and again whenever the photo or its on-screen rectangle changes.
 * Colour, width and eraser settings apply to the next segment drawn. The listener is told when
 * each touch gesture starts and ends, and getLayer hands out the live layer.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws strokes on a clear layer of the photo's size, shown over the fitted photo. In eraser mode
 * a stroke clears what was drawn.
 */
public class DoodleView extends View {
    /** Told when a stroke starts and ends. */
    public interface OnDoodlerTouchListener {
        void onDoodleStart();

        void onDoodleEnd();
    }

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    private Bitmap layer;
    private Canvas layerCanvas;
    /**
     * strokeWidth is in screen pixels; lastX and lastY are in layer pixels.
     */
    private float strokeWidth = 1, lastX, lastY;
    private boolean eraser;
    private OnDoodlerTouchListener listener;

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnDoodlerTouchListener(OnDoodlerTouchListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        strokePaint.setColor(color);
    }

    public int getColor() {
        return strokePaint.getColor();
    }

    /** Stroke width in screen pixels. */
    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
        // CLEAR makes the line set layer pixels to transparent. A null xfermode goes back to
        // normal painting.
        strokePaint.setXfermode(eraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    public boolean isEraser() {
        return eraser;
    }

    /** A new clear layer for a photo of this size, shown over imageRect. */
    public void reset(int width, int height, RectF imageRect) {
        // Replaces any previous layer, so earlier strokes are discarded.
        layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        this.imageRect.set(imageRect);
        invalidate();
    }

    public Bitmap getLayer() {
        return layer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before reset, or with an empty rectangle, touches are not consumed and nothing is drawn.
        if (layer == null || imageRect.isEmpty()) {
            return false;
        }
        // Screen-to-layer factor, e.g. a 2000-pixel-wide photo shown 500 wide gives 4, so a touch
        // 100 px right of imageRect.left lands at x 400. The same factor is used for y, so
        // imageRect must keep the photo's aspect ratio.
        float scale = layer.getWidth() / imageRect.width();
        float x = (event.getX() - imageRect.left) * scale, y = (event.getY() - imageRect.top) * scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onDoodleStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Scaled so the line looks strokeWidth screen pixels wide whatever the photo's
                // size.
                strokePaint.setStrokeWidth(strokeWidth * scale);
                // DOWN only records the start point, so each MOVE draws from the previous event's
                // point.
                layerCanvas.drawLine(lastX, lastY, x, y, strokePaint);
                invalidate();
                break;
            // UP, CANCEL and any other action report the end of the stroke.
            default:
                if (listener != null) {
                    listener.onDoodleEnd();
                }
        }
        lastX = x;
        lastY = y;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layer != null) {
            // A null source rect stretches the whole layer into imageRect.
            canvas.drawBitmap(layer, null, imageRect, null);
        }
    }
}
