/*
 * Reward-video callback that onSignDayClick starts; whether the video completes or fails, the sign
 * reward is requested with no dialog to close.
 */
package cn.norlelia.wz.view.activity;

import app.ads.RewardVideoManager;

class SignAdCallback extends RewardVideoManager.RewardCallback {
    final SignInCallback signInCallback;
    SignAdCallback(SignInCallback signInCallback) {
        this.signInCallback = signInCallback;
    }
    @Override public void onCompleteStart() {
        this.signInCallback.activity.requestSignReward(null);
    }
    @Override public void onFailed() {
        this.signInCallback.activity.requestSignReward(null);
    }
}
