/*
 * A horizontal progress bar drawn by hand. setProgress clamps the value and asks for a redraw.
 * onDraw then splits the width into three parts: a reached line, the "NN%" label, and an unreached
 * line. onMeasure sizes the height to one line of label text.
 */
package com.ss.camera.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A progress bar from 0 to 100 with the percentage written after the reached part. */
public class NumberProgressBar extends View {
    private static final int MAX = 100;
    private int progress;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        reachedPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        reachedPaint.setStrokeWidth(3 * density);
        unreachedPaint.setColor(Color.LTGRAY);
        unreachedPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        textPaint.setTextSize(12 * density);
    }

    public void setProgress(int progress) {
        // Clamps into 0..100, so 150 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for one line of label text plus the vertical padding; resolveSize still lets
        // an exact or at-most spec override it.
        int height = (int) (textPaint.getFontSpacing() + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float gap = textPaint.getTextSize() / 3;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float y = getHeight() / 2f;
        // The line only spans the width left after the label and its two gaps, so the label never
        // runs off the end. With a width of 300, no padding, a 30-pixel label, a gap of 4 and
        // progress 50, the reached line ends at 131.
        float reachedEnd = left + (right - left - textWidth - 2 * gap) * progress / MAX;
        if (progress > 0) {
            canvas.drawLine(left, y, reachedEnd, y, reachedPaint);
        }
        // Subtracting half of descent plus ascent centres the text vertically on the line's y.
        canvas.drawText(text, reachedEnd + gap, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        // At 100% this equals right, so the check below draws no unreached line.
        float unreachedStart = reachedEnd + textWidth + 2 * gap;
        if (unreachedStart < right) {
            canvas.drawLine(unreachedStart, y, right, y, unreachedPaint);
        }
    }
}
