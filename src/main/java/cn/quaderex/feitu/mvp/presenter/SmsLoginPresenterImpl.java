/*
 * Sends SMS-code logins and WeChat phone bindings, and one UserResult answers both. A success
 * hands the view the parsed user and the raw JSON. Code E0301 asks for the second factor, and
 * every other error code goes to showError along with the code. handleErrorCode turns a code into
 * a message, and handleUserInfo stores the accepted user before calling finishAuth.
 */
package cn.quaderex.feitu.mvp.presenter;

import android.text.TextUtils;

import cn.quaderex.api.ApiClient;
import cn.quaderex.feitu.auth.ContextView;
import cn.quaderex.feitu.auth.TwoLevelAuthView;
import cn.quaderex.feitu.bean.TwoLevelAuthBaan;
import cn.quaderex.feitu.presenter.contract.LoginPresenter2;
import cn.quaderex.feitu.user.ApiAuthority;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.okhttp.ErrorMessages;
import cn.quaderex.okhttp.error.ErrorHandler;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * SMS code login and WeChat phone binding.
 */
public class SmsLoginPresenterImpl implements LoginPresenter2 {

    private final ContextView contextView;
    private final TwoLevelAuthView view;

    public SmsLoginPresenterImpl(ContextView contextView, TwoLevelAuthView view) {
        this.contextView = contextView;
        this.view = view;
    }

    @Override
    public void smsLogin(String mobile, String verifyCode, String twoLevelAuthToken) {
        // An empty or null second-factor token is sent as null.
        ApiClient.enqueue(ApiClient.get().loginByCode(mobile, ApiClient.deviceId(), verifyCode,
                TextUtils.isEmpty(twoLevelAuthToken) ? null : twoLevelAuthToken), view, new UserResult());
    }

    @Override
    public void bindPhone(String mobile, String verifyCode, String accessToken, String openId) {
        ApiClient.enqueue(ApiClient.get().bindWechat(mobile, accessToken, openId, verifyCode), view, new UserResult());
    }

    @Override
    public void handleErrorCode(String code) {
        int type = ErrorHandler.errorCodeToType(code);
        // If ErrorHandler maps the code to a type of 0 or more, ErrorHandler shows it itself; a
        // negative type takes the text from ErrorMessages and sends it to this view.
        if (type >= 0) {
            ErrorHandler.showError(type);
        } else {
            view.error(ErrorMessages.getMessage(code));
        }
    }

    @Override
    public void handleUserInfo(UserInfoBean user) {
        ApiAuthority.setApiAuthority(user.getAuthorizeFuncs());
        ApiAuthority.saveToLocal();
        UserShared.saveUserInfo(contextView.getContext(), user);
        // finishAuth comes last, after the permissions and the user are saved.
        view.finishAuth();
    }

    private class UserResult extends ApiClient.Result {
        @Override
        protected void onSuccess(JsonElement result) {
            view.showUserInfo(new Gson().fromJson(result, UserInfoBean.class), result.toString());
        }

        @Override
        protected boolean onError(String code, String msg, JsonElement result) {
            if ("E0301".equals(code)) {
                view.showAuthResult(new Gson().fromJson(result, TwoLevelAuthBaan.class));
            } else {
                view.showError(msg, code);
            }
            // Always true, so every server error code is handled here.
            return true;
        }
    }
}
