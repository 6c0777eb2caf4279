/*
 * Shows the task list fetched from the server and runs each task's flow. loadTaskList fetches the
 * list; LianIndexCallback caches it and calls fillTaskList, which inflates one row per task and
 * binds a click by id and status. Clicks start HTTP requests, rewarded-video requests or other
 * screens. The reply callbacks in this package call back into this activity's package-private
 * members and end in a RewardDialog whose close reruns onResume. onResume redraws from the cache,
 * refetches, and checks two app-trial flows: the id=27 flow (pendingPackage, startTicket,
 * appLaunched) and the task 30/31 flow (static trial fields, awaitingAppReturn).
 */
package cn.norlelia.wz.view.tabactivity;

import net.HttpCallback;
import net.HttpRequest;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.norlelia.wz.view.BaseActivity;
import cn.norlelia.wz.view.WxLoginActivity;
import cn.norlelia.wz.view.activity.CsjNewsActivity;
import cn.norlelia.wz.view.activity.DetailActivity;
import cn.norlelia.wz.view.activity.QianDaoActivity;
import cn.norlelia.wz.view.activity.VideoActivity;
import cn.norlelia.wz.view.activity.WaiMaiActivity;
import cn.norlelia.wz.view.activity.WebDouYinActivity;
import cn.norlelia.wz.view.activity.bdnews.BdNewsCustomListActivity;
import cn.norlelia.wz.view.activity.bdnews.BdNewsListActivity;
import cn.norlelia.wz.view.dialog.RewardDialog;

import com.fendasz.moku.planet.entity.MokuOptions;
import com.fendasz.moku.planet.helper.MokuHelper;
import com.zy.dyxx.R;

import util.AppUtils;
import util.CalendarHelper;

import app.ads.RewardVideoManager;

import config.AppConfig;
import storage.LocalStorage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;

@SuppressLint("ValidFragment")
public class TabGameTaskAcitivity extends BaseActivity {

    /**
     * Registered once the id=27 click ticket arrives, to catch the next package install. It is
     * unregistered when that install arrives, when the ad completes, or in onDestroy; null means
     * not registered.
     */
    private InstallBroadcastReceiver installReceiver;
    /**
     * Ticket from the id=27 start request in launchTargetApp. checkVideoTaskDone sends it back to
     * the server, and returns at once while it is empty.
     */
    private String startTicket;
    /**
     * True only after a bar click fetched a click ticket. onCompleteStart submits only when it is
     * set, then resets it.
     */
    private boolean ticketFetched = false;
    /**
     * Package reported by the install broadcast during the id=27 flow. It is used to launch and
     * label the app, and cleared when the task pays or the pending dialog closes.
     */
    private String pendingPackage = "";
    /**
     * A non-empty value stops further bar clicks in the same video from requesting another ticket.
     * startVideoTask clears it, and so does the submission.
     */
    private String clickTicket = "";
    /**
     * Set only after launchTargetApp actually started the app, so the next onResume runs
     * checkVideoTaskDone exactly once.
     */
    private boolean appLaunched = false;
    /** Set when the trial app is opened, or on pause while task 30's countdown dialog shows. */
    private static boolean awaitingAppReturn = false;

