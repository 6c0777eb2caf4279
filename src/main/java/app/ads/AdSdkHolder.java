/*
 * Initializes the TTAdSdk once with mediation enabled, then warms its mediation cache with one
 * reward slot and one full-screen slot. initSdk has to run before getAdManager is used by the
 * other ad classes in this package, and before preloadAds. preloadAds takes the uuid either from
 * AppConfig.config or, when that is null, from a DeviceIdFetcher request. It preloads only when
 * that uuid differs from the one kept in the static uuid field. All state is static, so every
 * caller shares one initialization and one preload.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.MediationPreloadRequestInfo;
import com.qq.e.R;

import net.HttpCallback;
import config.AppConfig;
import device.DeviceIdFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 总Sdk管理类
 */
public class AdSdkHolder {

    /**
     * Set right after start is called, not when the start callback reports success, so a start
     * that fails is not tried again by later initSdk calls.
     */
    private static boolean initialized = false;

    /**
     * Set by the first preloadAds call made while AppConfig.enabled is true, so later calls return
     * at once; only a call that finds ads disabled clears it.
     */
    private static boolean preloadStarted = false;
    /**
     * Last uuid handed to preloadMediation; each preload path compares against it so the same uuid
     * is not preloaded twice.
     */
    private static String uuid = "";

    static String getUuid() {
        return uuid;
    }

    // 启用聚合的广告配置
    private static TTAdConfig buildAdConfig(Context context) {
        // useMediation(true) turns on the mediation layer that preloadMediation and the
        // MediationAdSlot settings in the other classes go through; the app name is read from the
        // R string resource.
        return new TTAdConfig.Builder().appId("YOUR_APP_ID").appName(context.getString(R.string.app_name)).debug(false).useMediation(true).build();
    }

    private static void initSdkOnce(Context context) {
        if (!initialized) {
            TTAdSdk.init(context, buildAdConfig(context));
            // start reports through this callback, which only logs the outcome, including
            // isInitSuccess on success.
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    Log.i("TTAdManagerHolder", "success: " + TTAdSdk.isInitSuccess());
                }

                @Override
                public void fail(int code, String msg) {
                    Log.i("TTAdManagerHolder", "fail:  code = " + code + " msg = " + msg);
                }
            });
            initialized = true;
        }
    }

    public static TTAdManager getAdManager() {
        // 获取adManager
        return TTAdSdk.getAdManager();
    }

    /**
     * Calling this more than once has no further effect, because initSdkOnce checks initialized.
     */
    public static void initSdk(Context context) {
        initSdkOnce(context);
    }

    // 预加载广告
    public static void preloadAds(Activity activity) {
        try {
            // Resetting the flag here lets a later call preload again once ads are enabled.
            if (!AppConfig.enabled) {
                preloadStarted = false;
                return;
            }
            if (preloadStarted) return;
            preloadStarted = true;
            if (AppConfig.config != null) {
                // String.valueOf turns a missing "uuid" key into the text "null", which is then
                // compared and stored like any other uuid.
                if (uuid.equals(String.valueOf(AppConfig.config.get("uuid")))) return;
                uuid = String.valueOf(AppConfig.config.get("uuid"));
                preloadMediation(activity, uuid);
            } else {
                // With no cached config the uuid is fetched, and the callback repeats the same
                // duplicate check against the shared uuid field before preloading.
                new DeviceIdFetcher(activity, new HttpCallback() {
                    @Override
                    public void onSuccess(ArrayMap<String, Object> data) {
                        if (getUuid().equals(String.valueOf(data.get("uuid")))) return;
                        uuid = String.valueOf(data.get("uuid"));
                        preloadMediation(activity, getUuid());
                    }
                }).update();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void preloadMediation(Activity activity, String uuid) {
        try {
            // Builds two preload requests, one per code id, each pairing an orientation-1 slot
            // with a one-item list of that same code id.
            List<IMediationPreloadRequestInfo> infoList = new ArrayList<>();
            // Only the reward slot carries the user id.
            AdSlot rewardSlot = new AdSlot.Builder().setCodeId("103093477").setOrientation(1).setUserID(uuid).build();

            List<String> rewardCodeIds = new ArrayList<>();
            rewardCodeIds.add("103093477");
            infoList.add(new MediationPreloadRequestInfo(7, rewardSlot, rewardCodeIds));

            AdSlot fullScreenSlot = new AdSlot.Builder().setCodeId("103093760").setOrientation(1).build();

            List<String> fullScreenCodeIds = new ArrayList<>();
            fullScreenCodeIds.add("103093760");
            infoList.add(new MediationPreloadRequestInfo(8, fullScreenSlot, fullScreenCodeIds));

            // Exceptions from building or preloading are printed and swallowed here, so they never
            // reach preloadAds.
            TTAdSdk.getMediationManager().preload(activity, infoList, 2, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
