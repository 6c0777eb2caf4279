// Stand-in for the XLX voice-ad SDK (not served by any registry): what SpeechVoiceSdk.getAdManger()
// returns. loadVoiceAd answers onAdLoadSuccess(ecpm, 1 step, 0) on the main thread. showVoiceAd
// plays one step: getRewardInfo, onRewardVerify(tagId, ecpm, 1, false), then onAdClose after
// SpeechVoiceSdk.closeDelayMs. Without a loaded ad, showVoiceAd answers onAdError(NO_FILL).
package com.xlx.speech.voicereadsdk.entrance;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xlx.speech.voicereadsdk.bean.AdReward;
import com.xlx.speech.voicereadsdk.bean.AdSlot;

import java.util.UUID;

public class VoiceAdManager {
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile AdSlot loadedSlot;
    private volatile float loadedEcpm;

    VoiceAdManager() {
    }

    public void loadVoiceAd(Activity activity, AdSlot slot, VoiceAdLoadListener listener) {
        main.post(() -> {
            if (!SpeechVoiceSdk.fill) {
                loadedSlot = null;
                listener.onAdLoadError(SpeechVoiceSdk.NO_FILL, "no ad (fill is false)");
                return;
            }
            loadedSlot = slot;
            loadedEcpm = SpeechVoiceSdk.ecpm;
            listener.onAdLoadSuccess(loadedEcpm, 1, 0);
        });
    }

    public void showVoiceAd(Activity activity, SimpleVoiceAdListener listener) {
        final AdSlot slot = loadedSlot;
        final float ecpm = loadedEcpm;
        loadedSlot = null;
        main.post(() -> {
            if (slot == null) {
                listener.onAdError(SpeechVoiceSdk.NO_FILL);
                return;
            }
            AdReward reward = listener.getRewardInfo(ecpm, new AdReward(), 1, false);
            Log.i("SpeechVoiceSdk", "step 1 reward " + (reward == null ? null : reward.getRewardCount() + " " + reward.getRewardName()) + " user=" + slot.getUserId());
            listener.onRewardVerify(UUID.randomUUID().toString().replace("-", ""), ecpm, 1, false);
        });
        main.postDelayed(() -> {
            if (slot != null) listener.onAdClose();
        }, SpeechVoiceSdk.closeDelayMs);
    }
}
