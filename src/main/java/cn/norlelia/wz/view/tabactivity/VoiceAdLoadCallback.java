/*
 * Receives the voice-ad load result. On success it shows the ad with a new VoiceAdListener, which
 * uses the data kept here. On failure it posts a rate-limit toast to the UI thread.
 */
package cn.norlelia.wz.view.tabactivity;

import android.util.ArrayMap;

import com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.xlx.speech.voicereadsdk.entrance.VoiceAdLoadListener;

import util.AppUtils;

class VoiceAdLoadCallback implements VoiceAdLoadListener {
    /**
     * The voice/index reply; VoiceAdListener reads its "ticket" when reporting each reward step.
     */
    final ArrayMap data;

    final VoiceRewardRequest request;

    VoiceAdLoadCallback(VoiceRewardRequest request, ArrayMap data) {
        this.request = request;
        this.data = data;
    }

    public void onAdLoadError(int errorCode, String errorMessage) {
        this.request.activity.mActivity.runOnUiThread(new Runnable() {
            public void run() {
                VoiceAdLoadCallback.this.showFrequentRequestToast();
            }
        });
    }

    public void onAdLoadSuccess(float ecpm, int rewardCount, int resourceType) {
        SpeechVoiceSdk.getAdManger().showVoiceAd(this.request.activity.mActivity, new VoiceAdListener(this));
    }

    private void showFrequentRequestToast() {
        AppUtils.showToast(this.request.activity.mActivity, "广告请求频繁，请稍后重试");
    }
}
