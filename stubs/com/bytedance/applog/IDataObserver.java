// Stand-in for the ByteDance analytics (applog) SDK (not served by any registry): an observer of the tracker's
// data; the app only names the type (AnalyticsApi.add/removeDataObserver).
package com.bytedance.applog;

public interface IDataObserver {
}
