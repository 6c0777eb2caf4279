/*
 * Adds one reward step's coin and coupon to the listener's totals and stores the message. Setting
 * rewarded is what allows onAdClose to show the reward.
 */
package cn.norlelia.wz.view.tabactivity;

import net.HttpCallback;

import android.util.ArrayMap;

class VoiceRewardCallback extends HttpCallback {
    final VoiceAdListener adListener;

    VoiceRewardCallback(VoiceAdListener adListener) {
        this.adListener = adListener;
    }

    public void onSuccess(ArrayMap<String, Object> data) {
        this.adListener.coinTotal += this.adListener.loadCallback.request.activity.parseint(data.get("coin"));
        this.adListener.couponTotal += this.adListener.loadCallback.request.activity.parseint(data.get("coupon"));
        this.adListener.message = this.adListener.loadCallback.request.activity.tostring(data.get("message"));
        this.adListener.rewarded = true;
    }
}
