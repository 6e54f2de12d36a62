package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.adapter.ColorListAdapter;
import com.brinelin.imageeditlibrary.editimage.view.DoodleView;
import com.brinelin.imageeditlibrary.editimage.view.PaintSizeSeekBar;

/**
 * Paint: draws on the photo with the colour from the list and the size from the seek bar, or erases.
 */
public class PaintFragment extends BaseEditFragment implements View.OnClickListener {
    public boolean isFirstShow = true;
    public DoodleView doodleView;
    public View doodleLayout, doodleCoverView, mainView;
    public PaintSizeSeekBar sizeSeekBar;
    public RecyclerView colorList;
    public ImageView paintIcon, eraserIcon;
    public LinearLayout eraserLayout, paintLayout;
    public TextView paintText, eraserText;
    public ColorListAdapter colorAdapter;
    /** Draws the strokes into the photo on apply. */
    public Paint paint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.edit_fragment_paint, container, false);
        return mainView;
    }

    @Override
    public void onClick(View v) {
        doodleView.setEraser(v == eraserLayout);
        updatePaintMode();
    }

    /** Marks pen or eraser as the mode in use, and the colour in use. */
    public void updatePaintMode() {
        boolean eraser = doodleView.isEraser();
        paintIcon.setSelected(!eraser);
        eraserIcon.setSelected(eraser);
        paintText.setTextColor(eraser ? 0xFF888888 : 0xFF21CD9A);
        eraserText.setTextColor(eraser ? 0xFF21CD9A : 0xFF888888);
        colorAdapter.notifyDataSetChanged();
    }

    /** Hides the size seek bar while a stroke is drawn. */
    public static class DoodleTouchListener implements DoodleView.OnDoodlerTouchListener {
        private final PaintFragment fragment;

        public DoodleTouchListener(PaintFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onDoodleStart() {
            fragment.sizeSeekBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onDoodleEnd() {
            fragment.sizeSeekBar.setVisibility(View.VISIBLE);
        }
    }

    /** The cover lies over the whole work area; its touches go to the doodle view. */
    public static class CoverTouchListener implements View.OnTouchListener {
        private final PaintFragment fragment;

        public CoverTouchListener(PaintFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return fragment.doodleView.onTouchEvent(event);
        }
    }

    /** The seek bar's value is the stroke width in pixels. */
    public static class SizeChangeListener implements PaintSizeSeekBar.OnProgressChangedListener {
        private final PaintFragment fragment;

        public SizeChangeListener(PaintFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onProgressChanged(int progress) {
            fragment.doodleView.setStrokeWidth(Math.max(1, progress));
        }
    }

    /** Lays a clear drawing layer over the fitted photo and shows it. */
    public static class ShowRunnable implements Runnable {
        private final PaintFragment fragment;

        public ShowRunnable(PaintFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            Bitmap bitmap = fragment.activity.mainBitmap;
            if (bitmap != null) {
                fragment.doodleView.reset(bitmap.getWidth(), bitmap.getHeight(), fragment.activity.mainImage.getBitmapRect());
                fragment.doodleLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public Bitmap apply() {
        Bitmap out = activity.mainBitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(out).drawBitmap(doodleView.getLayer(), 0, 0, paint);
        return out;
    }
}
