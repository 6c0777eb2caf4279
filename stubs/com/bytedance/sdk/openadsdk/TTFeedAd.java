// Stand-in for the Pangle ad SDK (not served by any registry): one loaded feed (express) ad.
// getAdView() is a real TextView reading "广告", made from the loader's Context. render() answers
// onRenderSuccess on the main thread; onAdShow follows once the view is attached (View.post).
// Clicking the view calls onAdClick; a long click plays the dislike dialog (onShow, onSelected).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.MediationBaseManager;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

public class TTFeedAd {
    private final Context context;
    private final AdSlot slot;
    private final MediationBaseManager mediationManager;
    private TextView adView;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private MediationExpressRenderListener renderListener;
    private boolean destroyed;

    TTFeedAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
        this.mediationManager = new MediationBaseManager(true, new MediationAdEcpmInfo(TTAdSdk.ecpm, TTAdSdk.sdkName));
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public View getAdView() {
        if (destroyed) return null;
        if (adView == null) {
            adView = new TextView(context);
            adView.setText("广告");
            adView.setGravity(Gravity.CENTER);
            adView.setTextColor(Color.DKGRAY);
            adView.setBackgroundColor(Color.LTGRAY);
            adView.setMinHeight(120);
            adView.setOnClickListener(v -> {
                if (renderListener != null) renderListener.onAdClick();
            });
            adView.setOnLongClickListener(v -> {
                if (dislikeCallback == null) return false;
                dislikeCallback.onShow();
                dislikeCallback.onSelected(0, "不感兴趣", false);
                return true;
            });
        }
        return adView;
    }

    /**
     * The Activity argument is ignored here, and the callback fires only from a long click on the
     * view; in the real SDK the Activity hosts the dislike dialog.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        this.renderListener = listener;
    }

    public void render() {
        final MediationExpressRenderListener listener = renderListener;
        if (destroyed || listener == null) return;
        final View view = getAdView();
        TTAdSdk.main(() -> {
            if (destroyed) return;
            listener.onRenderSuccess(view, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight(), true);
            view.post(() -> {
                if (!destroyed) listener.onAdShow();
            });
        }, 0);
    }

    public void destroy() {
        destroyed = true;
        renderListener = null;
        dislikeCallback = null;
    }
}
