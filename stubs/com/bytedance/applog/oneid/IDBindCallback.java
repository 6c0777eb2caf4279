// Stand-in for the ByteDance analytics (applog) SDK (not served by any registry): the answer to an identity
// bind; the app only names the type (AnalyticsApi.bindIdentity).
package com.bytedance.applog.oneid;

public interface IDBindCallback {
}
