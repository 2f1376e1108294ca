/*
 * Converts dp to pixels by the screen density, rounded: 10dp at density 1.5 gives 15px.
 */
package com.melvotor.photocrop.backgroundchanger.utils;

import android.content.Context;

public class DimensionUtils {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
