/*
 * Every request goes through one lazily built ApiService whose callbacks run on the main thread.
 * Screens pass a call, their BaseView and a Result to enqueue, which reads the JSON envelope of
 * both success and error responses and routes it: code "0" to Result.onSuccess, any other code
 * first to Result.onError and, when that declines, to handleError. Transport and parse failures
 * end in view.error. token and deviceId supply the values that requests and uploads carry.
 */
package cn.quaderex.api;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import cn.quaderex.feitu.AppController;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.okhttp.PinnedHttpClient;
import cn.quaderex.okhttp.error.ErrorHandler;
import cn.quaderex.view.BaseView;

import com.example.administrator.feituapp.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Builds ApiService on PinnedHttpClient.client against the api_base_url setting, answering on the
 * main thread, and reads the
 * server's answers: {"code": "0" on success or an error code, "msg": text, "result": data}.
 */
public final class ApiClient {

    /**
     * Built once by get and then reused for as long as the process lives.
     */
    private static ApiService service;

    /**
     * Synchronized so that two first calls from different threads still build only one service.
     */
    public static synchronized ApiService get() {
        if (service == null) {
            // Posting callbacks through a main-looper Handler is what lets Result and BaseView
            // code touch views directly.
            service = new Retrofit.Builder()
                    .baseUrl(AppController.getInstance().getString(R.string.api_base_url))
                    .client(PinnedHttpClient.client)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }

    /**
     * The stored user's token, or null before a login.
     */
    public static String token() {
        UserInfoBean user = UserShared.getUserInfo(AppController.getInstance());
        return user == null ? null : user.getToken();
    }

    /**
     * Uploads a bitmap as JPEG; the server answers with the key it is stored under.
     */
    public static Call<ResponseBody> uploadBitmap(Bitmap bitmap, String kind) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 of 100; the whole JPEG is held in memory before it is sent.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // Sends three form parts: the image named after kind, so kind "avatar" gives "avatar.jpg",
        // then the kind and the token as plain fields.
        return get().uploadFiles(MultipartBody.Part.createFormData("file", kind + ".jpg", RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray())),
                MultipartBody.Part.createFormData("type", kind), MultipartBody.Part.createFormData("token", String.valueOf(token())));
    }

    public static String deviceId() {
        return Settings.Secure.getString(AppController.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Network and parse failures reach view.error with ErrorHandler's message; server errors that
     * the result does not take go to {@link #handleError}.
     */
    public static void enqueue(Call<ResponseBody> call, final BaseView view, final Result result) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Error responses are read as well, so a non-2xx reply carrying the same envelope
                // still reaches onError or handleError; try-with-resources closes the body either
                // way.
                try (ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody()) {
                    // A body that is not a JSON object, or one without "code", throws here and
                    // ends in the catch below.
                    JsonObject root = JsonParser.parseString(body.string()).getAsJsonObject();
                    String code = root.get("code").getAsString();
                    String msg = root.has("msg") ? root.get("msg").getAsString() : "";
                    // The code is compared as text, so a JSON string "0" and a JSON number 0 both
                    // count as success.
                    if ("0".equals(code)) {
                        // An exception thrown by onSuccess is caught below as well and shown
                        // through view.error.
                        result.onSuccess(root.get("result"));
                    } else if (!result.onError(code, msg, root.get("result"))) {
                        handleError(view, code, msg);
                    }
                } catch (Exception e) {
                    view.error(ErrorHandler.toErrorInfo(e).getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached when no response arrived at all, such as after a connection failure or a
                // cancelled call.
                view.error(ErrorHandler.toErrorInfo(t).getMessage());
            }
        });
    }

    /**
     * Codes that ErrorHandler knows open its dialog; the others show the server's message.
     */
    public static void handleError(BaseView view, String code, String msg) {
        // A negative type means ErrorHandler has no dialog for this code.
        int type = ErrorHandler.errorCodeToType(code);
        if (type >= 0) {
            ErrorHandler.showError(type);
        } else {
            view.error(msg);
        }
    }

    /**
     * Subclasses must implement onSuccess and may override onError to take particular codes
     * themselves.
     */
    public abstract static class Result {
        protected abstract void onSuccess(JsonElement result) throws Exception;

        /**
         * @return true when the error was handled here
         */
        protected boolean onError(String code, String msg, JsonElement result) {
            return false;
        }
    }
}
