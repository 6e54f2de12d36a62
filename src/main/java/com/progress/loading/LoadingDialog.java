/*
 * Shows a RotateLoading spinner, 48 dp square, as the only content of an untitled dialog. The spin
 * animation starts after the dialog shows and stops before it is dismissed.
 */
package com.progress.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import com.progress.loading.rotate.RotateLoading;

/**
 * A dialog holding a spinner: show() starts it, dismiss() stops it.
 */
public class LoadingDialog extends Dialog {
    public RotateLoading loadingView;

    public LoadingDialog(Context context) {
        super(context);
        // Must come before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingView = new RotateLoading(context);
        // 48 dp in pixels, rounded; 144 at density 3.0.
        int size = Math.round(48 * context.getResources().getDisplayMetrics().density);
        setContentView(loadingView, new ViewGroup.LayoutParams(size, size));
    }

    @Override
    public void show() {
        super.show();
        loadingView.start();
    }

    @Override
    public void dismiss() {
        loadingView.stop();
        super.dismiss();
    }
}
