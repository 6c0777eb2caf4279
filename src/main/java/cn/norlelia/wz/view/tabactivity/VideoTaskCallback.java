/*
 * Passes the video-task intro reply to showVideoTaskDialog together with the task id (6, 11 or 13)
 * it was requested for.
 */
package cn.norlelia.wz.view.tabactivity;

import net.HttpCallback;

import android.util.ArrayMap;

class VideoTaskCallback extends HttpCallback {

    final int taskId;

    final TabGameTaskAcitivity activity;

    VideoTaskCallback(TabGameTaskAcitivity activity, int taskId) {
        this.activity = activity;
        this.taskId = taskId;
    }

    public void onSuccess(ArrayMap<String, Object> data) {
        this.activity.showVideoTaskDialog(this.taskId, data);
    }
}
