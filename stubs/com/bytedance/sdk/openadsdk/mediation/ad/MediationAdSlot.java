// Stand-in for the Pangle ad SDK (not served by any registry): mediation settings of an AdSlot.
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationAdSlot {
    private final boolean bidNotify;

    private MediationAdSlot(Builder b) {
        this.bidNotify = b.bidNotify;
    }

    public boolean isBidNotify() {
        return bidNotify;
    }

    /**
     * Only bidNotify here; the SDK's builder offers many more settings.
     */
    public static class Builder {
        private boolean bidNotify;

        public Builder setBidNotify(boolean bidNotify) {
            this.bidNotify = bidNotify;
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot(this);
        }
    }
}
