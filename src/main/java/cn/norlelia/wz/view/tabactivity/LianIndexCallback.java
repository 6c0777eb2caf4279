/*
 * Receives the task-list reply and caches it in AppConfig.taskData, so onResume can redraw at once
 * before the next fetch. It then rebuilds the rows through fillTaskList.
 */
package cn.norlelia.wz.view.tabactivity;

import net.HttpCallback;

import android.util.ArrayMap;

import config.AppConfig;

class LianIndexCallback extends HttpCallback {
    final TabGameTaskAcitivity activity;

    LianIndexCallback(TabGameTaskAcitivity activity) {
        this.activity = activity;
    }

    public void onSuccess(ArrayMap<String, Object> data) {
        AppConfig.taskData = data;
        this.activity.fillTaskList(data);
    }
}
