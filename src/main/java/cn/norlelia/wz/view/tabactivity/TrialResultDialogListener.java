/*
 * Closing the trial reward reruns the activity's onResume, which refreshes the user and the task
 * list.
 */
package cn.norlelia.wz.view.tabactivity;

import cn.norlelia.wz.view.dialog.RewardDialog;

class TrialResultDialogListener extends RewardDialog.RewardDialogListener {

    final TrialResultCallback resultCallback;

    TrialResultDialogListener(TrialResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void onClose() {
        this.resultCallback.rewardCallback.ticketCallback.dialogCallback.activity.onResume();
    }
}
