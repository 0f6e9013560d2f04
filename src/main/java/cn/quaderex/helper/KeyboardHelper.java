/*
 * Hides the soft keyboard of an activity's window, using the given context's input method service.
 */
package cn.quaderex.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHelper {

    public static void hideSoftInput(Activity activity, Context context) {
        // peekDecorView returns null when the window has no decor view yet; in that case nothing
        // is done.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
