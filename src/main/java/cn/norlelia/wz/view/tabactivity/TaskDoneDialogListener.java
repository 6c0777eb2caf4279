/*
 * Closing the video-task reward reruns the activity's onResume, which redraws the cached list,
 * refreshes the user and refetches the tasks.
 */
package cn.norlelia.wz.view.tabactivity;

import cn.norlelia.wz.view.dialog.RewardDialog;

class TaskDoneDialogListener extends RewardDialog.RewardDialogListener {

    final TaskDoneCallback doneCallback;

    TaskDoneDialogListener(TaskDoneCallback doneCallback) {
        this.doneCallback = doneCallback;
    }

    public void onClose() {
        this.doneCallback.rewardCallback.activity.onResume();
    }
}
