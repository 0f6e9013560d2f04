/*
 * Converts dp to pixels with the context's density and rounds; for example 10dp at density 1.5
 * gives 15.
 */
package cn.quaderex.common2.utils;

import android.content.Context;

public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
