/*
 * Describes one corner control of the selected sticker: a drawable, the corner index it sits on
 * and the event code a touch on it triggers. StickerView draws it centred on that corner and tests
 * touches against the same box, so what is seen and what is hit always match.
 */
package image.beauty.com.imagebeauty.view.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A control drawn on a corner of the selected sticker. */
public class BitmapStickerIcon {
    public static final int DELETE = 0;
    public static final int FLIP = 1;
    public static final int ZOOM = 2;

    public final Drawable drawable;
    /** 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom (the order of Sticker.getMappedPoints). */
    public final int corner;
    public final int event;

    public BitmapStickerIcon(Drawable drawable, int corner, int event) {
        // mutate() gives this icon its own drawable state, so setAlpha here leaves other drawables
        // loaded from the same resource unchanged.
        this.drawable = drawable.mutate();
        this.corner = corner;
        this.event = event;
    }

    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    void draw(Canvas canvas, float x, float y) {
        // Bounds are the intrinsic size centred on (x, y): a 48x48 drawable at (100, 100) gets
        // 76..124 on both axes.
        int w = drawable.getIntrinsicWidth() / 2;
        int h = drawable.getIntrinsicHeight() / 2;
        drawable.setBounds((int) x - w, (int) y - h, (int) x + w, (int) y + h);
        drawable.draw(canvas);
    }

    boolean hit(float touchX, float touchY, float x, float y) {
        // Edges count as hits, and half-sizes are taken as floats, so an odd width loses nothing
        // here.
        return Math.abs(touchX - x) <= drawable.getIntrinsicWidth() / 2f
                && Math.abs(touchY - y) <= drawable.getIntrinsicHeight() / 2f;
    }
}
