// Stand-in for the Pangle ad SDK (not served by any registry): one preload request.
package com.bytedance.sdk.openadsdk.mediation;

import com.bytedance.sdk.openadsdk.AdSlot;

import java.util.List;

public interface IMediationPreloadRequestInfo {
    int getAdType();

    AdSlot getAdSlot();

    List<String> getPrimeRitList();
}
