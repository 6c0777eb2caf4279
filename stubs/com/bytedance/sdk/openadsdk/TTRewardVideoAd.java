// Stand-in for the Pangle ad SDK (not served by any registry): one loaded reward video ad.
// showRewardVideoAd plays once: onAdShow, onAdVideoBarClick when TTAdSdk.barClick, onVideoComplete,
// onRewardVerify(true, TTAdSdk.rewardAmount, TTAdSdk.rewardName, 0, ""), then onAdClose after
// TTAdSdk.closeDelayMs, all on the main thread.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.MediationBaseManager;

public class TTRewardVideoAd {
    private final MediationBaseManager mediationManager;
    private RewardAdInteractionListener listener;
    private boolean shown;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    TTRewardVideoAd(AdSlot slot) {
        this.mediationManager = new MediationBaseManager(false, new MediationAdEcpmInfo(TTAdSdk.ecpm, TTAdSdk.sdkName));
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = listener;
        if (shown || l == null) return;
        shown = true;
        final int amount = TTAdSdk.rewardAmount;
        final String name = TTAdSdk.rewardName;
        TTAdSdk.main(l::onAdShow, 0);
        if (TTAdSdk.barClick) TTAdSdk.main(l::onAdVideoBarClick, 0);
        TTAdSdk.main(l::onVideoComplete, 0);
        TTAdSdk.main(() -> l.onRewardVerify(true, amount, name, 0, ""), 0);
        TTAdSdk.main(l::onAdClose, TTAdSdk.closeDelayMs);
    }
}
