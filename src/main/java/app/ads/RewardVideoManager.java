/*
 * Asks the backend which ad slot to use for an ad type, then loads and shows a Pangle reward video
 * in that slot. Along the way it reports show and click events, and claims the reward from the
 * server once the SDK verifies it. startRequest is the entry point: its HTTP answer feeds
 * loadRewardVideo, whose per-ad listener keeps flags so that onCompleteStart fires only after both
 * the close and the server's answer to the claim. A failed slot lookup with any code other than
 * 40303 or 40304 still plays a video from a fixed slot. The context is cast to Activity to show
 * the ad, so callers must pass one.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.ArrayMap;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import net.HttpCallback;
import net.HttpRequest;
import util.AppUtils;
import config.AppConfig;

/**
 * Reward videos, the twin of InterstitialAdManager: the server names the slot, a Pangle reward
 * video plays, and its reward is claimed from the server with the caller's ticket.
 */
public class RewardVideoManager {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile RewardVideoManager instance;

    /**
     * The caller's hooks: onRewarded with the server's answer to the reward, onCompleteStart once
     * the rewarded video is closed and the server has answered the reward, onFailed when no video
     * was watched to the reward, onBarClick when the ad's download bar is clicked.
     */
    public static class RewardCallback {
        public void onCompleteStart() {
        }

        public void onRewarded(ArrayMap<String, Object> data) {
        }

        public void onFailed() {
        }

        public void onBarClick() {
        }
    }

    /**
     * The unlocked read skips the lock after the first call; the second check inside the lock
     * stops two threads that both saw null from building two instances.
     */
    public static RewardVideoManager getInstance() {
        if (instance == null) {
            synchronized (RewardVideoManager.class) {
                if (instance == null) instance = new RewardVideoManager();
            }
        }
        return instance;
    }

    // 请求广告
    public void startRequest(Context context, int adType, String ticket, RewardCallback callback) {
        // A null callback becomes a no-op RewardCallback, so no later step needs a null check. The
        // lookup is a GET carrying the channel and adType; the answer's aid becomes the slot code,
        // and its tid is passed into every later report and the claim.
        final RewardCallback cb = callback != null ? callback : new RewardCallback();
        new HttpRequest(context, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // Without an aid the request counts as failed.
                if (!data.containsKey("aid") || AppUtils.isEmpty(String.valueOf(data.get("aid")))) {
                    cb.onFailed();
                    return;
                }
                // tid is taken from the same answer as aid and passed on unchanged.
                loadRewardVideo(context, adType, String.valueOf(data.get("aid")), String.valueOf(data.get("tid")), ticket, cb);
            }

            @Override
            public void onFailure(ArrayMap<String, Object> json, Context context) {
                // An answer without a code is treated as -1 and so takes the fallback slot; a code
                // that isn't integer text makes parseInt throw.
                int code = json.containsKey("code") ? Integer.parseInt(String.valueOf(json.get("code"))) : -1;
                switch (code) {
                    // 40303 ends the request with no callback at all, so the caller hears neither
                    // success nor failure.
                    case 40303:
                        break;
                    // 40304 first runs the base HttpCallback failure handling, then tells the
                    // caller the request failed.
                    case 40304:
                        super.onFailure(json, context);
                        cb.onFailed();
                        break;
                    // Every other code, including the -1 for a missing code, still tries to play a
                    // video, with tid "0" in the reports.
                    default:
                        // The preloaded reward slot.
                        loadRewardVideo(context, adType, "103093477", "0", ticket, cb);
                }
            }
        }, "GET").execute("https://api.example/api/v2/ads/action/load?minor=2&class=10003&channel=" + AppConfig.channel + "&type=" + adType, null);
    }

    private void loadRewardVideo(Context context, int adType, String codeId, String tid, String ticket, RewardCallback cb) {
        // The slot carries the user id from AdSdkHolder and asks mediation for bid notifications.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setOrientation(1).setUserID(AdSdkHolder.getUuid()).setMediationAdSlot(new MediationAdSlot.Builder().setBidNotify(true).build()).build();
        AdSdkHolder.getAdManager().createAdNative(context).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load error ends the flow: no video shows and the caller gets onFailed.
                cb.onFailed();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // A new listener is made for each loaded ad, so rewarded, answered and closed
                // start false for every video.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    // The video may close before the server answers the reward: onCompleteStart
                    // waits for both.
                    private boolean rewarded = false;
                    private boolean answered = false;
                    private boolean closed = false;

                    private void report(String action) {
                        // Each report is a GET with the type, tid, and the eCPM and network name
                        // that the mediation manager gives for the ad shown; no callback is
                        // attached, so its answer is ignored.
                        new HttpRequest(context, null, "GET").execute("https://api.example/api/v2/ads/action/" + action + "?class=10003&channel=" + AppConfig.channel + "&type=" + adType + "&ecpm=" + ad.getMediationManager().getShowEcpm().getEcpm() + "&tid=" + tid + "&platformname=" + ad.getMediationManager().getShowEcpm().getSdkName(), null);
                    }

                    private void complete() {
                        // complete is called from both onAdClose and the claim's onFinish, so
                        // whichever arrives second fires onCompleteStart. Example: close first
                        // sets closed and waits; the later onFinish sets answered and fires it.
                        if (answered && closed) {
                            cb.onCompleteStart();
                        }
                    }

                    @Override
                    public void onAdShow() {
                        report("showed");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        report("clicked");
                        cb.onBarClick();
                    }

                    @Override
                    public void onAdClose() {
                        // closed is set before the branch so that a claim answering later can
                        // still complete.
                        closed = true;
                        if (rewarded) {
                            complete();
                        } else {
                            // A close with no verified reward gives onFailed, and onCompleteStart
                            // never fires for this video.
                            cb.onFailed();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        // An unverified reward, or a second verify for the same video, makes no
                        // claim.
                        if (!rewardVerify || rewarded) {
                            return;
                        }
                        // Set before the claim is sent, so a close that arrives while the claim is
                        // in flight counts as rewarded and waits for the answer.
                        rewarded = true;
                        // The claim sends type, tid and the caller's ticket as a form body, with a
                        // null ticket sent as an empty value.
                        new HttpRequest(context, new HttpCallback() {
                            @Override
                            public void onSuccess(ArrayMap<String, Object> data) {
                                // The server's new ticket replaces AppConfig.videoTicket; an
                                // answer without one stores "".
                                AppConfig.videoTicket = data.get("ticket") == null ? "" : String.valueOf(data.get("ticket"));
                                cb.onRewarded(data);
                            }

                            @Override
                            public void onFinish() {
                                // Records that the server answered and tries to complete;
                                // onCompleteStart fires here only if the video has already closed.
                                answered = true;
                                complete();
                            }
                        }).execute("https://api.example/api/v2/ads/action/reward", "type=" + adType + "&tid=" + tid + "&ticket=" + (ticket == null ? "" : ticket));
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                // Needs an Activity context.
                ad.showRewardVideoAd((Activity) context);
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
            }
        });
    }
}
