/*
 * Reads the CODE and MESSAGE extras once in onCreate. The button handler keeps the code and
 * decides, when pressed, whether to restart at the login screen before finishing.
 */
package cn.quaderex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.quaderex.common2.utils.AppExitManager;
import cn.quaderex.feitu.activity.LoginActivity;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;

import com.example.administrator.feituapp.R;

/**
 * Shows a server error that ErrorHandler raised. Codes 0 and 1 end the session: the button leads
 * back to the login screen with the user's mobile filled in.
 */
public class DialogActivity extends Activity {

    /**
     * Extra key under which the stored mobile is passed to LoginActivity.
     */
    public static final String KEY_MOBILE = "mobile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // A missing code reads as -1, which never ends the session.
        final int code = getIntent().getIntExtra("CODE", -1);
        // An empty or missing message falls back to the login-expired text.
        String message = getIntent().getStringExtra("MESSAGE");
        ((TextView) findViewById(R.id.dialog_message)).setText(TextUtils.isEmpty(message) ? getString(R.string.login_expired) : message);
        findViewById(R.id.dialog_sure).setOnClickListener(v -> {
            if (code == 0 || code == 1) {
                // The user is read before exitApp runs; a null user passes a null mobile.
                UserInfoBean user = UserShared.getUserInfo(this);
                AppExitManager.getInstance().exitApp();
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra(KEY_MOBILE, user == null ? null : user.getMobile());
                startActivity(intent);
            }
            // Finishes for every code, so any other code only closes this screen.
            finish();
        });
    }
}
