/*
 * Handles the same reply as AlipayTaskCallback, but is used by task 16 rows that are already done
 * (onAlipayDoneTaskClick). It opens the returned "url" in a new task, or shows the install toast
 * when launching throws.
 */
package cn.norlelia.wz.view.tabactivity;

import net.HttpCallback;

import android.content.Intent;
import android.net.Uri;
import android.util.ArrayMap;

import util.AppUtils;

class AlipayTaskCallbackAlt extends HttpCallback {

    final TabGameTaskAcitivity activity;

    AlipayTaskCallbackAlt(TabGameTaskAcitivity activity) {
        this.activity = activity;
    }

    public void onSuccess(ArrayMap<String, Object> data) {
        try {
            Uri uri = Uri.parse(this.activity.tostring(data.get("url")));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.startActivity(intent);
        } catch (Exception e) {
            // Any exception in the try block lands here, not just a missing handler app.
            AppUtils.showToast(this.activity.mActivity, "请先安装支付宝App");
        }
    }
}
