// Stand-in for the XLX voice-ad SDK (not served by any registry): the entry point.
// Test/start knobs (plain public statics): fill (false = loads answer onAdLoadError(NO_FILL, ...)),
// ecpm (the price a load and each step report), closeDelayMs (time the user spends in the ad
// before onAdClose; the app waits for its server's reward answer before closing, so keep it above 0
// or idle the main looper past it).
package com.xlx.speech.voicereadsdk.entrance;

public class SpeechVoiceSdk {
    public static final int NO_FILL = 1001;

    public static volatile boolean fill = true;
    public static volatile float ecpm = 20f;
    public static volatile long closeDelayMs = 1000;

    private static final VoiceAdManager manager = new VoiceAdManager();

    public static VoiceAdManager getAdManger() {
        return manager;
    }
}
