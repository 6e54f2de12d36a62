/*
 * Shows the photo blurred with a sharp band or circle cut from the original. Touches move that
 * sharp part, stored as fractions of the photo. setStrength starts a background thread that blurs
 * a shrunken copy of bitmap, posts the result back to the main thread and closes the loading
 * dialog. render uses the same drawing at full photo size. The caller must set bitmap before
 * changing strength, and must register the view as its own touch listener for onTouch to run.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.progress.loading.LoadingDialog;

/**
 * Tilt-shift: the photo blurred, but sharp in a band (or, in the circle mode, a circle) that a
 * touch moves. The blur is computed off the main thread under the loading dialog.
 */
public class TiltShiftImageView extends ImageView implements View.OnTouchListener {
    public static final int MODE_BAND = 0, MODE_CIRCLE = 1;
    public LoadingDialog loadingDialog;
    /**
     * Set by the caller; the original photo, drawn where it stays sharp.
     */
    public Bitmap bitmap;
    public Thread workThread;
    private volatile Bitmap blurred;
    private int mode = MODE_BAND;
    /**
     * Starts at 50, so a first setStrength(50) starts no blur.
     */
    private int strength = 50;
    /** Centre of the sharp part, as fractions of the photo's width and height. */
    private float centerX = 0.5f, centerY = 0.5f;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /** Blurs the current bitmap, then shows it on the main thread and closes the dialog. */
    public Runnable blurTask = new Runnable() {
        @Override
        public void run() {
            // Read once, so the blur uses one bitmap even if the field changes meanwhile.
            Bitmap source = bitmap;
            // strength is read when the thread runs. A missing or recycled photo yields null,
            // which clears the shown blur.
            final Bitmap result = source == null || source.isRecycled() ? null : blur(source, strength);
            // Results are applied on the main thread; each thread posts its own, and the last one
            // posted stays.
            post(new Runnable() {
                @Override
                public void run() {
                    blurred = result;
                    loadingDialog.dismiss();
                    invalidate();
                }
            });
        }
    };

    public TiltShiftImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingDialog = new LoadingDialog(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /** A new strength (0-100) blurs again. */
    public void setStrength(int strength) {
        if (strength != this.strength) {
            this.strength = strength;
            loadingDialog.show();
            // Each change starts a new thread; earlier ones are not stopped.
            workThread = new Thread(blurTask);
            workThread.start();
        }
    }

    public Bitmap getBlurred() {
        return blurred;
    }

    private RectF imageRect() {
        // Fits the photo into the view, and unlike ShapeView it may enlarge it.
        float scale = Math.min(getWidth() * 1f / bitmap.getWidth(), getHeight() * 1f / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        return new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
    }

    private Path sharpPath(RectF rect) {
        Path path = new Path();
        float x = rect.left + centerX * rect.width(), y = rect.top + centerY * rect.height();
        if (mode == MODE_CIRCLE) {
            // A circle with a radius of a quarter of the shorter side.
            path.addCircle(x, y, Math.min(rect.width(), rect.height()) / 4, Path.Direction.CW);
        } else {
            // A full-width band a quarter of the height tall, e.g. 800 high with centre 0.5 spans
            // 300 to 500 from the top.
            path.addRect(rect.left, y - rect.height() / 8, rect.right, y + rect.height() / 8, Path.Direction.CW);
        }
        return path;
    }

    private void drawTiltShift(Canvas canvas, RectF rect) {
        // The small blurred copy is stretched to the full rectangle, then the original is drawn
        // over it inside the sharp path.
        canvas.drawBitmap(blurred, null, rect, paint);
        canvas.save();
        canvas.clipPath(sharpPath(rect));
        canvas.drawBitmap(bitmap, null, rect, paint);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (blurred == null || bitmap == null) {
            // Until a blur is ready, plain ImageView drawing is used.
            super.onDraw(canvas);
        } else {
            drawTiltShift(canvas, imageRect());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        RectF rect = imageRect();
        // Touch position as a fraction of the fitted photo, clamped to 0-1 so touches in the
        // margins move the sharp part to the photo's edge.
        centerX = Math.max(0, Math.min(1, (event.getX() - rect.left) / rect.width()));
        centerY = Math.max(0, Math.min(1, (event.getY() - rect.top) / rect.height()));
        invalidate();
        return true;
    }

    public float getCenterY() {
        return centerY;
    }

    /** The photo at full size with the effect, or null while no blur is ready. */
    public Bitmap render() {
        if (blurred == null) {
            return null;
        }
        // The same fractions applied to the full-size rectangle put the sharp part where the
        // preview shows it.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawTiltShift(new Canvas(out), new RectF(0, 0, out.getWidth(), out.getHeight()));
        return out;
    }

    /** A box blur, run twice, on a copy at most 400 pixels across; the radius grows with strength. */
    static Bitmap blur(Bitmap source, int strength) {
        // Longer side capped at 400, e.g. 4000x3000 gives 0.1 and a 400x300 copy.
        float scale = Math.min(1f, 400f / Math.max(source.getWidth(), source.getHeight()));
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
        // Radius 1 at strength 0, 6 at 50 and 11 at 100. Integer division steps it every 10
        // points.
        int w = small.getWidth(), h = small.getHeight(), radius = 1 + strength / 10;
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            // First along each row (step 1, rows w apart), then along each column (step w, columns
            // 1 apart). Two rounds of this approach a smoother blur.
            pixels = boxBlur(pixels, w, h, radius, 1, w);
            pixels = boxBlur(pixels, w, h, radius, w, 1);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Averages each pixel with its neighbours along one direction: step apart, line lines apart. */
    private static int[] boxBlur(int[] in, int w, int h, int radius, int step, int line) {
        int[] out = new int[in.length];
        // Rows are w long and there are h of them, and columns the other way round.
        int lines = step == 1 ? h : w, length = step == 1 ? w : h;
        for (int l = 0; l < lines; l++) {
            int base = l * line;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is cut at the ends and n counts only the pixels taken, so edges
                // average fewer pixels instead of reading outside the line.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    // The unsigned shift keeps alpha from going negative.
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                // Integer division rounds each channel down.
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        return out;
    }
}
