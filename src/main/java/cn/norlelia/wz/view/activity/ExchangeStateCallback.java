package cn.norlelia.wz.view.activity;

import net.HttpCallback;

import android.app.AlertDialog;
import android.util.ArrayMap;

// 查询提现到账状态的回调：到账或第二次查询时显示已到账，显示后停止查询
// One class for both owners: QianDaoActivity's ExchangeStatePoller and TiXianNewActivity's
// PollExchangeTask. The field of the other owner stays null.
class ExchangeStateCallback extends HttpCallback {
    final ExchangeStatePoller poller;
    final PollExchangeTask pollTask;
    final int pos;
    final String amount;
    final AlertDialog dialog;
    ExchangeStateCallback(ExchangeStatePoller poller, String amount, AlertDialog dialog) {
        this.poller = poller;
        this.pollTask = null;
        this.pos = 0;
        this.amount = amount;
        this.dialog = dialog;
    }

    ExchangeStateCallback(PollExchangeTask pollTask, int pos, String amount, AlertDialog dialog) {
        this.poller = null;
        this.pollTask = pollTask;
        this.pos = pos;
        this.amount = amount;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> data) {
        if (pollTask != null) {
            onWithdrawState(data);
        } else {
            onCashState(data);
        }
    }

    /**
     * The first response shows the paid dialog only for state 3; the second shows it whatever the
     * state. Polling stops once it has shown.
     */
    private void onCashState(ArrayMap<String, Object> json) {
        int state = poller.activity.parseint(json.get("state"));
        if (state == 3 || poller.activity.pollCount >= 1) {
            poller.activity.showCashDialog(amount, 3);
            dialog.dismiss();
        }
        poller.activity.pollCount++;
        // Polling stops once the paid dialog has shown, at most about 12 s after it started.
        if ((state == 3 || poller.activity.pollCount >= 2) && poller.activity.pollTimer != null) {
            poller.activity.pollTimer.cancel();
            poller.activity.pollTimer = null;
        }
    }

    private void onWithdrawState(ArrayMap<String, Object> data) {
        // The first response shows the amount as paid only when state is 3; the second response
        // always shows it as paid. The timer stops once it has been shown as paid.
        if (pollTask.activity.parseint(data.get("state")) == 3 || pollTask.activity.pollCount >= 1) {
            pollTask.activity.showWithdrawResult(pos, amount, 3);
            dialog.dismiss();
        }
        pollTask.activity.pollCount++;
        if ((pollTask.activity.parseint(data.get("state")) == 3 || pollTask.activity.pollCount >= 2) && pollTask.activity.timer != null) {
            pollTask.activity.timer.cancel();
            pollTask.activity.timer = null;
        }
    }
}
