/*
 * Runs the login screen: password login, WeChat authorization, a handoff to SMS login, and the
 * two-factor prompt. A password login checks its inputs on the device and then asks the SMS
 * presenter to check auth for the mobile. The presenters answer through the view callbacks:
 * showAuthResult opens the SMS confirmation with a two-factor token, loginThirdParty runs the
 * account login, and showUserInfo saves the user and opens MainActivity. WeChat login sends an
 * authorization request, and the returned code arrives as an intent extra through onCreate or
 * onNewIntent. The mobile, password and token fields are shared state that those later callbacks
 * read, and loginType decides whether showUserInfo checks the password again.
 */
package cn.quaderex.feitu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.utils.AppExitManager;
import cn.quaderex.common2.utils.AppLog;
import cn.quaderex.common2.core.AppStartup;
import cn.quaderex.common2.core.WxApiProvider;
import cn.quaderex.loading.LoadingDialogUtil;
import cn.quaderex.listener.ConfirmListener;
import cn.quaderex.feitu.AppController;
import cn.quaderex.feitu.auth.ContextView;
import cn.quaderex.feitu.auth.PatientAuthView;
import cn.quaderex.feitu.bean.TwoLevelAuthBaan;
import cn.quaderex.feitu.bean.TwoLevelEvenBean;
import cn.quaderex.feitu.dialog.InputValidator;
import cn.quaderex.feitu.dialog.LayoutKeyboardHelper;
import cn.quaderex.feitu.mvp.presenter.LoginPresenterImpl;
import cn.quaderex.feitu.mvp.presenter.LoginSmsPresenterImpl;
import cn.quaderex.feitu.presenter.contract.LoginContract;
import cn.quaderex.feitu.presenter.contract.LoginPresenter;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.feitu.view.RegisterDialog;
import cn.quaderex.helper.KeyboardWatcher;
import cn.quaderex.helper.ToastUtils;
import cn.quaderex.utils.PhoneNumberUtils;
import cn.quaderex.view.CleanableEditCallback;
import cn.quaderex.view.CleanableEditText;
import cn.quaderex.view.ConfirmDialog;
import cn.quaderex.view.DialogActivity;
import cn.quaderex.widget.SubmitProgressButton;

