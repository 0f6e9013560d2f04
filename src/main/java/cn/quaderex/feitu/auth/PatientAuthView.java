package cn.quaderex.feitu.auth;

import android.content.Context;

import cn.quaderex.feitu.bean.TwoLevelAuthBaan;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.view.BaseView;

public interface PatientAuthView extends BaseView {
    public Context getContext();

    void showUserInfo(UserInfoBean user, String userJson);

    /**
     * Passes the result's details along with the module and message, which showWarning does not
     * take.
     */
    void showDetails(String module, String errorMsg, String details);

    void showWarning(String module, String errorMsg);

    void showAuthResult(TwoLevelAuthBaan result);
}
