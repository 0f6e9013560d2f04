/*
 * Run from AppController.onCreate after the application instance is set, because WxApiProvider
 * reads that instance.
 */
package cn.quaderex.common2.core;

import cn.quaderex.feitu.AppController;

import com.example.administrator.feituapp.R;

public class AppStartup {

    /**
     * Registers the app with WeChat under the app id of the wx_app_id setting.
     */
    public static void init() {
        WxApiProvider.getApi().registerApp(AppController.getInstance().getString(R.string.wx_app_id));
    }
}
