// Stand-in for the XLX voice-ad SDK (not served by any registry): the reward a step shows.
package com.xlx.speech.voicereadsdk.bean;

public class AdReward {
    private String rewardName;
    private int rewardCount;

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public int getRewardCount() {
        return rewardCount;
    }
}
