/*
 * ConfirmDialog subclass whose only addition is a public constructor that takes a title.
 */
package cn.quaderex.view;

import android.content.Context;

public class PwdWeakDialog extends ConfirmDialog {

    public PwdWeakDialog(Context context, String title, String message, String sureText, String cancelText) {
        super(context, title, message, sureText, cancelText);
    }
}
