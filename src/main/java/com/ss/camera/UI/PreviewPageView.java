package com.ss.camera.UI;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.progress.loading.LoadingDialog;
import com.ss.camera.MainActivity;
import com.ss.camera.ScreenUtils;
import com.ss.camera.config.PhotoCapture;
import com.utanyk.butter.camera.R;

/**
 * The review page over the camera: the photo just taken, or "no photo" when there is none.
 */
public class PreviewPageView extends FrameLayout {
    public LoadingDialog loadingDialog;
    public ImageView imageView;
    private final TextView noImageView;

    public PreviewPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        noImageView = new TextView(context);
        noImageView.setText(R.string.main_no_image);
        noImageView.setTextColor(getResources().getColor(R.color.colorWhite));
        noImageView.setVisibility(View.GONE);
        addView(noImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showNoImage() {
        imageView.setImageDrawable(null);
        noImageView.setVisibility(View.VISIBLE);
        dismissLoading();
    }

    public void onImageLoaded() {
        noImageView.setVisibility(View.GONE);
        dismissLoading();
    }

    /** Loads the photo just taken (PhotoCapture.photoPath) into the page. */
    public void refresh(MainActivity activity) {
        activity.mainPagesController.loadPreviewImage();
    }

    /**
     * Reads the size of PhotoCapture.photoPath into options and returns the power-of-two sample
     * size that fits it into this page (the screen before the first layout); -1 when the file
     * cannot be read as an image.
     */
    public int calculateInSampleSize(BitmapFactory.Options options) {
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(PhotoCapture.photoPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return -1;
        }
        int[] screen = ScreenUtils.getScreenSize(getContext());
        int width = getWidth() > 0 ? getWidth() : screen[0];
        int height = getHeight() > 0 ? getHeight() : screen[1];
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
