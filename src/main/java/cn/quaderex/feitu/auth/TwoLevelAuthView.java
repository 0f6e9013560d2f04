/*
 * Callback contract for a screen in a two-level authentication flow, through which the caller
 * hands back user data, errors with a code, results and completion.
 */
package cn.quaderex.feitu.auth;

import android.content.Context;

import cn.quaderex.feitu.bean.TwoLevelAuthBaan;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.view.BaseView;

public interface TwoLevelAuthView extends BaseView {
    public Context getContext();

    void showUserInfo(UserInfoBean user, String userJson);

    void showError(String errorMsg, String code);

    void showAuthResult(TwoLevelAuthBaan result);

    void finishAuth();
}
