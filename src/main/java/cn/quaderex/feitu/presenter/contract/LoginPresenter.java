/*
 * Mobile number check before login, and sending the SMS code.
 */
package cn.quaderex.feitu.presenter.contract;

public interface LoginPresenter {
    void checkAuth(String mobile);

    void sendSmsCode(String mobile);
}
