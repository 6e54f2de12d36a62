/*
 * Draws the photo fitted and centred, never enlarged, then dims the photo area outside the chosen
 * shape. The static shapePath builds the outline for both the preview and cut. cut produces the
 * final square image with white outside the shape. setBitmap clears the shape, so a shape set
 * before a new photo is lost.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the photo with the chosen shape: outside it the photo is dimmed.
 */
public class ShapeView extends View {
    /**
     * Any other value makes shapePath return an empty path.
     */
    public static final int NONE = -1, CIRCLE = 0, SQUARE = 1, STAR = 2, HEART = 3;
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private int shape = NONE;

    public ShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0xCC000000);
    }

    /** A new photo to show; no shape is chosen yet. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        shape = NONE;
        invalidate();
    }

    public void setShape(int shape) {
        this.shape = shape;
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getShape() {
        return shape;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // Fit factor capped at 1, so small photos are never enlarged. A 4000x3000 photo in a
        // 1080x1920 view gives min(0.27, 0.64) = 0.27. A 500x400 photo stays at 1 and is drawn
        // 500x400 in the centre.
        float scale = Math.min(1f, Math.min(getWidth() * 1f / bitmap.getWidth(), getHeight() * 1f / bitmap.getHeight()));
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        RectF rect = new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        canvas.drawBitmap(bitmap, null, rect, bitmapPaint);
        if (shape != NONE) {
            // The shape sits on the fitted photo's centre, sized to its shorter side.
            Path path = shapePath(shape, rect.centerX(), rect.centerY(), Math.min(w, h));
            // With an inverse fill, the path fills everything outside the shape, so the dim colour
            // lands around it.
            path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
            canvas.save();
            // The inverse fill is unbounded, so the clip keeps the dimming on the photo and off
            // the empty margins.
            canvas.clipRect(rect);
            canvas.drawPath(path, dimPaint);
            canvas.restore();
        }
    }

    /** The shape centred on (cx, cy) in a square of the given side. */
    public static Path shapePath(int shape, float cx, float cy, float side) {
        Path path = new Path();
        // r is half the side, so every shape fits the square centred on (cx, cy).
        float r = side / 2;
        if (shape == CIRCLE) {
            path.addCircle(cx, cy, r, Path.Direction.CW);
        } else if (shape == SQUARE) {
            path.addRect(cx - r, cy - r, cx + r, cy + r, Path.Direction.CW);
        } else if (shape == STAR) {
            for (int i = 0; i < 10; i++) {
                // Ten points 36 degrees apart, starting straight up and alternating between the
                // outer radius r and the inner radius 0.4r, give a five-pointed star.
                double angle = Math.PI * i / 5 - Math.PI / 2;
                float radius = i % 2 == 0 ? r : r * 0.4f;
                float x = cx + (float) (radius * Math.cos(angle)), y = cy + (float) (radius * Math.sin(angle));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
        } else if (shape == HEART) {
            // Starts at the bottom tip, then two mirrored cubic curves meet at the top notch 0.45r
            // above the centre and return to the tip.
            path.moveTo(cx, cy + r);
            path.cubicTo(cx - 1.6f * r, cy - 0.1f * r, cx - 0.6f * r, cy - 1.3f * r, cx, cy - 0.45f * r);
            path.cubicTo(cx + 0.6f * r, cy - 1.3f * r, cx + 1.6f * r, cy - 0.1f * r, cx, cy + r);
            path.close();
        }
        return path;
    }

    /** The photo cut to the shape: a centred square of the shorter side, white outside the shape. */
    public static Bitmap cut(Bitmap src, int shape) {
        int side = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Filled white before the clip is set, so only the area inside the shape is replaced by
        // the photo.
        canvas.drawColor(Color.WHITE);
        canvas.clipPath(shapePath(shape, side / 2f, side / 2f, side));
        // Negative offsets centre the longer axis, e.g. 400x300 gives side 300 and draws at (-50,
        // 0), cropping 50 px each side.
        canvas.drawBitmap(src, (side - src.getWidth()) / 2f, (side - src.getHeight()) / 2f, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
