/*
 * Keeps a list of bitmaps, each placed by its centre and scale in view coordinates, and draws them
 * in list order. The last one added is drawn on top. One item at a time is current. It gets a
 * frame and a resize handle, a drag on the handle rescales it, and a drag elsewhere moves
 * whichever item was touched. render replays the same items onto a copy of the full-size photo by
 * mapping the photo's on-screen rectangle back to photo pixels.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures over the photo (stickers, text, tags). A drag moves the touched one; a drag from the
 * chosen one's lower right corner resizes it.
 */
public class StickerView extends View {
    public static class Item {
        public Bitmap bitmap;
        /**
         * Centre position in view pixels and size factor against the bitmap's own pixels.
         */
        public float x, y, scale = 1;

        /**
         * The bitmap's scaled size, centred on (x, y).
         */
        RectF bounds() {
            float w = bitmap.getWidth() * scale / 2, h = bitmap.getHeight() * scale / 2;
            return new RectF(x - w, y - h, x + w, y + h);
        }
    }

    private final List<Item> items = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * 16 dp hit radius for the resize handle. The circle drawn is half that radius.
     */
    private final float handleRadius;
    private Item current;
    private boolean resizing;
    /**
     * Scale and finger-to-centre distance at the start of a resize; later moves scale relative to
     * these.
     */
    private float lastX, lastY, startScale, startDistance;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleRadius = 16 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        framePaint.setColor(0xFF21CD9A);
    }

    /** Adds a picture in the middle, its longer side a third of the view's shorter side. */
    public Item addBitmap(Bitmap bitmap) {
        Item item = new Item();
        item.bitmap = bitmap;
        item.x = getWidth() / 2f;
        item.y = getHeight() / 2f;
        // Example: a 1080x1920 view and a 200x100 bitmap give 1080/3/200 = 1.8, i.e. 360x180. The
        // view needs its size first; at width 0 the scale is 0.
        item.scale = Math.min(getWidth(), getHeight()) / 3f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        items.add(item);
        // The new item becomes the selected one.
        current = item;
        invalidate();
        return item;
    }

    public void remove(Item item) {
        items.remove(item);
        if (current == item) {
            current = null;
        }
        invalidate();
    }

    public void clear() {
        items.clear();
        current = null;
        invalidate();
    }

    /**
     * The live list, not a copy, so changes through it show on the next redraw.
     */
    public List<Item> getItems() {
        return items;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // List order is drawing order, so later items cover earlier ones.
        for (Item item : items) {
            canvas.drawBitmap(item.bitmap, null, item.bounds(), bitmapPaint);
        }
        if (current != null) {
            RectF bounds = current.bounds();
            canvas.drawRect(bounds, framePaint);
            canvas.drawCircle(bounds.right, bounds.bottom, handleRadius / 2, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Resizing starts only from the selected item's lower right corner.
            resizing = current != null && Math.hypot(x - current.bounds().right, y - current.bounds().bottom) < handleRadius;
            if (resizing) {
                startScale = current.scale;
                // Distance from the item's centre, so the resize scales about the centre.
                startDistance = (float) Math.hypot(x - current.x, y - current.y);
            } else {
                current = null;
                // Searched from the end so the topmost item under the finger wins. A touch on
                // empty space leaves nothing selected.
                for (int i = items.size() - 1; i >= 0 && current == null; i--) {
                    if (items.get(i).bounds().contains(x, y)) {
                        current = items.get(i);
                    }
                }
            }
            invalidate();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && current != null) {
            if (resizing) {
                // Scales by the ratio of distances, e.g. scale 1.5, start 100 px, now 150 px gives
                // 2.25.
                current.scale = startScale * (float) Math.hypot(x - current.x, y - current.y) / startDistance;
            } else {
                current.x += x - lastX;
                current.y += y - lastY;
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        // With nothing selected the gesture is not consumed, so touches pass through to the views
        // below.
        return current != null;
    }

    /** A copy of the photo with the pictures drawn in, the view's imageRect mapped onto the photo. */
    public Bitmap render(Bitmap photo, RectF imageRect, Paint paint, DrawFilter filter) {
        // Works on a mutable copy so the source photo is left unchanged.
        Bitmap out = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        canvas.setDrawFilter(filter);
        // Scale first, then translate, so a view point p lands at (p - imageRect.left) * scale.
        // With left 40, width 500 and a 2000-pixel photo, x 140 becomes 400.
        float scale = out.getWidth() / imageRect.width();
        canvas.scale(scale, scale);
        canvas.translate(-imageRect.left, -imageRect.top);
        for (Item item : items) {
            // A passed paint overrides the view's own bitmap paint.
            canvas.drawBitmap(item.bitmap, null, item.bounds(), paint != null ? paint : bitmapPaint);
        }
        return out;
    }

    /** Text as a picture, on a rounded label when background is not 0. */
    public static Bitmap textBitmap(String text, float textSize, int textColor, int background) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        // Half the text size as padding around a label, otherwise 2 px.
        float pad = background != 0 ? textSize / 2 : 2;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int w = (int) Math.ceil(paint.measureText(text) + 2 * pad);
        int h = (int) Math.ceil(metrics.descent - metrics.ascent + 2 * pad);
        // At least 1x1, since an empty string measures to nothing when no label padding is added.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (background != 0) {
            paint.setColor(background);
            // A corner radius of half the height gives round ends.
            canvas.drawRoundRect(new RectF(0, 0, w, h), h / 2f, h / 2f, paint);
        }
        paint.setColor(textColor);
        // Ascent is negative, so pad - ascent puts the baseline so the tallest glyphs start at
        // pad.
        canvas.drawText(text, pad, pad - metrics.ascent, paint);
        return bitmap;
    }
}
