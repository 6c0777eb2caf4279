/*
 * Handles the speed/index reply from the balance-tips dialog. It closes that dialog, then starts a
 * reward video request with 34 and the reply's ticket, and chains SpeedRewardCallback for the
 * payout.
 */
package cn.norlelia.wz.view.activity;

import net.HttpCallback;

import android.app.AlertDialog;
import android.util.ArrayMap;

import app.ads.RewardVideoManager;

// === SpeedCheckCallback：获取广告激励票根后展示激励广告 ===
class SpeedCheckCallback extends HttpCallback {
    final TiXianNewActivity activity;
    final AlertDialog dialog;

    SpeedCheckCallback(TiXianNewActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> data) {
        dialog.dismiss();
        RewardVideoManager.getInstance().startRequest(activity.mActivity, 34, activity.tostring(data.get("ticket")), new SpeedRewardCallback(this));
    }
}
