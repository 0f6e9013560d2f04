/*
 * Talks to the server about one study's attachments and reports back to an attached AdditionView.
 * fetchAdditions reads the list. uploadImage sends one JPEG and tells the view whether the
 * returned file stays selected. submitAdditions saves the ids of every item that holds a bean.
 * Each callback looks up the view at the moment it runs, so results that arrive after detachView
 * are dropped.
 */
package cn.quaderex.feitu.mvp.presenter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import cn.quaderex.api.ApiClient;
import cn.quaderex.feitu.adapter.AdditionItem;
import cn.quaderex.feitu.presenter.contract.AdditionPresenter;
import cn.quaderex.feitu.presenter.contract.AdditionView;
import cn.quaderex.model.entity.AdditionInfoBean;
import cn.quaderex.view.BaseView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Loads, uploads and saves a study's attachments. Every failure reaches the view's showError;
 * nothing reaches a detached view.
 */
public class AdditionPresenterImpl implements AdditionPresenter {

    private AdditionView view;
    /**
     * The view is looked up when the error arrives, not when the request starts.
     */
    private final BaseView errorView = message -> {
        if (view != null) {
            view.showError(message);
        }
    };

    @Override
    public void attachView(AdditionView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void fetchAdditions(String hospitalCode, String studyUuid) {
        ApiClient.enqueue(ApiClient.get().getAdditionInfo(hospitalCode, studyUuid, ApiClient.token()), errorView, new ApiClient.Result() {
            @Override
            protected void onSuccess(JsonElement result) {
                List<AdditionInfoBean> list = new Gson().fromJson(result, new TypeToken<List<AdditionInfoBean>>() {
                }.getType());
                if (view != null) {
                    view.showAdditions(list);
                }
            }
        });
    }

    /**
     * The new item is kept unless the upload fails or the server names a file the list already
     * holds.
     */
    @Override
    public void uploadImage(final AdditionItem item, String hospitalCode, String studyUuid, byte[] image, String fileName, final List<AdditionItem> current) {
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), image);
        // The multipart field is named file, a null or empty name falls back to image.jpg, and the
        // bytes are always labelled image/jpeg.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", TextUtils.isEmpty(fileName) ? "image.jpg" : fileName, body);
        ApiClient.enqueue(ApiClient.get().uploadAdditionImage(ApiClient.token(), hospitalCode, studyUuid, null, part), message -> {
            // A failed upload first unselects the item, then shows the message.
            if (view != null) {
                view.updateSelection(item, false);
                view.showError(message);
            }
        }, new ApiClient.Result() {
            @Override
            protected void onSuccess(JsonElement result) {
                AdditionInfoBean bean = new Gson().fromJson(result, AdditionInfoBean.class);
                boolean known = false;
                // The whole list is scanned, and items still without a bean are skipped. Example:
                // current holds beans with ids a and b and the server returns b, so known is true
                // and the item is reported unselected.
                for (AdditionItem other : current) {
                    known |= other.getBean() != null && bean.getId().equals(other.getBean().getId());
                }
                // The bean is stored on the item before the view is told, whether or not it
                // matched another.
                item.setBean(bean);
                if (view != null) {
                    view.updateSelection(item, !known);
                }
            }
        });
    }

    @Override
    public void submitAdditions(String hospitalCode, String studyUuid, List<AdditionItem> items) {
        List<String> ids = new ArrayList<>();
        for (AdditionItem item : items) {
            // Items without a bean, from an upload still running or one that failed, are left out;
            // beans with ids a and b are sent as a,b.
            if (item.getBean() != null) {
                ids.add(item.getBean().getId());
            }
        }
        ApiClient.enqueue(ApiClient.get().saveAdditionImages(hospitalCode, studyUuid, TextUtils.join(",", ids), ApiClient.token()), message -> {
            if (view != null) {
                // On failure the view gets onEditFinished(false) before the message.
                view.onEditFinished(false);
                view.showError(message);
            }
        }, new ApiClient.Result() {
            @Override
            protected void onSuccess(JsonElement result) {
                if (view != null) {
                    view.onEditFinished(true);
                }
            }
        });
    }
}
