/*
 * Stores the trial ticket from the start reply and registers PackageAddedReceiver if none is
 * registered. It then starts the trial ad, whose completion TrialStartRewardCallback handles.
 */
package cn.norlelia.wz.view.tabactivity;

import net.HttpCallback;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.ArrayMap;

import app.ads.RewardVideoManager;

class TrialTicketCallback extends HttpCallback {

    final AlertDialog dialog;

    final TrialDialogCallback dialogCallback;

    TrialTicketCallback(TrialDialogCallback dialogCallback, AlertDialog dialog) {
        this.dialogCallback = dialogCallback;
        this.dialog = dialog;
    }

    public void onSuccess(ArrayMap<String, Object> data) {
        // Stored in trialTicket for the final submission.
        TabGameTaskAcitivity.trialTicket = this.dialogCallback.activity.tostring(data.get("ticket"));
        // Registering only when null avoids a second receiver for the same trial.
        if (this.dialogCallback.activity.packageReceiver == null) {
            this.dialogCallback.activity.packageReceiver = this.dialogCallback.activity.new PackageAddedReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            this.dialogCallback.activity.mActivity.registerReceiver(this.dialogCallback.activity.packageReceiver, filter);
        }
        // Task 31 requests ad type 30; any other task requests type 29.
        RewardVideoManager.getInstance().startRequest(this.dialogCallback.activity.mActivity, this.dialogCallback.activity.taskId == 31 ? 30 : 29, "", new TrialStartRewardCallback(this));
    }
}
