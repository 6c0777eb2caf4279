/*
 * Runs when the task 9 video pays. It refreshes the user and the task list, then shows the reply's
 * reward and redbag. Float.parseFloat needs a numeric redbag, and closing reruns onResume.
 */
package cn.norlelia.wz.view.tabactivity;

import android.util.ArrayMap;

import app.ads.RewardVideoManager;

import cn.norlelia.wz.view.dialog.RewardDialog;

class ZhuanRewardCallback extends RewardVideoManager.RewardCallback {

    final ZhuanVideoCallback videoCallback;

    ZhuanRewardCallback(ZhuanVideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    public void onRewarded(ArrayMap<String, Object> data) {
        this.videoCallback.activity.updateuser();
        this.videoCallback.activity.loadTaskList();
        RewardDialog.getInstance().show(this.videoCallback.activity.mActivity, 0, this.videoCallback.activity.parseint(data.get("reward")), 0, Float.parseFloat(this.videoCallback.activity.tostring(data.get("redbag"))), "", "", new ZhuanRewardDialogListener(this));
    }
}
