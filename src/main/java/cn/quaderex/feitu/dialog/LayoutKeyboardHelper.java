/*
 * Adjusts a login-style layout around the soft keyboard: bindKeyboard builds a listener that, when
 * the keyboard opens, either hides one layout or pulls another up with a negative top margin, and
 * puts both back when it closes. resetLayout performs the same restore on demand. The listener is
 * only stored in the shared static field; bindKeyboard attaches it to nothing itself.
 */
package cn.quaderex.feitu.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.LinearLayout;

import cn.quaderex.common2.utils.AppLog;
import cn.quaderex.common2.utils.DensityUtil;
import cn.quaderex.utils.keyboard.KeyboardChangeListener;

public class LayoutKeyboardHelper {
    private static final String TAG = LayoutKeyboardHelper.class.getSimpleName();

    /**
     * This is static and is replaced on every bindKeyboard call, so only the most recent binding
     * is kept here; the login screens clear it when they are destroyed.
     */
    public static KeyboardChangeListener keyboardListener;

    /**
     * height is compared with each reported keyboard height, and their difference becomes a top
     * margin in dp.
     */
    public static void bindKeyboard(final Context context, final LinearLayout marginLayout, final LinearLayout visibilityLayout, final int height) {
        AppLog.log(TAG, "init:" + marginLayout + " height:" + height);
        keyboardListener = new KeyboardChangeListener() {
            @Override
            public void onKeyBoardOpen(int keyBoardheight) {
                AppLog.log(TAG, "------keyBoardheight----------" + keyBoardheight + "-----" + height);
                // A keyboard shorter than height hides visibilityLayout; otherwise the difference
                // is applied as a top margin, e.g. height 300 and keyBoardheight 420 give -120,
                // converted as dp, which moves marginLayout up.
                if (height > keyBoardheight) {
                    visibilityLayout.setVisibility(View.GONE);
                } else {
                    visibilityLayout.setVisibility(View.VISIBLE);
                    int margin = height - keyBoardheight;
                    MarginLayoutParams params = (MarginLayoutParams) marginLayout.getLayoutParams();
                    params.topMargin = DensityUtil.dpToPx(context, margin);
                    marginLayout.setLayoutParams(params);
                }
            }

            @Override
            public void onKeyBoardClose(int height) {
                AppLog.log(TAG, "OnKeyBoardClose: " + marginLayout);
                if (visibilityLayout.getVisibility() != View.VISIBLE) {
                    visibilityLayout.setVisibility(View.VISIBLE);
                }
                MarginLayoutParams params = (MarginLayoutParams) marginLayout.getLayoutParams();
                // The params are written back only when the margin actually changes, which avoids
                // requesting a layout pass for nothing.
                if (params.topMargin != 0) {
                    params.topMargin = 0;
                    marginLayout.setLayoutParams(params);
                }

            }
        };

    }

    public static void resetLayout(LinearLayout marginLayout, LinearLayout visibilityLayout) {
        AppLog.log(TAG, "reset: " + marginLayout);
        // visibilityLayout may be null here, but marginLayout must not be, and its layout params
        // are checked before use.
        if (visibilityLayout != null && visibilityLayout.getVisibility() != View.VISIBLE) {
            visibilityLayout.setVisibility(View.VISIBLE);
        }
        MarginLayoutParams params = (MarginLayoutParams) marginLayout.getLayoutParams();
        if (params != null) {
            if (params.topMargin != 0) {
                params.topMargin = 0;
                marginLayout.setLayoutParams(params);
            }
        }
    }
}
