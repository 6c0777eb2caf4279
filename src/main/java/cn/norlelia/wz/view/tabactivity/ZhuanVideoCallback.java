/*
 * Handles the task 9 reply by starting rewarded ad type 9 with the reply's ticket.
 * ZhuanRewardCallback shows the reward when it pays.
 */
package cn.norlelia.wz.view.tabactivity;

import net.HttpCallback;

import android.util.ArrayMap;

import app.ads.RewardVideoManager;

class ZhuanVideoCallback extends HttpCallback {

    final TabGameTaskAcitivity activity;

    ZhuanVideoCallback(TabGameTaskAcitivity activity) {
        this.activity = activity;
    }

    public void onSuccess(ArrayMap<String, Object> data) {
        RewardVideoManager.getInstance().startRequest(this.activity.mActivity, 9, this.activity.tostring(data.get("ticket")), new ZhuanRewardCallback(this));
    }
}
