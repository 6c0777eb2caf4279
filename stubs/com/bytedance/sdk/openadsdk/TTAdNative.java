// Stand-in for the Pangle ad SDK (not served by any registry): the ad loader.
// Each load answers on the main thread: an ad object, or onError(TTAdSdk.NO_FILL, ...) when
// TTAdSdk.fill is false or the slot has no code id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    /**
     * No network request is made and the ads are built locally from the slot, whereas the real SDK
     * fetches them from its ad servers.
     */
    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        TTAdSdk.lastSlot = slot;
        TTAdSdk.main(() -> {
            String error = noFillReason(slot);
            if (error != null) {
                listener.onError(TTAdSdk.NO_FILL, error);
                return;
            }
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                ads.add(new TTFeedAd(context, slot));
            }
            listener.onFeedAdLoad(ads);
        }, 0);
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        TTAdSdk.lastSlot = slot;
        TTAdSdk.main(() -> {
            String error = noFillReason(slot);
            if (error != null) {
                listener.onError(TTAdSdk.NO_FILL, error);
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot);
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        }, 0);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        TTAdSdk.lastSlot = slot;
        TTAdSdk.main(() -> {
            String error = noFillReason(slot);
            if (error != null) {
                listener.onError(TTAdSdk.NO_FILL, error);
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd(slot);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        }, 0);
    }

    private static String noFillReason(AdSlot slot) {
        if (!TTAdSdk.fill) return "no ad (TTAdSdk.fill is false)";
        if (slot == null || slot.getCodeId() == null || slot.getCodeId().isEmpty()) return "no code id";
        return null;
    }
}
