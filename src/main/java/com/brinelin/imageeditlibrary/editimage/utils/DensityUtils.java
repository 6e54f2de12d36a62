/*
 * Converts dp to pixels by multiplying by the display's density factor.
 */
package com.brinelin.imageeditlibrary.editimage.utils;

import android.content.Context;

public class DensityUtils {
    public static float dip2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
