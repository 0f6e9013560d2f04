/*
 * The application entry point keeps itself in a static field for code that has no Context. It then
 * sets up error handling, preferences and WeChat, in that order.
 */
package cn.quaderex.feitu;

import android.app.Application;

import cn.quaderex.common2.core.AppStartup;
import cn.quaderex.okhttp.error.ErrorHandler;
import cn.quaderex.prefs.SharedPrefsUtil;

public class AppController extends Application {

    private static AppController instance;

    /**
     * Set when the password of the last login is weak; MainActivity shows PwdWeakDialog once for it.
     */
    public static boolean weakPassword;

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come first, because AppStartup.init reaches WxApiProvider, which reads
        // getInstance.
        instance = this;
        ErrorHandler.init(this);
        SharedPrefsUtil.init(this);
        AppStartup.init();
    }
}
