/*
 * Dims everything outside cropRect and outlines it. Touch events resize it by a corner or move it
 * whole. setCropRect fixes both the rectangle and the bounds it is clamped to, so it must be
 * called before any drag. Every later change goes only through onTouchEvent. The rectangle
 * returned by getCropRect is the live field, not a copy.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop rectangle over the fitted photo: a corner drag moves that corner, a drag inside moves
 * the rectangle; it stays within the photo.
 */
public class CropPanel extends View {
    private final RectF cropRect = new RectF();
    private final RectF bounds = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 24 dp: the hit distance for corners. Doubled, it is also the smallest width and height a
     * corner drag may leave.
     */
    private final float touchRadius;
    /** 0-3 the corner dragged (left-top, right-top, left-bottom, right-bottom), 4 the whole, -1 none. */
    private int dragging = -1;
    /**
     * The previous event's position, so each MOVE applies only the change since the last event.
     */
    private float lastX, lastY;

    public CropPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        touchRadius = 24 * getResources().getDisplayMetrics().density;
    }

    /** Sets the rectangle, which also becomes the bounds it may not leave. */
    public void setCropRect(RectF rect) {
        cropRect.set(rect);
        // From here on, drags keep the rectangle inside this starting rectangle, so it can shrink
        // and move but never grow past it.
        bounds.set(rect);
        invalidate();
    }

    public RectF getCropRect() {
        return cropRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Four strips (above, below, left, right) cover the view outside the rectangle without
        // painting over it.
        canvas.drawRect(0, 0, getWidth(), cropRect.top, dimPaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = -1;
                // Listed in the same order as the dragging indices, so index i names both the
                // corner and the drag mode.
                float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                        {cropRect.left, cropRect.bottom}, {cropRect.right, cropRect.bottom}};
                for (int i = 0; i < 4; i++) {
                    // The loop does not stop at a match, so on a small rectangle where corners
                    // overlap, the last matching corner wins.
                    if (Math.hypot(x - corners[i][0], y - corners[i][1]) < touchRadius) {
                        dragging = i;
                    }
                }
                if (dragging < 0 && cropRect.contains(x, y)) {
                    dragging = 4;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Since lastX and lastY are also set on DOWN, the first MOVE measures from the
                // touch-down point.
                float dx = x - lastX, dy = y - lastY;
                float min = touchRadius * 2;
                if (dragging == 4) {
                    // Clamps the move so no edge leaves bounds. With bounds 0-100, rect 10-90 and
                    // dx -30: max(-10, min(10, -30)) = -10.
                    dx = Math.max(bounds.left - cropRect.left, Math.min(bounds.right - cropRect.right, dx));
                    dy = Math.max(bounds.top - cropRect.top, Math.min(bounds.bottom - cropRect.bottom, dy));
                    cropRect.offset(dx, dy);
                } else if (dragging >= 0) {
                    // Even indices are left corners; odd indices move the right edge.
                    if (dragging % 2 == 0) {
                        // Left edge stays between bounds.left and right minus min, so the width
                        // never drops below min.
                        cropRect.left = Math.max(bounds.left, Math.min(cropRect.right - min, cropRect.left + dx));
                    } else {
                        cropRect.right = Math.min(bounds.right, Math.max(cropRect.left + min, cropRect.right + dx));
                    }
                    // Indices 0 and 1 are top corners; 2 and 3 move the bottom edge.
                    if (dragging < 2) {
                        cropRect.top = Math.max(bounds.top, Math.min(cropRect.bottom - min, cropRect.top + dy));
                    } else {
                        cropRect.bottom = Math.min(bounds.bottom, Math.max(cropRect.top + min, cropRect.bottom + dy));
                    }
                }
                invalidate();
                break;
            default:
                // UP, CANCEL and any other action end the drag.
                dragging = -1;
        }
        lastX = x;
        lastY = y;
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
