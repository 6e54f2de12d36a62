/*
 * Cuts the photo to the crop panel's rectangle. cropRect holds where the fitted photo sits on
 * screen. apply maps the panel's rectangle from those screen coordinates to photo pixels, clamps
 * it to the photo's bounds, and cuts with Bitmap.createBitmap. The free-crop control sets the
 * panel back to cropRect.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.view.CropPanel;

/**
 * Crop: the panel's rectangle, within the fitted photo (cropRect), is cut out of the photo.
 */
public class CropFragment extends BaseEditFragment {
    /** The fitted photo's rectangle on screen when the tool opened. */
    public RectF cropRect;
    public float cropRatio;
    public CropPanel cropPanel;
    public ImageView freeCropIcon;
    public TextView freeCropText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_fragment_crop, container, false);
        freeCropIcon = (ImageView) view.findViewById(R.id.edit_crop_free_icon);
        freeCropText = (TextView) view.findViewById(R.id.edit_crop_free_text);
        // Free crop starts again from the whole photo.
        view.findViewById(R.id.edit_crop_free).setOnClickListener(v -> cropPanel.setCropRect(cropRect));
        return view;
    }

    @Override
    public Bitmap apply() {
        Bitmap bitmap = activity.mainBitmap;
        RectF crop = cropPanel.getCropRect();
        // Gives the number of photo pixels per screen pixel. For example, a 2000-pixel-wide photo
        // shown 500 wide gives 4, so a crop starting 50 screen pixels right of the photo's left
        // edge starts at x = 200.
        float scale = bitmap.getWidth() / cropRect.width();
        // An offset above or left of the photo is pulled back to 0.
        int left = Math.max(0, Math.round((crop.left - cropRect.left) * scale));
        int top = Math.max(0, Math.round((crop.top - cropRect.top) * scale));
        // Width and height are cut to what is left of the photo beyond the offset, and the request
        // below asks for at least 1 pixel each way.
        int width = Math.min(bitmap.getWidth() - left, Math.round(crop.width() * scale));
        int height = Math.min(bitmap.getHeight() - top, Math.round(crop.height() * scale));
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
    }
}
