/*
 * Drives the sign-in screens end to end against the test server: password login, validation,
 * weak-password and second-factor branches, SMS login with the picture slider check, registration
 * and password reset, agreement links, WeChat login and binding, and how the keyboard reshapes the
 * layouts. Most tests fill views, click, then wait on the base class's helpers until a screen
 * starts, a toast appears or a dialog shows. The server keeps users and sent SMS codes, and tests
 * read those codes back. Network replies arrive asynchronously, so every assertion after a request
 * goes through waitFor or waitForStarted.
 */
package feitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.quaderex.feitu.AppController;
import cn.quaderex.feitu.activity.LoginActivity;
import cn.quaderex.feitu.activity.LoginSmsActivity;
import cn.quaderex.feitu.activity.MainActivity;
import cn.quaderex.feitu.activity.RegisterActivity;
import cn.quaderex.feitu.activity.UserAgreementActivity;
import cn.quaderex.feitu.user.ApiAuthority;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.feitu.view.RegisterDialog;
import cn.quaderex.feitu.view.SmsVerifyDialog;
import cn.quaderex.view.TimerButton;

import com.example.administrator.feituapp.R;
import com.example.administrator.feituapp.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    private LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Sets all three inputs and presses login every time, so each call runs the whole validation
     * again.
     */
    private void fill(LoginActivity activity, String mobile, String password, boolean agree) {
        ((EditText) activity.findViewById(R.id.login_mobile_et)).setText(mobile);
        ((EditText) activity.findViewById(R.id.login_password_et)).setText(password);
        ((CheckBox) activity.findViewById(R.id.user_checkbox)).setChecked(agree);
        activity.findViewById(R.id.spb_login).performClick();
    }

    @Test
    public void launcherWithoutUserOpensLogin() {
        // With no stored user, the main screen redirects to login and finishes itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void passwordLoginOpensMainScreen() {
        LoginActivity activity = loginScreen();
        fill(activity, "13800000001", "Abc12345", true);
        Intent next = waitForStarted(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A successful login saves the user info, loads the permissions and leaves the
        // weak-password flag cleared.
        assertEquals("张医生", UserShared.getUserInfo(activity).getName());
        assertTrue(ApiAuthority.getFirstApiPermission(12));
        assertFalse(AppController.weakPassword);
    }

    @Test
    public void emptyFieldsAndAgreementStopTheLogin() {
        LoginActivity activity = loginScreen();
        // Validation runs in this order: mobile, then password, then the agreement box. Each
        // failure stops before any request, so no screen is started.
        fill(activity, "", "Abc12345", true);
        assertEquals("手机号码不能为空", ((EditText) activity.findViewById(R.id.login_mobile_et)).getError().toString());
        fill(activity, "13800000001", "", true);
        assertEquals("密码不能为空", ((EditText) activity.findViewById(R.id.login_password_et)).getError().toString());
        fill(activity, "13800000001", "Abc12345", false);
        assertEquals("请先阅读并同意《用户协议》、《隐私条款》", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsServerErrorAndBackTwiceExits() {
        LoginActivity activity = loginScreen();
        fill(activity, "13800000001", "Wrong1234", true);
        // The toast shows the server's rejection message, and the login button must be clickable
        // again afterwards.
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.findViewById(R.id.spb_login).isClickable());
        // The first back press only warns. The second one finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badPasswordAsksForNewOneAndFlagsWeakPassword() {
        LoginActivity activity = loginScreen();
        // For this account the server answers with a weak-password result. The app sets the global
        // flag and shows a dialog, but it neither saves the user nor loads permissions.
        fill(activity, "13800000004", "123456", true);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RegisterDialog);
        assertTrue(AppController.weakPassword);
        assertNull(UserShared.getUserInfo(activity));
        assertFalse(ApiAuthority.getFirstApiPermission(12));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_sure).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // Type 3 is the mode the forgot-password test below opens, with its reset title.
        assertEquals(3, next.getIntExtra("type", 0));
    }

    @Test
    public void secondFactorGoesThroughSmsScreen() throws Exception {
        LoginActivity activity = loginScreen();
        // This account needs a second factor. Confirming the dialog opens the SMS screen with the
        // number filled in and the resend timer already running, so a code has already been sent.
        fill(activity, "13800000003", "Abc12345", true);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_sure).performClick();
        LoginSmsActivity sms = launch(shadowOf(activity).getNextStartedActivity());
        assertEquals("13800000003", ((EditText) sms.findViewById(R.id.login_username)).getText().toString());
        assertTrue(((TimerButton) sms.findViewById(R.id.login_get_sms_code)).getTime() > 0);
        ((EditText) sms.findViewById(R.id.login_verify_code)).setText(server.lastSmsCode("13800000003"));
        sms.findViewById(R.id.login_confirm).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(sms).getComponent().getClassName());
        assertNotNull(UserShared.getUserInfo(sms).getToken());
    }

    @Test
    public void smsLoginNeedingPasswordReturnsToPasswordScreen() throws Exception {
        LoginActivity activity = loginScreen();
        // The login screen is built first so that it exists when the SMS screen hands the number
        // back. After the dialog is confirmed, the SMS screen finishes and the login screen's
        // mobile field holds the number.
        LoginSmsActivity sms = Robolectric.buildActivity(LoginSmsActivity.class).setup().get();
        ((EditText) sms.findViewById(R.id.login_username)).setText("13800000003");
        sms.findViewById(R.id.login_get_sms_code).performClick();
        waitFor(() -> server.lastSmsCode("13800000003") != null);
        ((EditText) sms.findViewById(R.id.login_verify_code)).setText(server.lastSmsCode("13800000003"));
        sms.findViewById(R.id.login_confirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_sure).performClick();
        assertTrue(sms.isFinishing());
        assertEquals("13800000003", ((EditText) activity.findViewById(R.id.login_mobile_et)).getText().toString());
        fill(activity, "13800000003", "Abc12345", true);
        // This time the same credentials lead straight to the main screen, without the SMS dialog
        // seen in the second-factor test.
        assertEquals(MainActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
    }

    @Test
    public void smsLoginWithSentCode() {
        LoginSmsActivity sms = Robolectric.buildActivity(LoginSmsActivity.class).setup().get();
        assertEquals("短信登录", ((TextView) sms.findViewById(R.id.title_tv)).getText().toString());
        ((EditText) sms.findViewById(R.id.login_username)).setText("13800000001");
        sms.findViewById(R.id.login_get_sms_code).performClick();
        waitFor(() -> ((TimerButton) sms.findViewById(R.id.login_get_sms_code)).getTime() > 0);
        ((EditText) sms.findViewById(R.id.login_verify_code)).setText(server.lastSmsCode("13800000001"));
        // Once the phone and code are both filled, the confirm button shows the active login
        // drawable.
        assertEquals(R.drawable.corners_login_bg, shadowOf(sms.findViewById(R.id.login_confirm).getBackground()).getCreatedFromResId());
        sms.findViewById(R.id.login_confirm).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(sms).getComponent().getClassName());
        assertEquals("13800000001", UserShared.getUserInfo(sms).getMobile());
    }

    @Test
    public void smsScreenChecksPhoneCodeAndPictureCheck() {
        LoginSmsActivity sms = Robolectric.buildActivity(LoginSmsActivity.class).setup().get();
        EditText phone = sms.findViewById(R.id.login_username);
        EditText code = sms.findViewById(R.id.login_verify_code);
        // The local checks come in order: empty phone, malformed phone, a code of the wrong
        // length, each reported in an alert. Only "000000" reaches the server, which rejects it
        // with a toast.
        sms.findViewById(R.id.login_confirm).performClick();
        assertEquals("手机号码不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        phone.setText("12345");
        sms.findViewById(R.id.login_confirm).performClick();
        assertEquals("请输入正确的手机号码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        phone.setText("13800000001");
        code.setText("123");
        sms.findViewById(R.id.login_confirm).performClick();
        assertEquals("请输入正确的验证码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        code.setText("000000");
        sms.findViewById(R.id.login_confirm).performClick();
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));

        // a second code within ten minutes needs the picture check
        sms.findViewById(R.id.login_get_sms_code).performClick();
        waitFor(() -> server.lastSmsCode("13800000001") != null);
        String first = server.lastSmsCode("13800000001");
        ((TimerButton) sms.findViewById(R.id.login_get_sms_code)).stopTimer();
        sms.onTextLengthChanged(R.id.login_username, 11);
        sms.findViewById(R.id.login_get_sms_code).performClick();
        // The server asks for the slider check this time, so the app shows SmsVerifyDialog and
        // loads a puzzle image into it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SmsVerifyDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView picture = dialog.findViewById(R.id.verify_picture);
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // Walks row 75 from the left while the pixel's low byte (blue in ARGB) is above 0x80. The
        // first pixel at or below that marks where the gap starts, and that x is used as the
        // slider position.
        int gap = 0;
        while ((bitmap.getPixel(gap, 75) & 0xff) > 0x80) {
            gap++;
        }
        SeekBar slider = dialog.findViewById(R.id.verify_slider);
        slider.setProgress(gap);
        ((SmsVerifyDialog) dialog).onStopTrackingTouch(slider);
        waitFor(() -> !dialog.isShowing());
        assertFalse(first.equals(server.lastSmsCode("13800000001")) && server.smsLog.size() < 2);
        // Passing the check sends a second code, so the server's log now holds two sends for this
        // number.
        assertEquals(2, server.smsLog.size());
    }

    @Test
    public void registerAndForgotPassword() throws Exception {
        // Type 1 opens the screen in register mode. After a successful submit the screen finishes,
        // and the server stores the chosen password for the new number.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("type", 1)).setup().get();
        ((EditText) register.findViewById(R.id.register_mobile)).setText("13900000009");
        register.findViewById(R.id.register_get_code).performClick();
        waitFor(() -> server.lastSmsCode("13900000009") != null);
        ((EditText) register.findViewById(R.id.register_code)).setText(server.lastSmsCode("13900000009"));
        ((EditText) register.findViewById(R.id.register_password)).setText("Abc12345");
        register.findViewById(R.id.register_submit).performClick();
        waitFor(register::isFinishing);
        assertEquals("Abc12345", server.users.get("13900000009").password);

        RegisterActivity forgot = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("type", 3)).setup().get();
        assertEquals("忘记密码", ((TextView) forgot.findViewById(R.id.title_tv)).getText().toString());
        ((EditText) forgot.findViewById(R.id.register_mobile)).setText("13800000001");
        ((EditText) forgot.findViewById(R.id.register_password)).setText("Xyz98765");
        ((EditText) forgot.findViewById(R.id.register_code)).setText("12");
        forgot.findViewById(R.id.register_submit).performClick();
        assertEquals("请输入正确的验证码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        forgot.findViewById(R.id.register_get_code).performClick();
        waitFor(() -> server.lastSmsCode("13800000001") != null);
        ((EditText) forgot.findViewById(R.id.register_code)).setText(server.lastSmsCode("13800000001"));
        forgot.findViewById(R.id.register_submit).performClick();
        waitFor(forgot::isFinishing);
        // Logging in with the new password gets a token, which proves the server now holds that
        // password.
        assertNotNull(login("13800000001", "Xyz98765").getToken());
    }

    @Test
    public void agreementLinksOpenTheirPages() throws Exception {
        LoginActivity activity = loginScreen();
        TextView links = activity.findViewById(R.id.user_agreement);
        // The link spans come in text order: user agreement first, then privacy terms. Each opens
        // UserAgreementActivity with webType i + 2, so 2 and 3.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        String[] titles = {"用户协议", "隐私条款"};
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(links);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(i + 2, intent.getIntExtra("webType", 0));
            UserAgreementActivity page = launch(intent);
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        }
    }

    @Test
    public void weChatLoginBindsPhoneThenLogsIn() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((CheckBox) activity.findViewById(R.id.user_checkbox)).setChecked(true);
        activity.findViewById(R.id.wx_login).performClick();
        // Robolectric has no WeChat installed, so pressing the WeChat button only shows the toast.
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());

        // Imitates the SDK's reply. The entry activity receives a response carrying an auth code
        // and forwards it in an intent, which newIntent then hands to the login screen already
        // running.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        entry.onResp(resp);
        Intent withCode = shadowOf(entry).getNextStartedActivity();
        controller.newIntent(withCode);
        // The server has no phone bound to this code yet, so login opens the bind-phone screen.
        // Binding with an SMS code then leads to the main screen.
        LoginSmsActivity bind = launch(waitForStarted(activity));
        assertEquals("绑定手机号码", ((TextView) bind.findViewById(R.id.title_tv)).getText().toString());
        ((EditText) bind.findViewById(R.id.login_username)).setText("13800000001");
        bind.findViewById(R.id.login_get_sms_code).performClick();
        waitFor(() -> server.lastSmsCode("13800000001") != null);
        ((EditText) bind.findViewById(R.id.login_verify_code)).setText(server.lastSmsCode("13800000001"));
        bind.findViewById(R.id.login_confirm).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(bind).getComponent().getClassName());

        // The same code is delivered again. Now that it is bound, login goes straight to the main
        // screen.
        controller.newIntent(withCode);
        assertEquals(MainActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());

        // A blank code gets a dialog whose confirm button opens the register screen.
        LoginActivity unknown = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("code", " ")).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_sure).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(unknown).getNextStartedActivity().getComponent().getClassName());

        // SMS type 5 switches the screen to unbind mode, with its own title and a submit-style
        // button label.
        LoginSmsActivity unbind = Robolectric.buildActivity(LoginSmsActivity.class, new Intent().putExtra("sms_type", 5)).setup().get();
        assertEquals("微信解绑", ((TextView) unbind.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("提交", ((TextView) unbind.findViewById(R.id.login_confirm)).getText().toString());
    }

    /** Shrinks the window's visible frame by the keyboard's height in dp, as KeyboardWatcher sees it. */
    private static void keyboard(Activity activity, int heightDp) {
        View root = activity.findViewById(R.id.root_layout);
        // Converts dp to pixels with the display density. For example, 140 dp at density 2 becomes
        // 280 px.
        int heightPx = Math.round(heightDp * activity.getResources().getDisplayMetrics().density);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(root.getRootView().getHeight() - heightPx);
        // The layout pass is dispatched by hand so the keyboard watcher measures the smaller frame
        // at once.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    @Test
    public void keyboardMovesOrHidesLoginLayouts() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((CheckBox) login.get().findViewById(R.id.user_checkbox)).setChecked(true);
        // The agreement box is checked first; the SMS login button then opens the SMS screen.
        login.get().findViewById(R.id.sms_login).performClick();
        ActivityController<LoginSmsActivity> sms = Robolectric.buildActivity(LoginSmsActivity.class,
                shadowOf(login.get()).getNextStartedActivity()).setup();
        View smsBottom = sms.get().findViewById(R.id.layout_bottom);
        // A 140 dp keyboard hides the SMS screen's bottom bar. Pausing shows it again, so the
        // watcher's effect does not outlive the paused screen.
        keyboard(sms.get(), 140);
        assertEquals(View.GONE, smsBottom.getVisibility());
        sms.pause();
        assertEquals(View.VISIBLE, smsBottom.getVisibility());
        sms.stop().destroy();
        // The login screen is resumed so its own watcher is active again for the checks below.
        login.pause().resume();

        LinearLayout content = login.get().findViewById(R.id.layout_content);
        View bottom = login.get().findViewById(R.id.layout_bottom);
        keyboard(login.get(), 140);
        assertEquals(View.GONE, bottom.getVisibility());
        // The keyboard on the login screen leaves the destroyed SMS screen's views alone.
        assertEquals(View.VISIBLE, smsBottom.getVisibility());
        // The frame is reset to full height before the 300 dp case, so that case is measured from
        // an open layout, not from the 140 dp state.
        keyboard(login.get(), 0);
        keyboard(login.get(), 300);
        // A 300 dp keyboard moves the content up by 120 dp as a negative top margin. At density 2
        // that is -240 px.
        int expected = Math.round(-120 * login.get().getResources().getDisplayMetrics().density);
        assertEquals(expected, ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).topMargin);
        keyboard(login.get(), 0);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // Closing the keyboard restores the bottom bar and a zero top margin.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).topMargin);
    }
}
