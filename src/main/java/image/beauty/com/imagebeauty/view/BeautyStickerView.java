/*
 * Places makeup stickers on a face photo, using eye and blush regions found in the image, and
 * fades a completed pair out. Callers set the mode and the eye or blush objects first;
 * postAddSticker then reaches addPairedSticker once the view is laid out. addPairedSticker maps
 * each feature through the image view's matrix into view coordinates and marks each sticker as
 * side 1 or 2. Each group holds at most two stickers. When the second sticker arrives, the pair is
 * recorded and a self-reposting runnable lowers the paint alpha step by step. dispatchDraw redraws
 * the pair with that alpha, and resetStickers stops the fade and restores full opacity.
 */
package image.beauty.com.imagebeauty.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facedetect.asmlibrary.BlushObj;
import com.facedetect.asmlibrary.EyeObj;
import com.facedetect.asmlibrary.FacePoint;

import image.beauty.com.imagebeauty.BeautyActivity;
import image.beauty.com.imagebeauty.view.sticker.BitmapStickerIcon;
import image.beauty.com.imagebeauty.view.sticker.Sticker;
import image.beauty.com.imagebeauty.view.sticker.StickerView;

import java.util.ArrayList;
import java.util.List;

public class BeautyStickerView extends StickerView {
    protected ArrayList<FacePoint> facePoints;
    /**
     * Set to the wall-clock time at which a pair fade starts.
     */
    public long lastShowTime;
    private EyeObj[] eyeObjs;
    private BlushObj[] blushObjs;
    private int mode;
    /**
     * Holds the two stickers being faded; dispatchDraw draws them only when exactly two are
     * present.
     */
    protected List<Sticker> pairedStickers = null;
    public boolean isAnimating = false;
    public long fadeDuration = 500L;
    /**
     * Alpha units taken off per fade step, not a time; the step delay is derived from it and
     * fadeDuration.
     */
    public long fadeInterval = 10L;
    private boolean needJudgeFlipWhenAddTwice = true;

    public BeautyStickerView(Context context) {
        super(context);
    }

    public BeautyStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BeautyStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPoints(ArrayList<FacePoint> facePoints) {
        this.facePoints = facePoints;
        invalidate();
    }

    /**
     * facePoints must hold at least 68 entries; entries 0, 14 and 67 are used. After mapping them
     * into view coordinates, the image is scaled about point 67 so that the x span from point 0 to
     * point 14 becomes 60% of the view width. For example, a 1000 px view and a mapped span of 300
     * give a scale of 600 / 300 = 2.
     */
    public final void alignImageToPoints(ArrayList<FacePoint> facePoints) {
        if (imageView != null) {
            if (targetImage != null) {
                FacePoint leftPoint = facePoints.get(0);
                FacePoint rightPoint = facePoints.get(14);
                FacePoint centerPoint = facePoints.get(67);
                float[] leftPos = new float[]{(float) leftPoint.x, (float) leftPoint.y};
                float[] rightPos = new float[]{(float) rightPoint.x, (float) rightPoint.y};
                float[] centerPos = new float[]{(float) centerPoint.x, (float) centerPoint.y};
                Matrix matrix = new Matrix(imageView.getImageMatrix());
                matrix.mapPoints(leftPos);
                matrix.mapPoints(rightPos);
                matrix.mapPoints(centerPos);
                float scale = (((float) getWidth()) * 0.6f) / (rightPos[0] - leftPos[0]);
                matrix.postScale(scale, scale, centerPos[0], centerPos[1]);
                imageView.getImageMatrix().set(matrix);
                imageView.invalidate();
            }
        }
    }

