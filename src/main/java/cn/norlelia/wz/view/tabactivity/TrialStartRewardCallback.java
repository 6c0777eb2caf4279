/*
 * Runs when the trial ad completes. It submits the time spent in the newly installed app, using
 * the ticket from TrialTicketCallback, and TrialResultCallback handles the reply.
 */
package cn.norlelia.wz.view.tabactivity;

import net.HttpRequest;

import app.ads.RewardVideoManager;

import util.AppUtils;

import java.util.Random;

import config.AppConfig;

class TrialStartRewardCallback extends RewardVideoManager.RewardCallback {

    final TrialTicketCallback ticketCallback;

    TrialStartRewardCallback(TrialTicketCallback ticketCallback) {
        this.ticketCallback = ticketCallback;
    }

    public void onCompleteStart() {
        // The receiver is dropped first, so later installs cannot change trialPackage.
        if (this.ticketCallback.dialogCallback.activity.packageReceiver != null) {
            this.ticketCallback.dialogCallback.activity.mActivity.unregisterReceiver(this.ticketCallback.dialogCallback.activity.packageReceiver);
            this.ticketCallback.dialogCallback.activity.packageReceiver = null;
        }
        // An empty trialPackage means no install was recorded while the receiver was registered,
        // so nothing is sent.
        if (this.ticketCallback.dialogCallback.activity.strempty(TabGameTaskAcitivity.trialPackage)) {
            AppUtils.showToast(this.ticketCallback.dialogCallback.activity.mActivity, "请按要求完成任务");
            return;
        }
        // Task 31 uses wall-clock ms since the install baseline; other tasks use the app's
        // foreground ms minus the baseline. For example, a baseline of 10,000 and a total of
        // 75,000 give 65,000.
        long time = (this.ticketCallback.dialogCallback.activity.taskId == 31 ? System.currentTimeMillis() : this.ticketCallback.dialogCallback.activity.getForegroundTime(TabGameTaskAcitivity.trialPackage)) - TabGameTaskAcitivity.trialBaseline;
        // t is the elapsed ms, then two random digits from 00 to 98, then the uuid; 65000 ms and a
        // random 7 give "6500007" followed by the uuid.
        new HttpRequest(this.ticketCallback.dialogCallback.activity.mActivity, new TrialResultCallback(this)).execute("https://api.example/api/v3/videodown3/index?id=" + this.ticketCallback.dialogCallback.activity.taskId + "&ticket=" + TabGameTaskAcitivity.trialTicket + "&t=" + time + String.format("%02d", new Random().nextInt(99)) + AppConfig.userInfo.get("uuid"), null);
    }
}
