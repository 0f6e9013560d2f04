/*
 * Handles the real-name form's pictures and its submission. A stored picture takes two steps to
 * show: loadImageUrl turns a key into a URL through ApiClient, and loadImage fetches that URL's
 * bytes with PinnedHttpClient. uploadIdCard returns the new key along with the bitmap, and
 * submitAuth sends every RealEntity field in one request. The type argument passes through
 * unchanged, so each reply reaches the slot that asked for it.
 */
package cn.quaderex.feitu.mvp.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import cn.quaderex.api.ApiClient;
import cn.quaderex.feitu.auth.RealNameView;
import cn.quaderex.feitu.presenter.contract.RealNameContract;
import cn.quaderex.feitu.user.RealEntity;
import cn.quaderex.okhttp.PinnedHttpClient;
import cn.quaderex.okhttp.error.ErrorHandler;

import com.google.gson.JsonElement;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RealNamePresenter implements RealNameContract {

    private final RealNameView view;

    public RealNamePresenter(Context context, RealNameView view) {
        this.view = view;
    }

    @Override
    public void loadImageUrl(String key, final int type) {
        ApiClient.enqueue(ApiClient.get().getUserPicture(key, ApiClient.token()), view, new ApiClient.Result() {
            @Override
            protected void onSuccess(JsonElement result) {
                // The URL is read from the url field of the reply object.
                view.loadImagePhoto(result.getAsJsonObject().get("url").getAsString(), type);
            }
        });
    }

    /**
     * Fetches the picture's bytes off the main thread; onImageLoaded hands them to the UI thread.
     */
    @Override
    public void loadImage(String url, final int type) {
        PinnedHttpClient.client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is turned into a message by ErrorHandler and posted to the
                // main thread before the view is touched.
                new Handler(Looper.getMainLooper()).post(() -> view.error(ErrorHandler.toErrorInfo(e).getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The try-with-resources closes the response once its body bytes are read, even if
                // onImageLoaded throws.
                try (Response r = response) {
                    view.onImageLoaded(r.body().bytes(), type);
                }
            }
        });
    }

    @Override
    public void uploadIdCard(int type, final Bitmap bitmap) {
        // The upload is named after type, so type 1 uploads as idcard1.
        ApiClient.enqueue(ApiClient.uploadBitmap(bitmap, "idcard" + type), view, new ApiClient.Result() {
            @Override
            protected void onSuccess(JsonElement result) {
                view.onIdCardUploaded(result.getAsJsonObject().get("key").getAsString(), bitmap);
            }
        });
    }

    @Override
    public void submitAuth(RealEntity entity) {
        ApiClient.enqueue(ApiClient.get().authenticateUser(entity.getName(), entity.getIdCardNo(), entity.getNationalityId(),
                entity.getOwnHospitalCode(), entity.getOwnSectionId(), entity.getReleHospitalCode(), entity.getPhotoKey(),
                entity.getIdCardFrontKey(), entity.getIdCardBackKey(), entity.getCertificateKey(), entity.getPostiontitleKey(),
                entity.getPositionalTitleId(), ApiClient.token()), view, new ApiClient.Result() {
            @Override
            protected void onSuccess(JsonElement result) {
                // Only a success reports here, always as true; failures reach the view through
                // ApiClient.
                view.onAuthSubmitted(true);
            }
        });
    }
}
