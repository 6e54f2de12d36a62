/*
 * Draws the grid and the level line over the preview, rereading the default shared preferences on
 * each draw and taking the angle from the LevelPreview's public fields. Preference changes trigger
 * a redraw only while the view is attached. Angle changes are redrawn by the preview's
 * accelerometer listener, which calls invalidate on this view.
 */
package com.ss.camera.Preview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * Drawn over the camera preview: the grid (preference_grid: none, 2x2 or 3x3) and the level line
 * (preference_show_angle_line), which stays with the horizon and turns green when level.
 */
public class PreviewOverlay extends View implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final int GRID_COLOR = 0xB0FFFFFF;
    private final LevelPreview preview;
    private final SharedPreferences prefs;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PreviewOverlay(Context context, LevelPreview preview) {
        super(context);
        this.preview = preview;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The stroke is 2 dp in pixels, so a density of 3 gives 6 px.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Takes no room of its own: the container wraps the preview, then sizes this to it. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthSpec),
                MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightSpec) : 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // This pairs with the registration in onAttachedToWindow, so a view that is off screen no
        // longer receives preference callbacks.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("preference_grid".equals(key) || "preference_show_angle_line".equals(key)) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        String grid = prefs.getString("preference_grid", "preference_grid_none");
        // Any other value, including none, gives 1 cell, so the loop draws nothing. With 3 cells
        // it draws lines at one third and two thirds of each side.
        int cells = grid.equals("preference_grid_3x3") ? 3 : grid.equals("preference_grid_2x2") ? 2 : 1;
        paint.setColor(GRID_COLOR);
        for (int i = 1; i < cells; i++) {
            canvas.drawLine(width * i / cells, 0, width * i / cells, height, paint);
            canvas.drawLine(0, height * i / cells, width, height * i / cells, paint);
        }
        if (prefs.getBoolean("preference_show_angle_line", false) && preview.hasLevelAngle) {
            // The line turns green when it is within 1 degree of level on either side.
            paint.setColor(Math.abs(preview.levelAngle) < 1 ? Color.GREEN : Color.WHITE);
            canvas.save();
            // The canvas is rotated about its centre by minus the angle, so a 10 degree tilt draws
            // the line at -10 degrees. Save and restore keep this rotation off anything drawn
            // later.
            canvas.rotate((float) -preview.levelAngle, width / 2, height / 2);
            canvas.drawLine(width / 4, height / 2, width * 3 / 4, height / 2, paint);
            canvas.restore();
        }
    }
}
