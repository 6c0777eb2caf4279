// Stand-in for the XLX voice-ad SDK (not served by any registry): events of a shown voice ad,
// with do-nothing defaults (subclasses call super).
package com.xlx.speech.voicereadsdk.entrance;

import com.xlx.speech.voicereadsdk.bean.AdReward;

public class SimpleVoiceAdListener {
    /** Asked before a step: what reward to show for it. The default keeps the offered reward. */
    public AdReward getRewardInfo(float ecpm, AdReward reward, int stepNum, boolean retry) {
        return reward;
    }

    public void onRewardVerify(String tagId, float ecpm, int stepNum, boolean retry) {
    }

    public void onAdClose() {
    }

    public void onAdError(int errorCode) {
    }
}
