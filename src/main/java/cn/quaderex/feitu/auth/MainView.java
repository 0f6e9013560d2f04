/*
 * The screen side that receives the result of an app update check.
 */
package cn.quaderex.feitu.auth;

import cn.quaderex.model.response.UpdateAppResponse;
import cn.quaderex.view.BaseView;

public interface MainView extends BaseView {
    void onUpdateChecked(UpdateAppResponse.ResultBean bean);
}
