/*
 * Wraps one Drawable as a sticker whose own pixel size is the drawable's intrinsic size, which
 * Sticker's drawing, bounds and hit test then map through its matrix.
 */
package image.beauty.com.imagebeauty.view.sticker;

import android.graphics.drawable.Drawable;

/** A sticker showing a drawable at its own size. */
public class DrawableSticker extends Sticker {
    private Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void setDrawable(Drawable drawable) {
        // The sticker's size follows the new drawable at once, while the matrix is kept.
        this.drawable = drawable;
    }
}
