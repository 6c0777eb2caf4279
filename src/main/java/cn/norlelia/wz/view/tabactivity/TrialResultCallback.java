/*
 * Handles the videodown3 result for trials 30 and 31. A reply with "time" means too little was
 * played: it shows or updates the countdown dialog, asking for 60 - time more seconds, and keeps
 * the trial state. Otherwise it closes the countdown dialog, resets the shared trial fields and
 * shows the coin and redbag reward.
 */
package cn.norlelia.wz.view.tabactivity;

import net.HttpCallback;

import android.util.ArrayMap;

import cn.norlelia.wz.view.dialog.RewardDialog;

class TrialResultCallback extends HttpCallback {

    final TrialStartRewardCallback rewardCallback;

    TrialResultCallback(TrialStartRewardCallback rewardCallback) {
        this.rewardCallback = rewardCallback;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> data) {
        // The intro dialog is dismissed in both cases; later attempts go through the countdown
        // dialog and submitTrialResult.
        this.rewardCallback.ticketCallback.dialog.dismiss();
        if (data.containsKey("time")) {
            this.rewardCallback.ticketCallback.dialogCallback.activity.showInstallCountdownDialog(this.rewardCallback.ticketCallback.dialogCallback.activity.parseint(data.get("time")));
            return;
        }
        if (this.rewardCallback.ticketCallback.dialogCallback.activity.countdownDialog != null) {
            this.rewardCallback.ticketCallback.dialogCallback.activity.countdownDialog.dismiss();
            this.rewardCallback.ticketCallback.dialogCallback.activity.countdownDialog = null;
        }
        // All three fields are cleared together, so a later onResume can't resubmit this trial.
        TabGameTaskAcitivity.trialBaseline = 0;
        TabGameTaskAcitivity.trialTicket = "";
        TabGameTaskAcitivity.trialPackage = "";
        RewardDialog.getInstance().show(this.rewardCallback.ticketCallback.dialogCallback.activity.mActivity, 0, this.rewardCallback.ticketCallback.dialogCallback.activity.parseint(data.get("coin")), 0, Float.parseFloat(this.rewardCallback.ticketCallback.dialogCallback.activity.tostring(data.get("redbag"))), "", "完成任务", new TrialResultDialogListener(this));
    }
}
