/*
 * Loads one TTAdSdk feed ad into a LinearLayout and reports its shows and clicks to the ad server.
 * bindContainer starts the flow by posting loadFeedAd to the container, so the width is read on a
 * later main-thread turn. loadFeedAd converts that width to dp and asks the server for a code id.
 * NativeFeedLoadCallback then sets codeId and tid and calls loadFeedAdForCodeId. Only express ads
 * are rendered: their view replaces whatever the container holds, a dislike selection empties it,
 * and destroyAd releases the last loaded ad.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

import net.HttpRequest;
import util.AppUtils;
import config.AppConfig;
import storage.LocalStorage;

import java.util.List;

/**
 * 信息流广告封装类
 */
public class NativeFeedAd {

    /**
     * Only bindContainer sets it; loadFeedAd and the load callback both use it without a null
     * check.
     */
    private LinearLayout container;
    private Context context;
    private TTFeedAd feedAd;
    /**
     * Container width in dp, rounded; sent as the express view width together with a height of 0.
     */
    private int expressWidth = 0;
    /**
     * Package-visible so NativeFeedLoadCallback can fill it from the server's aid or from a
     * fallback.
     */
    String codeId = "";
    String tid = "0";

    public NativeFeedAd(Context context) {
        this.context = context;
    }

    //加载广告
    private void loadFeedAd() {
        // Example: a 1080 px container at density 3.0 gives 1080 / 3 + 0.5 = 360.5, cast to 360
        // dp; a density of zero or less is treated as 1 so the division stays defined.
        float density = context.getResources().getDisplayMetrics().density;
        if (density <= 0) density = 1;
        expressWidth = (int) (container.getWidth() / density + 0.5f);
        // Asks the server which code id to use. NativeFeedLoadCallback sets codeId and tid, then
        // calls loadFeedAdForCodeId.
        new HttpRequest(context, new NativeFeedLoadCallback(this), "GET").execute("https://api.example/api/v2/ads/action/load?minor=2&class=10002&channel=" + AppConfig.channel + "&type=22", null);
    }

    /**
     * Reads codeId and expressWidth, so it must run after loadFeedAd has set the width and the
     * callback has set codeId; requests one ad with 640x320 images and bid notify enabled.
     */
    final void loadFeedAdForCodeId() {
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setImageAcceptedSize(640, 320).supportRenderControl().setExpressViewAcceptedSize(expressWidth, 0).setAdCount(1).setMediationAdSlot(new MediationAdSlot.Builder().setBidNotify(true).build()).build();
        AdSdkHolder.getAdManager().createAdNative(context).loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            // Load errors are ignored, and the container keeps what it had.
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                try {
                    // A null or empty result leaves both the container and feedAd unchanged.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    // 渲染信息流广告
                    feedAd = list.get(0);
                    // A non-express ad is still stored in feedAd, but nothing is drawn for it.
                    if (feedAd.getMediationManager().isExpress()) {
                        //穿山甲信息流模板广告
                        View adView = feedAd.getAdView();
                        if (adView != null) {
                            // Clearing first means repeated loads leave only one ad view in the
                            // container.
                            container.removeAllViews();
                            container.addView(adView);
                        }
                        // The dislike dialog needs an Activity, so context must be one here.
                        feedAd.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onSelected(int position, String value, boolean enforce) {
                                // Choosing any dislike reason removes the ad view.
                                container.removeAllViews();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        feedAd.setExpressRenderListener(new MediationExpressRenderListener() {
                            @Override
                            public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                            }

                            @Override
                            public void onAdClick() {
                                // ecpm and platformname come from the ad's getShowEcpm, the same
                                // source the show report uses.
                                new HttpRequest(context, null, "GET").execute("https://api.example/api/v2/ads/action/clicked?class=10002&channel=" + AppConfig.channel + "&type=22&ecpm=" + feedAd.getMediationManager().getShowEcpm().getEcpm() + "&tid=" + tid + "&platformname=" + feedAd.getMediationManager().getShowEcpm().getSdkName(), null);
                            }

                            @Override
                            public void onAdShow() {

                                new HttpRequest(context, null, "GET").execute("https://api.example/api/v2/ads/action/showed?class=10002&channel=" + AppConfig.channel + "&type=22&ecpm=" + feedAd.getMediationManager().getShowEcpm().getEcpm() + "&tid=" + tid + "&platformname=" + feedAd.getMediationManager().getShowEcpm().getSdkName(), null);

                                try {
                                    // Same marker swap as the interstitial path, under the native
                                    // keys: a present BaiduCustomerNativeBindding is removed and
                                    // BaiduCustomerNative gets sdkName|ecpm|currentTimeMillis.
                                    if (!AppUtils.isEmpty(LocalStorage.getInstance(context).getString("BaiduCustomerNativeBindding"))) {
                                        LocalStorage.getInstance(context).delete("BaiduCustomerNativeBindding");
                                        LocalStorage.getInstance(context).putString("BaiduCustomerNative", feedAd.getMediationManager().getShowEcpm().getSdkName() + "|" + feedAd.getMediationManager().getShowEcpm().getEcpm() + "|" + System.currentTimeMillis());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Rendering starts only once the view is in the container and both
                        // listeners are set.
                        feedAd.render();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * When ads are disabled or container is null, no request is made and feedAd stays null.
     */
    public void bindContainer(LinearLayout container) {
        if (AppConfig.enabled && container != null) {
            this.container = container;
            container.post(this::loadFeedAd);
        }
    }

    /**
     * 释放广告资源
     */
    public void destroyAd() {
        // The null check covers the disabled, failed and not-yet-loaded cases; the ad view is not
        // removed from the container here.
        if (feedAd != null) {
            feedAd.destroy();
        }
    }
}
