/*
 * Keeps a photo fitted into an ImageView and a list of stickers over it in view coordinates, and
 * turns touches into changes of the current sticker's matrix. A touch down looks first for an icon
 * of the selected sticker, then for the topmost editable sticker; later moves translate it, or
 * rescale it from a matrix saved when the zoom began. createResultBitmap reuses the same sticker
 * matrices by first mapping view space back to photo pixels through the inverse image matrix. The
 * stickers list, currentSticker and each sticker's selected flag are shared state that select
 * keeps in step.
 */
package image.beauty.com.imagebeauty.view.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.utanyk.butter.camera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a photo in {@code imageView} and stickers over it. A touch selects the top editable sticker
 * under the finger and moves it; two fingers, or the zoom icon, zoom it. The selected sticker gets a
 * frame drawn with {@code paint} and the corner {@code icons} (delete, flip, zoom).
 */
public class StickerView extends FrameLayout {
    /**
     * NONE ignores moves, DRAG translates by each move's delta, and ZOOM rescales from downMatrix.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_DRAG = 1;
    private static final int TOUCH_ZOOM = 2;

    public ImageView imageView;
    public Bitmap targetImage;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final List<BitmapStickerIcon> icons = new ArrayList<>();
    public final List<Sticker> stickers = new ArrayList<>();
    public Sticker currentSticker;
    private int touchMode = TOUCH_NONE;
    /**
     * Position of the previous event, written at the end of every onTouchEvent, so each drag step
     * moves by the distance since the last event only.
     */
    private float lastX;
    private float lastY;
    /**
     * Spacing at the zoom start, either between two fingers or from finger to centre; each move's
     * scale is the current spacing divided by this.
     */
    private float startDistance;
    private final PointF zoomCenter = new PointF();
    /**
     * Copy of the sticker matrix at the zoom start: each move rebuilds from it, so scales never
     * compound.
     */
    private final Matrix downMatrix = new Matrix();

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        imageView = new ImageView(context);
        // MATRIX makes the ImageView use the matrix from fitImage as it is, which
        // createResultBitmap later inverts.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // Two density-independent pixels, e.g. 6 px at density 3.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // Delete sits at left-top (0), flip at right-top (1) and zoom at right-bottom (3);
        // left-bottom gets no icon.
        icons.add(new BitmapStickerIcon(ContextCompat.getDrawable(context, R.drawable.beauty_icon_delete), 0, BitmapStickerIcon.DELETE));
        icons.add(new BitmapStickerIcon(ContextCompat.getDrawable(context, R.drawable.beauty_icon_flip), 1, BitmapStickerIcon.FLIP));
        icons.add(new BitmapStickerIcon(ContextCompat.getDrawable(context, R.drawable.beauty_icon_zoom), 3, BitmapStickerIcon.ZOOM));
    }

    /** Shows the photo fitted into the view and centred. */
    public void setImageBitmap(Bitmap bitmap) {
        targetImage = bitmap;
        imageView.setImageBitmap(bitmap);
        // Called here and on resize because either may happen first; fitImage waits until both a
        // bitmap and a non-zero size exist.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        if (targetImage != null && getWidth() > 0 && getHeight() > 0) {
            Matrix fit = new Matrix();
            // CENTER scales uniformly to fit and centres: a 200x100 photo in a 1000x1000 view
            // scales by 5 to 1000x500 and sits 250 px down.
            fit.setRectToRect(new RectF(0, 0, targetImage.getWidth(), targetImage.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            imageView.setImageMatrix(fit);
        }
    }

    /** The photo at full size with every sticker drawn into it. */
    public Bitmap createResultBitmap() {
        // Draws into a mutable copy, so targetImage keeps its pixels.
        Bitmap result = targetImage.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Matrix toImage = new Matrix();
        // Stickers are positioned in view pixels; the inverse takes them to photo pixels. With
        // scale 5 and offset 250, view (500, 500) becomes photo (100, 50), and a 50 px sticker
        // covers 10 photo pixels.
        imageView.getImageMatrix().invert(toImage);
        canvas.concat(toImage);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        return result;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Photo first, stickers in list order over it (later ones on top, matching findSticker's
        // backward scan), and the selection frame last.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (currentSticker != null && currentSticker.selected) {
            drawSticker(canvas, currentSticker);
        }
    }

    /** Draws the frame of a sticker with {@code paint} and the icons on its corners. */
    public void drawSticker(Canvas canvas, Sticker sticker) {
        // The frame joins left-top, right-top, right-bottom and left-bottom, so it follows any
        // scale or flip in the matrix.
        float[] p = sticker.getMappedPoints();
        canvas.drawLine(p[0], p[1], p[2], p[3], paint);
        canvas.drawLine(p[2], p[3], p[6], p[7], paint);
        canvas.drawLine(p[6], p[7], p[4], p[5], paint);
        canvas.drawLine(p[4], p[5], p[0], p[1], paint);
        for (BitmapStickerIcon icon : icons) {
            // corner * 2 is the x index and the next entry the y.
            icon.draw(canvas, p[icon.corner * 2], p[icon.corner * 2 + 1]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = TOUCH_NONE;
                // findIcon returns null unless a sticker is selected, so every branch below has a
                // non-null currentSticker.
                BitmapStickerIcon icon = findIcon(x, y);
                if (icon == null) {
                    select(findSticker(x, y));
                    touchMode = currentSticker != null ? TOUCH_DRAG : TOUCH_NONE;
                } else if (icon.event == BitmapStickerIcon.DELETE) {
                    // touchMode stays NONE, so the rest of this gesture does nothing.
                    stickers.remove(currentSticker);
                    currentSticker = null;
                } else if (icon.event == BitmapStickerIcon.FLIP) {
                    flip();
                } else {
                    // Zooming by the icon measures from the sticker's centre: centre (100, 100),
                    // down at (130, 140) gives 50; a move to (160, 180) gives 100, so the scale is
                    // 2.
                    PointF center = currentSticker.getMappedCenter();
                    startZoom(center, distance(center.x, center.y, x, y));
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger only starts a pinch when a sticker is current; the midpoint of
                // the two fingers becomes the fixed point.
                if (currentSticker != null && event.getPointerCount() == 2) {
                    startZoom(new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2),
                            distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_DRAG) {
                    currentSticker.matrix.postTranslate(x - lastX, y - lastY);
                } else if (touchMode == TOUCH_ZOOM) {
                    // One pointer means the icon zoom, measured from zoomCenter; more than one
                    // means a pinch.
                    float distance = event.getPointerCount() > 1
                            ? distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
                            : distance(zoomCenter.x, zoomCenter.y, x, y);
                    // startDistance is at least 1, so this never divides by zero.
                    float scale = distance / startDistance;
                    // Resetting to downMatrix first makes the scale absolute to the gesture start
                    // instead of stacking per event.
                    currentSticker.matrix.set(downMatrix);
                    currentSticker.matrix.postScale(scale, scale, zoomCenter.x, zoomCenter.y);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any lift ends the gesture; after a pinch the remaining finger does not drag
                // until a new down.
                touchMode = TOUCH_NONE;
                break;
        }
        // Also updated on down, so the first move's delta starts from the down point.
        lastX = x;
        lastY = y;
        invalidate();
        // Taking every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private void startZoom(PointF center, float distance) {
        touchMode = TOUCH_ZOOM;
        zoomCenter.set(center);
        startDistance = Math.max(1f, distance);
        downMatrix.set(currentSticker.matrix);
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (currentSticker == null || !currentSticker.selected) {
            return null;
        }
        // On a small sticker the icons overlap: the one nearest the touch wins.
        float[] p = currentSticker.getMappedPoints();
        BitmapStickerIcon found = null;
        float nearest = Float.MAX_VALUE;
        for (BitmapStickerIcon icon : icons) {
            float ix = p[icon.corner * 2];
            float iy = p[icon.corner * 2 + 1];
            // Hit is tested on the icon's drawn box first, then the nearer of overlapping hits
            // wins.
            if (icon.hit(x, y, ix, iy) && distance(x, y, ix, iy) < nearest) {
                found = icon;
                nearest = distance(x, y, ix, iy);
            }
        }
        return found;
    }

    private Sticker findSticker(float x, float y) {
        // Backwards so the sticker drawn on top wins; stickers that are not editable are skipped.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            if (sticker.editable && sticker.contains(x, y)) {
                return sticker;
            }
        }
        return null;
    }

    private void select(Sticker sticker) {
        for (Sticker other : stickers) {
            // With null nothing stays selected and currentSticker becomes null.
            other.selected = other == sticker;
        }
        currentSticker = sticker;
    }

    /** Mirrors the current sticker, or the last one added when none is current, about its centre. */
    public void flip() {
        Sticker sticker = currentSticker != null ? currentSticker
                : stickers.isEmpty() ? null : stickers.get(stickers.size() - 1);
        if (sticker != null) {
            PointF center = sticker.getMappedCenter();
            // Mirrors horizontally in view space about the centre, which stays put; flipped
            // toggles, so two flips return to false.
            sticker.matrix.postScale(-1, 1, center.x, center.y);
            sticker.flipped = !sticker.flipped;
            invalidate();
        }
    }

    /** Moves a placed sticker back inside the view where it sticks out. */
    protected void adjustSticker(Sticker sticker) {
        RectF r = sticker.getMappedBounds();
        // Left overflow wins over right: a sticker spanning -50..350 in a 300 px view moves by 50,
        // and its right edge still sticks out.
        float dx = r.left < 0 ? -r.left : r.right > getWidth() ? getWidth() - r.right : 0;
        float dy = r.top < 0 ? -r.top : r.bottom > getHeight() ? getHeight() - r.bottom : 0;
        sticker.matrix.postTranslate(dx, dy);
    }

    public void reset() {
        // Only stickers go; the photo and icons stay.
        stickers.clear();
        currentSticker = null;
        invalidate();
    }
}
