/*
 * Checks the new password against the shared rule and against its confirmation on the device. It
 * then sends the mobile number, the old password, the new password and the token of the stored
 * user, and on success shows a toast and closes. Failures reach BaseActivity.error or ErrorHandler
 * through ApiClient.enqueue.
 */
package cn.quaderex.feitu.activity.setting;

import android.os.Bundle;
import android.widget.EditText;

import cn.quaderex.api.ApiClient;
import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.helper.ToastUtils;
import cn.quaderex.utils.PhoneNumberUtils;

import com.example.administrator.feituapp.R;
import com.google.gson.JsonElement;

/**
 * Changes the logged-in user's password; the server checks the old one.
 */
public class ModifyPsdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_psd);
        initBackBtn();
        initTitle();
        final EditText oldEdit = findViewById(R.id.modify_old_password);
        final EditText newEdit = findViewById(R.id.modify_new_password);
        final EditText confirmEdit = findViewById(R.id.modify_confirm_password);
        // All three fields are trimmed, so leading or trailing spaces never reach the server.
        findViewById(R.id.modify_submit).setOnClickListener(v -> {
            String newPassword = newEdit.getText().toString().trim();
            if (!PhoneNumberUtils.isValidPassword(newPassword)) {
                showDialog(getString(R.string.password_rule));
            } else if (!newPassword.equals(confirmEdit.getText().toString().trim())) {
                showDialog(getString(R.string.password_mismatch));
            } else {
                // The stored user is read at tap time, so a token saved since the screen opened is
                // the one used.
                UserInfoBean user = UserShared.getUserInfo(this);
                ApiClient.enqueue(ApiClient.get().changeUserPassword(user.getMobile(), oldEdit.getText().toString().trim(), newPassword, user.getToken()),
                        this, new ApiClient.Result() {
                            @Override
                            protected void onSuccess(JsonElement result) {
                                ToastUtils.show(ModifyPsdActivity.this, getString(R.string.password_reset_success));
                                finish();
                            }
                        });
            }
        });
    }
}
