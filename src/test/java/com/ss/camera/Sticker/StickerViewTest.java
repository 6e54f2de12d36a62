/*
 * Exercises StickerView's touch handling under Robolectric on a 600 by 800 view that holds a
 * sticker built the way the camera screen builds one. Each test drives the view through
 * onTouchEvent with synthetic down, move and up events. It then checks the selected sticker, its
 * destination rect, its matrix and its corner touch rects, which must all move together. The
 * numbers come from a 400 by 200 bitmap laid out at 300 by 150, and bitmap points are mapped
 * through the item's matrix to check that the drawn image follows the rects.
 */
package com.ss.camera.Sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    private StickerView view;
    /**
     * The first sticker: a 400 by 200 bitmap shown at 300 by 150 after setUp.
     */
    private StickerItem item;

    @Before
    public void setUp() {
        view = new StickerView(RuntimeEnvironment.getApplication());
        // The width of 600 matters, because add caps a sticker's width at half of it, which is
        // 300.
        view.layout(0, 0, 600, 800);
        item = add(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
    }

    /** Builds the sticker as CameraUiController's sticker click does (topOffset 0, no turn). */
    private StickerItem add(Bitmap bitmap) {
        StickerItem s = new StickerItem(view.getContext());
        s.bitmap = bitmap;
        s.srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The width is the smaller of the bitmap width and half the view width, so a 400 by 200
        // bitmap in a 600-wide view gets 300. outHeight keeps the aspect ratio: 300*200/400 = 150,
        // with integer division truncating.
        int maxWidth = Math.min(bitmap.getWidth(), view.getWidth() >> 1);
        int outHeight = maxWidth * bitmap.getHeight() / bitmap.getWidth();
        // The sticker is placed one and a half control-icon sizes in from the view's top-left, so
        // left and top depend on the icon bitmap's size.
        int left = StickerItem.controlIcon.getWidth() + StickerItem.controlIcon.getWidth() / 2;
        int top = StickerItem.controlIcon.getHeight() + StickerItem.controlIcon.getHeight() / 2;
        s.dstRect = new RectF(left, top, left + maxWidth, top + outHeight);
        s.matrix = new Matrix();
        // Translating first and then scaling about (left, top) sends bitmap pixel (0,0) to (left,
        // top) and (400,200) to dstRect's bottom-right corner.
        s.matrix.postTranslate(left, top);
        s.matrix.postScale((float) maxWidth / bitmap.getWidth(), (float) outHeight / bitmap.getHeight(), left, top);
        s.initWidth = s.dstRect.width();
        s.frameRect = new RectF(s.dstRect);
        s.updateHelpBox();
        s.iconSrcRect = new Rect(0, 0, StickerItem.controlIcon.getWidth(), StickerItem.controlIcon.getHeight());
        RectF f = s.frameRect;
        // Each icon rect is a 60-pixel square: the delete one is centred on the frame's top-right
        // corner and the rotate one on its bottom-left.
        s.deleteIconRect = new RectF(f.right - 30, f.top - 30, f.right + 30, f.top + 30);
        s.rotateIconRect = new RectF(f.left - 30, f.bottom - 30, f.left + 30, f.bottom + 30);
        s.rotateTouchRect = new RectF(s.rotateIconRect);
        RectF r = s.rotateTouchRect;
        // The handles are the rotate touch square moved up by the frame height (top-left corner)
        // and moved right by the frame width (bottom-right corner).
        s.leftHandleRect = new RectF(r.left, r.top - f.height(), r.right, r.bottom - f.height());
        s.rightHandleRect = new RectF(r.left + f.width(), r.top, r.right + f.width(), r.bottom);
        s.deleteTouchRect = new RectF(s.deleteIconRect);
        view.selectedSticker = s;
        s.rotate(0);
        // Pre-incrementing the index gives each added sticker its own key, so a second add leaves
        // the first in the map.
        view.stickers.put(++view.index, s);
        return s;
    }

    private void touch(int action, float x, float y) {
        // A single-pointer event at (x, y) with no meta state. It is recycled once the view has
        // handled it, since obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /**
     * Maps a bitmap point through the sticker's matrix into view coordinates, so the drawn image
     * can be compared with the rects.
     */
    private static float[] map(Matrix m, float x, float y) {
        float[] p = {x, y};
        m.mapPoints(p);
        return p;
    }

    @Test
    public void dragOnStickerSelectsAndMovesItAndItsCorners() {
        float x = item.dstRect.centerX();
        float y = item.dstRect.centerY();
        RectF delete = new RectF(item.deleteTouchRect);
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 50, y + 30);
        touch(MotionEvent.ACTION_UP, x + 50, y + 30);
        // This move comes after the up with no new down. The centre assertions still expect only
        // the 50, 30 offset, so it must not move the sticker.
        touch(MotionEvent.ACTION_MOVE, x + 200, y + 200);

        assertSame(item, view.selectedSticker);
        assertTrue(item.selected);
        assertEquals(x + 50, item.dstRect.centerX(), 0.01f);
        assertEquals(y + 30, item.dstRect.centerY(), 0.01f);
        // The matrix moved with the rect: the bitmap origin still maps to dstRect's left edge.
        assertEquals(item.dstRect.left, map(item.matrix, 0, 0)[0], 0.01f);
        assertEquals(delete.left + 50, item.deleteTouchRect.left, 0.01f);

        // The selected sticker is drawn with its frame and the delete icon on its top-right corner.
        Bitmap shot = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // This check depends on the delete icon drawable's colours at that offset as well as on
        // the icon's position.
        int pixel = shot.getPixel((int) item.deleteIconRect.centerX(), (int) item.deleteIconRect.centerY() - 12);
        assertTrue(Color.red(pixel) > 200 && Color.blue(pixel) < 100);
    }

    @Test
    public void draggingTheRotateCornerScalesAndTurnsAboutTheCentre() {
        float cx = item.dstRect.centerX();
        float cy = item.dstRect.centerY();
        float x = item.rotateTouchRect.centerX();
        float y = item.rotateTouchRect.centerY();
        // Twice as far from the centre along the same line: double size, no turn.
        float x2 = cx + 2 * (x - cx);
        float y2 = cy + 2 * (y - cy);
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        assertEquals(600, item.dstRect.width(), 0.5f);
        assertEquals(cx, item.dstRect.centerX(), 0.01f);
        assertEquals(0, item.rotateAngle, 0.01f);

        // A quarter turn about the centre: the sticker turns by 90 and its corner follows the finger.
        float x3 = cx - (y2 - cy);
        float y3 = cy + (x2 - cx);
        touch(MotionEvent.ACTION_MOVE, x3, y3);
        assertEquals(90, item.rotateAngle, 0.01f);
        assertEquals(600, item.dstRect.width(), 0.5f);
        assertEquals(x3, item.rotateTouchRect.centerX(), 0.5f);
        assertEquals(y3, item.rotateTouchRect.centerY(), 0.5f);
        // After both the scale and the turn, the bitmap's centre (200,100) must still land on the
        // sticker's centre.
        float[] bitmapCentre = map(item.matrix, 200, 100);
        assertEquals(cx, bitmapCentre[0], 0.5f);
        assertEquals(cy, bitmapCentre[1], 0.5f);
        assertEquals(2, item.touchMode);
    }

    @Test
    public void rotateTurnsTheItemAndItsTouchCorners() {
        float cx = item.dstRect.centerX();
        float cy = item.dstRect.centerY();
        float dx = item.deleteTouchRect.centerX() - cx;
        float dy = item.deleteTouchRect.centerY() - cy;
        item.rotate(90);

        assertEquals(90, item.rotateAngle, 0.01f);
        assertEquals(cx - dy, item.deleteTouchRect.centerX(), 0.5f);
        assertEquals(cy + dx, item.deleteTouchRect.centerY(), 0.5f);
        // The bitmap origin is the sticker's top-left corner, offset (-150, -75) from the centre
        // at 300 by 150. A quarter turn gives (75, -150), hence cx + 75 and cy - 150.
        float[] origin = map(item.matrix, 0, 0);
        assertEquals(cx + 75, origin[0], 0.5f);
        assertEquals(cy - 150, origin[1], 0.5f);

        // The turned delete corner is where a tap removes the sticker.
        touch(MotionEvent.ACTION_DOWN, cx - dy, cy + dx);
        assertTrue(view.stickers.isEmpty());
    }

    @Test
    public void aTapOnNothingDeselectsAndTheDeleteCornerRemoves() {
        // A 100 by 100 bitmap stays 100 wide because it is under the 300 cap. It is then moved 300
        // right and 400 down, clear of the first sticker.
        StickerItem second = add(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        second.translate(300, 400);
        touch(MotionEvent.ACTION_DOWN, second.dstRect.centerX(), second.dstRect.centerY());
        touch(MotionEvent.ACTION_UP, second.dstRect.centerX(), second.dstRect.centerY());
        assertSame(second, view.selectedSticker);

        // (590, 790) is near the view's bottom-right corner, outside both stickers and their
        // corners.
        touch(MotionEvent.ACTION_DOWN, 590, 790);
        touch(MotionEvent.ACTION_UP, 590, 790);
        assertNull(view.selectedSticker);
        assertFalse(second.selected);

        // The first sticker's delete corner still removes it while no sticker is selected, and
        // only that sticker leaves the map.
        touch(MotionEvent.ACTION_DOWN, item.deleteTouchRect.centerX(), item.deleteTouchRect.centerY());
        assertEquals(1, view.stickers.size());
        assertSame(second, view.stickers.values().iterator().next());
    }
}
