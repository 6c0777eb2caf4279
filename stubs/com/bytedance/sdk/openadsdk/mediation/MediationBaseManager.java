// Stand-in for the Pangle ad SDK (not served by any registry): what an ad's getMediationManager()
// returns: whether it is an express (template) ad and the eCPM of the shown ad.
package com.bytedance.sdk.openadsdk.mediation;

public class MediationBaseManager {
    private final boolean express;
    private final MediationAdEcpmInfo showEcpm;

    public MediationBaseManager(boolean express, MediationAdEcpmInfo showEcpm) {
        this.express = express;
        this.showEcpm = showEcpm;
    }

    public boolean isExpress() {
        return express;
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }
}
