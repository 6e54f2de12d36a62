package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinelin.imageeditlibrary.editimage.adapter.BorderAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.ColorListAdapter;

/**
 * Border: a plain frame of the chosen colour over the photo's edges.
 */
public class BorderFragment extends BaseEditFragment {
    public Bitmap originalBitmap;
    /** Shows the framed photo over the main image. */
    public ImageView borderView;
    public LinearLayoutManager layoutManager;
    public BorderAdapter borderAdapter;
    public RecyclerView borderList;
    private Bitmap framed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        borderList = new RecyclerView(getContext());
        return borderList;
    }

    /** Frames the photo with the picked frame. */
    public static class ItemClickListener implements BorderAdapter.OnItemClickListener {
        private final BorderFragment fragment;

        public ItemClickListener(BorderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(int position) {
            fragment.framed = frame(fragment.originalBitmap, ColorListAdapter.COLORS[position]);
            fragment.borderView.setImageBitmap(fragment.framed);
        }
    }

    /** Shows the photo without a frame yet. */
    public static class ShowRunnable implements Runnable {
        private final BorderFragment fragment;

        public ShowRunnable(BorderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.framed = null;
            fragment.borderView.setImageBitmap(fragment.originalBitmap);
            fragment.borderView.setVisibility(View.VISIBLE);
        }
    }

    /** A copy of the photo with a frame a 25th of its shorter side wide drawn over its edges. */
    static Bitmap frame(Bitmap photo, int color) {
        Bitmap out = photo.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        float width = Math.max(1, Math.min(out.getWidth(), out.getHeight()) / 25f);
        paint.setStrokeWidth(width);
        new Canvas(out).drawRect(width / 2, width / 2, out.getWidth() - width / 2, out.getHeight() - width / 2, paint);
        return out;
    }

    @Override
    public Bitmap apply() {
        return framed;
    }
}
