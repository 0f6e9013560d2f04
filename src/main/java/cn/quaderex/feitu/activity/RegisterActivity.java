/*
 * One mobile, code and password form serves both flows, chosen by the type extra, which defaults
 * to 1. Requesting a code checks the number, asks the server to send an SMS and starts the
 * button's countdown; an E0401 answer opens SmsVerifyDialog instead. Submitting validates the form
 * locally, then sends either the register request or the password-change request and closes on
 * success.
 */
package cn.quaderex.feitu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import cn.quaderex.api.ApiClient;
import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.view.SmsVerifyDialog;
import cn.quaderex.helper.ToastUtils;
import cn.quaderex.utils.PhoneNumberUtils;
import cn.quaderex.view.TimerButton;

import com.example.administrator.feituapp.R;
import com.google.gson.JsonElement;

/**
 * Type 1 registers a user, type 3 sets a forgotten password; both by SMS code.
 */
public class RegisterActivity extends BaseActivity implements SmsVerifyDialog.VerifyListener {

    /**
     * 1 or 3 as passed to start; the same value is also sent as the SMS type and given to the
     * verify dialog.
     */
    private int type;
    private EditText mobileEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private TimerButton sendCodeButton;

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        type = getIntent().getIntExtra("type", 1);
        initBackBtn();
        TextView titleView = findViewById(R.id.title_tv);
        // Any type other than 1 gets the forgotten-password title.
        titleView.setText(type == 1 ? R.string.register : R.string.forgot_password);
        mobileEdit = findViewById(R.id.register_mobile);
        codeEdit = findViewById(R.id.register_code);
        passwordEdit = findViewById(R.id.register_password);
        sendCodeButton = findViewById(R.id.register_get_code);
        sendCodeButton.setOnClickListener(v -> sendCode());
        findViewById(R.id.register_submit).setOnClickListener(v -> submit());
    }

    /**
     * Read afresh on each use, so requests and the dialog always see the number as it is now.
     */
    private String mobile() {
        return mobileEdit.getText().toString().trim();
    }

    private void sendCode() {
        if (!PhoneNumberUtils.isPhoneNumber(mobile())) {
            showDialog("请输入正确的手机号码");
            return;
        }
        // The countdown starts only after the server accepts the request, so a failed send leaves
        // the button usable.
        ApiClient.enqueue(ApiClient.get().sendSmsCode(mobile(), type, null, 0), this, new ApiClient.Result() {
            @Override
            protected void onSuccess(JsonElement result) {
                startCountdown();
            }

            @Override
            protected boolean onError(String code, String msg, JsonElement result) {
                if ("E0401".equals(code)) {
                    showVerifyDialog();
                    // Returning true keeps ApiClient from also passing the error to handleError.
                    return true;
                }
                return false;
            }
        });
    }

    private void submit() {
        String code = codeEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        // Checks run in this order and stop at the first failure: the number, then a code of
        // exactly six characters, then the password rule.
        if (!PhoneNumberUtils.isPhoneNumber(mobile())) {
            showDialog("请输入正确的手机号码");
        } else if (code.length() != 6) {
            showDialog("请输入正确的验证码");
        } else if (!PhoneNumberUtils.isValidPassword(password)) {
            showDialog(getString(R.string.password_rule));
        } else {
            // Type 1 registers; every other type resets the password with the same three values.
            ApiClient.enqueue(type == 1 ? ApiClient.get().registerUser(mobile(), password, code)
                    : ApiClient.get().changePassword(mobile(), password, code), this, new ApiClient.Result() {
                @Override
                protected void onSuccess(JsonElement result) {
                    ToastUtils.show(RegisterActivity.this, getString(type == 1 ? R.string.register_success : R.string.password_reset_success));
                    finish();
                }
            });
        }
    }

    @Override
    public void showVerifyDialog() {
        SmsVerifyDialog dialog = new SmsVerifyDialog(this);
        dialog.setVerifyListener(this);
        dialog.setPhoneNumber(mobile());
        // The dialog gets the number and type this form uses, with this activity as its
        // VerifyListener.
        dialog.setSmsType(type);
        dialog.show();
    }

    @Override
    public void startCountdown() {
        sendCodeButton.startTimer();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before the activity is torn down.
        sendCodeButton.stopTimer();
        super.onDestroy();
    }
}
