/*
 * Draws stickers over the view and lets the user select, drag, rotate-and-scale or delete them by
 * touch. Stickers live in an insertion-ordered map keyed by integer and are drawn in that order;
 * each StickerItem supplies its bitmap, its matrix and the rectangles used for drawing and hit
 * testing. On ACTION_DOWN every sticker is hit-tested, which sets the selection, the drag mode and
 * the last touch point. ACTION_MOVE then passes the movement since the previous event to translate
 * or rotateAndScale, and ACTION_UP or ACTION_CANCEL ends the gesture. Callers add stickers through
 * the public map or getBank.
 */
package com.ss.camera.Sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedHashMap;

public class StickerView extends View{
    /**
     * Gesture states kept in dragMode between events; only ACTION_DOWN sets them, and UP or CANCEL
     * resets the mode to MODE_NONE.
     */
    private static int MODE_NONE = 0;
    private static int MODE_MOVE = 1;
    private static int MODE_DELETE = 2;
    private static int MODE_SCALE = 3;
    public Context context;
    /**
     * Position of the previous touch event, so each move applies only the distance covered since
     * then.
     */
    private float lastX,lastY;
    private int dragMode;
    private Paint highlightPaint = new Paint();
    private Paint strokePaint = new Paint();
    /**
     * The sticker shown with its frame and icons; at most one sticker is flagged selected, because
     * each new selection clears the previous one's flag.
     */
    public StickerItem selectedSticker;

    /**
     * Result of the latest onTouchEvent, returned to the framework; a false result on ACTION_DOWN
     * means the rest of that gesture is not delivered to this view.
     */
    public boolean consumed;

    public int index;
    /**
     * Keyed by an integer id; iteration follows insertion order, so later stickers draw on top and
     * are hit-tested last.
     */
    public LinkedHashMap<Integer, StickerItem> stickers = new LinkedHashMap<>();
    
