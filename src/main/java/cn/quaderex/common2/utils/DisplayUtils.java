/*
 * The same dp conversion, but from system resources, so it needs no Context.
 */
package cn.quaderex.common2.utils;

import android.content.res.Resources;

public class DisplayUtils {

    public static int dp(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
