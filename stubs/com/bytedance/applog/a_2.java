// Stand-in for the ByteDance analytics (applog) SDK (not served by any registry): the tracker instance handed
// to callbacks; the app only names the type (AnalyticsApi.getDeviceInfo/destroy, ParamsCallback).
// Unrelated to com.bytedance.bdtracker.a_2 and com.bytedance.ads.convert.a_2.
package com.bytedance.applog;

public interface a_2 {
}
