/*
 * Reward-video callback that onSignEnableClick starts; on completion or failure alike it requests
 * the sign reward with no dialog to close.
 */
package cn.norlelia.wz.view.activity;

import app.ads.RewardVideoManager;

class SignAdEnableCallback extends RewardVideoManager.RewardCallback {
    final SignInCallback signInCallback;
    SignAdEnableCallback(SignInCallback signInCallback) {
        this.signInCallback = signInCallback;
    }
    @Override public void onCompleteStart() {
        this.signInCallback.activity.requestSignReward(null);
    }
    @Override public void onFailed() {
        this.signInCallback.activity.requestSignReward(null);
    }
}
