package cn.norlelia.wz.view.activity;

import a0.HttpCallback;

import android.app.AlertDialog;
import android.util.ArrayMap;

// 查询提现到账状态的回调：到账或第二次查询时显示已到账，查询两次后停止
class ExchangeStateCallback extends HttpCallback {
    final PollExchangeTask pollTask;
    final int pos;
    final String amount;
    final AlertDialog dialog;

    ExchangeStateCallback(PollExchangeTask pollTask, int pos, String amount, AlertDialog dialog) {
        this.pollTask = pollTask;
        this.pos = pos;
        this.amount = amount;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> data) {
        // The first response shows the amount as paid only when state is 3; the second response
        // always shows it as paid. The timer stops once two responses have been counted.
        if (pollTask.activity.parseint(data.get("state")) == 3 || pollTask.activity.pollCount >= 1) {
            pollTask.activity.showWithdrawResult(pos, amount, 3);
            dialog.dismiss();
        }
        pollTask.activity.pollCount++;
        if (pollTask.activity.pollCount >= 2 && pollTask.activity.timer != null) {
            pollTask.activity.timer.cancel();
            pollTask.activity.timer = null;
        }
    }
}
