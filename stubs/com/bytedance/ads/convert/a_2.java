// Stand-in for the ByteDance ad-conversion SDK (not served by any registry): the listener that
// receives a click-id payload and where it came from. Unrelated to the other two a_2 types.
package com.bytedance.ads.convert;

public interface a_2 {
    enum a_3 {
        ContentProvider,
        StickyBroadcast
    }

    void a(a_3 source, String payload);
}
