/*
 * Drives the daily sign-in screen and its dialogs. Each onResume fetches the sign state, which
 * SignInCallback renders and wires back to this class; signing goes through requestSignReward,
 * possibly after the task dialog or a reward video. Red-envelope withdrawals go through
 * signRedEnvelope, which first sends users without a bound WeChat account to WeChat authorisation,
 * then shows the withdraw dialog or the cash dialog. A cash dialog opened in state 1 starts
 * pollTimer, and its ExchangeStatePoller and ExchangeStateCallback share pollCount and pollTimer
 * with this class; closing that dialog or destroying the activity cancels the timer.
 */
package cn.norlelia.wz.view.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.HttpCallback;
import net.HttpRequest;

import cn.norlelia.wz.view.BaseActivity;
import cn.norlelia.wz.view.custom.CustomApplication;
import cn.norlelia.wz.view.dialog.RewardDialog;
import cn.norlelia.wz.view.dialog.ShareDialog;
import cn.norlelia.wz.view.tabactivity.TabTaskAcitivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zy.dyxx.R;

import util.AppUtils;

import g0.DialogCallback;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Timer;

import app.ads.RewardVideoManager;
import app.ads.ScreenUtils;

import config.AppConfig;

import storage.LocalStorage;

public class QianDaoActivity extends BaseActivity {

    /**
     * Task dialog built by showTaskDialog; it stays null until that runs, and onSignClick,
     * dismissSignDialog and onTaskButtonClick use it only from that dialog's own views.
     */
    private AlertDialog signDialog;
    
    /**
     * Set just before the WeChat auth request in signRedEnvelope; the next onResume clears it and
     * hides the loading indicator left showing while the user was in WeChat.
     */
    private boolean bindPending = false;
    /**
     * Count of exchange-state responses handled in the current poll; showCashDialog resets it to
     * 0, and ExchangeStateCallback shows the state-3 cash dialog on any response that finds it at
     * 1 or more.
     */
    int pollCount = 0;
    /**
     * Timer running ExchangeStatePoller, null when no poll runs; each path that stops polling
     * cancels and nulls it, so a later showCashDialog can start a fresh one.
     */
    Timer pollTimer = null;

