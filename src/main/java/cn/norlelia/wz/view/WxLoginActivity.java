/*
 * Shows a single button that starts a WeChat authorization request with scope snsapi_userinfo and
 * a fresh random state, kept in loginState. The screen closes itself on any resume once
 * AppConfig.isLoggedIn is set. Nothing is sent when WeChat isn't installed.
 */
package cn.norlelia.wz.view;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zy.dyxx.R;

import java.security.SecureRandom;

import config.AppConfig;
import util.AppUtils;

/**
 * WeChat login. The answer reaches com.zy.dyxx.wxapi.WXEntryActivity, which logs in; this screen
 * closes once the user is logged in.
 */
public class WxLoginActivity extends BaseActivity {
    /** State of the pending login request, told apart from AppConfig.wxBindState. */
    public static String loginState = "";

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_wx_login);
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        findViewById(R.id.wx_login).setOnClickListener(v -> login());
    }

    private void login() {
        if (!AppUtils.checkWxInstalled(mContext, false, "登录失败，请先安装微信")) {
            return;
        }
        // nextInt(899999999) + 100000000 ranges from 100000000 to 999999998, so the suffix always
        // has nine digits.
        loginState = "dyxx240821_login_" + (new SecureRandom().nextInt(899999999) + 100000000);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = loginState;
        AppUtils.getWxApi(mContext).sendReq(req);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is checked on every resume, so returning from WeChat after a successful login
        // closes the screen.
        if (AppConfig.isLoggedIn) {
            finish();
        }
    }
}
