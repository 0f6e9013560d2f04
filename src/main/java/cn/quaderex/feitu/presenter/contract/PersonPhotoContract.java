/*
 * Uploads a new avatar bitmap and records it on the profile.
 */
package cn.quaderex.feitu.presenter.contract;

import android.graphics.Bitmap;

public interface PersonPhotoContract {
    void uploadAvatar(Bitmap bitmap);
}
