/*
 * Handles the server reply for a pending task 18 row. It opens the returned "url" with an
 * ACTION_VIEW intent in a new task. If that throws, for example with ActivityNotFoundException, it
 * shows a toast asking the user to install the target app.
 */
package cn.norlelia.wz.view.tabactivity;

import net.HttpCallback;

import android.content.Intent;
import android.net.Uri;
import android.util.ArrayMap;

import util.AppUtils;

class MeituanTaskCallback extends HttpCallback {

    final TabGameTaskAcitivity activity;

    MeituanTaskCallback(TabGameTaskAcitivity activity) {
        this.activity = activity;
    }

    public void onSuccess(ArrayMap<String, Object> data) {
        try {
            Uri uri = Uri.parse(this.activity.tostring(data.get("url")));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.startActivity(intent);
        } catch (Exception e) {
            // Reached on any exception from parsing the URI, building the intent or starting it.
            AppUtils.showToast(this.activity.mActivity, "请先安装美团App");
        }
    }
}
