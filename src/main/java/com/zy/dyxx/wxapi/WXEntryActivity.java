/*
 * Receives WeChat's callback intents and turns a successful auth answer into a backend call:
 * handleIntent dispatches to onReq or onResp, and onResp picks the bind or the login endpoint by
 * the answer's state. The screen shows no content and closes itself, either at once when the
 * answer is not a successful auth or once the request's onFinish runs.
 */
package com.zy.dyxx.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import cn.norlelia.wz.view.BaseActivity;
import cn.norlelia.wz.view.WxLoginActivity;
import config.AppConfig;
import net.HttpCallback;
import net.HttpRequest;
import storage.LocalStorage;

/**
 * WeChat's answer to an auth request (WeChat starts this class by its fixed name). The bind state
 * binds WeChat to the user; the login state logs in.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onLoadContentView() {
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        util.AppUtils.getWxApi(this).handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest callback when WeChat reuses this
        // instance, and handleIntent then reads that new intent.
        setIntent(intent);
        util.AppUtils.getWxApi(this).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled or denied answers (errCode not ERR_OK) and any answer that is not an auth
        // answer only close the screen.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
            return;
        }
        SendAuth.Resp auth = (SendAuth.Resp) resp;
        // The state echoed back by WeChat picks the action: one equal to AppConfig.wxBindState
        // binds, one equal to WxLoginActivity.loginState logs in, and anything else, null
        // included, only closes.
        if (auth.state != null && auth.state.equals(AppConfig.wxBindState)) {
            new HttpRequest(mActivity, new HttpCallback() {
                @Override
                public void onSuccess(ArrayMap<String, Object> data) {
                    updateuser();
                }

                @Override
                public void onFinish() {
                    finish();
                }
            }).execute("https://api.example/api/v2/wx/bind", "code=" + auth.code);
        } else if (auth.state != null && auth.state.equals(WxLoginActivity.loginState)) {
            new HttpRequest(mActivity, new HttpCallback() {
                @Override
                public void onSuccess(ArrayMap<String, Object> data) {
                    // The token is stored before the flag is set, and every later HttpRequest
                    // reads it from LocalStorage and sends it in its token header.
                    LocalStorage.getInstance(mContext).putString("token", tostring(data.get("token")));
                    AppConfig.isLoggedIn = true;
                    updateuser();
                }

                @Override
                public void onFinish() {
                    finish();
                }
            }).execute("https://api.example/api/v2/wx/login", "code=" + auth.code);
        } else {
            finish();
        }
    }
}
