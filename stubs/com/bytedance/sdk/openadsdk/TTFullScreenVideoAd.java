// Stand-in for the Pangle ad SDK (not served by any registry): one loaded full-screen video ad.
// showFullScreenVideoAd plays once: onAdShow, onAdVideoBarClick (when TTAdSdk.barClick),
// onVideoComplete, then onAdClose after TTAdSdk.closeDelayMs, all on the main thread.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.MediationBaseManager;

public class TTFullScreenVideoAd {
    private final MediationBaseManager mediationManager;
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd(AdSlot slot) {
        this.mediationManager = new MediationBaseManager(false, new MediationAdEcpmInfo(TTAdSdk.ecpm, TTAdSdk.sdkName));
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    /**
     * The Activity argument is ignored and nothing is drawn, whereas the real SDK opens its own
     * full-screen player from it.
     */
    public void showFullScreenVideoAd(Activity activity) {
        final FullScreenVideoAdInteractionListener l = listener;
        if (shown || l == null) return;
        shown = true;
        TTAdSdk.main(l::onAdShow, 0);
        if (TTAdSdk.barClick) TTAdSdk.main(l::onAdVideoBarClick, 0);
        TTAdSdk.main(l::onVideoComplete, 0);
        TTAdSdk.main(l::onAdClose, TTAdSdk.closeDelayMs);
    }
}
