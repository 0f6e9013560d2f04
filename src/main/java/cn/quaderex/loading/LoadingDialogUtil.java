/*
 * Holds one static reference to the loading dialog last shown. A second show replaces the
 * reference without closing the first dialog.
 */
package cn.quaderex.loading;

import android.app.Dialog;

/**
 * Remembers the loading dialog on screen so that any screen can close it.
 */
public class LoadingDialogUtil {

    private static Dialog dialog;

    public static void show(Dialog loading) {
        dialog = loading;
        loading.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a second dismiss does nothing.
        dialog = null;
    }
}
