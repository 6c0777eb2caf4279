/*
 * Closing the reward popup calls the withdraw activity's onResume, which reloads the profile and
 * both withdraw lists.
 */
package cn.norlelia.wz.view.activity;

import cn.norlelia.wz.view.dialog.RewardDialog;

// === RewardDismissCallback：激励弹窗关闭后刷新页面 ===
class RewardDismissCallback extends RewardDialog.RewardDialogListener {
    final SpeedRewardCallback rewardCallback;

    RewardDismissCallback(SpeedRewardCallback rewardCallback) {
        this.rewardCallback = rewardCallback;
    }

    @Override
    public void onClose() {
        rewardCallback.speedCheckCallback.activity.onResume();
    }
}