    public StickerView(Context context) {
        super(context);
        initView(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        dragMode = MODE_NONE;
        highlightPaint.setColor(Color.RED);
        highlightPaint.setAlpha(100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stickers draw in map order, and each bitmap is placed by its own matrix.
        for (Integer key: stickers.keySet()){
            StickerItem item = stickers.get(key);
            canvas.drawBitmap(item.bitmap,item.matrix,null);
            if (item.selected){
                // The frame and icons are drawn on a canvas rotated by rotateAngle about the
                // frame's center; save and restore keep that rotation off the next sticker.
                canvas.save();
                canvas.rotate(item.rotateAngle, item.frameRect.centerX(), item.frameRect.centerY());
                canvas.drawRect(item.frameRect, item.framePaint);
                canvas.drawBitmap(StickerItem.deleteIcon,item.iconSrcRect,item.deleteIconRect, null);
                canvas.drawBitmap(StickerItem.rotateIcon,item.iconSrcRect, item.rotateIconRect,null);
                if (TextUtils.equals("com.funny.camera22", "com.funny.camera22"))
                {
                    // The two handle circles have radius 20 and sit one frame width left of the
                    // delete icon's center and one frame width right of the rotate icon's center;
                    // a delete icon centered at x 300 with a 200-wide frame puts its circle at x
                    // 100.
                    canvas.drawCircle(item.deleteIconRect.centerX() - item.frameRect.width(), item.deleteIconRect.centerY(), 20.0f, item.handlePaint);
                    canvas.drawCircle(item.rotateIconRect.centerX() + item.frameRect.width(), item.rotateIconRect.centerY(), 20.0f, item.handlePaint);
                }
                canvas.restore();

            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Starts from View's default result, which is false for a view that is not clickable, so a
        // down that hits no sticker is not consumed.
        consumed = super.onTouchEvent(event);
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        if (!TextUtils.equals("com.funny.camera22", "com.funny.camera22"))
        {
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    int delItemid = -1;
                    // The loop does not stop at a hit, so with overlapping stickers the last match
                    // in map order decides the selection and dragMode. A delete hit on one sticker
                    // followed by a body hit on a later one ends in MODE_MOVE, and nothing is
                    // deleted.
                    for (Integer key : stickers.keySet()) {
                        StickerItem item = stickers.get(key);
                        if (item.deleteTouchRect.contains(x, y)) {
                            consumed = true;
                            delItemid = key;
                            dragMode = MODE_DELETE;
                        } else if (item.rotateTouchRect.contains(x, y)) {
                            consumed = true;
                            if (selectedSticker != null) {
                                selectedSticker.selected = false;
                            }
                            selectedSticker = item;
                            selectedSticker.selected = true;
                            dragMode = MODE_SCALE;
                            lastX = x;
                            lastY = y;
                        } else if (item.dstRect.contains(x, y)) {
                            consumed = true;
                            if (selectedSticker != null) {
                                selectedSticker.selected = false;
                            }
                            selectedSticker = item;
                            selectedSticker.selected = true;
                            dragMode = MODE_MOVE;
                            lastX = x;
                            lastY = y;
                        }
                    }

                    // A down that hit nothing clears the selection and redraws, which removes its
                    // frame.
                    if (!consumed && selectedSticker != null && dragMode == MODE_NONE) {
                        selectedSticker.selected = false;
                        selectedSticker = null;
                        invalidate();
                    }

                    // Only keys above 0 are removed here, so a sticker stored under key 0 is not
                    // deleted through its icon.
                    if (delItemid > 0 && dragMode == MODE_DELETE) {
                        stickers.remove(delItemid);
                        dragMode = MODE_NONE;
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Ending the gesture resets the mode, so later moves do nothing until the next
                    // down.
                    consumed = false;
                    dragMode = MODE_NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves are claimed whether or not a drag is active.
                    consumed = true;
                    if (dragMode == MODE_MOVE) {
                        // this is the dragging case
                        float dx = x - lastX;
                        // For example, lastX 100 and x 112 give dx 12; updating lastX afterwards
                        // keeps the next delta relative to this event rather than to the down
                        // point.
                        float dy = y - lastY;
                        if (selectedSticker != null) {
                            selectedSticker.translate(dx, dy);
                            invalidate();
                        }
                        lastX = x;
                        lastY = y;
                    } else if (dragMode == MODE_SCALE) {
                        float dx = x - lastX;
                        float dy = y - lastY;

                        if (selectedSticker != null) {
                            // Rotate-and-scale receives the same per-event x and y deltas as a
                            // drag.
                            selectedSticker.rotateAndScale(dx, dy);
                            invalidate();
                        }
                        lastX = x;
                        lastY = y;
                    }
                    break;
            }
        }else{
            // This branch adds the left and right handles to the hit test; each sticker is checked
            // in the order delete, rotate, left handle, right handle, body, and the first match
            // for that sticker wins.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    int delItemid = -1;
                    for (Integer key : stickers.keySet()) {
                        StickerItem item = stickers.get(key);
                        if (item.deleteTouchRect.contains(x, y)) {
                            consumed = true;
                            delItemid = key;
                            dragMode = MODE_DELETE;
                        } else if (item.rotateTouchRect.contains(x, y)) {
                            // touchMode records which control was pressed (2 for the rotate icon,
                            // 0 for the left handle, 3 for the right handle) before the shared
                            // scale path runs; a body or delete hit leaves it unchanged.
                            item.touchMode = 2;
                            consumed = true;
                            if (selectedSticker != null) {
                                selectedSticker.selected = false;
                            }
                            selectedSticker = item;
                            selectedSticker.selected = true;
                            dragMode = MODE_SCALE;
                            lastX = x;
                            lastY = y;
                        } else if (item.leftHandleRect.contains(x, y)) {
                            item.touchMode = 0;
                            consumed = true;
                            if (selectedSticker != null) {
                                selectedSticker.selected = false;
                            }
                            selectedSticker = item;
                            selectedSticker.selected = true;
                            dragMode = MODE_SCALE;
                            lastX = x;
                            lastY = y;
                        } else if (item.rightHandleRect.contains(x, y)) {
                            item.touchMode = 3;
                            consumed = true;
                            if (selectedSticker != null) {
                                selectedSticker.selected = false;
                            }
                            selectedSticker = item;
                            selectedSticker.selected = true;
                            dragMode = MODE_SCALE;
                            lastX = x;
                            lastY = y;
                        } else if (item.dstRect.contains(x, y)) {
                            consumed = true;
                            if (selectedSticker != null) {
                                selectedSticker.selected = false;
                            }
                            selectedSticker = item;
                            selectedSticker.selected = true;
                            dragMode = MODE_MOVE;
                            lastX = x;
                            lastY = y;
                        }
                    }

                    if (!consumed && selectedSticker != null && dragMode == MODE_NONE) {
                        selectedSticker.selected = false;
                        selectedSticker = null;
                        invalidate();
                    }

                    if (delItemid > 0 && dragMode == MODE_DELETE) {
                        stickers.remove(delItemid);
                        dragMode = MODE_NONE;
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    consumed = false;
                    dragMode = MODE_NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    consumed = true;
                    if (dragMode == MODE_MOVE) {
                        // this is the dragging case
                        float dx = x - lastX;
                        float dy = y - lastY;
                        if (selectedSticker != null) {
                            selectedSticker.translate(dx, dy);
                            invalidate();
                        }
                        lastX = x;
                        lastY = y;
                    } else if (dragMode == MODE_SCALE) {
                        float dx = x - lastX;
                        float dy = y - lastY;

                        // The mode set at down chooses between translate and rotateAndScale, and
                        // the handle that was pressed travels with the item in its touchMode.
                        if (selectedSticker != null) {
                            selectedSticker.rotateAndScale(dx, dy);
                            invalidate();
                        }
                        lastX = x;
                        lastY = y;
                    }
                    break;
            }
        }
        return consumed;
    }

    /**
     * Returns the live map, not a copy; callers that change it must call invalidate for the change
     * to show.
     */
    public LinkedHashMap<Integer, StickerItem> getBank() {
        return stickers;
    }
    /**
     * Removes every sticker and redraws; selectedSticker still refers to the removed item until a
     * later down that hits nothing clears it.
     */
    public final void clearStickers(){
        stickers.clear();
        invalidate();
    }
}
