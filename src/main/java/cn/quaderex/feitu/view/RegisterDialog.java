/*
 * Builds a confirm dialog from the invalid-password tip and a set-password button. The listener
 * given to setSetPasswordListener turns the confirm button into a call to onForgotPassword.
 * Cancelling does nothing beyond the dialog's own handling.
 */
package cn.quaderex.feitu.view;

import android.content.Context;

import cn.quaderex.listener.ConfirmListener;
import cn.quaderex.view.ConfirmDialog;

import com.example.administrator.feituapp.R;

/**
 * Shown after a login whose password breaks the password rules: the user is led to set a new one.
 */
public class RegisterDialog extends ConfirmDialog {

    private String password;

    public RegisterDialog(Context context) {
        super(context, context.getString(R.string.password_invalid_tips), context.getString(R.string.password_set), null);
    }

    /**
     * Replaces any select listener set earlier on the dialog; the confirm button then calls only
     * onForgotPassword.
     */
    public void setSetPasswordListener(final SetPasswordListener listener) {
        setOnSelectListener(new ConfirmListener() {
            @Override
            public void selectSure() {
                listener.onForgotPassword();
            }

            @Override
            public void selectCancel() {
            }
        });
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public interface SetPasswordListener {
        /**
         * Goes on with the password login once the mobile has been checked.
         */
        void loginThirdParty();

        void onForgotPassword();
    }
}
