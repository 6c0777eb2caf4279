/*
 * After a reward video pays out, refreshes the user data and the withdraw lists, then shows a
 * RewardDialog with the reply's reward and redbag values. Its RewardDismissCallback reaches back
 * through speedCheckCallback to the activity, so the page reloads again when that dialog closes.
 */
package cn.norlelia.wz.view.activity;

import android.util.ArrayMap;

import cn.norlelia.wz.view.dialog.RewardDialog;

import app.ads.RewardVideoManager;

// === SpeedRewardCallback：激励广告奖励完成后刷新用户和列表 ===
class SpeedRewardCallback extends RewardVideoManager.RewardCallback {
    final SpeedCheckCallback speedCheckCallback;

    SpeedRewardCallback(SpeedCheckCallback speedCheckCallback) {
        this.speedCheckCallback = speedCheckCallback;
    }

    @Override
    public void onRewarded(ArrayMap<String, Object> data) {
        speedCheckCallback.activity.updateuser();
        speedCheckCallback.activity.loadCashPage();
        RewardDialog.getInstance().show(speedCheckCallback.activity.mActivity, 0,
                speedCheckCallback.activity.parseint(data.get("reward")), 0f,
                Float.parseFloat(speedCheckCallback.activity.tostring(data.get("redbag"))),
                "", "", new RewardDismissCallback(this));
    }
}
