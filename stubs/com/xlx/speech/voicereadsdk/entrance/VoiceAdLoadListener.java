// Stand-in for the XLX voice-ad SDK (not served by any registry): load result of a voice ad.
package com.xlx.speech.voicereadsdk.entrance;

public interface VoiceAdLoadListener {
    void onAdLoadError(int errorCode, String errorMessage);

    void onAdLoadSuccess(float ecpm, int rewardCount, int resourceType);
}
