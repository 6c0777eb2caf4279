/*
 * Rechecks a pending withdrawal's payout state. Timer calls run on its own background thread, so
 * run posts the work to the UI thread with runOnUiThread. Each run sends one GET and hands the
 * position, amount and result dialog to ExchangeStateCallback.
 */
package cn.norlelia.wz.view.activity;

import net.HttpRequest;

import android.app.AlertDialog;

import java.util.TimerTask;

/**
 * 定时查询提现到账状态的任务，在主线程发起请求
 */
class PollExchangeTask extends TimerTask {
    final TiXianNewActivity activity;
    final int pos;
    final String amount;
    final AlertDialog dialog;

    PollExchangeTask(TiXianNewActivity activity, int pos, String amount, AlertDialog dialog) {
        this.activity = activity;
        this.pos = pos;
        this.amount = amount;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        activity.runOnUiThread(() -> checkExchangeState(pos, amount, dialog));
    }

    private void checkExchangeState(final int pos, final String amount, final AlertDialog dialog) {
        new HttpRequest(activity.mContext, new ExchangeStateCallback(this, pos, amount, dialog), "GET").execute("https://api.example/api/v2/cash/exchange/state", null);
    }
}
