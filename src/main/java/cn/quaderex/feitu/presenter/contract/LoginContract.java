/*
 * Password and WeChat login, phone binding opened from an error's JSON, and storing the accepted
 * user.
 */
package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.feitu.user.UserInfoBean;

public interface LoginContract {
    void login(String mobile, String password, String twoLevelAuthToken);

    void loginByWeChat(String code, String state);

    void handleDetails(String result);

    void saveUserInfo(UserInfoBean user);
}
