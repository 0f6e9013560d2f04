/*
 * Loads a drawable through ContextCompat, which picks the right platform call for the API level
 * the device runs.
 */
package cn.quaderex.feitu.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class ResourceUtils {

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
