/*
 * Drives one voice-ad session. getRewardInfo sets the reward label and count from the ad price.
 * Each verified step is reported to the server, and VoiceRewardCallback adds the coins to the
 * totals and sets rewarded. onAdClose then shows the coin total once.
 */
package cn.norlelia.wz.view.tabactivity;

import com.xlx.speech.voicereadsdk.bean.AdReward;
import com.xlx.speech.voicereadsdk.entrance.SimpleVoiceAdListener;

import net.HttpRequest;

import cn.norlelia.wz.view.dialog.RewardDialog;

import util.AppUtils;

/**
 * Collects the server rewards for one voice ad session and shows the coin total once, when the ad
 * closes. couponTotal and message are collected but not shown.
 */
class VoiceAdListener extends SimpleVoiceAdListener {

    String message;

    int coinTotal = 0;

    int couponTotal = 0;

    boolean rewarded = false;

    final VoiceAdLoadCallback loadCallback;

    VoiceAdListener(VoiceAdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public AdReward getRewardInfo(float price, AdReward rewardInfo, int stepNum, boolean isComplete) {
        // For price 20: temp 0.02 and the count is round(0.02 × 10000 × 0.5) = 100. Because price
        // is above 10, the label also gets round(0.02 × 800 × 0.5) = 8 coupons. For price 8 the
        // count is 40 and the label is coins only.
        float temp = price / 1000;
        int reward = Math.round(temp * 10000 * 0.5f);
        if (price > 10) {
            rewardInfo.setRewardName("金币" + "+" + Math.round(temp * 800 * 0.5f) + "提现券");
        } else {
            rewardInfo.setRewardName("金币");
        }
        rewardInfo.setRewardCount(reward);
        return rewardInfo;
    }

    private boolean closed = false;

    public void onAdClose() {
        super.onAdClose();
        // The dialog shows only after at least one reward reply succeeded, and closed limits it to
        // once per listener.
        if (!rewarded) return;
        if (closed) return;
        closed = true;
        RewardDialog.getInstance().show(this.loadCallback.request.activity.mActivity, 0, coinTotal, 0, 0, "", "语音红包", new VoiceAdCloseDialogListener(this));
    }

    public void onRewardVerify(String tagId, float price, int stepNum, boolean isComplete) {
        super.onRewardVerify(tagId, price, stepNum, isComplete);
        // Each verified step posts the step number, tag id, price, the ticket from the voice/index
        // reply and AppUtils.sign of tagId followed by price.
        new HttpRequest(this.loadCallback.request.activity.mActivity, new VoiceRewardCallback(this)).execute("https://api.example/api/v2/voice/index", "stepnum=" + stepNum + "&tagid=" + tagId + "&icpm=" + price + "&ticket=" + this.loadCallback.data.get("ticket") + "&sign=" + AppUtils.sign(tagId + price));
    }

    public void onAdError(int errorCode) {
        super.onAdError(errorCode);
        // The toast is posted to the UI thread.
        this.loadCallback.request.activity.mActivity.runOnUiThread(new Runnable() {
            public void run() {
                VoiceAdListener.this.showFrequentRequestToast();
            }
        });
    }

    private void showFrequentRequestToast() {
        AppUtils.showToast(this.loadCallback.request.activity.mActivity, "广告请求频繁，请稍后重试");
    }
}
