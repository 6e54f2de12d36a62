/*
 * Converts a dp length to pixels through the platform's TypedValue conversion for the current
 * display metrics.
 */
package com.brinelin.imageeditlibrary.editimage.util;

import android.content.Context;
import android.util.TypedValue;

public class ScreenUtils {
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
