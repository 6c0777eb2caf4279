// Stand-in for the Baidu ad SDK (not served by any registry): an express interstitial ad.
// load() answers on the main thread: onADLoaded then onAdCacheSuccess (isReady() is true from
// then on, while the public static `cached` is true), or onNoAd(NO_FILL, ...) when the public
// static `fill` is false. show(Activity) draws the ad, so it throws off the main thread, as view work
// does; it shows once: onADExposed, onAdClick (when the public static `click` is true), then
// onAdClose on the main thread.
// getECPMLevel() answers the public static `ecpmLevel` (null allowed).
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ExpressInterstitialAd {
    public static final int NO_FILL = 3001;

    public static volatile boolean fill = true;
    public static volatile String ecpmLevel = "100";
    public static volatile boolean cached = true;
    public static volatile boolean click = false;

    private final Context context;
    private final String codeId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile ExpressInterstitialListener listener;
    private volatile boolean ready;
    private volatile boolean shown;

    public ExpressInterstitialAd(Context context, String codeId) {
        this.context = context;
        this.codeId = codeId;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public String getECPMLevel() {
        return ecpmLevel;
    }

    public boolean isReady() {
        return ready && cached && !shown;
    }

    /**
     * Nothing is fetched here, and the answer depends only on the static fill flag and the code
     * id, whereas the real SDK requests the ad from its servers.
     */
    public void load() {
        main.post(() -> {
            ExpressInterstitialListener l = listener;
            if (!fill || codeId == null || codeId.isEmpty()) {
                if (l != null) l.onNoAd(NO_FILL, fill ? "no code id" : "no ad (fill is false)");
                return;
            }
            ready = true;
            if (l != null) {
                l.onADLoaded();
                l.onAdCacheSuccess();
            }
        });
    }

    public void show(Activity activity) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("show must be called on the main thread");
        }
        if (!ready || shown) return;
        shown = true;
        final boolean clicked = click;
        main.post(() -> {
            ExpressInterstitialListener l = listener;
            if (l == null) return;
            l.onADExposed();
            if (clicked) l.onAdClick();
            l.onAdClose();
        });
    }
}