    /**
     * Clearing isAnimating also makes a pending fade runnable stop at its next run without
     * reposting.
     */
    public final void resetStickers() {
        this.paint.setAlpha(255);
        this.isAnimating = false;
        if (this.pairedStickers != null) {
            this.pairedStickers.clear();
        }
        int size = this.icons.size();
        for (int i = 0; i < size; i++) {
            BitmapStickerIcon bitmapStickerIcon = this.icons.get(i);
            if (bitmapStickerIcon != null) {
                bitmapStickerIcon.setAlpha(255);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // During a fade, the paired stickers are drawn again over the base drawing, and the icons
        // take the current paint alpha so they fade along with the stickers.
        super.dispatchDraw(canvas);
        if (this.isAnimating) {
            if (this.pairedStickers != null && this.pairedStickers.size() == 2) {
                for (int i = 0; i < 2; i++) {
                    drawSticker(canvas, this.pairedStickers.get(i));
                }
            }
            int size = this.icons.size();
            for (int i = 0; i < size; i++) {
                BitmapStickerIcon icon = this.icons.get(i);
                if (icon != null) {
                    icon.setAlpha(this.paint.getAlpha());
                }
            }
        }
    }

    @Override
    public final void reset() {
        // Only the eye data and the mode are cleared here; the base class then does its own reset.
        if (eyeObjs != null) {
            eyeObjs = null;
        }
        mode = 0;
        super.reset();
    }

    public void setEyeObjs(EyeObj[] eyeObjs) {
        this.eyeObjs = eyeObjs;
    }

    public void setBlushObjs(BlushObj[] blushObjs) {
        this.blushObjs = blushObjs;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Translates the sticker so its middle sits on the origin, then moves it to the mapped eye
     * centre. Scaling about that same point stretches it to the eye's mapped bounds while keeping
     * it centred.
     */
    private void applyEyeSticker(Sticker sticker, EyeObj eye) {
        if (imageView != null && targetImage != null) {
            float[] points = new float[2];
            points[0] = (float) eye.center.x;
            points[1] = (float) eye.center.y;
            Matrix imageMatrix = imageView.getImageMatrix();
            imageMatrix.mapPoints(points);
            sticker.matrix.postTranslate(-sticker.getWidth() / 2, -sticker.getHeight() / 2);
            sticker.matrix.postTranslate(points[0], points[1]);
            RectF rectF = new RectF(eye.bounds);
            imageMatrix.mapRect(rectF);
            float width = rectF.width();
            float height = rectF.height();
            float scaleX = width / sticker.getWidth();
            float scaleY = height / sticker.getHeight();
            sticker.matrix.postScale(scaleX, scaleY, points[0], points[1]);
        }
    }

    /**
     * Anchors the sticker's top-left corner at the blush rectangle's mapped top-left. Scaling
     * about that corner makes it fill the mapped rectangle.
     */
    private void applyBlushSticker(Sticker sticker, BlushObj blush) {
        if (imageView != null && targetImage != null) {
            float[] points = new float[2];
            points[0] = blush.rect.left;
            points[1] = blush.rect.top;
            Matrix imageMatrix = imageView.getImageMatrix();
            imageMatrix.mapPoints(points);
            sticker.matrix.postTranslate(points[0], points[1]);
            RectF rectF = new RectF(blush.rect);
            imageMatrix.mapRect(rectF);
            float width = rectF.width();
            float height = rectF.height();
            width /= sticker.getWidth();
            height /= sticker.getHeight();
            sticker.matrix.postScale(width, height, points[0], points[1]);
        }
    }

    public void setNeedJudgeFlipWhenAddTwice(boolean needJudgeFlipWhenAddTwice) {
        this.needJudgeFlipWhenAddTwice = needJudgeFlipWhenAddTwice;
    }

    /**
     * Placement reads getWidth and getHeight, so it is posted until the view has been laid out.
     * Position 1 sets none of the direction bits, so the sticker is centred, with at most 2 per
     * group.
     */
    public final StickerView addSticker(@NonNull final Sticker sticker, final int index) {
        if (ViewCompat.isLaidOut(this)) {
            placeSticker(sticker, 1, index, 2);
        } else {
            post(new Runnable() {
                public final void run() {
                    BeautyStickerView.this.placeSticker(sticker, 1, index, 2);
                }
            });
        }
        return this;
    }

    // position is a bit set: 2 = upper quarter, 16 = lower quarter, 4 = left quarter, 8 = right quarter, otherwise centred
    protected final void placeSticker(@NonNull Sticker sticker, int position, int index, int max) {
        if (this.stickers != null) {
            int size = this.stickers.size();
            List<Sticker> list = size > 0 ? new ArrayList<Sticker>() : null;
            int count = 0;
            // Collects existing stickers of the same group; once max of them are found, the method
            // returns without adding anything.
            for (int i = 0; i < size; i++) {
                Sticker other = this.stickers.get(i);
                if (other.group == index && list != null) {
                    list.add(other);
                    count++;
                    if (count == max) {
                        return;
                    }
                }
            }
            sticker.group = index;
            float width = (float) getWidth();
            float height = (float) getHeight();
            float freeWidth = width - sticker.getWidth();
            float freeHeight = height - sticker.getHeight();
            // For example, a 1000 px tall view and a 200 px sticker leave freeHeight 800, giving
            // offsetY 200 for bit 2, 600 for bit 16, and 400 otherwise.
            float offsetY = (position & 2) > 0 ? freeHeight / 4.0f : (position & 16) > 0 ? 0.75f * freeHeight : freeHeight / 2.0f;
            float offsetX = (position & 4) > 0 ? freeWidth / 4.0f : (position & 8) > 0 ? freeWidth * 0.75f : freeWidth / 2.0f;
            sticker.matrix.postTranslate(offsetX, offsetY);
            // Takes the smaller of the width and height fit ratios, then quarters it, scaling
            // about the view centre. For example, a 1080x1920 view and a 540x540 drawable give
            // min(2, 3.56) = 2, and a post-scale of 0.5.
            float scaleX = ((float) getWidth()) / ((float) sticker.getDrawable().getIntrinsicWidth());
            float scale = ((float) getHeight()) / ((float) sticker.getDrawable().getIntrinsicHeight());
            if (!(scaleX > scale)) {
                scale = scaleX;
            }
            sticker.matrix.postScale(scale / 4.0f, scale / 4.0f, (float) (getWidth() / 2), (float) (getHeight() / 2));
            // The placed sticker becomes the current, selected and editable one.
            this.currentSticker = sticker;
            this.currentSticker.selected = true;
            this.currentSticker.editable = true;
            this.stickers.add(sticker);
            invalidate();
            // When this sticker completes a pair and its partner is not flipped, flip() is called.
            if (this.needJudgeFlipWhenAddTwice && list != null && list.size() == 1) {
                Sticker first = list.get(0);
                if (first != null) {
                    if (!first.flipped) {
                        flip();
                    }
                }
            }
        }
    }

    /**
     * Defers addPairedSticker until layout, because the feature mapping depends on the image
     * view's current matrix.
     */
    public final StickerView postAddSticker(@NonNull final Sticker sticker, final int index) {
        if (ViewCompat.isLaidOut(this)) {
            addPairedSticker(sticker, index);
        } else {
            post(new Runnable() {
                @Override
                public final void run() {
                    BeautyStickerView.this.addPairedSticker(sticker, index);
                }
            });
        }
        return this;
    }

    protected final void addPairedSticker(@NonNull Sticker sticker, int i) {
        // Runs only with at least two objects of the mode's kind: blush in the blush mode, eyes otherwise.
        if (this.stickers != null && (BeautyActivity.TOOL_BLUSH == this.mode ? this.blushObjs != null && this.blushObjs.length >= 2 : this.eyeObjs != null && this.eyeObjs.length >= 2)) {
            List<Sticker> list;
            int size = this.stickers.size();
            if (size > 0) {
                list = new ArrayList<>();
            } else {
                list = null;
            }
            int count = 0;
            // Same group count as in placeSticker with a cap of two; a full pair makes this call a
            // no-op.
            for (int index = 0; index < size; index++) {
                Sticker other = this.stickers.get(index);
                if (other.group == i && list != null) {
                    list.add(other);
                    count++;
                    if (count == 2) {
                        return;
                    }
                }
            }
            if (this.pairedStickers == null) {
                this.pairedStickers = new ArrayList<>(2);
            }
            // A fade already running has its pair dropped, so the list only ever holds the pair
            // being built now.
            if (this.isAnimating) {
                this.pairedStickers.clear();
            }
            sticker.group = i;
            // The first sticker in a group goes to object 0 as side 1. The second goes to the
            // object opposite its partner's side; for example, a partner with side 2 puts the new
            // sticker on object 0 as side 1.
            if (BeautyActivity.TOOL_BLUSH == this.mode) {
                if (count == 0) {
                    applyBlushSticker(sticker, this.blushObjs[0]);
                    sticker.side = 1;
                    adjustSticker(sticker);
                } else if (count == 1 && list != null && list.size() == 1) {
                    Sticker first = list.get(0);
                    if (1 == first.side) {
                        applyBlushSticker(sticker, this.blushObjs[1]);
                        sticker.side = 2;
                    } else if (2 == first.side) {
                        applyBlushSticker(sticker, this.blushObjs[0]);
                        sticker.side = 1;
                    }
                }
            } else if (count == 0) {
                applyEyeSticker(sticker, this.eyeObjs[0]);
                sticker.side = 1;
                // adjustSticker runs only for the first sticker in a group, and in eye modes it is
                // skipped for the eyelash tool.
                if (BeautyActivity.TOOL_EYELASH != this.mode) {
                    adjustSticker(sticker);
                }
            } else if (count == 1 && list != null && list.size() == 1) {
                Sticker first = list.get(0);
                if (1 == first.side) {
                    applyEyeSticker(sticker, this.eyeObjs[1]);
                    sticker.side = 2;
                } else if (2 == first.side) {
                    applyEyeSticker(sticker, this.eyeObjs[0]);
                    sticker.side = 1;
                }
            }
            // Stickers added here are left unselected.
            this.currentSticker = null;
            this.stickers.add(sticker);
            invalidate();
            if (this.needJudgeFlipWhenAddTwice && list != null && list.size() == 1) {
                Sticker first = list.get(0);
                if (first != null) {
                    if (!first.flipped) {
                        flip();
                    }
                }
            }
            // The pair is recorded only when this call completes a group of two.
            if (list != null && list.size() == 1) {
                this.pairedStickers.addAll(list);
                this.pairedStickers.add(sticker);
            }
            if (this.pairedStickers != null && this.pairedStickers.size() == 2 && !this.isAnimating) {
                this.isAnimating = true;
                this.lastShowTime = System.currentTimeMillis();
                this.paint.setAlpha(255);
                // Delay between fade steps so the whole fade lasts about fadeDuration
                final long delay = (long) (this.fadeDuration / (255L / this.fadeInterval * 1.0f));
                post(new Runnable() {

                    public void run() {

                        if (isAnimating) {
                            // With the defaults, the delay is 500 / (255 / 10 * 1.0f) = 500 / 25 =
                            // 20 ms. Alpha then runs 245, 235, …, 5 over 25 reposted steps, and
                            // the next run drops it to 0, so the fade lasts about 500 ms.
                            int alpha = paint.getAlpha();
                            alpha -= fadeInterval;
                            if (alpha > 0) {
                                invalidate();
                                paint.setAlpha(alpha);
                                for (BitmapStickerIcon icon : icons) {
                                    icon.setAlpha(alpha);
                                }
                                postDelayed(this, delay);
                            } else {
                                // The final step pins alpha to exactly 0 instead of a negative
                                // value and ends the animation.
                                paint.setAlpha(0);
                                for (BitmapStickerIcon icon : icons) {
                                    icon.setAlpha(0);
                                }
                                isAnimating = false;
                                invalidate();
                            }
                        }
                    }
                });

            }
        }
    }

    /**
     * Every sticker in the view gets this drawable and has its group set to index, whatever group
     * it had before.
     */
    public final void setDrawableForGroup(BitmapDrawable bitmapDrawable, int index) {
        int size = this.stickers.size();
        for (int i = 0; i < size; i++) {
            Sticker sticker = this.stickers.get(i);
            sticker.setDrawable(bitmapDrawable);
            sticker.group = index;
        }
        invalidate();
    }

    /**
     * Returns the most recently added sticker, or null when the list is missing or empty.
     */
    public Sticker getTopSticker() {
        if (this.stickers == null) {
            return null;
        }
        int size = this.stickers.size();
        return size == 0 ? null : this.stickers.get(size - 1);
    }
}
