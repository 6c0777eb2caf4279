// Stand-in for the Pangle ad SDK (not served by any registry): what TTAdSdk.getMediationManager()
// returns. preload(...) records the requests (getPreloadRequests()) and logs them; loads do not
// depend on it.
package com.bytedance.sdk.openadsdk.mediation;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediationManager {
    private final List<IMediationPreloadRequestInfo> preloadRequests = Collections.synchronizedList(new ArrayList<>());

    /**
     * Records and logs only; the real SDK loads these ads, paced by parallelNum and
     * requestIntervalS, both ignored here.
     */
    public void preload(Activity activity, List<IMediationPreloadRequestInfo> requests, int parallelNum, int requestIntervalS) {
        if (requests == null) return;
        for (IMediationPreloadRequestInfo info : requests) {
            preloadRequests.add(info);
            Log.i("TTMediation", "preload type=" + info.getAdType() + " codeId=" + (info.getAdSlot() == null ? null : info.getAdSlot().getCodeId()) + " rits=" + info.getPrimeRitList());
        }
    }

    public List<IMediationPreloadRequestInfo> getPreloadRequests() {
        synchronized (preloadRequests) {
            return new ArrayList<>(preloadRequests);
        }
    }
}
