/*
 * Runs the SMS screen for three flows picked by the "sms_type" extra: SMS login (2, the default),
 * phone binding (14) and WeChat unbind (5, which sets the titles). The user fills phone and code
 * fields. sendVerifyCode and login check the input, then call two presenters. The presenters call
 * back through the view methods here (startCountdown, showVerifyDialog, showUserInfo,
 * showAuthResult, finishAuth, error). phoneNumber is set by each send or login attempt and is
 * later read by the verify dialog and the two-factor event.
 */
package cn.quaderex.feitu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.utils.AppLog;
import cn.quaderex.feitu.bean.TwoLevelAuthBaan;
import cn.quaderex.feitu.bean.TwoLevelEvenBean;
import cn.quaderex.feitu.mvp.presenter.LoginSmsPresenterImpl;
import cn.quaderex.feitu.mvp.presenter.SmsLoginPresenterImpl;
import cn.quaderex.feitu.auth.ContextView;
import cn.quaderex.feitu.auth.TwoLevelAuthView;
import cn.quaderex.feitu.presenter.contract.LoginPresenter;
import cn.quaderex.feitu.presenter.contract.LoginPresenter2;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.feitu.dialog.InputValidator;
import cn.quaderex.feitu.dialog.LayoutKeyboardHelper;
import cn.quaderex.feitu.dialog.ResourceUtils;
import cn.quaderex.feitu.dialog.SpannableTextHelper;
import cn.quaderex.feitu.view.SmsVerifyDialog;
import cn.quaderex.helper.KeyboardHelper;
import cn.quaderex.helper.KeyboardWatcher;
import cn.quaderex.listener.ConfirmListener;
import cn.quaderex.loading.LoadingDialogUtil;
import cn.quaderex.utils.PhoneNumberUtils;
import cn.quaderex.utils.PrivacyUtil;
import cn.quaderex.view.CleanableEditCallback;
import cn.quaderex.view.CleanableEditText;
import cn.quaderex.view.ConfirmDialog;
import cn.quaderex.view.TimerButton;

import com.example.administrator.feituapp.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 短信登录界面
 */
public class LoginSmsActivity extends BaseActivity implements TwoLevelAuthView, ContextView, CleanableEditCallback, View.OnClickListener, SmsVerifyDialog.VerifyListener {

    private static final String TAG = LoginSmsActivity.class.getSimpleName();

    protected Button confirmButton;
    protected CleanableEditText usernameEdit;
    protected CleanableEditText verifyCodeEdit;
    protected TimerButton sendCodeButton;

    private LinearLayout bottomLayout;
    private LinearLayout contentLayout;
    private Context context;
    private TextView serviceText;

    private SmsVerifyDialog verifyDialog;

    private String openId;
    private String accessToken;
    private int smsType;
    private String phoneNumber;
    private Boolean phoneValid = false;
    /**
     * Both start as false because they take phoneValid's initial false value. Each is later
     * replaced, never changed in place.
     */
    private Boolean codeValid = phoneValid;
    private Boolean keyboardOpen = phoneValid;

    private LoginPresenter2 loginPresenter;
    private LoginPresenter smsCodePresenter;

    private String twoAuth = "";

    /**
     * With twoAuth, it drives the prefill in onCreate.
     */
    private String mobileStr = "";//短信登录的手机号码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before bindKeyboard and applyIntent, because they use bottomLayout and
        // confirmButton, which initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sms_layout);
        contentLayout = findViewById(R.id.layout_content);
        context = this;
        initBackBtn();
        initView();
        LayoutKeyboardHelper.bindKeyboard(this, contentLayout, bottomLayout, 180);
        initKeyboardWatcher();
        loginPresenter = new SmsLoginPresenterImpl(this, this);
        smsCodePresenter = new LoginSmsPresenterImpl(this, this);

        // A missing extra falls back to 2, so start(activity, type) callers and plain intents both
        // reach the SMS-login branch.
        smsType = getIntent().getIntExtra("sms_type", 2);
        twoAuth = getIntent().getStringExtra("twoAuth");
        mobileStr = getIntent().getStringExtra("mobileStr");

