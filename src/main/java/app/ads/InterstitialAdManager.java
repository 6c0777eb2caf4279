/*
 * Asks the ad server for an interstitial code id, then loads and shows either a Baidu express
 * interstitial or a TTAdSdk full-screen video, with both paths reporting to the same
 * InterstitialListener. requestAd is the entry point: it stores the context, adType and listener
 * on the singleton, and the channel value in the server response picks the branch. The Baidu
 * branch waits for readiness with a Timer whose checks run on the main thread, while the video
 * branch shows as soon as the ad loads. Both branches report shows and clicks back to the server
 * with tid, adType and eCPM. Because the single instance keeps only the latest context, listener,
 * codeId and tid, a new request replaces the fields that earlier SDK callbacks read, and context
 * must be an Activity since both branches cast it to show the ad.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.ArrayMap;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import net.HttpCallback;
import net.HttpRequest;
import util.AppUtils;
import config.AppConfig;
import storage.LocalStorage;

import java.util.Timer;
import java.util.TimerTask;

public class InterstitialAdManager {

    private Context context;
    /**
     * SDK callbacks read this field when they fire, so they see whatever the most recent requestAd
     * stored.
     */
    private InterstitialListener listener;
    /**
     * volatile lets the double-checked lazy init in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile InterstitialAdManager instance;
    private ExpressInterstitialAd interstitialAd; // 百度插页广告
    /**
     * Set from the server's aid, or from a fixed fallback on some failures; both load paths read
     * it.
     */
    private String codeId = "";
    /**
     * Sent as the type parameter in every load, click and show URL.
     */
    private int adType = 0;
    /**
     * Server-issued tid sent with click and show reports; it keeps the last value received across
     * requests.
     */
    private String tid = "0";

    public static class InterstitialListener {
        public void onFailed() {
            throw new NullPointerException();
        }

        public void onClose() {
        }

        public void onExposed() {
        }
    }

    // 已等待的时长（毫秒）
    private long elapsedMs = 0;
    /**
     * Only the Baidu branch uses it: each onADLoaded replaces it, and the poll, loadExpressAd or
     * cancelTimer clears it.
     */
    private Timer timer; // 用于检查插页广告加载状态

    /**
     * The unlocked null check skips the lock after the first call; the second check inside the
     * lock stops two threads from both creating an instance.
     */
    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialAdManager.class) {
                if (instance == null) instance = new InterstitialAdManager();
            }
        }
        return instance;
    }

    /**
     * Cancels any earlier poll and resets elapsedMs before creating a new ExpressInterstitialAd,
     * so each load starts its 3000 ms window from zero.
     */
    private void loadExpressAd() {
        elapsedMs = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // 创建插页广告对象
        interstitialAd = new ExpressInterstitialAd(context, codeId);

        // 设置广告请求监听器
        interstitialAd.setLoadListener(new ExpressInterstitialListener() {
            @Override
            public void onAdClick() {
                // A null eCPM level is sent as an empty ecpm parameter instead of the text "null".
                String ecpm = interstitialAd.getECPMLevel() != null ? interstitialAd.getECPMLevel() : "";
                // No callback is passed, so nothing here reads the response to the click report.
                new HttpRequest(context, null, "GET").execute("https://api.example/api/v2/ads/action/clicked?class=10001&channel=" + AppConfig.channel + "&type=" + adType + "&ecpm=" + ecpm + "&tid=" + tid + "&platformname=", null);
            }

            @Override
            public void onAdFailed(int statusCode, String message) {
                // onAdFailed, onNoAd and onADExposureFailed all end in the same listener.onFailed
                // call.
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onADLoaded() {
                // 开启定时器，定时获取广告的状态
                final Timer poll = timer = new Timer();
                // Polls every 500 ms starting at once. elapsedMs counts 500, 1000, … 3000, so
                // readiness is checked six times (about 2.5 s) before the seventh tick stops the
                // timer. TimerTask runs on the Timer's own thread, so each tick hands its check to
                // the main thread, where the ad is shown and the timer field is handled; a tick of
                // a poll that was stopped or replaced does nothing.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ((Activity) context).runOnUiThread(() -> {
                            if (timer != poll) return;
                            // On timeout the poll only stops; no listener method is called and the
                            // ad is not shown.
                            if (elapsedMs >= 3000) {
                                // 超过最大等待时长，停止定时器
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                            } else {
                                elapsedMs += 500;
                                if (interstitialAd != null && interstitialAd.isReady()) {
                                    // show needs an Activity, which is one reason context must be
                                    // one.
                                    interstitialAd.show((Activity) context);

                                    if (timer != null) {
                                        timer.cancel();
                                        timer = null;
                                    }
                                }
                            }
                        });
                    }
                }, 0, 500);
            }

            @Override
            public void onADExposed() {
                // The listener hears of the exposure before the show report is sent.
                if (listener != null) {
                    listener.onExposed();
                }

                String ecpm = interstitialAd.getECPMLevel() != null ? interstitialAd.getECPMLevel() : "";
                new HttpRequest(context, null, "GET").execute("https://api.example/api/v2/ads/action/showed?class=10001&channel=" + AppConfig.channel + "&type=" + adType + "&ecpm=" + ecpm + "&tid=" + tid + "&platformname=", null);
            }

            @Override
            public void onAdClose() {
                if (listener != null) {
                    listener.onClose();
                }
            }

            // The landing-page close, cache and video download events need no action here.
            @Override
            public void onLpClosed() {

            }

            @Override
            public void onADExposureFailed() {
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onNoAd(int code, String message) {
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onAdCacheFailed() {

            }

            @Override
            public void onAdCacheSuccess() {

            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {
            }
        });
        interstitialAd.load();
    }

    // 视频插页广告
    private void loadFullScreenVideo() {
        // Clears AppConfig.fullScreenPending as soon as a video load begins, before any result is
        // known.
        AppConfig.fullScreenPending = false;
        // Bid notify is switched on in the mediation slot; orientation 1 is the same value the
        // preload slots in AdSdkHolder use.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setOrientation(1).setMediationAdSlot(new MediationAdSlot.Builder().setBidNotify(true).build()).build();
        // getAdManager depends on AdSdkHolder.initSdk having run; a new TTAdNative is created for
        // each load.
        AdSdkHolder.getAdManager().createAdNative(context).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // ecpm and platformname come from the mediation manager's getShowEcpm for
                        // the ad being shown.
                        new HttpRequest(context, null, "GET").execute("https://api.example/api/v2/ads/action/showed?class=10001&channel=" + AppConfig.channel + "&type=" + adType + "&ecpm=" + ad.getMediationManager().getShowEcpm().getEcpm() + "&tid=" + tid + "&platformname=" + ad.getMediationManager().getShowEcpm().getSdkName(), null);
                        try {
                            // A present BaiduCustomerInterstitialBindding marker is removed and
                            // replaced by a BaiduCustomerInterstitial record of the form
                            // sdkName|ecpm|currentTimeMillis, so each marker yields one record.
                            if (!AppUtils.isEmpty(LocalStorage.getInstance(context).getString("BaiduCustomerInterstitialBindding"))) {
                                LocalStorage.getInstance(context).delete("BaiduCustomerInterstitialBindding");
                                LocalStorage.getInstance(context).putString("BaiduCustomerInterstitial", ad.getMediationManager().getShowEcpm().getSdkName() + "|" + ad.getMediationManager().getShowEcpm().getEcpm() + "|" + System.currentTimeMillis());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        new HttpRequest(context, null, "GET").execute("https://api.example/api/v2/ads/action/clicked?class=10001&channel=" + AppConfig.channel + "&type=" + adType + "&ecpm=" + ad.getMediationManager().getShowEcpm().getEcpm() + "&tid=" + tid + "&platformname=" + ad.getMediationManager().getShowEcpm().getSdkName(), null);
                    }

                    @Override
                    public void onAdClose() {
                        if (listener != null) {
                            listener.onClose();
                        }
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                // Shown straight from the load callback, with no readiness poll as in the Baidu
                // branch.
                ad.showFullScreenVideoAd((Activity) context);
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }
        });
    }

    // 请求广告
    public void requestAd(Context context, int adType, InterstitialListener listener) {
        this.context = context;
        this.adType = adType;
        this.listener = listener;
        // The failure paths use this local copy, so they notify the listener passed to this call
        // even if a later requestAd has replaced the field.
        InterstitialListener requestListener = listener;
        new HttpRequest(context, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // A missing aid key, or an aid that AppUtils.isEmpty rejects, ends the request
                // with onFailed and loads nothing.
                if (!data.containsKey("aid") || AppUtils.isEmpty(String.valueOf(data.get("aid")))) {
                    if (requestListener != null) {
                        requestListener.onFailed();
                    }
                    return;
                }
                // A missing tid is stored as the text "null" by String.valueOf.
                tid = String.valueOf(data.get("tid"));
                codeId = String.valueOf(data.get("aid"));
                // Only a channel of exactly 3 takes the Baidu path; a missing channel takes the
                // video path, and a non-numeric one makes parseInt throw NumberFormatException.
                if (data.containsKey("channel") && Integer.parseInt(String.valueOf(data.get("channel"))) == 3) {
                    // 百度插页广告
                    loadExpressAd();
                } else {
                    loadFullScreenVideo();
                }
            }

            @Override
            public void onFailure(ArrayMap<String, Object> json, Context context) {
                // A missing code becomes -1 and so falls to the default branch.
                int code = json.containsKey("code") ? Integer.parseInt(String.valueOf(json.get("code"))) : -1;
                switch (code) {
                    // 40303 ends with no listener call, 40304 runs the base HttpCallback handling
                    // and then onFailed, and any other code loads a video from a fixed code id.
                    case 40303:
                        break;
                    case 40304:
                        super.onFailure(json, context);
                        if (requestListener != null) {
                            requestListener.onFailed();
                        }
                        break;
                    default:
                        // The fallback id is the same full-screen code id that
                        // AdSdkHolder.preloadMediation preloads.
                        codeId = "103093760";
                        loadFullScreenVideo();
                }
            }
        }, "GET").execute("https://api.example/api/v2/ads/action/load?minor=2&class=10001&channel=" + AppConfig.channel + "&type=" + adType, null);
    }

    /**
     * Stopping the poll leaves a loaded Baidu ad unshown and calls no listener method.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
