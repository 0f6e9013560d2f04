/*
 * Checks a mobile number before a third-party login and requests the SMS code. Both methods report
 * through the one BaseView, and sendSmsCode also needs that view to be a
 * SmsVerifyDialog.VerifyListener.
 */
package cn.quaderex.feitu.mvp.presenter;

import cn.quaderex.api.ApiClient;
import cn.quaderex.feitu.auth.ContextView;
import cn.quaderex.feitu.presenter.contract.LoginPresenter;
import cn.quaderex.feitu.view.RegisterDialog;
import cn.quaderex.feitu.view.SmsVerifyDialog;
import cn.quaderex.utils.PhoneNumberUtils;
import cn.quaderex.view.BaseView;

import com.google.gson.JsonElement;

/**
 * The mobile check before a password login, and sending the SMS login code. A send that the
 * server holds back for the picture check (E0401) opens SmsVerifyDialog.
 */
public class LoginSmsPresenterImpl implements LoginPresenter {

    private final BaseView view;

    public LoginSmsPresenterImpl(ContextView contextView, BaseView view) {
        this.view = view;
    }

    @Override
    public void checkAuth(String mobile) {
        // An invalid number only shows an error. A valid one goes on only when the view is a
        // RegisterDialog.SetPasswordListener; otherwise nothing happens.
        if (!PhoneNumberUtils.isPhoneNumber(mobile)) {
            view.error("请输入正确的手机号码");
        } else if (view instanceof RegisterDialog.SetPasswordListener) {
            ((RegisterDialog.SetPasswordListener) view).loginThirdParty();
        }
    }

    @Override
    public void sendSmsCode(String mobile) {
        // If the view does not implement VerifyListener, this cast throws ClassCastException
        // before any request is sent.
        final SmsVerifyDialog.VerifyListener listener = (SmsVerifyDialog.VerifyListener) view;
        ApiClient.enqueue(ApiClient.get().sendSmsCode(mobile, 2, null, 0), view, new ApiClient.Result() {
            @Override
            protected void onSuccess(JsonElement result) {
                // The countdown starts only after the server has accepted the send.
                listener.startCountdown();
            }

            @Override
            protected boolean onError(String code, String msg, JsonElement result) {
                if ("E0401".equals(code)) {
                    listener.showVerifyDialog();
                    return true;
                }
                return false;
            }
        });
    }
}
