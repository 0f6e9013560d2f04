/*
 * Base for the scan screen: it keeps the screen on and sets up the back button.
 */
package cn.quaderex.qrcode;

import android.view.WindowManager;

import cn.quaderex.base.BaseActivity;

/**
 * The scan screen's base: the screen stays on and the title bar has its back button.
 */
public class QrcBaseActivity extends BaseActivity {

    protected void initWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void initView() {
        initBackBtn();
    }
}
