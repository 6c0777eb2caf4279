/*
 * Finishes video-ad tasks 6, 11 and 13 once the server accepts the completion. It dismisses the
 * intro dialog when there is one, reloads the task list, and shows the coin reward. Closing the
 * reward reruns the activity's onResume through TaskDoneDialogListener.
 */
package cn.norlelia.wz.view.tabactivity;

import net.HttpCallback;

import android.util.ArrayMap;

import cn.norlelia.wz.view.dialog.RewardDialog;

class TaskDoneCallback extends HttpCallback {

    final TaskRewardCallback rewardCallback;

    TaskDoneCallback(TaskRewardCallback rewardCallback) {
        this.rewardCallback = rewardCallback;
    }

    public void onSuccess(ArrayMap<String, Object> data) {
        if (this.rewardCallback.dialog != null) {
            this.rewardCallback.dialog.dismiss();
        }
        this.rewardCallback.activity.loadTaskList();
        RewardDialog.getInstance().show(this.rewardCallback.activity.mActivity, 0, this.rewardCallback.activity.parseint(data.get("coin")), 0, 0, "", "完成任务", new TaskDoneDialogListener(this));
    }
}
