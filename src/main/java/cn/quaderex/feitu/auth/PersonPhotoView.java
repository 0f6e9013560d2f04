/*
 * The screen side that is told when an avatar upload finishes, with the avatar value and the
 * bitmap, and when apartment data arrives.
 */
package cn.quaderex.feitu.auth;

import android.graphics.Bitmap;

import cn.quaderex.model.response.ApartmentResponse;
import cn.quaderex.view.BaseView;

public interface PersonPhotoView extends BaseView {
    void onAvatarUploaded(String avatar, Bitmap bitmap);

    void onApartmentLoaded(ApartmentResponse.ResultBean apartment);
}