import com.example.administrator.feituapp.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements PatientAuthView, CleanableEditCallback, View.OnClickListener, ContextView, RegisterDialog.SetPasswordListener {

    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Last mobile typed in doLogin, or supplied by an intent extra or a TwoLevelEvenBean; read
     * later by loginThirdParty and showAuthResult.
     */
    private String mobile;
    /**
     * Trimmed password from the last doLogin; reused by loginThirdParty and to prefill the
     * set-password dialog.
     */
    private String password;
    private SubmitProgressButton loginButton;
    /**
     * Time of the previous back press, used for the double-press exit; it starts at 0, so the
     * first press always only shows the toast.
     */
    private long lastBackPressTime;
    protected CleanableEditText mobileEt;
    protected CleanableEditText passwordEt;
    /**
     * Starts false to match the masked state set in initView; onClick toggles it.
     */
    private Boolean pwdVisible = false;
    /**
     * Built from LoginSmsPresenterImpl; doLogin calls only its checkAuth.
     */
    private LoginPresenter loginPresenterImpl;
    /**
     * Built from LoginPresenterImpl; it handles the account login, the WeChat code login, the
     * details handling and saving the user.
     */
    private LoginContract loginPresenter;
    private TextView forgotPasswordView;
    private TextView userAgreementView;
    private LinearLayout smsLoginView;
    private Context context;
    /**
     * Set by doLogin or loginWithWeChat before the request goes out, so showUserInfo knows which
     * flow produced the user.
     */
    private int loginType = 1;//1.账号登录 2.微信登录
    //双因子认证 token
    private String twoLevelAuthToken = "";
    private CheckBox agreementCheckBox;
    private ImageView pwdImageView;
    /**
     * Length-validity flags, one per field, updated in onTextLengthChanged; the login button is
     * enabled only when both are true.
     */
    private Boolean mobileValid = false;
    private Boolean passwordValid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);
        context = this;
        // Clears any stored user first, so the screen always starts signed out.
        UserShared.clearUser(this);
        initView();
        // Both presenters must exist before fillMobileFromIntent, because handleIntent may call
        // loginPresenter.loginByWeChat straight away.
        loginPresenter = new LoginPresenterImpl(this, this);
        loginPresenterImpl = new LoginSmsPresenterImpl(this, this);
        fillMobileFromIntent();
        initPrivacyText();
        AppStartup.init();
        MainActivity.currentIndex = 0;
        // Clears the app's activity stack, so the back handling below exits the app rather than
        // returning to an earlier screen.
        AppExitManager.getInstance().clearStack();
        // Registration is paired with the unregister in onDestroy.
        EventBus.getDefault()
                .register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field outlives the activity, so it is cleared here together with the
        // event-bus unregistration.
        LayoutKeyboardHelper.keyboardListener = null;
        EventBus.getDefault()
                .unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TwoLevelEvenBean event) {
        twoLevelAuthToken = event.getTwoLevelAuthToken();
        mobile = event.getMobileStr();
        mobileEt.setText(mobile);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10000 ms shows the toast and records the time; a press at 11500
            // (1500 ms later) exits; a press at 12500 instead (2500 ms later) shows the toast
            // again.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.show(this, "再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                AppExitManager.getInstance().exitApp();
            }
            // Returning true consumes back, so the activity is never closed by the default
            // handling.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent; a WeChat code can arrive here
        // while the activity already exists.
        setIntent(intent);
        //获取intent里的code信息
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The fields are disabled and unfocusable while paused; onResume undoes this.
        mobileEt.setEnabled(false);
        passwordEt.setEnabled(false);
        mobileEt.setFocusable(false);
        passwordEt.setFocusable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses a loading dialog left over from a login attempt that moved away from this
        // screen.
        resetLoginState();
        mobileEt.setEnabled(true);
        passwordEt.setEnabled(true);
        mobileEt.setFocusable(true);
        // setFocusable(false) in onPause also cleared touch-mode focusability, so it has to be
        // restored explicitly.
        mobileEt.setFocusableInTouchMode(true);
        passwordEt.setFocusable(true);
        passwordEt.setFocusableInTouchMode(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.spb_login:
                doLogin();
                break;
            case R.id.user_agreement:
                Intent intent = new Intent(this, UserAgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.wx_login:
                loginWithWeChat();
                break;
            case R.id.login_forgot_password:
                onForgotPassword();
                break;
            case R.id.right_btn:
                goRegister();
                break;
            case R.id.sms_login:
                // SMS login, like the other login paths, is blocked until the agreement box is
                // checked.
                if (!agreementCheckBox.isChecked()) {
                    showDialog("请先阅读并同意《用户协议》、《隐私条款》");
                    return;
                }
                LoginSmsActivity.start(this, 2);
                break;
            case R.id.pwd_iv:
                pwdVisible = !pwdVisible;
                if (pwdVisible) {
                    // setPasswordState(false) shows the text in plain form; the eye icon follows
                    // the state.
                    passwordEt.setPasswordState(false);
                    pwdImageView.setImageResource(R.mipmap.icon_pwd_see);
                } else {
                    passwordEt.setPasswordState(true);
                    pwdImageView.setImageResource(R.mipmap.icon_pwd_no_see);
                }
                break;
        }
    }

    private void initView() {
        Button registerButton = findViewById(R.id.right_btn);
        registerButton.setText(R.string.register);
        registerButton.setOnClickListener(this);
        registerButton.setVisibility(View.VISIBLE);
        userAgreementView = findViewById(R.id.user_agreement);
        LinearLayout layoutContent = findViewById(R.id.layout_content);
        LinearLayout layoutBottom = findViewById(R.id.layout_bottom);
        LayoutKeyboardHelper.bindKeyboard(this, layoutContent, layoutBottom, 180);
        new KeyboardWatcher(findViewById(R.id.root_layout));
        LinearLayout thirdLoginV = findViewById(R.id.thirdLoginV);
        loginButton = findViewById(R.id.spb_login);
        smsLoginView = findViewById(R.id.sms_login);
        forgotPasswordView = findViewById(R.id.login_forgot_password);
        TextView serverTV = findViewById(R.id.service_tv);
        agreementCheckBox = findViewById(R.id.user_checkbox);
        mobileEt = findViewById(R.id.login_mobile_et);
        // Limits the mobile field to 11 characters.
        mobileEt.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(11)
        });
        // With this callback, typing reaches onTextLengthChanged, which drives the login button's
        // enabled state.
        mobileEt.setCallBack(this);
        passwordEt = findViewById(R.id.login_password_et);
        passwordEt.setCallBack(this);
        passwordEt.setPasswordState(true);
        findViewById(R.id.wx_login).setOnClickListener(this);
        pwdImageView = findViewById(R.id.pwd_iv);
        pwdImageView.setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);
        smsLoginView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    private void fillMobileFromIntent() {
        // Prefills the mobile when the launching intent carries one. A code extra in the same
        // intent then starts a WeChat login immediately.
        mobile = getIntent().getStringExtra(DialogActivity.KEY_MOBILE);
        if (mobile != null) {
            mobileEt.setText(mobile);
        }
        handleIntent(getIntent());
    }

    @Override
    public void showDetails(String module, String errorMsg, String details) {
        // Forwards only the details string to the account presenter; module and errorMsg are not
        // used.
        loginPresenter.handleDetails(details);
    }

    @Override
    public void error(String msg) {
        super.error(msg);
        // Stops the button progress so the user can retry after a failure.
        loginButton.stopProgress();
    }

    @Override
    public void showAuthResult(TwoLevelAuthBaan authBan) {
        // On confirm, opens SMS login in mode 2 with the current mobile and the token from the
        // auth result. Cancel does nothing.
        ConfirmDialog confirmDialog = new ConfirmDialog(LoginActivity.this, "系统开启了双因子认证，请通过手机验证码二次确认！ ", null, null);
        confirmDialog.setOnSelectListener(new ConfirmListener() {
            @Override
            public void selectSure() {
                LoginSmsActivity.start(LoginActivity.this, 2, mobile, authBan.getTwoLevelAuthToken());
            }

            @Override
            public void selectCancel() {

            }
        });
        confirmDialog.show();
        // Progress stops whether or not the dialog is confirmed.
        loginButton.stopProgress();
    }

    @Override
    public void showWarning(String module, String errorMsg) {
        // Dismisses the loading dialog shown by handleIntent before offering registration for the
        // unregistered third-party account.
        dismissLoadingDialog();
        ConfirmDialog confirmDialog = new ConfirmDialog(LoginActivity.this, "使用第三方登录需要注册用户，是否前往注册 ", null, "取消");
        confirmDialog.setOnSelectListener(new ConfirmListener() {
            @Override
            public void selectSure() {
                goRegister();
            }

            @Override
            public void selectCancel() {

            }
        });
        confirmDialog.show();
    }

    @Override
    public void loginThirdParty() {
        // Sends the mobile and password from doLogin with twoLevelAuthToken, which holds its
        // initial value unless a TwoLevelEvenBean has replaced it.
        loginPresenter.login(mobile, password, twoLevelAuthToken);
    }

    //去注册
    private void goRegister() {
        // Mode 1 opens registration; onForgotPassword uses mode 3 of the same activity.
        RegisterActivity.start(this, 1);
    }

    @Override
    public void onForgotPassword() {
        RegisterActivity.start(this, 3);
    }

    private void initPrivacyText() {
        String agreementText = context.getString(R.string.splash_privacy_content2);
        String privacyText = context.getString(R.string.splash_privacy_content3);
        // The prefix is exactly five characters, so span offsets 0–5 cover it. Example: with a
        // 6-character agreement text and a 6-character privacy text, the agreement link covers
        // 5–11 and the privacy link covers 11–17.
        String privacy = "阅读并同意" + agreementText + privacyText;
        SpannableStringBuilder spannedString = new SpannableStringBuilder(privacy);
        int plainTextColor = Color.WHITE;
        spannedString.setSpan(new ForegroundColorSpan(plainTextColor), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //用户协议
        spannedString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openUserAgreement(2);
            }
        }, 5, ("阅读并同意" + agreementText).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.verify_blue)), 5, ("阅读并同意" + agreementText).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        //隐私条款
        spannedString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openUserAgreement(3);
            }
        }, ("阅读并同意" + agreementText).length(), ("阅读并同意" + agreementText + privacyText).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.verify_blue)), ("阅读并同意" + agreementText).length(), ("阅读并同意" + agreementText + privacyText).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        userAgreementView.setMovementMethod(LinkMovementMethod.getInstance());
        userAgreementView.setText(spannedString);
    }

    /**
     * webType 2 opens the agreement page and 3 the privacy page, passed as the "webType" extra.
     */
    private void openUserAgreement(int webType) {
        Intent intent = new Intent(this, UserAgreementActivity.class);
        intent.putExtra("webType", webType);
        startActivity(intent);
    }

    private void showSetPasswordDialog() {
        // The dialog is prefilled with the rejected password and reports back through this
        // activity as SetPasswordListener.
        RegisterDialog dialog = new RegisterDialog(this);
        dialog.setSetPasswordListener(this);
        dialog.setPassword(password);
        dialog.show();
    }

    //登录
    protected void doLogin() {
        // The checks run in order: empty mobile, empty password, then the agreement box. Each one
        // returns before progress starts, so a failed check leaves the button idle.
        hideKeyboard(this);
        loginType = 1;
        mobile = mobileEt.getText().toString().trim();
        password = passwordEt.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            mobileEt.setError("手机号码不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            passwordEt.setError("密码不能为空");
            return;
        }
        if (!agreementCheckBox.isChecked()) {
            showDialog("请先阅读并同意《用户协议》、《隐私条款》");
            return;
        }
        // A weak password only sets the global flag; it does not block the login.
        if (!PhoneNumberUtils.isStrongPassword(password)) {
            AppController.weakPassword = true;
        }
        loginButton.startProgress();
        // The result comes back asynchronously through the view callbacks, not as a return value.
        loginPresenterImpl.checkAuth(mobile);
    }

    @Override
    public void showUserInfo(UserInfoBean user, String userJson) {
        // Only the account flow (1) checks the password again. If the password fails
        // isValidPassword, the user is not saved and the set-password dialog opens instead; WeChat
        // login (2) skips this check.
        if (loginType == 1) {
            if (!PhoneNumberUtils.isValidPassword(password)) {
                loginButton.stopProgress();
                showSetPasswordDialog();
                return;
            }
        }
        LoadingDialogUtil.dismiss();
        loginPresenter.saveUserInfo(user);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing means back from MainActivity does not return to the login screen.
        this.finish();
        loginButton.stopProgress();
    }

    @Override
    public void onTextLengthChanged(int viewId, int length) {
        AppLog.log(TAG, "mobileEt length" + length);
        // Each call updates only the flag for the field that changed. Example: an 11-digit mobile
        // with an empty password leaves passwordValid false, so the button stays disabled.
        if (viewId == R.id.login_mobile_et) {//验证phone是否合法
            mobileValid = InputValidator.isMobileLengthValid(length);
        } else if (viewId == R.id.login_password_et) {//验证密码是否合法
            passwordValid = InputValidator.isPasswordLengthValid(length);
        }
        if (mobileValid && passwordValid) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    //关闭加载框
    private void resetLoginState() {
        LoadingDialogUtil.dismiss();
    }

    public void hideKeyboard(Activity activity) {
        // peekDecorView returns null if the window's decor has not been created, in which case
        // there is no keyboard to hide.
        View view = activity.getWindow()
                .peekDecorView();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //使用微信登录
    private void loginWithWeChat() {
        if (!agreementCheckBox.isChecked()) {
            showDialog("请先阅读并同意《用户协议》、《隐私条款》");
            return;
        }
        // loginType is set before the request, so showUserInfo later skips the password check for
        // this flow.
        loginType = 2;
        IWXAPI wxapi = WxApiProvider.getApi();
        if (wxapi.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            // Asks for the user-info scope. The authorization result is not handled here; its code
            // comes back as the "code" intent extra.
            req.scope = "snsapi_userinfo";
            req.state = "none";
            wxapi.sendReq(req);
        } else {
            Toast.makeText(this, "没有安装微信", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void handleIntent(Intent intent) {
        String code = intent.getStringExtra("code");
        AppLog.log(TAG, "handlerIntent-code:" + code);
        // Only a non-empty code starts a login. The loading dialog is closed by showWarning,
        // showUserInfo or onResume.
        if (!TextUtils.isEmpty(code)) {
            showLoadingDialog("正在登录");
            loginPresenter.loginByWeChat(code, null);
        }
    }
}
