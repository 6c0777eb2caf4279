/*
 * Hosts the Cocos game screen and links its script, the ad SDK and the backend. resume() fetches
 * the game data and, when a new trial is offered, hands the offer request to
 * MainActivity$BigRewardDialogCallback. sendgamerw claims a game reward and shows RewardDialog,
 * and closing that dialog calls resume() again. The trial flow uses usage-access checks,
 * PackageAddedReceiver to record the installed package and start point, and a step dialog that
 * onResume refreshes. The static fields hold the trial's package, start point and ticket, shared
 * by every instance.
 */
package com.cocos.game;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.util.ArrayMap;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cocos.lib.JsbBridge;
import com.zy.dyxx.R;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import app.ads.AdSdkHolder;
import cn.norlelia.wz.view.BaseActivity;
import cn.norlelia.wz.view.dialog.RewardDialog;
import config.AppConfig;
import net.HttpCallback;
import net.HttpRequest;

/**
 * Hosts the game. The game script talks to it through JsbBridge (MainActivity$JsScriptCallback);
 * the game data and the big-reward trial (MainActivity$BigRewardDialogCallback) come from the
 * backend.
 */
public class MainActivity extends BaseActivity {
    ImageView mIvVolume;
    boolean initok = false;
    /** Set by the first "init", so the game data loads once from the script. */
    boolean loaddata = false;
    List<Object> tasklist;
    int taskcount = 0;
    int taskid = 0;
    /** The trial offered as the big reward; 31 is timed by the wall clock. */
    int shiwanid = 0;
    /** The trial last offered; the game data naming it again asks for no offer. */
    int offeredshiwanid = 0;
    AlertDialog shiwanstepdialog;
    PackageAddedReceiver shiWanThreeCallReceiver;
    /**
     * Static, so the values set by the receiver outlive this activity instance and are shared by
     * all instances.
     */
    static long startUseTime = 0L;
    static String shiwanTicket = "";
    static String shiWanThreeInsertpackage = "";
    static long countUserTime = 0L;

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_main);
        mIvVolume = findViewById(R.id.iv_volume);
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        // The bridge callback is registered in onLoad, so script commands reach this instance from
        // creation on; ads are preloaded once per creation.
        JsbBridge.setCallback(new MainActivity$JsScriptCallback(this));
        AdSdkHolder.preloadAds(this);
    }

    /**
     * Loads the profile when logged in, and the game data; when the backend offers a trial other
     * than the one last offered and no offer is on screen, requests the offer.
     */
    void resume() {
        // The profile refresh runs only when a login token was found; the game data is fetched
        // either way.
        if (AppConfig.isLoggedIn) {
            updateuser();
        }
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // The cast is unchecked: a tasklist that is missing gives null, and one that isn't
                // a List fails only when it is used as one.
                tasklist = (List<Object>) data.get("tasklist");
                taskcount = parseint(data.get("taskcount"));
                taskid = parseint(data.get("taskid"));
                shiwanid = parseint(data.get("shiwanid"));
                // An offer needs a positive id, a different id from the last one offered, and no
                // big-reward flow already showing. Example: shiwanid 31 with offeredshiwanid 0 and
                // the flag false sets the flag and the offered id to 31 and sends the request; the
                // next resume with 31 again sends nothing.
                if (shiwanid > 0 && shiwanid != offeredshiwanid && !AppConfig.bigRewardShowing) {
                    // The flag and id are set before the request goes out, so a second resume
                    // during the request can't offer twice.
                    AppConfig.bigRewardShowing = true;
                    offeredshiwanid = shiwanid;
                    new HttpRequest(mActivity, new MainActivity$BigRewardDialogCallback(MainActivity.this), "GET").execute("https://game-api.example/api/v3/videodown3/index?id=" + shiwanid, null);
                }
            }
        }, "GET").execute("https://game-api.example/api/v3/game/index", null);
    }

    /** Claims the game reward with this id and shows it. */
    void sendgamerw(int id) {
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // double, coin, fragment, redbag and ticket come from the claim's answer, and the
                // title is left empty.
                RewardDialog.getInstance().show(mActivity, parseint(data.get("double")), parseint(data.get("coin")),
                        toFloat(data.get("fragment")), toFloat(data.get("redbag")),
                        tostring(data.get("ticket")), "", new RewardDialog.RewardDialogListener() {
                            @Override
                            public void onClose() {
                                // Closing the reward reloads the game data, which may offer a new
                                // trial.
                                resume();
                            }
                        });
            }
        }).execute("https://game-api.example/api/v3/game/reward", "id=" + id);
    }

    private float toFloat(Object value) {
        // Null or blank counts as 0; any other value must be float text.
        return strempty(value) ? 0 : Float.parseFloat(tostring(value));
    }

    void setBackMusicOn(boolean on) {
        // JsbBridge sends strings, so the flag is sent as "1" or "0".
        JsbBridge.sendToScript("music", on ? "1" : "0");
    }

    void setCenterPos(int x, int y) {
        // The position is sent as "x,y", for example "120,340".
        JsbBridge.sendToScript("centerPos", x + "," + y);
    }

    void stopGuide() {
        JsbBridge.sendToScript("stopGuide", "");
    }

    /** Whether usage access is granted. */
    boolean hasPermission() {
        AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing, and only MODE_ALLOWED counts as
        // granted; any other mode, MODE_DEFAULT included, gives false.
        return appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /** Asks for usage access: the dialog leads to the system settings. */
    void openquanxian() {
        if (isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_bigreward_2);
        dialog.setCancelable(false);
        // Rendered as HTML through setText, so the app name appears in bold inside the numbered
        // steps.
        setText(window, R.id.tv_content, "1、在列表中找到<b>“" + getString(com.qq.e.R.string.app_name) + "”</b><br/>"
                + "2、开启<b>允许查看使用情况</b>访问权限<br/>3、返回本APP完成任务");
        window.findViewById(R.id.iv_open).setOnClickListener(v -> {
            // Opens the system usage-access list and closes the dialog; nothing here checks the
            // permission again afterwards.
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            dialog.dismiss();
        });
        window.findViewById(R.id.iv_close).setOnClickListener(v -> dialog.dismiss());
    }

    /** Foreground time of the package over the last month, in ms. */
    long getUseTime(String packageName) {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        Calendar begin = Calendar.getInstance();
        long end = begin.getTimeInMillis();
        // The window runs from one calendar month before now up to now, and the stats for each
        // package are merged over it.
        begin.add(Calendar.MONTH, -1);
        Map<String, UsageStats> stats = usageStatsManager.queryAndAggregateUsageStats(begin.getTimeInMillis(), end);
        UsageStats usage = stats.get(packageName);
        // A package with no stats in the window, for example when usage access is missing, counts
        // as 0 ms.
        return usage == null ? 0 : usage.getTotalTimeInForeground();
    }

    /** The trial's next step: play the installed app for the rest of the 60 s. */
    void showshiwanstep(int seconds) {
        String name;
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(shiWanThreeInsertpackage, PackageManager.GET_META_DATA);
            name = packageManager.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // Used when shiWanThreeInsertpackage isn't installed.
            name = "刚才下载的APP";
        }
        // seconds is the time already played: 25 shows 35秒. Over 60 it shows a negative count.
        String message = "1、点击下方按钮打开<b>“" + name + "”</b><br/>"
                + "2、完成注册后体验<font color='#D41A1A'>" + (60 - seconds) + "秒</font>";
        // An open step dialog is reused and only its text changes, so repeated calls never stack
        // dialogs.
        if (shiwanstepdialog != null) {
            setText(shiwanstepdialog.getWindow(), R.id.tv_content, message);
            return;
        }
        if (isFinishing()) {
            return;
        }
        shiwanstepdialog = new AlertDialog.Builder(mActivity).create();
        Window window = shiwanstepdialog.getWindow();
        shiwanstepdialog.show();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_bigreward_3);
        shiwanstepdialog.setCancelable(false);
        setText(window, R.id.tv_content, message);
        window.findViewById(R.id.iv_open).setOnClickListener(v -> {
            // A package with no launcher activity gives null, and the tap then does nothing.
            Intent launch = getPackageManager().getLaunchIntentForPackage(shiWanThreeInsertpackage);
            if (launch != null) {
                startActivity(launch);
            }
        });
        window.findViewById(R.id.iv_close).setOnClickListener(v -> {
            shiwanstepdialog.dismiss();
            shiwanstepdialog = null;
            // Clearing the flag lets the next resume() offer a new trial.
            AppConfig.bigRewardShowing = false;
        });
    }

    /** Records the trial app once it is installed, and the time the trial starts from. */
    class PackageAddedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                // The data string has the form "package:<name>", so the part after ":" is the
                // package name.
                shiWanThreeInsertpackage = intent.getDataString().split(":")[1];
                // For trial 31 the start point is the wall clock; for other trials it is the
                // package's foreground time so far, so later usage can be measured from that
                // point.
                startUseTime = shiwanid == 31 ? System.currentTimeMillis() : getUseTime(shiWanThreeInsertpackage);
            }
        }
    }

    /** Back in front while the step dialog shows: the trial's usage is reported again. */
    @Override
    protected void onResume() {
        super.onResume();
        if (shiwanstepdialog != null) {
            // Builds a fresh callback chain around this activity and a new AlertDialog that is
            // never shown here, only to rerun the download callback's onCompleteStart.
            new MainActivity$BigRewardDialogCallback$VideoStartCallback$ShiWanDownloadCallback(new MainActivity$BigRewardDialogCallback$VideoStartCallback(
                    new MainActivity$BigRewardDialogCallback(this), new AlertDialog.Builder(mActivity).create())).onCompleteStart();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when a receiver was registered, and nulls the field so a later pass
        // can't unregister it twice.
        if (shiWanThreeCallReceiver != null) {
            unregisterReceiver(shiWanThreeCallReceiver);
            shiWanThreeCallReceiver = null;
        }
    }
}
