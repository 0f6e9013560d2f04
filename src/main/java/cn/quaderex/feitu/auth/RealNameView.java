/*
 * The screen side of real-name checking: it loads and receives ID images by type, and hears of an
 * uploaded card's key and of the submission result.
 */
package cn.quaderex.feitu.auth;

import android.graphics.Bitmap;

import cn.quaderex.view.BaseView;

public interface RealNameView extends BaseView {
    void loadImagePhoto(String url, int type);

    void onImageLoaded(byte[] image, int type);

    void onIdCardUploaded(String key, Bitmap bitmap);

    void onAuthSubmitted(Boolean success);
}