    /**
     * 判断是否有使用情况统计权限
     */
    final boolean hasUsageStatsPermission() {
        AppOpsManager appOps = (AppOpsManager) mActivity.getSystemService(Context.APP_OPS_SERVICE);
        // Above KitKat the usage-stats app-op is checked for this uid and package. On KitKat and
        // lower the permission is treated as granted.
        int mode = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT
                ? appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), mActivity.getPackageName())
                : AppOpsManager.MODE_ALLOWED;
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * The trial task in progress (30 or 31), set by startTrial. Task 31 measures wall-clock time,
     * other values measure the app's foreground time, and the countdown text differs. Video-task
     * ids are passed as parameters instead and never stored here.
     */
    int taskId = 0;

    /** Countdowns of the rows on screen; a new fill or the screen's end cancels them. */
    private final List<CountDownTimer> countdowns = new ArrayList<>();

    /**
     * Rebuilds every row from the reply's "task" list. Status 3 hides a row, 0 is pending (blue
     * button), 1 is claimable or counting down, and any other status is done (grey). An exception
     * while binding a row's progress or button logs and returns, leaving only the rows added
     * before it.
     */
    final void fillTaskList(ArrayMap<String, Object> data) {
        try {
            ArrayList<ArrayMap<String, Object>> taskList = (ArrayList<ArrayMap<String, Object>>) data.get("task");
            LinearLayout content = findViewById(R.id.content);
            // Old rows and their timers go first. Otherwise a previous fill's countdowns would
            // keep writing to detached rows and call loadTaskList again when they finish.
            content.removeAllViews();
            for (CountDownTimer countdown : countdowns) countdown.cancel();
            countdowns.clear();
            for (int i = 0; i < taskList.size(); i++) {
                ArrayMap<String, Object> item = taskList.get(i);
                int status = parseint(item.get("st"));
                int id = parseint(item.get("id"));
                // Hidden rows are skipped, but i still counts them.
                if (status == 3) continue;
                View task = View.inflate(mActivity, R.layout.item_task, null);
                // The divider is hidden by position in the full list. So it disappears only when
                // the list's last entry is itself shown.
                if (i == taskList.size() - 1) {
                    task.findViewById(R.id.line).setVisibility(View.INVISIBLE);
                }

                // The sign-in row (id 10) only gets a click; none of its texts, icons or buttons
                // are filled from the item.
                if(id == 10){
                    task.setOnClickListener(v-> this.onSignInClick(v));
                }else{
                    // 标题
                    setText(task, R.id.title, item.get("title"));
                    setText(task, R.id.desc, item.get("desc"));
                    // 提现券
                    try {
                        // An integer redbag shows as "+N" and is visible only when N > 0; for
                        // example "5" shows "+5" and "0" hides it. A non-integer such as "1.5"
                        // fails to parse, and the catch shows the raw text whenever it is
                        // non-empty.
                        int tixianquan =  Integer.parseInt(tostring(item.get("redbag")));
                        setText(task, R.id.tixianquan_text, "+" + tixianquan);
                        task.findViewById(R.id.tixianquan).setVisibility(tixianquan > 0 ? View.VISIBLE : View.GONE);
                    } catch (Exception e) {
                        setText(task, R.id.tixianquan_text, item.get("redbag"));
                        task.findViewById(R.id.tixianquan).setVisibility(strempty(item.get("redbag")) ? View.GONE : View.VISIBLE);
                    }
                    // These markers show only when the item has "high" equal to 1. INVISIBLE keeps
                    // their layout space.
                    task.findViewById(R.id.zg_jinbi).setVisibility(item.containsKey("high") && parseint(item.get("high")) == 1 ? View.VISIBLE : View.INVISIBLE);
                    task.findViewById(R.id.zg_quan).setVisibility(item.containsKey("high") && parseint(item.get("high")) == 1 ? View.VISIBLE : View.INVISIBLE);
                    // 金币
                    try {
                        // The first entry of the list always shows a fixed "+7" with a different
                        // icon and the marker, ignoring its jinbi. If that entry has status 3, no
                        // row gets this treatment.
                        if (i == 0) {
                            ((ImageView)task.findViewById(R.id.img_jb)).setImageResource(R.drawable.show_suipian);
                            task.findViewById(R.id.jinbi).setVisibility(View.VISIBLE);
                            task.findViewById(R.id.zg_jinbi).setVisibility(View.VISIBLE);
                            setText(task, R.id.jinbi_text, "+7");
                        }else{
                            ((ImageView)task.findViewById(R.id.img_jb)).setImageResource(R.drawable.task_jinbi);
                            task.findViewById(R.id.zg_jinbi).setVisibility(item.containsKey("high") && parseint(item.get("high")) == 1 ? View.VISIBLE : View.INVISIBLE);
                            // Same integer-or-raw-text rule as redbag: "0" hides the coin badge,
                            // and unparsable text is shown as is.
                            int jinbi = Integer.parseInt(tostring(item.get("jinbi")));
                            setText(task, R.id.jinbi_text, "+" + jinbi);
                            task.findViewById(R.id.jinbi).setVisibility(jinbi > 0 ? View.VISIBLE : View.GONE);

                        }
                    } catch (Exception e) {
                        setText(task, R.id.jinbi_text, item.get("jinbi"));
                        task.findViewById(R.id.jinbi).setVisibility(strempty(item.get("jinbi")) ? View.GONE : View.VISIBLE);
                    }
                    // 进度
                    try {
                        // A rate of "a$b" means progress a of b. For example "3$10" shows "3/10"
                        // with max 10 and progress 3. Id 23 formats both numbers with
                        // AppUtils.formatNumber, and other ids show them as received.
                        if (!strempty(item.get("rate")) && tostring(item.get("rate")).contains("$")) {
                            String[] jd = tostring(item.get("rate")).split("\\$");
                            setText(task, R.id.jindu_text, id == 23 ? AppUtils.formatNumber(parseint(jd[0])) + "/" + AppUtils.formatNumber(parseint(jd[1])) : jd[0] + "/" + jd[1]);
                            ProgressBar progressBar = task.findViewById(R.id.jindu_pro);
                            progressBar.setMax(parseint(jd[1]));
                            progressBar.setProgress(parseint(jd[0]));
                            task.findViewById(R.id.jindu).setVisibility(View.VISIBLE);
                        }
                        if (status == 0) {
                            setText(task, R.id.btn, tostring(item.get("text")));
                            task.findViewById(R.id.btn).setBackgroundResource(R.drawable.task_btn_lan);
                            task.findViewById(R.id.btn).setVisibility(View.VISIBLE);
                            // Pending rows get their click from the id-based mapping, which first
                            // checks the login state.
                            bindPendingTaskClick(id, task);
                        } else if (status == 1) {
                            // time is in seconds. A positive value starts a one-second countdown
                            // and binds no click, so the row can't be claimed while counting.
                            final int time = parseint(item.get("time"));
                            if (time > 0) {
                                countdowns.add(new CountDownTimer(time * 1000L, 1000) {
                                    // Refetching refills the list, which cancels all current
                                    // timers, including this one.
                                    public void onFinish() {
                                        loadTaskList();
                                    }
                                    public void onTick(long millisUntilFinished) {
                                        // The remaining time is shifted up by one second before
                                        // formatting; for example 4,990 ms left is passed as
                                        // 5,990.
                                        setText(task, R.id.btn, AppUtils.formatTime((int) (millisUntilFinished + 1000)));
                                    }
                                }.start());
                                task.findViewById(R.id.btn).setBackgroundResource(R.drawable.task_btn_hui);
                                task.findViewById(R.id.btn).setVisibility(View.VISIBLE);
                            } else {
                                // Zero or negative time means the reward can be claimed now
                                // through submitLianTask.
                                task.setOnClickListener(v-> this.onClaimClick(id, v));
                                setText(task, R.id.btn, "去领取");
                                task.findViewById(R.id.btn).setBackgroundResource(R.drawable.task_btn_hong);
                                task.findViewById(R.id.btn).setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Done rows bind through the separate done-row mapping, which has no
                            // login check.
                            bindDoneTaskClick(id, task);
                            setText(task, R.id.btn, tostring(item.get("text")));
                            task.findViewById(R.id.btn).setBackgroundResource(R.drawable.task_btn_hui);
                            task.findViewById(R.id.btn).setVisibility(View.VISIBLE);
                        }
                        task.findViewById(R.id.task).setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }

                content.addView(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the task id to the ad type: 6 gives 11, 11 gives 16, 13 gives 20, and any other id
     * falls back to 11. TaskRewardCallback submits the completion when the ad ends.
     */
    private void startVideoAdTask(int taskId, AlertDialog dialog, View v) {
        int adType = 11;
        if (taskId == 11) {
            adType = 16;
        } else if (taskId == 13) {
            adType = 20;
        }
        RewardVideoManager.getInstance().startRequest(mActivity, adType, "", new TaskRewardCallback(this, dialog, taskId));
    }

    /**
     * Runs the id=27 video flow. A bar click fetches a click ticket and registers the install
     * receiver. The receiver records the installed package. When the ad completes with a ticket,
     * the completion is submitted; the reply either pays or shows showRewardDialog with reserve
     * amounts.
     */
    private void startVideoTask(AlertDialog dialog) {
        // All three fields are reset first, so a ticket or package left from an earlier video is
        // never reused.
        ticketFetched = false;
        clickTicket = "";
        pendingPackage = "";
        RewardVideoManager.getInstance().startRequest(mActivity, 25, "", new RewardVideoManager.RewardCallback() {
            public void onBarClick() {
                // Only the first bar click of a video requests a ticket.
                if(!strempty(clickTicket)){
                    return;
                }
                new HttpRequest(mActivity, new HttpCallback() {
                    @Override
                    public void onSuccess(ArrayMap<String, Object> data) {
                        clickTicket = tostring(data.get("ticket"));
                        ticketFetched = true;
                        // The receiver is registered at most once per flow, however many ticket
                        // replies arrive.
                        if (installReceiver == null) {
                            installReceiver = new InstallBroadcastReceiver();
                            IntentFilter filter = new IntentFilter();
                            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                            filter.addDataScheme("package");
                            mActivity.registerReceiver(installReceiver, filter);
                        }
                    }
                }, "GET").execute("https://api.example/api/v2/videodown2/click?id=27", null);
            }

            public void onCompleteStart() {
                // Without a ticket from a bar click, nothing is submitted and a toast asks the
                // user to follow the task's steps.
                if (!ticketFetched) {
                    AppUtils.showToast(mActivity, "请按要求完成任务");
                } else {
                    ticketFetched = false;
                    // Unregistering before the submit stops a later install from replacing
                    // pendingPackage.
                    if (installReceiver != null) {
                        mActivity.unregisterReceiver(installReceiver);
                        installReceiver = null;
                    }

                    new HttpRequest(mActivity, new HttpCallback(){
                        public void onSuccess(ArrayMap<String, Object> data) {
                            dialog.dismiss();
                            // A reply without "budget_coin" is the paid case, so pendingPackage is
                            // cleared. Otherwise the reserve dialog offers to open the installed
                            // app, and pendingPackage is kept for that.
                            if (!data.containsKey("budget_coin")) {
                                pendingPackage = "";
                                RewardDialog.getInstance().show(mActivity, 0, parseint(data.get("coin")), 0, 0, "", "完成任务", new RewardDialog.RewardDialogListener() {
                                    @Override
                                    public void onClose() {
                                        onResume();
                                    }
                                });
                            }else{
                                showRewardDialog(parseint(data.get("coin")), parseint(data.get("coupon")), parseint(data.get("budget_coin")), parseint(data.get("budget_coupon")), parseint(data.get("time")));
                            }
                        }
                    }).execute("https://api.example/api/v2/videodown2/index", "id=27&ticket=" + clickTicket);
                    // clickTicket is cleared right after the request is built, so it is sent only
                    // once.
                    clickTicket = "";
                }
            }
        });

        // This request has no callback, so its reply is ignored. It is sent right after the ad
        // request starts.
        new HttpRequest(mActivity, null, "GET").execute("https://api.example/api/v2/videodown2/index?id=27", null);
    }

    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Fetches the id=27 intro and shows its coin and coupon amounts in a non-cancelable dialog.
     * Only the start button continues, into startVideoTask; the other two buttons just dismiss.
     */
    private void showTrialDialog() {
        new HttpRequest(mActivity, new HttpCallback() {
            public void onSuccess(ArrayMap<String, Object> data) {
                final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
                final Window window = dialog.getWindow();
                dialog.show();
                window.setContentView(R.layout.dialog_video_shiwan);
                dialog.setCancelable(false);
                setText(window, R.id.jine, "+" + data.get("coin"));
                setText(window, R.id.tixianquan, "+" + data.get("coupon"));
                window.findViewById(R.id.btn).setOnClickListener(v-> this.onStartClick(dialog, v));
                window.findViewById(R.id.channel).setOnClickListener(v-> onChannelClick(dialog, v));
                window.findViewById(R.id.close).setOnClickListener(v-> onCloseClick(dialog, v));
            }
            private void onStartClick(final AlertDialog dialog, View v) {
                startVideoTask(dialog);
            }
            private static void onChannelClick(AlertDialog dialog, View v) {
                dialog.dismiss();
            }
            private static void onCloseClick(AlertDialog dialog, View v) {
                dialog.dismiss();
            }
        }, "GET").execute("https://api.example/api/v2/videodown2/index?id=27", null);
    }

    private void onCloseClick(View v) {
        finish();
    }

    /**
     * Trial state shared with the Trial* callbacks. trialBaseline is the baseline: wall-clock ms
     * for task 31, otherwise cumulative foreground ms. trialTicket is the server ticket and
     * trialPackage is the installed app. All three are reset together.
     */
    static long trialBaseline = 0;
    static String trialTicket = "";
    static String trialPackage = "";
    AlertDialog countdownDialog;


    /**
     * time is the seconds already credited, and the text asks for 60 - time more; for example time
     * 15 asks for 45 seconds. The title is the installed app's label, or a generic text when
     * trialPackage can't be resolved. Task 30 and other tasks get different first steps.
     */
    final void showInstallCountdownDialog(int time) {
        String title = "刚才下载的APP";
        try {
            PackageManager packageManager = mActivity.getPackageManager();
            // With an empty or unknown trialPackage this throws, and the generic title is kept.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(trialPackage, PackageManager.GET_META_DATA);
            title = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }

        String desc;
        if (this.taskId == 30) {
            desc = "1、打开<b>“" + title + "”</b>并注册<br/>2、完成注册后体验<font color='#f32626'>" + (60 - time) + "秒</font>";
        } else {
            desc = "1、点击下方按钮打开<b>“" + title + "”</b><br/>2、完成注册后体验<font color='#f32626'>" + (60 - time) + "秒</font>";
        }

        // An existing dialog only gets new text. So repeated short results reuse the single
        // countdownDialog instead of stacking dialogs.
        if (countdownDialog != null) {
            setText(countdownDialog.getWindow(), R.id.step, desc);
            return;
        }
        // No new dialog is built once the activity is finishing, since showing it would fail.
        if (mActivity.isFinishing()) {
            return;
        }

        countdownDialog = new AlertDialog.Builder(mActivity).create();
        Window window = countdownDialog.getWindow();
        countdownDialog.show();
        window.setContentView(R.layout.dialog_shiwan);
        countdownDialog.setCancelable(false);
        setText(window, R.id.title, "还差一步◎即可领奖");
        setText(window, R.id.btn, "前往注册并体验");
        setText(window, R.id.channel, "放弃奖励");
        setText(window, R.id.step, desc);
        window.findViewById(R.id.shiwan_step).setVisibility(View.VISIBLE);
        // Opening the app sets awaitingAppReturn, so the next onResume submits the time played.
        window.findViewById(R.id.btn).setOnClickListener(v-> onOpenInstalledAppClick(v));
        window.findViewById(R.id.channel).setOnClickListener(v-> onGiveUpRewardClick(v));
        window.findViewById(R.id.channel).setVisibility(View.VISIBLE);
        window.findViewById(R.id.close).setOnClickListener(v-> onCountdownCloseClick(v));
    }

    /**
     * Sends the user to the system usage-access list; the trial start button can be pressed again
     * after returning.
     */
    private void openUsageSettings(AlertDialog dialog, View v) {
        startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        dialog.dismiss();
    }

    /**
     * taskId is stored before the request, because TrialDialogCallback, the receivers and
     * submitTrialResult all read it afterwards.
     */
    private void startTrial(int taskId) {
        this.taskId = taskId;
        new HttpRequest(mActivity, new TrialDialogCallback(this), "GET").execute("https://api.example/api/v3/videodown3/index?id=" + this.taskId, null);
    }

    private static void dismissDialogQuiet(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Shows the amount already paid, the reserve still on offer and the seconds played. The open
     * button relaunches pendingPackage through launchTargetApp. Closing does not drop the offer:
     * it reopens the reserve as showPendingRewardDialog.
     */
    private void showRewardDialog(int coinAward, int couponAward, int coinReserve, int couponReserve, int elapsed) {
        if (mActivity.isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_video_shiwan_two);
        dialog.setCancelable(false);
        setText(window, R.id.jinbi, "+" + coinAward);
        setText(window, R.id.tixianquan, "+" + couponAward);
        setText(window, R.id.jinbi_tag, "金币:" + coinReserve);
        setText(window, R.id.tixianquan_tag, "提现券:" + couponReserve);
        setText(window, R.id.time, "已试玩" + elapsed + "秒");
        setText(window, R.id.desc, "<b>领取说明：</b>点击下方按钮打开“<b><font color='#1B4CCD'>" + getAppLabel(pendingPackage) + "</font></b>”<b>试玩60秒</b>以上，即可获得该奖励。");
        window.findViewById(R.id.btn).setOnClickListener(v-> onRewardOpenClick(dialog, v));
        window.findViewById(R.id.close).setOnClickListener(v-> onRewardDialogCloseClick(dialog, coinReserve, couponReserve, elapsed, v));
    }

    private static void dismissDialogOnly(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Same layout as showRewardDialog without the paid-amount section. Open relaunches the app,
     * and close clears pendingPackage, which ends the id=27 offer on the client.
     */
    private void showPendingRewardDialog(int coinReserve, int couponReserve, int elapsed) {
        if (mActivity.isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_video_shiwan_two);
        dialog.setCancelable(false);
        window.findViewById(R.id.jl_value).setVisibility(View.GONE);
        window.findViewById(R.id.line_tag_img).setVisibility(View.GONE);
        setText(window, R.id.title, "待领奖励");
        setText(window, R.id.jinbi_tag, "金币:" + coinReserve);
        setText(window, R.id.tixianquan_tag, "提现券:" + couponReserve);
        setText(window, R.id.time, "已试玩" + elapsed + "秒");
        setText(window, R.id.desc, "<b>领取说明：</b>点击下方按钮打开“<b><font color='#1B4CCD'>" + getAppLabel(pendingPackage) + "</font></b>”<b>试玩60秒</b>以上，即可获得该奖励。");
        window.findViewById(R.id.btn).setOnClickListener(v-> onPendingRewardOpenClick(dialog, v));
        window.findViewById(R.id.close).setOnClickListener(v-> onPendingRewardCloseClick(dialog, v));
    }

    private void onVoiceTaskClick(View v) {
        requestVoiceAd();
    }

    /**
     * The voice/index reply carries the ticket. VoiceRewardRequest then loads the voice ad with
     * it.
     */
    private void requestVoiceAd() {
        new HttpRequest(mActivity, new VoiceRewardRequest(this), "GET").execute("https://api.example/api/v2/voice/index", null);
    }

    private void onAlipayTaskClick(View v) {
        new HttpRequest(mActivity, new AlipayTaskCallback(this), "GET").execute("https://api.example/api/v2/zhuan/aliaaa", null);

    }

    /**
     * Launches the installed id=27 app and asks the server for a start ticket. appLaunched is set
     * only after startActivity returns, so a failed launch goes to the toast and never triggers
     * checkVideoTaskDone. The dialog is dismissed only when the start reply succeeds.
     */
    private void launchTargetApp(final AlertDialog dialog) {
        try {
            startActivity(mActivity.getPackageManager().getLaunchIntentForPackage(pendingPackage));
            appLaunched = true;
            new HttpRequest(mActivity, new HttpCallback() {
                @Override
                public void onSuccess(ArrayMap<String, Object> data) {
                    startTicket = tostring(data.get("ticket"));
                    dialog.dismiss();
                }
            }, "GET").execute("https://api.example/api/v2/videodown2/start?id=27", null);
        } catch (Exception e) {
            AppUtils.showToast(mActivity, "找不到该APP，请勿卸载");
        }
    }

    /** Back from the id=27 app: videodown2/end pays, or shows the reserve again. */
    private void checkVideoTaskDone() {
        if (strempty(startTicket)) return;
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // No "budget_coin" means the task paid, so pendingPackage is cleared. Otherwise
                // the reserve is shown again with the time the server reports.
                if (!data.containsKey("budget_coin")) {
                    pendingPackage = "";
                    RewardDialog.getInstance().show(mActivity, 0, parseint(data.get("coin")), 0, 0, "", "完成任务", new RewardDialog.RewardDialogListener() {
                        @Override
                        public void onClose() {
                            onResume();
                        }
                    });
                } else {
                    showPendingRewardDialog(parseint(data.get("budget_coin")), parseint(data.get("budget_coupon")), parseint(data.get("time")));
                }
            }
        }).execute("https://api.example/api/v2/videodown2/end", "id=27&ticket=" + startTicket);
    }

    private void openWaiMaiPage(View v) {
        startActivity(WaiMaiActivity.class);
    }

    private void onMeituanTaskClick(View v) {
        new HttpRequest(mActivity, new MeituanTaskCallback(this), "GET").execute("https://api.example/api/v2/zhuan/mt", null);

    }

    private void openDetailPage(View v) {
        Intent intent = new Intent(mActivity, DetailActivity.class);
        intent.putExtra("act", "kankan");
        startActivity(intent);
    }

    private void openVideoPage(View v) {
        Intent intent = new Intent(mActivity, VideoActivity.class);
        // Pending rows pass isfinsh=false; the done-row variant passes true.
        intent.putExtra("isfinsh", false);
        startActivity(intent);
    }

    private void openNewsListPage(View v) {
        // AppConfig.useCustomBdNews picks between the two news-list screens.
        Intent intent = new Intent(mActivity, AppConfig.useCustomBdNews ? BdNewsCustomListActivity.class : BdNewsListActivity.class);
        intent.putExtra("isfinsh", false);
        startActivity(intent);
    }

    private void onScreenshotTaskClick(View v) {
        startScreenshotTask();
    }

    private void openCsjNewsPage(View v) {
        startActivity(CsjNewsActivity.class);
    }

    private void onTrialTaskClick(View v) {
        showTrialDialog();
    }

    private void onTrial30Click(View v) {
        startTrial(30);
    }


    private void onTrial31Click(View v) {
        startTrial(31);
    }

    /**
     * Used by pending rows 32 to 34.
     */
    private void finishActivity(View v) {
        finish();
    }


    private void openLoginPage(View v) {
        startActivity(WxLoginActivity.class);
    }

    /**
     * Used by pending rows 1 to 5.
     */
    private void finishActivityAlt(View v) {
        finish();
    }


    /**
     * Used by ids 6, 11 and 13. The reply opens showVideoTaskDialog through VideoTaskCallback.
     */
    private void requestVideoTask(int taskId, View v) {
        new HttpRequest(mActivity, new VideoTaskCallback(this, taskId), "GET").execute("https://api.example/api/v2/videodown/index?id=" + taskId, null);
    }


    private void openSVideoPage(View v) {
        startActivity(AppConfig.useVideoSdk ? TabSVideoSdkAcitivity.class : TabSVideoActivity.class);
    }


    private void openHomePage(View v) {
        startActivity(AppConfig.useVideoSdk ? TabHomeSdkActivity.class : TabHomeActivity.class);
    }


    private void requestZhuanVideo(View v) {
        // Task 9: ZhuanVideoCallback starts ad type 9 with the ticket from this reply.
        new HttpRequest(mActivity, new ZhuanVideoCallback(this)).execute("https://api.example/api/v3/zhuan2/video", "type=1");
    }


    private void openDouYinPage(View v) {
        startActivity(WebDouYinActivity.class);
    }


    private void finishFromDoneTask(View v) {
        finish();
    }


    private void openSVideoFromDoneTask(View v) {
        startActivity(AppConfig.useVideoSdk ? TabSVideoSdkAcitivity.class : TabSVideoActivity.class);
    }


    private void openHomeFromDoneTask(View v) {
        startActivity(AppConfig.useVideoSdk ? TabHomeSdkActivity.class : TabHomeActivity.class);
    }


    private void openDouYinFromDoneTask(View v) {
        startActivity(WebDouYinActivity.class);
    }


    private void onAlipayDoneTaskClick(View v) {
        new HttpRequest(mActivity, new AlipayTaskCallbackAlt(this), "GET").execute("https://api.example/api/v2/zhuan/aliaaa", null);
    }


    private void onMeituanDoneTaskClick(View v) {
        new HttpRequest(mActivity, new MeituanTaskCallbackAlt(this), "GET").execute("https://api.example/api/v2/zhuan/mt", null);
    }


    private void openDetailFromDoneTask(View v) {
        Intent intent = new Intent(mActivity, DetailActivity.class);
        intent.putExtra("act", "kankan");
        startActivity(intent);
    }


    private void openVideoFromDoneTask(View v) {
        Intent intent = new Intent(mActivity, VideoActivity.class);
        intent.putExtra("isfinsh", true);
        startActivity(intent);
    }


    private void openNewsListFromDoneTask(View v) {
        Intent intent = new Intent(mActivity, AppConfig.useCustomBdNews ? BdNewsCustomListActivity.class : BdNewsListActivity.class);
        intent.putExtra("isfinsh", true);
        startActivity(intent);
    }


    private void onScreenshotDoneTaskClick(View v) {
        startScreenshotTask();
    }


    private void openCsjNewsFromDoneTask(View v) {
        startActivity(CsjNewsActivity.class);
    }


    private void onSignInClick(View v) {
        if(AppConfig.isLoggedIn){
            // The sign-in screen is started with request code 69, but onActivityResult acts only
            // on code 0.
            startActivityForResult(new Intent(mContext, QianDaoActivity.class), 69 );
        }else{
            startActivity(WxLoginActivity.class);
        }
    }

    private void onClaimClick(int id, View v) {
        submitLianTask(id);
    }

    /**
     * For task 31, the baseline is reset to now, so only time after this launch counts. Task 30
     * keeps the foreground-time baseline taken at install.
     */
    private void onOpenInstalledAppClick(View v) {
        awaitingAppReturn = true;
        if (taskId == 31) {
            trialBaseline = System.currentTimeMillis();
        }
        startActivity(mActivity.getPackageManager().getLaunchIntentForPackage(trialPackage));
    }

    /** Back from the trial app: submits the time played, as TrialStartRewardCallback does. */
    private void submitTrialResult() {
        // Runs on every onResume, but only submits once per set of awaitingAppReturn.
        if (!awaitingAppReturn) {
            return;
        }
        awaitingAppReturn = false;
        // Task 31 uses wall-clock ms: baseline 1,000,000 and now 1,065,000 give 65,000. Other
        // tasks use foreground ms: a total of 90,000 minus a baseline of 30,000 gives 60,000.
        long time = (taskId == 31 ? System.currentTimeMillis() : getForegroundTime(trialPackage)) - trialBaseline;
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // "time" means the trial is still too short. The countdown dialog is updated and
                // the shared trial state is kept for another attempt.
                if (data.containsKey("time")) {
                    showInstallCountdownDialog(parseint(data.get("time")));
                    return;
                }
                if (countdownDialog != null) {
                    countdownDialog.dismiss();
                    countdownDialog = null;
                }
                // The trial is paid, so the shared state is reset as a group.
                trialBaseline = 0;
                trialTicket = "";
                trialPackage = "";
                RewardDialog.getInstance().show(mActivity, 0, parseint(data.get("coin")), 0, Float.parseFloat(tostring(data.get("redbag"))), "", "完成任务", new RewardDialog.RewardDialogListener() {
                    @Override
                    public void onClose() {
                        onResume();
                    }
                });
            }
        }).execute("https://api.example/api/v3/videodown3/index?id=" + taskId + "&ticket=" + trialTicket + "&t=" + time + String.format("%02d", new Random().nextInt(99)) + AppConfig.userInfo.get("uuid"), null);
    }


    /**
     * Giving up clears the countdownDialog field and the shared trial state, so the next trial
     * builds a fresh dialog.
     */
    private void onGiveUpRewardClick(View v) {
        countdownDialog.dismiss();
        countdownDialog = null;
        trialBaseline = 0;
        trialTicket = "";
        trialPackage = "";
    }


    /**
     * Same reset as giving up: the dialog and all three shared trial fields.
     */
    private void onCountdownCloseClick(View v) {
        countdownDialog.dismiss();
        countdownDialog = null;
        trialBaseline = 0;
        trialTicket = "";
        trialPackage = "";
    }


    private void onRewardOpenClick(AlertDialog dialog, View v) {
        launchTargetApp(dialog);
    }

    /**
     * Closing keeps the reserve offer by showing it again as the pending dialog.
     */
    private void onRewardDialogCloseClick(AlertDialog dialog, int coinReserve, int couponReserve, int elapsed, View v) {
        dialog.dismiss();
        showPendingRewardDialog(coinReserve, couponReserve, elapsed);
    }


    private void onPendingRewardOpenClick(AlertDialog dialog, View v) {
        launchTargetApp(dialog);
    }

    private void syncCalendarReminders() {
        // Requires login, both calendar permissions and an SDK level above M.
        if(AppConfig.isLoggedIn && hasCalendarPermission() && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            new HttpRequest(mActivity, new HttpCallback() {
                @Override
                public void onSuccess(ArrayMap<String, Object> data) {
                    List<ArrayMap<String, Object>> reminders = (List<ArrayMap<String, Object>>) data.get("data");
                    for (int i = 0; i < reminders.size(); i++) {
                        // is_del 1 deletes the local event with that title and skips the rest.
                        if (parseint(reminders.get(i).get("is_del")) == 1) {
                            CalendarHelper.deleteEvent(mActivity, tostring(reminders.get(i).get("title")));
                            continue;
                        }

                        // Events are matched by title; a result of 0 means there is no event, so
                        // one is added.
                        long existingTime = CalendarHelper.getEventTime(mActivity, tostring(reminders.get(i).get("title")));
                        if (existingTime == 0) {
                            // Server times are in seconds and are multiplied by 1000; for example
                            // 1,700,000,000 becomes 1,700,000,000,000 ms.
                            CalendarHelper.addEvent(mActivity, tostring(reminders.get(i).get("title")), tostring(reminders.get(i).get("description")), Long.parseLong(tostring(reminders.get(i).get("remindertime"))) * 1000, Long.parseLong(tostring(reminders.get(i).get("enddate"))) * 1000, parseint(reminders.get(i).get("previousdate")), parseint(reminders.get(i).get("is_repeat")));
                        } else {
                            long startTime = Long.parseLong(tostring(reminders.get(i).get("remindertime"))) * 1000;
                            if (parseint(reminders.get(i).get("is_repeat")) == 1) {
                                // For a repeating reminder, 13 days (1,123,200,000 ms) are added
                                // to the existing time first, so a new event is added only if the
                                // server time is beyond that window.
                                existingTime += 1000L * 60 * 60 * 24 * 13;
                            }
                            if(startTime > existingTime){
                                CalendarHelper.addEvent(mActivity, tostring(reminders.get(i).get("title")), tostring(reminders.get(i).get("description")), Long.parseLong(tostring(reminders.get(i).get("remindertime"))) * 1000, Long.parseLong(tostring(reminders.get(i).get("enddate"))) * 1000, parseint(reminders.get(i).get("previousdate")), parseint(reminders.get(i).get("is_repeat")));
                            }
                        }
                    }
                }
            }, "GET").execute("https://api.example/api/v2/calendar/index", null);
        }
    }

    private void onPendingRewardCloseClick(AlertDialog dialog, View v) {
        dialog.dismiss();
        // Clearing the package ends the id=27 offer; a later getAppLabel falls back to the generic
        // name.
        pendingPackage = "";
    }

    private boolean hasCalendarPermission() {
        return ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Claims a finished task. On success it refreshes the user and the list, then shows the reward
     * with the server's double flag, coin, redbag and ticket. Float.parseFloat needs a numeric
     * redbag.
     */
    private void submitLianTask(int taskId) {
        new HttpRequest(mActivity, new HttpCallback(){
            public void onSuccess(ArrayMap<String, Object> data) {
                updateuser();
                loadTaskList();
                RewardDialog.getInstance().show(mActivity, parseint(data.get("double")),  parseint(data.get("coin")), 0, Float.parseFloat(tostring(data.get("redbag"))), tostring(data.get("ticket")), "完成任务", new RewardDialog.RewardDialogListener() {
                    @Override
                    public void onClose() {
                        onResume();
                    }
                });
            }
        }).execute("https://api.example/api/v2/lian/done", "id=" + taskId);
    }

    /**
     * Catches the first install during a 30/31 trial. The data string has the form "package:name",
     * so index 1 after splitting on ':' is the package. The baseline is wall-clock now for task
     * 31, or the new app's foreground total otherwise.
     */
    class PackageAddedReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String name = intent.getDataString().split(":")[1];
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                trialPackage = name;
                trialBaseline = taskId == 31 ? System.currentTimeMillis() : getForegroundTime(trialPackage);
                // The receiver unregisters itself after the first install, so later installs can't
                // replace trialPackage.
                if (packageReceiver != null) {
                    mActivity.unregisterReceiver(packageReceiver);
                    packageReceiver = null;
                }
            }
        }
    }

    /**
     * Registered by TrialTicketCallback. It is cleared by its own onReceive,
     * TrialStartRewardCallback, the intro dialog's close button and onDestroy.
     */
    PackageAddedReceiver packageReceiver;
    /**
     * Shows the intro for video tasks 6, 11 and 13 with the reply's coin and coupon. Start runs
     * startVideoAdTask with this dialog, so TaskDoneCallback can dismiss it later.
     */
    final void showVideoTaskDialog(final int taskId, ArrayMap<String, Object> data) {
        try {
            if (mActivity.isFinishing()) {
                return;
            }
            final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
            final Window window = dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_shiwan);
            dialog.setCancelable(false);
            setText(window, R.id.jine, "+" + data.get("coin"));
            setText(window, R.id.tixianquan, "+" + data.get("coupon"));
            setText(window, R.id.step_title, "任务要求");
            setText(window, R.id.content, "点击下面按钮观看完整视频，并下载视频里面的APP试玩60秒，如果视频里不是APP则点进去体验60秒。");
            window.findViewById(R.id.start_shiwan).setVisibility(View.VISIBLE);
            window.findViewById(R.id.btn).setOnClickListener(v-> this.startVideoAdTask(taskId, dialog, v));
            window.findViewById(R.id.close).setOnClickListener(v-> dismissDialog(dialog, v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the screenshot-task SDK for the current user. An oaid is sent when available,
     * otherwise the imei. Any exception while building options or starting is logged and
     * swallowed.
     */
    private void startScreenshotTask() {
        try {
            MokuOptions options = new MokuOptions();
            options.putString("userId", tostring(AppConfig.userInfo.get("uuid")));
            options.putString("appId", "");
            options.putString("appSecret", "");
            if (!strempty(AppConfig.oaid)) {
                options.putString("oaid", AppConfig.oaid);
            } else {
                options.putString("imei", AppConfig.imei);
            }
            options.putInteger("cutInType", 0);
            options.putString("titleText", "截图任务");
            options.putString("titleColor", "#1B4CCD");
            options.putString("statusBarColor", "#1B4CCD");
            options.putString("titleBackColor", "#ffffff");
            options.putString("titleTextColor", "#ffffff");
            MokuHelper.startSdk(mActivity, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when a task 30 trial starts without usage-stats access. Its button opens the settings
     * list, and the other two buttons just dismiss.
     */
    final void showOpenPermissionDialog() {
        if (mActivity.isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_shiwan);
        dialog.setCancelable(false);
        setText(window, R.id.title, "开启系统权限");
        setText(window, R.id.btn, "立即开启");
        setText(window, R.id.open_quanxian, "1、在列表中找到<b>“" + getString(com.qq.e.R.string.app_name) + "”</b><br/>2、开启<b>允许查看使用情况</b>访问权限<br/>3、返回本APP完成任务");
        window.findViewById(R.id.open_quanxian).setVisibility(View.VISIBLE);
        window.findViewById(R.id.btn).setOnClickListener(v-> openUsageSettings(dialog, v));
        window.findViewById(R.id.channel).setOnClickListener(v-> dismissDialogQuiet(dialog, v));
        window.findViewById(R.id.channel).setVisibility(View.VISIBLE);
        window.findViewById(R.id.close).setOnClickListener(v-> dismissDialogOnly(dialog, v));
    }

    /**
     * Aggregates usage over the past month and returns the package's total foreground ms. It
     * returns 0 when the package has no entry.
     */
    final long getForegroundTime(String packageName) {
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        calendar.add(Calendar.MONTH, -1);// 1个月前的时间
        long startTime = calendar.getTimeInMillis();// 开始查询的时间
        UsageStatsManager usm = (UsageStatsManager) mActivity.getSystemService(Context.USAGE_STATS_SERVICE);
        Map<String, UsageStats> map = usm.queryAndAggregateUsageStats(startTime, endTime);
        long foregroundTime = 0;
        for (String pkg : map.keySet()) {
            if (pkg.equals(packageName)) {
                UsageStats stats = map.get(pkg);
                if (stats != null) {
                    foregroundTime = stats.getTotalTimeInForeground();
                }
            }
        }
        return foregroundTime;
    }

    /**
     * Catches the install during the id=27 flow. It records pendingPackage, reports the download
     * with a GET whose reply is ignored, then unregisters itself.
     */
    public class InstallBroadcastReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String name = intent.getDataString().split(":")[1];
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                pendingPackage = name;
                new HttpRequest(mActivity, null, "GET").execute("https://api.example/api/v2/videodown2/down?id=27", null);
                if (installReceiver != null) {
                    mActivity.unregisterReceiver(installReceiver);
                    installReceiver = null;
                }
            }
        }
    }

    final void loadTaskList() {
        new HttpRequest(mActivity, new LianIndexCallback(this), "GET").execute("https://api.example/api/v2/lian/index", null);
    }

    /**
     * When logged out, every pending row opens login. Ids without a case (12, 19, 20, 23, 28, 29)
     * get no click, and id 10 never reaches this method.
     */
    private void bindPendingTaskClick(int id, View task) {
        if(!AppConfig.isLoggedIn){
            task.setOnClickListener(v-> this.openLoginPage(v));
            return;
        }
        switch (id) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                task.setOnClickListener(v-> this.finishActivityAlt(v));
                break;
            case 6:
            case 11:
            case 13:
                task.setOnClickListener(v-> this.requestVideoTask(id, v));
                break;
            case 7:
                task.setOnClickListener(v-> this.openSVideoPage(v));
                break;
            case 8:
                task.setOnClickListener(v-> this.openHomePage(v));
                break;
            case 9:
                task.setOnClickListener(v-> this.requestZhuanVideo(v));
                break;
            case 14:
                task.setOnClickListener(v-> this.openDouYinPage(v));
                break;
            case 15:
                task.setOnClickListener(v-> this.onVoiceTaskClick(v));
                break;
            case 16:
                task.setOnClickListener(v-> this.onAlipayTaskClick(v));
                break;
            case 17:
                task.setOnClickListener(v-> this.openWaiMaiPage(v));
                break;
            case 18:
                task.setOnClickListener(v-> this.onMeituanTaskClick(v));
                break;
            case 21:
                task.setOnClickListener(v-> this.openDetailPage(v));
                break;
            case 22:
                task.setOnClickListener(v-> this.openVideoPage(v));
                break;
            case 24:
                task.setOnClickListener(v-> this.openNewsListPage(v));
                break;
            case 25:
                task.setOnClickListener(v-> this.onScreenshotTaskClick(v));
                break;
            case 26:
                task.setOnClickListener(v-> this.openCsjNewsPage(v));
                break;
            case 27:
                task.setOnClickListener(v-> this.onTrialTaskClick(v));
                break;
            case 30:
                task.setOnClickListener(v-> this.onTrial30Click(v));
                break;
            case 31:
                task.setOnClickListener(v-> this.onTrial31Click(v));
                break;
            case 32:
            case 33:
            case 34:
                task.setOnClickListener(v-> this.finishActivity(v));
                break;
        }
    }

    /**
     * Click handling for done rows. Ids 1 to 5 close the screen. Ids without a case (e.g. 6, 9, 11,
     * 13, 15, 17, 27, 30 to 34) get no click. VideoActivity and the news list receive isfinsh=true.
     */
    private void bindDoneTaskClick(int id, View task) {
        if (id != 1 && id != 2 && id != 3 && id != 4 && id != 5){
            switch (id) {
                case 7:
                    task.setOnClickListener(v-> this.openSVideoFromDoneTask(v));
                    break;
                case 8:
                    task.setOnClickListener(v-> this.openHomeFromDoneTask(v));
                    break;
                case 14:
                    task.setOnClickListener(v-> this.openDouYinFromDoneTask(v));
                    break;
                case 16:
                    task.setOnClickListener(v-> this.onAlipayDoneTaskClick(v));
                    break;
                case 18:
                    task.setOnClickListener(v-> this.onMeituanDoneTaskClick(v));
                    break;
                case 21:
                    task.setOnClickListener(v-> this.openDetailFromDoneTask(v));
                    break;
                case 22:
                    task.setOnClickListener(v-> this.openVideoFromDoneTask(v));
                    break;
                case 24:
                    task.setOnClickListener(v-> this.openNewsListFromDoneTask(v));
                    break;
                case 25:
                    task.setOnClickListener(v-> this.onScreenshotDoneTaskClick(v));
                    break;
                case 26:
                    task.setOnClickListener(v-> this.openCsjNewsFromDoneTask(v));
                    break;
            }
        }else{
            task.setOnClickListener(v-> this.finishFromDoneTask(v));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0 (returning from the calendar permission settings) is handled; the
        // sign-in result (69) is not. Sync runs only if the permission is now granted.
        if (requestCode == 0) {
            if(hasCalendarPermission()){
                // 有权限
                syncCalendarReminders();
                // After syncing, a second GET to the calendar endpoint is sent, and its reply is
                // ignored.
                new HttpRequest(mActivity, null).execute("https://api.example/api/v2/calendar/index", null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timers are cancelled so none calls loadTaskList after the screen is gone; both receivers
        // are unregistered if still held.
        for (CountDownTimer countdown : countdowns) countdown.cancel();
        if (installReceiver != null) {
            mActivity.unregisterReceiver(installReceiver);
            installReceiver = null;
        }
        if (packageReceiver != null) {
            mActivity.unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    }

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.fragment_task);
        setStatusBarFullTransparent(false);
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        findViewById(R.id.iv_close).setOnClickListener(v-> this.onCloseClick(v));
        ((ImageView) findViewById(R.id.iv_header)).setImageResource(R.drawable.ic_game_task_header_bg);
    }

    /**
     * Left empty; onResume calls it with AppConfig.userInfo.
     */
    @Override
    protected void setProFile(ArrayMap<String, Object> setting) {

    }

    public void onPause() {
        super.onPause();
        // Marking here lets the next onResume submit even when the user left without pressing the
        // dialog's open button.
        if (countdownDialog != null && taskId == 30) {
            awaitingAppReturn = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (!hasCalendarPermission()) {
                // Only when the permission is still missing and no rationale may be shown is
                // "calendarpre" stored as "1". An empty permissions array throws and is caught.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    // 点击禁止
                    LocalStorage.getInstance(mActivity).putString("calendarpre", "1");
                }
            }else{
                syncCalendarReminders();
                new HttpRequest(mActivity, null).execute("https://api.example/api/v2/calendar/index", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Order matters: the cached list is drawn first so rows appear at once, then the user and
        // list are refreshed. The id=27 check runs once after a launch, and the trial submission
        // returns unless awaitingAppReturn is set. RewardDialog close listeners call this method
        // directly to get the same refresh.
        super.onResume();
        setProFile(AppConfig.userInfo);

        if(AppConfig.taskData != null){
            fillTaskList(AppConfig.taskData);
        }
        updateuser();
        loadTaskList();
        if (appLaunched) {
            appLaunched = false;
            checkVideoTaskDone();
        }
        submitTrialResult();
    }

    /**
     * Returns the installed app's label, or the fixed generic text when the package isn't found.
     */
    public String getAppLabel(String packageName) {
        String label = "刚才下载的APP";
        PackageManager packageManager = mActivity.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            label = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }
        return label;
    }

}
