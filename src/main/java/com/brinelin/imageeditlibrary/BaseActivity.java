package com.brinelin.imageeditlibrary;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.progress.loading.LoadingDialog;

public class BaseActivity extends AppCompatActivity {

    /** A loading dialog the user cannot dismiss by touching outside it. */
    public static LoadingDialog createLoadingDialog(Context context) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
