// Stand-in for the ByteDance analytics (applog) SDK (not served by any registry): an observer of the device's
// OAID; the app only names the type (AnalyticsApi.setOaidObserver/addOaidListener).
package com.bytedance.applog;

public interface IOaidObserver {
}
