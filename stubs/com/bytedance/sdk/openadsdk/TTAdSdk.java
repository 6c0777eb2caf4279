// Stand-in for the Pangle ad SDK (not served by any registry): the SDK entry point.
// Test/start knobs (plain public statics): fill (false = every load answers onError with NO_FILL),
// ecpm / sdkName (what getShowEcpm() reports), closeDelayMs (delay before a video's onAdClose),
// rewardAmount / rewardName (what a reward video's onRewardVerify hands over), barClick (a person
// taps a reward video's download bar after it shows).
// Loads work whether or not init/start ran; init and start only record the config and report.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.sdk.openadsdk.mediation.MediationManager;

public class TTAdSdk {
    public static final int NO_FILL = 20001;

    public static volatile boolean fill = true;
    public static volatile String ecpm = "100";
    public static volatile String sdkName = "pangle";
    public static volatile long closeDelayMs = 0;
    public static volatile int rewardAmount = 1;
    public static volatile String rewardName = "reward";
    public static volatile boolean barClick = false;

    private static Context appContext;
    private static TTAdConfig config;
    private static volatile boolean initSuccess;
    private static final TTAdManager adManager = new TTAdManager();
    private static final MediationManager mediationManager = new MediationManager();

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        config = adConfig;
        Log.i("TTAdSdk", "init appId=" + (adConfig == null ? null : adConfig.getAppId()));
    }

    public static void start(Callback callback) {
        final boolean ok = config != null && appContext != null;
        initSuccess = ok;
        if (callback == null) return;
        main(() -> {
            if (ok) {
                callback.success();
            } else {
                callback.fail(4000, "init(Context, TTAdConfig) was not called");
            }
        }, 0);
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }

    public static MediationManager getMediationManager() {
        return mediationManager;
    }

    public static TTAdConfig getConfig() {
        return config;
    }

    /** Runs r on the main thread after delayMs (the SDK answers on the main thread). */
    static void main(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }
}