        applyIntent(getIntent());
        // Must run after smsType is read, because the title and button text branch on it.
        initTitleBar();
        if (smsType == 2) {
            // Runs only when the caller passed both twoAuth and mobileStr. It prefills the number
            // and starts the resend countdown without sending a code from this screen.
            if (!PrivacyUtil.isEmpty(twoAuth) && !PrivacyUtil.isEmpty(mobileStr)) {
                usernameEdit.setText(mobileStr);
                sendCodeButton.startTimer();
            }
        }

    }

    @Override
    public void error(String error) {
        super.error(error);
        // Re-enables the button that login() disabled before calling a presenter.
        confirmButton.setEnabled(true);
    }

    @Override
    public void showError(String errorMsg, String code) {
        // The message is not shown here. Only the code is passed on, and loginPresenter decides
        // the reaction.
        loginPresenter.handleErrorCode(code);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        applyIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disabling and unfocusing both fields while paused keeps them from taking focus or input
        // until onResume.
        LayoutKeyboardHelper.resetLayout(contentLayout, bottomLayout);
        usernameEdit.setEnabled(false);
        verifyCodeEdit.setEnabled(false);
        usernameEdit.setFocusable(false);
        verifyCodeEdit.setFocusable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        usernameEdit.setEnabled(true);
        verifyCodeEdit.setEnabled(true);
        usernameEdit.setFocusable(true);
        // setFocusable(false) in onPause also clears touch-mode focusability, so it has to be
        // restored separately or the fields could not be focused by tapping.
        usernameEdit.setFocusableInTouchMode(true);
        verifyCodeEdit.setFocusable(true);
        verifyCodeEdit.setFocusableInTouchMode(true);
    }

    @Override
    public void startCountdown() {
        sendCodeButton.startTimer();
    }

    @Override
    public void showUserInfo(UserInfoBean user, String userJson) {
        LoadingDialogUtil.dismiss();
        // Hides the loading dialog before passing the user on. loginPresenter then decides the
        // next step, such as finishAuth or showAuthResult.
        loginPresenter.handleUserInfo(user);
    }

    /**
     * 提示已开启双因子认证，确认后发送事件并关闭界面
     */
    @Override
    public void showAuthResult(final TwoLevelAuthBaan baan) {
        final ConfirmDialog dialog = new ConfirmDialog(this, "系统开启了双因子认证，请通过密码二次确认！ ", null, null);
        dialog.setOnSelectListener(new ConfirmListener() {
            @Override
            public void selectSure() {
                // phoneNumber is the value captured by the last login() call, so the event carries
                // the number that was submitted, along with the server's two-level token. Cancel
                // leaves the screen open.
                TwoLevelEvenBean bean = new TwoLevelEvenBean(phoneNumber, baan.getTwoLevelAuthToken());
                EventBus.getDefault().post(bean);
                finish();
            }

            @Override
            public void selectCancel() {

            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the confirm and get-code buttons are handled. The get-code button gets this
        // listener in onTextLengthChanged, not in initView.
        switch (v.getId()) {
            case R.id.login_confirm://登录
                login();
                break;
            case R.id.login_get_sms_code://验证码
                sendVerifyCode();
                break;
        }
    }

    @Override
    public void onTextLengthChanged(int id, int length) {
        switch (id) {
            case R.id.login_username:
                phoneValid = InputValidator.isMobileLengthValid(length);
                // While the countdown runs (time above 0 and a live timer), the listener is
                // removed so the user cannot request another code. Otherwise the label is reset
                // and the click is re-armed.
                if (sendCodeButton.getTime() > 0 && sendCodeButton.getTimer() != null) {
                    sendCodeButton.setOnClickListener(null);
                } else {
                    sendCodeButton.setText(R.string.get_verification_code);
                    sendCodeButton.setOnClickListener(this);
                }
                break;
            case R.id.login_verify_code:
                codeValid = InputValidator.isVerifyCodeValid(length);
                break;
        }

        //设置登录状态，登录按钮状态
        if (phoneValid && codeValid) {
            confirmButton.setBackground(ResourceUtils.getDrawable(this, R.drawable.corners_login_bg));
        } else {
            confirmButton.setBackground(ResourceUtils.getDrawable(this, R.drawable.corners_un_login_bg));
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showVerifyDialog() {
        // The worker thread only posts back to the UI thread, so the dialog is always built and
        // shown on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // One dialog is created and reused. Its phone and type are refreshed on
                        // each call, and show() is skipped if it is already visible.
                        if (verifyDialog == null) {
                            verifyDialog = new SmsVerifyDialog(LoginSmsActivity.this);
                            verifyDialog.setVerifyListener(LoginSmsActivity.this);
                        }
                        verifyDialog.setPhoneNumber(phoneNumber);
                        verifyDialog.setSmsType(smsType);

                        if (!verifyDialog.isShowing()) {
                            verifyDialog.show();
                        }
                    }
                });
            }
        }).start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static listener so the helper no longer holds a callback tied to this
        // destroyed screen.
        LayoutKeyboardHelper.keyboardListener = null;
        sendCodeButton.stopTimer();
        // keyboardOpen is kept by initKeyboardWatcher, so the keyboard is hidden only if it was
        // last reported as shown.
        if (keyboardOpen) {
            KeyboardHelper.hideSoftInput(this, this);
        }
    }

    private void initKeyboardWatcher() {
        KeyboardWatcher watcher = new KeyboardWatcher(findViewById(R.id.root_layout));
        watcher.setListener(new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int parentViewHeight) {
                keyboardOpen = true;
            }

            @Override
            public void onKeyboardHidden() {
                keyboardOpen = false;
            }
        });
    }

    private void initTitleBar() {
        final TextView titleView = findViewById(R.id.title_tv);
        titleView.setVisibility(View.VISIBLE);
        if (smsType == 14) {
            titleView.setText("绑定手机号码");
            confirmButton.setText("确认绑定");
        } else if (smsType == 5) {
            titleView.setText("微信解绑");
            confirmButton.setText("提交");
        } else {
            titleView.setText(R.string.sms_login);
            confirmButton.setText(R.string.login);
        }
    }

    private void initView() {
        confirmButton = findViewById(R.id.login_confirm);
        sendCodeButton = findViewById(R.id.login_get_sms_code);
        bottomLayout = findViewById(R.id.layout_bottom);

        usernameEdit = findViewById(R.id.login_username);
        usernameEdit.setCallBack(this);
        // The filters cap input at 11 and 6 characters. login() also requires the code to be
        // exactly 6, so a shorter code is rejected there.
        InputFilter[] phoneFilters = {new InputFilter.LengthFilter(11)};
        usernameEdit.setFilters(phoneFilters);

        verifyCodeEdit = findViewById(R.id.login_verify_code);
        verifyCodeEdit.setCallBack(this);
        InputFilter[] codeFilters = {new InputFilter.LengthFilter(6)};
        verifyCodeEdit.setFilters(codeFilters);
        serviceText = findViewById(R.id.service_tv);

        SpannableString spanString = SpannableTextHelper.buildSpan(this, R.string.connect_service, R.string.connect_service_tv, "");
        serviceText.setText(spanString);
        serviceText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    protected void login() {
        // Stored in the field, not a local, because showAuthResult and showVerifyDialog read the
        // number later.
        phoneNumber = usernameEdit.getText().toString().trim();

        // The checks run in order: empty number, bad number format, then code missing or not 6
        // long. Each failure shows a dialog and stops.
        if (TextUtils.isEmpty(phoneNumber)) {
            showDialog("手机号码不能为空");
            return;
        }

        if (!PhoneNumberUtils.isPhoneNumber(phoneNumber)) {
            showDialog("请输入正确的手机号码");
            return;
        }

        String verifyCode = verifyCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode) || verifyCode.length() != 6) {
            showDialog("请输入正确的验证码");
            return;
        }
        // Disabled to block repeat submits while a request is in flight. error() turns it back on.
        confirmButton.setEnabled(false);
        // Type 2 sends the SMS login together with the twoAuth extra. Type 14 binds the phone
        // using the openId and accessToken set by applyIntent.
        if (smsType == 2) {
            loginPresenter.smsLogin(phoneNumber, verifyCode, twoAuth);
        }
        if (smsType == 14) {
            loginPresenter.bindPhone(phoneNumber, verifyCode, accessToken, openId);
        }
    }

    private void sendVerifyCode() {
        phoneNumber = usernameEdit.getText().toString().trim();

        if (TextUtils.isEmpty(phoneNumber)) {
            showDialog("手机号码不能为空");
            return;
        }

        if (!PhoneNumberUtils.isPhoneNumber(phoneNumber)) {
            showDialog("请输入正确的手机号码");
            return;
        }
        // Does not start the countdown itself. The presenter calls startCountdown or
        // showVerifyDialog in response.
        smsCodePresenter.sendSmsCode(phoneNumber);
    }

    /**
     * Passes no twoAuth or mobileStr, so onCreate's prefill branch is skipped.
     */
    public static void start(Activity activity, int smsType) {
        Intent intent = new Intent(activity, LoginSmsActivity.class);
        intent.putExtra("sms_type", smsType);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, int smsType, String mobileStr, String twoAuth) {
        Intent intent = new Intent(activity, LoginSmsActivity.class);
        intent.putExtra("sms_type", smsType);
        intent.putExtra("twoAuth", twoAuth);
        intent.putExtra("mobileStr", mobileStr);
        activity.startActivity(intent);
    }

    private void applyIntent(Intent intent) {
        // Both are reset first, so an intent without these extras leaves them null instead of
        // keeping values from an earlier intent. Only these two fields and the button are
        // refreshed on onNewIntent. smsType, twoAuth and mobileStr keep their values from
        // onCreate.
        openId = null;
        accessToken = null;
        if (intent != null) {
            openId = intent.getStringExtra("openId");
            accessToken = intent.getStringExtra("accessToken");
        }
        confirmButton.setEnabled(true);

    }

    @Override
    public void initBackBtn() {
        Button backBtn = findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before leaving so it does not stay up over the previous
                // screen.
                KeyboardHelper.hideSoftInput(LoginSmsActivity.this, context);
                LoginSmsActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void finishAuth() {
        // Logs the stored user info, opens the main screen and closes this one.
        AppLog.log(TAG, "loginSuccess" + UserShared.getUserInfo(this).toString());
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
