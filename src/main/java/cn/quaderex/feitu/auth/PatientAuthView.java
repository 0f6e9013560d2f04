package cn.quaderex.feitu.auth;

import android.content.Context;

import cn.quaderex.feitu.bean.TwoLevelAuthBaan;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.view.BaseView;

public interface PatientAuthView extends BaseView {
    public Context getContext();

    void showUserInfo(UserInfoBean user, String lastEmail);

    /**
     * Passes a down_time string along with the field and message, which showWarning does not take.
     */
    void showDetails(String filed, String errorMsg, String down_time);

    void showWarning(String filed, String errorMsg);

    void showAuthResult(TwoLevelAuthBaan result);
}
