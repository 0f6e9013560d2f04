/*
 * Sends password and WeChat logins and routes their replies through one LoginResult. A success
 * hands the view the parsed user plus the raw JSON, and each known error code becomes its own view
 * call. Nothing is stored at login time; saveUserInfo stores the user when it is called.
 * handleDetails expects a JSON object that carries openId and accessToken.
 */
package cn.quaderex.feitu.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.quaderex.api.ApiClient;
import cn.quaderex.feitu.activity.LoginSmsActivity;
import cn.quaderex.feitu.auth.PatientAuthView;
import cn.quaderex.feitu.bean.TwoLevelAuthBaan;
import cn.quaderex.feitu.presenter.contract.LoginContract;
import cn.quaderex.feitu.user.ApiAuthority;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Password and WeChat login. A login that needs its second factor (E0301) is answered with
 * showAuthResult; a WeChat account bound to no phone (E0201) with showDetails, one that the server
 * does not know (E0203) with showWarning.
 */
public class LoginPresenterImpl implements LoginContract {

    private final Context context;
    private final PatientAuthView view;

    public LoginPresenterImpl(Context context, PatientAuthView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void login(String mobile, String password, String twoLevelAuthToken) {
        // An empty or null second-factor token is sent as null.
        ApiClient.enqueue(ApiClient.get().loginByPassword(mobile, password, ApiClient.deviceId(),
                TextUtils.isEmpty(twoLevelAuthToken) ? null : twoLevelAuthToken), view, new LoginResult());
    }

    @Override
    public void loginByWeChat(String code, String state) {
        ApiClient.enqueue(ApiClient.get().checkWechatBindStatus(code), view, new LoginResult());
    }

    /**
     * Opens the phone binding for the WeChat account that the result names.
     */
    @Override
    public void handleDetails(String result) {
        // Throws if the text is not a JSON object or lacks either string field.
        JsonObject details = JsonParser.parseString(result).getAsJsonObject();
        Intent intent = new Intent(context, LoginSmsActivity.class);
        // The binding screen opens with SMS type 14 and the WeChat openId and accessToken as
        // extras.
        intent.putExtra("sms_type", 14);
        intent.putExtra("openId", details.get("openId").getAsString());
        intent.putExtra("accessToken", details.get("accessToken").getAsString());
        context.startActivity(intent);
    }

    /**
     * Stores the user and the permissions of its functions once the login screen accepts it.
     */
    @Override
    public void saveUserInfo(UserInfoBean user) {
        // The function permissions are set and saved before the user is stored.
        ApiAuthority.setApiAuthority(user.getAuthorizeFuncs());
        ApiAuthority.saveToLocal();
        UserShared.saveUserInfo(context, user);
    }

    private class LoginResult extends ApiClient.Result {
        @Override
        protected void onSuccess(JsonElement result) {
            // The view gets both the parsed bean and the reply's JSON text.
            view.showUserInfo(new Gson().fromJson(result, UserInfoBean.class), result.toString());
        }

        @Override
        protected boolean onError(String code, String msg, JsonElement result) {
            if ("E0301".equals(code)) {
                view.showAuthResult(new Gson().fromJson(result, TwoLevelAuthBaan.class));
            } else if ("E0201".equals(code)) {
                view.showDetails("wechat", msg, result.toString());
            } else if ("E0203".equals(code)) {
                view.showWarning("wechat", msg);
            } else {
                return false;
            }
            return true;
        }
    }
}
