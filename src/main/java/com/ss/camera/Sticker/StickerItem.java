package com.ss.camera.Sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.utanyk.butter.camera.R;

/**
 * One sticker on the StickerView. dstRect is the sticker's unrotated box and frameRect the frame
 * drawn around it; the icon rects are unrotated (StickerView rotates the canvas to draw them),
 * while the touch rects sit where the rotated corners really are on screen.
 */
public class StickerItem {
    private static final float BUTTON_HALF = 30.0f;
    private static final float MIN_SCALE = 0.15f;

    public static Bitmap deleteIcon;
    public static Bitmap rotateIcon;
    /** Sizes iconSrcRect and the first placement; it is the rotate icon. */
    public static Bitmap controlIcon;

    public Bitmap bitmap;
    public Matrix matrix;
    public Rect srcRect;
    public RectF dstRect;
    public float initWidth;
    public boolean selected;
    public float rotateAngle;
    /** The grabbed corner: 0 top-left, 2 bottom-left, 3 bottom-right. */
    public int touchMode;

    public RectF frameRect = new RectF();
    public Rect iconSrcRect;
    public RectF deleteIconRect;
    public RectF rotateIconRect;
    public RectF deleteTouchRect;
    public RectF rotateTouchRect;
    public RectF leftHandleRect;
    public RectF rightHandleRect;

    public Paint framePaint = new Paint();
    public Paint handlePaint = new Paint();

    public StickerItem(Context context) {
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.parts_sticker_delete);
            rotateIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.parts_sticker_rotate);
            controlIcon = rotateIcon;
        }
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setAntiAlias(true);
        framePaint.setStrokeWidth(3.0f);
        handlePaint.setColor(Color.WHITE);
        handlePaint.setAntiAlias(true);
    }

    /** The frame follows the sticker's unrotated box. */
    public void updateHelpBox() {
        frameRect.set(dstRect);
    }

    public void translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        dstRect.offset(dx, dy);
        frameRect.offset(dx, dy);
        deleteIconRect.offset(dx, dy);
        rotateIconRect.offset(dx, dy);
        deleteTouchRect.offset(dx, dy);
        rotateTouchRect.offset(dx, dy);
        leftHandleRect.offset(dx, dy);
        rightHandleRect.offset(dx, dy);
    }

    /**
     * The grabbed corner moves by (dx, dy): the sticker turns by the change of that corner's angle
     * about the centre and scales by the change of its distance, never below MIN_SCALE of
     * initWidth.
     */
    public void rotateAndScale(float dx, float dy) {
        RectF corner = touchMode == 0 ? leftHandleRect : touchMode == 3 ? rightHandleRect : rotateTouchRect;
        float cx = dstRect.centerX();
        float cy = dstRect.centerY();
        float x = corner.centerX() - cx;
        float y = corner.centerY() - cy;
        float nx = x + dx;
        float ny = y + dy;
        float oldLength = (float) Math.hypot(x, y);
        float newLength = (float) Math.hypot(nx, ny);
        if (oldLength == 0 || newLength == 0) {
            return;
        }
        float scale = newLength / oldLength;
        if (dstRect.width() * scale < initWidth * MIN_SCALE) {
            scale = 1.0f;
        }
        float degrees = (float) Math.toDegrees(Math.atan2(ny, nx) - Math.atan2(y, x));
        if (degrees > 180) {
            degrees -= 360;
        } else if (degrees < -180) {
            degrees += 360;
        }
        matrix.postScale(scale, scale, cx, cy);
        matrix.postRotate(degrees, cx, cy);
        rotateAngle += degrees;
        float halfW = dstRect.width() * scale / 2;
        float halfH = dstRect.height() * scale / 2;
        dstRect.set(cx - halfW, cy - halfH, cx + halfW, cy + halfH);
        updateHelpBox();
        deleteIconRect.set(buttonAt(frameRect.right, frameRect.top));
        rotateIconRect.set(buttonAt(frameRect.left, frameRect.bottom));
        updateTouchRects();
    }

    public void rotate(float degrees) {
        matrix.postRotate(degrees, dstRect.centerX(), dstRect.centerY());
        rotateAngle += degrees;
        updateTouchRects();
    }

    /** Puts each touch square on its frame corner turned by rotateAngle about the frame centre. */
    private void updateTouchRects() {
        Matrix turn = new Matrix();
        turn.setRotate(rotateAngle, frameRect.centerX(), frameRect.centerY());
        float[] corners = {frameRect.right, frameRect.top, frameRect.left, frameRect.bottom,
                frameRect.left, frameRect.top, frameRect.right, frameRect.bottom};
        turn.mapPoints(corners);
        deleteTouchRect.set(buttonAt(corners[0], corners[1]));
        rotateTouchRect.set(buttonAt(corners[2], corners[3]));
        leftHandleRect.set(buttonAt(corners[4], corners[5]));
        rightHandleRect.set(buttonAt(corners[6], corners[7]));
    }

    private static RectF buttonAt(float x, float y) {
        return new RectF(x - BUTTON_HALF, y - BUTTON_HALF, x + BUTTON_HALF, y + BUTTON_HALF);
    }
}
