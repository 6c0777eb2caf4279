/*
 * Runs when the rewarded video for task 6, 11 or 13 completes. It submits AppConfig.videoTicket
 * with the task id, through TaskDoneCallback, and clears the ticket so it is sent only once.
 */
package cn.norlelia.wz.view.tabactivity;

import android.app.AlertDialog;

import net.HttpRequest;

import app.ads.RewardVideoManager;

import util.AppUtils;

import config.AppConfig;

class TaskRewardCallback extends RewardVideoManager.RewardCallback {

    final AlertDialog dialog;

    final int taskId;

    final TabGameTaskAcitivity activity;

    private boolean requested = false;

    TaskRewardCallback(TabGameTaskAcitivity activity, AlertDialog dialog, int taskId) {
        this.activity = activity;
        this.dialog = dialog;
        this.taskId = taskId;
    }

    public void onCompleteStart() {
        // requested limits the submission to one per callback, even if onCompleteStart fires
        // again.
        if (this.requested) {
            return;
        } else {
            this.requested = true;
        }
        // With an empty videoTicket nothing is sent, and a toast asks the user to follow the
        // task's steps.
        if (!this.activity.strempty(AppConfig.videoTicket)) {
            new HttpRequest(this.activity.mActivity, new TaskDoneCallback(this)).execute("https://api.example/api/v2/videodown/index", "id=" + this.taskId + "&ticket=" + AppConfig.videoTicket);
            AppConfig.videoTicket = "";
        } else {
            AppUtils.showToast(this.activity.mActivity, "请按要求完成任务");
        }
    }
}