    @Override protected void onLoadContentView() {
        setContentView(R.layout.activity_qiandao);
        setStatusBarFullTransparent(false);
    }
    /**
     * Fetches the sign state, from which SignInCallback redraws the streak, sign button and reward
     * rows; it runs on every onResume, so dialog handlers that call onResume refresh the screen
     * this way.
     */
    private void requestSignIn() {
        new HttpRequest(mActivity, new SignInCallback(this), "GET").execute("https://api.example/api/v3/reward/sign", null);
    }
    /**
     * Close button handler, also triggered by the reward dialog's onClose. When TabTaskAcitivity
     * is open it receives RESULT_CANCELED; the zero transition removes the exit animation.
     */
    private void closeActivity(View view) {
        if (((CustomApplication) getApplicationContext()).isActivityOpen(TabTaskAcitivity.class)) {
            this.setResult(RESULT_CANCELED, new Intent());
        }
        this.finish();
        this.overridePendingTransition(0, 0);
    }
    /**
     * Sign button in the task dialog acts only when every task is done: progress 3 of total 3
     * requests the reward and passes signDialog so success dismisses it, while 2 of 3 does
     * nothing.
     */
    private void onSignClick(int total, int progress, View v) {
        if (total == progress) {
            // 签到
            requestSignReward(signDialog);
        }
    }
    private void dismissSignDialog(View v) {
        signDialog.dismiss();
    }
    /**
     * Row click in the task dialog, where action is the row's task id: id 1 starts reward video
     * type 5 with no callback, id 4 opens ShareDialog, and any other id closes the screen without
     * animation.
     */
    private void onTaskButtonClick(int action, View v) {
        switch (action) {
            case 1:
                RewardVideoManager.getInstance().startRequest(this.mContext, 5,"", null);
                signDialog.dismiss();
                break;
            case 4:
                this.startActivity(ShareDialog.class);
                signDialog.dismiss();
                break;
            default:
                finish();
                overridePendingTransition(0, 0);
                break;
        }
    }
    private void onRedPacketOpenClick(String desc, View v) {
        showToast(desc);
    }
    private static void dismissDialogClick(AlertDialog dialog, View v) {
        dialog.dismiss();
    }
    private void onQianyuanGoClick(String desc, View v) {
        showToast(desc);
    }
    private static void dismissQianyuanDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }
    /**
     * Closing the cash dialog refreshes the sign state and cancels the poll timer, so the poller
     * sends no further state requests.
     */
    private void onCashCloseClick(AlertDialog dialog, View v) {
        dialog.dismiss();
        onResume();
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }
    private void onCashConfirmClick(AlertDialog dialog, View v) {
        dialog.dismiss();
        onResume();
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }
    /**
     * Button of the withdraw dialog. Above API level 23 it requests calendar read and write
     * permission (request code 1) while the stored calendarpre value is empty, and otherwise opens
     * this app's system settings page; lower levels get only a toast and the dialog stays open.
     */
    private void onPermissionClick(AlertDialog dialog, View v) {
        if (Build.VERSION.SDK_INT > 23) {
            if (strempty(LocalStorage.getInstance(mActivity).getString("calendarpre"))) {
                requestPermissions(new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"}, 1);
            } else {
                Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                i.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
                startActivityForResult(i, 0);
            }
            dialog.dismiss();
        } else {
            AppUtils.showToast(mActivity, "您当前安卓版本较低，无法添加");
        }
    }
    /**
     * Builds the task dialog from the server task list, with total and progress as the overall
     * counts shown as (progress/total); any exception is printed and leaves the dialog as far as
     * it got.
     */
    final void showTaskDialog(ArrayList<ArrayMap<String, Object>> list, int total, int progress) {
        try {
            if (isFinishing()) return;
            signDialog = new AlertDialog.Builder(mActivity).create();
            Window window = signDialog.getWindow();
            // show() comes before setting the window content, because AlertDialog installs its own
            // layout when first shown and would otherwise replace dialog_qiandao.
            signDialog.show();
            window.setContentView(R.layout.dialog_qiandao);
            signDialog.setCancelable(false);
            setText(window, R.id.tip, "(" + progress + "/" + total + ")");
            // The button text, colour and background look active only when total equals progress,
            // matching the check in onSignClick.
            setText(window, R.id.btn, total == progress ? "立即签到" : "完成上述任务并签到");
            ((TextView) window.findViewById(R.id.btn)).setTextColor(Color.parseColor(total == progress ? "#ffffff" : "#666666"));
            window.findViewById(R.id.btn).setBackgroundResource(total == progress ? R.drawable.dialog_qiandao_btn : R.drawable.dialog_qiandao_frame_btn);
            window.findViewById(R.id.btn).setOnClickListener(v -> onSignClick(total, progress, v));
            window.findViewById(R.id.channel).setOnClickListener(this::dismissSignDialog);
            LinearLayout renwu = window.findViewById(R.id.content);
            renwu.removeAllViews();
            for (int i = 0, imax = list.size(); i < imax; i++) {
                ArrayMap<String, Object> item = list.get(i);
                @SuppressLint("InflateParams") View layout = View.inflate(mActivity, R.layout.item_qiandao_task, null);
                int taskTotal = parseint(item.get("num"));
                int taskProgress = parseint(item.get("progress"));
                int id = parseint(item.get("id"));
                setText(layout, R.id.title, item.get("name"));
                setText(layout, R.id.desc, item.get("note"));
                setText(layout, R.id.jindu, "<font color='" + (taskProgress > 0 ? "#f93232" : "#999999") + "'>已完成" + taskProgress + "/" + taskTotal + "</font>");
                // A finished task, including one whose progress exceeds num, gets the grey button
                // and no click listener; unfinished rows pass their id to onTaskButtonClick.
                if (taskProgress >= taskTotal) {
                    setText(layout, R.id.btn, "已完成");
                    layout.findViewById(R.id.btn).setBackgroundResource(R.drawable.dialog_qiandao_list_btn_hui);
                } else {
                    setText(layout, R.id.btn, "去完成");
                    layout.findViewById(R.id.btn).setBackgroundResource(R.drawable.dialog_qiandao_list_btn);
                    layout.setOnClickListener(v -> onTaskButtonClick(id, v));
                }
                // Each row fills the width at a fixed height of 60dp.
                renwu.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(mActivity, 60)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Locked red-packet dialog opened from SignInCallback with can false; can picks the open image
     * and shows point_tip, and the open button only toasts desc, the days still needed.
     */
    final void showRedPacketDialog(String money, int id, boolean can, String desc) {
        try {
            if (isFinishing()) return;
            AlertDialog dialog = new AlertDialog.Builder(mContext).create();
            Window window = dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_hongbao_qiandao);
            dialog.setCancelable(false);
            setText(window, R.id.text, money + "◎拆开到账微信");
            setText(window, R.id.desc, desc);
            window.findViewById(R.id.desc).setVisibility(View.VISIBLE);
            ((ImageView) window.findViewById(R.id.open)).setImageResource(can ? R.drawable.dialog_hongbao_qiandao_btn : R.drawable.dialog_hongbao_qiandao_btn_suo);
            window.findViewById(R.id.point_tip).setVisibility(can ? View.VISIBLE : View.INVISIBLE);
            window.findViewById(R.id.open).setOnClickListener(v -> onRedPacketOpenClick(desc, v));
            window.findViewById(R.id.channel).setOnClickListener(v -> dismissDialogClick(dialog, v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Dialog for the 365-day row; desc holds the days still needed and the go button only toasts
     * it.
     */
    final void showContinueDialog(String desc) {
        try {
            if (isFinishing()) return;
            AlertDialog dialog = new AlertDialog.Builder(mContext).create();
            Window window = dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_hongbao_qiandao_qianyuan);
            dialog.setCancelable(false);
            setText(window, R.id.desc, desc);
            window.findViewById(R.id.go).setOnClickListener(v -> onQianyuanGoClick(desc, v));
            window.findViewById(R.id.channel).setOnClickListener(v -> dismissQianyuanDialog(dialog, v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Cash-withdrawal dialog. State 3 shows the arrived text plus a WeChat hint for 3 s; any other
     * state shows the review text, and state 1 also starts polling. It is opened by
     * signRedEnvelope and, with state 3, by ExchangeStateCallback.
     */
    final void showCashDialog(String money, int state) {
        AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_xianjin);
        dialog.setCancelable(false);
        setText(window, R.id.money, money);
        
        {
            RequestOptions options = new RequestOptions();
            options.transform(new CircleCrop());
            // A missing or empty avatar falls back to the default image; otherwise Glide loads it
            // cropped to a circle.
            if (!strempty(AppConfig.userInfo.get("avatar"))) {
                Glide.with(mContext).load(tostring(AppConfig.userInfo.get("avatar"))).apply(options).into((ImageView) window.findViewById(R.id.iv_avatar));
            } else {
                ((ImageView) window.findViewById(R.id.iv_avatar)).setImageResource(R.drawable.def_avatar);
            }
        }
        setText(window, R.id.tv_nick, AppConfig.userInfo.get("nickname"));
        
        {
            // The root is stretched to the full screen height and to the design width converted
            // from dp to pixels.
            RelativeLayout mainLayout = window.findViewById(R.id.root);
            ViewGroup.LayoutParams layoutParams = mainLayout.getLayoutParams();
            layoutParams.height = ScreenUtils.getScreenHeight(mContext);
            layoutParams.width = ScreenUtils.dp2px(mContext, ScreenUtils.getDesignWidth(mContext));
            mainLayout.setLayoutParams(layoutParams);
        }
        
        if (state == 3) {
            setText(window, R.id.tv_state_3, "现金已到账");
            setText(window, R.id.showmsg, "<font color='#FC0C0C'>" + money + "元</font>已打款到微信，请查收");
            window.findViewById(R.id.showwx).setVisibility(View.VISIBLE);
            new CountDownTimer(3000, 1000) {
                @Override public void onTick(long millisUntilFinished) {}
                @Override public void onFinish() {
                    window.findViewById(R.id.showwx).setVisibility(View.INVISIBLE);
                }
            }.start();
        } else if (state == 1) {
            setText(window, R.id.tv_state_3, "提现审核中");
        } else {
            setText(window, R.id.tv_state_3, "提现审核中");
        }
        
        window.findViewById(R.id.channel).setOnClickListener(v -> onCashCloseClick(dialog, v));
        window.findViewById(R.id.tv_confirm).setOnClickListener(v -> onCashConfirmClick(dialog, v));
        
        // First poll after 6 s, then every 6 s. The old timer is cancelled first so only one
        // poller runs; ExchangeStateCallback ends it once the paid notice has shown.
        if (state == 1) {
            pollCount = 0;
            if (pollTimer != null) {
                pollTimer.cancel();
                pollTimer = null;
            }
            pollTimer = new Timer();
            // The poller gets this dialog so ExchangeStateCallback can dismiss it when it opens
            // the state-3 cash dialog.
            pollTimer.schedule(new ExchangeStatePoller(this, money, dialog), 6000, 6000);
        }
    }
    /**
     * Dialog for a withdrawal with can true; type is the response status, where 1 and 2 show the
     * two waiting tips and any other value shows the arrived tip. Its button goes to
     * onPermissionClick.
     */
    private void showWithdrawDialog(String amount, int type) {
        AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_xianjin_qiandao);
        dialog.setCancelable(false);
        setText(window, R.id.tip, type == 1 ? "预计10秒内到账，请留意您的微信钱包" : type == 2 ? "我们将在1-3个工作日内审核并打款，请留意您的微信钱包" : "已打款到您的微信钱包，请查看微信零钱明细");
        window.findViewById(R.id.btn).setOnClickListener(v -> onPermissionClick(dialog, v));
        window.findViewById(R.id.channel).setOnClickListener(v -> dismissWithdrawDialog(dialog, v));
    }
    private static void dismissWithdrawDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }
    /**
     * 请求签到，成功后弹出奖励弹窗
     */
    final void requestSignReward(AlertDialog dialog) {
        // Requests the sign reward from the same endpoint as requestSignIn; dialog is the task
        // dialog to close on success, or null from the reward-video callbacks and the no-task
        // path.
        new HttpRequest(mActivity, new HttpCallback() {
            @Override public void onFailure(ArrayMap<String, Object> json, Context context) {
                // A missing code becomes -1 and, like every code other than 40360, goes to the
                // default failure handling.
                int errno = json.containsKey("code") ? parseint(json.get("code")) : -1;
                if (errno == 40360) {
                    // For 40360 a prompt appears only when details with vdown_id is present;
                    // otherwise nothing is shown and super is not called.
                    if (json.containsKey("details")) {
                        ArrayMap<String, Object> details = (ArrayMap<String, Object>) json.get("details");
                        String title = details.containsKey("title") ? QianDaoActivity.this.tostring(details.get("title")) : "温馨提示";
                        if (details.containsKey("vdown_id")) {
                            final int taskid = parseint(details.get("vdown_id"));
                            showTipsDialog(title, tostring(json.get("message")), "去完成", true, new DialogCallback() {
                                @Override public void onConfirm() {
                                    // The task id goes back as RESULT_OK data when
                                    // TabTaskAcitivity is already open, else a new
                                    // TabTaskAcitivity starts with it; either way this screen
                                    // closes.
                                    if (((CustomApplication) getApplicationContext()).isActivityOpen(TabTaskAcitivity.class)) {
                                        Intent intent = new Intent();
                                        intent.putExtra("taskid", taskid);
                                        setResult(RESULT_OK, intent);
                                    } else {
                                        Intent intent = new Intent(mActivity, TabTaskAcitivity.class);
                                        intent.putExtra("taskid", taskid);
                                        startActivity(intent);
                                    }
                                    finish();
                                    overridePendingTransition(0, 0);
                                }
                            });
                        }
                    }
                } else {
                    super.onFailure(json, context);
                }
            }
            @Override public void onSuccess(ArrayMap<String, Object> json) {
                onResume();
                if (dialog != null) {
                    dialog.dismiss();
                }
                RewardDialog.getInstance().show(mContext, parseint(json.get("double")), parseint(json.get("coin")), Float.parseFloat(tostring(json.get("fragment"))), Float.parseFloat(tostring(json.get("amount"))), tostring(json.get("ticket")), "签到成功", new RewardDialog.RewardDialogListener() {
                    // Closing the reward dialog clicks the close button, which runs closeActivity
                    // and leaves the screen.
                    @Override public void onClose() {
                        // 关闭
                        QianDaoActivity.this.findViewById(R.id.iv_close).performClick();
                    }
                });
            }
        }).execute("https://api.example/api/v3/reward/sign", null);
    }
    /**
     * 签到红包提现，未绑定微信时先引导绑定
     */
    final void signRedEnvelope(int id, AlertDialog dialog, boolean can) {
        // Withdraws the red envelope with this id; dialog, if not null, closes on success, and can
        // picks the withdraw dialog (true) or the cash dialog (false) for the result. Without user
        // info nothing happens.
        final ArrayMap<String, Object> user = AppConfig.userInfo;
        if (user == null) return;
        // Any has_wechat value other than 1 gets the bind prompt instead of a request; inside its
        // callbacks, dialog is the prompt itself, not the method's parameter.
        if (parseint(user.get("has_wechat")) != 1) {
            showTipsDialog("提示", "直接提现到您的微信钱包，请先绑定提现微信号", "去绑定", false, new DialogCallback() {
                @Override public void onCancel(AlertDialog dialog) {
                    dialog.dismiss();
                }
                @Override public void onConfirmClick(AlertDialog dialog) {
                    // If the WeChat check fails, the prompt stays open and no auth request is
                    // sent.
                    if (!AppUtils.checkWxInstalled(mContext, false, "绑定失败，请先安装微信")) {
                        return;
                    }
                    // 获取授权
                    bindPending = true;
                    // Loading stays up until onResume, on the return from WeChat, sees bindPending
                    // and hides it.
                    AppUtils.showLoading(mContext);
                    // nextInt(899999999) gives 0..899999998; adding 100000000 gives a 9-digit
                    // suffix from 100000000 to 999999998, kept in AppConfig.wxBindState and sent as
                    // the auth state.
                    AppConfig.wxBindState = "dyxx240821_bind_" + (new SecureRandom().nextInt(899999999) + 100000000);
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = AppConfig.wxBindState;
                    AppUtils.getWxApi(mContext).sendReq(req);
                    dialog.dismiss();
                }
            });
            return;
        }
        // Users with a bound WeChat account go straight to the withdrawal request; hideLoading
        // runs on finish, failure and success, so the indicator is cleared whichever arrives.
        AppUtils.showLoading(mContext);
        new HttpRequest(mContext, new HttpCallback() {
            @Override public void onFinish() {
                AppUtils.hideLoading();
            }
            @Override public void onFailure(ArrayMap<String, Object> json, Context context) {
                super.onFailure(json, context);
                AppUtils.hideLoading();
            }
            @Override public void onSuccess(ArrayMap<String, Object> json) {
                AppUtils.hideLoading();
                if (dialog != null) {
                    dialog.dismiss();
                }
                // status becomes the withdraw dialog's type or the cash dialog's state; for
                // example, can false with status 1 opens the cash dialog in review and starts
                // polling.
                if (can) {
                    showWithdrawDialog(tostring(json.get("amount")), parseint(json.get("status")));
                } else {
                    QianDaoActivity.this.showCashDialog(tostring(json.get("amount")), parseint(json.get("status")));
                }
                QianDaoActivity.this.onResume();
            }
        }).execute("https://api.example/api/v2/reward/sign/red_envelope", "id=" + id + "&" + AppUtils.getCommonParams(mContext));
    }
    @Override protected void onLoad(Bundle savedInstanceState) {
        //init
        this.findViewById(R.id.iv_close).setOnClickListener(this::closeActivity);
        setText(R.id.tv_title, "连续签到一年,领取<font color='#FC4C29'>1000</font>元");
    }
    /**
     * Stops polling so no poller keeps requesting after the activity is gone.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }
    /**
     * Back does nothing; the screen is left through the close button or the paths that call
     * finish.
     */
    @Override public void onBackPressed() {}
    /**
     * Runs on each return to the screen and when dialog handlers call it directly: it refetches
     * the sign state and user info, and ends the loading of a pending WeChat bind.
     */
    @Override public void onResume() {
        super.onResume();
        requestSignIn();
        updateuser();
        if (bindPending) {
            bindPending = false;
            AppUtils.hideLoading();
        }
    }
}
