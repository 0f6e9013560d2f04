/*
 * Lazily creates the single WeChat API object for the app from the application context and the
 * wx_app_id resource.
 */
package cn.quaderex.common2.core;

import cn.quaderex.feitu.AppController;

import com.example.administrator.feituapp.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxApiProvider {

    private static IWXAPI api;

    /**
     * Synchronized so that concurrent first callers share one instance; AppController.onCreate
     * must already have run.
     */
    public static synchronized IWXAPI getApi() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(AppController.getInstance(), AppController.getInstance().getString(R.string.wx_app_id), true);
        }
        return api;
    }
}
