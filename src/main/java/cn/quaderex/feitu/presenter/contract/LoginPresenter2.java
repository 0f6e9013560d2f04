/*
 * SMS login, WeChat phone binding, turning an error code into a message, and storing the logged-in
 * user.
 */
package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.feitu.user.UserInfoBean;

public interface LoginPresenter2 {
    void smsLogin(String mobile, String verifyCode, String twoLevelAuthToken);

    void bindPhone(String mobile, String verifyCode, String accessToken, String openId);

    void handleErrorCode(String code);

    void handleUserInfo(UserInfoBean user);
}
