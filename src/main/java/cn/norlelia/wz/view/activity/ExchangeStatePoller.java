/*
 * Timer task scheduled by QianDaoActivity.showCashDialog every 6 s; each run moves to the UI
 * thread and requests the exchange state, and ExchangeStateCallback uses the activity's pollCount
 * and pollTimer to show the result and stop polling.
 */
package cn.norlelia.wz.view.activity;

import net.HttpRequest;

import android.app.AlertDialog;

import java.util.TimerTask;

class ExchangeStatePoller extends TimerTask {
    final QianDaoActivity activity;
    final String amount;
    final AlertDialog dialog;
    ExchangeStatePoller(QianDaoActivity activity, String amount, AlertDialog dialog) {
        this.activity = activity;
        this.amount = amount;
        this.dialog = dialog;
    }
    private void checkExchangeState(String amount, AlertDialog dialog) {
        new HttpRequest(activity.mContext, new ExchangeStateCallback(this, amount, dialog), "GET").execute("https://api.example/api/v2/cash/exchange/state", null);
    }
    @Override public void run() {
        activity.runOnUiThread(() -> checkExchangeState(amount, dialog));
    }
}
