/*
 * Chains two requests. The bitmap is uploaded under the name avatar, and the key in the reply is
 * then written to the profile with the stored user's hospital code and token.
 */
package cn.quaderex.feitu.mvp.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import cn.quaderex.api.ApiClient;
import cn.quaderex.feitu.auth.PersonPhotoView;
import cn.quaderex.feitu.presenter.contract.PersonPhotoContract;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.model.response.ApartmentResponse;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Uploads the avatar, then stores its key on the user's profile.
 */
public class PersonPhotoPresenter implements PersonPhotoContract {

    private final Context context;
    private final PersonPhotoView view;

    public PersonPhotoPresenter(Context context, PersonPhotoView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void uploadAvatar(final Bitmap bitmap) {
        ApiClient.enqueue(ApiClient.uploadBitmap(bitmap, "avatar"), view, new ApiClient.Result() {
            @Override
            protected void onSuccess(JsonElement result) {
                final String key = result.getAsJsonObject().get("key").getAsString();
                UserInfoBean user = UserShared.getUserInfo(context);
                // Runs only after the upload has succeeded; if this step fails, the view gets only
                // the error and never hears of the new key.
                ApiClient.enqueue(ApiClient.get().updateUserProfile(null, null, key, user.getOwnHospitalCode(), user.getToken()), view, new ApiClient.Result() {
                    @Override
                    protected void onSuccess(JsonElement profile) {
                        // The view gets the profile reply first, then the new key and the bitmap.
                        view.onApartmentLoaded(new Gson().fromJson(profile, ApartmentResponse.ResultBean.class));
                        view.onAvatarUploaded(key, bitmap);
                    }
                });
            }
        });
    }
}
