/*
 * Image lookup by key then URL, ID card upload by slot type, and real-name submission.
 */
package cn.quaderex.feitu.presenter.contract;

import android.graphics.Bitmap;

import cn.quaderex.feitu.user.RealEntity;

public interface RealNameContract {
    void loadImageUrl(String key, int type);

    void loadImage(String url, int type);

    void uploadIdCard(int type, Bitmap bitmap);

    void submitAuth(RealEntity entity);
}
