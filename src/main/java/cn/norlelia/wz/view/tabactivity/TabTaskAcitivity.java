/*
 * Runs the task screen of a rewards app. It fetches the task list from the server, draws one row
 * per task, and routes each tap to a screen, a reward video, an SDK or a multi-step trial flow.
 * Trial tasks span several callbacks: a dialog fetches a ticket, a package-added receiver records
 * which app was installed along with a starting usage reading, and when the video ends or the user
 * comes back the elapsed use is sent. The server answers either with a reward, shown through
 * RewardDialog, or with seconds already counted, which reopens a dialog that sends the user back
 * into the app. Fields such as taskType, taskTicket, taskPackage, installedPackage and the
 * receivers carry this state between steps, and onResume drives both the list refresh and any
 * pending submissions.
 */
package cn.norlelia.wz.view.tabactivity;

import net.HttpCallback;
import net.HttpRequest;

import app.ads.RewardVideoManager;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Process;
import android.provider.Settings;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.norlelia.wz.view.BaseActivity;
import cn.norlelia.wz.view.WxLoginActivity;
import cn.norlelia.wz.view.activity.CsjNewsActivity;
import cn.norlelia.wz.view.activity.DetailActivity;
import cn.norlelia.wz.view.activity.QianDaoActivity;
import cn.norlelia.wz.view.activity.SettingPhoneActivity;
import cn.norlelia.wz.view.activity.VideoActivity;
import cn.norlelia.wz.view.activity.WaiMaiActivity;
import cn.norlelia.wz.view.activity.WebDouYinActivity;
import cn.norlelia.wz.view.activity.ZhuanPanActivity;
import cn.norlelia.wz.view.activity.bdnews.BdNewsCustomListActivity;
import cn.norlelia.wz.view.activity.bdnews.BdNewsListActivity;
import cn.norlelia.wz.view.dialog.RewardDialog;
import cn.norlelia.wz.view.dialog.ShareDialog;

import com.fendasz.moku.planet.entity.MokuOptions;
import com.fendasz.moku.planet.helper.MokuHelper;
import com.xlx.speech.voicereadsdk.bean.AdReward;
import com.xlx.speech.voicereadsdk.bean.AdSlot;
import com.xlx.speech.voicereadsdk.entrance.SimpleVoiceAdListener;
import com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.xlx.speech.voicereadsdk.entrance.VoiceAdLoadListener;
import com.zy.dyxx.R;

import util.AppUtils;
import util.CalendarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;

import config.AppConfig;
import storage.LocalStorage;

/**
 * Dialogs, receivers and network callbacks all change this class's fields. The static ones outlive
 * a single instance, so a recreated screen still sees an unfinished timed trial.
 */
@SuppressLint("ValidFragment")
public class TabTaskAcitivity extends BaseActivity {

    /**
     * The single keep-playing dialog of the timed trial. showInstallDialog reuses it while it is
     * non-null, and onPause treats its presence as a sign that a trial is in progress.
     */
    AlertDialog installDialog;
    /**
     * Task id from the launching intent or from the sign-in screen's result. The network callbacks
     * read this field when they run, not the value it had when the request was sent.
     */
    int taskId;

    /**
     * Ticket from the timed-trial start call. It is sent with every usage submission and cleared
     * once a reward is shown or the trial is closed.
     */
    static String taskTicket = "";
    /**
     * Package recorded by PackageAddedReceiver. Empty means no install was seen, which makes the
     * video-end check refuse the task.
     */
    static String taskPackage = "";
    /**
     * Baseline for measuring use: wall-clock ms for task 31, or the package's one-month foreground
     * total for other timed tasks. The submitted duration is the current reading minus this.
     */
    static long taskStartTime = 0;
    /**
     * Used by task 31 only: the use already counted in earlier rounds. It is added to each new
     * interval, so the server always receives the running total.
     */
    static long taskDuration = 0;
    /**
     * Listens for the next installed package during a timed trial. Non-null means registered, and
     * every unregister path sets it back to null, so it is never unregistered twice.
     */
    PackageAddedReceiver pkgReceiver;
    /**
     * Set when the user leaves to use the trial app. queryVideoTaskResult consumes it on the next
     * onResume, so each return submits at most once.
     */
    private static boolean awaitingAppReturn = false;

