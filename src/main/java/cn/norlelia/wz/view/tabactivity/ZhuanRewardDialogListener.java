/*
 * Closing the task 9 reward reruns the activity's onResume, which refreshes the user and the task
 * list.
 */
package cn.norlelia.wz.view.tabactivity;

import cn.norlelia.wz.view.dialog.RewardDialog;

class ZhuanRewardDialogListener extends RewardDialog.RewardDialogListener {

    final ZhuanRewardCallback rewardCallback;

    ZhuanRewardDialogListener(ZhuanRewardCallback rewardCallback) {
        this.rewardCallback = rewardCallback;
    }

    public void onClose() {
        this.rewardCallback.videoCallback.activity.onResume();
    }
}
