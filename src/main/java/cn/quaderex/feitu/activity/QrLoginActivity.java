/*
 * Takes the code string from the QrLoginInfo extra and reports the scan as soon as the screen
 * opens, then waits for the user's button. Either button sends its status with the stored token
 * and closes the screen once the server accepts. Failures stay on screen through
 * BaseActivity.error.
 */
package cn.quaderex.feitu.activity;

import android.os.Bundle;

import cn.quaderex.api.ApiClient;
import cn.quaderex.base.BaseActivity;
import cn.quaderex.helper.ToastUtils;

import com.example.administrator.feituapp.R;
import com.google.gson.JsonElement;

/**
 * Logs another device in with the scanned QR code: the server hears that the code was scanned,
 * then whether this user confirms (1) or cancels (2).
 */
public class QrLoginActivity extends BaseActivity {

    private String qrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_login);
        initBackBtn();
        initTitle();
        qrcode = getIntent().getStringExtra("QrLoginInfo");
        // The scan report needs no result; only its errors matter, and ApiClient.enqueue shows
        // them.
        ApiClient.enqueue(ApiClient.get().notifyQrLogin(qrcode, 1), this, new ApiClient.Result() {
            @Override
            protected void onSuccess(JsonElement result) {
            }
        });
        findViewById(R.id.qr_login_confirm).setOnClickListener(v -> answer(1));
        findViewById(R.id.qr_login_cancel).setOnClickListener(v -> answer(2));
    }

    private void answer(final int status) {
        ApiClient.enqueue(ApiClient.get().confirmQrLogin(qrcode, status, ApiClient.token()), this, new ApiClient.Result() {
            @Override
            protected void onSuccess(JsonElement result) {
                // Only a confirmation gets a toast; a cancel just closes.
                if (status == 1) {
                    ToastUtils.show(QrLoginActivity.this, getString(R.string.qr_login_done));
                }
                finish();
            }
        });
    }
}
