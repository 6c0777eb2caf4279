/*
 * Handles the server's code-id response for one NativeFeedAd, writing codeId and tid back into it
 * before starting the ad load.
 */
package app.ads;

import android.content.Context;
import android.util.ArrayMap;

import net.HttpCallback;
import util.AppUtils;

/**
 * 信息流广告加载回调
 */
class NativeFeedLoadCallback extends HttpCallback {

    final NativeFeedAd owner;

    NativeFeedLoadCallback(NativeFeedAd owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(ArrayMap<String, Object> json, Context context) {
        // A missing code becomes -1 and takes the fallback. 40303 stops with no load, 40304 goes
        // to the base handler, and any other code loads with a fixed code id.
        int code = json.containsKey("code") ? Integer.parseInt(String.valueOf(json.get("code"))) : -1;
        switch (code) {
            case 40303:
                break;
            case 40304:
                super.onFailure(json, context);
                break;
            default:
                owner.codeId = "103093478";
                owner.loadFeedAdForCodeId();
        }
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> data) {
        // Unlike the failure path, a missing or empty aid just returns, with no fallback load.
        if (!data.containsKey("aid") || AppUtils.isEmpty(String.valueOf(data.get("aid")))) return;
        owner.tid = String.valueOf(data.get("tid"));
        owner.codeId = String.valueOf(data.get("aid"));
        owner.loadFeedAdForCodeId();
    }
}
