/*
 * Shows the intro dialog for trial tasks 30 and 31 from the server's coin and redbag amounts.
 * Start requests a trial ticket through TrialTicketCallback, which registers the install receiver
 * and plays the ad. Task 30 first needs usage-stats access, because its time comes from foreground
 * statistics; task 31 uses wall-clock time and skips that check. Close dismisses and resets the
 * shared trial state.
 */
package cn.norlelia.wz.view.tabactivity;

import net.HttpCallback;
import net.HttpRequest;

import android.app.AlertDialog;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;

import com.zy.dyxx.R;

class TrialDialogCallback extends HttpCallback {

    final TabGameTaskAcitivity activity;

    TrialDialogCallback(TabGameTaskAcitivity activity) {
        this.activity = activity;
    }

    public void onSuccess(ArrayMap<String, Object> data) {
        final AlertDialog dialog = new AlertDialog.Builder(this.activity.mActivity).create();
        final Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_shiwan);
        dialog.setCancelable(false);
        this.activity.setText(window, R.id.jine, "+" + data.get("coin"));
        this.activity.setText(window, R.id.tixianquan, "+" + data.get("redbag"));
        this.activity.setText(window, R.id.content, "点击下方按钮观看完整广告视频，再下载视频内推荐的APP并注册体验60秒以上，最后回到本页领取奖励。");
        this.activity.setText(window, R.id.tip, "<font color='#FC0C0C'>注：</font>若无APP下载请重新开始任务");
        window.findViewById(R.id.tip).setVisibility(View.VISIBLE);
        window.findViewById(R.id.start_shiwan).setVisibility(View.VISIBLE);
        window.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TrialDialogCallback.this.onStartClick(dialog, v);
            }
        });
        window.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TrialDialogCallback.this.onCloseClick(dialog, v);
            }
        });
    }

    private void onStartClick(final AlertDialog dialog, View v) {
        // Without usage access, task 30 shows the permission dialog and this intro stays open, so
        // start can be pressed again after granting.
        if (this.activity.taskId == 31 || this.activity.hasUsageStatsPermission()) {
            new HttpRequest(this.activity.mActivity, new TrialTicketCallback(this, dialog), "GET").execute("https://api.example/api/v3/videodown3/start?id=" + this.activity.taskId, null);
        } else {
            this.activity.showOpenPermissionDialog();
        }
    }

    private void onCloseClick(AlertDialog dialog, View v) {
        // Closing ends the attempt: the install receiver is dropped and all three static trial
        // fields are reset together, so the next trial starts clean.
        dialog.dismiss();
        if (this.activity.packageReceiver != null) {
            this.activity.mActivity.unregisterReceiver(this.activity.packageReceiver);
            this.activity.packageReceiver = null;
        }
        TabGameTaskAcitivity.trialBaseline = 0;
        TabGameTaskAcitivity.trialTicket = "";
        TabGameTaskAcitivity.trialPackage = "";
    }
}
