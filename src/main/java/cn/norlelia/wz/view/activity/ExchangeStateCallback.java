package cn.norlelia.wz.view.activity;

import a0.HttpCallback;

import android.app.AlertDialog;
import android.util.ArrayMap;

class ExchangeStateCallback extends HttpCallback {
    final ExchangeStatePoller poller;
    final String amount;
    final AlertDialog dialog;
    ExchangeStateCallback(ExchangeStatePoller poller, String amount, AlertDialog dialog) {
        this.poller = poller;
        this.amount = amount;
        this.dialog = dialog;
    }
    /**
     * The first response shows the paid dialog only for state 3; from the second response on it is
     * shown whatever the state.
     */
    @Override public void onSuccess(ArrayMap<String, Object> json) {
        int state = poller.activity.parseint(json.get("state"));
        if (state == 3 || poller.activity.pollCount >= 1) {
            poller.activity.showCashDialog(amount, 3);
            dialog.dismiss();
        }
        poller.activity.pollCount++;
        // Polling stops after two responses, at most about 12 s after it started.
        if (poller.activity.pollCount >= 2 && poller.activity.pollTimer != null) {
            poller.activity.pollTimer.cancel();
            poller.activity.pollTimer = null;
        }
    }
}
