/*
 * Asks the server for upgrade information and passes the parsed result to the view; failures reach
 * the same view through ApiClient.
 */
package cn.quaderex.feitu.mvp.presenter;

import cn.quaderex.api.ApiClient;
import cn.quaderex.feitu.auth.MainView;
import cn.quaderex.feitu.presenter.contract.MainPresenter;
import cn.quaderex.model.response.UpdateAppResponse;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class MainPresenterImpl implements MainPresenter {

    private final MainView view;

    public MainPresenterImpl(MainView view) {
        this.view = view;
    }

    /**
     * The server compares the version that ParamsInterceptor sends with its latest one.
     */
    @Override
    public void checkUpdate() {
        ApiClient.enqueue(ApiClient.get().getAppUpgradeInfo(), view, new ApiClient.Result() {
            @Override
            protected void onSuccess(JsonElement result) {
                // Every successful reply reaches onUpdateChecked; no version comparison happens
                // here.
                view.onUpdateChecked(new Gson().fromJson(result, UpdateAppResponse.ResultBean.class));
            }
        });
    }
}
