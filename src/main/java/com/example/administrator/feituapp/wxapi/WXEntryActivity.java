/*
 * Receives WeChat results: onCreate hands the launching intent to the shared API, which calls back
 * onReq or onResp on this activity. Only a successful auth response is forwarded, and every
 * response ends the activity.
 */
package com.example.administrator.feituapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.quaderex.common2.core.WxApiProvider;
import cn.quaderex.feitu.activity.LoginActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's answer to the login request: an auth code goes to LoginActivity.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxApiProvider.getApi().handleIntent(getIntent(), this);
    }

    /**
     * Requests from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled or failed logins, and other response types, send nothing on.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
            // CLEAR_TOP together with SINGLE_TOP reuses a LoginActivity already in the task and
            // hands it the code through onNewIntent, instead of stacking a new instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // Finishes in every case.
        finish();
    }
}