    /**
     * Asks the server for a deep link and opens it as a VIEW intent. If no installed app handles
     * the URI, the launch throws and the toast asks the user to install the app first.
     */
    private void onAlipayDoneTaskClick(View v) {
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                try {
                    Uri uri = Uri.parse(tostring(response.get("url")));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK opens the target app in its own task rather than on top of this
                    // screen's stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    AppUtils.showToast(mActivity, "请先安装支付宝App");
                }
            }
        }, "GET").execute("https://app.example/api/v2/zhuan/aliaaa", null);
    }

    /**
     * Same deep-link flow as the handler above, with a different endpoint and a different install
     * prompt.
     */
    private void onMeituanDoneTaskClick(View v) {
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                try {
                    Uri uri = Uri.parse(tostring(response.get("url")));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    AppUtils.showToast(mActivity, "请先安装美团App");
                }
            }
        }, "GET").execute("https://app.example/api/v2/zhuan/mt", null);
    }

    /**
     * Opens the news list chosen by AppConfig.useCustomBdNews with isfinsh=true; the
     * unfinished-row handler passes false instead.
     */
    private void onBdNewsClick(View v) {
        Intent intent = new Intent(mActivity, AppConfig.useCustomBdNews ? BdNewsCustomListActivity.class : BdNewsListActivity.class);
        intent.putExtra("isfinsh", true);
        startActivity(intent);
    }

    /**
     * Finished task 21 row: starts DetailActivity with act=kankan, exactly like the unfinished
     * handler.
     */
    private void onDetailKankanClick(View v) {
        Intent intent = new Intent(mActivity, DetailActivity.class);
        intent.putExtra("act", "kankan");
        startActivity(intent);
    }

    /**
     * Task 25 rows open the same screenshot SDK whether the task is finished or not.
     */
    private void onScreenshotDoneTaskClick(View v) {
        openScreenshotSdk();
    }

    private void onScreenshotTaskClick(View v) {
        openScreenshotSdk();
    }

    /**
     * 打开截图任务SDK
     */
    private void openScreenshotSdk() {
        // Any failure while building the options or starting the SDK is only printed, so a tap can
        // end with nothing shown.
        try {
            MokuOptions options = new MokuOptions();
            options.putString("userId", tostring(AppConfig.userInfo.get("uuid")));
            options.putString("appId", "");
            options.putString("appSecret", "");
            // Exactly one device id is sent: the OAID when one is known, otherwise the IMEI.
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
     * Set when openTaskApp launches the installed trial app. The next onResume clears it and asks
     * the server whether the trial is finished.
     */
    private boolean launchedApp = false;
    /**
     * Ticket returned by the trial start call; checkVideoTaskDone sends nothing while it is empty.
     */
    private String startTicket = "";

    /**
     * 同步更新日历事件：添加新事件、删除标记的事件
     */
    private void syncCalendarEvents() {
        // Runs only for a logged-in user who holds both calendar permissions on Android N or
        // later; otherwise no request is sent.
        if (!AppConfig.isLoggedIn || !hasCalendarPermission() || Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return;
        }
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                // Each entry's title is the key used to find, add and delete the matching local
                // event.
                List<ArrayMap<String, Object>> events = (List<ArrayMap<String, Object>>) response.get("data");
                for (int i = 0; i < events.size(); i++) {
                    String eventTitle = tostring(events.get(i).get("title"));
                    // An is_del value of 1 removes the event with this title and skips the add
                    // logic.
                    if (parseint(events.get(i).get("is_del")) == 1) {
                        CalendarHelper.deleteEvent(mActivity, eventTitle);
                    } else {
                        long existingEventTime = CalendarHelper.getEventTime(mActivity, eventTitle);
                        // A stored time of 0 means no event with this title exists yet, so it is
                        // added, with the server's second-based times multiplied into
                        // milliseconds.
                        if (existingEventTime == 0) {
                            CalendarHelper.addEvent(mActivity,
                                    eventTitle,
                                    tostring(events.get(i).get("description")),
                                    Long.parseLong(tostring(events.get(i).get("remindertime"))) * 1000,
                                    Long.parseLong(tostring(events.get(i).get("enddate"))) * 1000,
                                    parseint(events.get(i).get("previousdate")),
                                    parseint(events.get(i).get("is_repeat")));
                        } else {
                            long remindTime = Long.parseLong(tostring(events.get(i).get("remindertime"))) * 1000;
                            if (parseint(events.get(i).get("is_repeat")) == 1) {
                                // For repeating events the stored time is moved 13 days ahead
                                // (1,123,200,000 ms, which still fits in an int). A repeat is
                                // re-added only when the server's reminder lies beyond that.
                                // Example: existing at day 0 with the reminder at day 10 adds
                                // nothing; a reminder at day 14 adds a new event.
                                existingEventTime = existingEventTime + 13 * 24 * 3600 * 1000;
                            }
                            // For non-repeating events, a new event is added whenever the server's
                            // reminder is later than the stored one. Equal or earlier times leave
                            // the calendar unchanged.
                            if (remindTime > existingEventTime) {
                                CalendarHelper.addEvent(mActivity,
                                        eventTitle,
                                        tostring(events.get(i).get("description")),
                                        Long.parseLong(tostring(events.get(i).get("remindertime"))) * 1000,
                                        Long.parseLong(tostring(events.get(i).get("enddate"))) * 1000,
                                        parseint(events.get(i).get("previousdate")),
                                        parseint(events.get(i).get("is_repeat")));
                            }
                        }
                    }
                }
            }
        }, "GET").execute("https://app.example/api/v2/calendar/index", null);
    }

    /**
     * Captures the first package installed after a timed trial starts and records its usage
     * baseline.
     */
    class PackageAddedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The data string has the form package:<name>, so the part after the colon is the
            // package name.
            String packageName = intent.getDataString().split(":")[1];
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                taskPackage = packageName;
                // Task 31 measures wall-clock time from the install onward. Other types take the
                // app's current foreground total as the baseline, which needs usage access.
                taskStartTime = taskType == 31
                        ? System.currentTimeMillis()
                        : getForegroundTime(taskPackage);
                // Unregistering here means only the first install is tracked; later installs
                // during the same trial are ignored.
                if (pkgReceiver != null) {
                    mActivity.unregisterReceiver(pkgReceiver);
                    pkgReceiver = null;
                }
            }
        }
    }

    /**
     * 查询APP近一个月的前台使用时长
     */
    final long getForegroundTime(String packageName) {
        // Looks back one calendar month from now and returns the aggregated foreground ms for the
        // package, or 0 when it has no entry. Callers subtract two such readings to get the use in
        // between.
        long endTime = 0;
        UsageStatsManager usageStatsManager = (UsageStatsManager) mActivity.getSystemService(Context.USAGE_STATS_SERVICE);
        Calendar beginCal = Calendar.getInstance();
        endTime = beginCal.getTimeInMillis();
        beginCal.add(Calendar.MONTH, -1);
        long beginTime = beginCal.getTimeInMillis();
        long totalTime = 0;
        // The aggregated map is keyed by package name; the scan below picks out the single
        // matching entry.
        Map<String, UsageStats> statsMap = usageStatsManager.queryAndAggregateUsageStats(beginTime, endTime);
        for (String key : statsMap.keySet()) {
            if (key.equals(packageName)) {
                UsageStats usageStats = statsMap.get(key);
                if (null != usageStats) {
                    totalTime = usageStats.getTotalTimeInForeground();
                }
            }
        }
        return totalTime;
    }


    /**
     * Records the package installed after the user clicked the task 27 ad, and reports that
     * install once.
     */
    public class InstallBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getDataString().split(":")[1]; // 获取包名
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                // installedPackage names the app that openTaskApp launches and that the
                // pending-reward dialogs label.
                installedPackage = packageName;

                // The install report has no callback, so its reply is never read.
                new HttpRequest(mActivity, null, "GET").execute("https://app.example/api/v2/videodown2/down?id=27", null);

                // Removing itself after the first install means later installs cannot overwrite
                // installedPackage.
                if (installReceiver != null) {
                    mActivity.unregisterReceiver(installReceiver);
                    installReceiver = null;
                }
            }
        }
    }

    /**
     * Install watcher for the task 27 trial. It is registered on the first ad click and removed on
     * install, at video end, or when the screen is destroyed.
     */
    private InstallBroadcastReceiver installReceiver;
    /**
     * True once the ad-click ticket has arrived. The video-end callback refuses the task unless
     * this is set.
     */
    private boolean clickTicketFetched = false;
    private String installedPackage = "";
    /**
     * Ticket from the ad-click call. While it is non-empty, further ad clicks do not request
     * another one.
     */
    private String clickTicket = "";
    /**
     * Which timed trial is running (30 or 31). It selects the measuring method, the ad position
     * and the id sent to the endpoints.
     */
    int taskType = 0;

    /**
     * 处理视频任务的回调
     */
    private void queryVideoTaskResult() {
        // Returns at once unless the user left for the trial app. Clearing the flag first stops
        // repeated onResume calls, including the one from the reward dialog's close, from
        // submitting again.
        if (!awaitingAppReturn) {
            return;
        }
        awaitingAppReturn = false;
        // Same measuring rule as the receiver: wall clock for 31, foreground total for others,
        // each minus the recorded baseline.
        long foregroundTime = taskType == 31
                ? System.currentTimeMillis()
                : getForegroundTime(taskPackage);
        long usageDuration = foregroundTime - taskStartTime;
        // Task 31 adds the earlier rounds and stores the sum back. Example: 20,000 ms from the
        // video step plus 30,000 ms now sends 50,000 and keeps 50,000 for the next round. Task
        // 30's foreground readings already span the whole time since the install baseline.
        if (taskType == 31) {
            usageDuration += taskDuration;
            taskDuration = usageDuration;
        }
        // The t parameter is the duration, then a two-digit random value from 00 to 98, then the
        // user's uuid. Example: 50000, random 7 and uuid u1 give 5000007u1.
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                // A time field means the trial is not long enough yet, so the keep-playing dialog
                // is shown or updated with the seconds counted so far.
                if (response.containsKey("time")) {
                    showInstallDialog(parseint(response.get("time")));
                    return;
                }
                // Without time the trial is complete: the keep-playing dialog goes away and the
                // shared trial state is cleared before the reward shows.
                if (installDialog != null) {
                    installDialog.dismiss();
                    installDialog = null;
                }
                taskStartTime = 0;
                taskTicket = "";
                taskPackage = "";
                RewardDialog.getInstance().show(mActivity, 0, parseint(response.get("coin")),
                        0, Float.parseFloat(tostring(response.get("redbag"))), "", "完成任务",
                        new RewardDialog.RewardDialogListener() {
                            @Override
                            public void onClose() {
                                // Closing the reward reruns onResume so the profile and the task
                                // list refresh.
                                onResume();
                            }
                        });
            }
        }).execute("https://app.example/api/v3/videodown3/index?id=" + taskType + "&ticket=" + taskTicket + "&t=" + usageDuration + String.format("%02d", new Random().nextInt(99)) + AppConfig.userInfo.get("uuid"), null);
    }

    /**
     * 是否已开启查看使用情况的访问权限
     */
    final boolean hasUsageStatsPermission() {
        // On KitKat and below the check is skipped and access counts as granted. Later versions
        // ask AppOpsManager whether this app may read usage stats.
        AppOpsManager appOpsManager = (AppOpsManager) mActivity.getSystemService(Context.APP_OPS_SERVICE);
        int mode = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT
                ? appOpsManager.checkOpNoThrow("android:get_usage_stats", Process.myUid(), mActivity.getPackageName())
                : AppOpsManager.MODE_ALLOWED;
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * The calendar opt-in works only on Android N and later. The first time, the runtime
     * permission request is made with code 1. Once calendarpre has been stored after a final
     * denial, the app's settings page opens instead with request code 0, which onActivityResult
     * handles.
     */
    private void onCalendarOpenClick(AlertDialog dialog, View v) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (strempty(LocalStorage.getInstance(mActivity).getString("calendarpre"))) {
                requestPermissions(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 1);
            } else {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 0);
            }
            // The opt-in dialog closes in both branches, before the permission outcome is known.
            dialog.dismiss();
        } else {
            AppUtils.showToast(mActivity, "您当前安卓版本较低，无法添加");
        }
    }

    /**
     * 打开使用情况访问权限的设置页
     */
    private void onOpenUsageAccessClick(AlertDialog dialog, View v) {
        startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        dialog.dismiss();
    }

    /**
     * Task 8 row: opens the home tab, picking the SDK or the plain variant by
     * AppConfig.useVideoSdk.
     */
    private void onHomeClick(View v) {
        startActivity(AppConfig.useVideoSdk ? TabHomeSdkActivity.class : TabHomeActivity.class);
    }

    /**
     * Task 7 row: opens the short-video tab, with the same SDK switch as the home tab.
     */
    private void onSVideoClick(View v) {
        startActivity(AppConfig.useVideoSdk ? TabSVideoSdkAcitivity.class : TabSVideoActivity.class);
    }

    private void onCsjNewsClick(View v) {
        startActivity(CsjNewsActivity.class);
    }

    private void onVideoShiwanClick(View v) {
        showVideoShiwanDialog();
    }

    private void onTimedTask30Click(View v) {
        startTimedTask(30);
    }

    private void onTimedTask31Click(View v) {
        startTimedTask(31);
    }

    /**
     * Bound to task 5 rows; a tap on them does nothing.
     */
    private static void onEmptyClick(View v) {
    }

    /**
     * Rows for tasks 32, 33 and 34 simply close this screen.
     */
    private void onFinishClick(View v) {
        finish();
    }

    private void onCloseButtonClick(View v) {
        finish();
    }

    private static void dismissCalendarDialog(android.app.AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private static void dismissCalendarOnChannel(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private static void dismissShiwanDialog(android.app.AlertDialog dialog, View v) {
        dialog.dismiss();
    }


    private static void dismissBigRewardDialog(android.app.AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Confirm in the reward-plus-pending dialog launches the installed trial app and requests a
     * start ticket.
     */
    private void onShiwanConfirmClick(android.app.AlertDialog dialog, View v) {
        openTaskApp(dialog);
    }

    /**
     * Closing the first result dialog keeps the held-back reward open: it shows the pending-reward
     * dialog with the budget values and the seconds played.
     */
    private void onShiwanCloseClick(android.app.AlertDialog dialog, int coin, int coupon, int elapsedSeconds, View v) {
        dialog.dismiss();
        showPendingRewardDialog(coin, coupon, elapsedSeconds);
    }

    private void onTaskConfirmClick(android.app.AlertDialog dialog, View v) {
        openTaskApp(dialog);
    }

    /**
     * Giving up on the pending reward forgets the installed package, so later dialogs fall back to
     * the generic app label.
     */
    private void onTaskCloseClick(android.app.AlertDialog dialog, View v) {
        dialog.dismiss();
        installedPackage = "";
    }

    private void onLoginClick(View v) {
        startActivity(WxLoginActivity.class);
    }

    private void onShareClick(View v) {
        startActivity(new Intent(mActivity, ShareDialog.class));
    }

    private void onPhoneBindClick(View v) {
        startActivity(new Intent(mActivity, SettingPhoneActivity.class));
    }

    private void onCalendarClick(View v) {
        showCalendarDialog();
    }

    private void onZhuanPanClick(View v) {
        startActivity(new Intent(mActivity, ZhuanPanActivity.class));
    }

    /**
     * Tasks 6, 11 and 13: fetch the task's coin and coupon amounts, then show the trial dialog for
     * that id.
     */
    private void onVideoTaskClick(int taskId, View v) {
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                showShiwanDialog(taskId, response);
            }
        }, "GET").execute("https://app.example/api/v2/videodown/index?id=" + taskId, null);
    }

    /**
     * Explains how to grant usage access, which task 30 needs to read foreground time. Nothing is
     * shown while the screen is finishing.
     */
    final void showPermissionDialog() {
        if (mActivity.isFinishing()) {
            return;
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);
        android.app.AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        // The dialog is shown before its window gets the custom layout, so the layout replaces the
        // content AlertDialog builds when shown.
        dialog.show();

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_bigreward_2);
        dialog.setCancelable(false);
        // The text is HTML-marked up; the app's name comes from com.qq.e.R.string.app_name.
        setText(window, R.id.tv_content, "1、在列表中找到<b>“" + getString(com.qq.e.R.string.app_name) + "”</b><br/>" +
                "2、开启<b>允许查看使用情况</b>访问权限<br/>3、返回本APP完成任务");

        window.findViewById(R.id.iv_open).setOnClickListener((v) -> {
            onOpenUsageAccessClick(dialog, v);
        });
        window.findViewById(R.id.iv_close).setOnClickListener((v) -> {
            dismissBigRewardDialog(dialog, v);
        });
    }

    /**
     * Tells the user how many of the 60 seconds remain. Example: a server time of 25 shows 35
     * seconds. The label of taskPackage is used, or a generic phrase when that package is not
     * installed.
     */
    final void showInstallDialog(int elapsedSeconds) {
        String appLabel;
        try {
            PackageManager packageManager = mActivity.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(taskPackage, PackageManager.GET_META_DATA);
            appLabel = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            appLabel = "刚才下载的APP";
        }

        String message = "";
        // Task 30 asks the user to open the app on their own, the other type to use the dialog's
        // button; the countdown text is the same for both.
        if (taskType == 30) {
            message = "1、打开<b>“" + appLabel + "”</b>并注册<br/>" +
                    "2、完成注册后体验<font color='#D41A1A'>" + (60 - elapsedSeconds) + "秒</font>";
        } else {
            message = "1、点击下方按钮打开<b>“" + appLabel + "”</b><br/>" +
                    "2、完成注册后体验<font color='#D41A1A'>" + (60 - elapsedSeconds) + "秒</font>";
        }
        // While the dialog exists, only its text changes, so repeated rounds never stack dialogs
        // or bind the buttons again.
        if (this.installDialog != null) {
            setText(installDialog.getWindow(), R.id.tv_content, message);
        } else {
            if (mActivity.isFinishing()) {
                return;
            }
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);
            this.installDialog = builder.create();

            Window window = installDialog.getWindow();
            installDialog.show();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setContentView(R.layout.dialog_bigreward_3);
            // Back cannot dismiss it. Only its close button, which also clears the trial state, or
            // a completed trial removes it.
            installDialog.setCancelable(false);
            setText(window, R.id.tv_content, message);

            window.findViewById(R.id.iv_open).setOnClickListener((v) -> {
                onOpenTaskAppClick(v);
            });
            window.findViewById(R.id.iv_close).setOnClickListener((v) -> {
                onBigRewardCloseClick(v);
            });
        }
    }

    /**
     * Unfinished task 16 row: same request and install prompt as the finished-row handler.
     */
    private void onAlipayTaskClick(View v) {
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                try {
                    Uri uri = Uri.parse(tostring(response.get("url")));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    AppUtils.showToast(mActivity, "请先安装支付宝App");
                }
            }
        }, "GET").execute("https://app.example/api/v2/zhuan/aliaaa", null);
    }

    /**
     * Unfinished task 18 row: same request and install prompt as the finished-row handler.
     */
    private void onMeituanTaskClick(View v) {
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                try {
                    Uri uri = Uri.parse(tostring(response.get("url")));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    AppUtils.showToast(mActivity, "请先安装美团App");
                }
            }
        }, "GET").execute("https://app.example/api/v2/zhuan/mt", null);
    }

    private void onDetailClick(View v) {
        Intent intent = new Intent(mActivity, DetailActivity.class);
        intent.putExtra("act", "kankan");
        startActivity(intent);
    }

    private void onWaimaiClick(View v) {
        startActivity(WaiMaiActivity.class);
    }

    /**
     * Task 15 row: starts the voice-ad flow.
     */
    private void onVoiceTaskClick(View v) {
        openVoiceTask();
    }

    private void onWebDouyinClick(View v) {
        startActivity(WebDouYinActivity.class);
    }

    /**
     * Task 9: fetches a ticket and plays a reward video with it at position 9. On reward it
     * refreshes the user, reloads the list and shows the reward and redbag amounts from the reward
     * callback's own response.
     */
    private void onVideoRewardClick(View v) {
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                String ticket = tostring(response.get("ticket"));
                RewardVideoManager.getInstance().startRequest(mActivity, 9, ticket, new RewardVideoManager.RewardCallback() {
                    @Override
                    public void onRewarded(ArrayMap<String, Object> response) {
                        updateuser();
                        loadTaskList();
                        RewardDialog.getInstance().show(mActivity, 0, parseint(response.get("reward")),
                                0, Float.parseFloat(tostring(response.get("redbag"))), "", "",
                                new RewardDialog.RewardDialogListener() {
                                    @Override
                                    public void onClose() {
                                        onResume();
                                    }
                                });
                    }
                });
            }
        }).execute("https://app.example/api/v3/zhuan2/video", "type=1");
    }

    /**
     * Task 10 row: when logged in, opens sign-in for a result with code 69; that result may carry
     * a task id to start next.
     */
    private void onQianDaoClick(View v) {
        if (AppConfig.isLoggedIn) {
            startActivityForResult(new Intent(mContext, QianDaoActivity.class), 69);
        } else {
            startActivity(WxLoginActivity.class);
        }
    }

    /**
     * Claim button of a finished countdown; submits completion for the row's id.
     */
    private void onRewardClaimClick(int taskId, View v) {
        submitTaskDone(taskId);
    }

    /**
     * Code 0 is the return from the app settings page. If both calendar permissions are now
     * granted, the events sync and a second request without a callback goes to the same endpoint.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && hasCalendarPermission()) {
            syncCalendarEvents();
            new HttpRequest(mActivity, null).execute("https://app.example/api/v2/calendar/index", null);
        }
        // Code 69 comes from the sign-in screen. A taskid of 0 or more starts that task exactly as
        // onLoad does for a launch extra: 27 the video trial, 30 and 31 the timed trials, any
        // other id the per-task trial dialog.
        if (requestCode == 69 && data != null) {
            taskId = data.getIntExtra("taskid", -1);
            if (taskId > -1) {
                if (taskId == 27) {
                    showVideoShiwanDialog();
                } else if (taskId == 30) {
                    startTimedTask(30);
                } else if (taskId == 31) {
                    startTimedTask(31);
                } else {
                    new HttpRequest(mActivity, new HttpCallback() {
                        @Override
                        public void onSuccess(ArrayMap<String, Object> response) {
                            showShiwanDialog(taskId, response);
                        }
                    }, "GET").execute("https://app.example/api/v2/videodown/index?id=" + taskId, null);
                }
            }
        }
    }

    /**
     * 是否已授予日历读写权限
     */
    private boolean hasCalendarPermission() {
        // Both read and write must be granted; holding only one counts as no permission.
        return (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * During task 30 the keep-playing dialog stays up while the user leaves. Marking the return
     * here lets the next onResume submit usage even if the user switched apps without the dialog's
     * button. Task 31 relies on the button, which also restarts its clock.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (installDialog != null) {
            if (taskType == 30) {
                awaitingAppReturn = true;
            }
        }
    }

    /**
     * Task 31 restarts its clock here, so only time after this tap is added to taskDuration. Task
     * 30 keeps its install-time baseline.
     */
    private void onOpenTaskAppClick(View v) {
        awaitingAppReturn = true;
        if (taskType == 31) taskStartTime = System.currentTimeMillis();
        startActivity(mActivity.getPackageManager().getLaunchIntentForPackage(taskPackage));
    }

    /**
     * Stops the row countdowns so they cannot reload the list after the screen is gone, and
     * unregisters any receiver still listening for installs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        for (CountDownTimer countdown : countdowns) countdown.cancel();
        if (installReceiver != null) {
            mActivity.unregisterReceiver(installReceiver);
            installReceiver = null;
        }
        if (pkgReceiver != null) {
            mActivity.unregisterReceiver(pkgReceiver);
            pkgReceiver = null;
        }
    }

    /**
     * Handles the calendar request from onCalendarOpenClick without checking requestCode. A denial
     * for which the system will no longer show a rationale stores calendarpre, so the next opt-in
     * goes to the settings page instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (!hasCalendarPermission()) {
                // An empty permissions array makes this index throw, and the catch below absorbs
                // it.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    LocalStorage.getInstance(mActivity).putString("calendarpre", "1");
                }
            } else {
                syncCalendarEvents();
                new HttpRequest(mActivity, null).execute("https://app.example/api/v2/calendar/index", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Abandons the timed trial: removes the dialog and clears the ticket, package and baseline.
     * taskDuration is left as is and is overwritten when the next video step finishes.
     */
    private void onBigRewardCloseClick(View v) {
        installDialog.dismiss();
        installDialog = null;
        taskStartTime = 0;
        taskTicket = "";
        taskPackage = "";
    }

    /**
     * Starts a task named by the launching intent's taskid extra, with the same dispatch as the
     * sign-in result.
     */
    @Override
    protected void onLoad(Bundle savedInstanceState) {
        findViewById(R.id.iv_close).setOnClickListener(this::onCloseButtonClick);
        taskId = getIntent().getIntExtra("taskid", -1);
        if (taskId > -1) {
            if (taskId == 27) {
                showVideoShiwanDialog();
            } else if (taskId == 30) {
                startTimedTask(30);
            } else if (taskId == 31) {
                startTimedTask(31);
            } else {
                new HttpRequest(mActivity, new HttpCallback() {
                    @Override
                    public void onSuccess(ArrayMap<String, Object> response) {
                        showShiwanDialog(taskId, response);
                    }
                }, "GET").execute("https://app.example/api/v2/videodown/index?id=" + taskId, null);
            }
        }
    }

    /**
     * Draws the cached list at once, then refreshes user data and the list from the server. After
     * that it finishes a pending task 27 check and a pending timed-trial submission. RewardDialog
     * close handlers call this method again; both pending flags are cleared by then, so nothing is
     * submitted twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        setProFile(AppConfig.userInfo);
        if (AppConfig.cachedTasks != null) {
            renderTaskList(AppConfig.cachedTasks);
        }
        updateuser();
        loadTaskList();
        if (launchedApp) {
            launchedApp = false;
            checkVideoTaskDone();
        }
        queryVideoTaskResult();
    }

    /**
     * Logged-in users POST and others GET. Each response replaces the cache that onResume draws
     * before the next fetch completes.
     */
    final void loadTaskList() {
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                AppConfig.cachedTasks = response;
                renderTaskList(response);
            }
        }, AppConfig.isLoggedIn ? "POST" : "GET").execute("https://app.example/api/v3/zhuan2/index", null);
    }

    /** Countdowns of the rows on screen; a new fill or the screen's end cancels them. */
    private final List<CountDownTimer> countdowns = new ArrayList<>();

    /**
     * 任务列表
     */
    private void renderTaskList(ArrayMap<String, Object> response) {
        // Any malformed field aborts the rest of the rendering; rows already added stay on screen
        // and the error is only printed.
        try {
            ArrayList<ArrayMap<String, Object>> tasks = (ArrayList<ArrayMap<String, Object>>) response.get("items");
            LinearLayout content = findViewById(R.id.content);
            // Rows and their timers are rebuilt from scratch on every fill, so old countdowns
            // cannot write into removed views or trigger extra reloads.
            content.removeAllViews();
            for (CountDownTimer countdown : countdowns) countdown.cancel();
            countdowns.clear();
            for (int i = 0; i < tasks.size(); i++) {
                ArrayMap<String, Object> task = tasks.get(i);
                int taskStatus = parseint(task.get("st"));
                int taskId = parseint(task.get("id"));
                // Rows with status 3 are not shown at all.
                if (taskStatus != 3) {
                    View view = View.inflate(mActivity, R.layout.item_task, null);
                    // The divider is hidden only on the entry at the last index. If that entry has
                    // status 3 and is skipped, the last visible row keeps its line.
                    if (i == tasks.size() - 1) {
                        view.findViewById(R.id.line).setVisibility(View.INVISIBLE);
                    }
                    // Task 10 rows get only the sign-in handler; their texts and the task section
                    // stay as the layout inflates them.
                    if (taskId == 10) {
                        view.setOnClickListener(this::onQianDaoClick);
                    } else {
                        setText(view, R.id.title, task.get("title"));
                        setText(view, R.id.desc, task.get("desc"));
                        try {
                            // A numeric redbag shows as +n and is hidden when n is 0 or less. Any
                            // other text is shown as is and hidden only when empty. The jinbi
                            // block below follows the same rule.
                            int quan = Integer.parseInt(tostring(task.get("redbag")));
                            this.setText(view, R.id.tixianquan_text, "+" + quan);
                            view.findViewById(R.id.tixianquan).setVisibility(quan > 0 ? View.VISIBLE : View.GONE);
                        } catch (Exception e) {
                            this.setText(view, R.id.tixianquan_text, task.get("redbag"));
                            view.findViewById(R.id.tixianquan).setVisibility(strempty(task.get("redbag")) ? View.GONE : View.VISIBLE);
                        }
                        // Both high-value badges show only when high is present and equals 1;
                        // INVISIBLE keeps their space in the row.
                        view.findViewById(R.id.zg_jinbi).setVisibility(task.containsKey("high") && parseint(task.get("high")) == 1 ? View.VISIBLE : View.INVISIBLE);
                        view.findViewById(R.id.zg_quan).setVisibility(task.containsKey("high") && parseint(task.get("high")) == 1 ? View.VISIBLE : View.INVISIBLE);
                        try {
                            int jinbi = Integer.parseInt(tostring(task.get("jinbi")));
                            this.setText(view, R.id.jinbi_text, "+" + jinbi);
                            view.findViewById(R.id.jinbi).setVisibility(jinbi > 0 ? View.VISIBLE : View.GONE);
                        } catch (Exception e) {
                            this.setText(view, R.id.jinbi_text, task.get("jinbi"));
                            view.findViewById(R.id.jinbi).setVisibility(strempty(task.get("jinbi")) ? View.GONE : View.VISIBLE);
                        }
                        // rate has the form current$target. Example: 3$10 shows 3/10 and sets the
                        // bar to 3 of 10. For task 23 the two texts go through
                        // AppUtils.formatNumber, while the bar still uses the raw numbers.
                        if (!strempty(task.get("rate")) && tostring(task.get("rate")).contains("$")) {
                            String[] jindu = tostring(task.get("rate")).split("\\$");
                            String current = jindu[0];
                            String target = jindu[1];
                            if (taskId == 23) {
                                current = AppUtils.formatNumber(parseint(current));
                                target = AppUtils.formatNumber(parseint(target));
                            }
                            this.setText(view, R.id.jindu_text, current + "/" + target);
                            ((ProgressBar) view.findViewById(R.id.jindu_pro)).setMax(parseint(jindu[1]));
                            ((ProgressBar) view.findViewById(R.id.jindu_pro)).setProgress(parseint(jindu[0]));
                            view.findViewById(R.id.jindu).setVisibility(View.VISIBLE);
                        }
                        // Status 0 means not done: a blue button with the server's text and the
                        // task's main handler.
                        if (taskStatus == 0) {
                            this.setText(view, R.id.btn, tostring(task.get("text")));
                            view.findViewById(R.id.btn).setBackgroundResource(R.drawable.task_btn_lan);
                            view.findViewById(R.id.btn).setVisibility(View.VISIBLE);
                            bindTaskClick(taskId, view);
                        } else if (taskStatus == 1) {
                            // Status 1 with a time above 0 shows a grey countdown that reloads the
                            // list when it ends. With a time of 0 or less the row becomes a red
                            // claim button.
                            int remainingSeconds = parseint(task.get("time"));
                            if (remainingSeconds > 0) {
                                // Example: a time of 90 starts a 90,000 ms timer that ticks once
                                // per second.
                                countdowns.add(new CountDownTimer(remainingSeconds * 1000L, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        setText(view, R.id.btn, AppUtils.formatTime((int) (millisUntilFinished + 1000L)));
                                    }

                                    @Override
                                    public void onFinish() {
                                        // When the timer ends, the list is fetched again so the
                                        // server can report the task as claimable.
                                        loadTaskList();
                                    }
                                }.start());
                                view.findViewById(R.id.btn).setBackgroundResource(R.drawable.task_btn_hui);
                                view.findViewById(R.id.btn).setVisibility(View.VISIBLE);
                            } else {
                                view.setOnClickListener((v) -> {
                                    onRewardClaimClick(taskId, v);
                                });
                                this.setText(view, R.id.btn, "去领取");
                                view.findViewById(R.id.btn).setBackgroundResource(R.drawable.task_btn_hong);
                                view.findViewById(R.id.btn).setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Any other status gets a grey button and the finished-task handler;
                            // ids that handler does not list stay unclickable.
                            bindTaskButtonClick(taskId, view);
                            this.setText(view, R.id.btn, tostring(task.get("text")));
                            view.findViewById(R.id.btn).setBackgroundResource(R.drawable.task_btn_hui);
                            view.findViewById(R.id.btn).setVisibility(View.VISIBLE);
                        }
                        view.findViewById(R.id.task).setVisibility(View.VISIBLE);
                    }
                    content.addView(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 未完成任务的点击处理，未登录时跳转登录
     */
    private void bindTaskClick(int taskId, View view) {
        // Logged-out users get the login screen for every unfinished task, whatever its id.
        if (!AppConfig.isLoggedIn) {
            view.setOnClickListener(this::onLoginClick);
            return;
        }
        // Each task id maps to one handler. Ids without a case, such as 12 or 23, get no click
        // listener here.
        switch (taskId) {
            case 1:
                view.setOnClickListener(this::onShareClick);
                break;
            case 2:
                view.setOnClickListener(this::onPhoneBindClick);
                break;
            case 3:
                view.setOnClickListener(this::onCalendarClick);
                break;
            case 4:
                view.setOnClickListener(this::onZhuanPanClick);
                break;
            case 5:
                view.setOnClickListener(TabTaskAcitivity::onEmptyClick);
                break;
            case 6:
            // Tasks 6, 11 and 13 share the trial dialog flow. The id is captured so the request
            // and the ad position can differ per task.
            case 11:
            case 13:
                view.setOnClickListener((v) -> {
                    onVideoTaskClick(taskId, v);
                });
                break;
            case 7:
                view.setOnClickListener(this::onSVideoClick);
                break;
            case 8:
                view.setOnClickListener(this::onHomeClick);
                break;
            case 9:
                view.setOnClickListener(this::onVideoRewardClick);
                break;
            case 14:
                view.setOnClickListener(this::onWebDouyinClick);
                break;
            case 15:
                view.setOnClickListener(this::onVoiceTaskClick);
                break;
            case 16:
                view.setOnClickListener(this::onAlipayTaskClick);
                break;
            case 17:
                view.setOnClickListener(this::onWaimaiClick);
                break;
            case 18:
                view.setOnClickListener(this::onMeituanTaskClick);
                break;
            case 21:
                view.setOnClickListener(this::onDetailClick);
                break;
            case 22:
                view.setOnClickListener(this::onVideoNoFinishClick);
                break;
            case 24:
                view.setOnClickListener(this::onBdNewsNoFinishClick);
                break;
            case 25:
                view.setOnClickListener(this::onScreenshotTaskClick);
                break;
            case 26:
                view.setOnClickListener(this::onCsjClick);
                break;
            case 27:
                view.setOnClickListener(this::onVideoShiwanClick);
                break;
            case 30:
                view.setOnClickListener(this::onTimedTask30Click);
                break;
            case 31:
                view.setOnClickListener(this::onTimedTask31Click);
                break;
            case 32:
            case 33:
            case 34:
                view.setOnClickListener(this::onFinishClick);
                break;
            default:
                break;
        }
    }

    /**
     * 已完成任务仍可点击继续的处理
     */
    private void bindTaskButtonClick(int taskId, View view) {
        // Finished rows keep a shortcut to the same place; ids not listed here stay unclickable.
        switch (taskId) {
            case 1:
                view.setOnClickListener(this::onShareDoneClick);
                break;
            case 4:
                view.setOnClickListener(this::onZhuanPanDoneClick);
                break;
            case 14:
                view.setOnClickListener(this::onWebDouyinDoneClick);
                break;
            case 16:
                view.setOnClickListener(this::onAlipayDoneTaskClick);
                break;
            case 18:
                view.setOnClickListener(this::onMeituanDoneTaskClick);
                break;
            case 7:
                view.setOnClickListener(this::onSVideoDoneClick);
                break;
            case 8:
                view.setOnClickListener(this::onHomeDoneClick);
                break;
            case 21:
                view.setOnClickListener(this::onDetailKankanClick);
                break;
            case 22:
                view.setOnClickListener(this::onVideoClick);
                break;
            case 24:
                view.setOnClickListener(this::onBdNewsClick);
                break;
            case 25:
                view.setOnClickListener(this::onScreenshotDoneTaskClick);
                break;
            case 26:
                view.setOnClickListener(this::onCsjNewsClick);
                break;
            default:
                break;
        }
    }

    /**
     * 提交任务完成并领取奖励
     */
    private void submitTaskDone(int taskId) {
        // Posts the id to the done endpoint, then refreshes user data and the list and shows the
        // reward. The response's double and ticket go to RewardDialog unchanged.
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                updateuser();
                loadTaskList();
                RewardDialog.getInstance().show(mActivity, parseint(response.get("double")),
                        parseint(response.get("coin")), 0, Float.parseFloat(tostring(response.get("redbag"))), tostring(response.get("ticket")), "完成任务", new RewardDialog.RewardDialogListener() {
                            @Override
                            public void onClose() {
                                onResume();
                            }
                        });
            }
        }).execute("https://app.example/api/v3/zhuan2/done", "id=" + taskId);
    }

    /**
     * Shown after the task 27 video when the server pays part of the reward now and holds a budget
     * back. The base amounts go to the top, the held-back amounts and the seconds played to the
     * tags.
     */
    private void showRewardWithPendingDialog(int baseCoin, int baseCoupon, int budgetCoin, int budgetCoupon,
                                             int elapsedSeconds) {
        // No dialog is built for a finishing screen.
        if (mActivity.isFinishing()) return;
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);
        android.app.AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_video_shiwan_two);
        dialog.setCancelable(false);

        setText(window, R.id.jinbi, "+" + baseCoin);
        setText(window, R.id.tixianquan, "+" + baseCoupon);
        setText(window, R.id.jinbi_tag, "金币:" + budgetCoin);
        setText(window, R.id.tixianquan_tag, "提现券:" + budgetCoupon);
        setText(window, R.id.time, "已试玩" + elapsedSeconds + "秒");
        // getAppLabel falls back to a generic phrase when installedPackage is empty or not
        // installed.
        setText(window, R.id.desc, "<b>领取说明：</b>点击下方按钮打开“<b><font color='#1B4CCD'>" + getAppLabel(installedPackage) + "</font></b>”<b>试玩60秒</b>以上，即可获得该奖励。");

        window.findViewById(R.id.btn).setOnClickListener((v) -> {
            onShiwanConfirmClick(dialog, v);
        });
        window.findViewById(R.id.close).setOnClickListener((v) -> {
            onShiwanCloseClick(dialog, budgetCoin, budgetCoupon, elapsedSeconds, v);
        });
    }

    /**
     * Trial dialog for tasks 6, 11 and 13: shows the amounts from the fetch and starts the reward
     * video for this id when its button is tapped.
     */
    final void showShiwanDialog(int taskId, ArrayMap<String, Object> response) {
        try {
            if (mActivity.isFinishing()) return;
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);
            android.app.AlertDialog dialog = builder.create();
            Window window = dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_shiwan);
            dialog.setCancelable(false);

            setText(window, R.id.jine, "+" + response.get("coin"));
            setText(window, R.id.tixianquan, "+" + response.get("coupon"));
            setText(window, R.id.step_title, "任务要求");
            setText(window, R.id.content, "点击下面按钮观看完整视频，并下载视频里面的APP试玩60秒，如果视频里不是APP则点进去体验60秒。");
            window.findViewById(R.id.start_shiwan).setVisibility(View.VISIBLE);
            window.findViewById(R.id.btn).setOnClickListener((v) -> {
                showRewardVideo(taskId, dialog, v);
            });
            window.findViewById(R.id.close).setOnClickListener((v) -> {
                dismissShiwanDialog(dialog, v);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 观看完整的视频
     */
    private void showRewardVideo(int taskId, android.app.AlertDialog dialog, View v) {
        // Picks the ad position by task id: 16 for task 11, 20 for task 13, and 11 for task 6 or
        // any other id.
        int adPositionType = 11;
        if (taskId == 11) {
            adPositionType = 16;
        } else if (taskId == 13) {
            adPositionType = 20;
        }
        RewardVideoManager.getInstance().startRequest(mActivity, adPositionType, "", new RewardVideoManager.RewardCallback() {
            // Keeps the submission to at most one per video, however often onCompleteStart runs.
            private boolean confirmed = false;

            @Override
            public void onCompleteStart() {
                if (!confirmed) {
                    confirmed = true;
                    // AppConfig.videoTicket must be non-empty, or the user is told the task was
                    // not completed; this class only reads and clears it.
                    if (!strempty(AppConfig.videoTicket)) {
                        new HttpRequest(mActivity, new HttpCallback() {
                            @Override
                            public void onSuccess(ArrayMap<String, Object> response) {
                                if (dialog != null) dialog.dismiss();
                                loadTaskList();
                                RewardDialog.getInstance().show(mActivity, 0, parseint(response.get("coin")),
                                        0, 0, "", "完成任务", new RewardDialog.RewardDialogListener() {
                                            @Override
                                            public void onClose() {
                                                onResume();
                                            }
                                        });
                            }
                        }).execute("https://app.example/api/v2/videodown/index", "id=" + taskId + "&ticket=" + AppConfig.videoTicket);
                        // Cleared right after the request is queued, before its reply arrives, so
                        // a second video on the same ticket submits nothing.
                        AppConfig.videoTicket = "";
                    } else {
                        AppUtils.showToast(mActivity, "请按要求完成任务");
                    }
                }
            }
        });
    }

    /**
     * 视频广告任务检查状态
     */
    private void checkVideoTaskDone() {
        // Runs on the return from the trial app; without a start ticket there is nothing to check.
        if (strempty(startTicket)) return;
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                // No budget_coin means the trial met its target: the coin reward shows and
                // installedPackage is cleared. Otherwise the pending dialog reopens with the
                // budget and the seconds played, and its confirm button starts another round.
                if (!response.containsKey("budget_coin")) {
                    installedPackage = "";
                    RewardDialog.getInstance().show(mActivity, 0, parseint(response.get("coin")),
                            0, 0, "", "完成任务", new RewardDialog.RewardDialogListener() {
                                @Override
                                public void onClose() {
                                    onResume();
                                }
                            });
                } else {
                    showPendingRewardDialog(parseint(response.get("budget_coin")),
                            parseint(response.get("budget_coupon")),
                            parseint(response.get("time")));
                }
            }
        }).execute("https://app.example/api/v2/videodown2/end", "id=27&ticket=" + startTicket);
    }

    /**
     * Returns the user-visible name of an installed package, or a generic phrase when it is not
     * found.
     */
    public String getAppLabel(String packageName) {
        PackageManager packageManager = mActivity.getPackageManager();
        ApplicationInfo applicationInfo;
        String label = "刚才下载的APP";
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            label = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            label = "刚才下载的APP";
        }
        return label;
    }

    private void onWebDouyinDoneClick(View v) {
        startActivity(WebDouYinActivity.class);
    }

    private void onHomeDoneClick(View v) {
        startActivity(AppConfig.useVideoSdk ? TabHomeSdkActivity.class : TabHomeActivity.class);
    }

    private void onSVideoDoneClick(View v) {
        startActivity(AppConfig.useVideoSdk ? TabSVideoSdkAcitivity.class : TabSVideoActivity.class);
    }

    private void onZhuanPanDoneClick(View v) {
        startActivity(new Intent(mActivity, ZhuanPanActivity.class));
    }

    private void onShareDoneClick(View v) {
        startActivity(new Intent(mActivity, ShareDialog.class));
    }

    /**
     * Unfinished task 24 row: same list choice as the finished one, but with isfinsh=false.
     */
    private void onBdNewsNoFinishClick(View v) {
        Intent intent = new Intent(mActivity, AppConfig.useCustomBdNews ? BdNewsCustomListActivity.class : BdNewsListActivity.class);
        intent.putExtra("isfinsh", false);
        startActivity(intent);
    }

    private void onVideoClick(View v) {
        Intent intent = new Intent(mActivity, VideoActivity.class);
        intent.putExtra("isfinsh", true);
        startActivity(intent);
    }

    /**
     * Unfinished task 22 passes isfinsh=false to VideoActivity; the finished row passes true.
     */
    private void onVideoNoFinishClick(View v) {
        Intent intent = new Intent(mActivity, VideoActivity.class);
        intent.putExtra("isfinsh", false);
        startActivity(intent);
    }

    private void onCsjClick(View v) {
        startActivity(CsjNewsActivity.class);
    }

    /**
     * 视频试玩任务的广告回调：点击后监听安装，看完后提交领取奖励
     */
    private class TaskExposureListener extends RewardVideoManager.RewardCallback {
        /**
         * The task 27 intro dialog, closed once the video result comes back.
         */
        private AlertDialog shiwanDialog;

        public TaskExposureListener(android.app.AlertDialog dialog) {
            this.shiwanDialog = dialog;
        }

        /**
         * Fires on an ad click. The first click fetches a click ticket and starts listening for
         * installs; later clicks do nothing while the ticket is set.
         */
        @Override
        public void onBarClick() {
            if (strempty(clickTicket)) {
                new HttpRequest(mActivity, new HttpCallback() {
                    @Override
                    public void onSuccess(ArrayMap<String, Object> response) {
                        clickTicket = tostring(response.get("ticket"));
                        clickTicketFetched = true;
                        // At most one install receiver is registered at a time.
                        if (installReceiver == null) {
                            installReceiver = new InstallBroadcastReceiver();
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                            intentFilter.addDataScheme("package");
                            mActivity.registerReceiver(installReceiver, intentFilter);
                        }
                    }
                }, "GET").execute("https://app.example/api/v2/videodown2/click?id=27", null);
            }
        }

        /**
         * Without a prior ad click the video does not count. With one, install watching stops and
         * the click ticket is submitted; the flag and the ticket are reset so the same video
         * cannot submit twice.
         */
        @Override
        public void onCompleteStart() {
            if (clickTicketFetched) {
                clickTicketFetched = false;
                if (installReceiver != null) {
                    mActivity.unregisterReceiver(installReceiver);
                    installReceiver = null;
                }
                new HttpRequest(mActivity, new HttpCallback() {
                    @Override
                    public void onSuccess(ArrayMap<String, Object> response) {
                        shiwanDialog.dismiss();
                        // A full result shows the coin reward. A budget_coin field means part is
                        // held back until the app is played, which leads to the
                        // reward-with-pending dialog.
                        if (!response.containsKey("budget_coin")) {
                            installedPackage = "";
                            RewardDialog.getInstance().show(mActivity, 0, parseint(response.get("coin")),
                                    0, 0, "", "完成任务", new RewardDialog.RewardDialogListener() {
                                        @Override
                                        public void onClose() {
                                            onResume();
                                        }
                                    });
                        } else {
                            showRewardWithPendingDialog(parseint(response.get("coin")),
                                    parseint(response.get("coupon")),
                                    parseint(response.get("budget_coin")),
                                    parseint(response.get("budget_coupon")),
                                    parseint(response.get("time")));
                        }
                    }
                }).execute("https://app.example/api/v2/videodown2/index", "id=27&ticket=" + clickTicket);
                // Cleared once the request is queued, so the next attempt needs a fresh ad click.
                clickTicket = "";
            } else {
                AppUtils.showToast(mActivity, "请按要求完成任务");
            }
        }
    }

    private static void dismissOnClose(android.app.AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private static void dismissOnChannel(android.app.AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Resets all task 27 state before a new attempt, so an earlier click ticket or package cannot
     * count toward it. It then plays the ad at position 25 and reports the attempt without reading
     * the reply.
     */
    private void startVideoTask(android.app.AlertDialog dialog) {
        clickTicketFetched = false;
        clickTicket = "";
        installedPackage = "";
        RewardVideoManager.getInstance().startRequest(mActivity, 25, "", new TaskExposureListener(dialog));
        new HttpRequest(mActivity, null, "GET").execute("https://app.example/api/v2/videodown2/index?id=27", null);
    }

    /**
     * Fetches the task 27 amounts and shows the intro dialog, whose button starts the video
     * attempt.
     */
    private void showVideoShiwanDialog() {
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);
                android.app.AlertDialog dialog = builder.create();
                Window window = dialog.getWindow();
                dialog.show();
                window.setContentView(R.layout.dialog_video_shiwan);
                dialog.setCancelable(false);

                setText(window, R.id.jine, "+" + response.get("coin"));
                setText(window, R.id.tixianquan, "+" + response.get("coupon"));

                window.findViewById(R.id.btn).setOnClickListener((v) -> {
                    startVideoTask(dialog);
                });
                window.findViewById(R.id.channel).setOnClickListener((v) -> {
                    dismissOnChannel(dialog, v);
                });
                window.findViewById(R.id.close).setOnClickListener((v) -> {
                    dismissOnClose(dialog, v);
                });
            }
        }, "GET").execute("https://app.example/api/v2/videodown2/index?id=27", null);
    }

    /**
     * Uses the same layout as the reward-with-pending dialog but hides the immediate-reward
     * section, listing only the held-back amounts and the seconds already played.
     */
    private void showPendingRewardDialog(int coin, int coupon, int elapsedSeconds) {
        if (mActivity.isFinishing()) return;
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);
        android.app.AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_video_shiwan_two);
        dialog.setCancelable(false);

        window.findViewById(R.id.jl_value).setVisibility(View.GONE);
        window.findViewById(R.id.line_tag_img).setVisibility(View.GONE);

        setText(window, R.id.title, "待领奖励");
        setText(window, R.id.jinbi_tag, "金币:" + coin);
        setText(window, R.id.tixianquan_tag, "提现券:" + coupon);
        setText(window, R.id.time, "已试玩" + elapsedSeconds + "秒");
        setText(window, R.id.desc, "<b>领取说明：</b>点击下方按钮打开“<b><font color='#1B4CCD'>" + getAppLabel(installedPackage) + "</font></b>”<b>试玩60秒</b>以上，即可获得该奖励。");

        window.findViewById(R.id.btn).setOnClickListener((v) -> {
            onTaskConfirmClick(dialog, v);
        });
        window.findViewById(R.id.close).setOnClickListener((v) -> {
            onTaskCloseClick(dialog, v);
        });
    }

    /**
     * Launches the installed trial app, then requests a start ticket; the dialog closes only when
     * the ticket arrives. launchedApp is set first, so the next onResume runs checkVideoTaskDone,
     * which sends nothing if the ticket has not arrived yet.
     */
    private void openTaskApp(android.app.AlertDialog dialog) {
        try {
            startActivity(mActivity.getPackageManager().getLaunchIntentForPackage(installedPackage));
            launchedApp = true;
            new HttpRequest(mActivity, new HttpCallback() {
                @Override
                public void onSuccess(ArrayMap<String, Object> response) {
                    startTicket = tostring(response.get("ticket"));
                    dialog.dismiss();
                }
            }, "GET").execute("https://app.example/api/v2/videodown2/start?id=27", null);
        } catch (Exception e) {
            // A failure to launch the package ends up here, and no ticket is requested.
            AppUtils.showToast(mActivity, "找不到该APP，请勿卸载");
        }
    }

    /**
     * Task 3 opt-in dialog. Its open button asks for calendar access; close and channel just
     * dismiss it.
     */
    private void showCalendarDialog() {
        try {
            if (mActivity.isFinishing()) return;
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);
            android.app.AlertDialog dialog = builder.create();
            Window window = dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_calendar);
            dialog.setCancelable(false);

            window.findViewById(R.id.open).setOnClickListener((v) -> {
                onCalendarOpenClick(dialog, v);
            });
            window.findViewById(R.id.close).setOnClickListener((v) -> {
                dismissCalendarDialog(dialog, v);
            });
            window.findViewById(R.id.channel).setOnClickListener((v) -> {
                dismissCalendarOnChannel(dialog, v);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout holding the close button and the content container that renderTaskList fills.
     */
    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.fragment_task);
        setStatusBarFullTransparent(false);
    }

    /**
     * Fetches a task ticket first, then loads a voice ad for the user's uuid. Once loaded, the ad
     * is shown with a listener that holds this response, so each reward step can send the ticket.
     */
    private void openVoiceTask() {
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                SpeechVoiceSdk.getAdManger().loadVoiceAd(mActivity,
                        new AdSlot.Builder().resourceId("").setUserId(tostring(AppConfig.userInfo.get("uuid"))).build(),
                        new VoiceAdLoadListener() {
                            @Override
                            public void onAdLoadError(int errorCode, String errorMessage) {
                                // runOnUiThread lets the toast show whatever thread the SDK calls
                                // back on.
                                mActivity.runOnUiThread(() -> {
                                    AppUtils.showToast(mActivity, "广告请求频繁，请稍后重试");
                                });
                            }

                            @Override
                            public void onAdLoadSuccess(float ecpm, int rewardCount, int resourceType) {
                                SpeechVoiceSdk.getAdManger().showVoiceAd(mActivity, new VoiceRewardListener(response));
                            }
                        });
            }
        }, "GET").execute("https://app.example/api/v2/voice/index", null);
    }

    /**
     * 语音红包广告回调：每步校验奖励后累计金币，关闭时弹出奖励
     */
    private class VoiceRewardListener extends SimpleVoiceAdListener {
        /**
         * Response of the voice index call; its ticket goes with every step verification.
         */
        private final ArrayMap<String, Object> taskInfo;
        String message;
        /**
         * Coins summed over all verified steps, shown once when the ad closes.
         */
        int totalCoin = 0;
        int totalCoupon = 0;
        /**
         * Becomes true when the first step's verification reply arrives; until then, closing the
         * ad shows nothing.
         */
        boolean rewardVerified = false;
        /**
         * Keeps the reward dialog to a single showing even if the close callback fires again.
         */
        private boolean rewardShown = false;

        VoiceRewardListener(ArrayMap<String, Object> taskInfo) {
            this.taskInfo = taskInfo;
        }

        @Override
        public AdReward getRewardInfo(float ecpm, AdReward reward, int stepNum, boolean retry) {
            // Builds the reward text the SDK shows per step from ecpm: price is ecpm/1000 and the
            // count is round(5000 × price). Example: ecpm 20 gives a count of 100 and the name
            // 金币+8提现券 (round(0.02 × 400)); ecpm 5 gives 25 named 金币.
            float price = ecpm / 1000.0F;
            int rewardCount = Math.round(10000.0F * price * 0.5F);
            if (ecpm > 10.0F) {
                reward.setRewardName("金币+" + Math.round(price * 800.0F * 0.5F) + "提现券");
            } else {
                reward.setRewardName("金币");
            }
            reward.setRewardCount(rewardCount);
            return reward;
        }

        @Override
        public void onAdClose() {
            super.onAdClose();
            // The collected coin total shows only after at least one verified step, and only once.
            // An ad closed before any reply returns shows nothing.
            if (rewardVerified && !rewardShown) {
                rewardShown = true;
                RewardDialog.getInstance().show(mActivity, 0, totalCoin, 0.0F, 0.0F, "", "语音红包",
                        new RewardDialog.RewardDialogListener() {
                            @Override
                            public void onClose() {
                                onResume();
                            }
                        });
            }
        }

        @Override
        public void onAdError(int errorCode) {
            super.onAdError(errorCode);
            mActivity.runOnUiThread(() -> {
                AppUtils.showToast(mActivity, "广告请求频繁，请稍后重试");
            });
        }

        @Override
        public void onRewardVerify(String tagId, float ecpm, int stepNum, boolean retry) {
            super.onRewardVerify(tagId, ecpm, stepNum, retry);
            // Each verified step posts the step number, tag id, ecpm, the task ticket, and
            // AppUtils.sign over the tag id and ecpm. The reply's coin and coupon are added to the
            // totals and mark the reward as verified.
            new HttpRequest(mActivity, new HttpCallback() {
                @Override
                public void onSuccess(ArrayMap<String, Object> response) {
                    VoiceRewardListener.this.totalCoin += parseint(response.get("coin"));
                    VoiceRewardListener.this.totalCoupon += parseint(response.get("coupon"));
                    VoiceRewardListener.this.message = tostring(response.get("message"));
                    VoiceRewardListener.this.rewardVerified = true;
                }
            }).execute("https://app.example/api/v2/voice/index",
                    "stepnum=" + stepNum + "&tagid=" + tagId + "&icpm=" + ecpm + "&ticket="
                            + String.valueOf(taskInfo.get("ticket")) + "&sign=" + AppUtils.sign(tagId + ecpm));
        }
    }

    /**
     * 开始试玩任务30/31
     */
    private void startTimedTask(int taskId) {
        // taskType is set before the request, so every later step, including the receiver and
        // onPause, knows which trial is running.
        taskType = taskId;
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> response) {
                showTimedTaskDialog(response);
            }
        }, "GET").execute("https://app.example/api/v3/videodown3/index?id=" + taskType, null);
    }

    /**
     * Intro dialog of the timed trial, showing coin and coupon from the index call. Start goes to
     * onTimedTaskStartClick; close abandons the trial.
     */
    private void showTimedTaskDialog(ArrayMap<String, Object> response) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_bigreward_1);
        dialog.setCancelable(false);
        setText(window, R.id.tv_jinbi, "+" + response.get("coin"));
        setText(window, R.id.tv_hb, "+" + response.get("coupon"));

        window.findViewById(R.id.iv_lingqu).setOnClickListener((v) -> {
            onTimedTaskStartClick(dialog, v);
        });
        window.findViewById(R.id.iv_close).setOnClickListener((v) -> {
            onTimedTaskCloseClick(dialog, v);
        });
    }

    /**
     * 领取试玩任务：监听安装，看完视频后按使用时长提交
     */
    private void onTimedTaskStartClick(android.app.AlertDialog dialog, View v) {
        // Task 30 needs usage access to measure foreground time, so without it only the permission
        // guide shows and this dialog stays open. Task 31 measures wall-clock time and skips the
        // check.
        if (taskType != 31 && !hasUsageStatsPermission()) {
            showPermissionDialog();
        } else {
            new HttpRequest(mActivity, new HttpCallback() {
                @Override
                public void onSuccess(ArrayMap<String, Object> response) {
                    // The start ticket identifies this trial in every later submission.
                    taskTicket = tostring(response.get("ticket"));
                    if (pkgReceiver == null) {
                        pkgReceiver = new PackageAddedReceiver();
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                        intentFilter.addDataScheme("package");
                        mActivity.registerReceiver(pkgReceiver, intentFilter);
                    }
                    // Ad position 30 for task 31, 29 otherwise. The receiver is registered before
                    // the video plays, so an install from the ad is caught.
                    RewardVideoManager.getInstance().startRequest(mActivity, taskType == 31 ? 30 : 29, "", new RewardVideoManager.RewardCallback() {
                        @Override
                        public void onCompleteStart() {
                            // When the video ends, install watching stops; without a recorded
                            // package the task is refused.
                            if (pkgReceiver != null) {
                                mActivity.unregisterReceiver(pkgReceiver);
                                pkgReceiver = null;
                            }
                            if (strempty(taskPackage)) {
                                AppUtils.showToast(mActivity, "请按要求完成任务");
                            } else {
                                // The time since the baseline becomes the new taskDuration,
                                // replacing any earlier rounds. Example: for task 31, an install
                                // at 10,000 and now 25,000 sends 15,000.
                                long usageDuration = (taskType == 31
                                        ? System.currentTimeMillis()
                                        : getForegroundTime(taskPackage)) - taskStartTime;
                                taskDuration = usageDuration;
                                new HttpRequest(mActivity, new HttpCallback() {
                                    @Override
                                    public void onSuccess(ArrayMap<String, Object> response) {
                                        // The intro dialog closes once the server answers. A time
                                        // field then opens the keep-playing dialog; otherwise the
                                        // trial state is cleared and the reward shows.
                                        dialog.dismiss();
                                        if (response.containsKey("time")) {
                                            showInstallDialog(parseint(response.get("time")));
                                        } else {
                                            if (installDialog != null) {
                                                installDialog.dismiss();
                                                installDialog = null;
                                            }
                                            taskStartTime = 0;
                                            taskTicket = "";
                                            taskPackage = "";
                                            RewardDialog.getInstance().show(mActivity, 0, parseint(response.get("coin")),
                                                    0, Float.parseFloat(tostring(response.get("redbag"))), "", "完成任务",
                                                    new RewardDialog.RewardDialogListener() {
                                                        @Override
                                                        public void onClose() {
                                                            onResume();
                                                        }
                                                    });
                                        }
                                    }
                                }).execute("https://app.example/api/v3/videodown3/index?id=" + taskType + "&ticket=" + taskTicket + "&t=" + usageDuration + String.format("%02d", new Random().nextInt(99)) + AppConfig.userInfo.get("uuid"), null);
                            }
                        }
                    });
                }
            }, "GET").execute("https://app.example/api/v3/videodown3/start?id=" + taskType, null);
        }
    }

    /**
     * Abandons the trial before or during the video: stops install watching and clears the ticket,
     * package and baseline.
     */
    private void onTimedTaskCloseClick(android.app.AlertDialog dialog, View v) {
        dialog.dismiss();
        if (pkgReceiver != null) {
            mActivity.unregisterReceiver(pkgReceiver);
            pkgReceiver = null;
        }
        taskStartTime = 0;
        taskTicket = "";
        taskPackage = "";
    }

    /**
     * Empty override; onResume calls it on every resume, and it has no effect here.
     */
    @Override
    protected void setProFile(ArrayMap<String, Object> response) {

    }
}
