/*
 * Handles the voice/index reply by loading a voice ad for the current user's uuid. The reply is
 * passed to VoiceAdLoadCallback, so its ticket can be sent with each reward step.
 */
package cn.norlelia.wz.view.tabactivity;

import net.HttpCallback;

import android.util.ArrayMap;

import com.xlx.speech.voicereadsdk.bean.AdSlot;
import com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk;

import config.AppConfig;

class VoiceRewardRequest extends HttpCallback {
    final TabGameTaskAcitivity activity;

    VoiceRewardRequest(TabGameTaskAcitivity activity) {
        this.activity = activity;
    }

    public void onSuccess(ArrayMap<String, Object> data) {
        SpeechVoiceSdk.getAdManger().loadVoiceAd(this.activity.mActivity, new AdSlot.Builder().resourceId("").setUserId(this.activity.tostring(AppConfig.userInfo.get("uuid"))).build(), new VoiceAdLoadCallback(this, data));
    }
}
