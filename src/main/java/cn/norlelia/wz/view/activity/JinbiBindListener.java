/*
 * Handles the bind-WeChat prompt of the coin withdraw button. Confirming requests WeChat
 * authorisation with a new random state, which is also kept in AppConfig.wxBindState; cancel only
 * dismisses.
 */
package cn.norlelia.wz.view.activity;

import android.app.AlertDialog;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import util.AppUtils;

import g0.DialogCallback;

import java.security.SecureRandom;

import config.AppConfig;

// 绑定监听类 - 金币提现
class JinbiBindListener extends DialogCallback {
    final TiXianNewActivity activity;

    JinbiBindListener(TiXianNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(AlertDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onConfirmClick(AlertDialog dialog) {
        if (AppUtils.checkWxInstalled(activity.mContext, false, "绑定失败，请先安装微信")) {
            // Set before sending so that onResume, which runs when the user returns from WeChat,
            // clears it and hides the loading indicator shown on the next line.
            activity.waitingWxBind = true;
            AppUtils.showLoading(activity.mContext);
            String bindState = "dyxx240821_bind_" + (new SecureRandom().nextInt(899999999) + 100000000);
            AppConfig.wxBindState = bindState;
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = bindState;
            AppUtils.getWxApi(activity.mContext).sendReq(req);
            dialog.dismiss();
        }
    }
}
