// Stand-in for the Baidu ad SDK (not served by any registry): events of an express interstitial.
package com.baidu.mobads.sdk.api;

public interface ExpressInterstitialListener {
    void onAdClick();

    void onAdFailed(int code, String message);

    void onADLoaded();

    void onADExposed();

    void onAdClose();

    void onLpClosed();

    void onADExposureFailed();

    void onNoAd(int code, String message);

    void onAdCacheFailed();

    void onAdCacheSuccess();

    void onVideoDownloadSuccess();

    void onVideoDownloadFailed();
}
